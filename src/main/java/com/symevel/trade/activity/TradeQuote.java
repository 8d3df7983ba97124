/*
 * Runs a trading screen that shows a live quote for one stock beside an order-entry keypad and
 * tabbed order lists. setView chooses the full quote layout or the transaction-only layout from
 * the store's plan items. It then takes a stock code from the order in progress or from the input
 * history and requests its quote. Server results arrive in handleMode by numeric code. Quote
 * updates for stockCode redraw through updateQuoteView, and a flagged update then runs
 * refreshTradeInfo, which shows the input form, a confirm view or the order lists according to
 * tradeInfo.tradeInputConfirm. Submitting checks the input in a new confirm record before it
 * replaces that order.
 */
package com.symevel.trade.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.symevel.trade.service.TradeOrderDetailService;
import com.symevel.trade.service.ITradeOrderService;
import com.symevel.trade.service.TradeOrderService;
import com.symevel.trade.service.ITradePreOpenService;
import com.symevel.trade.service.TradePreOpenService;
import com.symevel.trade.service.TradeStorageOrderService;
import com.symevel.trade.service.ITradeStorageOrderService;
import com.symevel.trade.service.TradeInputConfirm;

import com.symevel.stock.StockQuote;
import com.symevel.stock.view.ChartView;

import com.symevel.trade.util.DisplayClock;
import com.symevel.trade.util.TradeStorageOrderList;
import com.symevel.trade.util.NumberTextWatcher;
import com.symevel.trade.util.DisplayFormat;

import zennevio.mobile.util.CalUtil;
import zennevio.mobile.util.Cal;
import zennevio.mobile.util.CalSpread;

import app.util.DebugLog;
import com.symevel.common.util.PriceInputFilter;
import app.util.DensityUtils;

import com.symevel.stock.util.BrokerChineseName;
import com.symevel.stock.util.SpreadTable;
import app.broker.SwipeTouchListener;

import zennevio.mobile.objects.Order;
import zennevio.mobile.objects.PriceAlert;

import zennevio.mobile.client.CltStore;
import zennevio.mobile.client.TradeStore;

import com.symevel.trade.vo.TradeInputConfirmInfo;
import com.symevel.trade.vo.TradeStorageOrder;

import com.symevel.stock.adapter.BrokerAdapter;
import com.symevel.stock.adapter.TTAdapter;

import com.symevel.stock.StockInputHistory;
import com.symevel.synmon.SynMonStore;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import com.symevel.tablet.trade.ITradeActionCallback;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the order, pre-open and stored-order callback interfaces, so the list panels created
 * in setOrderStatusView call back into this activity. The cancel, modify, details and send
 * handlers switch stockCode to the chosen order's code before they refresh; the resend and page
 * handlers only delegate to their panel.
 */
