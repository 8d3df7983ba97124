/*
 * Connects a tabbed activity group to a bound connection service and keeps the data session alive.
 * bindConnectionService registers a ModeChangeReceiver and binds; the ServiceConnection callback
 * then stores the binder, the connection model and its config, and requests data. Mode values from
 * broadcasts go to onModeChanged, which reloads sessions, retries login, switches trade-order tabs
 * or, through sendAction3, starts a poll thread whose run() escalates from reloads to a socket
 * reset to a server change. pollingRunning, connection and dialogShowing are static, so every
 * instance of every subclass shares them. A subclass must set dataStream before the service
 * connects or any reload runs.
 */
package app.activity.base;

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
import android.view.KeyEvent;
import android.widget.Toast;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;
import com.symevel.conn.service.ConnectionService;
import com.symevel.tablet.common.TabActivityGroup;
import com.symevel.tablet.trade.TradeOrderActivityGroup;

import app.conn.ConModel;
import app.conn.manager.ConnectionManager;
import app.quote.ClientStore;
import app.tab.UiKeys;
import app.util.DebugLog;

import java.io.IOException;
import java.util.List;

public abstract class ServiceBaseActivityGroup extends TabActivityGroup implements Runnable {

  /**
   * Static and shared by all instances. run() sets it on entry and its loop ends once it is false;
   * sendAction3 checks it and skips starting a second poll.
   */
  protected static boolean pollingRunning;
  
  /**
   * Taken from the service binder in onServiceConnected and null until the first bind completes,
   * which run(), sendAction3 and onModeChanged test for.
   */
  protected static ConModel connection;

  protected ConnectionService.ServiceBinder serviceBinder = null;

  protected ClientStore tradeSession;

  protected ConnectionManager dataStream = null;
  
  protected boolean stopRxData = false;
  
  /**
   * Static guard so showAlert builds only one dialog at a time across all instances; the confirm,
   * relogin, back-key and cancel paths clear it again.
   */
  protected static boolean dialogShowing;

  protected ModeChangeReceiver modeReceiver;
  
  /**
   * Volatile because startPolling runs on the caller's thread while run() calls stopPolling from
   * the poll thread; both accessors are also synchronized.
   */
  protected volatile Thread pollThread;
  
  protected ProgressDialog progressDialog = null;
  
  /**
   * Set when a handshake mode arrives and a login with stored credentials could not run or failed;
   * the next onServiceConnected retries the login and sends no data request while it stays set.
   */
  private boolean handshakeFailed = false;
  
  /**
   * Hook called after the binder, tradeSession and connection are set but before data is enabled;
   * the default does nothing and subclasses override it.
   */
  public void onConnected() {
    
  }

