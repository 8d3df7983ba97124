/*
 * Stand-in for Google Cloud Messaging's client (play-services-gcm is not served, and the push
 * service can't be had here): register hands this app instance a token, kept until unregister,
 * and a message is an intent whose extras are its data, its type in "message_type" (a plain data
 * message when absent). Only the members the app calls.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static GoogleCloudMessaging instance;
    private String token;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /** The token of this app instance for the given senders. */
    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        if (token == null) {
            token = "gcm-" + UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }

    public synchronized void unregister() throws IOException {
        token = null;
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
