/*
 * Reuses the base withdraw and deposit screen. After super.onCreate it sets the screen's main and
 * sub tab keys to the futures status values.
 */
package com.symevel.tradefuture;

import android.os.Bundle;

import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;

import com.symevel.trade.activity.WithdrawDepositActivity;

public class WithdrawDepositFutureActivity extends WithdrawDepositActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainTabIndexValue = MainTabIndex.TRADE_FUTURE;
        tabIndexValue = TabIndex.TRADE_FUTURE_WDS;
    }
}
