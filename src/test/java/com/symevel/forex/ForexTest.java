package com.symevel.forex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.common.activity.Main;
import com.symevel.common.type.MainTabIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class ForexTest {

    @Test
    public void usdTabShowsTheServersRates() {
        Main main = App.loginAndOpenMain();
        Forex forex = (Forex) App.openTab(main, MainTabIndex.FOREX);
        Activity usd = App.waitFor(() -> forex.getCurrentActivity() instanceof USDActivity ? forex.getCurrentActivity() : null);
        ListView list = (ListView) usd.findViewById(R.id.forex_usd_list);
        View row = App.waitFor(() -> {
            View r = list.getAdapter().getView(0, null, list);
            return ((TextView) r.findViewById(R.id.forex_bid)).getText().toString().equals("0") ? null : r;
        });
        assertEquals("美元/日圓", ((TextView) row.findViewById(R.id.forex_currency)).getText().toString());
        assertEquals("151.", ((TextView) row.findViewById(R.id.forex_bid)).getText().toString());
        assertEquals("58", ((TextView) row.findViewById(R.id.forex_bid2)).getText().toString());
    }
}