  protected ServiceConnection serviceConnection = new ServiceConnection() {

    public void onServiceConnected(ComponentName name, IBinder service) {
      DebugLog.log(ServiceBaseActivityGroup.this,
          "ServiceBaseActivityGroup.onServiceConnected()=>Service Connected--" + toString());
      // The fields must be filled here first, because onConnected and the login retry below both
      // read them.
      serviceBinder = (ConnectionService.ServiceBinder) service;
      tradeSession = serviceBinder.getConnection().getConfig();
      connection = serviceBinder.getConnection();
      
      onConnected();
      
      dataStream.setDataEnabled(true);
      
      // Retries a login that failed at handshake time. Only when that login succeeds, or no retry
      // was pending, is requestData sent.
      if (handshakeFailed) {
        if(loginWithStoredCredentials()) {
          handshakeFailed = false;
        }
      }
      if (!handshakeFailed) {
        try {
          dataStream.requestData();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    public void onServiceDisconnected(ComponentName name) {
      DebugLog.log(ServiceBaseActivityGroup.this,
          "ServiceBaseActivityGroup.onServiceDisconnected()=>Service Disconnected--" + toString());
    }
  };

  /**
   * Bound to the looper of the thread that builds the activity, so the poll thread posts message 0
   * here to show the network-error toast; messages 1 to 4 show alert texts, and only 4 offers exit
   * and relogin.
   */
  public Handler messageHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {

        case 0:
          showNetworkError();
          break;

        case 1:
          showAlert(alertContext(),
              getBaseContext().getResources().getString(R.string.plan_not_include), false);
          break;

        case 2:
          showAlert(alertContext(),
              getBaseContext().getResources().getString(R.string.disclaimer_detail), false);

          break;
        case 3:

          showAlert(alertContext(),
              getBaseContext().getResources().getString(R.string.plan_not_include_future), false);
          break;

        case 4:
          showAlert(alertContext(),
              getBaseContext().getResources().getString(R.string.popup_double_login),
              true);
          break;

        default:
          break;
      }
    }
  };

  /**
   * Handles mode values -14 and -1113. With no network it posts the error toast after 500 ms. If
   * the connection is ready but its session is pending or its sequence is 0, it shows the expiry
   * or double-login alert instead. Otherwise it shows a spinner and starts polling, unless polling
   * already runs.
   */
  private void sendAction3() {
 
    stopRxData = false;
    if (!isNetworkAvailable()) {
      messageHandler.sendEmptyMessageDelayed(0, 500);
      return;
    }
    if(connection != null && connection.isReady()) {
      if(connection.isSessionPending()) {
        System.out.println("QuoteTradeA sendAction() show login expire dialog");
        showAlert(getParent(), getParent().getResources().getString(R.string.popup_login_expire), true);
        return;
      }
      if(connection.getSequence() == 0) {
        System.out.println("QuoteTradeA sendAction() show double login dialog");
        showAlert(getParent(), getParent().getResources().getString(R.string.popup_double_login), true);
        return;
      }
    }
    
    if(!pollingRunning) {
      String prompt = getString(R.string.please_wait);
      String context = getString(R.string.loading);
      // If showing the dialog on this activity throws, the parent is tried next. If both fail,
      // progressDialog keeps its previous value and polling still starts.
      try {
        progressDialog = 
          ProgressDialog.show(this, prompt, context, true, true);
      } catch(Exception ex) {
        try {
          progressDialog = 
            ProgressDialog.show(getParent(), prompt, context, true, true);
        } catch(Exception ex2) {
          ex2.printStackTrace();
        }
      }
            
      startPolling();
    }
  }

  /**
   * Uses the parent activity as the dialog context and falls back to this group when getParent()
   * returns null.
   */
  private Context alertContext() {
    Activity parent = getParent();
    return parent != null ? parent : this;
  }

  protected static  void cancelNotification(Context context, int idx) {
    String ns = Context.NOTIFICATION_SERVICE;
    NotificationManager nm = (NotificationManager) context.getSystemService(ns);
    nm.cancel(idx);
  }

  /**
   * Reads LOGIN_STR and PASSWORD_STR from the default preferences, each defaulting to an empty
   * string, and returns the login result; serviceBinder must be non-null.
   */
  private boolean loginWithStoredCredentials() {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
    Resources res = getApplicationContext().getResources();
    return serviceBinder.getConnection().login(settings.getString("LOGIN_STR", ""),
        settings.getString("PASSWORD_STR", ""),
        "Android_V" + res.getString(R.string.app_version), 0x7F,
        "", "120");
  }
  
  /**
   * Asks for up to Integer.MAX_VALUE entries, so every running service is scanned for the
   * ConnectionService class name; returns false when none matches.
   */
  private boolean isConnectionServiceRunning() {
    ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningServiceInfo> actManagerServiceList =
      am.getRunningServices(Integer.MAX_VALUE);

    boolean serviceIsStarted = false;
    for (ActivityManager.RunningServiceInfo s : actManagerServiceList) {
      if ("com.symevel.conn.service.ConnectionService".equals(s.service.getClassName())) {
        serviceIsStarted = true;
        break;
      }
    }
    return serviceIsStarted;
  }
  
  /**
   * Called from run(), so the one-second sleep after stopping a running service blocks the poll
   * thread. An exception from the sleep is ignored, and startService runs either way.
   */
  private void restartConnectionService() {
    Intent mIntent = new Intent();
    mIntent.setAction("com.symevel.conn.service.BIND_SERVICE");
    mIntent.setPackage("com.symevel");
    if(isConnectionServiceRunning()) {
      stopService(mIntent);
      try {
        Thread.sleep(1000);
      } catch (Exception e) { }
    }

    startService(mIntent);
  }

  /**
   * Does nothing while another alert is showing. With returnMain the dialog offers exit, adds
   * relogin unless the session is pending, and handles the back key itself; otherwise it offers
   * only a confirm button. connection must be non-null when returnMain is true.
   */
  protected void showAlert(Context context, String message, boolean returnMain) {
    Resources res = context.getResources();
    if (!dialogShowing) {
      dialogShowing = true;
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(res.getString(R.string.popup_remind));
      builder.setMessage(message);
      if (returnMain) {
        builder.setNeutralButton(res.getString(R.string.menu_exit), new DialogInterface.OnClickListener() {

          public void onClick(DialogInterface dialog, int which) {
            cancelNotification(getBaseContext(), 709394);
            
            quit2();
          }
        });
        if(!connection.isSessionPending()) {
          builder.setPositiveButton(R.string.relogin,  new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
              cancelNotification(getBaseContext(), 709394);
              dialogShowing = false;
              dialog.dismiss();
              // The sequence bumped after reconnecting is the value sendAction3 compares with 0
              // when it decides whether to show the double-login alert.
              connection.close();
              connection.connect();
              connection.incrementSequence();
              connection.clearReady();
            }
          });
        }
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

          public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Back with a repeat count of 0 dismisses the dialog and resets the sequence instead
            // of reconnecting; returning true consumes the key so the dialog's own back handling
            // does not also run.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
              cancelNotification(getBaseContext(), 709394);
              dialogShowing = false;
              dialog.dismiss();
              connection.resetSequence();

              return true;
            }
            return false;

          }
        });
      }
      else {
        builder.setNeutralButton(res.getString(R.string.popup_confirm), new DialogInterface.OnClickListener() {

          public void onClick(DialogInterface dialog, int which) {
            dialogShowing = false;
            dialog.cancel();
          }
        });
      }
      // Runs whenever the dialog is cancelled, including the confirm button's dialog.cancel(), so
      // the guard is cleared on every cancel path.
      builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

        public void onCancel(DialogInterface dialog) {
          dialogShowing = false;
        }
      });
      builder.show();
    }
  }
  
  /**
   * Creates at most one poll thread; a call made while pollThread is set is ignored.
   */
  protected synchronized void startPolling() {
    if(pollThread == null) {
      pollThread = new Thread(this);
      pollThread.start();
    }
  }
  
  /**
   * Clears the field before interrupting, so startPolling can create a fresh thread at once. The
   * interrupt only breaks run()'s sleep; the loop ends only when pollingRunning is false.
   */
  protected synchronized void stopPolling() {
    if(pollThread != null) {
      Thread dyingThread = pollThread;
      pollThread = null;
      dyingThread.interrupt();
    }
  }
  
  /**
   * Each step has its own try, so a failed unbind still unregisters the receiver. The unbind uses
   * the application context, which bindConnectionService also used.
   */
  protected void unbindConnectionService() {
    DebugLog.log(this, "ServiceBaseActivityGroup.unbindService()");
    try {
      getApplicationContext().unbindService(serviceConnection);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      this.unregisterReceiver(modeReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Forwards the back press to the current child activity instead of running the group's default
   * handling; exceptions from the child are printed and swallowed.
   */
  @Override
 public void onBackPressed() {
      try{
        DebugLog.log(this, ".onBackPressed()-getCurrentActivity()=" + getCurrentActivity());
        if(getCurrentActivity()!=null){
          getCurrentActivity().onBackPressed();
        }
     
      }catch (Exception e) {
        e.printStackTrace();
      }
  }
  
  /**
   * Registers the mode receiver before requesting the bind, so mode broadcasts can be received
   * from the moment the service starts. It then binds through the application context with
   * BIND_AUTO_CREATE and resets the sequence of any existing connection.
   */
  protected void bindConnectionService() {
    DebugLog.log(this, "ServiceBaseActivityGroup.bindService()");
    stopRxData = false;
    try {
      this.modeReceiver = new ModeChangeReceiver();
      IntentFilter modeFilter = new IntentFilter();
      modeFilter.addAction("com.symevel.conn.service.ConnectionService");
      this.registerReceiver(modeReceiver, modeFilter);
      Intent intent = new Intent();
      intent.setAction("com.symevel.conn.service.BIND_SERVICE");
      intent.setPackage("com.symevel");
      getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
      ConModel conn = connection;
      if (conn != null) {
        conn.resetSequence();   
      }  
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Runs on the poll thread. The first pass picks the starting counter. It is 0, after forcing a
   * socket reset, when the socket or login is down or the network is not connected. It is 10 when
   * the socket still looks ready, which shortens every later step by ten seconds. With no
   * connection and no binder, it restarts the service.
   */
  public void run() {
    if(!pollingRunning) {
      pollingRunning = true;
      int counter = 0;
      if(connection != null) {
        if(!connection.isSocketReady() || !connection.isLoggedIn()) {
          connection.setSocketFlag(false);
          reloadSessions();
          counter = 0;
        }
        else {
          ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
          if(cm == null || cm.getActiveNetworkInfo() == null) {
            if(!connection.isSocketReady()){
              connection.setSocketFlag(false);
              reloadSessions();
              counter = 0;
            }else{
              reloadSessions();
              counter = 10;
            }
          }else {
            if(cm.getActiveNetworkInfo().isConnectedOrConnecting() && connection.isSocketReady()){
              reloadSessions();
              counter = 10;
            }else{
              connection.setSocketFlag(false);
              reloadSessions();
              counter = 0;
            }
          }
        }

      } else {
        if(serviceBinder == null)
          restartConnectionService();  
      }

      // counter advances about once a second
      while (pollingRunning) {
        try { 
          // Steps by counter value: a plain reload at 15, a socket reset with reload at 20
          // (checked after the sleep), and giving up at 40 or more. Starting from 0, these come at
          // about 15, 21 and 41 seconds; starting from 10, at about 5, 11 and 31.
          if (counter == 15 ) {
              if(connection != null) {
                reloadSessions();
              }
              
          }
          Thread.sleep(1000);
          if(counter == 20){
            if(connection != null) {
              connection.setSocketFlag(false);
              reloadSessions();
            }
          }else if(counter >= 40)
          {
            // give up: stop polling, switch server and report a network error
            pollingRunning = false;
            progressDialog.dismiss();
            // Posted through messageHandler because this code runs on the poll thread, not the UI
            // thread.
            messageHandler.sendEmptyMessageDelayed(0, 500);
            
            if(connection != null) {
              connection.changeServer();
              if(connection.getSocket() == null) {
                connection.close();
                connection.connect();
              }
            }
          }
        } catch (Exception e) {
          // Both catch and finally end the thread once pollingRunning is false. An interrupt that
          // arrives while polling is still on is swallowed, and the loop goes on to the next
          // counter.
          if(!pollingRunning){
            stopPolling();
            return;
          }
        }finally {
          if(!pollingRunning){
            stopPolling();
            return;
          }
        }
        counter++;
      }
    }

  }
  
  /**
   * Passes the int extra modeValue, or 0 if it is absent, to onModeChanged; exceptions are printed
   * so they do not leave onReceive.
   */
  protected class ModeChangeReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
      try {
        int modeValue = intent.getIntExtra("modeValue",0);
        DebugLog.log(ServiceBaseActivityGroup.this, ".UpdateReceiver()=>onReceive=>"
            + modeValue);
        onModeChanged(modeValue);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }
  
  /**
   * Counts the network as available only when an active network is fully connected; a connecting
   * network does not count here, unlike the check in run().
   */
  public boolean isNetworkAvailable() {
    ConnectivityManager cm = (ConnectivityManager) 
            getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo netInfo = cm.getActiveNetworkInfo();
     if (netInfo != null && netInfo.isConnected()) {
       return true;
     }
     return false;
  }
  
  /**
   * Dispatches through two independent chains. The first handles reloads, login retries and
   * polling. The second switches the trade-order tab to index 1 for 6008 or 6009, and to index 2
   * for 6121. Values matching neither chain are ignored.
   */
  public void onModeChanged(int modeValue) {
    System.out.println("QuotTradeA modeChecking->" + modeValue);
    try {
      
      if (modeValue == 1003) {
        PowerManager powerManager =
            (PowerManager) getSystemService(Context.POWER_SERVICE);
        System.out.println("QuotTradeA stop, stopRxData:" + stopRxData + " model:" + 1 + " isScreenOn:" + powerManager.isScreenOn());
        boolean screenOn = powerManager.isScreenOn();
        // On 1003, reloads only while the screen is on, stopRxData is false and the connection
        // config mode is 1.
        if (screenOn && !stopRxData && connection != null) {
          if(connection.getConfig().getMode()==1) {
            System.out.println("QuotTradeA stop->auto request!");
            reloadSessions();
          }
        }
      } else if (modeValue == -14 || modeValue == -1113) {
        sendAction3();
      }else if(modeValue == 1060) {
        System.out.println("SymevelBaseActivity HANDSHAKING!");
        // The login is tried only when a binder exists. Otherwise handshakeFailed is set, and
        // onServiceConnected retries the login once the binder arrives.
        if(this.serviceBinder != null && loginWithStoredCredentials()){
          handshakeFailed = false;
        } else {
          handshakeFailed = true;
        }
      }
      else if(modeValue == 100001
          || modeValue == 2) {
        if (modeValue == 100001) {
          System.out.println("QuoteTradeA SymevelBaseActivity.NEW_STOCK_INPUT: " + BaseActivity.clientType);
        }else {
          System.out.println("QuoteTradeA SymevelBaseActivity.LOGON: " + BaseActivity.clientType);
        }
        reloadSessions();
      }
      
      if(modeValue==6008
          || modeValue==6009) {
        DebugLog.log(this, "DB_ORDER-" + modeValue);
        // getTabActivity may return null or another type; the instanceof test rejects both before
        // switchTab is called.
        Activity activityGroup = getTabActivity(UiKeys.tradeOrderTab);
        DebugLog.log(this, "DB_ORDER-" + activityGroup);
        if(activityGroup instanceof TradeOrderActivityGroup){
          DebugLog.log(this, "refreshCurrentTabIndex");
          ((TradeOrderActivityGroup)activityGroup).switchTab(1);
        }
      }else if(modeValue==6121) {
        DebugLog.log(this, "DB_PRE_OPEN-" + modeValue);
        Activity activityGroup = getTabActivity(UiKeys.tradeOrderTab);
        DebugLog.log(this, "DB_PRE-" + activityGroup);
        if(activityGroup instanceof TradeOrderActivityGroup){
          DebugLog.log(this, "refreshCurrentTabIndex");
          ((TradeOrderActivityGroup)activityGroup).switchTab(2);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Called from messageHandler on the UI thread; shows the network-error text as a long toast.
   */
  protected void showNetworkError() {
    Toast toast =
      Toast.makeText(this,
          getBaseContext().getResources().getString(R.string.network_error),
          Toast.LENGTH_LONG);
    toast.setGravity(0x10, 0, 0);
    toast.show();
  }
  
  /**
   * Delegates exit to the quote tab's quitApp, so that tab must exist when the exit button is
   * pressed.
   */
  protected void quit2() {
    System.out.println("SymevelBaseActivity quit()");
    BaseActivity quotActivity = getConnectionTab(UiKeys.quoteTab);
    
    quotActivity.quitApp();
  }
  
  /**
   * Turns the stream and data off while the quote and news tabs retry, then turns both back on
   * before the quote tab sends its request, so that request goes out with streaming enabled. Tabs
   * that return null are skipped.
   */
  protected void reloadSessions() {
    dataStream.setStreamEnabled(false);
    dataStream.setDataEnabled(false);
    
    BaseActivity activity = getConnectionTab(UiKeys.quoteTab);
    
    if(activity != null) {
      activity.retryRequest();
    }  
    
    activity = getConnectionTab(UiKeys.news);
    if(activity != null){
      activity.retryRequest();
    }
    
    dataStream.setStreamEnabled(true);
    dataStream.setDataEnabled(true);
    
    activity = getConnectionTab(UiKeys.quote);
    if(activity != null){
      activity.sendAction2();
    }
  }
}
