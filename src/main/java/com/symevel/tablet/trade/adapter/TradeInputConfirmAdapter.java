/*
 * Holds a Context and the same view fields as the confirmation screen, but only getTotal has a
 * body. The set and refresh methods do nothing, so the view fields are never assigned.
 */
package com.symevel.tablet.trade.adapter;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symevel.trade.activity.TradeQuote;
import com.symevel.trade.vo.TradeInputConfirmInfo;

import java.text.DecimalFormat;

public class TradeInputConfirmAdapter {

    /**
     * Two fixed decimals with no leading zero, for example 0.5 becomes ".50".
     */
    static final DecimalFormat df = new DecimalFormat("#.00");

    private Context context = null;

    private TradeQuote tradeQuote = null;

    private LinearLayout contentLayout = null;

    private TextView barInfo        = null;
    private TextView orderTypeInfo  = null;
    private TextView bidAskTypeInfo = null;
    private TextView sctyCodeInfo   = null;
    private TextView priceInfo      = null;
    private TextView qtyInfo        = null;
    private TextView remarkInfo     = null;

    private Button confrimButton = null;
    private Button backButton    = null;

    public TradeInputConfirmAdapter(Context context) {
        this.context = context;
    }

    public void setConfirmView () {
    }

    public void setConfirmCancelView() {
    }

    public void refreshConfirmInfo (TradeInputConfirmInfo tradeInfo) throws Exception {
    }

    private void refreshBidAskBackground(char bidAsk) {
    }

    /**
     * Parses price and multiplies by qty. For example, "1.5" and 3 give "4.50". A non-numeric
     * price throws NumberFormatException.
     */
    private String getTotal(String price, long qty) throws Exception {
        return df.format(Double.parseDouble(price) * qty);
    }
}
