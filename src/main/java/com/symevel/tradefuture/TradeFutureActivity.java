/*
 * The top-level futures tab host. onCreate inflates the tab layout, points the base class's
 * content, bar and radio-group fields at its views, and registers nine tabs. It then commits them
 * and selects the first. The registration order fixes the tab indices that setCurrentTab(String,
 * String) uses to turn a tab key into a position. Keys that have no branch there fall back to tab
 * 0.
 */
package com.symevel.tradefuture;

import com.symevel.common.type.TabIndex;
import com.symevel.common.uiwidgets.ScrollableTabActivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.symevel.R;
import com.symevel.trade.activity.WDStatusActivity;

public class TradeFutureActivity extends ScrollableTabActivity {

    /**
     * Tab changes need no extra handling here, so the callback is empty.
     */
    private class TabListener extends ScrollableTabActivity.SliderBarActivityDelegate {
        @Override
        protected void onTabChanged(int index) {
        }
    }

    @Override
    public void setCurrentTab(String lastTab, String currentTab) {
        System.out.println("TradeFutureActivity.setCurrentTab " + lastTab + ", " + currentTab);
        try {
            // The indices follow the addTab order in onCreate. The after-hours tab (5) and the
            // logout tab (8) have no branch, so their keys select tab 0.
            if (currentTab.equals(TabIndex.TRADE_FUTURE_MAIN)) {
                setCurrentTab(0);
            } else if (currentTab.equals(TabIndex.TRADE_FUTURE_OPTION_MAIN)) {
                setCurrentTab(1);
            } else if (currentTab.equals(TabIndex.TRADE_EFO)) {
                setCurrentTab(2);
            } else if (currentTab.equals(TabIndex.TRADE_FUTURE_ACC_INFO)) {
                setCurrentTab(3);
            } else if (currentTab.equals(TabIndex.TRADE_FUTURE_ORDER)) {
                setCurrentTab(4);
            } else if (currentTab.equals(TabIndex.TRADE_FUTURE_WD)) {
                setCurrentTab(6);
            } else if (currentTab.equals(TabIndex.TRADE_FUTURE_WDS)) {
                setCurrentTab(7);
            } else {
                setCurrentTab(0);
            }
        } catch (Exception e) {
            // For example, a null currentTab throws on equals and ends up on tab 0.
            e.printStackTrace();
            setCurrentTab(0);
        }
    }

    /**
     * Left empty, so a back press at this tab-host level does nothing.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tradefuture);
        // These base-class fields are assigned before init() and before any tab is added.
        this.contentViewLayout = (LinearLayout) findViewById(R.id.contentViewLayout);
        this.bottomBar = (HorizontalScrollView) findViewById(R.id.topBar);
        this.bottomRadioGroup = (RadioGroup) findViewById(R.id.topMenu);
        init();
        setDelegate(new TabListener());
        // Each addTab call takes the next index, starting at 0. Moving or inserting a tab shifts
        // every later index, and setCurrentTab's mapping would have to change with it.
        addTab(TabIndex.TRADE_FUTURE_MAIN, R.drawable.top_futures, R.drawable.top_futures_select, new Intent(this, TradeFutureMainActivity.class));
        addTab(TabIndex.TRADE_FUTURE_OPTION_MAIN, R.drawable.top_options, R.drawable.top_options_select, new Intent(this, TradeFutureOptionActivity.class));
        Intent intentA = new Intent(this, TradeFutureEFO.class);
        addTab(TabIndex.TRADE_EFO, R.drawable.top_efo, R.drawable.top_efo_select, intentA);
        addTab(TabIndex.TRADE_FUTURE_ACC_INFO, R.drawable.top_account_info, R.drawable.top_account_info_select, new Intent(this, TradeFutureAccInfoActivity.class));
        addTab(TabIndex.TRADE_FUTURE_ORDER, R.drawable.top_trade_status, R.drawable.top_trade_status_select, new Intent(this, TradeFutureOrderActivity.class));
        addTab(TabIndex.TRADE_FUTURE_AHFT, R.drawable.top_night_trade, R.drawable.top_night_trade_select, new Intent(this, TradeFutureAFHTActivity.class));
        Intent intentA2 = new Intent(this, WithdrawDepositFutureActivity.class);
        addTab(TabIndex.TRADE_FUTURE_WD, R.drawable.withdraw_deposit, R.drawable.withdraw_deposit_select, intentA2);
        Intent intentA3 = new Intent(this, WDStatusActivity.class);
        addTab(TabIndex.TRADE_FUTURE_WDS, R.drawable.withdraw_deposit_status, R.drawable.withdraw_deposit_status_select, intentA3);
        Intent intentA4 = new Intent(this, TradeFutureLogout.class);
        addTab(TabIndex.TRADE_FUTURE_LOGOUT, R.drawable.top_logout, R.drawable.top_logout_select, intentA4);
        // Called after every tab has been added. Tab 0 is selected before startupTab runs.
        commit();
        setCurrentTab(0);
        startupTab();
    }
}
