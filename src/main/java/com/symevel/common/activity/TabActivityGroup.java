/*
 * Abstract activity group that switches tabs on request. While resumed, it keeps one receiver
 * registered for ACTION_CHANGE_TAB, which reads a main-tab and sub-tab string and passes them to
 * the subclass's setCurrentTab. startupTab applies the same pair from the launch intent.
 * getDecorView looks up a stored intent by id, merges this group's launch extras into it through
 * concatIntent, and starts it through activityManager. Back presses go to the child activity
 * currently shown.
 */
package com.symevel.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import app.util.DebugLog;

public abstract class TabActivityGroup extends com.symevel.tablet.common.BaseActivityGroup {

	final public static String ACTION_CHANGE_TAB = "com.symevel.tablet.common.ScrollableTabActivity";
	protected IntentFilter changeTabIntentFilter = null; 
	protected ChangeTabBroadcastReceiver changeTabBroadcastReceiver;
	@Override
	public void onResume() {
		super.onResume();
		DebugLog.log(this, "TabActivityGroup.onResume()");
		// A receiver left from an earlier resume is unregistered first, so each resume ends with
		// exactly one registered receiver and each broadcast is handled once.
		if (changeTabIntentFilter != null) {
			unregisterReceiver(this.changeTabBroadcastReceiver);
			changeTabIntentFilter = null;
			changeTabBroadcastReceiver = null;
		}
        changeTabIntentFilter = new IntentFilter(TabActivityGroup.ACTION_CHANGE_TAB);
        changeTabBroadcastReceiver = new ChangeTabBroadcastReceiver();
        registerReceiver(changeTabBroadcastReceiver, changeTabIntentFilter);
	}
	@Override
	public void onPause() {
		super.onPause();
		DebugLog.log(this, "TabActivityGroup.onPause()");
		// This relies on onResume having registered the receiver, so the two calls stay paired.
		unregisterReceiver(this.changeTabBroadcastReceiver);
		changeTabIntentFilter = null;
		changeTabBroadcastReceiver = null;
	}
	@Override
	public void onBackPressed() {
		getCurrentActivity().onBackPressed();
	}
	public class ChangeTabBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// These literals must equal MainTabIndex.KEY and TabIndex.KEY. Either value may be
				// null and is passed on unchanged. The catch keeps a failing setCurrentTab from
				// escaping onReceive.
				String mainTab = intent.getStringExtra("MAIN_TAB_INDEX");
				String tab = intent.getStringExtra("TAB_INDEX");
				DebugLog.log(TabActivityGroup.this, "ChangeTabBroadcastReceiver()-" + mainTab + "," + tab);
				setCurrentTab(mainTab, tab);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
	}	
	@Override
	protected View getDecorView(String id) {
		View returnView = null;
		try {
			// The result is null when no intent is stored under id or when starting throws, so
			// callers must handle null.
			Intent i = activityMap.get(id);
			if (i != null) {
				returnView = activityManager.startActivity(id, concatIntent(i)).getDecorView();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return returnView;
	}
	/**
	 * This copies every launch extra of the group onto the child intent, replacing child extras
	 * that have the same key, and returns the same intent object. The clone gives the child a
	 * separate Bundle. When there are no extras, the intent is returned unchanged.
	 */
	protected Intent concatIntent(Intent intent) {
		try {
			if (getIntent().getExtras() != null) {
				Bundle b = null;
				try {
					b = (Bundle) getIntent().getExtras().clone();
				} catch(Exception e) {
					e.printStackTrace();
				}
				if (b != null) {
					intent.putExtras(b);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent;
	}
	/**
	 * The result is true only when both MAIN_TAB_INDEX and TAB_INDEX are present. For example,
	 * extras holding only TAB_INDEX give false and no tab change, and any exception also gives
	 * false.
	 */
	protected boolean startupTab() {
		try {
			DebugLog.log(this, "startupTab()");
			boolean result = false;
			if (getIntent().getExtras() != null) {
				String mainTabIndex = getIntent().getStringExtra(MainTabIndex.KEY);
				String tabIndex = getIntent().getStringExtra(TabIndex.KEY);
				DebugLog.log(this, "startupTab()-MainTabIndex=" + mainTabIndex);
				DebugLog.log(this, "startupTab()-TabIndex=" + tabIndex);
				if (mainTabIndex != null && tabIndex != null) {
					this.setCurrentTab(getIntent().getStringExtra(MainTabIndex.KEY), 
							getIntent().getStringExtra(TabIndex.KEY));
					result = true;
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	abstract public void refreshCurrentTabIndex(int exitTabIndex);
	abstract public void commit();
	abstract public void setCurrentTab(String mainTabIndex, String tabIndex);
}
