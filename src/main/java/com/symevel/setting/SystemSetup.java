package com.symevel.setting;

import app.tabs.ScrollableTabActivity2;

import android.content.Intent;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.symevel.R;

public class SystemSetup extends ScrollableTabActivity2 {

	@Override
	public void selectTab(String tag, String label) {

		// This screen has a single tab
		setCurrentTab2(0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade);
		// These base-class fields are set from the trade layout before initTabs and layoutTabs
		// run.
		contentLayout = (LinearLayout) findViewById(R.id.tradeContentViewLayout);
		tabScroller = (HorizontalScrollView) findViewById(R.id.tradeTopBar);
		tabGroup = (RadioGroup) findViewById(R.id.tradeTopMenu);
		initTabs();
		setTabListener (new SetupTabListener());
		addTab("SysMenu", R.drawable.setup, R.drawable.setup_select, new Intent (this, Setting.class));

		layoutTabs();
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	/**
	 * No action on tab change, since Setting is the only tab added.
	 */
	private class SetupTabListener extends TabChangeListener {

		@Override
		protected void onTabChanged(int index) {


		}
	}
}
