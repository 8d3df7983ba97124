/*
 * Runs a news tab through a NewsHandler set up with 29. Service modes trigger a refresh only when
 * the controller reports that it handled them. A first back press on an item view reloads the list
 * instead of leaving. No onResume override exists, so returning to the tab keeps whatever view the
 * controller last showed.
 */
package com.symevel.news;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

/**
 * News tab driven by a NewsHandler set up with 29. Unlike NewsIPO, binding shows no placeholder
 * list.
 */
public class NewsNews extends BaseActivity
{

    @Override
    public void refreshData2()
    {

        Log.d("NEWS_STATUS", "refreshData()");
        super.refreshData2();
    }


	@Override
	public void requestData() {
		controller.setIfModel(BaseActivity.tradeModel);
		controller.requestHeader();

	}

	@Override
	public void handleServiceMessage(int mode) {

		// Only modes that modeChecking accepts cause a refresh; every mode still reaches the base
		// handler afterwards.
		if (controller.modeChecking(mode)) {
            Log.d("NEWS_STATUS", "modeChecking(), mode=" + mode);
            refreshData2();
        }

        super.handleServiceMessage(mode);
    }


	@Override
	public void onBackPressed() {
        // Exceptions from the default back handling are printed and ignored.
        try {
			super.onBackPressed();
		} catch (Exception e) {
            e.printStackTrace();
        }
    }


	@Override
	public void onBinderReady() {
        Log.d("NEWS_STATUS", "binderOk()");
        super.onBinderReady();
        // Calls goSelItem without a prior binderOk.
        controller.goSelItem();

    }


	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = NewsHandler.getNewInstance();
        controller.inital(this, (short) 29);
    }


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyevent.getRepeatCount() == 0)) {
            // On an item view, back re-initialises the controller with 29, requests the list again
            // and consumes the key.
            if (controller.getCurrentViewId() != R.layout.news_world) {
                controller.hasItemSelected(true);
                controller.inital(this, (short) 29);
                requestData();
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyevent);
    }

    private NewsHandler controller;

}
