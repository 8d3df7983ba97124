package com.symevel.tradefuture;

import android.os.Bundle;

import app.config.MainTabs;
import app.config.TabIndex;

import com.symevel.trade.activity.WithdrawDepositActivity;

public class WithdrawDepositFutureActivity extends WithdrawDepositActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate, so these values override any set there.
        mainTabIndexValue = MainTabs.TRADE_FUTURE;
        tabIndexValue = TabIndex.WITHDRAW_STATUS;
    }
}
