/*
 * Builds the trading screen as a row of tabs. onCreate inflates the layout and hands its content
 * area, tab bar and radio group to the inherited ScrollableTabActivity fields. It then registers
 * nine tabs, each pairing a TabIndex key with a normal icon, a selected icon and an Intent for the
 * activity that tab hosts. After commit, tab 0 is selected and started. setCurrentTab(group, id)
 * maps a TabIndex id back to the position that tab was added at, and the back key is swallowed.
 */
package com.symevel.trade.activity;

import com.symevel.common.uiwidgets.ScrollableTabActivity;
import com.symevel.common.type.TabIndex;

import android.content.Intent;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.symevel.R;

/** 买卖相关activity */
public class Trade extends ScrollableTabActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade);
		// These inherited fields are assigned before init() and before any addTab call; the view
		// found by R.id.tradeTopBar is stored in the field named bottomBar.
		contentViewLayout = (LinearLayout) findViewById(R.id.tradeContentViewLayout);
		bottomBar = (HorizontalScrollView) findViewById(R.id.tradeTopBar);
		bottomRadioGroup = (RadioGroup) findViewById(R.id.tradeTopMenu);

		init();

		setDelegate(new NoOpModeListener());
		Intent intent = null;
		// A tab's position is the order of its addTab call: TRADE_MAIN 0, TRADE_EFO 1, ACC_INFO 2,
		// ORDER 3, PRE_OPEN 4, STORAGE_ORDER 5, WD 6, WDS 7, LOGOUT 8. setCurrentTab(String,
		// String) hard-codes these positions, so any reordering here must be mirrored there.
		intent = new Intent(Trade.this, TradeQuote.class);
		addTab(TabIndex.TRADE_MAIN, R.drawable.top_trade, R.drawable.top_trade_select, intent);

		intent = new Intent(Trade.this, TradeEFO.class);
		addTab(TabIndex.TRADE_EFO, R.drawable.top_efo, R.drawable.top_efo_select, intent);

		intent = new Intent(Trade.this, TradeAccInfo.class);
		addTab(TabIndex.TRADE_ACC_INFO, R.drawable.top_account_info, R.drawable.top_account_info_select, intent);

		intent = new Intent(Trade.this, TradeOrder.class);
		addTab(TabIndex.TRADE_ORDER, R.drawable.top_trade_status, R.drawable.top_trade_status_select, intent);

		intent = new Intent(Trade.this, TradePreOpen.class);
		addTab(TabIndex.TRADE_PRE_OPEN, R.drawable.top_pre_status, R.drawable.top_pre_status_select, intent);

		intent = new Intent(Trade.this, TradeStorageOrderTab.class);
		addTab(TabIndex.TRADE_STORAGE_ORDER, R.drawable.top_storage_order, R.drawable.top_storage_order_select, intent);

		intent = new Intent(Trade.this, WithdrawDepositActivity.class);
		addTab(TabIndex.TRADE_WD, R.drawable.withdraw_deposit, R.drawable.withdraw_deposit_select, intent);

		intent = new Intent(Trade.this, WDStatusActivity.class);
		addTab(TabIndex.TRADE_WDS, R.drawable.withdraw_deposit_status, R.drawable.withdraw_deposit_status_select, intent);

		intent = new Intent(Trade.this, TradeLogout.class);
		addTab(TabIndex.TRADE_LOGOUT, R.drawable.top_logout, R.drawable.top_logout_select, intent);

		// Selecting and starting a tab come after commit, so all nine registered tabs are in place
		// first.
		commit();
		setCurrentTab(0);
		startupTab();
	}

	@Override
	public void onBackPressed() {
		// back key is ignored on this screen
		return;
	}

	@Override
	public void setCurrentTab(String group, String id) {
		System.out.println("Trade->" + id);
		try {
			// No branch matches TRADE_LOGOUT, so it lands on tab 0 along with any unknown id. A
			// null id throws from equals, and the catch also falls back to tab 0.
			if (id.equals(TabIndex.TRADE_MAIN))
				setCurrentTab(0);
			else if (id.equals(TabIndex.TRADE_ACC_INFO))
				setCurrentTab(2);
			else if (id.equals(TabIndex.TRADE_ORDER))
				setCurrentTab(3);
			else if (id.equals(TabIndex.TRADE_PRE_OPEN))
				setCurrentTab(4);
			else if (id.equals(TabIndex.TRADE_STORAGE_ORDER))
				setCurrentTab(5);
			else if (id.equals(TabIndex.TRADE_WD))
				setCurrentTab(6);
			else if (id.equals(TabIndex.TRADE_WDS))
				setCurrentTab(7);
			else if (id.equals(TabIndex.TRADE_EFO))
				setCurrentTab(1);
			else
				setCurrentTab(0);
		} catch (Exception e) {
			e.printStackTrace();
			setCurrentTab(0);
		}
	}

	/**
	 * Delegate set in onCreate that ignores every tab change notification.
	 */
	private class NoOpModeListener extends SliderBarActivityDelegate {
		@Override
		protected void onTabChanged(int id) {
		}
	}
}
