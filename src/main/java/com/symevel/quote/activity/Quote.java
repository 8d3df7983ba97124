/*
 * Hosts the stock quote screens as tabs of a ScrollableTabActivity. onCreate binds the base
 * class's layout fields, calls init, registers a delegate that ignores tab changes, adds nine tabs
 * that each launch a stock activity, then commits and selects the first tab. setCurrentTab(String,
 * String) turns a TabIndex id into the position that tab got from the add order.
 */
package com.symevel.quote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.symevel.common.uiwidgets.ScrollableTabActivity;

import com.symevel.R;
import com.symevel.stock.ADR;
import com.symevel.stock.AH;
import com.symevel.stock.BidAskPieChart;
import com.symevel.stock.CandleChart;
import com.symevel.stock.CategoriesList;
import com.symevel.stock.SearchActivity;
import com.symevel.stock.StockQuote;
import com.symevel.stock.StockRelative;
import com.symevel.stock.Top10;

import com.symevel.common.type.TabIndex;

public class Quote extends ScrollableTabActivity
{
	private LinearLayout topBarBorder;
	
	@Override
    public void setCurrentTab(String title, String tabId) 
    {
    	// Positions follow the addTab order in onCreate: 0 StockQuote, 1 PieChart, 2
    	// StockRelative, 3 Top10, 4 CategoriesList, 5 ADR, 6 AH, 7 CandleChart, 8 Searching. For
    	// example QUOTE_ADR gives 5, the sixth tab added. Positions 1 and 8 have no id here, so
    	// they can only be reached by position.
    	int index = -1;
    	
    	if (tabId.equals(TabIndex.QUOTE_MAIN)) index = 0;
    	else if (tabId.equals(TabIndex.QUOTE_RELATED)) index = 2;
    	else if (tabId.equals(TabIndex.QUOTE_TOP)) index = 3;
    	else if (tabId.equals(TabIndex.QUOTE_CATEGORIES)) index = 4;
    	else if (tabId.equals(TabIndex.QUOTE_ADR)) index = 5;
    	else if (tabId.equals(TabIndex.QUOTE_AH)) index = 6;
    	else if (tabId.equals(TabIndex.QUOTE_CANDLE)) index = 7;
    	else return;
    	
    	setCurrentTab(index);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quote);
        
        // findViewById needs the content view, so setContentView has to come first; these
        // base-class fields are set before init and addTab run.
        contentViewLayout = (LinearLayout) findViewById(R.id.quoteContentViewLayout);
        bottomBar = (HorizontalScrollView) findViewById(R.id.quoteTopBar);
        bottomRadioGroup = (RadioGroup) findViewById(R.id.quoteTopMenu);
        
        topBarBorder = (LinearLayout)findViewById(R.id.topBarBorder);
        
        this.init();
        // The delegate's onTabChanged is empty, so switching tabs does no extra work in this
        // activity.
        setDelegate(new NoOpTabListener());

        Intent intent;
        intent = new Intent(this, StockQuote.class);
        // Each addTab call takes the next position; inserting a tab shifts every later position,
        // and the id mapping in setCurrentTab must change with it.
        addTab(TabIndex.QUOTE_MAIN, R.drawable.top_stock, R.drawable.top_stock_select, intent);

        intent = new Intent(this, BidAskPieChart.class);
        addTab("PieChart", R.drawable.analysis, R.drawable.analysis_select, intent);

        intent = new Intent(this, StockRelative.class);
        addTab("StockRelative", R.drawable.top_relate, R.drawable.top_relate_select, intent);

        intent = new Intent(this, Top10.class);
        addTab("Top10", R.drawable.top_top, R.drawable.top_top_select, intent);

        intent = new Intent(this, CategoriesList.class);
        addTab("CategoriesList", R.drawable.top_classify, R.drawable.top_classify_select, intent);
        
        intent = new Intent(this, ADR.class);
        addTab("ADR", R.drawable.top_ad, R.drawable.top_ad_select, intent);

        intent = new Intent(this, AH.class);
        addTab("AH", R.drawable.top_ah, R.drawable.top_ah_select, intent);
        
        intent = new Intent(this, CandleChart.class);
        addTab(TabIndex.QUOTE_CANDLE, R.drawable.candle_chart, R.drawable.candle_chart_select, intent);
        
        intent = new Intent(this, SearchActivity.class);
        addTab("Searching", R.drawable.search, R.drawable.search_select, intent);
        
        // All tabs are added before commit, and position 0 (StockQuote) is then selected.
        this.commit();
        setCurrentTab(0);
    }
    
	@Override
	public void onPause() 
	{
        super.onPause();
    }
	
	@Override
	public void onResume() 
	{
		super.onResume();
    }

    private class NoOpTabListener extends SliderBarActivityDelegate 
    {
		@Override
		protected void onTabChanged(int position) 
		{
    		
    	}
    }
}
