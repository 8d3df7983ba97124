/*
 * Shows one security's quote on a trade screen, with name, currency, nominal price, change,
 * turnover, best bid and ask, and four rows of bid and ask queues. The user enters a code and
 * presses send or Enter, and reqQuoteForTrade opens a wait dialog and asks the base class for the
 * quote. The result arrives later as a mode number in handleMode, which redraws the panel from the
 * shared store and closes the dialog for every mode. setView looks up all views and the input
 * manager, so it must run before any request or redraw.
 */
package com.symevel.trade.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symevel.R;
import app.util.DebugLog;

import zennevio.mobile.util.Cal;

public class TradeMain extends TradeBaseActivity {
    /**
     * Stays null until setView runs, and reqQuoteForTrade uses it to hide the keyboard.
     */
    private InputMethodManager inputManager = null;
    private EditText sctyCodeView;
    private Button sendButton;
    private TextView sctyNameView,sctyCurrencyView, sctyNominalView, sctyChangeView, sctyTurnoverView, sctyBidView, sctyAskView;
    /**
     * Four rows by two columns, filled in setView, where column 0 holds the ..c views and column 1
     * the ..v views for queue rows 1 to 4.
     */
    private TextView[][] bidQueueViews;
    private TextView[][] askQueueViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        try {
            // Only logs the current layout id against R.id.trade_main and never calls super, so
            // the system back action does not close the activity from here.
            DebugLog.log(this, "TradeMain.onBackPressed=>"+this.contentViewLayout.getId()+","+R.id.trade_main);
        } catch(Exception ex) {ex.printStackTrace();}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean r = false;
        // Only the first press of the back key, with repeat count 0, is consumed by returning
        // true, so the base class never sees it. Held-key repeats and every other key go to
        // super.onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            int vId = this.getCurrentViewId();
            DebugLog.log(this, "TradeMain.onKeyDown=>"+vId);
            vId = this.getCurrentViewId();
            r = true;
        } else {
            r = super.onKeyDown(keyCode, event);
        }
        return r;
    }
    private void _requestData() {
    }

    public void requestData() {

    }

    public void refreshData() {

    }

    /**
     * Hides the keyboard before reading the code, and an empty code sends no request and closes the
     * wait dialog again. inputManager and the views are set in setView, so a call before that throws
     * and is only printed.
     */
    private void reqQuoteForTrade() {
        try {
            super.showWaitDialog();
            inputManager.hideSoftInputFromWindow(sctyCodeView.getWindowToken(), 0);
            String sctyCode = sctyCodeView.getText().toString();
            if (sctyCode.length() > 0) {
                super.reqQuoteForTrade(sctyCode, true);
            } else {
                super.closeWaitDialog();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void refreshQuoteInfo() {
        try {
            // Clears the input box so the next code can be typed while the shown quote stays on
            // screen.
            sctyCodeView.setText("");
            // Field indexes: 0 item code, 1 nominal, 25 previous close
            String[] sctyName = store.getName(store.getStockRelData(0));
            String sctyNominal = store.getStockRelData(1);
            // The change compares the nominal price in field 1 with the previous close in field
            // 25, and its sign then sets the colour of both the nominal and change views.
            String sctyChange = Cal.getDiff(store.getStockRelData(1), store.getStockRelData(25));
            // A result such as "-0.50" keeps its minus and gets the down colour. "0.50" becomes
            // "+0.50" with the up colour, and so does a zero change.
            if (sctyChange.startsWith("-")) {
                sctyNominalView.setTextColor(getApplicationContext().getResources().getColor(R.color.down_color));
                sctyChangeView.setTextColor(getApplicationContext().getResources().getColor(R.color.down_color));
            } else {
                sctyChange = "+" + sctyChange;
                sctyNominalView.setTextColor(getApplicationContext().getResources().getColor(R.color.up_color));
                sctyChangeView.setTextColor(getApplicationContext().getResources().getColor(R.color.up_color));
            }
            String sctyChangePercentage = Cal.getPercentage(store.getStockRelData(1), store.getStockRelData(25));
            String sctyCode = store.getStockRelData(0);
            // Displays the store code, then ")", then the second element of the name array from
            // store.getName, trimmed.
            sctyNameView.setText(sctyCode+")"+sctyName[1].trim());
            String sctyTur = store.getStockRelData(23);
            String sctyTurv = store.getStockRelData(22);
            // Shows field 23 followed by field 22 in brackets after a dollar sign, both trimmed,
            // as in "A($B)".
            sctyTurnoverView.setText(sctyTur.trim()+"($"+sctyTurv.trim()+")");
            sctyCurrencyView.setText(store.stat[18]);
            sctyNominalView.setText(sctyNominal);
            sctyChangeView.setText(sctyChange + "(" + sctyChangePercentage + "%)");
            sctyBidView.setText(store.getStockRelData(2));
            sctyAskView.setText(store.getStockRelData(3));
            // Queue row r reads four store fields starting at r*4+4: bid column 0, bid column 1,
            // ask column 0, ask column 1. Row 0 uses fields 4 to 7 and row 3 uses fields 16 to 19.
            // A failing row is skipped silently and the loop goes on to the next.
            for (int row = 0; row < 4; row++) {
                try {
                    bidQueueViews[row][0].setText(store.getStockRelData((row * 4) + 4));
                    bidQueueViews[row][1].setText(store.getStockRelData((row * 4) + 5));
                    askQueueViews[row][0].setText(store.getStockRelData((row * 4) + 6));
                    askQueueViews[row][1].setText(store.getStockRelData((row * 4) + 7));
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateQuote() {
        // Marks a live quote by giving the name a fixed opaque ARGB colour before redrawing.
        sctyNameView.setTextColor(0xFF00F5FF);
        refreshQuoteInfo();
    }

    private void stopQuote() {
        // A stopped quote is marked by the down colour on the name, and the last values are then
        // drawn again.
        sctyNameView.setTextColor(getApplicationContext().getResources().getColor(R.color.down_color));
        refreshQuoteInfo();
    }

    @Override
    public void binderOk() {
        super.binderOk();
    }

    @Override
    public void setView() {
        try {
            this.setContentViewLayout(R.layout.trade_main);
            inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            sctyCodeView = findViewById(R.id.stock_code);
            sendButton = findViewById(R.id.send);
            sctyNameView = findViewById(R.id.stock_name);
            sctyCurrencyView = findViewById(R.id.stock_currency);
            sctyNominalView = findViewById(R.id.stock_nominal);
            sctyChangeView = findViewById(R.id.stock_change);
            sctyTurnoverView = findViewById(R.id.turnover);
            sctyBidView = findViewById(R.id.bid);
            sctyAskView = findViewById(R.id.ask);
            // Both queue grids are sized 4 by 2 to match the loop bounds in refreshQuoteInfo.
            bidQueueViews = new TextView[4][2];
            bidQueueViews[0][0] = findViewById(R.id.bid_q1c);
            bidQueueViews[0][1] = findViewById(R.id.bid_q1v);
            bidQueueViews[1][0] = findViewById(R.id.bid_q2c);
            bidQueueViews[1][1] = findViewById(R.id.bid_q2v);
            bidQueueViews[2][0] = findViewById(R.id.bid_q3c);
            bidQueueViews[2][1] = findViewById(R.id.bid_q3v);
            bidQueueViews[3][0] = findViewById(R.id.bid_q4c);
            bidQueueViews[3][1] = findViewById(R.id.bid_q4v);
            askQueueViews = new TextView[4][2];
            askQueueViews[0][0] = findViewById(R.id.ask_q1c);
            askQueueViews[0][1] = findViewById(R.id.ask_q1v);
            askQueueViews[1][0] = findViewById(R.id.ask_q2c);
            askQueueViews[1][1] = findViewById(R.id.ask_q2v);
            askQueueViews[2][0] = findViewById(R.id.ask_q3c);
            askQueueViews[2][1] = findViewById(R.id.ask_q3v);
            askQueueViews[3][0] = findViewById(R.id.ask_q4c);
            askQueueViews[3][1] = findViewById(R.id.ask_q4v);

            sendButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    reqQuoteForTrade();
                }
            });
            // Enter in the code box starts the same request as the send button.
            sctyCodeView.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only ACTION_DOWN triggers the request, so one key press sends it once. The
                    // matching ACTION_UP, and any key other than Enter, returns false and is
                    // handled normally.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            reqQuoteForTrade();
                            return true;
                        }
                    }
                    return false;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void handleMode(int mode) {
        // Logs whether the base class's model is set, along with the mode.
        DebugLog.log(this, "handleMode=>model="+ (TradeMain.this.model != null)+","+ mode);
        // Modes 125 to 128 redraw a live quote and 1003 marks it stopped. Any other mode changes
        // nothing on screen.
        switch (mode) {
            // quote updates
            case 125:
            case 126:
            case 127:
            case 128:
                updateQuote();
                break;
            // quote stopped
            case 1003:
                stopQuote();
                break;
        }
        // Runs for every mode, including unmatched ones, so a wait dialog opened by
        // reqQuoteForTrade is always closed once a reply arrives.
        closeWaitDialog();
    }

    @Override
    public void sendAction() {

    }
}
