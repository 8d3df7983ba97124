/*
 * Shows the storage order panel. setView inflates the layout, creates the storage order service
 * the first time only, then sets up its info URL, binds its adapter and refreshes its list.
 * handleMode ignores every mode, so this panel changes only through setView and the
 * ITradeStorageOrderService calls, which forward to the service by position or stock code.
 */
package com.symevel.trade.activity;

import app.util.DebugLog;

import android.os.Bundle;
import android.view.KeyEvent;

import com.symevel.R;
import com.symevel.trade.service.ITradeStorageOrderService;
import com.symevel.trade.service.TradeStorageOrderService;

/**
 * The ITradeStorageOrderService calls drive the panel: reqQuoteOnly starts a quick sell,
 * sendStorageOrderToTradeInput loads a stored order into the order input, sendStorageOrder
 * submits, and refreshStorageOrderList rebuilds the whole view.
 */
public class TradeStorageOrderTab extends TradeBaseActivity implements ITradeStorageOrderService {

	private TradeStorageOrderService storageOrderView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setView() {
		setContentViewLayout(R.layout.storage_order);
		if (storageOrderView == null) {
			storageOrderView = new TradeStorageOrderService(this, this);
		}
		storageOrderView.setupInfoURL();
		storageOrderView.setAdapter();
		storageOrderView.refreshStorageOrderList();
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
		super.binderOk();
		DebugLog.log(this, "binderOk()");
	}

	@Override
	public void reqQuoteOnly(String stockCode) {
		if (storageOrderView != null) {
			storageOrderView.reqQuoteOnly(stockCode);
		}
	}

	@Override
	public void sendStorageOrderToTradeInput(int position) {
		if (storageOrderView != null) {
			storageOrderView.sendOrderToTradeInput(position, true);
		}
	}

	@Override
	public void refreshStorageOrderList() {
		// A refresh is a full rebuild: the layout is inflated again and the service's URL, adapter
		// and list setup all run again.
		setView();
	}

	@Override
	public void onBackPressed() {
		try {
			DebugLog.log(this, "TradeStorgaeOrderTab.onBackPressed()");
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void sendStorageOrder(int position) {
		// Unlike the other forwarding methods, this one creates the service when it is missing
		// instead of skipping the call, so a send goes through even before setView has run.
		if (storageOrderView == null) {
			storageOrderView = new TradeStorageOrderService(this, this);
		}
		storageOrderView.sendOrder(position, true);
	}
}
