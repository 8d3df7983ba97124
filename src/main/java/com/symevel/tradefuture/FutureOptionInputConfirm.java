/*
 * Shows and fills the confirmation screen for a futures or options order that is being placed
 * ('N'), cancelled ('C') or modified ('M'). commitConfirmView swaps the confirmation layout into
 * the activity's input container, binds every view field, starts the clock and wires the confirm
 * and back buttons. refreshConfirmInfo then fills those views, so it needs commitConfirmView to
 * have run first, because the view fields are only assigned there. Confirm hands the service's
 * current confirm info to requestFutureCltRef. Back returns to the input screen.
 */
package com.symevel.tradefuture;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symevel.R;
import app.util.DebugLog;
import com.symevel.trade.activity.TradeBaseActivity;
import com.symevel.trade.util.DisplayClock;
import com.symevel.trade.util.DisplayFormat;
import com.symevel.tradefuture.vo.TradeFutureConfirmInfo;

import java.text.DecimalFormat;

public class FutureOptionInputConfirm{
    /**
     * Used only by getTotal; the pattern always prints two decimals, so a price of "12.5" times a
     * qty of 3 gives "37.50".
     */
    static  final DecimalFormat df = new DecimalFormat("#.00");

    private TradeFutureOptionService tradeFutureOptionService = null;
    /**
     * Snapshot taken in the constructor and read by both button listeners; refreshConfirmInfo uses
     * its own parameter, which shadows this field.
     */
    private TradeFutureConfirmInfo tradeFutureConfirmInfo = null;
    private TradeBaseActivity activity = null;

    private LinearLayout contentLayout;
    public TextView clockView;
    public DisplayClock displayClock = new DisplayClock();
    private TextView barInfo;
    private TextView orderTypeInfo;
    private TextView bidAskTypeInfo;
    private TextView sctyCodeInfo;
    private TextView priceInfo;
    private TextView qtyInfo;
    private TextView remarkInfo;
    private TextView warnInfo;
    private Button confrimButton;
    private Button backButton;

    public FutureOptionInputConfirm(TradeFutureOptionService service) {
        this.tradeFutureOptionService = service;
        this.tradeFutureConfirmInfo = service.getTradeFutureConfirmInfo();
        // The cast throws ClassCastException unless the service's activity is a TradeBaseActivity.
        this.activity = (TradeBaseActivity) tradeFutureOptionService.getActivity();
    }

