/*
 * An order screen whose setView builds one of two views. When no detail is pending, it inflates
 * the list layout, wires the five filter buttons and requests every order behind a wait dialog.
 * Otherwise it reopens the detail for selectedOrder. handleMode drives the rest: 6302 refreshes
 * the list from the future store and closes the dialog, 6303 requests orders again, and 6305 opens
 * the detail. A filter click re-reads the store with the new filterMode and sends no request.
 */
package com.symevel.tradefuture;

import com.symevel.common.type.TabIndex;
import zennevio.mobile.connection.ConModel;
import com.symevel.trade.activity.TradeBaseActivity;
import app.futureorder.FutureOrderDetailPanel;
import com.symevel.trade.service.TradeFutureOrderService;
import zennevio.mobile.objects.FOOrder;
import app.util.DebugLog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

/**
 * Tab screen listing orders under five filters. Tapping an order opens its detail; a filled ('F')
 * order first asks for its deals (6305), and the reply opens the detail with them.
 */
public class TradeFutureOrderActivity extends TradeBaseActivity {
    private ListView orderList = null;
    /**
     * Created on the first setView and reused afterwards, so its state survives layout rebuilds.
     */
    private TradeFutureOrderService orderAdapter = null;
    /**
     * Created once. Its return tab is set to this order tab.
     */
    private FutureOrderDetailPanel orderHelper = null;
    /**
     * The last tapped order. It is set before the null check, so a tap on a row without an order
     * leaves it null.
     */
    FOOrder selectedOrder = null;
    /**
     * Static, so it is shared by every instance. While true, setView reopens the detail for
     * selectedOrder instead of the list. Cleared by resetDetailView and by the back key on the
     * detail layout.
     */
    private static boolean detailShown;
    /**
     * Filter values match the button handlers: 0 all, 1 complete, 2 processing, 3 cancel, 4
     * outstanding. The value survives setView, so a rebuilt list keeps the last filter.
     */
    private int filterMode = 0;

    protected Button allButton;
    protected Button completeButton;
    protected Button processingButton;
    protected Button cancelButton;
    protected Button outstandButton;
    private TextView noRecordView;

    private void reloadOrders() {
        // The wait dialog is closed when handleMode receives 6302.
        super.showWaitDialog();
        requestOrders();
    }

    private void refreshOrderList() {
        DebugLog.log(this, "refreshOrder()=>model=" + (BaseActivity.tradeModel != null));
        ConModel conModel = BaseActivity.tradeModel;
        if (conModel != null) {
            // getOrders must not return null. An empty array shows the no-record view and clears
            // the list.
            FOOrder[] dealRecord = conModel.getFutureStore().getFOOrders();
            if (dealRecord.length > 0) {
                this.noRecordView.setVisibility(View.GONE);
                // The no-record view follows the store's total count, not the filtered count. Only
                // an empty store shows it, and the empty array then goes through updateOrders
                // instead of updateAdapter.
                this.orderAdapter.updateAdapter(dealRecord, this.filterMode);
                this.orderList.setAdapter(this.orderAdapter.getAdapter());
            } else {
                this.noRecordView.setVisibility(View.VISIBLE);
                this.orderAdapter.updateOrders(dealRecord, this.filterMode);
                this.orderList.setAdapter(this.orderAdapter.getAdapter());
            }
        }
    }

    private void requestOrders() {
        if (BaseActivity.tradeModel != null) {
            DebugLog.log(this, "requestOrder()=>model=" + (BaseActivity.tradeModel != null));
            // The results come back through handleMode as 6302, which reads them from the store.
            BaseActivity.tradeModel.reqFOmonTrade(0, 999, 1);
        }
    }

    /**
     * Sends no wait dialog. handleMode's 6305 branch shows the detail for selectedOrder.
     */
    private void requestDeals(FOOrder tradeRecord) {
        ConModel conModel = BaseActivity.tradeModel;
        if (conModel != null) {
            conModel.reqFOmonTradeDetail(tradeRecord.tradeCode, tradeRecord.productCode, tradeRecord.side, 254, 1);
        }
    }

    /**
     * Lets other screens make the next setView show the list rather than a pending detail.
     */
    public static void resetDetailView() {
        detailShown = false;
    }

