package com.symevel.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.common.activity.Main;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import com.symevel.trade.activity.Trade;
import com.symevel.trade.activity.TradeBaseActivity;
import com.symevel.trade.activity.TradeMain;
import com.symevel.trade.activity.TradeOrder;
import com.symevel.trade.activity.TradeQuote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import testsupport.App;
import zennevio.mobile.objects.Order;

/** The Trade tab of the phone Main against the stand-in server (account demo, trading password 888888). */
@RunWith(RobolectricTestRunner.class)
public class TradeTest {
    /** The Trade host's tabs in the order of its bar. */
    static final int QUOTE_TAB = 0, EFO_TAB = 1, ACC_INFO_TAB = 2, ORDER_TAB = 3, PRE_OPEN_TAB = 4, STORAGE_TAB = 5, WD_TAB = 6, WDS_TAB = 7;

    /** Logs in, opens Main's Trade tab as a user does and returns its host. */
    static Trade openTab() {
        Main main = App.loginAndOpenMain();
        return (Trade) App.openTab(main, MainTabIndex.TRADE);
    }

    /** Taps a tab of the Trade host's bar and returns its screen once it is shown. */
    static <T extends TradeBaseActivity> T tab(Trade host, int index, String id) {
        App.shownScreenAnswered(host);
        ((RadioGroup) host.findViewById(R.id.tradeTopMenu)).getChildAt(index).performClick();
        @SuppressWarnings("unchecked")
        T s = App.waitFor(() -> id.equals(host.getLocalActivityManager().getCurrentId())
                ? (T) host.getLocalActivityManager().getActivity(id) : null);
        return s;
    }

    /** Types the trading password into the screen's login view and presses submit. */
    static void unlock(TradeBaseActivity s, String password) {
        App.waitUntil(() -> s.getCurrentViewId() == R.layout.trade_login);
        ((EditText) s.findViewById(R.id.trade_login_pwd)).setText(password);
        s.findViewById(R.id.trade_login_submit).performClick();
    }

    /** Opens the Trade tab, unlocks trading and returns the order ticket once it shows its quote. */
    public static TradeQuote unlockedTicket(Trade host) {
        TradeQuote quote = App.waitFor(() -> (TradeQuote) host.getLocalActivityManager().getActivity(TabIndex.TRADE_MAIN));
        unlock(quote, "888888");
        App.waitUntil(() -> quote.getCurrentViewId() == R.layout.stock_quote_big && quote.findViewById(R.id.stock_code) != null);
        return quote;
    }

    /**
     * Runs the app until the ticket has its replies: its wait dialog closed, and the quote and the
     * order form's margin ratio, each of which redraws the form, come (a later one would put the
     * form's own price and quantity back over what is typed).
     */
    static void settled(TradeQuote quote) {
        App.waitUntil(() -> !quote.isWaitingDialogShow && !(Boolean) ReflectionHelpers.getField(quote, "pendingRefresh")
                && (quote.findViewById(R.id.trade_input_margin_ratio) == null
                        || ((TextView) quote.findViewById(R.id.trade_input_margin_ratio)).getText().length() > 0));
    }

    /** Looks a stock up on the ticket and starts a buy ('B') or sell of it. */
    static void startOrder(TradeQuote quote, String code, String lot, int sideButton) {
        ((EditText) quote.findViewById(R.id.stock_code)).setText(code);
        quote.findViewById(R.id.send).performClick();
        settled(quote);
        App.waitUntil(() -> lot.equals(quote.store.stat[9]));
        quote.findViewById(sideButton).performClick();
        settled(quote);
        App.waitUntil(() -> quote.findViewById(R.id.trade_input_scty_price) != null);
    }

    static void fill(TradeQuote quote, String price, String qty) {
        ((EditText) quote.findViewById(R.id.trade_input_scty_price)).setText(price);
        ((EditText) quote.findViewById(R.id.trade_input_scty_qty)).setText(qty);
    }

    /** Sends the ticket and confirms it. */
    static void sendAndConfirm(TradeQuote quote) {
        quote.findViewById(R.id.trade_input_send).performClick();
        App.waitUntil(() -> quote.findViewById(R.id.trade_input_confirm) != null);
        quote.findViewById(R.id.trade_input_confirm).performClick();
    }

