/*
 * Hosts child activities under a horizontal row of radio-button tabs: each tab's intent is started
 * inside this ActivityGroup, and the child's window view fills contentLayout. A subclass must
 * assign tabGroup, then call initTabs, then addTab for each tab, then layoutTabs. Checking a
 * button calls onCheckedChanged, which uses the button id as an index into three parallel lists:
 * labels, intents and colour keys. A broadcast receiver, registered in onResume and removed in
 * onPause, lets other components switch tabs through the subclass's selectTab. Back presses and
 * the options menu go to the current child activity.
 */
package app.tabs;

import android.annotation.SuppressLint;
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

import app.main.MainTabs;
import app.main.TabIndex;
import app.util.DebugLog;

import com.symevel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Deprecation warnings are suppressed because ActivityGroup and LocalActivityManager are
 * deprecated platform APIs.
 */
@SuppressWarnings("deprecation")
public abstract class ScrollableTabActivity2 extends ActivityGroup implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Gets the index of the newly checked tab from onCheckedChanged, before that tab's activity
	 * starts; anything it throws is swallowed.
	 */
	public static abstract class TabChangeListener {
		protected abstract void onTabChanged(int tagIndex);
	}

	/**
	 * Passes the two string extras to selectTab; either one is null when the sender left it out,
	 * and any exception is printed instead of thrown.
	 */
	public class TabChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String mainTabIndex = intent.getStringExtra("MAIN_TAB_INDEX");
				String tabIndex = intent.getStringExtra("TAB_INDEX");

				DebugLog.log(ScrollableTabActivity2.this,
						"ChangeTabBroadcastReceiver()-" + mainTabIndex + ","
								+ tabIndex);

				selectTab(mainTabIndex, tabIndex);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	protected LocalActivityManager localActivityManager;
	protected LinearLayout contentLayout;
	protected RadioGroup tabGroup;
	private RadioGroup.LayoutParams tabParams;
	private LinearLayout.LayoutParams contentParams;
	protected int tabPadding, tabGap;

	protected android.content.IntentFilter receiverFilter;
	protected TabChangeReceiver tabReceiver;

	protected HorizontalScrollView tabScroller;

	/**
	 * Both onCheckedChanged and setCurrentTab2 update these, and onResume re-checks currentTab to
	 * restore the selection.
	 */
	public int currentTab = 0, previousTab = 0;

	private TabChangeListener tabListener;
	/**
	 * Parallel raw lists: entry i of each describes the tab whose radio button has id i; tags hold
	 * Strings, intents hold Intents, colors hold int[].
	 */
	private List tabIntents, tabTags, tabColors;

	private Context hostContext;

	/**
	 * Copy of this activity's launch extras, taken on the first startTabActivity call and merged
	 * into every tab intent after that.
	 */
	private Bundle savedExtras = null;

	/**
	 * Needs initTabs first, or the lists are null. The array stores colorKey2 before colorKey, and
	 * layoutTabs passes it to setTwoColorTab as (checked, unchecked), so colorKey2 is the
	 * checked-state icon.
	 */
	protected void addTab(String tagLabel, int colorKey, int colorKey2,
			Intent launchIntent) {
		int[] colorKeys = new int[] { colorKey2, colorKey };

		tabColors.add(colorKeys);
		tabIntents.add(launchIntent);
		tabTags.add(tagLabel);
	}

	/**
	 * Rebuilds every tab button from the lists, sizes the tabs to the screen, then picks the first
	 * tab to check from the launch extras.
	 */
	public void layoutTabs() {
		tabGroup.removeAllViews();

		DisplayMetrics dm = new DisplayMetrics();
		int optimum_visible_items_in_portrait_mode = 0;
		int window_width = 0;
		try {
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			window_width = dm.widthPixels;

			// Higher density divides by a larger step. For example, width 1080 at density 2.0
			// gives 1080/120 = 9 tabs; in portrait the cap below lowers this to 6.
			if (dm.density >= 3.0f)
				optimum_visible_items_in_portrait_mode = (int) (window_width / 180.0);
			else if (dm.density >= 2.0f)
				optimum_visible_items_in_portrait_mode = (int) (window_width / 120.0);
			else if (dm.density >= 1.5)
				optimum_visible_items_in_portrait_mode = (int) (window_width / 90.0);
			else if (dm.density >= 1.0f)
				optimum_visible_items_in_portrait_mode = (int) (window_width / 60.0);
			else
				optimum_visible_items_in_portrait_mode = (int) (window_width / 46.0);
		} catch (Exception ex) {
			optimum_visible_items_in_portrait_mode = 5;
		}

		if (dm.heightPixels > dm.widthPixels
				&& optimum_visible_items_in_portrait_mode > 6) { // portrait
																	// mode
			optimum_visible_items_in_portrait_mode = 6;
		}

		System.out.println("DEV-window_width=>" + window_width);
		System.out.println("DEV-dm.density=>" + dm.density);
		System.out.println("DEV-optimum_visible_items_in_portrait_mode=>"
				+ optimum_visible_items_in_portrait_mode);

		// Static width shared by every TabIndicatorDrawable. It must be set before the buttons are
		// built because draw centres on it; for example, 1080/6 = 180 px per tab.
		TabIndicatorDrawable.tabWidth = window_width
				/ optimum_visible_items_in_portrait_mode;
		TabIndicatorDrawable.screenWidth = window_width;
		tabParams = new RadioGroup.LayoutParams(
				TabIndicatorDrawable.tabWidth, -1);

		// Each button's id equals its list index, which is how onCheckedChanged finds the label
		// and intent.
		for (int count = 0; count < tabIntents.size(); count++) {
			TabRadioButton newRadioButton = new TabRadioButton(this);

			int[] colorKeys = (int[]) tabColors.get(count);

			// The array length picks the look. addTab always stores two keys, so tabs added
			// through it take the two-colour branch; other lengths leave the default button
			// drawable.
			if (colorKeys.length == 1)
				newRadioButton.setShadedTab(tabTags.get(count).toString(),
						colorKeys[0]);
			else if (colorKeys.length == 2)
				newRadioButton.setTwoColorTab(tabTags.get(count).toString(),
						colorKeys[0], colorKeys[1]);
			else if (colorKeys.length == 3)
				newRadioButton.setThreeColorTab(tabTags.get(count).toString(),
						colorKeys[0], colorKeys[1], colorKeys[2]);

			newRadioButton.setId(count);
			tabGroup.addView(newRadioButton, count, tabParams);
		}

		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			String mainTabIndex = extras.getString("MAIN_TAB_INDEX");
			String tabIndex = extras.getString("TAB_INDEX");
			// The host class name decides which extra is compared with the tab labels:
			// MAIN_TAB_INDEX for the main host, TAB_INDEX for the indexes host. If no label
			// matches, nothing is checked here.
			if ((this.getClass().getName().indexOf("common.activity.Main") > -1 && mainTabIndex != null)) {
				for (int i = 0; i < tabTags.size(); i++) {
					if (mainTabIndex.equals(tabTags.get(i))) {
						this.setCurrentTab2(i);
						// Setting i to the size ends the loop after the first match.
						i = tabTags.size(); // to escape
					}
				}
			} else if (this.getClass().getName().indexOf(".indexes.Indexes") > -1 && tabIndex != null) {
				for (int i = 0; i < tabTags.size(); i++) {
					if (tabIndex.equals(tabTags.get(i))) {
						this.setCurrentTab2(i);
						i = tabTags.size(); // to escape
					}
				}
			} else {
				this.setCurrentTab2(0);
			}
		} else {
			this.setCurrentTab2(0);
		}
	}

	/**
	 * Must run after tabGroup is assigned, because it registers this activity as the group's
	 * listener. It also replaces the lists, so tabs added earlier are dropped.
	 */
	public void initTabs() {
		localActivityManager = this.getLocalActivityManager();
		contentParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		tabPadding = 5;
		tabGap = 3;

		hostContext = this;

		tabGroup.setOnCheckedChangeListener(this);

		tabIntents = new ArrayList();
		tabTags = new ArrayList();
		tabColors = new ArrayList();

		// Temporary size; layoutTabs replaces it with the screen-derived width.
		tabParams = new RadioGroup.LayoutParams(64, -1);
	}

	/**
	 * Saves the old currentTab locally because tabGroup.check fires onCheckedChanged, which
	 * overwrites previousTab. The assignment at the end restores the tab that was current before
	 * this call.
	 */
	public void setCurrentTab2(int tagIndex) {
		DebugLog.log(this, "setCurrentTab()=>" + tagIndex);

		System.out.println("jordan setCurrentTab()=>" + tagIndex + "   size=>"
				+ tabTags.size());

		int previous = currentTab;
		currentTab = tagIndex;

		// An out-of-range index is still stored in currentTab, but no button is checked.
		if (tagIndex < tabTags.size()) {
			tabGroup.check(tagIndex);
			tabGroup.invalidate();
		}
		previousTab = previous;
	}

	/**
	 * Called by the broadcast receiver and by startupTab2 with string extras that may be null.
	 */
	public abstract void selectTab(String mainTabIndex, String tabIndex);

	public void setTabListener(TabChangeListener tabListener) {
		this.tabListener = tabListener;
	}

	/**
	 * Merges the host's launch extras into the tab intent, starts the child under tagKey, and
	 * makes its decor view the only content. The stored Intent object itself gets the extras, so
	 * they build up across calls.
	 */
	public void startTabActivity(String tagKey, Intent intent) {
		try {
			if (savedExtras == null) {
				if (getIntent().getExtras() != null) {
					try {
						// Copied once; later calls reuse this copy even if the host intent
						// changes.
						savedExtras = (Bundle) getIntent().getExtras().clone();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			if (savedExtras != null) {
				intent.putExtras(savedExtras);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			Window mergedWindow = localActivityManager.startActivity(tagKey,
					intent);
			View mergedView = mergedWindow.getDecorView();

			// Cleared first so only the newly started child's view is shown.
			contentLayout.removeAllViews();
			contentLayout.addView(mergedView, contentParams);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Any launch extras send the two index keys to the subclass's selectTab; with no extras, the
	 * first tab is checked.
	 */
	public void startupTab2() {
		try {
			DebugLog.log(this, "startupTab()");

			if (this.getIntent().getExtras() != null)
				selectTab(
						this.getIntent().getStringExtra(
								MainTabs.mainTabIndexKey),
						this.getIntent().getStringExtra(TabIndex.tabIndexKey));
			else
				setCurrentTab2(0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		System.out.println(this + " onactivityresult requestCode:"
				+ requestCode + " resultCode:" + resultCode);

	}

	/**
	 * The back press goes to whichever child activity is current instead of closing the host.
	 */
	@Override
	public void onBackPressed() {
		getCurrentActivity().onBackPressed();
	}

	/**
	 * Records previous and current indexes, notifies the listener, then starts the checked tab's
	 * activity keyed by its label.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Fires when a new tab is selected
		DebugLog.log(this, "onCheckedChanged=>" + checkedId);

		previousTab = currentTab;
		currentTab = checkedId;

		System.out.println("jordan onCheckedChanged=>" + checkedId);

		try {
			if (tabListener != null)
				tabListener.onTabChanged(checkedId);
		} catch (Exception ex) {
		}

		try {
			// Only for the main host: selecting the quote tab sets the isQuoteButton flag in the
			// realinkpref preferences and commits it synchronously.
			if (this.getClass().getName().indexOf("common.activity.Main") > -1
					&& tabTags.get(checkedId).equals(MainTabs.quoteTabTag)) {
				SharedPreferences.Editor prefsEditor = this
						.getSharedPreferences("realinkpref", 0).edit();
				prefsEditor.putBoolean("isQuoteButton", true);
				prefsEditor.commit();
			}
		} catch (Exception ex) {

		}

		startTabActivity(tabTags.get(checkedId).toString(),
				(Intent) tabIntents.get(checkedId));
	}

	/**
	 * Inflates the host layout and finds contentLayout; tabGroup is not assigned here, so the
	 * subclass must do it before initTabs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.log(this, "-onCreate()");

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.customslidingtabhost);

		contentLayout = (LinearLayout) findViewById(R.id.viewLayout);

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
	public void onPause() {
		DebugLog.log(this, "-onPause()");

		// Pairs with the registration in onResume; each resume creates and registers a new
		// receiver.
		unregisterReceiver(tabReceiver);

		super.onPause();
	}

	@Override
	public void onResume() {
		DebugLog.log(this, "ScrollableTabActivity-onResume()");

		// Only broadcasts with this action reach TabChangeReceiver.
		receiverFilter = new android.content.IntentFilter(
				"com.symevel.tablet.common.ScrollableTabActivity");
		tabReceiver = new TabChangeReceiver();
		registerReceiver(tabReceiver, receiverFilter);

		super.onResume();

		// Re-checks the saved tab after resuming so the selection is restored.
		setCurrentTab2(currentTab);
	}

	/**
	 * Overrides every receiver registration from this activity, including tabReceiver's.
	 */
	@SuppressLint("NewApi")
	@Override
	public Intent registerReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		// Apps targeting API 34 must declare export state for runtime receivers; 4 is
		// Context.RECEIVER_NOT_EXPORTED.
		if(Build.VERSION.SDK_INT>=34 && this.getApplicationInfo().targetSdkVersion >= 34) {
    		return super.registerReceiver(receiver, filter, 4);
    	}else {
    		return super.registerReceiver(receiver, filter);
    	}
	}

}
