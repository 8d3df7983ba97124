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

import app.conn.ConModel;
import app.quote.ClientStore;
import app.model.data.SettingParser;

import query.CompositeNode;
import query.CompareOp;
import query.ExprParser;
import query.FieldCodes;
import query.Node;
import query.ParseException2;

import filter.StockCondition;
import filter.StockFilter;

public class AlertSetup extends Activity implements Runnable {
    public static boolean waitingData;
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
    int pendingAction;
    private ConnectionService.ConnectionBinder serviceBinder = null;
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
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Log.d("onSericeConnected", "--Service Connected--" + this.toString());
            System.out.println("--Service Connected--" + toString());
            AlertSetup.this.serviceBinder = (ConnectionService.ConnectionBinder) service;
            // The rule data comes from the bound connection, so loadConditions can only run after
            // the service connects. That happens again on every onResume.
            AlertSetup.this.alertSource = AlertSetup.this.serviceBinder.getConnection().getConfig();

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
    private ClientStore alertSource;

    public AlertSetup() {

        this.waitForData = false;
        this.waitDialog = null;
        this.stockName = "";
        this.stockNameKey = "";

    }

    /**
     * Returns the id of the first rule whose name matches stockNameKey ignoring case, or -1 when
     * none matches.
     */
    private int findStockId() {
        SettingParser.RuleEntry[] entries = this.alertSource.getCurrent().getRuleEntries();
        int position = -1;
        for (int i = 0; i < entries.length; ++i) {
            if (!this.stockNameKey.equalsIgnoreCase(entries[i].getName())) {
                continue;
            }
            position = i;
            break;
        }
        if (position >= 0) {
            return entries[position].getId();
        }
        return -1;
    }

