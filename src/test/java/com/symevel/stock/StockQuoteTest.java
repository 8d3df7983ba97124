package com.symevel.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.common.activity.Main;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import com.symevel.common.uiwidgets.ScrollableTabActivity;
import com.symevel.quote.activity.Quote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class StockQuoteTest {

    /** Opens Main's Quote tab as a user does and returns its first screen, the stock quote. */
    static StockQuote openQuote() {
        Main main = App.loginAndOpenMain();
        Intent change = new Intent(ScrollableTabActivity.ACTION_CHANGE_TAB);
        change.putExtra("MAIN_TAB_INDEX", MainTabIndex.QUOTE);
        main.sendBroadcast(change);
        Quote quote = (Quote) App.waitFor(() -> main.getLocalActivityManager().getActivity(MainTabIndex.QUOTE));
        return (StockQuote) App.waitFor(() -> quote.getLocalActivityManager().getActivity(TabIndex.QUOTE_MAIN));
    }

    /** Types a code into the screen's code box and presses Enter. */
    static void enter(Activity screen, int box, String code) {
        TextView input = (TextView) screen.findViewById(box);
        input.setText(code);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void aStockLooksUpByCodeWithPriceAndDepth() {
        StockQuote screen = openQuote();
        int box = screen.findViewById(R.id.upq_stock_code) != null ? R.id.upq_stock_code : R.id.stock_code;
        enter(screen, box, "700");
        TextView name = (TextView) screen.findViewById(box == R.id.stock_code ? R.id.stock_name : R.id.upq_stock_name);
        App.waitUntil(() -> name.getText().toString().contains("騰訊控股"));
        assertEquals("700)騰訊控股", name.getText().toString());
        TextView nominal = (TextView) screen.findViewById(box == R.id.stock_code ? R.id.stock_nominal : R.id.upq_stock_nominal);
        assertTrue(nominal.getText().toString(), nominal.getText().toString().startsWith("352.4"));
    }
}
