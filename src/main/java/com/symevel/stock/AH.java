/*
 * Shows an A/H table in which each row pairs an A code and an H code with their last prices and a
 * premium percent. requestData asks tradeModel for the A/H index when plan item 6 is valid;
 * service message 204 then makes refreshData2 rebuild rowData from appConfig's A/H store, and
 * message 1003 is dropped while that item is invalid. Taps on either code strip its market suffix
 * and leading zeros before opening the quote, and the trade control does the same to the H code
 * before calling tradeBuy2.
 */
package com.symevel.stock;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import zennevio.mobile.client.CltStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import zennevio.mobile.reqctrl.MultiReq;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

public class AH extends BaseActivity {
	protected TextView titleView;
	private ListView listView;

	private ArrayList<Map<String, Object>> rowData;
	private PremiumAdapter adapter;
	/**
	 * Ratio text from the store, appended to the title; empty until a refresh finds a store, and
	 * kept unchanged when a later refresh finds none.
	 */
	private String marketLabel = "";
	CltStore.AHStore quoteSnapshot;

	@Override
	public void handleServiceMessage(int what) {

		// Message 204 rebuilds the list without reaching super; every other message goes to super
		// except 1003 while plan item 6 is invalid.
		if (what == 204)
			refreshData2();
		else if (what == 1003 && !appConfig.isValidPlanItem(6)) {
			// Ignore this update while the A/H screen is not enabled
			return;
		}
		else
			super.handleServiceMessage(what);
	}

	@Override
	public void refreshData2() {
		super.refreshData2();
		Log.d("AH", "~~refreshData~~");
		rowData.clear();
		quoteSnapshot = appConfig.getAHStore();
		
		if (quoteSnapshot != null) {
			marketLabel = quoteSnapshot.getRatio();

			for (int index = 0; index < quoteSnapshot.getAHStoreLength(); index++) {
				CltStore.AHStoreList row = quoteSnapshot.getAHStoreList(index);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", row.getStockName());
				String acode;
				// A codes starting with 6 get .SH and all others .SZ: "600000" becomes "600000.SH"
				// and "000001" becomes "000001.SZ".
				if (row.getStockA_ID().startsWith("6"))
					acode = row.getStockA_ID() + ".SH";
				else
					acode = row.getStockA_ID() + ".SZ";
				map.put("acode", acode);
				
				map.put("anominal", row.getStockA_last_price());
				// The .HK added here is cut off again by the H-code click and trade handlers.
				map.put("hcode", row.getStockH_ID() + ".HK");
				map.put("hnominal", row.getStockH_last_price());
				map.put("premium", row.getAH_percentage() + "%");
				rowData.add(map);
			}
		}

		if (!tabletMode)
			titleView.setText(getString(R.string.ah) + " " + getString(R.string.ah_radio) + marketLabel);

		adapter = null;
		adapter = new PremiumAdapter(this, rowData, R.layout.ah_list, new String[] { "name", "acode", "anominal", "hcode",
			"hnominal", "premium" }, new int[] { R.id.ah_name_a, R.id.ah_code_a, R.id.ah_price_a, R.id.ah_code_h, R.id.ah_price_h,
			R.id.ah_premium });
		listView.setAdapter(adapter);
	}

	@Override
	public void requestData() {

		// Without plan item 6 only the base refresh runs and message 1 is posted to handler after
		// 500 ms.
		if (appConfig.isValidPlanItem(6))
			tradeModel.reqAHIndex();
		else {
			super.refreshData2();
			handler.sendEmptyMessageDelayed(1, 500L);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_ah);
		titleView = (TextView) findViewById(R.id.ah_title);
		listView = (ListView) findViewById(R.id.ah_list);
		rowData = new ArrayList<Map<String, Object>>();
	}

	@Override
	public void onBinderReady() {

		super.onBinderReady();
		// The snapshot is read here but the rows below are placeholders; refreshData2 reads it
		// again before using it.
		quoteSnapshot = appConfig.getAHStore();
		
		// Placeholder rows until data arrives
		for (int i = 0; i < 10; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", "---");
			map.put("acode", "---");
			map.put("anominal", "---");
			map.put("hcode", "---");
			map.put("hnominal", "---");
			map.put("premium", "---");
			rowData.add(map);
		}

		adapter = new PremiumAdapter(this, rowData, R.layout.ah_list, new String[] { "name", "acode", "anominal", "hcode",
			"hnominal", "premium" }, new int[] { R.id.ah_name_a, R.id.ah_code_a, R.id.ah_price_a, R.id.ah_code_h, R.id.ah_price_h,
			R.id.ah_premium });
		listView.setAdapter(adapter);
	}

