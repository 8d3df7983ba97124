/*
 * Tablet main screen built on ScrollableTabActivity, with two tabs, one per quote/trade activity.
 * onCreate looks up the content area and bar views, calls initViews, registers both tabs, builds
 * the buttons, checks the first tab and binds the connection service. A tab-change broadcast
 * arrives through onTabRequested, which maps the main tab id to a button index and checks it. The
 * base class's onCheckedChanged then starts that tab.
 */
package com.symevel.tablet.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.util.DebugLog;
import app.util.DensityUtils;

import com.symevel.R;
import com.symevel.conn.service.ConnectionService;
import com.symevel.tablet.common.ScrollableTabActivity;

import com.symevel.message.SymevelMessageHistory;

import com.symevel.stock.StockInputHistory;

import com.symevel.synmon.SynMonStore;

import com.symevel.tablet.common.type.MainTabIndex;

import zennevio.mobile.reqctrl.MultiReq;

/**
 * Tablet main screen with two quote/trade tabs in a bottom tab bar.
 */
public class Main extends ScrollableTabActivity {
					
	/**
	 * Shared MultiReq instance, enabled in onCreate.
	 */
	private MultiReq sessionManager = null;
	private int pendingTab = 0;	
	
	protected ConnectionService.ServiceBinder connection = null;
	protected ServiceConnection connectionListener = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			// The binder is cast to the service's own binder type, so this works only when the
			// bound service returns that type in this process. The connection is then switched to
			// tablet mode.
			connection = (ConnectionService.ServiceBinder) binder;
			connection.getConnection().setTabletMode();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
		}
	};
		
	@Override
	public void onTabRequested(String mainTabId, String tabId) {
	
		int tabIndex = 0;
		
		// Indexes follow the order of the addTab calls in onCreate, and other ids are ignored. A
		// null mainTabId throws here and is caught by the base class's receiver.
		if(mainTabId.equals(MainTabIndex.QUOTE_TRADE_A) )
		{
			tabIndex = 0;
		}
		else if(mainTabId.equals(MainTabIndex.QUOTE_TRADE_B) )
		{
			tabIndex = 1;
		}
		else
		{
			return;
		}
		
		setCurrentTab3(tabIndex);
		
	}
	
	protected void bindConnectionService() {
		DebugLog.log(this, "ServiceBaseActivityGroup.bindService()");
	
		try {
			Intent intent = new Intent();
			intent.setAction("com.symevel.conn.service.BIND_SERVICE");
			// Bound through the application context; the package makes the intent explicit, as
			// Android 5.0 and later require. Failures are only printed.
			intent.setPackage("com.symevel");
			getApplicationContext().bindService(intent, this.connectionListener, Context.BIND_AUTO_CREATE);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent;
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tablet_main);		
		
		this.sessionManager = MultiReq.getInstance();
		this.sessionManager.setIsEnable(true);			
		
		// All three must be set before initViews, which registers the check listener on tabGroup.
		this.contentLayout = (LinearLayout) findViewById(R.id.contentViewLayout);
		this.tabScroller = (HorizontalScrollView) findViewById(R.id.bottomBar);
		this.tabGroup = (RadioGroup) findViewById(R.id.bottomMenu);
		
		((TextView)findViewById(R.id.logView)).setText(DensityUtils.getInfoText(this));
		
		// initialize all the views in the base screen that might be dynamically changed later		
		initViews();
		setTabChangeListener(new DefaultTabListener());
		
		intent = new Intent(this, QuoteTradeA.class);
		addTab(MainTabIndex.QUOTE_TRADE_A, R.drawable.stock, R.drawable.stock_select, intent);

		intent = new Intent(this, QuoteTradeB.class);
		addTab(MainTabIndex.QUOTE_TRADE_B, R.drawable.stock, R.drawable.stock_select, intent);
		
		StockInputHistory.getInstance().setMainActivity(this);
		
		SynMonStore.getInstance().setActivity(this);	
		
		SymevelMessageHistory.getInstance().setMainActivity(this);
		
		// The buttons must exist before setCurrentTab3, which checks one of them and so starts the
		// first tab's activity.
		populateTabs();
						
		setCurrentTab3(0);
		
		bindConnectionService();
	}

	@Override
	protected void onDestroy() {
		try {
			// Unbinding a connection that was never bound throws; that is caught and printed.
			getApplicationContext().unbindService(this.connectionListener);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		this.connection = null;
		super.onDestroy();
	}

	/**
	 * Empty listener: tab changes need no work beyond the base class starting the activity.
	 */
	private class DefaultTabListener extends TabChangeListener {
		@Override
		protected void onTabSelected(int selectedTab) {	
						
		}
	}

}
