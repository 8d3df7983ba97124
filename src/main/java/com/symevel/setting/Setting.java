/*
 * Settings screen that binds to the connection service, enables or removes preferences based on
 * the connection and the available services, and sends setting changes to the server. Each change
 * stores its arguments in fields, sets pendingAction and calls startRequest, which shows a
 * progress dialog and runs the request on a worker thread through run and sendPendingRequest. The
 * changes are the login or trade password, the update-time currency, and reading or setting the
 * transaction limit. Results arrive as broadcasts carrying an integer modeValue, which
 * ConnectionReceiver passes to handleServiceEvent on the main thread to end the wait, update the
 * screen and show a toast. isRequesting links the two sides: run keeps resending and reconnecting
 * while it is true, and dismissProgress clears it.
 */
package com.symevel.setting;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.symevel.R;
import com.symevel.conn.service.ConnectionService;

import java.util.TreeMap;

import com.symevel.gcm.FCMRegistration;

import zennevio.mobile.client.CltStore;
import zennevio.mobile.connection.ConModel;
import zennevio.mobile.reqctrl.MultiReq;

public class Setting extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, Runnable {

	/**
	 * Connection taken from the bound service; null until onServiceConnected, and most uses check
	 * it first.
	 */
	public ConModel session = null;
	ConnectionService.ServiceBinder connectionBinder = null;
	private ConnectionReceiver connectionReceiver;
	ProgressDialog progressDialog = null;

	/**
	 * Set by the worker thread in run and cleared by dismissProgress or the timeout; volatile
	 * because both threads read it.
	 */
	public volatile boolean isRequesting = false;
	/**
	 * Selects the call made by sendPendingRequest: 1 login password, 2 trade password, 3
	 * update-time currency, 4 read limit, 5 set limit.
	 */
	private int pendingAction;
	/**
	 * Holds the old login password for action 1 and the old trade password for action 2.
	 */
	private String loginPassword = "";
	private String newPassword = "";
	/**
	 * Currency code for action 3; replaced by the speed_list_prefs value when that value is a
	 * String.
	 */
	private String currencyCode = "3";
	/**
	 * Limit text and account index for action 5. A non-null pendingLimit tells handleServiceEvent
	 * that a 6514 reply followed a change rather than a plain read, so the success toast is shown
	 * once and both fields are reset.
	 */
	private String pendingLimit = null;
	private int pendingLimitIndex = -1;

    DialogChangePassword passwordDialog;
    DialogChangeTradePassword tradePasswordDialog;
    ResetGcmDialogPreference gcmDialog;
    DialogRecurrentStock recurrentStockDialog;
    DialogTrxLimit trxLimitDialog;
	
    public CltStore appCore;
    
