/*
 * Runs the statistics tab through a NewsHandler. onCreate sets the news_world layout before
 * initialising the controller. Binding calls binderOk and then goSelItem. A refresh happens only
 * for modes that the controller accepts. Back on an item view and resume both reset the controller
 * to its list.
 */
package com.symevel.news;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

/**
 * Statistics tab driven by a NewsHandler set up with 23. Back returns the panel to its list instead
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
    public void requestData()
    {
	controller.setIfModel(BaseActivity.tradeModel);
	controller.requestHeader();
    }

    @Override
    public void handleServiceMessage(int mode)
    {
	// modeChecking decides whether this mode needs a refresh; the base handler runs either way.
	if (controller.modeChecking(mode))
	{
    	Log.d("NEWS_STATUS", "modeChecking(), mode="+mode);
    	refreshData2();
	}
	super.handleServiceMessage(mode);
    }

    @Override
    public void onBackPressed()
    {
	// Exceptions from the base back handling are printed and swallowed.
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
    	// binderOk is called before goSelItem.
    	controller.binderOk();
    	controller.goSelItem();

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	super.setContentView(R.layout.news_world);
	controller = NewsHandler.getNewInstance();
	controller.inital(this, (short) 23);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent)
    {
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyevent.getRepeatCount() == 0))
    	{
    		// A first back press away from the list view re-initialises the controller with 23,
    		// requests the list and consumes the key.
    		if (controller.getCurrentViewId() != R.layout.news_world) {
    			controller.hasItemSelected(true);
    			controller.inital(this, (short) 23);
    			requestData();
    			return true;
    		}

    	}

	return super.onKeyDown(keyCode, keyevent);
    }

    @Override
    public void onResume()
    {
	super.onResume();
	// Resume puts the controller back on its list without sending a request.
	if(controller.getCurrentViewId() != R.layout.news_world){
    	controller.hasItemSelected(true);
		controller.inital(this, (short) 23);
	}

    }

    private NewsHandler controller;

}
