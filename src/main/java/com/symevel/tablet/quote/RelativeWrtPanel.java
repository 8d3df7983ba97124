/*
 * A tablet variant of StockRelative that lists the stocks related to the current one. Service
 * modes 1200 and 1201 redraw the list. requestData fetches by category only when plan item 15 is
 * valid; otherwise it refreshes and sends handler message 1 after 500 ms. Tapping a row broadcasts
 * its code.
 */
package com.symevel.tablet.quote;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.util.DebugLog;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;
import com.symevel.stock.StockRelative;

public class RelativeWrtPanel extends StockRelative {

	@Override
	public void handleServiceMessage(int mode) {
		System.out.println(getClass().getName() + " rwp modeChecking:" + mode);
		// Only modes 1200 and 1201 trigger a redraw; all other modes are ignored.
		if ((mode == 1200) || (mode == 1201)) {
			super.refreshData2();
			refreshData();
			// On the first load only, scrolls the rows and, 200 ms later, the header fully right.
			// This happens only without right 0 or with right 1.
			if (firstLoad) {
				firstLoad = false;
				if ((!appConfig.isValidPlanItem(0)) || (appConfig.isValidPlanItem(1))) {
					rowScroll.fullScroll(View.FOCUS_RIGHT);
					headerScroll.postDelayed(new Runnable() {
						public void run() {
							headerScroll.fullScroll(View.FOCUS_RIGHT);
						}
					}, 200L);
				}
			}
		}
	}

	@Override
	public void requestData() {
		// Without plan item 15, no list is requested. The base refresh runs and handler message 1
		// is queued after 500 ms.
		if (appConfig.isValidPlanItem(15))
			requestListByCategory();
		else {
			super.refreshData2();
			handler.sendEmptyMessageDelayed(1, 500L);
		}
	}

	@Override
	public void retryRequest() {
		stockCode = BaseActivity.clientType;
		requestData();
	}

	@Override
	public void myClickListenser(View activeStockView) {
		activeStockView = (View) activeStockView.getParent();
		if (activeStockView != null) {
			String str = (String) ((TextView) activeStockView.findViewById(R.id.cat_stockcode)).getText();
			DebugLog.log(this, "STOCK_CODE_CHANGED");
			Intent localIntent = new Intent("com.symevel.conn.service.ConnectionService");
			localIntent.putExtra("modeValue", 100000);
			localIntent.putExtra("stockSel", str);
			sendBroadcast(localIntent);
		}
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		// tabletMode is set before the base onCreate, and initViews runs only after the tablet
		// layout is set.
		tabletMode = true;
		super.onCreate(paramBundle);
		rebindService();
		setContentView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.tablet_stock_wrt, null));

		initViews();
	}
}
