/*
 * Hosts a single order-entry pane inside the tab group. onCreate sets the tab layout, registers
 * TradeInputOrder under ActivityIndex.TRADE_INPUT, and then looks up the content container.
 */
package com.symevel.tablet.trade;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import app.util.DebugLog;

import com.symevel.R;
import com.symevel.tablet.common.TabActivityGroup;
import com.symevel.tablet.trade.activity.TradeInputOrder;

import com.symevel.tablet.common.type.ActivityIndex;

public class TradeInputActivityGroup  extends TabActivityGroup{

	private String currentTab = null;
	private LinearLayout contentLayout = null;
	
	public void findContentLayout(){
		// Must run after setContentView, because the container is looked up in the trade_input_tab
		// layout and would not be found before that layout is set.
		contentLayout = (LinearLayout) findViewById(R.id.contentViewLayout);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			DebugLog.log(this,".onCreate()");
			setContentView(R.layout.trade_input_tab);
			addTab(ActivityIndex.TRADE_INPUT, new Intent(this,TradeInputOrder.class) );
			findContentLayout();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
