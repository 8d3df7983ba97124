package com.symevel.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.common.activity.Main;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import com.symevel.common.uiwidgets.ScrollableTabActivity;
import com.symevel.conn.service.BaseActivity;
import com.symevel.quote.activity.Quote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class StockQuoteTest {

    /** Logs in and picks the Quote tab on Main's bar, as a user does; returns the tab host. */
    static Quote openQuote() {
        Main main = App.loginAndOpenMain();
        Intent change = new Intent(ScrollableTabActivity.ACTION_CHANGE_TAB);
        change.putExtra("MAIN_TAB_INDEX", MainTabIndex.QUOTE);
        main.sendBroadcast(change);
        Quote quote = (Quote) App.waitFor(() -> main.getLocalActivityManager().getActivity(MainTabIndex.QUOTE));
        openStockQuote(quote); // its first screen has its stock before another tab is opened
        return quote;
    }

    /** The Quote tab's first screen, the stock quote, once it shows the stock it opens with. */
    static StockQuote openStockQuote(Quote quote) {
        StockQuote screen = (StockQuote) App.waitFor(() -> quote.getLocalActivityManager().getActivity(TabIndex.QUOTE_MAIN));
        App.waitUntil(() -> text(screen, R.id.stock_name).contains(")") && text(screen, R.id.stock_name).length() > 4);
        return screen;
    }

    /** Picks the Quote host's tab at this position of its strip; returns its screen (tab title). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openTab(Quote quote, int position, String title) {
        App.shownScreenAnswered(quote);
        ((RadioGroup) quote.findViewById(R.id.quoteTopMenu)).check(position);
        // Robolectric keeps an activity's parent on its shadow; the host is the screen's parent
        Activity screen = quote.getLocalActivityManager().getActivity(title);
        if (screen != null) {
            shadowOf(screen).setParent(quote);
        }
        return (T) App.waitFor(() -> quote.getLocalActivityManager().getActivity(title));
    }

    /** Types a code into a code box and presses Enter. */
    static void enter(Activity screen, int box, String code) {
        TextView input = (TextView) screen.findViewById(box);
        input.setText(code);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aStockLooksUpByCodeWithPriceAndDepth() {
        StockQuote screen = openStockQuote(openQuote());
        boolean full = screen.findViewById(R.id.bid_q1c) != null;
        enter(screen, full ? R.id.stock_code : R.id.upq_stock_code, "700");
        App.waitUntil(() -> text(screen, full ? R.id.stock_name : R.id.upq_stock_name).equals("700)騰訊控股"));
        assertTrue(text(screen, full ? R.id.stock_nominal : R.id.upq_stock_nominal).startsWith("352.4"));
        if (full) {
            assertEquals("62.3K/ 18", text(screen, R.id.bid_q1c));
        }
        if (screen.findViewById(R.id.sh_remain) != null) { // the Stock Connect flows (220)
            App.waitUntil(() -> text(screen, R.id.sh_remain).equals("36.4B (70%)"));
        }
        // Each stock keeps its own names once another is looked up.
        enter(screen, full ? R.id.stock_code : R.id.upq_stock_code, "5");
        App.waitUntil(() -> text(screen, full ? R.id.stock_name : R.id.upq_stock_name).startsWith("5)"));
        assertEquals("騰訊控股", BaseActivity.tradeModel.getClientStore().getName("700")[1]);
    }
}
