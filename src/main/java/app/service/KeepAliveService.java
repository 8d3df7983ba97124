/*
 * Activity built on BaseActivity with no-op actions that switches tabletMode on after base
 * creation.
 */
package app.service;

import android.os.Bundle;

import com.symevel.conn.service.BaseActivity;

public class KeepAliveService extends BaseActivity {

	@Override
	public void sendAction() {
	}

	@Override
	public void sendAction2() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabletMode = true;
	}
}
