/*
 * Shows a tablet quote panel for one stock code: it finds its views, asks the service for data,
 * and redraws the price, depth, broker queues and fundamentals when service messages arrive. The
 * code held in currentCode drives everything; it can come from the input history, an intent extra,
 * the typed input, a swipe to a neighbouring code, or a selection shared through BaseActivity. A
 * new code passes through applyInputCode and a broadcast to the connection service, requestData
 * asks the trade model for the quote, and handleServiceMessage then calls refreshData2 to copy
 * appConfig fields into the views. onBinderReady must run before broker queues can be drawn,
 * because it creates the 40-row broker lists and their adapters. The watch button adds or removes
 * the code, and refreshWatchState keeps that button and the input history in step.
 */
package com.symevel.tablet.quote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.broker.SwipeTouchListener;
import zennevio.mobile.util.Cal;
import app.bytes.IntParser;
import zennevio.mobile.reqctrl.MultiReq;
import zennevio.mobile.objects.PriceAlert;
import com.symevel.trade.util.DisplayFormat;
import com.symevel.trade.service.TradeAction;
import zennevio.mobile.client.CltStore;
import com.symevel.tablet.common.type.ActivityIndex;
import com.symevel.stock.StockInputHistory;
import app.util.DebugLog;
import com.symevel.synmon.SynMonStore;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;
import com.symevel.tablet.main.QuoteTradeA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StockPanel extends BaseActivity implements TextWatcher {
   
    /**
     * Rows for the bid broker grid, each a one-entry map keyed "stock_broker_cell". bindViews
     * replaces this list with an empty one, and onBinderReady then adds exactly 40 rows, which
     * refreshData2 overwrites by index.
     */
    private ArrayList<Map<String,Object>> bidBrokerData;
    private ArrayList<Map<String,Object>> askBrokerData;
    private BrokerBidAdapter bidBrokerAdapter;
    private BrokerAskAdapter askBrokerAdapter;
    private GridView bidBrokerGrid;
    private GridView askBrokerGrid;
    
    LinearLayout titleLayout;
    
	/**
	 * Four depth levels by two columns; column 0 shows the part of a price field before its first
	 * dot and column 1 shows the field that follows it.
	 */
	TextView[][] bidQuoteCells;
	TextView[][] askQuoteCells;
    
    AutoCompleteTextView stockCodeInput;

    TextView bidView;
    TextView askView;
    TextView stockNameView;
    TextView currencyView;
    TextView nominalView;
    TextView nominalChangeView;
    TextView changePercentView;
    
    TextView volumeView;
    TextView turnoverView;
    TextView highView;
    TextView lowView;
    TextView openView;
    TextView preCloseView;
    TextView averageView;
    TextView lotView;
    TextView spreadView;
    
    TextView peView;
    TextView rsiView;
    TextView ma50View;
    TextView ma10View;
	TextView high52Text;
	TextView low52Text;
	TextView capDividendDateView;
	TextView exDateView;
	TextView dividendYieldView;
	TextView marketValueView;
	TextView issuedShareView;
	TextView typeView;
    
	TextView capPeView;
	TextView capRsiView;
	TextView cap50maView;
	TextView cap10maView;
	TextView capHigh52View;
	TextView capLow52View;
	TextView capDividendDateLabel;
	TextView capExDateView;
	TextView capDividendYieldView;
	TextView capMarketView;
	TextView capIssuedShareView;
	TextView capTypeView;
    
    
    ImageButton watchToggleButton;
    
	Button sellButton;	
	Button buyButton;	
	
	
	/**
	 * Initial code, used only until the history, an intent extra or the input supplies another
	 * one.
	 */
	String currentCode = "388";
	/**
	 * Raw broker entries after their B/S suffix is turned into a sign. There are 40 slots per
	 * side, filled in refreshData2 and read in a shuffled order by the grid loop.
	 */
	String[] bidBrokerValues = new String[40];
	String[] askBrokerValues = new String[40];
	/**
	 * Entries read from StockInputHistory. An entry may hold a prefix before "|", which is cut off
	 * when building historyLabels, the at most 20 strings shown in the input drop-down.
	 */
	String[] historyCodes;
	String[] historyLabels;
	
	TableRow exDateRow;
	
	private Resources resources;

    private SynMonStore watchlistManager;
    
    private ArrayList<String> pendingCodes;
    
    private TradeAction tradeAction = null;
   
	/**
	 * Lets the not-found handler show its toast once per user request. Enter or picking a
	 * drop-down item sets it, and the first 1030 message clears it, so a later 1030 does nothing
	 * more.
	 */
	protected boolean notFoundPending = true;
	
	/**
	 * Set by a swipe so that applyInputCode broadcasts a request even though the input box is
	 * empty.
	 */
	private boolean needsRequest = false;

	  
  private void openBuyOrder() {
  	// If this runs before onBinderReady, tradeAction is still null, and the exception is caught
  	// here, so the click has no effect.
  	try {
  		tradeAction.reqBuyOrder(this.currentCode);
  		// Mode 9005 is sent only after the order request call has returned without throwing.
  		connectionBinder.sendModeValue(9005);
  		
  	} catch (Exception e) {
  		
  	}
    }

    private void openSellOrder() {
    try {
	tradeAction.reqSellOrder(this.currentCode);
	connectionBinder.sendModeValue(9005);
	
    } catch (Exception e) {
	
    }
    }
    
    /**
     * Checks symbol is inside watch list or not, if yes highlight the button
     */
    private void refreshWatchState() {
        // The button's selected state doubles as the add/remove switch read by the click listener
        // in bindViews.
        try {
        	if (watchlistManager.isExist(this.currentCode)) {
                watchToggleButton.setSelected(true);
            } else {
                watchToggleButton.setSelected(false);
            }
        	
        	// Without a name for the code in the current quote row, the history is left unchanged.
        	String[] stockInfo = appConfig.getName(appConfig.getStockRelData(0));
        	if (stockInfo == null) {
        		return;
        	}
        	
        	// Skips the rewrite when the current code is already the newest history entry and has
        	// a name stored, so repeated refreshes of the same stock don't rewrite history.
        	if ((null != StockInputHistory.getInstance().getLastHistory()) && StockInputHistory.getInstance().getLastHistory().equals(this.currentCode) && StockInputHistory.getInstance().getStockName(this.currentCode).length()>0) {
        		return;
        	}
        	StockInputHistory.getInstance().addStockCodeName(this.currentCode, stockInfo[1]);
        	
        	historyCodes = StockInputHistory.getInstance().getStockCodeArray();
        	historyLabels = null;
			// Labels are capped at 20 even when the history is longer; the loop stops at 20 or at
			// the first null entry, so trailing slots may stay null.
			if (historyCodes.length > 20) {
				historyLabels = new String[20];
			} else {
				historyLabels = new String[historyCodes.length];
			}
			for (int i = 0; i < historyCodes.length; i++) {
	    		if (i >= 20 || historyCodes[i] == null) {
	    			break;
	    		}
	    		String code = historyCodes[i];
	    		// For an entry such as "x|700", the label is "700"; an entry without "|" is used
	    		// as it is.
	    		int start = code.indexOf("|", 0);
	    		if (start == -1) {
	    			historyLabels[i] = code;
	    		} else {
	    			historyLabels[i] = code.substring(start+1);
	    		}
	    	}
			StockInputHistory.getInstance().processWrite();
			
			// The adapter is rebuilt so the drop-down shows the updated history; with threshold 1
			// it opens after one typed character.
			ArrayAdapter<String> arr=new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,(String[])historyLabels);
			
			stockCodeInput.addTextChangedListener(this);
			stockCodeInput.setAdapter(arr);
			stockCodeInput.setThreshold(1);
        } catch (Exception er) {
        	er.printStackTrace();
        }
    }
	
    /**
     * Returns the text as it is when it has at least six characters and doesn't end in "0".
     * Otherwise it parses a float and picks decimals by size, for example "5.2" becomes "5.200",
     * "23.4" becomes "23.40" and "150" becomes "150.0". Non-numeric text throws
     * NumberFormatException, and String.format uses the default locale's decimal mark.
     */
    public static String formatPrice(String code) {
        String str = "";

        if (!code.endsWith("0") && code.length() >= 6) {

            str = new String(code);
            return str;
        }

        float value = Float.parseFloat(code);


        if (value >= 100) {
            str = String.format("%.1f", value);
        } else if (value >= 10) {
            str = String.format("%.2f", value);
        } else {
            str = String.format("%.3f", value);
        }
        return str;
    }
    
    /**
     * Finds every view and wires the listeners. It is called from onCreate and again from
     * onBinderReady, and each call starts the broker lists over as empty lists.
     */
    private void bindViews() {
    		bidBrokerGrid = (GridView) findViewById(R.id.tablet_sq_broker_list_bid);
    		bidBrokerData = new ArrayList<Map<String, Object>>();
    		askBrokerGrid = (GridView) findViewById(R.id.tablet_sq_broker_list_ask);
    		askBrokerData = new ArrayList<Map<String, Object>>();
    
    

		stockNameView = (TextView) findViewById(R.id.tablet_stock_name);

		stockCodeInput = (AutoCompleteTextView) findViewById(R.id.tablet_stock_code_input);

		// Uses the history labels built in onCreate, so onCreate has to fill historyLabels before
		// calling this.
		ArrayAdapter<String> arr = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, (String[]) historyLabels);
		stockCodeInput.addTextChangedListener(this);
		stockCodeInput.setAdapter(arr);
		stockCodeInput.setThreshold(1);

		currencyView = (TextView) findViewById(R.id.tablet_stock_currency);
		nominalView = (TextView) findViewById(R.id.tablet_stock_nominal);
		nominalChangeView = (TextView) findViewById(R.id.tablet_stock_nominal_change);
		changePercentView = (TextView) findViewById(R.id.tablet_nominal_change_percent);

		buyButton = (Button) findViewById(R.id.tablet_sq_trade_buy);
		buyButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				openBuyOrder();

			}

		});

		sellButton = (Button) findViewById(R.id.tablet_sq_trade_sell);
		sellButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				openSellOrder();

			}

		});

		bidQuoteCells = new TextView[4][2];
		bidQuoteCells[0][0] = (TextView) findViewById(R.id.tablet_sq_bid_q1c);
		bidQuoteCells[0][1] = (TextView) findViewById(R.id.tablet_sq_bid_q1v);
		bidQuoteCells[1][0] = (TextView) findViewById(R.id.tablet_sq_bid_q2c);
		bidQuoteCells[1][1] = (TextView) findViewById(R.id.tablet_sq_bid_q2v);
		bidQuoteCells[2][0] = (TextView) findViewById(R.id.tablet_sq_bid_q3c);
		bidQuoteCells[2][1] = (TextView) findViewById(R.id.tablet_sq_bid_q3v);
		bidQuoteCells[3][0] = (TextView) findViewById(R.id.tablet_sq_bid_q4c);
		bidQuoteCells[3][1] = (TextView) findViewById(R.id.tablet_sq_bid_q4v);

		askQuoteCells = new TextView[4][2];
		askQuoteCells[0][0] = (TextView) findViewById(R.id.tablet_sq_ask_q1c);
		askQuoteCells[0][1] = (TextView) findViewById(R.id.tablet_sq_ask_q1v);
		askQuoteCells[1][0] = (TextView) findViewById(R.id.tablet_sq_ask_q2c);
		askQuoteCells[1][1] = (TextView) findViewById(R.id.tablet_sq_ask_q2v);
		askQuoteCells[2][0] = (TextView) findViewById(R.id.tablet_sq_ask_q3c);
		askQuoteCells[2][1] = (TextView) findViewById(R.id.tablet_sq_ask_q3v);
		askQuoteCells[3][0] = (TextView) findViewById(R.id.tablet_sq_ask_q4c);
		askQuoteCells[3][1] = (TextView) findViewById(R.id.tablet_sq_ask_q4v);

		this.bidView = (TextView) findViewById(R.id.tablet_sq_bid);
		this.askView = (TextView) findViewById(R.id.tablet_sq_ask);

		this.bidView.setText("");
		this.askView.setText("");

		this.volumeView = (TextView) findViewById(R.id.tablet_sq_vol);
		this.turnoverView = (TextView) findViewById(R.id.tablet_sq_turnover);
		this.highView = (TextView) findViewById(R.id.tablet_sq_high);
		this.lowView = (TextView) findViewById(R.id.tablet_sq_low);
		this.openView = (TextView) findViewById(R.id.tablet_sq_open);
		this.preCloseView = (TextView) findViewById(R.id.tablet_sq_pre_close);
		this.averageView = (TextView) findViewById(R.id.tablet_sq_average);
		this.lotView = (TextView) findViewById(R.id.tablet_sq_lot);
		this.spreadView = (TextView) findViewById(R.id.tablet_sq_spread);

		this.peView = (TextView) findViewById(R.id.tablet_sq_pe);
		this.rsiView = (TextView) findViewById(R.id.tablet_sq_rsi);
		this.ma50View = (TextView) findViewById(R.id.tablet_sq_50ma);
		this.ma10View = (TextView) findViewById(R.id.tablet_sq_10ma);
		this.high52Text = (TextView) findViewById(R.id.tablet_sq_52h);
		this.low52Text = (TextView) findViewById(R.id.tablet_sq_52l);
		this.capDividendDateView = (TextView) findViewById(R.id.tablet_sq_div_date);
		this.exDateView = (TextView) findViewById(R.id.tablet_sq_ex_date);
		this.dividendYieldView = (TextView) findViewById(R.id.tablet_sq_div_per);
		this.marketValueView = (TextView) findViewById(R.id.tablet_sq_market_val);
		this.issuedShareView = (TextView) findViewById(R.id.tablet_sq_issued_share);
		this.typeView = (TextView) findViewById(R.id.tablet_sq_type);

		this.capPeView = (TextView) findViewById(R.id.tablet_sq_cap_pe);
		this.capRsiView = (TextView) findViewById(R.id.tablet_sq_cap_rsi);
		this.cap50maView = (TextView) findViewById(R.id.tablet_sq_cap_50ma);
		this.cap10maView = (TextView) findViewById(R.id.tablet_sq_cap_10ma);
		this.capHigh52View = (TextView) findViewById(R.id.tablet_sq_cap_52h);
		this.capLow52View = (TextView) findViewById(R.id.tablet_sq_cap_52l);
		this.capDividendDateLabel = (TextView) findViewById(R.id.tablet_sq_cap_div_date);
		this.capExDateView = (TextView) findViewById(R.id.tablet_sq_cap_ex_date);
		this.capDividendYieldView = (TextView) findViewById(R.id.tablet_sq_cap_div_per);
		this.capMarketView = (TextView) findViewById(R.id.tablet_sq_cap_market);
		this.capIssuedShareView = (TextView) findViewById(R.id.tablet_sq_cap_issued_sh);
		this.capTypeView = (TextView) findViewById(R.id.tablet_sq_cap_type);

		this.exDateRow = (TableRow) findViewById(R.id.tablet_sq_ex_date_row);

		this.watchToggleButton = (ImageButton) findViewById(R.id.tablet_sel_syncmon);
		// default input filter
		digitFilter = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					if (!Character.isDigit(source.charAt(i))) {
						return "";
					}
				}
				return null;
			}
		};

		lengthFilter = new InputFilter.LengthFilter(6);
		stockCodeInput.setFilters(new InputFilter[] { digitFilter, lengthFilter });

		stockCodeInput.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				System.out.println("keyCode = " + keyCode);
				// Only the key-down half of Enter triggers a request, so one key press sends one
				// request; returning true consumes it.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					notFoundPending = true;
					requestPanelData();
					return true;
				}
				return false;
			}
		});

		stockCodeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				notFoundPending = true;
				requestPanelData();

			}
		});

		watchToggleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The selected state set by refreshWatchState and onResume decides which dialog
				// opens.
				if (watchToggleButton.isSelected()) {
					showRemoveWatchDialog();
				} else {
					showAddWatchDialog();
				}

			}
		});

	}
    

    /**
     * Linear search of the news-alert settings for the code. It returns -1 when the code isn't
     * listed, and also when the profile or its list is null, because the NullPointerException is
     * caught.
     */
    private int findStockIndex(String code) {
		try {
			PriceAlert.UserNewsSetting[] newsSetting = appConfig.getPriceAlertProfile().getNewsList();
			for (int i = 0; i < newsSetting.length; i++) {
				if (code.compareTo(newsSetting[i].getStockCode()) == 0) {
					return i;
				}
			}
		} catch (NullPointerException e) {
			return -1;
		}
		return -1;
	}

	private int findPortfolioIndex(String code) {
		// -2 marks a missing current setting, and other values come from isSetRule. Only
		// values of 0 or more are treated as a match by the caller.
		if (appConfig.getPriceAlertProfile() == null) {
			return -2;
		}
		return appConfig.getPriceAlertProfile().isSetRule(code);
	}

    /**
     * applyInputCode runs first so that currentCode already holds any typed code before it is
     * parsed into clientType; then the service is asked, through mode 100001, to fetch that client
     * code.
     */
    private void requestPanelData() {
    	applyInputCode();
    	clientType = Integer.parseInt(currentCode);
	System.out.println("requestAllPanelData pre_sc:"+currentCode);
	Intent requestListIntent = new Intent("com.symevel.conn.service.ConnectionService");
	requestListIntent.putExtra("modeValue", 100001);
	sendBroadcast(requestListIntent);
    }

    /**
     * Removes the code only from the local watch store and refreshes the button. The remove dialog
     * uses it when the code has no alert rule or news setting.
     */
    void removeWatchLocally() {
		SynMonStore wm = SynMonStore.getInstance();
		wm.setActivity(this);
		wm.remove(currentCode);
		this.refreshWatchState();
}
    
    @Override
    public void handleServiceMessage(int what) {
    	try{
	    	switch (what) {
	    	
	    		
		        // Quote updates are drawn only when the quote row's code matches currentCode, so a
		        // late reply for an earlier code is ignored. They are also skipped while the name
		        // is missing or empty.
		        case 125:
		        case 126:
		        case 127:
		        case 128:
					if (currentCode.equals(appConfig.getStockRelData(0))) {
						String[] stockInfo = appConfig.getStockName();
						if (stockInfo == null || stockInfo[1].length()==0) {
							Log.d("StockQuote", "modeChecking name==null");
							return;
						}
						refreshData2();
						this.refreshWatchState();
					}
		        	break;
		        
		        
		        // Stock-not-found: after the toast, the panel falls back to the newest history
		        // code and requests it again. notFoundPending is already false by then, so a
		        // second failure doesn't start another round.
		        case 1030:
					super.refreshData2();
		            
					if (notFoundPending) {
						notFoundPending = false;
					} else {
						return;
					}
					Toast t = Toast.makeText(this,R.string.stock_not_found,Toast.LENGTH_LONG);
					t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					t.show();
					currentCode = StockInputHistory.getInstance().getLastHistory();
					clientType = Integer.parseInt(currentCode);
					this.requestPanelData();
		        	break;
		        	
		        // Takes the code selected elsewhere and shared through the static
		        // BaseActivity.stockSelection.
		        case 100000:
		        	currentCode = BaseActivity.stockSelection;
					this.requestPanelData();
		        	break;
	        }//end of handler updater switch case
    	}
    	catch (Exception e)
	    	{
    		
			// Any failure in a handler, such as a non-numeric history code in parseInt, is only
			// printed, so later messages are still handled.
			e.printStackTrace();
	    	}
    }
    
    @Override
    public synchronized void refreshData2(){
    	// The base refresh runs first. Everything after it is inside one catch-all, so a missing
    	// field stops the rest of the redraw without reporting it.
    	super.refreshData2();
    	try{

			String[] stockInfo = appConfig.getName(appConfig.getStockRelData(0));
			String quoteValue = appConfig.getStockRelData(1);
			float value = Float.parseFloat(quoteValue);
			String fmt;
			if (value >= 1000) {
				fmt = "%.1f";
			} else if (value >= 10) {
				fmt = "%.2f";
			} else {
				fmt = "%.3f";
			}
			// Change is nominal (field 1) minus previous close (field 25). A result without a
			// leading "-", zero included, gets a "+" and the up colour on all three views.
			String nominalChange = Cal.getDiff(appConfig.getStockRelData(1), appConfig.getStockRelData(25));
			if (!nominalChange.startsWith("-")) {
				nominalChange = "+" + nominalChange;
				nominalView.setTextColor(this.getApplicationContext().getResources().getColor(R.color.up_color));
				nominalChangeView.setTextColor(this.getApplicationContext().getResources().getColor(R.color.up_color));
				changePercentView.setTextColor(this.getApplicationContext().getResources().getColor(R.color.up_color));
			} else {
				nominalView.setTextColor(this.getApplicationContext().getResources().getColor(R.color.down_color));
				nominalChangeView.setTextColor(this.getApplicationContext().getResources().getColor(R.color.down_color));
				changePercentView.setTextColor(this.getApplicationContext().getResources().getColor(R.color.down_color));
			}
			String changePercent = Cal.getPercentage(appConfig.getStockRelData(1), appConfig.getStockRelData(25));

			String code = appConfig.getStockRelData(0);
			stockNameView.setText(code + (char) 41 + stockInfo[1].trim());
			currencyView.setText(appConfig.stat[18]);
			nominalView.setText(String.format(fmt, value));
			// The value shown comes from formatPrice, which is the last text set on this view.
			nominalView.setText(formatPrice(quoteValue));
			nominalChangeView.setText(nominalChange);
			changePercentView.setText(changePercent + "%");

			volumeView.setText(appConfig.getStockRelData(23).trim());
			turnoverView.setText("$" + appConfig.getStockRelData(22).trim());
			highView.setText(formatPrice(appConfig.getStockRelData(20)));
			lowView.setText(formatPrice(appConfig.getStockRelData(21)));
			openView.setText(formatPrice(appConfig.getStockRelData(24)));
			preCloseView.setText(formatPrice(appConfig.getStockRelData(25)));
			averageView.setText(appConfig.getStockRelData(31));
			lotView.setText(appConfig.stat[9]);
			spreadView.setText(appConfig.spreads[0]);
    		
    		// The type code in stat[3] chooses the label set: "S" or "O" gets PE, RSI, moving
    		// averages and dividend rows, while "W" or "I" reuses the same views for ratio,
    		// expiry, gearing, premium, parent, strike and similar fields. Any other type leaves
    		// the earlier labels and values in place.
    		if(appConfig.stat[3].equals("S") || appConfig.stat[3].equals("O")) {
				capPeView.setText(resources
						.getString(R.string.stock_pe));
				capRsiView.setText(resources
						.getString(R.string.stock_rsi));
				cap50maView.setText(resources
						.getString(R.string.stock_50ma));
				cap10maView.setText(resources
						.getString(R.string.stock_10ma));
				capHigh52View.setText(resources
						.getString(R.string.stock_52h));
				capLow52View.setText(resources
						.getString(R.string.stock_52l));
				capDividendDateLabel
						.setText(resources
								.getString(R.string.stock_div_date));
				capExDateView
						.setText(resources
								.getString(R.string.stock_ex_date));
				capDividendYieldView
						.setText(resources
								.getString(R.string.stock_div_per));
				capMarketView
						.setText(resources
								.getString(R.string.stock_market_val));
				capIssuedShareView
						.setText(resources
								.getString(R.string.stock_issued_share));
				capTypeView.setText(resources
						.getString(R.string.stock_type));

				peView.setText(appConfig.getStockRelData(26));
				rsiView.setText(appConfig.stat[4]);
				ma50View.setText(appConfig.stat[5]);
				ma10View.setText(appConfig.stat[6]);
				high52Text.setText(appConfig.stat[1]);
				low52Text.setText(appConfig.stat[2]);
				
				capDividendDateView.setText(appConfig.stat[13]);
				exDateView.setText(appConfig.stat[14]);

				dividendYieldView
						.setText(appConfig.getStockRelData(29));
				marketValueView.setText(appConfig
						.getStockRelData(32));
				issuedShareView.setText(appConfig.stat[15]);
				typeView.setText(appConfig.stat[12]);
    			
    		}
    		else if (appConfig.stat[3].equals("W") || appConfig.stat[3].equals("I")) {
				capPeView.setText(resources
						.getString(R.string.stock_cap_ratio));
				capRsiView.setText(resources
						.getString(R.string.stock_cap_expiry));
				cap50maView.setText(resources
						.getString(R.string.stock_cap_gear));
				cap10maView.setText(resources
						.getString(R.string.stock_cap_permium));
				capHigh52View.setText(resources
						.getString(R.string.stock_52h));
				capLow52View.setText(resources
						.getString(R.string.stock_52l));
				// Blank strings keep the two dividend rows empty for this type while their views
				// stay in place.
				capDividendDateLabel.setText(" ");
				capExDateView.setText(" ");
				capDividendYieldView
						.setText(resources
								.getString(R.string.stock_cap_parent));
				capMarketView
						.setText(resources
								.getString(R.string.stock_cap_strike));
				capIssuedShareView
						.setText(resources
								.getString(R.string.stock_cap_collect));
				capTypeView.setText(resources
						.getString(R.string.stock_type));

				peView.setText(appConfig.stat[10] +"");
				rsiView.setText(DisplayFormat.formatExp(appConfig.stat[8]+""));
				ma50View.setText(appConfig.getStockRelData(28));
				ma10View.setText(appConfig.getStockRelData(27) + "%");
				
				high52Text.setText(appConfig.stat[1]);
				low52Text.setText(appConfig.stat[2]);

				capDividendDateView.setText(" ");
				exDateView.setText(" ");
				dividendYieldView
						.setText(appConfig.stat[16]);
				marketValueView.setText(appConfig.stat[11]);
				issuedShareView.setText(appConfig.stat[17]);
				typeView.setText(appConfig.stat[12]);

				}
		
			// Depth and broker queues are drawn only when plan item 0 is valid and item 1 is not.
			// This is the same test that onBinderReady uses before creating the 40 broker rows, so
			// the get(i) calls below only run after those rows exist.
			if(!this.appConfig.isValidPlanItem(0)||this.appConfig.isValidPlanItem(1)){
				return;				
			}
			// While appConfig.suspension is set, the suspend text replaces both prices.
			bidView.setText(this.appConfig.suspension?resources.getString(R.string.stock_suspend):formatPrice(appConfig.getStockRelData(2)));
			askView.setText(this.appConfig.suspension?resources.getString(R.string.stock_suspend):formatPrice(appConfig.getStockRelData(3)));


			// Level i reads fields 4+4i to 7+4i: bid price, bid value, ask price and ask value, so
			// level 0 uses fields 4 to 7 and level 3 uses fields 16 to 19. Each level has its own
			// catch, so one bad level does not blank the others.
			for (int i = 0; i < 4; i++) {
				try {
				String[] q1 = appConfig.getStockRelData(4 + i * 4).split("\\.");
				bidQuoteCells[i][0].setText(q1[0]);
				bidQuoteCells[i][1].setText(appConfig.getStockRelData(5 + i * 4));
				String[] q2 = appConfig.getStockRelData(6 + i * 4).split("\\.");
				askQuoteCells[i][0].setText(q2[0]);
				askQuoteCells[i][1].setText(appConfig.getStockRelData(7 + i * 4));
				}catch(Exception e){}
				
			}
			// Strips a trailing "B" or "S"; a stripped "S" gets "-" on the bid side and "+" on the
			// ask side, for example "1234S" becomes "-1234" or "+1234". Other entries are copied
			// unchanged, and a null slot only prints a stack trace.
			for(int i=0;i<40;i++){
				try {
					if(appConfig.bidbroker[i].toString().endsWith("B")){
						bidBrokerValues[i]=appConfig.bidbroker[i].substring(0,appConfig.bidbroker[i].length()-1);
						if(bidBrokerValues[i].equals("4838")){
						}else if(bidBrokerValues[i].equals("4839")){
						}
					}else if(appConfig.bidbroker[i].toString().endsWith("S")){
						bidBrokerValues[i]="-"+appConfig.bidbroker[i].substring(0,appConfig.bidbroker[i].length()-1);
					}else{
						bidBrokerValues[i]=appConfig.bidbroker[i].toString();
					}
				} catch (Exception e) {e.printStackTrace();}
				try {
					if(appConfig.askbroker[i].toString().endsWith("B")){
						askBrokerValues[i]=appConfig.askbroker[i].substring(0,appConfig.askbroker[i].length()-1);
						if(bidBrokerValues[i].equals("4838")){
						}else if(bidBrokerValues[i].equals("4839")){
						}
					}else if(appConfig.askbroker[i].toString().endsWith("S")){
						askBrokerValues[i]="+"+appConfig.askbroker[i].substring(0,appConfig.askbroker[i].length()-1);
					}else{
						askBrokerValues[i]=appConfig.askbroker[i].toString();
					}
				} catch (Exception e) {e.printStackTrace();}
			}
			// Fills the 40 grid cells from value index i/4 + (i%4)*6, so cells 0 to 3 show values
			// 0, 6, 12 and 18, and cell 5 shows value 7. The highest index reached is 27, at cell
			// 39, and some values appear in more than one cell.
			for(int i=0;i<40;i++){
				int x=i%4;
				bidBrokerData.get(i).put("stock_broker_cell", bidBrokerValues[i/4+x*6]);	
				askBrokerData.get(i).put("stock_broker_cell", askBrokerValues[i/4+x*6]);		
			}
			// The grids only redraw after the adapters are told the shared maps have changed.
			askBrokerAdapter.notifyDataSetChanged();
			bidBrokerAdapter.notifyDataSetChanged();
    	}catch(Exception e){
    	}
    }
    
    @Override
    public void requestData() {
   	 // Asks the trade model for the quote of currentCode; the reply later arrives as one of the
   	 // quote messages handled above.
   	 requestQuoteFor(this.currentCode);
   }
    
    @Override
    public void sendAction2(){
    	super.sendAction2();
    	Log.d("stockPanel sendAction","stockPanel sendAction");
    	// Reads the input box or pending swipe after the base action, which is how the swipe
    	// handlers start a request.
    	applyInputCode();
    }
    
    public void afterTextChanged(Editable s) {

	}
    public void beforeTextChanged(CharSequence s, int start, int count,int after) {

	}
    
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.tablet_stock_quote);
    
    	// Set before any view work, since later code in this class and its base reads tabletMode.
    	tabletMode = true;
    	
        resources = this.getApplicationContext().getResources();
        
        pendingCodes = new ArrayList<String>();
        
    	// Same label building as in refreshWatchState, and it has to happen before bindViews,
    	// whose adapter uses historyLabels.
    	historyCodes = StockInputHistory.getInstance().getStockCodeArray();
    	historyLabels = null;
		if (historyCodes.length > 20) {
			historyLabels = new String[20];
		} else {
			historyLabels = new String[historyCodes.length];
		}
		int i = 0;
		for (i = 0; i < historyCodes.length; i++) {
    		if (i >= 20 || historyCodes[i] == null) {
    			break;
    		}
    		String code = historyCodes[i];
    		int start = code.indexOf("|", 0);
    		if (start == -1) {
    			historyLabels[i] = code;
    		} else {
    			historyLabels[i] = code.substring(start+1);
    		}
    	}
    	// When the loop has read at least one entry, the last entry it read (index i-1) becomes
    	// the starting code, minus any prefix before "|".
    	if (i > 0) {
    		String code = historyCodes[i-1];
			int start = code.indexOf("|", 0);
			if (start == -1) {
				currentCode = code;
			} else {
				currentCode = code.substring(start+1);
			}
    	}
        
    	System.out.println("stockquote oncreate siHistory.length:"+historyCodes.length+" pre_sc:"+currentCode);
    	
        // A code passed in the request_code extra overrides the one taken from history;
        // applyInputCode later clears this extra so it is used only once.
        if (getIntent().getStringExtra("request_code") != null) {
    		currentCode = getIntent().getStringExtra("request_code");
    	}
        
        DebugLog.log(this, "oncreate()=>getIntent().getStringExtra()=>" + getIntent().getStringExtra("request_code"));
        DebugLog.log(this, "oncreate()=>pre_sc=" + currentCode);
        
        this.bindViews();
        System.out.println("-- stockPanel onCreate end -- ");
        
		titleLayout = (LinearLayout) findViewById(R.id.stock_title);
		titleLayout.setOnTouchListener(new SwipeTouchListener() {
			@Override
			public void onSwipeUp() {
			
			}

			@Override
			public void onSwipeRight() {
				
				// stat[20] and stat[19] hold the neighbouring codes for right and left swipes. A
				// swipe acts only when the code parses to a positive number; parseIntOrZero gives
				// 0 for anything else.
				int index = IntParser.parseIntOrZero(appConfig.stat[20]);
				if(index > 0){
					needsRequest = true;
					currentCode = appConfig.stat[20];
					sendAction2();
				
				}
				
			}
			
			@Override
			public void onSwipeLeft() {
				
				int index = IntParser.parseIntOrZero(appConfig.stat[19]);
				if(index > 0){
					needsRequest = true;
					currentCode = appConfig.stat[19];
					sendAction2();
				
				}
				
			}

			@Override
			public void onSwipeDown() {
			
			}

		});
        
    }
    
    
    
    
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	DebugLog.log(this, "onKeyDown=>");
    	return super.onKeyDown(keyCode, event);
    }
    
    
    
	public void onPause() {
		// The code is saved as an int, so leading zeros are dropped, for example "00700" is stored
		// as 700. A non-numeric code makes Integer.valueOf throw before super.onPause runs.
		SharedPreferences pref = getSharedPreferences("STOCK_CODE_INPUT",Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("STOCK_CODE", Integer.valueOf(currentCode));
        editor.commit();
        Log.d("onPause","onPause "+currentCode);
		StockInputHistory.getInstance().processWrite();
		super.onPause();
	}

	

	

	InputFilter digitFilter;

	InputFilter lengthFilter;

    public void onResume() {
    	DebugLog.log(this, "onResume()");
    	super.onResume();
		
        // Reloads the stored history and makes its newest entry the current code, replacing any
        // code set before the pause.
        StockInputHistory.getInstance().processRead();
    	String tempScode = StockInputHistory.getInstance().getLastHistory();
		if(tempScode != null){
			currentCode = tempScode;
		}
    	System.out.println("stockPanel onresume pre_sc:"+currentCode);
        
        // The watch store is a shared singleton; pointing it at this activity again after resuming
        // comes before the button state is read from it.
        watchlistManager = SynMonStore.getInstance();
        watchlistManager.setActivity(this);
        
        watchToggleButton.setSelected(watchlistManager.isExist(currentCode));
        
        
    }
    
    
	@Override
	public synchronized boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
	
	

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	/**
	 * Chooses the next code in this order: typed text, then the request_code extra, then a pending
	 * swipe. Only the swipe branch broadcasts by itself; the other two rely on the caller. It
	 * always hides the keyboard and empties the input box, so a typed code is read only once.
	 */
	public void applyInputCode() {
		

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(stockCodeInput.getWindowToken(), 0);

		Intent removeAlgo = getIntent();

		if (stockCodeInput.getText().toString().length() != 0) {
			currentCode = stockCodeInput.getText().toString();
			if (removeAlgo != null) {
				// The extra is dropped so that a later call with an empty input doesn't go back to
				// the launch code.
				removeAlgo.removeExtra("request_code");

			}

		} else if (removeAlgo != null && removeAlgo.getStringExtra("request_code") != null) {

			currentCode = removeAlgo.getStringExtra("request_code");
			
			removeAlgo.removeExtra("request_code");
			DebugLog.log(this, "sendAction()=>pre_sc=" + currentCode);

		}else if(needsRequest){
			needsRequest = false;
			// The swipe sets needsRequest together with a code that parsed as a positive number in
			// its handler, so this parse sees that same code.
			clientType = Integer.parseInt(currentCode);
				
			Intent requestListIntent = new Intent("com.symevel.conn.service.ConnectionService");
			requestListIntent.putExtra("modeValue", 100001);
       	 	sendBroadcast(requestListIntent);
				
			
		}

		stockCodeInput.clearFocus();
		stockCodeInput.setText("");
	}

	/**
	 * Does nothing for a null or blank code or before tradeModel exists. Plan items 0 and 3 pick
	 * the mode (127 or 128) and the index list; the case with item 3 valid and item 0 not also
	 * requests the spot data.
	 */
	public void requestQuoteFor(String code){
		   if (code != null && code.trim().length() > 0 && tradeModel != null) {
		    
		    //Request Stock Quote
		      CltStore config = tradeModel.getClientStore();
		      if (config != null){
		       if (config.isValidPlanItem(0) && config.isValidPlanItem(3)){
		        tradeModel.reqStock(code, 127, 65535, new String[] {"HSI", "HSFC", "HSFN" });
		       } else if(config.isValidPlanItem(0) && !config.isValidPlanItem(3)){
		        tradeModel.reqStock(code, 127, 65535, new String[] {"HSI"});
		       } else if(!config.isValidPlanItem(0) && config.isValidPlanItem(3)) { 
		        tradeModel.reqStock(code, 128, 65535, new String[] {"HSFC", "HSFN" });
		        tradeModel.reqHKFE_SPOT();
		       } else {
		        tradeModel.reqStock(code, 128, 65535, new String[] {"HSFC", "HSFN" });
		       }
		      } else {
		        System.out.println("StockQuotePanel: cannot request since no store");
		      }
		   }
		 }
 
	@Override
	public void onBinderReady() { 
		try {
	    	Log.d("stockPanel binderOk", "stockPanel binded");
	    	super.onBinderReady();
	    	 
	    	// TradeAction needs the bound connection, so the buy and sell buttons only work after
	    	// this point.
	    	tradeAction = new TradeAction(BaseActivity.tradeModel, connectionBinder.getTradeInfo(), null);
	    
		// Without plan item 0, or with item 1 valid, the views are bound but no broker rows or
		// adapters are made, which matches the early return in refreshData2.
		if(!this.appConfig.isValidPlanItem(0) || this.appConfig.isValidPlanItem(1)){
			this.bindViews();
			return;
		}




		// bindViews creates fresh empty broker lists, so it has to run before the 40 placeholder
		// rows are added.
		bindViews();


		// Exactly 40 rows per side, one for each grid cell that refreshData2 writes by index; "~~"
		// stays visible until the first broker update.
		for (int j = 0; j < 40; j++) {


			Map<String, Object> itemone = new HashMap<String, Object>();
			itemone.put("stock_broker_cell", "~~");
			bidBrokerData.add(itemone);

			Map<String, Object> itemtwo = new HashMap<String, Object>();
			itemtwo.put("stock_broker_cell", "~~");
			askBrokerData.add(itemtwo);

		}
		bidBrokerAdapter = new BrokerBidAdapter(
				this,
				bidBrokerData,
				R.layout.tablet_stock_grid_broker,
				new String[] { "stock_broker_cell" },
				new int[] { R.id.stock_broker_cell });
		bidBrokerGrid.setAdapter(bidBrokerAdapter);

		askBrokerAdapter = new BrokerAskAdapter(
			this,
			askBrokerData,
			R.layout.tablet_stock_grid_broker,
			new String[] { "stock_broker_cell" },
			new int[] { R.id.stock_broker_cell });
		askBrokerGrid.setAdapter(askBrokerAdapter);
			
		// Without plan item 3, the next-spot data is also requested.
		if(!this.appConfig.isValidPlanItem(3))
			tradeModel.reqHKFE_SPOT_NEXT();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void showAddWatchDialog()  {
		// The dialog uses the parent activity as its context, and setCancelable(false) means only
		// the two buttons close it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setMessage("加入監察名單中?").setCancelable(false).setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
	                // The stock is added remotely only when connected and the watch tab is active.
	                // Otherwise it is added to the local list with the name from the quote row, or
	                // a placeholder when there is no row.
	                if(MultiReq.getInstance().getIsEnable() && QuoteTradeA.isActiveTab(ActivityIndex.STOCK_SEL_SYNCMON)){
						//add to remote sync mon
	                	Intent addStockIntent = new Intent("com.symevel.conn.service.ConnectionService");
	                	addStockIntent.putExtra("modeValue", 200000);
	                	addStockIntent.putExtra("stockAdd", currentCode);
	                	sendBroadcast(addStockIntent);
					}else{
					String[] syncMonDataBuff = new String[2];
					for (int i = 0; i < 2; i++) {
						syncMonDataBuff[i] = "---";
					}
	                String[] stockInfo = appConfig.getName(appConfig.getStockRelData(0));
	                SynMonStore wm = SynMonStore.getInstance();
	                wm.setActivity(StockPanel.this);
	                // A missing name row falls back to the "---" placeholder; storeIfNewData
	                // receives both the code and that name.
	                wm.storeIfNewData(currentCode, stockInfo != null ? stockInfo[1] : syncMonDataBuff[1]);
	                
	                StockPanel.this.refreshWatchState();
					}
							
			}
		}
		).setNegativeButton("否", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog,int id){
			        dialog.cancel();
		        }
		});
	  
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	/**
	 * Removing is done through the alert service when the code has a price-alert rule or a
	 * news-alert entry. Only when it has neither is it removed from the local watch store here.
	 */
	public void showRemoveWatchDialog(){
		    AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		    builder.setMessage("從監察名單中移去?").setCancelable(false).setPositiveButton("是", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog,int id){
		        	   int portfolioIndex = findPortfolioIndex(currentCode);
		        	   if(portfolioIndex >= 0){
							PriceAlert.UserRule[] eachRuleIndex = appConfig.getPriceAlertProfile().getRuleList();
							// The index from isSetRule is used directly as a position in the
							// profile's rule list.
							tradeModel.reqPriceAlertRemoveRule(eachRuleIndex[portfolioIndex].getRuleId());
					   }
					   
					   int stockIndex = findStockIndex(currentCode);
					   if(stockIndex >= 0){
						   PriceAlert.UserNewsSetting[] newsSetting = appConfig.getPriceAlertProfile().getNewsList();
						   // The news-alert delete needs both the current setting group id and the
						   // entry's own setting id.
						   int currGroupId = appConfig.getPriceAlertProfile().getSettingId();
						   tradeModel.reqNewsAlertDelStock(currGroupId, newsSetting[stockIndex].getNewsSettingId());
					   }
					   if (portfolioIndex < 0 && stockIndex < 0) {
	                	removeWatchLocally();
					   }
					
	                   
		           }
		    }
		    ).setNegativeButton("否", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog,int id){
		                dialog.cancel();
		           }
		    });
			  
			AlertDialog alert = builder.create();
			alert.show();
		 
	}
    
}
