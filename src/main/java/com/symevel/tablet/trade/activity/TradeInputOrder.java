/*
 * Hosts the order-entry panel, a TradeInputOrderView that does the real work. onCreate reads the
 * quote_trade_tab extra and binds the service; setView later builds the panel. Context menus, menu
 * picks, price input and mode callbacks are all handed on to the panel.
 */
package com.symevel.tablet.trade.activity;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.symevel.tablet.trade.activity.TradeBaseActivity;
import com.symevel.tablet.trade.activity.TradeInputOrderView;

import app.util.DebugLog;

import com.symevel.R;

@SuppressWarnings("unused")
public class TradeInputOrder extends TradeBaseActivity{

	/**
	 * Stays null until setView builds it, which is why each forwarding method checks it first.
	 */
	private TradeInputOrderView orderPanel = null;

	private String quoteTradeTab = null;
	
	@Override
	public void setView() {
		
		try {
			
			DebugLog.log(this, ".setView()-quoteTradeTab="+quoteTradeTab);

			setContentView(R.layout.tablet_trade_input);
			
			// Only the extra value "B" sets the third TradeInputOrderView argument; a missing extra
			// gives false.
			if(quoteTradeTab!=null && quoteTradeTab.equals("B") ){
				orderPanel = new TradeInputOrderView(this,true,true);
			}else{
				orderPanel = new TradeInputOrderView(this,true,false);
			}

			orderPanel.commitView();
		
		} catch (Exception e) {
			e.printStackTrace();	
		}
		
		// Runs after the catch, so the wait dialog closes even when building the panel fails.
		super.closeWaitDialog();
	}

	public void resetView() {
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void sendAction() {
	}
	
	public void inputPrice(View view){
		if(orderPanel != null )orderPanel.inputPrice(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Set before super.onCreate so that it is already true while the base class's onCreate
		// runs.
		tabletMode = true;
		super.onCreate(savedInstanceState);
		quoteTradeTab = getIntent().getStringExtra( "quote_trade_tab" );
		
		hasLoginView = true;		
		tabletBindService();	
	}
	
	public void onCreateContextMenu(ContextMenu menu,View view,ContextMenu.ContextMenuInfo menuInfo){
		// The panel returns true when it filled the menu itself; otherwise the default menu is
		// built.
		if(orderPanel !=null && orderPanel.onCreateContextMenu( menu, view, menuInfo )){
		}else{
			super.onCreateContextMenu(menu, view, menuInfo);
		}
	}

	public boolean onMenuItemSelected(int featureId,MenuItem item){
		if( orderPanel !=null )orderPanel.onMenuItemSelected( featureId, item ) ;
		return super.onMenuItemSelected(featureId,item);
	}
	
	@Override
	public void handleMode(int mode) {

		DebugLog.log(this,".handleMode=>model="+(model!=null)+","+mode );
		
		switch(mode){
		// Mode 1030 is ignored and every other mode goes to the panel; if setView has not built
		// the panel yet, the exception is caught and printed.
		case 1030:
			break;
		default:
			try{
				orderPanel.handleMode(mode);
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		}
	}

}
