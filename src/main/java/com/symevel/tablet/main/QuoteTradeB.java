/*
 * Builds a second tablet screen with four child slots inside one activity group: an indices panel,
 * a trade input panel, the trade order group and a switchable stock function slot. onCreate wires
 * ten stock selector buttons, registers a default intent for each slot with addTab, and calls
 * commit, which starts each registered child and places its view. Clicks go through
 * refreshStockFunctionTab, which removes the old panel in resetStockTabs and restarts only the
 * stock slot. The chosen panel id is kept per instance in stockFunctionTab, not in a static field.
 */
package com.symevel.tablet.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.symevel.tablet.trade.activity.ServiceBaseActivityGroup;
import com.symevel.tablet.quote.IndicesQuoteB;
import com.symevel.tablet.common.type.ActivityIndex;
import app.util.DebugLog;
import com.symevel.R;
import com.symevel.conn.service.BaseActivity;
import com.symevel.conn.service.ConnectionService;
import com.symevel.synmon.SynMonList;
import com.symevel.tablet.quote.ADRPanel;
import com.symevel.tablet.quote.AHPanel;
import com.symevel.tablet.quote.CandleChartPanel;
import com.symevel.tablet.quote.CategoriesPanel;
import com.symevel.tablet.quote.LastMonPanel;
import com.symevel.tablet.quote.RelativeNewsPanel;
import com.symevel.tablet.quote.RelativeWrtPanel;
import com.symevel.tablet.quote.Top10Panel;
import com.symevel.tablet.trade.TradeOrderActivityGroup;
import com.symevel.tablet.trade.activity.TradeInputOrder;
import zennevio.mobile.reqctrl.MultiReq;

import com.symevel.tablet.quote.RelativeIdxPanel;

public class QuoteTradeB extends ServiceBaseActivityGroup {

    public ConnectionService.ServiceBinder connection2 = null;

    /**
     * Stock selector buttons. Each click handler passes a fixed index to refreshStockFunctionTab,
     * from 1 for syncMonButton up to 10 for relativeIdxButton.
     */
    private Button syncMonButton;
    private Button lastMonButton;
    private Button relativeWrtButton;
    private Button categoriesButton;
    private Button ahButton;
    private Button adrButton;
    private Button top10Button;
    private Button candleButton;
    private Button relativeIdxButton;
    private Button stockNewsButton;
    /**
     * Assigned only in binderOk, after the service connection succeeds.
     */
    private Button refreshButton;

    /**
     * Null until the end of onCreate; commit reads them, so it must not run before those lookups.
     */
    private LinearLayout indicesLayout = null;
    private LinearLayout quoteLayout = null;
    private LinearLayout tradeInputLayout = null;
    private LinearLayout tradeOrderTabLayout = null;
    private LinearLayout newsLayout = null;
    private LinearLayout quoteTabLayout = null;
    private LinearLayout quoteCandleLayout = null;

    /*----------- For Function Area Tabs ----------*/
    private String stockFunctionTab = null;

