package com.symevel.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.conn.service.LoginActivity;
import com.symevel.tablet.common.type.ActivityIndex;
import com.symevel.tablet.common.type.MainTabIndex;
import com.symevel.tablet.main.Main;
import com.symevel.tablet.main.QuoteTradeA;
import com.symevel.tablet.trade.activity.TradeBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class TabletTest {

    /** The login screen, switched to the tablet layout as a user does. */
    static LoginActivity tabletLogin() {
        LoginActivity login = App.startLogin();
        App.chooseTabletLayout(login);
        return login;
    }

    /** Logs in on the tablet login; returns layout A, the tablet Main's first tab. */
    static QuoteTradeA openLayoutA(String id, String password) {
        Main main = App.login(tabletLogin(), id, password, Main.class);
        assertNotNull("login did not reach the tablet Main: " + App.lastToast(), main);
        return (QuoteTradeA) App.waitFor(() -> main.getLocalActivityManager().getActivity(MainTabIndex.QUOTE_TRADE_A));
    }

    static Activity pane(ActivityGroup group, String id) {
        return App.waitFor(() -> group.getLocalActivityManager().getActivity(id));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabletLayoutLogsInToTheTabletMainWithLayoutA() {
        LoginActivity login = tabletLogin();
        assertNotNull(login.findViewById(R.id.rightBanner));
        Main main = App.login(login, App.ID, App.PASSWORD, Main.class);
        assertNotNull(main);
        assertTrue(App.waitFor(() -> main.getLocalActivityManager().getActivity(MainTabIndex.QUOTE_TRADE_A)) instanceof QuoteTradeA);
    }

    @Test
    public void layoutAShowsTheIndexPanelAndAStocksQuote() {
        QuoteTradeA a = openLayoutA(App.ID, App.PASSWORD);
        Activity indices = pane(a, ActivityIndex.INDICES);
        App.waitUntil(() -> text(indices, R.id.tablet_hsi_nominal).startsWith("19842"));
        Activity quote = pane(a, ActivityIndex.QUOTE);
        TextView code = (TextView) quote.findViewById(R.id.tablet_stock_code_input);
        code.setText("700");
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        App.waitUntil(() -> text(quote, R.id.tablet_stock_name).contains("騰訊控股"));
        assertTrue(text(quote, R.id.tablet_stock_nominal).startsWith("352.4"));
    }

    @Test
    public void anOrderPlacedFromTheTabletInputShowsInTheTabletOrderList() {
        QuoteTradeA a = openLayoutA(App.ID, App.PASSWORD);
        Activity input = pane(a, ActivityIndex.TRADE_INPUT_TAB);
        App.waitUntil(() -> input.findViewById(R.id.trade_login_pwd) != null);
        ((TextView) input.findViewById(R.id.trade_login_pwd)).setText("888888");
        input.findViewById(R.id.trade_login_submit).performClick();
        // the form first quotes the last stock looked at, then the buy asks for the stock's
        // prices and fills the form from them, each under the wait dialog
        TradeBaseActivity form = (TradeBaseActivity) input;
        App.waitUntil(() -> input.findViewById(R.id.trade_input_scty_code) != null && !form.isWaitingDialogShow);
        ((TextView) input.findViewById(R.id.trade_input_scty_code)).setText("1299");
        input.findViewById(R.id.trade_input_buy).performClick();
        App.waitUntil(() -> !form.isWaitingDialogShow);
        ((TextView) input.findViewById(R.id.trade_input_scty_price)).setText("58.00");
        ((TextView) input.findViewById(R.id.trade_input_scty_qty)).setText("200");
        input.findViewById(R.id.trade_input_send).performClick();
        App.waitUntil(() -> input.findViewById(R.id.trade_input_confirm) != null);
        input.findViewById(R.id.trade_input_confirm).performClick();
        Activity orders = pane((ActivityGroup) pane(a, ActivityIndex.TRADE_ORDER_TAB), ActivityIndex.TRADE_ORDER);
        App.waitUntil(() -> {
            ListView list = (ListView) orders.findViewById(R.id.order_list);
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                String row = String.valueOf(list.getAdapter().getItem(i));
                if (row.contains("1299") && row.contains("200")) {
                    return true;
                }
            }
            return false;
        });
    }
}
