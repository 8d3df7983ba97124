/*
 * Tablet form of the relative-index screen: it refreshes on modes 1200 and 1201 and broadcasts a
 * tapped row's code.
 */
package com.symevel.tablet.quote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symevel.R;
import app.util.DebugLog;
import com.symevel.indices.IndicesRelative;

public class RelativeIdxPanel extends IndicesRelative {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the superclass sees tablet mode while it is creating.
		tabletMode = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void handleServiceMessage(int modeValue) {
		switch (modeValue) {
		case 1200:
		case 1201:
			refreshTable();
			super.refreshData2();
			if (changeView) {
				// Clearing the flag limits the scroll to one update each time changeView is set.
				changeView = false;
				if (!appConfig.isValidPlanItem(0) || appConfig.isValidPlanItem(1)){
					scrollViewP.fullScroll(View.FOCUS_RIGHT);
					// The second scroll runs 200 ms later, on scrollViewP1.
					scrollViewP1.postDelayed(new Runnable() {
						@Override
						public void run() {
							scrollViewP1.fullScroll(View.FOCUS_RIGHT);
						}
					}, 200);
				}
			}
			break;
		}
	}

	@Override
	public void retryRequest() {
		this.requestData();
	}

	@Override
	public void myClickListenser(View v) {
		View parent = (View) v.getParent();
		if (parent != null) {
			TextView codeView = (TextView) parent
					.findViewById(R.id.adr_code);

			String stock = (String) codeView.getText();

			DebugLog.log(this, "STOCK_CODE_CHANGED");
			// The broadcast carries mode 100000 and the code read from the row's adr_code view.
			Intent i = new Intent("com.symevel.conn.service.ConnectionService");

			i
					.putExtra("modeValue",
							100000);
			i.putExtra("stockSel", stock);
			sendBroadcast(i);
		}
	}

}
