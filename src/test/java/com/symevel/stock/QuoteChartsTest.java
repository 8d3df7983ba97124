package com.symevel.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.symevel.R;
import com.symevel.common.type.TabIndex;
import com.symevel.quote.activity.Quote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import testsupport.App;

/** The Quote tab's chart screens and its search, opened from their tabs. */
@RunWith(RobolectricTestRunner.class)
public class QuoteChartsTest {

    @Test
    public void candleChartDrawsTheStocksDailyCandles() {
        Quote quote = StockQuoteTest.openQuote();
        CandleChart chart = StockQuoteTest.openTab(quote, 7, TabIndex.QUOTE_CANDLE);
        App.waitUntil(() -> StockQuoteTest.text(chart, R.id.candle_stock_code).startsWith(" #"));
        StockQuoteTest.enter(chart, R.id.candle_stock_code_input, "700");
        App.waitUntil(() -> StockQuoteTest.text(chart, R.id.candle_stock_code).equals(" #700"));
        // the newest candle is today's, from the stock's state
        assertEquals("352.4", StockQuoteTest.text(chart, R.id.candlestick_close));
        assertEquals("350.2", StockQuoteTest.text(chart, R.id.candlestick_open));
        // a longer choice of days outlives a pause and resume of the chart
        ((Spinner) chart.findViewById(R.id.candle_days_spinner)).setSelection(3);
        App.idle();
        assertEquals(750, chart.barCount);
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(chart);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(chart);
        App.idle();
        assertEquals(750, chart.barCount);
    }

    @Test
    public void bidAskPieShowsTheDaysTradesBySideAndSize() {
        Quote quote = StockQuoteTest.openQuote();
        BidAskPieChart pie = StockQuoteTest.openTab(quote, 1, "PieChart");
        App.waitUntil(() -> StockQuoteTest.text(pie, R.id.pie_stock_code).startsWith("#"));
        StockQuoteTest.enter(pie, R.id.pie_stock_code_input, "700");
        PieChart chart = (PieChart) pie.findViewById(R.id.bidAskPieChart);
        // the first stock's chart may still be drawn after the new code's title: wait for 700's
        App.waitUntil(() -> StockQuoteTest.text(pie, R.id.pie_stock_code).startsWith("#700") && chart.getData() != null
                && "總成交量\n9.10K".equals(String.valueOf(chart.getCenterText())));
        assertEquals(3, chart.getData().getDataSet().getValues().size());
    }

    @Test
    public void searchFindsAStockByName() {
        Quote quote = StockQuoteTest.openQuote();
        SearchActivity search = StockQuoteTest.openTab(quote, 8, "Searching");
        ListView list = (ListView) search.findViewById(R.id.stock_search_listView);
        App.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ((SearchView) search.findViewById(R.id.stock_search_view)).setQuery("騰訊", false);
        App.waitUntil(() -> list.getAdapter().getCount() == 1);
        TextView code = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.subtitle);
        assertEquals("00700", code.getText().toString());
    }
}
