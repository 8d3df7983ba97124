package com.symevel.news;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

import app.news.NewsPanel;

/**
 * Statistics tab driven by a NewsPanel set up with 23. Back returns the panel to its list instead
 * of leaving.
 */
public class NewsStatistic extends BaseActivity
{
    @Override
    public void refreshData2()
    {
	Log.d("NEWS_STATUS", "refreshData()");
	super.refreshData2();
    }

    @Override
    public void refreshPanel()
    {
	controller.setRepository(BaseActivity.tradeModel);
	controller.requestHeader2();
    }

    @Override
    public void handleServiceMessage(int mode)
    {
	// Only a mode the panel consumed ends the wait. The base handler runs for every mode.
	if (controller.handleMode(mode))
	{
    	Log.d("NEWS_STATUS", "modeChecking(), mode="+mode);
    	refreshData2();
	}
	super.handleServiceMessage(mode);
    }

    @Override
    public void onBackPressed()
    {
	try
	{
	    super.onBackPressed();
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
    }

    @Override
    public void onBinderReady()
    {
	Log.d("NEWS_STATUS", "binderOk()");
	super.onBinderReady();
    	controller.showPlaceholderList();
    	controller.restoreSelection();

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	super.setContentView(R.layout.news_world);
	controller = NewsPanel.create();
	controller.init(this, (short) 23);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent)
    {
    	// 4 is KEYCODE_BACK, and repeats are ignored. Away from news_world, the panel is reset to
    	// its list and headers are requested again.
    	if ((keyCode == 4) && (keyevent.getRepeatCount() == 0))
    	{
    		if (controller.getLayoutId() != R.layout.news_world) {
    			controller.setItemSelected(true);
    			controller.init(this, (short) 23);
    			refreshPanel();
    			return true;
    		}

    	}

	return super.onKeyDown(keyCode, keyevent);
    }

    @Override
    public void onResume()
    {
	super.onResume();
	// Resuming away from news_world puts the panel back to its list without a new request.
	if(controller.getLayoutId() != R.layout.news_world){
    	controller.setItemSelected(true);
		controller.init(this, (short) 23);
	}

    }

    private NewsPanel controller;

}
