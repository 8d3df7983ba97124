package com.symevel.tablet.quote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.common.util.Log;
import com.symevel.indices.IndicesRelative;

public class RelativeIdxPanel extends IndicesRelative {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must be set before super.onCreate so the parent sees tablet mode while it is being
		// created.
		tabletMode = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void modeChecking(int modeValue) {
		switch (modeValue) {
		case 1200:
		case 1201:
			refreshMyIndexData();
			super.refreshData();
			// Only on the first refresh, and only when plan item 0 is missing or item 1 is valid,
			// are both views scrolled to their right edge. The content view is scrolled 200 ms
			// after the header.
			if (start1st) {
				start1st = false;
				if (!store.isValidPlanItem(0) || store.isValidPlanItem(1)){
					headerScrollView.fullScroll(View.FOCUS_RIGHT);
					contentScrollView.postDelayed(new Runnable() {
						@Override
						public void run() {
							contentScrollView.fullScroll(View.FOCUS_RIGHT);
						}
					}, 200);
				}
			}
			break;
		}
	}

	@Override
	public void requestDataChange() {
		this.requestData();
	}

	@Override
	public void myClickListenser(View v) {
		// The code is read from the adr_code view in the clicked view's parent row, then broadcast
		// as stockSel with modeValue 100000.
		View parent = (View) v.getParent();
		if (parent != null) {
			TextView codeView = (TextView) parent
					.findViewById(R.id.adr_code);

			String stock = (String) codeView.getText();

			Log.print(this, "STOCK_CODE_CHANGED");
			Intent i = new Intent("com.symevel.conn.service.ConnectionService");

			i
					.putExtra("modeValue",
							100000);
			i.putExtra("stockSel", stock);
			sendBroadcast(i);
		}
	}

}
