/*
 * Lists usage figures as caption and content rows, switching between minute usage and price-alert
 * counts. Service messages 1006 and 3010 set mode and call refreshData2, which rebuilds items from
 * appConfig and installs a new adapter over the list. When usage[6] is -1, the tradeModel
 * connection is closed and set up again instead, and the list is left as it is. onBinderReady puts
 * in one placeholder row so the list has a row before data arrives.
 */
package com.symevel.cs;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CsUsageLeft extends BaseActivity {
	
	protected TextView titleView;
	protected ListView listView;
	protected ArrayList<Map<String, Object>> items;
	protected StripeAdapter adapter;
	
	/**
	 * Hidden in onCreate, because this screen shows no barcode.
	 */
	protected LinearLayout barcodeContainer;

	/**
	 * 1006 selects appConfig.usage; any other value selects alertUsage.
	 */
	protected int mode = 1006;
	
	@Override
	public void handleServiceMessage(int what) {
    	super.handleServiceMessage(what);
    	
        // For these two codes the code itself becomes the mode, so 3010 selects the price-alert
        // view; other codes get only the base handling.
        if(1006 == what ||  3010 == what){
        	mode = what;
        	refreshData2();
        }
	}

    @Override
    public void refreshData2() {
   
        // In this case the super refresh and the list rebuild are both skipped.
        if (appConfig.usage[6] == -1){
        	
        	// If tradeModel is null, nothing happens.
        	if (tradeModel != null){
				tradeModel.close();
			
				// call client to re-connect
				tradeModel.initConnection();
	        }
        	  
        }else{
        	 super.refreshData2();
        	 
        	 int[] r; 
             
             if (mode == 1006){
            	 // Minute mode reads indices 6, 0, 1, 4 and 5, so usage needs at least seven
            	 // entries.
            	 r = appConfig.usage; 
  				 setTitle("時間用量詳情");
  				
  				 items.clear();
  				 
  				 Map<String, Object> item;
  				 
  				 item =  new HashMap<String, Object>();
  				 item.put("caption", "可使用分鐘");    			
  	 			 // Values above 9999 show as the unlimited label, e.g. 10000 gives the label and
  	 			 // 9999 gives "9999".
  	 			 item.put("content", r[6] > 9999 ? "無限量" : "" + r[6]);
  	 			 items.add(item);
  				
  	    	     item =  new HashMap<String, Object>();
  				 item.put("caption", "基本分鐘");
  		       
  				 // In the next four rows, values above 9999 show as "---" instead of a number.
  				 if (r[0] > 9999){
 	              	item.put("content", "---");
  				 }else
  					 item.put("content", "" + r[0]);
  				 
  				 items.add(item);
  				 
  				 item =  new HashMap<String, Object>();
  				 item.put("caption", "儲值餘額");
  				 
  				 if (r[1] > 9999){
 	              	item.put("content", "---");
  				 }else
  					 item.put("content", "" + r[1]);
  				 
  				 items.add(item);
  				 
  				 item =  new HashMap<String, Object>();
  				 item.put("caption", "已使用分鐘");
  				 
  				 if (r[4] > 9999){
 	              	item.put("content", "---");
  				 }else
  					item.put("content", "" + r[4]);
  				 
  				 items.add(item);
  				 
  				 item =  new HashMap<String, Object>();
  				 item.put("caption", "已使用儲值");
  				 
  				 if (r[5] > 9999){
 	              	item.put("content", "---");
  				 }else
  					item.put("content", "" + r[5]);
  				 
  				 
  				 items.add(item);
             }else{
            	 // Price-alert mode reads indices 0 to 2 and shows them with no cap.
            	 r = appConfig.priceAlertCount; 
  				 setTitle("到價提示用量詳情");
  				
  				 items.clear();
  				 
  				 Map<String, Object> item;
  				 
  				 item =  new HashMap<String, Object>();
  				 item.put("caption", "到價提示次數");    			
  	 			 item.put("content", "" +  r[0] );
  	 			 items.add(item);
  				
  				 item =  new HashMap<String, Object>();
  				 item.put("caption", "已用到價提示次數");
  				 item.put("content", "" + r[1]);
  				 items.add(item);
  				 
  				 item =  new HashMap<String, Object>();
  				 item.put("caption", "可用到價提示次數");
  				 item.put("content", "" + r[2]);
  				 items.add(item);
             }
 		 
             // A new adapter over the same items list is made on each refresh instead of notifying
             // the old one.
             adapter = null;
             adapter = new StripeAdapter(this, items, 
		     			             R.layout.planinfo_list, 
		     			                                new String[] {"caption", "content"}, 
		     			                                new int[] { R.id.paymentinfo_caption, R.id.paymentinfo_content } );   
		     listView.setAdapter(adapter);	
        }
     
  }      

	@Override
	public void requestData() {
		// Only asks for data; the list changes only when handleServiceMessage gets 1006 or 3010.
		tradeModel.usageLeft();
	}

	protected void setTitle(String text) {
		titleView.setText(text);
	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.payment_info);
		titleView = ((TextView) this.findViewById(R.id.payment_info_title));
		listView = ((ListView) this.findViewById(R.id.payment_info_list));
		items = new ArrayList<Map<String, Object>>();
		
		
		barcodeContainer = (LinearLayout) findViewById(R.id.payment_info_barcode_bg);
		
		barcodeContainer.setVisibility(View.GONE);

	}
	  
	public void onBinderReady() {
		super.onBinderReady();

		Map<String, Object> item;
		
		item =  new HashMap<String, Object>();
		item.put("caption", "---");
		item.put("content", "---");
		
		// refreshData2 clears items before adding rows, so this placeholder goes away on the first
		// full refresh.
		items.add(item);
		
        adapter = null;
        adapter = new StripeAdapter(this, items, 
     			             R.layout.planinfo_list, 
     			                                new String[] {"caption", "content"}, 
     			                                new int[] { R.id.paymentinfo_caption, R.id.paymentinfo_content } );   
     listView.setAdapter(adapter);

	}	  
   
	
}
