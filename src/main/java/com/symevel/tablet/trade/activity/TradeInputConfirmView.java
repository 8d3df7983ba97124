/*
 * Builds the order-confirmation screen inside a TradeBaseActivity and fills it from a
 * TradeInputConfirmInfo. Either commit method first swaps the activity's content to the
 * trade_input_confirm layout, binds the text views into fields and wires two buttons: confirm
 * always calls activity.reqCltRef(), while back calls refreshTradeInfo or backTradeAction on the
 * order-input view, depending on which commit method ran. refreshConfirmInfo then writes into
 * those bound fields, so it must run after a commit method; before that the fields are null and it
 * throws. The bar colour and side colour are shared by every input type through
 * refreshBidAskBackground.
 */
package com.symevel.tablet.trade.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symevel.R;
import app.util.DebugLog;
import com.symevel.trade.util.DisplayFormat;
import com.symevel.trade.vo.TradeInputConfirmInfo;

import java.text.DecimalFormat;

public class TradeInputConfirmView {

    /**
     * Always prints two decimals and drops a leading zero, so 0.5 becomes ".50" and 1234.5 becomes
     * "1234.50".
     */
    static final DecimalFormat df = new DecimalFormat("#.00");

    /**
     * Source of the layout, string and colour resources, and the target of the confirm click.
     */
    private com.symevel.trade.activity.TradeBaseActivity activity = null;
    /**
     * Order-input view that the back button hands control back to.
     */
    private TradeInputOrderView view   = null;

    /**
     * These fields stay null until a commit method binds them to the current layout.
     */
    private TextView barInfo        = null;
    private TextView orderTypeInfo  = null;
    private TextView bidAskTypeInfo = null;
    private TextView sctyCodeInfo   = null;
    private TextView priceInfo      = null;
    private TextView qtyInfo        = null;
    private TextView remarkInfo     = null;

    private Button confrimButton = null;
    private Button backButton    = null;

    public TradeInputConfirmView(com.symevel.trade.activity.TradeBaseActivity baseActivity, TradeInputOrderView actionView) {
        activity = baseActivity;
        view     = actionView;
    }

