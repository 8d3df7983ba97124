/*
 * Hands all list work to a NewsHandler. onCreate sets the layout before the controller is
 * initialised, and requestData gives the controller tradeModel before asking for headers. Binding
 * calls binderOk. Every service message runs the base handling and the base refresh before the
 * controller checks the mode.
 */
package com.symevel.news;

import android.os.Bundle;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

/**
 * News screen whose list is driven by a NewsHandler set up with 11.
 */
public class NewsFinaNews extends BaseActivity
{

	@Override
	public void requestData() {
		controller.setIfModel(BaseActivity.tradeModel);
		controller.requestHeader();
	}

	@Override
	public void onBinderReady() {
		super.onBinderReady();
		controller.binderOk();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.news_world);
		controller = NewsHandler.getNewInstance();
		controller.inital(this, (short) 11);

	}

	@Override
	public void refreshData2() {
		super.refreshData2();
		controller.refreshHeader();
	}

	@Override
	public void handleServiceMessage(int mode) {
		super.handleServiceMessage(mode);
		// Calls the base refreshData2 directly rather than this class's override, so refreshHeader
		// is not run on this path.
		super.refreshData2();
		controller.modeChecking(mode);
	}

	private NewsHandler controller;

}
