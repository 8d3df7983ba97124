/*
 * Shows stock holdings as a title/value list and lets a tap on a holding prefill an order. setView
 * builds the list once, shows a wait dialog and calls model.reqOnHand. Mode 6252 in handleMode
 * copies the trade store's onHand array into the adapter and closes the dialog. A row tap looks up
 * the holding, passes its code and quantity to tradeAction.fillOrder, then sends mode value 9005
 * through the binder.
 */
package com.symevel.tablet.trade.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.symevel.trade.service.TradePortfolioService;

import com.symevel.conn.service.SymevelBaseActivity;
import zennevio.mobile.connection.ConModel;

import zennevio.mobile.objects.StkOnHand;

import com.symevel.tablet.trade.activity.TradeBaseActivity;

import app.util.DebugLog;

import com.symevel.R;

@SuppressWarnings("unused")
public class TradePortfolio extends TradeBaseActivity {

	private ListView portfolioList;
	private TradePortfolioService portfolioAdapter;
	
	private void loadPortfolio(){
		super.showWaitDialog();
		requestPortfolio2();
	}
	
	/**
	 * The local reads the static SymevelBaseActivity.model and shadows the inherited model that
	 * requestPortfolio2 uses. onHand must be non-null here, because its length is logged before
	 * use.
	 */
	private void refreshPortfolio2(){
		DebugLog.log(TradePortfolio.this,"refreshPortfolio()=>model="+(model!=null) );
		ConModel model = SymevelBaseActivity.model;
		if(model!=null){
			StkOnHand[] stkOnHand  = model.getTradeStore().onHand;
			DebugLog.log(this, "refreshPortfolio()=>stkOnHand.length="+stkOnHand.length);
			// The 0 here matches the 0 given to getStkOnHand in the row click handler.
			portfolioAdapter.updateAdapter( stkOnHand
										  ,0
										);
			portfolioList.setAdapter( portfolioAdapter.getAdapter() );
		}
	}
	
	private void requestPortfolio2(){
		if(model!=null){
			DebugLog.log(TradePortfolio.this,"requestPortfolio()=>model="+(model!=null) );
			model.reqOnHand();
		}
	}

	public void resetView(){
		
	}
	
	public void refreshData(){
	
	}
	
	private void initPortfolioTable(){
		hasInit = true;
		setContentView(R.layout.trade_portfolio_table);
		portfolioList = (ListView)findViewById( R.id.portfolio_table_list );
		portfolioList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			TextView selectedTitle = null;
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

				try{
					DebugLog.log( TradePortfolio.this,"position="+position);
					selectedTitle = (TextView) view.findViewById(R.id.portfolio_title);
					StkOnHand item = portfolioAdapter.getStkOnHand(position,0);
					if(item != null ){
						// The quantity is shares on hand plus shares in transit; for 1000 on hand
						// and 200 in transit, the order is filled with 1200.
						TradePortfolio.this.tradeAction.fillOrder( item.stkCode, item.onHand + item.inTransit );
						TradePortfolio.this.binder.sendModeValue( 9005 );
					}
					selectedTitle = null;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		  }
		);
		
		// Created after the listener is set; the listener reads portfolioAdapter only when a row
		// is tapped, which happens after this line has run.
		portfolioAdapter = new TradePortfolioService( this );
		portfolioAdapter.setAdapter( R.layout.trade_portfolio_table_list
								   ,new String[]{ "title" ,"value" }
								   ,new int[]{ R.id.portfolio_table_title, R.id.portfolio_table_value}
								  );
								  
	}
	
	public void setView(){
		DebugLog.log(this, "setView()="+ hasInit );
		// hasInit is set by initPortfolioTable, so the table is built only once.
		if(!hasInit) {
			initPortfolioTable();
		}
		loadPortfolio();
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
		
		DebugLog.log(this,"handleMode=>model="+(model!=null)+","+mode );
		switch(mode){
		case 6252:
			refreshPortfolio2();
			super.closeWaitDialog();
			break;
		}
	}
}
