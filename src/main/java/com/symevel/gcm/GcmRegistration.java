/*
 * Registers the device with Google Cloud Messaging and stores the registration id with the app
 * version code in the preference file named after ConnectionService. It reports the id to the
 * shared ConModel as enabled or disabled according to the default preference "gcm_enable", which
 * counts as true when unset. registerGCM reuses a stored id while the version still matches.
 * Otherwise it blanks the stored id and registers on a background thread, where
 * storeRegistrationId saves the result and updates the model. setModel must be called first, since
 * both the reuse path and a successful registration call the static model.
 */
package com.symevel.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.symevel.conn.service.ConnectionService;

import zennevio.mobile.connection.ConModel;

import java.io.IOException;

public class GcmRegistration {
	public static final String REG_ID = "regId";
	static final String TAG = "Register Activity";
	GoogleCloudMessaging gcm;
	Context context;
	/**
	 * Written by registerGCM and later by the background task, which shares this instance field.
	 */
	String regId;
	private SharedPreferences shPrefs;
	private Activity activity = null;
	private static GcmRegistration registartion;

	private static ConModel model;

	private GcmRegistration() {

	}

	public static synchronized GcmRegistration getInstance() {
		if (registartion == null) {
			registartion = new GcmRegistration();
		}
		return registartion;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	private static final String APP_VERSION = "appVersion";

	public void setModel(ConModel m) {
		model = m;
	}

	Button btnGCMRegister;
	Button btnAppShare;

	/**
	 * When registration starts in the background, the returned value is normally the empty string
	 * read above, as the task assigns regId only after its network call finishes.
	 */
	public String registerGCM(final Context context) {
		this.context = context;

		gcm = GoogleCloudMessaging.getInstance(context);
		regId = getRegistrationId(this.context);
		if (TextUtils.isEmpty(regId)) {

			// Blanking the stored id keeps an id from an earlier app version from being reused if
			// registration fails.
			clearRegistrationId(context);
			registerInBackground();

			Log.d("GcmRegistration", "registerGCM - successfully registered with GCM server - regId: " + regId);
		} else {
			Log.d("GcmRegistration", "RegId already available. RegId: " + regId);
			shPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
			if (shPrefs.getBoolean("gcm_enable", true)) {
				Log.d("GcmRegisteration ", "GCM enable");
				model.enableGoogleCloudMessage(regId);
			}
			else {
				Log.d("GcmRegisteration ", "GCM disable");
				model.disableGoogleCloudMessage(regId);
			}

		}
		return regId;
	}

	public String getRegistrationId(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(ConnectionService.class.getSimpleName(), Context.MODE_PRIVATE);
		String registrationId = prefs.getString(REG_ID, "");
		if (TextUtils.isEmpty(registrationId)) {
			Log.d(TAG, "Registration not found.");
			return "";
		}
		// The Integer.MIN_VALUE default means an id saved without a version never matches.
		// Example: an id saved under version 3 with the app now at 4 returns an empty string, so
		// registration repeats.
		int registeredVersion = prefs.getInt(APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.d(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Looks up this app's own package; the NameNotFoundException case is rethrown unchecked rather
	 * than handled.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("GcmRegisteration", "I never expected this! Going down, going down!" + e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * The thread pool executor lets this task run alongside other AsyncTasks instead of waiting on
	 * the default serial queue.
	 */
	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if ((gcm == null)) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					// A blocking network call, which is why it runs in doInBackground; on
					// IOException nothing is stored and the model is not told.
					regId = gcm.register(Config.GOOGLE_PROJECT_ID);
					Log.d("GcmRegisteration ", "registerInBackground - regId: " + regId);
					msg = "Device registered, registration ID=" + regId;

					storeRegistrationId(context, regId);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
					Log.d("GcmRegisteration ", "Error: " + msg);
				}
				Log.d("GcmRegisteration ", "AsyncTask completed: " + msg);
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				Log.d("GcmRegisteration ", "Registered with GCM Server." + msg);
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
	}

	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = context.getSharedPreferences(ConnectionService.class.getSimpleName(), Context.MODE_PRIVATE);
		int appVersion = getAppVersion(context);
		Log.i(TAG, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(REG_ID, regId);
		editor.putInt(APP_VERSION, appVersion);
		// commit writes synchronously; this method is reached from doInBackground, so the wait
		// stays off the main thread.
		editor.commit();
		shPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (shPrefs.getBoolean("gcm_enable", true))
			model.enableGoogleCloudMessage(regId);
		else {
			model.disableGoogleCloudMessage(regId);
		}
	}

	private void clearRegistrationId(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(ConnectionService.class.getSimpleName(), Context.MODE_PRIVATE);
		int appVersion = getAppVersion(context);
		Log.i(TAG, "clear regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		// Writes an empty string instead of removing the key and leaves the version untouched;
		// getRegistrationId treats the empty string as no registration.
		editor.putString(REG_ID, "");
		editor.commit();

	}
}
