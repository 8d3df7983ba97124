/*
 * Runs one trade request at a time for the trading screens: it checks the saved trade-password
 * session, stages an order in tradeInfo.tradeInputConfirm, asks the server for a client reference,
 * and then sends the new, cancel, modify or bulk-cancel request once that reference arrives. The
 * staged order carries a processingState that reqCltRef sets to 'W', handleCltRef moves to 'T'
 * when it sends the request, and the monitor handlers move to 'S' before clearing the order. Each
 * handler returns early when the state does not match, so a server push that arrives at the wrong
 * step does nothing. An OrderTimer is started around each send and stopped by the monitor
 * handlers. Results reach the user through dialogs, a broadcast that switches to the main trade
 * tab, and ITradeActionCallback.onCompleted.
 */
package com.symevel.trade.service;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import app.util.DebugLog;
import android.app.Activity;
import com.symevel.tablet.trade.ITradeActionCallback;
import com.symevel.trade.activity.TradeBaseActivity;
import com.symevel.trade.activity.TradeQuote;
import com.symevel.trade.util.DisplayFormat;
import com.symevel.trade.util.OrderTimer;
import com.symevel.trade.vo.TradeInfo;
import com.symevel.trade.vo.TradeInputConfirmInfo;
import com.symevel.trade.vo.TradeStorageOrder;

import zennevio.mobile.client.CltStore;
import zennevio.mobile.client.TradeStore;
import zennevio.mobile.interfaces.IfMODEL;
import zennevio.mobile.objects.Order;
import zennevio.mobile.reqctrl.MultiReq;

/**
 * Holds no order state of its own beyond the dialog guards; the order in flight lives in the
 * shared TradeInfo, and the skip-confirm flag and server replies live in the model's TradeStore.
 */
public class TradeAction
{
    /**
     * Every request and every shared store (TradeStore, FutureStore, ClientStore) is reached
     * through this model, so it must be non-null before any method here runs.
     */
    private IfMODEL model = null;
    
    /**
     * Shared session and order state: login id, password, the save-window type and timestamps, the
     * running order reference, and the one staged tradeInputConfirm.
     */
    private TradeInfo tradeInfo = null;

    /**
     * Several paths cast this to TradeBaseActivity, and every dialog is built on its getParent(),
     * so the activity must be a TradeBaseActivity hosted inside a parent activity.
     */
    private Activity baseActivity = null;

    private OrderTimer orderTimer = null;
    
    private boolean reqTradeMode = false;
    
    private ITradeActionCallback iTradeActionCallback = null;
    
    /**
     * Set while the session-expired dialog is showing so that repeated checkLoginStatus calls do
     * not stack more dialogs; its OK button clears it.
     */
    private boolean popupLoginCheck = false;
    
    /**
     * Kept so dismissUserFO can close the userFO prompt from outside its button handlers.
     */
    private AlertDialog dialogUserFO = null;
    
    private AlertDialog dialogTSUser = null;

    /**
     * The constructor wires the timer back to this action and then loads the stored skip-confirm
     * flag into the shared TradeStore, so the first order already honours the user's earlier
     * choice.
     */
    public TradeAction(IfMODEL model, TradeInfo tradeInfo, Activity baseActivity)
    {
        this.model = model;
        this.tradeInfo = tradeInfo;
        this.baseActivity = baseActivity;

        // The timer is given a reference to this object before it is configured, so it can report
        // back to this action.
        orderTimer = new OrderTimer();
        orderTimer.setTradeAction(this);
        orderTimer.setTimer(10000L);

        // If the model or its TradeStore fails here, the exception is caught and logged inside
        // loadSkipConfirm, and the flag keeps whatever value TradeStore already had.
        loadSkipConfirm();
    }

    /**
     * The handlers call onCompleted on this without a null check, so it must be set before any
     * order is sent or any server reply is handled.
     */
    public void setTradeActionCallback(ITradeActionCallback iTradeActionCallback)
    {
        this.iTradeActionCallback = iTradeActionCallback;
    }
    
