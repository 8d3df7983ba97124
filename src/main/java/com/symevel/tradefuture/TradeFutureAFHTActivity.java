/*
 * A tab screen that lists after-hours futures deals from the trade model's future store. setView
 * inflates the layout, fills the list at once from the cached deals, then asks the server for
 * fresh ones behind a wait dialog. handleMode rebuilds the list on result 6308. Tapping a deal
 * shows its order in a dialog when the store already has it. Otherwise the tap stores the order
 * number in the store's afhtno and requests the order, and result 6310 shows it.
 */
package com.symevel.tradefuture;

import zennevio.mobile.connection.ConModel;
import com.symevel.trade.activity.TradeBaseActivity;
import app.futureorder.FutureOrderDetailPanel;
import com.symevel.trade.service.TradeFutureOrderService;
import zennevio.mobile.objects.FTradingDetail;
import zennevio.mobile.objects.FOOrder;
import app.util.DebugLog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TradeFutureAFHTActivity extends TradeBaseActivity {

    protected InterleavedAdapter dealAdapter;

    protected ListView dealListView;

    /**
     * Holds one map per deal, keyed by the adapter's from-columns. setDealView replaces it on each
     * call.
     */
    protected ArrayList<Map<String, Object>> dealItems;

    /**
     * Shown only when the store returns an empty deal array.
     */
    private TextView noRecordView;

    private ListView orderListView = null;
    private TradeFutureOrderService futureOrderList = null;
    private FutureOrderDetailPanel orderDetailPanel = null;
    FOOrder selectedOrder = null;

    /**
     * The wait dialog opened here is closed in handleMode when result 6308 or 6310 arrives.
     */
    private void refreshDeals() {
        super.showWaitDialog();
        requestDeals();
    }

    /**
     * Does nothing when no trade model is bound. The answer does not come back here; handleMode
     * picks up the result code and reads the store.
     */
    private void requestDeals() {
        ConModel conModel = BaseActivity.tradeModel;
        if (conModel != null) {
            conModel.reqAHTFOmonTradeDetail(254, 1);
        }
    }

    private void setDealView() {
        DebugLog.log(this, "setOrderView()");
        this.noRecordView = (TextView) findViewById(R.id.future_afht_norecord);
        this.dealListView = (ListView) this.contentViewLayout.findViewById(R.id.future_afht_list);
        // The array is captured as final, so the click listener indexes the same snapshot the rows
        // were built from. Row position i2 maps straight to alertRecordsD[i2].
        final FTradingDetail[] alertRecordsD = BaseActivity.tradeModel.getFutureStore().getAFHTDetail();
        this.dealItems = null;
        this.dealItems = new ArrayList<>();
        if (alertRecordsD != null) {
            if (alertRecordsD.length > 0) {
                this.noRecordView.setVisibility(View.GONE);
                for (int i = 0; i < alertRecordsD.length; i++) {
                    Map<String, Object> map = new HashMap<>();
                    // Each field gets two trailing spaces as padding between the columns of the
                    // row layout.
                    map.put("time", alertRecordsD[i].time + "  ");
                    map.put("code", alertRecordsD[i].productCode + "  " + alertRecordsD[i].name + "  ");
                    // 'A' selects the first mark and any other side selects the second.
                    // showOrderDetail instead tests for 'B'.
                    map.put("side", alertRecordsD[i].side == 'A' ? "沽  " : "買  ");
                    map.put("qty", alertRecordsD[i].vol + "張  ");
                    map.put("price", alertRecordsD[i].price + "");
                    this.dealItems.add(map);
                }
                // The five keys map in order onto the five view ids of ftrade_deal_detail_list, so
                // "time" fills fdeal_time, and so on.
                this.dealAdapter = new InterleavedAdapter(this, this.dealItems, R.layout.ftrade_deal_detail_list, new String[]{"time", "code", "side", "qty", "price"}, new int[]{R.id.fdeal_time, R.id.fdeal_code, R.id.fdeal_side, R.id.fdeal_qty, R.id.fdeal_price});
                this.dealListView.setAdapter(this.dealAdapter);
                this.dealListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i2, long j) {
                        FTradingDetail alertRecord = alertRecordsD[i2];
                        FOOrder tradeRecordF = BaseActivity.tradeModel.getFutureStore().getAFHTOrder(alertRecord.orderno);
                        if (tradeRecordF == null) {
                            // Order details not cached yet: remember the order number and request them
                            String orderNo = BaseActivity.tradeModel.getFutureStore().afhtno = alertRecord.orderno;
                            BaseActivity.tradeModel.reqAHTFOOrder(orderNo, alertRecord.productCode, alertRecord.side);
                        } else {
                            TradeFutureAFHTActivity.this.showOrderDetail(tradeRecordF);
                        }
                    }
                });
                // Returning here skips the empty-case reset below.
                return;
            }
            // An empty array clears the adapter and click listener and shows the no-record view. A
            // null array reaches none of this, so the screen keeps whatever it showed before.
            this.dealListView.setAdapter(null);
            this.dealListView.setOnItemClickListener(null);
            this.noRecordView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setView() {
        // The layout has to be set first because setDealView looks its views up in it. Cached
        // deals show immediately, then refreshDeals fetches new ones.
        setContentViewLayout(R.layout.future_trade_afht);
        setDealView();
        refreshDeals();
    }

    public void showOrderDetail(FOOrder tradeRecord) {
        String systemProperty;
        // Cleared before the null check, so the pending order number is dropped even when there is
        // no record to show.
        BaseActivity.tradeModel.getFutureStore().afhtno = null;
        if (tradeRecord == null) {
            return;
        }
        // On API levels above 19 the platform line separator is used; otherwise a plain newline
        // joins the detail lines.
        if (Build.VERSION.SDK_INT > 19) {
            systemProperty = System.lineSeparator();
        } else {
            systemProperty = "\n";
        }
        StringBuilder sb = new StringBuilder();
        String str = systemProperty;
        sb.append(getString(R.string.future_afht_order_time));
        sb.append(tradeRecord.time);
        sb.append(str);
        sb.append(getString(R.string.future_afht_order_no));
        sb.append(tradeRecord.tradeCode);
        sb.append(str);
        // side 'B' selects the buy label, and any other value selects the sold label.
        sb.append(getString(tradeRecord.side == 'B' ? R.string.future_afht_order_buy : R.string.future_afht_order_sold));
        sb.append(tradeRecord.productCode);
        sb.append(" (");
        sb.append(tradeRecord.productName);
        sb.append(")");
        sb.append(str);
        sb.append(getString(R.string.future_afht_order_qty));
        sb.append(tradeRecord.vol);
        sb.append(str);
        sb.append(getString(R.string.future_afht_order_premium));
        sb.append(tradeRecord.price);
        // Built on getParent(), the activity that hosts this tab, rather than on this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
        builder.setTitle(R.string.future_afht_order_title);
        builder.setMessage(sb.toString());
        builder.setPositiveButton(getString(R.string.future_afht_order_return), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog create = builder.create();
        create.show();
        // It is applied after show(), once the window exists.
        create.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * refreshData, sendAction and requestData are empty here. This screen updates only through
     * setView and handleMode.
     */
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
    public void onBackPressed() {
        // An exception from the default back handling is printed instead of propagating.
        try {
            DebugLog.log(this, "TradeFutureOrder.onBackPressed()");
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DebugLog.log(this, "TradeFutureOrder.onCreate()");
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Repeated presses go straight to the default handling.
        if (i != KeyEvent.KEYCODE_BACK || keyEvent.getRepeatCount() != 0) {
            return super.onKeyDown(i, keyEvent);
        }
        // Only a first back press while the order detail layout is current rebuilds the deal
        // screen and consumes the key. setView also requests fresh deals.
        int currentLayoutId = getCurrentViewId();
        DebugLog.log(this, "onKeyDown=>" + currentLayoutId);
        if (currentLayoutId == R.layout.future_trade_order_detail) {
            setView();
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public void handleMode(int i) {
        // Result 1003 and unlisted codes are ignored. 6308 rebuilds the list from the store before
        // closing the wait dialog. 6310 shows the store's current after-hours order, and
        // showOrderDetail returns early when that order is null.
        if (i != 1003) {
            if (i != 6308) {
                if (i == 6310) {
                    closeWaitDialog();
                    showOrderDetail(BaseActivity.tradeModel.getFutureStore().getAFHTOrder());
                    return;
                }
                return;
            }
            setDealView();
            closeWaitDialog();
            return;
        }
    }

    @Override
    public void binderOk() {
        // Once the base class has handled the binding, reqEFO is sent.
        super.binderOk();
        // Runs after super.binderOk() and dereferences tradeModel without a null check.
        BaseActivity.tradeModel.reqEFO();
        DebugLog.log(this, "binderOk()");
    }
}
