package com.symevel.tablet.trade.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.futureorder.PriceListHelper;

import app.conn.ConModel;

import app.model.data.StockEntry;

import com.symevel.tablet.trade.activity.TradeBaseActivity;

import app.util.DebugLog;

import com.symevel.R;

@SuppressWarnings("unused")
public class TradePortfolio extends TradeBaseActivity {

	private ListView portfolioList;
	private PriceListHelper portfolioAdapter;
	
	private void loadPortfolio(){
		super.showWaitDialog();
		requestPortfolio2();
	}
	
	private void refreshPortfolio2(){
		DebugLog.log(TradePortfolio.this,"refreshPortfolio()=>model="+(tradeModel!=null) );
		ConModel model = tradeModel;
		if(model!=null){
			StockEntry[] stkOnHand  = model.getTradeData().stkOnHand;
			// Unlike orders and account info, the list is replaced even when stkOnHand has no
			// entries.
			DebugLog.log(this, "refreshPortfolio()=>stkOnHand.length="+stkOnHand.length);
			portfolioAdapter.refreshItems( stkOnHand
										  ,0
										);
			portfolioList.setAdapter( portfolioAdapter.getAdapter() );
		}
	}
	
	private void requestPortfolio2(){
		if(tradeModel!=null){
			DebugLog.log(TradePortfolio.this,"requestPortfolio()=>model="+(tradeModel!=null) );
			tradeModel.requestTime();
		}
	}

	public void resetView(){
		
	}
	
	public void refreshData2(){
	
	}
	
	private void initPortfolioTable(){
		loginRequired = true;
		setContentView(R.layout.trade_portfolio_table);
		portfolioList = (ListView)findViewById( R.id.portfolio_table_list );
		portfolioList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			// Cleared after each click, so no row view is held between clicks.
			TextView selectedTitle = null;
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

				try{
					DebugLog.log( TradePortfolio.this,"position="+position);
					selectedTitle = (TextView) view.findViewById(R.id.portfolio_title);
					// Reads the adapter when clicked, so it may be created after this listener is
					// attached.
					StockEntry item = portfolioAdapter.itemAt(position,0);
					// A row with no entry is ignored.
					if(item != null ){
						TradePortfolio.this.stockSelector.selectStock( item.name, item.startIndex );
						// Event 9005 follows the selection, so the stock is chosen before the
						// event is sent.
						TradePortfolio.this.eventSender.sendEvent( 9005 );
					}
					selectedTitle = null;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		  }
		);
		
		portfolioAdapter = new PriceListHelper( this );
		portfolioAdapter.setLayout( R.layout.trade_portfolio_table_list
								   ,new String[]{ "title" ,"value" }
								   ,new int[]{ R.id.portfolio_table_title, R.id.portfolio_table_value}
								  );
								  
	}
	
	public void showTradeView(){
		DebugLog.log(this, "setView()="+ loginRequired );
		// loginRequired is set by initPortfolioTable, so the table is built only once.
		if(!loginRequired) {
			initPortfolioTable();
		}
		loadPortfolio();
	}
	
	@Override
	public void sendAction2() {
	}

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void handleTradeResult(int mode) {
		
		DebugLog.log(this,"handleMode=>model="+(tradeModel!=null)+","+mode );
		switch(mode){
		// Only mode 6252 refreshes the holdings and closes the wait dialog from loadPortfolio.
		case 6252:
			refreshPortfolio2();
			super.closeWaitDialog2();
			break;
		}
	}
}
