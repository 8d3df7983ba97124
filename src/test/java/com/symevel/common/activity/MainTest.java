package com.symevel.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.widget.RadioGroup;

import com.symevel.R;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.uiwidgets.ScrollableTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void theTabBarSwitchesOnTheBroadcastAndKeepsTheTabForAnUnknownName() {
        Main main = App.loginAndOpenMain();
        RadioGroup bar = main.findViewById(R.id.bottomMenu);
        assertTrue(bar.getChildCount() > 1);
        LocalActivityManager tabs = main.getLocalActivityManager();
        assertEquals(0, bar.getCheckedRadioButtonId());

        App.openTab(main, MainTabIndex.SYSTEM_SETUP);
        assertEquals(MainTabIndex.SYSTEM_SETUP, tabs.getCurrentId());

        main.sendBroadcast(new Intent(ScrollableTabActivity.ACTION_CHANGE_TAB).putExtra("MAIN_TAB_INDEX", "Nowhere"));
        App.idle();
        assertEquals(MainTabIndex.SYSTEM_SETUP, tabs.getCurrentId());
    }

    @Test
    public void theIntentThatStartsMainPicksItsTab() {
        App.loginAndOpenMain();
        Main main = Robolectric.buildActivity(Main.class,
                new Intent().putExtra("MAIN_TAB_INDEX", MainTabIndex.SYSTEM_SETUP)).setup().get();
        App.idle();
        assertEquals(MainTabIndex.SYSTEM_SETUP, main.getLocalActivityManager().getCurrentId());
    }
}
