/*
 * Runs the trading screen as a group of four panes switched from a toolbar: orders, pre-open
 * orders, portfolio and account info. onCreate sets the layout and registers each pane with
 * addTab; initViews then wires the buttons and opens the orders pane. Every switch goes through
 * switchTab, which marks the selected button, starts the pane, places its view in contentLayout
 * and calls runBinder on it. The two option buttons open context menus whose item ids equal
 * switchTab's tab ids, so a chosen item is passed straight to switchTab. currentTab tracks the
 * pane on screen; lastTab remembers which of the two order panes was shown last.
 */
package com.symevel.tablet.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.util.DebugLog;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;
import com.symevel.tablet.common.TabActivityGroup;
import com.symevel.tablet.trade.activity.TradeAccInfo;
import com.symevel.tablet.trade.activity.TradeOrder;
import com.symevel.tablet.trade.activity.TradePortfolio;
import com.symevel.tablet.trade.activity.TradePreOpen;

import com.symevel.tablet.trade.activity.TradeBaseActivity;
import com.symevel.tablet.common.type.ActivityIndex;

public class TradeOrderActivityGroup extends TabActivityGroup{

	/**
	 * Key of the pane on screen; onBackPressed forwards back presses to it.
	 */
	private String currentTab = null;
	/**
	 * Set only by tab ids 1 and 2, so it keeps its value while the portfolio and account panes are
	 * shown. For example, showing pre-open, then portfolio, then tapping the order button returns
	 * to pre-open.
	 */
	private String lastTab = null;
	private LinearLayout contentLayout = null;
	
	private Button orderButton;
	private Button optionButton;
	private Button portfolioButton;
	private Button accInfoButton;
	
	private Button accInfoOptionButton;
	
