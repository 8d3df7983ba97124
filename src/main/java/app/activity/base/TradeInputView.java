/*
 * Runs the trade order entry screen. It inflates the input keyboard layout into the host activity,
 * wires the code, price, quantity, side and order-type controls, and fills them from the
 * activity's current order in tradeInfo.tradeInputConfirm. Integer mode codes reach handleMode2
 * and lead to price-list or quote requests on the activity, followed later by form refreshes. The
 * pendingRefresh flag links a request made by sendRequest to the single full refresh done when
 * refreshInfo2 next runs. confirmOrder builds a confirmed FutureOrder for a TradeConfirmPanel, and
 * currentAction tells handleBack which order tab to return to.
 */
package app.activity.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.tracker.ActivityTracker;
import app.util.DebugLog;
import app.util.DecimalInputFilter;
import app.util.DigitInputFilter;
import app.core.TradeBaseActivity;
import app.order.FutureOrder;
import app.trade.TradeEventListener;
import app.trade.TradeFormat;
import app.trade.TradeInputObserver;
import app.quote.ClientStore;
import app.bytes.ScaleCalculator;
import app.tab.MainTabs;
import app.tab.TabIndex;
import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself with the activity's trade controller at construction, so controller callbacks
 * (onTradeInfoChanged, onTradeEvent) reach this view. Most view fields stay null until buildViews
 * has run.
 */
public class TradeInputView implements TradeEventListener {
    private LinearLayout contentLayout = null;
    private TradeBaseActivity activity = null;
    private SimpleAdapter priceAdapter;
    private LinearLayout titleBar;
    private TextView titleText;
    private EditText sctyCodeInput;
    private EditText codeInputAlt;
    private EditText priceInput;
    private EditText qtyInput;
    private Button lotUpButton;
    private Button lotDownButton;
    private Button rangeButton;
    private Button qty00Button;
    private Button qty000Button;
    private Button orderNButton;
    private Button orderSButton;
    private Button orderAButton;
    private Button sendButton;
    private Button resetButton;
    private Button buyButton;
    private Button sellButton;
    private ListView priceListView;
    /**
     * Flow marker set by refreshTradeInfo2: 0 means no edit flow, 1 and 3 mean modify of an order
     * record or order entry, and 2 and 4 mean cancel of a record or entry. handleBack maps 1 and 2
     * to the record tab and 3 and 4 to the entry tab.
     */
    private int currentAction = 0;
    /**
     * Price ladder source, created in showView with a scale of 1 and configured from the
     * activity's trade state. Until then refreshPriceLots and populateRangeMenu have nothing to
     * build from.
     */
    private ScaleCalculator priceLotList = null;
    /**
     * Security code the form is working on. It can be overwritten by the code field, by the
     * current order, or by global selections in handleMode2, and refreshes act only when it
     * matches the current order's code.
     */
    private String selectedSctyCode = null;
    private String lastSctyCode = null;
    /**
     * Order type sent with price-list requests and used for validation of new orders. 'N' is the
     * default restored by resetTradeInfo2, and the N button stores 'E'.
     */
    private char orderType = 'N';
    private String pendingInfo = null;
    /**
     * Set just before a price-list request goes out, and cleared after refreshInfo2 has run one
     * full refreshTradeInfo2. While it is set, handleMode 100000 ignores new stock selections.
     */
    private boolean pendingRefresh = false;
    /**
     * When true, the separate buy and sell buttons and the code field show the side and code. When
     * false, codeInputAlt aliases the code field, and reading it also clears it.
     */
    private boolean showSide = false;
    private boolean autoRefresh = true;
    private TradeConfirmPanel orderSender = null;
    private TradeInputObserver listener = null;
    /**
     * Backing rows for the price list adapter. Each row is a map with a single "price" key bound
     * to the trade_price_range text view.
     */
    private ArrayList<Map<String, Object>> priceItems = new ArrayList<Map<String, Object>>();

    /**
     * The showSide and autoRefresh flags are fixed for the lifetime of the view. autoRefresh is
     * passed through to every price and quote request.
     */
    public TradeInputView(TradeBaseActivity activity, boolean showSide, boolean autoRefresh) {
        this.activity = activity;
        this.showSide = showSide;
        this.autoRefresh = autoRefresh;
        this.initListeners();
    }

