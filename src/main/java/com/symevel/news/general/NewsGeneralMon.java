/*
 * Shows the news_world layout through its own GeNewsHandler, created with setSynMonMode(true).
 * Headers are requested in requestData, service modes accepted by modeChecking trigger
 * refreshData2, and onBinderReady forwards the binding to the handler. There is no onResume
 * override, so returning to this activity keeps the sub page the handler last showed; only the
 * back key restores the list.
 */
package com.symevel.news.general;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

public class NewsGeneralMon extends BaseActivity
{
	/**
	 * Assigned in onCreate and dereferenced without a null check by requestData,
	 * handleServiceMessage and onBinderReady.
	 */
	protected GeNewsHandler manager; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.news_world);
		
		manager = GeNewsHandler.getNewInstance();
        manager.setSynMonMode(true);
        manager.inital(this);
	}

	@Override
	public void requestData() 
	{
		manager.setIfModel(BaseActivity.tradeModel);
		manager.reqNewsHeader(true);
	}

	@Override
	public void refreshData2()
	{	
		Log.d("NEWS_STATUS", "[MON]refreshData()");
		
		super.refreshData2();
	}

	@Override
	public void handleServiceMessage(int mode)
	{
		// The refresh is gated by modeChecking, but the superclass handles every mode afterwards
		// either way.
		if(manager.modeChecking(mode)) 
		{
			Log.d("NEWS_STATUS", "[MON]modeChecking(), mode="+ mode);
			refreshData2();
		}
		
		super.handleServiceMessage(mode);
	}

	@Override
    public void onBackPressed() 
	{
    	try
    	{
    		// A failure in the superclass back handling is only printed, so the activity stays
    		// open rather than crashing.
    		super.onBackPressed();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back from a sub page returns to the news list instead of leaving
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
		{
			// Back on a sub page re-runs inital and requests headers again, then returns true so
			// the key is consumed.
			if(manager.getCurrentViewId() != R.layout.news_world)
			{
				manager.hasItemSelected(true);
				manager.inital(this);
				
				requestData();
				
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBinderReady() 
	{
		Log.d("NEWS_STATUS", "[MON]binderOk()");
		
		super.onBinderReady();
		manager.binderOk();
	}
}
