/*
 * Runs as an Android service that owns one shared connection model and turns its callbacks into
 * app-local broadcasts and notifications. onCreate builds the server pool and the model, and
 * connectSuccessful then logs in from saved preferences when no client is bound and schedules a
 * keep-alive alarm every five minutes. The model reports through handleMsg. Each mode is either
 * handled here, posted to messageHandler to show a message, price, news or double-login
 * notification, or broadcast with a modeValue extra to bound clients. Three receivers watch wifi,
 * connectivity and the alarm, and close or reconnect the model. The static model, the bound flag
 * and the static alarmStarted flag are the state these paths share.
 */
package com.symevel.conn.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.symevel.R;
import com.symevel.common.activity.Main;
import com.symevel.indices.IndicesHKFuture;

import com.symevel.gcm.FCMRegistration;
import com.symevel.message.SymevelMessageHistory;
import com.symevel.stock.util.BrokerChineseName;
import com.symevel.stock.util.MainStockName;
import com.symevel.stock.util.OtherStockName;
import com.symevel.synmon.SynMonStore;
import com.symevel.trade.vo.TradeInfo;

import zennevio.mobile.client.CltStore;
import zennevio.mobile.connection.ConModel;
import zennevio.mobile.connection.ConPool;
import zennevio.mobile.interfaces.IfUI;
import zennevio.mobile.util.Cal;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Passes itself to the ConModel it constructs and implements the IfUI callbacks. Those callbacks
 * rebroadcast events under this class's own action name, limited to this package, so bound screens
 * can react to them.
 */
public class ConnectionService extends Service implements IfUI {
	/**
	 * Set to true in onCreate. The first keep-alive tick that sees it true only clears it and
	 * returns, so the alarm's immediate first firing does no ping. scheduleKeepAlive reschedules
	 * an existing alarm only while it is true.
	 */
	private static boolean alarmStarted = true;
	/**
	 * When true, loginSuccess hands the model to FCMRegistration and registers for push messages
	 * after each successful login.
	 */
	public static boolean analyticsEnabled = true;
	/**
	 * One model shared by every path here and by the binder. Each initConnection call replaces it,
	 * and it stays null until the first one.
	 */
	private static ConModel connectionManager;
	/**
	 * Filled by initConnection from comma-separated resource strings before the model is
	 * constructed.
	 */
	public static ConPool serverConfig = new ConPool();
	private ServiceBinder binder = new ServiceBinder();
	/**
	 * Created in onCreate and returned both by getTradeInfo and by the binder.
	 */
	private TradeInfo dispatcher = null;
	private Intent cachedIntent = new Intent();
	/**
	 * Each receiver field stays null until registerReceivers creates it, which limits registration
	 * to once per service instance. onDestroy unregisters only those that are non-null.
	 */
	private ConnectionService.KeepAliveReceiver keepAliveReceiver = null;
	/**
	 * The most recent keep-alive PendingIntent, using request code 9394. scheduleKeepAlive and
	 * onDestroy overwrite it.
	 */
	PendingIntent keepAliveIntent;
	
	AlarmManager alarmManager;
	
	WifiReceiver wifiReceiver = null;
	ConnectivityReceiver connectivityReceiver = null;
	/**
	 * True from onBind or onRebind until onUnbind. handleMsg broadcasts modes only while it is
	 * true, and connectSuccessful auto-logs in only while it is false.
	 */
	private boolean bound = false;
	/**
	 * Counts consecutive default-mode callbacks that arrive while no client is bound. Every third
	 * one triggers reqCltLoginLog and resets it, and any callback that arrives while bound also
	 * resets it to 0.
	 */
	private int unbindCount = 0;
	/**
	 * Raised in onBind and onRebind and lowered in onUnbind. It is only written to the keep-alive
	 * log.
	 */
	private int bindCount = 0;
	/**
	 * userId and sessionKey are both cached in loginSuccess from the model's login id and the
	 * static ConModel.seed.
	 */
	String userId = "";
	String sessionKey = "";
	/**
	 * initConfiguration sets this to no grouping and 1 to 3 fraction digits for price alerts. For
	 * example, 12 formats as "12.0", 12.5 stays "12.5" and 12.34567 rounds to "12.346".
	 */
	private NumberFormat numberFormat = NumberFormat.getInstance();
	/**
	 * Gates the network toasts and the extra history entry in the alert methods. onCreate clears
	 * it, so those toasts stay silent unless it is set again.
	 */
	boolean notifyEnabled = true;
	SymevelMessageHistory messageCenter = null;
	
	/**
	 * Gives every message, news and price notification its own id, so none replaces another. The
	 * first id is 709397 because incrementAndGet runs before returning. The fixed double-login id
	 * 709394 lies below this range.
	 */
	public static class NotificationIdGenerator {
	    private static final AtomicInteger counter = new AtomicInteger(709396);

	    public static int nextNotificationId() {
	        return counter.incrementAndGet();
	    }
	}
	public static class PowerUtil {
	    /**
	     * Asks for the sticky battery broadcast by registering a null receiver, which returns the
	     * last battery intent without registering anything. Only AC and USB count as plugged in;
	     * wireless charging or a missing extra (-1) gives false.
	     */
	    public static boolean isPluggedIn(Context context) {
	        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
	        return plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
	    }
	}

	/*
	 * Tracks wifi supplicant connection changes
	 */
	public class WifiReceiver extends BroadcastReceiver {
		/**
		 * True while wifi is connected or connecting, as far as this receiver has seen.
		 */
		protected boolean connected = false;