    /**
     * Strips trailing '0' characters, then a dangling '.'. The input must contain a decimal point.
     * Without one, integer zeros go too: "100" becomes "1". Null input returns null.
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

    public void loadConditions() {
        if (this.alertSource.getCurrent() != null) {
            groupId = this.alertSource.getCurrent().getGroupId();
        }
        // A negative priceAlertPos means no existing rule for this stock. The price checkbox, its
        // label and the delete button are hidden (4 = INVISIBLE).
        if (this.priceAlertPos >= 0) {
            SettingParser.RuleEntry[] entries = this.alertSource.getCurrent().getRuleEntries();
            if (entries[this.priceAlertPos].isEnabled()) {
                this.priceCheckBox.setChecked(true);
            } else {
                this.priceCheckBox.setChecked(false);
            }

            try {
                Node conditionnode = ExprParser.parse(entries[this.priceAlertPos].getCondition());
                if (conditionnode instanceof CompositeNode) {
                    CompositeNode node = (CompositeNode) conditionnode;
                    Node[] conditionItems = node.getChildren();
                    for (int j = 0; j < conditionItems.length; ++j) {
                        StockCondition csi = (StockCondition) conditionItems[j];

                        Node[] csif = csi.getFilters();
                        System.out.println("ConditionItem StockFilter StockCode: " + csi.getStockCode() + ", cisi.length:" + csif.length);

                        for (int k = 0; k < csif.length; ++k) {
                            StockFilter cif = (StockFilter) csif[k];
                            System.out.println("ConditionItem StockFilter: " + csi.getStockCode() + ": " + cif.getValue() + ", " + FieldCodes.toFieldName(cif.getField()) + ", " + CompareOp.toName(cif.getRestriction()));
                            String value;
                            // Restriction 2 (GE) fills the high field and 4 (LE) fills the low
                            // field. Other restrictions are ignored.
                            if (cif.getRestriction() == 2) {
                                System.out.println("ConditionItem StockFilter Restrictions.RESTRICTIONS_GE:" + cif.getValue());
                                // An empty code string, or one starting with a digit, is formatted
                                // as a price. Other codes use plain value formatting.
                                if (csi.getCodeString().length() <= 0 || Character.isDigit(csi.getCodeString().charAt(0))) {
                                    value = FieldCodes.formatFieldPrice(cif.getField(), cif.getValue());
                                } else {
                                    value = FieldCodes.formatFieldValue(cif.getField(), cif.getValue());
                                }

                                System.out.println("ConditionItem StockFilter decodeVal:" + value);

                                // trimTrailingZeros is only applied when a decimal point is
                                // present. For example, "12.500" becomes "12.5" and "12.000"
                                // becomes "12".
                                if (value.indexOf(".") != -1) {
                                    value = trimTrailingZeros(value);
                                }

                                this.highEdit.setText(value);
                            } else if (cif.getRestriction() == 4) {
                                System.out.println("ConditionItem StockFilter Restrictions.RESTRICTIONS_LE:" + cif.getValue());

                                if (csi.getCodeString().length() <= 0 || Character.isDigit(csi.getCodeString().charAt(0))) {
                                    value = FieldCodes.formatFieldPrice(cif.getField(), cif.getValue());
                                } else {
                                    value = FieldCodes.formatFieldValue(cif.getField(), cif.getValue());
                                }

                                System.out.println("ConditionItem StockFilter decodeVal:" + value);
                                if (value.indexOf(".") != -1) {
                                    value = trimTrailingZeros(value);
                                }

                                this.lowEdit.setText(value);
                            }
                        }
                    }
                } else if (conditionnode instanceof StockCondition) {
                    StockCondition csi = (StockCondition) conditionnode;
                    Node[] csif = csi.getFilters();
                    for (int k = 0; k < csif.length; ++k) {
                        StockFilter cif = (StockFilter) csif[k];
                        String value;
                        if (cif.getRestriction() == 2) {
                            System.out.println("csif:" + cif.getValue());
                            if (csi.getCodeString().length() <= 0 || Character.isDigit(csi.getCodeString().charAt(0))) {
                                value = FieldCodes.formatFieldPrice(cif.getField(), cif.getValue());
                            } else {
                                value = FieldCodes.formatFieldValue(cif.getField(), cif.getValue());
                            }
                            value = trimTrailingZeros(value);
                            this.highEdit.setText(value);
                        } else if (cif.getRestriction() == 4) {
                            if (csi.getCodeString().length() <= 0 || Character.isDigit(csi.getCodeString().charAt(0))) {
                                value = FieldCodes.formatFieldPrice(cif.getField(), cif.getValue());
                            } else {
                                value = FieldCodes.formatFieldValue(cif.getField(), cif.getValue());
                            }

                            value = trimTrailingZeros(value);
                            this.lowEdit.setText(value);
                        }
                    }
                }
            } catch (ParseException2 pe) {
                System.out.println("ConditionParserException");
            } catch (ClassCastException cce) {
                System.out.println("ClassCastException");
            }
        } else {
            this.priceAlertTextView.setVisibility(4);
            this.priceCheckBox.setVisibility(4);
            this.deleteButton.setVisibility(4);
        }
        if (this.newsAlertPos >= 0) {
            SettingParser.NewsSetting[] newsSettings = this.alertSource.getCurrent().getNewsSettings();
            if (newsSettings[this.newsAlertPos].isEnabled()) {
                this.newsCheckBox.setChecked(true);
                this.newsRuleId = newsSettings[this.newsAlertPos].getId();
            } else {
                this.newsCheckBox.setChecked(false);
            }
        }
        this.priceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle needs a connection. Without one the checkbox is flipped back, and
                // the server reply later confirms the state in handleMode.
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
     * Inside a tab host the parent activity is used, so dialogs and resources attach to the
     * visible window.
     */
    public Context getContext() {
        if (getParent() != null) {
            return getParent();
        } else {
            return this;
        }
    }

