/*
 * Tab screen with two tabs, a monitor list and a recent list, built from a layout with a
 * scrollable tab bar. The delegate ignores tab changes, and tab switching by name is mapped onto
 * the tab indexes.
 */
package com.symevel.synmon;

import com.symevel.common.uiwidgets.ScrollableTabActivity;
import com.symevel.common.type.TabIndex;

import android.content.Intent;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.symevel.R;
import com.symevel.stock.LastMon;

public class SynMon extends ScrollableTabActivity {

    /**
     * Delegate whose tab-change callback is empty, so switching tabs triggers no extra work.
     */
    private class MenuPage extends SliderBarActivityDelegate {
        @Override
        protected void onTabChanged(int currentPF) {
            // nothing to do when the tab changes
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.quote);
        this.contentViewLayout = (LinearLayout) this.findViewById(R.id.quoteContentViewLayout);
        this.bottomBar = (HorizontalScrollView) this.findViewById(R.id.quoteTopBar);
        this.bottomRadioGroup = (RadioGroup) this.findViewById(R.id.quoteTopMenu);
        this.init();
        this.setDelegate(new MenuPage());
        // Tabs are indexed in the order added: 0 is MonList and 1 is LastMon.
        // setCurrentTab(String, String) relies on this order.
        this.addTab("MonList", R.drawable.top_mon, R.drawable.top_mon_select,
                new Intent(this, SynMonList.class));
        this.addTab("LastMon", R.drawable.top_recently, R.drawable.top_recently_select,
                new Intent(this, LastMon.class));
        this.commit();

        this.setCurrentTab(0);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Maps the target tab constant to its index and switches; other targets are ignored, and
     * localText is not used.
     */
    @Override
    public void setCurrentTab(String localText, String targetText) {
        int targetIndex = -1;
        if (targetText.equals(TabIndex.SYNMON_MON)) {
            targetIndex = 0;
        } else if (targetText.equals(TabIndex.SYNMON_LAST)) {
            targetIndex = 1;
        }

        if (targetIndex >= 0) {
            this.setCurrentTab(targetIndex);
        }

    }
}