		/**
		 * Called once before the receiver is registered, to seed the flag. It only ever sets the
		 * flag to true: when wifi is absent or down, the flag is left unchanged.
		 */
		public void refreshWifiState() {
			NetworkInfo.State stateWifi = State.UNKNOWN;
			ConnectivityManager connectivityManager = (ConnectivityManager) (ConnectionService.this).getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo infoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (infoWifi != null) {
				stateWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			}
			if (stateWifi == State.CONNECTED || stateWifi == State.CONNECTING) {
				this.connected = true;
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// The supplicant broadcast carries a boolean "connected" extra. When that extra is
			// missing, it is read as a disconnect.
			if (action.equals("android.net.wifi.supplicant.CONNECTION_CHANGE")) {
				if (intent.getBooleanExtra("connected", false)) {
					this.connected = true;
					// If the model already reports a connection, wifi coming up needs nothing
					// beyond the optional toast.
					if (connectionManager.isConnected()) {
						if (notifyEnabled) {
							Toast toast = Toast.makeText(getApplicationContext(), "wifi connected, model connection ok!", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
							toast.show();
						}
					} else {
						// Gives the model 5000 ms on the handler's thread. closeConnection2 runs
						// only if the model still reports no connection when the delay ends.
						messageHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (notifyEnabled) {
									Toast toast = Toast.makeText(getApplicationContext(), "wifi connected, model reconnect!", Toast.LENGTH_LONG);
									toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
									toast.show();
								}
								if (!connectionManager.isConnected()) {
									ConnectionService.this.closeConnection2();
								}
							}
						}, 5000L);
					}
				} else {
					this.connected = false;
					if (notifyEnabled) {
						Toast toast = Toast.makeText(getApplicationContext(), "wifi connection was lost", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.show();
					}
					// Closing the model and clearing its alive flag on wifi loss means the next
					// keep-alive tick finds it not alive and takes the close path.
					connectionManager.close();
					connectionManager.setAliveStatus(false);
				}
			}
		}
	}

	private class ConnectivityReceiver extends BroadcastReceiver {
		/**
		 * True at construction. Registering for CONNECTIVITY_CHANGE delivers the current sticky
		 * broadcast at once, and the first pass through checkConnection or the wifi branch only
		 * clears this flag. As a result, that initial delivery never forces a reconnect.
		 */
		private boolean testStartup = true;