    public void handleMode(int modeValue) {
        //receive the mode
        System.out.println(toString() + " -- BroadcastReceiver Service onReceive handshake: " + modeValue);

        switch (modeValue) {
            case 3003:
                this.priceAlertTextView.setVisibility(View.VISIBLE);
                this.priceCheckBox.setVisibility(View.VISIBLE);
                this.deleteButton.setVisibility(View.VISIBLE);
            // 3003 has no break, so it falls into the 3005 handling. A new rule shows the price
            // controls and then reports the server status the same way an update does.
            case 3005:
                stopWaiting();
                System.out.println(toString() + " -- onReceive priceAlertStatus: " + this.alertSource.getCount2());
                alertSource.getCount2();
                // Status codes map onto messageHandler cases: 101 is out of limit, 105 is already
                // in range, 0 is success, and any other value shows the generic failure (1).
                switch (alertSource.getCount2()) {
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
                System.out.println(toString() + " -- onReceive nesAlertStatus: " + this.alertSource.getCount());
                // The cached news setting is cleared only when the server reports 0.
                if (alertSource.getCount() == 0) {
                    this.alertSource.getCurrent().getNewsSettings()[this.newsAlertPos].clear();
                    messageHandler.sendEmptyMessageDelayed(0, 500);
                }
                break;
            case 3401:
                stopWaiting();
                System.out.println(toString() + " -- onReceive nesAlertStatus: " + this.alertSource.getCount());
                // A negative count means the news alert list is full (1001). The checkbox is
                // unticked again to match the server.
                if (alertSource.getCount() >= 0) {
                    messageHandler.sendEmptyMessageDelayed(0, 500);
                } else {
                    messageHandler.sendEmptyMessageDelayed(1001, 500);
                    this.newsCheckBox.setChecked(false);
                }
                break;
            default:
                // Unknown modes return here, so only handled modes trigger the session info
                // request below.
                return;
        }

        this.alertService.requestSessionInfo();

    }

    public void showToast(String str) {
        Toast toast = Toast.makeText(this, str, 5000);
        // 16 is Gravity.CENTER_VERTICAL.
        toast.setGravity(16, 0, 0);
        toast.show();
    }

    public void stopWaiting() {
        // waitDialog must be non-null here. It is set only in startRequest when the dialog is
        // shown.
        this.waitDialog.dismiss();
        waitingData = false;
        stopThread();

    }

    public void sendAction() {
        switch (this.pendingAction) {
            case 3402:
                this.alertService.requestIntPair(this.groupId, this.newsRuleId);
                break;
            case 3401:
                this.alertService.sendIntStr2(this.groupId, (String) this.stockCodeView.getText());
                break;
            case 3003:
            case 3005:
                // Builds "{OR:<high>,<low>}". The high expression uses restriction 2 (GE) and the
                // low uses restriction 4 (LE), matching what loadConditions reads back.
                String alertString = "{OR:";
                StockCondition cisi;
                if (this.highEdit.getText().length() > 0) {
                    if (this.stockCode > 0) {
                        // Names shorter than 6 characters use the numeric code. Longer names build
                        // the condition from the name, though the filter stays a code filter.
                        if (this.stockName.length() < 6) {
                            cisi = new StockCondition(this.stockCode);
                        } else {
                            cisi = new StockCondition(this.stockName);
                        }
                        cisi.addCodeFilter((byte) 0, (byte) 2, this.highEdit.getText().toString());
                    } else {
                        cisi = new StockCondition(this.stockName);
                        cisi.addNameFilter((byte) 0, (byte) 2, this.highEdit.getText().toString());
                    }
                    alertString += cisi.toExpression();
                }

                if (this.lowEdit.getText().length() > 0) {
                    if (this.stockCode > 0) {
                        if (this.stockName.length() < 6) {
                            cisi = new StockCondition(this.stockCode);
                        } else {
                            cisi = new StockCondition(this.stockName);
                        }
                        cisi.addCodeFilter((byte) 0, (byte) 4, this.lowEdit.getText().toString());
                    } else {
                        cisi = new StockCondition(this.stockName);
                        cisi.addNameFilter((byte) 0, (byte) 4, this.lowEdit.getText().toString());
                    }
                    String tmp = cisi.toExpression();
                    if (alertString.length() > 0) {
                        alertString += ",";
                    }
                    alertString += tmp;
                }

                System.out.println("Add Rule: " + alertString);
                alertString += "}";
                // 3003 adds a new rule. 3005 replaces an existing rule by id, and nothing is sent
                // when no rule matches the name.
                if (this.pendingAction == 3003) {
                    this.alertService.requestByCode(alertString);
                } else {
                    int stockId = findStockId();
                    if (stockId >= 0) {
                        this.alertService.sendMessageWithId(stockId, alertString);
                    }
                }
                break;
            case 3004:
                // All id-based actions are skipped silently when findStockId returns -1. The timer
                // then runs on to its timeout.
                int stockId = findStockId();
                if (stockId >= 0) {
                    this.alertService.requestBlock(stockId);
                }
                break;
            case 3006:
                stockId = findStockId();
                if (stockId >= 0) {
                    this.alertService.requestStat(stockId);
                }
                break;
            case 3007:
                stockId = findStockId();
                if (stockId >= 0) {
                    this.alertService.requestIndex(stockId);
                }
                break;
        }
    }

    public synchronized void startRequest() {
        String title;

        // waitingData is static, so one request at a time is in flight across all instances. While
        // one is pending, a new action is sent directly, and only if the socket is ready and
        // logged in.
        if (!waitingData) {
            waitingData = true;
            if (!this.waitForData || !this.alertService.isLoggedIn()) {
                title = this.getString(R.string.please_wait);
                String message = this.getString(R.string.loading);
                try {
                    System.out.println("---waitDialog()---");
                    // If showing the dialog from getContext throws, it is retried on the
                    // grandparent activity. If both fail, waitDialog keeps its earlier value.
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
            if (this.alertService != null && this.alertService.isSocketReady() && this.alertService.isLoggedIn()) {
                this.sendAction();
            }
        }
    }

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
        this.stockCode = intent.getIntExtra("pl_stock_code", 0);
        this.stockName = intent.getStringExtra("pl_stock_name");
        // A code of 0 or less means an index or future identified by name. The display name is
        // looked up from that name instead.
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
                // The delete button is visible only when a rule exists. In that case confirm
                // updates the rule (3005); otherwise it adds one (3003).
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
                // Delete needs an existing rule position. Without one the click does nothing.
                if (priceAlertPos >= 0) {
                    pendingAction = 3004;
                    startRequest();
                }
            }
        });
        // News alerts need a numeric stock code. With code 0 their checkbox and label are hidden.
        if (this.stockCode == 0) {
            this.newsCheckBox.setVisibility(View.INVISIBLE);
            this.relativeNewsTextView = ((TextView) findViewById(R.id.relative_news_alert_textview));
            this.relativeNewsTextView.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Binding was done on the application context, so unbinding must use the same context.
        // Each onResume bind is paired with this onPause unbind.
        getApplicationContext().unbindService(serviceConnection);
        unregisterReceiver(this.modeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        Intent intent = null;

        // From Lollipop, bindService rejects implicit intents, so the package is set explicitly.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            intent = new Intent("com.symevel.conn.service.BIND_SERVICE");
            intent.setPackage("com.symevel");
        } else {
            intent = new Intent();
            intent.setAction("com.symevel.conn.service.BIND_SERVICE");
        }

        getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE
                | Context.BIND_DEBUG_UNBIND | Context.BIND_NOT_FOREGROUND | Context.BIND_ABOVE_CLIENT);

