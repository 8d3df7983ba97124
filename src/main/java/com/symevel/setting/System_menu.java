/*
 * Lists three entries and maps the tapped list position to an action: position 0 starts the
 * Setting activity, 1 opens a web page through an ACTION_VIEW intent, and 2 calls the base class's
 * quitApp. The two data hooks the base class declares have empty bodies here.
 */
package com.symevel.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

public class System_menu extends BaseActivity{
	
	private ArrayAdapter<String> menuAdapter;
	private ListView menuListView;

	// 0: settings, 1: social page, 2: quit
	private void handleMenuItem(int index) {
		
		// Positions other than 0 to 2 match no branch and do nothing.
		if (index==0) {
			Intent intent = new Intent();
			intent.setClass(this.getApplicationContext(), Setting.class);
			startActivity(intent);
		} else if(index==1) {
			Uri url = Uri.parse("https://social.example/companypage");
			Intent tintent = new Intent(Intent.ACTION_VIEW, url);
			startActivity(tintent);
		}else if(index==2) {
			this.quitApp();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_menu);
		menuListView = (ListView)findViewById(R.id.system_menu_listview);
		menuAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		// The order of these adds must match the indexes handleMenuItem checks.
		menuAdapter.add(" 設定 >");
		menuAdapter.add(" Facebook >");
		menuAdapter.add(" 離開 ");
		menuListView.setAdapter(menuAdapter);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row id is unused; only the position is passed on.
				handleMenuItem(position);
			}
		});
	}

	@Override
	public void sendAction2() {
		
	}

	@Override
	public void requestData() {
		
	}
}
