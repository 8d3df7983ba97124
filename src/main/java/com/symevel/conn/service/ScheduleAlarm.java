/*
 * Schedules an alarm that fires this receiver one minute ahead (repeating on old releases),
 * carrying a copy of four login parameters. SetAlarm caches those parameters statically and
 * schedules the alarm. onReceive restores the cache when it is empty and, once per process,
 * broadcasts a keep-alive request if ConnectionService is running. CancelAlarm removes the alarm,
 * and ReStartService starts the service again with the cached parameters.
 */
package com.symevel.conn.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import zennevio.mobile.connection.ConModel;

public class ScheduleAlarm extends BroadcastReceiver
{
	private PowerManager.WakeLock screenWakeLock;
	private static String[] loginInfo;
	/**
	 * Mirrors the SetAlarm and CancelAlarm calls made in this process only.
	 */
	private static boolean isAlarmSet = false;
	private static boolean startPing = true;
	public boolean isOnline(Context context) 
	{
		boolean isConn = false;
	    NetworkInfo netInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected()) 
	    {
	    	isConn = true;
	    }
	    return isConn;
	}
	private boolean isMyServiceRunning(Context context) 
	{
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) 
	    {
	        if (ConnectionService.class.getName().equals(service.service.getClassName())) 
	        {
	            return true;
	        }
	    }
	    return false;
	}
	
	public void onReceive(Context context, Intent intent)
	{
		String[] extraData = intent.getStringArrayExtra("loginInfo");
		// The extra is copied only when the static copy is empty, as in a newly started process;
		// it must hold at least four entries.
		if(extraData != null && loginInfo == null){
			loginInfo = new String[4];
			loginInfo[0] = new String(extraData[0]);
			loginInfo[1] = new String(extraData[1]);
			loginInfo[2] = new String(extraData[2]);
			loginInfo[3] = new String(extraData[3]);
		}
		// startPing is never set back to true, so the keep-alive broadcast goes out at most once
		// while this class stays loaded.
		if(isMyServiceRunning(context) && startPing){
			startPing = false;
			context.sendBroadcast(new Intent("KEEP_CONNECTION_ALIVE"));
		}
	}
	public static void SetAlarm(Context context, ConModel conModel)
	{
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);		
		Intent i = new Intent(context, ScheduleAlarm.class);
		loginInfo = new String[4];
		String[] extraData = conModel.getLoginPara();
		loginInfo[0] = new String(extraData[0]);
		loginInfo[1] = new String(extraData[1]);
		loginInfo[2] = new String(extraData[2]);
		loginInfo[3] = new String(extraData[3]);
		i.putExtra("loginInfo", loginInfo);
		// CancelAlarm builds a PendingIntent with the same target class and request code 9395,
		// which is how it matches this one; FLAG_UPDATE_CURRENT replaces the extras of an existing
		// one with the new login data.
		PendingIntent broadcastIntent = PendingIntent.getBroadcast(context, 9395, i, PendingIntent.FLAG_UPDATE_CURRENT);

		// From API 23 the alarm fires once, one minute ahead, even in idle mode; from API 19 it
		// fires once at that exact time; older releases repeat every 60 000 ms starting now.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60, broadcastIntent);
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60, broadcastIntent);
		else
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000 * 60, broadcastIntent);
		isAlarmSet = true;
	}
	
	public static void CancelAlarm(Context context)
	{
		Log.d("ScheduleAlarm", "CancelAlarm !!!!!!!!!!");
		Intent intent = new Intent(context, ScheduleAlarm.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, 9395, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
		isAlarmSet = false;
	}
	
	public static boolean isAlarmSet(){
		return isAlarmSet;
	}

	public static String[] getLoginInfo(){
		return loginInfo;
	}

	public static void ReStartService(Context context) {
		if (loginInfo != null) {
			Intent service = new Intent();
			service.setAction("com.symevel.conn.service.BIND_SERVICE");
			// Setting the package makes the action-based intent explicit, which startService
			// requires on newer Android releases.
			service.setPackage(context.getPackageName());
			service.putExtra("loginInfoAlarm", loginInfo);
			context.startService(service);
		}
	}
}
