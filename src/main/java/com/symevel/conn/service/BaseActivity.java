/*
 * Base activity that keeps a screen tied to the background connection service and drives its data
 * requests. On resume it binds the service and registers a receiver for the service's mode
 * broadcasts. When the binding connects, it takes the shared connection model, builds the trade
 * helper and calls sendAction2, which starts a timer thread. That thread repeatedly calls the
 * subclass's requestData while the static waitingData flag stays true. Mode broadcasts go through
 * ModeReceiver to handleServiceMessage, and a main-thread Handler shows the dialogs. The model,
 * the wait dialog, the waiting flag and the dialog guard are static, so every subclass instance
 * shares them.
 */
package com.symevel.conn.service;

import android.annotation.SuppressLint;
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.symevel.common.util.MyActivityManager;
import app.util.DebugLog;
import app.util.DensityUtils;

import com.symevel.R;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import com.symevel.gcm.FCMRegistration;
import com.symevel.message.SymevelMessageActivity;
import com.symevel.message.SymevelMessageHistory;
import com.symevel.setting.Setting;
import com.symevel.stock.StockInputHistory;
import com.symevel.trade.service.TradeAction;
import com.symevel.tradefuture.TradeFutureHistory;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import zennevio.mobile.client.CltStore;
import zennevio.mobile.connection.ConModel;
import zennevio.mobile.reqctrl.MultiReq;

/**
 * Subclasses supply requestData. run is the body of the single timer thread started by
 * startRunnerThread.
 */
public abstract class BaseActivity extends Activity implements Runnable {
	/**
	 * Set by mode 1060 when the saved-credential login returns false. onServiceConnected retries
	 * that login and clears the flag once it returns true.
	 */
	private boolean handshaking;
	
	/**
	 * Both are assigned in onServiceConnected. onServiceDisconnected sets connectionBinder back to
	 * null and leaves the rest untouched.
	 */
	public CltStore appConfig;
	public ConnectionService.ServiceBinder connectionBinder;
	/**
	 * Holds the most recent mode code given to handleServiceMessage, whatever branch it took.
	 */
	public int lastMode;
	public static int mainTabIndex = -1;
	/**
	 * When non-empty, a back press broadcasts these tab values to the tab activity and clears
	 * them. resetTab2 also clears them on every resume.
	 */
	public static String pendingMainTab = "";
	
	/**
	 * One dialog shared by every activity. onCreate replaces it, handler message 5 replaces it,
	 * and stopWaitDialog may set it to null.
	 */
	public static ProgressDialog progressDialog ;
	public static int tabIndex = -1;
	public static String pendingTab = "";

	/**
	 * Shown by showDebugToast, which handler message 7 triggers.
	 */
	public int debugI, debugJ;
	public static boolean sessionFlag;
	
	/**
	 * sendAction2 sets this to false and stopTx2 sets it to true. Mode 1003 only auto-requests
	 * while it is false.
	 */
	public boolean stopped;
	/**
	 * The run loop keeps going only while this still refers to the running thread, so setting it
	 * to null ends the loop on its next check.
	 */
	private volatile Thread taskThread;
	/**
	 * Static, so all activities use the model from whichever binding connected last.
	 */
	public static ConModel tradeModel;
	/**
	 * Defaults to 388 and is replaced in onCreate by the last stock-input history entry parsed as
	 * an int. It is sent to login as a string.
	 */
	public static int clientType = 388;
	public TradeAction tradeAction;
	
	protected MultiReq tabletHelper;
	/**
	 * Read once in onCreate from the request-helper singleton. It selects tablet or phone
	 * behaviour throughout the class.
	 */
	public boolean tabletMode;
	/**
	 * True between a successful bindConnectionService and unbindConnectionService. It prevents a
	 * second bind and a second receiver registration.
	 */
	private boolean registered;
	/**
	 * Set to true on every resume. The first mode 1003 after that only clears it; later 1003 codes
	 * may trigger an automatic request.
	 */
	public boolean stopPending = true;
	public boolean created;
	private ModeReceiver receiver;
	/**
	 * When true, the run loop starts with timerValue equal to timerValue2. The wait dialog is then
	 * posted on the first pass and the counter steps every tick.
	 */
	public boolean timerAdjust;
	/**
	 * Static guard so that only one alert or order dialog is open at a time. Each button and
	 * back-key handler clears it.
	 */
	private static boolean dialogShowing;
	/**
	 * The run loop continues only while this is true. Clearing it from any thread makes the loop
	 * stop at its next finally check.
	 */
	public static volatile boolean waitingData;
	/**
	 * Overwritten in onBinderReady from the client store's futureSrv and tradeSrv flags.
	 */
	static boolean tradeBuyEnabled = true;
	static boolean tradeSellEnabled = true;
	/**
	 * Filled from the "stockSel" extra when a broadcast carries modeValue 100000.
	 */
	public static String stockSelection = "";