    /**
     * Returns true when the store's first code matches the selected code. Failing that, it returns
     * true when the store's first code matches the current order's code, and then adopts that
     * order's code as the selection. Any exception, such as a null store, yields false.
     */
    private boolean isMatchSctyCode2() {
        boolean match = false;
        try {
            if (selectedSctyCode != null && selectedSctyCode.equals(this.activity.clientStore.getCodeAt(0))) {
                match = true;
            }
            else if (this.activity.tradeInfo.tradeInputConfirm != null && this.activity.tradeInfo.tradeInputConfirm.sctyCode.equals(this.activity.clientStore.getCodeAt(0))) {
                selectedSctyCode = this.activity.tradeInfo.tradeInputConfirm.sctyCode;
                match = true;
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return match;
    }

    /**
     * The listener is notified first. If the current order now refers to a different code than the
     * one selected, the form is cleared. Then, only if a request marked pendingRefresh, the form
     * is rebuilt from the order once and the flag is dropped, so later refreshes do not repeat it.
     */
    private void refreshInfo2() {
        try {
            DebugLog.log(this.activity, "refreshInfo()=>selectedSctyCode=" + selectedSctyCode);
            if (this.listener != null) {
                this.listener.onRefreshInfo();
            }
            if (this.activity.tradeInfo.tradeInputConfirm != null && selectedSctyCode != null && !selectedSctyCode.equals(this.activity.tradeInfo.tradeInputConfirm.sctyCode)) {
                resetTradeInfo2();
            }
            if (pendingRefresh) {
                refreshTradeInfo2();
                pendingRefresh = false;
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Rebuilds the price list shown beside the range button. A buy order ('B') uses descending
     * labels and any other side uses ascending labels. It does nothing when there is no current
     * order.
     */
    private void refreshPriceLots() {
        try {
            String[] labels = null;
            if (this.activity.tradeInfo.tradeInputConfirm == null) {
                return;
            }

            if (this.activity.tradeInfo.tradeInputConfirm.buySellType == 'B') {
                labels = this.priceLotList.buildDescendingLabels(false);
            } else {
                labels = this.priceLotList.buildAscendingLabels(false);
            }

            if (this.rangeButton != null) {
                this.rangeButton.setVisibility(View.VISIBLE);
                this.priceListView = (ListView) this.activity.findViewById(R.id.trade_input_list);
                if (this.priceListView == null) {
                    return;
                }
                this.priceListView.setVisibility(View.VISIBLE);
                // Becomes the index of the last label that starts with "-" or ":", because later
                // matches overwrite earlier ones. The list then scrolls one row above it. For
                // example, a marker at index 4 selects row 3, and with no marker the list starts
                // at row 0.
                int topIndex = 1;
                this.priceItems.clear();
                if (labels != null) {
                    for (int i = 0; i < labels.length; i++) {
                        DebugLog.log(this.activity, "refreshPriceLot price list:" + labels[i]);
                        Map<String, Object> itemMap = new HashMap<String, Object>();
                        if (labels[i].startsWith("-") || labels[i].startsWith(":")) {
                            topIndex = i;
                        }
                        itemMap.put("price", labels[i]);
                        this.priceItems.add(itemMap);
                    }

                    // A new adapter is built each time so the list shows the freshly rebuilt
                    // priceItems.
                    this.priceAdapter = null;
                    this.priceAdapter = new SimpleAdapter(this.activity, this.priceItems, R.layout.trade_list_pricelot,
                            new String[] { "price" }, new int[] { R.id.trade_price_range });
                    this.priceListView.setAdapter(this.priceAdapter);
                    this.priceListView.setSelection(topIndex - 1);
                    this.priceListView.invalidate();
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Marks the refresh as pending before asking the activity for the price list, so the reply
     * path in refreshInfo2 rebuilds the form. The wait dialog opens even when no code is selected,
     * in which case no request is sent.
     */
    private void sendRequest() {
        try {
            pendingRefresh = true;
            this.activity.showWaitDialog();
            if ((selectedSctyCode != null) && (selectedSctyCode.length() > 0)) {
                this.activity.requestPriceList(selectedSctyCode, orderType, autoRefresh);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Puts the form back to its neutral state: default title and bar, empty price and quantity,
     * hidden range button and price list, order type 'N', and the send button disabled until
     * refreshTradeInfo2 loads an order. Any missing view aborts the remaining steps silently.
     */
    private void resetTradeInfo2() {
        try {
            DebugLog.log(this.activity, "resetTradeInfo()");
            this.titleText.setText(this.activity.getString(R.string.trade_input_title_bar));
            this.titleBar.setBackgroundResource(R.drawable.title_bar);
            this.priceInput.setText("");
            this.qtyInput.setText("");
            this.rangeButton.setVisibility(View.INVISIBLE);
            this.priceListView = (ListView) this.activity.findViewById(R.id.trade_input_list);
            this.priceListView.setVisibility(View.INVISIBLE);
            this.setOrderType('N');
            this.orderNButton.setSelected(true);
            this.orderSButton.setSelected(false);
            this.orderAButton.setSelected(false);
            this.sendButton.setEnabled(false);
            this.pendingInfo = null;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Tells the trade controller which side to start for the selected code: 'B' selects buy, 'A'
     * selects sell, and other values select nothing. With renew, it then requests the price list
     * so the form refreshes for that side. Nothing happens while no code is selected.
     */
    private void submitOrder(char side, boolean renew) {
        try {
            if (selectedSctyCode != null) {
                if (side == 'B') {
                    this.activity.tradeController.selectBuy(selectedSctyCode);
                } else if (side == 'A') {
                    this.activity.tradeController.selectSell(selectedSctyCode);
                }
                if (renew) {
                    this.sendRequest();
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Highlights the buy or sell button for side 'B' or 'A'. This only happens in showSide mode,
     * because otherwise these buttons are not used for side display.
     */
    private void updateSideButtons(char side) {
        if (side == 'B') {
            if (this.showSide) {
                this.buyButton.setSelected(true);
                this.sellButton.setSelected(false);
            }

        } else if (side == 'A') {
            if (this.showSide) {
                this.buyButton.setSelected(false);
                this.sellButton.setSelected(true);
            }
        }
    }

    /**
     * Replaces everything in parentLayout with a fresh inflation of layoutId, sized to fill the
     * parent. Views found before the call are detached afterwards, which is why buildViews looks
     * up every control again after inflating.
     */
    public static void inflateLayout(Context context, LinearLayout parentLayout, int layoutId) {
        try {
            View layout = null;
            LayoutInflater inflater = LayoutInflater.from(context);
            layout = inflater.inflate(layoutId, null);
            parentLayout.removeAllViews();
            parentLayout.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the type and mirrors it on the three order-type buttons. 'E' and 'N' both highlight
     * the N button. An unknown character is still stored but leaves the button highlights as they
     * were.
     */
    private void setOrderType(char otype) {
        try {
            this.orderType = otype;
            switch (this.orderType) {
            case 'A':
                this.orderNButton.setSelected(false);
                this.orderSButton.setSelected(false);
                this.orderAButton.setSelected(true);
                break;
            case 'E':
                this.orderNButton.setSelected(true);
                this.orderSButton.setSelected(false);
                this.orderAButton.setSelected(false);
                break;
            case 'N':
                this.orderNButton.setSelected(true);
                this.orderSButton.setSelected(false);
                this.orderAButton.setSelected(false);
                break;
            case 'S':
                this.orderNButton.setSelected(false);
                this.orderSButton.setSelected(true);
                this.orderAButton.setSelected(false);
                break;
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Shows the message through the activity's own context. If that throws, it retries with the
     * activity's grandparent, which covers the case where the activity is nested inside tab
     * containers.
     */
    private void showMessage(String msg) {
        try {
            this.activity.showRemindDialog(this.activity.getActivityContext(), msg, false);
        } catch (Exception e) {
            try {
                this.activity.showRemindDialog(this.activity.getParent().getParent(), msg, false);
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    }

    /**
     * Opens the confirmation panel only for an order that is both a cancel ('C' action) and
     * already confirmed ('C' status). The panel is filled from that same order.
     */
    private void refreshCancelFlow() {
        try {
            if (this.activity.tradeInfo.tradeInputConfirm != null) {
                if (this.activity.tradeInfo.tradeInputConfirm.action == 'C'
                        && this.activity.tradeInfo.tradeInputConfirm.status == 'C') {
                    this.orderSender.showOrderConfirm();
                    this.orderSender.refreshConfirmInfo(this.activity.tradeInfo.tradeInputConfirm);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds up to the next whole lot, always moving up by at least one lot. With lot 100, "250"
     * gives 2+1 lots = "300", and "200" also gives "300". If parsing fails, or the lot is 0, the
     * exception is swallowed and the lot size itself is returned.
     */
    private String roundUpLot(String amount) {
        // cell 9 holds the lot size
        String lotQty = activity.clientStore.cells[9];
        try {
            long qty = Long.parseLong(amount);
            long lot = Long.parseLong(lotQty);
            qty = qty / lot + 1;
            lotQty = qty * lot + "";
        } catch (Exception e) {

        }
        return lotQty;
    }

    /**
     * Required by TradeEventListener. This view takes no action on the event.
     */
    @Override
    public void onTradeEvent() {

    }

    /**
     * Creates the confirmation panel that confirmOrder and refreshCancelFlow drive, then
     * subscribes to the controller. After this, changes to the trade info call back into
     * onTradeInfoChanged.
     */
    private void initListeners() {
        this.orderSender = new TradeConfirmPanel(this.activity, this);
        this.activity.tradeController.registerListener(this);
    }

    /**
     * Steps down one lot below the amount's whole-lot count, but never below one lot. With lot
     * 100, "250" gives 2-1 = 1 lot = "100", "300" gives "200", and "50" gives 0, which is raised
     * to one lot = "100". A parse failure returns the lot size itself.
     */
    private String roundDownLot(String amount) {
        // cell 9 holds the lot size
        String lotQty = this.activity.clientStore.cells[9];
        try {
            long qty = Long.parseLong(amount);
            long lot = Long.parseLong(lotQty);
            qty = qty / lot - 1;
            if (qty < 1) {
                qty = 1;
            }
            lotQty = qty * lot + "";
        } catch (Exception e) {

        }
        return lotQty;
    }

    /**
     * Returns "0" for an empty field, so callers can parse the result without handling an empty
     * string.
     */
    private String getPriceText() {
        if (this.priceInput.getText().length() > 0) {
            return this.priceInput.getText().toString();
        } else {
            return "0";
        }
    }

    private String getQtyText() {
        if (this.qtyInput.getText().length() > 0) {
            return this.qtyInput.getText().toString();
        } else {
            return "0";
        }
    }

    /**
     * Reads the code typed by the user and returns null for an empty field. When showSide is
     * false, it reads the aliased field and clears it, so a second call returns null. If the field
     * is not built yet, the exception is swallowed and the result is null.
     */
    private String getCodeInputText() {
        String code = null;
        try {
            if (showSide) {
                code = this.sctyCodeInput.getText().toString();
            } else {
                code = this.codeInputAlt.getText().toString();
                this.codeInputAlt.setText("");
            }
            if (code.length() == 0) {
                code = null;
            }
        } catch (Exception localException) {
        }
        return code;
    }

    /**
     * Dispatches an integer mode code from the activity. Cases that end with break fall through to
     * closing the wait dialog at the bottom. Cases that return either close it themselves or leave
     * it open, and unknown codes are ignored without closing it.
     */
    public void handleMode2(int type) {
        DebugLog.log(this.activity, "handleMode()-mode=" + type);
        switch (type) {
        // Refreshes only when the store's first code is the selected one and
        // ClientStore.enableFlagC is off. It then also re-requests a quote and leaves the wait
        // dialog open for that request. Otherwise it just closes the dialog.
        case 1003:
            try {
                if (selectedSctyCode != null && this.activity.clientStore.getCodeAt(0).equals(selectedSctyCode)
                        && !ClientStore.enableFlagC) {
                    refreshInfo2();
                    requestQuote(false);
                    return;
                }
                this.activity.closeWaitDialog2();
            } catch (Exception localException4) {
                localException4.printStackTrace();
            }
            return;
        // Lets the controller handle the session mode, notifies the listener, and then closes the
        // wait dialog below.
        case 1030:
            this.activity.tradeController.handleSessionMode(type);
            if (this.listener != null) {
                this.listener.onModeHandled();
            }
            break;
        case 6121:
            try {
                this.activity.tradeController.resetSession();
                this.activity.closeWaitDialog2();
            } catch (Exception localException3) {
                localException3.printStackTrace();
            }
            return;
        // Adopts the current order's code and requests its price list using the order's own order
        // type rather than the view's. pendingRefresh makes the reply rebuild the form.
        case 9005:
            DebugLog.log(this.activity, "handleMode()-LOCAL_TRX_BUY|LOCAL_TRX_SELL");
            try {
                if (this.activity.tradeInfo.tradeInputConfirm != null) {
                    selectedSctyCode = this.activity.tradeInfo.tradeInputConfirm.sctyCode;
                    DebugLog.log(this.activity, "activity.tradeInfo.tradeInputConfirm=" + this.activity.tradeInfo.tradeInputConfirm
                            + ",selectedSctyCode=" + selectedSctyCode);
                    pendingRefresh = true;
                    this.activity.requestPriceList(selectedSctyCode, this.activity.tradeInfo.tradeInputConfirm.orderType, this.autoRefresh);
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
            break;
        // Only rebuilds the price list from the current order and the price ladder, and leaves the
        // wait dialog untouched.
        case 5014:
        case 5015:
            refreshPriceLots();
            return;
        case 6009:
            try {
                this.activity.tradeController.resetConfirm();
                this.activity.closeWaitDialog2();
            } catch (Exception localException5) {
                localException5.printStackTrace();
            }
            // continues with the 6008 handling
        case 6008:
            try {
                this.activity.tradeController.resetPending();
                this.activity.closeWaitDialog2();
            } catch (Exception localException6) {
                localException6.printStackTrace();
            }
            return;
        // Adopts the current order's code and requests its price list through sendRequest, which
        // also marks the refresh as pending.
        case 9002:
        case 9003:
            DebugLog.log(this.activity, "handleMode()-LOCAL_TRX_MODIFY|LOCAL_TRX_CANCEL");
            if (this.activity.tradeInfo.tradeInputConfirm != null) {
                selectedSctyCode = this.activity.tradeInfo.tradeInputConfirm.sctyCode;
                this.sendRequest();
            }
            break;
        // Refreshes only when the store's first code matches the selected code or the current
        // order's code, as checked by isMatchSctyCode2.
        case 125:
        case 126:
        case 127:
        case 128:
            if (isMatchSctyCode2()) {
                DebugLog.log(this.activity, "isMatchSctyCode()");
                refreshInfo2();
            }
            break;
        // Ignored completely while a price-list request is pending. Otherwise it takes the global
        // stock selection, resets the form through refreshAfterOrder, and shows the code in the
        // code field.
        case 100000:
            if (!this.pendingRefresh) {
                selectedSctyCode = BaseActivity.stockSelection;
                DebugLog.log(this.activity, "activity.tradeInfo.tradeInputConfirm=" + this.activity.tradeInfo.tradeInputConfirm
                        + ",selectedSctyCode=" + selectedSctyCode);
                refreshAfterOrder(null);
            } else {
                return;
            }
            this.sctyCodeInput.setText(selectedSctyCode);
            return;
        // Takes the selection from BaseActivity.clientType as a string. With an order in progress
        // it only clears the side highlights. Without one it resets the form, and in both cases it
        // shows the code in the field.
        case 100001:
            selectedSctyCode = BaseActivity.clientType + "";
            DebugLog.log(this.activity, "activity.tradeInfo.tradeInputConfirm=" + this.activity.tradeInfo.tradeInputConfirm
                    + ",selectedSctyCode=" + selectedSctyCode);
            if (this.activity.tradeInfo.tradeInputConfirm != null) {
                if (this.buyButton != null) {
                    this.buyButton.setSelected(false);
                }
                if (this.sellButton != null) {
                    this.sellButton.setSelected(false);
                }
            } else {
                refreshAfterOrder(null);
            }
            this.sctyCodeInput.setText(selectedSctyCode);
            return;
        // Passed to the controller's order handling, then the wait dialog is closed below.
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
        case 7015:
        case 7016:
        case 7020:
        case 7021:
        case 7022:
        case 7023:
            this.activity.tradeController.handleOrderMode(type);
            break;
        default:
            return;
        }
        this.activity.closeWaitDialog2();
    }

    /**
     * Fills the range button's context menu with the full labels from the price ladder, descending
     * for buy and ascending otherwise. Item ids start at 2. Returning false when there is no order
     * or no ladder suppresses the menu.
     */
    public boolean populateRangeMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (this.activity.tradeInfo.tradeInputConfirm == null || this.priceLotList == null) {
            return false;
        } else {
            String[] labels = null;
            if (this.activity.tradeInfo.tradeInputConfirm.buySellType == 'B') {
                labels = this.priceLotList.buildDescendingLabels(true);
            } else {
                labels = this.priceLotList.buildAscendingLabels(true);
            }
            if (labels != null) {
                for (int i = 0; i < labels.length; i++) {
                    menu.add(0, i + 2, 0, labels[i]);
                }
            }
        }
        return true;
    }

    /**
     * Copies the chosen menu label into the price field and selects it all, so typing replaces it.
     * Labels starting with "-" or "x" are rejected and return false.
     */
    public boolean onRangeItemSelected(int groupId, MenuItem item) {
        String priceLabel = item.getTitle().toString();
        if ((priceLabel.startsWith("-")) || (priceLabel.startsWith("x"))) {
            return false;
        }
        if (this.priceInput != null) {
            this.priceInput.setText(item.getTitle());
            this.priceInput.setSelection(0, this.priceInput.getText().length());
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the form from the activity's current order. With no order, it inflates and resets.
     * Otherwise it acts only when the order's code equals the selected code, and chooses the
     * cancel, modify or new-order layout from the order's action. currentAction is zeroed first,
     * so only a cancel or modify branch below can leave a flow active.
     */
    public void refreshTradeInfo2() {
        try {
            DebugLog.log(this.activity, "refreshTradeInfo()=>selectedSctyCode=" + selectedSctyCode);
            currentAction = 0;
            FutureOrder info = this.activity.tradeInfo.tradeInputConfirm;
            DebugLog.log(this.activity, "refreshTradeInfo()=>info=" + info);
            if (info == null) {
                buildViews();
                resetTradeInfo2();
            } else {
                if (selectedSctyCode != null && selectedSctyCode.equals(info.sctyCode))
                {
                    // A cancel records which source it came from, then either shows the
                    // confirmation panel, when the cancel is already confirmed, or leaves the form
                    // as it is.
                    if (info.action == 'C') {
                        if (info.orderRecord != null) {
                            currentAction = 2;
                        } else if (info.orderEntry != null) {
                            currentAction = 4;
                        }

                        refreshCancelFlow();
                    }
                    else if (info.action == 'M')
                    {
                        if (info.orderRecord != null) {
                            currentAction = 1;
                        } else if (info.orderEntry != null) {
                            currentAction = 3;
                        }
                        buildViews();
                        if (this.showSide) {
                            this.sctyCodeInput.setText(selectedSctyCode);
                            this.sctyCodeInput.setEnabled(false);
                            updateSideButtons(info.buySellType);
                        }
                        this.titleBar.setBackgroundResource(R.drawable.title_bar_orange);
                        this.titleText.setText(this.activity.getString(R.string.trade_input_title_bar_edit) + "("
                                + TradeFormat.sideLongText(info.buySellType) + ")");
                        this.orderNButton.setVisibility(View.GONE);
                        this.orderSButton.setVisibility(View.GONE);
                        this.orderAButton.setVisibility(View.GONE);
                        this.priceInput.setText(info.price);
                        this.priceInput.requestFocus();
                        this.qtyInput.setText(info.qty + "");
                        this.sendButton.setEnabled(true);
                    }
                    else if (info.action == 'N')
                    {
                        buildViews();
                        this.setOrderType(this.orderType);
                        if (this.showSide) {
                            this.sctyCodeInput.setText(selectedSctyCode);
                            this.updateSideButtons(info.buySellType);
                        }
                        DebugLog.log(this.activity, "refreshTradeInfo()=>info.buySellType=" + info.buySellType);
                        if ((info.buySellType == 'B'))
                        {
                            this.titleBar.setBackgroundResource(R.drawable.title_bar);
                            this.titleText.setText(this.activity.getString(R.string.trade_input_title_bar_buy));
                            this.sendButton.setText(this.activity.getString(R.string.trade_input_title_bar_buy));
                            this.sendButton.setBackgroundResource(R.drawable.title_bar);
                            // A confirmed order keeps its price. Otherwise a buy is prefilled from
                            // store code 3 and a sell, below, from store code 2.
                            if (info.status == 'C') {
                                this.priceInput.setText(info.price);
                            } else {
                                DebugLog.log(this.activity, "refreshTradeInfo()=>info=" + this.activity.clientStore.getCodeAt(2));
                                this.priceInput.setText(this.activity.clientStore.getCodeAt(3));
                            }
                            this.priceInput.requestFocus();
                        }
                        else if ((info.buySellType == 'A'))
                        {
                            this.titleBar.setBackgroundResource(R.drawable.title_bar_red);
                            this.titleText.setText(this.activity.getString(R.string.trade_input_title_bar_sell));
                            this.sendButton.setText(this.activity.getString(R.string.trade_input_title_bar_sell));
                            this.sendButton.setBackgroundResource(R.drawable.title_bar_red);
                            if (info.status == 'C') {
                                this.priceInput.setText(info.price);
                            } else {
                                DebugLog.log(this.activity, "refreshTradeInfo()=>info=" + this.activity.clientStore.getCodeAt(2));
                                this.priceInput.setText(this.activity.clientStore.getCodeAt(2));
                            }
                            this.priceInput.requestFocus();
                        }
                        // Quantity comes from a confirmed order, then from any positive order
                        // quantity, and otherwise defaults to one lot from cell 9.
                        if (info.status == 'C') {
                            this.qtyInput.setText(info.qty + "");
                        } else if (info.qty > 0) {
                            this.qtyInput.setText(info.qty + "");
                            DebugLog.log(this.activity, "refreshTradeInfo()=>sctyQtyInput.setText=" + this.qtyInput.getText());
                        } else {
                            this.qtyInput.setText(this.activity.clientStore.cells[9]);
                        }
                        this.sendButton.setEnabled(true);
                    }
                }
                else if (selectedSctyCode != null)
                {
                    if (selectedSctyCode.equals(info.sctyCode))
                    {
                        // do nothing!
                    }
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Acts only for a null order. It clears the controller's order and then rebuilds the form from
     * whatever current order remains. With no order left, this gives the blank reset form.
     */
    public void refreshAfterOrder(FutureOrder order) {
        try {
            if (order == null) {
                this.activity.tradeController.clearOrder();
                this.refreshTradeInfo2();
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * A code typed in the field takes precedence over the stored selection, but an empty field
     * keeps the old selection. With a code, the quote request goes to the activity and its reply
     * is left to handle the wait dialog. Without one, the form is refreshed and the dialog is
     * closed only if this call opened it.
     */
    public void requestQuote(boolean renew) {
        try {
            if (renew) {
                this.activity.showWaitDialog();
            }
            if (codeInputAlt != null) {
                codeInputAlt.clearFocus();
            }
            String selCode = getCodeInputText();
            if (selCode != null && selCode.length() > 0) {
                this.selectedSctyCode = selCode;
            }
            if ((this.selectedSctyCode != null) && (this.selectedSctyCode.length() > 0)) {
                this.activity.requestQuote(this.selectedSctyCode, autoRefresh);
            } else {
                this.refreshTradeInfo2();
                DebugLog.log(this.activity, "reqQuoteForRefresh()=>closeWaitDialog()");
                if (renew) {
                    this.activity.closeWaitDialog2();
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Validates the form against the current order and, on success, hands a fresh confirmed copy
     * ('C' status) to the confirmation panel. Nothing happens when the order's code differs from
     * the selected code. If there is no current order, the resulting exception is swallowed.
     */
    public void confirmOrder() {
        try {
            FutureOrder cfm = new FutureOrder();
            cfm.status = 'C';
            cfm.sctyCode = this.activity.tradeInfo.tradeInputConfirm.sctyCode;
            DebugLog.log(this.activity, "confirmInfo=" + cfm.sctyCode);
            DebugLog.log(this.activity, "selectedSctyCode=" + selectedSctyCode);
            if (cfm.sctyCode.equals(selectedSctyCode)) {
                cfm.buySellType = this.activity.tradeInfo.tradeInputConfirm.buySellType;
                cfm.action = this.activity.tradeInfo.tradeInputConfirm.action;
                // A modify keeps the order's original type, because the type buttons are hidden in
                // that mode. Other actions take the type chosen on the form.
                cfm.orderType = cfm.action == 'M' ? this.activity.tradeInfo.tradeInputConfirm.orderType : this.orderType;
                cfm.orderRecord = this.activity.tradeInfo.tradeInputConfirm.orderRecord;
                cfm.orderEntry = this.activity.tradeInfo.tradeInputConfirm.orderEntry;

                String message = null;
                // A modify with neither price nor quantity changed is rejected. Prices are
                // compared as floats, so "10.50" against a record price of "10.5" counts as
                // unchanged.
                if (cfm.action == 'M') {
                    try {
                        if (cfm.orderRecord != null) {
                            if (Float.parseFloat(getPriceText()) == Float.parseFloat(cfm.orderRecord.price)
                                    && Long.parseLong(getQtyText()) == cfm.orderRecord.qty) {
                                message = "-價錢及交易單位沒有改變";
                            }
                        } else if (cfm.orderEntry != null) {
                            if (Float.parseFloat(getPriceText()) == cfm.orderEntry.price
                                    && Long.parseLong(getQtyText()) == cfm.orderEntry.qty) {
                                message = "-價錢及交易單位沒有改變";
                            }
                        }
                    } catch (Exception localException2) {
                        localException2.printStackTrace();
                    }
                }
                // Non-modify actions are validated by the view's order type. Type 'A' needs only a
                // non-zero quantity, while 'N', 'S' and 'E' need a non-zero price first and then a
                // non-zero quantity. A non-numeric quantity throws here and abandons the
                // confirmation.
                if (message == null) {
                    cfm.price = this.getPriceText();
                    cfm.qty = Long.parseLong(this.getQtyText());
                    if (cfm.action != 'M') {
                        switch (orderType) {
                            case 'A':
                                if (cfm.qty == 0) {
                                    message = "-交易單位不正確";
                                }
                                break;
                            case 'N':
                            case 'S':
                            case 'E':
                                if (Float.parseFloat(cfm.price) == 0) {
                                    message = "-價錢不正確";
                                } else if (cfm.qty == 0) {
                                    message = "-交易單位不正確";
                                }
                                break;
                        }
                    }
                }
                // The controller's order is cleared before installing the new confirmed order, so
                // the panel and later refreshes see only this one.
                if (message == null) {
                    this.activity.tradeController.clearOrder();
                    this.activity.tradeInfo.tradeInputConfirm = cfm;
                    this.orderSender.showOrderAmendConfirm();
                    this.orderSender.refreshConfirmInfo(cfm);
                } else {
                    // The error dialog is built on the parent activity. Its single button has an
                    // empty handler, because the dialog dismisses itself when clicked.
                    AlertDialog.Builder main = new AlertDialog.Builder(activity.getParent());
                    main.setMessage(message);
                    main.setNegativeButton("確定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    main.show();
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Called by the trade controller after its trade info changes, and rebuilds the form from it.
     */
    @Override
    public void onTradeInfoChanged() {
        this.refreshTradeInfo2();
    }

    /**
     * Click handler for a price list row. The price text is read from the clicked view's parent
     * row and copied into the price field with all text selected. Rows starting with "-" or "x"
     * are ignored, and the parent row is expected to hold a trade_price_range text view.
     */
    public void inputPrice(View v) {
        View convertView = (View) v.getParent();
        if (convertView != null) {
            TextView priceText = (TextView) convertView.findViewById(R.id.trade_price_range);
            String price = (String) priceText.getText();
            if (!price.startsWith("-") && !price.startsWith("x")) {
                this.priceInput.setText(price);
                this.priceInput.setSelection(0, this.priceInput.getText().length());
            }
        }
    }

    /**
     * Returns false outside a modify or cancel flow so the caller can handle back normally.
     * Otherwise it resets the form and broadcasts an intent that opens the trade tab on the record
     * list (flows 1 and 2) or the entry list (flows 3 and 4).
     */
    public boolean handleBack() {
        DebugLog.log(this.activity, "backTradeAction=>currentAction=" + currentAction);
        Intent intent = null;
        String secondItem = null;
        switch (this.currentAction) {
        case 1:
            refreshAfterOrder(null);
            intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
            intent.putExtra("MAIN_TAB_INDEX", MainTabs.TRADE);
            secondItem = TabIndex.RECORD_TAB;
            break;
        case 2:
            refreshAfterOrder(null);
            intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
            intent.putExtra("MAIN_TAB_INDEX", MainTabs.TRADE);
            secondItem = TabIndex.RECORD_TAB;
            break;
        case 3:
            refreshAfterOrder(null);
            intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
            intent.putExtra("MAIN_TAB_INDEX", MainTabs.TRADE);
            secondItem = TabIndex.ENTRY_TAB;
            break;
        case 4:
        refreshAfterOrder(null);
        intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
        intent.putExtra("MAIN_TAB_INDEX", MainTabs.TRADE);
        secondItem = TabIndex.ENTRY_TAB;
            break;
        default:
            return false;
        }
        intent.putExtra("TAB_INDEX", secondItem);
        this.activity.sendBroadcast(intent);
        return true;
    }

    /**
     * Inflates the input layout and then looks up and binds every control, in that order, because
     * earlier view references are detached by the inflation. It is called again on each refresh
     * that rebuilds the layout, so listeners are rebound each time.
     */
    public void buildViews() {
        try {
            DebugLog.log(this.activity, "commitInputOrderView()");
            this.contentLayout = (LinearLayout) this.activity.findViewById(R.id.tradeContentViewLayout);
            DebugLog.log(this.activity, "tradeContentViewLayout=" + this.contentLayout);
            if (this.contentLayout != null) {
                inflateLayout(this.activity, this.contentLayout, R.layout.tablet_trade_input_keyboard);
            }
            this.titleBar = (LinearLayout) this.activity.findViewById(R.id.trade_input_title_bar);
            this.titleText = (TextView) this.activity.findViewById(R.id.trade_input_buy_sell);
            this.sctyCodeInput = (EditText) this.activity.findViewById(R.id.trade_input_scty_code);
            // Without side buttons, the code field is read through codeInputAlt, and
            // getCodeInputText clears it after each read.
            if (!this.showSide) {
                this.codeInputAlt = this.sctyCodeInput;
            }
            // Confirms a typed code: an empty field prompts for input, otherwise the keyboard is
            // hidden. A quote is requested here only when autoRefresh is off; otherwise focus just
            // returns to the field.
            this.sctyCodeInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        selectedSctyCode = getCodeInputText();
                        if (selectedSctyCode == null) {
                            showMessage("請輸入股票號碼");
                            sctyCodeInput.requestFocus();
                        } else {
                            InputMethodManager imm = (InputMethodManager) activity
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(sctyCodeInput.getWindowToken(), 0);
                            if (!autoRefresh) {
                                activity.requestQuote(selectedSctyCode, autoRefresh);
                            } else {
                                sctyCodeInput.requestFocus();
                            }
                        }
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }
                }
            });
            this.sctyCodeInput.setSelectAllOnFocus(true);
            this.buyButton = (Button) this.activity.findViewById(R.id.trade_input_buy);
            // Buy and sell clicks share one path: read the code, highlight the side, and select it
            // on the controller. With renew set, the price list is requested and the reply then
            // rebuilds the form.
            this.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        selectedSctyCode = getCodeInputText();
                        if (selectedSctyCode == null) {
                            showMessage("請輸入股票號碼");
                            sctyCodeInput.requestFocus();
                        } else {
                            updateSideButtons('B');
                            submitOrder('B', true);
                        }
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }
                }
            });
            this.sellButton = (Button) this.activity.findViewById(R.id.trade_input_sell);
            this.sellButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        selectedSctyCode = getCodeInputText();
                        if (selectedSctyCode == null) {
                            showMessage("請輸入股票號碼");
                            sctyCodeInput.requestFocus();
                        } else {
                            updateSideButtons('A');
                            submitOrder('A', true);
                        }
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }
                }
            });
            this.priceInput = (EditText) this.activity.findViewById(R.id.trade_input_scty_price);
            this.priceInput.setFilters(new InputFilter[] { new DecimalInputFilter() });
            this.priceInput.setSelectAllOnFocus(true);
            // The lot buttons rewrite the quantity through roundUpLot and roundDownLot. A
            // non-numeric or empty field becomes one lot.
            this.lotUpButton = (Button) this.activity.findViewById(R.id.trade_input_lot_up);
            this.lotUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String tmp = qtyInput.getText().toString();
                        qtyInput.setText(roundUpLot(tmp));
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }
                }
            });
            this.lotDownButton = (Button) this.activity.findViewById(R.id.trade_input_lot_down);
            this.lotDownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String tmp = qtyInput.getText().toString();
                        qtyInput.setText(roundDownLot(tmp));
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }
                }
            });
            this.rangeButton = (Button) this.activity.findViewById(R.id.trade_input_range);
            // Registering for a context menu lets the click below open the menu that
            // populateRangeMenu fills.
            this.activity.registerForContextMenu(this.rangeButton);
            this.rangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openContextMenu(rangeButton);
                }
            });
            // Runs before qtyInput is looked up, and only needs the range button and the list
            // view.
            this.refreshPriceLots();
            this.qtyInput = (EditText) this.activity.findViewById(R.id.trade_input_scty_qty);
            this.qtyInput.setFilters(new InputFilter[] { new DigitInputFilter() });
            this.qtyInput.setSelectAllOnFocus(true);
            // For key code 66 on action 0, the cursor moves to the end of the quantity. Returning
            // false lets the field still process the key normally.
            this.qtyInput.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == 0) {
                        if (keyCode == 66) {
                            qtyInput.setSelection(qtyInput.getText().length());
                        }
                    }

                    return false;
                }
            });
            // Appends zeros to scale the quantity, for example "5" becomes "500" and "5000" with
            // the next button. An empty field reads as "0" and is left alone, so zeros are never
            // appended to nothing.
            this.qty00Button = (Button) this.activity.findViewById(R.id.trade_input_qty_00);
            this.qty00Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String tmp = getQtyText();
                        if (!tmp.equals("0")) {
                            qtyInput.setText(tmp + "00");
                            qtyInput.setSelection(qtyInput.getText().length());
                        }
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }
                }
            });
            this.qty000Button = (Button) this.activity.findViewById(R.id.trade_input_qty_000);
            this.qty000Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String tmp = getQtyText();
                        if (!tmp.equals("0")) {
                            qtyInput.setText(tmp + "000");
                            qtyInput.setSelection(qtyInput.getText().length());
                        }
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }
                }
            });
            this.orderNButton = (Button) this.activity.findViewById(R.id.trade_input_order_n);
            // The N button stores type 'E', which setOrderType highlights the same way as 'N'.
            this.orderNButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOrderType('E');
                }
            });
            this.orderSButton = (Button) this.activity.findViewById(R.id.trade_input_order_s);
            this.orderSButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOrderType('S');
                }
            });
            this.orderAButton = (Button) this.activity.findViewById(R.id.trade_input_order_a);
            this.orderAButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOrderType('A');
                }
            });
            this.sendButton = (Button) this.activity.findViewById(R.id.trade_input_send);
            // Hides the keyboard before validating, so any error dialog or confirmation panel is
            // not covered by it.
            this.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DebugLog.log(activity, "sctyQtyInput-view=" + v);
                        InputMethodManager imm = (InputMethodManager) activity
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(sctyCodeInput.getWindowToken(), 0);
                        confirmOrder();
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }
                }
            });
            this.resetButton = (Button) this.activity.findViewById(R.id.trade_input_reset);
            // Reset drops the controller's order and rebuilds the blank form through
            // refreshAfterOrder.
            this.resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        refreshAfterOrder(null);
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }
                }
            });
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Entry point for displaying the view. It builds the layout, creates the price ladder, and
     * then picks the first request from the current order or from the last tracked code.
     * quoteSendEnabled stays false during setup and is set back to true at the end.
     */
    public void showView() {
        try {
            DebugLog.log(this.activity, "TradeInputOrderView.commitView()");
            buildViews();
            activity.quoteSendEnabled = false;
            this.priceLotList = new ScaleCalculator(1);
            priceLotList.setConfig(activity.tradeState);

            FutureOrder info = this.activity.tradeInfo.tradeInputConfirm;
            DebugLog.log(this.activity, "commitView()=>info=" + info);
            // Confirmed cancels, pending modifies ('N' status) and new orders ('N' action) request
            // the price list with a pending refresh. Any other non-new action only requests a
            // quote and opens a wait dialog.
            if (info != null) {
                if (info.action == 'C'
                        && info.status == 'C') {
                    selectedSctyCode = info.sctyCode;
                    sendRequest();
                } else if (info.action == 'M'
                        && info.status == 'N') {
                    selectedSctyCode = info.sctyCode;
                    sendRequest();
                } else if (info.action != 'N') {
                    selectedSctyCode = info.sctyCode;
                    this.requestQuote(true);
                } else {
                    selectedSctyCode = info.sctyCode;
                    sendRequest();
                }
            } else {
                // With no order in progress, the tracker is reloaded and its last code is restored
                // into the field, then a quote is requested with a wait dialog.
                ActivityTracker.getInstance().reload();
                selectedSctyCode = ActivityTracker.getInstance().getLastSctyCode();
                DebugLog.log(this.activity, "commitView()=>tradeSctyCodeInput=" + this.sctyCodeInput);
                if (this.sctyCodeInput != null) {
                    this.sctyCodeInput.setText(selectedSctyCode);
                }
                DebugLog.log(this.activity, "commitView()=>selectedSctyCode=" + selectedSctyCode);
                this.requestQuote(true);
            }
            activity.quoteSendEnabled = true;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

}
