/*
 * Screen for setting a price alert (upper and lower bound) and a related-news alert on one stock
 * or index, driven by a bound ConnectionService. On resume the activity binds the service and
 * registers ModeReceiver; once connected it fills the form from the stored alert profile via
 * loadConditions. User actions set pendingAction and call startRequest, which shows a progress
 * dialog and starts a timer thread whose run method calls sendAction and retries until a reply
 * arrives. The service answers with a broadcast whose mode value reaches handleMode, which stops
 * the timer, updates the widgets, posts a toast code to messageHandler and asks for the profile
 * again.
 */
package com.symevel.synmon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.symevel.R;
import com.symevel.conn.service.ConnectionService;
import com.symevel.indices.IndicesHKFuture;

import zennevio.mobile.client.CltStore;
import zennevio.mobile.connection.ConModel;
import zennevio.mobile.objects.PriceAlert;

import zennevio.mobile.objects.pricealert.ConditionItem_Group;
import zennevio.mobile.objects.pricealert.Restrictions;
import zennevio.mobile.objects.pricealert.Parser;
import zennevio.mobile.objects.pricealert.StockField;
import zennevio.mobile.objects.pricealert.ConditionItem;
import zennevio.mobile.objects.pricealert.ConditionParserException;

import zennevio.mobile.objects.pricealert.impl.ConditionItem_StockFilter;
import zennevio.mobile.objects.pricealert.impl.ConditionItem_StockInfo;

public class AlertSetup extends Activity implements Runnable {
    /**
     * Static, so it is shared by every instance; set in startRequest, cleared by stopWaiting or
     * the timer's give-up branch, and it is the loop condition of run.
     */
    public static boolean waitingData;
    /**
     * Static connection shared by all instances, set from the bound service; every request method
     * is called on it.
     */
    private static ConModel alertService;
    TextView relativeNewsTextView;
    protected String stockNameKey;
    int newsAlertPos;
    String nominal;
    TextView nominalView;
    CheckBox priceCheckBox;
    CheckBox newsCheckBox;
    int priceAlertPos;
    TextView priceAlertTextView;
    EditText highEdit;
    EditText lowEdit;
    Button confirmButton;
    Button deleteButton;
    protected String stockName;
    TextView stockCodeView;
    int groupId = 0;
    int stockCode;
    int newsRuleId;
    /**
     * Request code acted on by sendAction and echoed back as the mode value in handleMode: 3003
     * add rule, 3005 modify, 3004 remove, 3006 enable, 3007 disable, 3401 add news alert, 3402
     * delete news alert.
     */
    int pendingAction;
    /**
     * Guard set around a programmatic uncheck of the news box so its listener does not send a 3402
     * request.
     */
    boolean updatingNewsCheck;
    private ConnectionService.ServiceBinder serviceBinder = null;
    /**
     * Maps the codes posted by handleMode and run to string resources and shows them as a toast;
     * an unknown code gives an empty toast.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String str;
            switch (msg.what) {

                case -1:
                    str = getContext().getResources().getString(R.string.network_error);
                    break;
                case 0:
                    str = getContext().getResources().getString(R.string.stock_alert_ok);
                    break;
                case 1:
                    str = getContext().getResources().getString(R.string.stock_alert_fail);
                    break;
                case 1001:
                    str = getContext().getResources().getString(R.string.stock_alert_full);
                    break;
                case 101:
                    str = getContext().getResources().getString(R.string.stock_alert_out_limit);
                    break;
                case 105:
                    str = getContext().getResources().getString(R.string.stock_alert_already_in_range);
                    break;
                default:
                    str = "";
                    break;
            }

            AlertSetup.this.showToast(str);

        }
    };
    private ModeReceiver modeReceiver = null;
    /**
     * Bound in onResume and unbound in onPause.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Log.d("onSericeConnected", "--Service Connected--" + this.toString());
            System.out.println("--Service Connected--" + toString());
            AlertSetup.this.serviceBinder = (ConnectionService.ServiceBinder) service;
            // alertSource must be assigned before loadConditions runs, because that method reads
            // the alert profile from it.
            AlertSetup.this.alertSource = AlertSetup.this.serviceBinder.getConnection().getClientStore();

            AlertSetup.setAlertService(AlertSetup.this.serviceBinder.getConnection());

            loadConditions();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            System.out.println("--Service Disconnected--" + this.toString());
            AlertSetup.this.serviceBinder = null;

        }
    };
    public ProgressDialog waitDialog;
    public boolean waitForData;
    private volatile Thread timerThread;
    private CltStore alertSource;

    public AlertSetup() {

        this.waitForData = false;
        this.waitDialog = null;
        this.stockName = "";
        this.stockNameKey = "";

    }

    /**
     * Linear scan for the first rule whose stock code matches stockNameKey ignoring case; returns
     * its rule id, or -1 when none match, in which case callers in sendAction send no request.
     */
    private int findStockId() {
        PriceAlert.UserRule[] entries = this.alertSource.getPriceAlertProfile().getRuleList();
        int position = -1;
        for (int i = 0; i < entries.length; ++i) {
            if (!this.stockNameKey.equalsIgnoreCase(entries[i].getStockCode())) {
                continue;
            }
            position = i;
            break;
        }
        if (position >= 0) {
            return entries[position].getRuleId();
        }
        return -1;
    }