    /** The day's latest order of the stock, as the app holds it. */
    static Order order(TradeBaseActivity s, String code) {
        Order latest = null;
        for (Order o : s.tradeStore.order) {
            if (o.stkCode.equals(code) && (latest == null || o.orderSeq > latest.orderSeq)) {
                latest = o;
            }
        }
        return latest;
    }

    /** The order status list's row of the stock, once the list shows it with the text wanted in the column. */
    static View listedRow(TradeOrder orders, String code, int column, String text) {
        return App.waitFor(() -> {
            ListView list = (ListView) orders.findViewById(R.id.order_list);
            if (list == null || list.getAdapter() == null) {
                return null;
            }
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (text(row, R.id.order_stkCode).equals(code) && text(row, column).contains(text)) {
                    return row;
                }
            }
            return null;
        });
    }

    /** The text in the column of the list's row whose key column shows the key. */
    static String row(ListView list, int keyColumn, String key, int column) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, keyColumn).equals(key)) {
                return text(row, column);
            }
        }
        return null;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void unlockTrading() {
        Trade host = openTab();
        TradeQuote quote = unlockedTicket(host);
        assertEquals(1, quote.tradeStore.checkPwRes);
    }

    /** The quote-for-trade screen TradeMain (no tab opens it; hosted here once trading is unlocked): send with the code box empty asks for nothing and closes its wait. */
    @Test
    public void tradeMainSendWithNoCodeClosesItsWait() {
        Trade host = openTab();
        unlockedTicket(host);
        host.getLocalActivityManager().startActivity("TradeMain", new Intent(host, TradeMain.class));
        TradeMain screen = (TradeMain) host.getLocalActivityManager().getActivity("TradeMain");
        App.waitUntil(() -> screen.getCurrentViewId() == R.layout.trade_main);
        screen.findViewById(R.id.send).performClick();
        assertFalse(screen.isWaitingDialogShow);
    }

    @Test
    public void buySeeListedAmendCancel() {
        Trade host = openTab();
        TradeQuote quote = unlockedTicket(host);
        startOrder(quote, "1", "500", R.id.trade_buy);
        fill(quote, "38.00", "500");
        sendAndConfirm(quote);
        App.waitUntil(() -> order(quote, "00001") != null);

        TradeOrder orders = tab(host, ORDER_TAB, TabIndex.TRADE_ORDER);
        View row = listedRow(orders, "00001", R.id.order_outstand, "500");
        assertEquals("交易中", text(row, R.id.order_status));

        // Amend: the row's options, modify; the ticket comes back with the order, the quantity changed.
        row.findViewById(R.id.trade_order_options).performClick();
        listedRow(orders, "00001", R.id.order_outstand, "500").findViewById(R.id.trade_order_modify).performClick();
        App.waitUntil(() -> TabIndex.TRADE_MAIN.equals(host.getLocalActivityManager().getCurrentId()));
        settled(quote);
        App.waitUntil(() -> quote.findViewById(R.id.trade_input_scty_qty) != null
                && ((EditText) quote.findViewById(R.id.trade_input_scty_qty)).getText().toString().equals("500"));
        ((EditText) quote.findViewById(R.id.trade_input_scty_qty)).setText("1000");
        sendAndConfirm(quote);
        App.waitUntil(() -> order(quote, "00001").qty == 1000);

        tab(host, ORDER_TAB, TabIndex.TRADE_ORDER);
        row = listedRow(orders, "00001", R.id.order_outstand, "1K");
        row.findViewById(R.id.trade_order_options).performClick();
        listedRow(orders, "00001", R.id.order_outstand, "1K").findViewById(R.id.trade_order_cancel).performClick();
        App.waitUntil(() -> TabIndex.TRADE_MAIN.equals(host.getLocalActivityManager().getCurrentId()));
        settled(quote);
        App.waitUntil(() -> quote.findViewById(R.id.trade_input_confirm) != null);
        quote.findViewById(R.id.trade_input_confirm).performClick();
        App.waitUntil(() -> order(quote, "00001").status == 'C');

        tab(host, ORDER_TAB, TabIndex.TRADE_ORDER);
        listedRow(orders, "00001", R.id.order_status, "已取消");
    }

    /** The account info tab's available balance, once it shows the balances. */
    static double available(com.symevel.trade.activity.TradeAccInfo info, ListView old) {
        ListView balances = App.waitFor(() -> {
            ListView l = (ListView) info.findViewById(R.id.accinfo_list);
            return l != null && l != old && l.getAdapter() != null && l.getAdapter().getCount() > 3 ? l : null;
        });
        return Double.parseDouble(row(balances, R.id.accinfo_title, info.getString(R.string.trade_accinfo_availBal),
                R.id.accinfo_value).replace(",", ""));
    }

    @Test
    public void accountInfoAfterAnOrder() {
        Trade host = openTab();
        TradeQuote quote = unlockedTicket(host);
        com.symevel.trade.activity.TradeAccInfo info = tab(host, ACC_INFO_TAB, TabIndex.TRADE_ACC_INFO);
        double before = available(info, null);
        ListView shown = (ListView) info.findViewById(R.id.accinfo_list);
        ListView stocks = App.waitFor(() -> {
            ListView l = (ListView) info.findViewById(R.id.portfolio_list);
            return l.getAdapter() != null && l.getAdapter().getCount() > 0 ? l : null;
        });
        assertEquals("500", row(stocks, R.id.portfolio_title, "00700", R.id.portfolio_value));

        tab(host, QUOTE_TAB, TabIndex.TRADE_MAIN);
        startOrder(quote, "700", "100", R.id.trade_buy);
        fill(quote, "350.00", "100");
        sendAndConfirm(quote);
        App.waitUntil(() -> order(quote, "00700") != null);

        // The queued buy of 100 at 350.00 holds 35,000 of the buying power (the tab first shows the
        // balances it last had, then the ones it asks for).
        tab(host, ACC_INFO_TAB, TabIndex.TRADE_ACC_INFO);
        App.waitUntil(() -> available(info, shown) == before - 35000);
    }

    @Test
    public void storeAnOrderAndSendIt() {
        Trade host = openTab();
        TradeQuote quote = unlockedTicket(host);
        startOrder(quote, "5", "400", R.id.trade_sell);
        fill(quote, "63.00", "400");
        quote.findViewById(R.id.trade_input_save).performClick();

        com.symevel.trade.activity.TradeStorageOrderTab stored = tab(host, STORAGE_TAB, TabIndex.TRADE_STORAGE_ORDER);
        ListView list = App.waitFor(() -> {
            ListView l = (ListView) stored.findViewById(R.id.storage_order_list);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0 ? l : null;
        });
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("5", text(row, R.id.storage_order_stkCode));
        assertEquals("$63.00", text(row, R.id.storage_order_price));
        row.findViewById(R.id.storage_order_send).performClick();
        App.waitUntil(() -> TabIndex.TRADE_MAIN.equals(host.getLocalActivityManager().getCurrentId()));
        // The ticket comes back with the stored order to confirm.
        settled(quote);
        App.waitUntil(() -> quote.findViewById(R.id.trade_input_confirm) != null);
        quote.findViewById(R.id.trade_input_confirm).performClick();
        Order sold = App.waitFor(() -> {
            for (Order o : quote.tradeStore.order) {
                if (o.stkCode.equals("00005") && o.side == 'A') return o;
            }
            return null;
        });
        assertEquals(400, sold.qty);
        assertEquals('O', sold.status);
    }

    @Test
    public void withdrawRequestAndItsStatus() {
        Trade host = openTab();
        unlockedTicket(host);
        com.symevel.trade.activity.WithdrawDepositActivity wd = tab(host, WD_TAB, TabIndex.TRADE_WD);
        App.waitUntil(() -> wd.getCurrentViewId() == R.layout.withdraw_deposit && wd.findViewById(R.id.spin_wd_action) != null);
        // the form's spinners report their first selections as it opens (a deposit, which asks for
        // the banks): wait for the banks, so that none of those comes after the withdraw chosen here
        App.waitUntil(() -> {
            android.widget.SpinnerAdapter banks = ((android.widget.Spinner) wd.findViewById(R.id.spin_wd_bank)).getAdapter();
            return banks != null && banks.getCount() > 0;
        });
        android.widget.Spinner action = (android.widget.Spinner) wd.findViewById(R.id.spin_wd_action);
        action.setSelection(1); // withdraw
        App.waitUntil(() -> wd.findViewById(R.id.row_wd_bank).getVisibility() == View.GONE);
        ((EditText) wd.findViewById(R.id.dep_wd_pay_amount)).setText("5000");
        wd.findViewById(R.id.dep_wd_send).performClick();
        App.waitUntil(() -> "指示已發出".equals(App.lastToast()));

        com.symevel.trade.activity.WDStatusActivity status = tab(host, WDS_TAB, TabIndex.TRADE_WDS);
        ListView list = App.waitFor(() -> {
            ListView l = (ListView) status.findViewById(R.id.wd_status_listview);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 1 ? l : null;
        });
        // Newest first: the withdrawal of 5000, waiting to be handled, above the earlier deposit.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("提款", text(newest, R.id.wds_actionType));
        assertEquals("5000.0", text(newest, R.id.wds_amount));
        assertEquals("待處理", text(newest, R.id.wds_status));
    }

    @Test
    public void triggerOrderSetAndListed() {
        Trade host = openTab();
        unlockedTicket(host);
        com.symevel.trade.activity.TradeEFO efo = tab(host, EFO_TAB, TabIndex.TRADE_EFO);
        App.waitUntil(() -> efo.getCurrentViewId() == R.layout.trade_efo && efo.findViewById(R.id.table_efo) != null);
        efo.findViewById(R.id.triggered_setting_edit).performClick();
        ((EditText) efo.findViewById(R.id.trig_stkCode)).setText("5");
        ((EditText) efo.findViewById(R.id.trig_value)).setText("63");
        ((EditText) efo.findViewById(R.id.efo_action_stkCode)).setText("5");
        ((EditText) efo.findViewById(R.id.efo_action_qty)).setText("400");
        ((EditText) efo.findViewById(R.id.efo_action_price)).setText("63.5");
        efo.findViewById(R.id.triggered_setting_edit).performClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TableLayout table = (TableLayout) efo.findViewById(R.id.table_efo);
        // the account's list may hold other orders (the futures tab's test sets a time order): find this one
        View row = App.waitFor(() -> {
            for (int i = 0; i < table.getChildCount(); i++) {
                if ("00005".equals(text(table.getChildAt(i), R.id.table_efo_c3))
                        && "觸發盤".equals(text(table.getChildAt(i), R.id.table_efo_c2))) {
                    return table.getChildAt(i);
                }
            }
            return null;
        });
        assertEquals(efo.getString(R.string.efo_status_a), text(row, R.id.table_efo_c4));
        row.performClick();
        assertEquals("#00005 ≤ 63", ((TextView) efo.findViewById(R.id.efo_content_3)).getText().toString());
    }

    /** The first row of the pre-open list as its adapter holds it, once the list shows one. */
    static java.util.Map<?, ?> preOpenRow(com.symevel.trade.activity.TradePreOpen pre, ListView old) {
        return App.waitFor(() -> {
            ListView l = (ListView) pre.findViewById(R.id.preopen_list);
            return l != null && l != old && l.getAdapter() != null && l.getAdapter().getCount() > 0
                    ? (java.util.Map<?, ?>) l.getAdapter().getItem(0) : null;
        });
    }

    @Test
    public void preOpenOrderListedAndCancelled() {
        Trade host = openTab();
        TradeQuote quote = unlockedTicket(host);
        com.symevel.trade.activity.TradePreOpen pre = tab(host, PRE_OPEN_TAB, TabIndex.TRADE_PRE_OPEN);
        assertEquals(939, preOpenRow(pre, null).get("stkCode"));
        ListView list = (ListView) pre.findViewById(R.id.preopen_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.preopen_options).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.preopen_cancel).performClick();
        App.waitUntil(() -> TabIndex.TRADE_MAIN.equals(host.getLocalActivityManager().getCurrentId()));
        settled(quote);
        App.waitUntil(() -> quote.findViewById(R.id.trade_input_confirm) != null);
        quote.findViewById(R.id.trade_input_confirm).performClick();
        App.waitUntil(() -> !((zennevio.mobile.client.TradeStore.PreOrderMonDetails) quote.tradeStore.getPreOrderList().get(0)).canCancel);
        tab(host, PRE_OPEN_TAB, TabIndex.TRADE_PRE_OPEN);
        assertEquals("已取消", preOpenRow(pre, list).get("status"));
    }
}
