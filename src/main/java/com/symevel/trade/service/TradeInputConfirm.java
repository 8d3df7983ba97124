/*
 * Builds and fills the order confirmation panel inside the TradeQuote screen. setConfirmView or
 * setConfirmCancelView inflates the trade_input_confirm layout into the trade_input_content
 * container, restarts the screen clock and caches the panel's views in fields. refreshConfirmInfo
 * must run after one of them, because it writes into those cached views. It picks what to show
 * from the info's inputType, colours the panel by side through refreshBidAskBackground, and adds
 * price warnings through checkWarning. Clicks and keys hand control back to TradeQuote through
 * reqCltRef, refreshTradeInfo or backTradeAction.
 */
package com.symevel.trade.service;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.symevel.R;
import app.util.DebugLog;
import com.symevel.trade.activity.TradeQuote;
import com.symevel.trade.util.DisplayFormat;
import com.symevel.trade.vo.TradeInputConfirmInfo;

import zennevio.mobile.util.Cal;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TradeInputConfirm {
    /**
     * Both buttons are reassigned on every setConfirmView or setConfirmCancelView call, to the
     * buttons of the newly inflated layout.
     */
    public Button confrimButton = null, backButton = null;
    private TradeQuote tradeQuote = null;
    private LinearLayout contentLayout = null;
    private TableLayout tl = null;
    private TextView barInfo = null, orderTypeInfo = null, bidAskTypeInfo = null, sctyCodeInfo = null, priceInfo = null,
            qtyInfo = null, remarkInfo = null, warnInfo = null, remarkCaption = null;
    /**
     * The pattern always gives two decimal places, e.g. 3.5 formats as "3.50"; getTotal uses its
     * own locale number format instead.
     */
    final static DecimalFormat df = new DecimalFormat("#.00");

    public TradeInputConfirm(TradeQuote tq) {
        tradeQuote = tq;
    }

    /**
     * Replaces whatever the content container holds with a fresh confirmation layout, so every
     * cached view field is looked up again. The clock is reset before the swap and restarted on
     * the new layout's time view. Any exception stops the setup where it occurs and is only
     * printed, so later fields and listeners can keep values from an earlier panel.
     */
    public void setConfirmView() {
        try {
            tradeQuote.displayClock.resetClock();

            contentLayout = (LinearLayout) tradeQuote.findViewById(R.id.trade_input_content);
            View v = LayoutInflater.from(tradeQuote).inflate(R.layout.trade_input_confirm, null);

            contentLayout.removeAllViews();
            contentLayout.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));

            tradeQuote.clockView = (TextView) tradeQuote.findViewById(R.id.trade_input_time);
            tradeQuote.displayClock.setClockView(tradeQuote.clockView);
            tradeQuote.displayClock.startClock();

            barInfo = (TextView) tradeQuote.findViewById(R.id.trade_input_confirm_bar);
            orderTypeInfo = (TextView) tradeQuote.findViewById(R.id.trade_input_cofirm_orderType);
            bidAskTypeInfo = (TextView) tradeQuote.findViewById(R.id.trade_input_cofirm_bidask);
            sctyCodeInfo = (TextView) tradeQuote.findViewById(R.id.trade_input_cofirm_sctyCode);
            priceInfo = (TextView) tradeQuote.findViewById(R.id.trade_input_cofirm_price);
            qtyInfo = (TextView) tradeQuote.findViewById(R.id.trade_input_cofirm_qty);
            remarkInfo = (TextView) tradeQuote.findViewById(R.id.trade_input_cofirm_remark);
            remarkCaption = (TextView) tradeQuote.findViewById(R.id.trade_input_cofirm_remark_caption);
            warnInfo = (TextView) tradeQuote.findViewById(R.id.trade_input_cofirm_warning);


            confrimButton = (Button) tradeQuote.findViewById(R.id.trade_input_confirm);
            // The button disables itself after the first click, so a repeat tap, or Enter on the
            // table, cannot call reqCltRef a second time until the panel is built again.
            confrimButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    tradeQuote.reqCltRef();
                    confrimButton.setEnabled(false);
                }
            });
            // Resets the state the click handler turns off, so each newly built panel accepts one
            // confirmation.
            confrimButton.setEnabled(true);

            backButton = (Button) tradeQuote.findViewById(R.id.trade_input_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    tradeQuote.refreshTradeInfo();
                }
            });

            tl = (TableLayout) tradeQuote.findViewById(R.id.trade_input_confirm_tablelayout);

            // The table is made focusable so it can take the focus that refreshConfirmInfo
            // requests at its end, which routes hardware keys to this listener.
            tl.setFocusableInTouchMode(true);
            tl.setFocusable(true);
            tl.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down events are handled, so a key does not act again on release.
                    // Unhandled keys return false, which leaves them to the system's default
                    // handling.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                        // numeric keypad operator keys are consumed without action
                        case KeyEvent.KEYCODE_NUMPAD_DIVIDE:
                        case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:
                        case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
                        case KeyEvent.KEYCODE_NUMPAD_ADD:
                            return true;
                        // Enter clicks confirm only while it is enabled, keeping the one-shot rule
                        // of its click handler, but the key is consumed either way.
                        case KeyEvent.KEYCODE_ENTER:
                            if (confrimButton.isEnabled()) {
                                confrimButton.setPressed(true);
                                confrimButton.performClick();
                            }
                            return true;
                        // Forward-delete acts as the back button.
                        case KeyEvent.KEYCODE_FORWARD_DEL:
                            backButton.setPressed(true);
                            backButton.performClick();
                            return true;
                        default:
                            break;
                        }
                    }
                    return false;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same layout as setConfirmView with different wiring. The confirm click does not
     * disable the button, and back calls backTradeAction instead of refreshTradeInfo. The table
     * gets no key listener or focus settings, so Enter and forward-delete have no shortcut here.
     */
    public void setConfirmCancelView() {
        try {
            tradeQuote.displayClock.resetClock();

            contentLayout = (LinearLayout) tradeQuote.findViewById(R.id.trade_input_content);
            View v = LayoutInflater.from(tradeQuote).inflate(R.layout.trade_input_confirm, null);

            contentLayout.removeAllViews();
            contentLayout.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));

            tradeQuote.clockView = (TextView) tradeQuote.findViewById(R.id.trade_input_time);
            tradeQuote.displayClock.setClockView(tradeQuote.clockView);
            tradeQuote.displayClock.startClock();

            barInfo = (TextView) tradeQuote.findViewById(R.id.trade_input_confirm_bar);
            orderTypeInfo = (TextView) tradeQuote.findViewById(R.id.trade_input_cofirm_orderType);
            bidAskTypeInfo = (TextView) tradeQuote.findViewById(R.id.trade_input_cofirm_bidask);
            sctyCodeInfo = (TextView) tradeQuote.findViewById(R.id.trade_input_cofirm_sctyCode);
            priceInfo = (TextView) tradeQuote.findViewById(R.id.trade_input_cofirm_price);
            qtyInfo = (TextView) tradeQuote.findViewById(R.id.trade_input_cofirm_qty);
            remarkInfo = (TextView) tradeQuote.findViewById(R.id.trade_input_cofirm_remark);
            remarkCaption = (TextView) tradeQuote.findViewById(R.id.trade_input_cofirm_remark_caption);
            warnInfo = (TextView) tradeQuote.findViewById(R.id.trade_input_cofirm_warning);

            confrimButton = (Button) tradeQuote.findViewById(R.id.trade_input_confirm);
            confrimButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    tradeQuote.reqCltRef();
                }
            });

            backButton = (Button) tradeQuote.findViewById(R.id.trade_input_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    tradeQuote.backTradeAction();
                }
            });

            tl = (TableLayout) tradeQuote.findViewById(R.id.trade_input_confirm_tablelayout);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes a warning only when todayclose or todayhigh is non-blank; otherwise warnInfo keeps
     * whatever text it had. The percentage comes from Cal.getPercentage on todayclose and the
     * order price. The sign of the Cal.getDiff string for price and todayhigh decides the
     * immediate-fill note.
     */
    private void checkWarning(TradeInputConfirmInfo info, String todayclose, String todayhigh) {
        if ((todayclose != null && todayclose.trim().length() != 0) || (todayhigh != null && todayhigh.trim().length() != 0)) {
            StringBuffer msg = new StringBuffer();
            msg.append("注意:");
            String strPercentage = Cal.getPercentage(todayclose, info.price);
            String strDiff = Cal.getDiff(info.price, todayhigh);
            float fPerc = 0;
            // A percentage that does not parse leaves fPerc at 0, so no size note is added. The
            // diff is parsed too, but below it is only tested as a string.
            try {
                fPerc = Float.parseFloat(strPercentage);
                Float.parseFloat(strDiff);
            } catch (NumberFormatException e) {
            }
            // For side 'B', a diff not starting with "-" adds the note. For any other side, only a
            // diff starting with "-" or equal to "0" does, so a diff written as "0.0" does not
            // match.
            if (info.buySellType == 'B') {
                if (!strDiff.startsWith("-"))
                    msg.append("即成盤");
            } else {
                if (strDiff.startsWith("-") || strDiff.equalsIgnoreCase("0"))
                    msg.append("即成盤");
            }
            // The bound is strict: 6.2 or -5.5 adds the over-5% note, while exactly 5 or -5 does
            // not.
            if (fPerc > 5 || fPerc < -5) {
                msg.append(" 比現價有大於5%差別");
            }
            // The text is shown only if something was appended after the prefix; otherwise the
            // view is cleared, so a warning from an earlier refresh does not linger.
            if (!msg.toString().equalsIgnoreCase("注意:")) {
                warnInfo.setText(msg.toString());
            } else
                warnInfo.setText("");
        }
    }

    /**
     * Dispatches on info.inputType. 'N' and 'M' show prices with estimated totals and run
     * checkWarning. 'C' shows one order with a blank remark. 'D' replaces price and quantity with
     * dashes and shows a red remark line. Any other type only moves focus. A price that does not
     * parse makes getTotal throw, which leaves this method with only the earlier views updated.
     */
    public void refreshConfirmInfo(TradeInputConfirmInfo info, String todayclose, String todayhigh) throws Exception {
        DebugLog.log(tradeQuote, "refreshConfirmInfo=>" + info.toString());

        if (info.inputType == 'N') {
            String orderType = null;
            String bidAsk = DisplayFormat.getOrderBidAskStr(info.buySellType);

            checkWarning(info, todayclose, todayhigh);

            barInfo.setText(tradeQuote.getString(R.string.trade_input_confirm_bar));

            // 'S' and 'A' each get a bracketed label. 'E' gets a label carrying the reverse price
            // only when that price is non-empty. Every other case, including 'E' with an empty
            // price, hides the label row.
            if (info.orderType == 'S'
                    || info.orderType == 'A') {
                orderTypeInfo.setVisibility(View.VISIBLE);

                if (info.orderType == 'S') {
                    orderType = "[特別限價盤]";
                } else {
                    orderType = "[競價盤]";
                }
                orderTypeInfo.setText(orderType);
            } else if (info.orderType == 'E'
                    && info.reversePrice != null && info.reversePrice.length() > 0) {
                orderType = "[反手盤] 反手價錢: $" + info.reversePrice;
                orderTypeInfo.setText(orderType);
            } else {
                orderTypeInfo.setVisibility(View.GONE);
            }

            bidAskTypeInfo.setText(bidAsk);
            refreshBidAskBackground(info.buySellType);

            sctyCodeInfo.setText(info.sctyCode);

            priceInfo.setText("$" + info.price);
            DisplayFormat.formatQty(info.qty + "");
            qtyInfo.setText(DisplayFormat.formatQty(info.qty + ""));
            remarkCaption.setText("估算金額");
            // The estimate is price times quantity: price "12.5" and qty 2000 give 25000, shown as
            // "$25,000" in a locale that groups by thousands.
            remarkInfo.setText("$" + getTotal(info.price, info.qty));

        } else if (info.inputType == 'C') {
            barInfo.setText(tradeQuote.getString(R.string.trade_input_confirm_cancel_bar));

            bidAskTypeInfo.setText(DisplayFormat.getOrderBidAskStr(info.buySellType));
            refreshBidAskBackground(info.buySellType);

            sctyCodeInfo.setText(info.sctyCode);

            priceInfo.setText("$" + info.price);
            String qty = DisplayFormat.formatQty(info.qty + "");
            qtyInfo.setText(qty);
            remarkCaption.setText("");
            remarkInfo.setText("");

        } else if (info.inputType == 'D') {
            // The bar joins the cancel-all string with the side text from getOrderBidAskStr1,
            // which also names the side in the remark sentence.
            barInfo.setText(tradeQuote.getString(R.string.trade_input_confirm_cancel_all_bar)
                    + DisplayFormat.getOrderBidAskStr1(info.buySellType));

            bidAskTypeInfo.setText(DisplayFormat.getOrderBidAskStr(info.buySellType));
            refreshBidAskBackground(info.buySellType);

            sctyCodeInfo.setText(info.sctyCode);

            priceInfo.setText("---");
            qtyInfo.setText("---");
            // The red background and white text stay on these views, because no other branch
            // resets them; only rebuilding the layout clears them.
            remarkCaption.setBackgroundResource(R.color.light_red);
            remarkInfo.setBackgroundResource(R.color.light_red);
            remarkInfo.setTextColor(Color.WHITE);
            remarkCaption.setText("");

            remarkInfo.setText("確定取消所有#" + info.sctyCode + "之" + DisplayFormat.getOrderBidAskStr1(info.buySellType)
                    + "盤");

        } else if (info.inputType == 'M') {
            barInfo.setText(tradeQuote.getString(R.string.trade_input_confirm_edit_bar));

            bidAskTypeInfo.setText(DisplayFormat.getOrderBidAskStr(info.buySellType));
            refreshBidAskBackground(info.buySellType);

            sctyCodeInfo.setText(info.sctyCode);

            // Old values come from the live order when tradeQuote.tradeInfo.tradeInputConfirm
            // holds one, otherwise from the pre-open order. Each line reads old --> new, e.g.
            // "$10.2 --> $10.4". If both are null, price, quantity and remark keep their previous
            // text.
            if (tradeQuote.tradeInfo.tradeInputConfirm.order != null) {
                priceInfo.setText("$" + tradeQuote.tradeInfo.tradeInputConfirm.order.orderPrice + " --> $" + info.price);
                qtyInfo.setText(DisplayFormat.formatQty(tradeQuote.tradeInfo.tradeInputConfirm.order.outstand + "")
                        + " --> " + DisplayFormat.formatQty(info.qty + ""));

                remarkInfo.setText("$" + getTotal(tradeQuote.tradeInfo.tradeInputConfirm.order.orderPrice + "",
                        tradeQuote.tradeInfo.tradeInputConfirm.order.outstand) + " --> $" + getTotal(info.price, info.qty));
            } else if (tradeQuote.tradeInfo.tradeInputConfirm.preOpenOrder != null) {
                priceInfo.setText("$" + tradeQuote.tradeInfo.tradeInputConfirm.preOpenOrder.price + " --> $" + info.price);
                qtyInfo.setText(DisplayFormat.formatQty(tradeQuote.tradeInfo.tradeInputConfirm.preOpenOrder.volume + "")
                        + " --> " + DisplayFormat.formatQty(info.qty + ""));

                remarkInfo.setText("$"
                        + getTotal(tradeQuote.tradeInfo.tradeInputConfirm.preOpenOrder.price + "",
                                tradeQuote.tradeInfo.tradeInputConfirm.preOpenOrder.volume)
                        + " --> $" + getTotal(info.price, info.qty));
            }

            remarkCaption.setText("");

            checkWarning(info, todayclose, todayhigh);
        }
        // Focusing the table lets the key listener set by setConfirmView receive Enter and
        // forward-delete without a touch first.
        tl.requestFocus();
    }

    /**
     * Only 'B' and 'A' change the colours; any other side keeps the previous bar background and
     * text colour.
     */
    private void refreshBidAskBackground(char s) {
        DebugLog.log(tradeQuote, "refreshBidAskBackground=>" + s);
        try {
            if (s == 'B') {
                barInfo.setBackgroundResource(R.drawable.trade_bid_title_bar);
                bidAskTypeInfo.setTextColor(tradeQuote.getApplicationContext().getResources()
                        .getColor(R.color.bid_header_color));
            } else if (s == 'A') {
                barInfo.setBackgroundResource(R.drawable.trade_ask_title_bar);
                bidAskTypeInfo.setTextColor(tradeQuote.getApplicationContext().getResources()
                        .getColor(R.color.ask_header_color));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The default-locale number format groups digits and keeps at most three fraction digits, e.g.
     * 12.3456 * 1 gives "12.346". A non-numeric price throws NumberFormatException.
     */
    private String getTotal(String price, long qty) throws Exception {
        NumberFormat df = NumberFormat.getNumberInstance();
        double iPrice;
        iPrice = Double.parseDouble(price);
        return df.format(iPrice * qty);

    }

}
