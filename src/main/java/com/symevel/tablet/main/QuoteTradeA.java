/*
 * Builds a tablet screen that runs several child activities side by side inside one activity
 * group. onCreate wires the selector buttons and registers a default intent for each slot id with
 * addTab. It then calls commit, which starts every registered child and places its view in the
 * matching LinearLayout. Stock selector clicks go through refreshStockFunctionTab and news
 * selector clicks go through refreshNewsFunctionTab; each one clears the old panel, registers a
 * new intent under the fixed slot id and restarts only that slot. The chosen panel ids are kept in
 * static fields, so isActiveTab can answer without an instance, and onPause and onResume hand
 * their work to onFlipPause and onFlipResume.
 */
package com.symevel.tablet.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.symevel.tablet.trade.activity.ServiceBaseActivityGroup;
import com.symevel.tablet.quote.RelativeIdxPanel;
import com.symevel.tablet.common.type.ActivityIndex;
import app.util.DebugLog;
import com.symevel.R;
import com.symevel.conn.service.BaseActivity;
import com.symevel.news.general.NewsGeneral;
import com.symevel.news.general.NewsGeneralMon;
import com.symevel.synmon.SynMonList;
import com.symevel.tablet.quote.ADRPanel;
import com.symevel.tablet.quote.AHPanel;
import com.symevel.tablet.quote.CandleChartPanel;
import com.symevel.tablet.quote.CategoriesPanel;
import com.symevel.tablet.quote.IndicesQuote;
import com.symevel.tablet.quote.LastMonPanel;
import com.symevel.tablet.quote.RelativeNewsPanel;
import com.symevel.tablet.quote.RelativeWrtPanel;
import com.symevel.tablet.quote.StockPanel;
import com.symevel.tablet.quote.StockTradeHistory;
import com.symevel.tablet.quote.Top10Panel;
import com.symevel.tablet.trade.TradeOrderActivityGroup;
import com.symevel.tablet.trade.activity.TradeInputOrder;
import zennevio.mobile.reqctrl.MultiReq;

/**
 * Tablet screen hosting several child activities at once: indices, quote, candle history, trade
 * input, trade order, a news slot and a switchable stock function slot. Each child is registered
 * with addTab under an ActivityIndex id and shown in its own LinearLayout.
 */
public class QuoteTradeA extends ServiceBaseActivityGroup {

    // Here identifies the current selected function tab
    private static String currentStockTab;
    /**
     * Holds the NEWS_SEL_* id of the panel now in the news slot. Like currentStockTab it is
     * static, so its value is shared by every instance and is still set when a new instance is
     * created.
     */
    private static String currentNewsTab;

    /**
     * Stock selector buttons. Each click handler passes a fixed index to refreshStockFunctionTab,
     * from 1 for syncMonButton up to 10 for relativeIdxButton, and the chosen button is the one
     * left selected after the switch.
     */
    private Button syncMonButton;
    private Button lastMonButton;
    private Button relativeWrtButton;
    private Button categoriesButton;
    private Button ahButton;
    private Button adrButton;
    private Button top10Button;
    private Button candleButton;
    private Button stockNewsButton;
    /**
     * News selector buttons, mapped to refreshNewsFunctionTab indexes 3 and 2.
     */
    private Button syncMonNewsButton;
    private Button djNewsButton;
    private Button relativeIdxButton;
    /**
     * Assigned only in binderOk, so both stay null until the service connection reports success.
     */
    private Button refreshButton;
    private Button tabRefreshHsfButton;

    /**
     * Slot containers stay null until the end of onCreate. commit and refreshStockFunctionTab use
     * them, so neither may run before those lookups.
     */
    private LinearLayout indicesLayout = null;
    private LinearLayout quoteLayout = null;
    private LinearLayout tradeInputLayout = null;
    private LinearLayout tradeOrderTabLayout = null;
    private LinearLayout newsLayout = null;
    private LinearLayout quoteTabLayout = null;
    private LinearLayout quoteCandleLayout = null;

