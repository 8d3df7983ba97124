/*
 * Drives a futures order screen: static indices remember the selected market and expiry across
 * activity instances, and getMarketKey and getDateType turn those indices into server codes by
 * matching localized labels. All server requests go through the shared ConModel and are skipped
 * when it is null. An order is sent in two steps: requestFutureCltRef marks the confirm info 'W'
 * and asks for a client reference, then handleCltRef moves the stored confirm info to 'T' and
 * sends the new, modify or cancel request. Modify and cancel read the order from
 * tradeInfo.tradeInputConfirm, and every transaction sends tradeInfo.loginPwd.
 */
package com.symevel.tradefuture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.symevel.R;
import app.util.DebugLog;
import com.symevel.tablet.trade.ITradeActionCallback;
import com.symevel.trade.vo.TradeInfo;
import com.symevel.trade.vo.TradeInputConfirmInfo;
import com.symevel.tradefuture.vo.TradeFutureConfirmInfo;

import zennevio.mobile.connection.ConModel;
import zennevio.mobile.objects.FOOrder;

public class TradeFutureService {

    /**
     * Supplies resources for label lookups, and its parent hosts the error dialog.
     */
    private Activity activity = null;
    /**
     * Static, so each constructor call replaces the model used by every instance.
     */
    private static ConModel model;

    /**
     * The pending order; handleCltRef only acts on this object, so requestFutureCltRef must
     * receive the same instance stored through setTradeFutureConfirmInfo.
     */
    public TradeFutureConfirmInfo tradeFutureConfirmInfo = null;

    /**
     * Used only by the error dialog's button, which calls onReject.
     */
    private ITradeActionCallback iTradeActionCallback = null;

    /**
     * Source of the login password and of the order being modified or cancelled.
     */
    private TradeInfo tradeInfo = null;

    ////////////////// data shared between activity {
    public static final String MARKET_KEY_HSI = "HSI";
    /**
     * setMarketKey maps HSI, MHI, HHI, MCH and HTI to indices 0 to 4 in this order.
     */
    public static final String MARKET_KEY_MINI_HSI = "MHI";
    public static final String MARKET_KEY_HHI = "HHI";
    public static final String MARKET_KEY_MCH = "MCH"; // Mini-HSI China Enterprises Index Futures
    public static final String MARKET_KEY_HTI = "HTI";

    /**
     * Values 1, 2, 4 and 5 leave a gap at 3; setRelativeDateType maps them to indices 0 to 3.
     */
    public static final byte DATE_TYPE_CURRENT_MONTH = 1;
    public static final byte DATE_TYPE_NEXT_MONTH = 2;
    public static final byte DATE_TYPE_NEXT_QUARTER = 4;
    public static final byte DATE_TYPE_NEXT_2_QUARTER = 5;

    /**
     * Static and reloaded by each constructor, so they hold the labels of the latest activity's
     * resources.
     */
    private static String[] marketKeyArray;
    private static String[] dateTypeArray;

    /** used to restore current value if activity destroyed accidently */
    private static int currentMarketKey = 0;
    /**
     * Holds an index into dateTypeArray, not a DATE_TYPE value.
     */
    private static int currentDateType = 0;

    private FutureInputConfirm futureInputConfirm = null;

    public TradeFutureService(Activity activity, ConModel model, TradeInfo tradeInfo) {
        this.activity = activity;
        this.model = model;
        // getMarketKey compares entries of this array with single label strings, so the code for
        // an index depends on the array's content, not its position.
        marketKeyArray = activity.getResources().getStringArray(R.array.tradef_marketkey_array);
        dateTypeArray = this.activity.getResources().getStringArray(R.array.tradef_datetype_array);
        this.tradeInfo = tradeInfo;
    }

    /**
     * @return the activity
     */
    public Activity getActivity() {
        return activity;
    }

    public void setTradeActionCallback(ITradeActionCallback iTradeActionCallback) {
        this.iTradeActionCallback = iTradeActionCallback;
    }

    /**
     * Stores the index unchecked; requestFutureQuote indexes dateTypeArray with it, so an
     * out-of-range value throws there.
     */
    public static void setCurrentDateType(int currentDateType) {
        TradeFutureService.currentDateType = currentDateType;
    }

