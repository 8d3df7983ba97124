/*
 * Lists the account's orders in a seven-column table. setView builds the table once, shows a wait
 * dialog and asks the model for orders. Modes 6502, 6503 and 6504 reach handleMode, which reloads
 * the adapter from the trade store's order array and closes the dialog.
 */
package com.symevel.tablet.trade.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import zennevio.mobile.objects.Order;

import com.symevel.tablet.trade.activity.TradeBaseActivity;

import com.symevel.conn.service.SymevelBaseActivity;
import zennevio.mobile.connection.ConModel;

import app.util.DebugLog;

import com.symevel.R;

import com.symevel.tablet.trade.service.TradeOrderTableService;

@SuppressWarnings("unused")
public class TradeOrder extends TradeBaseActivity {

	private ListView orderList = null;
	private TradeOrderTableService orderAdapter = null;
	/**
	 * Static, so the same filter is passed to the adapter by every instance of this pane.
	 */
	public static int filterIndex = 0;
	
	private void loadOrders(){
		super.showWaitDialog();
		requestOrders();
	}
	
	private void refreshOrders(){
		DebugLog.log(TradeOrder.this,".refreshOrder()=>model="+(model!=null) );
		// The local reads the static SymevelBaseActivity.model and shadows the inherited model
		// used by the log line and by requestOrders.
		ConModel model = SymevelBaseActivity.model;
		if(model!=null){
			Order[] orders = model.getTradeStore().order;
			// An empty array clears the rows.
			if(orders.length>0){
				// Both branches pass the current filterIndex, and a fresh adapter is set on the
				// list on each refresh.
				orderAdapter.updateAdapter(orders,filterIndex );
				orderList.setAdapter( orderAdapter.getAdapter() );
			}else{
				orderAdapter.updateOrders(orders,filterIndex );
				orderList.setAdapter( orderAdapter.getAdapter() );
			}
		}
	}
	
	private void requestOrders(){
		if(model!=null){
			DebugLog.log(TradeOrder.this,".requestOrder()=>model="+(model!=null) );
			model.reqOrderMon5();
		}
	}

	public void resetView(){
		
	}
	
	public void refreshData(){
		
	}
	private void initOrderTable(){
		// hasRequestLoginDialog is false from onCreate until the table is first built.
		hasRequestLoginDialog = true;
		hasInit = true;
		setContentView(R.layout.trade_order_table);
		// Kept across calls so the adapter is created only the first time the table is built.
		if(orderAdapter == null){
			orderAdapter = new  TradeOrderTableService(this);
		}
		orderAdapter.setAdapter(
				R.layout.trade_order_table_list, 
				new String[]{"stkCode","side","qty","price","outstand","filled","status"},
				new int[]{
				R.id.order_stkCode,R.id.order_side,R.id.order_qty,R.id.order_price ,
				R.id.order_outstand, R.id.order_filled,R.id.order_status
				}
				);
		orderList = (ListView)findViewById( R.id.order_list );
		orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {					
				// Row taps only print the position.
				System.out.println("position="+position);
			}
		});
	}
	

	public void setView(){
		DebugLog.log(this, ".setView()-hasInit="+hasInit );
		// hasInit is set by initOrderTable, so the table is built only once.
		if(!hasInit) {
			initOrderTable();
		}
		loadOrders();
	}
	
	@Override
	public void sendAction() {
	}

	
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that the base class already sees tablet mode during its own
		// onCreate.
		tabletMode = true;
		super.onCreate(savedInstanceState);
		hasRequestLoginDialog = false;
	}
	
	@Override
	public void handleMode(int mode) {
		
		DebugLog.log(this,".handleMode=>model="+(model!=null)+","+mode );
		switch(mode){
		case 6502:
		case 6503:
		case 6504:
			refreshOrders();
			super.closeWaitDialog();
			break;
		}
	}
	
}
