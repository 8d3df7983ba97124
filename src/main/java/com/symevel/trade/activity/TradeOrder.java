package com.symevel.trade.activity;

import app.core.TradeBaseActivity;
import app.futureorder.DataListener;
import app.futureorder.OrderDetailPanel;
import app.futureorder.OrderListPanel;
import app.util.DebugLog;
import tabconfig.TabIndex;

import android.os.Bundle;
import android.view.KeyEvent;

import com.symevel.R;
import com.symevel.conn.service.ConnService;

/**
 * DataListener callbacks act as row actions by list position: bid deletes, ask restores the
 * selection, volume cancels, price repeats, quantity amends.
 */
public class TradeOrder extends TradeBaseActivity implements DataListener {
	private OrderListPanel orderView = null;
	private OrderDetailPanel orderModel = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void showTradeView() {
		setContentViewLayout(R.layout.trade_order);
		setOrderView2();
		reloadOrder();
	}

	/**
	 * The wait dialog opened here is closed by handleTradeResult on modes 6472, 6502, 6503 or
	 * 6504.
	 */
	private void reloadOrder() {
		super.showWaitDialog();
	
		requestOrder2();
		
		
	}

	/**
	 * Refreshes the list rows; does nothing before setOrderView2 has created the panel.
	 */
	private void releaseOrderView() {
		if (orderView != null) {
			orderView.refreshOrders();
		}
	}

	private void requestOrder2() {
		if (ConnService.model != null) {
			DebugLog.log(this, "requestOrder()=>model=" + (ConnService.model != null));
			ConnService.model.requestAccount();
		}
	}

	/**
	 * The panels are created once and reused. The list and filters are set up again on each call
	 * because showTradeView sets the layout again first.
	 */
	private void setOrderView2() {
		DebugLog.log(this, "setOrderView()");
		if (orderModel == null) {
			orderModel = new OrderDetailPanel(this);
			orderModel.setBackTab(TabIndex.ORDER_STATUS);
		}
		if (orderView == null) {
			orderView = new OrderListPanel(this, orderModel, this);
		}
		orderView.initListView();
		orderView.initFilters();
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
	public void onBidChanged(int pre) {
		try {
			if (orderView != null)
				orderView.deleteOrder(pre);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAskChanged(int pre) {
		if (orderView != null) {
			orderView.restoreSelection(pre);
		}
	}

	@Override
	public void onVolumeChanged(int pre) {
		if (orderView != null) {
			orderView.cancelOrder(pre, true);
		}
	}

	@Override
	public void onPriceChanged(int pre) {
		try {
			if (orderView != null) {
				orderView.repeatOrder(pre, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onQuantityChanged(int pre) {
		if (orderView != null) {
			orderView.amendOrder(pre, true);
		}
	}

	@Override
	public void handleTradeResult(int mode) {
		DebugLog.log(this, "handleMode=>model=" + (ConnService.model != null) + "," + mode);

		// 1003 marks the session pending, 125 to 128 auto-fill the quantity, and 6280 updates the
		// detail panel, which setOrderView2 must have created.
		switch (mode) {
			case 1003:
				session.setPending(true);
		
				break;
			case 128:
			case 125:
			case 126:
			case 127:
				if (orderModel != null) {
					orderModel.autoFillQty();
				}
				break;
			case 6280:
				orderModel.updateDetail();
				break;
			case 6472:
			case 6502:
			case 6503:
			case 6504:
				releaseOrderView();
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
			DebugLog.log(this, "TradeOrder.onBackPressed()");
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the detail layout returns to the order list instead of leaving. Repeated key
		// events fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			DebugLog.log(this, "onKeyDown=>" + getCurrentLayoutId());
			if (getCurrentLayoutId() == R.layout.trade_order_detail) {
				showTradeView();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
