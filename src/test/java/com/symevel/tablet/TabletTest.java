package com.symevel.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;
import com.symevel.conn.service.LoginActivity;
import com.symevel.tablet.common.type.ActivityIndex;
import com.symevel.tablet.common.type.MainTabIndex;
import com.symevel.tablet.main.Main;
import com.symevel.tablet.main.QuoteTradeA;
import com.symevel.tablet.main.QuoteTradeB;
import com.symevel.tablet.quote.ADRPanel;
import com.symevel.tablet.quote.AHPanel;
import com.symevel.tablet.quote.CategoriesPanel;
import com.symevel.tablet.quote.RelativeWrtPanel;
import com.symevel.tablet.quote.SelStockFunction;
import com.symevel.tablet.quote.Top10Panel;
import com.symevel.tablet.trade.activity.TradeBaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.TradeArea;

import testsupport.App;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class TabletTest {

    /** The login screen, switched to the tablet layout as a user does. */
    static LoginActivity tabletLogin() {
        LoginActivity login = App.startLogin();
        App.chooseTabletLayout(login);
        return login;
    }

    /** Logs in on the tablet login with the security code (blank if none); returns the tablet Main. */
    static Main openMain(String id, String password, String code) {
        LoginActivity login = tabletLogin();
        ((TextView) login.findViewById(R.id.login_otp)).setText(code);
        Main main = App.login(login, id, password, Main.class);
        assertNotNull("login did not reach the tablet Main: " + App.lastToast(), main);
        return main;
    }

    /** Logs in on the tablet login; returns layout A, the tablet Main's first tab. */
    static QuoteTradeA openLayoutA(String id, String password) {
        return (QuoteTradeA) pane(openMain(id, password, ""), MainTabIndex.QUOTE_TRADE_A);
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

    /** The stock selector's tabs open the tablet panels, whose row taps switch the tablet's stock. */
    @Test
    public void theStockSelectorsTabsOpenTheTabletPanels() {
        openMain(App.ID, App.PASSWORD, "");
        SelStockFunction selector = Robolectric.buildActivity(SelStockFunction.class).setup().get();
        int[] buttons = {R.id.tablet_sel_relative_wrt, R.id.tablet_sel_categories, R.id.tablet_sel_ah,
                R.id.tablet_sel_adr, R.id.tablet_sel_top10};
        Class<?>[] panels = {RelativeWrtPanel.class, CategoriesPanel.class, AHPanel.class, ADRPanel.class, Top10Panel.class};
        for (int i = 0; i < buttons.length; i++) {
            selector.findViewById(buttons[i]).performClick();
            BaseActivity panel = (BaseActivity) selector.getLocalActivityManager().getCurrentActivity();
            assertEquals(panels[i], panel.getClass());
            App.waitUntil(() -> panel.appConfig != null);
        }
    }

    /** True once a row of the pane's list holds each of the texts. */
    static boolean listed(Activity pane, int listId, String... texts) {
        ListView list = (ListView) pane.findViewById(listId);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            String row = String.valueOf(list.getAdapter().getItem(i));
            if (Arrays.stream(texts).allMatch(row::contains)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Account stock (security code 135790), whose book no other test trades in: a buy at the ask,
     * which fills at once.
     */
    @Test
    public void anOrderFromTheTabletInputIsAcknowledgedListedAndShownInLayoutBsAccountAndHoldings() {
        Main main = openMain("stock", "stock1234", "135790");
        QuoteTradeA a = (QuoteTradeA) pane(main, MainTabIndex.QUOTE_TRADE_A);
        Activity input = pane(a, ActivityIndex.TRADE_INPUT_TAB);
        App.waitUntil(() -> input.findViewById(R.id.trade_login_pwd) != null);
        ((TextView) input.findViewById(R.id.trade_login_pwd)).setText("246810");
        input.findViewById(R.id.trade_login_submit).performClick();
        // the form first quotes the last stock looked at, then the buy asks for the stock's
        // prices and fills the form from them, each under the wait dialog
        TradeBaseActivity form = (TradeBaseActivity) input;
        App.waitUntil(() -> input.findViewById(R.id.trade_input_scty_code) != null && !form.isWaitingDialogShow);
        ((TextView) input.findViewById(R.id.trade_input_scty_code)).setText("939");
        input.findViewById(R.id.trade_input_buy).performClick();
        App.waitUntil(() -> !form.isWaitingDialogShow);
        ((TextView) input.findViewById(R.id.trade_input_scty_price)).setText("5.12");
        ((TextView) input.findViewById(R.id.trade_input_scty_qty)).setText("1000");
        input.findViewById(R.id.trade_input_send).performClick();
        App.waitUntil(() -> input.findViewById(R.id.trade_input_confirm) != null);
        input.findViewById(R.id.trade_input_confirm).performClick();
        AlertDialog ack = App.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && String.valueOf(shadowOf(d).getMessage()).startsWith("系統已收到新盤指示") ? d : null;
        });
        ack.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.waitUntil(() -> input.findViewById(R.id.trade_input_confirm) == null && input.findViewById(R.id.trade_input_send) != null);
        Activity orders = pane((ActivityGroup) pane(a, ActivityIndex.TRADE_ORDER_TAB), ActivityIndex.TRADE_ORDER);
        App.waitUntil(() -> listed(orders, R.id.order_list, "00939", "qty=1K", "已完成"));

        // layout B from the tablet menu; its account and holdings panes fill on their first showing
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.menuTabA));
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menuTabB));
        LocalActivityManager tabs = main.getLocalActivityManager();
        QuoteTradeB b = (QuoteTradeB) App.waitFor(() -> MainTabIndex.QUOTE_TRADE_B.equals(tabs.getCurrentId())
                ? tabs.getActivity(MainTabIndex.QUOTE_TRADE_B) : null);
        ActivityGroup group = (ActivityGroup) pane(b, ActivityIndex.TRADE_ORDER_TAB);
        group.findViewById(R.id.trade_accinfo_btn).performClick();
        Activity account = pane(group, ActivityIndex.TRADE_ACCINFO);
        App.waitUntil(() -> listed(account, R.id.accinfo_list, "可用結餘", "244,880.00"));
        group.findViewById(R.id.trade_portfolio_btn).performClick();
        Activity holdings = pane(group, ActivityIndex.TRADE_PORTFOLIO);
        App.waitUntil(() -> listed(holdings, R.id.portfolio_table_list, "939", "1,000"));
    }

    /** A new day's order list comes empty (the stand-in's book emptied): the order pane clears the rows it showed. */
    @Test
    public void anEmptyOrderListClearsTheOrderPane() {
        QuoteTradeA a = openLayoutA(App.ID, App.PASSWORD);
        Activity input = pane(a, ActivityIndex.TRADE_INPUT_TAB);
        App.waitUntil(() -> input.findViewById(R.id.trade_login_pwd) != null);
        ((TextView) input.findViewById(R.id.trade_login_pwd)).setText("888888");
        input.findViewById(R.id.trade_login_submit).performClick();
        ActivityGroup group = (ActivityGroup) pane(a, ActivityIndex.TRADE_ORDER_TAB);
        TradeBaseActivity orders = (TradeBaseActivity) pane(group, ActivityIndex.TRADE_ORDER);
        App.waitUntil(() -> listed(orders, R.id.order_list, "00005"));
        TradeArea.Book book = StandIn.server().area(TradeArea.class).book(App.ID);
        List<TradeArea.Order> day;
        synchronized (book) {
            day = new ArrayList<>(book.orders);
            book.orders.clear();
        }
        try {
            group.findViewById(R.id.trade_order_btn).performClick();
            App.waitUntil(() -> !orders.isWaitingDialogShow);
            assertEquals(0, ((ListView) orders.findViewById(R.id.order_list)).getAdapter().getCount());
        } finally {
            synchronized (book) {
                book.orders.addAll(day);
            }
        }
    }
}
