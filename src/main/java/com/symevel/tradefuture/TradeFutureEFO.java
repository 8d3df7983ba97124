/*
 * Builds and submits conditional orders and lists existing ones in a table with a detail panel.
 * setView sets the layout and resources, asks the trade model for the order list, wires every
 * widget in bindViews, and may prefill the price-trigger form from a pending request in the trade
 * store. validateInput copies form input into the cached trigger and action fields. confirmSubmit
 * asks the user to confirm, and submitOrder sends those cached fields with the stored password.
 * handleMode receives results: code 6471 rebuilds the table and 6472 applies incremental updates.
 * Both end in refreshDetail, which recolours rows and fills the panel for selectedId.
 */
package com.symevel.tradefuture;

import com.symevel.stock.util.SpreadTable;
import com.symevel.trade.activity.TradeBaseActivity;
import zennevio.mobile.objects.EFOOrderItem;
import zennevio.mobile.client.CltStore;
import com.symevel.trade.util.DisplayFormat;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Screen for creating and listing conditional orders. An order fires either when a watched stock
 * reaches a value (mode 2) or at a set time of day (mode 3). Records come from the trade store and are
 * shown in a table with a detail panel for the selected one.
 */
public class TradeFutureEFO extends TradeBaseActivity {

    protected TableLayout actionTable;
    protected TimePicker triggerTimePicker;
    protected EditText triggerStockCodeInput;
    protected EditText triggerValueInput;
    protected EditText actionStockCodeInput;
    protected EditText actionQtyInput;
    protected EditText actionPriceInput;
    protected Spinner triggerTypeSpinner;
    protected Spinner triggerGreaterSpinner;
    protected Spinner actionSideSpinner;
    protected Spinner actionTradeTypeSpinner;
    protected Button qtyUpButton;
    protected Button qtyDownButton;
    protected Button priceUpButton;
    protected Button priceDownButton;
    protected TableLayout orderTable;
    protected Button cancelButton;
    protected CheckBox settingCheckBox;
    protected CheckBox statusCheckBox;
    protected RelativeLayout recordLayout;
    protected TextView idText;
    protected TextView typeText;
    protected TextView statusText;
    protected TextView createTimeText;
    protected TextView contentText;
    protected TextView contentTextExtra;
    protected TextView blankText;
    protected LayoutInflater inflater;
    protected Resources resources;
    protected Button triggeredSettingEditButton;
    protected Button timeSettingEditButton;
    protected Button backSettingButton;
    protected TableLayout timeSettingTable;
    protected TableLayout triggerSettingTable;

    /**
     * Rows keyed by record id, so iteration is in ascending id order, which refreshDetail uses for
     * alternating colours. addRow puts each new row at the top of the table, so rows appear in
     * reverse of the order they were added.
     */
    protected TreeMap<Integer, TableRow> rowsById = new TreeMap<Integer, TableRow>();
    /**
     * Id of the record shown in the detail panel. It starts at 0 before any row is chosen.
     * reloadRows resets it and then leaves it on the last record it iterated.
     */
    protected int selectedId = 0;
    /**
     * True puts a record's setting text in the extra content line and false its current text. The
     * two check boxes set it and uncheck each other.
     */
    protected boolean showSettingView = true;
    /**
     * Formats createTime in rows and the detail panel. bindViews fixes its zone to Hong Kong, so
     * shown times don't follow the device zone.
     */
    protected SimpleDateFormat timeFormat = new SimpleDateFormat("MM/dd HH:mm:ss");

