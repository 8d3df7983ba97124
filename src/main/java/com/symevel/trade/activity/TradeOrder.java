/*
 * Shows the order monitor list and its order details. setView inflates the layout, creates the
 * detail service and the list service the first time only, binds the list and its filter, then
 * shows a wait dialog and sends reqOrderMon5. Responses arrive through handleMode, and the
 * ITradeOrderService row actions are forwarded to the list service by position. When the detail
 * layout is showing, the back key rebuilds the list instead of leaving the screen.
 */
package com.symevel.trade.activity;

import app.util.DebugLog;
import com.symevel.common.type.TabIndex;
import com.symevel.trade.service.ITradeOrderService;
import com.symevel.trade.service.TradeOrderDetailService;
import com.symevel.trade.service.TradeOrderService;

import android.os.Bundle;
import android.view.KeyEvent;

import com.symevel.R;
import com.symevel.conn.service.SymevelBaseActivity;

/**
 * The ITradeOrderService row actions, by list position: showOrderDetails opens the detail,
 * clickOrderOptions selects the row, cancelOrder cancels, resendOrder repeats, modifyOrder
 * amends.
 */
public class TradeOrder extends TradeBaseActivity implements ITradeOrderService {
	/**
	 * Both services are kept across setView calls, so returning from the detail view reuses the
	 * same objects.
	 */
	private TradeOrderService orderView = null;
	private TradeOrderDetailService orderModel = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setView() {
		setContentViewLayout(R.layout.trade_order);
		setOrderView2();
		reloadOrder();
	}

	private void reloadOrder() {
		super.showWaitDialog();
	
		requestOrder2();
		
		
	}

	/**
	 * Refreshes the list held by orderView. It is called when one of the order response modes
	 * arrives.
	 */
	private void releaseOrderView() {
		if (orderView != null) {
			orderView.refreshOrder();
		}
	}

	private void requestOrder2() {
		if (SymevelBaseActivity.model != null) {
			DebugLog.log(this, "requestOrder()=>model=" + (SymevelBaseActivity.model != null));
			SymevelBaseActivity.model.reqOrderMon5();
		}
	}

	private void setOrderView2() {
		DebugLog.log(this, "setOrderView()");
		if (orderModel == null) {
			orderModel = new TradeOrderDetailService(this);
			orderModel.setTabIndex(TabIndex.TRADE_ORDER);
		}
		if (orderView == null) {
			orderView = new TradeOrderService(this, orderModel, this);
		}
		// These run on every setView, including the rebuild triggered by pressing back from the
		// detail view.
		orderView.setAdapter();
		orderView.setFilterView();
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
	public void showOrderDetails(int position) {
		// Any exception from the detail lookup is printed and swallowed, leaving the current view
		// unchanged.
		try {
			if (orderView != null)
				orderView.showOrderDetails(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clickOrderOptions(int position) {
		if (orderView != null) {
			orderView.clickOrderOptions(position);
		}
	}

	@Override
	public void cancelOrder(int position) {
		if (orderView != null) {
			orderView.cancelOrder(position, true);
		}
	}

	@Override
	public void resendOrder(int position) {
		try {
			if (orderView != null) {
				orderView.resendOrder(position, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void modifyOrder(int position) {
		if (orderView != null) {
			orderView.modifyOrder(position, true);
		}
	}

	@Override
	public void handleMode(int mode) {
		DebugLog.log(this, "handleMode=>model=" + (SymevelBaseActivity.model != null) + "," + mode);

		switch (mode) {
			case 1003:
				// Here 1003 only sets the waiting flag and sends no request.
				isWaitingData = true;
		
				break;
			case 128:
			case 125:
			case 126:
			case 127:
				if (orderModel != null) {
					orderModel.setQtyEdit();
				}
				break;
			case 6280:
				// Relies on setView having created orderModel before this mode arrives.
				orderModel.refreshOrderDetailList();
				break;
			case 6472:
			case 6502:
			case 6503:
			case 6504:
				// All four codes refresh the list and dismiss the wait dialog shown by
				// reloadOrder.
				releaseOrderView();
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
			DebugLog.log(this, "TradeOrder.onBackPressed()");
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held key acts only once. On the detail layout, setView
		// rebuilds the list, which also re-sends reqOrderMon5 and shows the wait dialog again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			DebugLog.log(this, "onKeyDown=>" + getCurrentViewId());
			if (getCurrentViewId() == R.layout.trade_order_detail) {
				setView();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
