package com.symevel.indexes;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.common.activity.Main;
import com.symevel.common.type.MainTabIndex;
import com.symevel.indices.IndicesOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.App;

/** The Indexes tab of the phone Main: its option tab shows the server's option chain (options.tsv). */
@RunWith(RobolectricTestRunner.class)
public class IndexesTest {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void optionTabShowsTheChain() {
        Main main = App.loginAndOpenMain();
        Indexes indexes = (Indexes) App.openTab(main, MainTabIndex.INDEXS);
        App.shownScreenAnswered(indexes);
        ((ViewGroup) indexes.findViewById(R.id.tradeTopMenu)).getChildAt(3).performClick();
        IndicesOption option = App.waitFor(() -> indexes.getCurrentActivity() instanceof IndicesOption
                ? (IndicesOption) indexes.getCurrentActivity() : null);
        TableLayout strikes = (TableLayout) option.findViewById(R.id.opt_table_strike);
        TableLayout data = (TableLayout) option.findViewById(R.id.opt_table_data);
        App.waitUntil(() -> strikes.getChildCount() > 0 && !text(strikes.getChildAt(0), R.id.opt_strike).isEmpty());
        // the mini HSI calls of this month, lowest strike first: bid, ask, volume, high, low, last
        assertEquals("小型恒指認購2026年6月", ((TextView) option.findViewById(R.id.option_info)).getText().toString());
        assertEquals("19200", text(strikes.getChildAt(0), R.id.opt_strike));
        View row = data.getChildAt(0);
        assertEquals("778", text(row, R.id.opt_c1));
        assertEquals("782", text(row, R.id.opt_c2));
        assertEquals("548", text(row, R.id.opt_c3));
        assertEquals("780", text(row, R.id.opt_c6));
        assertEquals("20400", text(strikes.getChildAt(6), R.id.opt_strike));
    }
}
