/*
 * Each lifecycle callback calls the superclass first and then writes a DebugLog entry naming the
 * callback, so subclasses get a trace of lifecycle order. onSaveInstanceState and
 * onRestoreInstanceState only delegate and add no saved state of their own.
 */
package com.symevel.common.activity;

import android.app.Activity;
import android.os.Bundle;

import app.util.DebugLog;

public class BaseActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.log(this, "-onCreate()");
	}
	@Override
	protected void onStart() {
		super.onStart();
		DebugLog.log(this, "-onStart()");
	}
	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.log(this, "-onResume()");
	}
	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.log(this, "-onPause()");
	}
	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.log(this, "-onStop()");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.log(this, "-onDestroy()");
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
