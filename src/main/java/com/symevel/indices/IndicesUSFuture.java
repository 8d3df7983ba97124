/*
 * Shows a three-row list for the US index codes, each row holding a small chart plus a label,
 * price, change and percent. onCreate builds the list view, the row list, the cells table and a
 * three-slot chart array. onBinderReady then fills the rows with "---" placeholders and one
 * ChartView each, and installs a first adapter. requestData calls requestRefresh, which sends
 * line-graph and index requests. Message 205 runs refreshData2, which reads appConfig.newindex
 * into cells, updates the row maps in place and installs a fresh adapter with chart settings.
 * Charts and rows exist only after onBinderReady, so both refreshData2 and message 790 depend on
 * it having run.
 */
package com.symevel.indices;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;
import com.symevel.stock.view.ChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import zennevio.mobile.util.Cal;

/**
 * US Index and Futures Page
 */

public class IndicesUSFuture extends BaseActivity {

	/**
	 * Entries line up by index with usfChartSymbols and usfLabels. The loops here use this array's
	 * length to index those two arrays and the three-slot charts array.
	 */
	public static final String[] usfCodes = { "CSV_US@ZDC.1", // DOW JONES
			"CSV_US@SP.1", // S&P 500
			"CSV_US@ND.1"   // NASDAQ 
	};
	
	public static String[] usfChartSymbols = { "CSV_US@ZDC.1", "CSV_US@SP.1", "CSV_US@ND.1" };
	public static String[] usfLabels = {"DJ", "S&P", "Nasdaq"};
	/**
	 * One map per code, created in onBinderReady; refreshData2 writes into these same maps rather
	 * than replacing them.
	 */
	private ArrayList<Map<String, Object>> rows;
	private UsfListAdapter adapter;
	private ListView listView;
	/**
	 * Per code: column 0 holds the label, 1 the price and 2 the change; sized in onCreate.
	 */
	private String[][] cells = null;
	
	/**
	 * Set to 1 in onCreate and handed to the adapter for the chart views it binds; the charts
	 * built in onBinderReady use scale 3.
	 */
	int chartScale;
	private ChartView[] charts=null;
	
	@Override
	public void handleServiceMessage(int what) {
		// 205 is the request id that requestRefresh stores as the store mode, and it rebuilds
		// every row. 790 only redraws the existing charts.
		if (what == 205) {
			refreshData2();
		}
		else if(what==790){
			for(int i=0; i<usfCodes.length; i++){
				charts[i].invalidate();
			}
		}
		else {
			super.handleServiceMessage(what);
		}
	}
	
	/**
	 * Returns " " when the code is not in newindex or has no entry at index i. Callers read index
	 * 1 as the current price and index 2 as the previous value.
	 */
	private String cellValue(String code, int i) {
		String[] nameArray = (String[]) appConfig.newindex.get(code);
		if (nameArray == null) 
			return " ";
		else {	
			try {
				return nameArray[i];
			}
			catch (ArrayIndexOutOfBoundsException e) {
				return " ";
			}
		}
	}
	
