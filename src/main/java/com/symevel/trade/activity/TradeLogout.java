package com.symevel.trade.activity;

import app.core.TradeBaseActivity;
import app.util.DebugLog;

import android.os.Bundle;

import com.symevel.conn.service.ConnService;

/**
 * Has no screen of its own: showing this tab goes straight to the main activity.
 */
public class TradeLogout extends TradeBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void showTradeView() {
		System.out.println("TradeLogout.setView.requestData()~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		requestLogout();
	}

	private void requestLogout() {
		super.openMainActivity();
	}

	@Override
	public void refreshData2() {
	}

	@Override
	public void updateView() {
	}

	@Override
	public void sendAction2() {
	}

	@Override
	public void handleTradeResult(int mode) {
	}

	@Override
	public void binderOk() {
		// Logs before super.binderOk(), unlike the other trade tabs.
		DebugLog.log(this, "binderOk=>model=" + (ConnService.model != null));
		super.binderOk();
	}
}
