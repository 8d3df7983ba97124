/*
 * When triggered, remembers login details from the intent and asks a running connection service to
 * keep its connection open. Its state is static, so every receiver instance in the process shares
 * it. cancelAlarm removes the scheduled broadcast aimed at this receiver.
 */
package app.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * This receiver tries to keep app alive in background 
 *
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Cleared after the first keep-alive broadcast and not set again here, so onReceive sends that
     * broadcast at most once per process.
     */
    private static boolean sendKeepAlive = true;

    private static boolean alarmActive;
    static {
        alarmActive = false;
    }
    /**
     * Rebuilds a PendingIntent with the same target class and request code as the scheduled one,
     * because AlarmManager.cancel matches on these.
     */
    public static void cancelAlarm(final Context context) {
        Log.d("ScheduleAlarm", "CancelAlarm !!!!!!!!!!");

        final Intent intent = new Intent(context, AlarmReceiver.class);
        final PendingIntent pIntent = PendingIntent.getBroadcast(context, 9395, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pIntent);
        alarmActive = false;
    }

    public static boolean isAlarmActive() {
        return alarmActive;
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
        String[] temp = intent.getStringArrayExtra("loginInfo");
        // Copies only from the first intent that carries loginInfo; that array needs at least four
        // entries, or the indexing throws.
        if(temp != null && loginInfo == null) {
            loginInfo = new String[4];
            loginInfo[0] = new String(temp[0]);
            loginInfo[1] = new String(temp[1]);
            loginInfo[2] = new String(temp[2]);
            loginInfo[3] = new String(temp[3]);
        }

        if(isServiceRunning(context) && sendKeepAlive) {
            sendKeepAlive = false;
            context.sendBroadcast(new Intent("KEEP_CONNECTION_ALIVE"));
        }

	}

    private static String[] loginInfo;

    private boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for all running services and matches the connection service by its full class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.symevel.conn.service.ConnectionService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
	
	
}