	@Override
	public void refreshData2() {
		super.refreshData2();

		Log.d("USFuture", "~~refreshData~~");
		
		for (int i=0; i<usfCodes.length; i++) {
			
			try{
				cells[i][0] = usfLabels[i];
				
				String codeStr = usfCodes[i];
				String curPrice = cellValue(codeStr, 1);
				String prevDate = cellValue(codeStr, 2);
				// A current price of "0.0" shows a zero change. A previous value of "0.0" shows
				// the price with a change of "0.0" instead of subtracting. For example, "100.5"
				// against "99.0" stores the price and Cal.getDiff of the two.
				if (curPrice.equals("0.0")){
					cells[i][1] = "0.0";
					cells[i][2] = "0.0";
				}
				else {  
					if ( prevDate.equals("0.0") ) { 
						cells[i][1] = curPrice; 
						cells[i][2] = "0.0"; 
					} 
					else {  // prevDate non-zero
					   cells[i][1] = curPrice; 
					   cells[i][2] = Cal.getDiff(curPrice, prevDate); 
					}
				}
			
				Map<String, Object> map = new HashMap<String, Object>();
				// Updates the row map from onBinderReady in place, so the adapter's list keeps the
				// same map objects.
				map = rows.get(i);
				map.put("chart", charts[i]);
				map.put("code", cells[i][0]);
				map.put("nominal", cells[i][1]);
				map.put("change", cells[i][2]);
				// The percent uses the raw strings, so it is computed even when the change column
				// was forced to "0.0".
				String str = Cal.getPercentage(curPrice, prevDate) + "%";
				map.put("percent", str);
				charts[i].invalidate();
				
			} catch (Exception e) {
			}
			
		}  // for loop
		
		adapter = null;
		// Each refresh builds a new adapter over the same rows. setChartConfig runs before
		// setAdapter so the rows bound next get appConfig, the symbols and chartScale.
		adapter = new UsfListAdapter(
				this, rows,  
				R.layout.usf_list, 
 				new String[] {"chart", "code", "nominal", "change", "percent"},
				new int[] {R.id.usf_chart_view, R.id.usf_id, R.id.usf_nominal, R.id.usf_change,R.id.usf_percent}
 		);
		
		adapter.setChartConfig(appConfig, usfChartSymbols, chartScale);
		
		listView.setAdapter(adapter);
	
	}
	
	@Override
	public void requestData() {
		requestRefresh();
	}
	
	public void subscribeCodes(String[] codesIn) {
		BaseActivity.tradeModel.reqLineGraph(codesIn, 8, 1);
	}
	
	public void requestRefresh() {
		// The mode is stored before the plan check, so it is 205 on both branches.
		BaseActivity.tradeModel.getClientStore().mode = 205;
		// Requests go out only when plan item 3 is valid or trade buying is enabled; otherwise the
		// base refresh runs and handler message 3 follows after 500 ms.
		if (appConfig.isValidPlanItem(3)
				|| BaseActivity.isTradeBuyEnabled()) {
			subscribeCodes(usfCodes);
			BaseActivity.tradeModel.reqNewIndex(usfCodes);
		}
		else {
			super.refreshData2();
			handler.sendEmptyMessageDelayed(3, 500);
		}
 	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indices_usf);

		float density = getResources().getDisplayMetrics().density;
		float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		System.out
				.println("####################scaledDensity:" + scaledDensity);
		chartScale = 1;
		
		listView = (ListView)findViewById(R.id.usf_list);		
		rows = new ArrayList<Map<String, Object>>();
 
		this.cells = new String[usfCodes.length][3];
		
		// Fixed at 3 to match the three codes, because the loops over usfCodes and usfChartSymbols
		// index into it.
		charts = new ChartView[3];
	}

	@Override
	public void onBinderReady() {
		
		Log.d("USFuture binderOk", "");
		System.out.println("USFuture binderOk");
		
		// Cleared first so a repeated binder callback does not append a second set of rows.
		rows.clear();
		for (int i=0; i < usfChartSymbols.length; ++i) {
			Map<String, Object> map = new HashMap<String, Object>();
	 
			charts[i]=new ChartView(getApplicationContext());
			charts[i].setMode(-1);
			charts[i].setDataStore(appConfig);
			charts[i].setShowText(false);
			charts[i].setXSpace(3);
		    charts[i].setChartSymbol(usfChartSymbols[i]);
			charts[i].setScale(3);
			
			map.put("chart", charts[i]);
			map.put("code", "---");
			map.put("nominal", "---");
			map.put("change", "---");
			map.put("percent", "---");
			
			rows.add(map);
		}

		// No setChartConfig here, so until the first refreshData2 the adapter only sets mode -2 on
		// the row layout's chart view.
		adapter = new UsfListAdapter(this, rows, 
				R.layout.usf_list, 
				new String[] { "chart", "code", "nominal", "change" ,"percent" },
				new int[] { R.id.usf_chart_view, R.id.usf_id, R.id.usf_nominal, R.id.usf_change,R.id.usf_percent }
		);
		listView.setAdapter(adapter);
		
	}
}
