/*
 * Hosts a tab group whose one registered tab is the SynMonList screen, shown inside a layout
 * container on demand. onCreate sets the layout, registers that screen under MON_SYNC, then looks
 * up the buttons. Only the sync button gets a listener; it calls refreshCurrentTab(1), which
 * starts the tab and places its view into the container once both the view and its activity are
 * found.
 */
package com.symevel.tablet.mons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.symevel.R;
import com.symevel.synmon.SynMonList;
import com.symevel.tablet.common.TabActivityGroup;

import com.symevel.tablet.common.type.ActivityIndex;

public class MonsTabActivityGroup extends TabActivityGroup {
	
	private LinearLayout	layouts			= null;
	private Button			syncButton;
	private Button			lastButton;
	private Button			rankButton;
	private Button			rankOptionButton;
	private Button			relatedButton;
	private Button			relatedOptionButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is only printed, so fields assigned after the failing step
		// stay null.
		try {
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.tablet_mons);
			
			// The tab must be registered under MON_SYNC before refreshCurrentTab can start it.
			addTab(ActivityIndex.MON_SYNC, new Intent(this, SynMonList.class));
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void initViews() {
		// This is the container that refreshCurrentTab fills; it stays null until initViews runs.
		layouts = (LinearLayout) findViewById(R.id.mon_layouts);
		syncButton = (Button) findViewById(R.id.mon_syn_btn);
		syncButton.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				refreshCurrentTab(1);
			}
		});
		lastButton = (Button) findViewById(R.id.mon_last_btn);
		rankButton = (Button) findViewById(R.id.mon_rank_btn);
		rankOptionButton = (Button) findViewById(R.id.mon_rank_option_btn);
		relatedButton = (Button) findViewById(R.id.mon_related_btn);
		relatedOptionButton = (Button) findViewById(R.id.mon_rel_option_btn);
	}
	
	/**
	 * Only index 1 is handled; any other value leaves view and activity null, so nothing is shown.
	 */
	public void refreshCurrentTab(int i) {
		Log.d("MONS_TAB", "refreshCurrentTabIndex="+i);
		View view = null;
		Activity activity = null;
		switch (i) {
				//Syn mon
			case 1:
				view = startTab(ActivityIndex.MON_SYNC);
				if(view!=null){
					activity= getConnectionTab(ActivityIndex.MON_SYNC);
				}
				break;
			default:
				break;
		}
		
		Log.d("MONS_TAB", "view="+view+", activity="+activity);
		// The activity is looked up only after a view came back, so both must be present before
		// the view replaces the container contents.
		if(view!=null&&activity!=null){
			showInLayout(layouts, view);
		}
	}
	
}
