/*
 * Hosts child activities as tabs. Subclasses register each tab with addTab, then populateTabs
 * turns the stored tags, image ids and intents into one radio button per tab, whose id is its list
 * index. Checking a button, by touch or through setCurrentTab3, fires onCheckedChanged. That
 * notifies the optional TabChangeListener and starts the tab's activity through the
 * LocalActivityManager, swapping its decor view into contentLayout. A broadcast receiver
 * registered in onResume and removed in onPause lets other code request a tab change through
 * onTabRequested. Subclasses must assign tabGroup before calling initViews, and call initViews
 * before addTab, because initViews creates the lists.
 */
package com.symevel.tablet.common;

import app.tabs.TabIndicatorDrawable;
import app.util.DebugLog;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.symevel.common.uiwidgets.TabBarButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity group hosting child activities as tabs, selected through a bar of radio buttons.
 */
public abstract class ScrollableTabActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {
	
	/**
	 * Parallel lists: index i in intents, tabTags and tabImageIds describes the same tab. That index
	 * is also the radio button id, so onCheckedChanged reads checkedId straight back into these
	 * lists.
	 */
	private List intents;
	private List tabTags;
	private List tabImageIds;
	
	/**
	 * Fills the content area in both directions; used for every decor view placed in
	 * contentLayout.
	 */
	private LinearLayout.LayoutParams contentLayoutParams;
	
	private RadioGroup.LayoutParams tabButtonParams;
	
	/**
	 * Set in initViews; starts and keeps the child activities, keyed by tab tag.
	 */
	protected LocalActivityManager localActivityManager;
	
	/**
	 * Callback run on each checked-tab change, before the tab's activity starts; it receives the
	 * button id, which equals the tab's list index.
	 */
	public static abstract class TabChangeListener {
		protected abstract void onTabSelected(int selectedIndex);
	}
	
	protected LinearLayout contentLayout;
	protected HorizontalScrollView tabScroller;
	protected RadioGroup tabGroup;
	
	private TabChangeListener tabChangeListener;
	protected int visibleTabCount;
	protected int minTabCount;
	/**
	 * Both are recreated on every onResume; changeTabReceiver holds the instance that the next
	 * onPause unregisters.
	 */
	protected IntentFilter tabChangeFilter;
	protected ChangeTabReceiver changeTabReceiver;
	
	/**
	 * Copy of the launching intent's extras, taken on the first tab start and then added to every
	 * tab intent.
	 */
	private Bundle intentExtras = null;		
		
	protected void addTab(String tabId, int activeImageId, int clickedImageId, Intent intent) {
		// only stored here; the buttons are built in populateTabs()
		int[] drawIds = {clickedImageId, activeImageId};
		
		// Stored as {clicked, active}, and populateTabs passes a two-element array to setState in
		// that order. All three lists grow together, so each tab keeps one index across them.
		tabImageIds.add(drawIds);
		intents.add(intent);
		tabTags.add(tabId);		
	}