    private void setupOrderView() {
        DebugLog.log(this, "setOrderView()");
        if (this.orderAdapter == null) {
            this.orderAdapter = new TradeFutureOrderService(this);
        }
        if (this.orderHelper == null) {
            this.orderHelper = new FutureOrderDetailPanel(this);
            this.orderHelper.setReturnTab(TabIndex.TRADE_FUTURE_ORDER);
        }
        // Columns are bound again on every call, and the click listener is attached to the newly
        // inflated list view.
        this.orderAdapter.bindColumns();
        this.orderList = (ListView) findViewById(R.id.future_order_list);
        this.orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                FOOrder orderRecord = TradeFutureOrderActivity.this.orderAdapter.getOrder(i);
                TradeFutureOrderActivity.this.selectedOrder = orderRecord;
                if (orderRecord == null) {
                    return;
                }
                // A filled order asks for its deals first; the 6305 reply opens the detail
                if (orderRecord.status == 'F') {
                    TradeFutureOrderActivity.this.requestDeals(orderRecord);
                    return;
                }
                // Set before showing, so a later setView stays on the detail view.
                TradeFutureOrderActivity.detailShown = true;
                TradeFutureOrderActivity.this.orderHelper.showOrderDetail(TradeFutureOrderActivity.this.selectedOrder);
            }
        });
        this.noRecordView = (TextView) findViewById(R.id.future_order_norecord);
    }

    /**
     * Clears all five buttons and then selects only the one for the given mode. For example, 4
     * selects outstandButton. A value outside 0 to 4 leaves no button selected.
     */
    private void selectFilterButton(int lOrderNo) {
        this.allButton.setSelected(false);
        this.completeButton.setSelected(false);
        this.processingButton.setSelected(false);
        this.cancelButton.setSelected(false);
        this.outstandButton.setSelected(false);
        if (lOrderNo == 0) {
            this.allButton.setSelected(true);
            return;
        }
        if (lOrderNo == 1) {
            this.completeButton.setSelected(true);
            return;
        }
        if (lOrderNo == 2) {
            this.processingButton.setSelected(true);
        } else if (lOrderNo == 4) {
            this.outstandButton.setSelected(true);
        } else if (lOrderNo == 3) {
            this.cancelButton.setSelected(true);
        }
    }

    @Override
    public void setView() {
        // Button lookups must follow setContentViewLayout, because findViewById searches the
        // layout just set. selectFilterButton restores the highlight for the current filterMode
        // before any click.
        if (!detailShown) {
            setContentViewLayout(R.layout.future_trade_order);
            setupOrderView();
            this.allButton = (Button) findViewById(R.id.ftrade_filter_all);
            this.completeButton = (Button) findViewById(R.id.ftrade_filter_complete);
            this.processingButton = (Button) findViewById(R.id.ftrade_filter_processing);
            this.cancelButton = (Button) findViewById(R.id.ftrade_filter_cancel);
            this.outstandButton = (Button) findViewById(R.id.ftrade_filter_outstand);
            selectFilterButton(this.filterMode);
            this.allButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TradeFutureOrderActivity.this.filterMode = 0;
                    TradeFutureOrderActivity.this.selectFilterButton(TradeFutureOrderActivity.this.filterMode);
                    TradeFutureOrderActivity.this.refreshOrderList();
                }
            });
            this.completeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TradeFutureOrderActivity.this.filterMode = 1;
                    TradeFutureOrderActivity.this.selectFilterButton(TradeFutureOrderActivity.this.filterMode);
                    TradeFutureOrderActivity.this.refreshOrderList();
                }
            });
            this.processingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TradeFutureOrderActivity.this.filterMode = 2;
                    TradeFutureOrderActivity.this.selectFilterButton(TradeFutureOrderActivity.this.filterMode);
                    TradeFutureOrderActivity.this.refreshOrderList();
                }
            });
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TradeFutureOrderActivity.this.filterMode = 3;
                    TradeFutureOrderActivity.this.selectFilterButton(TradeFutureOrderActivity.this.filterMode);
                    TradeFutureOrderActivity.this.refreshOrderList();
                }
            });
            this.outstandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TradeFutureOrderActivity.this.filterMode = 4;
                    TradeFutureOrderActivity.this.selectFilterButton(TradeFutureOrderActivity.this.filterMode);
                    TradeFutureOrderActivity.this.refreshOrderList();
                }
            });
            reloadOrders();
            return;
        }
        // The detail path sends no request. It shows selectedOrder, which may be null if the last
        // tap hit an empty row.
        this.orderHelper.showOrderDetail(this.selectedOrder);
    }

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
        try {
            DebugLog.log(this, "TradeFutureOrder.onBackPressed()");
            // An exception from the default back handling is printed instead of propagating.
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
        // Only a first back press while the detail layout is current switches back to the list and
        // consumes the key. Every other key, and back on any other layout, gets the default
        // handling.
        if (i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            int currentLayoutId = getCurrentViewId();
            DebugLog.log(this, "onKeyDown=>" + currentLayoutId);
            if (currentLayoutId == R.layout.future_trade_order_detail) {
                // Must be cleared before setView, otherwise it would reopen the detail.
                detailShown = false;
                setView();
                return true;
            }
            return super.onKeyDown(i, keyEvent);
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public void handleMode(int i) {
        DebugLog.log(this, " futureOrder handleMode=>model=" + (BaseActivity.tradeModel != null) + "," + i);
        // Result 1003 and unlisted codes are ignored. 6303 requests orders again without a wait
        // dialog, and 6302 then closes any dialog that is open.
        if (i != 1003) {
            if (i != 6305) {
                if (i != 6302) {
                    if (i == 6303) {
                        requestOrders();
                        return;
                    }
                    return;
                }
                refreshOrderList();
                closeWaitDialog();
                return;
            } else {
                // Marked before showing, so a later setView returns to this detail rather than to
                // the list.
                detailShown = true;
                this.orderHelper.showOrderDetail(this.selectedOrder);
                return;
            }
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