    /** Maps a date type value to its index in the date type array. */
    public static void setRelativeDateType(int currentDateType) {
        // Example: DATE_TYPE_NEXT_QUARTER (4) stores index 2; any value outside the four constants
        // leaves the index unchanged.
        switch (currentDateType) {
        case DATE_TYPE_CURRENT_MONTH:
            TradeFutureService.currentDateType = 0;
            break;
        case DATE_TYPE_NEXT_MONTH:
            TradeFutureService.currentDateType = 1;
            break;
        case DATE_TYPE_NEXT_QUARTER:
            TradeFutureService.currentDateType = 2;
            break;
        case DATE_TYPE_NEXT_2_QUARTER:
            TradeFutureService.currentDateType = 3;
            break;
        }
    }

    public static int getCurrentDateType() {
        return currentDateType;
    }

    public static void setCurrentMarketKey(int currentMarketKey) {
        TradeFutureService.currentMarketKey = currentMarketKey;
    }

    /**
     * Matches by prefix in the order listed; a key matching none stores 0, the same as HSI, and a
     * null key throws NullPointerException.
     */
    public static void setMarketKey(String marketKey2) {
        int currentMarketKey2 = 0;
        if (marketKey2.startsWith(MARKET_KEY_HSI)) {
            currentMarketKey2 = 0;
        } else if (marketKey2.startsWith(MARKET_KEY_MINI_HSI)) {
            currentMarketKey2 = 1;
        } else if (marketKey2.startsWith(MARKET_KEY_HHI)) {
            currentMarketKey2 = 2;
        } else if (marketKey2.startsWith(MARKET_KEY_MCH)) {
            currentMarketKey2 = 3;
        } else if (marketKey2.startsWith(MARKET_KEY_HTI)) {
            currentMarketKey2 = 4;
        }
        setCurrentMarketKey(currentMarketKey2);
    }

    public static int getCurrentMarketKey() {
        // Prints to standard output on every read.
        System.out.println("TradeFutureSer getCurrentMarketKey:" + currentMarketKey);
        return currentMarketKey;
    }

    public static void restoreCurrentValue(int currentMarketKey, int currentDateType) {
        // Restores only while both indices are 0; since 0 is also a valid choice, a selection of
        // the first market and first expiry gets overwritten too.
        if (TradeFutureService.currentMarketKey == 0 && TradeFutureService.currentDateType == 0) {
            TradeFutureService.currentMarketKey = currentMarketKey;
            TradeFutureService.currentDateType = currentDateType;
        }
    }

    ////////////////// data shared between activity }

    public void setTradeFutureConfirmInfo(TradeFutureConfirmInfo tradeFutureConfirmInfo) {

        // invalidate old data if any
        System.out.println("setTradeFutureConfirmInfo info:" + tradeFutureConfirmInfo);
        this.tradeFutureConfirmInfo = null;
        this.tradeFutureConfirmInfo = tradeFutureConfirmInfo;
    }

    public TradeFutureConfirmInfo getTradeFutureConfirmInfo() {
        System.out.println("getTradeFutureConfirmInfo tradeFutureConfirmInfo:" + tradeFutureConfirmInfo);
        return tradeFutureConfirmInfo;
    }

    ////////////////////////////////////////////////////////
    // string resources {

    public String[] getMarketKeyArray() { return marketKeyArray; }

    public String[] getDateTypeArray() { return dateTypeArray; }

    /**
     * Returns null when the label at the index matches none of the five labels; an index past the
     * array end throws.
     */
    public String getMarketKey(int index) {
        if (marketKeyArray[index].equals(activity.getResources().getString(R.string.tradef_hsi)))
            return MARKET_KEY_HSI;
        if (marketKeyArray[index].equals(activity.getResources().getString(R.string.tradef_mini_hsi)))
            return MARKET_KEY_MINI_HSI;
        if (marketKeyArray[index].equals(activity.getResources().getString(R.string.tradef_hhi)))
            return MARKET_KEY_HHI;
        if (marketKeyArray[index].equals(activity.getResources().getString(R.string.tradef_mini_hhi)))
            return MARKET_KEY_MCH;
        if (marketKeyArray[index].equals(activity.getResources().getString(R.string.tradef_hti)))
            return MARKET_KEY_HTI;
        return null;
    }

