/*
 * Shows a list of world index codes with a label, price and change, refreshed from
 * appConfig.newindex. onCreate builds the list view, the row list and the cells table.
 * onBinderReady fills one placeholder row per code and creates the adapter once. requestData
 * checks plan item 8 and calls requestWorldRefresh, which stores mode 205 and requests new index
 * values for every code. Message 205 then runs refreshData2, which writes into the existing row
 * maps and notifies the adapter; both steps need onBinderReady to have run.
 */
package com.symevel.indices;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import zennevio.mobile.util.Cal;

/**
 * World Indices
 */

public class IndicesWorld extends BaseActivity {
	/**
	 * Paired by index with worldLabels, and both hold 21 entries. A code without a label would
	 * throw in refreshData2 and be skipped by its catch.
	 */
	public static String[] worldCodes = { "WEB2_US&DJI","WEB2_US;SPX", "WEB2_US;COMP",
			                             "WEB2_GB;FTSE", "WEB2_DE;DAXX", "WEB2_FR;CAC", 
			                             "WEB2_NIKI",
		    
			                        "WEB2_SSEC", "WEB2_CSI300", "WEB2_SHAI",
			                        "WEB2_SHB",
			                        "WEB2_SZA",
			                        "WEB2_SZB",
			                        "WEB2_TW;IXTA", "WEB2_NZS", "WEB2_AOI", "WEB2_BSE", 
			                        "WEB2_STI", "WEB2_SEO","WEB2_ID;JSC","WEB2_PH;PSEI"
		};
    
	public static String[] worldLabels = { "DJI", "S&P","NAS","FTI", "DAX", "CAC","NIK",
			                               "SCI", "CSI","SHA", "SHB", "SZA", "SZB", 
			                               "TWP","NZS","AOI","BSE", "STI","SEO","JSC","PSE"
	};

	private ArrayList<Map<String, Object>> rows;
	private WorldListAdapter adapter;
	private ListView listView;
	/**
	 * Per code: column 0 holds the label, 1 the price and 2 the change.
	 */
	private String[][] cells = null;
	
	/**
	 * Returns " " when the code is absent from newindex or has no entry at index i.
	 */
	private String cellValue(String code, int i) {
		if (appConfig.newindex.get(code) == null) 
			return " ";
		else {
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
	}
	
	public void myTradeClickListenser(View view) {
	}
	
	public void stockcodeClickListenser(View view) {
	}
	
	@Override
	public void handleServiceMessage(int what) {
		// The base handler sees every message first, 205 included, before 205 also triggers a
		// refresh.
		super.handleServiceMessage(what);
		
		switch (what) {
			case 205: {
				refreshData2();
				break;
			}
		}
	}
	
	@Override
	public void refreshData2() {
		super.refreshData2();
		
		Log.d("World Indices", "~~refreshData~~");
		
		for (int i=0; i<worldCodes.length; i++) {
			try {
				cells[i][0] = worldLabels[i];
				
				String codeStr = worldCodes[i];
				String curPrice = cellValue(codeStr, 1);
				String prevDate = cellValue(codeStr, 2);
				
				
				// Same rule as the US page: a price of "0.0" gives a change of "0.0"; a previous
				// value of "0.0" keeps the price with a change of "0.0"; otherwise the change is
				// Cal.getDiff(curPrice, prevDate). There is no percent column here.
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
				
				// Reuses the map built in onBinderReady; when there are no rows yet, get throws
				// and the catch skips the code.
				Map<String, Object> map = rows.get(i);
				map.put("code", cells[i][0]);
				map.put("nominal", cells[i][1]);
				map.put("change", cells[i][2]);
				
				
			} catch (Exception e) {
			}
			
		}  // for loop
 
		// The adapter holds this same rows list, so notifying it redraws the updated maps.
		adapter.notifyDataSetChanged();
	
	}

	@Override
	public void requestData() {
		// Plan item 8 is checked here and again in requestWorldRefresh. This fallback posts
		// message 3 and that one posts message 1, both after 500 ms.
		if ( tradeModel.getClientStore().isValidPlanItem(8) ) {
			requestWorldRefresh();
		}
		else {
			super.refreshData2();
			handler.sendEmptyMessageDelayed(3, 500);
		}	
	}

	public void requestWorldRefresh()
	{
		tradeModel.getClientStore().mode = 205;
		if ( tradeModel.getClientStore().isValidPlanItem(8) ) {
			tradeModel.reqNewIndex(worldCodes);
		}
		else {
			super.refreshData2();
			handler.sendEmptyMessageDelayed(1, 500);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indices_world);

		listView = (ListView)findViewById(R.id.adr_list);		
		rows = new ArrayList<Map<String, Object>>();

		this.cells = new String[worldCodes.length][3];
		
	}

	@Override
	public void onBinderReady() {
		
		Log.d("WorldIndices binderOk", "");
		System.out.println("WorldIndices binderOk");

		// Rows are cleared and rebuilt on each binder callback, while the adapter is created only
		// once and keeps referring to this same list.
		rows.clear();
		for (int i=0; i < this.worldCodes.length; ++i) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("code", "---");
			map.put("nominal", "---");
			map.put("change", "---");
			
			rows.add(map);
		}

		if (adapter == null) {
			adapter = new WorldListAdapter(this, rows, 
				R.layout.adr_list, 
				new String[] { "code", "nominal", "change" },
		  		new int[] { R.id.adr_code, R.id.adr_price, R.id.adr_change});
			listView.setAdapter(adapter);
		}	
	}
}
