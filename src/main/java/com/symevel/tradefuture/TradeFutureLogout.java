/*
 * A tab that logs the user out. Each time its setView runs, it calls the base class's
 * reqTradeLogout. All other hooks are empty.
 */
package com.symevel.tradefuture;

import com.symevel.trade.activity.TradeBaseActivity;
import app.util.DebugLog;

import android.os.Bundle;

import com.symevel.conn.service.BaseActivity;

public class TradeFutureLogout extends TradeBaseActivity {
    private void logout() {
        super.reqTradeLogout();
    }

    @Override
    public void setView() {
        System.out.println("TradeFutureLogout.setView.requestData()~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        logout();
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void sendAction() {
    }

    @Override
    public void requestData() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void handleMode(int i) {
    }

    @Override
    public void binderOk() {
        // Logs whether a trade model is bound before the base class handles the binding.
        DebugLog.log(this, "binderOk=>model=" + (BaseActivity.tradeModel != null));
        super.binderOk();
    }
}