	/**
	 * The H code text must contain ".HK", as each refreshed row's does. It is cut there and
	 * stripped of leading zeros, so "00700.HK" becomes "700"; a code of all zeros ends up empty.
	 */
	public void stockcodeClickListenser(View v) {
		View vp = (View) v.getParent();
		if (vp != null) {
			TextView tv;
			tv = (TextView) vp.findViewById(R.id.ah_code_h);
			String stockCode = (String) tv.getText();
			stockCode = stockCode.substring(0, stockCode.indexOf(".HK"));

			while (stockCode.startsWith("0"))
				stockCode = stockCode.substring(1);

			Intent intent ;

			// Tablet mode hands the code to the connection service. Phone mode re-records it with
			// its name in the input history and marks the A/H tab as pending.
			if (MultiReq.getInstance().getIsEnable()) {
				intent = new Intent("com.symevel.conn.service.ConnectionService");
				intent.putExtra("modeValue", 100000);
				intent.putExtra("stockSel", stockCode);
			}
			else {
				stopTx2();

				Log.d("StockRelative","StockRelative myClickListenser");

				intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
				intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.QUOTE);
				intent.putExtra("TAB_INDEX", TabIndex.QUOTE_MAIN);

				StockInputHistory act = StockInputHistory.getInstance();
				String szActivity = act.getStockName(stockCode);
				act.addStockCodeName(stockCode, szActivity);
				act.processWrite();

				pendingMainTab = MainTabIndex.QUOTE;
				pendingTab = TabIndex.QUOTE_AH;
			}

			sendBroadcast(intent);
		}
	}

	public void stockcodeClickListenserA(View v) {

		// Unlike the H-code handler, this one does nothing unless isTradeSellEnabled returns true.
		if (!isTradeSellEnabled())
			return;
		View vp = (View) v.getParent();
		if (vp != null) {
			TextView tv;
			tv = (TextView) vp.findViewById(R.id.ah_code_a);
			String stockCode = (String) tv.getText();
			// Cuts at the first dot and strips leading zeros, so "000001.SZ" becomes "1".
			stockCode = stockCode.substring(0, stockCode.indexOf('.'));

			while (stockCode.startsWith("0"))
				stockCode = stockCode.substring(1);
			
			Intent intent ;
			
			// Same two paths as stockcodeClickListenser, with the A code as the selection and the
			// A/H tab pending.
			if (MultiReq.getInstance().getIsEnable()) {
				intent = new Intent("com.symevel.conn.service.ConnectionService");
				intent.putExtra("modeValue", 100000);
				intent.putExtra("stockSel", stockCode);
			}
			else {
				stopTx2();
				intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
				intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.QUOTE);
				intent.putExtra("TAB_INDEX", TabIndex.QUOTE_MAIN);

				StockInputHistory act = StockInputHistory.getInstance();
				String szActivity = act.getStockName(stockCode);
				act.addStockCodeName(stockCode, szActivity);
				act.processWrite();

				pendingMainTab = MainTabIndex.QUOTE;
				pendingTab = TabIndex.QUOTE_AH;
			}
			
			sendBroadcast(intent);
		}
	}

	/**
	 * Same .HK cut and zero stripping as stockcodeClickListenser; a missing code view sends an
	 * empty code to tradeBuy2.
	 */
	public void myTradeClickListenser(View v) {
		View vp = (View) v.getParent();
		String strCode = "";
		if (vp != null) {
			TextView tv;
			tv = (TextView) vp.findViewById(R.id.ah_code_h);
			if (tv != null) {
				strCode = (String) tv.getText();
				strCode = strCode.substring(0, strCode.indexOf(".HK"));

				while (strCode.startsWith("0"))
					strCode = strCode.substring(1);
			}
			tradeBuy2(strCode);
		}
	}
}
