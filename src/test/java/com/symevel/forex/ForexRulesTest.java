package com.symevel.forex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.symevel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The number formats and up/down colours the forex screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ForexRulesTest {

    /** A rate is split into its figure and its last two digits, by where its point is. */
    @Test
    public void ratesSplitIntoFigureAndPips() {
        ForexBaseActivity screen = new USDActivity();
        String[] cells = new String[2];
        screen.splitFigureAndPips("1.08500", cells, 0, 1);
        assertArrayEquals(new String[] {"1.08", "50"}, cells);
        screen.splitFigureAndPips("99.62", cells, 0, 1);
        assertArrayEquals(new String[] {"99.62", "00"}, cells);
        screen.splitFigureAndPips("7.8", cells, 0, 1);
        assertArrayEquals(new String[] {"7.80", "00"}, cells);
    }

    /** Interbank rates show five decimals, padded or cut. */
    @Test
    public void interbankRatesShowFiveDecimals() {
        IBorActivity screen = new IBorActivity();
        assertEquals("4.10000", screen.formatRate("4.1"));
        assertEquals("5.31250", screen.formatRate("5.3125049"));
        assertEquals("", IBorActivity.getChange(new String[] {"x", "4.1"}));
    }

    /** A change gains a plus and the up colour, a fall keeps its minus in the down colour, nil is white. */
    @Test
    public void changesAreSignedAndColoured() {
        Context context = RuntimeEnvironment.getApplication();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String change : new String[] {"0.125", "-0.019", "0"}) {
            Map<String, Object> row = new HashMap<>();
            row.put("period", "1M");
            row.put("change", change);
            rows.add(row);
        }
        TBondsAdapter adapter = new TBondsAdapter(context, rows, R.layout.tbonds_list,
                new String[] {"period", "change"}, new int[] {R.id.tbonds_period, R.id.tbonds_change});
        int up = context.getResources().getColor(R.color.up_color);
        int down = context.getResources().getColor(R.color.down_color);
        String[] shown = {"+0.125", "-0.019", "0"};
        int[] colours = {up, down, 0xFFFFFFFF};
        for (int i = 0; i < 3; i++) {
            View row = adapter.getView(i, null, new FrameLayout(context));
            TextView change = (TextView) row.findViewById(R.id.tbonds_change);
            assertEquals(shown[i], change.getText().toString());
            assertEquals(colours[i], change.getCurrentTextColor());
        }
    }
}
