package com.symevel.tradefuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.common.activity.Main;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import com.symevel.indexes.Indexes;
import com.symevel.indices.IndicesOption;
import com.symevel.trade.activity.TradeBaseActivity;
import com.symevel.trade.activity.WDStatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import testsupport.App;

/**
 * The TradeFuture tab of the phone Main against the stand-in server (account demo, trading
 * password 888888; futures_trade.tsv, futures_positions.tsv, options.tsv).
 */
@RunWith(RobolectricTestRunner.class)
public class TradeFutureTest {

    static Main main;
    /** The trading password of the login of the last openTab. */
    static String tradingPassword;

    /** Logs in as demo, opens Main's TradeFuture tab as a user does and returns its host. */
    static TradeFutureActivity openTab() {
        return openTab(App.ID, App.PASSWORD, "888888");
    }

    /**
     * The same for another login: the withdraw/deposit and EFO tabs act on the login's whole
     * account, which the Trade tab's tests of demo count on, so those tabs are tried as the
     * futures-only login "future".
     */
    static TradeFutureActivity openTab(String id, String password, String trading) {
        main = App.loginAndOpenMain(id, password);
        tradingPassword = trading;
        return (TradeFutureActivity) App.openTab(main, MainTabIndex.TRADE_FUTURE);
    }

    /** Picks the host's tab at index (in the order of its bar) and returns its screen once shown. */
    static <T extends TradeBaseActivity> T tab(TradeFutureActivity host, int index, String tab) {
        App.shownScreenAnswered(host);
        ((ViewGroup) host.findViewById(R.id.topMenu)).getChildAt(index).performClick();
        return screen(host, tab);
    }

    static <T extends TradeBaseActivity> T screen(TradeFutureActivity host, String tab) {
        @SuppressWarnings("unchecked")
        T s = App.waitFor(() -> (T) host.getLocalActivityManager().getActivity(tab));
        return s;
    }

    /** Types the trading password into the screen's login view and presses submit. */
    static void unlock(TradeBaseActivity s) {
        App.waitUntil(() -> s.getCurrentViewId() == R.layout.trade_login);
        ((EditText) s.findViewById(R.id.trade_login_pwd)).setText(tradingPassword);
        s.findViewById(R.id.trade_login_submit).performClick();
        App.waitUntil(() -> s.getCurrentViewId() != R.layout.trade_login);
    }

    /**
     * The futures ticket, unlocked, once it shows the HSI contract of this month (its last price
     * moves with the deals of the run, which the stand-in keeps) and the day's orders under it
     * (their reply clears the order input, so an order is typed after it; the ticket closes the
     * wait dialog of that request as it finishes drawing, before the reply, so the list is awaited).
     */
    static TradeFutureMainActivity ticket(TradeFutureActivity host) {
        TradeFutureMainActivity ticket = screen(host, TabIndex.TRADE_FUTURE_MAIN);
        unlock(ticket);
        App.waitUntil(() -> text(ticket, R.id.titleView).equals("編號 HSIM6  恒指06月") && !ticket.isWaitingDialogShow
                && (((ListView) ticket.findViewById(R.id.future_order_list)).getAdapter() != null
                        || ticket.findViewById(R.id.future_order_norecord).getVisibility() == View.VISIBLE));
        return ticket;
    }