	public BaseActivity() {
		this.stopped = false;
		this.connectionBinder = null;
		// The no-argument Handler attaches to the Looper of the constructing thread, so these
		// dialogs run on the main thread even when the timer thread sends the message.
		this.handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				int resId;
				String errorMsg;
				// Code 0 is the network-failure alert with quit and relogin buttons, posted by
				// sendAction2 and onRequestTimeout. Codes 1 and 3 act only when logged in: a
				// tablet gets a plain reminder and a phone gets the order dialog. Code 4 is the
				// double-login reminder. Code 6 shows the trade store's password-check message.
				// Code 7 shows the debug toast.
				switch (msg.what) {
				case 0x0:
					showAlertDialog(getActivityContext(), getActivityContext().getResources().getString(R.string.network_fail), getActivityContext().getResources().getString(R.string.network_reconnect), true);
					break;
				case 0x1:
					if (tradeModel.isLogin()) 
					{
						resId = R.string.plan_not_include;
						if (tabletMode) {
							showRemindDialog(getActivityContext(), getActivityContext().getResources().getString(resId), false);
						} else {
							showOrderDialog(getActivityContext(), getActivityContext().getResources().getString(resId));
						}
					}
					break;
				case 0x02:
					resId = R.string.disclaimer_detail;
					showRemindDialog(getActivityContext(), getActivityContext().getResources().getString(resId), false);
					break;
				case 0x3:
					if (tradeModel.isLogin()) 
					{
						resId = R.string.plan_not_include_future;
						if (tabletMode) {
							showRemindDialog(getActivityContext(), getActivityContext().getResources().getString(resId), false);
						} else {
							showOrderDialog(getActivityContext(), getActivityContext().getResources().getString(resId));
						}
					}
					break;
				case 0x4:
					resId = R.string.popup_double_login;
					showRemindDialog(getActivityContext(), getActivityContext().getResources().getString(resId), true);
					break;
				case 0x5:
					String waitSubject = getString(R.string.please_wait);
					String waitBody = getString(R.string.loading);
					// ProgressDialog.show throws if the context can no longer host a window. The
					// exception is swallowed and the previously stored dialog stays in place.
					try {
						progressDialog = ProgressDialog.show(getActivityContext(), waitSubject, waitBody, true, true);
					} catch (Exception ex) {
						
					}
					// waitingData may already be false by the time this message runs. In that case
					// the new dialog is closed at once so it cannot stay up with no thread left to
					// dismiss it.
					if (!waitingData) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
					break;
				case 0x6:
					if (tradeModel.isLogin()) {
						errorMsg = tradeModel.getTradeStore().checkPwdMsg.toString();
						showRemindDialog(getActivityContext(), errorMsg, false);
					}
					break;
				case 0x07:
					showDebugToast();
				}
			}
		};
		this.receiver = null;
		this.handshaking = false;
		this.registered = false;
		this.serviceConnection = new ServiceConnection() {

			public void onServiceConnected(ComponentName name, IBinder service) {
				DebugLog.log(BaseActivity.this, "--Service Connected--" + toString());
				connectionBinder = (ConnectionService.ServiceBinder) service;
				appConfig = connectionBinder.getConnection().getClientStore();
				tradeModel = connectionBinder.getConnection();
				// A mode 1060 that arrived before the binder existed left the flag set. The
				// saved-credential login is retried here now that connectionBinder is available.
				if (isHandshaking(BaseActivity.this)) {
					setHandshaking(BaseActivity.this, !isLoginReady(BaseActivity.this));
				}
				// Must come before sendAction2, because it builds tradeAction and marks the model
				// alive, which the run loop checks.
				onBinderReady();
				if (BaseActivity.tradeModel != null) {
					DebugLog.log(BaseActivity.this, "2-tabletMode=" + tabletMode);
					if (!tabletMode) {
						Log.d(this.getClass().getName(), "realinkbaseactivity binded and sendAction");
					}

					BaseActivity.this.sendAction2();
				}
			}

			// Only the binder reference is dropped. The static tradeModel keeps pointing at the
			// old connection.
			public void onServiceDisconnected(ComponentName name) {
				System.out.println("--Service Disconnected--" + toString());
				connectionBinder = null;
			}
		};
	}
	
	public static void disableButton(Button button)
	  {
	    // The button keeps its space in the layout.
	    button.setEnabled(false);
	    // The button keeps its space in the layout.
	    button.setVisibility(View.INVISIBLE);
	  }
	  
	  public static void enableButton(Button button)
	  {
	    button.setEnabled(true);
	    button.setVisibility(View.VISIBLE);
	  }

	  /**
	   * Formats the current hour and minute in the GMT+8 zone with zero padding, for example 9:05
	   * becomes "09:05" and 14:30 stays "14:30".
	   */
	  public static String getGmt8Time()
	  {
	    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));

	    StringBuffer buffer = new StringBuffer();
	    int i = cal.get(Calendar.HOUR_OF_DAY);
	    if (i < 10) {
	      buffer.append("0");
	    }
	    buffer.append(i).append(":");
	    i = cal.get(Calendar.MINUTE);
	    if (i < 10) {
	      buffer.append("0");
	    }
	    buffer.append(i);
	    return buffer.toString();
	  }

	  public static float getTouchX(MotionEvent event) {
	    // The pointer index of a multi-touch event. For action 0x0105
	    // (second pointer down) the index is 1, so getX(1) is returned.
	    int index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	    return event.getX(index);
	  }

	  public static boolean isTradeBuyEnabled()
	  {
	    return tradeBuyEnabled;
	  }

	  public static boolean isTradeSellEnabled()
	  {
	    return tradeSellEnabled;
	  }
	  
	public Handler handler;
	public ServiceConnection serviceConnection;
	
	/**
	 * Scans every running service for the connection service's class name. The run loop uses this
	 * to decide whether to stop the service before starting it again.
	 */
	private boolean isServiceRunning() {
	    ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if ("com.symevel.conn.service.ConnectionService".equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	private void restartService() {
		Log.d("SymevelBaseActivity", "SymevelBaseActivity.thread~~~loginAction()");
		Intent i = null;
		// From Android 5.0 an implicit service intent is rejected, so the intent is pinned to the
		// app's own package.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			i = new Intent("com.symevel.conn.service.BIND_SERVICE");
		    i.setPackage("com.symevel");
		}
		else
		{
			i = new Intent();
			i.setAction("com.symevel.conn.service.BIND_SERVICE");
		}
		if (this.isServiceRunning()) {
			stopService(i);
			// Blocks the calling thread for 500 ms, which is the timer thread when run calls this,
			// so the stop can take effect before startService.
			try {
				Thread.sleep(500);
			} catch (Exception ex) {

			}
			
		}
		
		startService(i);
	}
	
	private void stopConnectionService() {
		Intent i = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			i = new Intent("com.symevel.conn.service.BIND_SERVICE");
		    i.setPackage("com.symevel");
		}
		else
		{
			i = new Intent();
			i.setAction("com.symevel.conn.service.BIND_SERVICE");
		}
		
		stopService(i);
	}
	  
	/**
	 * Static accessors that the anonymous ServiceConnection and dialog listeners use to reach
	 * instance state.
	 */
	static boolean isHandshaking(BaseActivity activity) {
		return activity.handshaking;
	}

	static void setHandshaking(BaseActivity activity, boolean value) {
		activity.handshaking = value;
	}

	static boolean isLoginReady(BaseActivity activity) {
		return activity.loginWithSavedCredentials();
	}
	
	static void setDialogShowing(boolean value) {
		dialogShowing = value;
	}
	
	public static void cancelNotification(Context context, int id)
	{
		NotificationManager ns = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
		ns.cancel(id);
	}
	
	/**
	 * connectionBinder must already be set. Login and password come from default preferences, with
	 * "" if absent. The device string is built as prefix + OS release + "_" + maker + "-" + model
	 * + "@" + device info + "_" + root flag + "_V" + version. The speed preference defaults to
	 * "6". The result is whatever the connection's login returns.
	 */
	private boolean loginWithSavedCredentials() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Resources res = getApplicationContext().getResources();


		return connectionBinder.getConnection().login(prefs.getString("LOGIN_STR", ""), prefs.getString("PASSWORD_STR", ""), res.getString(R.string.mobile_prefix) + Build.VERSION.RELEASE + "_" + Build.MANUFACTURER + "-" + Build.MODEL + "@" + LoginActivity.deviceInfo + "_" + LoginActivity.rootedFlag + "_V" + res.getString(R.string.app_version), 127, "" + clientType, prefs.getString("speed_list_prefs", "6"));
	}
	
	/**
	 * Ends any pending wait: it dismisses the dialog, clears waitingData, stops the timer thread
	 * and stops transmissions. Then it either hands a pending tab switch to the tab activity or
	 * leaves. Any exception is printed and the press is ignored.
	 */
	private void handleBack() {
		try {
			if (!BaseActivity.waitingData) {
				if (BaseActivity.progressDialog.isShowing()) {
					BaseActivity.progressDialog.dismiss();
				}
			}

			Log.d("SymevelBaseActivity", "SymevelBaseActivity thread backAction - isWaitingData false");
			BaseActivity.waitingData = false;
			stopRunnerThread();
			this.stopTx2();
			if (pendingMainTab.length() > 0) {
				Intent intent = new Intent(
						"com.symevel.tablet.common.ScrollableTabActivity");
				intent.putExtra("MAIN_TAB_INDEX",
						BaseActivity.pendingMainTab);
				intent.putExtra("TAB_INDEX",
						BaseActivity.pendingTab);
				BaseActivity.pendingMainTab = "";
				BaseActivity.pendingTab = "";
				sendBroadcast(intent);
			} else {
				ActivityManager mActivityManager = (ActivityManager) getActivityContext().getSystemService(ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> rti = mActivityManager
						.getRunningTasks(10);
				MyActivityManager.showLog(this, "SymevelBaseActivity");
				MyActivityManager.showRunningAppProcessInfoLog(this, "SymevelBaseActivity");
				// The first entry of getRunningTasks is the task in front. If this activity is
				// alone in it, the user gets the logout prompt instead of leaving the app.
				if (rti.get(0).numActivities == 1) {
					this.showLogoutDialog();
				} else {
					super.onBackPressed();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Binds once per registration. If already registered, for example on a resume without an
	 * unbind in between, it sleeps 500 ms on the caller's thread and reissues sendAction2.
	 */
	private void bindConnectionService() {

		{
			if (this.registered) {
				DebugLog.log(this,"SymevelBaseActivity.bindService()-hasRegistered=" + this.registered + "(REJECT)");
				try{Thread.sleep(500);}catch(Exception ex){}
				this.sendAction2();
				return;
			}
			DebugLog.log(this,"SymevelBaseActivity.bindService()-hasRegistered=" + this.registered + "(OK)");
			this.registered = true;
			this.receiver = new ModeReceiver();
			IntentFilter localIntentFilter = new IntentFilter();
			localIntentFilter.addAction("com.symevel.conn.service.ConnectionService");
			// Uses the non-exported registration, so only broadcasts from inside the app reach the
			// mode receiver.
			registerServiceReceiver(this.receiver, localIntentFilter);
			Intent inte = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				inte = new Intent("com.symevel.conn.service.BIND_SERVICE");
				inte.setPackage("com.symevel");
			} else {
				inte = new Intent();
				inte.setAction("com.symevel.conn.service.BIND_SERVICE");
			}

			// Binds through the application context; unbindConnectionService must unbind through
			// the same context.
			final Context context = getApplicationContext();
			context.bindService(inte, this.serviceConnection,
					Context.BIND_AUTO_CREATE);
			// tradeModel can still hold the model from an earlier binding, so its logout count is
			// reset here before the new connection arrives.
			if (tradeModel != null)
				tradeModel.resetLogoutCount();
		}
	}
	
	/**
	 * The positive button sends a logout request, or clears the login cache when there is no trade
	 * helper, and then runs quitApp even if that step threw. The negative button closes the dialog
	 * and requests data again.
	 */
	public void showExitDialog(Context context)
	  {
	    final Resources res = context.getResources();
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setIcon(R.drawable.icon);
	    builder.setMessage(res.getString(R.string.prompt_exit) + "\n" + res.getString(R.string.price_alert_quit_warning));
	    builder.setCancelable(false);
	    builder.setPositiveButton("是", new DialogInterface.OnClickListener()
	    {
	      public void onClick(DialogInterface dialog, int which) {
	        try {
	          DebugLog.log(BaseActivity.this, "reqLogout()-" + BaseActivity.tradeModel.getLoginId());
	          if (BaseActivity.this.tradeAction != null) {
	            BaseActivity.this.tradeAction.reqLogout();
	          }
	          else {
	            BaseActivity.this.clearLoginCache();
	          }
	        }
	        catch (Exception ex) {
	          ex.printStackTrace();
	        }
	        BaseActivity.this.quitApp();
	      }
	    });
	    builder.setNegativeButton("否", new DialogInterface.OnClickListener()
	    {
	      public void onClick(DialogInterface dialog, int which) {
	        dialog.cancel();
	        BaseActivity.this.requestData();
	      }
	    });
	    AlertDialog alertDialog = builder.create();
	    alertDialog.show();
	  }
	
	/**
	 * Returns the parent activity when this one is embedded in another, because dialogs need the
	 * top-level window.
	 */
	public Context getActivityContext() {
		if (getParent() != null) {
			return getParent();
		} else {
			return this;
		}
	}
	
	/**
	 * Called from the run loop when the model says the request can be ignored. Clearing
	 * waitingData makes the loop's finally block stop the thread.
	 */
	public void ignoreRequest() {
		Log.d("SymevelBaseActivity", "SymevelBaseActivity thread ignore request");
		waitingData =false;
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Hook for broadcasts with modeValue 200000, which skip handleServiceMessage. The base version
	 * does nothing.
	 */
	protected void onModeIntent(Intent intent)
	{
	}
	
	private class ModeReceiver extends BroadcastReceiver {

		private ModeReceiver() {
		}

		/**
		 * A missing modeValue reads as 0. Code 100000 stores the selection and still goes on to
		 * handleServiceMessage.
		 */
		public void onReceive(Context context, Intent intent) {

			int mode = 0;
			if (intent.getIntExtra("modeValue", 0) == 100000) {
				stockSelection = intent.getStringExtra("stockSel");
			} else if (intent.getIntExtra("modeValue", 0) == 200000) {
				onModeIntent(intent);
				return;
			}

			mode = intent.getIntExtra("modeValue", 0);
			BaseActivity.this.handleServiceMessage(mode);
		}
	}
	
	/**
	 * With no SIM present it returns true without checking connectivity. Otherwise it needs an
	 * active network that reports connected.
	 */
	public boolean isNetworkAvailable() {
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telephony.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
			return true;
		}
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = cm.getActiveNetworkInfo();
		return active != null && active.isConnected();
	}
	
	/**
	 * Dispatches a service mode code. On a phone, -14 and -1113 resend the action. On a phone,
	 * 1060 retries the saved login. Code 2 requests data if bound. Code 1003 may auto-request.
	 * Codes -15 and -13 go back to login. Code -30 and any others only update lastMode.
	 */
	public void handleServiceMessage(int mode) {
		System.out.println(toString() + " -- BroadcastReceiver Service onReceive -- " + mode);

		if (((mode == -14) || (mode == -1113))
				&& (!this.tabletMode)) {
			this.sendAction2();
		} else if ((mode == 1060) && (!this.tabletMode)) {
			System.out.println("SymevelBaseActivity HANDSHAKING!");
			// If the binder is missing, the login is not tried and the flag stays set, so
			// onServiceConnected retries it.
			if(this.connectionBinder!= null 
					&& this.loginWithSavedCredentials()
					) setHandshaking(this, false);
			else 
				setHandshaking(this, true);
							
		} else if (mode == 2) {
			System.out.println("SymevelBaseActivity LOGON!");
			if (!waitingData) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			if (this.connectionBinder != null)
				this.requestData();
		} else if (mode == 1003) {
			System.out.println("SymevelBaseActivity stop !!! " + stopPending);
			// The first 1003 after a resume is swallowed. Later ones re-request only with the
			// screen on, a bundle-fix user type, not stopped and not in tablet mode.
			if (stopPending) {
				stopPending = false;
			} else if ((((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn())
					&& (tradeModel != null)
					&& (tradeModel.getClientStore().getUserType() == CltStore.TYPE_BUNDLE_FIX) && (!stopped) 
					&& (!tabletMode)) {
				System.out.println("SymevelBaseActivity stop->auto request!");
				this.requestData();
			}
		} else if (mode != -30) {
			if ((mode == -15) || (mode == -13)) {
				Toast toast = Toast.makeText(this, getActivityContext().getResources().getString(R.string.session_expired), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();
				Intent i = new Intent();
				// NEW_TASK together with CLEAR_TASK removes every activity in the task, so the
				// login screen becomes the only one, and this one finishes too.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.setClass(getApplicationContext(), LoginActivity.class);
				this.startActivity(i);
				finish();
			}
		}
		this.lastMode = mode;
	}
	
	public void showDebugToast() {
		Toast toast = Toast.makeText(this, "i:" + this.debugI + " ,j:" + this.debugJ, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}
	
	public void quitApp() {
		System.out.println("SymevelBaseActivity quit()");
		// If unread messages remain, the app does not quit and instead switches the tab container
		// to the info tab.
		if (tradeModel.getClientStore().getUnreadMessageSize() > 0) {
			Toast toast = Toast.makeText(getApplicationContext(), getActivityContext().getResources().getString(R.string.unread_message), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
			Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
			intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.INFO);
			sendBroadcast(intent);
		} else {
			FCMRegistration.getInstance().setModel(tradeModel);
			FCMRegistration.getInstance().registerFCM(getApplicationContext());
			if (ScheduleAlarm.isAlarmSet())
				ScheduleAlarm.CancelAlarm(getApplicationContext());
			try {
				// Sends the trade logout, or clears the login cache, while the model is still
				// logged in, before tradeModel.logout runs below.
				if (this.tradeAction != null) {
					this.tradeAction.reqLogout();
				} else {
					this.clearLoginCache();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			tradeModel.logout();
			
			stopConnectionService();

			final NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
			// Both histories are written out before every tracked activity is finished.
			StockInputHistory.getInstance().processWrite();
			TradeFutureHistory.getInstance().processWrite();
			ActivityCollector.finishAll();
		}
	}
	
	/**
	 * Ends the waiting state: it dismisses the wait dialog, stops the timer thread and clears
	 * stopPending so the next mode 1003 may auto-request.
	 */
	public void refreshData2() {
		Log.d("SymevelBaseActivity", "SymevelBaseActivity thread refreshData - isWaitingData false");
		waitingData = false;
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		stopRunnerThread();
		if (stopPending) {
			stopPending = false;
		}
	}
	
	public abstract void requestData();
	
	public void retryRequest() {
		this.requestData();
	}
	
	/**
	 * Switches the model to another server, ends the wait, and 500 ms later posts message 0, which
	 * shows the network-failure dialog.
	 */
	public void onRequestTimeout() {
		if (tradeModel != null)
			tradeModel.changeServer();
		Log.d("SymevelBaseActivity", "SymevelBaseActivity thread requestTimeout - isWaitingData false");
		waitingData = false;
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		handler.sendEmptyMessageDelayed(0, 500L);
	}
	
	public void clearDoubleLoginFlag() {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putBoolean("IS_DOUBLELOGIN", false);
		// commit writes synchronously, so the flag is stored before relogin continues.
		editor.commit();
	}
	
	public void resetTab2() {
		DebugLog.log(this, "SymevelBaseActivity resetTab()");
		pendingMainTab = "";
		pendingTab = "";
	}
	  
	/**
	 * Synchronized, so that two callers cannot both see waitingData as false and start the thread
	 * twice. Without network it requests once if a model exists and shows the network dialog. A
	 * forced logout shows the expiry or double-login reminder and stops there. Otherwise it starts
	 * the timer thread, or requests directly if already waiting while connected and logged in.
	 */
	public synchronized void sendAction2() {
		stopped = false;
		if (!isNetworkAvailable()) {
			if (tradeModel != null)
				requestData();
			handler.sendEmptyMessageDelayed(0, 500L);
			return;
		}

		if ((tradeModel != null) && (tradeModel.getForceLogout())) {
			if (tradeModel.isLoginFailure()) {
				showRemindDialog(getActivityContext(), getActivityContext().getResources().getString(R.string.popup_login_expire), true);
				return;
			}
			// A logout count of 0 means no relogin has been counted since the last reset, so the
			// double-login prompt is shown. A count above 0 falls through to the request.
			if (tradeModel.getlogoutCount() == 0) {
				showRemindDialog(getActivityContext(), getActivityContext().getResources().getString(R.string.popup_double_login), true);
				return;
			}
		}
		if (!waitingData) {
			Log.d("SymevelBaseActivity", "SymevelBaseActivity thread sendAction - isWaitingData true");
			waitingData = true;
			startRunnerThread();
		} else {
			Log.d("SymevelBaseActivity", "SymevelBaseActivity thread sendAction requestData");
			if ((tradeModel != null) && (tradeModel.isConnected())
					&& (tradeModel.isLogin()))
				requestData();
		}
	}
	
	/**
	 * Returns at once if another guarded dialog is open. With confirm set, it offers quit and,
	 * unless the login failed, relogin, and the back key resets the logout count. Without confirm,
	 * it offers only a close button. The dialog cannot be cancelled by touching outside it.
	 */
	public void showAlertDialog(Context context, String title, String msg, boolean confirm) {
		Resources res = context.getResources();
		if ((dialogShowing))
			return;

		dialogShowing = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setCancelable(false);
		DialogInterface.OnKeyListener onKeyListener;
		if (confirm) {
			builder.setNeutralButton(res.getString(R.string.quit),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
							cancelNotification(getActivityContext(), 709394);	
							setDialogShowing(false);
							quitApp();
						}
					});
			if (!tradeModel.isLoginFailure()) {
				builder.setPositiveButton(R.string.relogin,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								cancelNotification(getActivityContext(), 709394);	
								setDialogShowing(false);
								dialog.dismiss();
								clearDoubleLoginFlag();
								// The connection is closed and set up again, and its logout count
								// and force-logout flag are updated, all before sendAction2, which
								// checks both.
								tradeModel.close();
								tradeModel.initConnection();
								tradeModel.addLogoutCount();
								tradeModel.resetForceLogout();
								sendAction2();
							}
						});
			}

			onKeyListener = new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& (event.getRepeatCount() == 0)) {
						cancelNotification(getActivityContext(), 709394);
						setDialogShowing(false);
						dialog.dismiss();
						tradeModel.resetLogoutCount();
						return true;
					}
					return false;
				}
			};
		} else {
			builder.setNeutralButton(res.getString(R.string.popup_confirm),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
							setDialogShowing(false);
							dialog.cancel();
						}
					});
			onKeyListener = new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& (event.getRepeatCount() == 0)) {
						setDialogShowing(false);
						dialog.cancel();
						return true;
					}
					return false;
				}
			};
		}
		builder.setOnKeyListener(onKeyListener);
		builder.show();
	}
	
	public void showRemindDialog(Context context, String msg, boolean confirm)
	{
		String title = context.getResources().getString(R.string.popup_remind);
		
		this.showAlertDialog(context, title, msg, confirm);
	}
	  
	/**
	 * Shares the dialogShowing guard. The order button broadcasts a switch to the apply-service
	 * tab. Because the dialog stays cancelable, onCancel clears the guard when it is dismissed by
	 * back or an outside touch.
	 */
	public void showOrderDialog(Context context, String msg) {
		Resources res = context.getResources();
		if (dialogShowing)
			return;
		dialogShowing = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(res.getString(R.string.popup_remind));

		builder.setMessage(msg);
		builder.setNeutralButton(R.string.prompt_back,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						setDialogShowing(false);
						dialog.cancel();
					}
				});
		builder.setPositiveButton(R.string.prompt_order,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
						intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.CS_NEWS);
						intent.putExtra("TAB_INDEX", TabIndex.APPLY_SERVICE);
						sendBroadcast(intent);
						setDialogShowing(false);
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				setDialogShowing(false);
			}
		});
		builder.show();
	}
	  
	  /**
	   * Starts a thread only when none is recorded, so repeated calls while waiting do not create
	   * a second timer.
	   */
	  public synchronized void startRunnerThread()
	  {
	    if (this.taskThread == null) {
	      this.taskThread = new Thread(this, "SymevelBaseActivity-runner-thread");
	      this.taskThread.start();
	    }
	  }
	  
	  /**
	   * Clears the reference before interrupting, so the loop's identity check fails even if the
	   * interrupt is caught.
	   */
	  public synchronized void stopRunnerThread() {
	    if (this.taskThread != null) {
	      Thread dummy = this.taskThread;
	      this.taskThread = null;
	      dummy.interrupt();
	    }
	  }
	  
	/**
	 * stopAll is skipped during a forced logout. The stopped flag is set either way.
	 */
	public void stopTx2() {
		if ((tradeModel != null) && (!tradeModel.getForceLogout())) {
			Log.d("SymevelBaseActivity", "~~~stopTx()->stopAll()~~~");
			tradeModel.stopAll();
		}

		stopped = true;
	}
	
	/**
	 * Unlike the other dismiss paths, this one checks for null and drops the dialog. The thread is
	 * stopped only if a wait was active.
	 */
	public void stopWaitDialog() {
		if ((progressDialog != null) && (progressDialog.isShowing())) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (waitingData) {
			 Log.d("SymevelBaseActivity", "SymevelBaseActivity thread stopWaitDailog - isWaitingData false");
			 waitingData = false; 
			 stopRunnerThread();
		}
	}

	public void rebindService() {
		bindConnectionService();
	}

	public void releaseService() {
		unbindConnectionService();
	}
	
	/**
	 * Asks the trade helper for a buy order, printing any exception, then opens the trade screen.
	 * On a tablet it sends mode 9005 through the binder, which must be set. On a phone it
	 * broadcasts the trade tab.
	 */
	public void tradeBuy2(String stockText) {
		DebugLog.log(BaseActivity.this, "tradeBuy()-sc=" + stockText+",tradeAction="+tradeAction);
		if (!tradeSellEnabled)
			return;
		if(tradeAction!=null)
			try{
				tradeAction.reqBuyOrder(stockText);
			}catch(Exception ex){ex.printStackTrace();}
		if (tabletMode) {
			connectionBinder.sendModeValue(9005);
		} else {
			Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
			intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE);
			intent.putExtra("TAB_INDEX", TabIndex.TRADE_MAIN);
			sendBroadcast(intent);
		}
	}
	
	/**
	 * Does nothing without a model or when neither futureSrv nor tradeSrv is on. The preferences
	 * file is named per login id, so login "A1" uses "tradepref_A1".
	 */
	protected void clearLoginCache() {
		if (tradeModel == null) return;
		
			CltStore config = tradeModel.getClientStore();
			
			if (!config.futureSrv && !config.tradeSrv) {
				return;
			}
			
			String filename = "tradepref_"+tradeModel.getLoginId();
					SharedPreferences settings = getSharedPreferences(filename, 0);
						SharedPreferences.Editor editor = settings.edit();
						editor.putInt("SAVE_LOGIN_TIME_TYPE", 0);
						editor.putLong("LAST_LOGIN_TIME", 0);
						editor.putString("LOGIN_PWD", "");
						editor.commit();
				
			tradeModel.getTradeStore().cltLog.clear();
			// Also empties the trade store's client log and resets the password-check result to
			// -1.
			tradeModel.getTradeStore().checkPwRes = -1;
				
	}
	
	/**
	 * Same flow as tradeBuy2, using a sell order request.
	 */
	public void tradeSell2(String stockText) {
		DebugLog.log(BaseActivity.this, "tradeSell()-sc=" + stockText+",tradeAction="+tradeAction);
		if (!tradeSellEnabled)
			return;
		if(tradeAction!=null)
			try{
				tradeAction.reqSellOrder(stockText);
			}catch(Exception ex){ex.printStackTrace();}
		if (tabletMode) {
			connectionBinder.sendModeValue(9005);
		} else {
			Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
			intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE);
			intent.putExtra("TAB_INDEX", TabIndex.TRADE_MAIN);
			sendBroadcast(intent);
		}
	}
	
	/**
	 * Only undoes a registered binding. It uses the application context to match the bind, and
	 * unregisters the receiver with it.
	 */
	protected void unbindConnectionService() {
		if (this.registered) {
			DebugLog.log(this,"SymevelBaseActivity.unbindService()-start");
			Context context = getApplicationContext();
			context.unbindService(this.serviceConnection);
			unregisterReceiver(this.receiver);
			this.registered = false;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.log(this, "SymevelBaseActivity.onActivityResult()");
		super.onActivityResult(requestCode, resultCode, data);
	}
	  
	/**
	 * Shares handleBack with the back-key handling in onKeyDown.
	 */
	public void onBackPressed() {
		DebugLog.log(this, "SymevelBaseActivity.onBackPressed()");
		handleBack();
	}

	public void onCreate(Bundle savedInstanceState) {
		DebugLog.log(this, "SymevelBaseActivity.onCreate()");
		super.onCreate(savedInstanceState);
		this.created = true;
		
		tabletHelper = MultiReq.getInstance();
		// Tablet mode is fixed for the activity's lifetime from this point.
		tabletMode = tabletHelper.getIsEnable();
		
		ActivityCollector.addActivity(this);

		// Clears any wait dialog owned by the previous activity before the shared static dialog is
		// replaced.
		stopWaitDialog();
		progressDialog = new ProgressDialog(getActivityContext());
		// The last stock-input history entry, when present, is parsed as an int and replaces
		// clientType.
		if (StockInputHistory.getInstance().getLastHistory() != null)
			clientType = Integer.parseInt(StockInputHistory.getInstance().getLastHistory());
		if (!this.tabletMode) {
			DensityUtils.initDensity(this);
			setRequestedOrientation(DensityUtils.getOrientation(this));
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if ((this.tabletMode))
			inflater.inflate(R.menu.tablet_menu_button, menu);
		else {
			inflater.inflate(R.menu.menu_button, menu);
		}
		return true;
	}

	public void onDestroy() {
		super.onDestroy();
		unbindConnectionService();
		ActivityCollector.removeActivity(this);
	}
	  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event is consumed here. Repeated events fall through to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			DebugLog.log(this, "SymevelBaseActivity.onKeyDown()");
			handleBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			Log.d(this.getClass().getName(), "home button pressed");
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true for each handled menu id and false otherwise. The two tab items broadcast a
	 * main-tab switch with an empty sub-tab.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		Resources res = getActivityContext().getResources();
		int id = item.getItemId();
		if (id == R.id.menuExit) {
			quitApp();
			return true;
		}

		if (id == R.id.menuInfo) {
			if (SymevelMessageHistory.getInstance().getMessHistorySize() > 0) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), SymevelMessageActivity.class);
				startActivity(intent);
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						res.getString(R.string.no_message), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();
			}
			return true;
		}
		if (id == R.id.menuSetup) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), Setting.class);
			startActivity(intent);
			return true;
		}

		if (id == R.id.menuTabA) {
			Intent intent = new Intent(
					"com.symevel.tablet.common.ScrollableTabActivity");
			intent.putExtra("MAIN_TAB_INDEX", com.symevel.tablet.common.type.MainTabIndex.QUOTE_TRADE_A);
			intent.putExtra("TAB_INDEX", "");
			sendBroadcast(intent);
			return true;
		}

		if (id == R.id.menuTabB) {
			Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
			intent.putExtra("MAIN_TAB_INDEX", com.symevel.tablet.common.type.MainTabIndex.QUOTE_TRADE_B);
			intent.putExtra("TAB_INDEX", "");
			sendBroadcast(intent);
			return true;
		}

		// Opens a fixed web page through ACTION_VIEW.
		if(id == R.id.menuFacebook) {
			Uri uri = Uri.parse("https://www.facebook.com/examplepage");
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			return true;
		}
		return false;
	}
	  
	/**
	 * Always ends the wait and stops the timer thread. On a phone it also stops transmissions, and
	 * it unbinds only while the screen is on, so a pause caused by the screen turning off keeps
	 * the binding.
	 */
	public void onPause() {
		super.onPause();
		DebugLog.log(this,"SymevelBaseActivity.onPause()");
		
		{
			Log.d("SymevelBaseActivity", "SymevelBaseActivity thread onPause - isWaitingData false");
			waitingData = false;
			stopRunnerThread();
			if (tradeModel != null) {
				tradeModel.resetLogoutCount();
			}
			try {
			if((!tabletMode)) {
				this.stopTx2();
				if (((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
					unbindConnectionService();
				}
			}
			} catch (Exception ex) {
				ex.printStackTrace();
				unbindConnectionService();
			}
		}
		// waitingData was just cleared, so any showing wait dialog is dismissed.
		if (!waitingData) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
	
	public void onResume() {
		DebugLog.log(this, "SymevelBaseActivity.onResume()");
		super.onResume();
		{
			
				resetTab2();
				
				// Re-arms the skip of the first mode 1003 for this visible period before binding.
				this.stopPending = true;
				bindConnectionService();		
		}

		if (!waitingData) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Used for the mode receiver. RECEIVER_NOT_EXPORTED exists from API 33, and older versions use
	 * the plain call.
	 */
	@SuppressLint("NewApi")
	private Intent registerServiceReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return super.registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			return super.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Apps targeting API 34 must give an export flag for such registrations on API 34 devices, so
	 * every caller of this override gets RECEIVER_EXPORTED there.
	 */
	@SuppressLint("NewApi")
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			return super.registerReceiver(receiver, filter, RECEIVER_EXPORTED);
		} else {
			return super.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Sends a first request, then ticks every 500 ms while waiting. It resends at counts 10, 15,
	 * 20 and 25, and at 25 first marks the model not alive. At 30 or more it calls
	 * onRequestTimeout. The starting count depends on state: 0 without a model, 5 when not
	 * connected, logged in and alive, 10 or 14 when connected, and 12 otherwise.
	 */
	public void run() {
		long sleepTime = 500L;
		int timerValue = 12;
		int maxTime = 30;
		int timeCount = 0;
		Log.d("SymevelBaseActivity", "SymevelBaseActivity thread running...");
		if (tradeModel != null) {
			if ((tradeModel.isConnected()) && (tradeModel.isLogin())
					&& (tradeModel.getAliveStatus())) {
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				Log.d("SymevelBaseActivity", "SymevelBaseActivity thread isConnected");
				timerValue = 12;
				if ((cm == null) || (cm.getActiveNetworkInfo() == null)) {
					if (tradeModel.isConnected())
					{
						this.requestData();
						timerValue = 10;
					} else {
						this.requestData();
					}

				} 
				else if (!cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
					Log.d("SymevelBaseActivity", "SymevelBaseActivity thread isConnectedOrConnecting...false");
					this.requestData();
				} 
				else if (tradeModel.isConnected()) 
				{

					if ((this.tabletHelper.getIsSend())
							|| (this.tabletHelper.getAllSend())) {
						Log.d("SymevelBaseActivity",
								"SymevelBaseActivity thread multi req.");
						timerValue = 10;
					} else {
						Log.d("SymevelBaseActivity",
								"SymevelBaseActivity thread req.");
						timerValue = 14;
					}
					this.requestData();
				} else {
					Log.d("SymevelBaseActivity",
							"SymevelBaseActivity thread is not connected.");
					this.requestData();
				}
			} else {
				Log.d("SymevelBaseActivity",
						"SymevelBaseActivity thread !isConnected or !isLogin");
				this.requestData();
				timerValue = 5;
			}
		} else {
			Log.d("SymevelBaseActivity",
					"SymevelBaseActivity thread~~~model==null");
			if (this.connectionBinder == null) {
				Log.d("SymevelBaseActivity",
						"SymevelBaseActivity thread~~~model==loginAction()");
				// A missing binder and model mean the service never connected, so the service is
				// stopped if running and started again from this thread.
				this.restartService();
			}
			timerValue = 0;
		}

		int timerValue2;
		// Example: a connected start of 14 gives timerValue2 = 15. The counter holds at 14 for
		// five ticks, then shows the wait dialog and requests at 15. From 15 it rises one per
		// tick, and the iteration at 30 times out after about 10.5 s in total.
		if (this.timerAdjust) {
			timerValue2 = timerValue;
		} else
			timerValue2 = timerValue + 1;
		Log.d("SymevelBaseActivity", "SymevelBaseActivity thread debug "
				+ timerValue + "/" + timerValue2);

		while (waitingData && taskThread == Thread.currentThread()) {
			try {
				Log.d("SymevelBaseActivity",
						"SymevelBaseActivity thread request time out timer count:"
								+ timerValue + "/" + timerValue2);
				// Equality holds on only one pass, so the wait dialog is posted once. A tablet
				// that is logged in gets no dialog.
				if ((timerValue == timerValue2)
						&& ((!tabletMode) || (tradeModel == null) || (!tradeModel.isLogin()))) {
					this.handler.sendEmptyMessageDelayed(5, 0L);
				}
				if ((tradeModel != null) && tradeModel.requestIgnorable()) {
					ignoreRequest();
					// continue still runs the finally block, which sees waitingData cleared by
					// ignoreRequest and ends the thread.
					continue;
				}
				if ((timerValue == 10) || (timerValue == 15)) {
					this.requestData();
				}
				Thread.sleep(sleepTime);
				if ((timerValue == 20) && (tradeModel != null)) {
					this.requestData();
				} else if ((timerValue == 25) && (tradeModel != null)) {
					tradeModel.setAliveStatus(false);
					this.requestData();
				} else if (timerValue >= maxTime) {
					this.onRequestTimeout();
				}

			} catch (InterruptedException ex) {
				Log.d("SymevelBaseActivity",
						"SymevelBaseActivity thread request time out time counter interrupted");
			} catch (Exception ex) {
				Log.d("SymevelBaseActivity",
						"SymevelBaseActivity thread request time out timer count exception!");
				Log.d("request time out timer", Log.getStackTraceString(ex));
				// Any other error counts as a timeout, which clears waitingData so the finally
				// block stops the thread.
				onRequestTimeout();
			}
			 
			finally {
				Log.d("SymevelBaseActivity",
						"SymevelBaseActivity thread request time out timer count finally");
				if (!waitingData) {
					Log.d("SymevelBaseActivity",
							"SymevelBaseActivity thread request time out timer stopThread!!");
					stopRunnerThread();
					return;
				}
			}
			 

			// before the first step the counter waits several ticks
			if (timerValue < timerValue2) {
				// Holds the count for five passes, timeCount 0 to 4, before each step until it
				// reaches timerValue2.
				if (timeCount < 4) {
					timeCount++;
				} else {
					timeCount = 0;
					timerValue++;
				}
			} else
				timerValue++;
		}
	}
	
    /**
     * tradeModel and connectionBinder must already be set. The buy flag comes from futureSrv and
     * the sell flag from tradeSrv. Both are static, so they apply to all activities.
     */
    public void onBinderReady() {
		Log.d("SymevelBaseActivity", "~~~binderOk~~~");
		// The trade helper gets the model, the binder's trade info and this activity. It is
		// rebuilt on every connect.
		tradeAction = new TradeAction(tradeModel, connectionBinder.getTradeInfo(), this);
		CltStore config = tradeModel.getClientStore();
		tradeBuyEnabled = config.futureSrv;
		tradeModel.getClientStore();
		tradeSellEnabled = config.tradeSrv;
		// Marks the model alive, which the run loop requires before it picks the connected timing.
		tradeModel.setAliveStatus(true);
	}
    
	/**
	 * If building the exit dialog on the activity context throws, it retries on the grandparent
	 * activity and prints any second failure.
	 */
	public void showLogoutDialog() {   
		try {
			showExitDialog(getActivityContext());
		} catch (Exception ex) {
			try {
				showExitDialog(getParent().getParent());
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
		}
	}
	

	public static void showView(View view) {
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE keeps the view's layout space, unlike GONE.
	 */
	public static void hideView(View view) {
		view.setVisibility(View.INVISIBLE);
	}
}