	/**
	 * On connect, stores the binder, client store and connection, then updates the preference
	 * states, which also requests the current limits. It then opens the limit dialog if the trade
	 * store asks for it.
	 */
	public ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binder) {
			Log.d("onSericeConnected", "--Service Connected--" + toString());
			connectionBinder = (ConnectionService.ServiceBinder) binder;
			appCore = connectionBinder.getConnection().getClientStore();
			session = connectionBinder.getConnection();

			updatePreferenceStates();

			if (session != null) {
				session.setAliveStatus(true);
			}
			
			// openTrxLimitPreference clears showTrxLimit, so the dialog opens once per request
			// even though onResume checks the same flag.
			if (session != null && session.getTradeStore().showTrxLimit) {
				openTrxLimitPreference();
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			System.out.println("--Service Disconnected--" + toString());
		}
	};
	
	/**
	 * A null connection disables every server-backed preference. The removals below depend on the
	 * client store and the static service flags. An exception from any step skips the remaining
	 * steps, including the limit request.
	 */
	private void updatePreferenceStates() {
		try {
			System.out.println("Setting binderOK!!!!!!!!!!!!!!!!!!!!!!!!!");
			
			if (connectionBinder.getConnection() == null) {
				getPreferenceScreen().findPreference("gcm_enable").setEnabled(false);
				getPreferenceScreen().findPreference("dia_change_tradepw_key").setEnabled(false);
				getPreferenceScreen().findPreference("dia_changepw_key").setEnabled(false);
				getPreferenceScreen().findPreference("speed_list_prefs").setEnabled(false);
				getPreferenceScreen().findPreference("dia_recurrentstock_key").setEnabled(false);
				getPreferenceScreen().findPreference("dia_change_trx_limit_key").setEnabled(false);
			} 
			else {
				getPreferenceScreen().findPreference("dia_change_tradepw_key").setEnabled(true);
				getPreferenceScreen().findPreference("dia_changepw_key").setEnabled(true);
				getPreferenceScreen().findPreference("speed_list_prefs").setEnabled(true);
				getPreferenceScreen().findPreference("dia_recurrentstock_key").setEnabled(true);
				updateTrxLimitPreference();
			}
			// The speed list stays only when plan item 0 is valid and plan item 1 is not.
			if (!appCore.isValidPlanItem(0)
					|| appCore.isValidPlanItem(1)) {
				ListPreference sl = (ListPreference) findPreference("speed_list_prefs");
				PreferenceCategory pc = (PreferenceCategory) findPreference("set_local");
				pc.removePreference(sl);
			}
			// The trade password preference needs the trade or the future service; skip_trade_conf
			// needs the trade service.
			if (!CltStore.tradeSrv && !CltStore.futureSrv) {
				DialogChangeTradePassword du = (DialogChangeTradePassword) findPreference("dia_change_tradepw_key");
				PreferenceCategory pc = (PreferenceCategory) findPreference("set_local");
				pc.removePreference(du);
			}
			if (!CltStore.tradeSrv) {
				CheckBoxPreference ck = (CheckBoxPreference) findPreference("skip_trade_conf");
				PreferenceCategory pc = (PreferenceCategory) findPreference("set_local");
				pc.removePreference(ck);
			}

			requestTrxLimitIfNeeded();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Action 4 reads the current limits; handleServiceEvent puts the 6514 reply into
	 * trxLimitDialog.
	 */
	private void requestTrxLimitIfNeeded() {
		try {
			if ((session != null) && (CltStore.tradeSrv || CltStore.futureSrv)) {
				System.out.println("TestingTrxLimit: requestTrxLimit (START)");
				pendingAction = 4;
				startRequest();
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateTrxLimitPreference() {
		try {
			// The limit preference is enabled only for deviceType 1. A null session throws and is
			// caught, leaving the enabled state as it was.
			if (session.getTradeStore().deviceType == 1) {
				getPreferenceScreen().findPreference("dia_change_trx_limit_key").setEnabled(true);
			}
			else {
				getPreferenceScreen().findPreference("dia_change_trx_limit_key").setEnabled(false);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	/**
	 * Lets the worker thread show the network error on the main thread; run sends message 0 when a
	 * request times out.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				showNetworkError();
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Returns the parent activity when there is one, else this activity; startRequest uses it to
	 * own the progress dialog.
	 */
	public Context getContextOrSelf() {
		if (this.getParent() != null) {
			return this.getParent();
		}

		return this;
	}

	/**
	 * Maps a service event code to UI work. Codes 1051, 1052, 7013, 1004 and -1 end the wait and
	 * share the toast at the end; 36, 37 and 6514 return early with their own handling. Any other
	 * code, including the 0 of a broadcast without modeValue, leaves the progress dialog up, so
	 * run's timeout still applies.
	 */
	public void handleServiceEvent(int modeValue) {
		System.out.println(toString()
				+ " -- BroadcastReceiver Service onReceive -- " + modeValue);
		Toast toast = null;
		if (modeValue == 1051) {
			dismissProgress();
			// After a successful login password change, the new password replaces the stored one
			// in the connection and in PASSWORD_STR, which the next change request reads as the
			// old password.
			session.setPpw(newPassword);
			SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor ur = sharedPref.edit();
			ur.putString("PASSWORD_STR", newPassword);
			ur.commit();
			toast = Toast.makeText(Setting.this, "登入密碼己更改", Toast.LENGTH_LONG);
		} else if (modeValue == 1052) {
			dismissProgress();
			toast = Toast.makeText(Setting.this, "交易密碼己更改", Toast.LENGTH_LONG);
		} else if (modeValue == 7013) {
			dismissProgress();
			toast = Toast.makeText(Setting.this, "交易密碼錯誤", Toast.LENGTH_LONG);
		} else if (modeValue == 1004) {
			dismissProgress();
			toast = Toast.makeText(Setting.this, "時間己更改", Toast.LENGTH_LONG);
		} else if (modeValue == 36) {
			if (session != null) {
				if (session.getClientStore().enableGcmUserResult) {
				}
			}		
			return;
		} else if (modeValue == 37) {
			if (session != null) {
				// On success the gcm_enable box is unchecked; while the screen is resumed, that
				// change also reaches onSharedPreferenceChanged.
				if (session.getClientStore().resetGcmAcc) {
					toast = Toast.makeText(Setting.this, "此帳戶的登出後仍可接收訊息的功能已取消", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
					toast.show();
					((CheckBoxPreference)getPreferenceScreen().findPreference("gcm_enable")).setChecked(false);
					return;
				}
			}
			toast = Toast.makeText(Setting.this, "指令未能完成,請稍後再試", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
			toast.show();
			return;
		} else if (modeValue == -1) {
			dismissProgress();
			// Code -1 shows the server's error text taken from the trade store.
			System.out.println("Debug - setting : Id.ERROR " + session.getTradeStore().errorMsg);
			toast = Toast.makeText(Setting.this, session.getTradeStore().errorMsg, Toast.LENGTH_LONG);
		}
		else if (modeValue == 6514) {			
			// Code 6514 is handled as the limit reply both after a read (action 4) and after a
			// change (action 5); only a pending change gets the success toast.
			try {
				dismissProgress();
				TreeMap<Integer, String> limitTable = session.getTradeStore().trxLimit;
				trxLimitDialog.refreshTrxLimit(limitTable);	
				if (pendingLimit!=null) {
					toast = Toast.makeText(Setting.this, "設定每宗交易金額上限\n更改成功!", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
					toast.show();
					pendingLimit = null;
					pendingLimitIndex = -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		if (toast != null) {
			toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
			toast.show();
		}
	}

	public void showNetworkError() {
		Toast toast = Toast.makeText(this, "網絡故障...請稍後再試",
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
		toast.show();

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Releases the service binding and the receiver registered in onCreate.
		this.getApplicationContext().unbindService(serviceConnection);
		this.unregisterReceiver(connectionReceiver);
		super.onDestroy();
	}

	@SuppressLint("WrongConstant")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The tablet flag selects which preference layout is loaded; both layouts must define the
		// keys looked up below, because the casts and calls do not check for null.
		boolean tablet = MultiReq.getInstance().getIsEnable();

		if (tablet) {
			addPreferencesFromResource(R.xml.preferences_tablet);
		} else
			addPreferencesFromResource(R.xml.preferences);

		// exit button
		Preference button = (Preference) getPreferenceManager().findPreference(
				"exitlink");
		if (button != null) {
			button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference arg0) {
					Setting.this.finish();
					return true;
				}
			});
		}

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(Setting.this);

		trxLimitDialog = (DialogTrxLimit) findPreference("dia_change_trx_limit_key");
		// On the positive button, a non-null value from takeLimitValue starts action 5 with the
		// selected slot's index; otherwise the dialog's error text, if there is any, is shown.
		trxLimitDialog.setDialogClickListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (dialog.equals(trxLimitDialog.getDialog()) && which == DialogInterface.BUTTON_POSITIVE) {
					pendingLimit = trxLimitDialog.takeLimitValue();
					if (pendingLimit!=null) {						
						pendingLimitIndex = trxLimitDialog.getLimitIndex();
						pendingAction = 5;
						startRequest();
					}
					else {
						String errMessage = trxLimitDialog.getErrorMessage();
						if (errMessage!=null) {
							Toast toast = Toast.makeText(Setting.this, errMessage, Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
							toast.show();
						}						
					}
				}
			}
		});

		recurrentStockDialog = (DialogRecurrentStock) findPreference("dia_recurrentstock_key");

		passwordDialog = (DialogChangePassword) findPreference("dia_changepw_key");
		passwordDialog.setClickListener(new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// The new password comes from temp_password. The request is sent only when that
				// password is non-empty and the dialog reports no problem, with the stored
				// PASSWORD_STR as the old password.
				if (dialog.equals(passwordDialog.getDialog()) && which == DialogInterface.BUTTON_POSITIVE) {
					String new_password = prefs.getString("temp_password", "");
					Log.d("Setting", "do something +");
					System.out.println("DialogChangePassword: " + passwordDialog.problemText());
					if (new_password.compareTo("") != 0 && passwordDialog.problemText()==null) {

						loginPassword = prefs.getString("PASSWORD_STR", "");
						newPassword = new_password;

						Log.d("Setting", "do something again");

						pendingAction = 1;
						startRequest();
					} else {
						Log.d("Setting", "do something stop");
						Toast toast = Toast.makeText(Setting.this, 
								passwordDialog.problemText()!=null ? passwordDialog.problemText() : "請設定新登入密碼!", 
								Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
						toast.show();
					}
				}
			}
		});

		tradePasswordDialog = (DialogChangeTradePassword) findPreference("dia_change_tradepw_key");
		tradePasswordDialog.setClickListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Unlike the login dialog, the old password comes from temp_old_password, and both
				// temp keys are removed before sending.
				if (dialog.equals(tradePasswordDialog.getDialog()) && which == DialogInterface.BUTTON_POSITIVE) {
					String new_password = prefs.getString("temp_password", "");
					Log.d("Setting", "do something +");
					if (new_password.compareTo("") == 0) {
						Log.d("Setting", "do something stop");
						Toast toast = Toast.makeText(Setting.this, "請設定新交易密碼!", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
						toast.show();
					} else {
						loginPassword = prefs.getString("temp_old_password", "");
						prefs.edit().remove("temp_password").remove("temp_old_password").commit();
						newPassword = new_password;

						Log.d("Setting", "do something again");

						pendingAction = 2;
						startRequest();
					}
				}
			}
		});

		// gcm dialog
		if (ConnectionService.analyticsEnabled) {
			// The reset dialog is wired only when analyticsEnabled; confirming it asks the
			// connection, if there is one, to reset messaging.
			gcmDialog = (ResetGcmDialogPreference) findPreference("gcm_dialog");
			gcmDialog.setDialogClickListener(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					System.out.println("setting gcm onClock: " + which);
					if (dialog.equals(gcmDialog.getDialog())
							&& which == DialogInterface.BUTTON_POSITIVE) {
						ConModel connection = connectionBinder.getConnection();
						if (connection != null) {
							connection.resetGoogleCloudMessage();
						}
					} 
				}
			});
		}

		// Registered through the registerReceiver override below, which marks it not exported on
		// API 33 and later.
		connectionReceiver = new ConnectionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.symevel.conn.service.ConnectionService");
		this.registerReceiver(connectionReceiver, filter);
		Intent intent;
		// From API 21 a service intent for bindService must be explicit, so the package is set.
		if (Build.VERSION.SDK_INT >= 21) {
			intent = new Intent("com.symevel.conn.service.BIND_SERVICE");
			intent.setPackage("com.symevel");
		} else {
			intent = new Intent();
			intent.setAction("com.symevel.conn.service.BIND_SERVICE");
		}
		// Bound through the application context, matching the unbind in onDestroy.
		this.getApplicationContext().bindService(intent, serviceConnection,
				Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND
						| Context.BIND_NOT_FOREGROUND | Context.BIND_ABOVE_CLIENT);

		findPreference("speed_list_prefs")
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						System.out
								.println("Setting do something here!!!!!!!!!!!!!!!!!!!!!!!!!");
						// Sends action 3 with the selected code; a value that is not a String
						// keeps the previous code. Returning true lets the list store the new
						// value.
						pendingAction = 0;
						if (newValue instanceof String)
							currencyCode = (String) newValue;
						pendingAction = 3;
						startRequest();
						return true;
					}

				});
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The listener is active only while the screen is resumed, so changes made while paused
		// are not sent.
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		// Checked again here because the session may already be bound when the user returns to
		// this screen.
		if (session!=null && session.getTradeStore().showTrxLimit) {
			openTrxLimitPreference();
		}
		updateTrxLimitPreference();
	}
	
	

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		// Makes sure a messaging token exists, registering one if there is none, then enables or
		// disables server messages for that token according to the new checkbox value.
		if (key.equalsIgnoreCase("gcm_enable")) {
			FCMRegistration.getInstance().setModel(connectionBinder.getConnection());
			String regId = FCMRegistration.regToken;
			if (regId == null) {
				regId = FCMRegistration.getInstance().registerFCM(this);// register gcm
			}

			boolean gcm_enable = sharedPreferences.getBoolean(key, false);
			ConModel iss = connectionBinder.getConnection();
			if (iss != null) {
				if (gcm_enable){
					iss.enableGoogleCloudMessage(regId);
				}
				else{
					iss.disableGoogleCloudMessage(regId);
				}
			}
		}

		// Copies skip_trade_conf into the trade store when a session exists.
		if (key.equalsIgnoreCase("skip_trade_conf") && session != null) {
			session.getTradeStore().skipTradeConfirm = sharedPreferences.getBoolean(key, false);
		}
	}

	/**
	 * Does nothing while a request is running. The dialog is cancelable, but cancelling it does
	 * not stop the worker thread.
	 */
	public void startRequest() {
		if (!isRequesting) {
			String mess = getString(R.string.please_wait);
			String subMess = getString(R.string.loading);
			progressDialog = ProgressDialog.show(getContextOrSelf(), mess, subMess,
					true, true);
			new Thread(this, "Setting-sendAction-thread").start();
		}
	}

	/**
	 * Dismisses only while a request is running, so repeated replies are harmless; the flag is
	 * always cleared, which ends run's loop.
	 */
	public void dismissProgress() {
		Log.d("Setting", "~~~refreshData~~~");
		if (isRequesting)
			progressDialog.dismiss();
		isRequesting = false;
	}

	/**
	 * On API 33 and later, every receiver this activity registers is marked not exported, so other
	 * apps cannot send to it.
	 */
	@Override
	public Intent registerReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		Intent intent;
		if (Build.VERSION.SDK_INT >= 33) {
			intent = super.registerReceiver(receiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else
			intent = super.registerReceiver(receiver, filter);
		return intent;
	}

	/**
	 * Runs on the worker thread; any other pendingAction value sends nothing.
	 */
	public void sendPendingRequest() {
		if (pendingAction == 1)
			session.chgLoginPw(loginPassword, newPassword);
		else if (pendingAction == 2)
			session.chgTradePw(loginPassword,
					newPassword);
		else if (pendingAction == 3)
			session.setUpdateTime(currencyCode);
		else if (pendingAction == 4)
			session.getTrxLimit();
		else if (pendingAction == 5)
			session.setTrxLimit(pendingLimitIndex, pendingLimit);
	}

	/**
	 * Sends at once, then checks about once a second while isRequesting: it resends at about 3 s
	 * and closes and reconnects at about 13 s. At about 21 s it reconnects again, clears the flag,
	 * dismisses the dialog and posts the network error 500 ms later. A reply handled by
	 * dismissProgress ends the loop earlier.
	 */
	public void run() {
		// A second thread started while one is still running exits here.
		if (!isRequesting) {
			isRequesting = true;
			if(session!=null) {
				sendPendingRequest();
			}
			int count = 0;
			while (isRequesting) {
				try {
					Log.d("request time out timer", "count:" + count);
					if (count == 3) {
						if(session!=null) {
							sendPendingRequest();
						}
					}
					Thread.sleep(1000);
					if (count == 12 && session != null) {
						session.close();
						session.reconnect();

					} else if (count >= 20) {
						if (session != null) {
							session.close();
							session.reconnect();
						}
						isRequesting = false;
						progressDialog.dismiss();
						handler.sendEmptyMessageDelayed(0, 500);
					}
					++count;
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Clears showTrxLimit, then clicks the screen item at the position one past the trade password
	 * preference's order, where the limit preference is expected to sit.
	 */
	protected void openTrxLimitPreference() {
		session.getTradeStore().showTrxLimit = false;//consume the flag
		( (PreferenceScreen) findPreference("pref_setting")).onItemClick(null, null, findPreference("dia_change_tradepw_key").getOrder() + 1, 0L);
	}	
	
	/**
	 * A broadcast without modeValue gives 0, which handleServiceEvent ignores.
	 */
	private class ConnectionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleServiceEvent(intent.getIntExtra("modeValue", 0));
		}
	}

}
