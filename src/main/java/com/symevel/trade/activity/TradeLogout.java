/*
 * Logs the trade session out when this tab is shown. Instead of building a layout, setView calls
 * the base class's reqTradeLogout. Every other hook is empty apart from the logging in binderOk.
 */
package com.symevel.trade.activity;

import app.util.DebugLog;

import android.os.Bundle;

import com.symevel.conn.service.SymevelBaseActivity;

public class TradeLogout extends TradeBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setView() {
		System.out.println("TradeLogout.setView.requestData()~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		requestLogout();
	}

	private void requestLogout() {
		super.reqTradeLogout();
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void requestData() {
	}

	@Override
	public void sendAction() {
	}

	@Override
	public void handleMode(int mode) {
	}

	@Override
	public void binderOk() {
		DebugLog.log(this, "binderOk=>model=" + (SymevelBaseActivity.model != null));
		super.binderOk();
	}
}
