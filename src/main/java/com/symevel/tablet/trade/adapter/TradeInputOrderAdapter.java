/*
 * Keeps the Context passed to its constructor and offers nothing more.
 */
package com.symevel.tablet.trade.adapter;

import android.content.Context;

public class TradeInputOrderAdapter {
    private Context context = null;

    public TradeInputOrderAdapter(Context context) {
        this.context = context;
    }
}
