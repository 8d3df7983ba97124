/*
 * Runs the login screen: it builds a phone or tablet layout, restores saved credentials, fills a
 * one-time code from the login id and logs in through a separate connection service. loginAction
 * restarts the service and starts a timeout watchdog in run(). The service answers with broadcasts
 * to ServiceReceiver, where 1060 makes the activity bind and onServiceConnected then sends the
 * credentials. After success, checkVersionAndEnter compares the app version with values
 * VersionChecker fetched before opening the main screen. BackupSiteChecker and a daily time window
 * decide whether the backup-site box is usable, and five quick taps on it open a server picker.
 */
package com.symevel.conn.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.symevel.R;

import com.scottyab.rootbeer.RootBeer;
import com.symevel.otp.KeyLoader;

import zennevio.mobile.client.CltStore;
import app.util.DebugLog;
import app.util.DensityUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements Runnable so that loginAction can start the login timeout watchdog, run(), on a
 * separate thread with this activity as its target.
 */
public class LoginActivity extends Activity implements Runnable {
	/**
	 * Set in onServiceConnected; null until the activity has bound to the connection service.
	 */
	ConnectionService.ServiceBinder connectionBinder = null;
	/**
	 * Client store taken from the connection in onServiceConnected; ServiceReceiver reads its plan
	 * items to choose the advert download mode.
	 */
	public CltStore model;
	protected CheckBox backupCheckBox;
	/**
	 * Looked up again each time initLoginView inflates a layout, so they refer to the views of the
	 * current phone or tablet layout.
	 */
	EditText loginIdField = null, passwordField = null,
			otpField = null;

	/**
	 * Progress dialog created by loginAction. onServiceConnected updates its message, and the
	 * login results, enterMain and the timeout dismiss it when it is not null.
	 */
	AlertDialog siteDialog = null;
	/**
	 * True while a login waits for the service. run() sets it and keeps looping until a failure
	 * broadcast, enterMain, checkVersionAndEnter or the timeout clears it. loginAction starts no
	 * new attempt while it is set.
	 */
	private boolean loginPending = false;

	// mobile view, tablet view
	protected int layoutMode = 1;

	/**
	 * Both tasks are started in onCreate; until they finish, or if their download fails, their
	 * fields keep their empty or false defaults.
	 */
	VersionChecker versionChecker;
	BackupSiteChecker backupChecker;
	private SharedPreferences prefs;
	private ServiceReceiver receiver;
	boolean receiverRegistered = false;
	/**
	 * Produces the one-time code shown in otpField; it is set up in onCreate and again in
	 * updateOtpField whenever KeyLoader reports that it is not set up.
	 */
	KeyLoader otpHelper = new KeyLoader();

	/**
	 * Device description from DensityUtils, refreshed in each onCreate and joined into the client
	 * string sent with the login.
	 */
	public static StringBuffer deviceInfo;
	/**
	 * 'U' means not yet checked. onCreate runs the RootBeer check only while the flag is 'U' and
	 * stores 'R' or 'N', so being static the check runs once per process. The value is part of the
	 * login client string.
	 */
	public static char rootedFlag = 'U';
	/**
	 * Static, so the backup and custom-site choice survives a new instance of this activity in the
	 * same process; showSiteDialog resets useCustomSite each time it opens.
	 */
	public static boolean backupChecked = false, useCustomSite = false;
	/**
	 * Custom server chosen in the site dialog; customAddress is null and customPort is 0 while no
	 * custom site is chosen.
	 */
	public static String customAddress;
	public static int customPort = 0;

	private CheckBox savePasswordBox;
	private CheckBox gcmBox;
	/**
	 * Application resources, set first in onCreate; the version checks and initBackupCheckBox read
	 * strings from it, so they must not run before onCreate.
	 */
	private Resources resources;

