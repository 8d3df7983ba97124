package com.symevel.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.quote.activity.Quote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.App;

/** The Quote tab's lists, each opened from its tab and read from the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class QuoteListsTest {

    private static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The first row of a list once it holds data rather than the "---" placeholders. */
    private static View firstRow(ListView list, int id) {
        return App.waitFor(() -> {
            if (list.getAdapter() == null || list.getAdapter().getCount() == 0) {
                return null;
            }
            View row = list.getAdapter().getView(0, null, list);
            String text = cell(row, id);
            return text.isEmpty() || text.equals("---") ? null : row;
        });
    }

    @Test
    public void top10ListsTheDaysRisersFirstAndSortsByVolume() {
        Quote quote = StockQuoteTest.openQuote();
        Top10 top = StockQuoteTest.openTab(quote, 3, "Top10");
        ListView list = (ListView) top.findViewById(R.id.top10list);
        View row = firstRow(list, R.id.top10code);
        assertEquals("700", cell(row, R.id.top10code));
        assertEquals("騰訊控股", cell(row, R.id.top10name));
        assertEquals("+0.7%", cell(row, R.id.top10percent));

        top.findViewById(R.id.top10_stock_vol).performClick();
        App.waitUntil(() -> cell(list.getAdapter().getView(0, null, list), R.id.top10code).equals("3988"));
        assertEquals("248M", cell(list.getAdapter().getView(0, null, list), R.id.top10percent));
    }

    @Test
    public void ahListsEachPairWithItsPremium() {
        Quote quote = StockQuoteTest.openQuote();
        AH ah = StockQuoteTest.openTab(quote, 6, "AH");
        View row = firstRow((ListView) ah.findViewById(R.id.ah_list), R.id.ah_code_h);
        assertEquals("建設銀行", cell(row, R.id.ah_name_a));
        assertEquals("601939.SH", cell(row, R.id.ah_code_a));
        assertEquals("00939.HK", cell(row, R.id.ah_code_h));
        assertEquals("7.85", cell(row, R.id.ah_price_a));
        assertEquals("66.35%", cell(row, R.id.ah_premium));
    }

    @Test
    public void adrListsTheHongKongStocksWithTheirAdrPrice() {
        Quote quote = StockQuoteTest.openQuote();
        ADR adr = StockQuoteTest.openTab(quote, 5, "ADR");
        ListView list = (ListView) adr.findViewById(R.id.adr_list);
        firstRow(list, R.id.adr_code);
        boolean found = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (cell(row, R.id.adr_code).equals("00700")) {
                found = true;
                assertEquals("350.968", cell(row, R.id.adr_price));
            }
        }
        assertTrue(found);
    }

    @Test
    public void categoriesListTheStocksOfTheQuotedStocksIndustry() {
        Quote quote = StockQuoteTest.openQuote();
        StockQuote stock = StockQuoteTest.openStockQuote(quote);
        StockQuoteTest.enter(stock, R.id.stock_code, "388");
        App.waitUntil(() -> StockQuoteTest.text(stock, R.id.stock_name).equals("388)香港交易所"));
        CategoriesList categories = StockQuoteTest.openTab(quote, 4, "CategoriesList");
        android.widget.TableLayout codes = (android.widget.TableLayout) App.waitFor(() -> {
            android.widget.TableLayout t = (android.widget.TableLayout) categories.findViewById(R.id.Cat_table_stockcode);
            return t != null && t.getChildCount() > 0 ? t : null;
        });
        // the industry of the stock last quoted (00388: 金融服務及保險), by volume, most first
        App.waitUntil(() -> codes.getChildCount() == 2);
        assertEquals("1299", cell(codes.getChildAt(0), R.id.cat_stockcode));
        assertEquals("388", cell(codes.getChildAt(1), R.id.cat_stockcode));
    }

    @Test
    public void relativeListsTheStocksWarrants() {
        Quote quote = StockQuoteTest.openQuote();
        StockQuote stock = StockQuoteTest.openStockQuote(quote);
        StockQuoteTest.enter(stock, R.id.stock_code, "700");
        App.waitUntil(() -> StockQuoteTest.text(stock, R.id.stock_name).equals("700)騰訊控股"));
        StockRelative relative = StockQuoteTest.openTab(quote, 2, "StockRelative");
        android.widget.TableLayout codes = (android.widget.TableLayout) relative.findViewById(R.id.Cat_table_stockcode);
        App.waitUntil(() -> codes.getChildCount() > 0 && !cell(codes.getChildAt(0), R.id.cat_stockcode).trim().isEmpty());
        // 00700's call warrants, by volume, most first
        assertEquals("12345", cell(codes.getChildAt(0), R.id.cat_stockcode));
        assertEquals("12346", cell(codes.getChildAt(1), R.id.cat_stockcode));
    }
}
