/*
 * Sends this tab's data requests, service modes and binder events to a NewsHandler. No content
 * view is set here; the controller's current view decides whether the panel shows its list or an
 * item. Back on an item view and resume both return the controller to the list.
 */
package com.symevel.news;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

/**
 * IPO tab driven by a NewsHandler set up with 25, with wrapped lines. Back returns the panel to its
 * list instead of leaving.
 */
public class NewsIPO extends BaseActivity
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

        // The view is refreshed only when the controller reports that the mode is one it handled.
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
        // Any exception thrown by the default back handling is printed and swallowed, so the
        // activity does not crash on back.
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
    	// binderOk runs before goSelItem, so the controller is set up for the bound service before
    	// it acts on the selected item.
    	controller.binderOk();
    	controller.goSelItem();

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        controller = NewsHandler.getNewInstance();
        controller.inital(this, (short) 25);
        controller.setStringArrayDisplayFormat2(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent)
    {
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyevent.getRepeatCount() == 0))
    	{
    		// On an item view, a first back press marks an item as selected, initialises the
    		// controller with 25 again, requests the list and consumes the key. On the list view,
    		// back falls through to the base class.
    		if (controller.getCurrentViewId() != R.layout.news_world) {
    			controller.hasItemSelected(true);
    			controller.inital(this, (short) 25);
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
        // Resume only resets the panel to the list; unlike back, it sends no new request.
        if(controller.getCurrentViewId() != R.layout.news_world){
        	controller.hasItemSelected(true);
        	controller.inital(this, (short) 25);
        }
    }

    private NewsHandler controller;

}
