/*
 * Hosts a scrollable tab bar of six quote screens, each tab starting its own activity through an
 * Intent. onCreate binds the layout views to the inherited contentViewLayout, bottomBar and
 * bottomRadioGroup fields, then calls init, installs a delegate, adds the tabs, commits and opens
 * the start-up tab, in that sequence. setCurrentTab turns a TabIndex string into a tab position so
 * another screen can jump straight to a tab.
 */
package com.symevel.forex;

import android.content.Intent;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.symevel.common.type.TabIndex;
import com.symevel.R;
import com.symevel.common.uiwidgets.ScrollableTabActivity;

public class Forex extends ScrollableTabActivity
{
    // Tab changes need no extra handling on this screen
    private class IgnoringListener extends ScrollableTabActivity.SliderBarActivityDelegate
    {

        @Override
        protected void onTabChanged(int i)
        {
        }

        IgnoringListener()
        {
        }
    }


    public Forex()
    {
    }

    /**
     * The first argument is not used. s1 is compared against the TabIndex constants in turn, so
     * FOREX_HKD gives position 1. Any other value returns without changing the tab, which leaves
     * tabs 3 to 5 unreachable this way.
     */
    @Override
    public void setCurrentTab(String s, String s1)
    {
        int i;
        if(s1.equals(TabIndex.FOREX_USD))
            i = 0;
        else
        if(s1.equals(TabIndex.FOREX_HKD))
            i = 1;
        else
        if(s1.equals(TabIndex.FOREX_XRATE))
            i = 2;
        else
            return;
        setCurrentTab(i);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.trade);
        contentViewLayout = (LinearLayout)findViewById(R.id.tradeContentViewLayout);
        bottomBar = (HorizontalScrollView)findViewById(R.id.tradeTopBar);
        bottomRadioGroup = (RadioGroup)findViewById(R.id.tradeTopMenu);
        init();
        setDelegate(new IgnoringListener());
        // The order of the addTab calls fixes the positions that setCurrentTab relies on: USD is
        // 0, HKD is 1 and XRATE is 2.
        addTab("USD", R.drawable.usd, R.drawable.usd_select, new Intent(this, USDActivity.class));
        addTab("HKD", R.drawable.hkd, R.drawable.hkd_select, new Intent(this, HKDActivity.class));
        addTab("XRATE", R.drawable.xrate, R.drawable.xrate_select, new Intent(this, XRateActivity.class));
        addTab("NOBLE_METAL", R.drawable.oil, R.drawable.oil_select, new Intent(this, NobleMetalActivity.class));
        addTab("IBOR", R.drawable.ibor, R.drawable.ibor_select, new Intent(this, IBorActivity.class));
        addTab("BONDS", R.drawable.bonds, R.drawable.bonds_select, new Intent(this, TBondsActivity.class));
        commit();
        startupTab();
    }
}
