/*
 * Tablet variant of the ADR list: after base setup it rebinds the service, switches to tablet mode
 * and hides the title. Tapping a code broadcasts it to the connection service action with mode
 * value 100000, and only service message 207 triggers a data refresh.
 */
package com.symevel.tablet.quote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.stock.ADR;

import app.util.DebugLog;

public class ADRPanel extends ADR{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rebindService();
		tabletMode = true;
		titleView.setVisibility(View.GONE);
	}
	
	@Override
	public void stockcodeClickListenser(View view) {
		// The code label is a sibling of the tapped view, so it is found through the parent row.
		View view2 = (View) view.getParent();
		if (view2 != null) {
			TextView text = (TextView) view2.findViewById(R.id.adr_code);
			String stockCode = (String) text.getText();
			DebugLog.log(this, "STOCK_CODE_CHANGED");
			Intent intent = new Intent("com.symevel.conn.service.ConnectionService");
			intent.putExtra("modeValue", 100000);
			intent.putExtra("stockSel", stockCode);
			sendBroadcast(intent);
		}
	}
	
	@Override
	public void handleServiceMessage(int arg1) {
		if (arg1 == 207) {
			refreshData2();
		}
	}
}