	/**
	 * From Lollipop on, the intent names the app package because implicit intents are not accepted
	 * for services there; older versions use the action alone. loginAction, onCreate and
	 * ServiceReceiver build the same intent.
	 */
	private void stopConnectionService() {
		Intent serviceIntent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			serviceIntent = new Intent("com.symevel.conn.service.BIND_SERVICE");
			serviceIntent.setPackage("com.symevel");
		} else {
			serviceIntent = new Intent();
			serviceIntent.setAction("com.symevel.conn.service.BIND_SERVICE");
		}
		stopService(serviceIntent);
	}

	// leaves the login screen and stops the connection service
	private void enterMain() {
		// Cleared first so the watchdog loop in run() ends instead of reporting a timeout later.
		loginPending = false;
		if (siteDialog != null) {
			siteDialog.dismiss();
		}
		stopConnectionService();
		// Calls the base Activity's back handling directly, which skips the confirmation dialog in
		// this class's onBackPressed.
		super.onBackPressed();
	}

	/**
	 * Scans the running services for ConnectionService by class name. The loop does not stop at a
	 * match, and the result is true if any entry matches.
	 */
	private boolean isServiceRunning() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am
				.getRunningServices(Integer.MAX_VALUE);
		Boolean isServiceRunning = false;
		for (ActivityManager.RunningServiceInfo service : services) {
			if ("com.symevel.conn.service.ConnectionService".equals(service.service
					.getClassName())) {
				isServiceRunning = true;
			}
		}
		Log.d("Login isMyServiceRun", isServiceRunning ? "true" : "false");
		return isServiceRunning;
	}

	/**
	 * Returns true when the server's current version is newer than the app version. Parts are
	 * compared left to right as integers, and a missing server part counts as 0. App 2.3.1 against
	 * server 2.4 returns true at the second part (3 < 4). App 2.4.1 against 2.4 returns false at
	 * the third part (1 > 0). App 2.4 against 2.4.1 returns false, because extra server parts are
	 * never read. A part that is not a number is skipped.
	 */
	private boolean isUpdateAvailable() {
		String myVersion = resources.getString(R.string.app_version);
		String server = versionChecker.getCurrVersion();

		System.out.println("info myVersion:" + myVersion + " , serverVersion:"
				+ server);

		// if no version information found on server, return FALSE
		if (server.length() == 0) {
			// The field stays empty until VersionChecker parses a curr line, so a check made
			// before the download ends finds no update.
			return false;
		}

		String[] myVerAry = myVersion.split("\\.");
		String[] serverVerAry = server.split("\\.");
		int myInt;
		int minInt;
		for (int i = 0; i < myVerAry.length; i++) {
			try {
				System.out.println("info myWords:" + myVerAry[i]);
				myInt = Integer.parseInt(myVerAry[i].trim());

				if (i < serverVerAry.length) {
					minInt = Integer.parseInt(serverVerAry[i].trim());
				} else {
					minInt = 0;
				}

				System.out.println("info myInt:" + myInt + " , minInt:" + minInt);

				// if myInt is less than serverInt, return TRUE
				if (myInt < minInt) {
					return true;
				}
				// a newer part already decides the comparison
				if (myInt > minInt) {
					return false;
				}
			} catch (NumberFormatException e) {
				System.out.println("info exception:" + e);
			}
		}
		// Reached when every compared part is equal or unreadable, as with 2.4 against 2.4, so
		// equal versions mean no update.
		return false;

	}

	/**
	 * Returns false only when the app version is below the server minimum, using the same
	 * part-by-part rule as isUpdateAvailable. App 1.9 against minimum 2.0 fails at the first part
	 * (1 < 2). App 2.0.1 against 2.0 passes at the third part (1 > 0). An empty minimum, as before
	 * the download completes, counts as valid, and so do equal versions.
	 */
	private boolean isValidVersion() {
		String myVersion = resources.getString(R.string.app_version);
		String minS = versionChecker.getMinVersion();

		System.out.println("info myVersion:" + myVersion + " , minVersion:"
				+ minS);

		// if no version information found on server, return TRUE
		if (minS.length() == 0) {
			return true;
		}

		String[] myVerAry = myVersion.split("\\.");
		String[] minAry = minS.split("\\.");
		int myInt;
		int minInt;
		for (int i = 0; i < myVerAry.length; i++) {
			try {
				myInt = Integer.parseInt(myVerAry[i].trim());

				if (i < minAry.length) {
					minInt = Integer.parseInt(minAry[i].trim());
				} else {
					minInt = 0;
				}

				// if myInt is less than minInt, return FALSE
				if (myInt < minInt) {
					return false;
				}
				// a newer part already decides the comparison
				if (myInt > minInt) {
					return true;
				}
			} catch (NumberFormatException e) {
				System.out.println("info exception:" + e);
			}
		}
		return true;
	}

	/**
	 * Without an active, connected network this only schedules the network error toast for one
	 * second later. With a non-empty login id and no pending login, it shows the progress dialog,
	 * stops any running connection service, starts it again and starts the watchdog thread. The
	 * credentials are sent later, in onServiceConnected, after the service's 1060 broadcast makes
	 * the activity bind.
	 */
	private void loginAction() {
		Intent serviceIntent;
		ConnectivityManager con = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = con.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					serviceIntent = new Intent("com.symevel.conn.service.BIND_SERVICE");
					serviceIntent.setPackage("com.symevel");
				} else {
					serviceIntent = new Intent();
					serviceIntent.setAction("com.symevel.conn.service.BIND_SERVICE");
				}
				// The saved login time and password for this id are cleared on every attempt, even
				// when the rest is skipped because a login is already pending.
				if (loginIdField.getText().toString().length() > 0) {
					clearSavedLogin(loginIdField.getText().toString().trim());
				}

				// Clearing focus fires focusListener on loginIdField, which refreshes the one-time
				// code from the id before onServiceConnected reads it.
				loginIdField.clearFocus();
				passwordField.clearFocus();
				if (loginIdField.getText().toString().length() > 0
						&& !loginPending) {
					String gotBasketList = getString(R.string.please_wait);
					String gotBasket = getString(R.string.loading);

					AlertDialog alertDialog;
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("版本: "
							+ resources.getString(R.string.app_version));
					builder.setMessage(gotBasket);
					builder.setIcon(R.drawable.icon);
					builder.setCancelable(true);
					alertDialog = builder.create();

					// Kept in the field so the watchdog, the result broadcasts and
					// onServiceConnected can update or dismiss it.
					siteDialog = alertDialog;
					siteDialog.show();

					// A running service is stopped and then started again after a one-second
					// sleep, which blocks the UI thread for that time.
					if (isServiceRunning()) {
						stopService(serviceIntent);
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
						}

						if (Build.VERSION.SDK_INT < 26) {
							//Build version is under Android Oreo platform
							startService(serviceIntent);
						} else {
							//Background service is not allowed for Android Oreo
							startForegroundService(serviceIntent);
						}
					} else {
						if (Build.VERSION.SDK_INT < 26) {
							//Build version is under Android Oreo platform
							startService(serviceIntent);
						} else {
							//Background service is not allowed for Android Oreo
							startForegroundService(serviceIntent);
						}
					}
					// The thread runs run(), which only watches for a timeout; it does not perform
					// the login itself.
					Thread t = new Thread(this, "LoginActivity-loginAction-thread");
					t.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// handler shows showNetworkError for any message it receives, whatever its what value.
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	/**
	 * State of the hidden tap gesture on backupCheckBox. Taps closer together than clickIntervalMs
	 * add to clickCount, and reaching maxClickCount opens showSiteDialog.
	 */
	private int clickCount = 0;
	private long lastClickTime = System.currentTimeMillis(); // 記錄上次點擊時間

	private final int clickIntervalMs = 500; // 連按點擊間隔的最大容許值 (例如0.5秒)
	private final int maxClickCount = 5; // 連接點擊次數的最大容許值

	/**
	 * Parallel lists filled by loadSiteList: entry i of siteNames goes with entry i of sitePorts,
	 * and entry 0 is the default with port 0.
	 */
	protected ArrayList<String> siteNames = new ArrayList<String>();
	protected ArrayList<Integer> sitePorts = new ArrayList<Integer>();


	/**
	 * When false, the checkbox listener ignores user toggles, clears backupChecked and snaps the
	 * box back: checked if a custom site is chosen, unchecked otherwise.
	 */
	protected boolean backupCheckEnabled = true;

	/**
	 * Listeners are attached only while the field is null, which initLoginView forces after each
	 * inflate. The method needs resources and backupChecker, so it can only run after onCreate has
	 * created them. BackupSiteChecker also posts a call here to the UI thread once the server asks
	 * for the backup site first.
	 */
	protected synchronized void initBackupCheckBox() {
		if (backupCheckBox == null) {
			backupCheckBox = (CheckBox) findViewById(R.id.bkup_checkBox1);
			backupCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean ischecked) {
					if(backupCheckEnabled){
						if (ischecked == true) {
							backupChecked = true;
						}
						if (ischecked == false) {
							backupChecked = false;
						}
					}
					else{
						backupChecked = false;
						if(useCustomSite){
							backupCheckBox.setChecked(true);
						}
						else{
							backupCheckBox.setChecked(false);
						}
					}
				}
			});

			// Example with the 500 ms limit: taps at 0, 300, 600, 900 and 1200 ms each fall within
			// 500 ms of the one before, so the fifth tap makes the count 5 and opens the dialog.
			// Any gap over 500 ms restarts the count at 1.
			backupCheckBox.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// 獲取當前時間
					long currentTime = System.currentTimeMillis();

					// 與上次點擊時間作比較
					if(currentTime - lastClickTime > clickIntervalMs){
						// 重設點擊次數
						clickCount = 1;
					} else{
						// 累加點擊次數
						clickCount++;
					}
					lastClickTime = currentTime;

					// 如果連按點擊次數超過最大值，即彈出隱藏功能
					if(clickCount >= maxClickCount){
						// Reset so that a fresh run of five taps is needed to open the dialog
						// again.
						clickCount = 0;
						showSiteDialog();
					}

				}
			});

		}

		// When the server asks for the backup site first, the box is forced on and locked, and its
		// text and tick are drawn in translucent white with alpha 0x22.
		if (backupChecker.isBackupFirst()) {
			backupChecked = true;
			backupCheckBox.setChecked(true);
			backupCheckEnabled = false;
			int[][] states = new int[][]{
					new int[]{android.R.attr.state_checked},
					new int[]{}
			};
			int[] colors = new int[]{
					0x22FFFFFF,
					0x22FFFFFF
			};
			backupCheckBox.setTextColor(0x22FFFFFF);
			ColorStateList checkBoxTintList = new ColorStateList(states, colors);
			androidx.core.widget.CompoundButtonCompat.setButtonTintList(backupCheckBox, checkBoxTintList);
		}

		// Works out whether now falls in the backup site's operating time. The bkupsvr_start and
		// bkupsvr_stop strings are read as times of day on today's Hong Kong date. The test is
		// after start or before stop, so with start 18:00:00 and stop 06:00:00 it holds at 20:00
		// and at 03:00 but not at 12:00. Any parse or format failure counts as inside the window.
		boolean inSiteOperatingTime = false;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new java.util.Locale("en", "HK"));
			dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
			String startTimeStr = resources.getString(R.string.bkupsvr_start);
			String endTimeStr = resources.getString(R.string.bkupsvr_stop);

			Date currentTime = new Date();
			String day = dateFormat.format(currentTime);
			// The first ten characters of the formatted time are the yyyy-MM-dd date, which is
			// joined with each configured time of day.
			String dateStr = day.substring(0, 10);

			Date startTime = dateFormat.parse(dateStr + " " + startTimeStr);
			Date endTime = dateFormat.parse(dateStr + " " + endTimeStr);

			if (currentTime.after(startTime)
					|| currentTime.before(endTime)) {
				inSiteOperatingTime = true;
			}
		} catch (Exception e) {
			inSiteOperatingTime = true;
			System.err
					.println("Login : fail to check the system time, backup server option opened");
			e.printStackTrace();
		}

		// Inside the window the box is drawn in opaque white and made usable again, unless
		// backup-first has locked it. Outside the window it is made unusable and dimmed.
		if (inSiteOperatingTime) {

			if(!backupChecker.isBackupFirst()){
				backupCheckEnabled = true;
			}
			int[][] states = new int[][]{
					new int[]{android.R.attr.state_checked},
					new int[]{}
			};

			int[] colors = new int[]{
					0xFFFFFFFF,
					0xFFFFFFFF
			};

			backupCheckBox.setTextColor(0xFFFFFFFF);
			ColorStateList checkBoxTintList = new ColorStateList(states, colors);
			androidx.core.widget.CompoundButtonCompat.setButtonTintList(backupCheckBox, checkBoxTintList);

		} else {
			backupCheckEnabled = false;
			int[][] states = new int[][]{
					new int[]{android.R.attr.state_checked},
					new int[]{}
			};
			int[] colors = new int[]{
					0x22FFFFFF,
					0x22FFFFFF
			};
			backupCheckBox.setTextColor(0x22FFFFFF);
			ColorStateList checkBoxTintList = new ColorStateList(states, colors);
			androidx.core.widget.CompoundButtonCompat.setButtonTintList(backupCheckBox, checkBoxTintList);
		}
	}

	/**
	 * Called only after useCustomSite is set to true. Checking the locked box makes the change
	 * listener keep it checked and leave backupChecked false, and the label shows the chosen
	 * server.
	 */
	protected void showSiteAddress(String ip) {
		String siteLabel = getString(R.string.exact_site).concat(ip);

		backupCheckBox.setText(siteLabel);
		backupCheckEnabled = false;
		backupCheckBox.setChecked(true);
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_checked},
				new int[]{}
		};

		backupCheckBox.setTextColor(0x22FFFFFF);
		int[] colors = new int[]{
				0x22FFFFFF,
				0x22FFFFFF
		};
		ColorStateList checkBoxTintList = new ColorStateList(states, colors);
		androidx.core.widget.CompoundButtonCompat.setButtonTintList(backupCheckBox, checkBoxTintList);
	}

	/**
	 * Opening the dialog clears any earlier custom site, so cancelling falls back to the normal
	 * backup checkbox. On submit with the typed-address radio button, both fields must be
	 * non-empty and the port text is parsed as an int. Otherwise the spinner entry is used: index
	 * 0 restores the default, and any other index takes that site's name and port from the
	 * parallel lists.
	 */
	protected void showSiteDialog() {
		Dialog dialog;
		EditText passWordAdr;
		EditText port;
		Spinner site;
		Button sbmBtn;
		Button cnclBtn;

		LayoutInflater inflater = getLayoutInflater();
		final View view = inflater.inflate(R.layout.login_server, null);

		sbmBtn = (Button) view.findViewById(R.id.site_submit);
		cnclBtn = (Button) view.findViewById(R.id.site_cancel);
		site = (Spinner) view.findViewById(R.id.site_spinner);
		passWordAdr = (EditText) view.findViewById(R.id.site_addr);
		port = (EditText) view.findViewById(R.id.site_port);

		Builder builder = new Builder(this);
		builder.setCancelable(false);
		builder.setView(view);
		dialog = builder.create();

		final RadioGroup siteGroup = (RadioGroup) view
				.findViewById(R.id.login_site_group);

		// The list is built once per instance; loadSiteList also returns early by itself when the
		// list is already filled.
		if (siteNames.size() == 0) {
			loadSiteList();
		}

		ArrayAdapter<String> adapterOfStation;
		adapterOfStation = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, siteNames);
		adapterOfStation
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		site.setAdapter(adapterOfStation);
		site.setSelection(0);

		useCustomSite = false;
		customAddress = null;
		customPort = 0;

		passWordAdr.setText("");
		port.setText("");

		// Final copies so that the anonymous click listeners can use them.
		final Dialog fdl = dialog;
		final EditText passWordPort = port;
		final EditText passWordAddr = passWordAdr;
		final Spinner fsite = site;
		cnclBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// cancel btn pressed
				useCustomSite = false;

				if (backupCheckBox != null) {
					// Restores the plain label and reruns initBackupCheckBox, which applies the
					// time window and the backup-first lock again.
					backupCheckBox.setText(R.string.bkup_site);
					initBackupCheckBox();
				}
				fdl.dismiss();
			}
		});

		sbmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ok btn pressed
				String addr;
				if (siteGroup.getCheckedRadioButtonId() == R.id.radio_site_input) {
					if (passWordAddr.getText().toString().trim().equals("") || passWordPort.getText().toString().trim().equals("")) {

						Toast.makeText(getDialogContext(), "Invalid Address",
								Toast.LENGTH_LONG).show();
						return;

					} else {
						useCustomSite = true;
						customAddress = passWordAddr.getText().toString()
								.trim();
						customPort = Integer.parseInt(passWordPort.getText()
								.toString().trim());
						addr = customAddress + ":" + customPort;
						showSiteAddress(addr);
					}
				} else {
					int siteIndex = fsite.getSelectedItemPosition();
					if (siteIndex == 0) {
						passWordAddr.setText("");
						passWordPort.setText("");
						useCustomSite = false;
						if (backupCheckBox != null) {
							backupCheckBox.setText(R.string.bkup_site);
							initBackupCheckBox();
						}
					} else {
						useCustomSite = true;
						customAddress = siteNames.get(siteIndex);
						customPort = sitePorts.get(siteIndex);
						addr = customAddress;
						showSiteAddress(addr);
					}
				}
				fdl.dismiss();
			}

		});
		fdl.show();
	}

	/**
	 * Opens the phone or tablet main screen chosen by layoutMode, in a new task that clears the
	 * old one. When the app version is below the server minimum, it stops the connection service
	 * instead. In both cases it finishes this activity, so the app closes without a main screen in
	 * the second case.
	 */
	private void startMainScreen() {
		Intent mainIntent;

		// only continue to the main screen while the version is still supported
		if (!isValidVersion()) {
			stopConnectionService();
		} else {
			mainIntent = new Intent();
			mainIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);

			if (layoutMode == 1) {
				System.out.print("morgan start mobile main............... ");
				mainIntent.setClass(this, com.symevel.common.activity.Main.class);
			} else if (layoutMode == 2) {
				mainIntent.setClass(this, com.symevel.tablet.main.Main.class);
			}
			startActivityForResult(mainIntent, 0);
		}


		finish();
	}

	/**
	 * Used when the bound service already reports a login. It stops listening for broadcasts,
	 * unbinds, opens the main screen for the current layout and finishes. The registered flag is
	 * cleared so that onPause does not unregister the receiver a second time, which would throw.
	 */
	void openQuotePanel() {
		System.out
				.println("toQuotePanel!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

		if (receiverRegistered) {
			unregisterReceiver(receiver);
			receiverRegistered = false;
		}

		Intent mainIntent = new Intent();

		if (layoutMode == 1) {
			mainIntent.setClass(this, com.symevel.common.activity.Main.class);
		} else if (layoutMode == 2) {
			mainIntent.setClass(this, com.symevel.tablet.main.Main.class);
		}

		unbindService(serviceConnection);
		startActivity(mainIntent);
		finish();
	}

	/**
	 * Stops the service and opens the app's store page. If the package com.android.vending is
	 * installed, the market: scheme is used. If that lookup throws, the server's other value is
	 * used instead, falling back to a web store page when that value has at most one character,
	 * such as its empty default.
	 */
	public void openAppStore() {
		stopConnectionService();

		Uri uri;
		String pkgName = getApplicationContext().getPackageName();
		String otherValue;

		try {
			//check google play exists
			PackageManager pm = this.getPackageManager();
			pm.getPackageInfo("com.android.vending", 0);
			otherValue = "market://details?id=" + pkgName;
		} catch (Exception e) {
			//google play not found, redirect use browser
			otherValue = versionChecker.getOtherValue();
			if(otherValue.length() <= 1){
				otherValue =  "https://play.google.com/store/apps/details?id=" + pkgName;
			}
		}

		uri = Uri.parse(otherValue);
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

		startActivity(intent);
		finish();
	}

	/**
	 * Runs after a successful login broadcast. It ends the pending state, removes the dialog and
	 * the receiver, then offers an update when the server's current version is newer. Either
	 * choice leaves this screen, through the store page or through startMainScreen. The
	 * minimum-version result computed here is only logged; startMainScreen checks it again.
	 */
	public void checkVersionAndEnter() {
		loginPending = false;
		if (siteDialog != null) {
			siteDialog.dismiss();
		}

		if (receiverRegistered) {
			unregisterReceiver(receiver);
			receiverRegistered = false;
		}

		// check version for new update
		boolean validVersion = isValidVersion();
		System.out.println("info isValidVersion:" + validVersion);

		if (isUpdateAvailable()) {
			try {
				AlertDialog alertDialog;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.icon);
				builder.setTitle("程式更新");
				builder.setMessage("更新版本獲取更佳功能 ?");
				builder.setCancelable(false);

				builder.setPositiveButton("立即更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								openAppStore();
							}
						});

				builder.setNegativeButton("稍後", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						startMainScreen();
					}
				});
				alertDialog = builder.create();
				alertDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			startMainScreen();
		}
	}

	/**
	 * Each user id has its own preferences file, named tradepref_ plus the id. When the file holds
	 * a saved login time type, that type, the last login time and the saved password are reset to
	 * 0, 0 and empty. Otherwise the file is left untouched. apply writes in the background.
	 */
	public void clearSavedLogin(String tUserId) {
		SharedPreferences tPrefs;
		String loginStr = "tradepref_" + tUserId;
		tPrefs = getSharedPreferences(loginStr, 0);

		if (tPrefs.contains("SAVE_LOGIN_TIME_TYPE")) {
			Editor tPrefEditor = tPrefs.edit();
			tPrefEditor.putInt("SAVE_LOGIN_TIME_TYPE", 0);
			tPrefEditor.putLong("LAST_LOGIN_TIME", 0);
			tPrefEditor.putString("LOGIN_PWD", "");
			tPrefEditor.apply();
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * A first press of the back key (repeat count 0) is consumed here and ends the screen through
	 * enterMain; repeats of a held key go to the base handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//If the Back key was pressed
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {

			DebugLog.log(this, "loginActivity.onKeyDown()");
			enterMain();

			return true;
		}
		//When the Back key is not pressed, carry out cascading as normal
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows an exit confirmation: yes finishes the activity and no only closes the dialog. Back
	 * presses that onKeyDown consumes never reach it.
	 */
	@Override
	public void onBackPressed() {

		try {
			AlertDialog dialog;
			Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setMessage("是否退出程式?");
			builder.setCancelable(false);
			builder.setPositiveButton("是",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			dialog = builder.create();
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets up shared state in the order later code needs it: resources and preferences, device
	 * info, both server checks, the one-time code helper and the root flag. If the connection
	 * service is already running, the activity only binds to it, and onServiceConnected then
	 * either opens the main screen or builds the login view. Otherwise the login view is built at
	 * once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("Login panel", "~onCreate~");

		resources = this.getApplicationContext().getResources();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		deviceInfo = DensityUtils.getDeviceInfo(this);

		versionChecker = new VersionChecker();
		// Both tasks fetch the same settings file, and each picks different keys out of it.
		versionChecker
				.execute("http://setting.quotes.example/mobileversion/androidVersion.txt");

		backupChecker = new BackupSiteChecker();
		backupChecker
				.execute("http://setting.quotes.example/mobileversion/androidVersion.txt");

		otpHelper.setup(this);

		// check rooted
		if (LoginActivity.rootedFlag == 'U') {
			System.out.println("LoginActivity: start rooted checking");
			RootBeer rc = new RootBeer(this);
			char checkResult;
			if (rc.isRooted()) {
				checkResult = 'R';
			} else {
				checkResult = 'N';
			}
			System.out.println("LoginActivity: start rooted checking result : "
					+ ((checkResult == 'R') ? "rooted" : "not detected"));
			LoginActivity.rootedFlag = checkResult;
		}

		if (isServiceRunning()) {
			Intent serviceIntent;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				serviceIntent = new Intent("com.symevel.conn.service.BIND_SERVICE");
				serviceIntent.setPackage("com.symevel");
			} else {
				serviceIntent = new Intent();
				serviceIntent.setAction("com.symevel.conn.service.BIND_SERVICE");
			}
			bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
			//LoginActivity has been created, service is running, bind service on create
			Log.d("Login panel", "~onCreate~ service already running!!!");
		} else {
			initLoginView();
		}
	}

	/**
	 * Downloads the settings file off the UI thread and stores the version values and advert flags
	 * that the update and login code read later. A field keeps its default when its line is
	 * missing or the request fails.
	 */
	private class VersionChecker extends AsyncTask<String, Void, String> {
		String minVersion = "";
		String currVersion = "";
		String officialVersion = "";
		String otherValue = "";
		boolean advUpqEnabled = false, advStreamEnabled = false;

		@Override
		protected String doInBackground(String... arg0) {
			try {

				// Sent as a POST with an empty User-Agent header and no body. Each line goes to
				// parseLine and is also gathered into the returned text, which onPostExecute only
				// logs.
				URL url = new URL(arg0[0]);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.setRequestProperty("User-Agent", "");
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoInput(true);
				urlConnection.connect();

				InputStream in = urlConnection.getInputStream();
				BufferedReader bR = new BufferedReader(new InputStreamReader(
						in));
				String line = "";
				StringBuilder responseOutput = new StringBuilder();
				while ((line = bR.readLine()) != null) {
					responseOutput.append(line + "\n");
					parseLine(line);
				}
				return responseOutput.toString();

			} catch (Exception e) {
				System.out.println("Mobile version Get Url>> Error in downloading: "
						+ e.toString());
				// null tells onPostExecute that the request failed; values parsed before the
				// failure are kept.
				return null;
			}

		}

		public String getCurrVersion() {
			return currVersion;
		}

		public String getMinVersion() {
			return minVersion;
		}

		public String getOtherValue()
		{
			return otherValue;
		}

		/**
		 * Keys are matched with contains in a fixed order, so a line is read by the first key it
		 * contains; for example, min=2.0 sets minVersion to 2.0. The value is everything after the
		 * first '='. A line without '=' yields the whole line, because indexOf returns -1. Each
		 * adv flag is true when its value contains Y anywhere.
		 */
		void parseLine(String param) {
			if (param.contains("min")) {
				minVersion = param.substring(param.indexOf("=") + 1);
				System.out.println("info minVersion:" + minVersion);
			} else if (param.contains("curr")) {
				currVersion = param.substring(param.indexOf("=") + 1);
				System.out.println("info currVersion:" + currVersion);
			} else if (param.contains("official")) {
				officialVersion = param.substring(param.indexOf("=") + 1);
				System.out.println("info official:" + officialVersion);
			} else if (param.contains("other")){
				otherValue = param.substring(param.indexOf("=") + 1);
				System.out.println("info other:" + otherValue);

			} else if (param.contains("adv_upq")) {
				if (param.substring(param.indexOf("=") + 1).contains("Y")) {
					advUpqEnabled = true;
				} else {
					advUpqEnabled = false;
				}
				System.out.println("info adv_upq:" + advUpqEnabled);
			} else if (param.contains("adv_stream")) {
				if (param.substring(param.indexOf("=") + 1).contains("Y")) {
					advStreamEnabled = true;
				} else {
					advStreamEnabled = false;
				}
				System.out.println("info adv_upq:" + advStreamEnabled);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				System.out
						.println("Mobile version Error in downloading. Please try again.");
			} else {
				System.out.println("Mobile version downloading result:" + result);
			}
		}
	}

	/**
	 * Reads the same settings file for bak_ser_first. A value of true or Y, trimmed and in any
	 * case, turns backupFirst on and reruns initBackupCheckBox to lock the box; otherwise
	 * backupFirst stays false.
	 */
	private class BackupSiteChecker extends AsyncTask<String, Void, String> {

		boolean backupFirst = false;

		@Override
		protected String doInBackground(String... arg0) {
			try {

				URL url = new URL(arg0[0]);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.setRequestProperty("User-Agent", "");
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoInput(true);
				urlConnection.connect();

				InputStream in = urlConnection.getInputStream();
				BufferedReader bR = new BufferedReader(new InputStreamReader(
						in));
				String line = "";
				StringBuilder responseOutput = new StringBuilder();
				while ((line = bR.readLine()) != null) {
					responseOutput.append(line + "\n");
					parseBackupLine(line);
				}
				return responseOutput.toString();

			} catch (Exception e) {
				System.out.println("backup site index control exception : "
						+ e.toString());
				e.printStackTrace();
				return null;
			}

		}

		protected void parseBackupLine(String param) {
			if (param.contains("bak_ser_first")) {
				// Splitting on '=' gives a second part only when a value follows the key, so
				// bak_ser_first=Y counts, while a line with nothing after '=' has one part and is
				// ignored.
				String[] sp = param.split("=");
				if (sp.length > 1
						&& (sp[1].trim().equalsIgnoreCase("true") || sp[1]
						.trim().equalsIgnoreCase("Y"))) {
					backupFirst = true;
					// Posted because this runs on the background thread. The try catches failures
					// such as a call made before any login layout exists, when the box lookup
					// returns null.
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								initBackupCheckBox();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		}

		public boolean isBackupFirst() {
			return backupFirst;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null) {
				System.out.println("backup site index control not load, use default");

			} else {
				System.out.println("backup site index control load, result:" + result);
			}
		}
	}

	/**
	 * Builds the layout menu for siteButton only. Item ids 1 and 2 are the values that
	 * onContextItemSelected copies into layoutMode.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Check which view is being long-pressed
		if (v == siteButton) {
			menu.setHeaderTitle("請選擇使用版面");
			menu.add(0, 1, 0, "使用手機版面");
			menu.add(0, 2, 0, "使用平版電腦版面");
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// 1 = phone layout, 2 = tablet layout (the items of onCreateContextMenu)
		layoutMode = item.getItemId();
		// Rebuilds the whole login view, so typed text is lost on a layout switch unless saved
		// credentials are restored from preferences.
		initLoginView();
		return true;
	}

	Button disclaimerButton, siteButton, loginButton;

	@Override
	public void onPause() {
		super.onPause();
		// Guarded because unregistering a receiver that is not registered throws, and
		// openQuotePanel, checkVersionAndEnter and ServiceReceiver may already have unregistered
		// it.
		if (receiverRegistered) {
			unregisterReceiver(receiver);
			receiverRegistered = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// A new receiver is registered on each resume, so login results arrive only while this
		// screen is in the foreground. The call goes through this class's registerReceiver
		// override.
		receiver = new ServiceReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.symevel.conn.service.ConnectionService");
		registerReceiver(receiver, filter);
		receiverRegistered = true;

		try {
			// When onCreate only bound to a running service, loginIdField is still null here, and
			// the resulting exception is only printed.
			updateOtpField();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates the login layout for layoutMode, stores IS_MOBILE_TYPE and a cleared IS_DOUBLELOGIN
	 * in the default preferences, and wires every control. Phone mode takes its orientation from
	 * DensityUtils, and tablet mode is forced to landscape. Only the tablet layout has the two
	 * banner buttons. The analytics checkbox is wired only when ConnectionService.analyticsEnabled
	 * is set.
	 */
	protected void initLoginView() {
		RelativeLayout content = null;
		Editor tPrefEditor = prefs.edit();
		tPrefEditor.putBoolean("IS_DOUBLELOGIN", false);

		if (layoutMode == 1) {
			setRequestedOrientation(DensityUtils.getOrientation(this));
			content = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.login, null);
			tPrefEditor.putBoolean("IS_MOBILE_TYPE", true);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			content = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.login_tablet, null);
			tPrefEditor.putBoolean("IS_MOBILE_TYPE", false);
		}
		// commit writes synchronously, so both flags are stored before the view is shown.
		tPrefEditor.commit();
		setContentView(content);

		if (layoutMode != 1) {
			//IMPORTANT: assign bottom banner to open browser function
			ImageButton bottomBanner = (ImageButton) this.findViewById(R.id.bottomBanner);

			bottomBanner.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Uri localUri = Uri.parse("https://www.quotes.example");
					startActivity(new Intent("android.intent.action.VIEW",
							localUri));
				}
			});

			ImageButton rightBanner = (ImageButton) this.findViewById(R.id.rightBanner);

			rightBanner.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Uri localUri = Uri.parse("http://203.0.113.13/payment/iss/");
					startActivity(new Intent("android.intent.action.VIEW",
							localUri));
				}
			});

		}

		loginIdField = (EditText) findViewById(R.id.login_id);

		loginIdField.setOnFocusChangeListener(focusListener);
		passwordField = (EditText) findViewById(R.id.login_password);
		otpField = (EditText) findViewById(R.id.login_otp);

		loginButton = (Button) findViewById(R.id.login_button);
		disclaimerButton = (Button) findViewById(R.id.disclaimer_button);
		siteButton = (Button) findViewById(R.id.site_button);

		backupCheckBox = null; // the box of the layout just set
		initBackupCheckBox();

		// siteButton is the only control checked for null before a listener is attached, so a
		// layout may leave it out.
		if (siteButton != null) {
			siteButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// for the long press popup menu
					registerForContextMenu(view);
					openContextMenu(view);
				}
			});
		}

		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				loginAction();
			}
		});
		disclaimerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showDisclaimer();
			}
		});

		// Tries to open the separate security app by its explicit component. If that app is not
		// installed, it opens the store page for its package, and shows a toast when no store can
		// handle that either.
		ImageView otpLink = (ImageView) findViewById(R.id.ic_otp);
		otpLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent openOtp = new Intent();
					openOtp.setComponent(new ComponentName("com.symevel.security",
							"com.symevel.security.MainActivity"));
					startActivity(openOtp);
				} catch (ActivityNotFoundException e) {
					try {
						Intent openOtpStore = new Intent();
						openOtpStore.setAction(Intent.ACTION_VIEW);
						openOtpStore.addCategory(Intent.CATEGORY_BROWSABLE);
						openOtpStore
								.setData(Uri
										.parse("market://details?id=com.symevel.security"));
						startActivity(openOtpStore);
					} catch (ActivityNotFoundException e2) {
						Toast.makeText(LoginActivity.this,
								"cannot open google play store", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		});

		Button resetPasswrdButton = (Button) findViewById(R.id.btn_resetpwd);
		resetPasswrdButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent openResetPasswrd = new Intent();
					openResetPasswrd.setAction(Intent.ACTION_VIEW);
					openResetPasswrd.addCategory(Intent.CATEGORY_BROWSABLE);
					openResetPasswrd
							.setData(Uri
									.parse("https://trade.quotes.example/pwdreset/lg_applyreset.jsp"));
					startActivity(openResetPasswrd);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(LoginActivity.this,
							"cannot open reset passwd page", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		savePasswordBox = (CheckBox) findViewById(R.id.login_checkBox1);
		savePasswordBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Editor editor = prefs.edit();
				editor.putBoolean("save_password",
						((CheckBox) view).isChecked());
				editor.commit();
			}
		});
		// The id and password come from LOGIN_STR and PASSWORD_STR, which ServiceReceiver writes
		// after each successful login.
		if (prefs.getBoolean("save_password", false)) {
			loginIdField.setText(prefs.getString("LOGIN_STR", ""));
			passwordField.setText(prefs.getString("PASSWORD_STR", ""));
			savePasswordBox.setChecked(true);
		}

		if (ConnectionService.analyticsEnabled) {
			gcmBox = (CheckBox) findViewById(R.id.gcm_checkBox1);
			gcmBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Editor editor = prefs.edit();
					editor.putBoolean("gcm_enable",
							((CheckBox) view).isChecked());
					editor.commit();
				}
			});
			// gcm_enable defaults to true, so the box starts checked until the user turns it off.
			if (prefs.getBoolean("gcm_enable", true)) {
				gcmBox.setChecked(true);
			} else {
				gcmBox.setChecked(false);
			}
		}
	}

	public void showDisclaimer() {
		Builder builder;
		Context dContext = getDialogContext();
		android.content.res.Resources dRes = dContext.getResources();
		builder = new Builder(dContext);
		builder.setTitle(dRes.getString(R.string.disclaimer_title));
		builder.setMessage(dRes.getString(R.string.disclaimer_detail));
		builder.setCancelable(false);
		builder.setNeutralButton(dRes.getString(R.string.popup_confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		// The listener returns true for every key, so the dialog consumes all keys; only a first
		// press of back cancels it.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(final DialogInterface dialog,
								 final int keyCode, final KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					//If the Back key was pressed
					dialog.cancel();
				}
				return true;
			}
		});
		builder.show();
	}

	/**
	 * In tablet mode, the first time the login id loses focus it takes focus back once, guarded by
	 * focusRequested. Every loss of focus refreshes the one-time code from the id.
	 */
	private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (layoutMode != 1) {
				System.out.println("hasFocus=" + hasFocus);
				if (!hasFocus && !focusRequested) {
					if (v instanceof EditText) {
						((EditText) v).requestFocusFromTouch();
						focusRequested = true;
					}
				}
			}
			if (!hasFocus)
				updateOtpField();
		}
	};

	/**
	 * Never reset once set, so focus is reclaimed at most once for the life of the activity.
	 */
	boolean focusRequested = false;

	/**
	 * Fills otpField with the code KeyLoader derives from the login id, setting the helper up
	 * first when needed. An empty id, a null code or a NullPointerException inside KeyLoader.otp
	 * all leave the field empty.
	 */
	public void updateOtpField() {
		String secCode = loginIdField.getText().toString();
		if (secCode.length() > 0) {
			if (!KeyLoader.isSetup()) {
				otpHelper.setup(this);
			}
			String otpCode = null;
			try {
				otpCode = KeyLoader.otp(secCode);
			} catch (NullPointerException e) {
				otpCode = null;
			}
			if (otpCode != null) {
				otpField.setText(otpCode);
				return;
			}
		}
		otpField.setText("");
	}

	//IMPORTANT: new interface ask new register
	@Override
	public Intent registerReceiver(final BroadcastReceiver receiver,
								   final IntentFilter filter) {

			// From API 33, receivers registered at run time must state whether other apps may send
			// to them; RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts.
			if (android.os.Build.VERSION.SDK_INT >= 33) {
				return super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				//Android 33- can use old invoke
				return super.registerReceiver(receiver, filter);
			}

	}

	/**
	 * Created during construction on the main thread and bound to its looper, so the delayed
	 * messages from loginAction and from the watchdog thread show the toast on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			showNetworkError();
		}
	};

	public void showNetworkError() {
		Toast t = Toast.makeText(this, "網絡問題...請稍後再試", Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		t.show();
	}

	/**
	 * Returns the parent activity when this one is embedded, otherwise this activity.
	 */
	public Context getDialogContext() {
		if (getParent() != null)
			return getParent();
		else
			return this;
	}

	/**
	 * Exits at once if a login is already pending; otherwise marks one pending and checks once per
	 * second. The counter is tested after each sleep, so the timeout fires after the 19th second,
	 * when second reaches 18. It then clears the flag, which ends the loop, dismisses the dialog,
	 * queues the network error toast and logs which part of the binding was missing.
	 */
	@Override
	public void run() {
		if (loginPending) {
			return;
		} else {
			loginPending = true;
		}

		int sleepTime = 1000;
		int second = 0;
		while (loginPending) {
			try {
				Log.d("login time out timer", "count:" + second);
				Thread.sleep(sleepTime);
				if (second >= 18) {
					loginPending = false;
					if (siteDialog != null) {
						siteDialog.dismiss();
					}
					handler.sendEmptyMessageDelayed(0, 1000);
					String str;
					if (connectionBinder != null) {
						if (connectionBinder.getConnection() != null) {
							str = "model address "
									+ connectionBinder.getConnection()
									.getAddress()
									+ ":"
									+ connectionBinder.getConnection()
									.getPort();
						} else {
							str = "model==null!";
						}
					} else {
						str = "binder==null!";
					}
					Log.d("login time out timer", str);
				}
				second++;
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Fills the parallel lists once: the default entry with port 0, then the primary, primary
	 * backup, alternative and alternative backup addresses, read from comma-separated strings. The
	 * address at position i takes the port at the same position, or the last port when the port
	 * list is shorter. For example, addresses a,b,c with ports 80,81 get 80, 81 and 81.
	 */
	protected void loadSiteList() {
		if (siteNames.size() > 0)
			return;

		// default
		siteNames.add(getString(R.string.site_default));
		sitePorts.add(0);

		// primary sites
		String[] primarySite = getString(R.string.connect_ip).split(",");
		String[] primaryPort = getString(R.string.connect_port).split(",");
		for (int i = 0; i < primarySite.length; i++) {
			siteNames.add(primarySite[i]);
			sitePorts.add(Integer.parseInt(primaryPort[Math.min(i, primaryPort.length - 1)]));
		}

		// primary backup sites
		String[] primarySiteBk = getString(R.string.connect_bkip).split(",");
		String[] primaryPortBk = getString(R.string.connect_bkport).split(",");
		for (int i = 0; i < primarySiteBk.length; i++) {
			siteNames.add(primarySiteBk[i]);
			sitePorts.add(Integer.parseInt(primaryPortBk[Math.min(i, primaryPortBk.length - 1)]));
		}

		// alternative sites
		String[] altSite = getString(R.string.connect_real_ip).split(",");

		// Alternative sites take their ports from the primary port list, and alternative backup
		// sites from the primary backup port list, using the same position rule.
		for (int i = 0; i < altSite.length; i++) {
			siteNames.add(altSite[i]);
			sitePorts.add(Integer.parseInt(primaryPort[Math.min(i, primaryPort.length - 1)]));
		}

		// alternative backup sites
		String[] altSiteBk = getString(R.string.connect_real_bkip).split(",");
		for (int i = 0; i < altSiteBk.length; i++) {
			siteNames.add(altSiteBk[i]);
			sitePorts.add(Integer.parseInt(primaryPortBk[Math.min(i, primaryPortBk.length - 1)]));
		}
	}

	/**
	 * Runs when binding completes, either after onCreate found the service running or after the
	 * service's 1060 broadcast. A connection that is already logged in goes straight to
	 * openQuotePanel. Otherwise, with a login view present, it sends the id, the password, a
	 * client string and the one-time code. The client string joins the layout prefix, OS release,
	 * manufacturer, model, deviceInfo, rootedFlag and app version. Without a login view, it builds
	 * one instead.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder iBinder) {
			System.out.println("--Login>> Service Connected--"
					+ iBinder.getClass().getName());
			connectionBinder = (ConnectionService.ServiceBinder) iBinder;
			model = connectionBinder.getConnection().getClientStore();

			if(connectionBinder.getConnection().isLogin()){

				openQuotePanel();

			}else {

				if (loginIdField != null && otpField != null) {
					String otpCode = otpField.getText().toString();
					// The phone and tablet calls differ only in the prefix and version strings
					// read from resources.
					if (layoutMode == 1) {
						connectionBinder.getConnection().login(loginIdField.getText().toString(),
								passwordField.getText().toString(),
								resources.getString(R.string.mobile_prefix)
										+ android.os.Build.VERSION.RELEASE
										+ "_"
										+ android.os.Build.MANUFACTURER
										+ "-"
										+ android.os.Build.MODEL
										+ "@"
										+ deviceInfo
										+ "_"
										+ rootedFlag
										+ "_V"
										+ resources.getString(
										R.string.app_version), 127, "388",
								prefs.getString("speed_list_prefs", "6"), otpCode);
					} else {
						connectionBinder.getConnection().login(loginIdField.getText().toString(),
								passwordField.getText().toString(),
								resources.getString(R.string.tablet_prefix)
										+ android.os.Build.VERSION.RELEASE
										+ "_"
										+ android.os.Build.MANUFACTURER
										+ "-"
										+ android.os.Build.MODEL
										+ "@"
										+ deviceInfo
										+ "_"
										+ rootedFlag
										+ "_V"
										+ resources.getString(
										R.string.app_hd_version), 127, "388",
								prefs.getString("speed_list_prefs", "6"), otpCode);
					}
				} else {
					initLoginView();
				}

				if (siteDialog != null) {
					siteDialog.setMessage("已連接...登入中");
				}

			}
		}

		// Only logs; connectionBinder keeps its last value.
		@Override
		public void onServiceDisconnected(ComponentName name) {
			System.out.println("--Login>> Service Disconnected--");
		}
	};

	/**
	 * Acts on the modeValue extra of the service's broadcasts. 2 is a successful login, 1060 asks
	 * the activity to bind, and -888 opens the main screen. -13, -1113 and -15 are failed logins,
	 * for the password, login name and security code. Other values, including a missing extra read
	 * as 0, do nothing. Any exception in a branch is printed, and the broadcast is dropped.
	 */
	private class ServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				int returnValue = intent.getIntExtra("modeValue", 0);
				System.out
						.println("-- LoginActivity BroadcastReceiver Service onReceive --"
								+ returnValue);
				if (returnValue == 2) {
					// On success: sets the connection's pause time to 300, unbinds, and stores the
					// typed id and password whatever save_password says. It then advances the
					// banner id, picks the advert download mode and moves on through
					// checkVersionAndEnter.
					connectionBinder.getConnection()
							.setPauseTime((short) 300);
					unbindService(serviceConnection);

					Editor preportEditor = prefs.edit();
					preportEditor.putString("LOGIN_STR", loginIdField
							.getText().toString());
					preportEditor.putString("PASSWORD_STR", passwordField
							.getText().toString());
					// BANNER_ID cycles through 1 to 10: a stored 0 becomes 1, 9 becomes 10 and 10
					// becomes 1.
					int bannerId = prefs.getInt("BANNER_ID", 0) % 10 + 1;
					preportEditor.putInt("BANNER_ID", bannerId);
					preportEditor.commit();

					DownloadAdImageTask bt = DownloadAdImageTask.getInstance();
					// A store whose plan item 0 is not valid, or whose plan item 1 is valid,
					// counts as a tablet here. Tablets download adverts only when adv_upq is Y,
					// while other devices set or reset the download from adv_stream.
					boolean isTablet = (!model.isValidPlanItem(0) || model
							.isValidPlanItem(1));
					if (isTablet == true) {
						if (versionChecker.advUpqEnabled) {
							bt.setDownload();
						}
					} else {
						if (!versionChecker.advStreamEnabled) {
							bt.resetDownload();
						} else {
							bt.setDownload();
						}
					}
					checkVersionAndEnter();

				} else if (returnValue == 1060) {
					//Bind the connection service
					Intent serviceIntent;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						serviceIntent = new Intent("com.symevel.conn.service.BIND_SERVICE");
						serviceIntent.setPackage("com.symevel");
					} else {
						serviceIntent = new Intent();
						serviceIntent.setAction("com.symevel.conn.service.BIND_SERVICE");
					}
					bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

				} else if (returnValue == -888) {
					// Unlike openQuotePanel, this branch neither unbinds nor finishes, so this
					// activity stays in the back stack.
					if (receiverRegistered) {
						unregisterReceiver(receiver);
						receiverRegistered = false;
					}

					Intent mainIntent = new Intent();
					if (layoutMode == 1) {
						mainIntent.setClass(LoginActivity.this,
								com.symevel.common.activity.Main.class);
					} else if (layoutMode == 2) {
						mainIntent.setClass(LoginActivity.this, com.symevel.tablet.main.Main.class);
					}

					startActivity(mainIntent);
				} else  if(returnValue == -13){
					// Each failure branch unbinds, stops the service and clears loginPending, so
					// the watchdog ends and a new attempt is allowed. The password failure also
					// clears the password field and refreshes the one-time code.
					unbindService(serviceConnection);
					stopConnectionService();
					Toast t = Toast.makeText(LoginActivity.this, "密碼錯誤...請重新輸入", Toast.LENGTH_LONG);
					t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					t.show();
					passwordField.setText("");
					updateOtpField();
					loginPending = false;
					if (siteDialog == null) {
						return;
					}
					siteDialog.dismiss();

				}else if(returnValue == -1113){
					unbindService(serviceConnection);
					stopConnectionService();
					Toast t = Toast.makeText(LoginActivity.this, "登入異常...請檢查登入名稱!", Toast.LENGTH_LONG);
					t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					t.show();
					loginPending = false;
					if (siteDialog == null) {
						return;
					}
					siteDialog.dismiss();

				}else if(returnValue == -15){
					//SEC code 錯誤，stop current service
					unbindService(serviceConnection);
					stopConnectionService();
					Toast t = Toast.makeText(LoginActivity.this, "保安編碼錯誤...請重新輸入", Toast.LENGTH_LONG);
					t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					t.show();
					loginPending = false;
					if (siteDialog == null) {
						return;
					}
					siteDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
