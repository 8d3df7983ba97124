package com.symevel.tablet.trade.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.conn.ConModel;

import com.symevel.tablet.trade.activity.TradeBaseActivity;

import app.util.DebugLog;

import com.symevel.R;

import order.PreOpenAdapter;

@SuppressWarnings("unused")
public class TradePreOpen extends TradeBaseActivity {

	private ListView preOpenList = null;
	private PreOpenAdapter preOpenAdapter = null;

	private void loadPreOpen(){
		super.showWaitDialog();
		requestPreOpen3();
	}
	
	private void refreshPreOpen2(){
		// Any failure while refreshing is printed, and the dialog is still closed by the caller.
		try{
			DebugLog.log(TradePreOpen.this,"refreshPreOpen()=>model="+(tradeModel!=null) );
			ConModel model = tradeModel;
			if(model!=null){
				preOpenAdapter.refresh(model.getTradeData().getPreOpenList());
				preOpenList.setAdapter( preOpenAdapter.getAdapter() );
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void requestPreOpen3(){
		if(tradeModel!=null){
			DebugLog.log(TradePreOpen.this,"requestPreOpen()=>model="+(tradeModel!=null) );
			// The old list is cleared before each request, so earlier rows are not mixed with the
			// new result.
			tradeModel.getTradeData().clearPreOpenList();
			tradeModel.requestBalance();
		}
	}

	public void resetView(){
		
	}
	
	public void refreshData2(){
	
	}

	/**
	 * Uses the order table layout and view ids, so changes to trade_order_table affect both
	 * screens.
	 */
	private void initPreOpenTable(){
		defaultEnabled = true;
		loginRequired = true;
		setContentView(R.layout.trade_order_table);
		if(preOpenAdapter == null){
			preOpenAdapter = new  PreOpenAdapter(this);
		}
		preOpenAdapter.setLayout( R.layout.trade_order_table_list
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
	
	public void showTradeView(){
		DebugLog.log(this, ".setView()");
		// loginRequired is set by initPreOpenTable, so the table is built only once.
		if(!loginRequired) {
			initPreOpenTable();
		}
		loadPreOpen();
	}
	
	@Override
	public void sendAction2() {
	}

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		defaultEnabled = false;
	}
	
	@Override
	public void handleTradeResult(int mode) {
		
		DebugLog.log(this,".handleMode=>model="+(tradeModel!=null)+","+mode );
		switch(mode){
		case 6120:
			refreshPreOpen2();
			super.closeWaitDialog2();
			break;
		// Mode 6121 clears the list and sends a new request, then closes the wait dialog without
		// waiting for mode 6120.
		case 6121:
			requestPreOpen3();
			super.closeWaitDialog2();
			break;
		}
	}
}
