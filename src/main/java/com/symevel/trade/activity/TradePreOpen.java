package com.symevel.trade.activity;

import app.core.TradeBaseActivity;
import app.futureorder.OrderDetailPanel;
import app.futureorder.PreOpenListPanel;
import app.futureorder.PriceListener;
import app.util.DebugLog;

import android.os.Bundle;
import android.view.KeyEvent;

import com.symevel.R;
import com.symevel.conn.service.ConnService;

/**
 * PriceListener callbacks act as row actions by position: side confirms delete, status cancels,
 * quantity amends, time restores the selection, price repeats.
 */
public class TradePreOpen extends TradeBaseActivity implements PriceListener {
	private PreOpenListPanel preOpenView = null;
	private OrderDetailPanel preOpenModel = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void showTradeView() {
		setContentViewLayout(R.layout.trade_preopen);
		setPreOpenView();
		reloadPreOpen();
	}

	/**
	 * Needs setPreOpenView to have run first; preOpenView is null until then.
	 */
	public void refreshPreOpenList() {
		preOpenView.refreshList();
	}

	private void setPreOpenView() {
		DebugLog.log(this, "setPreOpenView");
		// The panels are created once and reused. The list is set up again because showTradeView
		// sets the layout again each time.
		if (preOpenModel == null) {
			preOpenModel = new OrderDetailPanel(this);
		}
		if (preOpenView == null) {
			preOpenView = new PreOpenListPanel(this, preOpenModel, this);
		}
		preOpenView.initListView();
	}

	/**
	 * The wait dialog opened here is closed by handleTradeResult on modes 6472, 6120 or 6121.
	 */
	private void reloadPreOpen() {
		super.showWaitDialog();
		releasePreOpenView();
	}

	private void releasePreOpenView() {
		if (preOpenView != null) {
			preOpenView.requestPreOpen2();
		}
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
	public void onSymbolChanged(String pre) {

	}

	@Override
	public void onSideChanged(int pre) {
		preOpenView.confirmDelete(pre);
	}

	@Override
	public void onStatusChanged(int pre) {
		if (preOpenView != null) {
			preOpenView.cancelPreOpen(pre, true);
		}
	}

	@Override
	public void onQuantityChanged2(int pre) {
		if (preOpenView != null) {
			preOpenView.amendPreOpen(pre, true);
		}
	}

	@Override
	public void onTimeChanged(int pre) {
		if (preOpenView != null) {
			preOpenView.restoreSelection(pre);
		}
	}

	@Override
	public void onPriceChanged2(int pre) {
		preOpenView.repeatPreOpen(pre, true);
	}

	@Override
	public void handleTradeResult(int mode) {
		DebugLog.log(this, "handleMode=>model=" + (ConnService.model != null) + "," + mode);
		switch (mode) {
		case 1003:
			session.setPending(true);
			break;
		case 128:
		case 125:
		case 126:
		case 127:
			if (preOpenModel != null)
				preOpenModel.autoFillQty();
			break;
		case 6472:
			try {
				DebugLog.log(this, "handleEfoOrderMonUpdate");
				String[] orderStatus = null;
				orderStatus = ConnService.model.getQuoteCache().getOrderStatus();
				// An empty or null status returns without closing the wait dialog. A detail update
				// needs entries 1, 2 and 3 to be "A", "N" and "0". An array too short for those
				// indexes throws, which is caught here, and the dialog stays open.
				if (orderStatus == null || orderStatus.length == 0)
					return;

				if ((orderStatus[3].equals("0") && (orderStatus[2].equals("N")) && (orderStatus[1].equals("A")))) {
					preOpenModel.handleEfoUpdate(orderStatus);
				}
				closeWaitDialog2();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 6120:
		case 6121:
			refreshPreOpenList();
			closeWaitDialog2();
			break;
		default:
			break;
		}
	}

	@Override
	public void binderOk() {
		super.binderOk();
		DebugLog.log(this, "binderOk()");
	}

	@Override
	public void onBackPressed() {
		try {
			DebugLog.log(this, "TradePreOpen.onBackPressed()");
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the detail layout returns to the pre-open list instead of leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			DebugLog.log(this, "onKeyDown=>" + getCurrentLayoutId());
			if (getCurrentLayoutId() == R.layout.trade_preopen_detail) {
				showTradeView();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
