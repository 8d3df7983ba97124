package com.symevel.tablet.trade.activity;

import android.os.Bundle;
import android.widget.ListView;

import app.futureorder.AccountInfoList;

import java.util.List;

import app.conn.ConModel;

import com.symevel.tablet.trade.activity.TradeBaseActivity;

import app.util.DebugLog;

import com.symevel.R;

@SuppressWarnings("unused")
public class TradeAccInfo extends TradeBaseActivity{

	private ListView accInfoList;
	private AccountInfoList accInfoAdapter;
	
	private void loadAccInfo(){
		super.showWaitDialog();
		requestAccInfo2();
	}
	
	private void refreshAccInfo2(){
		DebugLog.log(TradeAccInfo.this,".refreshAccInfo()=>model="+(tradeModel!=null) );
		ConModel model = tradeModel;
		if(model!=null){
			List dataList = model.getTradeData().getAccInfoList();
			if(dataList!=null && dataList.size()>0){
				DebugLog.log(this, "refreshAccInfo()=>"+dataList.size());
				// A null or empty list leaves the previous rows on screen.
				accInfoAdapter.refresh( dataList , 0);
				accInfoList.setAdapter( accInfoAdapter.getAdapter() );
			}
		}
	}
	
	private void requestAccInfo2(){
		if(tradeModel!=null){
			DebugLog.log(this,".requestAccInfo()=>model="+(tradeModel!=null) );
			tradeModel.disconnect();
		}
	}
	
	private void initAccInfoTable(){
		loginRequired = true;
		setContentView(R.layout.trade_accinfo_table);
		accInfoList = (ListView)findViewById( R.id.accinfo_list );
		
		accInfoAdapter = new AccountInfoList(this,true);
		accInfoAdapter.setColumns (R.layout.trade_accinfo_table_list,
								   new String[]{ "title", "value"},
								   new int[]{ R.id.accinfo_title,R.id.accinfo_value});
		
		// Starts with no rows until a result arrives.
		accInfoAdapter.refresh(null,0);
		accInfoList.setAdapter( accInfoAdapter.getAdapter() );
	}

	public void resetView(){
		
	}
	
	public void refreshData2(){
	
	}
	
	public void showTradeView(){
		DebugLog.log(this, ".setView()");
		// loginRequired is set by initAccInfoTable, so it acts as a built-once guard.
		if(!loginRequired) {
			initAccInfoTable();
		}
		loadAccInfo();
	}
	
	@Override
	public void sendAction2() {
	}

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void handleTradeResult(int mode) {
		
		DebugLog.log(this,".handleMode=>model="+(tradeModel!=null)+","+mode );
		switch(mode){
		// Only mode 6260 refreshes the table and closes the wait dialog opened in loadAccInfo.
		case 6260:
			refreshAccInfo2();
			super.closeWaitDialog2();
			break;
		}
	}
}
