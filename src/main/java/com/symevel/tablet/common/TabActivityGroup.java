/*
 * Base for activity groups that keep a map from tab id to intent and start each child on demand
 * through the group's LocalActivityManager. onCreate builds the map and the manager reference, so
 * addTab and startTab only work after it. Subclasses place a started tab's decor view with
 * showInLayout and look up typed children with getConnectionTab or getQuoteTab. pauseAllTabs and
 * resumeAllTabs pause or resume every started child, recursing into nested groups. onFlipPause and
 * onFlipResume let an outer container run this group's own pause and resume when it is flipped out
 * of or into view.
 */
package com.symevel.tablet.common;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import app.util.DebugLog;

import com.symevel.conn.service.BaseActivity;
import com.symevel.conn.service.SymevelBaseActivity;

import com.symevel.tablet.trade.activity.TradeBaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Base activity group hosting child activities keyed by tab id.
 */
public abstract class TabActivityGroup extends ActivityGroup {

	
	/**
	 * Maps tab id to intent; registering the same id again replaces the earlier intent. Its keys
	 * decide which children the pause and resume walks visit.
	 */
	protected Map<String, Intent> tabIntents = null;
	
	protected LocalActivityManager localActivityManager;
	
	protected LinearLayout.LayoutParams contentLayoutParams;
	
		
	/**
	 * Called from onCreate after super.onCreate, once the group's LocalActivityManager exists.
	 */
	private void initTabs() {
		this.tabIntents = new HashMap();
		this.localActivityManager = getLocalActivityManager();		
		this.contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}

	protected void addTab(String tabId, Intent intent) {
		this.tabIntents.put(tabId, intent);
	}
	
	/**
	 * Returns null for a tag whose activity has not been started in this group.
	 */
	protected Activity getTabActivity(String tabId) {
		return this.localActivityManager.getActivity(tabId);
	}
	