    /**
     * Returns 0 when no label matches, a value equal to none of the DATE_TYPE constants.
     */
    public byte getDateType(int index) {
        if (dateTypeArray[index].equals(activity.getResources().getString(R.string.tradef_curr_m)))
            return DATE_TYPE_CURRENT_MONTH;
        if (dateTypeArray[index].equals(activity.getResources().getString(R.string.tradef_next_m)))
            return DATE_TYPE_NEXT_MONTH;
        if (dateTypeArray[index].equals(activity.getResources().getString(R.string.tradef_next_q))) return DATE_TYPE_NEXT_QUARTER;
        if (dateTypeArray[index].equals(activity.getResources().getString(R.string.tradef_next_2q)))
            return DATE_TYPE_NEXT_2_QUARTER;

        return 0;
    }

    // request to server {
    public void requestFutureCltInfo() {
        if (model != null) {
            model.reqFutureCltInfo();
        }
    }

    public void requestFutureQuote() {
        if (model != null) {
            // Example: with currentMarketKey 1 and entry 1 equal to the mini HSI label, the quote
            // is requested for "MHI".
            model.reqFutureQuote(getMarketKey(currentMarketKey), getDateType(currentDateType));
        }
    }

    public void requestFutureCltRef(TradeFutureConfirmInfo tradeF) throws Exception {
        // 'W': waiting for client reference
        tradeF.processingState = 'W';

        if (model != null) {
            model.reqFutureCltRef(tradeF.seriesId, tradeF.buySellType, tradeF.premium, tradeF.qty, tradeF.inputType, tradeF.futureOrderType, tradeF.orderType);
        }
    }

    public void requestTrxFutureNew2(TradeFutureConfirmInfo tradeF) throws Exception {
        if (model != null) {
            // Premium and quantity go as strings, and the client reference is read from the first
            // entry of the future store's cltRef array at send time.
            model.reqTrxFutureNew2(tradeF.seriesId, tradeF.buySellType, tradeF.premium + "", tradeF.qty + "", tradeF.futureOrderType, tradeF.orderType, tradeF.afhTrade,
                    tradeInfo.loginPwd, model.getFutureStore().cltRef[0]);
        }
    }

    public void requestTrxFutureCancel() throws Exception {
        if (model != null) {
            // Uses the order held in tradeInfo, not the foorder copied into the confirm info.
            FOOrder foorder = tradeInfo.tradeInputConfirm.foorder;
            model.reqTrxFutureCancelOrder(foorder.tradeCode, foorder.productCode, foorder.side, tradeInfo.loginPwd, model.getFutureStore().cltRef[0]);
        }
    }

    public void requestTrxFutureModifyOrder(TradeFutureConfirmInfo tradeF) throws Exception {
        if (model != null) {
            FOOrder foorder = tradeInfo.tradeInputConfirm.foorder;
            // New price and quantity come from tradeF, while the outstanding quantity comes from
            // the original order.
            model.reqTrxFutureModifyOrder2(foorder.tradeCode, foorder.productCode, foorder.side, tradeF.premium + "", tradeF.qty + "", tradeInfo.loginPwd, model.getFutureStore().cltRef[0],
                    foorder.outstand + "");
        }
    }

    // }

