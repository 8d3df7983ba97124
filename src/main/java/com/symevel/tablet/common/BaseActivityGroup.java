/*
 * Hosts child activities inside one window. Subclasses register an Intent under a string id with
 * addActivity, then getDecorView starts that id through the LocalActivityManager and returns its
 * window's root view, and refreshLayout puts that view alone into a container. onCreate must run
 * first, since it builds the map and the layout params.
 */
package com.symevel.tablet.common;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import app.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivityGroup extends ActivityGroup {

	protected Map<String,Intent> activityMap = null;

	protected LocalActivityManager activityManager;

	protected LinearLayout.LayoutParams viewLayoutParams;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.log(this,"BaseActivityGroup.onCreate()");
		init();
	}

	/**
	 * Layout params fill the parent in both directions and are shared by every view refreshLayout
	 * adds.
	 */
	private void init(){
		activityMap = new HashMap<String,Intent>();
		activityManager = this.getLocalActivityManager();
		viewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}

	public abstract void commit();

	@Override
	public void onResume() {
		DebugLog.log(this,"BaseActivityGroup.onResume()");
		super.onResume();
	}

	@Override
	public void onPause() {
		DebugLog.log(this,"BaseActivityGroup.onPause()");
		super.onPause();
	}

	/**
	 * Forwards Back to the current child activity instead of handling it here.
	 */
	public void onBackPressed (){
		getCurrentActivity().onBackPressed();
	}

	protected void addActivity(String id, Intent intent) {
		activityMap.put(id, intent);
	}

	protected View getDecorView(String id) {
		View rtnView = null;
		// An unregistered id passes a null Intent; any exception is printed and null is returned.
		try {
			Intent addedIntent = activityMap.get(id);
			Window w = activityManager.startActivity(id, addedIntent);
			rtnView = w.getDecorView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtnView;
	}

	protected void refreshLayout(LinearLayout llContainer, View activityDecorView) {
		try {
			if (llContainer != null) {
				llContainer.removeAllViews();
				llContainer.addView(activityDecorView, viewLayoutParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
