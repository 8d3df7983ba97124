/*
 * Tablet variant of the AH list with the same setup as the ADR panel. A tap reads the H-share code
 * from the row, turns it into a bare number string and broadcasts it as the selected stock. Only
 * service message 204 refreshes the data.
 */
package com.symevel.tablet.quote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.stock.AH;

import app.util.DebugLog;

public class AHPanel extends AH{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rebindService();
		tabletMode = true;
		titleView.setVisibility(View.GONE);
	}
	
	@Override
	public void stockcodeClickListenser(View view) {
		View view2 = (View) view.getParent();
		if (view2 != null) {
			TextView text = (TextView) view2
					.findViewById(R.id.ah_code_h);
			String tempOneCode = (String) text.getText();
			// Drops the ".HK" suffix, then the loop strips leading zeros, e.g. "00005.HK" becomes
			// "00005" and then "5"; "0000.HK" ends as an empty string. Without ".HK", indexOf
			// returns -1 and substring throws.
			String tempSecondCode = tempOneCode.substring(0,tempOneCode.indexOf(".HK"));
			while (tempSecondCode.startsWith("0")) {
				tempSecondCode = tempSecondCode.substring(1);
			}
			DebugLog.log(this, "STOCK_CODE_CHANGED");
			Intent intent = new Intent("com.symevel.conn.service.ConnectionService");
			intent.putExtra("modeValue", 100000);
			intent.putExtra("stockSel", tempSecondCode);
			sendBroadcast(intent);
		}
	}
	
	@Override
	public void handleServiceMessage(int arg1) {
		if (arg1 == 204) {
			refreshData2();
		}
	}
	
}
