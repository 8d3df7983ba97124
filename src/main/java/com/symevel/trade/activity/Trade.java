package com.symevel.trade.activity;

import app.tabs.ScrollableTabActivity2;
import tabconfig.TabIndex;

import android.content.Intent;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.symevel.R;

/** 买卖相关activity */
public class Trade extends ScrollableTabActivity2 {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade);
		// These base-class fields are bound from the trade layout before any tab is set up.
		contentLayout = (LinearLayout) findViewById(R.id.tradeContentViewLayout);
		tabScroller = (HorizontalScrollView) findViewById(R.id.tradeTopBar);
		tabGroup = (RadioGroup) findViewById(R.id.tradeTopMenu);

		initTabs();

		// The order of the addTab calls fixes each tab's position, and selectTab depends on it:
		// quote 0, EFO 1, account info 2, order status 3, pre-open 4, storage order 5,
		// withdraw/deposit 6, withdraw/deposit status 7, logout 8. Reordering here needs the same
		// change in selectTab.
		setTabListener(new NoOpModeListener());
		Intent intent = null;
		intent = new Intent(Trade.this, TradeQuote.class);
		addTab(TabIndex.TRADE_QUOTE, R.drawable.top_trade, R.drawable.top_trade_select, intent);

		intent = new Intent(Trade.this, TradeEFO.class);
		addTab(TabIndex.EFO, R.drawable.top_efo, R.drawable.top_efo_select, intent);

		intent = new Intent(Trade.this, TradeAccInfo.class);
		addTab(TabIndex.ACC_INFO, R.drawable.top_account_info, R.drawable.top_account_info_select, intent);

		intent = new Intent(Trade.this, TradeOrder.class);
		addTab(TabIndex.ORDER_STATUS, R.drawable.top_trade_status, R.drawable.top_trade_status_select, intent);

		intent = new Intent(Trade.this, TradePreOpen.class);
		addTab(TabIndex.PRE_OPEN, R.drawable.top_pre_status, R.drawable.top_pre_status_select, intent);

		intent = new Intent(Trade.this, TradeStorageOrderTab.class);
		addTab(TabIndex.STORAGE_ORDER, R.drawable.top_storage_order, R.drawable.top_storage_order_select, intent);

		intent = new Intent(Trade.this, WithdrawDepositActivity.class);
		addTab(TabIndex.WITHDRAW_DEPOSIT, R.drawable.withdraw_deposit, R.drawable.withdraw_deposit_select, intent);

		intent = new Intent(Trade.this, WDStatusActivity.class);
		addTab(TabIndex.WD_STATUS, R.drawable.withdraw_deposit_status, R.drawable.withdraw_deposit_status_select, intent);

		intent = new Intent(Trade.this, TradeLogout.class);
		addTab(TabIndex.LOGOUT, R.drawable.top_logout, R.drawable.top_logout_select, intent);

		layoutTabs();
		setCurrentTab2(0);
		startupTab2();
	}

	/**
	 * The back key is swallowed, so this screen is never finished by back.
	 */
	@Override
	public void onBackPressed() {
		// back key is ignored on this screen
		return;
	}

	/**
	 * Maps a tab id to its position from onCreate. LOGOUT and any unknown id go to tab 0. Any
	 * exception, such as a null id failing on equals, also falls back to tab 0.
	 */
	@Override
	public void selectTab(String group, String id) {
		System.out.println("Trade->" + id);
		try {
			if (id.equals(TabIndex.TRADE_QUOTE))
				setCurrentTab2(0);
			else if (id.equals(TabIndex.ACC_INFO))
				setCurrentTab2(2);
			else if (id.equals(TabIndex.ORDER_STATUS))
				setCurrentTab2(3);
			else if (id.equals(TabIndex.PRE_OPEN))
				setCurrentTab2(4);
			else if (id.equals(TabIndex.STORAGE_ORDER))
				setCurrentTab2(5);
			else if (id.equals(TabIndex.WITHDRAW_DEPOSIT))
				setCurrentTab2(6);
			else if (id.equals(TabIndex.WD_STATUS))
				setCurrentTab2(7);
			else if (id.equals(TabIndex.EFO))
				setCurrentTab2(1);
			else
				setCurrentTab2(0);
		} catch (Exception e) {
			e.printStackTrace();
			setCurrentTab2(0);
		}
	}

	/**
	 * Tab changes need no extra handling here.
	 */
	private class NoOpModeListener extends TabChangeListener {
		@Override
		protected void onTabChanged(int id) {
		}
	}
}
