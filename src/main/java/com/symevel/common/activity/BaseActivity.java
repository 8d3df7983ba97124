package com.symevel.common.activity;

import android.app.Activity;
import android.os.Bundle;

import com.symevel.common.util.Log;

/**
 * Logs each lifecycle step under the subclass instance. Every override calls super first, so each
 * log line comes after the platform's own handling of that step.
 */
public class BaseActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.print(this, "-onCreate()");
	}
	@Override
	protected void onStart() {
		super.onStart();
		Log.print(this, "-onStart()");
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.print(this, "-onResume()");
	}
	@Override
	protected void onPause() {
		super.onPause();
		Log.print(this, "-onPause()");
	}
	@Override
	protected void onStop() {
		super.onStop();
		Log.print(this, "-onStop()");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.print(this, "-onDestroy()");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}	
}
