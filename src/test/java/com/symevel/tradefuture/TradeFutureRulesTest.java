package com.symevel.tradefuture;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.symevel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.App;

/** The rules the futures and options tickets rest on: contract month, market, strike and quantity. */
@RunWith(RobolectricTestRunner.class)
public class TradeFutureRulesTest {

    /** An order's month code (1 this month, 2 next, 4 next quarter, 5 the one after) picks the month spinner's place. */
    @Test
    public void futuresMonthCodesPickTheMonthAndOthersKeepIt() {
        TradeFutureService.setRelativeDateType(4);
        assertEquals(2, TradeFutureService.getCurrentDateType());
        TradeFutureService.setRelativeDateType(3);
        assertEquals(2, TradeFutureService.getCurrentDateType());
        TradeFutureService.setRelativeDateType(1);
        assertEquals(0, TradeFutureService.getCurrentDateType());
        // options count every month: 3 is the month after next
        TradeFutureOptionService.setRelativeDateType(3);
        assertEquals(2, TradeFutureOptionService.getCurrentDateType());
        assertEquals(2, TradeFutureOptionService.getCurrentQuoteDateType());
        // the choice is kept for the whole run (the Indexes tab's option chain starts from it)
        TradeFutureOptionService.setRelativeDateType(1);
    }

    /** A product code's prefix picks the market; the mini HSI is not taken for the HSI, an unknown code is the HSI. */
    @Test
    public void productCodesPickTheMarket() {
        TradeFutureService.setMarketKey("MHIM6");
        assertEquals(1, TradeFutureService.getCurrentMarketKey());
        TradeFutureService.setMarketKey("HHIN6");
        assertEquals(2, TradeFutureService.getCurrentMarketKey());
        TradeFutureService.setMarketKey("HTIZ6");
        assertEquals(4, TradeFutureService.getCurrentMarketKey());
        TradeFutureService.setMarketKey("XYZ");
        assertEquals(0, TradeFutureService.getCurrentMarketKey());
    }

    /** An option's product code gives the options ticket its strike, after a four-letter call/put prefix too. */
    @Test
    public void optionCodesGiveTheStrike() {
        int market = TradeFutureOptionService.getCurrentMarketKey(), strike = TradeFutureOptionService.getCurrentStrikePrice();
        boolean call = TradeFutureOptionService.isCallOption();
        TradeFutureOptionService.setMarketKey("HSI19800F6");
        assertEquals(19800, TradeFutureOptionService.getCurrentStrikePrice());
        TradeFutureOptionService.setMarketKey("HSIP20000R6");
        assertEquals(20000, TradeFutureOptionService.getCurrentStrikePrice());
        // the choice is kept for the whole run: put back what the other tests start from
        TradeFutureOptionService.setCurrentMarketKey(market);
        TradeFutureOptionService.setOptionType(call);
        TradeFutureOptionService.setCurrentStrikePrice("" + strike);
    }

    /** The quantity and price inputs read blank or non-numbers as 0. */
    @Test
    public void blankOrTextQuantitiesReadAsZero() {
        EditText qty = new EditText(RuntimeEnvironment.getApplication());
        qty.setText(" 12 ");
        assertEquals(12, TradeFutureService.getInt(qty));
        qty.setText("  ");
        assertEquals(0, TradeFutureService.getInt(qty));
        qty.setText("1,000");
        assertEquals(0, TradeFutureService.getInt(qty));
    }

    /**
     * On the ticket the quantity steps by one and never below 1; the options ticket's strike steps
     * by 100 up to 20000 and by 200 from there (down from 20000 is 100, up is 200).
     */
    @Test
    public void quantityAndStrikeStepsOnTheTickets() {
        TradeFutureActivity host = TradeFutureTest.openTab();
        TradeFutureMainActivity ticket = TradeFutureTest.ticket(host);
        TradeFutureTest.pick(ticket, R.id.tradefuture_qtitle_3, R.id.nominal_bid_1, "19867");
        EditText qty = (EditText) ticket.findViewById(R.id.input_qty);
        assertEquals("1", qty.getText().toString());
        ticket.findViewById(R.id.trade_input_qty_down).performClick();
        assertEquals("1", qty.getText().toString());
        qty.setText("");
        ticket.findViewById(R.id.trade_input_qty_up).performClick();
        assertEquals("1", qty.getText().toString());
        ticket.findViewById(R.id.trade_input_qty_up).performClick();
        assertEquals("2", qty.getText().toString());

        TradeFutureOptionService.setCurrentStrikePrice("19900");
        TradeFutureOptionActivity options = TradeFutureTest.tab(host, 1, com.symevel.common.type.TabIndex.TRADE_FUTURE_OPTION_MAIN);
        App.waitUntil(() -> TradeFutureTest.text(options, R.id.strikeOptView).equals("19900"));
        options.findViewById(R.id.trade_opt_input_up).performClick();
        assertEquals("20000", TradeFutureTest.text(options, R.id.strikeOptView));
        options.findViewById(R.id.trade_opt_input_up).performClick();
        assertEquals("20200", TradeFutureTest.text(options, R.id.strikeOptView));
        options.findViewById(R.id.trade_opt_input_down).performClick();
        options.findViewById(R.id.trade_opt_input_down).performClick();
        assertEquals("19900", TradeFutureTest.text(options, R.id.strikeOptView));
        assertEquals(19900, TradeFutureOptionService.getCurrentStrikePrice());
    }
}
