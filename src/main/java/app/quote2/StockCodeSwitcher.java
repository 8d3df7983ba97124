/*
 * A click broadcasts the stock code shown in the clicked row to the connection service. Service
 * actions 1200 and 1201 refresh the table, and on the first such refresh the panels may be
 * scrolled fully right.
 */
package app.quote2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.indices.IndicesRelative;

import app.util.DebugLog;

public class StockCodeSwitcher extends IndicesRelative {

	@Override
	public void myClickListenser(View v) {
		
		//get stock code
		
		View row=(View)v.getParent();
		
		if( row!=null ) {
			
			TextView stkTxt= (TextView) row.findViewById(R.id.adr_code);
			
			String stock=(String)stkTxt.getText();
			
			DebugLog.log(this, "STOCK_CODE_CHANGED");
			
			Intent myIntent = new Intent("com.symevel.conn.service.ConnectionService");
		    myIntent.putExtra("modeValue", 100000);
		    myIntent.putExtra("stockSel", stock);
		    this.sendBroadcast(myIntent);
		}
		
		
	}
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
		    
		 	// Set before super.onCreate so the superclass sees tablet mode during its setup.
		 	tabletMode=true;
	        super.onCreate(savedInstanceState);
	       
	    }
	 
	@Override
	public void retryRequest() {
		
		refreshData();
  }
    
	@Override
    public void handleServiceMessage(int action) {
    	
    	  if(action==1200 || action == 1201) {
    	
	     refreshTable();
	     super.refreshData2();
	     
	     if(firstLoad) {
	    	 
	    	 firstLoad=false;
	    	 
	    	 // Scrolls only when flag 0 is clear or flag 1 is set; firstLoad is cleared first, so
	    	 // this happens at most once.
	    	 if(!appConfig.isFlagSet(0) || appConfig.isFlagSet(1)) {
				
	    		 scrollViewP.fullScroll (View.FOCUS_RIGHT);
                
	    		 // The second panel scrolls 200 ms later, from its own message queue.
	    		 scrollViewP1.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                    	 
                    	 scrollViewP1.fullScroll(View.FOCUS_RIGHT);
                     }
                 }, 200L);
				 
			 } 
	     }
    	}
    }
}
