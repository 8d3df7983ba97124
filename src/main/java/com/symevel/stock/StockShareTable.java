/*
 * Lets the user pick a stock code and an optional date range, then shows a holdings page for that
 * code in a WebView. A search click goes through sendAction2, which stores the typed code and
 * keeps the old one. requestData then asks the trade model for the stock. A 126 or 128 reply for
 * the same code loads the page, while a 1030 reply reverts to the previous code. The date pickers
 * write slash-separated, zero-padded strings into startDate and endDate, which loadSharePage turns
 * into query parameters.
 */
package com.symevel.stock;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.HashMap;

import com.symevel.stock.util.MainStockName;
import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

public class StockShareTable extends BaseActivity implements OnClickListener {
    /***************************/
    /*       Parameters        */
    /***************************/
    protected final int REQUEST_PERIOD_START = 999;
    protected final int REQUEST_PERIOD_END = 998;
    // view elements
    protected Calendar calendar = Calendar.getInstance();
    protected EditText stockCodeInput;
    protected TextView periodStartView;
    protected TextView periodEndView;
    protected Button searchButton;
    protected Button clearButton;
    protected WebView webView;
    // color for hint/selected text
    private int hintColor = Color.parseColor("#7b7b7b");
    /**
     * Black replaces the gray hint color once a date is chosen; resetInputs puts the hint color
     * back.
     */
    private int textColor = Color.parseColor("#000000");
    // variables to hold some data related to selected date
    private int selectedYear;
    /**
     * selectedMonth is 0-based, like Calendar.MONTH and DatePicker, so January is 0.
     */
    private int selectedMonth;
    private int selectedDay;
    private String dateFromHint;
    private String dateToHint;
    /**
     * Both stay null until a date is picked and otherwise hold year/month/day text built by
     * onDateSelected. onClick splits them on the slash, and loadSharePage sends them as they are.
     */
    private String startDate;
    private String endDate = null;
    private HashMap<String, String> quoteCache;
    protected String stockName = null;
    // stock code used in the page request
    protected int stockCode = 388;
    /**
     * Holds the code in force before the last change, so a 1030 reply can roll stockCode back;
     * onResume and onBinderReady set it equal to stockCode.
     */
    protected int previousStockCode = 0;
    
    /**********************/
    /*  Helper Functions  */
    /**********************/
    private String padLeft(String input, int minLength, char fillerChar) {
        // Null becomes empty text, so padLeft(null, 2, '0') gives "00". Input "7" gives "07", and
        // input already at minLength or longer comes back unchanged.
        String res = (input != null) ? input : "";
        while (res.length() < minLength) {
            res = fillerChar + res;
        }
        return res;
    }

    private void requestStock(String stockCode) {
        // A blank or all-space code sends nothing; with no appConfig, the request is only logged
        // to standard output.
        if (stockCode != null && stockCode.trim().length() > 0) {
            if (appConfig != null) {
                tradeModel.reqStock(stockCode, 128, 65535, new String[]{
                   "HSFC"
                });
            } else {
                System.out.println("StockShareTable: cannot request since no store");
            }
        }
    }

