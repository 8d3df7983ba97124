package com.symevel.news;

import android.content.Intent;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.symevel.R;
import com.symevel.news.general.NewsGeneral;

import app.tabs.ScrollableTabActivity2;

/**
 * Tab host for the news screens. Each tab runs its own activity inside tabGroup.
 */
public class News extends ScrollableTabActivity2
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade);
        contentLayout = (LinearLayout) findViewById(R.id.tradeContentViewLayout);
        tabScroller = (HorizontalScrollView) findViewById(R.id.tradeTopBar);
        tabGroup = (RadioGroup) findViewById(R.id.tradeTopMenu);

        initTabs();

        // The listener is set before the tabs are added, and layoutTabs runs after all three.
        setTabListener(new NewsTabListener());
        addTab("NewsGeneral", R.drawable.top_symevel, R.drawable.top_symevel_select, new Intent(this, NewsGeneral.class));
        addTab("NewsStatistic", R.drawable.top_data, R.drawable.top_data_select, new Intent(this, NewsStatistic.class));

        addTab("NewsIPO", R.drawable.top_nstock, R.drawable.top_nstock_select, new Intent(this, NewsIPO.class));

        layoutTabs();

        // Index 0 is NewsGeneral, the first tab added.
        setCurrentTab2(0);
    }

    /**
     * Switching tabs needs no extra work here.
     */
    @Override
    public void selectTab(String selectTag, String oldTabID)
    {

    }

    private class NewsTabListener extends TabChangeListener
    {

        @Override
        protected void onTabSelected(int checkedId)
        {
        }
    }

}
