package com.symevel.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.RadioGroup;

import com.symevel.R;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.uiwidgets.ScrollableTabActivity;
import com.symevel.setting.Setting;
import com.symevel.setting.SystemSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * The setup tab's screen asks for the trading limit as it gets the connection, under a wait
     * dialog; waits for the reply to close it, as the screen's request timer otherwise runs on
     * past the test, closes the connection and shows a network error in a later one.
     */
    private static void settingsLoaded(Main main) {
        SystemSetup setup = (SystemSetup) main.getLocalActivityManager().getActivity(MainTabIndex.SYSTEM_SETUP);
        Setting setting = (Setting) App.waitFor(() -> setup.getLocalActivityManager().getActivity("SysMenu"));
        App.waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) {
                    return false;
                }
            }
            return setting.session != null;
        });
    }

    @Test
    public void theTabBarSwitchesOnTheBroadcastAndKeepsTheTabForAnUnknownName() {
        Main main = App.loginAndOpenMain();
        RadioGroup bar = main.findViewById(R.id.bottomMenu);
        assertTrue(bar.getChildCount() > 1);
        LocalActivityManager tabs = main.getLocalActivityManager();
        assertEquals(0, bar.getCheckedRadioButtonId());

        App.openTab(main, MainTabIndex.SYSTEM_SETUP);
        assertEquals(MainTabIndex.SYSTEM_SETUP, tabs.getCurrentId());
        settingsLoaded(main);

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
        settingsLoaded(main);
    }
}