    private void resetInputs() {
        stockCodeInput.setText("");
        periodStartView.setText(dateFromHint);
        periodStartView.setTextColor(hintColor);
        periodEndView.setText(dateToHint);
        periodEndView.setTextColor(hintColor);
        startDate = null;
        endDate = null;
        // The calendar instance is read once, when the activity is built, so a reset goes back to
        // that day rather than to the day the reset runs.
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /***************************/
    /*   Baseclass overrides   */
    /***************************/
    // catches an invalid stock number or data that does not exist on the server
    @Override
    public void handleServiceMessage(int b) {
        // Starts true, so a non-numeric dynBuffer[0] still counts as a match. It turns false only
        // when the buffer holds a number other than stockCode, for example "5" while stockCode is
        // 388.
        boolean isStockCodeChange = true;
        try {
            Integer.parseInt(appConfig.dynBuffer[0].toString());
            if (!(("" + stockCode).equals(appConfig.dynBuffer[0].toString()))) {
                isStockCodeChange = false;
            }
        } catch (NumberFormatException e) {}
        // A 126 or 128 reply for a different code falls through to the switch and reaches the base
        // handler.
        if ((b == 126 || b == 128) && isStockCodeChange) {
            super.refreshData2();
            loadSharePage();
        } else {
            switch (b) {
                case 1003:
                    break;

                // Not-found: the inputs are cleared, and if the code had just changed, the
                // previous code is restored and asked for again. When both codes are equal, no
                // request is sent again.
                case 1030:
                    super.refreshData2();
                    Toast toastInvalid = Toast.makeText(this, R.string.stock_not_found, Toast.LENGTH_LONG);
                    toastInvalid.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toastInvalid.show();
                    resetInputs();
                    if (stockCode != previousStockCode) {
                        stockCode = previousStockCode;
                        requestData();
                    }
                    break;
                default:
                    super.handleServiceMessage(b);
            }
        }
    }

    // fetch this stock code
    @Override
    public void requestData() {
        // The int code is sent as decimal text.
        requestStock(stockCode + "");
    }

    @Override
    public void sendAction2() {
        // dismiss softkeyboard
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only non-empty input changes stockCode. The old value is kept so a 1030 reply can
        // restore it. parseInt needs a whole number in int range; other text shows the
        // not-found toast and sends nothing.
        inputManager.hideSoftInputFromWindow(stockCodeInput.getWindowToken(), 0);
        if (stockCodeInput.getText().toString().length() != 0){
            int newCode;
            try {
                newCode = Integer.parseInt(stockCodeInput.getText().toString());
            } catch (NumberFormatException e) {
                Toast toastInvalid = Toast.makeText(this, R.string.stock_not_found, Toast.LENGTH_LONG);
                toastInvalid.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toastInvalid.show();
                return;
            }
            previousStockCode = stockCode;
            stockCode = newCode;
        }
        super.sendAction2();
    }

    public void loadSharePage() {
        // The dates are read into locals before stockCodeInput is cleared; the code field is
        // emptied on every page load.
        String dateFrom = startDate;
        String dateTo = endDate;
        stockCodeInput.setText("");
        String url = "https://holdings.quotes.example/StockHolding/index.html?";
        url = url.concat("user=").concat(tradeModel.getLoginId());
        url = url.concat("&").concat("stockcode=").concat(String.valueOf(stockCode));
        // With only a start date, that date is sent as dateto and no datefrom is sent. With an end
        // date, datefrom is added when a start exists, and dateto is always the end date. With
        // neither date, the query carries only user and stockcode.
        if (dateTo == null) {
            if (dateFrom != null) {
                url = url.concat("&").concat("dateto=").concat(dateFrom);
            }
        } else {
            if (dateFrom != null) {
                url = url.concat("&").concat("datefrom=").concat(dateFrom);
            }
            url = url.concat("&").concat("dateto=").concat(dateTo);
        }
        // The WebView stays hidden from onCreate until the first page load here makes it visible.
        webView.loadUrl(url);
        Log.d("StockShare URL", url);
        // loading done, show WebView
        webView.setVisibility(View.VISIBLE);
    }

    /***************************/
    /*   OnClick Implement     */
    /***************************/
    @Override
    public void onClick(View v) {
        // start from the last selected date
        int year = selectedYear;
        int month = selectedMonth;
        int day = selectedDay;
        DatePickerDialog picker = null;
        // Each picker opens on its own field's stored date when that text parses, and otherwise on
        // the last date picked in either picker.
        switch (v.getId()) {
            case R.id.sh_period_start:
                // try initiating date picker by setting defaultDate to the selected one
                if (startDate != null) {
                    try {
                        String[] units = startDate.split("/");
                        year = Integer.parseInt(units[0]);
                        // Stored text has a 1-based month while DatePickerDialog takes a 0-based
                        // one, so "03" becomes 2.
                        month = Integer.parseInt(units[1]) - 1;
                        day = Integer.parseInt(units[2]);
                    } catch (Exception e) {
                        // skip exceptions, using the current date is fine
                    }
                }
                // The dialog is built on getParent(), the activity hosting this one, rather than
                // on this activity.
                picker = new DatePickerDialog(this.getParent(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        onDateSelected(REQUEST_PERIOD_START, year, monthOfYear, dayOfMonth);
                    }
                }, year, month, day);
                break;
            case R.id.sh_period_end:
                // try initiating date picker by setting defaultDate to the selected one
                if (endDate != null) {
                    try {
                        String[] units = endDate.split("/");
                        year = Integer.parseInt(units[0]);
                        month = Integer.parseInt(units[1]) - 1;
                        day = Integer.parseInt(units[2]);
                    } catch (Exception e) {
                        // skip exceptions, using the current date is fine
                    }
                }
                picker = new DatePickerDialog(this.getParent(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        onDateSelected(REQUEST_PERIOD_END, year, monthOfYear, dayOfMonth);
                    }
                }, year, month, day);
                break;
            case R.id.sh_search:
                // Search needs a typed code or at least one chosen date; with a date alone,
                // sendAction2 keeps the current stockCode.
                if ((stockCodeInput.getText().toString().length() != 0) || (startDate != null) || (endDate != null)) {
                    sendAction2();
                } else {
                    // alert: no input
                    Toast toast = Toast.makeText(this.getParent(), R.string.sh_invalid_input, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
                break;
            case R.id.sh_clear:
                // Clear empties the code field and both dates but leaves stockCode, so a later
                // search with only dates uses the last code.
                resetInputs();
                stockCodeInput.requestFocus();
                break;
            default:
        }
        //display calender dialog
        if (picker != null) picker.show();
    }



    /***************************/
    /* Activity Implementation */
    /***************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_quote_sh);
        // initialize date selected to be current date of device
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        dateFromHint = getResources().getString(R.string.sh_date_from_input);
        dateToHint = getResources().getString(R.string.sh_date_to_input);
        stockCodeInput = (EditText) findViewById(R.id.sh_stock_code_input);
        periodStartView = (TextView) findViewById(R.id.sh_period_start);
        periodStartView.setOnClickListener(this);
        periodEndView = (TextView) findViewById(R.id.sh_period_end);
        periodEndView.setOnClickListener(this);
        searchButton = (Button) findViewById(R.id.sh_search);
        searchButton.setOnClickListener(this);
        clearButton = (Button) findViewById(R.id.sh_clear);
        clearButton.setOnClickListener(this);
        // use observer method
        MainStockName.getInstance().setActivity(this);
        quoteCache = MainStockName.getMap();
        webView = (WebView) findViewById(R.id.sh_web);
        // JavaScript is turned on for the holdings page, and zoom is enabled with the built-in
        // controls.
        webView.getSettings().setJavaScriptEnabled(true);
        // allow zooming in and out
        webView.getSettings().setSupportZoom(true);  
        webView.getSettings().setBuiltInZoomControls(true);
        // Because a client is set and the super call returns false, links load inside this
        // WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // page finished loading
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Touching the page moves focus to the WebView; returning false lets the WebView still
        // handle the touch itself.
        webView.setOnTouchListener(new OnTouchListener(){
        	@Override
        	public boolean onTouch(View v, MotionEvent e){
        		webView.requestFocus();
        		return false;
        	}
        });
        webView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (appConfig != null) {
            // This local string from appConfig.stat[0] shadows the int field. It is stored in the
            // input history with its looked-up name and then written out.
            String stockCode=appConfig.stat[0];
        
            // remember the current stock in the activity tracker
            String fullActivityName= StockInputHistory.getInstance().getStockName(stockCode);
            StockInputHistory.getInstance().addStockCodeName(stockCode ,fullActivityName);
            StockInputHistory.getInstance().processWrite();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both codes come from the STOCK_CODE_INPUT preferences, with 1 when STOCK_CODE is absent.
        // Because the two are equal, a 1030 reply right after resume sends no second request.
        SharedPreferences pref = getSharedPreferences("STOCK_CODE_INPUT", MODE_PRIVATE);
        previousStockCode = pref.getInt("STOCK_CODE", 1);
        stockCode = previousStockCode;
    }

    /***************************/
    /*    Others Functions     */
    /***************************/
    public void onDateSelected(int period, int dpYear, int dpMonth, int dpDay) {
        // Saves the pick so the next picker opens on it, then formats it with a 1-based two-digit
        // month and a two-digit day: dpMonth 0 and dpDay 5 give "01" and "05".
        selectedYear = dpYear;
        selectedMonth = dpMonth;
        selectedDay = dpDay;
        String selectedDate = dpYear + "/" + padLeft(String.valueOf(dpMonth + 1), 2, '0') + "/" + padLeft(String.valueOf(dpDay), 2, '0');
        // A tag other than the two request codes only updates the selected date.
        if (period == REQUEST_PERIOD_START) {
            periodStartView.setText(selectedDate);
            periodStartView.setTextColor(textColor);
            startDate = selectedDate;
        }
        if (period == REQUEST_PERIOD_END) {
            periodEndView.setText(selectedDate);
            periodEndView.setTextColor(textColor);
            endDate = selectedDate;
        }
    }

    @Override
    public void onBinderReady(){
         // Transmission is stopped, then both codes are seeded from appConfig.stat[0] before the
         // base class runs; a non-numeric value leaves the codes set by onResume.
         stopTx2();
         try{
           previousStockCode = stockCode = Integer.parseInt(appConfig.stat[0]);
        }catch(NumberFormatException e){
        }
        super.onBinderReady();    
  }
}
