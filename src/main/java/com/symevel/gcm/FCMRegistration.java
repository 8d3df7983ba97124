/*
 * Obtains a Firebase messaging token, caches it in preferences together with the Firebase instance
 * id, and tells the shared ConModel whether push messages are on. That choice follows the default
 * preference "gcm_enable", which counts as true when unset. A single instance is reached through
 * getInstance, but the token and the model are static, so every caller shares them. setModel has
 * to run before registerFCM, and registerFCM before unRegisterFCM, because unRegisterFCM reads the
 * context that registerFCM stores.
 */
package com.symevel.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.symevel.conn.service.LoginActivity;

import zennevio.mobile.connection.ConModel;

import java.io.IOException;

public class FCMRegistration {
    static final String TAG = "FCMRegisteration";

    public static final String PREF_INSTANCE = "FCM_INSTANCE";
    public static final String PREF_TOKEN = "FCM_TOKEN";

    private Activity activity = null;

    private static FCMRegistration registartion;

    /**
     * Token shared by all calls; once set it is reused without asking Firebase again until
     * unRegisterFCM clears it.
     */
    public static String regToken;

    public static synchronized FCMRegistration getInstance() {
        if (registartion == null) {
            registartion = new FCMRegistration();
        }
        return registartion;
    }

    private FCMRegistration() {

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    protected Context context;

    private SharedPreferences shPrefs;

    private static ConModel model;

    public void setModel(ConModel m) {
        model = m;
    }

    /**
     * Returns the token known when the call ends, which is null on a first call because the fetch
     * completes later in the listener.
     */
    public String registerFCM(final Context context) {
        this.context = context;
        SharedPreferences sharedPreferences = context.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        String inscetanceId = sharedPreferences.getString(PREF_INSTANCE, null);
        String token = sharedPreferences.getString(PREF_TOKEN, null);
        String currentInceranceId = FirebaseInstanceId.getInstance().getId();

        Log.d(TAG, "PREF_INSTANCE " + inscetanceId);
        Log.d(TAG, "PREF_TOKEN " + token);
        Log.d(TAG, "INSTANCE ID " + currentInceranceId);

        // A cached token is accepted only while the stored instance id matches the current one, so
        // a token saved under an older instance id is ignored; a regToken already set by an
        // earlier call stays either way.
        if (inscetanceId != null && currentInceranceId.equals(inscetanceId) && token != null)
            regToken = token;


        if (regToken == null) {
            Log.d(TAG, "REGET TOKEN");
            // The fetch runs asynchronously; the listener saves the new instance id and token
            // together so the check above accepts them next time, then enables messaging on the
            // model if the preference allows.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "getInstanceId failed", task.getException());
                                return;
                            }

                            // Get new Instance ID token
                            regToken = task.getResult().getToken();
                            Log.d(TAG, "get token :\"" + regToken+"\"");
                            context.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE).edit()
                                    .putString(PREF_INSTANCE, task.getResult().getId())
                                    .putString(PREF_TOKEN, regToken)
                                    .apply();
                            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("gcm_enable", true)) {
                                model.enableGoogleCloudMessage(regToken);
                            }
                        }
                    });

        }


        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean contains = defaultPrefs.contains("gcm_enable");
        Log.d(TAG, "GCM_ENABLE ? " + contains);

        // On a first call the fetch is still pending, so regToken is null here and
        // disableGoogleCloudMessage receives null; the listener enables messaging once the token
        // arrives.
        if (defaultPrefs.getBoolean("gcm_enable", true) && regToken != null) {
            Log.d(TAG, "GCM enable");
            model.enableGoogleCloudMessage(regToken);
        } else {
            Log.d(TAG, "GCM disable");
            model.disableGoogleCloudMessage(regToken);
        }
        return regToken;
    }

    public void unRegisterFCM(Context context) throws IOException {
        // deleteInstanceId is a blocking call, so this method must run off the main thread; an
        // IOException from it propagates before the cached values are touched.
        FirebaseInstanceId.getInstance().deleteInstanceId();

        // Reads the context saved by registerFCM, not the parameter.
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(PREF_TOKEN);
        editor.remove(PREF_INSTANCE);
        editor.apply();

        // Clearing the static token makes the next registerFCM fetch a fresh one.
        regToken = null;

    }


}
