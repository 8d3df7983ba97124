/*
 * Hosts three scrollable tabs (general news, statistics and IPO), each running its own activity
 * inside one content layout. The content layout, bar and radio group must be assigned before init
 * and addTab run. The first tab is selected once the tabs are committed.
 */
package com.symevel.news;

import android.content.Intent;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.symevel.R;
import com.symevel.news.general.NewsGeneral;
import com.symevel.common.uiwidgets.ScrollableTabActivity;

public class News extends ScrollableTabActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade);
        contentViewLayout = (LinearLayout) findViewById(R.id.tradeContentViewLayout);
        bottomBar = (HorizontalScrollView) findViewById(R.id.tradeTopBar);
        bottomRadioGroup = (RadioGroup) findViewById(R.id.tradeTopMenu);

        init();

        // The listener is set before the tabs are added, and commit runs after all three.
        setDelegate(new NewsTabListener());
        addTab("NewsGeneral", R.drawable.top_symevel, R.drawable.top_symevel_select, new Intent(this, NewsGeneral.class));
        addTab("NewsStatistic", R.drawable.top_data, R.drawable.top_data_select, new Intent(this, NewsStatistic.class));

        addTab("NewsIPO", R.drawable.top_nstock, R.drawable.top_nstock_select, new Intent(this, NewsIPO.class));

        commit();

        // Index 0 is the NewsGeneral tab, the first one added.
        setCurrentTab(0);
    }

    /**
     * Left empty, so a tag-based tab switch does nothing extra in this activity.
     */
    @Override
    public void setCurrentTab(String selectTag, String oldTabID)
    {

    }

    /**
     * Its onTabChanged is empty, so tab changes cause no extra work here.
     */
    private class NewsTabListener extends SliderBarActivityDelegate
    {

        @Override
        protected void onTabChanged(int checkedId)
        {
        }
    }

}
