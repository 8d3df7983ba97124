/*
 * Turns incoming push message intents into system notifications. GcmBroadcastReceiver hands each
 * intent to enqueueWork, and the job framework calls onHandleWork on a worker thread.
 * onHandleIntent reads the message type and the extras title, message, send_id and force_show,
 * then calls sendNotification. sendNotification picks between two paths depending on whether the
 * connection service is running and whether the sender forced display, and it uses send_id as the
 * notification id. The wake lock taken by the receiver is released at the end of onHandleIntent.
 */
package com.symevel.gcm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import java.util.List;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.symevel.R;
import com.symevel.conn.service.LoginActivity;

/**
 * This {@code JobIntentService} handles incoming Google Cloud Messages and
 * shows them as notifications.
 */
public class GCMNotificationIntentService extends JobIntentService {
    public static final String TAG = "GCMNotificationIS";
    /**
     * One job id for all enqueueWork calls, so the work joins a single queue for this service.
     */
    public static final int SERVICE_JOB_ID = 101;

    public GCMNotificationIntentService() {
        super();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        onHandleIntent(intent);
    }

    /**
     * The same id is used when creating the channel and when building notifications on Android O
     * and later; the two must match for the notification to be shown.
     */
    public static final String CHANNEL_ID = "symevel_notify";

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, GCMNotificationIntentService.class, SERVICE_JOB_ID, intent);
    }

    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The type separates send errors, server-side deletions and normal messages; any other
        // type posts nothing, though the wake lock is still released below.
        String messageType = gcm.getMessageType(intent);

        // An empty bundle skips all three cases; only a non-empty one is dispatched.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            String send_id = extras.getString("send_id");
            String force_show = extras.getString("force_show");
            String title = extras.getString("title");

            // Error and deletion notices show the whole extras bundle as text, while normal
            // messages show only the "message" extra.
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification(title, "Send error: " + extras.toString(), send_id, force_show);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification(title, "Deleted messages on server: " + extras.toString(), send_id, force_show);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
                sendNotification(title,
                        extras.getString("message"), send_id, force_show);
                Log.i(TAG, "Received: " + extras.toString());
            }
        }

        // Release any wake lock held for this intent.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private static Intent getIntent(Context app, Class<?> cls) {
        Intent intent = new Intent(app, cls);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    /**
     * Reassigned from the system service on each sendNotification call.
     */
    private NotificationManager mNotificationManager;

    /**
     * Builds one notification whose title is the given title or a fixed default, whose text is
     * msg, and whose inbox lines are the newline-separated pieces of msg, then posts it under the
     * id parsed from send_id. The connection-service branch posts only on Android O and later and
     * creates nothing below O, while the other branch covers both API ranges.
     */
    private void sendNotification(String title, String msg, String send_id,
                                  String force_show) {
        String titleShow = title;
        Log.d(TAG, "Preparing to send notification...: " + msg + ", send_id:" + send_id + ", force_show:" + force_show + ", title:" + title);
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created on each call; on O and later the builders below need it to exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, getResources().getString(R.string.notify_popup), importance);
            mNotificationManager.createNotificationChannel(mChannel);
            Log.d(TAG, "set notification channel " + CHANNEL_ID);
        }
        if (title == null)
            titleShow = "示例訊息提示";

        //******** Connection service running, not forced **********//
        if (isMyServiceRunning() && !"T".equalsIgnoreCase(force_show)) {

            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // The top task is read only for logging and does not affect which notification is
            // built.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                String packageName = tasks.get(0).topActivity
                        .getPackageName();
                String className = tasks.get(0).topActivity
                        .getClassName();
                System.out.println("GCM: " + packageName + ", " + className);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creates an Intent for the Activity
                Intent notifyIntent = new Intent(this, LoginActivity.class);
                // Create the PendingIntent
                PendingIntent notifyPendingIntent = PendingIntent.getActivity(
                        this, 0, notifyIntent, 0
                );

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.symevel_ie)
                        .setContentTitle(titleShow)
                        .setContentText(msg)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(true)
                        .setVibrate(new long[]{500, 500})
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
                NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
                // Example: msg "Line one\nLine two" yields two inbox lines; a null msg yields
                // none.
                String[] events = msg == null ? new String[0] : msg.split("\n");
                // Sets a title for the Inbox in expanded layout
                style.setBigContentTitle(titleShow);

                // Moves events into the expanded layout
                for (int i = 0; i < events.length; i++) {
                    style.addLine(events[i]);
                }
                builder.setStyle(style);
                builder.setContentIntent(notifyPendingIntent);

                try {
                    // send_id doubles as the notification id, so a later message with the same id
                    // replaces the earlier one; e.g. "42" posts under id 42. A null or non-numeric
                    // send_id throws NumberFormatException, which is caught, so nothing is posted.
                    Integer num = Integer.parseInt(send_id);
                    mNotificationManager.notify(num, builder.build());
                    Log.d(TAG, "GCM ( Online )send id:" + num);
                } catch (NumberFormatException e) {
                    Log.d(TAG, "send id ( online ) numberformatexception!!!");
                }

                // Logged even when the id failed to parse.
                Log.d(TAG, "Notification sent successfully (online).");
            }

        } else {
            //******** Connection service not running, or forced **********//
            // Creates an Intent for the Activity
            Intent notifyIntent = new Intent(this, LoginActivity.class);
            // Create the PendingIntent
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(
                    this, 0, notifyIntent, 0
            );

            NotificationCompat.Builder builder;
            // On O and later the builder is bound to CHANNEL_ID; below O it takes no channel and
            // leaves out the vibration, badge and sound settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.symevel_ie)
                        .setContentTitle(titleShow)
                        .setContentText(msg)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(true)
                        .setVibrate(new long[]{500, 500})
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            } else
                builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.symevel_ie)
                        .setContentTitle(titleShow)
                        .setContentText(msg)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(true);
            NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
            String[] events = msg == null ? new String[0] : msg.split("\n");
            // Sets a title for the Inbox in expanded layout
            style.setBigContentTitle(titleShow);

            // Moves events into the expanded layout
            for (int i = 0; i < events.length; i++) {
                style.addLine(events[i]);
            }
            builder.setStyle(style);

            builder.setContentIntent(notifyPendingIntent);

            try {
                // Same id handling as the first branch: if parsing fails, nothing is shown.
                Integer num = Integer.parseInt(send_id);
                mNotificationManager.notify(num, builder.build());

                Log.d(TAG, "GCM send id:" + num);
            } catch (NumberFormatException e) {
                Log.d(TAG, "send id numberformatexception!!!");
            }

            Log.d(TAG, "Notification sent successfully.");
        }

    }

    /**
     * Matches by fully qualified class name over the services the ActivityManager reports, asking
     * for up to Integer.MAX_VALUE entries, and returns true at the first match.
     */
    private boolean isMyServiceRunning() {

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.symevel.conn.service.ConnectionService".equals(service.service.getClassName())) {
                Log.d(TAG, " isMyServiceRunning: true");
                return true;
            }
        }
        Log.d(TAG, " isMyServiceRunning : false");
        return false;
    }

}
