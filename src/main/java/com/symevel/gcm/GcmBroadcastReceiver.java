package com.symevel.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Receives GCM messages and hands them to
 * {@code GCMNotificationIntentService} for processing.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Explicitly specify that GCMNotificationIntentService will handle the intent.
        System.out.println("Testing123 GCM receiver~~~~~~");
        // Pinning the component makes the intent explicit, so enqueueWork delivers it to this
        // package's service under SERVICE_JOB_ID.
        ComponentName comp = new ComponentName(context.getPackageName(),
                GCMNotificationIntentService.class.getName());
        // Start the service.
        GCMNotificationIntentService.enqueueWork(context, (intent.setComponent(comp)));
    }
}
