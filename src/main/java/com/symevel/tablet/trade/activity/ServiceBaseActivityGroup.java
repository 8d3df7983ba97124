/*
 * Base for tab activity groups that bind to the connection service, listen to its broadcasts and
 * react to the connection states it reports. bindService registers UpdateReceiver and binds. Once
 * the binder arrives, the ServiceConnection stores the connection model and client store, may log
 * in with saved preferences, and flushes queued requests through mReqHdr, which must be non-null
 * by then. Each broadcast mode value goes to modeChecking, which may re-request data, try a login,
 * start the reconnect wait through sendAction, or switch the trade order tab. The wait runs on a
 * thread with this object as its body; it re-requests data and then polls once a second until
 * refreshData clears isWaitingData or the pass counter reaches 40. The flags isDialogPopup and
 * isWaitingData and the model are static, so all instances share them.
 */
package com.symevel.tablet.trade.activity;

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
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.symevel.R;
import app.util.DebugLog;
import com.symevel.conn.service.BaseActivity;
import com.symevel.conn.service.ConnectionService;
import com.symevel.conn.service.SymevelBaseActivity;
import com.symevel.tablet.common.TabActivityGroup;
import com.symevel.tablet.common.type.ActivityIndex;
import com.symevel.tablet.trade.TradeOrderActivityGroup;

import zennevio.mobile.client.CltStore;
import zennevio.mobile.connection.ConModel;
import zennevio.mobile.reqctrl.MultiReq;

import java.io.IOException;

/**
 * Runnable, so startThread can hand this same object to the polling thread as its body.
 */
