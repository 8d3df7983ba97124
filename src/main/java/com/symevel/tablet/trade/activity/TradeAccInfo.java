/*
 * Shows account information as a title/value list. setView builds the table once, then shows a
 * wait dialog and requests balances through model.reqAcBal4. When the model reports mode 6260 to
 * handleMode, the client info list is copied into the adapter and the dialog closes.
 */
package com.symevel.tablet.trade.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.symevel.trade.service.TradeAccInfoService;

import java.util.List;

import com.symevel.conn.service.SymevelBaseActivity;
import zennevio.mobile.connection.ConModel;

import com.symevel.tablet.trade.activity.TradeBaseActivity;

import app.util.DebugLog;

import com.symevel.R;

@SuppressWarnings("unused")
public class TradeAccInfo extends TradeBaseActivity{

	private ListView accInfoList;
	private TradeAccInfoService accInfoAdapter;
	
	private void loadAccInfo(){
		super.showWaitDialog();
		requestAccInfo2();
	}
	
	/**
	 * The local model reads the static SymevelBaseActivity.model and shadows the inherited field
	 * used by the log line above and by requestAccInfo2. A null or empty list leaves the rows as
	 * they were.
	 */
	private void refreshAccInfo2(){
		DebugLog.log(TradeAccInfo.this,".refreshAccInfo()=>model="+(model!=null) );
		ConModel model = SymevelBaseActivity.model;
		if(model!=null){
			List dataList = model.getTradeStore().getCltInfoList();
			if(dataList!=null && dataList.size()>0){
				DebugLog.log(this, "refreshAccInfo()=>"+dataList.size());
				accInfoAdapter.updateTradeAccInfoAdapter( dataList , 0);
				accInfoList.setAdapter( accInfoAdapter.getTradeAccinfoAdapter() );
			}
		}
	}
	
	/**
	 * Sends nothing when model is null; the reply comes back later through handleMode as mode
	 * 6260.
	 */
	private void requestAccInfo2(){
		if(model!=null){
			DebugLog.log(this,".requestAccInfo()=>model="+(model!=null) );
			model.reqAcBal4();
		}
	}
	
	private void initAccInfoTable(){
		hasInit = true;
		setContentView(R.layout.trade_accinfo_table);
		accInfoList = (ListView)findViewById( R.id.accinfo_list );
		
		accInfoAdapter = new TradeAccInfoService(this,true);
		accInfoAdapter.setTradeAccInfoAdapter (R.layout.trade_accinfo_table_list,
								   new String[]{ "title", "value"},
								   new int[]{ R.id.accinfo_title,R.id.accinfo_value});
		
		// Binds an adapter built from no data, so the list is attached before the first reply
		// arrives.
		accInfoAdapter.updateTradeAccInfoAdapter(null,0);
		accInfoList.setAdapter( accInfoAdapter.getTradeAccinfoAdapter() );
	}

	public void resetView(){
		
	}
	
	public void refreshData(){
	
	}
	
	public void setView(){
		DebugLog.log(this, ".setView()");
		// hasInit is set by initAccInfoTable, so it acts as a built-once guard.
		if(!hasInit) {
			initAccInfoTable();
		}
		loadAccInfo();
	}
	
	@Override
	public void sendAction() {
	}

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the group starts this pane after the layout has resumed its panes, and the group itself is
		// never resumed, so the pane binds by itself (as TradeInputOrder does)
		tabletBindService();
	}
	
	@Override
	public void handleMode(int mode) {
		
		DebugLog.log(this,".handleMode=>model="+(model!=null)+","+mode );
		switch(mode){
		case 6260:
			refreshAccInfo2();
			super.closeWaitDialog();
			break;
		}
	}
}
