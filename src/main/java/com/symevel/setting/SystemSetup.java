/*
 * Sets up a screen with one tab on the scrollable tab base: onCreate binds the base class's layout
 * fields, runs init, sets a delegate, adds a tab that hosts the Setting activity and then commits.
 */
package com.symevel.setting;

import com.symevel.common.uiwidgets.ScrollableTabActivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.symevel.R;

public class SystemSetup extends ScrollableTabActivity {

	/**
	 * The tag and label are ignored, so any request selects index 0.
	 */
	@Override
	public void setCurrentTab(String tag, String label) {

		// This screen has a single tab
		setCurrentTab(0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade);
		// These base-class fields are set from the trade layout before init and commit
		// run.
		contentViewLayout = (LinearLayout) findViewById(R.id.tradeContentViewLayout);
		bottomBar = (HorizontalScrollView) findViewById(R.id.tradeTopBar);
		bottomRadioGroup = (RadioGroup) findViewById(R.id.tradeTopMenu);
		init();
		setDelegate(new SetupTabListener());
		addTab("SysMenu", R.drawable.setup, R.drawable.setup_select, new Intent (this, Setting.class));

		commit();
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	/**
	 * Delegate whose tab-change callback does nothing; the only tab is the one added in onCreate.
	 */
	private class SetupTabListener extends SliderBarActivityDelegate {

		@Override
		protected void onTabChanged(int index) {


		}
	}
}