public abstract class ServiceBaseActivityGroup extends TabActivityGroup implements
		Runnable {

	/**
	 * isDialogPopup stops showDialog from stacking alerts, and isWaitingData stops a second wait
	 * from starting in run or sendAction.
	 */
	protected static boolean isDialogPopup, isWaitingData;

	protected ConnectionService.ServiceBinder binder = null;
	/**
	 * Static, so a model set when an earlier instance bound stays visible to the dialogs and the
	 * polling thread here.
	 */
	protected static ConModel model;
	protected CltStore store;
	protected MultiReq mReqHdr = null;
	protected UpdateReceiver receiver;
	protected volatile Thread runner;
	/**
	 * Cleared on bind and in sendAction; while it is true, modeChecking skips the automatic
	 * re-request for mode 1003.
	 */
	protected boolean stopRxData = false;
	protected ProgressDialog waitDialog = null;

	/**
	 * Set when a handshake arrives but no login could be done; onServiceConnected then retries the
	 * login first.
	 */
	private boolean reqLogin = false;

	/**
	 * Receives the connection service broadcasts and forwards the mode value.
	 */
	protected class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// A broadcast without the extra yields 0, which matches no branch in modeChecking.
				int modeStr = intent.getIntExtra("modeValue", 0);
				DebugLog.log(ServiceBaseActivityGroup.this,
						".UpdateReceiver()=>onReceive=>" + modeStr);
				modeChecking(modeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	protected ServiceConnection conn = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder Ibinder) {
			DebugLog.log(ServiceBaseActivityGroup.this,
					"ServiceBaseActivityGroup.onServiceConnected()=>Service Connected--"
							+ toString());
			binder = (ConnectionService.ServiceBinder) Ibinder;
			store = binder.getConnection().getClientStore();
			model = binder.getConnection();

			binderOk();

			// Sending is enabled first, then any pending login is tried; sendAll runs only when no
			// login is still outstanding, so queued requests are never flushed ahead of a failed
			// login.
			mReqHdr.setAllSend(true);
			if (reqLogin) {
				if (autoLogin())
					reqLogin = false;
			}

			if (!reqLogin)
				try {
					mReqHdr.sendAll();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		public void onServiceDisconnected(ComponentName name) {
			// Only logs; binder, store and model keep their last values.
			DebugLog.log(ServiceBaseActivityGroup.this,
					"ServiceBaseActivityGroup.onServiceDisconnected()=>Service Disconnected--"
							+ toString());
		}
	};

	/**
	 * The no-argument Handler uses the creating thread's looper. sendAction and run post code 0
	 * after 500 ms, which shows a toast rather than a dialog. Of the dialog codes, only 4 is a
	 * forced-logout dialog.
	 */
	public Handler closeHandler = new Handler() {
		public void handleMessage(Message currmsg) {
			switch (currmsg.what) {
			case 3: // plan does not include futures
				showDialog(dialogContext(), getBaseContext()
						.getResources()
						.getString(R.string.plan_not_include_future), false);
				break;
			case 1: // plan does not include this service
				showDialog(dialogContext(), getBaseContext()
						.getResources()
						.getString(R.string.plan_not_include), false);
				break;

			case 2: // disclaimer
				showDialog(
						dialogContext(),
						getBaseContext().getResources()
								.getString(R.string.disclaimer_detail), false);

				break;
			case 4: // double login
				showDialog(
						dialogContext(),
						getBaseContext().getResources()
								.getString(R.string.popup_double_login), true);
				break;
			case 0: // no network
				popupErr();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * UnbindService connection.
	 */
	protected void unbindService() {
		DebugLog.log(this, "ServiceBaseActivityGroup.unbindService()");
		try {
			getApplicationContext().unbindService(conn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Separate try blocks, so a failed unbind still lets the receiver be unregistered.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void bindService() {
		DebugLog.log(this, "ServiceBaseActivityGroup.bindService()");
		stopRxData = false;
		try {
			// A new receiver replaces the field on each call, so unbindService only unregisters
			// the latest one.
			receiver = new UpdateReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.symevel.conn.service.ConnectionService");
			registerReceiver(receiver, filter);

			Intent mIntent = new Intent();
			mIntent.setAction("com.symevel.conn.service.BIND_SERVICE");
			// explicit, as Android 5.0 and later require of a service intent
			mIntent.setPackage("com.symevel");
			// The binder arrives later in conn.onServiceConnected, not here; BIND_AUTO_CREATE
			// starts the service if it is not running.
			getApplicationContext().bindService(mIntent, conn,
					Context.BIND_AUTO_CREATE);

			// The model is static and may already exist from an earlier binding; if so, its logout
			// count is reset.
			if (model != null)
				model.resetLogoutCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onBackPressed() {
		try {
			DebugLog.log(this, ".onBackPressed()-getCurrentActivity()="
					+ getCurrentActivity());
			// The back press goes only to the current child; with no child it is swallowed and the
			// group stays open.
			if (getCurrentActivity() != null) {
				getCurrentActivity().onBackPressed();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void requestAllData() {
		// Sending is switched off while QUOTE_TAB and NEWS retry their requests, then switched
		// back on before QUOTE calls sendAction2; any tab that is null is skipped.
		mReqHdr.setIsSend(false);
		mReqHdr.setAllSend(false);

		BaseActivity quoteActivity = getConnectionTab(ActivityIndex.QUOTE_TAB);
		if (quoteActivity != null) {
			quoteActivity.retryRequest();
		}

		BaseActivity newsActivity = getConnectionTab(ActivityIndex.NEWS);
		if (newsActivity != null) {
			newsActivity.retryRequest();
		}

		mReqHdr.setIsSend(true);
		mReqHdr.setAllSend(true);
		quoteActivity = getConnectionTab(ActivityIndex.QUOTE);
		if (quoteActivity != null) {
			quoteActivity.sendAction2();
		}
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as offline here.
		return (netInfo != null && netInfo.isConnected());
	}

	/**
	 * To check the Connection to resend or redo the actions.
	 */
	private void sendAction() {
		// Checks run in order. Offline posts the network toast. A forced logout shows either the
		// login-expired dialog or, when the logout count is 0, the double-login dialog; with a
		// non-zero count it falls through to the wait. Otherwise a wait dialog opens and the
		// polling thread starts, unless a wait is already running.
		stopRxData = false;
		if (!isOnline()) {
			closeHandler.sendEmptyMessageDelayed(0, 500);
			return;

		} else if (model != null && model.getForceLogout()) {
			if (model.isLoginFailure()) {
				System.out
						.println("QuoteTradeA sendAction() show login expire dialog");
				showDialog(getParent(), getParent().getResources()
						.getString(R.string.popup_login_expire), true);
				return;
			}
			else if (model.getlogoutCount() == 0) {
				System.out
						.println("QuoteTradeA sendAction() show double login dialog");
				showDialog(getParent(), getParent().getResources()
						.getString(R.string.popup_double_login), true);
				return;
			}
		}
		if (!isWaitingData) {
			String waitTitle = this.getString(R.string.please_wait);
			String loadMsg = this.getString(R.string.loading);
			// If showing the dialog on this activity throws, the parent is tried; if both fail,
			// waitDialog keeps its previous value and the thread still starts.
			try {
				waitDialog = ProgressDialog.show(this, waitTitle, loadMsg,
						true, true);
			} catch (Exception e) {
				try {
					waitDialog = ProgressDialog.show(getParent(), waitTitle,
							loadMsg, true, true);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			startThread();

		}
	}

	private void loginAction() {
		// Called from run when neither model nor binder exists. It restarts the connection
		// service: a running one is stopped, then started again after a one-second pause; an
		// interrupt only shortens that pause.
		Intent mIntent = new Intent();
		mIntent.setAction("com.symevel.conn.service.BIND_SERVICE");
		mIntent.setPackage("com.symevel");
		if (isMyServiceRunning()) {
			stopService(mIntent);
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
			startService(mIntent);
		} else
			startService(mIntent);
	}

	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Matches on the class name across all running services.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.symevel.conn.service.ConnectionService".equals(service.service
					.getClassName())) {
				return true;
			}
		}

		return false;
	}

	protected synchronized void startThread() {
		// Synchronized with stopThread, so only one polling thread is started; a call while runner
		// is set does nothing.
		if (runner == null) {
			runner = new Thread(this);
			runner.start();
		}
	}

	protected synchronized void stopThread() {
		if (runner != null) {
			Thread moribund = runner;
			// runner is cleared before the interrupt, so a later startThread can start a fresh
			// thread; the interrupt wakes run from its one-second sleep.
			runner = null;
			moribund.interrupt();
		}
	}

	protected void quit() {
		System.out.println("SymevelBaseActivity quit()");
		getConnectionTab(ActivityIndex.QUOTE_TAB).quitApp();
	}

	protected void popupErr() {
		Toast toast = Toast.makeText(this, getBaseContext()
				.getResources().getString(R.string.network_error), Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}

	/**
	 * 
	 * @param context
	 * @param id
	 *            notification ID
	 */
	protected static void CancelNotification(Context context, int id) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(ns);
		// Removes the posted notification with that id, if one is showing.
		mNotificationManager.cancel(id);
	}

	/**
	 * To take necessary action when user click the confirm button in the alert
	 * dialog.
	 * 
	 * @param showLoginDialogStr
	 * @param forceLogout
	 */
	protected void showDialog(Context context, String showLoginDialogStr,
			final boolean forceLogout) {
		Resources res = context.getResources();
		// A call while any alert is up does nothing. The button, back-key and cancel handlers
		// below clear the flag again.
		if (!isDialogPopup) {
			isDialogPopup = true;

			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
			alertBuilder.setTitle(res.getString(R.string.popup_remind));
			alertBuilder.setMessage(showLoginDialogStr);
			// A forced logout offers Exit, plus Relogin unless the model reports a login failure,
			// so model must be set here; other messages get only a confirm button.
			if (forceLogout) {
				alertBuilder.setNeutralButton(
						res.getString(R.string.menu_exit),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								ServiceBaseActivityGroup.CancelNotification(
										getBaseContext(),
										709394);
								isDialogPopup = false;
								/* To exit this application */
								quit();
							}
						});
				if (!model.isLoginFailure()) {
					alertBuilder.setPositiveButton(
							R.string.relogin, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									ServiceBaseActivityGroup.CancelNotification(
											getBaseContext(),
											709394);

									// Relogin drops and reopens the connection, counts the relogin
									// and clears the forced logout; the non-zero count then lets
									// sendAction go on to the wait instead of the double-login
									// popup.
									isDialogPopup = false;
									arg0.dismiss();
									model.close();
									model.initConnection();
									model.addLogoutCount();
									model.resetForceLogout();

								}
							});
				}
				alertBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int keyCode,
							KeyEvent event) {
						// Only the first back press, not auto-repeats, is handled. It resets the
						// logout count, so a later forced logout shows the double-login popup
						// again.
						if ((keyCode == KeyEvent.KEYCODE_BACK)
								&& (event.getRepeatCount() == 0)) {
							ServiceBaseActivityGroup.CancelNotification(
									getBaseContext(),
									709394);
							isDialogPopup = false;
							arg0.dismiss();
							model.resetLogoutCount();
							return true;
						}
						return false;
					}
				});
			} else {
				alertBuilder.setNeutralButton(
						res.getString(R.string.popup_confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								isDialogPopup = false;
								arg0.cancel();

							}
						});
			}
			alertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					isDialogPopup = false;
				}
			});
			alertBuilder.show();
		}
	}

	private Context dialogContext() {
		Activity parent = getParent();
		// The parent group is preferred as the dialog's window, with this activity as the fallback
		// when it is not nested.
		return parent != null ? parent : this;
	}

	public void refreshData() {
		// Ends a wait: the dialog is closed only if a wait was running, clearing isWaitingData
		// makes run's loop exit, and the thread reference is dropped.
		if (isWaitingData)
			waitDialog.dismiss();
		isWaitingData = false;
		stopThread();
	}

	private boolean autoLogin() {
		SharedPreferences prems = PreferenceManager
				.getDefaultSharedPreferences(this);
		Resources res = getApplicationContext().getResources();
		// Uses the credentials saved in default preferences, or empty strings when they are
		// absent; binder must be set.
		return binder.getConnection().login(
				prems.getString("LOGIN_STR", ""),
				prems.getString("PASSWORD_STR", ""),
				"Android_V" + res.getString(R.string.app_version), 0x7F, "",
				"120");
	}

	public void modeChecking(int networkStep) {
		 System.out.println("QuotTradeA modeChecking->" + networkStep);
		try {
			// The first chain acts on at most one code: 1003 re-requests, -14 or -1113 start
			// sendAction, 1060 tries a login, and 100001 or 2 re-request. The second chain
			// separately switches the trade order tab.
			if (networkStep == 1003) { // Int-1003: auto
										// receive
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				System.out.println("QuotTradeA stop, stopRxData:" + stopRxData
						+ " model:" + 1 + " isScreenOn:" + pm.isScreenOn());
				// Automatic re-requests happen only while the screen is on, receiving is not
				// stopped, a model exists and the client store's user type is 1.
				if (pm.isScreenOn() && !stopRxData && model != null
						&& (model.getClientStore().getUserType() == 1)) {
					System.out.println("QuotTradeA stop->auto request!");
					requestAllData();
				}

			} else if (networkStep == -14 || networkStep == -1113) {
				sendAction();
			} else if (networkStep == 1060) { // handshaking
				System.out.println("SymevelBaseActivity HANDSHAKING!");
				// Without a binder no login can be tried, so reqLogin stays set and
				// onServiceConnected logs in later.
				if (binder != null) {
					if (autoLogin())
						reqLogin = false;
					else
						reqLogin = true;
				} else
					reqLogin = true;

			} else if (networkStep == 100001 || networkStep == 2) { // new stock input or logon
				if (networkStep == 100001)
					System.out.println("QuoteTradeA "
							+ "SymevelBaseActivity.NEW_STOCK_INPUT: "
							+ SymevelBaseActivity.stockInput);
				else
					System.out.println("QuoteTradeA "
							+ "SymevelBaseActivity.LOGON: "
							+ SymevelBaseActivity.stockInput);
				requestAllData();
			}

			if (networkStep == 6503 || networkStep == 6504) { // order updates
				DebugLog.log(this, "DB_ORDER-" + networkStep);
				Activity activity = getTabActivity(ActivityIndex.TRADE_ORDER_TAB);
				DebugLog.log(this, "DB_ORDER-" + activity);
				// Order updates switch to tab 1 and pre-open updates to tab 2; nothing happens
				// unless the trade order tab is a TradeOrderActivityGroup.
				if (activity instanceof TradeOrderActivityGroup) {
					DebugLog.log(this, "refreshCurrentTabIndex");
					((TradeOrderActivityGroup) activity)
							.switchTab(1);
				}
			} else if (networkStep == 6121) { // pre-open update
				DebugLog.log(this, "DB_PRE_OPEN-" + networkStep);
				Activity activity = getTabActivity(ActivityIndex.TRADE_ORDER_TAB);
				DebugLog.log(this, "DB_PRE-" + activity);
				if (activity instanceof TradeOrderActivityGroup) {
					DebugLog.log(this, "refreshCurrentTabIndex");
					((TradeOrderActivityGroup) activity)
							.switchTab(2);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Timer. With respect to the time and check the connection, show dialog if
	 * any.
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// If another wait is already running, this thread returns at once; otherwise it claims the
		// wait.
		if (!isWaitingData) {
			isWaitingData = true;

			// mark counts loop passes: it starts at 10 for a live connection and at 0 otherwise,
			// and rises by one after each one-second sleep. Starting from 10, pass 6 (mark 15)
			// re-requests, pass 11 (mark 20) marks the link dead and re-requests, and pass 31
			// (mark 40) gives up.
			int mark = 0;
			if (model != null) {
				// Every branch below re-requests data; they differ only in whether the link is
				// first marked not alive and whether mark starts at 10.
				if (model.isConnected() && model.isLogin()) {
					ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					if (cm != null
							&& cm.getActiveNetworkInfo() != null) {
						if (!cm.getActiveNetworkInfo()
								.isConnectedOrConnecting()) {
							model.setAliveStatus(false);
							requestAllData();
						} else {
							if (model.isConnected()) {
								mark = 10;
								requestAllData();
							} else {
								model.setAliveStatus(false);
								requestAllData();
							}
						}

					} else {
						if (model.isConnected()) {
							mark = 10;
							requestAllData();
						} else {
							model.setAliveStatus(false);
							requestAllData();
						}
					}
				} else {
					model.setAliveStatus(false);
					requestAllData();
				}

			} else if (binder == null)
				loginAction();

			while (isWaitingData) {
				try {
					if (mark == 15 && model != null)
						requestAllData();
					Thread.sleep(1000);
					if (mark == 20 && model != null) {
						model.setAliveStatus(false);
						requestAllData();
					} else if (mark >= 40) {
						if (model != null)
							model.changeServer();
						isWaitingData = false;
						waitDialog.dismiss();
						closeHandler.sendEmptyMessageDelayed(0, 500);
						if (model != null && model.getConSocket() == null) {
							model.close();
							model.initConnection();
						}
					}
				} catch (Exception e) {
					if (!isWaitingData) {
						stopThread();
						return;
					}
				} finally {
					// Whether or not the pass threw, once isWaitingData is cleared, by refreshData
					// or the give-up branch, the thread drops runner and ends here.
					if (!isWaitingData) {
						stopThread();
						return;
					}
				}
				mark++;
			}
		}
	}

	/**
	 * Each subclass must implement this; nothing in this class calls it.
	 */
	public abstract void commit();

	/**
	 * Empty by default; onServiceConnected calls it after binder, store and model are set and
	 * before queued requests are sent.
	 */
	public void binderOk() {

	}

}
