/*
 * Tablet variant of the category list. A tap on a row broadcasts that row's stock code to the
 * connection service action. A refresh happens for message 1220 when categoryId is below 100 and
 * for 1210 when it is above 100, so a categoryId of exactly 100 never refreshes.
 */
package com.symevel.tablet.quote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.stock.CategoriesList;

import app.util.DebugLog;

public class CategoriesPanel extends CategoriesList {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rebindService();
		tabletMode = true;
	}
	
	@Override
	public void myClickListenser(View view) {
		View view2 = (View) view.getParent();
		if (view2 != null) {
			TextView textView = (TextView) view2.findViewById(R.id.cat_stockcode);
			String code = (String) textView.getText();
			DebugLog.log(this, "STOCK_CODE_CHANGED");
			Intent intent = new Intent("com.symevel.conn.service.ConnectionService");
			intent.putExtra("modeValue", 100000);
			intent.putExtra("stockSel", code);
			sendBroadcast(intent);
		}
	}
	
	@Override
	public void handleServiceMessage(int i) {
		// && binds tighter than ||, so each message code pairs with its own categoryId range.
		if (i == 1220 && categoryId < 100 || i == 1210 && categoryId > 100) {
			refreshData2();
		}
	}
	
}
