/*
 * Shows the login history with time, result, client type and version, and address for each entry.
 * The TradeStore from the shared trade model holds the records in cltLog and the password check in
 * checkPwRes. refreshData runs on each resume and on mode code 21. With no records it calls
 * requestData; otherwise it rebuilds logItems and binds a new ResultColorAdapter.
 */
package com.symevel.cs;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import zennevio.mobile.objects.LoginLog;
import zennevio.mobile.client.CltStore;
import zennevio.mobile.client.TradeStore;
import com.symevel.conn.service.SymevelSlaveBaseActivity;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Login history screen. The list is shown only while checkPwRes is 1.
 */
public class TradeLoginLogActivity extends SymevelSlaveBaseActivity {
	protected ArrayList<Map<String, Object>> logItems;
	protected ListView listView;
	protected TextView emptyText;
	/**
	 * Formats rectime as month-day and 24-hour time in the Hong Kong zone set in onCreate.
	 */
	protected SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
	/**
	 * Must stay in the same order as the view ids passed to the adapter. logKeys[1] lands in
	 * trade_login_result, which ResultColorAdapter colours by its text.
	 */
	protected String[] logKeys = { "log_time", "log_result", "log_model", "log_addr" };
	/**
	 * Kept across refreshes and fetched again only when null.
	 */
	protected TradeStore loginLog;

	@Override
	public void modeChecking(final int what) {
		super.modeChecking(what);
		switch (what) {
			// Only code 21 triggers a refresh; every code first reaches the base class.
			case 21:
				refreshData();
				break;
		}
	}

	@Override
	public void refreshData() {
		super.refreshData();
		Log.d("TradeLoginLogActivity", "~~refreshData~~");
		// Cleared first so a refresh never appends to the rows of the last one.
		logItems.clear();
		if (this.loginLog == null)
			this.loginLog = BaseActivity.tradeModel.getTradeStore();
		final TradeStore tradeStore = this.loginLog;
		if (tradeStore.checkPwRes == 1) {
			// With no records, this only asks for them and leaves the list and text visibility as
			// they are.
			if (this.loginLog.cltLog.size() == 0) {
				requestData();
			}
			else {
				this.emptyText.setVisibility(View.GONE);
				this.listView.setVisibility(View.VISIBLE);
				try { // the record list may be changed by another thread while it is read
					for (final LoginLog record : this.loginLog.cltLog) {
						final Map<String, Object> item = new HashMap<String, Object>();
						item.put(logKeys[0], timeFormat.format(record.rectime));
						// The "Success" text is what ResultColorAdapter matches to colour the
						// result cyan.
						item.put(logKeys[1], record.succeed ? "Success" : "Fail");
						item.put(logKeys[2], record.type + " " + record.version);
						item.put(logKeys[3], record.address);
						logItems.add(item);
					}
					final SimpleAdapter adapter = new ResultColorAdapter(this, logItems, R.layout.trade_login_log_details,
							logKeys, new int[] { R.id.trade_login_time, R.id.trade_login_result, R.id.trade_login_model,
									R.id.trade_login_addr });
					this.listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				catch (final ConcurrentModificationException e) {
					try {
						Thread.sleep(100);
					}
					catch (final InterruptedException ei) {
					}
					refreshData();
				}
			}
		}
		else {
			this.listView.setVisibility(View.GONE);
			this.emptyText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The records are later read from cltLog by refreshData.
	 */
	public void requestData() {
		Log.d("TradeLoginLogActivity", "~~_requestData~~");
		BaseActivity.tradeModel.reqCltLoginLog();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The list is shown only when futureSrv or tradeSrv is set and checkPwRes is 1. The
		// adapter starts bound to the empty logItems, and data is requested at once. Otherwise the
		// text view shows the lock or no-data message.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_login_log);
		this.listView = (ListView) this.findViewById(R.id.trade_login_log_listview);
		this.logItems = new ArrayList<Map<String, Object>>();
		this.emptyText = (TextView) this.findViewById(R.id.trade_login_log_tv);
		this.loginLog = BaseActivity.tradeModel.getTradeStore();
		this.timeFormat.setTimeZone(TimeZone.getTimeZone("Hongkong"));
		if (CltStore.futureSrv || CltStore.tradeSrv) {
			// Set up front so the lock message is what shows whenever checkPwRes is not 1.
			this.emptyText.setText(R.string.trade_login_log_lock);
			final TradeStore tradeStore = this.loginLog;
			if (tradeStore.checkPwRes == 1) {
				this.emptyText.setVisibility(View.GONE);
				this.listView.setVisibility(View.VISIBLE);
				final SimpleAdapter adapter = new ResultColorAdapter(this, this.logItems,
						R.layout.trade_login_log_details, this.logKeys, new int[] { R.id.trade_login_time,
								R.id.trade_login_result, R.id.trade_login_model, R.id.trade_login_addr });
				this.listView.setAdapter(adapter);
				// The list is still empty here; it is filled by a later refreshData.
				adapter.notifyDataSetChanged();
				requestData();
			}
			else {
				this.listView.setVisibility(View.GONE);
				this.emptyText.setVisibility(View.VISIBLE);
			}
		}
		else {
			this.listView.setVisibility(View.GONE);
			this.emptyText.setText(R.string.trade_login_log_null);
			this.emptyText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * onResume runs after onCreate, so a refresh follows the first request at once.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}
}
