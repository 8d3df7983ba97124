/*
 * Turns incoming Firebase data messages into system notifications and keeps the current
 * registration token. onMessageReceived logs the payload, reads the title, message, send_id and
 * force_show fields, and passes them to showNotification. showNotification sets up a
 * high-importance channel, builds the notification with one inbox line per message line, and posts
 * it under an id parsed from send_id. onNewToken stores the token and the instance id in shared
 * preferences.
 */
package com.symevel.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.symevel.R;
import com.symevel.common.activity.Main;
import com.symevel.conn.service.LoginActivity;

import java.util.Map;

public class FCMNotficiationService extends FirebaseMessagingService {
    /**
     * Reassigned on every showNotification call, so it holds no state that carries over between
     * messages.
     */
    private NotificationManager notificationManager;
    private static final String TAG = "FCMNotificationService";

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d(TAG, "onMessageReceived");

        Map<String, String> data = remoteMessage.getData();
        for (String key : data.keySet()) {
            Log.d(TAG, "onMessageReceived key: " + key + ", content " + data.get(key));
        }

        // Read the data payload.
        String sendId = remoteMessage.getData().get("send_id");
        // force_show is passed on, but showNotification only writes it to the log.
        String forceShow = remoteMessage.getData().get("force_show");
        String title = remoteMessage.getData().get("title");

        Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
        // Only the data payload is used; a missing "message" key gives null, which later yields an
        // inbox with no lines.
        showNotification(title, remoteMessage.getData().get("message"), sendId, forceShow);
    }

    private void showNotification(String title, String message, String send_id, String force_show_mesage) {
        Log.d(TAG, "Preparing to send notification...: " + message + ", send_id:" + send_id + ", force_show:"
                + force_show_mesage + ", title:" + title);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Still 0 when the PendingIntent is created, so every notification shares request code 0;
        // the real id is parsed from send_id only inside the try block.
        int notificationId = 0;
        final String Channel_ID = "symevel_notfiy";

        /**  Since android 8 (API 26), the notification channel must be set right. */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Creating a channel whose id already exists does not add a second one, so this can
            // run for every message.
            NotificationChannel notificationChannel = new NotificationChannel(Channel_ID, getResources().getString(R.string.notify_popup), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            Log.d(TAG, "set notification channel " + Channel_ID);
        }

        NotificationCompat.Builder builder;
        // A null title falls back to a fixed default text, which is used both as the content title
        // and as the inbox heading.
        if (title == null)
            title = "興達訊息提示";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            Intent intent = new Intent(getApplicationContext(), Main.class);
            intent.putExtra("new_message", "newMess");
            // With request code 0 and FLAG_UPDATE_CURRENT, each new message overwrites the extras
            // of the one shared PendingIntent instead of creating another.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            builder = new NotificationCompat.Builder(this, Channel_ID)
                    .setSmallIcon(R.drawable.ic_launcher_symevel) // notification icon
                    .setContentTitle(title)
                    .setContentText(message) // main notification text
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setVibrate(new long[] { 500, 500 })
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .setContentIntent(pendingIntent)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        }
        else
        {
            // The pre-Oreo builder sets no content intent and no vibration pattern, so tapping the
            // notification opens no screen.
            builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher_symevel) // notification icon
                    .setContentTitle(title)
                    .setContentText(message) // main notification text
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true);
        }

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        // For example, "A\nB" gives two inbox lines, "A" and "B", while a null message gives none.
        String[] events = message == null ? new String[0] : message.split("\n");

        inboxStyle.setBigContentTitle(title);

        for (String event : events)
        {
            inboxStyle.addLine(event);
        }

        builder.setStyle(inboxStyle);


        try
        {
            // A repeated send_id replaces the earlier notification with that id; a null or
            // non-numeric send_id throws NumberFormatException, and nothing is posted.
            notificationId = Integer.parseInt(send_id);

            Notification notify = builder.build();
            notificationManager.notify(notificationId, notify);

            Log.d(TAG, "FCM send id:" + notificationId);
        }catch (NumberFormatException ne) {
            Log.d(TAG, "send id numberformatexception!!!");
        } catch(Exception ee) {
            Log.d(TAG, "send exception : " + ee.getMessage());
        }
        // Logged after the try block whether or not notify ran.
        Log.d(TAG, "Notification sent successfully.");
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        String instance = FirebaseInstanceId.getInstance().getId();
        Log.d(TAG, "onNewToken : instanceID + \"" + instance + "\", \"" + token + "\"");

        // 將registration id存於 preferences
        SharedPreferences.Editor editor = getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE).edit();
        editor.putString("FCM_TOKEN", token);
        editor.putString("FCM_INSTANCE", instance);
        editor.apply();
    }
}