	/**
	 * Rebuilds the tab bar from the registered tabs; removeAllViews comes first so a second call
	 * does not duplicate buttons. Button width is the screen width divided by how many buttons
	 * should fit. For example, 1080 px at density 2.0 gives (int)(1080 / 132.0) = 8 buttons of
	 * 1080 / 8 = 135 px, while 1080 px at density 3.0 uses 96 and gives 11 buttons of 98 px.
	 */
	public void populateTabs() {
		
		tabGroup.removeAllViews();
		
		DisplayMetrics dm = new DisplayMetrics();
		
		int windowWidth = 0;
		int buttonWidth = 0;
		int optimumVisibleItemInPortraitMode;
		
		try{
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			windowWidth = dm.widthPixels;

			// wide high-density screens get wider buttons
			if( dm.density == 2.0 && windowWidth >= 720 )			
				optimumVisibleItemInPortraitMode = (int) (windowWidth / 132.0);
				
			else
				optimumVisibleItemInPortraitMode = (int) (windowWidth / 96.0);
			
		}catch(Exception e){
			// If the display metrics cannot be read, five buttons per screen width are assumed.
			optimumVisibleItemInPortraitMode = 5;
		}		
		
		System.out.println("DEV-window_width=>"  + windowWidth);
		System.out.println("DEV-dm.density=>"  + dm.density);			
		System.out.println("DEV-optimum_visible_items_in_portrait_mode=>"  + optimumVisibleItemInPortraitMode);
				
		// Get the width as per the optimum item in each screen's width.
		buttonWidth = windowWidth / optimumVisibleItemInPortraitMode;

		// Shared static fields: every TabIndicatorDrawable sees the latest widths computed here.
		TabIndicatorDrawable.tabWidth = buttonWidth;
		TabIndicatorDrawable.screenWidth = windowWidth;

		System.out.println("DEV-buttonWidth=>" + buttonWidth);
					
		// Replaces the 64 px layout set in initViews; the height fills the bar.
		tabButtonParams = new RadioGroup.LayoutParams(buttonWidth, RadioGroup.LayoutParams.FILL_PARENT);
		
		TabBarButton radioButton; 
		// An image array whose length is not one, two or three leaves the button's state unset,
		// but the button is still added.
		for (int i = 0; i < intents.size(); i++) {
			radioButton = new TabBarButton(this);
			int[] imageIds = (int[]) tabImageIds.get(i);
			if (imageIds.length == 1) {
				radioButton.setState(tabTags.get(i).toString(), imageIds[0]);
			} else if (imageIds.length == 2) {
				radioButton.setState(tabTags.get(i).toString(), imageIds[0], imageIds[1]);
			} else if (imageIds.length == 3) {
				radioButton.setState(tabTags.get(i).toString(), imageIds[0], imageIds[1], imageIds[2]);
			}
			// The id equals the list index, which onCheckedChanged and setCurrentTab3 rely on.
			radioButton.setId(i);
			tabGroup.addView(radioButton, i, tabButtonParams);
		}		
	}
	
	/**
	 * Requires tabGroup to be assigned already, or setting its listener throws. Creates the three
	 * tab lists, so addTab must come after it.
	 */
	protected void initViews() {
		
		this.localActivityManager = getLocalActivityManager();
		this.contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		this.visibleTabCount = 5;
		this.minTabCount = 3;
		
		this.tabGroup.setOnCheckedChangeListener(this);
		
		intents = new ArrayList();
		tabTags = new ArrayList();
		tabImageIds = new ArrayList();		
		tabButtonParams = new RadioGroup.LayoutParams(64, RadioGroup.LayoutParams.WRAP_CONTENT);		
	}

	
	/**
	 * Select the tab at the given index, if such a tab exists.
	 * @param tabIndex index of the tab button
	 */
	public void setCurrentTab3(int tabIndex) {
		
		DebugLog.log(this, "ScrollableTabActivity-setCurrentTab()=>" + tabIndex);
		// Only the upper bound is checked. RadioGroup.check does nothing for the id that is
		// already checked, so selecting the current tab again does not restart its activity.
		if (tabIndex < tabTags.size()) {
			// switch tab button state
			tabGroup.check(tabIndex);
		}
			
	}

	/**
	 * Called from ChangeTabReceiver with the two string extras of a broadcast; either may be null
	 * if that extra is absent.
	 */
	public abstract void onTabRequested(String mainTabId, String tabId);

