/*
 * Shows ADR quotes as rows of code, price and change. onBinderReady fills ten placeholder rows,
 * requestData asks tradeModel for the ADR list when plan item 16 is valid, and service message 207
 * makes refreshData2 rebuild the rows from appConfig's ADR code list and its quote map. Tapping a
 * code opens that stock's quote, and the trade control passes the code to tradeBuy2. rowData is
 * created once in onCreate and reused by every later fill.
 */
package com.symevel.stock;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import zennevio.mobile.reqctrl.MultiReq;
import zennevio.mobile.util.Cal;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

public class ADR extends BaseActivity {
	/**
	 * Joined with each ADR code to form the key into appConfig.newindex, so code "ABC" is looked
	 * up as "SHK_US@HK;ABC".
	 */
	private final String marketPrefix = "SHK_US@HK;";
	protected TextView titleView;
	private ListView listView;
	private String[][] quoteData = null;
	private ArrayList<Map<String, Object>> rowData;
	private ADRAdapter adapter;

	/**
	 * Returns the given field of the quote array stored under stockCode, or a single space when no
	 * array is stored or the index is past its end; refreshData2 reads field 1 as the price and
	 * field 2 as the previous price.
	 */
	private String getCell(String stockCode, int index) {
		String[] quotes = (String[]) appConfig.newindex.get(stockCode);

		if (quotes == null)
			return " ";

		try {
			return quotes[index];
		}
		catch (ArrayIndexOutOfBoundsException e) {
			return " ";
		}
	}

	/**
	 * Format the price based on its value
	 * @param szPrice Price
	 * @return  formatted value
	 */
	private String formatNominal(String szPrice){
		
		String result = null;
		
		// Strings of six or more characters not ending in 0 are kept; others are parsed and given
		// three decimals below 10, two from 10 and one from 100. E.g. "12.50" ends in 0, parses to
		// 12.5 and prints as "12.50", while "123.456" is kept.
		if (!szPrice.endsWith("0") && szPrice.length() >= 6)
		    result = new String(szPrice);
		 else{
			
		    float fPrice = Float.parseFloat(szPrice);
		    String szFormat;
		    if (fPrice >= 100)
			   szFormat = "%.1f";
		   	else if (fPrice >= 10)
			    szFormat = "%.2f";
	    	else
			    szFormat = "%.3f";
	  
	    	result = String.format(szFormat, fPrice);
		 }
		
		return result;
	}
	
	@Override
	public void handleServiceMessage(int what) {

		super.handleServiceMessage(what);
		// Only message 207, the value requestRefresh stores as the store's mode, rebuilds the list.
		// Super sees every message first.
		switch (what) {
		case 207:
			refreshData2();
		}
	}

	@Override
	public void refreshData2() {

		super.refreshData2();

		Log.d("ADR", "~~refreshData~~");

		if (!tabletMode)
			titleView.setText(getString(R.string.adr));

		rowData.clear();

		String[] bcodes = appConfig.getADRList();
		// Each row holds the code, the price and the change, in that order.
		quoteData = new String[bcodes.length][3];

		for (int i = 0; i < bcodes.length; i++) {
			try {
				quoteData[i][0] = bcodes[i];
				String stockCode = marketPrefix + bcodes[i];
				String nominal = getCell(stockCode, 1);
				String prvNominal = getCell(stockCode, 2);
				// Only the exact string "0.0" counts as zero. A zero price shows 0.0 for both
				// price and change, a zero previous price shows change 0.0, and Cal.getDiff runs
				// only when neither is zero.
				if (nominal.equals("0.0")) {
					quoteData[i][2] = quoteData[i][1] = "0.0";
				}
				else if (prvNominal.equals("0.0")) {
					quoteData[i][1] = nominal;
					quoteData[i][2] = "0.0";
				}
				else {
					quoteData[i][1] = nominal;
					quoteData[i][2] = Cal
						.getDiff(nominal, prvNominal);
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("code", quoteData[i][0]);
				map.put("nominal", formatNominal(quoteData[i][1]));
				map.put("change", quoteData[i][2]);
				rowData.add(map);
			}
			catch (Exception ex) {
				continue;
			}
		}
		adapter = null;
		adapter = new ADRAdapter(this, rowData, R.layout.adr_list, new String[] {
		"code", "nominal", "change" }, new int[] { R.id.adr_code, R.id.adr_price,
				R.id.adr_change });
		listView.setAdapter(adapter);
	}

	@Override
	public void requestData() {
		requestRefresh();
	}

	/**
	 * Phone mode stores 207 in appConfig.mode. Without plan item 16 only the base refresh runs and
	 * message 1 is posted to handler after 500 ms; otherwise tradeModel is asked for the ADR list.
	 */
	public void requestRefresh() {

		if (!tabletMode)
			appConfig.mode = 207;

		if (!appConfig.isValidPlanItem(16)) {
			super.refreshData2();
			handler.sendEmptyMessageDelayed(1, 500L);
		}
		else
			tradeModel.reqADRList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_adr);
		titleView = (TextView) findViewById(R.id.adr_title);
		listView = (ListView) findViewById(R.id.adr_list);
		rowData = new ArrayList<Map<String, Object>>();
	}

	@Override
	public void onBinderReady() {

		super.onBinderReady();

		// Placeholder rows until data arrives
		for (int i = 0; i < 10; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("code", "---");
			map.put("nominal", "---");
			map.put("change", "---");
			rowData.add(map);
		}

		adapter = new ADRAdapter(this, rowData, R.layout.adr_list, new String[] {
		"code", "nominal", "change" }, new int[] { R.id.adr_code, R.id.adr_price,
				R.id.adr_change });
		listView.setAdapter(adapter);
	}

	/**
	 * Reads the code from the adr_code view in the tapped view's parent row.
	 */
	public void stockcodeClickListenser(View v) {

		View vp = (View) v.getParent();
		if (vp != null) {
			TextView tv;
			tv = (TextView) vp.findViewById(R.id.adr_code);
			String stockCode = (String) tv.getText();

			Intent intent ;
			// Tablet mode hands the code to the connection service. Phone mode re-records the code
			// with the name the input history holds for it, and marks the ADR tab as pending
			// before switching to the stock tab.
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
				pendingTab = TabIndex.QUOTE_ADR;
			}

			sendBroadcast(intent);
		}
	}

	/**
	 * A missing code view sends an empty code to tradeBuy2; a missing parent skips the call.
	 */
	public void myTradeClickListenser(View v) {

		View vp = (View) v.getParent();
		String strCode = "";
		if (vp != null) {
			TextView tv;
			tv = (TextView) vp.findViewById(R.id.adr_code);
			if (tv != null) {
				strCode = (String) tv.getText();
			}
			tradeBuy2(strCode);
		}
	}
}