	/**
	 * Requires setContentView to have run, because every button and the container are found by id.
	 */
	public void initViews(){

		contentLayout = (LinearLayout) findViewById(R.id.contentViewLayout);
		
		//工具列
		orderButton = (Button)findViewById(R.id.trade_order_btn);
		orderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DebugLog.log(TradeOrderActivityGroup.this,"currTradeOrderTabIndex="+lastTab);
				if(lastTab!=null && lastTab.equals(ActivityIndex.TRADE_PRE_OPEN)) {
					switchTab(2);
				}else{
					switchTab(1);
				}
			}
		});
		
		optionButton = (Button) findViewById(R.id.trade_order_option_btn);
		optionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Registering on each click gives the view a context menu before openContextMenu
				// asks for it; onCreateContextMenu then picks the items by which button was
				// tapped.
				registerForContextMenu(view);
				openContextMenu(view);
			}
		});

		portfolioButton = (Button) findViewById(R.id.trade_portfolio_btn);
		portfolioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchTab(3);
			}
		});

		
		accInfoButton = (Button)findViewById(R.id.trade_accinfo_btn);
		accInfoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchTab(4);
			}
		});

		
		accInfoOptionButton = (Button) findViewById(R.id.trade_accinfo_option_btn);
		accInfoOptionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				registerForContextMenu(view);
				openContextMenu(view);
			}
		});
		
		// Opens the orders pane first, so currentTab and lastTab are set as soon as the views are
		// ready.
		try{
			switchTab(1);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Accepts 1 to 4; any other id leaves view and baseActivity null, so nothing new is shown and
	 * the current pane stays. A pane is displayed only when both its started view and its activity
	 * are found.
	 */
	public void switchTab(int tabId){
		DebugLog.log(TradeOrderActivityGroup.this,"refreshCurrentTabIndex="+tabId);
		TradeBaseActivity baseActivity = null;
		View view = null;
		switch(tabId){
			case 1:
			{
				orderButton.setText( getString(R.string.trade_order_bar ) );

				orderButton.setSelected(true);
				portfolioButton.setSelected(false);
				accInfoButton.setSelected(false);
	
				currentTab = ActivityIndex.TRADE_ORDER;
				lastTab = currentTab;

				view = startTab(ActivityIndex.TRADE_ORDER);
				if(view != null){
					baseActivity = (TradeBaseActivity)getQuoteTab(ActivityIndex.TRADE_ORDER);
				}
			}
			break;
			case 2:
			{
				orderButton.setText( getString(R.string.trade_preopen_bar ) );

				orderButton.setSelected(true);
				
				portfolioButton.setSelected(false);
				accInfoButton.setSelected(false);
				
				currentTab = ActivityIndex.TRADE_PRE_OPEN;
				lastTab = currentTab;
				view = startTab(ActivityIndex.TRADE_PRE_OPEN);
				if(view!=null)baseActivity = (TradeBaseActivity)getQuoteTab(ActivityIndex.TRADE_PRE_OPEN);
			}
			break;
			case 3:
			{
				orderButton.setSelected(false);

				portfolioButton.setSelected(true);
				accInfoButton.setSelected(false);
				
				currentTab = ActivityIndex.TRADE_PORTFOLIO;
				view = startTab(ActivityIndex.TRADE_PORTFOLIO);
				if(view!=null)baseActivity = (TradeBaseActivity)getQuoteTab(ActivityIndex.TRADE_PORTFOLIO);
			}
			break;
			case 4:
			{
				accInfoButton.setText( getString(R.string.trade_accinfo_hkd_bar ) );

				orderButton.setSelected(false);
				portfolioButton.setSelected(false);

				accInfoButton.setSelected(true);
				currentTab = ActivityIndex.TRADE_ACCINFO;
				view = startTab(ActivityIndex.TRADE_ACCINFO);
				if(view!=null)baseActivity = (TradeBaseActivity)getQuoteTab(ActivityIndex.TRADE_ACCINFO);
			}
			break;
		}//:switch
		DebugLog.log(this, "view="+view);
		DebugLog.log(this, "activity="+baseActivity);
		if(view != null && baseActivity!=null ){
			showInLayout(contentLayout, view);
			view.invalidate();
			// Called after the view is placed in the container, on every switch that shows a view,
			// including a switch back to the pane already on screen.
			baseActivity.runBinder();
		}
	}

	/**
	 * Back presses go to the current pane rather than closing the group; the else branch only logs
	 * the parent chain.
	 */
	public void onBackPressed() {
		try{
			if(currentTab!=null){
				TradeBaseActivity tab = getQuoteTab( currentTab );
				if(tab!=null)tab.onBackPressed();
			}else{
				DebugLog.log(this, ".onBackPressed()-getParent()="+this.getParent());
				DebugLog.log(this, ".onBackPressed()-getParent().getParent()="+this.getParent().getParent());
			}
			
		}catch(Exception e){
			try{e.printStackTrace();}catch(Exception e1){e1.printStackTrace();}
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			DebugLog.log(this,".onCreate()");
			setContentView(R.layout.tablet_trade_order);
			// Each pane is registered under its ActivityIndex key, and switchTab later uses the
			// same key with startTab and getQuoteTab.
			addTab(ActivityIndex.TRADE_ORDER, new Intent(this,TradeOrder.class) );
			addTab(ActivityIndex.TRADE_PRE_OPEN, new Intent(this,TradePreOpen.class) );
			addTab(ActivityIndex.TRADE_PORTFOLIO, new Intent(this,TradePortfolio.class) );
			addTab(ActivityIndex.TRADE_ACCINFO, new Intent(this,TradeAccInfo.class) );

			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	public void onCreateContextMenu(ContextMenu menu,View view,ContextMenu.ContextMenuInfo menuInfo){
		if( view == optionButton ){
			menu.setHeaderTitle("請選擇");
			menu.add(Menu.NONE,1, Menu.NONE, getString(R.string.trade_order_bar ));
			menu.add(Menu.NONE,2, Menu.NONE, getString(R.string.trade_preopen_bar ));
		}else if( view == accInfoOptionButton ){
			menu.setHeaderTitle("請選擇");
			menu.add(Menu.NONE,4, Menu.NONE, getString(R.string.trade_accinfo_hkd_bar ));
		}else{
			super.onCreateContextMenu(menu, view, menuInfo);
		}
	}
	
	/**
	 * Every selected item id goes to switchTab, including ids from menus built elsewhere; ids
	 * outside 1 to 4 change nothing there, and the super call still runs afterwards.
	 */
	public boolean onMenuItemSelected(int featureId,MenuItem item) {
		switchTab( item.getItemId() );
		return super.onMenuItemSelected(featureId,item);
	}
	
	
}
