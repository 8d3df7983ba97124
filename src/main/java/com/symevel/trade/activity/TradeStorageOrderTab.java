package com.symevel.trade.activity;

import app.core.TradeBaseActivity;
import app.futureorder.StatusListener;
import app.futureorder.StorageOrderListPanel;
import app.util.DebugLog;

import android.os.Bundle;
import android.view.KeyEvent;

import com.symevel.R;

/**
 * StatusListener callbacks drive the panel: a symbol starts a quick sell, a flag amends, a
 * position submits, and a refresh rebuilds the whole view.
 */
public class TradeStorageOrderTab extends TradeBaseActivity implements StatusListener {

	private StorageOrderListPanel storageOrderView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The panel is created once. Its info link, list and data are set up again on every call,
	 * because the layout is set again.
	 */
	@Override
	public void showTradeView() {
		setContentViewLayout(R.layout.storage_order);
		if (storageOrderView == null) {
			storageOrderView = new StorageOrderListPanel(this, this);
		}
		storageOrderView.showInfoLink();
		storageOrderView.initListView();
		storageOrderView.refreshList();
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
		super.binderOk();
		DebugLog.log(this, "binderOk()");
	}

	@Override
	public void onSymbolChanged(String pre) {
		if (storageOrderView != null) {
			storageOrderView.startQuickSell(pre);
		}
	}

	@Override
	public void onFlagChanged(int pre) {
		if (storageOrderView != null) {
			storageOrderView.amendStorageOrder(pre, true);
		}
	}

	@Override
	public void onRefresh() {
		showTradeView();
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
	public void onPositionChanged(int pre) {
		// A submit can arrive before showTradeView has run, so the panel is created here if it is
		// missing.
		if (storageOrderView == null) {
			storageOrderView = new StorageOrderListPanel(this, this);
		}
		storageOrderView.submitStorageOrder(pre, true);
	}
}
