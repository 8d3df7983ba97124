package com.symevel.tradefuture;

import app.core.TradeBaseActivity;
import app.util.DebugLog;

import android.os.Bundle;

import com.symevel.conn.service.BaseActivity;

/**
 * Selecting this tab logs out by opening the main activity as soon as its view is shown. Trade
 * results are ignored.
 */
public class TradeFutureLogout extends TradeBaseActivity {
    private void logout() {
        super.openMainActivity();
    }

    @Override
    public void showTradeView() {
        System.out.println("TradeFutureLogout.setView.requestData()~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        logout();
    }

    @Override
    public void refreshData2() {
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void sendAction2() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void handleTradeResult(int i) {
    }

    @Override
    public void onBinderReady() {
        DebugLog.log(this, "binderOk=>model=" + (BaseActivity.tradeModel != null));
        super.onBinderReady();
    }
}