    static String text(Activity a, int id) {
        View v = a.findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Sends the order on the ticket's input, confirms it and returns its position in the order
     * list once listed (the list shows the day's orders: the stand-in keeps them for the whole
     * test run), found by its price and, unless null, its filled quantity.
     */
    static int sendAndConfirm(TradeBaseActivity ticket, String price, String filled) {
        ticket.findViewById(R.id.input_send).performClick();
        App.waitUntil(() -> ticket.findViewById(R.id.trade_input_confirm) != null);
        ticket.findViewById(R.id.trade_input_confirm).performClick();
        return App.waitFor(() -> {
            ListView l = (ListView) ticket.findViewById(R.id.future_order_list);
            for (int i = 0; l != null && l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
                View row = row(ticket, i);
                if (text(row, R.id.future_order_price).equals(price)
                        && (filled == null || text(row, R.id.future_order_filled).equals(filled))) {
                    return i;
                }
            }
            return null;
        });
    }

    /** The order list's row at position i as the list shows it. */
    static View row(TradeBaseActivity ticket, int i) {
        ListView l = (ListView) ticket.findViewById(R.id.future_order_list);
        return l.getAdapter().getView(i, null, l);
    }

    /**
     * Once the book shows the price at the book's view, taps the view at tap (that price, or a
     * title over it) and waits until the order input shows it and the ticket shows its contract's
     * quote again: the ticket asks for the quote anew as it draws the input, and an order takes
     * its series from the quote. A ticket coming back to its tab reloads the day's orders under
     * its wait dialog, whose reply clears the input, so the tap waits for the dialog to close.
     */
    static void pick(TradeBaseActivity ticket, int tap, int book, String price) {
        App.waitUntil(() -> text(ticket, book).equals(price) && quoted(ticket) && !ticket.isWaitingDialogShow);
        ticket.findViewById(tap).performClick();
        App.waitUntil(() -> text(ticket, R.id.input_price).equals(price) && quoted(ticket));
    }

    static boolean quoted(TradeBaseActivity ticket) {
        return ticket instanceof TradeFutureMainActivity ? text(ticket, R.id.titleView).startsWith("編號")
                : !text(ticket, R.id.codeOptView).startsWith("名稱");
    }

    /**
     * The alert dialog on screen whose positive button reads the string (any, for 0); a wait
     * dialog may have come and gone over it.
     */
    static AlertDialog shown(int button) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                Button b = ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE);
                if (button == 0 || (b != null && b.getText().toString().equals(d.getContext().getString(button)))) {
                    return (AlertDialog) d;
                }
            }
        }
        return null;
    }

    /** The account tab's position row of the product, once listed. */
    static View position(TradeFutureAccInfoActivity account, String product) {
        return App.waitFor(() -> {
            ListView positions = (ListView) account.findViewById(R.id.portfolio_list);
            for (int i = 0; positions != null && i < positions.getAdapter().getCount(); i++) {
                View row = positions.getAdapter().getView(i, null, positions);
                if (text(row, R.id.portfolio_itemcode).equals(product)) {
                    return row;
                }
            }
            return null;
        });
    }

    /** Buys 2 at the best ask (the second title): filled, listed, and the position grows by 2. */
    @Test
    public void aFuturesOrderIsListedAndInThePositions() {
        TradeFutureActivity host = openTab();
        TradeFutureMainActivity ticket = ticket(host);
        TradeFutureAccInfoActivity account = tab(host, 3, TabIndex.TRADE_FUTURE_ACC_INFO);
        int held = Integer.parseInt(text(position(account, "恒指06月"), R.id.portfolio_netqty));
        tab(host, 0, TabIndex.TRADE_FUTURE_MAIN);
        App.waitUntil(() -> text(ticket, R.id.nominal_ask_1).equals("19869"));
        pick(ticket, R.id.tradefuture_qtitle_2, R.id.nominal_ask_1, "19869");
        ((EditText) ticket.findViewById(R.id.input_qty)).setText("2");
        View row = row(ticket, sendAndConfirm(ticket, "19869", "成2"));
        assertEquals("恒指06月", text(row, R.id.future_order_product_name));
        assertEquals("已完成", text(row, R.id.future_order_status));
        assertEquals("成2", text(row, R.id.future_order_filled));

        tab(host, 3, TabIndex.TRADE_FUTURE_ACC_INFO);
        App.waitUntil(() -> text(position(account, "恒指06月"), R.id.portfolio_netqty).equals(String.valueOf(held + 2)));
    }

    /** A buy at the fifth bid waits; its detail's cancel button, confirmed, cancels it. */
    @Test
    public void aWaitingOrderIsCancelled() {
        TradeFutureMainActivity ticket = ticket(openTab());
        pick(ticket, R.id.nominal_bid_5, R.id.nominal_bid_5, "19863");
        int at = sendAndConfirm(ticket, "19863", null);
        assertEquals("交易中", text(row(ticket, at), R.id.future_order_status));
        ((ListView) ticket.findViewById(R.id.future_order_list)).performItemClick(row(ticket, at), at, at);
        App.waitUntil(() -> ticket.findViewById(R.id.order_detail_cancel) != null);
        assertEquals("1", text(ticket, R.id.future_order_detail_outstand));
        ticket.findViewById(R.id.order_detail_cancel).performClick();
        App.waitUntil(() -> ticket.findViewById(R.id.trade_input_confirm) != null);
        ticket.findViewById(R.id.trade_input_confirm).performClick();
        // a cancelled order is listed after the others
        App.waitUntil(() -> {
            ListView l = (ListView) ticket.findViewById(R.id.future_order_list);
            if (l == null || l.getAdapter() == null) {
                return false;
            }
            View last = row(ticket, l.getAdapter().getCount() - 1);
            return text(last, R.id.future_order_price).equals("19863") && text(last, R.id.future_order_status).equals("已取消");
        });
    }

    /**
     * A strike tapped in the Indexes tab's option chain opens the options ticket on its series,
     * which then quotes it; a buy at its ask (182) is filled.
     */
    @Test
    public void anOptionOrderIsFilled() {
        TradeFutureActivity host = openTab();
        Indexes indexes = (Indexes) App.openTab(main, MainTabIndex.INDEXS);
        App.shownScreenAnswered(indexes);
        ((ViewGroup) indexes.findViewById(R.id.tradeTopMenu)).getChildAt(3).performClick();
        IndicesOption chain = App.waitFor(() -> indexes.getCurrentActivity() instanceof IndicesOption
                ? (IndicesOption) indexes.getCurrentActivity() : null);
        TableLayout strikes = (TableLayout) chain.findViewById(R.id.opt_table_strike);
        App.waitUntil(() -> strikes.getChildCount() > 3 && text(strikes.getChildAt(3), R.id.opt_strike).equals("19800"));
        strikes.getChildAt(3).findViewById(R.id.opt_strike).performClick();
        App.waitUntil(() -> main.getLocalActivityManager().getCurrentId().equals(MainTabIndex.TRADE_FUTURE));
        // the tap's broadcast names the options ticket, which Main hands to the host it shows
        assertEquals(TabIndex.TRADE_FUTURE_OPTION_MAIN, host.getLocalActivityManager().getCurrentId());
        TradeFutureOptionActivity ticket = screen(host, TabIndex.TRADE_FUTURE_OPTION_MAIN);
        unlock(ticket);
        App.waitUntil(() -> text(ticket, R.id.lastOptView).equals("180") && !ticket.isWaitingDialogShow);
        assertEquals("19800", text(ticket, R.id.strikeOptView));
        assertEquals("小型恒指認購2026年6月", text(ticket, R.id.codeOptView));
        pick(ticket, R.id.tradeoption_qtitle_2, R.id.nominal_opt_ask_1, "182");
        View row = row(ticket, sendAndConfirm(ticket, "182", null));
        assertEquals("小型恒指 06月 19800 購", text(row, R.id.future_order_product_name));
        assertEquals("成1", text(row, R.id.future_order_filled));
    }

    /** The account tab shows the account's money and the positions it holds from earlier days. */
    @Test
    public void accountInfoShowsBalanceAndPositions() {
        TradeFutureActivity host = openTab();
        ticket(host);
        TradeFutureAccInfoActivity account = tab(host, 3, TabIndex.TRADE_FUTURE_ACC_INFO);
        assertEquals("-1", text(position(account, "國指07月"), R.id.portfolio_netqty));
        ListView info = (ListView) account.findViewById(R.id.accinfo_list);
        View balance = info.getAdapter().getView(0, null, info);
        assertEquals("戶口結餘", text(balance, R.id.accinfo_title));
        assertEquals("1,500,000.00", text(balance, R.id.accinfo_value));
        assertEquals("20,000.00", text(info.getAdapter().getView(7, null, info), R.id.accinfo_value));
    }

    /**
     * An order given for the after-hours session (its box ticked) that trades is listed on the
     * after-hours tab; tapping the deal shows its order.
     */
    @Test
    public void anAfterHoursDealIsListedWithItsOrder() {
        TradeFutureActivity host = openTab();
        TradeFutureMainActivity ticket = ticket(host);
        pick(ticket, R.id.tradefuture_qtitle_3, R.id.nominal_bid_1, "19867");
        ((CheckBox) ticket.findViewById(R.id.is_afht)).setChecked(true);
        sendAndConfirm(ticket, "19867", null);
        TradeFutureAFHTActivity afht = tab(host, 5, TabIndex.TRADE_FUTURE_AHFT);
        ListView deals = App.waitFor(() -> {
            ListView l = (ListView) afht.findViewById(R.id.future_afht_list);
            return !afht.isWaitingDialogShow && l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0 ? l : null;
        });
        View deal = deals.getAdapter().getView(0, null, deals);
        assertEquals("HSIM6  恒指06月  ", text(deal, R.id.fdeal_code));
        assertEquals("沽  ", text(deal, R.id.fdeal_side));
        assertEquals("19867", text(deal, R.id.fdeal_price));
        deals.performItemClick(deal, 0, 0);
        AlertDialog order = App.waitFor(() -> shown(R.string.future_afht_order_return));
        String message = Shadows.shadowOf(order).getMessage().toString();
        assertTrue(message, message.contains("沽出:HSIM6 (恒指06月)") && message.contains("價格:19867"));
    }

    /** A time order set on the EFO tab is listed there as in force. */
    @Test
    public void aTimeOrderIsListedOnTheEfoTab() {
        TradeFutureActivity host = openTab("future", "future1234", "135246");
        ticket(host);
        TradeFutureEFO efo = tab(host, 2, TabIndex.TRADE_EFO);
        App.waitUntil(() -> efo.findViewById(R.id.time_setting_edit) != null);
        efo.findViewById(R.id.time_setting_edit).performClick();
        ((EditText) efo.findViewById(R.id.efo_action_stkCode)).setText("5");
        ((EditText) efo.findViewById(R.id.efo_action_qty)).setText("400");
        ((EditText) efo.findViewById(R.id.efo_action_price)).setText("60.5");
        efo.findViewById(R.id.time_setting_edit).performClick();
        AlertDialog confirm = App.waitFor(() -> shown(0));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TableLayout rows = (TableLayout) efo.findViewById(R.id.table_efo);
        View row = App.waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (text(rows.getChildAt(i), R.id.table_efo_c3).equals("00005")) {
                    return rows.getChildAt(i);
                }
            }
            return null;
        });
        assertEquals("時間盤", text(row, R.id.table_efo_c2));
        assertEquals("生效中", text(row, R.id.table_efo_c4));
    }

    /** The trade status tab lists the day's orders; a filled one opens with its deals. */
    @Test
    public void aFilledOrderShowsItsDealsOnTheStatusTab() {
        TradeFutureActivity host = openTab();
        TradeFutureMainActivity ticket = ticket(host);
        pick(ticket, R.id.tradefuture_qtitle_2, R.id.nominal_ask_1, "19869");
        ((EditText) ticket.findViewById(R.id.input_qty)).setText("3");
        sendAndConfirm(ticket, "19869", "成3");
        TradeFutureOrderActivity orders = tab(host, 4, TabIndex.TRADE_FUTURE_ORDER);
        int at = App.waitFor(() -> {
            ListView l = (ListView) orders.findViewById(R.id.future_order_list);
            for (int i = 0; l != null && l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
                if (text(row(orders, i), R.id.future_order_filled).equals("成3")) {
                    return i;
                }
            }
            return null;
        });
        assertEquals("已完成", text(row(orders, at), R.id.future_order_status));
        ((ListView) orders.findViewById(R.id.future_order_list)).performItemClick(row(orders, at), at, at);
        ListView deals = App.waitFor(() -> {
            ListView l = (ListView) orders.findViewById(R.id.ftrading_detail);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0 ? l : null;
        });
        View deal = deals.getAdapter().getView(0, null, deals);
        assertEquals("HSIM6  ", text(deal, R.id.fdeal_code));
        assertEquals("19869  ", text(deal, R.id.fdeal_price));
        assertEquals("買  ", text(deal, R.id.fdeal_side));
        assertEquals("3張", text(deal, R.id.fdeal_qty));
        assertEquals("已完成", text(orders, R.id.future_order_detail_status));
    }

    /** A withdrawal asked for on the withdraw/deposit tab is listed, waiting, on the status tab it opens. */
    @Test
    public void aWithdrawalIsListedOnTheStatusTab() {
        TradeFutureActivity host = openTab("future", "future1234", "135246");
        ticket(host);
        WithdrawDepositFutureActivity wd = tab(host, 6, TabIndex.TRADE_FUTURE_WD);
        App.waitUntil(() -> wd.getCurrentViewId() == R.layout.withdraw_deposit && wd.findViewById(R.id.spin_wd_action) != null);
        // the banks first, as TradeTest's withdrawal waits for them: sent before they came, the
        // withdrawal only asks for them
        App.waitUntil(() -> {
            android.widget.SpinnerAdapter banks = ((Spinner) wd.findViewById(R.id.spin_wd_bank)).getAdapter();
            return banks != null && banks.getCount() > 0;
        });
        ((Spinner) wd.findViewById(R.id.spin_wd_action)).setSelection(1); // withdraw
        App.waitUntil(() -> wd.findViewById(R.id.row_wd_bank).getVisibility() == View.GONE);
        ((EditText) wd.findViewById(R.id.dep_wd_pay_amount)).setText("3000");
        wd.findViewById(R.id.dep_wd_send).performClick();
        App.waitUntil(() -> "指示已發出".equals(App.lastToast()));
        App.waitUntil(() -> TabIndex.TRADE_FUTURE_WDS.equals(host.getLocalActivityManager().getCurrentId()));
        WDStatusActivity status = screen(host, TabIndex.TRADE_FUTURE_WDS);
        View newest = App.waitFor(() -> {
            ListView l = (ListView) status.findViewById(R.id.wd_status_listview);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0 ? l.getAdapter().getView(0, null, l) : null;
        });
        assertEquals("提款", text(newest, R.id.wds_actionType));
        assertEquals("3000.0", text(newest, R.id.wds_amount));
        assertEquals("待處理", text(newest, R.id.wds_status));
    }

    /** The logout tab logs out of trading and goes back to the main screen. */
    @Test
    public void logoutTabLogsOutOfTrading() {
        TradeFutureActivity host = openTab("future", "future1234", "135246");
        TradeFutureMainActivity ticket = ticket(host);
        TradeFutureLogout logout = tab(host, 8, TabIndex.TRADE_FUTURE_LOGOUT);
        Intent next = App.waitFor(() -> Shadows.shadowOf(logout.getParent()).getNextStartedActivity());
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        App.waitUntil(() -> ticket.tradeStore.checkPwRes != 1);
    }

    /** A waiting order's edit button brings it back to the ticket; a new quantity, confirmed, amends it. */
    @Test
    public void aWaitingOrderIsAmended() {
        TradeFutureMainActivity ticket = ticket(openTab());
        pick(ticket, R.id.nominal_bid_4, R.id.nominal_bid_4, "19864");
        int at = sendAndConfirm(ticket, "19864", null);
        ((ListView) ticket.findViewById(R.id.future_order_list)).performItemClick(row(ticket, at), at, at);
        App.waitUntil(() -> ticket.findViewById(R.id.order_detail_edit) != null);
        ticket.findViewById(R.id.order_detail_edit).performClick();
        App.waitUntil(() -> text(ticket, R.id.input_qty).equals("1") && quoted(ticket));
        assertEquals("更改 (恒指06月)", text(ticket, R.id.input_buy_sell));
        ((EditText) ticket.findViewById(R.id.input_qty)).setText("3");
        ticket.findViewById(R.id.input_send).performClick();
        App.waitUntil(() -> ticket.findViewById(R.id.trade_input_confirm) != null);
        ticket.findViewById(R.id.trade_input_confirm).performClick();
        App.waitUntil(() -> {
            ListView l = (ListView) ticket.findViewById(R.id.future_order_list);
            for (int i = 0; l != null && l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
                if (text(row(ticket, i), R.id.future_order_price).equals("19864")
                        && text(row(ticket, i), R.id.future_order_outstand).equals("未成3")) {
                    return true;
                }
            }
            return false;
        });
    }
}