    /**
     * setContentView must come before the findViewById calls, or the lookups search the old
     * layout. Any exception is printed and swallowed, which can leave some fields bound and others
     * null.
     */
    public void commitConfirmInfoView() {
        try {

            activity.setContentView(R.layout.trade_input_confirm);

            barInfo        = (TextView)activity.findViewById(R.id.trade_input_confirm_bar);
            orderTypeInfo  = (TextView)activity.findViewById(R.id.trade_input_cofirm_orderType);
            bidAskTypeInfo = (TextView)activity.findViewById(R.id.trade_input_cofirm_bidask);
            sctyCodeInfo   = (TextView)activity.findViewById(R.id.trade_input_cofirm_sctyCode);
            priceInfo      = (TextView)activity.findViewById(R.id.trade_input_cofirm_price);
            qtyInfo        = (TextView)activity.findViewById(R.id.trade_input_cofirm_qty);
            remarkInfo     = (TextView)activity.findViewById(R.id.trade_input_cofirm_remark);

            confrimButton = (Button)activity.findViewById(R.id.trade_input_confirm);
            confrimButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        activity.reqCltRef();
                    }
                }
            );

            backButton = (Button)activity.findViewById(R.id.trade_input_back);
            backButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        // The qualified name is needed because the onClick parameter named view
                        // hides the field.
                        TradeInputConfirmView.this.view.refreshTradeInfo();
                    }
                }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout and bindings as commitConfirmInfoView; only the back button differs, calling
     * backTradeAction instead of refreshTradeInfo.
     */
    public void commitConfirmCancelView() {
        try {

	        activity.setContentView(R.layout.trade_input_confirm);

            barInfo        = (TextView)activity.findViewById(R.id.trade_input_confirm_bar);
            orderTypeInfo  = (TextView)activity.findViewById(R.id.trade_input_cofirm_orderType);
            bidAskTypeInfo = (TextView)activity.findViewById(R.id.trade_input_cofirm_bidask);
            sctyCodeInfo   = (TextView)activity.findViewById(R.id.trade_input_cofirm_sctyCode);
            priceInfo      = (TextView)activity.findViewById(R.id.trade_input_cofirm_price);
            qtyInfo        = (TextView)activity.findViewById(R.id.trade_input_cofirm_qty);
            remarkInfo     = (TextView)activity.findViewById(R.id.trade_input_cofirm_remark);

	        confrimButton = (Button)activity.findViewById(R.id.trade_input_confirm);
	        confrimButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        activity.reqCltRef();
                    }
                }
            );

            backButton = (Button)activity.findViewById(R.id.trade_input_back);
            backButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick (View view) {
                        TradeInputConfirmView.this.view.backTradeAction();
                    }
                }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Branches on inputType: 'N' fills every row and a total, 'C' uses the cancel bar string with
     * an empty remark, and 'M' uses the edit bar string and shows old-->new values. Any other
     * inputType only logs and leaves every view as it was.
     */
    public void refreshConfirmInfo (TradeInputConfirmInfo tradeInfo) throws Exception {

        DebugLog.log(activity, "refreshConfirmInfo=>" + tradeInfo.toString());

        if (tradeInfo.inputType == 'N') {
            String bidAsk = DisplayFormat.getOrderBidAskStr(tradeInfo.buySellType);
            barInfo.setText(activity.getString(R.string.trade_input_confirm_bar));
            // An orderType other than 'S' or 'A' leaves whatever order-type text the view already
            // had.
            if (tradeInfo.orderType == 'S') {
                orderTypeInfo.setText("[特別限價盤]");
            } else if (tradeInfo.orderType == 'A') {
                orderTypeInfo.setText("[競價盤]");
            }
            bidAskTypeInfo.setText(bidAsk);
            refreshBidAskBackground(tradeInfo.buySellType);

            sctyCodeInfo.setText(tradeInfo.sctyCode);
            priceInfo.setText(tradeInfo.price);
            // The long is turned into a String by concatenation because formatQty takes text.
            String qty = DisplayFormat.formatQty("" + tradeInfo.qty);
            qtyInfo.setText(qty);
            // A price that does not parse throws from getTotal after the earlier rows are already
            // set. For example, price "12.5" and qty 1000 show "$12500.00".
            remarkInfo.setText("$" + getTotal(tradeInfo.price, tradeInfo.qty));
        } else if (tradeInfo.inputType == 'C') {
            barInfo.setText(activity.getString(R.string.trade_input_confirm_cancel_bar));
            bidAskTypeInfo.setText(DisplayFormat.getOrderBidAskStr(tradeInfo.buySellType));
            refreshBidAskBackground(tradeInfo.buySellType);

            sctyCodeInfo.setText(tradeInfo.sctyCode);
            priceInfo.setText(tradeInfo.price);
            String qty = DisplayFormat.formatQty("" + tradeInfo.qty);
            qtyInfo.setText(qty);
            // The 'C' and 'M' branches never set orderTypeInfo, so it keeps its prior text.
            remarkInfo.setText("");
        } else if (tradeInfo.inputType == 'M') {
            barInfo.setText(activity.getString(R.string.trade_input_confirm_edit_bar));
            bidAskTypeInfo.setText(DisplayFormat.getOrderBidAskStr(tradeInfo.buySellType));
            refreshBidAskBackground(tradeInfo.buySellType);

            sctyCodeInfo.setText(tradeInfo.sctyCode);
            // The original order from the activity's shared trade info takes precedence over
            // preOpenOrder, giving for example "12.5-->12.6". If both are null, price and quantity
            // keep their previous text.
            if (activity.tradeInfo.tradeInputConfirm.order != null) {
                priceInfo.setText(activity.tradeInfo.tradeInputConfirm.order.price + "-->" + tradeInfo.price);
                String outstand = DisplayFormat.formatQty("" + activity.tradeInfo.tradeInputConfirm.order.outstand);
                String qty = DisplayFormat.formatQty("" + tradeInfo.qty);
                qtyInfo.setText(outstand + "-->" + qty);
            } else if (activity.tradeInfo.tradeInputConfirm.preOpenOrder != null) {
                priceInfo.setText(activity.tradeInfo.tradeInputConfirm.preOpenOrder.price + "-->" + tradeInfo.price);
                // For a pre-open order, the old quantity is its volume rather than an outstanding
                // count.
                String outstand = DisplayFormat.formatQty("" + activity.tradeInfo.tradeInputConfirm.preOpenOrder.volume);
                String qty = DisplayFormat.formatQty("" + tradeInfo.qty);
                qtyInfo.setText(outstand + "-->" + qty);
            }
            remarkInfo.setText("");
        }

    }

    /**
     * Only 'B' and 'A' change the bar background and side colour; any other value leaves the
     * previous styling.
     */
    private void refreshBidAskBackground(char bidAsk) {
        DebugLog.log(activity, "refreshBidAskBackground=>" + bidAsk);
        if (bidAsk == 'B') {
            barInfo.setBackgroundResource(R.drawable.trade_bid_title_bar);
            bidAskTypeInfo.setTextColor(activity.getApplicationContext().getResources().
                    getColor(R.color.bid_header_color));
        } else if (bidAsk == 'A') {
            barInfo.setBackgroundResource(R.drawable.trade_ask_title_bar);
            bidAskTypeInfo.setTextColor(activity.getApplicationContext().getResources().
                    getColor(R.color.ask_header_color));
        }
    }

    /**
     * Multiplies the parsed price by qty. For example, "0.25" and 400 give 100.0, formatted as
     * "100.00". A null or non-numeric price throws.
     */
    private String getTotal(String price, long qty) throws Exception {
        return df.format(Double.parseDouble(price) * qty);
    }
}