    /**
     * Strips trailing '0' characters, then a dangling '.', e.g. "12.500" gives "12.5" and "12.000"
     * gives "12." then "12". Callers only pass values that contain '.', since "1200" would
     * otherwise become "12".
     */
    private static String trimTrailingZeros(String value) {

        if (value == null) {
            return null;
        } else {
            char[] nums = value.toCharArray();

            int i;
            String targetStr;
            // skip trailing '0' characters
            for (i = value.length() - 1; i >= 0 && nums[i] == 48; --i) {
            }

            targetStr = value.substring(0, i + 1);
            String finalStr;
            if (targetStr.endsWith(".")) {
                finalStr = targetStr.substring(0, targetStr.length() - 1);
                System.out.println("finalStr==>" + finalStr);
            } else {
                finalStr = targetStr;
            }

            return finalStr;
        }
    }

    static ConModel getAlertService() {
        return alertService;
    }

    static void setAlertService(ConModel alert) {
        alertService = alert;
    }

    /**
     * Called once the service is connected. A priceAlertPos of 0 or more indexes an existing rule
     * whose enabled flag and bounds fill the form; otherwise the price controls are hidden, so
     * confirm later sends an add (3003) rather than a modify.
     */
    public void loadConditions() {
        if (this.alertSource.getPriceAlertProfile() != null) {
            groupId = this.alertSource.getPriceAlertProfile().getSettingId();
        }
        // Assumes the profile is non-null whenever priceAlertPos or newsAlertPos is 0 or more.
        if (this.priceAlertPos >= 0) {
            PriceAlert.UserRule[] entries = this.alertSource.getPriceAlertProfile().getRuleList();
            if (entries[this.priceAlertPos].isEnable()) {
                this.priceCheckBox.setChecked(true);
            } else {
                this.priceCheckBox.setChecked(false);
            }

            try {
                // A rule parses either to a group of stock filters or to a single filter; each
                // filter holds stock-info items whose restriction 2 (greater or equal) fills the
                // high field and 4 (less or equal) fills the low field.
                ConditionItem conditionnode = Parser.parserConditionItem(entries[this.priceAlertPos].getRule());
                if (conditionnode instanceof ConditionItem_Group) {
                    ConditionItem_Group node = (ConditionItem_Group) conditionnode;
                    ConditionItem[] conditionItems = node.getConditionItems();
                    for (int j = 0; j < conditionItems.length; ++j) {
                        ConditionItem_StockFilter csi = (ConditionItem_StockFilter) conditionItems[j];

                        ConditionItem[] csif = csi.getConditionItems();
                        System.out.println("ConditionItem StockFilter StockCode: " + csi.getStockCode() + ", cisi.length:" + csif.length);

                        for (int k = 0; k < csif.length; ++k) {
                            ConditionItem_StockInfo cif = (ConditionItem_StockInfo) csif[k];
                            System.out.println("ConditionItem StockFilter: " + csi.getStockCode() + ": " + cif.getTarget() + ", " + StockField.getName(cif.getField()) + ", " + Restrictions.getName(cif.getRestriction()));
                            String value;
                            if (cif.getRestriction() == 2) {
                                System.out.println("ConditionItem StockFilter Restrictions.RESTRICTIONS_GE:" + cif.getTarget());
                                // An empty index code or one starting with a digit is decoded as a
                                // stock value, anything else as an index value.
                                if (csi.getIndexCode().length() <= 0 || Character.isDigit(csi.getIndexCode().charAt(0))) {
                                    value = StockField.decodeVal(cif.getField(), cif.getTarget());
                                } else {
                                    value = StockField.decodeIndexVal(cif.getField(), cif.getTarget());
                                }

                                System.out.println("ConditionItem StockFilter decodeVal:" + value);

                                if (value.indexOf(".") != -1) {
                                    value = trimTrailingZeros(value);
                                }

                                this.highEdit.setText(value);
                            } else if (cif.getRestriction() == 4) {
                                System.out.println("ConditionItem StockFilter Restrictions.RESTRICTIONS_LE:" + cif.getTarget());

                                if (csi.getIndexCode().length() <= 0 || Character.isDigit(csi.getIndexCode().charAt(0))) {
                                    value = StockField.decodeVal(cif.getField(), cif.getTarget());
                                } else {
                                    value = StockField.decodeIndexVal(cif.getField(), cif.getTarget());
                                }

                                System.out.println("ConditionItem StockFilter decodeVal:" + value);
                                if (value.indexOf(".") != -1) {
                                    value = trimTrailingZeros(value);
                                }

                                this.lowEdit.setText(value);
                            }
                        }
                    }
                } else if (conditionnode instanceof ConditionItem_StockFilter) {
                    ConditionItem_StockFilter csi = (ConditionItem_StockFilter) conditionnode;
                    ConditionItem[] csif = csi.getConditionItems();
                    for (int k = 0; k < csif.length; ++k) {
                        ConditionItem_StockInfo cif = (ConditionItem_StockInfo) csif[k];
                        String value;
                        if (cif.getRestriction() == 2) {
                            System.out.println("csif:" + cif.getTarget());
                            if (csi.getIndexCode().length() <= 0 || Character.isDigit(csi.getIndexCode().charAt(0))) {
                                value = StockField.decodeVal(cif.getField(), cif.getTarget());
                            } else {
                                value = StockField.decodeIndexVal(cif.getField(), cif.getTarget());
                            }
                            if (value.indexOf(".") != -1) {
                                value = trimTrailingZeros(value);
                            }
                            this.highEdit.setText(value);
                        } else if (cif.getRestriction() == 4) {
                            if (csi.getIndexCode().length() <= 0 || Character.isDigit(csi.getIndexCode().charAt(0))) {
                                value = StockField.decodeVal(cif.getField(), cif.getTarget());
                            } else {
                                value = StockField.decodeIndexVal(cif.getField(), cif.getTarget());
                            }

                            if (value.indexOf(".") != -1) {
                                value = trimTrailingZeros(value);
                            }
                            this.lowEdit.setText(value);
                        }
                    }
                }
            } catch (ConditionParserException pe) {
                System.out.println("ConditionParserException");
            } catch (ClassCastException cce) {
                System.out.println("ClassCastException");
            }
        } else {
            this.priceAlertTextView.setVisibility(View.INVISIBLE);
            this.priceCheckBox.setVisibility(View.INVISIBLE);
            this.deleteButton.setVisibility(View.INVISIBLE);
        }
        if (this.newsAlertPos >= 0) {
            PriceAlert.UserNewsSetting[] newsSettings = this.alertSource.getPriceAlertProfile().getNewsList();
            if (newsSettings[this.newsAlertPos].isEnable()) {
                this.newsCheckBox.setChecked(true);
                // newsRuleId is only taken from an enabled setting; sendAction uses it when
                // deleting the news alert.
                this.newsRuleId = newsSettings[this.newsAlertPos].getNewsSettingId();
            } else {
                this.newsCheckBox.setChecked(false);
            }
        }
        // Listeners are attached after the initial setChecked calls above, so loading the saved
        // state sends no requests. Without a connection the box is set back to its previous state.
        this.priceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (AlertSetup.this.priceCheckBox.isChecked()) {
                    if (AlertSetup.getAlertService() != null) {
                        AlertSetup.this.pendingAction = 3006;
                        AlertSetup.this.startRequest();
                    } else {
                        AlertSetup.this.priceCheckBox.setChecked(false);
                    }
                } else if (AlertSetup.getAlertService() != null) {

                    AlertSetup.this.pendingAction = 3007;
                    AlertSetup.this.startRequest();
                } else {
                    AlertSetup.this.priceCheckBox.setChecked(true);
                }

            }
        });

        this.newsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (AlertSetup.this.updatingNewsCheck) {
                    return;
                }
                if (AlertSetup.this.newsCheckBox.isChecked()) {
                    if (AlertSetup.getAlertService() != null) {
                        AlertSetup.this.pendingAction = 3401;
                        AlertSetup.this.startRequest();
                    } else {
                        AlertSetup.this.newsCheckBox.setChecked(false);
                    }
                } else if (AlertSetup.getAlertService() != null) {

                    AlertSetup.this.pendingAction = 3402;
                    AlertSetup.this.startRequest();
                } else {
                    AlertSetup.this.newsCheckBox.setChecked(true);
                }
            }
        });

    }

    /**
     * Returns the parent activity when this one is hosted inside another, so dialogs attach to the
     * visible window.
     */
    public Context getContext() {
        if (getParent() != null) {
            return getParent();
        } else {
            return this;
        }
    }

    /**
     * Handles the reply broadcast for a request. Every listed mode stops the wait and ends with a
     * fresh profile request; an unknown mode returns early without one.
     */
    public void handleMode(int modeValue) {
        //receive the mode
        System.out.println(toString() + " -- BroadcastReceiver Service onReceive handshake: " + modeValue);

        switch (modeValue) {
            // A successful add means a rule now exists, so the price controls are shown, then
            // execution falls through to the shared 3005 status handling.
            case 3003:
                this.priceAlertTextView.setVisibility(View.VISIBLE);
                this.priceCheckBox.setVisibility(View.VISIBLE);
                this.deleteButton.setVisibility(View.VISIBLE);
            case 3005:
                stopWaiting();
                System.out.println(toString() + " -- onReceive priceAlertStatus: " + this.alertSource.getPriceAlertStatus());
                alertSource.getPriceAlertStatus();
                // Statuses 101, 105 and 0 are forwarded as the same message codes; any other
                // status shows the generic failure code 1. The 500 ms delay posts the toast after
                // the dialog is dismissed.
                switch (alertSource.getPriceAlertStatus()) {
                    case 101:
                        messageHandler.sendEmptyMessageDelayed(101, 500);
                        break;
                    case 105:
                        messageHandler.sendEmptyMessageDelayed(105, 500);
                        break;
                    case 0:
                        messageHandler.sendEmptyMessageDelayed(0, 500);
                        break;
                    default:
                        messageHandler.sendEmptyMessageDelayed(1, 500);
                }
                break;
            case 3006:
                stopWaiting();
                this.priceCheckBox.setChecked(true);
                break;
            case 3007:
                stopWaiting();
                this.priceCheckBox.setChecked(false);
                break;
            // Removal clears the form and hides the price controls, so the next confirm adds a new
            // rule.
            case 3004:
                stopWaiting();
                this.priceAlertTextView.setVisibility(View.INVISIBLE);
                this.priceCheckBox.setVisibility(View.INVISIBLE);
                this.deleteButton.setVisibility(View.INVISIBLE);
                this.highEdit.setText("");
                this.lowEdit.setText("");
                messageHandler.sendEmptyMessageDelayed(0, 500);
                break;
            case 3402:
                stopWaiting();
                System.out.println(toString() + " -- onReceive nesAlertStatus: " + this.alertSource.getNewsAlertStatus());
                // The local news setting is only marked disabled, and the toast only shown, when
                // the status is 0.
                if (alertSource.getNewsAlertStatus() == 0) {
                    if (this.newsAlertPos >= 0) {
                        this.alertSource.getPriceAlertProfile().getNewsList()[this.newsAlertPos].disable();
                    }
                    messageHandler.sendEmptyMessageDelayed(0, 500);
                }
                break;
            case 3401:
                stopWaiting();
                System.out.println(toString() + " -- onReceive nesAlertStatus: " + this.alertSource.getNewsAlertStatus());
                // A negative status is reported as code 1001 (alert list full) and the box is
                // unchecked under the updatingNewsCheck guard so the listener sends no delete.
                if (alertSource.getNewsAlertStatus() >= 0) {
                    messageHandler.sendEmptyMessageDelayed(0, 500);
                } else {
                    messageHandler.sendEmptyMessageDelayed(1001, 500);
                    this.updatingNewsCheck = true;
                    this.newsCheckBox.setChecked(false);
                    this.updatingNewsCheck = false;
                }
                break;
            default:
                return;
        }

        this.alertService.reqPriceAlertProfile();

    }

    public void showToast(String str) {
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * Dismisses the dialog, clears the shared flag, then stops the timer; clearing the flag first
     * makes run return when its sleep is interrupted.
     */
    public void stopWaiting() {
        this.waitDialog.dismiss();
        waitingData = false;
        stopThread();

    }

    /**
     * Sends the request for pendingAction over alertService. It is called from run and from
     * startRequest, so it can be sent again for the same action on retries.
     */
    public void sendAction() {
        switch (this.pendingAction) {
            case 3402:
                this.alertService.reqNewsAlertDelStock(this.groupId, this.newsRuleId);
                break;
            case 3401:
                this.alertService.reqNewsAlertAddStock(this.groupId, (String) this.stockCodeView.getText());
                break;
            case 3003:
            case 3005:
                // Builds "{OR:" plus the high filter, a comma and the low filter, then "}"; with
                // only one bound there is no comma, and with neither the result is "{OR:}".
                String alertString = "{OR:";
                ConditionItem_StockFilter cisi;
                if (this.highEdit.getText().length() > 0) {
                    // A positive stock code with a name under six characters builds the filter
                    // from the code, otherwise from the name; a code of 0 or less marks an index
                    // and uses the index form of the condition.
                    if (this.stockCode > 0) {
                        if (this.stockName.length() < 6) {
                            cisi = new ConditionItem_StockFilter(this.stockCode);
                        } else {
                            cisi = new ConditionItem_StockFilter(this.stockName);
                        }
                        cisi.addCondition((byte) 0, (byte) 2, this.highEdit.getText().toString());
                    } else {
                        cisi = new ConditionItem_StockFilter(this.stockName);
                        cisi.addConditionIndex((byte) 0, (byte) 2, this.highEdit.getText().toString());
                    }
                    alertString += cisi.toForm();
                }

                if (this.lowEdit.getText().length() > 0) {
                    if (this.stockCode > 0) {
                        if (this.stockName.length() < 6) {
                            cisi = new ConditionItem_StockFilter(this.stockCode);
                        } else {
                            cisi = new ConditionItem_StockFilter(this.stockName);
                        }
                        cisi.addCondition((byte) 0, (byte) 4, this.lowEdit.getText().toString());
                    } else {
                        cisi = new ConditionItem_StockFilter(this.stockName);
                        cisi.addConditionIndex((byte) 0, (byte) 4, this.lowEdit.getText().toString());
                    }
                    String tmp = cisi.toForm();
                    if (alertString.length() > "{OR:".length()) {
                        alertString += ",";
                    }
                    alertString += tmp;
                }

                System.out.println("Add Rule: " + alertString);
                alertString += "}";
                if (this.pendingAction == 3003) {
                    this.alertService.reqPriceAlertAddRule(alertString);
                } else {
                    // Modify targets the rule found by stock key and is skipped if none exists.
                    int stockId = findStockId();
                    if (stockId >= 0) {
                        this.alertService.reqPriceAlertModifyRule(stockId, alertString);
                    }
                }
                break;
            case 3004:
                int stockId = findStockId();
                if (stockId >= 0) {
                    this.alertService.reqPriceAlertRemoveRule(stockId);
                }
                break;
            case 3006:
                stockId = findStockId();
                if (stockId >= 0) {
                    this.alertService.reqPriceAlertEnableRule(stockId);
                }
                break;
            case 3007:
                stockId = findStockId();
                if (stockId >= 0) {
                    this.alertService.reqPriceAlertDisableRule(stockId);
                }
                break;
        }
    }

    /**
     * When no request is outstanding, sets the shared flag, shows the cancelable progress dialog
     * and starts the timer thread, which sends the request. If one is already waiting, the action
     * is sent directly, but only while connected and logged in.
     */
    public synchronized void startRequest() {
        String title;

        if (!waitingData) {
            waitingData = true;
            if (!this.waitForData || !this.alertService.isLogin()) {
                title = this.getString(R.string.please_wait);
                String message = this.getString(R.string.loading);
                try {
                    System.out.println("---waitDialog()---");
                    // If the current context cannot host the dialog, the grandparent activity is
                    // tried; if that also fails waitDialog keeps its previous value.
                    this.waitDialog = ProgressDialog.show(this.getContext(), title, message, true, true);
                } catch (Exception localException) {
                    try {
                        this.waitDialog = ProgressDialog.show(this.getParent().getParent(), title, message, true, true);
                    } catch (Exception localException1) {
                        localException1.printStackTrace();
                    }
                }
            }
            startThread();
        } else {
            System.out.println("sendAction isWaitingData");
            if (this.alertService != null && this.alertService.isConnected() && this.alertService.isLogin()) {
                this.sendAction();
            }
        }
    }

    /**
     * At most one timer thread runs; a second call while one is active does nothing.
     */
    public synchronized void startThread() {
        if (this.timerThread == null) {
            this.timerThread = new Thread(this);
            this.timerThread.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the layout

        this.setContentView(R.layout.price_news_alert_edit);
        stockCodeView = ((TextView) findViewById(R.id.price_alert_stock_code));
        Intent intent = getIntent();
        this.highEdit = ((EditText) findViewById(R.id.price_alert_hi_edit));

        this.lowEdit = ((EditText) findViewById(R.id.price_alert_lo_edit));
        this.nominalView = ((TextView) findViewById(R.id.price_alert_nominal));
        // A stock code of 0 or less marks an index, whose display name is looked up from the name;
        // a code of exactly 0 also hides the news alert controls below.
        this.stockCode = intent.getIntExtra("pl_stock_code", 0);
        this.stockName = intent.getStringExtra("pl_stock_name");
        if (this.stockCode <= 0) {
            stockCodeView.setText(IndicesHKFuture.getNameByCode(this.getContext().getResources(), this.stockName));
        } else {
            stockCodeView.setText(this.stockName);
        }
        this.stockNameKey = this.stockName;

        this.nominal = intent.getStringExtra("pl_nominal");

        this.nominalView.setText(this.nominal);

        this.priceAlertPos = intent.getIntExtra("price_alert_pos", -1);
        this.newsAlertPos = intent.getIntExtra("news_alert_pos", -1);
        this.priceAlertTextView = ((TextView) findViewById(R.id.price_alert_checkBox_text));

        this.priceCheckBox = ((CheckBox) this.findViewById(R.id.price_alert_checkBox));
        this.priceCheckBox.setChecked(true);

        this.newsCheckBox = ((CheckBox) this.findViewById(R.id.relative_news_alert_checkBox));

        this.confirmButton = ((Button) findViewById(R.id.price_alert_confirm));
        this.confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A visible delete button means a rule already exists, so confirm modifies it
                // instead of adding one.
                if (deleteButton.getVisibility() == View.VISIBLE) {
                    pendingAction = 3005;
                } else {
                    pendingAction = 3003;
                }
                startRequest();
            }
        });
        this.deleteButton = ((Button) findViewById(R.id.price_alert_delete));
        this.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Delete is only sent when the screen was opened for an existing rule.
                if (priceAlertPos >= 0) {
                    pendingAction = 3004;
                    startRequest();
                }
            }
        });
        if (this.stockCode == 0) {
            this.newsCheckBox.setVisibility(View.INVISIBLE);
            this.relativeNewsTextView = ((TextView) findViewById(R.id.relative_news_alert_textview));
            this.relativeNewsTextView.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Undoes the binding and receiver registration made in onResume, keeping the two calls
        // paired across each pause and resume.
        getApplicationContext().unbindService(serviceConnection);
        unregisterReceiver(this.modeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        Intent intent = null;

        // From Lollipop on, an implicit service intent must name its package, so the package is
        // set explicitly there.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            intent = new Intent("com.symevel.conn.service.BIND_SERVICE");
            intent.setPackage("com.symevel");
        } else {
            intent = new Intent();
            intent.setAction("com.symevel.conn.service.BIND_SERVICE");
        }

        getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE
                | Context.BIND_DEBUG_UNBIND | Context.BIND_NOT_FOREGROUND | Context.BIND_ABOVE_CLIENT);

        this.modeReceiver = new ModeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.symevel.conn.service.ConnectionService");
        registerReceiver(this.modeReceiver, filter);

    }

    /**
     * Clears the field before interrupting, so startThread can create a new thread and the
     * interrupt wakes the old one from its sleep.
     */
    public synchronized void stopThread() {
        if (this.timerThread != null) {
            Thread t = this.timerThread;
            this.timerThread = null;
            t.interrupt();
        }
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // API level 33 and above requires an export flag on runtime receivers; the receiver is
        // registered as not exported.
        if (Build.VERSION.SDK_INT >= 33) {
            return super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        return super.registerReceiver(receiver, filter);
    }

    /**
     * Retry timer, one tick per second. With a connection it sends at once and starts counting at
     * 10, resends at 15, at 20 marks the connection not alive and resends, and from 40 gives up,
     * about 30 seconds after the first send, showing the network error and reconnecting if there
     * is no socket.
     */
    @Override
    public void run() {
        Log.d("AlertSetup", "AlertSetup thread running...");
        int count = 0;
        if (this.alertService != null) {
            count = 10;
            this.sendAction();
        }
        while (waitingData) {
            try {
                Log.d("alertsetup request time out timer", "count:" + count);
                if (count == 15 && this.alertService != null) {
                    this.sendAction();
                }

                Thread.sleep(1000);

                if (count == 20) {
                    if (this.alertService != null) {
                        this.alertService.setAliveStatus(false);
                        this.sendAction();
                    }
                } else if (count >= 40) {
                    waitingData = false;
                    waitDialog.dismiss();
                    messageHandler.sendEmptyMessageDelayed(-1, 500);
                    if (this.alertService.getConSocket() == null) {
                        this.alertService.close();
                        this.alertService.initConnection();
                    }
                }
            } catch (final Exception e) {
                Log.d("request time out timer", "count exception!");
            } finally {
                Log.d("request time out timer", "count finally");
                // Exits the loop as soon as the wait flag is cleared, whether by a reply or by the
                // give-up branch.
                if (!waitingData) {
                    stopThread();
                    return;
                }

            }
            ++count;
        }
    }

    private class ModeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra yields 0, which handleMode ignores.
            AlertSetup.this.handleMode(intent.getIntExtra("modeValue", 0));
        }
    }
}
