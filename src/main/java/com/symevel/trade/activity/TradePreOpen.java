/*
 * Shows the pre-open order list and its details. setView inflates the layout, creates the detail
 * service and the list service the first time only, binds the adapter, then shows a wait dialog
 * and asks the list service to request the pre-open orders. Modes 6120 and 6121 refresh the list
 * and close the dialog. Mode 6472 may show a response dialog built from the trade store's EFO
 * input info. As in the order tab, the back key on the detail layout rebuilds the list.
 */
package com.symevel.trade.activity;

import app.util.DebugLog;

import android.os.Bundle;
import android.view.KeyEvent;

import com.symevel.R;
import com.symevel.trade.service.ITradePreOpenService;
import com.symevel.trade.service.TradeOrderDetailService;
import com.symevel.trade.service.TradePreOpenService;
import com.symevel.conn.service.SymevelBaseActivity;

/**
 * The ITradePreOpenService row actions, by position: showPreOrderDetails opens the detail,
 * cancelPreOrder cancels, modifyPreOrder amends, clickPreopenOptions selects the row,
 * resendPreOrder repeats.
 */
public class TradePreOpen extends TradeBaseActivity implements ITradePreOpenService {
	private TradePreOpenService preOpenView = null;
	private TradeOrderDetailService preOpenModel = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setView() {
		setContentViewLayout(R.layout.trade_preopen);
		setPreOpenView();
		reloadPreOpen();
	}

	/**
	 * Called from handleMode on 6120 and 6121. It uses preOpenView without a null check, so
	 * setView must have run.
	 */
	public void refreshPreOpenList() {
		preOpenView.refreshPreOpen();
	}

	private void setPreOpenView() {
		DebugLog.log(this, "setPreOpenView");
		if (preOpenModel == null) {
			preOpenModel = new TradeOrderDetailService(this);
		}
		if (preOpenView == null) {
			preOpenView = new TradePreOpenService(this, preOpenModel, this);
		}
		preOpenView.setAdapter();
	}

	/**
	 * Unlike TradeOrder, the request goes through the list service's requestPreOpen and not
	 * directly through the model.
	 */
	private void reloadPreOpen() {
		super.showWaitDialog();
		releasePreOpenView();
	}

	private void releasePreOpenView() {
		if (preOpenView != null) {
			preOpenView.requestPreOpen();
		}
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
	public void reqQuoteOnly(String stockCode) {

	}

	@Override
	public void showPreOrderDetails(int position) {
		// Has no null guard, unlike cancel, modify and options, so it needs setView to have
		// created preOpenView.
		preOpenView.showPreOrderDetails(position);
	}

	@Override
	public void cancelPreOrder(int position) {
		if (preOpenView != null) {
			preOpenView.cancelPreOrder(position, true);
		}
	}

	@Override
	public void modifyPreOrder(int position) {
		if (preOpenView != null) {
			preOpenView.modifyPreOrder(position, true);
		}
	}

	@Override
	public void clickPreopenOptions(int position) {
		if (preOpenView != null) {
			preOpenView.clickPreopenOptions(position);
		}
	}

	@Override
	public void resendPreOrder(int position) {
		preOpenView.resendPreOrder(position, true);
	}

	@Override
	public void handleMode(int mode) {
		DebugLog.log(this, "handleMode=>model=" + (SymevelBaseActivity.model != null) + "," + mode);
		switch (mode) {
		case 1003:
			isWaitingData = true;
			break;
		case 128:
		case 125:
		case 126:
		case 127:
			if (preOpenModel != null)
				preOpenModel.setQtyEdit();
			break;
		case 6472:
			try {
				DebugLog.log(this, "handleEfoOrderMonUpdate");
				String[] orderStatus = null;
				orderStatus = SymevelBaseActivity.model.getTradeStore().getEfoInputInfo();
				// A null or empty array returns from handleMode before closeWaitDialog, so the
				// dialog stays up. The same happens when an array shorter than four throws into
				// the catch.
				if (orderStatus == null || orderStatus.length == 0)
					return;

				// The response dialog appears only when element 3 is "0", element 2 is "N" and
				// element 1 is "A". Any other combination just closes the wait dialog.
				if ((orderStatus[3].equals("0") && (orderStatus[2].equals("N")) && (orderStatus[1].equals("A")))) {
					preOpenModel.showEfoResponseDialog(orderStatus);
				}
				closeWaitDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 6120:
		case 6121:
			refreshPreOpenList();
			closeWaitDialog();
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
		// When the pre-open detail layout is showing, setView rebuilds the list, which shows the
		// wait dialog and requests pre-open orders again. Otherwise the key goes to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			DebugLog.log(this, "onKeyDown=>" + getCurrentViewId());
			if (getCurrentViewId() == R.layout.trade_preopen_detail) {
				setView();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
