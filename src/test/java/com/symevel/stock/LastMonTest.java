package com.symevel.stock;

import static org.junit.Assert.assertEquals;

import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.synmon.SynMon;
import com.symevel.synmon.SynMonListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.App;

/** The recently viewed stocks, the SynMon tab's second page, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LastMonTest {

    private static String cell(TableLayout table, int row, int id) {
        return ((TextView) table.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void recentlyViewedStocksShowTheirQuotes() {
        SynMon host = SynMonListTest.openTab();
        // the quote screen keeps each stock viewed (the Quote tab shows one at login), newest first
        StockInputHistory history = StockInputHistory.getInstance();
        history.addStockCodeName("00700", "騰訊控股");
        history.addStockCodeName("00005", "匯豐控股");
        history.processWrite();

        ((RadioGroup) host.findViewById(R.id.quoteTopMenu)).check(1);
        LastMon recent = App.waitFor(() -> (LastMon) host.getLocalActivityManager().getActivity("LastMon"));
        TableLayout codes = (TableLayout) recent.findViewById(R.id.lastmon_table_stockcode);
        TableLayout data = (TableLayout) recent.findViewById(R.id.lastmon_table_data);
        // rows start blank ("---" or a space) and fill as their quotes come: wait for both prices
        App.waitUntil(() -> data.getChildCount() >= 2 && !cell(data, 1, R.id.lastmon_c1).equals("---")
                && !cell(data, 0, R.id.lastmon_c1).trim().isEmpty() && !cell(data, 1, R.id.lastmon_c1).trim().isEmpty());
        assertEquals("00005", cell(codes, 0, R.id.lastmon_stockcode));
        assertEquals("00700", cell(codes, 1, R.id.lastmon_stockcode));
        assertEquals("匯豐控股", cell(data, 0, R.id.lastmon_c9));
        assertEquals("62.35", cell(data, 0, R.id.lastmon_c1));
        assertEquals("+0.72%", cell(data, 0, R.id.lastmon_c2));
        assertEquals("352.4", cell(data, 1, R.id.lastmon_c1));
        assertEquals("352.2/352.4", cell(data, 1, R.id.lastmon_c4));
    }
}
