package com.symevel.news;

import android.os.Bundle;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

import app.news.NewsPanel;

/**
 * News screen whose list is driven by a NewsPanel set up with 17.
 */
public class NewsReuters extends BaseActivity
{
	@Override
	public void refreshPanel()
	{
		controller.setRepository(BaseActivity.tradeModel);
		controller.requestHeader2();
	}

	@Override
	public void onBinderReady()
	{
		super.onBinderReady();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.news_world);
		controller = NewsPanel.create();
		controller.init(this, (short) 17);
	}

	@Override
	public void refreshData2()
	{
		super.refreshData2();
		controller.refreshData();
	}

	@Override
	public void handleServiceMessage(int mode)
	{
		super.handleServiceMessage(mode);
		// Every mode runs the base refreshData2, bypassing the override that calls
		// controller.refreshData.
		super.refreshData2();
		controller.handleMode(mode);
	}

	private NewsPanel controller;

}
