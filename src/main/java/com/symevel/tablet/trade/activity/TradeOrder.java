package com.symevel.tablet.trade.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.model.data.ExtendedQuote;

import com.symevel.tablet.trade.activity.TradeBaseActivity;

import app.conn.ConModel;

import app.util.DebugLog;

import com.symevel.R;

import order.OrderAdapter;

@SuppressWarnings("unused")
public class TradeOrder extends TradeBaseActivity {

	private ListView orderList = null;
	private OrderAdapter orderAdapter = null;
	/**
	 * Static, so the filter is shared by every TradeOrder instance.
	 */
	public static int filterIndex = 0;
	
	private void loadOrders(){
		super.showWaitDialog();
		requestOrders();
	}
	
	private void refreshOrders(){
		DebugLog.log(TradeOrder.this,".refreshOrder()=>model="+(tradeModel!=null) );
		ConModel model = tradeModel;
		if(model!=null){
			ExtendedQuote[] orders = model.getTradeData().orders;
			// An empty array leaves the previous rows on screen.
			if(orders.length>0){
				orderAdapter.refresh(orders,filterIndex );
				orderList.setAdapter( orderAdapter.getAdapter() );
			}
		}
	}
	
	private void requestOrders(){
		if(tradeModel!=null){
			DebugLog.log(TradeOrder.this,".requestOrder()=>model="+(tradeModel!=null) );
			tradeModel.requestAccount();
		}
	}

	public void resetView(){
		
	}
	
	public void refreshData2(){
		
	}
	private void initOrderTable(){
		// defaultEnabled is false from onCreate until the table is first built.
		defaultEnabled = true;
		loginRequired = true;
		setContentView(R.layout.trade_order_table);
		// The adapter is kept if it already exists; only its layout mapping is set again.
		if(orderAdapter == null){
			orderAdapter = new  OrderAdapter(this);
		}
		orderAdapter.setLayout(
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
				System.out.println("position="+position);
			}
		});
	}
	

	public void showTradeView(){
		DebugLog.log(this, ".setView()-hasInit="+loginRequired );
		// loginRequired is set by initOrderTable, so the table is built only once.
		if(!loginRequired) {
			initOrderTable();
		}
		loadOrders();
	}
	
	@Override
	public void sendAction2() {
	}

	
	public void onCreate(Bundle savedInstanceState) {
		tabletMode = true;
		super.onCreate(savedInstanceState);
		defaultEnabled = false;
	}
	
	@Override
	public void handleTradeResult(int mode) {
		
		DebugLog.log(this,".handleMode=>model="+(tradeModel!=null)+","+mode );
		switch(mode){
		// Modes 6502, 6503 and 6504 all refresh the list and close the wait dialog from
		// loadOrders.
		case 6502:
		case 6503:
		case 6504:
			refreshOrders();
			super.closeWaitDialog2();
			break;
		}
	}
	
}