	/**
	 * Set a function to be called upon tab changed.
	 */
	public void setTabChangeListener(TabChangeListener listener) {
		this.tabChangeListener = listener;		
	}
		
	
	/**
	 * Start an activity in the specified activity group.
	 */
	public void startGroupActivity2(String tabId, Intent intent) {
		Window activity;
		View decorView;

		try {
			// The extras are cloned once and cached, and later calls reuse that copy. putExtras
			// adds them to the tab's stored intent object itself.
			if (this.intentExtras == null && getIntent().getExtras() != null) {
				try {
					this.intentExtras = (Bundle) getIntent().getExtras().clone();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			if (this.intentExtras != null) {
				intent.putExtras(this.intentExtras);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}			
		try {
			// instruct the local activity group to open a child page/activity. 
			
			DebugLog.log(this, "ScrollableTabActivity-startGroupActivity()=>" + tabId);
			
			// The tag identifies the child in the LocalActivityManager. Its window's decor view
			// then replaces whatever contentLayout showed, so only one tab's content is visible at
			// a time.
			activity = localActivityManager.startActivity(tabId, intent);
			decorView = activity.getDecorView();
			contentLayout.removeAllViews();
			contentLayout.addView(decorView, contentLayoutParams);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		try {		
			DebugLog.log(this, "ScrollableTabActivity.getCurrentActivity()=>" + getCurrentActivity());
			
			// Back is handed to the current child activity. If there is none, the resulting
			// exception is caught and printed, so this group does not finish itself.
			getCurrentActivity().onBackPressed();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
		
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// called when the checked tab button changes; starts that tab's activity

		try {
			DebugLog.log(this, "onCheckedChanged=>" + checkedId);
			
			if (tabChangeListener != null) {
				tabChangeListener.onTabSelected(checkedId);
			}
			
			// checkedId is used directly as the list index, matching the ids given in
			// populateTabs.
			startGroupActivity2(tabTags.get(checkedId).toString(), (Intent) intents.get(checkedId));
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
				
		super.onCreate(savedInstanceState);
		DebugLog.log(this, "ScrollableTabActivity-onCreate()");
		// Must come before setContentView, which subclasses call after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			DebugLog.log(this, "ScrollableTabActivity-onCreateOptionsMenu()=>" + getCurrentActivity());
			// The menu comes entirely from the current child; any failure returns false, so no
			// menu is shown.
			return getCurrentActivity().onCreateOptionsMenu(menu);
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		try {
			DebugLog.log(this, "ScrollableTabActivity.onMenuItemSelected()=" + featureId + "," + item);
			
			// Menu selections go to the current child; failures report the item as unhandled.
			return getCurrentActivity().onMenuItemSelected(featureId, item); 
		}
		catch (Exception e) {
			return false;
		}
	}
	
	
	@Override
	public void onPause() {
		DebugLog.log(this, "ScrollableTabActivity-onPause()");
		// Pairs with the registration in onResume, so the receiver listens only while this
		// activity is resumed.
		unregisterReceiver(changeTabReceiver);

		super.onPause();		
	}

	@Override
	public void onResume() {	
		DebugLog.log(this, "ScrollableTabActivity-onResume()");
		// Register broadcast receiver for change tab
		this.tabChangeFilter = new IntentFilter("com.symevel.tablet.common.ScrollableTabActivity");
		this.changeTabReceiver = new ChangeTabReceiver();
		// Goes through the override below, which adds the export flag on newer platforms.
		registerReceiver(this.changeTabReceiver, this.tabChangeFilter);
		
		super.onResume();
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// On Android 14 and later, apps targeting that level must state whether a runtime receiver
		// is exported. This one passes RECEIVER_NOT_EXPORTED on those versions; older platforms
		// keep the two-argument call.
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

	public class ChangeTabReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String tab;
			String mainTab;
				
			try {
				// Extras are read as strings; an intent without them passes null through to
				// onTabRequested.
				mainTab = intent.getStringExtra("MAIN_TAB_INDEX");
				tab = intent.getStringExtra("TAB_INDEX");
				
				DebugLog.log(ScrollableTabActivity.this, "ChangeTabBroadcastReceiver()-" + mainTab + "," + tab);
										
				onTabRequested(mainTab, tab);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}	
			
		}
	}
	
}