        // A new receiver is registered on each resume and unregistered in onPause, so at most one
        // is active per visible instance.
        this.modeReceiver = new ModeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.symevel.conn.service.ConnectionService");
        registerReceiver(this.modeReceiver, filter);

    }

    public synchronized void stopThread() {
        if (this.timerThread != null) {
            Thread t = this.timerThread;
            // The field is cleared before the interrupt so that a later startThread can create a
            // fresh timer while the old one is still finishing.
            this.timerThread = null;
            t.interrupt();
        }
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the receiver is registered as not exported, so it only receives broadcasts
        // sent from within this app.
        if (Build.VERSION.SDK_INT >= 33) {
            return super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        return super.registerReceiver(receiver, filter);
    }

    /**
     * Request timer. With a service present the count starts at 10 and the action is sent at once.
     * It is resent at 15 (about 5 s later), and at 20 (about 11 s) with the socket flag cleared.
     * At 40 (about 31 s) it gives up with a network error. Without a service the count starts at
     * 0, so the timeout comes at about 41 s.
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
                        this.alertService.setSocketFlag(false);
                        this.sendAction();
                    }
                } else if (count >= 40) {
                    waitingData = false;
                    waitDialog.dismiss();
                    messageHandler.sendEmptyMessageDelayed(-1, 500);
                    if (this.alertService.getSocket() == null) {
                        this.alertService.close();
                        this.alertService.connect();
                    }
                }
            } catch (final Exception e) {
                Log.d("request time out timer", "count exception!");
            } finally {
                Log.d("request time out timer", "count finally");
                // stopWaiting on another thread clears waitingData and interrupts the sleep. The
                // interrupt lands in the catch, and this check then ends the loop.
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
            // A missing modeValue arrives as 0, which handleMode ignores.
            AlertSetup.this.handleMode(intent.getIntExtra("modeValue", 0));
        }
    }
}