public class TradeQuote extends TradeBaseActivity
        implements ITradeActionCallback, ITradeOrderService, ITradePreOpenService, ITradeStorageOrderService {
    /**
     * Static, so it outlives this activity instance. The details button in the full layout records
     * the table's visibility here, and buildQuoteLayout and onResume restore it.
     */
    private static boolean detailsVisible;
    // 1 = order status, 2 = stored orders, 3 = pre-open orders
    public static int currentOrderLayout = 1;
    private TextView currencyText;
    private TableRow coolRow;
    private TextView dayHighText;
    private TextView nominalText;
    private Button priceUpButton;
    private TextView dayLowText;
    private TextView changeText;
    private Button priceDownButton;
    private Button saveButton;
    private TextView turnoverVolText;
    private TextView tradeTurnoverText;
    private TextView bidText;
    private Spinner orderTypeSpinner;
    private TextView askText;
    private TextView openText;
    private TableRow orderTypeRow;
    private ImageButton adjustHeightButton;
    private TextView preCloseText;
    private TableRow reverseInputRow;
    private TextView averageText;
    private TextView lotText;
    private TextView marginRatioText;
    private Button orderTabButton;
    private TextView spreadText;
    private TextView stockTimeSecText;
    private Button preOrderTabButton;
    private TextView changePercentText;
    private TextView generalMsgText;
    private Button storageTabButton;
    private TextView turnoverText;
    private ImageButton stockAlertButton;
    private TextView stockTypeText;
    private Button qtyAllButton;
    /**
     * Queue rows from the top of the book downward, two views per row. The full big layout has 10
     * rows and the other layouts 4. updateQuoteView fills column 0 and column 1 differently per
     * layout, and its queue loops rely on these row counts.
     */
    private TextView[][] bidQueueViews;
    private TextView[][] askQueueViews;
    private TextView inputTitleText;
    ChartView chartView;
    /**
     * Set by changeStockCode after each quote request. The next updateQuoteView that passes the
     * code check invalidates chartView once and clears the flag.
     */
    private boolean chartRefreshPending;
    private GridView brokerGrid;
    private GridView historyGrid;
    /**
     * Flat grid data with three cells per row of store.tt, each a map keyed "history_data".
     * updateQuoteView writes row r at indices 3r to 3r+2, so the size must stay tt.length × 3.
     */
    private ArrayList<Map<String, Object>> historyData;
    /**
     * 78 cell maps keyed "stock_broker_cell", created once in buildQuoteLayout and overwritten in
     * place by refreshBrokerGrid.
     */
    private ArrayList<Map<String, Object>> brokerData;
    private TTAdapter historyAdapter;
    /**
     * Rows for the price list beside the input form, one map per price keyed "price";
     * refreshPriceLots clears and refills it.
     */
    private ArrayList<Map<String, Object>> priceLotData;
    private BrokerAdapter brokerAdapter;
    private SimpleAdapter priceLotAdapter;
    private ListView priceLotList;
    private TextView peText;
    private TextView rsiText;
    private TextView ma50Text;
    Button stockCategoryButton;
    private TextView ma10Text;
    TextView bidProportionText;
    private TextView high52Text;
    TextView askProportionText;
    public TextView infoText;
    private TextView low52Text;
    private Button sendButton;
    /**
     * Shown by handleMode code 1003 when CltStore.usageSrv is set, and hidden again by each quote
     * update that gets past the code check.
     */
    protected Button usageUpdateButton;
    private TextView divDateText;
    private Button buyButton;
    private EditText reversePriceInput;
    private TextView exDateText;
    private Button sellButton;
    private TextView reversePriceLabel;
    private TextView divPerText;
    private Button priceRangeButton;
    private Button reversePriceUpButton;
    private TextView marketValText;
    private Button qty00Button;
    private Button reversePriceDownButton;
    private TextView issuedShareText;
    private Button qty000Button;
    private ImageButton detailsButton;
    private TextView stockTypeDetailText;
    private Button submitButton;
    private TableLayout detailsTable;
    private TextView capPeText;
    private Button lotUpButton;
    private TextView iepText;
    private TextView capRsiText;
    private Button lotDownButton;
    private TextView ievText;
    private TextView cap50maText;
    private Button resetButton;
    private TextView posText;
    private TextView cap10maText;
    private ImageButton syncMonitorButton;
    private TextView casText;
    private TextView cap52hText;
    private LinearLayout inputContent;
    private TextView ordText;
    private TextView cap52lText;
    private RelativeLayout inputTitleBar;
    private TextView vcmText;
    private TextView capDivDateText;
    private AutoCompleteTextView stockCodeInput;
    private TextView coolText;
    private TextView capExDateText;
    private EditText priceInput;
    private TableRow posRow;
    private TextView capDivPerText;
    private EditText qtyInput;
    private TableRow casRow;
    private TextView capMarketText;
    private TextView stockTimeText;
    private TableRow ordRow;
    private TextView capIssuedText;
    private TextView stockNameText;
    private TableRow vcmRow;
    private TextView capTypeText;
    /**
     * Created lazily by setOrderView and null until the order status tab has been shown, so the
     * delegating callbacks check it first.
     */
    private TradeOrderService orderListPanel = null;
    private TradeOrderDetailService orderDetailPanel = null;
    /**
     * Code whose quote is on screen. updateQuoteView and the quote cases of handleMode ignore
     * store data for any other code. The order callbacks reassign it before they refresh.
     */
    private String stockCode = null;
    /**
     * Last code for which the store returned a name; resetInput falls back to it.
     */
    private String lastStockCode = null;
    /**
     * Order type taken from orderTypes by setInputMode; resetInputForm sets 'N'. It is sent with
     * reqTradePriceList and copied into each confirm record. It also decides which price and
     * quantity checks submitOrder and saveStorageOrder apply.
     */
    private char orderType = 'N';
    /**
     * Raised by setView and requestOrderDataRefresh. refreshOnUpdate runs refreshTradeInfo once on
     * the next matching quote update and clears the flag, so the trade panel is rebuilt only after
     * fresh quote data for the code has arrived.
     */
    private boolean pendingRefresh = false;
    /**
     * Created by setView before any layout is built. refreshPriceLots and onCreateContextMenu do
     * nothing while it is null, and the keypad +/- price keys step prices through it.
     */
    private CalSpread scaleCalc = null;
    /**
     * Current confirm or cancel view; each submit or cancel prompt replaces it with a new
     * instance.
     */
    private TradeInputConfirm confirmView = null;
    private SynMonStore watchMonitor = null;
    /**
     * Which order action is on screen, set by refreshTradeInfo. It is 1 or 3 for input type 'M'
     * with a live order or with a pre-open order, 2 for 'C' or 'D' with a live order, 4 for 'C'
     * with a pre-open order, and 0 otherwise. backTradeAction uses it to decide where the back key
     * goes.
     */
    private int currentAction = 0;
    private boolean isBigLayout = true;
    /**
     * Set by setView. It is false when plan item 0 is valid and item 1 is not, which builds the
     * full quote layout. It is true for the transaction-only layout, which also switches the quote
     * and spread lookups to their tx-only variants.
     */
    private boolean txOnly = true;
    private boolean handlingMode = true;
    /**
     * While true, handleMode code -30 requests a fresh quote for stockCode and clears the flag;
     * onPause and onResume set it.
     */
    private boolean paused = false;
    /**
     * Drives stockTimeText and stockTimeSecText; setView restarts it and onPause resets it.
     */
    public DisplayClock displayClock = new DisplayClock();
    public TextView clockView;
    /**
     * Spinner position to order type. Positions 0 and 3 both map to 'E', and the spinner listener
     * tells them apart through overrideFlag.
     */
    protected char[] orderTypes = {'E', 'A', 'S', 'E'};
    /**
     * True only while spinner position 3 is selected. It shows the reverse price row, makes
     * submitOrder require a reverse price on new orders, and stops saveStorageOrder from storing.
     */
    protected boolean overrideFlag = false;
    /**
     * Passed to StockQuote.getProportion; when it is 1, refreshBrokerGrid fills every broker cell
     * with "-".
     */
    private int orderFilter = 0;
    /**
     * Industry list fetched from the client store when first needed and then kept, so later
     * updates only scan it for CltStore.catId.
     */
    CltStore.Industries[] categories = null;
    /**
     * Cleared whenever the full quote layout is built or the activity resumes. updateQuoteView
     * sizes the broker grid and the chart once the views report a height, then sets the flag so
     * the sizing is not repeated.
     */
    private boolean layoutMeasured = false;
    /**
     * First nonzero height read from currencyText; it is the row unit for the chart height.
     */
    int nominalHeight = 0;
    /**
     * 39 slots per side, three grid columns of 13 rows each. updateQuoteView fills them from
     * store.bidbroker and store.askbroker, and refreshBrokerGrid reads them.
     */
    String[] buyBroker = new String[39];
    String[] sellBroker = new String[39];
    private TradeStorageOrderService storageOrderPanel = null;
    /**
     * True only for spinner position 0; setInputMode enables the save button from it.
     */
    private boolean orderEnabled = true;
    private TradePreOpenService preOpenPanel = null;
    /**
     * Height state of nominalScroll. 0 means collapsed to 605 pixels and 1 means expanded to the
     * container height minus 300. The height handle and setDetailsHeight switch it.
     */
    private int detailsMode = 0;
    /**
     * Assigned only by buildQuoteLayout, so it stays null in the transaction-only layout.
     */
    private ScrollView nominalScroll = null;
    /**
     * Attached to qtyInput. Losing focus hides the soft keyboard, moves focus to the submit button
     * and sets the quote scroll to 605 pixels; gaining focus sets it to 300. Any exception is
     * printed and ignored, including the NullPointerException from nominalScroll in the
     * transaction-only layout.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            try {
                if (!hasFocus) {
                    if (view instanceof EditText) {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputManager != null) {
                            inputManager.hideSoftInputFromWindow(qtyInput.getWindowToken(), 0);
                        }
                        submitButton.requestFocus();
                        if (nominalScroll.getLayoutParams() != null) {
                            nominalScroll.getLayoutParams().height = 605;
                        }
                    }
                } else if (nominalScroll.getLayoutParams() != null) {
                    nominalScroll.getLayoutParams().height = 300;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private View.OnFocusChangeListener contextListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus && view instanceof EditText) {
                openContextMenu(view);
            }
        }
    };
    /**
     * Maps the spinner position through orderTypes and sets the two flags that setInputMode reads:
     * overrideFlag for position 3 and orderEnabled for position 0. Example: position 3 gives type
     * 'E' with overrideFlag true and orderEnabled false, so the reverse row appears and the save
     * button is disabled.
     */
    private AdapterView.OnItemSelectedListener orderTypeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            char type = orderTypes[position];
            if (position == 3) {
                overrideFlag = true;
            } else {
                overrideFlag = false;
            }
            if (position == 0) {
                orderEnabled = true;
            } else {
                orderEnabled = false;
            }
            // The flags must be set before this call, because setInputMode reads both to update
            // the reverse row and the save button.
            setInputMode(type);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    };

    /**
     * Returns "0" for an empty field, so the Float.parseFloat and Double.parseDouble callers get
     * zero instead of an exception. Other text is returned unchecked.
     */
    private String getPrice() {
        if (priceInput.getText().length() > 0) {
            return priceInput.getText().toString();
        }
        return "0";
    }

    /**
     * Returns "0" for an empty field. Otherwise the raw text is returned and may hold separators,
     * so numeric callers strip commas first.
     */
    private String getQuantity() {
        if (qtyInput.getText().length() > 0) {
            return qtyInput.getText().toString();
        }
        return "0";
    }

    /**
     * Consumes the typed code. The field is cleared and the soft keyboard hidden even when nothing
     * was typed. Empty input returns null, so changeStockCode keeps the current stockCode.
     */
    private String takeStockCodeInput() {
        String input = stockCodeInput.getText().toString();
        stockCodeInput.setText("");
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(stockCodeInput.getWindowToken(), 0);
        if (input.length() > 0) {
            return input;
        }
        return null;
    }

    /**
     * Position of code in the price alert news list, or -1. A missing profile or list throws
     * NullPointerException, which is caught and also gives -1.
     */
    private int indexOfPortfolio(String code) {
        try {
            PriceAlert.UserNewsSetting[] items = store.getPriceAlertProfile().getNewsList();
            for (int i = 0; i < items.length; i++) {
                if (code.compareTo(items[i].getStockCode()) == 0) {
                    return i;
                }
            }
        } catch (NullPointerException e) {}
        return -1;
    }

    /**
     * Returns the profile's isSetRule result for code, or -1 without a profile.
     * showRemoveMonitorDialog treats values of 0 and above as an index into the rule list.
     */
    private int indexOfWatch(String code) {
        if (store.getPriceAlertProfile() != null) {
            return store.getPriceAlertProfile().isSetRule(code);
        }
        return -1;
    }

    /**
     * Decides whether submit should offer a trigger order instead. Four gates must all pass:
     * CltStore.OVERPRICE_TO_EFO is set, the spinner is at position 0, the order in progress has
     * input type 'N', and both a reference price and a typed price of at least 0.01 exist. Any
     * exception gives false, so the submit button falls back to a plain submitOrder.
     */
    private boolean isOverSpread() {
        try {
            boolean overSpread = false;
            if (!CltStore.OVERPRICE_TO_EFO) {
                return false;
            }
            if (orderTypeSpinner.getSelectedItemPosition() != 0) {
                return false;
            }
            TradeInputConfirmInfo order = tradeInfo.tradeInputConfirm;
            if (order.inputType != 'N') {
                return false;
            }
            char side = order.buySellType;
            String referencePrice;
            // In the transaction-only layout the reference comes from store.txOnlyStock: index 4
            // for a buy, 5 for a sell, and 3 when that entry is blank.
            if (txOnly) {
                DebugLog.log(this, "SpreadTable - OverSpread in TxOnly");
                referencePrice = (side == 'B' ? store.txOnlyStock[4] : store.txOnlyStock[5]).toString();
                if (referencePrice == null || referencePrice.trim().equalsIgnoreCase("")) {
                    referencePrice = store.txOnlyStock[3].toString();
                }
            } else {
                // Otherwise the reference is quote field 2 for a buy (the value bidText shows) or
                // field 3 for a sell (askText). A blank value falls back to field 1, the value
                // nominalText shows.
                DebugLog.log(this, "SpreadTable - OverSpread in Quote");
                if (side == 'B') {
                    referencePrice = store.getStockRelData(2);
                } else {
                    referencePrice = store.getStockRelData(3);
                }
                if (referencePrice == null || referencePrice.trim().equalsIgnoreCase("")) {
                    referencePrice = store.getStockRelData(1);
                }
            }
            if (referencePrice != null && !referencePrice.trim().equalsIgnoreCase("")) {
                String price = getPrice();
                // An empty price field reads as "0" and fails the 0.01 floor, so no spread check
                // runs and the result stays false.
                if (price != null && !price.trim().equalsIgnoreCase("") && !(Float.parseFloat(price) < 0.01F)) {
                    overSpread = SpreadTable.overSpread(referencePrice, price, side, CltStore.spreadCode,
                            store);
                }
            }
            return overSpread;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Refills historyData with three "---" cells per row of store.tt. updateQuoteView calls it
     * when the row count has changed, which keeps its index arithmetic inside the list.
     */
    private void resetHistoryData() {
        historyData.clear();
        for (int i = 0; i < store.tt.length; i++) {
            Map<String, Object> first = new HashMap<>();
            Map<String, Object> second = new HashMap<>();
            Map<String, Object> third = new HashMap<>();
            first.put("history_data", "---");
            second.put("history_data", "---");
            third.put("history_data", "---");
            historyData.add(first);
            historyData.add(second);
            historyData.add(third);
        }
    }

    /**
     * Called for quote updates of stockCode. It redraws the quote first, then clears the input
     * form when the order in progress belongs to another code. Last it runs the one flagged
     * refreshTradeInfo, so the trade panel is rebuilt from the quote that has just arrived.
     */
    private void refreshOnUpdate() {
        try {
            updateQuoteView(false);
            TradeInputConfirmInfo order = tradeInfo.tradeInputConfirm;
            if (order != null) {
                if (stockCode != null && !stockCode.equals(order.sctyCode)) {
                    resetInputForm();
                }
            }
            if (pendingRefresh) {
                refreshTradeInfo();
                pendingRefresh = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshOrders() {
        if (orderListPanel != null) {
            orderListPanel.refreshOrder();
        }
    }

    /**
     * Fills the price list beside the input form from SpreadTable for the side of the order in
     * progress, using the overload without spreadCode in the transaction-only layout. It does
     * nothing without an order or before setView has created scaleCalc, and a null list keeps the
     * previous rows.
     */
    private void refreshPriceLots() {
        TradeInputConfirmInfo order = tradeInfo.tradeInputConfirm;
        DebugLog.log(this, "refreshPriceLot~~~~~");
        if (order != null && scaleCalc != null) {
            String[] prices;
            if (txOnly) {
                prices = SpreadTable.getTradePriceList(false, store, order.buySellType);
            } else {
                prices = SpreadTable.getTradePriceList(false, store, CltStore.spreadCode, order.buySellType);
            }
            if (prices != null) {
                // The list is only made visible here; hiding it is left to resetInputForm, so an
                // empty result keeps the current visibility.
                if (prices.length > 0) {
                    priceLotList.setVisibility(View.VISIBLE);
                    priceRangeButton.setVisibility(View.VISIBLE);
                }
                priceLotData.clear();
                // row of the current price marker, used to scroll the list
                int markerRow = 1;
                // Rows starting with "-" or ":" mark the current price, and the last such row
                // wins. Example: with the marker at index 5, setSelection(4) shows the row above
                // it first. With no marker, markerRow stays 1 and the list starts at row 0.
                for (int i = 0; i < prices.length; i++) {
                    Map<String, Object> row = new HashMap<>();
                    if (prices[i].startsWith("-") || prices[i].startsWith(":")) {
                        markerRow = i;
                    }
                    row.put("price", prices[i]);
                    priceLotData.add(row);
                }
                // A new adapter is built on each refresh instead of notifying the old one.
                priceLotAdapter = null;
                SimpleAdapter adapter = priceLotAdapter = new SimpleAdapter(this, priceLotData,
                        com.symevel.R.layout.trade_list_pricelot, new String[]{"price"},
                        new int[]{com.symevel.R.id.trade_price_range});
                priceLotList.setAdapter(adapter);
                priceLotList.setSelection(markerRow - 1);
            }
        }
    }

    /**
     * Redraws the quote panel from store. Updates for any stock other than stockCode are
     * ignored. The whole redraw shares one try, so an exception stops every later part for that
     * update.
     */
    private void updateQuoteView(boolean highlight) {
        try {
            // Field 0 is the code of the data the store holds. A reply for another code, or no
            // stockCode yet, leaves the panel as it is.
            String code = store.getStockRelData(0);
            if (stockCode == null || !stockCode.equals(code)) {
                return;
            }
            if (usageUpdateButton != null) {
                usageUpdateButton.setVisibility(View.GONE);
            }
            // lastStockCode moves only to codes the store has a name for, so resetInput can fall
            // back to the last recognised stock.
            String[] stockNames = store.getName(code);
            if (stockNames != null) {
                lastStockCode = code;
            }
            // The monitor button is selected while stockCode is in SynMonStore, and its click
            // handler picks the add or remove dialog from that state.
            if (watchMonitor.isExist(stockCode)) {
                syncMonitorButton.setSelected(true);
            } else {
                syncMonitorButton.setSelected(false);
            }
            // A highlighted update paints the name in the down colour; otherwise it gets -1, the
            // colour int for opaque white.
            if (highlight) {
                stockNameText.setTextColor(getApplicationContext().getResources().getColor(com.symevel.R.color.down_color));
            } else {
                stockNameText.setTextColor(-1);
            }
            String nominal = store.getStockRelData(1);
            // Change and percentage compare field 1, the nominal, with field 25, the value shown
            // in preCloseText.
            String change = Cal.getDiff(store.getStockRelData(1), store.getStockRelData(25));
            String changePercent = Cal.getPercentage(store.getStockRelData(1), store.getStockRelData(25));
            String arrow = "\u25b2";
            // A nonzero change picks colour and arrow by sign. On a rise the percentage loses its
            // first character. On a fall both change and percentage lose the leading "-", so
            // "-0.50" and "-2.30" show as "0.50" and "2.30%" in the down colour with the down
            // arrow. A zero or empty change is drawn white with the third marker.
            if (change.compareTo("0") != 0 && change.length() != 0) {
                if (!change.startsWith("-")) {
                    changePercent = changePercent.substring(1);
                    nominalText.setTextColor(getApplicationContext().getResources()
                            .getColor(com.symevel.R.color.up_color));
                    changeText.setTextColor(getApplicationContext().getResources()
                            .getColor(com.symevel.R.color.up_color));
                    changePercentText.setTextColor(getApplicationContext().getResources()
                            .getColor(com.symevel.R.color.up_color));
                } else {
                    change = change.substring(1);
                    changePercent = changePercent.substring(1);
                    nominalText.setTextColor(getApplicationContext().getResources()
                            .getColor(com.symevel.R.color.down_color));
                    changeText.setTextColor(getApplicationContext().getResources()
                            .getColor(com.symevel.R.color.down_color));
                    changePercentText.setTextColor(getApplicationContext().getResources()
                            .getColor(com.symevel.R.color.down_color));
                    arrow = "\u25bc";
                }
            } else {
                nominalText.setTextColor(-1);
                changeText.setTextColor(-1);
                changePercentText.setTextColor(-1);
                arrow = "\u00b1";
            }
            if (stockNames != null) {
                // The name row reads "code)name", or just "code)" while the store has no name for
                // the code.
                stockNameText.setText(code + ")" + stockNames[1].trim());
            } else {
                stockNameText.setText(code + ")");
            }
            // The full big layout shows field 23 in turnoverVolText, field 22 in turnoverText and
            // stat[12] in stockTypeText. The other layouts put field 22 after field 23 in the form
            // "23($22)".
            if (isBigLayout && !txOnly) {
                turnoverVolText.setText(store.getStockRelData(23).trim());
                turnoverText.setText(store.getStockRelData(22).trim());
                stockTypeText.setText(store.stat[12]);
            } else {
                turnoverVolText.setText(store.getStockRelData(23).trim() + "($" + store.getStockRelData(22).trim() + ")");
            }
            currencyText.setText(store.stat[18]);
            nominalText.setText(StockQuote.formatPriceText(nominal) + arrow);
            changeText.setText(change);
            changePercentText.setText(changePercent + "%");
            // A suspended stock hides the buy and sell buttons and shows the suspension string in
            // both the bid and the ask view.
            if (store.suspension) {
                buyButton.setVisibility(View.INVISIBLE);
                sellButton.setVisibility(View.INVISIBLE);
                bidText.setText(getString(com.symevel.R.string.stock_suspend));
                askText.setText(getString(com.symevel.R.string.stock_suspend));
                bidText.setBackgroundColor(getApplicationContext().getResources()
                        .getColor(com.symevel.R.color.down_color));
                askText.setBackgroundColor(getApplicationContext().getResources()
                        .getColor(com.symevel.R.color.down_color));
            } else {
                buyButton.setVisibility(View.VISIBLE);
                sellButton.setVisibility(View.VISIBLE);
                // Bid and ask prices show only when plan item 0 is valid and item 1 is not, the
                // same test setView uses for the full layout; otherwise both views are blank.
                if (store.isValidPlanItem(0) && !store.isValidPlanItem(1)) {
                    bidText.setText(StockQuote.formatPriceText(store.getStockRelData(2)));
                    askText.setText(StockQuote.formatPriceText(store.getStockRelData(3)));
                } else {
                    bidText.setText("");
                    askText.setText("");
                }
                bidText.setBackgroundColor(getApplicationContext().getResources()
                        .getColor(com.symevel.R.color.bid_dark_color));
                askText.setBackgroundColor(getApplicationContext().getResources()
                        .getColor(com.symevel.R.color.ask_header_color2));
            }
            openText.setText(StockQuote.formatPriceText(store.getStockRelData(24)));
            preCloseText.setText(StockQuote.formatPriceText(store.getStockRelData(25)));
            averageText.setText(StockQuote.formatPriceText(store.getStockRelData(31)));
            lotText.setText(store.stat[9]);
            spreadText.setText(store.spreads[0]);
            dayHighText.setText(StockQuote.formatPriceBuffer(store.dynBuffer[20]));
            dayLowText.setText(StockQuote.formatPriceBuffer(store.dynBuffer[21]));
            String separator = "/ ";
            if (!isBigLayout) {
                separator = "/";
            }
            String[] askSpreads;
            String[] bidSpreads;
            // Ladders of 24 prices are computed only in the full big layout: askSpreads up from
            // dynBuffer[3] and bidSpreads down from dynBuffer[2]. When the stock is suspended, or
            // the ask ladder comes back null, both become 24 "---" entries, so the queue rows and
            // the broker cells below can still index them up to 23.
            if (isBigLayout && !txOnly) {
                if (!store.suspension) {
                    askSpreads = SpreadTable.upSpread(store.dynBuffer[3], CltStore.spreadCode, 24,
                            store);
                    bidSpreads = SpreadTable.downSpread(store.dynBuffer[2], CltStore.spreadCode, 24,
                            store);
                } else {
                    askSpreads = null;
                    bidSpreads = null;
                }
                if (store.suspension || askSpreads == null) {
                    askSpreads = new String[24];
                    bidSpreads = new String[24];
                    for (int i = 0; i < 24; i++) {
                        askSpreads[i] = new String("---");
                        bidSpreads[i] = new String("---");
                    }
                }
            } else {
                askSpreads = null;
                bidSpreads = null;
            }
            // Top four queue rows: row r reads dynBuffer[4r+4] to [4r+7], so row 2 uses 12 to 15.
            // Fields 4r+4 and 4r+6 are cut at the first "." to their integer part. In the full big
            // layout, column 0 joins field 4r+5 or 4r+7 with that integer and column 1 shows the
            // ladder price. The other layouts show the integer in column 0 and the field in column
            // 1.
            if (bidQueueViews != null && askQueueViews != null) {
                for (int row = 0; row < 4; row++) {
                    // Each row has its own try, so a bad row keeps its old text while the others
                    // still update.
                    try {
                        int base = row * 4;
                        String[] bidParts = store.dynBuffer[base + 4].toString().split("\\.");
                        String[] askParts = store.dynBuffer[base + 6].toString().split("\\.");
                        if (isBigLayout && !txOnly) {
                            bidQueueViews[row][0].setText(new StringBuilder().append(quoteField(base + 5, false))
                                    .append(separator).append(bidParts[0]).toString());
                            askQueueViews[row][0].setText(quoteField(base + 7, false) + separator + askParts[0]);
                            bidQueueViews[row][1].setText(bidSpreads[row]);
                            askQueueViews[row][1].setText(askSpreads[row]);
                        } else {
                            bidQueueViews[row][0].setText(bidParts[0]);
                            askQueueViews[row][0].setText(askParts[0]);
                            bidQueueViews[row][1].setText(quoteField(base + 5, false));
                            askQueueViews[row][1].setText(quoteField(base + 7, false));
                        }
                    } catch (Exception e) {}
                }
                if (isBigLayout && !txOnly) {
                    // Rows 4 to 9 exist only in the full big layout and read dynBuffer[4r+33] to
                    // [4r+36]. Loop row 0 uses fields 33 to 36 and fills view row 4 with ladder
                    // entry 4.
                    for (int row = 0; row < 6; row++) {
                        try {
                            int base = row * 4;
                            String[] bidParts = store.dynBuffer[base + 33].toString().split("\\.");
                            String[] askParts = store.dynBuffer[base + 35].toString().split("\\.");
                            int viewRow = row + 4;
                            bidQueueViews[viewRow][0].setText(new StringBuilder().append(quoteField(base + 34, false))
                                    .append(separator).append(bidParts[0]).toString());
                            askQueueViews[viewRow][0].setText(quoteField(base + 36, false) + separator + askParts[0]);
                            bidQueueViews[viewRow][1].setText(bidSpreads[viewRow]);
                            askQueueViews[viewRow][1].setText(askSpreads[viewRow]);
                        } catch (Exception e) {}
                    }
                }
            }
            if (stockNames != null) {
                StockInputHistory.getInstance().addStockCodeName(code, stockNames[1].trim());
            }
            // The CAS and ORD rows follow store.isCAS, the VCM and Cool rows store.isVCM, and the
            // POS row store.isPOS. Their values come from dynBuffer fields 61 to 74 below.
            if (store.isCAS) {
                casRow.setVisibility(View.VISIBLE);
                ordRow.setVisibility(View.VISIBLE);
            } else {
                casRow.setVisibility(View.GONE);
                ordRow.setVisibility(View.GONE);
            }
            if (store.isVCM) {
                vcmRow.setVisibility(View.VISIBLE);
                coolRow.setVisibility(View.VISIBLE);
            } else {
                vcmRow.setVisibility(View.GONE);
                coolRow.setVisibility(View.GONE);
            }
            if (store.isPOS) {
                posRow.setVisibility(View.VISIBLE);
            } else {
                posRow.setVisibility(View.GONE);
            }
            // Fields 61 and 62 are shown as they are. A blank field 63 shows "--"; otherwise the
            // text is "63 - 64".
            iepText.setText(store.dynBuffer[61].toString());
            ievText.setText(store.dynBuffer[62].toString());
            if (store.dynBuffer[63].toString().trim().length() == 0) {
                posText.setText("--");
            } else {
                posText.setText(store.dynBuffer[63].toString() + " - " + store.dynBuffer[64]);
            }
            // The CAS line shows "--" when field 65 is blank or "0.000"; otherwise it reads "65
            // (66 - 67)".
            if (store.dynBuffer[65].toString().trim().length() != 0
                    && !store.dynBuffer[65].toString().trim().equals("0.000")) {
                casText.setText(store.dynBuffer[65].toString() + " (" + store.dynBuffer[66].toString()
                        + " - " + store.dynBuffer[67].toString() + ")");
            } else {
                casText.setText("--");
            }
            // The first character of field 68 picks the label: 'B' or 'b' gives "Buy: ", and
            // anything else gives "Sell: ", followed by field 69.
            if (store.dynBuffer[68].toString().trim().length() == 0) {
                ordText.setText("--");
            } else {
                char direction = store.dynBuffer[68].toString().trim().charAt(0);
                if (direction != 'B' && direction != 'b') {
                    ordText.setText("Sell: " + store.dynBuffer[69].toString());
                } else {
                    ordText.setText("Buy: " + store.dynBuffer[69].toString());
                }
            }
            // A blank field 70 clears both the VCM and the Cool line. Otherwise VCM reads "70 (71
            // - 72)" and Cool reads "73 - 74".
            if (store.dynBuffer[70].toString().trim().equals("")) {
                vcmText.setText("--");
                coolText.setText("--");
            } else {
                vcmText.setText(store.dynBuffer[70].toString() + " (" + store.dynBuffer[71].toString()
                        + " - " + store.dynBuffer[72].toString() + ")");
                coolText.setText(store.dynBuffer[73].toString() + " - " + store.dynBuffer[74].toString());
            }
            // Free-text lines are joined with newlines. The alert button shows only when the first
            // line is nonempty, and its dialog reads generalMsgText.
            String[] messages = store.freetext;
            if (messages != null && !messages[0].equals("")) {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < store.freetext.length; i++) {
                    buffer.append(store.freetext[i]);
                    if (i < store.freetext.length - 1) {
                        buffer.append("\n");
                    }
                }
                generalMsgText.setText(buffer.toString());
                stockAlertButton.setVisibility(View.VISIBLE);
            } else {
                generalMsgText.setText("");
                stockAlertButton.setVisibility(View.GONE);
            }
            // Rebuilt on every update so the dropdown includes the code just added to
            // StockInputHistory.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, com.symevel.R.layout.stock_input_history_list,
                    loadInputHistory());
            stockCodeInput.setAdapter(adapter);
            stockCodeInput.setThreshold(1);
            // History cells exist only in the full layout. A change in store.tt's row count
            // rebuilds the list first, so base + 2 stays in range.
            if (!txOnly) {
                if (historyData.size() != store.tt.length * 3) {
                    resetHistoryData();
                }
                int row;
                // When column 3 of a row is a single space, column 4 is appended to all three
                // cells. Otherwise column 3 goes after the first cell and the other two get a
                // trailing space.
                for (row = 0; row < store.tt.length; row++) {
                    int base = row * 3;
                    if (store.tt[row][3].toString().equalsIgnoreCase(" ")) {
                        historyData.get(base).put("history_data",
                                store.tt[row][0].toString() + store.tt[row][4]);
                        historyData.get(base + 1).put("history_data",
                                store.tt[row][1].toString() + store.tt[row][4]);
                        historyData.get(base + 2).put("history_data",
                                store.tt[row][2].toString() + store.tt[row][4]);
                    } else {
                        historyData.get(base).put("history_data",
                                store.tt[row][0].toString() + store.tt[row][3] + " ");
                        historyData.get(base + 1).put("history_data", store.tt[row][1].toString() + " ");
                        historyData.get(base + 2).put("history_data", store.tt[row][2].toString() + " ");
                    }
                }
                for (; row < store.tt.length; row++) {
                    int base = row * 3;
                    historyData.get(base).put("history_data", " ");
                    historyData.get(base + 1).put("history_data", " ");
                    historyData.get(base + 2).put("history_data", " ");
                }
                historyAdapter.notifyDataSetChanged();
                // For each of the 39 slots per side, a trailing "B" is stripped and the rest
                // shown. A trailing "S" shows " -" plus bidSpreads[n] (or " +" plus askSpreads[n])
                // when BrokerChineseName.showBrokerName is set, and otherwise the bare number
                // after the same sign. Example: bid slot "3S" shows " -" + bidSpreads[3]. Other
                // values pass through, and each side has its own try.
                for (int i = 0; i < 39; i++) {
                    // broker cells ending in "S" hold a spread index instead of a broker id
                    try {
                        if (store.bidbroker[i].toString().endsWith("B")) {
                            StringBuffer[] brokers = store.bidbroker;
                            buyBroker[i] = brokers[i].substring(0, brokers[i].length() - 1);
                        } else if (store.bidbroker[i].toString().endsWith("S")) {
                            if (BrokerChineseName.showBrokerName) {
                                StringBuffer[] brokers = store.bidbroker;
                                int spreadIndex = Integer.parseInt(brokers[i].substring(0, brokers[i].length() - 1));
                                buyBroker[i] = " -" + bidSpreads[spreadIndex];
                            } else {
                                StringBuffer[] brokers = store.bidbroker;
                                buyBroker[i] = " -" + brokers[i].substring(0, brokers[i].length() - 1);
                            }
                        } else {
                            buyBroker[i] = store.bidbroker[i].toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (store.askbroker[i].toString().endsWith("B")) {
                            StringBuffer[] brokers = store.askbroker;
                            sellBroker[i] = brokers[i].substring(0, brokers[i].length() - 1);
                        } else if (store.askbroker[i].toString().endsWith("S")) {
                            if (BrokerChineseName.showBrokerName) {
                                StringBuffer[] brokers = store.askbroker;
                                int spreadIndex = Integer.parseInt(brokers[i].substring(0, brokers[i].length() - 1));
                                sellBroker[i] = " +" + askSpreads[spreadIndex];
                            } else {
                                StringBuffer[] brokers = store.askbroker;
                                sellBroker[i] = " +" + brokers[i].substring(0, brokers[i].length() - 1);
                            }
                        } else {
                            sellBroker[i] = store.askbroker[i].toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // refreshBrokerGrid copies every slot into the grid and notifies the adapter;
                    // it runs inside this loop, once per slot.
                    refreshBrokerGrid();
                }
            }
            // The ask share defaults to 50 while suspended, and the bid share is the rest. Both
            // are used as layout weights, so an ask share of 62 splits the bars 62:38.
            int askRatio = 50;
            if (!store.suspension) {
                askRatio = StockQuote.getProportion(store, orderFilter, isBigLayout);
            }
            askProportionText.setText(askRatio + "%");
            LinearLayout.LayoutParams askParams = (LinearLayout.LayoutParams) askProportionText.getLayoutParams();
            askParams.weight = askRatio;
            askProportionText.setLayoutParams(askParams);
            int bidRatio = 100 - askRatio;
            bidProportionText.setText(" " + bidRatio + "%");
            LinearLayout.LayoutParams bidParams = (LinearLayout.LayoutParams) bidProportionText.getLayoutParams();
            bidParams.weight = bidRatio;
            bidProportionText.setLayoutParams(bidParams);
            // catId -1 blanks the button. Any other id looks up its title in the cached industry
            // list, and the text stays empty when no id matches.
            if (CltStore.catId == -1) {
                stockCategoryButton.setText(" ");
            } else {
                stockCategoryButton.setText("");
                if (categories == null) {
                    categories = model.getClientStore().getIndustries();
                }
                if (categories != null) {
                    for (int i = 0; i < categories.length; i++) {
                        if (categories[i].id == CltStore.catId) {
                            stockCategoryButton.setText(categories[i].title);
                            break;
                        }
                    }
                }
            }
            // One-time sizing waits until currencyText has been laid out; while its height is
            // still 0 the block runs again on the next update.
            if (!layoutMeasured) {
                if (nominalHeight == 0) {
                    nominalHeight = currencyText.getHeight();
                }
                if (nominalHeight > 0) {
                    if (!txOnly) {
                        // The broker grid gets 13 rows of the day-low caption height minus 3dp.
                        // Example: 40px captions where 3dp is 6px give (40 − 6) × 13 = 442px.
                        int cellHeight = findViewById(com.symevel.R.id.day_low_cap).getHeight();
                        int cellMargin = DensityUtils.dpToPx(getApplicationContext(), 3.0F);
                        brokerGrid.getLayoutParams().height = (cellHeight - cellMargin) * 13;
                        brokerAdapter.setTextHeight(cellHeight);
                    }
                    layoutMeasured = true;
                    // The chart height is (nominalHeight − 5dp) × 7 − 3 × 5dp when plan item 3 is
                    // valid, × 6 without it, and × 9 in the compact layout. Example: 60px rows
                    // where 5dp is 10px give (60 − 10) × 7 − 30 = 320px.
                    int padding = DensityUtils.dpToPx(getApplicationContext(), 5.0F);
                    if (isBigLayout) {
                        if (store.isValidPlanItem(3)) {
                            chartView.getLayoutParams().height = (nominalHeight - padding) * 7 - padding * 3;
                        } else {
                            chartView.getLayoutParams().height = (nominalHeight - padding) * 6 - padding * 3;
                        }
                    } else {
                        chartView.getLayoutParams().height = (nominalHeight - padding) * 9 - padding * 3;
                    }
                }
            }
            if (chartRefreshPending) {
                chartRefreshPending = false;
                chartView.invalidate();
            }
            // stat[3] picks the caption set. "S" or "O" use the PE, RSI and moving-average
            // captions in the else branch. "W" or "I" use the alternate set here. Any other value
            // returns early and leaves captions, values and stockTypeDetailText as they were.
            if (!store.stat[3].equals("S") && !store.stat[3].equals("O")) {
                if (!store.stat[3].equals("W") && !store.stat[3].equals("I")) {
                    return;
                }
                capPeText.setText(getString(com.symevel.R.string.stock_cap_ratio));
                capRsiText.setText(getString(com.symevel.R.string.stock_cap_expiry));
                cap50maText.setText(getString(com.symevel.R.string.stock_cap_gear));
                cap10maText.setText(getString(com.symevel.R.string.stock_cap_permium));
                cap52hText.setText(getString(com.symevel.R.string.stock_52h));
                cap52lText.setText(getString(com.symevel.R.string.stock_52l));
                String[] info = store.stat;
                // A stat[22] other than null or "0" switches the lower captions to the alternate
                // set and fills them from stat 16, 17, 11 and 22. Otherwise stat 16, 11 and 17
                // fill the last three rows and the two date rows stay blank.
                if (info[22] != null && !info[22].equals("0")) {
                    capDivDateText.setText(getString(com.symevel.R.string.stock_cap_parent));
                    capExDateText.setText(" ");
                    capDivPerText.setText(getString(com.symevel.R.string.stock_cap_collect));
                    capMarketText.setText(getString(com.symevel.R.string.stock_cap_strike1));
                    capIssuedText.setText(getString(com.symevel.R.string.stock_cap_strike2));
                } else {
                    capDivDateText.setText(" ");
                    capExDateText.setText(" ");
                    capDivPerText.setText(getString(com.symevel.R.string.stock_cap_parent));
                    capMarketText.setText(getString(com.symevel.R.string.stock_cap_strike));
                    capIssuedText.setText(getString(com.symevel.R.string.stock_cap_collect));
                }
                if (!isBigLayout || txOnly) {
                    capTypeText.setText(getString(com.symevel.R.string.stock_type));
                } else {
                    capTypeText.setText("");
                }
                peText.setText("" + store.stat[10]);
                // An expiry that formats to null or "000000" is shown blank.
                String expiry = DisplayFormat.formatExp("" + store.stat[8]);
                if (expiry != null && !expiry.equals("000000")) {
                    rsiText.setText(expiry);
                } else {
                    rsiText.setText("");
                }
                ma50Text.setText(quoteField(28, false));
                ma10Text.setText(quoteField(27, false) + "%");
                high52Text.setText(store.stat[1]);
                low52Text.setText(store.stat[2]);
                if (info[22] != null && !info[22].equals("0")) {
                    divDateText.setText(store.stat[16]);
                    exDateText.setText(" ");
                    divPerText.setText(store.stat[17]);
                    marketValText.setText(store.stat[11]);
                    issuedShareText.setText(store.stat[22]);
                } else {
                    divDateText.setText(" ");
                    exDateText.setText(" ");
                    divPerText.setText(store.stat[16]);
                    marketValText.setText(store.stat[11]);
                    issuedShareText.setText(store.stat[17]);
                }
            } else {
                capPeText.setText(getString(com.symevel.R.string.stock_pe));
                capRsiText.setText(getString(com.symevel.R.string.stock_rsi));
                cap50maText.setText(getString(com.symevel.R.string.stock_50ma));
                cap10maText.setText(getString(com.symevel.R.string.stock_10ma));
                cap52hText.setText(getString(com.symevel.R.string.stock_52h));
                cap52lText.setText(getString(com.symevel.R.string.stock_52l));
                capDivDateText.setText(getString(com.symevel.R.string.stock_div_date));
                capExDateText.setText(getString(com.symevel.R.string.stock_ex_date));
                capDivPerText.setText(getString(com.symevel.R.string.stock_div_per));
                capMarketText.setText(getString(com.symevel.R.string.stock_market_val));
                capIssuedText.setText(getString(com.symevel.R.string.stock_issued_share));
                if (isBigLayout && !txOnly) {
                    capTypeText.setText("");
                } else {
                    capTypeText.setText(getString(com.symevel.R.string.stock_type));
                }
                peText.setText(quoteField(26, false));
                rsiText.setText(store.stat[4]);
                ma50Text.setText(store.stat[5]);
                ma10Text.setText(store.stat[6]);
                high52Text.setText(store.stat[1]);
                low52Text.setText(store.stat[2]);
                divDateText.setText(store.stat[13]);
                exDateText.setText(store.stat[14]);
                divPerText.setText(quoteField(29, false));
                marketValText.setText(quoteField(32, false));
                issuedShareText.setText(store.stat[15]);
            }
            // In the full big layout stockTypeText already shows the type at the top, so the
            // detail cell is cleared.
            if (isBigLayout && !txOnly) {
                stockTypeDetailText.setText("");
                return;
            }
            stockTypeDetailText.setText(store.stat[12]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for handleMode code 1030. It reloads lastStockCode without a wait dialog; if that
     * throws, stockCode is cleared, so later updates are ignored until a code is entered.
     */
    private void resetInput() {
        try {
            String code = lastStockCode;
            if (code != null) {
                stockCode = code;
                changeStockCode(false);
            }
        } catch (Exception e) {
            stockCode = null;
        }
    }

    /**
     * Loads a code into the quote panel. Typed text in the code field takes priority over the
     * current stockCode. With no code at all it only refreshes the trade panel and closes the wait
     * dialog. In the transaction-only layout the store is switched to the new code and its tx-only
     * quote fetched before reqQuoteForTrade is sent. When a quote is requested, the wait dialog is
     * left open for a later response handler to close.
     */
    private void changeStockCode(boolean showWait) {
        try {
            if (showWait) {
                super.showWaitDialog();
            }
            if (stockCodeInput != null) {
                stockCodeInput.clearFocus();
            }
            String input = takeStockCodeInput();
            if (input != null && input.length() > 0) {
                stockCode = input;
            }
            if (stockCode != null && stockCode.length() > 0) {
                if (txOnly) {
                    if (!stockCode.equals(store.getStockRelData(0))) {
                        store.setScty(stockCode);
                    }
                    model.getTxOnlyStockQuote(stockCode);
                }
                super.reqQuoteForTrade(stockCode, true);
                chartRefreshPending = true;
            } else {
                refreshTradeInfo();
                if (showWait) {
                    super.closeWaitDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flags the trade panel for a rebuild on the next quote update, opens the wait dialog and
     * requests the trade price list for stockCode and orderType. The transaction-only layout also
     * asks for its tx-only quote. startOrder and the order callbacks that switch stockCode call
     * it.
     */
    private void requestOrderDataRefresh() {
        try {
            pendingRefresh = true;
            super.showWaitDialog();
            if (stockCode != null && stockCode.length() > 0) {
                super.reqTradePriceList(stockCode, orderType, true);
                if (txOnly) {
                    super.reqTxOnlyStockQuote(stockCode);
                    model.getTxOnlyStockQuote(stockCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends reqOrderMon5 and reqAcBal4 when the model exists; reloadOrders opens the wait dialog
     * before calling it.
     */
    private void requestOrder() {
        if (model != null) {
            DebugLog.log(this, new StringBuilder().append("requestOrder()=>model=").append(model != null)
                    .toString());
            model.reqOrderMon5();
            model.reqAcBal4();
        }
    }

    /**
     * Returns the input form to its blank default: default title and bar, empty fields, hidden
     * price list, type 'N' with overrideFlag off, spinner at position 0, submit disabled and focus
     * in the code field. setInputMode runs before overrideFlag is cleared, so the reverse row
     * first follows the old flag and is then forced hidden below.
     */
    private void resetInputForm() {
        try {
            inputTitleText.setText(getString(com.symevel.R.string.trade_input_title_bar));
            inputTitleText.setText(getString(com.symevel.R.string.trade_input_title_bar));
            inputTitleBar.setBackgroundResource(com.symevel.R.drawable.trade_title_bar);
            priceInput.setText("");
            qtyInput.setText("");
            priceRangeButton.setVisibility(View.INVISIBLE);
            priceLotList.setVisibility(View.INVISIBLE);
            setInputMode('N');
            overrideFlag = false;
            orderTypeRow.setVisibility(View.VISIBLE);
            reverseInputRow.setVisibility(View.GONE);
            orderTypeSpinner.setSelection(0);
            // Submit stays disabled until refreshTradeInfo fills the form for an order.
            submitButton.setEnabled(false);
            stockCodeInput.requestFocus();
            tradeTurnoverText.setText("---");
            marginRatioText.setText("");
            qtyAllButton.setText("\u5168");
            // The save button is shown again because the edit form for input type 'M' hides it.
            saveButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps a new order in TradeStorageOrderList instead of sending it. It applies only to input
     * type 'N' for the current stockCode. The checks run in order: list size, then order type with
     * price and quantity, then the quantity cap.
     */
    private void saveStorageOrder() {
        try {
            if (tradeInfo.tradeInputConfirm.inputType != 'N') {
                return;
            }
            String error = null;
            TradeStorageOrder preOrder = new TradeStorageOrder();
            if (!(preOrder.sctyCode = tradeInfo.tradeInputConfirm.sctyCode).equals(stockCode)) {
                return;
            }
            preOrder.buySellType = tradeInfo.tradeInputConfirm.buySellType;
            // Parsing happens before any check, so a quantity that is not a number ends in the
            // outer catch with no dialog.
            float price = Float.parseFloat(getPrice());
            long quantity = Long.valueOf(getQuantity().replaceAll(",", "").toString());
            preOrder.price = getPrice();
            preOrder.qty = quantity;
            // The list holds at most 10 orders; an eleventh attempt gets the limit message.
            if (TradeStorageOrderList.list.size() >= 10) {
                error = "\u8d85\u51fa\u5132\u5b58\u4e0a\u9650";
            }
            String message = "\u53ea\u53ef\u5132\u5b58\u9650\u50f9\u76e4";
            if (error == null) {
                char type = orderType;
                // Only type 'E' can be stored, and it needs a nonzero price and quantity; every
                // other type gets the fixed message.
                if (type != 'A' && type == 'E') {
                    if (price == 0.0F) {
                        error = "\u50f9\u9322\u4e0d\u6b63\u78ba";
                    } else if (quantity == 0L) {
                        error = "\u6578\u91cf\u4e0d\u6b63\u78ba";
                    }
                } else {
                    error = "\u53ea\u53ef\u5132\u5b58\u9650\u50f9\u76e4";
                }
            }
            if (error == null && isQuantityOvered()) {
                error = "\u6578\u91cf\u8d85\u51fa\u4e0a\u9650";
            }
            // reverse orders can only be stored as limit orders
            if (error != null || !overrideFlag) {
                message = error;
            }
            // A non-null message means nothing is stored. The dialog is shown and the method
            // returns. The order reaches TradeStorageOrderList only when validation passed and
            // overrideFlag is off.
            if (message != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
                builder.setMessage(message);
                builder.setNegativeButton("\u78ba\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                });
                builder.setCancelable(false);
                builder.show();
                return;
            }
            // After storing, the lists switch to the stored-order tab and the order in progress is
            // cleared. refreshTradeInfo then takes its null-order branch and shows that tab.
            TradeStorageOrderList.add(preOrder);
            currentOrderLayout = 2;
            System.out.println("StorageOrder ---> Add: " + TradeStorageOrderList.list.size());
            try {
                tradeAction.resetTradeInputConfirmInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            resetInputForm();
            refreshTradeInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a buy ('B') or sell ('A') order for stockCode through tradeAction; any other side
     * only refreshes. With refresh set, the wait dialog opens and the trade panel is rebuilt on
     * the next quote. An expanded details area is collapsed back to 605 pixels.
     */
    private void startOrder(char side, boolean refresh) {
        try {
            String code = stockCode;
            if (code != null) {
                if (side == 'B') {
                    tradeAction.reqBuyOrder(code);
                } else if (side == 'A') {
                    tradeAction.reqSellOrder(code);
                }
                if (refresh) {
                    requestOrderDataRefresh();
                }
                if (detailsMode == 1) {
                    setDetailsHeight(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the cancel confirmation for an order in progress with input type 'C' or 'D' in
     * processing state 'C'. The market price passed is field 3 for a buy and field 2 for a sell,
     * the fields that askText and bidText show.
     */
    private void showCancelConfirm() {
        try {
            if (confirmView != null) {
                confirmView = null;
            }
            TradeInputConfirm view = confirmView = new TradeInputConfirm(this);
            TradeInputConfirmInfo order = tradeInfo.tradeInputConfirm;
            if (order != null) {
                char inputType = order.inputType;
                if ((inputType == 'C' || inputType == 'D') && order.processingState == 'C') {
                    view.setConfirmCancelView();
                    String nominal = store.getStockRelData(1);
                    String marketPrice = order.buySellType == 'B' ? store.getStockRelData(3) : store.getStockRelData(2);
                    confirmView.refreshConfirmInfo(order, nominal, marketPrice);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the input and, if valid, opens the confirm view. A fresh TradeInputConfirmInfo is filled
     * rather than editing tradeInfo.tradeInputConfirm, so a refused input leaves the current order
     * untouched.
     */
    private void submitOrder() {
        try {
            hideInputMethodManager();
            TradeInputConfirmInfo confirmInfo = new TradeInputConfirmInfo();
            confirmInfo.processingState = 'C';
            // Runs only when the order in progress is for stockCode. Otherwise the method ends
            // silently, and a null order ends in the outer catch.
            if ((confirmInfo.sctyCode = tradeInfo.tradeInputConfirm.sctyCode).equals(stockCode)) {
                TradeInputConfirmInfo current = tradeInfo.tradeInputConfirm;
                confirmInfo.buySellType = current.buySellType;
                confirmInfo.inputType = current.inputType;
                confirmInfo.orderType = orderType;
                confirmInfo.order = current.order;
                confirmInfo.preOpenOrder = current.preOpenOrder;
                DebugLog.log(this, "confirmInfo.inputType=" + confirmInfo.inputType);
                float price = Float.parseFloat(getPrice());
                // Quantity text may carry thousands separators from NumberTextWatcher, so
                // commas are stripped before parsing. Non-numeric text ends in the outer catch
                // with no message.
                long quantity = Long.valueOf(getQuantity().replaceAll(",", "").toString());
                String error;
                // A modification must change something. With a live order, price and quantity are
                // compared with orderPrice and qty; with a pre-open order, with price and volume.
                // An exception during the comparison lets the input through.
                if (confirmInfo.inputType == 'M') {
                    try {
                        Order record = confirmInfo.order;
                        if (record != null) {
                            if (price == record.orderPrice && quantity == record.qty) {
                                error = "\u50f9\u9322\u53ca\u6578\u91cf\u6c92\u6709\u6539\u8b8a";
                            } else {
                                error = null;
                            }
                        } else {
                            TradeStore.PreOrderMonDetails preOpenOrder = confirmInfo.preOpenOrder;
                            if (preOpenOrder != null && price == preOpenOrder.price
                                    && quantity == preOpenOrder.volume) {
                                error = "\u50f9\u9322\u53ca\u4ea4\u6613\u55ae\u4f4d\u6c92\u6709\u6539\u8b8a";
                            } else {
                                error = null;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        error = null;
                    }
                } else {
                    error = null;
                }
                if (error == null) {
                    confirmInfo.price = getPrice();
                    confirmInfo.qty = quantity;
                    // Modifications skip these checks. Type 'A' needs only a nonzero quantity.
                    // Types 'E', 'N' and 'S' need a nonzero price and quantity, and other types
                    // pass. Example: type 'A' with price 0 and quantity 1000 is accepted.
                    if (confirmInfo.inputType != 'M') {
                        DebugLog.log(this, "orderType=" + tradeInfo.tradeInputConfirm.orderType);
                        DebugLog.log(this, "selected-orderType=" + orderType);
                        char type = orderType;
                        if (type != 'A') {
                            if (type == 'E' || type == 'N' || type == 'S') {
                                if (price == 0.0F) {
                                    error = "\u50f9\u9322\u4e0d\u6b63\u78ba";
                                } else if (confirmInfo.qty == 0L) {
                                    error = "\u6578\u91cf\u4e0d\u6b63\u78ba";
                                }
                            }
                        } else if (quantity == 0L) {
                            error = "\u6578\u91cf\u4e0d\u6b63\u78ba";
                        }
                    }
                    // The cap is checked last and overwrites an earlier message, so when both
                    // apply the cap message is the one shown.
                    if (isQuantityOvered()) {
                        error = "\u6578\u91cf\u8d85\u51fa\u4e0a\u9650";
                    }
                }
                // With overrideFlag on, a new order needs a reverse price beyond its price: above
                // it for a buy and below it for side 'A'. Any other side is asked to re-enter.
                // Example: a buy at 10.00 accepts 10.10 and rejects 10.00 or 9.90. The value is
                // stored as the float's string, so "10.10" becomes "10.1".
                if (error == null && confirmInfo.inputType == 'N' && overrideFlag) {
                    if (reversePriceInput.getText().length() > 0) {
                        float reversePrice = Float.parseFloat(reversePriceInput.getText().toString());
                        char side = confirmInfo.buySellType;
                        if (side == 'B') {
                            if (reversePrice <= price) {
                                error = "\u53cd\u624b\u50f9\u9322\u5fc5\u9808\u5927\u65bc\u8cb7\u5165\u50f9";
                            } else {
                                confirmInfo.reversePrice = "" + reversePrice;
                            }
                        } else if (side != 'A') {
                            error = "\u8acb\u91cd\u65b0\u8a2d\u5b9a";
                        } else if (reversePrice >= price) {
                            error = "\u53cd\u624b\u50f9\u9322\u5fc5\u9808\u5c11\u65bc\u6cbd\u51fa\u50f9";
                        } else {
                            confirmInfo.reversePrice = "" + reversePrice;
                        }
                    } else {
                        error = "\u8acb\u8f38\u5165\u53cd\u624b\u50f9\u9322";
                    }
                }
                if (error != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
                    builder.setMessage(error);
                    builder.setNegativeButton("\u78ba\u5b9a", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}
                    });
                    builder.setCancelable(false);
                    builder.show();
                    return;
                }
                // The order in progress is replaced only after every check has passed. Then a new
                // confirm view is filled with field 1 and field 3 for a buy or field 2 for a sell.
                tradeAction.resetTradeInputConfirmInfo();
                tradeInfo.tradeInputConfirm = confirmInfo;
                if (confirmView != null) {
                    confirmView = null;
                }
                (confirmView = new TradeInputConfirm(this)).setConfirmView();
                String nominal = store.getStockRelData(1);
                String marketPrice = confirmInfo.buySellType == 'B' ? store.getStockRelData(3) : store.getStockRelData(2);
                confirmView.refreshConfirmInfo(confirmInfo, nominal, marketPrice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the order type and matches the reverse row and the save button to overrideFlag and
     * orderEnabled; callers set those flags first.
     */
    private void setInputMode(char type) {
        try {
            orderType = type;
            setReverseVisible(overrideFlag);
            Button button = saveButton;
            if (button != null) {
                if (orderEnabled) {
                    button.setEnabled(true);
                } else {
                    button.setEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The detail panel is created first because the list panel takes it in its constructor. Both
     * are kept and reused, and only the adapter and filter view are set again on each call.
     */
    private void setOrderView() {
        DebugLog.log(this, "setOrderView()");
        if (orderDetailPanel == null) {
            (orderDetailPanel = new TradeOrderDetailService(this)).setTabIndex(TabIndex.TRADE_ORDER);
        }
        if (orderListPanel == null) {
            orderListPanel = new TradeOrderService(this, orderDetailPanel, this);
        }
        orderListPanel.setAdapter();
        orderListPanel.setFilterView();
    }

    /**
     * Shown when isOverSpread is true, with a message that depends on side. Yes submits a trigger
     * order through submitTriggerOrder and broadcasts a switch to the trade tab's TRADE_EFO page.
     * No sends the order down the normal submitOrder path with its usual checks.
     */
    private void showTriggerPrompt(char side) {
        String message = side == 'B' ? "\u50f9\u683c\u8d85\u51fa\u4e0b\u9650\uff0c\u662f\u5426\u8a2d\u5b9a\u89f8\u767c\u76e4?"
                : "\u50f9\u683c\u8d85\u51fa\u4e0a\u9650\uff0c\u662f\u5426\u8a2d\u5b9a\u89f8\u767c\u76e4?";
        AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitTriggerOrder();
                Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
                intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE);
                intent.putExtra("TAB_INDEX", TabIndex.TRADE_EFO);
                sendBroadcast(intent);
            }
        });
        builder.setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                submitOrder();
            }
        });
        builder.create().show();
    }

    /**
     * Yes stores the code in SynMonStore, passing stockCode for both arguments; the monitor button
     * reflects it on the next updateQuoteView.
     */
    private void showAddMonitorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
        builder.setMessage("\u52a0\u5165\u76e3\u5bdf?");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SynMonStore monitor = SynMonStore.getInstance();
                monitor.setActivity(TradeQuote.this);
                monitor.storeIfNewData(stockCode, stockCode);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Cell i sits in row i / 6 and column i % 6. Buy column c reads buyBroker[row + 13c], and sell
     * column c reads sellBroker[row + 13(c − 3)]. Example: i = 20 is row 3, column 2, so
     * buyBroker[29]; i = 23 is row 3, column 5, so sellBroker[29]. Rows run 0 to 12, so the index
     * tops out at 38.
     */
    private void refreshBrokerGrid() {
        // 78 cells: three buy columns followed by three sell columns, 13 rows each
        for (int i = 0; i < 78; i++) {
            int column = i % 6;
            Map<String, Object> cell = brokerData.get(i);
            String text;
            if (column < 3) {
                int index = i / 6 + column * 13;
                if (index >= 39) {
                    continue;
                }
                if (orderFilter == 1) {
                    cell.put("stock_broker_cell", "-");
                    continue;
                }
                text = buyBroker[index];
            } else {
                int row = i / 6;
                column -= 3;
                int index = row + column * 13;
                if (index >= 39) {
                    continue;
                }
                if (orderFilter == 1) {
                    cell.put("stock_broker_cell", "-");
                    continue;
                }
                text = sellBroker[index];
            }
            cell.put("stock_broker_cell", text);
        }
        brokerAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the wait dialog, then requests fresh order and balance data.
     */
    private void reloadOrders() {
        super.showWaitDialog();
        requestOrder();
    }

    /**
     * Passing the current mode makes setDetailsHeight flip it, so a collapsed area expands and an
     * expanded one collapses.
     */
    private void toggleDetailsHeight() {
        setDetailsHeight(detailsMode);
    }

    /**
     * Mode 0 expands nominalScroll to the container height minus 300 and sets mode 1. Mode 1
     * collapses it to 605 and sets mode 0. Mode 2 expands it to the height minus 200 and sets mode
     * 1, and other values do nothing. Example: a 1200px container in mode 0 gives 900px.
     */
    private void setDetailsHeight(int mode) {
        ViewGroup.LayoutParams layoutParams;
        int height;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    return;
                }
                detailsMode = 1;
                layoutParams = nominalScroll.getLayoutParams();
                height = contentViewLayout.getHeight() - 200;
            } else {
                detailsMode = 0;
                layoutParams = nominalScroll.getLayoutParams();
                height = 605;
            }
        } else {
            detailsMode = 1;
            layoutParams = nominalScroll.getLayoutParams();
            height = contentViewLayout.getHeight() - 300;
        }
        layoutParams.height = height;
    }

    /**
     * VISIBLE or GONE; the row takes no space when hidden.
     */
    private void setReverseVisible(boolean visible) {
        reverseInputRow.setVisibility(visible ? View.VISIBLE : View.GONE);
        setReversePriceState(visible);
    }

    /**
     * Enabling fills the reverse price from the entered price, using SpreadTable.upNextPrice for a
     * buy and downNextPrice otherwise with the arguments the price step buttons use, and then
     * enables the field. A failed lookup keeps the old text. Disabling empties the field.
     */
    private void setReversePriceState(boolean enabled) {
        if (enabled) {
            String reversePrice = null;
            try {
                if (tradeInfo != null) {
                    if (tradeInfo.tradeInputConfirm.buySellType == 'B') {
                        reversePrice = SpreadTable.upNextPrice(DisplayFormat.formatPrice(getPrice()),
                                CltStore.spreadCode, 2, store);
                    } else {
                        reversePrice = SpreadTable.downNextPrice(DisplayFormat.formatPrice(getPrice()),
                                CltStore.spreadCode, 2, store);
                    }
                }
                if (reversePrice != null) {
                    reversePriceInput.setText(reversePrice);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            reversePriceInput.setEnabled(true);
        } else {
            reversePriceInput.setEnabled(false);
            reversePriceInput.setText("");
        }
    }

    /**
     * Up to 20 history entries for the autocomplete, stopping at the first null. Text up to and
     * including the first "|" is dropped, so "a|b" becomes "b".
     */
    private ArrayList<String> loadInputHistory() {
        String[] entries = StockInputHistory.getInstance().getStockCodeArray();
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < Math.min(entries.length, 20) && entries[i] != null; i++) {
            String entry = entries[i];
            int separator = entry.indexOf("|");
            if (separator != -1) {
                separator++;
                entry = entry.substring(separator);
            }
            list.add(entry);
        }
        return list;
    }

    /**
     * Reads a raw quote field as text; a null dynBuffer entry throws, and the callers catch it.
     */
    private String quoteField(int index, boolean trim) {
        if (trim) {
            return store.dynBuffer[index].toString().trim();
        }
        return store.dynBuffer[index].toString();
    }

    /**
     * Entry point that builds the screen. scaleCalc is set up first because the keypad and the
     * price list depend on it; then the clock starts and the layout is chosen.
     */
    @Override
    public void setView() {
        try {
            (scaleCalc = new CalSpread(1)).setTradeStore(tradeStore);
            // Clock errors are printed and do not stop the build.
            try {
                displayClock.resetClock();
                displayClock.startClock();
            } catch (Exception e) {
                System.out.println("TestingClock: " + e);
            }
            try {
                // An exception while testing plan items falls back to the full quote layout
                // without changing txOnly.
                if (store.isValidPlanItem(0) && !store.isValidPlanItem(1)) {
                    txOnly = false;
                    buildQuoteLayout();
                } else {
                    txOnly = true;
                    buildUpqLayout();
                }
            } catch (Exception e) {
                e.printStackTrace();
                buildQuoteLayout();
            }
            // Raised before any request, so the first quote update for the code rebuilds the trade
            // panel.
            pendingRefresh = true;
            TradeInputConfirmInfo order = tradeInfo.tradeInputConfirm;
            if (order != null) {
                char inputType = order.inputType;
                // An order in progress of type 'C' or 'D' in state 'C', 'M' in state 'N', 'N' in
                // any state, or 'S' in state 'C' keeps its code and goes straight to
                // requestOrderDataRefresh. These paths skip changeStockCode.
                if ((inputType == 'C' || inputType == 'D') && order.processingState == 'C') {
                    stockCode = order.sctyCode;
                    if (txOnly) {
                        store.setScty(stockCode);
                    }
                    requestOrderDataRefresh();
                    return;
                }
                if (inputType == 'M' && order.processingState == 'N') {
                    stockCode = order.sctyCode;
                    if (txOnly) {
                        store.setScty(stockCode);
                    }
                    requestOrderDataRefresh();
                    return;
                }
                // && binds tighter than ||, so input type 'N' matches in any state and 'S' only in
                // state 'C'.
                if (inputType == 'N' || inputType == 'S' && order.processingState == 'C') {
                    stockCode = order.sctyCode;
                    if (txOnly) {
                        store.setScty(stockCode);
                    }
                    requestOrderDataRefresh();
                    return;
                }
                // A stored order in state 'N' only supplies the code, and the order itself is
                // dropped before changeStockCode. Any other order keeps its code and also goes
                // through changeStockCode.
                if (inputType == 'S' && order.processingState == 'N') {
                    stockCode = order.sctyCode;
                    if (txOnly) {
                        store.setScty(stockCode);
                    }
                    tradeInfo.tradeInputConfirm = null;
                } else {
                    stockCode = order.sctyCode;
                }
            } else {
                // With no order, the saved history is read and its last code used, which may be
                // null; changeStockCode then only refreshes the trade panel.
                StockInputHistory.getInstance().processRead();
                stockCode = StockInputHistory.getInstance().getLastHistory();
            }
            changeStockCode(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the quantity exceeds 3000 lots of the lot size in stat[9]. Example: a lot of 500
     * gives a cap of 1,500,000, so "1,500,001" is over. A lot below 1, or a lot or quantity that
     * does not parse, gives false.
     */
    public boolean isQuantityOvered() {
        String lot = store.stat[9];
        try {
            long lotSize = Long.parseLong(lot);
            if (lotSize < 1L) {
                return false;
            }
            if (Long.valueOf(getQuantity().replaceAll(",", "")) > lotSize * 3000L) {
                return true;
            }
        } catch (Exception e) {}
        return false;
    }

    public void refreshPreOpen() {
        TradePreOpenService panel = preOpenPanel;
        if (panel != null) {
            panel.refreshPreOpen();
        }
    }

    /**
     * Rebuilds the trade side from the order in progress. With none, the form is reset and then
     * replaced by the order status tabs. With an order for stockCode, its input type picks the
     * view: 'C' and 'D' open the cancel confirmation, 'M' the edit form, 'N' the new-order form,
     * and 'S' in state 'C' a send confirmation. An order for another code changes only the price
     * list. currentAction is reset first, so back acts only on what this call shows.
     */
    public void refreshTradeInfo() {
        try {
            currentAction = 0;
            TradeInputConfirmInfo order = tradeInfo.tradeInputConfirm;
            if (order == null) {
                // The form is built when missing, so resetInputForm has views to reset before
                // setOrderStatusView swaps the container.
                if (inputTitleText == null) {
                    buildInputLayout();
                }
                resetInputForm();
                System.out.println(" DebugTradeQuote : refreshTradeInfo - setOrderStatusView");
                setOrderStatusView();
            } else if (stockCode != null && stockCode.equals(order.sctyCode)) {
                // A cached margin ratio is shown at once. When none is cached, it is requested and
                // the label stays empty for now.
                String marginRatio = tradeStore.getMarginRatio(order.sctyCode);
                char inputType = order.inputType;
                if (inputType == 'C') {
                    if (order.order != null) {
                        currentAction = 2;
                    } else if (order.preOpenOrder != null) {
                        currentAction = 4;
                    }
                    showCancelConfirm();
                } else if (inputType == 'D') {
                    if (order.order != null) {
                        currentAction = 2;
                    }
                    showCancelConfirm();
                } else if (inputType == 'M') {
                    if (order.order != null) {
                        currentAction = 1;
                    } else if (order.preOpenOrder != null) {
                        currentAction = 3;
                    }
                    buildInputLayout();
                    inputTitleBar.setBackgroundResource(com.symevel.R.drawable.trade_green_title_bar);
                    inputTitleText.setText(getString(com.symevel.R.string.trade_input_title_bar_edit) + "("
                            + DisplayFormat.getOrderBidAskStr(order.buySellType) + ")");
                    priceInput.setText(order.price);
                    qtyInput.setText("" + order.qty);
                    submitButton.setEnabled(true);
                    // Edits hide the order type row, the reverse row and the save button, so only
                    // price and quantity can change.
                    orderTypeRow.setVisibility(View.GONE);
                    reverseInputRow.setVisibility(View.GONE);
                    saveButton.setVisibility(View.GONE);
                    if (marginRatio != null) {
                        marginRatioText.setText(getString(com.symevel.R.string.margin_ratio) + " " + marginRatio);
                    } else {
                        marginRatioText.setText("");
                        model.reqMarginRatio(order.sctyCode);
                    }
                } else if (inputType == 'N') {
                    buildInputLayout();
                    setInputMode(orderType);
                    char side = order.buySellType;
                    if (side == 'B') {
                        inputTitleBar.setBackgroundResource(com.symevel.R.drawable.trade_bid_title_bar);
                        inputTitleText.setText(getString(com.symevel.R.string.trade_input_title_bar_buy) + " - "
                                + getString(com.symevel.R.string.trade_input_title_bar_new) + " ("
                                + order.sctyCode + ")");
                        qtyAllButton.setText("\u53ef");
                        if (marginRatio != null) {
                            marginRatioText.setText(getString(com.symevel.R.string.margin_ratio) + " " + marginRatio);
                        } else {
                            marginRatioText.setText("");
                            model.reqMarginRatio(order.sctyCode);
                        }
                        submitButton.setText(getString(com.symevel.R.string.trade_input_title_bar_buy));
                        submitButton.setBackgroundResource(com.symevel.R.drawable.trade_blue_bid_selector);
                        // A fresh buy starts at the second entry of the up ladder from
                        // dynBuffer[2], and a fresh sell at the second entry of the down ladder
                        // from dynBuffer[3]. An order in state 'C' keeps its own price.
                        if (order.processingState != 'C') {
                            String[] prices = SpreadTable.upSpread(store.dynBuffer[2],
                                    CltStore.spreadCode, 2, store);
                            priceInput.setText(prices[1]);
                        } else {
                            priceInput.setText(order.price);
                        }
                    } else if (side == 'A') {
                        inputTitleBar.setBackgroundResource(com.symevel.R.drawable.trade_ask_title_bar);
                        inputTitleText.setText(getString(com.symevel.R.string.trade_input_title_bar_sell) + " - "
                                + getString(com.symevel.R.string.trade_input_title_bar_new) + " ("
                                + order.sctyCode + ")");
                        qtyAllButton.setText("\u5168");
                        if (marginRatio != null) {
                            marginRatioText.setText(getString(com.symevel.R.string.margin_ratio) + " " + marginRatio);
                        } else {
                            marginRatioText.setText("");
                            model.reqMarginRatio(order.sctyCode);
                        }
                        submitButton.setText(getString(com.symevel.R.string.trade_input_title_bar_sell));
                        submitButton.setBackgroundResource(com.symevel.R.drawable.trade_orange_ask_selector);
                        if (order.processingState != 'C') {
                            String[] prices = SpreadTable.downSpread(store.dynBuffer[3],
                                    CltStore.spreadCode, 2, store);
                            priceInput.setText(prices[1]);
                        } else {
                            priceInput.setText(order.price);
                        }
                    }
                    // Outside state 'C', the quantity defaults to one lot (stat[9]) when the order
                    // has none, and a nonempty order price overrides the ladder default set above.
                    if (order.processingState == 'C') {
                        qtyInput.setText("" + order.qty);
                    } else {
                        if (order.qty > 0L) {
                            qtyInput.setText("" + order.qty);
                        } else {
                            qtyInput.setText(store.stat[9]);
                        }
                        String price = order.price;
                        if (price != null && price.length() > 0) {
                            priceInput.setText(order.price);
                        }
                    }
                    submitButton.setEnabled(true);
                    saveButton.setVisibility(View.VISIBLE);
                } else if (inputType == 'S' && order.processingState == 'C') {
                    System.out.println("StorageOrder ---> TradeQuote: " + order.toString());
                    order.inputType = 'N';
                    (confirmView = new TradeInputConfirm(this)).setConfirmView();
                    String nominal = store.getStockRelData(1);
                    String marketPrice = order.buySellType == 'B' ? store.getStockRelData(3) : store.getStockRelData(2);
                    confirmView.refreshConfirmInfo(order, nominal, marketPrice);
                }
            } else if (stockCode != null) {
                stockCode.equals(order.sctyCode);
            }
            // Runs after the branches, so the price list follows the side of the current order.
            refreshPriceLots();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a null result is handled: the order in progress is cleared and the panel refreshed,
     * which shows the order status tabs. The reset button and backTradeAction use it this way.
     */
    public void inputOrderOnResult(TradeInputConfirmInfo order) {
        if (order == null) {
            try {
                tradeAction.resetTradeInputConfirmInfo();
                refreshTradeInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used for code 5107 when askTradeStockUser reports no error. State 'C' makes refreshTradeInfo
     * show the order's own price and quantity instead of the defaults.
     */
    public void markOrderConfirmed() {
        TradeInputConfirmInfo order = tradeInfo.tradeInputConfirm;
        if (order != null) {
            order.processingState = 'C';
        }
        refreshTradeInfo();
    }

    @Override
    public void onReject() {}

    /**
     * Submits a trigger order in place of the normal order. The trigger price is 21 steps from the
     * entered price through SpreadTable: upward for a buy, downward for a sell. Nothing happens
     * without a store and a current order.
     */
    protected void submitTriggerOrder() {
        TradeStore trade = tradeStore;
        if (trade != null) {
            if (tradeInfo != null && tradeInfo.tradeInputConfirm != null) {
                trade.resetPriceEFOReq();
                try {
                    TradeInputConfirmInfo order = tradeInfo.tradeInputConfirm;
                    String code = order.sctyCode;
                    char side = order.buySellType;
                    String price = getPrice();
                    String triggerPrice;
                    if (side == 'B') {
                        triggerPrice = SpreadTable.upNextPrice(DisplayFormat.formatPrice(price), CltStore.spreadCode,
                                21, store);
                    } else {
                        triggerPrice = SpreadTable.downNextPrice(DisplayFormat.formatPrice(price),
                                CltStore.spreadCode, 21, store);
                    }
                    // Commas are stripped from the quantity. The price goes out as typed, while
                    // the trigger price is derived from its formatted form.
                    String quantity = getQuantity().replaceAll(",", "");
                    tradeStore.priceEFOReq(code, side, price, quantity, triggerPrice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the quote for code without entering an order. The code is set first, so
     * changeStockCode uses it when the input field is empty.
     */
    @Override
    public void reqQuoteOnly(String code) {
        stockCode = code;
        changeStockCode(false);
    }

    /**
     * Replaces the input container with the tab strip and the list for currentOrderLayout: 2 stored, 3
     * pre-open, anything else order status. The tab buttons set currentOrderLayout and call
     * refreshTradeInfo, which rebuilds this view only while no order is in progress.
     */
    public void setOrderStatusView() {
        hideInputMethodManager();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Read once for the layout; the tab selection below reads currentOrderLayout again.
        int tab = currentOrderLayout;
        int layoutId = tab == 2 ? com.symevel.R.layout.storage_order
                : tab == 3 ? com.symevel.R.layout.trade_preopen : com.symevel.R.layout.trade_order;
        // The tab strip and the chosen list replace whatever the input container held, including
        // the keypad.
        View tabView = inflater.inflate(com.symevel.R.layout.trade_status_table_tab, null);
        LinearLayout layout = (LinearLayout) findViewById(com.symevel.R.id.trade_input_content);
        inputContent = layout;
        if (layout != null) {
            layout.removeAllViews();
            inputContent.addView(tabView);
        }
        View contentView = inflater.inflate(layoutId, null);
        inputContent.addView(contentView);
        (orderTabButton = (Button) findViewById(com.symevel.R.id.trade_order_tab_btn))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the tab first, since refreshTradeInfo rebuilds the lists from currentOrderLayout.
                currentOrderLayout = 1;
                refreshTradeInfo();
                if (detailsMode == 1) {
                    setDetailsHeight(1);
                }
            }
        });
        (preOrderTabButton = (Button) findViewById(com.symevel.R.id.pre_order_tab_btn))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentOrderLayout = 3;
                refreshTradeInfo();
                if (detailsMode == 1) {
                    setDetailsHeight(1);
                }
            }
        });
        (storageTabButton = (Button) findViewById(com.symevel.R.id.storage_order_tab_btn))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentOrderLayout = 2;
                refreshTradeInfo();
                if (detailsMode == 1) {
                    setDetailsHeight(1);
                }
            }
        });
        // The selected tab's panel is created on first use and then reloaded. Stored orders
        // refresh from TradeStorageOrderList, pre-open orders are requested, and the order status
        // tab requests orders behind a wait dialog.
        int currentTab = currentOrderLayout;
        if (currentTab == 2) {
            DebugLog.log(this, "setStorageOrderView()");
            storageTabButton.setSelected(true);
            if (storageOrderPanel == null) {
                storageOrderPanel = new TradeStorageOrderService(this, this);
            }
            storageOrderPanel.setAdapter();
            storageOrderPanel.setupInfoURL();
            storageOrderPanel.refreshStorageOrderList();
        } else if (currentTab == 3) {
            DebugLog.log(this, "setPreOpenView");
            preOrderTabButton.setSelected(true);
            // The pre-open panel shares the order detail panel with the order list, so that panel
            // is also created here if the order tab has not been shown yet.
            if (orderDetailPanel == null) {
                (orderDetailPanel = new TradeOrderDetailService(this)).setTabIndex(TabIndex.TRADE_ORDER);
            }
            if (preOpenPanel == null) {
                preOpenPanel = new TradePreOpenService(this, orderDetailPanel, this);
            }
            preOpenPanel.setAdapter();
            preOpenPanel.requestPreOpen();
        } else {
            orderTabButton.setSelected(true);
            setOrderView();
            reloadOrders();
        }
    }

    @Override
    public void clickPreopenOptions(int page) {
        TradePreOpenService panel = preOpenPanel;
        if (panel != null) {
            panel.clickPreopenOptions(page);
        }
    }

    /**
     * Switches between broker names and numbers, then reloads the quote so the broker grid is
     * redrawn in the new mode.
     */
    public void brokerClickListenser(View view) {
        System.out.println("----------------> TradeQuote.brokerClickListener");
        BrokerChineseName.toggleShowBrokerName();
        changeStockCode(false);
    }

    @Override
    public void refreshStorageOrderList() {
        refreshTradeInfo();
    }

    @Override
    public void clickOrderOptions(int page) {
        try {
            TradeOrderService panel = orderListPanel;
            if (panel != null) {
                panel.clickOrderOptions(page);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the full quote layout and binds the views updateQuoteView writes, attaches the keypad
     * and sets up the history and broker grids. Failures are printed, and views not yet bound stay
     * null.
     */
    public void buildQuoteLayout() {
        try {
            if (isBigLayout) {
                setContentViewLayout(com.symevel.R.layout.stock_quote_big);
            } else {
                setContentViewLayout(com.symevel.R.layout.stock_quote);
            }
            if (DensityUtils.isLargeScreen(this)) {
                DensityUtils.dpToPx(this, 320.0F);
            } else if (DensityUtils.isMediumScreen(this)) {
                DensityUtils.dpToPx(this, 280.0F);
            } else {
                DensityUtils.dpToPx(this, 270.0F);
            }
            contentViewLayout.getHeight();
            LinearLayout root = (LinearLayout) contentViewLayout.getChildAt(0);
            // nominalScroll is bound only here. The height handle below flips it on tap; a swipe
            // up expands it to the container height minus 300 and a swipe down collapses it to
            // 605, matching setDetailsHeight modes 0 and 1.
            LinearLayout nominalLayout = (LinearLayout) (nominalScroll = (ScrollView) root
                    .findViewById(com.symevel.R.id.nominal_content)).findViewById(com.symevel.R.id.linearLayout2);
            (adjustHeightButton = (ImageButton) findViewById(com.symevel.R.id.trade_quote_adjust_height))
                    .setOnTouchListener(new SwipeTouchListener() {
                @Override
                public void onTap() {
                    toggleDetailsHeight();
                }

                @Override
                public void onSwipeUp() {
                    detailsMode = 1;
                    nominalScroll.getLayoutParams().height = contentViewLayout.getHeight() - 300;
                }

                @Override
                public void onSwipeLeft() {}

                @Override
                public void onSwipeRight() {}

                @Override
                public void onSwipeDown() {
                    detailsMode = 0;
                    nominalScroll.getLayoutParams().height = 605;
                }
            });
            root.addView(LayoutInflater.from(this).inflate(com.symevel.R.layout.trade_input_keyboard, null),
                    new LinearLayout.LayoutParams(-1, -1));
            stockCodeInput = (AutoCompleteTextView) findViewById(com.symevel.R.id.stock_code);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, com.symevel.R.layout.stock_input_history_list,
                    loadInputHistory());
            stockCodeInput.setAdapter(adapter);
            stockCodeInput.setThreshold(1);
            // Touching the code field opens the history dropdown; returning false lets the normal
            // touch handling run as well.
            stockCodeInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    stockCodeInput.showDropDown();
                    return false;
                }
            });
            // Picking a suggestion loads it without a wait dialog.
            stockCodeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    changeStockCode(false);
                }
            });
            // Handled on key down only. Enter loads the code and keeps focus. Forward delete and
            // numpad '.' remove the last character. Numpad '/' starts a buy and numpad '*' a sell.
            // Every handled key is consumed.
            stockCodeInput.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    // Key-up events pass through untouched.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode != KeyEvent.KEYCODE_ENTER) {
                            if (keyCode != KeyEvent.KEYCODE_FORWARD_DEL && keyCode != KeyEvent.KEYCODE_NUMPAD_DOT) {
                                if (keyCode != KeyEvent.KEYCODE_NUMPAD_DIVIDE) {
                                    if (keyCode != KeyEvent.KEYCODE_NUMPAD_MULTIPLY) {
                                        return false;
                                    }
                                    startOrder('A', true);
                                } else {
                                    startOrder('B', true);
                                }
                            } else {
                                // Forward delete removes the last character wherever the cursor
                                // is.
                                String text = stockCodeInput.getText().toString();
                                int length = text.length();
                                if (length > 1) {
                                    int newLength = length - 1;
                                    stockCodeInput.setText(text.substring(0, newLength));
                                    stockCodeInput.setSelection(newLength);
                                } else {
                                    stockCodeInput.setText("");
                                }
                            }
                        } else {
                            changeStockCode(true);
                            stockCodeInput.requestFocus();
                        }
                        return true;
                    }
                    return false;
                }
            });
            stockTimeText = (TextView) findViewById(com.symevel.R.id.stock_time);
            stockTimeSecText = (TextView) findViewById(com.symevel.R.id.stock_time_sec);
            displayClock.setClockHourMinView(stockTimeText);
            displayClock.setClockSecView(stockTimeSecText);
            Button button = (Button) findViewById(com.symevel.R.id.send);
            sendButton = button;
            if (button != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        changeStockCode(true);
                    }
                });
            }
            (watchMonitor = SynMonStore.getInstance()).setActivity(this);
            (syncMonitorButton = (ImageButton) findViewById(com.symevel.R.id.sel_syncmon))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (syncMonitorButton.isSelected()) {
                        showRemoveMonitorDialog();
                    } else {
                        showAddMonitorDialog();
                    }
                }
            });
            detailsTable = (TableLayout) findViewById(com.symevel.R.id.tbl_stock_details);
            (detailsButton = (ImageButton) findViewById(com.symevel.R.id.btn_stock_details))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new visibility is saved in the static detailsVisible, so it carries over
                    // to onResume and later instances.
                    int visibility = detailsTable.getVisibility();
                    int newVisibility = View.VISIBLE;
                    if (visibility == View.VISIBLE) {
                        detailsVisible = false;
                        newVisibility = View.GONE;
                    } else {
                        detailsVisible = true;
                    }
                    detailsTable.setVisibility(newVisibility);
                }
            });
            if (detailsVisible) {
                detailsTable.setVisibility(View.VISIBLE);
            } else {
                detailsTable.setVisibility(View.GONE);
            }
            stockNameText = (TextView) findViewById(com.symevel.R.id.stock_name);
            currencyText = (TextView) findViewById(com.symevel.R.id.stock_currency);
            nominalText = (TextView) findViewById(com.symevel.R.id.stock_nominal);
            changeText = (TextView) findViewById(com.symevel.R.id.stock_change);
            changePercentText = (TextView) findViewById(com.symevel.R.id.stock_change_percent);
            turnoverVolText = (TextView) findViewById(com.symevel.R.id.turnoverVol);
            bidText = (TextView) findViewById(com.symevel.R.id.bid);
            askText = (TextView) findViewById(com.symevel.R.id.ask);
            // These two views exist only in the full big layout, and updateQuoteView writes them
            // under the same condition.
            if (isBigLayout && !txOnly) {
                turnoverText = (TextView) findViewById(com.symevel.R.id.stock_turnover);
                stockTypeText = (TextView) findViewById(com.symevel.R.id.stock_type);
            }
            (buyButton = (Button) findViewById(com.symevel.R.id.trade_buy)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startOrder('B', true);
                }
            });
            (sellButton = (Button) findViewById(com.symevel.R.id.trade_sell)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startOrder('A', true);
                }
            });
            // The queue arrays are sized 10 or 4 to match the loops in updateQuoteView; the first
            // four rows are bound in both cases.
            if (isBigLayout && !txOnly) {
                bidQueueViews = new TextView[10][2];
                askQueueViews = new TextView[10][2];
            } else {
                bidQueueViews = new TextView[4][2];
                askQueueViews = new TextView[4][2];
            }
            bidQueueViews[0][0] = (TextView) findViewById(com.symevel.R.id.bid_q1c);
            bidQueueViews[0][1] = (TextView) findViewById(com.symevel.R.id.bid_q1v);
            bidQueueViews[1][0] = (TextView) findViewById(com.symevel.R.id.bid_q2c);
            bidQueueViews[1][1] = (TextView) findViewById(com.symevel.R.id.bid_q2v);
            bidQueueViews[2][0] = (TextView) findViewById(com.symevel.R.id.bid_q3c);
            bidQueueViews[2][1] = (TextView) findViewById(com.symevel.R.id.bid_q3v);
            bidQueueViews[3][0] = (TextView) findViewById(com.symevel.R.id.bid_q4c);
            bidQueueViews[3][1] = (TextView) findViewById(com.symevel.R.id.bid_q4v);
            askQueueViews[0][0] = (TextView) findViewById(com.symevel.R.id.ask_q1c);
            askQueueViews[0][1] = (TextView) findViewById(com.symevel.R.id.ask_q1v);
            askQueueViews[1][0] = (TextView) findViewById(com.symevel.R.id.ask_q2c);
            askQueueViews[1][1] = (TextView) findViewById(com.symevel.R.id.ask_q2v);
            askQueueViews[2][0] = (TextView) findViewById(com.symevel.R.id.ask_q3c);
            askQueueViews[2][1] = (TextView) findViewById(com.symevel.R.id.ask_q3v);
            askQueueViews[3][0] = (TextView) findViewById(com.symevel.R.id.ask_q4c);
            askQueueViews[3][1] = (TextView) findViewById(com.symevel.R.id.ask_q4v);
            if (isBigLayout && !txOnly) {
                bidQueueViews[4][0] = (TextView) findViewById(com.symevel.R.id.bid_q5c);
                bidQueueViews[4][1] = (TextView) findViewById(com.symevel.R.id.bid_q5v);
                bidQueueViews[5][0] = (TextView) findViewById(com.symevel.R.id.bid_q6c);
                bidQueueViews[5][1] = (TextView) findViewById(com.symevel.R.id.bid_q6v);
                bidQueueViews[6][0] = (TextView) findViewById(com.symevel.R.id.bid_q7c);
                bidQueueViews[6][1] = (TextView) findViewById(com.symevel.R.id.bid_q7v);
                bidQueueViews[7][0] = (TextView) findViewById(com.symevel.R.id.bid_q8c);
                bidQueueViews[7][1] = (TextView) findViewById(com.symevel.R.id.bid_q8v);
                bidQueueViews[8][0] = (TextView) findViewById(com.symevel.R.id.bid_q9c);
                bidQueueViews[8][1] = (TextView) findViewById(com.symevel.R.id.bid_q9v);
                bidQueueViews[9][0] = (TextView) findViewById(com.symevel.R.id.bid_q10c);
                bidQueueViews[9][1] = (TextView) findViewById(com.symevel.R.id.bid_q10v);
                askQueueViews[4][0] = (TextView) findViewById(com.symevel.R.id.ask_q5c);
                askQueueViews[4][1] = (TextView) findViewById(com.symevel.R.id.ask_q5v);
                askQueueViews[5][0] = (TextView) findViewById(com.symevel.R.id.ask_q6c);
                askQueueViews[5][1] = (TextView) findViewById(com.symevel.R.id.ask_q6v);
                askQueueViews[6][0] = (TextView) findViewById(com.symevel.R.id.ask_q7c);
                askQueueViews[6][1] = (TextView) findViewById(com.symevel.R.id.ask_q7v);
                askQueueViews[7][0] = (TextView) findViewById(com.symevel.R.id.ask_q8c);
                askQueueViews[7][1] = (TextView) findViewById(com.symevel.R.id.ask_q8v);
                askQueueViews[8][0] = (TextView) findViewById(com.symevel.R.id.ask_q9c);
                askQueueViews[8][1] = (TextView) findViewById(com.symevel.R.id.ask_q9v);
                askQueueViews[9][0] = (TextView) findViewById(com.symevel.R.id.ask_q10c);
                askQueueViews[9][1] = (TextView) findViewById(com.symevel.R.id.ask_q10v);
                // In the big layout the second column of each queue row is bold and coloured by
                // side.
                for (int i = 0; i < bidQueueViews.length; i++) {
                    bidQueueViews[i][1].setTextColor(getApplicationContext().getResources()
                            .getColor(com.symevel.R.color.bid_header_color));
                    bidQueueViews[i][1].setTypeface(Typeface.DEFAULT_BOLD);
                    askQueueViews[i][1].setTextColor(getApplicationContext().getResources()
                            .getColor(com.symevel.R.color.ask_header_color));
                    askQueueViews[i][1].setTypeface(Typeface.DEFAULT_BOLD);
                }
            }
            openText = (TextView) findViewById(com.symevel.R.id.open);
            preCloseText = (TextView) findViewById(com.symevel.R.id.pre_close);
            averageText = (TextView) findViewById(com.symevel.R.id.ave);
            lotText = (TextView) findViewById(com.symevel.R.id.lot);
            spreadText = (TextView) findViewById(com.symevel.R.id.spread);
            (usageUpdateButton = (Button) findViewById(com.symevel.R.id.usage_update))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reloads the quote with a wait dialog; the button is shown by code 1003 when
                    // CltStore.usageSrv is set.
                    changeStockCode(true);
                }
            });
            iepText = (TextView) findViewById(com.symevel.R.id.stock_IEP);
            ievText = (TextView) findViewById(com.symevel.R.id.stock_IEV);
            posText = (TextView) findViewById(com.symevel.R.id.stock_POS);
            casText = (TextView) findViewById(com.symevel.R.id.stock_CAS);
            ordText = (TextView) findViewById(com.symevel.R.id.stock_ORD);
            vcmText = (TextView) findViewById(com.symevel.R.id.stock_VCM);
            coolText = (TextView) findViewById(com.symevel.R.id.stock_Cool);
            posRow = (TableRow) findViewById(com.symevel.R.id.row_POS);
            casRow = (TableRow) findViewById(com.symevel.R.id.row_CAS);
            ordRow = (TableRow) findViewById(com.symevel.R.id.row_ORD);
            vcmRow = (TableRow) findViewById(com.symevel.R.id.row_VCM);
            coolRow = (TableRow) findViewById(com.symevel.R.id.row_Cool);
            generalMsgText = (TextView) findViewById(com.symevel.R.id.stock_general_msg);
            (stockAlertButton = (ImageButton) findViewById(com.symevel.R.id.stock_alert))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showGeneralMsg();
                }
            });
            // Cleared so the next quote update measures the newly inflated views.
            layoutMeasured = false;
            dayHighText = (TextView) findViewById(com.symevel.R.id.day_high);
            dayLowText = (TextView) findViewById(com.symevel.R.id.day_low);
            bidProportionText = (TextView) findViewById(com.symevel.R.id.bid_proproportional);
            askProportionText = (TextView) findViewById(com.symevel.R.id.ask_proproportional);
            (stockCategoryButton = (Button) findViewById(com.symevel.R.id.stock_category))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a positive category id broadcasts the switch to the categories page.
                    if (CltStore.catId > 0) {
                        Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
                        intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.QUOTE);
                        intent.putExtra("TAB_INDEX", TabIndex.QUOTE_CATEGORIES);
                        sendBroadcast(intent);
                    }
                }
            });
            (chartView = (ChartView) findViewById(com.symevel.R.id.trade_chart_view))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the chart broadcasts a switch to the quote tab's candle page.
                    Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
                    intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.QUOTE);
                    intent.putExtra("TAB_INDEX", TabIndex.QUOTE_CANDLE);
                    sendBroadcast(intent);
                }
            });
            chartView.setDataStore(store);
            historyGrid = (GridView) findViewById(com.symevel.R.id.stock_history_list);
            // Same placeholder rows as resetHistoryData, built here because the list does not
            // exist yet.
            historyData = new ArrayList<>();
            for (int i = 0; i < store.tt.length; i++) {
                Map<String, Object> first = new HashMap<>();
                Map<String, Object> second = new HashMap<>();
                Map<String, Object> third = new HashMap<>();
                first.put("history_data", "---");
                second.put("history_data", "---");
                third.put("history_data", "---");
                historyData.add(first);
                historyData.add(second);
                historyData.add(third);
            }
            historyAdapter = null;
            TTAdapter gridAdapter = historyAdapter = new TTAdapter(this, historyData,
                    com.symevel.R.layout.stock_grid_history, new String[]{"history_data"},
                    new int[]{com.symevel.R.id.stock_history_cell});
            historyGrid.setAdapter(gridAdapter);
            brokerGrid = (GridView) findViewById(com.symevel.R.id.stock_broker_list);
            brokerData = new ArrayList<>();
            // All 78 broker cells exist from the start with a placeholder, because
            // refreshBrokerGrid only overwrites existing entries.
            for (int i = 0; i < 78; i++) {
                Map<String, Object> cell = new HashMap<>();
                cell.put("stock_broker_cell", "~~");
                brokerData.add(cell);
            }
            BrokerAdapter brokerGridAdapter = brokerAdapter = new BrokerAdapter(this, brokerData,
                    com.symevel.R.layout.stock_grid_broker, new String[]{"stock_broker_cell"},
                    new int[]{com.symevel.R.id.stock_broker_cell});
            brokerGrid.setAdapter(brokerGridAdapter);
            peText = (TextView) findViewById(com.symevel.R.id.stock_pe);
            rsiText = (TextView) findViewById(com.symevel.R.id.stock_rsi);
            ma50Text = (TextView) findViewById(com.symevel.R.id.stock_50m);
            ma10Text = (TextView) findViewById(com.symevel.R.id.stock_10m);
            high52Text = (TextView) findViewById(com.symevel.R.id.stock_52h);
            low52Text = (TextView) findViewById(com.symevel.R.id.stock_52l);
            divDateText = (TextView) findViewById(com.symevel.R.id.stock_div_date_d);
            exDateText = (TextView) findViewById(com.symevel.R.id.stock_ex_date_d);
            divPerText = (TextView) findViewById(com.symevel.R.id.stock_div_per_d);
            marketValText = (TextView) findViewById(com.symevel.R.id.stock_market_val_d);
            issuedShareText = (TextView) findViewById(com.symevel.R.id.stock_issued_share_d);
            stockTypeDetailText = (TextView) findViewById(com.symevel.R.id.stock_type_d);
            capPeText = (TextView) findViewById(com.symevel.R.id.sq_cap_pe);
            capRsiText = (TextView) findViewById(com.symevel.R.id.sq_cap_rsi);
            cap50maText = (TextView) findViewById(com.symevel.R.id.sq_cap_50ma);
            cap10maText = (TextView) findViewById(com.symevel.R.id.sq_cap_10ma);
            cap52hText = (TextView) findViewById(com.symevel.R.id.sq_cap_52h);
            cap52lText = (TextView) findViewById(com.symevel.R.id.sq_cap_52l);
            capDivDateText = (TextView) findViewById(com.symevel.R.id.sq_cap_div_date);
            capExDateText = (TextView) findViewById(com.symevel.R.id.sq_cap_ex_date);
            capDivPerText = (TextView) findViewById(com.symevel.R.id.sq_cap_div_per);
            capMarketText = (TextView) findViewById(com.symevel.R.id.sq_cap_market);
            capIssuedText = (TextView) findViewById(com.symevel.R.id.sq_cap_issued_sh);
            capTypeText = (TextView) findViewById(com.symevel.R.id.sq_cap_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resendOrder(int column) {
        TradeOrderService panel = orderListPanel;
        if (panel != null) {
            panel.resendOrder(column, false);
        }
    }

    /**
     * Puts the order keypad into the input container, replacing the status tabs, and binds every
     * input view again with new listeners. refreshTradeInfo calls it for 'M' and 'N' orders and
     * when no form exists yet.
     */
    public void buildInputLayout() {
        try {
            View keyboard = LayoutInflater.from(this).inflate(com.symevel.R.layout.trade_input_keyboard, null);
            LinearLayout layout = (LinearLayout) findViewById(com.symevel.R.id.trade_input_content);
            inputContent = layout;
            if (layout != null) {
                layout.removeAllViews();
                inputContent.addView(keyboard, new LinearLayout.LayoutParams(-1, -1));
            }
            inputTitleBar = (RelativeLayout) findViewById(com.symevel.R.id.trade_input_title_bar);
            inputTitleText = (TextView) findViewById(com.symevel.R.id.trade_input_buy_sell);
            (orderTypeSpinner = (Spinner) findViewById(com.symevel.R.id.ordertype_spinner))
                    .setOnItemSelectedListener(orderTypeListener);
            orderTypeRow = (TableRow) findViewById(com.symevel.R.id.trade_input_order);
            reverseInputRow = (TableRow) findViewById(com.symevel.R.id.trade_reverse_input);
            (priceInput = (EditText) findViewById(com.symevel.R.id.trade_input_scty_price))
                    .addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {}

                @Override
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

                // Turnover is recomputed on every change to the price text.
                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    calTradeTurnover();
                }
            });
            // Price text passes through PriceInputFilter, and focus selects the whole price so the
            // next entry replaces it.
            priceInput.setFilters(new InputFilter[]{new PriceInputFilter()});
            priceInput.setSelectAllOnFocus(true);
            priceInput.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Forward delete trims the last character. Numpad '/' and '*' are
                        // consumed, so they do not reach the field.
                        if (keyCode != KeyEvent.KEYCODE_FORWARD_DEL) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_NUMPAD_DIVIDE:
                                case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:
                                    return true;
                                // Numpad '-' steps down one scale step through scaleCalc,
                                // and numpad '+' steps up. The result is divided by 1000, so
                                // a step result of 10250 becomes 10.250 before formatPrice. The
                                // new text is selected so the next digit replaces it.
                                case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
                                    try {
                                        String price = getPrice();
                                        // An empty or zero price steps from the nominal text when
                                        // the bid or ask view shows "0.000", and otherwise from
                                        // "0".
                                        String base = price.equals("0") && (bidText.getText()
                                                .toString().equals("0.000")
                                                || askText.getText().toString().equals("0.000"))
                                                ? nominalText.getText().toString() : price;
                                        priceInput.setText(DisplayFormat.formatPrice(Cal.getDivision(""
                                                + scaleCalc.calMinusPrice(CalUtil.multiple1000(base)), "1000")));
                                        priceInput.setSelection(0, priceInput.getText().length());
                                        return true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return true;
                                case KeyEvent.KEYCODE_NUMPAD_ADD:
                                    try {
                                        String price = getPrice();
                                        String base = price.equals("0") && (bidText.getText()
                                                .toString().equals("0.000")
                                                || askText.getText().toString().equals("0.000"))
                                                ? nominalText.getText().toString() : price;
                                        priceInput.setText(DisplayFormat.formatPrice(Cal.getDivision(""
                                                + scaleCalc.calAddPrice(CalUtil.multiple1000(base)), "1000")));
                                        priceInput.setSelection(0, priceInput.getText().length());
                                        return true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return true;
                                default:
                                    return false;
                            }
                        } else {
                            String text = priceInput.getText().toString();
                            int length = text.length();
                            if (length > 1) {
                                int newLength = length - 1;
                                priceInput.setText(text.substring(0, newLength));
                                priceInput.setSelection(newLength);
                            } else {
                                priceInput.setText("");
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });
            (priceUpButton = (Button) findViewById(com.symevel.R.id.trade_input_price_up))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String price = priceInput.getText().toString();
                        // The price buttons step through the spread table (SpreadTable), unlike
                        // the keypad path above, which uses scaleCalc.
                        String newPrice = SpreadTable.upNextPrice(price, CltStore.spreadCode, 2, store);
                        // A null result leaves the price unchanged.
                        if (newPrice != null) {
                            priceInput.setText(newPrice);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            (priceDownButton = (Button) findViewById(com.symevel.R.id.trade_input_price_down))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String price = priceInput.getText().toString();
                        String newPrice = SpreadTable.downNextPrice(price, CltStore.spreadCode, 2, store);
                        if (newPrice != null) {
                            priceInput.setText(newPrice);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            (lotUpButton = (Button) findViewById(com.symevel.R.id.trade_input_lot_up))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String quantity = qtyInput.getText().toString();
                        // Non-digits, separators included, are removed before add1Lot or dec1Lot
                        // steps the quantity by the lot size in stat[9].
                        qtyInput.setText(DisplayFormat.add1Lot(quantity.replaceAll("[^0-9]", ""),
                                store.stat[9]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            (lotDownButton = (Button) findViewById(com.symevel.R.id.trade_input_lot_down))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String quantity = qtyInput.getText().toString();
                        qtyInput.setText(DisplayFormat.dec1Lot(quantity.replaceAll("[^0-9]", ""),
                                store.stat[9]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The range button is registered for the context menu, and a tap opens it.
            // onCreateContextMenu fills it with prices, and onMenuItemSelected copies the choice
            // into the price field.
            registerForContextMenu(priceRangeButton = (Button) findViewById(com.symevel.R.id.trade_input_range));
            priceRangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openContextMenu(priceRangeButton);
                }
            });
            priceLotList = (ListView) findViewById(com.symevel.R.id.trade_input_list);
            (priceLotData = new ArrayList<>()).clear();
            // The list starts with a single "---" row until refreshPriceLots fills it.
            Map<String, Object> placeholder = new HashMap<>();
            placeholder.put("price", "---");
            priceLotData.add(placeholder);
            priceLotAdapter = null;
            SimpleAdapter adapter = priceLotAdapter = new SimpleAdapter(this, priceLotData,
                    com.symevel.R.layout.trade_list_pricelot, new String[]{"price"},
                    new int[]{com.symevel.R.id.trade_price_range});
            priceLotList.setAdapter(adapter);
            (qtyInput = (EditText) findViewById(com.symevel.R.id.trade_input_scty_qty)).setSelectAllOnFocus(true);
            // focusListener resizes the quote scroll as the quantity field gains or loses focus.
            qtyInput.setOnFocusChangeListener(focusListener);
            qtyInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {}

                @Override
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    // Each quantity change updates the turnover and shows a short toast while the
                    // isQuantityOvered cap is exceeded.
                    calTradeTurnover();
                    if (isQuantityOvered()) {
                        showToastShort("\u6578\u91cf\u8d85\u51fa\u4e0a\u9650");
                    }
                }
            });
            // On key down: Enter and numpad Enter move the cursor to the end. Forward
            // delete removes the last character. Numpad '/' and '*' are swallowed, and numpad '-'
            // and '+' step by one lot.
            qtyInput.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            qtyInput.setSelection(qtyInput.getText().length());
                            return true;
                        }
                        if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
                            String text = qtyInput.getText().toString();
                            int length = text.length();
                            if (length <= 1) {
                                qtyInput.setText("");
                                return true;
                            }
                            int newLength = length - 1;
                            qtyInput.setText(text.substring(0, newLength));
                            qtyInput.setSelection(newLength);
                            return true;
                        }
                        if (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                            qtyInput.setSelection(qtyInput.getText().length());
                            return true;
                        }
                        String defaultQuantity = "0";
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_NUMPAD_DIVIDE:
                            case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:
                                return true;
                            case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
                                try {
                                    String quantity = qtyInput.getText().toString();
                                    // A quantity of exactly "0" is not stepped down.
                                    if (!quantity.equals("0")) {
                                        qtyInput.setText(DisplayFormat.dec1Lot(quantity.replaceAll("[^0-9]", ""),
                                                store.stat[9]));
                                        qtyInput.setSelection(0, qtyInput.getText().length());
                                    }
                                    return true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            case KeyEvent.KEYCODE_NUMPAD_ADD: {
                                // An empty field counts as "0", so numpad '+' starts from zero.
                                String quantity = qtyInput.getText().toString().length() > 0
                                        ? qtyInput.getText().toString() : defaultQuantity;
                                try {
                                    qtyInput.setText(DisplayFormat.add1Lot(quantity.replaceAll("[^0-9]", ""),
                                            store.stat[9]));
                                    qtyInput.setSelection(0, qtyInput.getText().length());
                                    return true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                            default:
                                return false;
                        }
                    }
                    return false;
                }
            });
            EditText quantityField = qtyInput;
            quantityField.addTextChangedListener(new NumberTextWatcher(quantityField));
            (qty00Button = (Button) findViewById(com.symevel.R.id.trade_input_qty_00))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String quantity = getQuantity();
                        if (!quantity.equals("0")) {
                            // Appends zeros to the raw text, so "12" becomes "1200"; zero or empty
                            // quantities are left alone.
                            qtyInput.setText(quantity + "00");
                            qtyInput.setSelection(qtyInput.getText().length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            (qty000Button = (Button) findViewById(com.symevel.R.id.trade_input_qty_000))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String quantity = getQuantity();
                        if (!quantity.equals("0")) {
                            qtyInput.setText(quantity + "000");
                            qtyInput.setSelection(qtyInput.getText().length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            (submitButton = (Button) findViewById(com.symevel.R.id.trade_input_send))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A price over the spread limit goes through the trigger prompt; otherwise
                        // the order is checked and confirmed directly.
                        if (!isOverSpread()) {
                            submitOrder();
                        } else {
                            showTriggerPrompt(tradeInfo.tradeInputConfirm.buySellType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            (resetButton = (Button) findViewById(com.symevel.R.id.trade_input_reset))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Reset clears the order in progress, which returns the panel to the order
                        // status tabs.
                        inputOrderOnResult(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            (saveButton = (Button) findViewById(com.symevel.R.id.trade_input_save)).setEnabled(true);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        saveStorageOrder();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            reversePriceLabel = (TextView) findViewById(com.symevel.R.id.trade_input_reverse_price_txt);
            (reversePriceInput = (EditText) findViewById(com.symevel.R.id.trade_input_reverse_price)).setEnabled(false);
            (reversePriceUpButton = (Button) findViewById(com.symevel.R.id.reverse_price_up))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The reverse buttons format the text first and then step it through the
                        // spread table; a null step leaves it unchanged.
                        String price = DisplayFormat.formatPrice(reversePriceInput.getText().toString());
                        String newPrice = SpreadTable.upNextPrice(price, CltStore.spreadCode, 2, store);
                        if (newPrice != null) {
                            reversePriceInput.setText(newPrice);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            (reversePriceDownButton = (Button) findViewById(com.symevel.R.id.reverse_price_down))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String price = DisplayFormat.formatPrice(reversePriceInput.getText().toString());
                        String newPrice = SpreadTable.downNextPrice(price, CltStore.spreadCode, 2, store);
                        if (newPrice != null) {
                            reversePriceInput.setText(newPrice);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            tradeTurnoverText = (TextView) findViewById(com.symevel.R.id.trade_input_turnover);
            marginRatioText = (TextView) findViewById(com.symevel.R.id.trade_input_margin_ratio);
            (qtyAllButton = (Button) findViewById(com.symevel.R.id.trade_input_qty_all))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For a buy, the maximum quantity is requested at the typed price, or at the
                    // order's price when the field is empty; code 5018 then opens
                    // showMaxQtyDialog. A sell asks for the stock on hand instead.
                    try {
                        TradeInputConfirmInfo order = tradeInfo.tradeInputConfirm;
                        if (order != null) {
                            if (order.buySellType == 'B') {
                                String price = String.valueOf(priceInput.getText());
                                if (price.equals("")) {
                                    price = order.price;
                                }
                                if (price != null) {
                                    model.reqMaxTradeQty(order.sctyCode, order.buySellType, price,
                                            tradeInfo.loginId);
                                }
                            } else {
                                model.reqStockOnHand(order.sctyCode);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends stored order index through the stored-order panel, then switches to its code and
     * refreshes. An index past the end of the list does nothing.
     */
    @Override
    public void sendStorageOrder(int index) {
        if (index >= TradeStorageOrderList.list.size()) {
            return;
        }
        TradeStorageOrder preOrder = TradeStorageOrderList.list.get(index);
        TradeStorageOrderService panel = storageOrderPanel;
        if (panel != null) {
            panel.sendOrder(index, false);
        }
        stockCode = preOrder.sctyCode;
        requestOrderDataRefresh();
    }

    /**
     * Builds the transaction-only layout. It binds the keypad and the quote text views but no
     * broker grid, history grid or nominalScroll, and it does not allocate the queue arrays.
     * txOnly keeps updateQuoteView away from the history and broker parts. The extra table, the
     * China collect block, the agent button and the stock_ah_para text are removed or hidden.
     */
    public void buildUpqLayout() {
        try {
            setContentViewLayout(com.symevel.R.layout.stock_quote_upq);
            RelativeLayout root = (RelativeLayout) contentViewLayout.getChildAt(0);
            LinearLayout keyboardContainer = (LinearLayout) root.findViewById(com.symevel.R.id.upq_linearLayout1);
            if (DensityUtils.isLargeScreen(this)) {
                DensityUtils.dpToPx(this, 320.0F);
            } else if (DensityUtils.isMediumScreen(this)) {
                DensityUtils.dpToPx(this, 280.0F);
            } else {
                DensityUtils.dpToPx(this, 270.0F);
            }
            contentViewLayout.getHeight();
            ScrollView scrollView = (ScrollView) root.findViewById(com.symevel.R.id.upq_nominal_content);
            LinearLayout nominalLayout = (LinearLayout) scrollView.findViewById(com.symevel.R.id.upq_linearLayout2);
            scrollView.getLayoutParams().height = 460;
            ((TableLayout) root.findViewById(com.symevel.R.id.upq_TableLayout13)).removeAllViews();
            ((LinearLayout) nominalLayout.findViewById(com.symevel.R.id.china_stock_collect)).removeAllViews();
            LinearLayout highLowChart = (LinearLayout) root.findViewById(com.symevel.R.id.upq_high_low_chart);
            ((Button) findViewById(com.symevel.R.id.upq_agent_detail)).setVisibility(View.GONE);
            LinearLayout gmBlock = (LinearLayout) root.findViewById(com.symevel.R.id.upq_gm_block);
            keyboardContainer.addView(LayoutInflater.from(this).inflate(com.symevel.R.layout.trade_input_keyboard, null),
                    new LinearLayout.LayoutParams(-1, -1));
            stockCodeInput = (AutoCompleteTextView) findViewById(com.symevel.R.id.upq_stock_code);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, com.symevel.R.layout.stock_input_history_list,
                    loadInputHistory());
            stockCodeInput.setAdapter(adapter);
            stockCodeInput.setThreshold(1);
            stockCodeInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    stockCodeInput.showDropDown();
                    return false;
                }
            });
            // Enter loads the code, but returning false also passes the key on to the field.
            stockCodeInput.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                        changeStockCode(true);
                    }
                    return false;
                }
            });
            stockTimeText = (TextView) findViewById(com.symevel.R.id.upq_stock_time);
            stockTimeSecText = (TextView) findViewById(com.symevel.R.id.stock_time_sec);
            displayClock.setClockHourMinView(stockTimeText);
            displayClock.setClockSecView(stockTimeSecText);
            Button button = (Button) findViewById(com.symevel.R.id.upq_send);
            sendButton = button;
            if (button != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        changeStockCode(true);
                    }
                });
            }
            (watchMonitor = SynMonStore.getInstance()).setActivity(this);
            (syncMonitorButton = (ImageButton) findViewById(com.symevel.R.id.upq_sel_syncmon))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (syncMonitorButton.isSelected()) {
                        showRemoveMonitorDialog();
                    } else {
                        showAddMonitorDialog();
                    }
                }
            });
            detailsTable = (TableLayout) findViewById(com.symevel.R.id.tbl_stock_details);
            (detailsButton = (ImageButton) findViewById(com.symevel.R.id.btn_stock_details))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int visibility;
                    // This toggle does not update detailsVisible, unlike the one in the full
                    // layout.
                    if (detailsTable.getVisibility() == View.VISIBLE) {
                        visibility = View.GONE;
                    } else {
                        visibility = View.VISIBLE;
                    }
                    detailsTable.setVisibility(visibility);
                }
            });
            stockNameText = (TextView) findViewById(com.symevel.R.id.upq_stock_name);
            currencyText = (TextView) findViewById(com.symevel.R.id.upq_stock_currency);
            nominalText = (TextView) findViewById(com.symevel.R.id.upq_stock_nominal);
            changeText = (TextView) findViewById(com.symevel.R.id.upq_stock_change);
            changePercentText = (TextView) findViewById(com.symevel.R.id.upq_stock_change_percent);
            turnoverVolText = (TextView) findViewById(com.symevel.R.id.upq_turnover);
            bidText = (TextView) findViewById(com.symevel.R.id.upq_bid);
            askText = (TextView) findViewById(com.symevel.R.id.upq_ask);
            (buyButton = (Button) findViewById(com.symevel.R.id.upq_trade_buy)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startOrder('B', true);
                }
            });
            (sellButton = (Button) findViewById(com.symevel.R.id.upq_trade_sell))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startOrder('A', true);
                }
            });
            openText = (TextView) findViewById(com.symevel.R.id.upq_open);
            preCloseText = (TextView) findViewById(com.symevel.R.id.upq_pre_close);
            averageText = (TextView) findViewById(com.symevel.R.id.upq_ave);
            lotText = (TextView) findViewById(com.symevel.R.id.upq_lot);
            spreadText = (TextView) findViewById(com.symevel.R.id.upq_spread);
            iepText = (TextView) findViewById(com.symevel.R.id.stock_IEP);
            ievText = (TextView) findViewById(com.symevel.R.id.stock_IEV);
            posText = (TextView) findViewById(com.symevel.R.id.stock_POS);
            casText = (TextView) findViewById(com.symevel.R.id.stock_CAS);
            ordText = (TextView) findViewById(com.symevel.R.id.stock_ORD);
            vcmText = (TextView) findViewById(com.symevel.R.id.stock_VCM);
            coolText = (TextView) findViewById(com.symevel.R.id.stock_Cool);
            posRow = (TableRow) findViewById(com.symevel.R.id.row_POS);
            casRow = (TableRow) findViewById(com.symevel.R.id.row_CAS);
            ordRow = (TableRow) findViewById(com.symevel.R.id.row_ORD);
            vcmRow = (TableRow) findViewById(com.symevel.R.id.row_VCM);
            coolRow = (TableRow) findViewById(com.symevel.R.id.row_Cool);
            generalMsgText = (TextView) findViewById(com.symevel.R.id.upq_general_msg);
            (stockAlertButton = (ImageButton) findViewById(com.symevel.R.id.stock_alert))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showGeneralMsg();
                }
            });
            ((TextView) findViewById(com.symevel.R.id.stock_ah_para)).setVisibility(View.GONE);
            dayHighText = (TextView) findViewById(com.symevel.R.id.upq_day_high);
            dayLowText = (TextView) findViewById(com.symevel.R.id.upq_day_low);
            bidProportionText = (TextView) findViewById(com.symevel.R.id.bid_proproportional);
            askProportionText = (TextView) findViewById(com.symevel.R.id.ask_proproportional);
            stockCategoryButton = (Button) findViewById(com.symevel.R.id.stock_category);
            // The ratio bars and the category button are hidden, so updateQuoteView's writes to
            // them are not seen.
            bidProportionText.setVisibility(View.GONE);
            askProportionText.setVisibility(View.GONE);
            stockCategoryButton.setVisibility(View.GONE);
            (chartView = (ChartView) findViewById(com.symevel.R.id.upq_chart_view)).setDataStore(store);
            peText = (TextView) findViewById(com.symevel.R.id.upq_stock_pe);
            rsiText = (TextView) findViewById(com.symevel.R.id.upq_stock_rsi);
            ma50Text = (TextView) findViewById(com.symevel.R.id.upq_stock_50m);
            ma10Text = (TextView) findViewById(com.symevel.R.id.upq_stock_10m);
            high52Text = (TextView) findViewById(com.symevel.R.id.upq_stock_52h);
            low52Text = (TextView) findViewById(com.symevel.R.id.upq_stock_52l);
            divDateText = (TextView) findViewById(com.symevel.R.id.upq_stock_div_date_d);
            exDateText = (TextView) findViewById(com.symevel.R.id.upq_stock_ex_date_d);
            divPerText = (TextView) findViewById(com.symevel.R.id.upq_stock_div_per_d);
            marketValText = (TextView) findViewById(com.symevel.R.id.upq_stock_market_val_d);
            issuedShareText = (TextView) findViewById(com.symevel.R.id.upq_stock_issued_share_d);
            stockTypeDetailText = (TextView) findViewById(com.symevel.R.id.upq_stock_type_d);
            capPeText = (TextView) findViewById(com.symevel.R.id.upq_sq_cap_pe);
            capRsiText = (TextView) findViewById(com.symevel.R.id.upq_sq_cap_rsi);
            cap50maText = (TextView) findViewById(com.symevel.R.id.upq_sq_cap_50ma);
            cap10maText = (TextView) findViewById(com.symevel.R.id.upq_sq_cap_10ma);
            cap52hText = (TextView) findViewById(com.symevel.R.id.upq_sq_cap_52h);
            cap52lText = (TextView) findViewById(com.symevel.R.id.upq_sq_cap_52l);
            capDivDateText = (TextView) findViewById(com.symevel.R.id.upq_sq_cap_div_date);
            capExDateText = (TextView) findViewById(com.symevel.R.id.upq_sq_cap_ex_date);
            capDivPerText = (TextView) findViewById(com.symevel.R.id.upq_sq_cap_div_per);
            capMarketText = (TextView) findViewById(com.symevel.R.id.upq_sq_cap_market);
            capIssuedText = (TextView) findViewById(com.symevel.R.id.upq_sq_cap_issued_sh);
            capTypeText = (TextView) findViewById(com.symevel.R.id.upq_sq_cap_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels a pre-open order only when it is marked cancellable, then switches to its code and
     * refreshes.
     */
    @Override
    public void cancelPreOrder(int index) {
        try {
            TradePreOpenService panel = preOpenPanel;
            if (panel != null) {
                TradeStore.PreOrderMonDetails order = panel.getPreOrderMonDetails(index);
                if (order == null) {
                    return;
                }
                if (order.canCancel) {
                    preOpenPanel.cancelPreOrder(index, false);
                    stockCode = "" + order.sctyCode;
                    requestOrderDataRefresh();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the joined free-text lines from generalMsgText under a fixed heading; errors are
     * printed.
     */
    public void showGeneralMsg() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
            builder.setMessage("\u7cfb\u7d71\u8a0a\u606f:\n\n" + generalMsgText.getText());
            builder.setNegativeButton("\u78ba\u5b9a", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            });
            builder.setCancelable(false);
            builder.show();
        } catch (Exception e) {
            System.out.println("showGeneralMsg: " + e);
        }
    }

    /**
     * Same as cancelPreOrder, but gated by canModify.
     */
    @Override
    public void modifyPreOrder(int index) {
        try {
            TradePreOpenService panel = preOpenPanel;
            if (panel != null) {
                TradeStore.PreOrderMonDetails order = panel.getPreOrderMonDetails(index);
                if (order == null) {
                    return;
                }
                if (order.canModify) {
                    preOpenPanel.modifyPreOrder(index, false);
                    stockCode = "" + order.sctyCode;
                    requestOrderDataRefresh();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMaxQtyDialog() {
        final Dialog dialog = new Dialog(getDialogContext());
        // Feature 1 is Window.FEATURE_NO_TITLE. The list offers entries 0 and 1 of
        // tradeStore.maxTrade.qtys with grouped digits, plus a cancel row.
        dialog.requestWindowFeature(1);
        dialog.setCancelable(false);
        dialog.setContentView(com.symevel.R.layout.trade_maxbuy);
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(true);
        final ArrayList<Map<String, Object>> items = new ArrayList<>();
        items.clear();
        Map<String, Object> marginItem = new HashMap<>();
        marginItem.put("maxqty", "\u878d\u8cc7: " + format.format(tradeStore.maxTrade.qtys[0]));
        items.add(marginItem);
        Map<String, Object> cashItem = new HashMap<>();
        cashItem.put("maxqty", "\u4e0d\u878d\u8cc7: " + format.format(tradeStore.maxTrade.qtys[1]));
        items.add(cashItem);
        Map<String, Object> cancelItem = new HashMap<>();
        cancelItem.put("maxqty", "\u53d6\u6d88");
        items.add(cancelItem);
        ListView listView = (ListView) dialog.findViewById(com.symevel.R.id.trade_maxbuy_list);
        listView.setAdapter(new SimpleAdapter(this, items, com.symevel.R.layout.trade_maxbuy_item,
                new String[]{"maxqty"}, new int[]{com.symevel.R.id.trade_maxbuy_qty}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the last item is the cancel entry
                if (position < items.size() - 1) {
                    // The raw number is set, and NumberTextWatcher may then add separators.
                    qtyInput.setText(String.valueOf(tradeStore.maxTrade.qtys[position]));
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only orders in status 'O', 'P' or 'N' are cancelled; others are ignored.
     */
    @Override
    public void cancelOrder(int index) {
        TradeOrderService panel = orderListPanel;
        if (panel != null) {
            Order record = panel.getOrder(index);
            if (record == null) {
                return;
            }
            char status = record.status;
            if (status == 'O' || status == 'P' || status == 'N') {
                orderListPanel.cancelOrder(index, false);
                stockCode = record.stkCode;
                requestOrderDataRefresh();
            }
        }
    }

    /**
     * Click handler for a price list row. It copies the row's price into the price field and
     * selects it, skipping rows that start with "-" or "x".
     */
    public void inputPrice(View view) {
        View parent = (View) view.getParent();
        if (parent != null) {
            String text = (String) ((TextView) parent.findViewById(com.symevel.R.id.trade_price_range)).getText();
            if (!text.startsWith("-") && !text.startsWith("x")) {
                priceInput.setText(text);
                EditText input = priceInput;
                input.setSelection(0, input.getText().length());
            }
        }
    }

    @Override
    public void onCompleted() {
        refreshTradeInfo();
    }

    /**
     * Used for code 6513. It fills the quantity with the remaining quantity for the order's code,
     * or empties it when none is known.
     */
    protected void fillSellableQty() {
        if (qtyInput != null) {
            TradeInputConfirmInfo order = tradeInfo.tradeInputConfirm;
            if (order != null && tradeStore.getQtyRemains(order.sctyCode) != null) {
                qtyInput.setText(tradeStore.getQtyRemains(order.sctyCode));
            } else {
                qtyInput.setText("");
            }
        }
    }

    @Override
    public void resendPreOrder(int column) {
        TradePreOpenService panel = preOpenPanel;
        if (panel != null) {
            panel.resendPreOrder(column, false);
        }
    }

    /**
     * Yes removes the code from both price alert lists where it is found: the rule through
     * reqPriceAlertRemoveRule and the news entry through reqNewsAlertDelStock. SynMonStore is
     * updated directly here only when neither list holds it; handleMode also calls
     * removeFromMonitor for codes 3004 and 3402.
     */
    public void showRemoveMonitorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
        builder.setMessage("\u5f9e\u76e3\u5bdf\u540d\u55ae\u4e2d\u79fb\u53bb?");
        builder.setCancelable(false);
        builder.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int watchIndex = indexOfWatch(stockCode);
                if (watchIndex >= 0) {
                    PriceAlert.UserRule[] watchItems = store.getPriceAlertProfile().getRuleList();
                    model.reqPriceAlertRemoveRule(watchItems[watchIndex].getRuleId());
                }
                int portfolioIndex = indexOfPortfolio(stockCode);
                if (portfolioIndex >= 0) {
                    PriceAlert.UserNewsSetting[] portfolioItems = store.getPriceAlertProfile().getNewsList();
                    int portfolioId = store.getPriceAlertProfile().getSettingId();
                    int itemId = portfolioItems[portfolioIndex].getNewsSettingId();
                    model.reqNewsAlertDelStock(portfolioId, itemId);
                }
                if (watchIndex < 0 && portfolioIndex < 0) {
                    removeFromMonitor();
                }
            }
        });
        builder.setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Resends the chosen pre-open order and switches to its code. A null order throws on its code
     * after the resend and ends in the catch.
     */
    @Override
    public void showPreOrderDetails(int index) {
        try {
            TradePreOpenService panel = preOpenPanel;
            if (panel != null) {
                TradeStore.PreOrderMonDetails order = panel.getPreOrderMonDetails(index);
                preOpenPanel.resendPreOrder(index, false);
                stockCode = "" + order.sctyCode;
                requestOrderDataRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void removeFromMonitor() {
        SynMonStore monitor = SynMonStore.getInstance();
        monitor.setActivity(this);
        monitor.remove(stockCode);
    }

    /**
     * Resends the chosen order and switches to its code; a null order stops before the resend.
     */
    @Override
    public void showOrderDetails(int index) {
        try {
            TradeOrderService panel = orderListPanel;
            if (panel != null) {
                Order record = panel.getOrder(index);
                if (record == null) {
                    return;
                }
                orderListPanel.resendOrder(index, false);
                stockCode = record.stkCode;
                requestOrderDataRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Modification is allowed for the same statuses as cancelOrder.
     */
    @Override
    public void modifyOrder(int index) {
        TradeOrderService panel = orderListPanel;
        if (panel != null) {
            Order record = panel.getOrder(index);
            if (record == null) {
                return;
            }
            char status = record.status;
            if (status == 'O' || status == 'P' || status == 'N') {
                orderListPanel.modifyOrder(index, false);
                stockCode = record.stkCode;
                requestOrderDataRefresh();
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        DebugLog.log(this, ".onContextItemSelected(): " + item.getTitle());
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * While an order is in progress and scaleCalc exists, the menu lists
     * SpreadTable.getTradePriceList with its first argument true for the order's side, using item
     * ids from 2. Otherwise the default menu is built.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
        TradeInputConfirmInfo order = tradeInfo.tradeInputConfirm;
        System.out.println("TradeQuote.onCreateContextMenu.side");
        if (order != null && scaleCalc != null) {
            String[] prices;
            if (txOnly) {
                prices = SpreadTable.getTradePriceList(true, store, order.buySellType);
            } else {
                prices = SpreadTable.getTradePriceList(true, store, CltStore.spreadCode, order.buySellType);
            }
            if (prices != null) {
                for (int i = 0; i < prices.length; i++) {
                    menu.add(0, i + 2, 0, prices[i]);
                }
            }
        } else {
            super.onCreateContextMenu(menu, view, info);
        }
    }

    /**
     * Back from the order detail view rebuilds the trade screen. Otherwise backTradeAction can
     * consume the key before default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts, not auto-repeat.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (getCurrentViewId() == com.symevel.R.layout.trade_order_detail) {
                setView();
                return true;
            }
            if (backTradeAction()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A chosen menu title that does not start with "-" or "x" becomes the price and is selected;
     * the call then continues to the default handling.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        DebugLog.log(this, "TradeBaseActivity.onMenuItemSelected(): " + item.getTitle());
        String title = item.getTitle().toString();
        if (!title.startsWith("-") && !title.startsWith("x")) {
            EditText input = priceInput;
            if (input != null) {
                input.setText(item.getTitle());
                EditText field = priceInput;
                field.setSelection(0, field.getText().length());
            }
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * History is written only when a code is loaded. Pausing then stops the clock, drops the order
     * in progress, resets the form and clears the stored max trade, so a late code 5018 only logs.
     */
    @Override
    public void onPause() {
        if (stockCode != null) {
            try {
                StockInputHistory.getInstance().processWrite();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onPause();
        paused = true;
        displayClock.resetClock();
        try {
            tradeAction.resetTradeInputConfirmInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        resetInputForm();
        model.getTradeStore().clearMaxTrade();
    }

    /**
     * Restores the details table and clears layoutMeasured, so the next update measures the chart
     * and the broker grid again.
     */
    @Override
    public void onResume() {
        super.onResume();
        TableLayout table = detailsTable;
        if (table != null) {
            if (detailsVisible) {
                table.setVisibility(View.VISIBLE);
            } else {
                table.setVisibility(View.GONE);
            }
        }
        paused = true;
        layoutMeasured = false;
    }

    /**
     * Loads stored order index into the input form through the stored-order panel, creating that
     * panel if the tab was never shown.
     */
    @Override
    public void sendStorageOrderToTradeInput(int index) {
        if (index >= TradeStorageOrderList.list.size()) {
            return;
        }
        stockCode = TradeStorageOrderList.list.get(index).sctyCode;
        if (storageOrderPanel == null) {
            storageOrderPanel = new TradeStorageOrderService(this, this);
        }
        storageOrderPanel.sendOrderToTradeInput(index, false);
        requestOrderDataRefresh();
    }

    /**
     * Dispatches server results by code. The quote cases act only when the store's code matches
     * stockCode. Two groups fall through: 6121 into 6120, and 6504 into 6503.
     */
    @Override
    public void handleMode(int mode) {
        DebugLog.log(this,
                new StringBuilder().append("handleMode=>model=").append(model != null)
                .append(",").append(mode).toString());
        handlingMode = true;
        switch (mode) {
            // Requests the quote again after a pause, once per pause.
            case -30:
                try {
                    if (paused) {
                        tradeAction.reqQuote(stockCode);
                        paused = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case -1:
            case 5021:
            case 5022:
            case 7001:
            case 7002:
            case 7003:
            case 7004:
            case 7005:
            case 7006:
            case 7007:
            case 7008:
            case 7012:
            case 7013:
            case 7015:
            case 7016:
            case 7020:
            case 7021:
            case 7022:
            case 7023:
                // These codes share one handler in tradeAction; the wait dialog closes after it
                // returns.
                tradeAction.handleTradeResponse(mode);
                closeWaitDialog();
                break;
            case 2: {
                // Dismisses the dialog directly, then requests the quote and reloads orders, which
                // opens a new wait dialog.
                ProgressDialog dialog = waitDialog;
                if (dialog != null && dialog.isShowing()) {
                    waitDialog.dismiss();
                }
                try {
                    tradeAction.reqQuote(stockCode);
                    reloadOrders();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 125:
            case 126:
            case 127:
            case 128:
            case 9101: {
                // Quote updates run refreshOnUpdate only for stockCode, but the dialog closes and
                // the detail panel's quantity edit is refreshed for any code.
                if (stockCode != null && store.getStockRelData(0).equals(stockCode)) {
                    refreshOnUpdate();
                }
                closeWaitDialog();
                TradeOrderDetailService panel = orderDetailPanel;
                if (panel != null) {
                    panel.setQtyEdit();
                }
                break;
            }
            case 1003:
                try {
                    // Reloads the quote when the update is for stockCode and CltStore.usageSrv is
                    // off. With usageSrv on, the update button is shown instead.
                    if (stockCode != null && store.getStockRelData(0).equals(stockCode) && !CltStore.usageSrv) {
                        changeStockCode(false);
                        break;
                    }
                    if (CltStore.usageSrv) {
                        Button button = usageUpdateButton;
                        if (button != null) {
                            button.setVisibility(View.VISIBLE);
                        }
                    }
                    closeWaitDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1030:
                // Hands the reply to tradeAction, then falls back to lastStockCode through
                // resetInput.
                tradeAction.handleQuoteResponse(mode);
                resetInput();
                closeWaitDialog();
                break;
            case 3004:
            case 3402:
                // Removes stockCode from the monitor and requests the price alert profile again.
                removeFromMonitor();
                model.reqPriceAlertProfile();
                break;
            case 5014:
            case 5015:
                // These codes only rebuild the price list.
                refreshPriceLots();
                break;
            case 5018:
                // maxTrade is null after onPause clears it, so such a reply only logs.
                if (tradeStore.maxTrade != null) {
                    DebugLog.log(this, "handle TRADE_MAX_QTY_QUERY, scty " + tradeStore.maxTrade.stkcode
                            + ", side " + tradeStore.maxTrade.side);
                    showMaxQtyDialog();
                    break;
                }
                DebugLog.log(this, "handle TRADE_MAX_QTY_QUERY with no request / request cancelled");
                break;
            case 5107: {
                // The dialog closes before the result is applied; with no error the order is
                // marked confirmed.
                boolean hasError = tradeAction.askTradeStockUser();
                closeWaitDialog();
                if (!hasError) {
                    markOrderConfirmed();
                }
                break;
            }
            case 6121:
                System.out.println("TradePreOpen.DB_PRE_OPEN_MON_UPDATE.received");
                currentOrderLayout = 3;
                // continues with the pre-open refresh below
            case 6120:
                System.out.println("TradePreOpen.DB_PRE_OPEN_MON.received");
                try {
                    // With no order in progress the pre-open list refreshes; otherwise tradeAction
                    // handles the update.
                    if (tradeInfo.tradeInputConfirm == null) {
                        refreshPreOpen();
                    } else {
                        tradeAction.handlePreOpenMonUpdate();
                    }
                    closeWaitDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6280:
                // orderDetailPanel is created by setOrderView or by the pre-open tab, before this
                // refresh uses it.
                orderDetailPanel.refreshOrderDetailList();
                break;
            case 6472:
                try {
                    // Without an order in progress the order list refreshes first. If
                    // getEfoInputInfo returns data, a dialog opens when entries 3, 2 and 1 are
                    // "1", "N" and "A". With no data the method returns early, skipping the final
                    // log and leaving the wait dialog open.
                    if (tradeInfo.tradeInputConfirm == null) {
                        refreshOrders();
                    }
                    DebugLog.log(this, "handleEfoOrderMonUpdate");
                    String[] update = model.getTradeStore().getEfoInputInfo();
                    if (update != null && update.length != 0) {
                        if (update[3].equals("1") && update[2].equals("N") && update[1].equals("A")) {
                            orderDetailPanel.showEfoResponseDialog(update);
                        }
                        closeWaitDialog();
                        break;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6502:
                refreshOrders();
                closeWaitDialog();
                break;
            case 6504:
                try {
                    // Selects the order status tab and either refreshes the orders or hands the
                    // reply to tradeAction. It then continues into the 6503 handling, so both
                    // blocks run.
                    currentOrderLayout = 1;
                    if (tradeInfo.tradeInputConfirm == null) {
                        refreshOrders();
                    } else {
                        TradeOrderService panel = orderListPanel;
                        if (panel != null) {
                            // Sort type 11 is set before tradeAction handles the reply while an
                            // order is in progress.
                            panel.tradeSortType = 11;
                        }
                        tradeAction.handleOrderMonAsk();
                    }
                    closeWaitDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // continues with the order status refresh below
            case 6503:
                try {
                    if (tradeInfo.tradeInputConfirm == null) {
                        refreshOrders();
                    } else {
                        TradeOrderService panel = orderListPanel;
                        if (panel != null) {
                            panel.tradeSortType = 11;
                        }
                        tradeAction.handleOrderMonUpdate();
                    }
                    closeWaitDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6512:
                // Rebuilds the trade panel.
                refreshTradeInfo();
                break;
            case 6513:
                fillSellableQty();
                break;
            default:
                break;
        }
        DebugLog.log(this, "handleMode()=>closeWaitDialog()");
    }

    /**
     * Decides where back goes for the action on screen. Actions 1 and 3 clear the order and
     * broadcast a switch to the order or the pre-open tab. Actions 2 and 4 clear it and rebuild
     * this screen with setView. Action 0 returns false so default back handling runs. The price
     * list is refreshed first in each case.
     */
    public boolean backTradeAction() {
        DebugLog.log(this, "backTradeAction=>currentAction=" + currentAction);
        refreshPriceLots();
        int action = currentAction;
        if (action != 1) {
            if (action != 2) {
                if (action != 3) {
                    if (action != 4) {
                        return false;
                    }
                    inputOrderOnResult(null);
                    setView();
                    return true;
                }
                inputOrderOnResult(null);
                Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
                intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE);
                intent.putExtra("TAB_INDEX", TabIndex.TRADE_PRE_OPEN);
                sendBroadcast(intent);
                return true;
            }
            inputOrderOnResult(null);
            setView();
            return true;
        }
        inputOrderOnResult(null);
        Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
        intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE);
        intent.putExtra("TAB_INDEX", TabIndex.TRADE_ORDER);
        sendBroadcast(intent);
        return true;
    }

    /**
     * Turnover is price × quantity in the default locale's number format. Example: 10.5 × 2000 =
     * 21000 shows "$21,000" where the locale groups with commas. A zero result shows "---", and
     * input that does not parse prints the error and leaves the text as it was.
     */
    public void calTradeTurnover() {
        try {
            long quantity = Long.valueOf(getQuantity().replaceAll(",", ""));
            NumberFormat format = NumberFormat.getNumberInstance();
            double price = Double.parseDouble(getPrice());
            double turnover = price * quantity;
            String text = format.format(turnover);
            if (text.length() >= 1 && !text.equals("0")) {
                tradeTurnoverText.setText("$" + text);
                return;
            }
            tradeTurnoverText.setText("---");
        } catch (Exception e) {
            System.out.println("calTradeTurnover.e: " + e);
        }
    }

    /**
     * After the base binder setup, tradeAction gets this activity as its callback; a failure is
     * printed.
     */
    @Override
    public void binderOk() {
        super.binderOk();
        try {
            tradeAction.setTradeActionCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
