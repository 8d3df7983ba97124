package com.symevel.news.general;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

import newspage.NewsPageListener;

public class NewsGeneral extends BaseActivity
{
	protected NewsPageListener manager; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.news_world);
		
		manager = NewsPageListener.getInstance();
        manager.setMonMode(false);
        manager.attach(this);
	}

	@Override
	public void reloadPage() 
	{
		manager.setTradeModel(BaseActivity.tradeModel);
		manager.reload(true);
	}

	@Override
	public void refreshData2()
	{	
		Log.d("NEWS_STATUS", "[GEN]refreshData()");
		
		super.refreshData2();
	}
	
	@Override
	public void handleServiceMessage(int mode)
	{
		if(manager.checkMode(mode)) 
		{
			Log.d("NEWS_STATUS", "[GEN]modeChecking(), mode="+ mode);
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
			if(manager.getCurrentLayout() != R.layout.news_world)
			{
				manager.setResetLayout(true);
				manager.attach(this);
				
				reloadPage();
				
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBinderReady() 
	{
		Log.d("NEWS_STATUS", "[GEN]binderOk()");
		
		super.onBinderReady();
		manager.onServiceReady();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		if(manager.getCurrentLayout() != R.layout.news_world)
		{
			manager.setResetLayout(true);
			manager.attach(this);
		}
	}
}