    /**
     * Starts the child registered under ActivityIndex.NEWS, shows its view in newsLayout and attaches it
     * to the service. When startTab returns null, nothing is shown and no service is attached.
     * Exceptions are printed and not rethrown.
     */
    private void commitNewsTab2() {
        try {
            View v = startTab(ActivityIndex.NEWS);
            if (v != null) {
                showInLayout(newsLayout, v);
                BaseActivity activity = getConnectionTab(ActivityIndex.NEWS);
                DebugLog.log(this, "commitNewsTab()-" + activity);
                if (activity != null) {
                    // Rebinding happens only after the view is placed, and only for a child that
                    // getConnectionTab returns as a BaseActivity.
                    activity.rebindService();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stock slot counterpart of commitNewsTab2. It resets mReqHdr before starting the newly
     * chosen panel.
     */
    private void commitStockTab() {
        // Runs before startTab, so the shared request handler is reset before the new stock panel
        // is created. commitNewsTab2 has no such step, so switching news panels leaves the handler
        // as it was.
        mReqHdr.removeAllServices();
        try {
            View subView = startTab(ActivityIndex.QUOTE_TAB);
            if (subView != null) {
                showInLayout(quoteTabLayout, subView);
                BaseActivity activity = getConnectionTab(ActivityIndex.QUOTE_TAB);
                if (activity != null) {
                    activity.rebindService();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive match against the id in either slot; e.g.
     * isActiveTab(ActivityIndex.NEWS_SEL_DJ) is true only while the DJ news panel is chosen. Both
     * static ids must be non-null, and onCreate sets both before commit.
     */
    public static boolean isActiveTab(String tabId) {
        return currentStockTab.equalsIgnoreCase(tabId) || currentNewsTab.equalsIgnoreCase(tabId);
    }

    /**
     * Clears the selected state of every stock button, then removes the previous stock tab and
     * releases its service. The removal happens only when an earlier tab id exists and a
     * connection tab is registered under ActivityIndex.QUOTE_TAB. currentStockTab itself is not cleared
     * here. Every button field must be assigned before this runs.
     */
    private void resetStockTabs() {
        syncMonButton.setSelected(false);
        lastMonButton.setSelected(false);
        top10Button.setSelected(false);
        categoriesButton.setSelected(false);
        relativeWrtButton.setSelected(false);
        ahButton.setSelected(false);
        adrButton.setSelected(false);
        candleButton.setSelected(false);
        stockNewsButton.setSelected(false);
        relativeIdxButton.setSelected(false);

        // A null id means no stock panel was chosen yet, so there is nothing to remove. Because
        // the field is static, on a new instance it can still hold the id chosen by an earlier
        // instance.
        if (currentStockTab != null) {
            BaseActivity activity = getConnectionTab(ActivityIndex.QUOTE_TAB);
            if (activity != null) {
                // The old panel is removed under its STOCK_SEL_* id, not under
                // ActivityIndex.QUOTE_TAB, and its service is released after the removal.
                removeTab(currentStockTab);
                activity.releaseService();
            }
        }
    }

    /**
     * News counterpart of resetStockTabs, keyed on currentNewsTab and ActivityIndex.NEWS.
     */
    private void resetNewsTabs() {
        syncMonNewsButton.setSelected(false);
        djNewsButton.setSelected(false);

        if (currentNewsTab != null) {
            BaseActivity activity = getConnectionTab(ActivityIndex.NEWS);
            if (activity != null) {
                removeTab(currentNewsTab);
                activity.releaseService();
            }
        }
    }

    public void commit() {
        // One try wraps the whole loop, so an exception from any tab stops the remaining tabs from
        // being started or shown.
        try {
            DebugLog.log(this, ".commit()");
            if (!tabIntents.isEmpty()) {
                DebugLog.log(this, "activityMap.size()=" + tabIntents.size());
                for (String id : tabIntents.keySet()) {
                    DebugLog.log(this, "activityMap-id=" + id);
                    // Each id is started before its layout is picked, so an id with no matching
                    // layout is still started but its view is never placed.
                    View childView = startTab(id);

                    LinearLayout targetLayout;
                    if (id.equals(ActivityIndex.INDICES)) {
                        targetLayout = indicesLayout;
                    } else if (id.equals(ActivityIndex.QUOTE)) {
                        targetLayout = quoteLayout;
                    } else if (id.equals(ActivityIndex.TRADE_INPUT_TAB)) {
                        targetLayout = tradeInputLayout;
                    } else if (id.equals(ActivityIndex.TRADE_ORDER_TAB)) {
                        targetLayout = tradeOrderTabLayout;
                    } else if (id.equals(ActivityIndex.NEWS)) {
                        targetLayout = newsLayout;
                    } else if (id.equals(ActivityIndex.QUOTE_TAB)) {
                        targetLayout = quoteTabLayout;
                    } else if (id.equals(ActivityIndex.QUOTE_CANDLE)) {
                        targetLayout = quoteCandleLayout;
                    } else {
                        // Any id other than these seven is skipped here, after it has already been
                        // started.
                        continue;
                    }

                    showInLayout(targetLayout, childView);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Logged even when the loop was cut short by an exception.
        DebugLog.log(this, ".commit()-END");
    }

    public void refreshNewsFunctionTab(int newsTabIndex) {
        DebugLog.log(this, "refreshNewsFunctionTabIndex=" + newsTabIndex);

        // Clears both news buttons and removes the previous news panel before the new selection is
        // made.
        resetNewsTabs();

        Intent launchIntent = null;
        // Only 2 and 3 load a panel. Any other value leaves no button selected, keeps the old
        // currentNewsTab and still passes a null launchIntent to addTab.
        switch (newsTabIndex) {
            default:
                break;
            case 2:		/* DJ news */
                djNewsButton.setSelected(true);
                currentNewsTab = ActivityIndex.NEWS_SEL_DJ;
                launchIntent = new Intent(this, NewsGeneral.class);
                break;
            case 3:		/* syncmon relative news */
                syncMonNewsButton.setSelected(true);
                currentNewsTab = ActivityIndex.NEWS_SEL_SYNCMON;
                launchIntent = new Intent(this, NewsGeneralMon.class);
                break;
        }

        // The slot id stays ActivityIndex.NEWS whichever panel is chosen; only the intent changes.
        addTab(ActivityIndex.NEWS, launchIntent);
        // Only the news slot is started and shown again; the other slots keep their running
        // children.
        commitNewsTab2();

        // Called after the commit, so the panel just started is among the tabs resumed.
        resumeAllTabs();
    }

    public void refreshStockFunctionTab(int stockTabIndex) {
        DebugLog.log(this, "refreshStockFunctionTabIndex=" + stockTabIndex);

        resetStockTabs();

        // The trade order area is made visible before the switch, and only case 8 hides it again.
        // For example, index 8 leaves the candle chart with tradeOrderTabLayout GONE, and a later
        // index 2 shows the area again.
        tradeOrderTabLayout.setVisibility(View.VISIBLE);
        Intent launchIntent = null;
        // Each of indexes 1 to 10 sets one button, one STOCK_SEL_* id and one panel class. Any
        // other index leaves no button selected, currentStockTab unchanged and launchIntent null.
        switch (stockTabIndex) {
            default:
                break;
            case 1:
                syncMonButton.setSelected(true);
                currentStockTab = ActivityIndex.STOCK_SEL_SYNCMON;
                launchIntent = new Intent(this, SynMonList.class);
                break;
            case 2:
                lastMonButton.setSelected(true);
                currentStockTab = ActivityIndex.STOCK_SEL_LASTMON;
                launchIntent = new Intent(this, LastMonPanel.class);
                break;
            case 3:
                relativeWrtButton.setSelected(true);
                currentStockTab = ActivityIndex.STOCK_SEL_RELATIVE_WRT;
                launchIntent = new Intent(this, RelativeWrtPanel.class);
                break;
            case 4:
                categoriesButton.setSelected(true);
                currentStockTab = ActivityIndex.STOCK_SEL_CATEGORIES;
                launchIntent = new Intent(this, CategoriesPanel.class);
                break;
            case 5:
                ahButton.setSelected(true);
                currentStockTab = ActivityIndex.STOCK_SEL_AH;
                launchIntent = new Intent(this, AHPanel.class);
                break;
            case 6:
                adrButton.setSelected(true);
                currentStockTab = ActivityIndex.STOCK_SEL_ADR;
                launchIntent = new Intent(this, ADRPanel.class);
                break;
            case 7:
                top10Button.setSelected(true);
                currentStockTab = ActivityIndex.STOCK_SEL_TOP10;
                launchIntent = new Intent(this, Top10Panel.class);
                break;
            case 8:
                candleButton.setSelected(true);
                currentStockTab = ActivityIndex.STOCK_SEL_CANDLE;
                launchIntent = new Intent(this, CandleChartPanel.class);
                tradeOrderTabLayout.setVisibility(View.GONE);
                break;
            case 9:
                stockNewsButton.setSelected(true);
                currentStockTab = ActivityIndex.STOCK_SEL_NEWS;
                launchIntent = new Intent(this, RelativeNewsPanel.class);
                break;
            case 10:
                relativeIdxButton.setSelected(true);
                currentStockTab = ActivityIndex.STOCK_SEL_RELATIVE_IDX;
                launchIntent = new Intent(this, RelativeIdxPanel.class);
                break;
        }

        // Registered under the same ActivityIndex.QUOTE_TAB id the previous panel used;
        // commitStockTab then starts and shows only this slot.
        addTab(ActivityIndex.QUOTE_TAB, launchIntent);
        commitStockTab();

        resumeAllTabs();
    }

    public void stopAll() {
        DebugLog.log(this, "QuoteTradeA.stopAll()");
        // The stop request is sent only when a model exists and no forced logout is in progress.
        // stopRxData is set in every case.
        if (model != null && !model.getForceLogout()) {
            DebugLog.log(this, "QuoteTradeA.stopAll()-send");
            model.stopAll();
        }
        stopRxData = true;
    }

    @Override
    public void onFlipPause() {
        // onPause calls this after its own super.onPause, so the superclass onPause runs twice on
        // an ordinary pause.
        super.onPause();
        DebugLog.log(this, "QuoteTradeA.onFlipPause()");
        // Tabs are paused first, then the logout count is reset, then the stop is sent, and the
        // service is unbound last.
        pauseAllTabs();
        if (model != null) {
            model.resetLogoutCount();
        }
        // stopAll is guarded, so a failure there does not skip unbindService.
        try {
            stopAll();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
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

        DebugLog.log(this, "QuoteTradeA.onFlipResume()");

        mReqHdr = MultiReq.getInstance();
        mReqHdr.removeAllServices();
        mReqHdr.setIsSendEnable(true);

        resumeAllTabs();
        bindService();
    }

    /**
     * Order matters here. Buttons are looked up and wired first because the reset calls
     * dereference all of them. Default tabs are registered next. Layout containers are looked up
     * last, just before commit needs them. Any exception ends the rest of setup and is only
     * printed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            DebugLog.log(this, ".onCreate()");

            // The layout must be set before any findViewById below. If an id is missing, the
            // lookup returns null and the following listener call throws into the catch, which
            // ends setup.
            setContentView(R.layout.tablet_quotetrade_a);

            DisplayMetrics mMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

            // The shared MultiReq is reset and sending is enabled before commit creates any child.
            mReqHdr = MultiReq.getInstance();
            mReqHdr.removeAllServices();
            mReqHdr.setIsSendEnable(true);

            // Each listener passes the index that refreshStockFunctionTab maps to this button's
            // panel. Only the stock and news buttons must all be assigned before the first
            // resetStockTabs and resetNewsTabs calls below; their order among themselves does not
            // matter.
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

            stockNewsButton = (Button) findViewById(R.id.tablet_sel_stocknews);
            stockNewsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    refreshStockFunctionTab(9);
                }

            });

            relativeIdxButton = (Button) findViewById(R.id.tablet_sel_relative_idx);
            relativeIdxButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    refreshStockFunctionTab(10);
                }

            });

            // News buttons call refreshNewsFunctionTab: 3 chooses NewsGeneralMon and 2 chooses
            // NewsGeneral.
            syncMonNewsButton = (Button) findViewById(R.id.tablet_sel_syncmonnews);
            syncMonNewsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    refreshNewsFunctionTab(3);
                }

            });

            djNewsButton = (Button) findViewById(R.id.tablet_sel_djnews);
            djNewsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    refreshNewsFunctionTab(2);
                }

            });

            // The stock slot starts on LastMonPanel with its button selected. The panel is only
            // registered here; commit starts it along with the other tabs.
            resetStockTabs();
            lastMonButton.setSelected(true);
            currentStockTab = ActivityIndex.STOCK_SEL_LASTMON;
            addTab(ActivityIndex.QUOTE_TAB, new Intent(this, LastMonPanel.class));

            // The news slot follows the same pattern and starts on NewsGeneralMon with
            // syncMonNewsButton selected.
            resetNewsTabs();
            syncMonNewsButton.setSelected(true);
            currentNewsTab = ActivityIndex.NEWS_SEL_SYNCMON;
            addTab(ActivityIndex.NEWS, new Intent(this, NewsGeneralMon.class));

            // Each of these five slots has a single panel, and no method here swaps it later.
            addTab(ActivityIndex.INDICES, new Intent(this, IndicesQuote.class));
            addTab(ActivityIndex.TRADE_ORDER_TAB, new Intent(this, TradeOrderActivityGroup.class));
            addTab(ActivityIndex.TRADE_INPUT_TAB, new Intent(this, TradeInputOrder.class));

            addTab(ActivityIndex.QUOTE, new Intent(this, StockPanel.class));
            addTab(ActivityIndex.QUOTE_CANDLE, new Intent(this, StockTradeHistory.class));

            // These lookups must come before commit, which passes each layout to showInLayout.
            indicesLayout = (LinearLayout) findViewById(R.id.indicesLayout);
            quoteLayout = (LinearLayout) findViewById(R.id.quoteLayout);
            tradeInputLayout = (LinearLayout) findViewById(R.id.tradeInputLayout);
            tradeOrderTabLayout = (LinearLayout) findViewById(R.id.tradeOrderTabLayout);
            newsLayout = (LinearLayout) findViewById(R.id.newsLayout);
            quoteTabLayout = (LinearLayout) findViewById(R.id.quoteTabLayout);
            quoteCandleLayout = (LinearLayout) findViewById(R.id.quoteCandleLayout);

            // Starts every tab registered above in one pass, including both default panels.
            commit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.log(this, "QuoteTradeA.onPause()");
        onFlipPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log(this, "QuoteTradeA.onResume()");
        onFlipResume();
    }

    /**
     * Button visibility depends on the store's plan items, which are read here once connected.
     * Item 0 hides the general refresh button. With item 0, item 3 decides whether
     * tabRefreshHsfButton is hidden, or shown and wired to the HSF request. Without item 0, the
     * refresh button is shown and requests all data again, and tabRefreshHsfButton keeps its
     * layout visibility.
     */
    @Override
    public void binderOk() {
        super.binderOk();

        View.OnClickListener clickListener;
        if (store.isValidPlanItem(0)) {
            refreshButton = (Button) findViewById(R.id.but_refresh);
            refreshButton.setVisibility(View.GONE);

            if (store.isValidPlanItem(3)) {
                // Both branches look up the same view. When plan items 0 and 3 are both valid, it
                // is hidden and gets no listener.
                tabRefreshHsfButton = (Button) findViewById(R.id.but_tab_refresh_hsf);
                tabRefreshHsfButton.setVisibility(View.GONE);
            } else {
                tabRefreshHsfButton = (Button) findViewById(R.id.but_tab_refresh_hsf);
                tabRefreshHsfButton.setVisibility(View.VISIBLE);
                clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // model is read when the button is clicked, not when the listener is
                        // created.
                        model.reqHKFE_SPOT_NEXT();
                    }
                };
                tabRefreshHsfButton.setOnClickListener(clickListener);
            }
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