	/**
	 * Start the activity registered under the given tag.
	 * @return its decor view, or null on failure
	 */
	protected View startTab(String tag) {
		View decorView;
		try {
			// An unknown tag passes a null intent. That failure, like any other, is printed and
			// yields null.
			decorView = this.localActivityManager.startActivity(tag, this.tabIntents.get(tag)).getDecorView();
			return decorView;
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Get a connection activity instance of the specified tag.
	 * @param tag tab id, same as used in addTab()
	 */
	protected BaseActivity getConnectionTab(String tag) {
		// A non-null result is always a BaseActivity; a child that was never started, or is of
		// another type, gives null.
		Activity activity = getTabActivity(tag);
		if (activity == null || !(activity instanceof BaseActivity)) { 
			return null;
		}			
		else {
			return (BaseActivity) this.localActivityManager.getActivity(tag);			
		}
	}
	
	/**
	 * Get a quote activity instance of the specified tag.
	 * @param tag tab id, same as used in addTab()
	 */
	protected TradeBaseActivity getQuoteTab(String tag) {
		// Same lookup as getConnectionTab, but for TradeBaseActivity children.
		Activity activity = this.localActivityManager.getActivity(tag);
		if (activity == null || !(activity instanceof TradeBaseActivity)) {
			return null;
		}			
		else {
			return (TradeBaseActivity) this.localActivityManager.getActivity(tag);			
		}
	}

	/**
	 * Runs ActivityGroup's pause directly, which pauses this group's current child, without going
	 * through this class's onPause override.
	 */
	public void onFlipPause() {
		super.onPause();
		DebugLog.log(this, "TabActivityGroup.onFlipPause()");
	}
	
	/**
	 * Resume counterpart of onFlipPause, reached through ActivityGroup's onResume.
	 */
	public void onFlipResume() {
		super.onResume();
		DebugLog.log(this, "TabActivityGroup.onFlipResume()");
	}

	
	/**
	 * call onPause() on all registered activities, recursing into nested groups.
	 */
	public void pauseAllTabs() {
		try {
			DebugLog.log(this, "TabActivityGroup.onPauseAll()");
			// Tabs that were registered but never started return null and are skipped. Iteration
			// follows HashMap order, so children are paused in no fixed order.
			if (!this.tabIntents.isEmpty()) {
				DebugLog.log(this, "activityMap.size()=" + this.tabIntents.size());
				for (String id : this.tabIntents.keySet()) {
					Activity activity = getTabActivity(id);
					
					DebugLog.log(this, "activityMap-id=" + id + ",activity=" + activity);		
					if (activity != null) {
						// BaseActivity is checked first. Nested groups are recursed into; other
						// activity types, apart from SymevelBaseActivity, are skipped.
						if (activity instanceof BaseActivity) {
							BaseActivity connectionActivity = (BaseActivity) activity;
							connectionActivity.onPause();
						}
						else if (activity instanceof TabActivityGroup) {
							TabActivityGroup subGroup = (TabActivityGroup) activity;
							subGroup.pauseAllTabs();
						}
						// the trade panes (SymevelBaseActivity) are paused as well
						else if (activity instanceof SymevelBaseActivity) {
							((SymevelBaseActivity) activity).onPause();
						}
					}
					
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		DebugLog.log(this, ".onPauseAll()-END");
	}
	
	/**
	 * call onResume() on all registered activities, recursing into nested groups.
	 */
	public void resumeAllTabs() {
		Activity activity;
		
		try {
			DebugLog.log(this, "TabActivityGroup.onResumeAll()");			
			if (!this.tabIntents.isEmpty()) {
				DebugLog.log(this, "activityMap.size()=" + this.tabIntents.size());
					// Mirrors pauseAllTabs, with the same type checks in the same order and
					// onResume in place of onPause.
					for (String id : this.tabIntents.keySet()) {
						activity = getTabActivity(id);
						DebugLog.log(this, "activityMap-id=" + id + "," + activity);			
						if (activity != null) {
							if (activity instanceof BaseActivity) {
								BaseActivity connectionActivity = (BaseActivity) activity;
								connectionActivity.onResume();
							}
							else if (activity instanceof TabActivityGroup) {
								TabActivityGroup subGroup = (TabActivityGroup) activity;
								subGroup.resumeAllTabs();
							}
							// the trade panes (SymevelBaseActivity) are resumed as well, so they bind
							else if (activity instanceof SymevelBaseActivity) {
								((SymevelBaseActivity) activity).onResume();
							}
						}				
					}
			}
			
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		DebugLog.log(this, ".onResumeAll()-END");
	}
	
	
	/**
	 * A null layout is ignored. The layout's previous content is removed first so it shows only
	 * the selected window, sized by contentLayoutParams.
	 */
	protected void showInLayout(LinearLayout layout, View selectedWindow) {
		if (layout != null) {
			try {
				layout.removeAllViews();					
				layout.addView(selectedWindow, this.contentLayoutParams);
				layout.invalidate();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
		
	/**
	 * Only forgets the intent. An activity already started under this id stays in the
	 * LocalActivityManager, but pauseAllTabs and resumeAllTabs no longer visit it.
	 */
	protected void removeTab(String tagId) {
		this.tabIntents.remove(tagId);
	}
	
	@Override
	public void onCreate(Bundle icicle) {
				
		super.onCreate(icicle);		
		initTabs();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			// Without a current child, the group's own menu handling applies; an exception returns
			// true.
			if (getCurrentActivity() != null) {
				return getCurrentActivity().onCreateOptionsMenu(menu);
			}
			else {
				return super.onCreateOptionsMenu(menu);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return true;	
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		try {
			// Same delegation as onCreateOptionsMenu: the current child first, otherwise the group
			// itself.
			if (getCurrentActivity() != null) {	
				return getCurrentActivity().onMenuItemSelected(featureId, item);	
			}
			else {
				return super.onMenuItemSelected(featureId, item);
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		DebugLog.log(this, "TabActivityGroup.onPause()");
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.log(this, "TabActivityGroup.onResume()");
	}	

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// Same platform check as ScrollableTabActivity.registerReceiver, passing
		// RECEIVER_NOT_EXPORTED from Android 14 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
		{
			if( getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE )
			{
				return super.registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
			}
			else
			{
				return super.registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
			}
		}
		else
		{
			return super.registerReceiver(receiver, filter);
		}
	}
	
}
