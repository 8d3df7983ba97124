/*
 * Shows child activities inside an ActivityGroup, switched by a horizontally scrolling row of
 * radio buttons with one button per tab. A subclass assigns bottomRadioGroup, calls init,
 * registers tabs with addTab, then calls commit, which builds buttons sized to the screen and
 * picks the starting tab from the launch extras. Checking a button runs onCheckedChanged, which
 * uses the button id as the tab index and starts that tab's intent through the
 * LocalActivityManager, putting its window into contentViewLayout. While resumed, a receiver turns
 * ACTION_CHANGE_TAB broadcasts into calls to the subclass's name-based setCurrentTab, and menu and
 * back events go to the current child activity.
 */
package com.symevel.common.uiwidgets;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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

import app.tabs.TabIndicatorDrawable;

import com.symevel.R;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import app.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public abstract class ScrollableTabActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener{

	protected HorizontalScrollView bottomBar;
	protected RadioGroup bottomRadioGroup;
	protected LinearLayout subContentViewLayout;
	protected LinearLayout contentViewLayout;

	private LinearLayout.LayoutParams contentViewLayoutParams;
	private Intent tabIntent;
	protected LocalActivityManager activityManager;
	protected int defaultOffShade;
	protected int defaultOnShade;

	/**
	 * Parallel lists filled by addTab: index i holds tab i's int[] state, title and intent, and
	 * the same i becomes that tab's button id in commit.
	 */
	private List intentList;
	private List titleList;
	private List states;

	protected static String CURRENT_TAB_INDEX;
	/**
	 * tabSelected is the index of the current tab and is re-applied on every onResume;
	 * lastSelected holds the index in use before the latest change.
	 */
	public int tabSelected = 0;
	public int lastSelected = 0;

	private Context context;

	/**
	 * Copy of the launching intent's extras, taken on the first tab start and then added to every
	 * tab intent.
	 */
	private Bundle storeBundle = null;

	private com.symevel.common.uiwidgets.ScrollableTabActivity.SliderBarActivityDelegate delegate;

	private android.widget.RadioGroup.LayoutParams buttonLayoutParams;

	protected ChangeTabBroadcastReceiver changeTabBroadcastReceiver;

	protected IntentFilter changeTabIntentFilter;

	/**
	 * Broadcasts with this action carry MAIN_TAB_INDEX and TAB_INDEX extras, which the receiver
	 * passes to setCurrentTab(String, String).
	 */
	public static final String ACTION_CHANGE_TAB = "com.symevel.tablet.common.ScrollableTabActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.log(this, "-onCreate()");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customslidingtabhost);
		
		contentViewLayout = (LinearLayout) findViewById(R.id.viewLayout);
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println(this + " onactivityresult requestCode:" + requestCode + " resultCode:" + resultCode);
	}

	/**
	 * Must run after a subclass has assigned bottomRadioGroup and before any addTab call, because
	 * addTab writes into the lists created here.
	 */
	public  void init(){
		activityManager = getLocalActivityManager(); 
		contentViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		defaultOffShade = 5;
		defaultOnShade = 3;

		context = this;

		bottomRadioGroup.setOnCheckedChangeListener(this);

		intentList = new ArrayList();
		titleList = new ArrayList();
		states = new ArrayList();

		buttonLayoutParams = new android.widget.RadioGroup.LayoutParams(64, RadioGroup.LayoutParams.FILL_PARENT);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	        return getCurrentActivity().onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
	        return getCurrentActivity().onMenuItemSelected(featureId, item);
	}
	@Override
	public void onBackPressed() {
	        getCurrentActivity().onBackPressed();
	}
	
	public int bottomBar(){
		return -1;
	}
	
	public boolean inflateXMLForContentView(){
		return false;
	}
	
	@Override
	public void onResume(){
    	DebugLog.log(this, "ScrollableTabActivity-onResume()");
    	
    	// listen for tab change broadcasts
    	changeTabIntentFilter = new IntentFilter(ACTION_CHANGE_TAB);
    	changeTabBroadcastReceiver = new ChangeTabBroadcastReceiver();
    	// Registered on every resume and unregistered in onPause, so tab-change broadcasts are
    	// handled only while this activity is in the foreground.
    	registerReceiver(changeTabBroadcastReceiver , changeTabIntentFilter);
    	
    	super.onResume();
    	
    	setCurrentTab(tabSelected);
    	
    }
    
    @Override
    public void onPause(){
    	DebugLog.log(this, "-onPause()");
    	
    	unregisterReceiver(changeTabBroadcastReceiver);
    	
    	super.onPause();
    	
    }

	@SuppressWarnings("deprecation")
	public void commit() {

		bottomRadioGroup.removeAllViews();
		int optimum_visible_items = 5;
		DisplayMetrics dm = new DisplayMetrics();
		int window_width =0 ;
		
		try{
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			window_width = dm.widthPixels;
			
			// number of visible tab buttons depends on the screen density
			if(dm.density>=3){	optimum_visible_items = (int)( window_width / 180.0 );
			}else if(dm.density>=2){ optimum_visible_items = (int)( window_width / 120.0 );
			}else if(dm.density>=1.5){optimum_visible_items = (int)( window_width / 90.0 );
			}else if(dm.density>=1){ optimum_visible_items = (int)( window_width / 60.0 );
			}else{ optimum_visible_items = (int)( window_width / 46.0 );}
		}catch(Exception e){
			optimum_visible_items = 5;
		}
		// In portrait at most six buttons are shown, so the example above drops from 9 to 6, and
		// each button becomes 1080 / 6 = 180 pixels wide.
		if(dm.heightPixels > dm.widthPixels){
			if(optimum_visible_items > 6){ optimum_visible_items = 6; }
		}
		System.out.println("DEV-window_width=>" + window_width);
		System.out.println("DEV-dm.density=>" + dm.density);
		System.out.println("DEV-optimum_visible_items_in_portrait_mode=>" + optimum_visible_items);
		
		int window_width_per_visible_items = window_width / optimum_visible_items;
		// These are static, so they apply to every TabIndicatorDrawable.
		TabIndicatorDrawable.tabWidth = window_width_per_visible_items;
		TabIndicatorDrawable.screenWidth = window_width;
		
		buttonLayoutParams = new RadioGroup.LayoutParams(window_width_per_visible_items, RadioGroup.LayoutParams.FILL_PARENT);
		for (int i = 0; i < intentList.size(); i++) {

			TabBarButton b = new TabBarButton(this);
			
			// The length of the stored state array picks the setState overload: two entries come
			// from the four-argument addTab and three from the other two; any other length leaves
			// the button without images.
			int[] curr = (int[]) states.get(i);

			if (curr.length == 1) {
				b.setState(titleList.get(i).toString(), curr[0]);
			} else if (curr.length == 2) {
				b.setState(titleList.get(i).toString(), curr[0], curr[1]);
			} else if (curr.length == 3) {
				b.setState(titleList.get(i).toString(), curr[0], curr[1], curr[2]);
			}

			// The button id equals its list index, which onCheckedChanged and getCurrentTab rely
			// on.
			b.setId(i);

			bottomRadioGroup.addView(b, i, buttonLayoutParams);
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String mainTabIndex = extras.getString("MAIN_TAB_INDEX");
			String tabIndex = extras.getString("TAB_INDEX");
			// Tabs are matched by title against MAIN_TAB_INDEX only for classes whose name
			// contains common.activity.Main, and against TAB_INDEX only for .indexes.Indexes
			// classes.
			boolean isMainActivity = getClass().getName().indexOf("common.activity.Main") > -1;
			boolean isIndexActivity = getClass().getName().indexOf(".indexes.Indexes") > -1;
			if (isMainActivity && mainTabIndex != null) {// Main TabActivity
				for (int i = 0; i < titleList.size(); i++) {
					if (mainTabIndex.equals(titleList.get(i))) {
						setCurrentTab(i);
						// Ends the search after the first matching title; if no title matches, no
						// tab is selected here.
						i = titleList.size();
					}
				}
			} else if (isIndexActivity && tabIndex != null) {// Index Activity
				for (int i = 0; i < titleList.size(); i++) {
					if (tabIndex.equals(titleList.get(i))) {
						setCurrentTab(i);
						i = titleList.size();
					}
				}
			} else {
				setCurrentTab(0);
			}
		} else {
			setCurrentTab(0);
		}
		
		
		
		
	}

	protected void addTab(String title, int shade, int onResourceID, Intent intent) {

		int[] stateState = { onResourceID, shade };
		states.add(stateState);
		intentList.add(intent);
		titleList.add(title);

	}

	protected void addTab(String title, int onResourceID, Intent intent) {

		int[] stateState = { onResourceID, defaultOffShade, defaultOnShade };
		states.add(stateState);
		intentList.add(intent);
		titleList.add(title);

	}

	protected void addTab(String title, int offResourceID, int onShade, int offShade, Intent intent) {

		int[] stateState = { offResourceID, onShade, offShade };
		states.add(stateState);
		intentList.add(intent);
		titleList.add(title);

	}

	protected void setDefaultShade(int offShade, int onShade) {
		defaultOffShade = offShade;
		defaultOnShade = onShade;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		DebugLog.log(this,"onCheckedChanged=>"+checkedId);
		lastSelected = tabSelected;
		tabSelected = checkedId;

		System.out.println("kwong onCheckedChanged=>" + checkedId);

		try {
			if (delegate != null) {
				delegate.onTabChanged(checkedId);
			}
		} catch (Exception e) {
		}
		try {
			getClass().getName();
			if (getClass().getName().indexOf("common.activity.Main") > -1) {
				// Choosing the QUOTE tab in the main activity stores isQuoteButton = true in the
				// realinkpref preferences.
				if (titleList.get(checkedId).equals(MainTabIndex.QUOTE)) {
					SharedPreferences quoteinof = getSharedPreferences("realinkpref", 0);
					SharedPreferences.Editor editor = quoteinof.edit();
					editor.putBoolean("isQuoteButton", true);
					editor.commit();
				}
			}
		} catch (Exception e) {
		}

		startGroupActivity(titleList.get(checkedId).toString(), (Intent) intentList.get(checkedId));

	}

	public void startGroupActivity(String Id, Intent intent) {

		try {
			// The extras are copied only while storeBundle is null, so later tab starts keep
			// reusing that first copy.
			if (storeBundle == null) {
				if (getIntent().getExtras() != null) {
					try {
						storeBundle = (Bundle) getIntent().getExtras().clone();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (storeBundle != null) {
				intent.putExtras(storeBundle);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
    	try {
    		// The title is the key under which the LocalActivityManager starts the tab; the
    		// returned window's decor view replaces the previous content, and failures are only
    		// printed.
    		Window w = activityManager.startActivity(Id, intent);
    		
        	View wd = w.getDecorView();
        	contentViewLayout.removeAllViews();
	        contentViewLayout.addView(wd, contentViewLayoutParams);
        } catch(Exception e) {
        	e.printStackTrace();
        }
	}

	public void setCurrentTab(int tabSelected) {
		DebugLog.log(this, "setCurrentTab()=>"+tabSelected);
		System.out.println("kwong setCurrentTab()=>" + tabSelected +"   size=>" + titleList.size());
		// check runs onCheckedChanged, which overwrites lastSelected with the already-updated
		// tabSelected; saving previous first and assigning it afterwards keeps lastSelected on the
		// prior tab.
		int previous = this.tabSelected;
		this.tabSelected = tabSelected;
		// An index past the last tab updates the fields but checks no button, as when onResume
		// runs before any tab exists.
		if (tabSelected < titleList.size()) {
			bottomRadioGroup.check(tabSelected);
			bottomRadioGroup.invalidate();

		}
		lastSelected = previous;

	}
	/**
	 * 선택된 버튼(Quote,Chart...)의 ID를 반환한다. 
	 */
	public int getCurrentTab(){
		return bottomRadioGroup.getCheckedRadioButtonId();
	}

	/**
	 * Subclasses map tab names to an index here; startupTab and the broadcast receiver change tabs
	 * through this method.
	 */
	abstract public void setCurrentTab(String mainTab, String tabIndex);
	
	public void setDelegate(SliderBarActivityDelegate d) {
		this.delegate = d;
	}

	public static abstract class SliderBarActivityDelegate {
		protected void onTabChanged(int tabIndex) {
		}
	}

	/**
	 * With launch extras, selection goes through the name-based setCurrentTab using the
	 * MainTabIndex.KEY and TabIndex.KEY extras; without them, the first tab is chosen.
	 */
	public void startupTab() {
		try {
			DebugLog.log(this, "startupTab()");
			if (getIntent().getExtras() != null) {
				setCurrentTab(getIntent().getStringExtra(MainTabIndex.KEY), getIntent().getStringExtra(TabIndex.KEY));
			} else {
				setCurrentTab(0);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * An app targeting Android 14 must say whether a runtime receiver is exported, else
	 * registering the tab-change receiver throws there.
	 */
	@Override
	public Intent registerReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		// Only when both the device and the app's target SDK are Android 14 or newer is the
		// receiver registered as not exported, so broadcasts from other apps do not reach it.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.UPSIDE_DOWN_CAKE && this.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
    		return super.registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
    	}else {
    		return super.registerReceiver(receiver, filter);
    	}
	}

	public void menuGone() {
		this.bottomRadioGroup.setVisibility(View.GONE);
	}

	public void menuVisible() {

		this.bottomRadioGroup.setVisibility(View.VISIBLE);
	}
	
	public class ChangeTabBroadcastReceiver extends BroadcastReceiver{
    	@Override
		public void onReceive(Context context, Intent intent) {
			try{
				String mainTabIndex = intent.getStringExtra("MAIN_TAB_INDEX");
				String tabIndex = intent.getStringExtra("TAB_INDEX");
				
				DebugLog.log(ScrollableTabActivity.this, "ChangeTabBroadcastReceiver()-" + mainTabIndex + "," + tabIndex);
				setCurrentTab(mainTabIndex, tabIndex);
				
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
    }

}
