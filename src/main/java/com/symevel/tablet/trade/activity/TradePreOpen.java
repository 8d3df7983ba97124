/*
 * Lists pre-open orders, reusing the order table's layout and columns. setView builds the table
 * once, shows a wait dialog, and requests pre-open orders after clearing the stored list. Mode
 * 6120 refreshes the adapter from getPreOrderList and closes the dialog, while mode 6121 sends a
 * new request.
 */
package com.symevel.tablet.trade.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.symevel.conn.service.SymevelBaseActivity;
import zennevio.mobile.connection.ConModel;

import com.symevel.tablet.trade.activity.TradeBaseActivity;

import app.util.DebugLog;

import com.symevel.R;

import com.symevel.tablet.trade.service.TradePreOpenTableService;

@SuppressWarnings("unused")
public class TradePreOpen extends TradeBaseActivity {

	private ListView preOpenList = null;
	private TradePreOpenTableService preOpenAdapter = null;

	private void loadPreOpen(){
		super.showWaitDialog();
		requestPreOpen3();
	}
	
	/**
	 * The local reads the static SymevelBaseActivity.model; any exception while filling the
	 * adapter is printed, and the list keeps its last adapter.
	 */
	private void refreshPreOpen2(){
		try{
			DebugLog.log(TradePreOpen.this,"refreshPreOpen()=>model="+(model!=null) );
			ConModel model = SymevelBaseActivity.model;
			if(model!=null){
				preOpenAdapter.updateAdapter(model.getTradeStore().getPreOrderList());
				preOpenList.setAdapter( preOpenAdapter.getAdapter() );
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void requestPreOpen3(){
		if(model!=null){
			DebugLog.log(TradePreOpen.this,"requestPreOpen()=>model="+(model!=null) );
			// Clearing first means the next refresh shows only entries from this reply, not
			// entries kept from an earlier request.
			model.getTradeStore().resetAllPreOrderList();
			model.reqPreOpen();
		}
	}

	public void resetView(){
		
	}
	
	public void refreshData(){
	
	}

	private void initPreOpenTable(){
		hasRequestLoginDialog = true;
		hasInit = true;
		// Uses the same layout and view ids as TradeOrder, so preOpenList is found as order_list.
		setContentView(R.layout.trade_order_table);
		if(preOpenAdapter == null){
			preOpenAdapter = new  TradePreOpenTableService(this);
		}
		preOpenAdapter.setAdapter( R.layout.trade_order_table_list
								,new String[]{"stkCode","side","qty","price","outstand","filled","status"}
								,new int[]{
								R.id.order_stkCode,R.id.order_side,R.id.order_qty,R.id.order_price ,
								R.id.order_outstand, R.id.order_filled,R.id.order_status
								}
								);
		preOpenList = (ListView)findViewById( R.id.order_list );
		preOpenList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				System.out.println("position="+position);
			}
		});
	}
	
	public void setView(){
		DebugLog.log(this, ".setView()");
		// hasInit is set by initPreOpenTable, so the table is built only once.
		if(!hasInit) {
			initPreOpenTable();
		}
		loadPreOpen();
	}
	
	@Override
	public void sendAction() {
	}

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hasRequestLoginDialog = false;
		// the group starts this pane after the layout has resumed its panes, and the group itself is
		// never resumed, so the pane binds by itself (as TradeInputOrder does)
		tabletBindService();
	}
	
	@Override
	public void handleMode(int mode) {
		
		DebugLog.log(this,".handleMode=>model="+(model!=null)+","+mode );
		switch(mode){
		case 6120:
			refreshPreOpen2();
			super.closeWaitDialog();
			break;
		// A new request is sent, which clears the stored list again, and its reply arrives later
		// as mode 6120. Unlike loadPreOpen, this path opens no wait dialog, and the one on screen
		// is closed.
		case 6121:
			requestPreOpen3();
			super.closeWaitDialog();
			break;
		}
	}
}