    /**
     * Cached form values read by confirmSubmit and submitOrder. Each default equals what the
     * matching spinner listener produces for position 0, so clearForms and a reset spinner agree.
     */
    protected int triggerType = 0;
    protected char triggerGreater = 'N';
    protected char actionSide = 'B';
    protected char actionTradeType = 'E';
    protected long actionQuantity = 0;
    protected float actionPriceValue = 0;
    /**
     * Null until validateInput, onActionStockCodeChanged or fillFormFromRecord sets it.
     * onActionStockCodeChanged compares the input with it to detect an edited code.
     */
    protected String actionStockCode = null;
    protected String triggerStockCode = null;
    protected String triggerValue = null;
    /**
     * Set only by validateInput in time mode, from DisplayFormat.to2Digit. submitOrder joins hour
     * and minute with no separator, while confirmSubmit shows them with a colon.
     */
    protected String triggerHour = null;
    protected String triggerMinute = null;
    protected ImageButton infoButton = null;

    private void initService ()
    {
        // handleMode treats result 6471 by rebuilding the table from the store.
        BaseActivity.tradeModel.reqEFO();
    }

    /**
     * Copies the form into the cached fields and returns true only when the action part passes.
     * Mode 2 also checks the trigger stock and value, mode 3 reads the time picker, and any other
     * mode checks the action part alone. On failure it shows one message and returns false. Any
     * exception is printed and also yields false.
     */
    private boolean validateInput(int openMode) {
        // shown when the action stock code has six or more characters
        String msg = "暫只提供港股";
        try {
            if (openMode == 2) {
                // Reads the trigger spinners directly as well, so the cached values match the
                // widgets even if no selection event has fired.
                if (triggerGreaterSpinner.getSelectedItemPosition() == 0) triggerGreater = 'N';
                else triggerGreater = 'Y';
                triggerType = triggerTypeSpinner.getSelectedItemPosition();

                triggerStockCode = triggerStockCodeInput.getText().toString();
                triggerValue = triggerValueInput.getText().toString();
                String triggerMsg = "";
                // The first matching check wins: an empty code; then a code under six characters
                // starting with 0, such as "0005"; then one of six or more characters; then an
                // empty value. A code like "700" with a value passes.
                if (triggerStockCode.length() < 1) triggerMsg = "請輸入監察股票";
                else if (triggerStockCode.length() < 6 && triggerStockCode.indexOf("0") == 0) triggerMsg = "監察股票不正確";
                else if ((triggerStockCode.length() >= 6)) triggerMsg = "暫只提供港股";
                else if (triggerValue == null || triggerValue.length() < 1) triggerMsg = "請輸入監察值";
                if (triggerMsg.length() > 0) {
                    showToast(triggerMsg);
                    return false;
                }
            }
            else if (openMode == 3) {
                // TimePicker.getHour and getMinute exist only from API level 23, so older devices
                // cannot submit a time order.
                if (Build.VERSION.SDK_INT < 23) {
                    showToast("未能提供設定觸發時間");
                    return false;
                } else {
                    triggerHour = DisplayFormat.to2Digit(triggerTimePicker.getHour());
                    triggerMinute = DisplayFormat.to2Digit(triggerTimePicker.getMinute());
                }
            }
            // Non-digits are stripped first, so "1,000" parses as 1000. An empty result, or digits
            // too large for a long, give 0, which later fails the quantity check.
            String qty = actionQtyInput.getText().toString().replaceAll("[^0-9]", "");
            try
            {
                if(qty.length() > 0) {
                    actionQuantity = Long.parseLong(qty);
                }
                else {
                    actionQuantity = 0;
                }
            }
            catch (NumberFormatException ex) { actionQuantity = 0; }
            // A price that is empty or not a float, such as "abc", becomes 0 and later fails the
            // price check.
            try {
                if(actionPriceInput.getText().length() > 0) {
                    actionPriceValue = Float.parseFloat(actionPriceInput.getText().toString());
                }
                else {
                    actionPriceValue = 0;
                }
            }
            catch (NumberFormatException ex) { actionPriceValue = 0; }
            // The code is cached even when the checks below fail.
            actionStockCode = actionStockCodeInput.getText().toString();
            // When the code has six or more characters, msg keeps the text it was given at the
            // top, and that is shown without checking quantity or price. Quantity is checked
            // before price. Only a code under six characters that does not start with 0, with a
            // positive quantity and price, returns true.
            if (actionStockCode.length() < 1) msg = "請輸入股票號碼";
            else if (actionStockCode.length() < 6 && actionStockCode.indexOf("0") == 0) msg = "股票號碼不正確";
            else if (actionStockCode.length() < 6)
            {
                if (actionQuantity <= 0) msg = "請輸入數量";
                else if (actionPriceValue <= 0) msg = "請輸入價錢";
                else return true;
            }
            showToast(msg);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Empty input, or a code equal to the cached one, does nothing. Otherwise it requests a quote
     * for the new code, caches it, and clears price and quantity so values typed for the previous
     * stock are not kept. Called on focus loss and before each quantity step.
     */
    private void onActionStockCodeChanged()
    {
        try {
            String stk = actionStockCodeInput.getText().toString();
            if (stk.length() <= 0) return;
            if (stk.equals(actionStockCode)) return;
            reqQuoteForTrade(stk, true);
            actionStockCode = stk;
            actionPriceInput.setText("");
            actionQtyInput.setText("");
            actionPriceValue = 0;
            actionQuantity = 0;
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets every form widget and cached field to its default. Called by the back button, by
     * fillFormFromRecord before it prefills, and by updateRows.
     */
    private void clearForms() {
        triggerStockCodeInput.setText("");
        triggerValueInput.setText("");
        triggerTypeSpinner.setSelection(0);
        triggerGreaterSpinner.setSelection(0);
        actionStockCodeInput.setText("");
        actionQtyInput.setText("");
        actionPriceInput.setText("");
        actionSideSpinner.setSelection(0);
        actionTradeTypeSpinner.setSelection(0);

        triggerStockCode = null;
        triggerValue = null;
        triggerGreater = 'N';
        triggerType = 0;
        triggerHour = null;
        triggerMinute = null;
        actionStockCode = null;
        actionSide = 'B';
        actionQuantity = 0;
        actionPriceValue = 0;
        actionTradeType = 'E';
    }

    /**
     * Looks up every view and attaches its listener, so it must run after the layout is set.
     */
    private void bindViews() {
        timeFormat.setTimeZone(TimeZone.getTimeZone("Hongkong"));
        orderTable = (TableLayout) findViewById(R.id.table_efo);
        recordLayout = (RelativeLayout) findViewById(R.id.efo_record);
        blankText = (TextView) findViewById(R.id.efo_blank);
        idText = (TextView) findViewById(R.id.id_efo);
        typeText = (TextView) findViewById(R.id.type_efo);
        statusText = (TextView) findViewById(R.id.status_efo);
        createTimeText = (TextView) findViewById(R.id.createtime_efo);
        contentText = (TextView) findViewById(R.id.efo_content_2);
        contentTextExtra = (TextView) findViewById(R.id.efo_content_3);
        cancelButton = (Button) findViewById(R.id.cancel_efo);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
        // The two check boxes act as a pair: clicking one unchecks the other and changes which
        // text refreshDetail puts in the extra line.
        settingCheckBox = (CheckBox) findViewById(R.id.cb_setting_efo);
        statusCheckBox = (CheckBox) findViewById(R.id.cb_status_efo);
        settingCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusCheckBox.setChecked(false);
                showSettingView = true;
                refreshDetail();
            }
        });
        statusCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingCheckBox.setChecked(false);
                showSettingView = false;
                refreshDetail();
            }
        });
        infoButton = (ImageButton) findViewById(R.id.efo_info);
        // Uses resources, so setView must set it before calling this method.
        setupInfoURL(infoButton, resources.getString(R.string.efo_infourl));

        triggeredSettingEditButton = (Button) findViewById(R.id.triggered_setting_edit);
        timeSettingEditButton = (Button) findViewById(R.id.time_setting_edit);
        backSettingButton = (Button) findViewById(R.id.back_setting_edit);
        timeSettingTable = (TableLayout) findViewById(R.id.time_setting_table);
        triggerSettingTable = (TableLayout) findViewById(R.id.trig_setting_table);
        actionTable = (TableLayout) findViewById(R.id.efo_action_table);
        triggerStockCodeInput = (EditText) findViewById(R.id.trig_stkCode);
        triggerTypeSpinner = (Spinner) findViewById(R.id.trig_type_spinner);
        triggerGreaterSpinner = (Spinner) findViewById(R.id.trig_greater_spinner);
        triggerValueInput = (EditText) findViewById(R.id.trig_value);
        triggerTimePicker = (TimePicker) findViewById(R.id.trig_timePicker);
        triggerTimePicker.setIs24HourView(Boolean.TRUE);
        actionStockCodeInput = (EditText) findViewById(R.id.efo_action_stkCode);
        actionQtyInput = (EditText) findViewById(R.id.efo_action_qty);
        actionPriceInput = (EditText) findViewById(R.id.efo_action_price);
        actionSideSpinner = (Spinner) findViewById(R.id.efo_action_side_spinner);
        actionTradeTypeSpinner = (Spinner) findViewById(R.id.efo_action_tradetype_spinner);
        qtyUpButton = (Button) findViewById(R.id.efo_action_qty_up);
        qtyDownButton = (Button) findViewById(R.id.efo_action_qty_down);
        priceUpButton = (Button) findViewById(R.id.efo_action_price_up);
        priceDownButton = (Button) findViewById(R.id.efo_action_price_down);

        // Each mode button works in two steps. The first click shows its own form with the action
        // table and hides the other mode's button and form. A click while its form is visible
        // validates and then asks for confirmation.
        triggeredSettingEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (triggerSettingTable.getVisibility() == View.VISIBLE) {
                    // confirm to send
                    if (validateInput(2)) confirmSubmit(2);
                } else {
                    triggerSettingTable.setVisibility(View.VISIBLE);
                    timeSettingTable.setVisibility(View.GONE);
                    actionTable.setVisibility(View.VISIBLE);
                    triggeredSettingEditButton.setVisibility(View.VISIBLE);
                    timeSettingEditButton.setVisibility(View.GONE);
                    backSettingButton.setVisibility(View.VISIBLE);

                }
            }
        });
        timeSettingEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeSettingTable.getVisibility() == View.VISIBLE) {
                    if (validateInput(3)) confirmSubmit(3);
                } else {
                    triggerSettingTable.setVisibility(View.GONE);
                    timeSettingTable.setVisibility(View.VISIBLE);
                    actionTable.setVisibility(View.VISIBLE);
                    triggeredSettingEditButton.setVisibility(View.GONE);
                    timeSettingEditButton.setVisibility(View.VISIBLE);
                    backSettingButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Clears cached fields and widgets, hides all forms and shows both mode buttons again.
        backSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearForms();
                triggerSettingTable.setVisibility(View.GONE);
                timeSettingTable.setVisibility(View.GONE);
                actionTable.setVisibility(View.GONE);
                backSettingButton.setVisibility(View.GONE);
                triggeredSettingEditButton.setVisibility(View.VISIBLE);
                timeSettingEditButton.setVisibility(View.VISIBLE);
                backSettingButton.setVisibility(View.GONE);
            }
        });

        // The spinner listeners keep the cached fields in step with each selection.
        triggerTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                try {
                    triggerType = position;
                }
                catch (Exception e) {
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        triggerGreaterSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                try {
                    triggerGreater = (position == 0) ? 'N' : 'Y';
                }
                catch (Exception e) {
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
        actionSideSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Position 0 gives 'B' and any other position 'A'.
                actionSide = (position == 0) ? 'B' : 'A';
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        actionTradeTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Only position 1 gives 'S'; every other position gives 'E'.
                actionTradeType = (position == 1) ? 'S' : 'E';
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Normalises the typed price with DisplayFormat.formatPrice, then asks SpreadTable for the
        // next price above it for the client's spread code. A null result leaves the field
        // unchanged.
        priceUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String productType = DisplayFormat.formatPrice("" + actionPriceInput.getText());
                    String price = SpreadTable.upNextPrice(productType, CltStore.spreadCode, 2, BaseActivity.tradeModel.getClientStore());
                    if(price != null) {
                        actionPriceInput.setText(price);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Same as the up button but takes the next price below.
        priceDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String productType = DisplayFormat.formatPrice("" + actionPriceInput.getText());
                    String price = SpreadTable.downNextPrice(productType, CltStore.spreadCode, 2, BaseActivity.tradeModel.getClientStore());
                    if(price != null) {
                        actionPriceInput.setText(price);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs the change check first, so if the code was edited since it was cached, the quantity
        // is cleared before the step. Only the digits are passed to DisplayFormat.add1Lot,
        // together with stat[9] from the client store.
        qtyUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onActionStockCodeChanged();
                    String qty = actionQtyInput.getText().toString();
                    qty = DisplayFormat.add1Lot(qty.replaceAll("[^0-9]", ""), BaseActivity.tradeModel.getClientStore().stat[9]);
                    actionQtyInput.setText(qty);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Same as the up button but steps down through DisplayFormat.dec1Lot.
        qtyDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onActionStockCodeChanged();
                    String qty = actionQtyInput.getText().toString();
                    qty = DisplayFormat.dec1Lot(qty.replaceAll("[^0-9]", ""), BaseActivity.tradeModel.getClientStore().stat[9]);
                    actionQtyInput.setText(qty);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Leaving the code field runs the change check, which requests a quote only when the code
        // differs from the cached one.
        actionStockCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
          @Override
          public void onFocusChange(View v, boolean hasFocus)
          {
              if (!hasFocus) onActionStockCodeChanged();
          }
      });
        // Hides both mode buttons, whatever visibility the layout gave them.
        triggeredSettingEditButton.setVisibility(View.GONE);
        timeSettingEditButton.setVisibility(View.GONE);
    }


    /**
     * Order matters: the layout must be set before bindViews looks up views, and resources before
     * bindViews reads the info URL string. The prefill runs last because it needs the bound
     * widgets and clears the store's pending request flag.
     */
    @Override
    public void setView() {

        setContentViewLayout(R.layout.trade_efo);

        resources = getApplicationContext().getResources();
        inflater = getLayoutInflater();

        initService();
        bindViews();

        if (BaseActivity.tradeModel.getTradeStore().isPriceEFOReq()) fillFormFromRecord();
    }

    /**
     * Only a record with status 'A' or 'H' gets a confirm dialog listing its id, type and action.
     * Confirming sends cancelEFO with the record id and the password read from the per-login
     * preferences, or null if none is stored. Any other status, or no record for selectedId, gets
     * a one-button rejection message.
     */
    protected void showCancelDialog() {
        try {
            final EFOOrderItem record = BaseActivity.tradeModel.getTradeStore().efoitems.get(selectedId);
            AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
            if (record == null || (record.status != 'A' && record.status != 'H')) {
                builder.setMessage(R.string.efo_cancel_reject);
                builder.setPositiveButton(R.string.efo_cancel_back,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
            } else {

                String message = resources.getString(R.string.efo_cancel_title) + "\n";
                message += resources.getString(R.string.efo_id) + " " + String.valueOf(record.id) + "\n";
                message += resources.getString(R.string.efo_type) + " " + record.typeName + "\n";
                message += record.action;
                builder.setMessage(message);
                builder.setPositiveButton(R.string.efo_cancel_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                SharedPreferences pref = getSharedPreferences("tradepref"+"_"+ BaseActivity.tradeModel.getLoginId(), MODE_PRIVATE);
                                String password = pref.getString("LOGIN_PWD", null);
                                BaseActivity.tradeModel.cancelEFO(record.id, password);
                            }
                        });
                builder.setNegativeButton(R.string.efo_cancel_back,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
            }
            AlertDialog alert = builder.create();
            alert.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates a row without attaching it, inserts it at index 0 and registers it in rowsById.
     * Clicking the row selects its record and redraws the detail panel.
     */
    protected TableRow addRow(final EFOOrderItem record) {
        final TableRow row = (TableRow) inflater.inflate(R.layout.trade_efo_row, orderTable, false);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EFOOrderItem last = BaseActivity.tradeModel.getTradeStore().efoitems.get(record.id);

                selectedId = record.id;
                refreshDetail();
            }
        });
        orderTable.addView(row, 0);
        rowsById.put(record.id, row);
        return row;
    }

    /**
     * Rebuilds the table from the store: clears the rows and the selection, and shows the blank
     * text when there are no records. Otherwise it adds and fills a row for each record and
     * selects the last one iterated before refreshing the panel. An exception is printed and
     * leaves the table as far as it got.
     */
    protected void reloadRows() {
        try {
            orderTable.removeAllViews();
            selectedId = 0;
            rowsById.clear();

            if (BaseActivity.tradeModel.getTradeStore().efoitems == null || BaseActivity.tradeModel.getTradeStore().efoitems.size() == 0) {
                recordLayout.setVisibility(View.GONE);
                blankText.setVisibility(View.VISIBLE);
                return;
            }

            for (Object key : BaseActivity.tradeModel.getTradeStore().efoitems.keySet()) {
                EFOOrderItem record = BaseActivity.tradeModel.getTradeStore().efoitems.get(key);
                TableRow row = addRow(record);
                fillRow(row, record);
                selectedId = record.id;
            }
            refreshDetail();

            recordLayout.setVisibility(View.VISIBLE);
            blankText.setVisibility(View.GONE);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the store's update list without clearing the table. If the store holds no records,
     * it shows the blank text and returns, leaving the existing rows in place.
     */
    protected void updateRows() {
        try {
            if (BaseActivity.tradeModel.getTradeStore().efoitems == null || BaseActivity.tradeModel.getTradeStore().efoitems.size() == 0) {
                recordLayout.setVisibility(View.GONE);
                blankText.setVisibility(View.VISIBLE);
                return;
            }

            for (EFOOrderItem record : BaseActivity.tradeModel.getTradeStore().getEFOUpdate()) {
                // Each updated record with status 'A' or 'H' clears the entry form.
                if (record.status == 'A' || record.status == 'H') clearForms();

                TableRow row = rowsById.get(record.id);
                if (row == null) {
                    row = addRow(record);
                    selectedId = record.id;
                }
                fillRow(row, record);
            }
            refreshDetail();

            blankText.setVisibility(View.GONE);
            recordLayout.setVisibility(View.VISIBLE);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the cached values, so validateInput must have run for the same mode. The price
     * goes as the float's string form; for example 12.5f becomes "12.5". Mode 3 sends hour and
     * minute joined, mode 2 the trigger stock, type, comparison and value, and any other mode
     * sends nothing.
     */
    public void submitOrder(int openMode)
    {
        try {
            SharedPreferences pref = getSharedPreferences("tradepref" + "_" + BaseActivity.tradeModel.getLoginId(), MODE_PRIVATE);
            String password = pref.getString("LOGIN_PWD", null);
            if (openMode == 3) // on time
            {
                BaseActivity.tradeModel.timeEFO(
                        triggerHour + triggerMinute
                        , actionStockCode
                        , actionSide
                        , "" + actionPriceValue
                        , actionQuantity
                        , actionTradeType
                        , password);
            }
            else if (openMode == 2) // on price
            {
                BaseActivity.tradeModel.triggeredEFO(
                        triggerStockCode
                        , triggerType
                        , triggerGreater
                        , triggerValue
                        , actionStockCode
                        , actionSide
                        , "" + actionPriceValue
                        , actionQuantity
                        , actionTradeType
                        , password);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colours each row by its position in ascending id order. The selected id gets the selection
     * colour; other rows are black at even positions and the interleave colour at odd ones. For
     * ids 3, 5 and 8 with 5 selected: 3 is black, 5 is highlighted, and 8 at position 2 is black.
     */
    protected void refreshDetail() {
        try {
            int i = 0;
            for (Object key : rowsById.keySet()) {
                TableRow row = rowsById.get(key);
                if ((int) key == selectedId) {
                    int selectColor = resources.getColor(R.color.efo_row_selected);
                    row.setBackgroundColor(selectColor);
                } else if (i % 2 == 1) {
                    int altColor = resources.getColor(R.color.table_interleave);
                    row.setBackgroundColor(altColor);
                } else {
                    row.setBackgroundColor(Color.BLACK);
                }
                i++;
            }

            EFOOrderItem record = BaseActivity.tradeModel.getTradeStore().efoitems.get(selectedId);

            idText.setText(String.valueOf(record.id));
            typeText.setText(record.typeName);
            statusText.setText(getStatusText(record));

            createTimeText.setText(timeFormat.format(new Date(record.createTime)));
            // The cancel button shows only for a record with status 'A' or 'H' that is not
            // expired. In that case the content line is emptied; otherwise it shows the record's
            // action.
            if (record.status != 'A' && record.status != 'H') {
                cancelButton.setVisibility(View.INVISIBLE);
                contentText.setText(record.action);
            } else if (record.expired) {
                cancelButton.setVisibility(View.INVISIBLE);
                contentText.setText(record.action);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
                contentText.setText("");
            }
            if (showSettingView) contentTextExtra.setText(record.setting);
            else contentTextExtra.setText(record.current);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the price-trigger form prefilled from BaseActivity.tradeModel.getTradeStore().priceEFO. fields[0] fills both the
     * trigger and the action code. The first character of fields[1] drives both the comparison
     * spinner and the side spinner, where 'B' selects position 0 and anything else position 1.
     */
    protected void fillFormFromRecord() {
        clearForms();
        triggerSettingTable.setVisibility(View.VISIBLE);
        timeSettingTable.setVisibility(View.GONE);
        actionTable.setVisibility(View.VISIBLE);
        triggeredSettingEditButton.setVisibility(View.VISIBLE);
        timeSettingEditButton.setVisibility(View.GONE);
        backSettingButton.setVisibility(View.VISIBLE);

        triggerStockCodeInput.setText(BaseActivity.tradeModel.getTradeStore().priceEFO[0]);
        char side = (char) BaseActivity.tradeModel.getTradeStore().priceEFO[1].charAt(0);
        if (side == 'B') {
            triggerGreaterSpinner.setSelection(0);
        }
        else {
            triggerGreaterSpinner.setSelection(1);
        }
        // Index 4 fills the trigger value, index 2 the price and index 3 the quantity.
        triggerValueInput.setText(BaseActivity.tradeModel.getTradeStore().priceEFO[4]);

        actionStockCodeInput.setText(BaseActivity.tradeModel.getTradeStore().priceEFO[0]);
        // Caching the code means onActionStockCodeChanged sees no change, so the prefilled price
        // and quantity survive a focus loss or the first quantity step.
        actionStockCode = BaseActivity.tradeModel.getTradeStore().priceEFO[0];
        if (side == 'B') {
            actionSideSpinner.setSelection(0);
        }
        else {
            actionSideSpinner.setSelection(1);
        }
        actionPriceInput.setText(BaseActivity.tradeModel.getTradeStore().priceEFO[2]);
        actionQtyInput.setText(BaseActivity.tradeModel.getTradeStore().priceEFO[3]);

        // Clearing the request flag stops a later setView call from prefilling again.
        BaseActivity.tradeModel.getTradeStore().resetPriceEFOReq();
    }

    /**
     * Fills five cells: id, type name, monitored stock code, status text and creation time. Date
     * reads createTime as epoch milliseconds.
     */
    protected void fillRow(TableRow row, EFOOrderItem record) {
        TextView tv = (TextView) row.findViewById(R.id.table_efo_c1);
        tv.setText(String.valueOf(record.id));

        tv = (TextView) row.findViewById(R.id.table_efo_c2);
        tv.setText(String.valueOf(record.typeName));

        tv = (TextView) row.findViewById(R.id.table_efo_c3);
        tv.setText(record.monStockCode);

        tv = (TextView) row.findViewById(R.id.table_efo_c4);
        tv.setText(getStatusText(record));

        tv = (TextView) row.findViewById(R.id.table_efo_c5);
        tv.setText(timeFormat.format(new Date(record.createTime)));
    }


    /**
     * Shows a yes/no dialog that the back key cannot dismiss, summarising the cached trigger and
     * action. Only yes calls submitOrder with the same mode. The quantity shown is the raw field
     * text while the price is the parsed float, and the trade-type tag is added only for 'S'.
     */
    public void confirmSubmit(final int openMode)
    {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
            String action_msg = "";
            String trigger_msg = "";
            if (openMode == 2) {
                trigger_msg = "交易資訊\n是否發出觸發盤?\n監察： #" + triggerStockCode + " "
                        + triggerTypeSpinner.getSelectedItem()
                        + " " + triggerGreaterSpinner.getSelectedItem()
                        + " " + triggerValue;
            } else if (openMode == 3) {
                trigger_msg = "交易資訊\n是否發出時間盤?\n解發時間： " + triggerHour + ":" + triggerMinute;
            }
            action_msg = "\n執行： #" + actionStockCode + " "
                    + DisplayFormat.getOrderBidAskStr(actionSide)
                    + " " + actionQtyInput.getText()
                    + " $" + actionPriceValue;
            action_msg += (actionTradeType == 'S')? (" [" + DisplayFormat.getTradeOrderType(actionTradeType) + "]"):"";
            builder.setMessage(trigger_msg+action_msg);
            builder.setCancelable(false);
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submitOrder(openMode);
                }
            });
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps a status letter to display text. 'F' and 'R' share a text, as do 'X' and 'L' and also
     * 'P' and 'W'. The expired flag matters only for 'A', 'H' and unlisted letters; an unlisted
     * letter that is not expired shows "---".
     */
    protected String getStatusText(EFOOrderItem record) {

        char marker = record.status;
        switch (marker) {
            case 'A':
            case 'H':
                if (record.expired)
                    return resources.getString(R.string.efo_status_e);
                else
                    return resources.getString(R.string.efo_status_a);
            case 'S':
                return resources.getString(R.string.efo_status_s);
            case 'C':
                return resources.getString(R.string.efo_status_c);
            case 'F':
            case 'R':
                return resources.getString(R.string.efo_status_r);
            case 'X':
            case 'L':
                return resources.getString(R.string.efo_status_x);
            case 'P':
            case 'W':
                return resources.getString(R.string.efo_status_p);
            default:
                if (record.expired)
                    return resources.getString(R.string.efo_status_e);
                else return "---";
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void handleMode(int resultType)
    {
        System.out.println("------> TradeEFO: " + resultType);
        // Only -1, 6471 and 6472 reach closeWaitDialog. A relogin (1003) and unlisted codes
        // return without closing the wait dialog.
        switch (resultType) {
            // -1 does no table work but still closes the wait dialog.
            case -1:
                break;
            case 1003:
                return;
            case 6471:
                // 6471 rebuilds every row and resets the selection; 6472 patches rows in place and
                // keeps the current selection unless a new record arrives.
                reloadRows();
                break;
            case 6472:
                updateRows();
                break;
            default:
                return;
        }
        closeWaitDialog();
    }
}
