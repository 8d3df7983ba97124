/*
 * Abstract base for activities that share one bound connection service and a background request
 * thread. On resume it registers a broadcast receiver and binds the service. The binding callback
 * stores the binder and the static connection model, may log in automatically, builds the trade
 * helper and calls sendAction. sendAction starts a worker thread that calls the subclass's
 * requestData and counts toward a timeout while the shared static isWaitingData flag stays set.
 * Mode values broadcast by the service reach modeChecking through the receiver, and dialogs raised
 * by the worker are shown on the main thread through closeHandler.
 */
package com.symevel.conn.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.symevel.R;
import com.symevel.common.type.TabIndex;
import app.util.DebugLog;
import app.util.DensityUtils;
import com.symevel.common.util.MyActivityManager;
import com.symevel.gcm.FCMRegistration;
import com.symevel.message.SymevelMessageActivity;
import com.symevel.message.SymevelMessageHistory;
import com.symevel.setting.Setting;
import com.symevel.stock.StockInputHistory;
import com.symevel.tablet.common.type.MainTabIndex;
import com.symevel.trade.service.TradeAction;
import com.symevel.tradefuture.TradeFutureHistory;

import zennevio.mobile.client.CltStore;
import zennevio.mobile.connection.ConModel;
import zennevio.mobile.reqctrl.MultiReq;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public abstract class SymevelBaseActivity extends Activity implements Runnable {
	/**
	 * Shared by every subclass instance. onCreate replaces it with a dialog built on the new
	 * activity's dialog context, and closeHandler message 5 reassigns it when the worker asks for
	 * the wait dialog.
	 */
	public static ProgressDialog waitDialog;
	public static final int STOCK_CODE_CHANGED = 100000;
	public static final int NEW_STOCK_INPUT = 100001;
	protected static final int RESULT_CLOSE_ALL = 99;

	/**
	 * Both trade kinds stay allowed until binderOk copies the service flags from the client store;
	 * tradeBuy and tradeSell return early when hasStockTrade is false.
	 */
	static boolean hasFutureTrade = true;
	static boolean hasStockTrade = true;

	/**
	 * Null until the service binds and again after it disconnects; autoLogin and tablet-mode trade
	 * navigation dereference it directly.
	 */
	public ConnectionService.ServiceBinder binder = null;

	public CltStore store;
	public int currentMode;

	/**
	 * Static, so every activity sees the model of the most recent service binding;
	 * requestData(ConModel) and sendAction(ConModel) adopt a model only while this is still null.
	 */
	public static ConModel model;

	public static boolean quitAction = false;
	static public String stockSelected = "";
	public static int rel_indx_wnt_code = -1;
	public static int rel_indx_wnt_type = -1;
	/**
	 * Set by stopTx and cleared by sendAction; while it is set, mode value 1003 does not trigger
	 * an automatic requestData.
	 */
	public boolean stopRxData = false;
	/**
	 * Records that the service asked for login (mode 1060) before a binder existed, so the
	 * connection callback tries autoLogin once bound; it stays true if that login call returns
	 * false.
	 */
	private boolean reqLogin = false;
	public TradeAction tradeAction = null;
	protected MultiReq multiReq;

	/**
	 * Identity of the current worker. run() keeps looping only while this still names its own
	 * thread, so stopThread ends a loop by clearing it.
	 */
	private volatile Thread runner;
	/**
	 * Prevents registering the receiver or binding twice, and prevents unbinding when nothing is
	 * bound, which the platform rejects with an exception.
	 */
	private boolean hasRegistered = false;
	public boolean tabletMode = false;
	/**
	 * Lets modeChecking swallow the first mode value 1003 after each resume; refreshData also
	 * clears it.
	 */
	public boolean onResumeStart = true;

	public boolean isOnCreateActivity = false;

	/**
	 * Runs on the main thread once the service binds. It adopts the service's connection as the
	 * static model, finishes a pending auto-login, builds the trade helper in binderOk, and then
	 * starts the request cycle through sendAction in both tablet and phone mode.
	 */
	public ServiceConnection conn = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			DebugLog.log(SymevelBaseActivity.this, "--Service Connected--" + toString());
			binder = (ConnectionService.ServiceBinder) service;
			store = binder.getConnection().getClientStore();
			model = binder.getConnection();

			if (reqLogin) {
				if (autoLogin())
					reqLogin = false;
				else
					reqLogin = true;
			}

			binderOk();
			if (model != null) {
				DebugLog.log(SymevelBaseActivity.this, "2-tabletMode=" + tabletMode);
				if (!tabletMode) {
					android.util.Log.d(this.getClass().getName(), "realinkbaseactivity binded and sendAction");
					sendAction();
				} else {
					sendAction();
				}
			}
		}

		// Only the binder is dropped; model and store keep their last values, so checks for model
		// != null still pass after a disconnect.
		public void onServiceDisconnected(ComponentName name) {
			System.out.println("--Service Disconnected--" + toString());
			binder = null;
		}
	};

	private UpdateReceiver receiver = null;
	/**
	 * Return tab remembered for backAction; it is static so any activity can set it for the next
	 * back press.
	 */
	static public String main_tab = "";
	static public String sub_tab = "";
	/**
	 * Replaced in onCreate from the last stock input history and passed to autoLogin as text.
	 */
	static public int stockInput = 388;
	/**
	 * When true, run() uses its start count as the threshold, so the wait dialog is requested on
	 * the first pass instead of one step later.
	 */
	public boolean isWaitingDialogShow = false;
	public int counterI;
	public int counterJ;

	public ConnectionService.ServiceBinder getBinder() {
		return binder;
	}

	/**
	 * Created on the thread that builds the activity, so the worker thread posts here to touch the
	 * UI. Codes 0 and 4 show network-failure and double-login dialogs with quit and relogin; 1 and
	 * 3 show plan notices only when logged in, as order dialogs on phones; 2 shows the disclaimer;
	 * 5 the wait dialog; 6 the trade store's password message; 7 the counter toast.
	 */
	public Handler closeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showDialog(getDialogContext(), getDialogContext().getResources().getString(R.string.network_fail),
						getDialogContext().getResources().getString(R.string.network_reconnect), true);
				break;
			case 1:
				if (model.isLogin()) {
					if (tabletMode) {
						showDialog(getDialogContext(), getDialogContext().getResources()
								.getString(R.string.plan_not_include), false);
					} else {
						showOrderDialog(getDialogContext(), getDialogContext().getResources().getString(
								R.string.plan_not_include));
					}
				}
				break;
			case 2:
				showDialog(getDialogContext(), getDialogContext().getResources().getString(R.string.disclaimer_detail),
						false);
				break;
			case 3:
				if (model.isLogin()) {
					if (tabletMode) {
						showDialog(getDialogContext(), getDialogContext().getResources().getString(
								R.string.plan_not_include_future), false);

					} else {
						showOrderDialog(getDialogContext(), getDialogContext().getResources().getString(
								R.string.plan_not_include_future));
					}
				}
				break;
			case 4:
				showDialog(getDialogContext(),
						getDialogContext().getResources().getString(R.string.popup_double_login), true);
				break;
			case 5:
				String title = getString(R.string.please_wait);
				String message = getString(R.string.loading);
				try {
					// Any exception from showing is swallowed, which leaves the previous
					// waitDialog in place.
					waitDialog = ProgressDialog.show(getDialogContext(), title, message, true, true);
				} catch (Exception e) {
				}
				// The wait may end between the post and this handler run; if isWaitingData is
				// already false, the new dialog is dismissed at once so it does not linger.
				if (!SymevelBaseActivity.isWaitingData) {
					if (waitDialog.isShowing())
						waitDialog.dismiss();
				}
				break;
			case 6:
				if (model.isLogin()) {
					showDialog(getDialogContext(), model.getTradeStore().checkPwdMsg.toString(), false);
				}
				break;
			case 7:
				popupTest();
				break;
			}
		}
	};

	/**
	 * onResume calls this, so backAction only returns to a tab that was recorded after the latest
	 * resume.
	 */
	public void resetTab() {
		DebugLog.log(this, "SymevelBaseActivity resetTab()");
		main_tab = "";
		sub_tab = "";
	}

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		DebugLog.log(this, "SymevelBaseActivity.onCreate()");
		super.onCreate(savedInstanceState);
		isOnCreateActivity = true;

		// tabletMode follows the shared request controller's enable flag and decides menus,
		// orientation handling, pause behaviour, mode handling and trade navigation across this
		// class.
		multiReq = MultiReq.getInstance();
		this.tabletMode = multiReq.getIsEnable();

		ActivityCollector.addActivity(this);

		// A wait dialog or worker left by a previous activity is dismissed and stopped before a
		// fresh dialog is built on this activity's context.
		stopWaitDialog();
		waitDialog = new ProgressDialog(getDialogContext());

		// The last history entry must be numeric text, because it is parsed as an int that later
		// goes into autoLogin.
		if (StockInputHistory.getInstance().getLastHistory() != null) {
			stockInput = Integer.parseInt(StockInputHistory.getInstance().getLastHistory());
		}

		if (!tabletMode) {
			DensityUtils.initDensity(this);
			setRequestedOrientation(DensityUtils.getOrientation(this));
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if (tabletMode) {
			inflater.inflate(R.menu.tablet_menu_button, menu);
		} else {
			inflater.inflate(R.menu.menu_button, menu);
		}
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		Resources res = getDialogContext().getResources();

		// Each handled item returns true; unknown ids return false so the platform keeps
		// dispatching. The two tab items broadcast a main tab with an empty sub-tab index to the
		// tab activity.
		int itemId = item.getItemId();
		if (itemId == R.id.menuExit) {
			quit();
			return true;
		} else if (itemId == R.id.menuInfo) {
			// The message screen opens only when the message history holds entries; otherwise a
			// centred toast says there are none.
			if (SymevelMessageHistory.getInstance().getMessHistorySize() > 0) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), SymevelMessageActivity.class);
				this.startActivity(intent);
			} else {
				Toast popup = Toast.makeText(getApplicationContext(), res.getString(R.string.no_message),
						Toast.LENGTH_LONG);
				popup.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				popup.show();
			}

			return true;
		} else if (itemId == R.id.menuSetup) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), Setting.class);
			this.startActivity(intent);
			return true;
		} else if (itemId == R.id.menuTabA) {
			Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
			intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.QUOTE_TRADE_A);
			intent.putExtra("TAB_INDEX", "");
			sendBroadcast(intent);
			return true;
		} else if (itemId == R.id.menuTabB) {
			Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
			intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.QUOTE_TRADE_B);
			intent.putExtra("TAB_INDEX", "");
			sendBroadcast(intent);
			return true;
		} else if (itemId == R.id.menuFacebook) {
			Uri uri = Uri.parse("https://www.facebook.com/example");
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			return true;
		}

		return false;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.log(this, "SymevelBaseActivity.onActivityResult()");
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A child activity embedded in a parent activity returns the parent here, so dialogs,
	 * resources and system services come from the parent's window context.
	 */
	public Context getDialogContext() {
		if (getParent() != null)
			return getParent();
		else
			return this;
	}

	/**
	 * If building the dialog on the dialog context throws, it retries two levels up on the
	 * parent's parent; a second failure is only printed.
	 */
	public void checkFinish() {
		try{
			checkFinish(getDialogContext());
		}catch(Exception e){
			try{
				checkFinish(getParent().getParent());
			}catch(Exception e2){
				e2.printStackTrace();
			}
		}
	}

	/**
	 * The answer yes logs out of trading, through TradeAction when present or else through
	 * tradeLogout, and then calls quit(). The answer no requests data again, because backAction
	 * already stopped the worker and the transfers before asking.
	 */
	public void checkFinish(Context context) throws Exception{
		Resources resource = context.getResources();

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.icon);
		builder.setMessage(resource.getString(R.string.prompt_exit) + "\n"
				+ resource.getString(R.string.price_alert_quit_warning));
		builder.setCancelable(false);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				try {
					DebugLog.log(SymevelBaseActivity.this, "reqLogout()-" + model.getLoginId());
					if (tradeAction != null)
						tradeAction.reqLogout();
					else
						tradeLogout();
				} catch (Exception e) {
					e.printStackTrace();
				}
				quit();
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				requestData();
			}
		});
		AlertDialog mAlert = builder.create();
		mAlert.show();
	}

	public void quit() {
		System.out.println("SymevelBaseActivity quit()");
		// Unread messages block quitting. A toast appears and the tab activity is told to switch
		// to the info tab instead.
		if (model.getClientStore().getUnreadMessageSize() > 0) {
			Toast toast = Toast.makeText(getApplicationContext(),
					getDialogContext().getResources().getString(R.string.unread_message), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
			Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
			intent.putExtra("MAIN_TAB_INDEX", com.symevel.common.type.MainTabIndex.INFO);
			sendBroadcast(intent);
		} else {
			// The quit path registers push messaging with the current model and cancels any
			// scheduled alarm. It then logs out of trading, logs out the model, stops the
			// connection service and clears notifications. Finally it saves the stock and future
			// input histories and finishes every collected activity.
			FCMRegistration.getInstance().setModel(model);
			FCMRegistration.getInstance().registerFCM(getApplicationContext());

			if(ScheduleAlarm.isAlarmSet())
				ScheduleAlarm.CancelAlarm(getApplicationContext());
			try {
				if (tradeAction != null) {
					tradeAction.reqLogout();
				} else {
					tradeLogout();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			model.logout();

			stopServiceCheck();
			((NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE)).cancelAll();
			StockInputHistory.getInstance().processWrite();
			TradeFutureHistory.getInstance().processWrite();
			ActivityCollector.finishAll();
		}
	}

	public void onBackPressed() {
		DebugLog.log(this, "SymevelBaseActivity.onBackPressed()");
		backAction();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a non-repeated back press runs backAction and is consumed; auto-repeats and other
		// keys, including home, go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			DebugLog.log(this, "SymevelBaseActivity.onKeyDown()");
			backAction();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			android.util.Log.d(this.getClass().getName(), "home button pressed");
		}

		return super.onKeyDown(keyCode, event);
	}

	public void onDestroy() {
		super.onDestroy();
		// This is harmless after onPause already unbound, because unbindService checks
		// hasRegistered.
		unbindService();
		ActivityCollector.removeActivity(this);
	}

	public void onPause() {
		super.onPause();
		DebugLog.log(this, "SymevelBaseActivity.onPause()");
		android.util.Log.d("SymevelBaseActivity", "SymevelBaseActivity thread onPause - isWaitingData false");
		// Pausing ends the shared wait and the worker loop, so no timeout dialog fires for a
		// screen that is no longer in front.
		isWaitingData = false;
		stopThread();

		if (model != null)
			model.resetLogoutCount();

		try {
			// On phones transfers stop, but the binding is dropped only if the screen is on at
			// pause time. When the screen is off, the service stays bound and the receiver stays
			// registered, and the next resume takes the already-registered path in bindService.
			if (!tabletMode) {

				stopTx();

				PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
				if (powerManager.isScreenOn()) {
					unbindService();
				}

			}

		} catch (Exception e) {
			// If anything above throws, the service is still unbound.
			e.printStackTrace();
			unbindService();
		}
		if (!isWaitingData) {
			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
		}
	}

	public void onResume() {
		DebugLog.log(this, "SymevelBaseActivity.onResume()");
		super.onResume();

		resetTab();
		onResumeStart = true;

		// Either binds fresh, which leads to sendAction from the connection callback, or, when
		// still bound, calls sendAction directly.
		bindService();

		if (!isWaitingData) {
			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
		}
	}

	protected void unbindService() {
		if (hasRegistered) {
			DebugLog.log(this, "SymevelBaseActivity.unbindService()-start");
			getApplicationContext().unbindService(conn);
			unregisterReceiver(receiver);
			hasRegistered = false;
		}
	}

	public void tabletBindService() {
		bindService();
	}

	public void tabletUnbindService() {
		unbindService();
	}

	/**
	 * Broadcasts mode value 1003 to this app's receivers, which modeChecking treats as the
	 * stop/auto-request signal.
	 */
	public void requestTabletData() {
		Intent intent = new Intent("com.symevel.conn.service.ConnectionService");
		intent.putExtra("modeValue", 1003);
		sendBroadcast(intent);
	}

	private void bindService() {
		// Still registered, for example after a screen-off pause: it waits 500 ms on the calling
		// thread, then restarts requests without rebinding.
		if (hasRegistered) {
			DebugLog.log(this, "SymevelBaseActivity.bindService()-hasRegistered=" + hasRegistered + "(REJECT)");
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
			sendAction();
		} else {
			DebugLog.log(this, "SymevelBaseActivity.bindService()-hasRegistered=" + hasRegistered + "(OK)");
			hasRegistered = true;
			receiver = new UpdateReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.symevel.conn.service.ConnectionService");
			// From API 33 the receiver is registered as not exported, so other apps' broadcasts do
			// not reach it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, filter);
			}

			Intent intent;
			// From API 21 service intents must be explicit, so the package is set; older versions
			// resolve the service by action alone.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				intent = new Intent("com.symevel.conn.service.BIND_SERVICE");
				intent.setPackage("com.symevel");
			} else {
				intent = new Intent();
				intent.setAction("com.symevel.conn.service.BIND_SERVICE");
			}

			getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);

			if (model != null) {
				model.resetLogoutCount();
			}
		}
	}

	/**
	 * The static dialog is dismissed and nulled only if it is showing. A wait still flagged is
	 * cleared and its worker stopped, so the next sendAction starts a new thread.
	 */
	public void stopWaitDialog() {
		if (waitDialog != null && waitDialog.isShowing())
			if (waitDialog != null) {
				waitDialog.dismiss();
				waitDialog = null;
			}
		if (isWaitingData) {
			android.util.Log.d("SymevelBaseActivity", "SymevelBaseActivity thread stopWaitDailog - isWaitingData false");
			isWaitingData = false;
			stopThread();
		}
	}

	private void backAction() {
		try {
			if (!isWaitingData) {
				if (waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
			}
			android.util.Log.d("SymevelBaseActivity", "SymevelBaseActivity thread backAction - isWaitingData false");
			isWaitingData = false;
			stopThread();
			stopTx();
			// A remembered tab takes priority. The tab activity is told to switch back, and the
			// memory is cleared so the next back press falls through.
			if (main_tab.length() > 0) {
				Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
				intent.putExtra("MAIN_TAB_INDEX", main_tab);
				intent.putExtra("TAB_INDEX", sub_tab);
				main_tab = "";
				sub_tab = "";
				sendBroadcast(intent);
			} else {
				// With no remembered tab, the most recent task is inspected. If it holds a single
				// activity, leaving would end the app, so the exit confirmation is shown;
				// otherwise normal back navigation runs.
				ActivityManager am = (ActivityManager) getDialogContext().getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(10);

				MyActivityManager.showLog(this, "SymevelBaseActivity");
				MyActivityManager.showRunningAppProcessInfoLog(this, "SymevelBaseActivity");

				if (list.get(0).numActivities == 1) {
					checkFinish();
				} else {
					super.onBackPressed();
				}
			}

		} catch (Exception e1) {
			// Any failure, such as an empty task list, is printed and the back press is dropped.
			e1.printStackTrace();
		}
	}

	private void stopServiceCheck() {
		Intent intent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			intent = new Intent("com.symevel.conn.service.BIND_SERVICE");
			intent.setPackage("com.symevel");
		} else {
			intent = new Intent();
			intent.setAction("com.symevel.conn.service.BIND_SERVICE");
		}

		// Uses the same explicit intent as bindService, so the stop targets the service this class
		// binds to.
		stopService(intent);
	}

	public void requestDataChange() {
		requestData();
	}

	private void requestDummyData() {
		requestData();
	}

	/**
	 * Subclasses issue their screen's requests here. It is called from the worker thread in run()
	 * as well as from the main thread through broadcasts, dialogs and sendAction.
	 */
	public abstract void requestData();

	public static void CancelNotification(Context context, int id) {
		((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).cancel(id);
	}

	/**
	 * Static across activities. showDialog and showOrderDialog set it when they open a dialog, and
	 * each of their button, cancel or back-key handlers clears it, so a request that arrives while
	 * one is open is dropped rather than queued.
	 */
	static private boolean isDialogPopup = false;
	
	public void showDialog(Context context, String message, boolean quit) {
		showDialog(context, context.getResources().getString(R.string.popup_remind), message, quit);
	}
	
	/**
	 * When quit is set, the dialog offers quit and, unless the last login failed, relogin. Relogin
	 * clears the stored double-login flag, reopens the connection, calls addLogoutCount and
	 * resetForceLogout, and runs sendAction, which shows the double-login dialog only while the
	 * logout count is 0.
	 */
	public void showDialog(final Context context, String title, String message, final boolean quit) {
		Resources resources = context.getResources();

		if (!isDialogPopup) {
			isDialogPopup = true;
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			alertDialog.setTitle(title);

			alertDialog.setMessage(message);
			alertDialog.setCancelable(false);

			if (quit) {
				alertDialog.setNeutralButton(resources.getString(R.string.quit), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						CancelNotification(getDialogContext(), 709394);
						isDialogPopup = false;
						quit();
					}
				});

				if (!model.isLoginFailure())
					alertDialog.setPositiveButton(R.string.relogin, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SymevelBaseActivity.CancelNotification(getDialogContext(), 709394);
							isDialogPopup = false;
							dialog.dismiss();
							resetDoubleLogin();
							model.close();
							model.initConnection();
							model.addLogoutCount();
							model.resetForceLogout();
							sendAction();
						}
					});

				// The back key closes the dialog without quitting and resets the logout count.
				alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

						if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
							CancelNotification(getDialogContext(), 709394);
							isDialogPopup = false;
							dialog.dismiss();
							model.resetLogoutCount();
							return true;
						}

						return false;
					}
				});

			} else {

				alertDialog.setNeutralButton(resources.getString(R.string.popup_confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								isDialogPopup = false;
								dialog.cancel();
							}
						});

				alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

						if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
							isDialogPopup = false;
							dialog.cancel();
							return true;
						}

						return false;
					}
				});
			}

			AlertDialog dialog = alertDialog.show();
		}
	}

	/**
	 * The order button sends the tab activity to the service application tab. This builder stays
	 * cancelable, so the cancel listener also clears the flag when the dialog is closed by back or
	 * an outside touch.
	 */
	public void showOrderDialog(Context context, String message) {
		Resources resources = context.getResources();

		if (!isDialogPopup) {
			isDialogPopup = true;
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			alertDialog.setTitle(resources.getString(R.string.popup_remind));

			alertDialog.setMessage(message);

			alertDialog.setNeutralButton(R.string.prompt_back, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					isDialogPopup = false;
					dialog.cancel();
				}
			});
			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					isDialogPopup = false;
				}
			});
			alertDialog.setPositiveButton(R.string.prompt_order, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					isDialogPopup = false;
					Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
					intent.putExtra("MAIN_TAB_INDEX", com.symevel.common.type.MainTabIndex.CS_NEWS);
					intent.putExtra("TAB_INDEX", TabIndex.APPLY_SERVICE);
					sendBroadcast(intent);
				}
			});

			AlertDialog dialog = alertDialog.show();
		}
	}

	/**
	 * Static and volatile because the main thread and each activity's worker read and write it. It
	 * is true from the moment sendAction starts a worker until refreshData, ignoreRequest,
	 * requestTimeout, onPause, backAction or stopWaitDialog clears it.
	 */
	public static volatile boolean isWaitingData = false;

	public void modeChecking(int modeValue) {
		System.out.println(this.toString() + " -- BroadcastReceiver Service onReceive -- " + modeValue);
		// In phone mode only, values -14 and -1113 restart requests, and 1060 attempts auto-login
		// at once when bound or otherwise leaves it pending for the connection callback.
		if ((modeValue == -14 || modeValue == -1113) && !tabletMode) {
			sendAction();
		} else if (modeValue == 1060 && !tabletMode) {
			System.out.println("SymevelBaseActivity HANDSHAKING!");
			if (binder != null) {
				if (autoLogin()) {
					reqLogin = false;
				} else {
					reqLogin = true;
				}
			} else {
				reqLogin = true;
			}
		} else if (modeValue == 2) {
			System.out.println("SymevelBaseActivity LOGON!");
			if (!isWaitingData) {
				if (waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
			}

			if (binder != null) {
				requestData();
			} else {
				binderOk();
			}
		} else if (modeValue == 1003) {
			System.out.println("SymevelBaseActivity stop !!! " + onResumeStart);
			if (onResumeStart) {
				onResumeStart = false;
			} else if (((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn() && model != null) {
				if ((model.getClientStore().getUserType() == CltStore.TYPE_BUNDLE_FIX) && !stopRxData && model != null
						&& !tabletMode) {
					System.out.println("SymevelBaseActivity stop->auto request!");
					requestData();
				}
			}
		} else if (modeValue == -15 || modeValue == -13) {
			Toast toast = Toast.makeText(this,
					getDialogContext().getResources().getString(R.string.session_expired), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();

			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.setClass(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
			finish();
		}
		// Every value, handled or not, becomes currentMode.
		currentMode = modeValue;
	}

	/**
	 * Requires a bound binder. It logs in with the saved login and password (empty when absent), a
	 * client string, the fixed value 127, the stock input as text and the speed preference, which
	 * defaults to "6". For OS release "13", manufacturer "M", model "D" and app version "2.0", the
	 * client string is the prefix followed by "13_M-D_V2.0".
	 */
	private boolean autoLogin() {
		SharedPreferences myPref = PreferenceManager.getDefaultSharedPreferences(this);
		Resources res = getApplicationContext().getResources();

		return binder.getConnection().login(myPref.getString("LOGIN_STR", ""), myPref.getString("PASSWORD_STR", ""),
				res.getString(R.string.mobile_prefix) + Build.VERSION.RELEASE + "_" + Build.MANUFACTURER + "-"
						+ Build.MODEL + "_V" + res.getString(R.string.app_version), 127, ""
						+ stockInput, myPref.getString("speed_list_prefs", "6"));
	}

	/**
	 * Ends a wait cycle. Clearing isWaitingData and the runner makes run() leave its loop, and the
	 * first refresh after a resume also clears onResumeStart.
	 */
	public void refreshData() {
		android.util.Log.d("SymevelBaseActivity", "SymevelBaseActivity thread refreshData - isWaitingData false");
		isWaitingData = false;

		if (waitDialog.isShowing()) {
			waitDialog.dismiss();
		}

		stopThread();

		if (onResumeStart)
			onResumeStart = false;
	}

	/**
	 * Depends on the binder and the static model set by the connection callback. It copies the
	 * store's service flags into the static trade switches and marks the model alive, which run()
	 * requires before it takes the connected path.
	 */
	public void binderOk() {
		android.util.Log.d("SymevelBaseActivity", "~~~binderOk~~~");
		if (binder == null)
			return;
		tradeAction = new TradeAction(model, binder.getTradeInfo(), this);
		hasFutureTrade = model.getClientStore().futureSrv;
		hasStockTrade = model.getClientStore().tradeSrv;
		model.setAliveStatus(true);
	}

	public void stopTx() {
		// Transfers are left running while the model is in forced logout, but stopRxData is set in
		// every case.
		if (model != null && !model.getForceLogout()) {
			android.util.Log.d("SymevelBaseActivity", "~~~stopTx()->stopAll()~~~");
			model.stopAll();
		}
		stopRxData = true;
	}

	public void tradeBuy(String sc) {
		DebugLog.log(this, "tradeBuy()-sc=" + sc + ",tradeAction=" + tradeAction);
		if (!hasStockTrade)
			return;

		// Order setup errors are only printed, and navigation to the trade screen happens
		// regardless: tablet mode asks the service for mode 9005, while phones broadcast the trade
		// main tab.
		if (tradeAction != null){
			try{
				tradeAction.reqBuyOrder(sc);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if (tabletMode) {
			binder.sendModeValue(9005);
		} else {
			Intent in = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
			in.putExtra("MAIN_TAB_INDEX", com.symevel.common.type.MainTabIndex.TRADE);
			in.putExtra("TAB_INDEX", TabIndex.TRADE_MAIN);
			sendBroadcast(in);
		}
	}

	public void tradeSell(String sc) {
		DebugLog.log(this, "tradeSell()-sc=" + sc + ",tradeAction=" + tradeAction);
		if (!hasStockTrade)
			return;

		if (tradeAction != null){
			try{
				tradeAction.reqSellOrder(sc);
			}catch(Exception e){
				e.printStackTrace();
			}			
		}

		if (tabletMode) {
			binder.sendModeValue(9005);
		} else {
			Intent in = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
			in.putExtra("MAIN_TAB_INDEX", com.symevel.common.type.MainTabIndex.TRADE);
			in.putExtra("TAB_INDEX", TabIndex.TRADE_MAIN);
			sendBroadcast(in);
		}
	}

	protected void tradeLogout() {
		// Skipped when there is no model or when neither future nor stock trading is offered.
		// Otherwise the per-login file tradepref_<loginId> loses its saved login time and
		// password, and the trade log and the password check result (reset to -1) are cleared.
		if (model == null)
			return;

		if (!model.getClientStore().futureSrv && !model.getClientStore().tradeSrv)
			return;

		SharedPreferences tradePref = getSharedPreferences("tradepref_" + model.getLoginId(),
				MODE_PRIVATE);
		SharedPreferences.Editor editor = tradePref.edit();
		editor.putInt("SAVE_LOGIN_TIME_TYPE", 0);
		editor.putLong("LAST_LOGIN_TIME", 0);
		editor.putString("LOGIN_PWD", "");
		editor.commit();

		model.getTradeStore().cltLog.clear();
		model.getTradeStore().checkPwRes = -1;
	}

	public void requestData(ConModel m) {
		// The passed model is adopted only when none is set yet, so an existing static model
		// always wins.
		if (model == null) {
			model = m;
			store = model.getClientStore();
		}
		requestData();
	}

	public void sendAction(ConModel m) {
		if (model == null) {
			model = m;
			store = model.getClientStore();
		}
		sendAction();
	}

	public boolean isOnline() {
		// Without a SIM card the device counts as online without checking the network. Otherwise a
		// missing or disconnected active network means offline.
		boolean isOnline = true;
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (mTelephonyMgr.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
			isOnline = true;
		} else {
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			if (activeNetwork == null) {
				isOnline = false;
			} else if (!activeNetwork.isConnected()) {
				isOnline = false;
			}
		}

		return isOnline;
	}

	public void resetDoubleLogin() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("IS_DOUBLELOGIN", false);
		// commit writes synchronously, so the flag is stored before relogin continues.
		editor.commit();
	}

	public synchronized void sendAction() {
		stopRxData = false;
		// When offline, it still asks for data if a model exists, then shows the network failure
		// dialog after 500 ms through closeHandler message 0.
		if (!isOnline()) {
			if (model != null) {
				requestData();
			}
			closeHandler.sendEmptyMessageDelayed(0, 500);
		} else {
			// Forced logout blocks requests. A failed login shows the expiry dialog, a logout
			// count of zero shows the double-login dialog, and a nonzero count lets the request
			// proceed.
			if (model != null && model.getForceLogout()) {
				if (model.isLoginFailure()) {
					showDialog(getDialogContext(), getDialogContext().getResources().getString(R.string.popup_login_expire),
							true);
					return;
				} else if (model.getlogoutCount() == 0) {
					showDialog(getDialogContext(), getDialogContext().getResources()
							.getString(R.string.popup_double_login), true);
					return;
				}
			}
			// Only one worker runs per wait. If a wait is already running, data is requested
			// directly, and only when the model is connected and logged in.
			if (!isWaitingData) {
				android.util.Log.d("SymevelBaseActivity", "SymevelBaseActivity thread sendAction - isWaitingData true");
				isWaitingData = true;
				startThread();
			} else {
				android.util.Log
						.d("SymevelBaseActivity", "SymevelBaseActivity thread sendAction requestData");
				if (model != null && model.isConnected() && model.isLogin())
					requestData();
			}
		}
	}

	public static void disBut(Button but) {
		but.setEnabled(false);
		// INVISIBLE keeps the button's layout space while hiding it and blocking clicks.
		but.setVisibility(View.INVISIBLE);
	}

	public static void enBut(Button but) {
		but.setEnabled(true);
		but.setVisibility(View.VISIBLE);
	}

	public synchronized void startThread() {
		// Does nothing while a runner exists, so repeated calls never start a second loop for this
		// activity.
		if (runner == null) {
			runner = new Thread(this);
			runner.start();
		}
	}

	public synchronized void stopThread() {
		if (runner != null) {
			// The field is cleared before interrupting, so the loop condition fails even though
			// the sleep's InterruptedException is caught inside the loop.
			Thread moribund = runner;
			runner = null;
			moribund.interrupt();
		}
	}

	public static String getCurrentTime() {
		// Hours and minutes in the GMT+8 zone, zero-padded: 9:05 gives "09:05" and 14:30 gives
		// "14:30".
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		StringBuffer time = new StringBuffer();
		int temp = now.get(Calendar.HOUR_OF_DAY);
		if (temp < 10)
			time.append("0");
		time.append(temp);
		time.append(":");
		temp = now.get(Calendar.MINUTE);
		if (temp < 10)
			time.append("0");
		time.append(temp);
		return time.toString();
	}

	public static boolean hasTradeService() {
		return hasStockTrade;
	}

	public static boolean hasFutureService() {
		return hasFutureTrade;
	}

	public void popupErr() {
		Toast toast = Toast.makeText(this, getDialogContext().getResources().getString(R.string.network_error),
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}

	public void popupTest() {
		// closeHandler message 7 shows this, for example "i:3 ,j:7".
		Toast toast = Toast.makeText(this, "i:" + counterI + " ,j:" + counterJ, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}
	private class UpdateReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// modeValue reads as 0 when the extra is absent. A stock code change saves the
			// stockSel extra before the usual modeChecking. INTENT_MSG goes only to the
			// intentReceive hook, which is empty unless a subclass overrides it, and never updates
			// currentMode.
			if (intent.getIntExtra("modeValue", 0) == STOCK_CODE_CHANGED) {
				stockSelected = intent.getStringExtra("stockSel");
				modeChecking(intent.getIntExtra("modeValue", 0));
			} else if (intent.getIntExtra("modeValue", 0) == INTENT_MSG) {
				intentReceive(intent);
			} else {
				modeChecking(intent.getIntExtra("modeValue", 0));
			}
		}
	}
	protected void intentReceive(Intent intent){}

	/**
	 * Clears the wait. Inside run(), the finally block then sees the flag false and stops the
	 * thread.
	 */
	public void ignoreRequest() {
		android.util.Log.d("SymevelBaseActivity", "SymevelBaseActivity thread ignore request");
		isWaitingData = false;
		if (waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	/**
	 * Asks the model to switch server, ends the wait and posts the network failure dialog after
	 * 500 ms.
	 */
	public void requestTimeout() {
		if (model != null)
			model.changeServer();
		android.util.Log.d("SymevelBaseActivity",
				"SymevelBaseActivity thread requestTimeout - isWaitingData false");
		isWaitingData = false;
		if (waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
		closeHandler.sendEmptyMessageDelayed(0, 500);
	}

	public static final int INTENT_MSG = 200000;

	public void run() {
		// Requests data, then counts up while waiting: shows the wait dialog, re-requests
		// at fixed counts and finally times out.
		android.util.Log.d("SymevelBaseActivity", "SymevelBaseActivity thread running...");
		int time_out_counter = 0;
		int request_time_out;

		// The start count sets how long the wait lasts. It is 12 by default when connected, 14 for
		// a single request, 10 for multi-requests or when network info is missing, 5 when not
		// connected, logged in or alive, and 0 when there is no model.
		if (model != null) {
			if (model.isConnected() && model.isLogin() && model.getAliveStatus()) {
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				android.util.Log.d("SymevelBaseActivity", "SymevelBaseActivity thread isConnected");
				time_out_counter = 12;
				if (conMgr != null && conMgr.getActiveNetworkInfo() != null) {
					if (!conMgr.getActiveNetworkInfo().isConnectedOrConnecting()) {
						android.util.Log
								.d("SymevelBaseActivity",
										"SymevelBaseActivity thread isConnectedOrConnecting...false");
						requestData();

					} else if (!model.isConnected()) {
						android.util.Log.d("SymevelBaseActivity",
								"SymevelBaseActivity thread is not connected.");
						requestData();
					} else {
						if (multiReq.getIsSend() || multiReq.getAllSend()) {
							android.util.Log.d("SymevelBaseActivity",
									"SymevelBaseActivity thread multi req.");
							time_out_counter = 10;
						} else {
							android.util.Log.d("SymevelBaseActivity", "SymevelBaseActivity thread req.");
							time_out_counter = 14;
						}
						requestData();
					}
				} else {
					if (!model.isConnected()) {
						requestData();
					} else {
						requestData();
						time_out_counter = 10;
					}
				}

			} else {
				android.util.Log.d("SymevelBaseActivity",
						"SymevelBaseActivity thread !isConnected or !isLogin");
				time_out_counter = 5;

				requestData();
			}
		} else {
			android.util.Log.d("SymevelBaseActivity",
					"SymevelBaseActivity thread~~~model==null");
			// With neither model nor binder, the connection service is started or restarted
			// instead of requesting data.
			if (binder == null) {
				android.util.Log.d("SymevelBaseActivity",
						"SymevelBaseActivity thread~~~model==loginAction()");
				loginAction();
			}
		}

		// The threshold is the start or one above it. For example, a start of 12 gives 13 when the
		// wait dialog is not flagged as shown.
		request_time_out = time_out_counter;
		if (!isWaitingDialogShow)
			request_time_out = request_time_out + 1;

		android.util.Log.d("SymevelBaseActivity",
				"SymevelBaseActivity thread debug " + time_out_counter + "/" + request_time_out);
		int counter = 0;
		// Each pass sleeps 500 ms. From 12 with threshold 13, five passes hold at 12, then 13
		// shows the wait dialog and the count rises once per pass. Requests repeat at 15, 20 and
		// 25, with 25 also marking the model not alive, and 30 calls requestTimeout, about 11.5 s
		// after the start.
		while (isWaitingData && runner == Thread.currentThread()) {
			try {
				android.util.Log.d("SymevelBaseActivity",
						"SymevelBaseActivity thread request time out timer count:"
								+ time_out_counter + "/" + request_time_out);

				if (time_out_counter == request_time_out) {
					if (!tabletMode || model == null || !model.isLogin()) {
						closeHandler.sendEmptyMessageDelayed(5, 0);
					}
				}
				// An ignorable request ends the wait. continue still runs the finally block, which
				// sees isWaitingData false and stops the thread.
				if (model != null && model.requestIgnorable()) {
					ignoreRequest();
					continue;
				}

				// Counts 10 and 15 re-request before the sleep; 20 and 25 re-request after it, and
				// only when a model exists.
				if (time_out_counter == 10) {
					requestData();
				} else if (time_out_counter == 15) {
					requestData();
				}
				Thread.sleep(500);

				if (time_out_counter == 20 && model != null) {
					requestData();
				} else if (time_out_counter == 25 && model != null) {
					model.setAliveStatus(false);
					requestData();
				} else if (time_out_counter >= 30)
					requestTimeout();
			} catch (InterruptedException ie) {
				// An interrupt from stopThread lands here, and the loop condition then fails
				// because runner no longer matches this thread.
				android.util.Log.d("SymevelBaseActivity",
						"SymevelBaseActivity thread request time out time counter interrupted");
			} catch (Exception e) {
				// Any other failure is treated as a timeout.
				android.util.Log
						.d("SymevelBaseActivity",
								"SymevelBaseActivity thread request time out timer count exception!");
				android.util.Log.d("request time out timer", android.util.Log.getStackTraceString(e));
				requestTimeout();
			} finally {
				android.util.Log
						.d("SymevelBaseActivity",
								"SymevelBaseActivity thread request time out timer count finally");

				// Every exit from the try checks the flag, so a wait cleared by another thread
				// ends the loop after the current pass.
				if (!isWaitingData) {
					android.util.Log.d("SymevelBaseActivity",
							"SymevelBaseActivity thread request time out timer stopThread!!");
					stopThread();
					return;
				}
			}

			// Before the wait dialog threshold the counter only steps once, on the fifth pass
			if (time_out_counter < request_time_out) {
				// counter is never reset; one step is enough only because the threshold is at most
				// one above the start.
				if (counter == 4)
					++time_out_counter;
				counter++;
				continue;
			}
			time_out_counter++;
		}
	}

	private void loginAction() {
		// Runs on the worker thread, so the 500 ms pause between stopping and restarting a running
		// service does not block the UI.
		android.util.Log.d("SymevelBaseActivity", "SymevelBaseActivity.thread~~~loginAction()");
		Intent intent;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			intent = new Intent("com.symevel.conn.service.BIND_SERVICE");
			intent.setPackage("com.symevel");
		} else {
			intent = new Intent();
			intent.setAction("com.symevel.conn.service.BIND_SERVICE");
		}

		if (isMyServiceRunning()) {
			stopService(intent);
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
			startService(intent);
		} else {
			startService(intent);
		}
	}

	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			// A running service matches only by the fully qualified class name of
			// ConnectionService.
			if ("com.symevel.conn.service.ConnectionService".equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public static float getMotionEventPointerIndexX(MotionEvent event) {
		// The pointer index sits in the action's second byte. A pointer-down for the second finger
		// has action 0x0105, which gives index 1 and that finger's x.
		return event.getX((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
				>> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	}
}