    // handle request {
    public void handleTradeResponse(int tc) {
        String dialogMsg;

        // Code -1 shows the trade store's error message with a fixed suffix; every other code
        // shows a fixed generic message.
        if (tc == -1) {
            dialogMsg = model.getTradeStore().errorMsg + "\n  操作不允許!";
        } else {
            dialogMsg = "不知名的錯誤!";
        }

        DebugLog.log(activity, "setResponse=>" + dialogMsg);

        // The dialog is built on the parent activity rather than on activity itself.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.getParent());
        builder.setMessage(dialogMsg);
        builder.setNegativeButton("確定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {
                    // onReject is called only while an order is pending; any exception it throws
                    // is caught and printed, so dismissing the dialog does not crash.
                    if (TradeFutureService.this.tradeFutureConfirmInfo != null) {
                        iTradeActionCallback.onReject();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        builder.show();
    }

    public void handleCltRef() throws Exception {
        DebugLog.log(activity, "handleCltRef()");

        // Ignores a reference notice when no order is pending or the order is no longer 'W', so a
        // repeated notice sends nothing twice.
        if (tradeFutureConfirmInfo == null) {
            DebugLog.log(activity, "=> tradeFutureConfirmInfo==null");
            return;
        } else if (tradeFutureConfirmInfo.processingState != 'W') {
            DebugLog.log(activity, "=> tradeFutureConfirmInfo.processingState != 'W'");
            return;
        }

        // 'N': new order, 'M': modify, 'C': cancel; 'T': waiting for transaction
        switch (tradeFutureConfirmInfo.inputType) {
        case 'N':
            DebugLog.log(activity, "handleCltRef()=>78!!");
            // Switching to 'T' before sending makes a second call return early, even when the
            // request throws.
            tradeFutureConfirmInfo.processingState = 'T';
            requestTrxFutureNew2(tradeFutureConfirmInfo);
            break;
        case 'M':
            DebugLog.log(activity, "handleCltRef()=>77!!");
            tradeFutureConfirmInfo.processingState = 'T';
            requestTrxFutureModifyOrder(tradeFutureConfirmInfo);
            break;
        case 'C':
            DebugLog.log(activity, "handleCltRef()=>67!!");
            tradeFutureConfirmInfo.processingState = 'T';
            requestTrxFutureCancel();
            // Any other inputType sends nothing and leaves the state at 'W'.
            break;
        }
    }

    // }

    // data constructor method begin {
    public static TradeFutureConfirmInfo createTradeFutureConfirmInfo(char processingState, char buySellType, int premium, char inputType) {
        // Sets only these four fields; seriesId, qty and the order types keep their defaults, so
        // callers fill them before sending.
        TradeFutureConfirmInfo tc = new TradeFutureConfirmInfo();
        tc.processingState = processingState;
        tc.inputType = inputType;
        tc.buySellType = buySellType;
        tc.premium = premium;
        return tc;
    }

    public static TradeFutureConfirmInfo createTradeFutureCancelConfirmInfo(char processingState, TradeInputConfirmInfo tradeInputConfirmInfo) {
        TradeFutureConfirmInfo cacheFoorder = new TradeFutureConfirmInfo();
        cacheFoorder.processingState = processingState;
        cacheFoorder.inputType = 'C';
        // afhTrade becomes 'T' only for an order of type 'T' and otherwise keeps its default 'F'.
        if (tradeInputConfirmInfo.foorder.type == 'T')
            cacheFoorder.afhTrade = 'T';

        cacheFoorder.foorder = tradeInputConfirmInfo.foorder;
        return cacheFoorder;
    }

    public static TradeFutureConfirmInfo createTradeFutureModifyConfirmInfo(char processingState, TradeInputConfirmInfo tradeInputConfirmInfo) {
        TradeFutureConfirmInfo cacheFoorder = new TradeFutureConfirmInfo();
        cacheFoorder.processingState = processingState;
        cacheFoorder.inputType = 'M';
        // Copies side, price and outstanding quantity as the starting values of the edit.
        cacheFoorder.buySellType = tradeInputConfirmInfo.foorder.side;
        cacheFoorder.premium = tradeInputConfirmInfo.foorder.price;

        cacheFoorder.qty = tradeInputConfirmInfo.foorder.outstand;
        if (tradeInputConfirmInfo.foorder.type == 'T')
            cacheFoorder.afhTrade = 'T';

        cacheFoorder.foorder = tradeInputConfirmInfo.foorder;
        return cacheFoorder;
    }

    // }

    public static int getInt(EditText editText) {
        // Blank or null input yields 0, and parse failures are swallowed to 0: "12" gives 12,
        // while "1.5" or a value beyond int range gives 0.
        String s = getString(editText);
        if (s == null) return 0;

        int a = 0;
        try {
            a = Integer.parseInt(s);
        } catch (Exception e) {}

        return a;
    }

    public static String getString(EditText editText) {
        // Returns the trimmed text, or null for a missing widget or whitespace-only text.
        if (editText == null) { return null; }

        if (editText.getText().toString().trim().equals("")) {
            return null;
        } else {
            return editText.getText().toString().trim();
        }
    }

    public void showConfirmView() throws Exception {
        // Each call builds a new confirm view and fills it with the currently stored confirm info,
        // which may be null.
        futureInputConfirm = new FutureInputConfirm(this);
        futureInputConfirm.commitConfirmView();
        futureInputConfirm.refreshConfirmInfo(getTradeFutureConfirmInfo());
    }
}