    public void commitConfirmView() {
        try {
            // The clock is reset before the layout is rebuilt and started again only once its new
            // TextView has been found.
            displayClock.resetClock();
            // 基本框架布局
            contentLayout = (LinearLayout) activity.findViewById(R.id.trade_opt_input_content);
            // Inflated with no parent, so its layout params come only from the addView call below.
            View confrimLayout = LayoutInflater.from(activity).inflate(R.layout.trade_input_confirm, null);

            // Clearing first makes the confirmation layout replace whatever the container showed
            // instead of stacking under it.
            contentLayout.removeAllViews();

            // The findViewById lookups below search the activity's hierarchy, so they only find
            // the confirmation views after this addView.
            contentLayout.addView(confrimLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            // 时钟
            clockView = (TextView) activity.findViewById(R.id.trade_input_time);
            displayClock.setClockView(clockView);
            displayClock.startClock();

            // 订单信息
            barInfo = (TextView) activity.findViewById(R.id.trade_input_confirm_bar);
            orderTypeInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_orderType);
            // The order-type row stays hidden; for new orders refreshConfirmInfo appends the order
            // type to the bid/ask text instead.
            orderTypeInfo.setVisibility(View.GONE);
            bidAskTypeInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_bidask);
            sctyCodeInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_sctyCode);
            priceInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_price);
            qtyInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_qty);

            remarkInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_remark);
            warnInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_warning);
            confrimButton = (Button) activity.findViewById(R.id.trade_input_confirm);

            confrimButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // With no confirm info captured at construction, the activity view is
                        // reset instead of submitting.
                        if (tradeFutureConfirmInfo != null) {
                            activity.showWaitDialog();
                            TradeFutureOrderActivity.resetDetailView();
                            // The wait dialog is shown before the request goes out; the service's
                            // current confirm info is sent, not the snapshot field.
                            tradeFutureOptionService.requestFutureCltRef(tradeFutureOptionService.getTradeFutureConfirmInfo());
                        } else {
                            activity.setView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            backButton = (Button) activity.findViewById(R.id.trade_input_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                         System.out.println("TradeFutureOptionActivity="+activity);
                        // Back does nothing unless the activity is a TradeFutureOptionActivity.
                        if (activity instanceof TradeFutureOptionActivity) {
                            TradeFutureOptionActivity orderActivity = (TradeFutureOptionActivity) activity;
                            // 'C': cancel order
                            if (tradeFutureConfirmInfo.inputType == 'C') {
                                // A cancel has no input form to return to, so the inputs are
                                // cleared and the view reset.
                                orderActivity.clearInputs();
                                orderActivity.setView();
                            } else {
                                // New and modify orders go back to the input form with their trade
                                // info refreshed.
                                orderActivity.commitInputView();
                                orderActivity.refreshTradeInfo();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // Setup failures are only printed, which can leave some view fields unbound and make
            // refreshConfirmInfo fail later.
            e.printStackTrace();
        }

    }


    /**
     * A null argument fails at the log line. An inputType other than 'N', 'C' or 'M' leaves the
     * order texts as they were, but the remark and button state below still update.
     */
    public void refreshConfirmInfo(TradeFutureConfirmInfo tradeFutureConfirmInfo) throws Exception {
        DebugLog.log(activity, "refreshConfirmInfo=>" + tradeFutureConfirmInfo.toString());
        // 'N': new order
        if (tradeFutureConfirmInfo.inputType == 'N') {
            String bidAsk = DisplayFormat.getOrderBidAskStr(tradeFutureConfirmInfo.buySellType);
            // Only order types 'A' and 'O' add a suffix; every other type shows the bare bid/ask
            // text.
            if(tradeFutureConfirmInfo.futureOrderType=='A'){
                bidAsk += "(成及取消)";
            }else if(tradeFutureConfirmInfo.futureOrderType=='O'){
                bidAsk += "(成或取消)";
            }

            barInfo.setText(activity.getString(R.string.trade_input_confirm_bar));
            bidAskTypeInfo.setText(bidAsk);
            refreshBidAskBackground(tradeFutureConfirmInfo.buySellType);
            sctyCodeInfo.setText(tradeFutureConfirmInfo.seriesId + "\n" + tradeFutureConfirmInfo.seriesName);
            // The premium is shown as its raw int with no price formatting.
            priceInfo.setText(tradeFutureConfirmInfo.premium + "");
            qtyInfo.setText(DisplayFormat.formatQty(tradeFutureConfirmInfo.qty + ""));
            remarkInfo.setText("");
            // Only new and modify orders refresh the warning; a cancel leaves warnInfo showing
            // whatever it held before.
            refreshWarnInfo(tradeFutureConfirmInfo.buySellType, tradeFutureConfirmInfo.premium,
                    tradeFutureConfirmInfo.bestPrice);


        } else if (tradeFutureConfirmInfo.inputType == 'C') {
            barInfo.setText(activity.getString(R.string.trade_input_confirm_cancel_bar));
            bidAskTypeInfo.setText(DisplayFormat.getOrderBidAskStr(tradeFutureConfirmInfo.buySellType));
            refreshBidAskBackground(tradeFutureConfirmInfo.buySellType);
            sctyCodeInfo.setText(tradeFutureConfirmInfo.seriesId);
            priceInfo.setText(tradeFutureConfirmInfo.premium + "");
            // For a cancel the quantity shown is the existing order's outstanding quantity from
            // the service, not the argument's qty.
            long maxQty = tradeFutureOptionService.getTradeFutureConfirmInfo().foorder.outstand;
            String maxQtyStr = maxQty + "";
            maxQtyStr = DisplayFormat.formatQty(maxQtyStr);
            qtyInfo.setText(maxQtyStr);
            remarkInfo.setText("");
        } else if (tradeFutureConfirmInfo.inputType == 'M') {
            // 'M': modify order
            barInfo.setText(activity.getString(R.string.trade_input_confirm_edit_bar));

            bidAskTypeInfo.setText(DisplayFormat.getOrderBidAskStr(tradeFutureConfirmInfo.buySellType));
            refreshBidAskBackground(tradeFutureConfirmInfo.buySellType);
            sctyCodeInfo.setText(tradeFutureConfirmInfo.seriesId);

            // Old price and new premium are joined with an arrow, e.g. price 100 and premium 105
            // show "100-->105"; quantities below use the same form.
            priceInfo.setText(tradeFutureOptionService.getTradeFutureConfirmInfo().foorder.price + "-->" + tradeFutureConfirmInfo.premium);
            String oldQty = DisplayFormat.formatQty(tradeFutureOptionService.getTradeFutureConfirmInfo().foorder.outstand + "");
            String newQty = DisplayFormat.formatQty(tradeFutureConfirmInfo.qty + "");
            qtyInfo.setText(oldQty + "-->" + newQty);

            remarkInfo.setText("");

            refreshWarnInfo(tradeFutureConfirmInfo.buySellType, tradeFutureConfirmInfo.premium,
                    tradeFutureConfirmInfo.bestPrice);
        }

        // 'T': after-hours trading
        if(tradeFutureConfirmInfo.afhTrade=='T'){
            // The after-hours remark replaces the empty remark set above, for any inputType.
            remarkInfo.setText(activity.getString(R.string.tradef_afht_remark));
        }

        // For a cancel this still checks the argument's qty, not the outstanding quantity that was
        // displayed.
        if (tradeFutureConfirmInfo.premium == 0 || tradeFutureConfirmInfo.qty == 0) {
            confrimButton.setEnabled(false);
        } else {
            confrimButton.setEnabled(true);
        }
    }


    /**
     * A status other than 'B' or 'A' leaves the bar background and text colour from the previous
     * call.
     */
    private void refreshBidAskBackground(char status) {
        DebugLog.log(activity, "refreshBidAskBackground=>" + status);
        try {
            if (status == 'B') {
                barInfo.setBackgroundResource(R.drawable.trade_bid_title_bar);
                bidAskTypeInfo.setTextColor(activity.getApplicationContext().getResources()
                        .getColor(R.color.bid_header_color));
            } else if (status == 'A') {
                barInfo.setBackgroundResource(R.drawable.trade_ask_title_bar);
                bidAskTypeInfo.setTextColor(activity.getApplicationContext().getResources()
                        .getColor(R.color.ask_header_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Warns that the order may fill at once: a buy priced above bestPrice or a sell priced below
     * it. Integer.MIN_VALUE or MAX_VALUE clear the warning, and -1 suppresses it. For example, buy
     * 105 against best 100 warns, while sell 105 against best 100 does not.
     */
    private void refreshWarnInfo(char status, int price, int bestPrice) {

        DebugLog.log(activity, "refreshWarnInfo=>" + status + " Price:" + price + " BestPrice:" + bestPrice);
        if (bestPrice == Integer.MIN_VALUE || bestPrice == Integer.MAX_VALUE) {
            warnInfo.setText("");
            return;
        }

        if (status == 'B') {
            // With bestPrice 0, any buy price above 0 warns.
            if (price > bestPrice && bestPrice != -1) {
                warnInfo.setText("注意:可能即成");
            } else {
                warnInfo.setText("");
            }
        } else if (status == 'A') {
            // && binds before ||, so this reads (bestPrice != 0 && price >= bestPrice) ||
            // bestPrice == -1; a sell against bestPrice 0 therefore always warns.
            if (bestPrice != 0 && price >= bestPrice || bestPrice == -1) {
                warnInfo.setText("");
            } else {
                warnInfo.setText("注意:可能即成");
            }
        } else {
            warnInfo.setText("");
        }
    }

    private String getTotal(String price, long qty) throws Exception {


        // Double.parseDouble throws NumberFormatException for a non-numeric price, which
        // propagates to the caller.
        return df.format(Double.parseDouble(price) * qty);
    }
}