		// The first call only clears the startup flag; later calls reconnect a lost model connection
		private void checkConnection() {
			System.out.println("connectionProcess testStartup:" + this.testStartup + "   isConnected:" + connectionManager.isConnected());
			if (this.testStartup) {
				this.testStartup = false;
			} else if (!(connectionManager.isConnected())) {
				// Force logout is read before closing. A model that was forced out is closed but
				// never reopened here, so an automatic reconnect cannot undo a forced logout.
				boolean testRet = connectionManager.getForceLogout();
				try {
					// Blocks the receiver's thread for 500 ms before closing. An interruption
					// simply ends the wait early.
					Thread.sleep(500L);
				} catch (Exception e) {
				}
				connectionManager.close();
				if (!testRet) {
					connectionManager.initConnection();
				}
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			System.out.println("ConnectivityBroadcastReceiver 1111");
			if (!(action.equals("android.net.conn.CONNECTIVITY_CHANGE"))) {
				return;
			}
			System.out.println("ConnectivityBroadcastReceiver 2222");
			boolean noConnectivity;
			noConnectivity = intent.getBooleanExtra("noConnectivity", false);
			// A total loss of connectivity closes the model and marks it not alive. The method
			// still continues through the state checks below.
			if (noConnectivity) {
				if (notifyEnabled) {
					Toast toast = Toast.makeText(getApplicationContext(), "NETWORK connection was lost", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				}
				connectionManager.close();
				connectionManager.setAliveStatus(false);
			}
			ConnectivityManager connectivityManager = (ConnectivityManager) (ConnectionService.this).getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				Log.d("ConnectivityBroadcastRx", "conMan==null");
			}
			// Mobile is checked before wifi, so a connected or connecting mobile network takes the
			// first branch even when wifi is also up. A missing NetworkInfo leaves the state as
			// UNKNOWN.
			NetworkInfo info0 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			State mobile = State.UNKNOWN;
			if (info0 != null)
				mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();

			NetworkInfo info1 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			State wifi = State.UNKNOWN;
			if (info1 != null) {
				wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			}

			// This branch only shows a toast and then falls through to checkConnection at the end.
			// The wifi, disconnected and no-network branches all return before reaching it.
			if ((mobile == State.CONNECTED) || (mobile == State.CONNECTING)) {
				if (notifyEnabled) {
					System.out.println("mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING");
					Toast toast;
					if (mobile == State.CONNECTED) {
						toast = Toast.makeText(getApplicationContext(), " NETWORK MOBILE CONNECTED model isConnected:" + connectionManager.isConnected(), Toast.LENGTH_LONG);
					} else {
						toast = Toast.makeText(getApplicationContext(), " NETWORK MOBILE CONNECTING model isConnected:" + connectionManager.isConnected(), Toast.LENGTH_LONG);
					}
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				}
			} else if ((wifi == State.CONNECTED) || (wifi == State.CONNECTING)) {
				if (notifyEnabled) {
					System.out.println("wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING wifi:"
							+ wifi);
					Toast toast;
					if (wifi == State.CONNECTED) {
						toast = Toast.makeText(getApplicationContext(), " NETWORK WIFI CONNECTED ", Toast.LENGTH_LONG);
					} else {
						toast = Toast.makeText(getApplicationContext(), " NETWORK WIFI CONNECTING ", Toast.LENGTH_LONG);
					}
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				}
				// The first wifi-up event after registration only clears the startup flag. This
				// keeps the sticky broadcast from tearing down a connection that is still being
				// made.
				if (this.testStartup) {
					this.testStartup = false;
					return;
				}
				try {
					Thread.sleep(500L);
				} catch (Exception e) {
				}

				// Unlike checkConnection, this closes and reopens the model whenever wifi comes
				// up, even if the model still reports a connection, unless a forced logout is in
				// effect.
				boolean testRet = connectionManager.getForceLogout();
				connectionManager.close();
				if (!testRet) {
					connectionManager.initConnection();
				}
				return;

			} else if (((wifi == State.DISCONNECTED) || (wifi == State.DISCONNECTING)) && (mobile == State.CONNECTED)) {
				if (notifyEnabled) {
					System.out.println("wifi == NetworkInfo.State.disCONNECTED || wifi == NetworkInfo.State.disCONNECTING");
					Toast toast;
					if (wifi == State.DISCONNECTED) {
						toast = Toast.makeText(getApplicationContext(), " NETWORK MOBILE DISCONNECTED ", Toast.LENGTH_LONG);
					} else {
						toast = Toast.makeText(getApplicationContext(), " NETWORK MOBILE DISCONNECTING ", Toast.LENGTH_LONG);
					}
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				}
			} else if ((mobile == State.DISCONNECTED) || (mobile == State.DISCONNECTING)) {
				if (notifyEnabled) {
					System.out.println("mobile == NetworkInfo.State.disCONNECTED || mobile == NetworkInfo.State.disCONNECTING");
					Toast toast;
					if (mobile == State.DISCONNECTED) {
						toast = Toast.makeText(getApplicationContext(), " NETWORK MOBILE DISCONNECTED ", Toast.LENGTH_LONG);
					} else {
						toast = Toast.makeText(getApplicationContext(), " NETWORK MOBILE DISCONNECTING ", Toast.LENGTH_LONG);
					}
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				}
				return;
			} else {
				if (notifyEnabled) {
					Toast toast = Toast.makeText(getApplicationContext(), " NO NETWORK!!! ", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				}
				return;
			}

			checkConnection();
		}
	}

	/**
	 * Static accessors through which the inner receivers and the binder read this instance's
	 * fields and the shared static model.
	 */
	static TradeInfo getDispatcherOf(ConnectionService service) {
		return service.dispatcher;
	}

	static boolean isBound(ConnectionService service) {
		return service.bound;
	}

	static int getBindCount(ConnectionService service) {
		return service.bindCount;
	}
	/**
	 * Returns null before the first initConnection.
	 */
	static ConModel getConnection() {
		return connectionManager;
	}
	
	
	static boolean isAlarmStarted() {
		return alarmStarted;
	}
	static void setAlarmStarted(boolean started) {
		alarmStarted = started;
	}
	
	/**
	 * Created with the no-argument Handler constructor, so it runs on the thread that built the
	 * service. Notifications therefore appear there even when the model calls back from elsewhere.
	 * Message what 0 shows the double-login notice, 1 messages, 2 a price alert and 3 a news
	 * alert.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ConnectionService.this.showDoubleLoginNotice();
				break;
			case 1:
				ConnectionService.this.showMessageNotice();
				break;
			case 2:
				ConnectionService.this.showPriceAlert();
				break;
			case 3:
				ConnectionService.this.showNewsAlert();
				break;
			}
			// After a message, price or news notice, clients are told with mode 31. The
			// double-login path (what 0) broadcasts -14 itself inside showDoubleLoginNotice.
			if (msg.what > 0) {
				Intent mIntent = new Intent("com.symevel.conn.service.ConnectionService");
				mIntent.setPackage(ConnectionService.this.getPackageName());
				mIntent.putExtra("modeValue", 31);
				ConnectionService.this.sendBroadcast(mIntent);
			}
		}
	};

	@Override
	public void handleMsg(final int MODE) {
		switch (MODE) {
		// For modes -1113 and -14, IS_DOUBLELOGIN is written with commit, so it is on disk before
		// anything else happens. Its later effect is to stop connectSuccessful from logging in
		// again silently.
		case -1113:
		case -14:
			SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ConnectionService.this.getApplicationContext());
			SharedPreferences.Editor mEditor = mSharedPreferences.edit();
			mEditor.putBoolean("IS_DOUBLELOGIN", true);
			mEditor.commit();
			// When logged in, the notice is queued 500 ms ahead and the model is marked
			// force-logged-out and closed at once. When not logged in, the mode is only passed to
			// clients.
			if (ConnectionService.this.connectionManager.isLogin()) {
				System.out.println("double login islogin()");
				ConnectionService.this.messageHandler.sendEmptyMessageDelayed(0, 500L);
				ConnectionService.this.connectionManager.setForceLogout();
				ConnectionService.this.connectionManager.close();
			} else {
				System.out.println("double login, intent:com.symevel.conn.service.ConnectionService");
				Intent doubleLoginIntent = new Intent("com.symevel.conn.service.ConnectionService");
				doubleLoginIntent.setPackage(ConnectionService.this.getPackageName());
				doubleLoginIntent.putExtra("modeValue", MODE);
				ConnectionService.this.sendBroadcast(doubleLoginIntent);
			}
			break;
		// For mode 36, a fixed error toast appears only when a model exists and its client store
		// reports enableGcmUserResult as false.
		case 36:
			if ((connectionManager != null) && (!connectionManager.getClientStore().enableGcmUserResult))
				Toast.makeText(getApplicationContext(), "系統繁忙,請稍後再試!", Toast.LENGTH_LONG).show();
			break;
		// For mode 31, the current message id is acknowledged to the server before the
		// notification is queued. The handler then rebroadcasts mode 31.
		case 31:
			connectionManager.sendReceivedMsg(connectionManager.getClientStore().getMessageId());
			messageHandler.sendEmptyMessage(1);
			break;
		case 3404:
			messageHandler.sendEmptyMessage(3);
			break;
		// For mode 3001, the price alert profile is requested first, and then the alert
		// notification is queued.
		case 3001:
			connectionManager.reqPriceAlertProfile();
			messageHandler.sendEmptyMessage(2);
			break;
		// Mode 9 sets the alive flag that the keep-alive tick clears before each ping. Without it,
		// the next tick closes the connection.
		case 9:
			connectionManager.setAliveStatus(true);
			break;
		default:
			// Give a client a short moment to bind before handling the mode
			int wait = 0;
			// Polls every 20 ms and stops once wait*20 exceeds 90. Counting up, wait 4 gives 80
			// and wait 5 gives 100, so there are at most five sleeps, about 100 ms in total.
			while (!ConnectionService.this.bound) {
				try {
					Thread.sleep(20L);
				} catch (InterruptedException localInterruptedException) {
				}
				wait++;
				if (wait * 20 > 90)
					break;
			}

			if (!ConnectionService.this.bound) {
				System.out.println("----------------------ConnnectionService handleMsg ( unBind ) " + MODE);
				// For example, three unbound callbacks in a row make the third call reqCltLoginLog
				// (if logged in) and reset the count to 0.
				ConnectionService.this.unbindCount += 1;
				if (ConnectionService.this.unbindCount == 3) {
					if (ConnectionService.this.connectionManager.isLogin()) {
						ConnectionService.this.connectionManager.reqCltLoginLog();
					}
					ConnectionService.this.unbindCount = 0;
				}
				// While unbound, mode 6302 triggers a reqFOmonTrade request here instead of being
				// broadcast.
				if (MODE == 6302)
					ConnectionService.this.connectionManager.reqFOmonTrade(0, 999, 1);

			} else {

				// While bound, modes -13 and -15 force-logout and close the model before the
				// broadcast. Clients therefore receive the mode after the connection has already
				// been closed.
				if ((MODE == -13) || (MODE == -15)) {
					System.out.println("----------------------ConnnectionService handleMsg ( isBind ) " + MODE);
					ConnectionService.this.connectionManager.setForceLogout();
					ConnectionService.this.connectionManager.close();
				}

				ConnectionService.this.unbindCount = 0;

				// Every other mode reaches bound clients as a package-limited broadcast with the
				// mode in the modeValue extra.
				Intent newIntent = new Intent("com.symevel.conn.service.ConnectionService");
				newIntent.setPackage(ConnectionService.this.getPackageName());
				newIntent.putExtra("modeValue", MODE);
				ConnectionService.this.sendBroadcast(newIntent);
			}
			break;
		}
	}

	@Override
	public TradeInfo getTradeInfo() {
		return ConnectionService.this.dispatcher;
	}

	@Override
	public void loginSuccess() {
		Log.d("LocalService", "loginSuccess");
		Intent loginIntent = new Intent("com.symevel.conn.service.ConnectionService");
		loginIntent.setPackage(getPackageName());
		loginIntent.putExtra("modeValue", 2);
		ConnectionService.this.sendBroadcast(loginIntent);
		this.userId = connectionManager.getLoginId();
		this.sessionKey = ConModel.seed;
		SynMonStore.getInstance().setUserId(this.userId);

		if (analyticsEnabled) {
			FCMRegistration.getInstance().setModel(connectionManager);
			FCMRegistration.getInstance().registerFCM(ConnectionService.this.getApplicationContext());
		}

	}

	@Override
	public void setWait() {
	}

	@Override
	public void connectSuccessful() {
		Log.d("LocalService", "connectSuccessful");
		Intent connectionSuccessIntent = new Intent("com.symevel.conn.service.ConnectionService");
		connectionSuccessIntent.setPackage(getPackageName());
		connectionSuccessIntent.putExtra("modeValue", 1060);
		ConnectionService.this.sendBroadcast(connectionSuccessIntent);
		try {
			Thread.sleep(500L);
		} catch (Exception localException) {
		}
		if (!(this.bound)) {
			SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			// A recorded double login stops the service from logging in again by itself. Instead,
			// the model is closed and the service stops.
			boolean isDouble = mSharedPreferences.getBoolean("IS_DOUBLELOGIN", false);
			if (!isDouble) {
				String str2 = mSharedPreferences.getString("LOGIN_STR", "");
				String str3 = mSharedPreferences.getString("PASSWORD_STR", "");
				// Missing preferences default to empty login and password strings, a speed of "6"
				// and tablet mode.
				String str4 = mSharedPreferences.getString("speed_list_prefs", "6");
				boolean isMobile = mSharedPreferences.getBoolean("IS_MOBILE_TYPE", false);
				Resources mResources = getResources();
				// The version text is prefix + OS release + "_" + manufacturer + "-" + model +
				// "_V" + app version. For example, prefix "M", release "13", maker "Maker", model
				// "P1" and version "2.0" give "M13_Maker-P1_V2.0".
				String str5 = (isMobile ? mResources.getString(R.string.mobile_prefix) + Build.VERSION.RELEASE + "_" + Build.MANUFACTURER + "-" + Build.MODEL + "_V" + mResources.getString(R.string.app_version) : mResources.getString(R.string.tablet_prefix) + Build.VERSION.RELEASE + "_" + Build.MANUFACTURER + "-" + Build.MODEL + "_V"
						+ mResources.getString(R.string.app_hd_version));
				// setLoginPara takes the values in this order: login, password, version text,
				// speed. The log below prints index 3 as time and index 2 as ver.
				String connStrings[] = { str2, str3, str5, str4 };

				System.out.println("Service is onCreate, login:" + connStrings[0] + " , password:" + "***" + ", time:" + connStrings[3] + " , ver:" + connStrings[2] + " isMobile:" + isMobile);

				connectionManager.setLoginPara(connStrings);
				// If auto-login fails, the model is closed and the service stops.
				if (!(connectionManager.autoLogin())) {
					connectionManager.close();
					stopSelf();
				}
			} else {
				this.connectionManager.close();
				stopSelf();
			}
		}

		// Runs in every case, including after stopSelf has been requested above.
		scheduleKeepAlive();
	}

	@Override
	public void refreshData() {
		Intent stateChangeIntent = new Intent("com.symevel.conn.service.ConnectionService");
		stateChangeIntent.setPackage(getPackageName());
		stateChangeIntent.putExtra("modeValue", 9101);
		ConnectionService.this.sendBroadcast(stateChangeIntent);
	}

	/**
	 * Closes the shared model if one exists. The wifi retry timer and the keep-alive tick use it
	 * when a connection is judged dead.
	 */
	public void closeConnection2() {
		System.out.println("--Service-- closeConnection()");
		if (this.connectionManager != null) {
			this.connectionManager.getForceLogout();
			connectionManager.close();
		}
	}

	/**
	 * Called from onBind, from onStartCommand when login info arrives, and from scheduleKeepAlive.
	 * The null checks keep each receiver to a single instance.
	 */
	void registerReceivers() {
		if (this.keepAliveReceiver == null) {
			keepAliveReceiver = new KeepAliveReceiver();
			try {
				// The receiver was just created, so it was never registered and this normally
				// throws IllegalArgumentException, which is ignored.
				ConnectionService.this.unregisterReceiver(keepAliveReceiver);
			} catch (IllegalArgumentException localIllegalArgumentException) {
			}
			registerReceiver(this.keepAliveReceiver, new IntentFilter("KEEP_CONNECTION_ALIVE"));
		}
		if (wifiReceiver == null) {
			this.wifiReceiver = new WifiReceiver();
			// Seeds the wifi flag from the current state before any supplicant broadcast arrives.
			this.wifiReceiver.refreshWifiState();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
			try {
				ConnectionService.this.unregisterReceiver(wifiReceiver);
			} catch (IllegalArgumentException localIllegalArgumentException3) {
			}
			registerReceiver(this.wifiReceiver, intentFilter);
		}
		if (connectivityReceiver == null) {
			this.connectivityReceiver = new ConnectivityReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			try {
				ConnectionService.this.unregisterReceiver(connectivityReceiver);
			} catch (IllegalArgumentException localIllegalArgumentException3) {
			}
			registerReceiver(this.connectivityReceiver, intentFilter);
		}
	}

	void initConnection() {
		this.numberFormat.setGroupingUsed(false);
		this.numberFormat.setMaximumFractionDigits(3);
		this.numberFormat.setMinimumFractionDigits(1);

		// Each resource holds a comma-separated list, so "a,b" gives two entries. The real-time
		// port list reuses connect_port, and both data-center lists reuse connect_bkport. The
		// eight arrays must be passed to setupPool in this order.
		String[] centerIP = getString(R.string.connect_ip).split(",");
		String[] centerPort = getString(R.string.connect_port).split(",");
		String[] centerBackupIP = getString(R.string.connect_bkip).split(",");
		String[] centerDataCenter = getString(R.string.connect_bkport).split(",");
		String[] realCenterIP = getString(R.string.connect_real_ip).split(",");
		String[] realCenterPort = getString(R.string.connect_port).split(",");
		String[] realCenterBackupIP = getString(R.string.connect_real_bkip).split(",");
		String[] realDataCenter = getString(R.string.connect_bkport).split(",");

		serverConfig.setupPool(centerIP, centerPort, centerBackupIP, centerDataCenter, realCenterIP,
				realCenterPort, realCenterBackupIP, realDataCenter);

		Log.d("ConnectionService", "~~initModelPara~~");
		// The pool must be set up before this, because the model is built afterwards. Each call
		// replaces the static model.
		connectionManager = new ConModel(this);


		System.out.println("------------------=>" + connectionManager.getAddress());

		// A custom site from the login screen overrides the pool before the first connect.
		if (LoginActivity.useCustomSite)
			connectionManager.setDedicateSite(LoginActivity.customAddress, LoginActivity.customPort);

		// Starts connecting. Success arrives later through connectSuccessful.
		connectionManager.initConnection();
	}

	@Override
	public IBinder onBind(Intent intent) {
		this.bound = true;

		registerReceivers();
		this.bindCount += 1;
		return this.binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("ConnectionService onCreate");
		System.out.println("Service is Created");
		this.notifyEnabled = false;
		dispatcher = new TradeInfo();
		BrokerChineseName.getInstance().checkVerionFromWeb(getApplicationContext());
		MainStockName.getInstance().checkVerionFromWeb(getApplicationContext());
		OtherStockName.getInstance().checkVerionFromWeb(getApplicationContext());
		SymevelMessageHistory.getInstance().setMainActivity(getApplicationContext());
		setAlarmStarted(true);
		initConnection();
		startForeground(0, new Notification(R.drawable.icon, "Foreground Service Started.", System.currentTimeMillis()));
		messageCenter = SymevelMessageHistory.getInstance();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("Service is Destroyed1");
		if (this.keepAliveReceiver != null) {
			unregisterReceiver(this.keepAliveReceiver);
		}
		if (this.wifiReceiver != null) {
			unregisterReceiver(this.wifiReceiver);
		}
		if (this.connectivityReceiver != null) {
			unregisterReceiver(this.connectivityReceiver);
		}
		Intent intent = new Intent("KEEP_CONNECTION_ALIVE");
		intent.setPackage(getPackageName());
		int pendingIntentFlag = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		// FLAG_CANCEL_CURRENT cancels any existing PendingIntent with request code 9394 for this
		// action and creates a fresh one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 9394, intent, pendingIntentFlag);
		if (pendingIntent != null) {
			AlarmManager alarmService = ((AlarmManager) this.getSystemService(Context.ALARM_SERVICE));
			// AlarmManager.cancel matches intents by action, package and request code, not by
			// extras. This extra-less intent therefore matches an alarm that was scheduled with
			// loginInfo.
			keepAliveIntent = PendingIntent.getBroadcast(this, 9394, new Intent("KEEP_CONNECTION_ALIVE").setPackage(getPackageName()),
					PendingIntent.FLAG_IMMUTABLE);
			if (keepAliveIntent != null) {
				alarmService.cancel(keepAliveIntent);
			}
		}
		this.connectionManager.close();
		System.out.println("Service is Destroyed2");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		this.bound = false;
		this.bindCount -= 1;
		if (isScreenOn())
			Log.d("ConnectionService", "Service is UnBinded, screen is on!");
		else {
			Log.d("ConnectionService", "Service is UnBinded, screen is off!");
			if (!connectionManager.getForceLogout())
				connectionManager.reqCltLoginLog();
		}
		return true;
	}

	/**
	 * With no SIM present, this returns true whatever the network state. Otherwise it requires an
	 * active network that reports itself connected, so a null active network gives false.
	 */
	public boolean isNetworkAvailable() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
			return true;
		} else {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork == null) {
				return false;
			} else if (!activeNetwork.isConnected()) {
				return false;
			} else {
				return true;
			}
		}
	}

	public boolean isScreenOn() {
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		System.out.println("powermanager.isScreenOn:" + powerManager.isScreenOn());
		if (powerManager.isScreenOn())
			return true;
		else
			return false;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		this.bound = true;
		this.bindCount += 1;
		System.out.println("Service is ReBinded");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		System.out.println("ConnectionService onStart");
		// The loginInfoAlarm extra is an array in setLoginPara order. Its second entry (the
		// password) is masked in the log.
		String[] myStrings = intent.getStringArrayExtra("loginInfoAlarm");
		if (myStrings != null) {
			Log.d("LocalService", ", myStrings[0]:" + myStrings[0] + ", myStrings[1]:" + (myStrings[1] == null ? null : "***"));
			this.connectionManager.setLoginPara(myStrings);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("LocalService", "Received start id " + startId + ": " + intent);
		System.out.println("ConnectionService onStartCommand");
		try {
			String[] myStrings = intent == null ? null : intent.getStringArrayExtra("loginInfoAlarm");
			if (myStrings != null) {
				Log.d("LocalService", ", myStrings[0]:" + myStrings[0] + ", myStrings[1]:" + (myStrings[1] == null ? null : "***"));
				this.connectionManager.setLoginPara(myStrings);
				registerReceivers();
			}

			NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// All notices share channel id symevel_notfiy. Creating it again keeps it but
				// updates its name, so the name follows whichever notice created it last.
				notificationManager.createNotificationChannel(new NotificationChannel("symevel_notfiy", getResources().getString(R.string.notify_popup), NotificationManager.IMPORTANCE_HIGH));
				Log.d("ConnectionServices", "set notification channel symevel_notfiy");
			}
			// From API 26 (O) onward, a notification needs a channel. Older versions use the
			// compat builder without one.
			Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, "symevel_notfiy")
					.setContentTitle(getString(R.string.app_name))
					.setContentText("Service Already")
					.setAutoCancel(true)
					.build()
					:new NotificationCompat.Builder(this)
					.setContentTitle(getString(R.string.app_name))
					.setContentText("Service Already")
					.setPriority(Notification.PRIORITY_DEFAULT)
					.setAutoCancel(true)
					.build();			
			// Foreground id 1 replaces the notification that onCreate started with.
			startForeground(1, notification);
		} catch (Exception e) {
		}
		return START_STICKY;
	}

	/**
	 * Reached through messageHandler what 0, 500 ms after a double-login mode. Fixed id 709394
	 * means a repeat replaces the earlier notice instead of stacking. The model is then closed and
	 * clients get mode -14.
	 */
	public void showDoubleLoginNotice() {
		Resources mResources = getResources();
		Context applicationContext = this.getApplicationContext();
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel("symevel_notfiy", getResources().getString(R.string.notify_popup), NotificationManager.IMPORTANCE_HIGH));
			Log.d("ConnectionServices", "showDoubleLogin - set notification channel symevel_notfiy");
		}
		Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(applicationContext, "symevel_notfiy")
				.setContentTitle(mResources.getString(R.string.popup_remind))
				.setContentText(mResources.getString(R.string.popup_double_login))
				.setSmallIcon(R.drawable.symevel_ie)
				.setDefaults(Notification.DEFAULT_ALL)
				.build() 
				:new Notification.Builder(applicationContext)
				.setContentTitle(mResources.getString(R.string.popup_remind))
				.setContentText(mResources.getString(R.string.popup_double_login))
				.setSmallIcon(R.drawable.symevel_ie)
				.setDefaults(Notification.DEFAULT_ALL)
				.build();  
		
		notificationManager.notify(709394, notification);
		connectionManager.close();
		Intent newIntent = new Intent("com.symevel.conn.service.ConnectionService");
		newIntent.setPackage(getPackageName());
		newIntent.putExtra("modeValue", -14);
		sendBroadcast(newIntent);
		this.wakeScreen();
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		Intent ret;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			ret = super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ret = super.registerReceiver(receiver, filter);
		}
		return  ret;
	}
	public void showMessageNotice() {
		// Posts one notification for each newly received online message, taking the newest entries
		// of the history first. For example, with 10 history entries and 3 received, it posts
		// entries 9, 8 and 7.
		ArrayList<HashMap<String, Object>> msgList = SymevelMessageHistory.getInstance().getMessList();
		int onlineMessage = connectionManager.getClientStore().getRxedMessSize();
		int count = msgList.size();
		for (int i = 0; i < onlineMessage; i++) {
			String title = getResources().getString(R.string.notify_popup);
			String message = (String) msgList.get(count - 1 - i).get("ItemText");
			System.out.println(title + ": " + message);
			
			NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				notificationManager.createNotificationChannel(new NotificationChannel("symevel_notfiy", getResources().getString(R.string.notify_popup), NotificationManager.IMPORTANCE_HIGH));
				Log.d("ConnectionServices", "showMessageRxed - set notification channel symevel_notfiy");
			}
			Intent intent = new Intent(getApplicationContext(), Main.class);
			intent.putExtra("new_message", "newMess");

			// Every notification shares request code 0 with FLAG_UPDATE_CURRENT, so they all open
			// the same PendingIntent. That intent launches Main with the new_message extra.
			PendingIntent pending_intent = PendingIntent.getActivity(
					this,
					0,
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			
			
			NotificationCompat.Builder mBuilder = 
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new NotificationCompat.Builder(this, "symevel_notfiy")
					.setSmallIcon(R.drawable.symevel_ie)
					.setContentTitle(title)
					.setContentText(message)
					.setDefaults(Notification.DEFAULT_ALL)
					.setAutoCancel(true)
					: new NotificationCompat.Builder( this)
					.setSmallIcon(R.drawable.symevel_ie)
					.setContentTitle(title)
					.setContentText(message)
					.setDefaults(Notification.DEFAULT_ALL)
					.setAutoCancel(true);
			

			NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
			// Each newline-separated part of the message becomes a separate line in the expanded
			// inbox view.
			String[] events = message.split("\n");
			inboxStyle.setBigContentTitle(title);
			for (int j = 0; j < events.length; j++) {
				inboxStyle.addLine(events[j]);
			}
			mBuilder.setStyle(inboxStyle);
			mBuilder.setContentIntent(pending_intent);
			notificationManager.notify(NotificationIdGenerator.nextNotificationId(),
					mBuilder.build());
		}
		this.wakeScreen();
	}

	public void showNewsAlert() {
		Resources mResources = getResources();
		StringBuffer message = new StringBuffer();
		try {
			// Builds "stock codes>message". An exception anywhere in the try block appends
			// fallback text. If the failure comes after the first append, the notice shows both.
			CltStore.AlertNews bulletin = connectionManager.getClientStore().getAlertNews();
			message.append(bulletin.getStockCodes().toString() + ">" + bulletin.getMessage().toString());
			SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			Date date = new Date(System.currentTimeMillis());
			String time = d.format(date);
			connectionManager.getClientStore().getUserType();
			// A bulletin ending in "..." is stored with an extra suffix and a link value of "<N>"
			// followed by the news id and language id. Other bulletins get an empty link value.
			if (message.toString().endsWith("...")) {
				SymevelMessageHistory.getInstance().addMess(time, "[ 新聞提示 ] " + message.toString() + "<詳細按入>", "<N>" + bulletin.getNewsId() + "," + bulletin.getLangId(), true);
			} else {
				SymevelMessageHistory.getInstance().addMess(time, "[ 新聞提示 ] " + message.toString(), "", true);
			}
			// When notifyEnabled is set and the history has no main activity, a diagnostic entry
			// is added instead of writing the history out.
			if ((this.notifyEnabled) && (!SymevelMessageHistory.getInstance().isSetMainActivity())) {
				SymevelMessageHistory.getInstance().addMess(time, "[ 新聞提示 ]  MainActivity==null", "", true);
			} else {
				SymevelMessageHistory.getInstance().processWrite();
			}
		} catch (Exception e) {
			message.append("新聞提示!");
		}
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel("symevel_notfiy", mResources.getString(R.string.popup_news_alert), NotificationManager.IMPORTANCE_HIGH));
			Log.d("ConnectionServices", "showNewsAlertRxed - set notification channel symevel_notfiy");
		}
		String title = mResources.getString(R.string.popup_news_alert);
		String msg = message.toString();
		Intent intent = new Intent(getApplicationContext(), Main.class);
		intent.putExtra("new_message", "newMess");

		PendingIntent pending_intent = PendingIntent.getActivity(
				this,
				0,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder mBuilder = 
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new NotificationCompat.Builder(this, "symevel_notfiy")
			.setSmallIcon(R.drawable.symevel_ie)
			.setContentTitle(title)
			.setContentText(msg)
			.setDefaults(Notification.DEFAULT_ALL)
			.setAutoCancel(true)
			: new NotificationCompat.Builder( this)
			.setSmallIcon(R.drawable.symevel_ie)
			.setContentTitle(title)
			.setContentText(msg)
			.setDefaults(Notification.DEFAULT_ALL)
			.setAutoCancel(true);
			

		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		String[] events = msg.split("\n");
		inboxStyle.setBigContentTitle(title);
		for (int j = 0; j < events.length; j++) {
			inboxStyle.addLine(events[j]);
		}
		mBuilder.setStyle(inboxStyle);
		mBuilder.setContentIntent(pending_intent);
		notificationManager.notify(NotificationIdGenerator.nextNotificationId(),
				mBuilder.build());
		this.wakeScreen();
	}

	public void showPriceAlert() {
		Resources mResources = getResources();
		long when = System.currentTimeMillis();
		StringBuffer message = new StringBuffer();
		try {
			// The rule is split on ':' into at most six parts: [0] market, [1] a direction whose
			// leading "H" picks the high text, [2] security code, [3] price and [5] an index name
			// code. Too few parts throw, and the fallback text is used instead.
			String[] alert = connectionManager.getClientStore().getPriceAlertRule().split(":", 6);

			int market = Integer.parseInt(alert[0]);
			// The alert is acknowledged for its market before anything is displayed.
			connectionManager.sendPriceAlertAck(market);
			message.append(alert[1].startsWith("H", 0) ? mResources.getString(R.string.stock_alert_hi) : mResources.getString(R.string.stock_alert_lo));
			int secCode = 0;
			try {
				// A non-numeric code leaves secCode at 0, which sends it down the ordinary stock
				// branch.
				secCode = Integer.parseInt(alert[2]);
			} catch (NumberFormatException localNumberFormatException) {
			}
			String value = "";
			// Codes above 999999 (seven or more digits) are treated as indices. Their name comes
			// from part [5], and the price drops its last three characters before being divided by
			// "10". For example, "2345670" becomes "2345".
			if (secCode > 999999) {
				String code5 = IndicesHKFuture.getNameByCode(mResources, alert[5]);
				message.append(" " + mResources.getString(R.string.stock_code) + ":" + code5);
				String price = String.valueOf(alert[3]);
				value = Cal.getIndexDivision((price.substring(0, price.length() - 3)), "10");
			} else {
				message.append(" " + mResources.getString(R.string.stock_code) + alert[2]);
				try {
					// Stock prices are divided by "1000" and then reformatted with numberFormat.
					// If parsing fails, the raw quotient is used as it is.
					value = this.numberFormat.format(this.numberFormat.parse(Cal.getDivision(alert[3], "1000")));
				} catch (Exception e) {
					value = Cal.getDivision(alert[3], "1000");
				}
			}
			message.append("\n " + mResources.getString(R.string.stock_alert_price) + value);
			SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			Date date = new Date(System.currentTimeMillis());
			String time = d.format(date);
			connectionManager.getClientStore().getUserType();
			SymevelMessageHistory.getInstance().addMess(time, "[ 到價提示 ] " + message.toString(), "", true);
			if ((this.notifyEnabled) && (!SymevelMessageHistory.getInstance().isSetMainActivity())) {
				SymevelMessageHistory.getInstance().addMess(time, "[ 到價提示  ]  MainActivity==null", "", true);
			} else {
				SymevelMessageHistory.getInstance().processWrite();
			}
		} catch (Exception e) {
			message.append("到價提示!");
		}
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel("symevel_notfiy",  mResources.getString(R.string.popup_price_alert), NotificationManager.IMPORTANCE_HIGH));
			Log.d("ConnectionServices", "showPriceAlertRxed - set notification channel symevel_notfiy");
		}
		String title = mResources.getString(R.string.popup_price_alert);
		String msg = message.toString();

		Intent intent = new Intent(getApplicationContext(), Main.class);
		intent.putExtra("new_message", "newMess");

		PendingIntent pending_intent = PendingIntent.getActivity(
				this,
				0,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder mBuilder = 
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new NotificationCompat.Builder(this, "symevel_notfiy")
			.setSmallIcon(R.drawable.symevel_ie)
			.setContentTitle(title)
			.setContentText(msg)
			.setDefaults(Notification.DEFAULT_ALL)
			.setAutoCancel(true)
			: new NotificationCompat.Builder( this)
			.setSmallIcon(R.drawable.symevel_ie)
			.setContentTitle(title)
			.setContentText(msg)
			.setDefaults(Notification.DEFAULT_ALL)
			.setAutoCancel(true);

		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		String[] events = msg.split("\n");
		inboxStyle.setBigContentTitle(title);
		for (int j = 0; j < events.length; j++) {
			inboxStyle.addLine(events[j]);
		}
		mBuilder.setStyle(inboxStyle);
		mBuilder.setContentIntent(pending_intent);
		notificationManager.notify(NotificationIdGenerator.nextNotificationId(),
				mBuilder.build());
		this.wakeScreen();
	}

	public void scheduleKeepAlive() {
		// FLAG_NO_CREATE only checks whether a keep-alive PendingIntent with request code 9394
		// already exists, without creating one.
		int pendingIntentFlag = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE;
		if (PendingIntent.getBroadcast(this.getApplicationContext(), 9394, new Intent("KEEP_CONNECTION_ALIVE").setPackage(getPackageName()), pendingIntentFlag) != null) {
			// An existing alarm is cancelled and rescheduled only while alarmStarted is true.
			// Otherwise it is left running unchanged.
			if (ConnectionService.isAlarmStarted()) {
				registerReceivers();
				AlarmManager cancelManager = ((AlarmManager) this.getSystemService(Context.ALARM_SERVICE));
				Intent intent = new Intent("KEEP_CONNECTION_ALIVE");
				intent.setPackage(getPackageName());
				keepAliveIntent = PendingIntent.getBroadcast(this, 9394, intent,
				PendingIntent.FLAG_IMMUTABLE);
				if (keepAliveIntent != null) {
					cancelManager.cancel(keepAliveIntent);
				}
				AlarmManager repeatManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
				intent.putExtra("loginInfo", this.connectionManager.getLoginPara());
				keepAliveIntent = PendingIntent.getBroadcast(this, 9394, intent,
								PendingIntent.FLAG_IMMUTABLE);

				// RTC_WAKEUP, with its first trigger now and a period of 5*60*1000 = 300000 ms,
				// wakes the device every five minutes. The immediate first tick is the one
				// KeepAliveReceiver skips.
				repeatManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
						5 * 60 * 1000L, keepAliveIntent);
			}
		} else {
			this.alarmManager = ((AlarmManager) this.getSystemService(Context.ALARM_SERVICE));
			Intent intent = new Intent("KEEP_CONNECTION_ALIVE");
			intent.setPackage(getPackageName());
			intent.putExtra("loginInfo", this.connectionManager.getLoginPara());
			keepAliveIntent = PendingIntent.getBroadcast(this, 9394, intent,
					PendingIntent.FLAG_IMMUTABLE);

			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
					5 * 60 * 1000L, keepAliveIntent);
		}
	}

	/**
	 * Only when the screen is off does this take a full wake lock with ACQUIRE_CAUSES_WAKEUP. That
	 * lights the screen for the new notice, and the timed acquire lets the lock go on its own
	 * after 10000 ms.
	 */
	void wakeScreen() {
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		System.out.println("powermanager.isScreenOn:" + powerManager.isScreenOn());
		if (!(powerManager.isScreenOn())) {
			int screenLock = PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
					| PowerManager.ON_AFTER_RELEASE;
			PowerManager.WakeLock wakeLock = powerManager.newWakeLock(screenLock, "com.symevel.conn.service.LoginActivity");
			wakeLock.acquire(10L * 1000L);
			wakeLock.acquire(10L * 1000L);
		}
	}

	/**
	 * Runs on every keep-alive alarm tick. It holds a partial wake lock for the length of
	 * onReceive and releases it on every exit path, including the early return.
	 */
	public class KeepAliveReceiver extends BroadcastReceiver {
		
		private PowerManager.WakeLock wakeLock;

		@Override
		@SuppressLint("InvalidWakeLockTag")
		public void onReceive(Context context, Intent intent) {
			if (wakeLock == null) {
				PowerManager pManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				wakeLock = pManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "ScreenLock tag from AlarmListener");

				wakeLock.acquire();
			}

			try {
				Log.d("PingConnection", "pingAlarm bindCheck:" + ConnectionService.getBindCount(ConnectionService.this) + " ,isUSB plugged in:" + PowerUtil.isPluggedIn(context));

				// The first tick after alarmStarted is set only clears the flag and returns.
				if (ConnectionService.isAlarmStarted()) {
					Log.d("PingConnection", "alarmStart: " + ConnectionService.isAlarmStarted());
					ConnectionService.setAlarmStarted(false);
					if (wakeLock != null) {
						wakeLock.release();
						wakeLock = null;
					}
					return;
				}

				// When the model has been force-logged-out, the tick does nothing more and the
				// model stays closed.
				if ((ConnectionService.getConnection() == null) || (ConnectionService.getConnection().getForceLogout())) {
					if (ConnectionService.getConnection() == null && !ConnectionService.getConnection().getForceLogout())
						ConnectionService.this.initConnection();
				} else if (isNetworkAvailable()) {
					// Pinging happens when no client is bound, when the model says requests can be
					// ignored, or when the screen is off. A bound client with the screen on takes
					// the login-log branch instead.
					if (!ConnectionService.isBound(ConnectionService.this) || ConnectionService.getConnection().requestIgnorable() || !isScreenOn()) {
						System.out.println("ping ?????");
						// The alive flag is cleared before each ping, and only something that sets
						// it again, such as mode 9 in handleMsg, stops the next tick from closing.
						// For example, a ping at t=0 with nothing restoring the flag means the
						// connection is closed at t=5 min.
						if (ConnectionService.getConnection().getAliveStatus())
							{
								ConnectionService.getConnection().setAliveStatus(false);
								if (ConnectionService.getConnection().isLogin())
									new Thread(new Runnable() {
										@Override
										public void run() {
											ConnectionService.getConnection().reqAlive();
										}
									}).start();
								else
									ConnectionService.this.closeConnection2();
							} else {
							ConnectionService.this.closeConnection2();
						}
					} else if (ConnectionService.getConnection().getAliveStatus() && isScreenOn() && ConnectionService.getConnection().isLogin()) {
						ConnectionService.getConnection().reqCltLoginLog();
					}
				} else {
					// With no network, the model is marked not alive, so the next tick that does
					// find a network takes the close path.
					ConnectionService.getConnection().setAliveStatus(false);
				}
			} catch (Exception e) {
					// Exceptions are printed here, so the wake lock release below still runs.
					e.printStackTrace();
			}

			if (wakeLock != null) {
				wakeLock.release();
				wakeLock = null;
			}
		} 
	} 

	/**
	 * Handed to bound clients. It exposes the shared static model and dispatcher, and sendModeValue
	 * broadcasts a mode exactly as the service does.
	 */
	public class ServiceBinder extends Binder {
		public ConModel getConnection() {
			return ConnectionService.getConnection();
		}

		public TradeInfo getTradeInfo() {
			// Returns this service instance's dispatcher, which is the same object getTradeInfo
			// returns.
			return ConnectionService.getDispatcherOf(ConnectionService.this);
		}

		public void sendModeValue(int modeValue) {
			Intent newIntent = new Intent("com.symevel.conn.service.ConnectionService");
			newIntent.setPackage(ConnectionService.this.getPackageName());
			newIntent.putExtra("modeValue", modeValue);
			ConnectionService.this.sendBroadcast(newIntent);
		}
	}
}
