/*
 * Shows six future rows, each with quote fields and a chart, and refreshes them from the client
 * store. onCreate fills every row with "---" placeholders and attaches an HKFAdapter over the row
 * maps. When plan item 3 is valid, requestData sets the store mode to 208 and requests an
 * 8-minute, one-day line graph for each chart symbol plus a spot/next request. A later
 * modeChecking call with 208 runs refreshData, which rewrites each row map in place and reattaches
 * the adapter. items_name, charts_index_MODE_HSF and keys are parallel arrays indexed by row.
 */
package com.symevel.indices;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.symevel.R;
import com.symevel.conn.service.SymevelBaseActivity;
import com.symevel.stock.view.ChartView;

import zennevio.mobile.util.Cal;
import zennevio.mobile.util.StringBufferCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IndicesHKFutureList extends SymevelBaseActivity {

    public static String [] items_name={
        "1",
        "2",
        "3",
        "4",
        "5",
        "6"
    };
    
    /* Chart symbol for charts_index_MODE_HSF mode */
    public static String [] charts_index_MODE_HSF={
        "HKE_HSI_C",
        "HKE_HSI_E",
        "HKE_MHI_C",
        "HKE_MHI_E",
        "HKE_HHI_C",
        "HKE_HHI_E",
    };
    
    public  int rxMode;
    private String [][]data = null;
    private ListView list;
    private ArrayList<Map<String,Object>> listItems;
    private ChartView cv[] = null, testCv;
    private HKFAdapter hkfAdapter;

    private static StringBufferCache sbc = StringBufferCache.getInstance();

    /**
     * Store codes, one per row. refreshData indexes this array, items_name and
     * charts_index_MODE_HSF with the same row number, so all three must be at least as long as
     * charts_index_MODE_HSF.
     */
    private final String[] keys = { 
		    				"HSFC",
		    				"HSFN",
		    				"MHIF_C",
		    				"MHIF_E",
		    				"HHI_C",
		    				"HHI_E"
                        };

   @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.indices_hkfuture);
	
	    list = (ListView) findViewById(R.id.hkfuture_list);
	    
	    listItems = new ArrayList<Map<String,Object>>();
	    
	    // Ten text columns per row, in the order id, nominal, change, premium, vol, bid, ask,
	    // high, low, unsettle.
	    data = new String[charts_index_MODE_HSF.length][10];
	    cv = new ChartView[charts_index_MODE_HSF.length];
	    
	    for (int i = 0 ; i < charts_index_MODE_HSF.length; i++)
	    	for (int j = 0 ; j < 10; j++) data[i][j] = "---";
	
	    for (int i = 0 ; i < charts_index_MODE_HSF.length; i++) {
	        Map<String,Object> listItem = new HashMap<String,Object>();
	        cv[i] = null;
	        cv[i] = new ChartView(getApplicationContext());
	        // The adapter configures the chart view inflated in each row and does not attach this
	        // instance, which is only kept in the map.
	        listItem.put("chart", cv[i]);
	        listItem.put("id"       , data[i][0]);
	        listItem.put("nominal"  , data[i][1]);
	        listItem.put("change"   , data[i][2]);
	        listItem.put("premium"  , data[i][3]);
	        listItem.put("vol"      , data[i][4]);
	        listItem.put("bid"      , data[i][5]);
	        listItem.put("ask"      , data[i][6]);
	        listItem.put("high"     , data[i][7]);
	        listItem.put("low"      , data[i][8]);
	        listItem.put("unsettle" , data[i][9]);
	
	        listItems.add(listItem);
	    }
	    
	    // The eleven keys pair by index with the eleven view ids, with the chart first.
	    hkfAdapter = new HKFAdapter(
	        this,
	        listItems,
	        R.layout.hsf_list,
	        new String []{"chart", "id"       , "nominal"  , "change"  , "premium"  , "vol", "bid", "ask", "high"  , "low", "unsettle"},
	        new int []{R.id.hkf_chart_view, R.id.future_id, R.id.future_nominal, R.id.future_change, R.id.future_premium, R.id.future_vol, R.id.future_bid, R.id.future_ask, R.id.future_high, R.id.future_low, R.id.future_unsettle}
	    );
	
	    	    
	    list.setAdapter(hkfAdapter);
   }

    @Override
    public void binderOk() {
        Log.d("HKFuture binderOk", "");
        System.out.println("HKFuture binderOk");
    }
    
    public void req8min1dayLineGraph(String [] symbol) {
        model.reqLineGraph(symbol, 8, 1);// 8 min interval / 1 day 
    }
    
   public void reqHSFC() {
        if (model.getClientStore().isValidPlanItem(3)) {
            // 208 is the mode to which modeChecking responds by running refreshData.
            model.getClientStore().mode = 208;
            req8min1dayLineGraph(charts_index_MODE_HSF);
            model.reqHKFE_SPOT_NEXT();
        }
    }
    
    @Override
	public void requestData() {
	    reqHSFC();
    }
    
    
    @Override
	public void modeChecking(int rxMode) {
        this.rxMode = rxMode;
	    if (this.rxMode == 208) {
	        refreshData();
	    }else if (this.rxMode == 790) {
            System.out.println("hkfuture Rx line graph");
        } else {
	        super.modeChecking(rxMode);
	    }
    }

    private static String lastThreeDigits(String s) {
        StringBuffer sb = sbc.get();
        sb.append("00000");
        sb.append(s);
        // Pads with five zeros and keeps only the last three characters, so "12" becomes "0000012"
        // and then "012", while "21345" becomes "345".
        sb.delete(0, sb.length() - 3);
        s = sb.toString();
        sbc.release(sb);
        return s;
   }
    
    @Override
    public void refreshData() {
        super.refreshData();
        Log.d("HKFuture","~~refreshData~~");
        for (int j = 0; j < charts_index_MODE_HSF.length; j++) {
            try {
                String sym = items_name[j];
                data[j][0] = sym;
			
		        String code = keys[j];
		        String nominal = store.getFuture(code, 1);
		        String spot = store.getFuture(code, 12);
		    	// Premium comes from the nominal and spot fields, and change from the nominal and
		    	// previous-close fields, both through Cal.getDiff. Any result that does not start
		    	// with a minus gets a plus, so neither value is ever exactly "0", and the adapter
		    	// colours a non-negative value with up_color.
		    	String sPrem = Cal.getDiff(nominal, spot);
		    	
		    	if (!sPrem.startsWith("-")) sPrem = "+" + sPrem;
		    	
		    	String prevClose = store.getFuture(code, 2);
		    	
		    	String sChg = Cal.getDiff(nominal, prevClose);
		        
		    	if (!sChg.startsWith("-")) sChg = "+" + sChg;
		    	
		    	// The id column ends up holding the store code, which replaces the items_name
		    	// value set above.
		    	data[j][0] = code;
		    	
		    	data[j][1] = store.getFuture(code, 1);
		    	data[j][2] = sChg;
		    	data[j][3] = sPrem;
		    	
		    	data[j][4] = store.getFuture(code, 7);
		    	// Bid and ask each join the last three characters of one field to the full text of
		    	// the next field, so "21345" and "10" give "345/10".
		    	data[j][5] = lastThreeDigits(store.getFuture(code, 3)+"")+"/"+store.getFuture(code, 4);
		        data[j][6] = lastThreeDigits(store.getFuture(code, 5)+"")+"/"+store.getFuture(code, 6);
		    	data[j][7] = store.getFuture(code, 8);
		    	data[j][8] = store.getFuture(code, 9);
		    	data[j][9] = store.getFuture(code, 10);
		    	
		        HashMap<String,String> listItem = new HashMap<String,String>(); 
		        // The existing map is updated in place, so the adapter's list sees the new values
		        // without a new list being built.
		        Map<String,Object> listRow = listItems.get(j); 
		        listRow.put("chart", cv[j]);
            	listRow.put("id"       , data[j][0]);
            	listRow.put("nominal"  , data[j][1]);
            	listRow.put("change"   , data[j][2]);
            	listRow.put("premium"  , data[j][3]);
            	listRow.put("vol"      , data[j][4]);
            	listRow.put("bid"      , data[j][5]);
            	listRow.put("ask"      , data[j][6]);
            	listRow.put("high"     , data[j][7]);
            	listRow.put("low"      , data[j][8]);
            	listRow.put("unsettle" , data[j][9]);

            }
            catch (Exception e) {}
        }
        
        // The first visible row is saved because setting the adapter again resets the list
        // position.
        int index = list.getFirstVisiblePosition();
        int x = list.getScrollX();
        int y = list.getScrollY();
        
        System.out.println("list x:"+x+" y:"+y+" index:"+index);
        
        
        list.invalidate();
	    // The store and symbols must reach the adapter before it is set again, because chart rows
	    // read them while binding. Setting the adapter drops the recycled rows, so every row is
	    // inflated and bound afresh.
	    hkfAdapter.setDataStorePara(store, charts_index_MODE_HSF);
        list.setAdapter(hkfAdapter);
        
        // Puts the saved row back at the top with no pixel offset, so a partly scrolled row snaps
        // to its top edge.
        list.setSelectionFromTop(index, 0);
    }
}
