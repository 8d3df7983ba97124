package com.symevel.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.widget.EditText;

import com.symevel.R;
import com.symevel.common.type.TabIndex;
import com.symevel.trade.activity.Trade;
import com.symevel.trade.activity.TradeQuote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.App;

/** The rules the Trade tab's order ticket rests on, through the ticket as a user works it (account demo). */
@RunWith(RobolectricTestRunner.class)
public class TradeRulesTest {

    static String field(TradeQuote quote, int id) {
        return ((EditText) quote.findViewById(id)).getText().toString();
    }

    static void tap(TradeQuote quote, int id) {
        quote.findViewById(id).performClick();
        App.idle();
    }

    @Test
    public void priceStepsOfTheSpreadTableAndQuantityLots() {
        Trade host = TradeTest.openTab();
        TradeQuote quote = TradeTest.unlockedTicket(host);
        TradeTest.startOrder(quote, "1", "500", R.id.trade_buy);
        // A step is 0.01 below 10 and 0.02 from 10 to 20, whichever side the price starts.
        TradeTest.fill(quote, "9.99", "500");
        tap(quote, R.id.trade_input_price_up);
        assertEquals("10.00", field(quote, R.id.trade_input_scty_price));
        tap(quote, R.id.trade_input_price_up);
        assertEquals("10.02", field(quote, R.id.trade_input_scty_price));
        tap(quote, R.id.trade_input_price_down);
        tap(quote, R.id.trade_input_price_down);
        assertEquals(9.99, Double.parseDouble(field(quote, R.id.trade_input_scty_price)), 1e-9);
        // 0.005 from 0.25 to 0.50; 0.1 from 100 to 200.
        TradeTest.fill(quote, "0.25", "500");
        tap(quote, R.id.trade_input_price_up);
        assertEquals("0.255", field(quote, R.id.trade_input_scty_price));
        TradeTest.fill(quote, "200.00", "500");
        tap(quote, R.id.trade_input_price_down);
        assertEquals(199.9, Double.parseDouble(field(quote, R.id.trade_input_scty_price)), 1e-9);
        // A price typed on a step moves by one whole step either way.
        TradeTest.fill(quote, "8.03", "500");
        tap(quote, R.id.trade_input_price_up);
        assertEquals(8.04, Double.parseDouble(field(quote, R.id.trade_input_scty_price)), 1e-9);
        TradeTest.fill(quote, "8.03", "500");
        tap(quote, R.id.trade_input_price_down);
        assertEquals(8.02, Double.parseDouble(field(quote, R.id.trade_input_scty_price)), 1e-9);

        // The quantity moves by the stock's lot (500), never below one lot; an odd quantity goes up to the next lot.
        tap(quote, R.id.trade_input_lot_up);
        assertEquals("1,000", field(quote, R.id.trade_input_scty_qty));
        tap(quote, R.id.trade_input_lot_down);
        tap(quote, R.id.trade_input_lot_down);
        assertEquals("500", field(quote, R.id.trade_input_scty_qty));
        TradeTest.fill(quote, "38.00", "1234");
        tap(quote, R.id.trade_input_lot_up);
        assertEquals("1,500", field(quote, R.id.trade_input_scty_qty));
    }

    @Test
    public void aWrongTradingPasswordIsRefused() {
        Trade host = TradeTest.openTab();
        TradeQuote quote = App.waitFor(() -> (TradeQuote) host.getLocalActivityManager().getActivity(TabIndex.TRADE_MAIN));
        TradeTest.unlock(quote, "123456");
        App.waitUntil(() -> quote.tradeStore.checkPwRes != -1);
        App.waitUntil(() -> App.lastToast() != null);
        assertEquals(0, quote.tradeStore.checkPwRes);
        assertEquals("交易密碼錯誤, 請重新輸入", App.lastToast());
        assertEquals(R.layout.trade_login, quote.getCurrentViewId());
    }

    @Test
    public void anEmptyPriceIsRefused() {
        Trade host = TradeTest.openTab();
        TradeQuote quote = TradeTest.unlockedTicket(host);
        TradeTest.startOrder(quote, "1", "500", R.id.trade_buy);
        TradeTest.fill(quote, "", "500");
        tap(quote, R.id.trade_input_send);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // getPrice() reads an empty box as "0", which the ticket refuses before any confirm.
        assertEquals("價錢不正確", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        assertNull(quote.findViewById(R.id.trade_input_confirm));
    }
}