    /**
     * Returns true when the trade session counts as valid: when the device has a secure lock
     * screen, when no save window is chosen, or when the time since lastLoginTime is within the
     * window. For example, with menu_pwd_save_5 the window is 300000 ms, so an access 240000 ms
     * after login passes and one 400000 ms after login fails. On failure, and only when popup is
     * true, it shows an expiry dialog. An exception in the timing part falls through to the
     * expired path and returns false.
     */
    public boolean checkLoginStatus(boolean popup)
    {
        try
        {
            // 使用者有開啟手機螢幕鎖定
            boolean isKeyguardSecure = ((KeyguardManager)baseActivity.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
            // A secure keyguard skips the timing check completely; lastAccessTime is not updated
            // in that case.
            if(isKeyguardSecure)
            {
                DebugLog.log(baseActivity, "is screen lock enabled.");
                return true;
            }

            // The access time is stamped before the comparison, so each check also records the
            // latest use.
            tradeInfo.lastAccessTime = System.currentTimeMillis();

            long accessTime = 0L;
            // The type is compared against menu item ids. Any other value, including the 0 set by
            // setLoginFail or by the nosave choice, leaves accessTime at 0, which is treated as no
            // expiry.
            if(tradeInfo.saveLoginTimeType == R.id.menu_pwd_save_5)
            {
                accessTime = 5 * 60 * 1000;
            }
            else if(tradeInfo.saveLoginTimeType == R.id.menu_pwd_save_10)
            {
                accessTime = 10 * 60 * 1000;
            }
            else if(tradeInfo.saveLoginTimeType == R.id.menu_pwd_save_15)
            {
                accessTime = 15 * 60 * 1000;
            }
            else if(tradeInfo.saveLoginTimeType == R.id.menu_pwd_save_30)
            {
                accessTime = 30 * 60 * 1000;
            }

            DebugLog.log(baseActivity, "lastAccessTime=" + tradeInfo.lastAccessTime + ",lastLoginTime=" + tradeInfo.lastLoginTime
                    + ",accessTime=" + accessTime);
            DebugLog.log(baseActivity, "usingTime=" + (tradeInfo.lastAccessTime - tradeInfo.lastLoginTime) + "<=" + accessTime);
            // A zero window means the password is not time-limited, so the check passes whatever
            // the timestamps are.
            if(accessTime == 0)
            {
                return true;
            }
            else if((tradeInfo.lastAccessTime - tradeInfo.lastLoginTime) <= accessTime)
            {
                return true;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            if(popup)
            {
                // A lastLoginTime of 0 means no login is recorded (reqLogout and setLoginFail zero
                // it), so no expiry dialog appears after a logout. The flag keeps a second dialog
                // from opening while one is already up.
                if(tradeInfo.lastLoginTime > 0 && !popupLoginCheck)
                {
                    popupLoginCheck = true;
                    // The parent activity owns the dialog because baseActivity runs inside a
                    // hosting activity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity.getParent());
                    builder.setMessage("保存交易密碼時間已過, 請重新登入");
                    builder.setNegativeButton("確定", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            try
                            {
                                // Clears the guard first so a later expiry can prompt again, then
                                // logs out and switches the screen back to the login view with the
                                // current save type.
                                popupLoginCheck = false;
                                reqLogout();
                                ((TradeBaseActivity)baseActivity).setLoginView(tradeInfo.saveLoginTimeType);
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });

                    // The dialog cannot be cancelled, so the user can only leave it through the
                    // logout path.
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Two paths. When notSave is false, this is a fresh login: it records the id, save type, the
     * current time and the password, then sends checkTradePw. When notSave is true, it restores a
     * saved session from the given loginTime and sends the password only if
     * checkLoginStatus(false) still accepts it. For example, with menu_pwd_save_10 and a loginTime
     * 8 minutes old, 480000 <= 600000, so it returns true. It returns false for a null or empty
     * password or an expired session.
     */
    public boolean reqLogin(boolean notSave, String pwd, long loginTime, int saveTime) throws Exception
    {
        // Logs the flags and times with the password masked.
        DebugLog.log(baseActivity, notSave + ",***," + loginTime + "," + saveTime);
        if(pwd == null || pwd.length() <= 0)
        {
            return false;
        }

        if(!notSave)
        {
            tradeInfo.loginId = model.getLoginId();
            tradeInfo.saveLoginTimeType = saveTime;
            tradeInfo.lastLoginTime = System.currentTimeMillis();
            tradeInfo.loginPwd = pwd;
            model.checkTradePw(pwd);
            this.reqTradeMode = true;
            return true;
        }

        // Only the four known window ids replace the stored type. Nosave clears it to 0, and any
        // other id keeps the previous type.
        if(saveTime == R.id.menu_pwd_save_5 || saveTime == R.id.menu_pwd_save_10 || saveTime == R.id.menu_pwd_save_15
                || saveTime == R.id.menu_pwd_save_30)
        {
            tradeInfo.saveLoginTimeType = saveTime;
        }
        else if(saveTime == R.id.menu_pwd_nosave)
        {
            tradeInfo.saveLoginTimeType = 0;
        }
        tradeInfo.lastLoginTime = loginTime;

        // Uses popup false so a restore that has expired returns false quietly instead of raising
        // the logout dialog.
        if(checkLoginStatus(false))
        {
            tradeInfo.loginPwd = pwd;
            model.checkTradePw(pwd);
            this.reqTradeMode = true;
            return true;
        }

        return false;
    }

    /**
     * A null confirm is what the monitor and clientRef handlers read as "no request in flight",
     * making them return at once.
     */
    public void resetTradeInputConfirmInfo() throws Exception
    {
        tradeInfo.tradeInputConfirm = null;
    }

    /**
     * Clears the stored credentials. A save type of 0 afterwards makes checkLoginStatus treat the
     * session as having no window.
     */
    public void setLoginFail()
    {
        this.tradeInfo.loginId = null;
        this.tradeInfo.loginPwd = null;
        this.tradeInfo.saveLoginTimeType = 0;
        this.tradeInfo.lastLoginTime = 0;
    }

    /**
     * Blanks the save type, login time and password in the per-login preferences file, named from
     * the model's login id, then clears the TradeStore client log and sets checkPwRes to -1.
     * Zeroing lastLoginTime stops checkLoginStatus from raising the expiry dialog again. loginId
     * and loginPwd in tradeInfo are left as they are.
     */
    public void reqLogout() throws Exception
    {
        if(baseActivity != null)
        {
            SharedPreferences preferences = baseActivity.getSharedPreferences("tradepref_" + model.getLoginId(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("SAVE_LOGIN_TIME_TYPE", 0);
            editor.putLong("LAST_LOGIN_TIME", 0);
            editor.putString("LOGIN_PWD", "");
            // commit writes synchronously, so the cleared values are on disk before the in-memory
            // state is reset.
            editor.commit();
        }

        model.getTradeStore().cltLog.clear();
        model.getTradeStore().checkPwRes = -1;
        this.tradeInfo.lastAccessTime = 0;
        this.tradeInfo.lastLoginTime = 0;
    }

    /**
     * Stages a new-order input with only a code and quantity; buySellType is not set here, unlike
     * the buy and sell variants.
     */
    public void fillOrder(String stkCode, long shares) throws Exception
    {
        resetTradeInputConfirmInfo();
        tradeInfo.tradeInputConfirm = new TradeInputConfirmInfo();
        tradeInfo.tradeInputConfirm.sctyCode = stkCode;
        tradeInfo.tradeInputConfirm.qty = shares;
        tradeInfo.tradeInputConfirm.inputType = 'N';
    }

    /**
     * Quantity 0 stages a buy with no preset share count.
     */
    public void reqBuyOrder(String stkCode) throws Exception
    {
        reqBuyOrder(stkCode, 0);
    }

    /**
     * Replaces any staged order with a new-order input marked 'B' in buySellType.
     */
    public void reqBuyOrder(String stkCode, long shares) throws Exception
    {
        resetTradeInputConfirmInfo();
        tradeInfo.tradeInputConfirm = new TradeInputConfirmInfo();
        tradeInfo.tradeInputConfirm.sctyCode = stkCode;
        tradeInfo.tradeInputConfirm.buySellType = 'B';
        tradeInfo.tradeInputConfirm.qty = shares;
        tradeInfo.tradeInputConfirm.inputType = 'N';
    }

    /**
     * The sell order must be staged first: reqPriceList only sends when stkCode equals the staged
     * sctyCode, so the price-list request depends on this order.
     */
    public void reqSellOrderWithQuote(String stkCode, long shares) throws Exception
    {
        reqSellOrder(stkCode, shares);

        reqQuote(stkCode);
        reqPriceList(stkCode, 'A');
    }

    /**
     * Quantity 0 stages a sell with no preset share count.
     */
    public void reqSellOrder(String stkCode) throws Exception
    {
        reqSellOrder(stkCode, 0);
    }

    /**
     * Same as the buy path but marks buySellType 'A'.
     */
    public void reqSellOrder(String stkCode, long shares) throws Exception
    {
        resetTradeInputConfirmInfo();
        tradeInfo.tradeInputConfirm = new TradeInputConfirmInfo();
        tradeInfo.tradeInputConfirm.sctyCode = stkCode;
        tradeInfo.tradeInputConfirm.buySellType = 'A';
        tradeInfo.tradeInputConfirm.qty = shares;
        tradeInfo.tradeInputConfirm.inputType = 'N';
    }

    /**
     * Needs an order already staged; with a null tradeInputConfirm this throws a
     * NullPointerException.
     */
    public void setTradeInputConfirmPrice(String price)
    {
        tradeInfo.tradeInputConfirm.price = price;
    }

    /**
     * A null argument is ignored and any order already staged stays in place.
     */
    public void reqStorageOrder(TradeStorageOrder tradeStorageOrder) throws Exception
    {
        if(tradeStorageOrder != null)
        {
            resetTradeInputConfirmInfo();
            tradeInfo.tradeInputConfirm = TradeInputConfirmInfo.createStorageInfo(tradeStorageOrder);
        }
    }

    /**
     * The cancel and modify builders replace the staged input directly; a null order leaves the
     * current one untouched.
     */
    public void reqCancelOrder(Order order) throws Exception
    {
        if(order != null)
        {
            tradeInfo.tradeInputConfirm = TradeInputConfirmInfo.createCancelInfo(order);
        }
    }

    public void reqModifyOrder(Order order) throws Exception
    {
        if(order != null)
        {
            tradeInfo.tradeInputConfirm = TradeInputConfirmInfo.createModifyInfo(order);
        }
    }

    /**
     * These overloads build the input from a pre-open order, which reqOrderCancel and
     * reqOrderModify later pick up through preOpenOrder instead of order.
     */
    public void reqCancelOrder(TradeStore.PreOrderMonDetails order) throws Exception
    {
        if(order != null)
        {
            tradeInfo.tradeInputConfirm = TradeInputConfirmInfo.createCancelInfo(order);
        }
    }

    public void reqModifyOrder(TradeStore.PreOrderMonDetails order) throws Exception
    {
        if(order != null)
        {
            tradeInfo.tradeInputConfirm = TradeInputConfirmInfo.createModifyInfo(order);
        }
    }

    /**
     * Runs the login check with a popup, but sends the quote whether or not the check passes. The
     * request goes out only when the static CltStore.quoteSrv flag is on.
     */
    public void reqQuote(String stockCode) throws Exception
    {
        checkLoginStatus(true);

        model.getClientStore();
        if(CltStore.quoteSrv)
        {
            MultiReq.getInstance().setIsSend(true);
            // The quote id comes from getStockQuoteID, which depends on the client store's plan.
            model.reqStock(stockCode, getStockQuoteID());
            this.reqTradeMode = true;
        }
    }

    public void reqTxOnlyStockQuote(String stockCode) throws Exception
    {
        model.getTxOnlyStockQuote(stockCode);
    }

    /**
     * Sends only for the code of the staged order, using its buySellType and a "0" to "0" price
     * range. With no staged order, reading sctyCode throws a NullPointerException.
     */
    public void reqPriceList(String stkCode, char type) throws Exception
    {
        if(stkCode.equals(tradeInfo.tradeInputConfirm.sctyCode))
        {
            DebugLog.log(baseActivity, "reqPriceList()=>" + stkCode + "," + tradeInfo.tradeInputConfirm.buySellType);
            reqPriceList(stkCode, tradeInfo.tradeInputConfirm.buySellType, "0", "0", type);
        }
    }

    private void reqPriceList(String sctyCode, char bs, String minPri, String maxPri, char type) throws Exception
    {
        model.getPriceLotExtend(sctyCode, bs, minPri, maxPri, type);
        this.reqTradeMode = true;
    }

    /**
     * First step of sending: it bumps the order reference, marks the staged input 'W', stores the
     * reference on it and asks the server for a client reference. handleCltRef later accepts only
     * a reply whose cltRef[8] matches, for example currentOrderRef 41 becomes 42, and only a reply
     * carrying 42 moves on.
     */
    public void reqCltRef() throws Exception
    {
        tradeInfo.currentOrderRef = getRef(tradeInfo.currentOrderRef);

        tradeInfo.tradeInputConfirm.processingState = 'W';
        tradeInfo.tradeInputConfirm.orderRef = tradeInfo.currentOrderRef;
        DebugLog.log(baseActivity, "reqCltRef()=>" + tradeInfo.tradeInputConfirm.toString());
        // 取消指示
        if(tradeInfo.tradeInputConfirm.inputType == 'C')
        {
            // Cancel passes the staged price and quantity as text, with 'C' as the request type.
            model.getCltRef(tradeInfo.tradeInputConfirm.sctyCode, tradeInfo.tradeInputConfirm.buySellType, tradeInfo.tradeInputConfirm.price, ""
                    + tradeInfo.tradeInputConfirm.qty, 'C', tradeInfo.tradeInputConfirm.orderRef);
            this.reqTradeMode = true;
        }
        // 改指示
        else if(tradeInfo.tradeInputConfirm.inputType == 'M')
        {
            model.getCltRef(tradeInfo.tradeInputConfirm.sctyCode, tradeInfo.tradeInputConfirm.buySellType, tradeInfo.tradeInputConfirm.price, ""
                    + tradeInfo.tradeInputConfirm.qty, 'M', tradeInfo.tradeInputConfirm.orderRef);
            this.reqTradeMode = true;
        }
        // 批量取消
        else if(tradeInfo.tradeInputConfirm.inputType == 'D')
        {
            // Bulk cancel sends "0" for price and quantity because the request covers a code and
            // buySellType, not a single order.
            model.getCltRef(tradeInfo.tradeInputConfirm.sctyCode, tradeInfo.tradeInputConfirm.buySellType, "0", "0", 'D', tradeInfo.tradeInputConfirm.orderRef);
            this.reqTradeMode = true;
        }
        // 盤指示
        else
        {
            // Every other input type, 'N' included, passes the staged orderType through.
            model.getCltRef(tradeInfo.tradeInputConfirm.sctyCode, tradeInfo.tradeInputConfirm.buySellType, tradeInfo.tradeInputConfirm.price, ""
                    + tradeInfo.tradeInputConfirm.qty, tradeInfo.tradeInputConfirm.orderType, tradeInfo.tradeInputConfirm.orderRef);
            this.reqTradeMode = true;
        }
    }

    /**
     * Picks the send call by orderType: 'E' and 'N' go to the normal path, 'S' to the special path
     * and 'A' to the AO path. Any other type sends nothing and starts no timer, so the staged
     * input stays at 'T'.
     */
    private void reqNewOrder(char orderType, String sctyCode, char bs, String price, long qty, String cltORef, String reversePrice)
            throws Exception
    {
        // The login check may show the expiry dialog but does not stop the send.
        checkLoginStatus(true);

        // 盤指示
        if(orderType == 'E' || orderType == 'N')
        {
            reqNewOrderN(sctyCode, bs, price, qty, cltORef, reversePrice);
        }
        // 特別盤指示
        else if(orderType == 'S')
        {
            reqNewOrderSpecial(sctyCode, bs, price, qty, cltORef);
        }
        // 競價指示
        else if(orderType == 'A')
        {
            reqNewOrderAO(sctyCode, bs, price, qty, cltORef);
        }
    }

    /**
     * A null reversePrice selects the plain newOrder call; any other value uses the reverse
     * variant. Each send uses the stored trade password and starts the wait timer afterwards.
     */
    private void reqNewOrderN(String sctyCode, char bs, String price, long qty, String cltORef, String reversePrice) throws Exception
    {
        DebugLog.log(baseActivity, "reqNewOrderN=>" + sctyCode + "," + bs + "," + price + "," + qty + "," + cltORef + ", " + reversePrice);
        if(reversePrice == null)
        {
            model.newOrder(sctyCode, bs, price, qty, tradeInfo.loginPwd, cltORef);
        }
        else
        {
            model.newOrderReverse(sctyCode, bs, price, qty, tradeInfo.loginPwd, cltORef, reversePrice);
        }
        this.reqTradeMode = true;
        orderTimer.startWaiting();
    }

    private void reqNewOrderAO(String sctyCode, char bs, String price, long qty, String cltORef) throws Exception
    {
        DebugLog.log(baseActivity, "reqNewOrderAO=>" + sctyCode + "," + bs + "," + price + "," + qty + "," + cltORef);
        model.newOrderAO(sctyCode, bs, price, qty, tradeInfo.loginPwd, cltORef);
        this.reqTradeMode = true;
        orderTimer.startWaiting();
    }

    private void reqNewOrderSpecial(String sctyCode, char bs, String price, long qty, String cltORef) throws Exception
    {
        DebugLog.log(baseActivity, "reqNewOrderSpecial=>" + sctyCode + "," + bs + "," + price + "," + qty + "," + cltORef);
        model.newOrderSpecial(sctyCode, bs, price, qty, tradeInfo.loginPwd, cltORef);
        this.reqTradeMode = true;
        orderTimer.startWaiting();
    }

    /**
     * Cancels either a live order or a pre-open order, preferring order when both are set, and
     * passes cltRef[0] from the latest reference reply. The wait timer is started even when
     * neither is set and nothing is sent.
     */
    private void reqOrderCancel() throws Exception
    {
        checkLoginStatus(true);

        TradeInputConfirmInfo inputConfirm = tradeInfo.tradeInputConfirm;
        if(inputConfirm.order != null)
        {
            tradeInfo.tradeInputConfirm.processingState = 'T';
            model.cancelOrder(inputConfirm.order.broker, inputConfirm.order.orderSeq, inputConfirm.order.stkCode, inputConfirm.order.side,
                    tradeInfo.loginPwd, model.getTradeStore().cltRef[0]);
            this.reqTradeMode = true;
        }
        else if(inputConfirm.preOpenOrder != null)
        {
            tradeInfo.tradeInputConfirm.processingState = 'T';
            model.preOpenCancel(inputConfirm.preOpenOrder.preopenRef, tradeInfo.loginPwd, model.getTradeStore().cltRef[0]);
            this.reqTradeMode = true;
        }
        orderTimer.startWaiting();
    }

    /**
     * Sends only when the staged input has an order attached. No wait timer is started on this
     * path.
     */
    private void reqBulkCancel(String sctyCode, char bS, String cltORef) throws Exception
    {
        checkLoginStatus(true);

        if(tradeInfo.tradeInputConfirm.order != null)
        {
            tradeInfo.tradeInputConfirm.processingState = 'T';
            DebugLog.log(baseActivity, "reqBulkCancel=>" + sctyCode + "," + bS + "," + cltORef);
            model.bulkCancel(sctyCode, bS, tradeInfo.loginPwd, cltORef);
            this.reqTradeMode = true;
        }
    }

    /**
     * For a live order the timer starts before the send. For a pre-open order the quantity must
     * fit in an int, so for example 3000000000 shares raises error 7003 instead of a request. A
     * non-numeric price makes Float.parseFloat throw a NumberFormatException, which propagates to
     * the caller.
     */
    public void reqOrderModify() throws Exception
    {
        checkLoginStatus(true);

        TradeInputConfirmInfo inputConfirm = tradeInfo.tradeInputConfirm;
        DebugLog.log(baseActivity, "=>" + inputConfirm.toString());
        if(inputConfirm.order != null)
        {
            orderTimer.startWaiting();
            model.modifyOrder2(inputConfirm.order.broker, inputConfirm.order.orderSeq, inputConfirm.order.stkCode, inputConfirm.order.side,
                    inputConfirm.qty + "", inputConfirm.price, tradeInfo.loginPwd, model.getTradeStore().cltRef[0], inputConfirm.order.outstand);

            this.reqTradeMode = true;
        }
        else if(inputConfirm.preOpenOrder != null)
        {
            if(inputConfirm.qty > Integer.MAX_VALUE)
            {
                handleTradeResponse(7003);
            }
            else
            {
                orderTimer.startWaiting();
                // After the range guard, parsing the decimal text of qty yields the same value as
                // qty.
                model.preOrderModify(inputConfirm.preOpenOrder.preopenRef, Float.parseFloat(inputConfirm.price),
                        Integer.parseInt(inputConfirm.qty + ""), tradeInfo.loginPwd, model.getTradeStore().cltRef[0]);
            }

            this.reqTradeMode = true;
        }
    }

    /**
     * Closes the wait dialog and shows the failure toast before clearing credentials; both steps
     * need baseActivity to be a TradeBaseActivity.
     */
    public void handleLoginFail() throws Exception
    {
        ((TradeBaseActivity)baseActivity).closeWaitDialog();
        ((TradeBaseActivity)baseActivity).showToast(baseActivity.getString(R.string.trade_login_fail));
        setLoginFail();
    }

    /**
     * Handles the order-monitor reply for new and modify requests. It acts only when the staged
     * input is at 'T', moves it to 'S', and builds a message that includes the latest order's
     * sequence from TradeStore. A modify reply can come through here or through
     * handleOrderMonUpdate; whichever arrives first moves the state off 'T', so the other returns
     * early.
     */
    public void handleOrderMonAsk() throws Exception
    {
        DebugLog.log(baseActivity, "handleOrderMonAsk()");
        DebugLog.log(baseActivity, "=>" + tradeInfo.tradeInputConfirm);
        // Returns early on a null input or any state other than 'T', so monitor pushes that arrive
        // when nothing has been sent from here are ignored.
        if(tradeInfo.tradeInputConfirm == null)
        {
            return;
        }
        else if(tradeInfo.tradeInputConfirm.processingState != 'T')
        {
            return;
        }

        String message = null;
        // N=78
        if(tradeInfo.tradeInputConfirm.inputType == 'N')
        {
            DebugLog.log(baseActivity, "handleOrderMonAsk()=>78!!");
            tradeInfo.tradeInputConfirm.processingState = 'S';
            // Reads latestOrder from TradeStore, which must already hold the order this reply
            // refers to.
            message = "系統已收到新盤指示, Ref#:" + model.getTradeStore().latestOrder.orderSeq;
        }
        // M=77
        else if(tradeInfo.tradeInputConfirm.inputType == 'M')
        {
            DebugLog.log(baseActivity, "handleOrderMonAsk()=>77!!");
            tradeInfo.tradeInputConfirm.processingState = 'S';
            message = "系統已收到改盤指示, Ref#:" + model.getTradeStore().latestOrder.orderSeq;
        }
        // With skipTradeConfirm set, or for any input type other than 'N' and 'M', the tab switch,
        // reset and callback run at once without a dialog.
        // The server reply has arrived, so the order wait timer must not fire over the
        // confirmation or the callback.
        orderTimer.stopWaiting();
        // The checkbox writes skipTradeConfirm straight into the shared TradeStore as it is
        // toggled, while the preference file is written only when OK is pressed with the box
        // checked.
        if(message != null && !model.getTradeStore().skipTradeConfirm)
        {
            View skipView = View.inflate(baseActivity, R.layout.skip_dialog, null);
            final CheckBox checkBox = (CheckBox)skipView.findViewById(R.id.skip);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    model.getTradeStore().skipTradeConfirm = isChecked;
                }
            });
            DebugLog.log(baseActivity, "handleOrderMonAsk=>" + message);
            // The dialog cannot be cancelled, so OK is the only way to reach the tab switch and
            // the callback.
            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity.getParent());
            builder.setView(skipView);
            builder.setMessage(message);
            builder.setNegativeButton("確定", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    try
                    {
                        DebugLog.log(baseActivity, "setTabIndex()");
                        if(checkBox.isChecked())
                        {
                            saveSkipConfirm();
                        }
                        // Broadcasts the main-tab and sub-tab indexes so the hosting tab screen
                        // switches to the main trade page.
                        Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
                        intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE);
                        intent.putExtra("TAB_INDEX", TabIndex.TRADE_MAIN);
                        baseActivity.sendBroadcast(intent);

                        // The staged input is cleared before onCompleted, so the callback sees no
                        // order in flight.
                        resetTradeInputConfirmInfo();
                        iTradeActionCallback.onCompleted();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            builder.setCancelable(false);
            builder.show();
        }
        else
        {
            // Same completion as the OK button, run at once when there is no message or the user
            // chose to skip confirmations.
            Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
            intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE);
            intent.putExtra("TAB_INDEX", TabIndex.TRADE_MAIN);
            baseActivity.sendBroadcast(intent);

            resetTradeInputConfirmInfo();
            iTradeActionCallback.onCompleted();
        }
    }

    /**
     * Handles monitor updates for cancel ('C'), bulk cancel ('D') and modify ('M') requests. It
     * follows the same state guard, message dialog and completion steps as handleOrderMonAsk.
     */
    public void handleOrderMonUpdate() throws Exception
    {
        DebugLog.log(baseActivity, "handleOrderMonUpdate()");
        DebugLog.log(baseActivity, "=>" + tradeInfo.tradeInputConfirm);
        if(tradeInfo.tradeInputConfirm == null)
        {
            return;
        }
        else if(tradeInfo.tradeInputConfirm.processingState != 'T')
        {
            return;
        }
        // The static layout flag on TradeQuote is set for any pending update, including input
        // types that produce no message.
        TradeQuote.currentOrderLayout = 1;

        String message = null;

        // C=67
        if(tradeInfo.tradeInputConfirm.inputType == 'C')
        {
            DebugLog.log(baseActivity, "handleOrderMonUpdate()=>67!!");
            tradeInfo.tradeInputConfirm.processingState = 'S';
            message = "系統已收到取消盤指示, Ref#:" + model.getTradeStore().latestOrder.orderSeq;
        }
        // D=68
        else if(tradeInfo.tradeInputConfirm.inputType == 'D')
        {
            DebugLog.log(baseActivity, "handleOrderMonUpdate()=>BulkCancel!!");
            tradeInfo.tradeInputConfirm.processingState = 'S';
            message = "系統已收到取消盤指示, Ref#:" + model.getTradeStore().latestOrder.orderSeq;
        }
        // M=77
        else if(tradeInfo.tradeInputConfirm.inputType == 'M')
        {
            DebugLog.log(baseActivity, "handleOrderMonUpdate()=>77!!");
            tradeInfo.tradeInputConfirm.processingState = 'S';
            message = "系統已收到改盤指示, Ref#:" + model.getTradeStore().latestOrder.orderSeq;
        }

        // The reply has arrived, so the wait timer is stopped before any dialog or callback.
        orderTimer.stopWaiting();
        // With no message (an input type not listed above) or with skipping on, the screen
        // completes at once without a dialog.
        if(message != null && !model.getTradeStore().skipTradeConfirm)
        {
            View skipView = View.inflate(baseActivity, R.layout.skip_dialog, null);
            final CheckBox checkBox = (CheckBox)skipView.findViewById(R.id.skip);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    model.getTradeStore().skipTradeConfirm = isChecked;
                }
            });
            DebugLog.log(baseActivity, "handleOrderMonUpdate=>" + message);
            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity.getParent());
            builder.setMessage(message);
            builder.setView(skipView);
            builder.setNegativeButton("確定", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    try
                    {
                        if(checkBox.isChecked())
                        {
                            saveSkipConfirm();
                        }
                        Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
                        intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE);
                        intent.putExtra("TAB_INDEX", TabIndex.TRADE_MAIN);
                        baseActivity.sendBroadcast(intent);

                        resetTradeInputConfirmInfo();
                        iTradeActionCallback.onCompleted();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            builder.setCancelable(false);
            builder.show();
        }
        else
        {
            Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
            intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE);
            intent.putExtra("TAB_INDEX", TabIndex.TRADE_MAIN);
            baseActivity.sendBroadcast(intent);

            resetTradeInputConfirmInfo();
            iTradeActionCallback.onCompleted();
        }
    }