    /**
     * Starts the child registered under ActivityIndex.QUOTE_TAB, shows it in quoteTabLayout and attaches
     * its service. When startTab returns null, nothing is shown or attached. Unlike QuoteTradeA,
     * mReqHdr is not reset first.
     */
    private void commitStockTab() {
        try {
            View v = startTab(ActivityIndex.QUOTE_TAB);
            if (v != null) {
                showInLayout(quoteTabLayout, v);
                BaseActivity activity = getConnectionTab(ActivityIndex.QUOTE_TAB);
                if (activity != null) {
                    // Rebinding happens only after the view is placed, and only for a child
                    // returned as a BaseActivity.
                    activity.rebindService();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every stock button, then removes the previous tab, releases its service and calls its
     * onDestroy directly. This is skipped when no earlier tab id exists or no connection tab is
     * registered under ActivityIndex.QUOTE_TAB. stockFunctionTab keeps its old value until the caller sets
     * a new one.
     */
    private void resetStockTabs() {
        syncMonButton.setSelected(false);
        lastMonButton.setSelected(false);
        candleButton.setSelected(false);
        categoriesButton.setSelected(false);
        relativeWrtButton.setSelected(false);
        top10Button.setSelected(false);
        ahButton.setSelected(false);
        stockNewsButton.setSelected(false);
        relativeIdxButton.setSelected(false);
        adrButton.setSelected(false);

        // This is an instance field that starts null, so the first call from onCreate only clears
        // the buttons.
        if (stockFunctionTab != null) {
            BaseActivity activity = getConnectionTab(ActivityIndex.QUOTE_TAB);
            if (activity != null) {
                removeTab(stockFunctionTab);
                activity.releaseService();
                // Unlike QuoteTradeA, the old panel's onDestroy is also called here, after it has
                // been removed and its service released.
                activity.onDestroy();
            }
        }

    }

    public void commit() {
        try {
            DebugLog.log(this, ".commit()");
            if (!tabIntents.isEmpty()) {
                DebugLog.log(this, "activityMap.size()=" + tabIntents.size());
                // Only four ids are mapped; any other registered id is started but its view is
                // never placed. A single try around the loop means one failing tab stops the rest
                // from being started.
                for (String id : tabIntents.keySet()) {
                    DebugLog.log(this, "activityMap-id=" + id);
                    View v = startTab(id);
                    LinearLayout targetLayout;
                    if (id.equals(ActivityIndex.INDICES)) {
                        targetLayout = indicesLayout;
                    } else if (id.equals(ActivityIndex.TRADE_INPUT_TAB)) {
                        targetLayout = tradeInputLayout;
                    } else if (id.equals(ActivityIndex.TRADE_ORDER_TAB)) {
                        targetLayout = tradeOrderTabLayout;
                    } else if (id.equals(ActivityIndex.QUOTE_TAB)) {
                        targetLayout = quoteTabLayout;
                    } else {
                        continue;
                    }

                    showInLayout(targetLayout, v);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        DebugLog.log(this, ".commit()-END");
    }

    public void refreshStockFunctionTab(int stockTabIndex) {
        DebugLog.log(this, "refreshStockFunctionTabIndex=" + stockTabIndex);

        // Clears the buttons and removes the previous panel before the new one is chosen.
        resetStockTabs();

        Intent launchIntent = null;
        // Indexes 1 to 10 match the buttons' listeners. Any other value leaves no button selected,
        // stockFunctionTab unchanged and a null launchIntent passed to addTab. Unlike QuoteTradeA,
        // case 8 leaves the trade order area visible.
        switch (stockTabIndex) {
            default:
                break;
            case 1:
                syncMonButton.setSelected(true);
                stockFunctionTab = ActivityIndex.STOCK_SEL_SYNCMON;
                launchIntent = new Intent(this, SynMonList.class);
                break;
            case 2:
                lastMonButton.setSelected(true);
                stockFunctionTab = ActivityIndex.STOCK_SEL_LASTMON;
                launchIntent = new Intent(this, LastMonPanel.class);
                break;
            case 3:
                relativeWrtButton.setSelected(true);
                stockFunctionTab = ActivityIndex.STOCK_SEL_RELATIVE_WRT;
                launchIntent = new Intent(this, RelativeWrtPanel.class);
                break;
            case 4:
                categoriesButton.setSelected(true);
                stockFunctionTab = ActivityIndex.STOCK_SEL_CATEGORIES;
                launchIntent = new Intent(this, CategoriesPanel.class);
                break;
            case 5:
                ahButton.setSelected(true);
                stockFunctionTab = ActivityIndex.STOCK_SEL_AH;
                launchIntent = new Intent(this, AHPanel.class);
                break;
            case 6:
                adrButton.setSelected(true);
                stockFunctionTab = ActivityIndex.STOCK_SEL_ADR;
                launchIntent = new Intent(this, ADRPanel.class);
                break;
            case 7:
                top10Button.setSelected(true);
                stockFunctionTab = ActivityIndex.STOCK_SEL_TOP10;
                launchIntent = new Intent(this, Top10Panel.class);
                break;
            case 8:
                candleButton.setSelected(true);
                stockFunctionTab = ActivityIndex.STOCK_SEL_CANDLE;
                launchIntent = new Intent(this, CandleChartPanel.class);
                break;
            case 9:
                stockNewsButton.setSelected(true);
                stockFunctionTab = ActivityIndex.STOCK_SEL_NEWS;
                launchIntent = new Intent(this, RelativeNewsPanel.class);
                break;
            case 10:
                relativeIdxButton.setSelected(true);
                stockFunctionTab = ActivityIndex.STOCK_SEL_RELATIVE_IDX;
                launchIntent = new Intent(this, RelativeIdxPanel.class);
                break;
        }

        // Registered under the same ActivityIndex.QUOTE_TAB id as the previous panel; then only
        // that slot is started and shown.
        addTab(ActivityIndex.QUOTE_TAB, launchIntent);
        commitStockTab();

        resumeAllTabs();
    }

    @Override
    public void onFlipPause() {
        // onPause calls this after its own super.onPause, so the superclass onPause runs twice.
        // Unlike QuoteTradeA, no stop request is sent and the logout count is not reset.
        super.onPause();
        DebugLog.log(this, "QuoteTradeB.onPause()");
        pauseAllTabs();
        unbindService();
    }

    /**
     * Mirror of onFlipPause. The shared MultiReq is fetched again, reset and marked as
     * not stopped, and tabs resume before the service is bound.
     */
    @Override
    public void onFlipResume() {
        // onResume calls this after its own super.onResume, so the superclass onResume also runs
        // twice.
        super.onResume();

        DebugLog.log(this, "QuoteTradeB.onFlipResume()");
        mReqHdr = MultiReq.getInstance();
        mReqHdr.removeAllServices();
        mReqHdr.setIsSendEnable(true);

        resumeAllTabs();
        bindService();

    }

    /**
     * Buttons are looked up and wired before resetStockTabs dereferences them. Layout containers
     * are looked up just before commit uses them. Any exception ends the rest of setup and
     * is only printed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            DebugLog.log(this, ".onCreate()");

            // The layout must be set before the findViewById calls. If an id is missing, the
            // listener call on the null result throws into the catch, which ends setup.
            setContentView(R.layout.tablet_quotetrade_b);

            // The shared MultiReq is reset and sending is enabled before commit creates any child.
            mReqHdr = MultiReq.getInstance();
            mReqHdr.removeAllServices();
            mReqHdr.setIsSendEnable(true);

            syncMonButton = (Button) findViewById(R.id.tablet_sel_syncmon);
            syncMonButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    refreshStockFunctionTab(1);
                }

            });

            lastMonButton = (Button) findViewById(R.id.tablet_sel_lastmon);
            lastMonButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    refreshStockFunctionTab(2);
                }

            });

            top10Button = (Button) findViewById(R.id.tablet_sel_top10);
            top10Button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    refreshStockFunctionTab(7);
                }

            });

            adrButton = (Button) findViewById(R.id.tablet_sel_adr);
            adrButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    refreshStockFunctionTab(6);
                }

            });

            ahButton = (Button) findViewById(R.id.tablet_sel_ah);
            ahButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    refreshStockFunctionTab(5);
                }

            });

            categoriesButton = (Button) findViewById(R.id.tablet_sel_categories);
            categoriesButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    refreshStockFunctionTab(4);
                }

            });

            relativeWrtButton = (Button) findViewById(R.id.tablet_sel_relative_wrt);
            relativeWrtButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    refreshStockFunctionTab(3);
                }

            });

            candleButton = (Button) findViewById(R.id.tablet_sel_candle);
            candleButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    refreshStockFunctionTab(8);

                }

            });

            relativeIdxButton = (Button) findViewById(R.id.tablet_sel_relative_idx);
            relativeIdxButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    refreshStockFunctionTab(10);
                }

            });

            stockNewsButton = (Button) findViewById(R.id.tablet_sel_stocknews);
            stockNewsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    refreshStockFunctionTab(9);
                }

            });

            // Each of these fixed slots is registered before the stock slot, and none of them is
            // swapped later.
            addTab(ActivityIndex.INDICES, new Intent(this, IndicesQuoteB.class));
            addTab(ActivityIndex.TRADE_ORDER_TAB, new Intent(this, TradeOrderActivityGroup.class));

            Intent tradeInputIntent = new Intent(this, TradeInputOrder.class);
            // Only this screen adds the quote_trade_tab extra, with value B, to the trade input
            // intent; QuoteTradeA passes no extras.
            tradeInputIntent.putExtra("quote_trade_tab", "B");
            addTab(ActivityIndex.TRADE_INPUT_TAB, tradeInputIntent);

            // All ten buttons are assigned by now, and stockFunctionTab is still null, so this
            // only clears them before the slot starts on LastMonPanel.
            resetStockTabs();
            lastMonButton.setSelected(true);
            stockFunctionTab = ActivityIndex.STOCK_SEL_LASTMON;
            addTab(ActivityIndex.QUOTE_TAB, new Intent(this, LastMonPanel.class));

            // These lookups must come before commit, which passes the layouts to showInLayout.
            indicesLayout = (LinearLayout) findViewById(R.id.indicesLayout);
            quoteLayout = (LinearLayout) findViewById(R.id.quoteLayout);
            tradeInputLayout = (LinearLayout) findViewById(R.id.tradeInputLayout);
            tradeOrderTabLayout = (LinearLayout) findViewById(R.id.tradeOrderTabLayout);
            newsLayout = (LinearLayout) findViewById(R.id.newsLayout);
            quoteTabLayout = (LinearLayout) findViewById(R.id.quoteTabLayout);
            quoteCandleLayout = (LinearLayout) findViewById(R.id.quoteCandleLayout);

            // Starts all four registered tabs in one pass.
            commit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        DebugLog.log(this, "QuoteTradeB.onPause()");
        onFlipPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        DebugLog.log(this, "QuoteTradeB.onResume()");
        onFlipResume();
    }

    @Override
    public void binderOk() {
        super.binderOk();

        View.OnClickListener clickListener;
        // Only plan item 0 is checked. When it is valid, the refresh button is hidden and gets no
        // listener; otherwise it is shown and a click calls requestAllData.
        if (store.isValidPlanItem(0)) {
            refreshButton = (Button) findViewById(R.id.but_refresh);
            refreshButton.setVisibility(View.GONE);
        } else {
            refreshButton = (Button) findViewById(R.id.but_refresh);
            refreshButton.setVisibility(View.VISIBLE);
            clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    requestAllData();
                }
            };
            refreshButton.setOnClickListener(clickListener);
        }
    }

}
