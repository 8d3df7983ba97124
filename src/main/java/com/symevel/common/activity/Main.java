package com.symevel.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;

import com.symevel.R;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.uiwidgets.ScrollableTabActivity;
import com.symevel.message.SymevelMessageHistory;
import com.symevel.stock.StockInputHistory;
import com.symevel.synmon.SynMonStore;
import com.symevel.tradefuture.TradeFutureHistory;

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
		addTab(MainTabIndex.QUOTE, R.drawable.main_tab_quote, com.symevel.quote.activity.Quote.class);
		addTab(MainTabIndex.INDEXS, R.drawable.main_tab_indexes, com.symevel.indexes.Indexes.class);
		addTab(MainTabIndex.SYNMON, R.drawable.main_tab_synmon, com.symevel.synmon.SynMon.class);
		addTab(MainTabIndex.TRADE, R.drawable.main_tab_trade, com.symevel.trade.activity.Trade.class);
		addTab(MainTabIndex.TRADE_FUTURE, R.drawable.main_tab_trade_future, com.symevel.tradefuture.TradeFutureActivity.class);
		addTab(MainTabIndex.NEWS, R.drawable.main_tab_news, com.symevel.news.News.class);
		addTab(MainTabIndex.FOREX, R.drawable.main_tab_forex, com.symevel.forex.Forex.class);
		addTab(MainTabIndex.IPO, R.drawable.main_tab_ipo, com.symevel.stock.IPOPage.class);
		addTab(MainTabIndex.INFO, R.drawable.main_tab_info, com.symevel.message.SymevelMessageActivity.class);
		addTab(MainTabIndex.CS_NEWS, R.drawable.top_service_account, com.symevel.cs.CustomerService.class);
		addTab(MainTabIndex.SYSTEM_SETUP, R.drawable.setup, com.symevel.setting.SystemSetup.class);

		StockInputHistory.getInstance().setMainActivity(this);
		SynMonStore.getInstance().setActivity(this);
		SymevelMessageHistory.getInstance().setMainActivity(this);
		TradeFutureHistory.getInstance().setMainActivity(this);

		commit();
		// A message notification opens this screen with new_message: it shows the messages tab.
		if (getIntent().hasExtra("new_message")) {
			setCurrentTab(MainTabIndex.INFO, null);
		}
	}

	private void addTab(String mainTab, int icon, Class<?> host) {
		tabNames.add(mainTab);
		addTab(mainTab, icon, new Intent(this, host));
	}

	/**
	 * A name that no tab carries (or null) leaves the current tab. A tabIndex goes to the host just
	 * opened, which, paused until now, did not hear the broadcast itself.
	 */
	@Override
	public void setCurrentTab(String mainTab, String tabIndex) {
		int index = tabNames.indexOf(mainTab);
		if (index >= 0) {
			setCurrentTab(index);
			Activity host = getLocalActivityManager().getActivity(mainTab);
			if (tabIndex != null && host instanceof ScrollableTabActivity) {
				((ScrollableTabActivity) host).setCurrentTab(mainTab, tabIndex);
			}
		}
	}
}