    /**
     * Handles pre-open order updates. The message prefix is the default text for 'N' and 'M', is
     * replaced with the cancelled text for 'C', and is null for any other type, which completes
     * without a dialog. When TradeStore holds a last pre-order, its reference, price, volume,
     * bid/ask label and status are appended.
     */
    public void handlePreOpenMonUpdate() throws Exception
    {
        DebugLog.log(baseActivity, "handlePreOpenMonUpdate()");
        DebugLog.log(baseActivity, "=>" + tradeInfo.tradeInputConfirm);
        if(tradeInfo.tradeInputConfirm == null)
        {
            return;
        }
        else if(tradeInfo.tradeInputConfirm.processingState != 'T')
        {
            return;
        }

        String message = "新的預設盤指示, ";
        if(tradeInfo.tradeInputConfirm.inputType == 'N')
        {
            DebugLog.log(baseActivity, "handleOrderMonAsk()=>78!!");
            tradeInfo.tradeInputConfirm.processingState = 'S';
        }
        // C=67
        else if(tradeInfo.tradeInputConfirm.inputType == 'C')
        {
            DebugLog.log(baseActivity, "handleOrderMonAsk()=>77!!");
            tradeInfo.tradeInputConfirm.processingState = 'S';
            message = "已取消的預設盤指示, ";
        }
        // M=77
        else if(tradeInfo.tradeInputConfirm.inputType == 'M')
        {
            DebugLog.log(baseActivity, "handleOrderMonAsk()=>77!!");
            tradeInfo.tradeInputConfirm.processingState = 'S';
        }
        else
        {
            message = null;
        }

        // If no pre-order is stored, a non-null message is shown with only its prefix.
        TradeStore.PreOrderMonDetails order = model.getTradeStore().getLastPreOrder();
        if(order != null && message != null)
        {
            // For example, a bid at price 12.5 for volume 1000 gives the prefix followed by
            // Ref#:<preopenRef>,$12.5, 1000,<bid label> (<status>).
            message = message + "Ref#:" + order.preopenRef + ",$" + order.price + ", " + order.volume + "," + DisplayFormat.getPreOpenOrderBidAskStr(order.isBid) + " (" + (order.status) + ")";
        }

        // The reply has arrived, so the wait timer is stopped before the dialog or the callback.
        orderTimer.stopWaiting();
        if(message != null && !model.getTradeStore().skipTradeConfirm)
        {
            DebugLog.log(baseActivity, "handleOrderMonAsk=>" + message);
            View skipView = View.inflate(baseActivity, R.layout.skip_dialog, null);
            final CheckBox checkBox = (CheckBox)skipView.findViewById(R.id.skip);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    model.getTradeStore().skipTradeConfirm = isChecked;
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity.getParent());
            builder.setMessage(message);
            builder.setView(skipView);
            builder.setNegativeButton("確定", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    try
                    {
                        if(checkBox.isChecked())
                        {
                            saveSkipConfirm();
                        }
                        Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
                        intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE);
                        intent.putExtra("TAB_INDEX", TabIndex.TRADE_MAIN);
                        baseActivity.sendBroadcast(intent);

                        resetTradeInputConfirmInfo();
                        iTradeActionCallback.onCompleted();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            builder.setCancelable(false);
            builder.show();
        }
        else
        {
            Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
            intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE);
            intent.putExtra("TAB_INDEX", TabIndex.TRADE_MAIN);
            baseActivity.sendBroadcast(intent);

            resetTradeInputConfirmInfo();
            iTradeActionCallback.onCompleted();
        }
    }

    /**
     * Handles the server's client-reference reply. It acts only while the staged input is at 'W',
     * confirms that the reply belongs to it, moves the input to 'T', and sends the matching
     * request with cltRef[0] as the reference. Setting 'T' before the send is what lets the
     * monitor handlers accept the later reply.
     */
    public void handleCltRef() throws Exception
    {
        DebugLog.log(baseActivity, "handleCltRef()");
        DebugLog.log(baseActivity, "=>" + tradeInfo.tradeInputConfirm);
        if(tradeInfo.tradeInputConfirm == null)
        {
            return;
        }
        else if(tradeInfo.tradeInputConfirm.processingState != 'W')
        {
            return;
        }

        // The ownership check runs only when the reply has at least nine fields.
        if(model.getTradeStore().cltRef != null && model.getTradeStore().cltRef.length > 8)
        {
            try
            {
                // A mismatch returns with the input still at 'W', so a later reply carrying the
                // right reference can still be handled. A field that fails to parse skips the
                // check and lets the request go ahead.
                if(!(Integer.parseInt(model.getTradeStore().cltRef[8]) == tradeInfo.tradeInputConfirm.orderRef))
                {
                    return;
                }
            }
            catch(Exception e)
            {
            }
        }

        // C=67
        if(tradeInfo.tradeInputConfirm.inputType == 'C')
        {
            DebugLog.log(baseActivity, "handleCltRef()=>67!!");
            tradeInfo.tradeInputConfirm.processingState = 'T';
            reqOrderCancel();
        }
        // D=68
        else if(tradeInfo.tradeInputConfirm.inputType == 'D')
        {
            DebugLog.log(baseActivity, "handleCltRef()=>68!!");
            tradeInfo.tradeInputConfirm.processingState = 'T';
            reqBulkCancel(tradeInfo.tradeInputConfirm.sctyCode, tradeInfo.tradeInputConfirm.buySellType, model.getTradeStore().cltRef[0]);
        }
        // M=77
        else if(tradeInfo.tradeInputConfirm.inputType == 'M')
        {
            DebugLog.log(baseActivity, "handleCltRef()=>77!!");
            tradeInfo.tradeInputConfirm.processingState = 'T';
            reqOrderModify();
        }
        // N=78
        else if(tradeInfo.tradeInputConfirm.inputType == 'N')
        {
            DebugLog.log(baseActivity, "handleCltRef()=>78!!");
            tradeInfo.tradeInputConfirm.processingState = 'T';

            // Clears any userFO prompt data left by an earlier order before this one is sent;
            // askUserFO reports error 5307 when it finds this null.
            model.getFutureStore().userFO = null;

            reqNewOrder(tradeInfo.tradeInputConfirm.orderType, tradeInfo.tradeInputConfirm.sctyCode, tradeInfo.tradeInputConfirm.buySellType, tradeInfo.tradeInputConfirm.price,
                    tradeInfo.tradeInputConfirm.qty, model.getTradeStore().cltRef[0], tradeInfo.tradeInputConfirm.reversePrice);
        }
    }
    /**
     * Maps quote error 1030 to the bad-code text and any other code to a generic error. The dialog
     * has no effect on order state, and its OK button only closes it.
     */
    public void handleQuoteResponse(int miscErrorCode)
    {
        String message = "";

        // 股票號碼錯誤
        if(miscErrorCode == 1030)
        {
            message = "股票號碼錯誤!\nStock Not Exist!";
        }
        else
        {
            message = "不知名的錯誤!";
        }

        DebugLog.log(baseActivity, "handleQuoteResponse=>" + message);

        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity.getParent());
        builder.setMessage(message);
        builder.setNegativeButton("確定", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });

        builder.show();
    }
    
    /**
     * Closes the userFO prompt only when TradeStore's errorMsg contains "Wait too Long"; in any
     * other case the prompt stays open.
     */
    public void dismissUserFO()
    {
        System.out.println("debug TradeAction->dismissUserFO : call ");
        if(dialogUserFO != null)
        {
            try
            {
                if(model.getTradeStore().errorMsg != null && model.getTradeStore().errorMsg.contains("Wait too Long"))
                {
                    System.out.println("debug TradeAction->dismissUserFO : executed ");
                    dialogUserFO.dismiss();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /** 顯示 userFO 確認對話框並回覆用戶選擇 */
    public boolean askUserFO()
    {
        // The userFO array from FutureStore supplies the text shown (index 3) and the fields
        // echoed back in the reply (indexes 0, 1, 2 and 5), so it needs at least six entries. A
        // null array shows trade error 5307 instead of the prompt.
        final String[] userFO = model.getFutureStore().userFO;
        // A one-element array lets the button listeners write the answer from inside anonymous
        // classes. show() does not block, so the answer reaches the server only through
        // replyUserFO in the handlers, and the value returned is the one set before any click.
        final boolean[] accept = new boolean[1];
        accept[0] = false;
        if(userFO == null)
        {
            System.out.println("debug TradeAction->askUserFO : null ");
            handleTradeResponse(5307);
        }
        else
        {
            System.out.println("debug TradeAction->askUserFO : call ");
            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity.getParent());
            LayoutInflater inflater = baseActivity.getLayoutInflater();
            View view = inflater.inflate(R.layout.ask_user_fo, null);
            builder.setView(view);
            ((TextView)view.findViewById(R.id.tvUserFO1)).setText(userFO[3]);
            builder.setPositiveButton("確認", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    accept[0] = true;
                    System.out.println("debug TradeAction->replyUserFO : positive ");
                    model.replyUserFO(accept[0], userFO[0], userFO[1], userFO[2], userFO[5]);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    try
                    {
                        System.out.println("debug TradeAction->replyUserFO : negative ");
                        accept[0] = false;
                        model.replyUserFO(accept[0], userFO[0], userFO[1], userFO[2], userFO[5]);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            builder.setCancelable(false);
            // The dialog is kept in a field so dismissUserFO can close it.
            dialogUserFO = builder.create();
            dialogUserFO.show();
        }
        return accept[0];
    }

    /** 交易股提示訊息 */
    public boolean askTradeStockUser()
    {
        // Same prompt-and-reply flow as askUserFO, using tsuser from TradeStore: index 3 is shown,
        // indexes 0, 1, 2 and 5 are sent back through replyTradeStockUser, and a null array shows
        // error 5107.
        final String[] tsuser = model.getTradeStore().tsuser;
        final boolean[] accept = new boolean[1];
        accept[0] = false;
        if(tsuser == null)
        {
            System.out.println("debug TradeAction->askTradeStockUser : null ");
            handleTradeResponse(5107);
        }
        else
        {
            System.out.println("debug TradeAction->askTradeStockUser : call ");
            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity.getParent());
            LayoutInflater inflater = baseActivity.getLayoutInflater();
            View view = inflater.inflate(R.layout.ask_user_trade_stock, null);
            builder.setView(view);
            ((TextView)view.findViewById(R.id.tvTSUser1)).setText(tsuser[3]);
            builder.setPositiveButton("確認", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    accept[0] = true;
                    System.out.println("debug TradeAction->replyTradeStockUser : positive ");
                    model.replyTradeStockUser(accept[0], tsuser[0], tsuser[1], tsuser[2], tsuser[5]);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    try
                    {
                        System.out.println("debug TradeAction->replyTradeStockUser : negative ");
                        accept[0] = false;
                        model.replyTradeStockUser(accept[0], tsuser[0], tsuser[1], tsuser[2], tsuser[5]);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            builder.setCancelable(false);
            dialogTSUser = builder.create();
            dialogTSUser.show();
        }
        return accept[0];
    }

    /**
     * Turns a trade error code into a message dialog. A few codes build the text from TradeStore:
     * -1 appends a suffix to errorMsg, 5021 puts cltRef[0] before the delay text, and 5022 shows
     * errorMsg as it is. Unlisted codes fall to the generic error text.
     */
    public void handleTradeResponse(int miscErrorCode)
    {
        String message = "由於傳送延誤而被拒絕.";
        switch(miscErrorCode)
        {
        case -1:
            message = model.getTradeStore().errorMsg + " 操作不允許!";
            break;
        case 5021:
            message = model.getTradeStore().cltRef[0] + "由於傳送延誤而被拒絕.";
            break;
        case 5022:
            message = model.getTradeStore().errorMsg;
            break;
        case 7001:
            message = "價格超出限制";
            break;
        case 7002:
            message = "價錢不正確";
            break;
        case 7003:
            message = "交易單位不正確";
            break;
        case 7004:
            message = "非交易時段";
            break;
        case 7005:
            message = "無此股票";
            break;
        case 7006:
            message = "聯會尚未回復你的上一個指令";
            break;
        // 7007 sets nothing, so it keeps the initial transmission-delay message.
        case 7007:
            break;
        case 7008:
            message = "拒絕交易";
            break;
        case 7012:
            message = "按金不足";
            break;
        case 7013:
            message = "交易密碼錯誤";
            break;
        case 7015:
            message = "超出交易限額";
            break;
        case 7016:
            message = "所持股票不足";
            break;
        case 7020:
            message = "超出網上交易總上限";
            break;
        case 7021:
            message = "如落競價盤, 價錢必須為$0";
            break;
        case 7022:
            message = "交易金額超出上限";
            break;
        case 7023:
            message = "沒有預設盤限制資料";
            break;
        default:
            message = "不知名的錯誤!";
            break;
        }
        DebugLog.log(baseActivity, "setResponse=>" + message);

        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity.getParent());
        builder.setMessage(message);
        builder.setNegativeButton("確定", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // For a cancel request the staged input is cleared; otherwise it is kept with
                // processingState 'C' so the callback can still read it. If no input is staged
                // when OK is pressed, the NullPointerException is caught here and onCompleted is
                // not called.
                try
                {
                    // 取消
                    if(tradeInfo.tradeInputConfirm.inputType == 'C')
                    {
                        resetTradeInputConfirmInfo();
                        iTradeActionCallback.onCompleted();
                    }
                    else
                    {
                        tradeInfo.tradeInputConfirm.processingState = 'C';
                        iTradeActionCallback.onCompleted();
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        builder.setCancelable(false);
        builder.show();
    }

    public boolean handlingTrade(int miscErrorCode)
    {
        return false;
    }

    /**
     * On wait timeout it clears the staged order and completes the screen before showing the
     * notice, so the UI resets even though the trade's outcome is unknown. The notice includes
     * cltRef[0] as the reference the user can quote.
     */
    public void handleTradeOrderTimeOut()
    {
        try
        {
            // cltRef must already hold a reference reply; a null array throws here and is caught
            // below, so no notice is shown.
            String message = "接收不良，請與我們聯絡查詢閣下之交易是否成功 (Tel: 12345678)。" + "參考編號: " + model.getTradeStore().cltRef[0];
            DebugLog.log(baseActivity, "handleTradeOrderTimeOut=>" + message);
            resetTradeInputConfirmInfo();
            iTradeActionCallback.onCompleted();

            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity.getParent());
            builder.setMessage(message);
            builder.setNegativeButton("確定", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {

                }
            });

            builder.setCancelable(false);
            ((TradeBaseActivity)baseActivity).closeWaitDialog();
            builder.show();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns 127 when the client store exists and plan item 0 is valid; otherwise, including a
     * null client store, it returns 128.
     */
    public short getStockQuoteID()
    {
        if(model.getClientStore() != null && model.getClientStore().isValidPlanItem(0))
        {
            return 127;
        }
        return 128;
    }

    /**
     * Writes the current shared skip flag to the default preferences under "skip_trade_conf", the
     * same key loadSkipConfirm reads. Errors are logged, not rethrown, so a failed save leaves the
     * dialog flow unchanged.
     */
    private void saveSkipConfirm()
    {
        try
        {
            if(baseActivity != null)
            {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(baseActivity);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("skip_trade_conf", model.getTradeStore().skipTradeConfirm);
                editor.commit();
            }
        }
        catch(Exception e)
        {
            System.out.println("##############TradeAction.saveSkipConfirm exception : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reads "skip_trade_conf" with a default of false, so confirmations show until the user opts
     * out.
     */
    private void loadSkipConfirm()
    {
        try
        {
            if(baseActivity != null)
            {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(baseActivity);
                model.getTradeStore().skipTradeConfirm = prefs.getBoolean("skip_trade_conf", false);
            }
        }
        catch(Exception e)
        {
            System.out.println("##############TradeAction.loadSkipConfirm exception : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Gives the next order reference, one above the current one; for example 41 gives 42, which
     * reqCltRef stores in both tradeInfo and the staged input.
     */
    private static int getRef(int currentOrderRef)
    {
        int tempRef = currentOrderRef + 1;
        if(tempRef > Integer.MAX_VALUE)
        {
            tempRef = 0;
        }
        return tempRef;
    }
}
