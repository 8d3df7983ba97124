package com.symevel.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;

import com.symevel.R;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.uiwidgets.ScrollableTabActivity;
import com.symevel.message.SymevelMessageHistory;
import com.symevel.quote.activity.Quote;
import com.symevel.stock.StockInputHistory;
import com.symevel.synmon.SynMonStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone main screen: the tab hosts named in MainTabIndex over the bottom tab bar of
 * customslidingtabhost. A tab is picked on the bar, by the MAIN_TAB_INDEX extra of the intent that
 * starts this screen, or by the ACTION_CHANGE_TAB broadcast with that extra.
 */
public class Main extends ScrollableTabActivity {

	/** The MainTabIndex name of each tab, in the order of the bar. */
	private final List<String> tabNames = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bottomBar = (HorizontalScrollView) findViewById(R.id.bottomBar);
		bottomRadioGroup = (RadioGroup) findViewById(R.id.bottomMenu);
		init();

		// One line per tab host, in the order of the bar: its MainTabIndex name, icon and class.
		addTab(MainTabIndex.QUOTE, R.drawable.top_stock, Quote.class);
		addTab(MainTabIndex.CS_NEWS, R.drawable.top_service_account, com.symevel.cs.CustomerService.class);
		addTab(MainTabIndex.SYSTEM_SETUP, R.drawable.setup, com.symevel.setting.SystemSetup.class);

		StockInputHistory.getInstance().setMainActivity(this);
		SynMonStore.getInstance().setActivity(this);
		SymevelMessageHistory.getInstance().setMainActivity(this);

		commit();
	}

	private void addTab(String mainTab, int icon, Class<?> host) {
		tabNames.add(mainTab);
		addTab(mainTab, icon, new Intent(this, host));
	}

	/**
	 * A name that no tab carries (or null) leaves the current tab; tabIndex is for the host, which
	 * hears the same broadcast.
	 */
	@Override
	public void setCurrentTab(String mainTab, String tabIndex) {
		int index = tabNames.indexOf(mainTab);
		if (index >= 0) {
			setCurrentTab(index);
		}
	}
}
