/*
 * Drives a single-stock quote screen: it requests a stock's quote, index, futures, cross-border
 * flow and monitor-list data through tradeModel, and repaints the views whenever
 * handleServiceMessage receives a matching record. onCreate sets a provisional layout. Once the
 * service is bound, onBinderReady picks from plan flags 0 and 1 either the full layout (bindViews
 * plus broker and history grids) or the reduced upq layout (bindUpqViews). sendAction2 resolves
 * which code to show from typed text, an intent extra or input history; requestData turns
 * selectedCode into a request, and refreshData2 reads the shared appConfig buffers to fill the
 * views. selectedCode, the prev/flash counters and the monitor-list flags are state shared by all
 * these paths, and resetPriceState runs before a stock switch so the first repaint of a new stock
 * is not coloured as a price move.
 */
package com.symevel.stock;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.util.DebugLog;
import app.util.DensityUtils;
import com.symevel.conn.service.DownloadAdImageTask;
import com.symevel.conn.service.PopUpRequestTask;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;
import com.symevel.stock.view.ChartView;

import com.symevel.trade.util.DisplayClock;
import com.symevel.trade.util.DisplayFormat;

import java.lang.reflect.Array;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import zennevio.mobile.client.CltStore;
import zennevio.mobile.objects.PriceAlert;
import com.symevel.stock.adapter.BrokerAdapter;
import com.symevel.stock.adapter.TTAdapter;
import com.symevel.stock.util.BrokerChineseName;
import com.symevel.stock.util.SpreadTable;
import app.broker.SwipeTouchListener;
import com.symevel.synmon.SynMonStore;
import zennevio.mobile.util.Cal;
import app.bytes.IntParser;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;

/**
 * Activity whose UI thread handles both user input and service records; all of its state is held
 * in instance fields except the two static display-mode flags, which therefore carry over from one
 * instance to the next.
 */
public class StockQuote extends BaseActivity {
	private final String WEB_CURRENCY_ID = "WEB2_$$USDHKD";
	/**
	 * Measured height of the currency view in pixels; zero means not yet measured, and
	 * refreshData2 uses it as the unit for sizing the chart.
	 */
	int currencyHeight = 0;
	/**
	 * True while the reduced upq layout is in use; onBinderReady and record 2 recompute it from
	 * plan flags 0 and 1, and refreshData2 stops before the depth, broker and sizing parts when it
	 * is set.
	 */
	private boolean upqLayout = true;
	protected boolean quoteFlag = false;
	protected long popupStartTime = 0l;
	/**
	 * Read from the old_quote_style preference in onCreate; it chooses the alternate layout and
	 * header colours, and whether the A/H figures use ahButton or ahParaText.
	 */
	private boolean oldQuoteStyle = false;
	ChartView chartView;
	private Resources resources;
	
	private SharedPreferences preferences;
	
	/**
	 * Code the screen shows and the next request uses; requestData ignores it unless it parses as
	 * an integer, and onPause sets it to "0" after saving a positive code.
	 */
	String selectedCode = "388";
	/**
	 * Broker queue text for 39 bid slots, filled by refreshData2 and laid out by updateBrokerCells
	 * as one of three columns of 13 rows each; askBrokers is the same for the ask side.
	 */
	String[] bidBrokers = new String[39];
	String[] askBrokers = new String[39];
	
	/**
	 * Drives the hour-minute and seconds views; bindViews and bindUpqViews attach them,
	 * onBinderReady restarts it, and onPause resets it.
	 */
	private DisplayClock clockTicker = new DisplayClock();
	protected Handler popupHandler;

	/**
	 * Backing list of the code input's drop-down, holding at most 20 entries, each the part of a
	 * history entry after its "|" separator.
	 */
	ArrayList<String> historyItems = new ArrayList<String>();
	
	TextView timeText;
	private TextView timeSecText;
	ImageView historyImage;
	
	TextView stockNameText;
	private ImageButton alertButton;
	TextView bidProportionText;
	TextView askProportionText;
	TextView turnoverVolText;
	TextView turnoverText;
	TextView stockTypeText;
	TextView dayHighText;
	TextView dayLowText;
	
	TextView currencyText;
	TextView nominalText;

	TextView changeText;
	TextView changePercentText;

	TextView hsiDataText;
	TextView hsiTurnoverText;
	TextView hsfDataText;
	TextView generalMsgText;
	TextView ahParaText;
	TextView sciDataText;
	TextView sciCaptionText;
	
	TextView bidText;
	TextView askText;
	TextView openText;
	TextView preCloseText;
	TextView averageText;
	TextView lotText;
	TextView spreadText;
	TextView spread2Text;
	
	private TableLayout detailsTable;
	
	public ScrollView nominalScroll;
	TextView high52Text;
	TextView low52Text;
	TextView ma50Text;
	TextView ma10Text;
	TextView rsiText;
	TextView peText;
	TextView divDateDetailText;
	TextView exDateDetailText;
	TextView divPerDetailText;
	TextView marketValDetailText;
	TextView issuedShareDetailText;
	TextView typeDetailText;

	private TextView iepText;
	private TextView ievText;
	private TextView posText;
	private TextView casText;
	private TextView ordText;
	private TextView vcmText;
	private TextView coolText;
	
	private TableRow posRow;
	private TableRow casRow;
	private TableRow ordRow;
	private TableRow vcmRow;
	private TableRow coolRow;
	
	private ImageButton detailsButton;
	Button queueDetailButton;
	Button agentDetailButton;
	Button historyButton;
	Button tradeBuyButton;
	Button tradeSellButton;
	Button refreshHsfButton;
	Button categoryButton;
	Button brokerButton;
	Button syncmonButton;
	Button usageUpdateButton;
	
	Button sendButton;
	AutoCompleteTextView stockCodeInput;
	/**
	 * Which index pair updateIndexLabels shows: 0 the first pair, 1 the second, any other value
	 * the third; indexSWAP cycles it.
	 */
	int indexSelector = 0;
	
	/**
	 * Copied from CltStore.stockTypeAHS on quote records: 0 hides the A/H figures, while 1 and 2
	 * show them with the "H:" and "A:" prefixes. It is also passed to getProportion and checked in
	 * updateBrokerCells, where the value 1 yields 50 and all "-" cells.
	 */
	private int displayMode = 0;
	ImageButton selectSyncmonButton;
	ImageButton ahButton;
	
	private TableRow northBuyRow;
	private TableRow northSellRow;
	private TableRow northTotalRow;
	private ImageButton northExpandButton;
	
	/**
	 * Depth cells indexed [level][column]; there are 10 levels on the large full layout and 4
	 * otherwise, and the meaning of each column differs between the two (see the queue loops in
	 * refreshData2).
	 */
	TextView bidGrid[][];
	TextView askGrid[][];
	
	TextView	capPeText;
	TextView	capRsiText;
	TextView	cap50maText;
	TextView	cap10maText;
	TextView	cap52hText;
	TextView	cap52lText;
	TextView	capDivDateText;
	TextView	capExDateText;
	TextView	capDivPerText;
	TextView	capMarketText;
	TextView	capIssuedShText;
	TextView	capTypeText;
	
	/**
	 * Chooses the source of monitor-list codes: the watchlist store when true, input history
	 * otherwise; it also sets the caps of 26 and 19 codes used by reloadWatchlistCodes,
	 * updateBrokerList and requestWithWatchlist.
	 */
	private static boolean watchlistMode = true;
	// true while the broker grid shows the monitor list instead of the broker queue
	private static boolean monListMode = false;
	
	private GridView historyGrid;
	/**
	 * Three maps per entry of appConfig.tt, one per grid column, each keyed by "history_data";
	 * refreshData2 rebuilds them through initHistoryRows when the count differs from three times
	 * tt.length.
	 */
	private ArrayList<Map<String, Object>> historyRows;
	private GridView brokerGrid;
	/**
	 * 78 cells, 13 rows of 6, keyed by "stock_broker_cell"; created in onBinderReady and rewritten
	 * in place by updateBrokerCells or updateBrokerList.
	 */
	private ArrayList<Map<String, Object>> brokerRows;

	Dialog adDialog;
	Dialog webPopupDialog; 
	
	private BrokerAdapter brokerAdapter;
	private TTAdapter historyAdapter;
	
	/**
	 * Last nominal price times 1000 as an int, so 12.34 is stored as 12340; zero means no previous
	 * value, which makes the next comparison report direction -1 instead of a move.
	 */
	int prevNominal;
	/**
	 * -1 for the first value after a reset, 0 unchanged, 1 up, 2 down; bidDirection and
	 * askDirection follow the same scheme.
	 */
	int nominalDirection;
	int prevBid;
	int bidDirection;
	int prevAsk;
	int askDirection;
	/**
	 * Pending highlight counters: each price move adds one and each delayed flashHandler message
	 * takes one away, so a highlight clears only after the delay of its last move has run out.
	 */
	int nominalFlash = 0;
	int bidFlash = 0;
	int askFlash = 0;
	
	protected ListView newsList;
	protected PopUpRequestTask popUpRequest;
	LinearLayout titleLayout;
	private SynMonStore watchlistManager;
	/**
	 * Set by sendAction2 when a new code is entered in monitor-list mode; updateStockInputHistory,
	 * requestStockData and the not-found record check it to decide whether to reload monitor codes
	 * and request again.
	 */
	private boolean monListPending = false;
	/**
	 * Lets the first request after onBinderReady in monitor-list mode go through
	 * requestWithWatchlist regardless of the pending flag; requestStockData clears it after that
	 * request.
	 */
	private boolean initialLoad = true;
	/**
	 * When true, sendAction2 takes the history entry at historyIndex instead of the last one and
	 * quote records skip updateStockInputHistory; any key press or item pick on the code input
	 * clears it.
	 */
	private boolean historyIndexMode = false;
	/**
	 * Set by selectPreviousCode and selectNextCode so that sendAction2 keeps the selectedCode they
	 * chose instead of reloading one from history; sendAction2 clears it again.
	 */
	private boolean codeOverride = false;
	private boolean requestSent;
	private int historyIndex = 0;
	String []historyEntries;
	/**
	 * False until refreshData2 has measured the views and sized the broker grid and chart;
	 * onResume and onBinderReady clear it so sizes are taken again.
	 */
	private boolean layoutSized = false;
	private boolean largeScreen = true;
	/**
	 * Set in onCreate so that the layout building in onBinderReady runs only while it stays set.
	 */
	private boolean needsSetup = false;
	/**
	 * Set by requestData so the next refreshData2 on the full layout invalidates the chart once.
	 */
	private boolean chartRefreshPending;
	/**
	 * Cached industry list used to name the category button; filled lazily, and onBinderReady
	 * requests it from the server when the client store has none.
	 */
	CltStore.Industries[] industryCategories = null;

	/**
	 * Returns the ask side's share of the displayed queue quantity as a whole percentage. Bid
	 * quantities come from dynBuffer 5, 9, 13, 17 (plus 34 to 54 with full depth), ask quantities
	 * from 7, 11, 15, 19 (plus 36 to 56); suffixes K, M and B scale by a thousand, a million and a
	 * billion. Example: bid total 3K and ask total 1K give round(1000 / 4000 × 100) = 25, so the
	 * ask label shows 25% and the bid label 75%.
	 */
	public static int getProportion(CltStore store, int layoutMode, boolean fullDepth) {
		float va, vb;
		float vav[], vbv[];
		vav = new float[10];
		vbv = new float[10];
		String readIn[] = new String[10];
		// Four levels normally, ten with full depth; readIn is sized for ten either way, and the
		// buffer reads below fill only the levels in use.
		int count = 10;
		if(!fullDepth)
			count = 4;
		
		for(int j=0;j<4;j++) {
			readIn[j] = store.dynBuffer[5 + 4*j].toString();
		}
		if(fullDepth) {
			for(int j=0;j<6;j++) {
				readIn[4+j] = store.dynBuffer[34+ 4*j].toString();
			}
		}
		va = 0;
		// With layoutMode 1 no parsing happens, so both sums stay zero and the method returns 50.
		if(layoutMode != 1) {
			for(int j=0;j<count;j++) {
				// A suffixed value whose number part does not parse throws NumberFormatException
				// out of this method, while a plain value that fails to parse just counts as zero.
				if(readIn[j].endsWith("K")) {
					readIn[j] = "" + readIn[j].substring(0,readIn[j].length()-1);
					vav[j] = Float.parseFloat(readIn[j]) * 1000.0F;
				} else if (readIn[j].endsWith("M")) {
					readIn[j] = "" + readIn[j].substring(0,readIn[j].length()-1);
					vav[j] = Float.parseFloat(readIn[j]) * 1000000.0F;
				} else if (readIn[j].endsWith("B")) {
					readIn[j] = "" + readIn[j].substring(0,readIn[j].length()-1);
					vav[j] = Float.parseFloat(readIn[j]) * 1000000000.0F;
				} else {
					vav[j] = 0;
					try {
						vav[j] = Float.parseFloat(readIn[j]);
					} catch (NumberFormatException nfe) {
					}
				}
				va += vav[j];
			}
		}
		
		for(int j=0;j<4;j++) {
			readIn[j] = store.dynBuffer[7 + 4*j].toString();
		}
		if(fullDepth) {
			for(int j=0;j<6;j++) {
				readIn[4+j] = store.dynBuffer[36+ 4*j].toString();
			}
		}
		vb = 0;
		if(layoutMode != 1) {
			for(int j=0;j<count;j++) {
				if(readIn[j].endsWith("K")) {
					readIn[j] = "" + readIn[j].substring(0,readIn[j].length()-1);
					vbv[j] = Float.parseFloat(readIn[j]) * 1000.0F;
				} else if (readIn[j].endsWith("M")) {
					readIn[j] = "" + readIn[j].substring(0,readIn[j].length()-1);
					vbv[j] = Float.parseFloat(readIn[j]) * 1000000.0F;
				} else if (readIn[j].endsWith("B")) {
					readIn[j] = "" + readIn[j].substring(0,readIn[j].length()-1);
					vbv[j] = Float.parseFloat(readIn[j]) * 1000000000.0F;
				} else {
					vbv[j] = 0;
					try {
						vbv[j] = Float.parseFloat(readIn[j]);
					} catch (NumberFormatException nfe) {
					}
				}
				vb += vbv[j];
			}
		}
		
		// The zero checks come first so the division below never sees a zero denominator: both
		// empty give 50, an empty ask side 0, an empty bid side 100.
		if((vb == 0)&&(va == 0))
			return 50;
		if(vb == 0)
			return 0;
		if(va == 0)
			return 100;
		
		return Math.round(vb / (vb + va) * 100.0F);
	}
	/**
	 * Jumps to the code held in appConfig.stat[19] when it parses to a positive number;
	 * codeOverride makes sendAction2 keep that code instead of reading the empty input box. Focus
	 * returns to the input either way. Bound to a key on the code input and to a right swipe on
	 * the title.
	 */
	private void selectPreviousCode() {
		if(IntParser.parseIntOrZero(appConfig.stat[19]) > 0) {
			codeOverride = true;
			selectedCode = appConfig.stat[19];
			sendAction2();
		}
		stockCodeInput.requestFocus();
	}

	
	/**
	 * Same as selectPreviousCode but with stat[20]; bound to another key on the code input and to
	 * a left swipe on the title.
	 */
	private void selectNextCode() {
		if(IntParser.parseIntOrZero(appConfig.stat[20]) > 0) {
			codeOverride = true;
			selectedCode = appConfig.stat[20];
			sendAction2();
		}
		stockCodeInput.requestFocus();
	}


	/**
	 * Acts only when the trade service flag is on: displayMode 0 hides the A/H control and 1 or 2
	 * shows it, using ahButton in the old style and ahParaText otherwise; any other mode leaves
	 * the visibility as it was.
	 */
	private void updateAhVisibility() {
		tradeModel.getClientStore();
		if(!CltStore.tradeSrv)
			return;
		
		if(oldQuoteStyle) {
			if(displayMode == 0) {
				ahButton.setVisibility(View.INVISIBLE);
			} else if(displayMode == 2) {
				ahButton.setVisibility(View.VISIBLE);
			} else if(displayMode == 1) {
				ahButton.setVisibility(View.VISIBLE);
			}
		} else {
			if(displayMode == 0) {
				ahParaText.setVisibility(View.INVISIBLE);
			} else if(displayMode == 2) {
				ahParaText.setVisibility(View.VISIBLE);
			} else if(displayMode == 1) {
				ahParaText.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Applies the broker/monitor toggle: monitor mode first re-registers its codes in appConfig,
	 * the adapter is told both flags so it can style its cells, broker mode repaints the queue
	 * cells from bidBrokers and askBrokers, and a new request goes out so the grid gets data for
	 * the mode now shown.
	 */
	private void changeViewMode() {
		System.out.println("Change View monList:" + monListMode);
		if (monListMode) {
			reloadWatchlistCodes();
		}
		
		if (brokerAdapter != null)  {
			brokerAdapter.setMonList(monListMode);
			brokerAdapter.setSyncSel(watchlistMode);
			if(!monListMode)
				updateBrokerCells();
		}
		requestData();
	}
	private String getBufferText(int i, boolean trimmed) {
		if(trimmed)
			return 	appConfig.dynBuffer[i].toString().trim();
		else
			return appConfig.dynBuffer[i].toString();
	}
	/**
	 * Looks up every view of the full layout and wires its listeners; onCreate and onBinderReady
	 * call it right after setContentView, so these fields must be re-read whenever the layout
	 * changes. largeScreen and upqLayout decide which optional views exist and whether the depth
	 * grids get 10 or 4 levels.
	 */
	@SuppressLint("WrongViewCast")
	private void bindViews() {
		nominalScroll = (ScrollView) findViewById(R.id.nominal_content);
		historyGrid = (GridView) findViewById(R.id.stock_history_list);
		historyRows = new ArrayList<Map<String, Object>>();
		
		brokerGrid = (GridView) findViewById(R.id.stock_broker_list);
		brokerRows = new ArrayList<Map<String, Object>>();
		
		stockNameText = (TextView) findViewById(R.id.stock_name);
		alertButton = (ImageButton) findViewById(R.id.stock_alert);
		alertButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StockQuote.this.showSystemMessage();
			}
		});
		
		turnoverVolText = (TextView) findViewById(R.id.turnoverVol);
		
		// turnoverText and stockTypeText are bound only on the large full layout, and refreshData2
		// writes them only under the same condition.
		if(largeScreen && !upqLayout) {
			turnoverText = (TextView) findViewById(R.id.stock_turnover);
			stockTypeText = (TextView) findViewById(R.id.stock_type);
		}

		bidProportionText = (TextView) findViewById(R.id.bid_proproportional);
		askProportionText = (TextView) findViewById(R.id.ask_proproportional);
		
		dayHighText = (TextView) findViewById(R.id.day_high);
		dayLowText = (TextView) findViewById(R.id.day_low);
		
		stockCodeInput = (AutoCompleteTextView) findViewById(R.id.stock_code);

		// The adapter wraps historyItems, which updateStockInputHistory later clears and refills
		// before setting a new adapter.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.stock_input_history_list, historyItems);
		stockCodeInput.setAdapter(adapter);
		stockCodeInput.setThreshold(1);
		

		// Touching the field opens the history drop-down at once; returning false leaves the touch
		// to the field's own handling so the cursor still moves.
		stockCodeInput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				stockCodeInput.showDropDown();
				return false;
			}
		});
		titleLayout = (LinearLayout) findViewById(R.id.stock_title);
		
		currencyText = (TextView) findViewById(R.id.stock_currency);
		nominalText = (TextView) findViewById(R.id.stock_nominal);
		
		
		changeText = (TextView) findViewById(R.id.stock_change);
		changePercentText = (TextView) findViewById(R.id.stock_change_percent);
			
		hsiDataText = (TextView) findViewById(R.id.hsi_data);	
		hsiTurnoverText = (TextView) findViewById(R.id.hsi_turnover);
	
		hsfDataText = (TextView) findViewById(R.id.hsf_data);	
		hsiLabel = (TextView) findViewById(R.id.hsi_label);	
		hsfLabel = (TextView) findViewById(R.id.hsf_label);
			
		generalMsgText = (TextView) findViewById(R.id.stock_general_msg);
		
		ahParaText = (TextView) findViewById(R.id.stock_ah_para);
		
		sciDataText = (TextView) findViewById(R.id.sci_data);
		sciDataText.setVisibility(View.GONE);
		sciCaptionText = (TextView) findViewById(R.id.sci_caption);
		sciCaptionText.setVisibility(View.GONE);
		
		bidText = (TextView) findViewById(R.id.bid);	
		askText = (TextView) findViewById(R.id.ask);
		
		openText = (TextView) findViewById(R.id.open);
		preCloseText = (TextView) findViewById(R.id.pre_close);
		averageText = (TextView) findViewById(R.id.ave);
		lotText = (TextView) findViewById(R.id.lot);
		spreadText = (TextView) findViewById(R.id.spread);
		spread2Text = (TextView) findViewById(R.id.spread2);
		
		timeText = (TextView) findViewById(R.id.stock_time);
		timeSecText = (TextView) findViewById(R.id.stock_time_sec);
				
		clockTicker.setClockHourMinView(timeText);
		clockTicker.setClockSecView(timeSecText);
		
		chartView = (ChartView) findViewById(R.id.chart_view);
		
		tradeBuyButton = (Button) findViewById(R.id.trade_buy);
		tradeBuyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onTradeBuy();
			}
		});
		
		tradeSellButton = (Button) findViewById(R.id.trade_sell);	
		tradeSellButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onTradeSell();
			}
		});
		
		Log.d("StockQuote.sH", "setup");
		historyImage = (ImageView) findViewById(R.id.stock_hist);	
		historyImage.setClickable(true);
		try {
			// Steps to the next code given by StockInputHistory and requests it directly through
			// requestData, without going through sendAction2 or the input box.
			historyImage.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					Log.d("StockQuote.sH.onClick", "start");
					String histStock = StockInputHistory.getInstance().getNextStock(selectedCode);
					Log.d("StockQuote.sH.onClick", "stock " + histStock);
					resetPriceState();
					selectedCode = histStock;
					requestData();
				}
			});
			Log.d("StockQuote.sH", "setup done");
		} catch(Exception e) {
			Log.e("StockQuote.sH", Log.getStackTraceString(e));
		}
		ahButton = (ImageButton) findViewById(R.id.stock_ah);	
		// Switches to the paired code held in stat[21]; resetPriceState comes first so the new
		// stock's first price is not compared with the old one's.
		ahButton.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				resetPriceState();
				selectedCode = appConfig.stat[21];				
				requestData();
			}
		});
		
		
		usageUpdateButton = (Button) findViewById(R.id.usage_update);	
		usageUpdateButton.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				requestData();
			}
		});
		
		categoryButton = (Button) findViewById(R.id.stock_category);	
		categoryButton.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Without a positive category id no tab change is broadcast.
				if(CltStore.catId <= 0)
					return;
				
				
				// The tab host is reached by broadcast, with the main and sub tab indexes carried
				// as extras.
				Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
				
				intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.QUOTE);
				intent.putExtra("TAB_INDEX", TabIndex.QUOTE_CATEGORIES);	
				StockQuote.this.sendBroadcast(intent);
			}
		});
		brokerButton = (Button) findViewById(R.id.but_broker);	
		brokerButton.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The two buttons act as a radio pair; monListMode is set before changeViewMode
				// because that method reads it.
				syncmonButton.setSelected(false);
				brokerButton.setSelected(true);		
				
				monListMode = false;
				changeViewMode();
		}
		});
		
		syncmonButton = (Button) findViewById(R.id.but_syncmon);	
		syncmonButton.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				syncmonButton.setSelected(true);
				brokerButton.setSelected(false);	
				
				monListMode = true;
				changeViewMode();
		}
		});
		
		// The 10-level grids exist only on the large full layout; everywhere else four levels are
		// bound and the code that fills levels five to ten is skipped.
		if(largeScreen && !upqLayout) {
			bidGrid = (TextView[][]) Array.newInstance(TextView.class, 10, 2);
			askGrid = (TextView[][]) Array.newInstance(TextView.class, 10, 2);
		} else {
			bidGrid = (TextView[][]) Array.newInstance(TextView.class, 4, 2);
			askGrid = (TextView[][]) Array.newInstance(TextView.class, 4, 2);
		}
		
		bidGrid[0][0] = (TextView) findViewById(R.id.bid_q1c);
		bidGrid[0][1] = (TextView) findViewById(R.id.bid_q1v);
		bidGrid[1][0] = (TextView) findViewById(R.id.bid_q2c);
		bidGrid[1][1] = (TextView) findViewById(R.id.bid_q2v);
		bidGrid[2][0] = (TextView) findViewById(R.id.bid_q3c);
		bidGrid[2][1] = (TextView) findViewById(R.id.bid_q3v);
		bidGrid[3][0] = (TextView) findViewById(R.id.bid_q4c);
		bidGrid[3][1] = (TextView) findViewById(R.id.bid_q4v);
		
		askGrid[0][0] = (TextView) findViewById(R.id.ask_q1c);
		askGrid[0][1] = (TextView) findViewById(R.id.ask_q1v);
		askGrid[1][0] = (TextView) findViewById(R.id.ask_q2c);
		askGrid[1][1] = (TextView) findViewById(R.id.ask_q2v);
		askGrid[2][0] = (TextView) findViewById(R.id.ask_q3c);
		askGrid[2][1] = (TextView) findViewById(R.id.ask_q3v);
		askGrid[3][0] = (TextView) findViewById(R.id.ask_q4c);
		askGrid[3][1] = (TextView) findViewById(R.id.ask_q4v);

		if(largeScreen && !upqLayout) {
			bidGrid[4][0] = (TextView) findViewById(R.id.bid_q5c);
			bidGrid[4][1] = (TextView) findViewById(R.id.bid_q5v);
			bidGrid[5][0] = (TextView) findViewById(R.id.bid_q6c);
			bidGrid[5][1] = (TextView) findViewById(R.id.bid_q6v);
			bidGrid[6][0] = (TextView) findViewById(R.id.bid_q7c);
			bidGrid[6][1] = (TextView) findViewById(R.id.bid_q7v);
			bidGrid[7][0] = (TextView) findViewById(R.id.bid_q8c);
			bidGrid[7][1] = (TextView) findViewById(R.id.bid_q8v);
			bidGrid[8][0] = (TextView) findViewById(R.id.bid_q9c);
			bidGrid[8][1] = (TextView) findViewById(R.id.bid_q9v);
			bidGrid[9][0] = (TextView) findViewById(R.id.bid_q10c);
			bidGrid[9][1] = (TextView) findViewById(R.id.bid_q10v);
			
			askGrid[4][0] = (TextView) findViewById(R.id.ask_q5c);
			askGrid[4][1] = (TextView) findViewById(R.id.ask_q5v);
			askGrid[5][0] = (TextView) findViewById(R.id.ask_q6c);
			askGrid[5][1] = (TextView) findViewById(R.id.ask_q6v);
			askGrid[6][0] = (TextView) findViewById(R.id.ask_q7c);
			askGrid[6][1] = (TextView) findViewById(R.id.ask_q7v);
			askGrid[7][0] = (TextView) findViewById(R.id.ask_q8c);
			askGrid[7][1] = (TextView) findViewById(R.id.ask_q8v);
			askGrid[8][0] = (TextView) findViewById(R.id.ask_q9c);
			askGrid[8][1] = (TextView) findViewById(R.id.ask_q9v);
			askGrid[9][0] = (TextView) findViewById(R.id.ask_q10c);
			askGrid[9][1] = (TextView) findViewById(R.id.ask_q10v);
		}
		
		// On the large layout column 1 holds a spread price, so it gets the bid or ask header
		// colour in bold.
		if(largeScreen && !upqLayout) {
			for(int i=0;i<bidGrid.length;i++) {
				if(oldQuoteStyle)
					bidGrid[i][1].setTextColor(ContextCompat.getColor(this, R.color.bid_header_color_old));
				else
					bidGrid[i][1].setTextColor(ContextCompat.getColor(this, R.color.bid_header_color));
				bidGrid[i][1].setTypeface(Typeface.DEFAULT_BOLD);
				if(oldQuoteStyle)
					askGrid[i][1].setTextColor(ContextCompat.getColor(this, R.color.ask_header_color_old));
				else
					askGrid[i][1].setTextColor(ContextCompat.getColor(this, R.color.ask_header_color));
				askGrid[i][1].setTypeface(Typeface.DEFAULT_BOLD);
			}
		}
		
		
		peText = (TextView) findViewById(R.id.stock_pe);
		rsiText = (TextView) findViewById(R.id.stock_rsi);
		ma50Text = (TextView) findViewById(R.id.stock_50m);
		ma10Text = (TextView) findViewById(R.id.stock_10m);
		high52Text = (TextView) findViewById(R.id.stock_52h);
		low52Text = (TextView) findViewById(R.id.stock_52l);
		divDateDetailText = (TextView) findViewById(R.id.stock_div_date_d);
		exDateDetailText = (TextView) findViewById(R.id.stock_ex_date_d);
		divPerDetailText = (TextView) findViewById(R.id.stock_div_per_d);
		marketValDetailText = (TextView) findViewById(R.id.stock_market_val_d);
		issuedShareDetailText = (TextView) findViewById(R.id.stock_issued_share_d);
		typeDetailText = (TextView) findViewById(R.id.stock_type_d);
		
		
		capPeText = (TextView) findViewById(R.id.sq_cap_pe);
		capRsiText = (TextView) findViewById(R.id.sq_cap_rsi);
		cap50maText = (TextView) findViewById(R.id.sq_cap_50ma);
		cap10maText = (TextView) findViewById(R.id.sq_cap_10ma);
		cap52hText = (TextView) findViewById(R.id.sq_cap_52h);
		cap52lText = (TextView) findViewById(R.id.sq_cap_52l);
		
		capDivDateText = (TextView) findViewById(R.id.sq_cap_div_date);
		capExDateText = (TextView) findViewById(R.id.sq_cap_ex_date);
		capDivPerText = (TextView) findViewById(R.id.sq_cap_div_per);
		capMarketText = (TextView) findViewById(R.id.sq_cap_market);
		capIssuedShText = (TextView) findViewById(R.id.sq_cap_issued_sh);
		capTypeText = (TextView) findViewById(R.id.sq_cap_type);
		
		selectSyncmonButton = (ImageButton) findViewById(R.id.sel_syncmon);
		System.out.println("-- stockquote onCreate end -- ");
		
		// Only key-down events are handled; key 66 submits the code, four other codes trade or
		// step through codes, and two more delete the last character. Returning true consumes the
		// key, so the field does not handle it too.
		stockCodeInput.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
            	System.out.println("keyCode = "+keyCode);
           		if (event.getAction() == KeyEvent.ACTION_DOWN) {
           			// Any key press leaves history-index mode, so a later submit uses the typed or
           			// last code.
           			historyIndexMode = false;
                    switch (keyCode) {
                    	case (66): // Enter
                             resetPriceState();
                    		 sendAction2();
                    		 // After a submit the history grid and the details scroll back to the
                    		 // top, and focus returns to the input.
                    		 if(historyGrid != null)
                    			 historyGrid.setSelection(0);
                    		 if(nominalScroll != null)
                    			 nominalScroll.setScrollY(0);
                    		 stockCodeInput.requestFocus();
                           return true;
                         case (154):
                        	 onTradeBuy();
                        	 return true;
                         case (155):
                        	 onTradeSell();
                        	 return true;
                         case (156):
                        	 selectPreviousCode();
                        	 return true;
                    	 case (157):
                        	 selectNextCode();
                        	 return true;
                       	case (112):
                       	case (158):
                       		// delete the last typed character
                       		String stockCodeString = stockCodeInput.getText().toString();
                       		int length = stockCodeString.length();
                       		// With one character or none the field is simply emptied; otherwise
                       		// setSelection puts the cursor at the new end.
                       		if(length > 1) {
                       			stockCodeInput.setText(stockCodeString.substring(0, length-1));
                       			stockCodeInput.setSelection(length-1);
                       		} else {
                       			stockCodeInput.setText("");
                       		}
                            return true;
                         default:
                           return false;
                    }
                }

             return false;
            }
       });

		// Picking a drop-down entry puts it in the input, so sendAction2 then reads it as a typed
		// code.
		stockCodeInput.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				historyIndexMode = false;
				resetPriceState();
				sendAction2();
				if(historyGrid != null)
	   			 historyGrid.setSelection(0);
				if(nominalScroll != null)
	   			 nominalScroll.setScrollY(0);
			}
		});
				
		selectSyncmonButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's selected state mirrors whether selectedCode is on the watchlist, so
				// a click offers removal or addition; adding to a full list shows a toast instead.
				if(selectSyncmonButton.isSelected()) {
					showRemoveWatchlistDialog();
				} else {
					if (watchlistManager.isFull()) {
						showWatchlistFullToast();
					} else {
						showAddWatchlistDialog();
					}
				}
				
			}
		
		});
		
		detailsTable = (TableLayout) findViewById(R.id.tbl_stock_details);
		detailsButton = (ImageButton) findViewById(R.id.btn_stock_details);
		detailsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (detailsTable.getVisibility() == View.VISIBLE)
					detailsTable.setVisibility(View.GONE);
				else
					detailsTable.setVisibility(View.VISIBLE);
			}

		});
		

		iepText = (TextView) findViewById(R.id.stock_IEP);
		ievText = (TextView) findViewById(R.id.stock_IEV);
		posText = (TextView) findViewById(R.id.stock_POS);
		casText = (TextView) findViewById(R.id.stock_CAS);
		ordText = (TextView) findViewById(R.id.stock_ORD);
		vcmText = (TextView) findViewById(R.id.stock_VCM);
		coolText = (TextView) findViewById(R.id.stock_Cool);
		posRow = (TableRow) findViewById(R.id.row_POS);
		casRow = (TableRow) findViewById(R.id.row_CAS);
		ordRow = (TableRow) findViewById(R.id.row_ORD);
		vcmRow = (TableRow) findViewById(R.id.row_VCM);
		coolRow = (TableRow) findViewById(R.id.row_Cool);
		
		shNbTotalText = (TextView) findViewById(R.id.sh_nb_total);
		shNbBuyText = (TextView) findViewById(R.id.sh_nb_buy);
		shNbSellText = (TextView) findViewById(R.id.sh_nb_sell);
		shRemainText = (TextView) findViewById(R.id.sh_remain);
		shCashFlowText = (TextView) findViewById(R.id.sh_cash_flow);
		shSbTotalText = (TextView) findViewById(R.id.sh_sb_total);
		shSbBuyText = (TextView) findViewById(R.id.sh_sb_buy);
		shSbSellText = (TextView) findViewById(R.id.sh_sb_sell);
		
		szNbTotalText = (TextView) findViewById(R.id.sz_nb_total);
		szNbBuyText = (TextView) findViewById(R.id.sz_nb_buy);
		szNbSellText = (TextView) findViewById(R.id.sz_nb_sell);
		szRemainText = (TextView) findViewById(R.id.sz_remain);
		szCashFlowText = (TextView) findViewById(R.id.sz_cash_flow);
		
		szSbTotalText = (TextView) findViewById(R.id.sz_sb_total);
		szSbBuyText = (TextView) findViewById(R.id.sz_sb_buy);
		szSbSellText = (TextView) findViewById(R.id.sz_sb_sell);
		
		northBuyRow = (TableRow) findViewById(R.id.north_tablerow_buy);
		northSellRow = (TableRow) findViewById(R.id.north_tablerow_sell);
		northTotalRow = (TableRow) findViewById(R.id.north_tablerow_total);
		
		northExpandButton = (ImageButton) findViewById(R.id.north_expand);
		northExpandButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleNorthDetails();
			}

		});
		
		southDetailsTable = (TableLayout) findViewById(R.id.south_details_table);
		southExpandButton = (ImageButton) findViewById(R.id.south_expand);
		
		southExpandButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSouthDetails();
			}
		});
		
	}
		
	/**
	 * Position of stock in the news-alert list, or -1 when absent; a missing profile or list
	 * surfaces as NullPointerException and is reported as -1 as well.
	 */
	private int indexOfStock(String stock) {
		try {
			PriceAlert.UserNewsSetting s[] = appConfig.getPriceAlertProfile().getNewsList();
			for(int i=0;i<s.length;i++) {
				if(stock.compareTo(s[i].getStockCode()) == 0)
					return i;
			}
		} catch (NullPointerException npe) {
		}
		return -1;
	}
	/**
	 * Index of the price-alert rule for stockId as returned by isSetRule, or -2 when no profile is
	 * loaded; showRemoveWatchlistDialog treats any negative value as no rule.
	 */
	private int indexOfWatchlistStock(String stockId) {
		if(appConfig.getPriceAlertProfile() != null)
			return appConfig.getPriceAlertProfile().isSetRule(stockId);
		else
			return -2;
	}
	/**
	 * Replaces the monitor codes registered in appConfig with the first 26 watchlist codes, or the
	 * first 19 history codes, and flags the adapter for a new request. With no codes the grid is
	 * redrawn at once, so it shows placeholders instead of old data.
	 */
	private void reloadWatchlistCodes() {
		String codes[];
		if (watchlistMode) {
			codes = watchlistManager.getKeys();
		} else {
			codes = StockInputHistory.getInstance().getStockCodeArray();
		}
		if(appConfig != null) {
			appConfig.clrAllSynMon();
			
			int ql = codes.length;
			if(watchlistMode) {
				// These caps match the grid: 26 codes fill 13 rows of two codes, and 19 history
				// codes cover the indexes updateBrokerList reads in history mode.
				if(ql > 26)
					ql = 26;
			} else if (ql > 19)
				ql = 19;
			
			if(codes.length > 0) {
				for(int i=0;i<ql;i++) {
					appConfig.setSynMon(codes[i]);
				}
			}
		}
		if(brokerAdapter != null) {
			brokerAdapter.setNewReq(true);
		}
		if(codes == null || codes.length < 1)
			updateBrokerList();
	}

	private void showWatchlistFullToast() {
		Toast toast = Toast.makeText(this,
				" = 已滿  = ",
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}

	/**
	 * Resets historyRows to three "---" cells for each entry of appConfig.tt, matching the
	 * three-column history grid.
	 */
	private void initHistoryRows() {

		historyRows.clear();
		for (int i = 0; i < appConfig.tt.length; i++) {
			Map<String, Object> map1 = new HashMap<String, Object>();
			Map<String, Object> map2 = new HashMap<String, Object>();
			Map<String, Object> map3 = new HashMap<String, Object>();
			map1.put("history_data", "---");
			map2.put("history_data", "---");
			map3.put("history_data", "---");
			
			historyRows.add(map1);
			historyRows.add(map2);
			historyRows.add(map3);
		}
	}
	/**
	 * Fills the index and futures line for the pair chosen by indexSelector: 0 uses HSI with HSFC,
	 * 1 HSCEI with HHI_C, and any other value HTI with HTIC. The index value is field 1, compared
	 * with field 6; the futures value comes from getFuture fields 1 and 2 when plan flag 0 is set
	 * without flag 3, and from getIndex fields 1 and 6 otherwise. A difference starting with "-"
	 * becomes "▼" plus the digits in the down colour; any other non-blank difference gets "▲" in
	 * the up colour.
	 */
	private void updateIndexLabels() {
		String currentValue;
		String previousValue;
		String pi0;
		String pi1;
		String inc1;

		if(indexSelector == 0) { // HSI
			currentValue = appConfig.getIndex("HSI", 1);
			previousValue = appConfig.getIndex("HSI", 6);
			pi0 = Cal.getDiff(currentValue, previousValue);
			// The difference is replaced by a blank when Cal.getIntDiff of the value and the
			// difference returns zero, so no arrow is drawn for it.
			if(Cal.getIntDiff(currentValue, pi0) == 0)
				pi0 = " ";
			
			if(appConfig.isValidPlanItem(0) && !appConfig.isValidPlanItem(3)) {
				pi1 = appConfig.getFuture("HSFC", 1);
				previousValue = appConfig.getFuture("HSFC", 2);
			} else {
				pi1 = appConfig.getIndex("HSFC", 1);
				previousValue = appConfig.getIndex("HSFC", 6);
			}
			inc1 = Cal.getDiff(pi1, previousValue);
			if(Cal.getIntDiff(pi1, inc1) == 0)
				inc1 = " ";

			if(!pi0.trim().equals("")) {
				if(!pi0.startsWith("-"))
				{
					pi0 = "▲" + pi0;
					hsiDataText.setTextColor(resources.getColor(R.color.up_color));
				} else
				{
					pi0 = "▼" + pi0.substring(1);
					hsiDataText.setTextColor(resources.getColor(R.color.down_color));
				}
			}
			if(!inc1.trim().equals("")) {
				if(!inc1.startsWith("-")) {
					inc1 = "▲" + inc1;
					hsfDataText.setTextColor(resources.getColor(R.color.up_color));
				} else {
					inc1 = "▼" + inc1.substring(1);
					hsfDataText.setTextColor(resources.getColor(R.color.down_color));
				}
			}
			// A value of a single space means no data yet, so the old text stays.
			if(!currentValue.equals(" ")) {
				hsiDataText.setText(currentValue + pi0);
				// Only the first pair shows a turnover; the other two branches clear it.
				hsiTurnoverText.setText("$"+appConfig.getIndex("HSI", 7));
			}
			
			// The futures text is left alone while its value is still blank, though its colour may
			// already have been changed above.
			if(pi1.equals(" "))
				return;
			
			hsfDataText.setText(pi1 + inc1);
			
			return;
		}
		if(indexSelector == 1) { // HSCEI
			currentValue = appConfig.getIndex("HSCEI", 1);
			previousValue = appConfig.getIndex("HSCEI", 6);
			pi0 = Cal.getDiff(currentValue, previousValue);
			if(Cal.getIntDiff(currentValue, pi0) == 0)
				pi0 = " ";
			
			if(appConfig.isValidPlanItem(0) && !appConfig.isValidPlanItem(3)) {
				pi1 = appConfig.getFuture("HHI_C", 1);
				System.out.println("StockQuote.refreshindices  HHIC (FT)" + pi1);
				previousValue = appConfig.getFuture("HHI_C", 2);
				inc1 = Cal.getDiff(pi1, previousValue);
				System.out.println("StockQuote.refreshindices  HHIC (FT) (P) " + previousValue);
				
			} else {
				pi1 = appConfig.getIndex("HHI_C", 1);
				System.out.println("StockQuote.refreshindices  HHIC (IDX)" + pi1);
				previousValue = appConfig.getIndex("HHI_C", 6);
				inc1 = Cal.getDiff(pi1, previousValue);
				System.out.println("StockQuote.refreshindices  HHIC (IDX) (P) " + previousValue);
			}
			if(Cal.getIntDiff(pi1, inc1) == 0)
				inc1 = " ";

			if(!pi0.trim().equals("")) {
				if(!pi0.startsWith("-")) {
					pi0 = "▲" + pi0;
					hsiDataText.setTextColor(resources.getColor(R.color.up_color));
				} else {
					pi0 = "▼" + pi0.substring(1);
					hsiDataText.setTextColor(resources.getColor(R.color.down_color));
				}
			}
			if(!inc1.trim().equals("")) {
				if(!inc1.startsWith("-")) {
					inc1 = "▲" + inc1;
					hsfDataText.setTextColor(resources.getColor(R.color.up_color));
				} else {
					inc1 = "▼" + inc1.substring(1);
					hsfDataText.setTextColor(resources.getColor(R.color.down_color));
				}
			}
			if(!currentValue.equals(" ")) {
				hsiDataText.setText(currentValue + pi0);
				hsiTurnoverText.setText("");
			}
			
			if(pi1.equals(" "))
				return;
			
			hsfDataText.setText(pi1 + inc1);
			
			return;
		}
		// HTI
			currentValue = appConfig.getIndex("HTI", 1);
			previousValue = appConfig.getIndex("HTI", 6);
			pi0 = Cal.getDiff(currentValue, previousValue);
			if(Cal.getIntDiff(currentValue, pi0) == 0)
				pi0 = " ";

			
			if(appConfig.isValidPlanItem(0) && !appConfig.isValidPlanItem(3)) {
				pi1 = appConfig.getFuture("HTIC", 1);
				System.out.println("StockQuote.refreshindices  HTIC (FT)" + pi1);
				previousValue = appConfig.getFuture("HTIC", 2);
				inc1 = Cal.getDiff(pi1, previousValue);
				System.out.println("StockQuote.refreshindices  HTIC (FT) (P) " + previousValue);
				
			} else {
				pi1 = appConfig.getIndex("HTIC", 1);
				System.out.println("StockQuote.refreshindices  HTIC (IDX)" + pi1);
				previousValue = appConfig.getIndex("HTIC", 6);
				inc1 = Cal.getDiff(pi1, previousValue);
				System.out.println("StockQuote.refreshindices  HTIC (IDX) (P) " + previousValue);
			}
			if(Cal.getIntDiff(pi1, inc1) == 0)
				inc1 = " ";	
				
			if(!pi0.trim().equals("")) {
				if(!pi0.startsWith("-")) {
					pi0 = "▲" + pi0;
					hsiDataText.setTextColor(resources.getColor(R.color.up_color));
				} else {
					pi0 = "▼" + pi0.substring(1);
					hsiDataText.setTextColor(resources.getColor(R.color.down_color));
				}
			}
			if(!inc1.trim().equals("")) {
				if(!inc1.startsWith("-")) {
					inc1 = "▲" + inc1;
					hsfDataText.setTextColor(resources.getColor(R.color.up_color));
				} else {
					inc1 = "▼" + inc1.substring(1);
					hsfDataText.setTextColor(resources.getColor(R.color.down_color));
				}
			}
			if(!currentValue.equals(" ")) {
				hsiDataText.setText(currentValue + pi0);
				hsiTurnoverText.setText("");
			}
			
			if(pi1.equals(" "))
				return;
			
			hsfDataText.setText(pi1 + inc1);
			
	}
	
	/**
	 * Writes the four stockConnect rows, SH and SZ each with NB and SB. In each array field 7 is
	 * the total, 3 the buy and 5 the sell figure; the NB rows also show field 9 with field 11 in
	 * brackets and pass field 14 to DisplayFormat.setCashFlowDes. Each row sits in its own try
	 * block, so a short array or an unbound view stops only that row.
	 */
	private void updateNorthSouthFlows()
	{
		String flowInfo[];
		String remain;
		try {
		flowInfo = appConfig.stockConnect("SH", "NB");
		shNbTotalText.setText(flowInfo[7]);
		shNbBuyText.setText(flowInfo[3]);
		shNbSellText.setText(flowInfo[5]);
		remain = flowInfo[9] + " (" + flowInfo[11] + ")";
		shRemainText.setText(remain);
		DisplayFormat.setCashFlowDes(flowInfo[14], shCashFlowText);
		} catch (Exception e) {
		}
		
		try {
		flowInfo = appConfig.stockConnect("SH", "SB");	
		shSbTotalText.setText(flowInfo[7]);
		shSbBuyText.setText(flowInfo[3]);
		shSbSellText.setText(flowInfo[5]);
		} catch (Exception e) {
		}
		
		// SZ
		try {
		flowInfo = appConfig.stockConnect("SZ", "NB");
		szNbTotalText.setText(flowInfo[7]);
		szNbBuyText.setText(flowInfo[3]);
		szNbSellText.setText(flowInfo[5]);
		remain = flowInfo[9] + " (" + flowInfo[11] + ")";
		szRemainText.setText(remain);
		DisplayFormat.setCashFlowDes(flowInfo[14], szCashFlowText);
		} catch (Exception e) {
		}
		
		try {		
		flowInfo = appConfig.stockConnect("SZ", "SB");	
		szSbTotalText.setText(flowInfo[7]);
		szSbBuyText.setText(flowInfo[3]);
		szSbSellText.setText(flowInfo[5]);
		} catch (Exception e) {
		}
		
	}

	/**
	 * Zeroes the previous prices and highlight counters so the next refresh treats its prices as
	 * the first ones (direction -1) and no flash carries over; callers run it before changing
	 * selectedCode.
	 */
	private void resetPriceState() {
		prevNominal = 0;
		nominalFlash = 0;
		prevBid = 0;
		bidFlash = 0;
		prevAsk = 0;
		askFlash = 0;
	}
	/**
	 * Shows or hides the three north rows together, taking the buy row's visibility as the state
	 * of all three, and swaps the arrow icon to match; an exception from an unbound view is caught
	 * and ignored.
	 */
	private void toggleNorthDetails() {

		try {
			if (northBuyRow.getVisibility() == View.VISIBLE) {
				northExpandButton.setImageResource(R.drawable.right_white_20);
				northBuyRow.setVisibility(View.GONE);
				northSellRow.setVisibility(View.GONE);
				northTotalRow.setVisibility(View.GONE);
			} else {
				northExpandButton.setImageResource(R.drawable.more_white_20);
				northBuyRow.setVisibility(View.VISIBLE);
				northSellRow.setVisibility(View.VISIBLE);
				northTotalRow.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Views of the south details and cross-border flow tables; bound by bindViews and bindUpqViews
	 * and written by updateNorthSouthFlows.
	 */
	private TableLayout southDetailsTable;
	private ImageButton southExpandButton;
	private TextView shNbTotalText;
	private TextView shNbBuyText;
	private TextView shNbSellText;
	private TextView shRemainText;
	private TextView shCashFlowText;
	
	private TextView shSbTotalText;
	private TextView shSbBuyText;
	private TextView shSbSellText;
	
	private TextView szNbTotalText;
	private TextView szNbBuyText;
	private TextView szNbSellText;
	private TextView szRemainText;
	private TextView szCashFlowText;
	
	private TextView szSbTotalText;
	private TextView szSbBuyText;
	private TextView szSbSellText;
	/**
	 * Same toggle as toggleNorthDetails, but for the single south details table.
	 */
	private void toggleSouthDetails() {
		try {
			if (southDetailsTable.getVisibility() == View.VISIBLE) {
				southExpandButton.setImageResource(R.drawable.right_white_20);
				southDetailsTable.setVisibility(View.GONE);
			} else {
				southExpandButton.setImageResource(R.drawable.more_white_20);
				southDetailsTable.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}
				
	/**
	 * Both trade actions use selectedCode, the code last chosen for display, not whatever is
	 * currently typed in the box.
	 */
	private void onTradeBuy() {
		tradeBuy2(selectedCode);
	}
	private void onTradeSell() {
		tradeSell2(selectedCode);
	}

	/**
	 * Compares bid and ask, scaled by 1000 to ints, with their previous values and colours the
	 * text: white for the first value after a reset, up or down colour for a move, and no colour
	 * change when the price is equal. If either price fails to parse, both directions are set to 0
	 * so refreshData2 schedules no flash for them.
	 */
	private void updateBidAsk() {
		try {
			int bid = (int) (Float.parseFloat(appConfig.dynBuffer[2].toString()) * 1000.0F);
			if (prevBid == 0)
				bidDirection = -1;
			else if (bid == prevBid)
				bidDirection = 0;
			else if (bid > prevBid)
				bidDirection = 1;
			else
				bidDirection = 2;
			prevBid = bid;

			if (bidDirection == -1)
				bidText.setTextColor(Color.WHITE);
			else if (bidDirection == 1)
				bidText.setTextColor(ContextCompat.getColor(this, R.color.up_color));
			else if (bidDirection == 2)
				bidText.setTextColor(ContextCompat.getColor(this, R.color.down_color));

			// Example: previous bid 12340 and new bid "12.36" give 12360, direction 1, the up
			// colour, and bidFlash rises by one.
			if (bidDirection > 0)
				bidFlash++;

			int ask = (int) (Float.parseFloat(appConfig.dynBuffer[3].toString()) * 1000.0F);
			if (prevAsk == 0)
				askDirection = -1;
			else if (ask == prevAsk)
				askDirection = 0;
			else if (ask > prevAsk)
				askDirection = 1;
			else
				askDirection = 2;
			prevAsk = ask;
			
			if (askDirection == -1)
				askText.setTextColor(Color.WHITE);
			else if (askDirection == 1)
				askText.setTextColor(ContextCompat.getColor(this, R.color.up_color));
			else if (askDirection == 2)
				askText.setTextColor(ContextCompat.getColor(this, R.color.down_color));

			if (askDirection > 0)
				askFlash++;
		} catch (Exception e) {
			bidDirection = 0;
			askDirection = 0;
		}
	}

		
	/**
	 * Maps the 39 bid and 39 ask broker slots onto the 78-cell grid: columns 0 to 2 show bids and
	 * 3 to 5 asks, each column taking 13 consecutive slots down its rows. Cell i sits in row i/6
	 * and column i%6, so cell 7 (row 1, column 1) shows bidBrokers[14] and cell 10 (row 1, column
	 * 4) shows askBrokers[14]. In displayMode 1 every cell shows "-".
	 */
	private void updateBrokerCells() {
		int ix;
		int col;
		String aStockCode;
		for (int i = 0; i < 78; i++) {
			col = i % 6;
			Map<String, Object> map = brokerRows.get(i);
			if (col < 3)
				ix = (i / 6) + (col) * 13;
			else
				ix = (i / 6) + (col - 3) * 13;

			if (ix >= 39) {
				continue;
			}
			if (col < 3)
				if(displayMode==1)
					aStockCode = "-";
				else
					aStockCode = bidBrokers[ix];
			else
				if(displayMode==1)
					aStockCode = "-";
				else
					aStockCode = askBrokers[ix];
			map.put("stock_broker_cell", aStockCode);
			
		}
		brokerAdapter.notifyDataSetChanged();
	}
	/**
	 * Fills the grid with monitor data, three cells per code: the code, its nominal with a
	 * direction mark, and its change percentage, so each 6-cell row carries two codes and 13 rows
	 * carry 26. History mode starts at index 1 and stops before index 19, so it shows entries 1 to
	 * 18. Cells past the list get "---".
	 */
	private void updateBrokerList() {
		String[] codeList;
	
		if(watchlistMode) {
			codeList = watchlistManager.getKeys();
		} else {
			codeList = StockInputHistory.getInstance().getStockCodeArray();
		}
		
		String[] rptst = null;
		String sgrowth = new String();
		int codeListSize = 26;
		int idx;
		if(watchlistMode) {
			idx = 0;
		} else {
			codeListSize = 19;
			idx = 1;
		}
		
		String sNominal;
		int col;
		for (int i = 0; i < 13 * 6; i++) {
			col = i % 6;
			Map<String, Object> map = brokerRows.get(i);
			if (idx < codeList.length && idx < codeListSize) {
				if(col == 0 || col == 3) { // stock code
					rptst = appConfig.syncMon.get(codeList[idx]);
					sgrowth = LastMon.formatChangePercent(rptst);
					sNominal = codeList[idx];
				} else if(col == 1 || col == 4) { // nominal with direction mark
					// rptst and sgrowth were set in this code's first cell; the sign of sgrowth
					// picks the mark, and text without a leading sign gets "±".
					if(sgrowth.startsWith("-"))
						sNominal = LastMon.formatField(rptst, 1) + "▼";
					else if(sgrowth.startsWith("+"))
						sNominal = LastMon.formatField(rptst, 1) + "▲";
					else
						sNominal = LastMon.formatField(rptst, 1) + "±";
				} else { // change percent, then move to the next code
					map.put("stock_broker_cell", sgrowth);
					// The index advances only after the third cell, so each code's three cells
					// stay together in one half of a row.
					idx++;
					continue;
				}
			} else
				sNominal = "---";
			map.put("stock_broker_cell", sNominal);
		}
		brokerAdapter.notifyDataSetChanged();
	}
	/**
	 * Syncs the watchlist button with selectedCode, then records the shown stock in input history
	 * and rebuilds the drop-down. With no stock name loaded it only requests data, reloading
	 * monitor codes first if a history-mode entry is pending. When the last history entry already
	 * is this code with a known name nothing is rebuilt, though a pending monitor request is still
	 * sent. Exceptions are printed and swallowed.
	 */
	private void updateStockInputHistory() {
		System.out.println("-- StockQuote -- updateStockInputHistory pre_sc:"+selectedCode);

			try {			
				// The store is fetched here when still null so the isExist check below always has
				// one.
				if(watchlistManager == null) {
					watchlistManager = SynMonStore.getInstance();
		            watchlistManager.setActivity(this);
				}
				
				if (watchlistManager.isExist(selectedCode)) {
					selectSyncmonButton.setSelected(true);
				} else {
					selectSyncmonButton.setSelected(false);
				}

				String quote[] = appConfig.getStockName();
				if(quote == null) {
					if(monListMode && monListPending && !watchlistMode) {
						reloadWatchlistCodes();
						monListPending = false;
					}	
					requestData();
					return;
				}
					
				String lastStock = StockInputHistory.getInstance().getLastHistory();
				System.out.println("-- StockQuote -- lastHistory:"+lastStock +" pre_sc:"+selectedCode);
				if(lastStock != null && lastStock.equals(selectedCode)) {
					String hs = StockInputHistory.getInstance().getStockName(selectedCode);
					System.out.println("-- StockQuote -- [" + hs + "] -- " + quote[1]);
					if (hs.length() > 0)
					{
						// already recorded
						if(monListMode && monListPending) {
							monListPending= false;
							requestData();
						}   						
						return;
					}
										
				}
					
				// Code "0", the value onPause leaves behind, is not added to history.
				if (selectedCode != null && !selectedCode.trim().equals("0")) {
					StockInputHistory.getInstance().addStockCodeName(selectedCode, quote[1]);
				}
	
				historyEntries = StockInputHistory.getInstance().getStockCodeArray();
				historyItems.clear();
		
				// At most 20 entries are taken, stopping at the first null; an entry with "|"
				// contributes only the part after it.
				for (int i = 0; i < Math.min(historyEntries.length, 20); i++) {
					if(historyEntries[i] == null) break;
					String item = historyEntries[i];
					int sep = item.indexOf("|", 0);
					if(sep == -1) {
						historyItems.add(item); 
					} else {
						historyItems.add(item.substring(sep+1));
					}
				}
	
	
				// A new adapter makes the drop-down pick up the rebuilt historyItems.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						R.layout.stock_input_history_list, historyItems);
				stockCodeInput.setAdapter(adapter);
				stockCodeInput.setThreshold(1);
	
				// In history mode the monitor list is the input history itself, so a newly
				// recorded code means reloading those codes and requesting again.
				if(monListMode && monListPending && !watchlistMode) {
					reloadWatchlistCodes();
					monListPending = false;
					requestData();
				}
		} catch (Exception e) {
				e.printStackTrace();
		}
	}

	/**
	 * Formats a price by magnitude: one decimal from 100, two from 10, three below. Blank text
	 * gives "", and text of six or more characters not ending in "0" is returned unchanged so its
	 * precision survives. Examples: "150.00" gives "150.0", "12.340" gives "12.34", "1.2" gives
	 * "1.200", and "0.0125" comes back as is. Null gives "", and a non-numeric string throws
	 * NumberFormatException to the caller.
	 */
	public static String formatPriceText(String text) {
		String formattedPrice = "";
		if (text != null) {
			if (text.trim().length() < 1)
				return "";
			if(!(text.endsWith("0")) && (text.length() >= 6))
				return new String(text); 
			float price = Float.parseFloat(text);
			if(price >= 100.0f)
		  		formattedPrice = String.format("%.1f", price);
			else if (price >= 10.0f) {
				formattedPrice = String.format("%.2f", price);
			} else {
				formattedPrice = String.format("%.3f", price);
			}
		}
		return formattedPrice;
	}
	
	/**
	 * Same rules as formatPriceText applied to the buffer's text; a null buffer throws before any
	 * check.
	 */
	public static String formatPriceBuffer(StringBuffer price) {
		String row = price.toString();
		String formattedPrice = "";
		if (row != null) {
			if (row.trim().length() < 1)
				return "";
			if(!(row.endsWith("0")) && (row.length() >= 6))
				return new String(row); 
			float price2 = Float.parseFloat(row);
			if(price2 >= 100.0f)
		  		formattedPrice = String.format("%.1f", price2);
			else if (price2 >= 10.0f) {
				formattedPrice = String.format("%.2f", price2);
			} else {
				formattedPrice = String.format("%.3f", price2);
			}
		}
		return formattedPrice;
	}
	
	/**
	 * Captions of the index and futures figures; indexSWAP rewrites them to match indexSelector.
	 */
	TextView hsiLabel;
	
	TextView hsfLabel;

	// clears the price change highlights after a delay
	private Handler flashHandler = new Handler() {

        // Each message, queued 1.5 s after a refresh with a move, takes one from all three
        // counters; a counter that drops below 1 restores its default look. Example: two nominal
        // moves within 1.5 s leave nominalFlash at 2, so the first message keeps the colour and
        // the second clears it.
        @Override
        public void handleMessage(Message msg) {
               int action = msg.what;
               if(--nominalFlash <1) {
            	   nominalText.setBackgroundColor(Color.BLACK);
               }
               if(--bidFlash <1) {
            	   bidText.setTextColor(Color.WHITE);
               }
               if(--askFlash <1) {
            	   askText.setTextColor(Color.WHITE);
               }
               
        } 
   };
	/**
	 * Shows the plan_not_include text, as a remind dialog in tablet mode and as an order dialog
	 * otherwise.
	 */
	public void showPlanNotIncluded() {
		Resources	resources = getApplicationContext().getResources();
		if (tabletMode) {
			showRemindDialog(getActivityContext(), resources.getString(R.string.plan_not_include), false);
		} else {
			showOrderDialog(getActivityContext(), resources.getString(R.string.plan_not_include));
		}
	}
	
	/**
	 * Routes each service record by number. Quote records 125 to 128 for the shown code run the
	 * history and A/H checks and end in refreshData2; 209 only redraws the index line. 1030
	 * reports a missing stock, 3402 and 3004 drop it from the watchlist, 160 and 161 refresh the
	 * monitor grid, 2 settles the layout, 220 the flows, and 9101 goes straight to refreshData2;
	 * other numbers go to the base class. Any exception is printed and the record dropped.
	 */
	@Override
	public void handleServiceMessage(int recordNum) {
		// Once the banner task reports both a pending download and a loaded image, the advert
		// dialog is shown and the task's download state reset.
		DownloadAdImageTask bLT = DownloadAdImageTask.getInstance();
		if(bLT.needDownload() && bLT.isImgLoaded()) {
			adDialog.show();
			bLT.resetDownload();
		}

		try {
			// Stays true when dynBuffer[0] is not numeric, so such records are not filtered; a
			// numeric code must equal selectedCode for a quote record to be drawn.
			boolean sameStockCode = true;
			try {		
				Integer.parseInt(appConfig.dynBuffer[0].toString());
				sameStockCode = selectedCode.equals(appConfig.dynBuffer[0].toString());
			} catch (NumberFormatException nfe) {
			}

			if (((recordNum == 127 || recordNum == 128 || recordNum == 125 || recordNum == 126) && sameStockCode)
					|| recordNum == 209) {
				tradeModel.getClientStore();
				if(CltStore.usageSrv && usageUpdateButton != null)
					usageUpdateButton.setVisibility(View.GONE);

				if (appConfig == null) {
					Log.d("StockQuote","store=>"+ appConfig);
					return;
				}
				String s[] = appConfig.getStockName();
				// No name array or an empty name means the quote has not arrived yet, so nothing
				// is drawn.
				if (s == null || s[1].length() == 0) {
					// not loaded yet
					Log.d("StockQuote","modeChecking name==null");
					return;
				}
				
				if (recordNum == 209) {
					updateIndexLabels(); 
					return;
				}
				if(!historyIndexMode)
					updateStockInputHistory();
				// displayMode is taken from the store on each quote record, before
				// updateAhVisibility and refreshData2 use it.
				displayMode =  CltStore.stockTypeAHS;				
				updateAhVisibility();
			} else if (recordNum == 1030) {
				super.refreshData2();
				// The message names the missing code from stockNotExist and gets an extra prefix
				// when that code is in the monitor map.
				String nullnameb = resources.getString(R.string.stock_not_found);
				String nullname = nullnameb;
				if(appConfig.stockNotExist.length() > 0) {
						if(appConfig.syncMon.containsKey(appConfig.stockNotExist.toString()))
							nullname = "監察表內" + nullnameb + " " + appConfig.stockNotExist.toString();
						else
							nullname = nullnameb + " " + appConfig.stockNotExist.toString();
				}
				Toast toast = Toast.makeText(this, nullname,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();

				String stockLast = StockInputHistory.getInstance().getLastHistory();
				String stockNotExist = appConfig.stockNotExist.toString();
				System.out.println("StockQuote - stock not exist - 1: pre_sc=>" + selectedCode + " stockLast=>" + stockLast + " stockNotExist=>" +appConfig.stockNotExist); 
				// A new request goes out only when the missing code is the one selected and
				// history holds a different last code; otherwise selectedCode stays and nothing is
				// requested, so the same missing code is not asked for again.
				boolean refresh = true;
				try {
					// fall back to the last viewed stock when the requested one does not exist
					if(selectedCode != null && stockNotExist.equalsIgnoreCase(selectedCode)
							&& !stockLast.equalsIgnoreCase(selectedCode)) {
						selectedCode = stockLast;
					} else {
						refresh = false;
					}
				} catch (Exception e) {
					refresh = false;
					e.printStackTrace();
				}
				// A pending monitor request is dropped because the code it waited for does not
				// exist.
				if(monListMode) {
					monListPending = false;
				}
				System.out.println("StockQuote - stock not exist - 2: pre_sc=>" + selectedCode + " stockNotExist:" +appConfig.stockNotExist); 
				if (!refresh)
					return;
				requestData();
				return;
			} else if(recordNum == 3402) {
				// Records 3402 and 3004 remove the current stock from the local watchlist, then
				// ask for the alert profile and request again.
				removeCurrentStock();
				tradeModel.reqPriceAlertProfile();
				requestData();		
				return;
			} else if(recordNum == 3004) {
				removeCurrentStock();
				tradeModel.reqPriceAlertProfile();
				requestData();
				return;
			} else if (recordNum == 160 || recordNum == 161) {
				// Monitor data is drawn only while the grid shows the monitor list.
				if (monListMode) {
					updateBrokerList();
				}
				return;
			} else if (recordNum == 2) {
				// While the upq layout is active, record 2 recomputes it from plan flags 0 and 1;
				// when the full layout is now allowed, onBinderReady rebuilds the screen. On the
				// full layout the record instead closes the progress dialog and requests data.
				if(upqLayout) {
					boolean upq = true;
					if(appConfig.isValidPlanItem(0) && !appConfig.isValidPlanItem(1))
						upq = false;
					upqLayout = upq;
					if(!upq) {
						onBinderReady();
					}
					return;
				}
				if(BaseActivity.progressDialog.isShowing())
					BaseActivity.progressDialog.dismiss();
				requestData();
				return;
			} else if (recordNum != 9101) {
				if (recordNum == 220) {
					updateNorthSouthFlows();
					return;
				}
				// Record 1003 shows the usage button when the usage service flag is set; quote
				// records hide it again.
				if(recordNum == 1003 && CltStore.usageSrv) {
					usageUpdateButton.setVisibility(View.VISIBLE);
				}
				super.handleServiceMessage(recordNum);
				return;
			}
			refreshData2();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counterpart of bindViews for the stock_quote_upq layout: it binds the upq views, wires a
	 * send button and three buttons that only report the plan limit, and fetches the watchlist
	 * store to set the watchlist button. It does not bind the broker and history grids, the depth
	 * grids, ahButton or the broker/monitor buttons.
	 */
	public void bindUpqViews() {
		titleLayout = (LinearLayout) findViewById(R.id.upq_stock_title);
		stockNameText = (TextView) findViewById(R.id.upq_stock_name);
		alertButton = (ImageButton) findViewById(R.id.stock_alert);
		alertButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StockQuote.this.showSystemMessage();
			}
		});
		turnoverVolText = (TextView) findViewById(R.id.upq_turnover);
		dayHighText = (TextView) findViewById(R.id.upq_day_high);
		dayLowText = (TextView) findViewById(R.id.upq_day_low);
		stockCodeInput = (AutoCompleteTextView) findViewById(R.id.upq_stock_code);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.stock_input_history_list, historyItems);
		stockCodeInput.setAdapter(adapter);
		stockCodeInput.setThreshold(1);
		stockCodeInput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				stockCodeInput.showDropDown();
				return false;
			}
		});
		bidText = (TextView) findViewById(R.id.upq_bid);
		askText = (TextView) findViewById(R.id.upq_ask);
		currencyText = (TextView) findViewById(R.id.upq_stock_currency);
		nominalText = (TextView) findViewById(R.id.upq_stock_nominal);
		changeText = (TextView) findViewById(R.id.upq_stock_change);
		changePercentText = (TextView) findViewById(R.id.upq_stock_change_percent);
		hsiDataText = (TextView) findViewById(R.id.upq_hsi_data);
		hsiTurnoverText = (TextView) findViewById(R.id.upq_hsi_turnover);
		hsfDataText = (TextView) findViewById(R.id.upq_hsf_data);
		hsiLabel = (TextView) findViewById(R.id.upq_hsi_label);
		hsfLabel = (TextView) findViewById(R.id.upq_hsf_label);
		openText = (TextView) findViewById(R.id.upq_open);
		preCloseText = (TextView) findViewById(R.id.upq_pre_close);
		averageText = (TextView) findViewById(R.id.upq_ave);
		lotText = (TextView) findViewById(R.id.upq_lot);
		spreadText = (TextView) findViewById(R.id.upq_spread);
		spread2Text = (TextView) findViewById(R.id.upq_spread2);
		timeText = (TextView) findViewById(R.id.upq_stock_time);
		timeSecText = (TextView) findViewById(R.id.stock_time_sec);
		clockTicker.setClockHourMinView(timeText);
		clockTicker.setClockSecView(timeSecText);
		selectSyncmonButton = (ImageButton) findViewById(R.id.upq_sel_syncmon);
		ahParaText = (TextView) findViewById(R.id.stock_ah_para);
		chartView = (ChartView) findViewById(R.id.upq_chart_view);
		sendButton = (Button) findViewById(R.id.upq_send);
		tradeBuyButton = (Button) findViewById(R.id.upq_trade_buy);
		tradeBuyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onTradeBuy();
			}
		});
		tradeSellButton = (Button) findViewById(R.id.upq_trade_sell);
		tradeSellButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onTradeSell();
			}
		});
		Log.d("StockQuote.sH", "setup");
		historyImage = (ImageView) findViewById(R.id.stock_hist);
		historyImage.setClickable(true);
		try {
			// Unlike the full layout, this puts the next history code into the input and submits
			// it through sendAction2.
			historyImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("StockQuote.sH.onClick", "start");
					String histStock = StockInputHistory.getInstance().getNextStock(selectedCode);
					stockCodeInput.setText(histStock);
					Log.d("StockQuote.sH.onClick", "stock " + histStock);
					resetPriceState();
					sendAction2();
				}
			});
			Log.d("StockQuote.sH", "setup done");
		} catch(Exception e) {
			Log.e("StockQuote.sH", Log.getStackTraceString(e));
		}
		categoryButton = (Button) findViewById(R.id.stock_category);
		categoryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CltStore.catId <= 0)
					return;
				
				Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
				intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.QUOTE);
				intent.putExtra("TAB_INDEX", TabIndex.QUOTE_CATEGORIES);
				StockQuote.this.sendBroadcast(intent);
			}
		});
		// The ratio labels start with equal weights of 50 until refreshData2 sets a real split.
		bidProportionText = (TextView) findViewById(R.id.bid_proproportional);
		askProportionText = (TextView) findViewById(R.id.ask_proproportional);
		((LinearLayout.LayoutParams) askProportionText.getLayoutParams()).weight = 50.0F;
		((LinearLayout.LayoutParams) bidProportionText.getLayoutParams()).weight = 50.0F;
		generalMsgText = (TextView) findViewById(R.id.upq_general_msg);
		peText = (TextView) findViewById(R.id.upq_stock_pe);
		rsiText = (TextView) findViewById(R.id.upq_stock_rsi);
		ma50Text = (TextView) findViewById(R.id.upq_stock_50m);
		ma10Text = (TextView) findViewById(R.id.upq_stock_10m);
		high52Text = (TextView) findViewById(R.id.upq_stock_52h);
		low52Text = (TextView) findViewById(R.id.upq_stock_52l);
		divDateDetailText = (TextView) findViewById(R.id.upq_stock_div_date_d);
		exDateDetailText = (TextView) findViewById(R.id.upq_stock_ex_date_d);
		divPerDetailText = (TextView) findViewById(R.id.upq_stock_div_per_d);
		marketValDetailText = (TextView) findViewById(R.id.upq_stock_market_val_d);
		issuedShareDetailText = (TextView) findViewById(R.id.upq_stock_issued_share_d);
		typeDetailText = (TextView) findViewById(R.id.upq_stock_type_d);
		capPeText = (TextView) findViewById(R.id.upq_sq_cap_pe);
		capRsiText = (TextView) findViewById(R.id.upq_sq_cap_rsi);
		cap50maText = (TextView) findViewById(R.id.upq_sq_cap_50ma);
		cap10maText = (TextView) findViewById(R.id.upq_sq_cap_10ma);
		cap52hText = (TextView) findViewById(R.id.upq_sq_cap_52h);
		cap52lText = (TextView) findViewById(R.id.upq_sq_cap_52l);
		capDivDateText = (TextView) findViewById(R.id.upq_sq_cap_div_date);
		capExDateText = (TextView) findViewById(R.id.upq_sq_cap_ex_date);
		capDivPerText = (TextView) findViewById(R.id.upq_sq_cap_div_per);
		capMarketText = (TextView) findViewById(R.id.upq_sq_cap_market);
		capIssuedShText = (TextView) findViewById(R.id.upq_sq_cap_issued_sh);
		capTypeText = (TextView) findViewById(R.id.upq_sq_cap_type);
		queueDetailButton = (Button) findViewById(R.id.upq_but_queue_detail);
		agentDetailButton = (Button) findViewById(R.id.upq_agent_detail);
		historyButton = (Button) findViewById(R.id.upq_but_history);
		// A send clears history-index mode and price tracking before sendAction2 reads the typed
		// code.
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				historyIndexMode = false;
				resetPriceState();
				sendAction2();
			}
		});
		// On this layout the queue, agent and history buttons only report that the plan lacks
		// them.
		queueDetailButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPlanNotIncluded();
			}
		});
		agentDetailButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPlanNotIncluded();
			}
		});
		historyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPlanNotIncluded();
			}
		});
		stockCodeInput.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
           		if (event.getAction() == KeyEvent.ACTION_DOWN) {
           			historyIndexMode = false;
                    switch (keyCode) {
                    	case (66): // Enter
                             resetPriceState();
                    		 sendAction2();
                    		 stockCodeInput.requestFocus();
                           return true;
                         case (154):
                        	 onTradeBuy();
                        	 return true;
                         case (155):
                        	 onTradeSell();
                        	 return true;
                         case (156):
                        	 selectPreviousCode();
                        	 return true;
                    	 case (157):
                        	 selectNextCode();
                        	 return true;
                       	case (112):
                       	case (158):
                       		// delete the last typed character
                       		String stockCodeString = stockCodeInput.getText().toString();
                       		int length = stockCodeString.length();
                       		if(length > 1) {
                       			stockCodeInput.setText(stockCodeString.substring(0, length-1));
                       			stockCodeInput.setSelection(length-1);
                       		} else {
                       			stockCodeInput.setText("");
                       		}
                            return true;
                         default:
                           return false;
                    }
                }

             return false;
            }
       });
		selectSyncmonButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selectSyncmonButton.isSelected()) {
					showRemoveWatchlistDialog();
				} else {
					if (watchlistManager.isFull()) {
						showWatchlistFullToast();
					} else {
						showAddWatchlistDialog();
					}
				}
			}
		});
		// The store is fetched and bound here so the watchlist button shows the right state before
		// the first record arrives.
		watchlistManager = SynMonStore.getInstance();
		watchlistManager.setActivity(this);
		if (watchlistManager.isExist(selectedCode)) {
			selectSyncmonButton.setSelected(true);
		} else {
			selectSyncmonButton.setSelected(false);
		}
		detailsTable = (TableLayout) findViewById(R.id.tbl_stock_details);
		detailsButton = (ImageButton) findViewById(R.id.btn_stock_details);
		detailsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detailsTable.getVisibility() == View.VISIBLE)
					detailsTable.setVisibility(View.GONE);
				else
					detailsTable.setVisibility(View.VISIBLE);
			}
		});
		iepText = (TextView) findViewById(R.id.stock_IEP);
		ievText = (TextView) findViewById(R.id.stock_IEV);
		posText = (TextView) findViewById(R.id.stock_POS);
		casText = (TextView) findViewById(R.id.stock_CAS);
		ordText = (TextView) findViewById(R.id.stock_ORD);
		vcmText = (TextView) findViewById(R.id.stock_VCM);
		coolText = (TextView) findViewById(R.id.stock_Cool);
		posRow = (TableRow) findViewById(R.id.row_POS);
		casRow = (TableRow) findViewById(R.id.row_CAS);
		ordRow = (TableRow) findViewById(R.id.row_ORD);
		vcmRow = (TableRow) findViewById(R.id.row_VCM);
		coolRow = (TableRow) findViewById(R.id.row_Cool);
		shNbTotalText = (TextView) findViewById(R.id.sh_nb_total);
		shNbBuyText = (TextView) findViewById(R.id.sh_nb_buy);
		shNbSellText = (TextView) findViewById(R.id.sh_nb_sell);
		shRemainText = (TextView) findViewById(R.id.sh_remain);
		shSbTotalText = (TextView) findViewById(R.id.sh_sb_total);
		shSbBuyText = (TextView) findViewById(R.id.sh_sb_buy);
		shSbSellText = (TextView) findViewById(R.id.sh_sb_sell);
		shCashFlowText = (TextView) findViewById(R.id.sh_cash_flow);
		szNbTotalText = (TextView) findViewById(R.id.sz_nb_total);
		szNbBuyText = (TextView) findViewById(R.id.sz_nb_buy);
		szNbSellText = (TextView) findViewById(R.id.sz_nb_sell);
		szRemainText = (TextView) findViewById(R.id.sz_remain);
		szSbTotalText = (TextView) findViewById(R.id.sz_sb_total);
		szSbBuyText = (TextView) findViewById(R.id.sz_sb_buy);
		szSbSellText = (TextView) findViewById(R.id.sz_sb_sell);
		szCashFlowText = (TextView) findViewById(R.id.sz_cash_flow);
		northBuyRow = (TableRow) findViewById(R.id.north_tablerow_buy);
		northSellRow = (TableRow) findViewById(R.id.north_tablerow_sell);
		northTotalRow = (TableRow) findViewById(R.id.north_tablerow_total);
		northExpandButton = (ImageButton) findViewById(R.id.north_expand);
		northExpandButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleNorthDetails();
			}
		});
		southDetailsTable = (TableLayout) findViewById(R.id.south_details_table);
		southExpandButton = (ImageButton) findViewById(R.id.south_expand);
		southExpandButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSouthDetails();
			}
		});
	}

	/**
	 * Repaints the screen from appConfig after the base refresh. Nominal, change, A/H, index,
	 * name, day figures, free text, detail captions, category and auction rows are drawn on both
	 * layouts; the upq layout then stops after the suspension look and a chart redraw. The full
	 * layout continues with bid and ask, flashes, the trade history grid, spread prices, the depth
	 * queue, the ratio bar, broker cells and one-time sizing. A failure before the depth queue
	 * ends the repaint; later parts catch their own exceptions.
	 */
	@Override
	public void refreshData2() {
		super.refreshData2();
		System.out.println("StockQuote refreshData");
		showTradeLockAlert();
		String[] askPrices;
		String[] bidPrices;
		String separator;
		try {
			String[] stockInfo = appConfig.getStockName();
			String nominal = appConfig.dynBuffer[1].toString();
			// A blank or empty nominal is treated as 0.00 so the parse below does not fail on it.
			if (nominal.compareTo(" ") == 0 || nominal.length() == 0) {
				nominal = "0.00";
			}
			// Scaling by 1000 turns 12.34 into 12340, so the direction test compares ints.
			int nominalValue = (int) (Float.parseFloat(nominal) * 1000.0F);
			if (prevNominal == 0)
				nominalDirection = -1;
			else if (nominalValue == prevNominal)
				nominalDirection = 0;
			else if (nominalValue > prevNominal)
				nominalDirection = 1;
			else
				nominalDirection = 2;
			prevNominal = nominalValue;
			if (nominalDirection == -1)
				nominalText.setBackgroundColor(Color.BLACK);
			else if (nominalDirection == 1)
				nominalText.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_up_color));
			else if (nominalDirection == 2)
				nominalText.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_down_color));
			if (nominalDirection > 0)
				nominalFlash++;
			System.out.println("StockQuote refreshData - nominal");
			String change;
			String changePercent;
			// No change is computed without a previous close in dynBuffer[25] or with a zero
			// nominal; both values then read as "0".
			if (getBufferText(25, false).compareTo(" ") != 0 && nominalValue != 0) {
				change = Cal.getDiff(getBufferText(1, false), getBufferText(25, false));
				changePercent = Cal.getPercentage(getBufferText(1, false), getBufferText(25, false));
			} else {
				change = "0";
				changePercent = "0";
			}
			String mark = "▲";
			// A change of "0" is white with "±"; otherwise the first character of the percentage,
			// and for a fall also of the change, is dropped so the mark alone shows the direction.
			if (change.compareTo("0") == 0) {
				nominalText.setTextColor(Color.WHITE);
				changeText.setTextColor(Color.WHITE);
				changePercentText.setTextColor(Color.WHITE);
				mark = "±";
			} else if (!change.startsWith("-")) {
				changePercent = changePercent.substring(1);
				nominalText.setTextColor(resources.getColor(R.color.up_color));
				changeText.setTextColor(resources.getColor(R.color.up_color));
				changePercentText.setTextColor(resources.getColor(R.color.up_color));
			} else {
				change = change.substring(1);
				changePercent = changePercent.substring(1);
				nominalText.setTextColor(resources.getColor(R.color.down_color));
				changeText.setTextColor(resources.getColor(R.color.down_color));
				changePercentText.setTextColor(resources.getColor(R.color.down_color));
				mark = "▼";
			}
			// Only a paired stock (displayMode not 0) gets the A/H line: the paired price in
			// dynBuffer[57], its percentage against dynBuffer[59], and on large screens the ratio
			// in dynBuffer[58]. Mode 2 is labelled "A:" and mode 1 "H:"; without plan flag 6 the
			// text is left as it was.
			if (displayMode != 0) {
				String ahPrice = appConfig.dynBuffer[57].toString();
				// A blank paired price parses as zero, which makes the percentage "0" below.
				int ahValue = (int) (Float.parseFloat(ahPrice.compareTo(" ") == 0 ? "0.00" : ahPrice) * 1000.0F);
				String ahPercent;
				if (getBufferText(59, false).compareTo(" ") != 0 && ahValue != 0) {
					ahPercent = Cal.getPercentage(getBufferText(57, false), getBufferText(59, false));
				} else {
					ahPercent = "0";
				}
				String ahMark = "▲";
				if (ahPercent.compareTo("0") == 0) {
					ahParaText.setTextColor(Color.WHITE);
					ahMark = "±";
				} else if (!ahPercent.startsWith("-")) {
					ahPercent = ahPercent.substring(1);
					ahParaText.setTextColor(resources.getColor(R.color.up_color));
				} else {
					ahPercent = ahPercent.substring(1);
					ahParaText.setTextColor(resources.getColor(R.color.down_color));
					ahMark = "▼";
				}
				String ahPercentText = ahPercent + "%";
				if (appConfig.isValidPlanItem(6)) {
					if (displayMode == 2) {
						if (largeScreen) {
							ahParaText.setText("A:" + getBufferText(57, true) + ahMark + ahPercentText + " A/H:" + getBufferText(58, true) + "%");
						} else {
							ahParaText.setText("A:" + getBufferText(57, true) + ahMark + ahPercentText);
						}
					} else if (displayMode == 1) {
						if (largeScreen) {
							ahParaText.setText("H:" + getBufferText(57, true) + ahMark + ahPercentText + " H/A:" + getBufferText(58, true) + "%");
						} else {
							ahParaText.setText("H:" + getBufferText(57, true) + ahMark + ahPercentText);
						}
					}
				}
			} else {
				ahParaText.setText("");
			}
			System.out.println("StockQuote refreshData - A/H");
			updateIndexLabels();
			String code = getBufferText(0, false);
			// The name line is the code and ")" followed by the trimmed name when a name is
			// loaded.
			if (stockInfo != null && stockInfo.length > 1) {
				stockNameText.setText(code + ")" + stockInfo[1].trim());
			} else {
				stockNameText.setText(code + ")");
			}
			System.out.println("StockQuote refreshData - Stock Name " + code);
			if (largeScreen && !upqLayout) {
				turnoverVolText.setText(getBufferText(23, true));
				turnoverText.setText(getBufferText(22, true));
				stockTypeText.setText(appConfig.stat[12]);
			} else {
				// Smaller layouts fold the turnover into the volume line in brackets.
				turnoverVolText.setText(getBufferText(23, true) + "($" + getBufferText(22, true) + ")");
			}
			dayHighText.setText(formatPriceBuffer(appConfig.dynBuffer[20]));
			dayLowText.setText(formatPriceBuffer(appConfig.dynBuffer[21]));
			currencyText.setText(appConfig.stat[18]);
			nominalText.setText(formatPriceText(nominal) + mark);
			changeText.setText(change);
			changePercentText.setText(changePercent + "%");
			openText.setText(formatPriceBuffer(appConfig.dynBuffer[24]));
			preCloseText.setText(formatPriceBuffer(appConfig.dynBuffer[25]));
			averageText.setText(getBufferText(31, false));
			lotText.setText(appConfig.stat[9]);
			// With two spread values both are shown; otherwise the first one fills both sides.
			if (appConfig.spreads.length == 2) {
				spreadText.setText(appConfig.spreads[0] + "/");
				spread2Text.setText(appConfig.spreads[1]);
			} else {
				spreadText.setText(appConfig.spreads[0] + "/");
				spread2Text.setText(appConfig.spreads[0]);
			}
			String[] messages = appConfig.freetext;
			// Free-text lines are joined with newlines; the alert button appears for a message
			// only in the new style.
			if (messages != null && !messages[0].equals("")) {
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < appConfig.freetext.length; i++) {
					buffer.append(appConfig.freetext[i]);
					if (i < appConfig.freetext.length - 1) {
						buffer.append("\n");
					}
				}
				generalMsgText.setText(buffer.toString());
				if (!oldQuoteStyle) {
					alertButton.setVisibility(View.VISIBLE);
				} else {
					alertButton.setVisibility(View.GONE);
				}
			} else {
				generalMsgText.setText("");
				alertButton.setVisibility(View.GONE);
			}
			// Types "S" and "O" get the stock captions and values, "W" and "I" the alternate set;
			// any other type keeps whatever was last drawn.
			if (!appConfig.stat[3].equals("S") && !appConfig.stat[3].equals("O")) {
				// warrants and indices
				if (appConfig.stat[3].equals("W") || appConfig.stat[3].equals("I")) {
					capPeText.setText(resources.getString(R.string.stock_cap_ratio));
					capRsiText.setText(resources.getString(R.string.stock_cap_expiry));
					cap50maText.setText(resources.getString(R.string.stock_cap_gear));
					cap10maText.setText(resources.getString(R.string.stock_cap_permium));
					cap52hText.setText(resources.getString(R.string.stock_52h));
					cap52lText.setText(resources.getString(R.string.stock_52l));
					// The captions here and the values below follow the same stat[22] test, so
					// captions and values stay aligned row by row.
					if (appConfig.stat[22] != null && !appConfig.stat[22].equals("0")) {
						capDivDateText.setText(resources.getString(R.string.stock_cap_parent));
						capExDateText.setText(" ");
						capDivPerText.setText(resources.getString(R.string.stock_cap_collect));
						capMarketText.setText(resources.getString(R.string.stock_cap_strike1));
						capIssuedShText.setText(resources.getString(R.string.stock_cap_strike2));
						if (!largeScreen || upqLayout) {
							capTypeText.setText(resources.getString(R.string.stock_type));
						} else {
							capTypeText.setText("");
						}
					} else {
						capDivDateText.setText(" ");
						capExDateText.setText(" ");
						capDivPerText.setText(resources.getString(R.string.stock_cap_parent));
						capMarketText.setText(resources.getString(R.string.stock_cap_strike));
						capIssuedShText.setText(resources.getString(R.string.stock_cap_collect));
						if (!largeScreen || upqLayout) {
							capTypeText.setText(resources.getString(R.string.stock_type));
						} else {
							capTypeText.setText("");
						}
					}
					peText.setText("" + appConfig.stat[10]);
					String expiry = DisplayFormat.formatExp("" + appConfig.stat[8]);
					// An expiry formatted as "000000" is treated as absent and shown blank.
					if (expiry != null && !expiry.equals("000000")) {
						rsiText.setText(expiry);
					} else {
						rsiText.setText("");
					}
					ma50Text.setText(getBufferText(28, false));
					ma10Text.setText(getBufferText(27, false) + "%");
					high52Text.setText(appConfig.stat[1]);
					low52Text.setText(appConfig.stat[2]);
					// With stat[22] set and not "0", the detail rows show stat[16], stat[17],
					// stat[11] and stat[22]; otherwise the first two rows are blank and stat[16],
					// stat[11] and stat[17] fill the rest.
					if (appConfig.stat[22] != null && !appConfig.stat[22].equals("0")) {
						divDateDetailText.setText(appConfig.stat[16]);
						exDateDetailText.setText(" ");
						divPerDetailText.setText(appConfig.stat[17]);
						marketValDetailText.setText(appConfig.stat[11]);
						issuedShareDetailText.setText(appConfig.stat[22]);
						if (!largeScreen || upqLayout) {
							typeDetailText.setText(appConfig.stat[12]);
						} else {
							typeDetailText.setText("");
						}
					} else {
						divDateDetailText.setText(" ");
						exDateDetailText.setText(" ");
						divPerDetailText.setText(appConfig.stat[16]);
						marketValDetailText.setText(appConfig.stat[11]);
						issuedShareDetailText.setText(appConfig.stat[17]);
						if (!largeScreen || upqLayout) {
							typeDetailText.setText(appConfig.stat[12]);
						} else {
							typeDetailText.setText("");
						}
					}
				}
			} else {
				capPeText.setText(resources.getString(R.string.stock_pe));
				capRsiText.setText(resources.getString(R.string.stock_rsi));
				cap50maText.setText(resources.getString(R.string.stock_50ma));
				cap10maText.setText(resources.getString(R.string.stock_10ma));
				cap52hText.setText(resources.getString(R.string.stock_52h));
				cap52lText.setText(resources.getString(R.string.stock_52l));
				capDivDateText.setText(resources.getString(R.string.stock_div_date));
				capExDateText.setText(resources.getString(R.string.stock_ex_date));
				capDivPerText.setText(resources.getString(R.string.stock_div_per));
				capMarketText.setText(resources.getString(R.string.stock_market_val));
				capIssuedShText.setText(resources.getString(R.string.stock_issued_share));
				if (largeScreen && !upqLayout) {
					capTypeText.setText("");
				} else {
					capTypeText.setText(resources.getString(R.string.stock_type));
				}
				peText.setText(getBufferText(26, false));
				rsiText.setText(appConfig.stat[4]);
				ma50Text.setText(appConfig.stat[5]);
				ma10Text.setText(appConfig.stat[6]);
				high52Text.setText(appConfig.stat[1]);
				low52Text.setText(appConfig.stat[2]);
				divDateDetailText.setText(appConfig.stat[13]);
				exDateDetailText.setText(appConfig.stat[14]);
				divPerDetailText.setText(getBufferText(29, false));
				marketValDetailText.setText(getBufferText(32, false));
				issuedShareDetailText.setText(appConfig.stat[15]);
				if (!largeScreen || upqLayout) {
					typeDetailText.setText(appConfig.stat[12]);
				} else {
					typeDetailText.setText("");
				}
			}
			// A category id of -1 blanks the button; any other id is looked up by id in the cached
			// industry list, and an id with no match leaves the button empty.
			if (CltStore.catId == -1) {
				categoryButton.setText(" ");
			} else {
				categoryButton.setText("");
				// The industry list is fetched from the client store once and reused on later
				// refreshes.
				if (industryCategories == null) {
					industryCategories = tradeModel.getClientStore().getIndustries();
				}
				if (industryCategories != null) {
					for (int i = 0; i < industryCategories.length; i++) {
						if (industryCategories[i].id == CltStore.catId) {
							categoryButton.setText(industryCategories[i].title);
							break;
						}
					}
				}
			}
			// The auction rows follow the store's isCAS, isVCM and isPOS flags, so only sessions
			// the stock takes part in are shown.
			if (appConfig.isCAS) {
				casRow.setVisibility(View.VISIBLE);
				ordRow.setVisibility(View.VISIBLE);
			} else {
				casRow.setVisibility(View.GONE);
				ordRow.setVisibility(View.GONE);
			}
			if (appConfig.isVCM) {
				vcmRow.setVisibility(View.VISIBLE);
				coolRow.setVisibility(View.VISIBLE);
			} else {
				vcmRow.setVisibility(View.GONE);
				coolRow.setVisibility(View.GONE);
			}
			if (appConfig.isPOS) {
				posRow.setVisibility(View.VISIBLE);
			} else {
				posRow.setVisibility(View.GONE);
			}
			iepText.setText(appConfig.dynBuffer[61].toString());
			ievText.setText(appConfig.dynBuffer[62].toString());
			// A blank POS figure shows "--"; otherwise dynBuffer[63] and [64] are shown as a
			// range.
			if (appConfig.dynBuffer[63].toString().trim().length() == 0) {
				posText.setText("--");
			} else {
				posText.setText(appConfig.dynBuffer[63].toString() + " - " + appConfig.dynBuffer[64]);
			}
			// CAS is shown with its range unless its figure is blank or "0.000".
			if (appConfig.dynBuffer[65].toString().trim().length() != 0
					&& !appConfig.dynBuffer[65].toString().trim().equals("0.000")) {
				casText.setText(appConfig.dynBuffer[65].toString() + " (" + appConfig.dynBuffer[66].toString() + " - "
						+ appConfig.dynBuffer[67].toString() + ")");
			} else {
				casText.setText("--");
			}
			if (appConfig.dynBuffer[68].toString().trim().length() == 0) {
				ordText.setText("--");
			} else {
				// A first character of B or b labels the quantity Buy; any other character labels
				// it Sell.
				char side = appConfig.dynBuffer[68].toString().trim().charAt(0);
				if (side != 'B' && side != 'b') {
					ordText.setText("Sell: " + appConfig.dynBuffer[69].toString());
				} else {
					ordText.setText("Buy: " + appConfig.dynBuffer[69].toString());
				}
			}
			if (appConfig.dynBuffer[70].toString().trim().equals("")) {
				vcmText.setText("--");
				coolText.setText("--");
			} else {
				vcmText.setText(appConfig.dynBuffer[70].toString() + " (" + appConfig.dynBuffer[71].toString() + " - "
						+ appConfig.dynBuffer[72].toString() + ")");
				coolText.setText(appConfig.dynBuffer[73].toString() + " - " + appConfig.dynBuffer[74].toString());
			}
			// The upq layout has no depth or broker views, so after the suspension look and a
			// chart redraw the refresh ends here.
			if (upqLayout) {
				if (appConfig.suspension) {
					bidText.setText(resources.getString(R.string.stock_suspend));
					askText.setText(resources.getString(R.string.stock_suspend));
					askText.setBackgroundColor(resources.getColor(R.color.down_color));
					bidText.setBackgroundColor(resources.getColor(R.color.down_color));
				} else {
					bidText.setText("");
					askText.setText("");
					bidText.setBackgroundColor(resources.getColor(R.color.bid_dark_color));
					askText.setBackgroundColor(resources.getColor(R.color.ask_header_color2));
				}
				chartView.invalidate();
				return;
			}
			if (appConfig.suspension) {
				bidText.setText(resources.getString(R.string.stock_suspend));
				askText.setText(resources.getString(R.string.stock_suspend));
				if (!oldQuoteStyle) {
					askText.setBackgroundColor(resources.getColor(R.color.down_color));
					bidText.setBackgroundColor(resources.getColor(R.color.down_color));
				}
			} else {
				bidText.setText(formatPriceBuffer(appConfig.dynBuffer[2]));
				askText.setText(formatPriceBuffer(appConfig.dynBuffer[3]));
				if (!oldQuoteStyle) {
					bidText.setBackgroundColor(resources.getColor(R.color.bid_dark_color));
					askText.setBackgroundColor(resources.getColor(R.color.ask_header_color2));
				}
				updateBidAsk();
			}
			// One delayed message is queued when any price moved; flashHandler then winds the
			// counters down.
			if (bidDirection > 0 || nominalDirection > 0 || askDirection > 0) {
				flashHandler.sendEmptyMessageDelayed(0, 1500L);
			}
			// Rows are rebuilt only when the number of history entries changed, keeping three
			// cells per entry.
			if (historyRows.size() != appConfig.tt.length * 3) {
				initHistoryRows();
			}
			int i;
			for (i = 0; i < appConfig.tt.length; i++) {
				int row = i * 3;
				Map<String, Object> map = historyRows.get(row);
				// A blank fourth field puts the fifth field after all three columns; otherwise the
				// fourth field follows the first column and the other two get a trailing space.
				if (appConfig.tt[i][3].toString().equalsIgnoreCase(" ")) {
					map.put("history_data", appConfig.tt[i][0].toString() + appConfig.tt[i][4]);
					historyRows.get(row + 1).put("history_data", appConfig.tt[i][1].toString() + appConfig.tt[i][4]);
					historyRows.get(row + 2).put("history_data", appConfig.tt[i][2].toString() + appConfig.tt[i][4]);
				} else {
					map.put("history_data", appConfig.tt[i][0].toString() + appConfig.tt[i][3] + " ");
					historyRows.get(row + 1).put("history_data", appConfig.tt[i][1].toString() + " ");
					historyRows.get(row + 2).put("history_data", appConfig.tt[i][2].toString() + " ");
				}
			}
			for (; i < appConfig.tt.length; i++) {
				int row = i * 3;
				historyRows.get(row).put("history_data", " ");
				historyRows.get(row + 1).put("history_data", " ");
				historyRows.get(row + 2).put("history_data", " ");
			}
			historyAdapter.notifyDataSetChanged();
			askPrices = null;
			bidPrices = null;
			// Large screens separate quantity and count with "/ ", smaller ones with "/".
			separator = "/ ";
			if (!largeScreen) {
				separator = "/";
			}
			// On the large full layout 24 tick prices are computed upward from the ask and
			// downward from the bid using CltStore.spreadCode; on suspension, or when no table
			// results, both lists become "---". These lists feed the price column and step-coded
			// broker entries; on other layouts they stay null.
			if (largeScreen && !upqLayout) {
				if (!appConfig.suspension) {
					int spreadType = CltStore.spreadCode;
					askPrices = SpreadTable.upPrice(appConfig.dynBuffer[3], spreadType, 24);
					bidPrices = SpreadTable.downPrice(appConfig.dynBuffer[2], spreadType, 24);
				}
				if (appConfig.suspension || askPrices == null) {
					askPrices = new String[24];
					bidPrices = new String[24];
					for (int j = 0; j < 24; j++) {
						askPrices[j] = new String("---");
						bidPrices[j] = new String("---");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// first four queue levels
		for (int level = 0; level < 4; level++) {
			try {
				// Each level uses four dynBuffer slots from 4: base+4 and base+6 are shown without
				// their decimal part ("12.0" shows as 12), and base+5 and base+7 are the bid and
				// ask quantities that getProportion sums. The large layout shows quantity and
				// figure in column 0 and a tick price in column 1; the small layout shows the
				// figure then the quantity.
				int base = level * 4;
				String[] bidCount = appConfig.dynBuffer[base + 4].toString().split("\\.");
				String[] askCount = appConfig.dynBuffer[base + 6].toString().split("\\.");
				if (largeScreen && !upqLayout) {
					bidGrid[level][0].setText(getBufferText(base + 5, false) + separator + bidCount[0]);
					askGrid[level][0].setText(getBufferText(base + 7, false) + separator + askCount[0]);
					bidGrid[level][1].setText(bidPrices[level]);
					askGrid[level][1].setText(askPrices[level]);
				} else {
					bidGrid[level][0].setText(bidCount[0]);
					askGrid[level][0].setText(askCount[0]);
					bidGrid[level][1].setText(getBufferText(base + 5, false));
					askGrid[level][1].setText(getBufferText(base + 7, false));
				}
			} catch (Exception e) {
			}
		}
		// levels five to ten on large screens
		if (largeScreen && !upqLayout) {
			// Levels five to ten use slots from 33 in steps of four in the same order, and tick
			// prices from index 4 onward.
			for (int level = 0; level < 6; level++) {
				try {
					int base = level * 4;
					String[] bidCount = appConfig.dynBuffer[base + 33].toString().split("\\.");
					String[] askCount = appConfig.dynBuffer[base + 35].toString().split("\\.");
					int row = level + 4;
					bidGrid[row][0].setText(getBufferText(base + 34, false) + separator + bidCount[0]);
					askGrid[row][0].setText(getBufferText(base + 36, false) + separator + askCount[0]);
					bidGrid[row][1].setText(bidPrices[row]);
					askGrid[row][1].setText(askPrices[row]);
				} catch (Exception e) {
				}
			}
		}
		// The ask label and weight take the proportion and the bid label the rest, so the two
		// weights always sum to 100; a suspended stock shows 50/50.
		try {
			int proportion = 50;
			if (!appConfig.suspension) {
				proportion = getProportion(appConfig, displayMode, largeScreen);
			}
			askProportionText.setText(proportion + "%");
			LinearLayout.LayoutParams askParams = (LinearLayout.LayoutParams) askProportionText.getLayoutParams();
			askParams.weight = proportion;
			askProportionText.setLayoutParams(askParams);
			int bidShare = 100 - proportion;
			bidProportionText.setText(" " + bidShare + "%");
			LinearLayout.LayoutParams bidParams = (LinearLayout.LayoutParams) bidProportionText.getLayoutParams();
			bidParams.weight = bidShare;
			bidProportionText.setLayoutParams(bidParams);
			Log.d("StockQuote.refreshData", "refresh broker queue");
			// Each of the 39 slots ends with B for a broker number, which is shown without the
			// suffix. For an S slot with showBrokerName set, a slot such as "3S" shows the bid
			// tick price at index 3 after " -" (ask side " +"); without it the step number itself
			// is shown. Other text is copied as is, and a slot that throws keeps its previous
			// value.
			for (int i = 0; i < 39; i++) {
				// entries ending in "S" carry a spread step instead of a broker number
				try {
					StringBuffer[] queue = appConfig.bidbroker;
					if (queue[i].toString().endsWith("B")) {
						bidBrokers[i] = queue[i].substring(0, queue[i].length() - 1);
					} else if (queue[i].toString().endsWith("S")) {
						if (BrokerChineseName.showBrokerName) {
							int step = Integer.parseInt(queue[i].substring(0, queue[i].length() - 1));
							bidBrokers[i] = " -" + bidPrices[step];
						} else {
							bidBrokers[i] = " -" + queue[i].substring(0, queue[i].length() - 1);
						}
					} else {
						bidBrokers[i] = queue[i].toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					StringBuffer[] queue = appConfig.askbroker;
					if (queue[i].toString().endsWith("B")) {
						askBrokers[i] = queue[i].substring(0, queue[i].length() - 1);
					} else if (queue[i].toString().endsWith("S")) {
						if (BrokerChineseName.showBrokerName) {
							int step = Integer.parseInt(queue[i].substring(0, queue[i].length() - 1));
							askBrokers[i] = " +" + askPrices[step];
						} else {
							askBrokers[i] = " +" + queue[i].substring(0, queue[i].length() - 1);
						}
					} else {
						askBrokers[i] = queue[i].toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (monListMode) {
				updateBrokerList();
			} else {
				updateBrokerCells();
			}
			// Sizing runs once after layoutSized is cleared, and only once the currency view has a
			// height. The broker grid gets 13 rows of the day-low caption height less 3 dp; the
			// chart gets (currencyHeight − 5 dp) × n − 15 dp, with n = 7 when plan flag 3 is set,
			// 6 otherwise, or 9 on small screens. Example: 60 px with 10 px padding and n = 7
			// gives 50 × 7 − 30 = 320 px.
			if (!layoutSized) {
				if (currencyHeight == 0) {
					currencyHeight = currencyText.getHeight();
				}
				if (currencyHeight > 0) {
					int cellHeight = findViewById(R.id.day_low_cap).getHeight();
					int margin = DensityUtils.dpToPx(getApplicationContext(), 3.0F);
					brokerGrid.getLayoutParams().height = (cellHeight - margin) * 13;
					layoutSized = true;
					int padding = DensityUtils.dpToPx(getApplicationContext(), 5.0F);
					if (largeScreen) {
						if (appConfig.isValidPlanItem(3)) {
							chartView.getLayoutParams().height = (currencyHeight - padding) * 7 - padding * 3;
						} else {
							chartView.getLayoutParams().height = (currencyHeight - padding) * 6 - padding * 3;
						}
					} else {
						chartView.getLayoutParams().height = (currencyHeight - padding) * 9 - padding * 3;
					}
					brokerAdapter.setTextHeight(cellHeight);
				}
			}
			if (chartRefreshPending) {
				chartRefreshPending = false;
				chartView.invalidate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns selectedCode into a request only when it parses as an integer, so codes such as HSI
	 * are not requested here. The upq layout first sets the security and asks for record 128 on
	 * its own; both layouts then go through requestStockData, and the chart is marked for a redraw
	 * on the next refresh.
	 */
	@Override
	public void requestData() {
		System.out.println("StockQuote selected pre_sc>" + selectedCode);
		try {
			Integer.parseInt(selectedCode);
			if (upqLayout) {
				appConfig.setScty(selectedCode);
				tradeModel.reqStock(selectedCode, 128);
			}
			requestStockData(selectedCode);
			chartRefreshPending = true;
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * When the pop-up task says a pop-up is due, opens its link in a fullscreen dialog with
	 * JavaScript and zoom enabled, layer type 2 and cache mode 2, and reports the pop-up as made
	 * before showing it.
	 */
	public void showWebPopup() {
		if (popUpRequest.popupNeed()) {
			String popupId = popUpRequest.getPopupNo();
			String url = popUpRequest.getPopupLink();
			webPopupDialog = new Dialog(getActivityContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			webPopupDialog.setContentView(getLayoutInflater().inflate(R.layout.web_popup, null));
			WebView webView = (WebView) webPopupDialog.findViewById(R.id.popup_web);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setLayerType(2, null);
			webView.getSettings().setCacheMode(2);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
					return super.shouldOverrideUrlLoading(view, requestUrl);
				}
			});
			webView.loadUrl(url);
			((Button) webPopupDialog.findViewById(R.id.popup_close)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					webPopupDialog.dismiss();
				}
			});
			popUpRequest.popupMade(popupId, url);
			webPopupDialog.show();
		}
	}

	@Override
	public void resetTab2() {
	}

	/**
	 * Resolves selectedCode in priority order: typed text, then a request_code intent extra
	 * (removed once used), then, unless codeOverride is set, the last history entry or the one at
	 * historyIndex, and finally the code an override already chose. The text "quit" closes the app
	 * instead. Without an override, a current stat[0] of HSI or CEI ends the call without a
	 * request. The base sendAction2 then runs and the input is cleared.
	 */
	@Override
	public void sendAction2() {
		String code = stockCodeInput.getText().toString();
		if (code == null) {
			return;
		}
		if (code.compareTo("quit") == 0) {
			quitApp();
		} else {
			// Only the nominal tracking is reset here; callers that also want the bid and ask
			// reset call resetPriceState first.
			prevNominal = 0;
			nominalFlash = 0;
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(stockCodeInput.getWindowToken(), 0);
			Intent intent = getIntent();
			if (stockCodeInput.getText().toString().length() != 0) {
				selectedCode = stockCodeInput.getText().toString();
				if (intent != null) {
					intent.removeExtra("request_code");
				}
				if (tradeModel != null) {
					// Typed codes and overrides reset the group request and, in monitor mode, mark
					// a monitor reload as pending.
					requestSent = true;
					tradeModel.resetGroupReq();
				}
				if (monListMode) {
					monListPending = true;
				}
			} else if (intent != null && intent.getStringExtra("request_code") != null) {
				selectedCode = intent.getStringExtra("request_code");
				intent.removeExtra("request_code");
				DebugLog.log(this, "sendAction()=>pre_sc=" + selectedCode);
			} else if (!codeOverride) {
				String currentCode = appConfig.stat[0];
				if (currentCode.equalsIgnoreCase("HSI") || currentCode.equalsIgnoreCase("CEI")) {
					return;
				}
				DebugLog.log(this, "sendaction selectedSctyCode=" + currentCode);
				String lastStock = StockInputHistory.getInstance().getLastHistory();
				if (historyIndexMode) {
					lastStock = StockInputHistory.getInstance().getHistory(historyIndex);
				}
				if (lastStock != null) {
					selectedCode = lastStock;
				}
			} else {
				if (tradeModel != null) {
					requestSent = true;
					tradeModel.resetGroupReq();
				}
				codeOverride = false;
				resetPriceState();
				if (monListMode) {
					monListPending = true;
				}
			}
			super.sendAction2();
			stockCodeInput.clearFocus();
			stockCodeInput.setText("");
		}
	}

	/**
	 * Sends one grouped request: the quote, then the cross-border flows, then monitor data for up
	 * to 26 watchlist or 19 history codes, separated by groupReqNext and closed by groupReqEnd;
	 * stopAll first cancels earlier requests. Plan flag 0 picks reqSynMon and otherwise
	 * reqSynMonUPQ is used; with no codes only the first two parts are sent.
	 */
	public void requestWithWatchlist(String code) {
		tradeModel.stopAll();
		tradeModel.groupReqStart();
		requestQuote(code);
		tradeModel.groupReqNext();
		tradeModel.reqStockConnecct();
		tradeModel.groupReqNext();
		String[] codes;
		if (watchlistMode) {
			codes = watchlistManager.getKeys();
		} else {
			codes = StockInputHistory.getInstance().getStockCodeArray();
		}
		int length = codes.length;
		if (codes.length >= 1) {
			if (watchlistMode) {
				if (length > 26) {
					length = 26;
				}
			} else if (length > 19) {
				length = 19;
			}
			String[] requestCodes = new String[length];
			for (int i = 0; i < length; i++) {
				requestCodes[i] = new String(codes[i]);
			}
			if (appConfig.isValidPlanItem(0)) {
				nominalFlash = 0;
				tradeModel.reqSynMon(requestCodes);
			} else {
				tradeModel.reqSynMonUPQ(requestCodes);
			}
		}
		tradeModel.groupReqEnd();
		tradeModel.resetGroupReq();
	}

	/**
	 * In monitor-list mode every request goes through requestWithWatchlist, since the second test
	 * reduces to monListMode; the first branch only adds the clearing of initialLoad. Outside that
	 * mode a grouped quote and flow request is sent. Blank codes or a null tradeModel send
	 * nothing.
	 */
	public void requestStockData(String code) {
		if (code != null && code.trim().length() > 0) {
			if (tradeModel != null) {
				if ((initialLoad || watchlistMode && !monListPending) && monListMode) {
					requestWithWatchlist(code);
					initialLoad = false;
					return;
				}
				if (monListMode && !monListPending || monListMode) {
					requestWithWatchlist(code);
				} else {
					tradeModel.stopAll();
					tradeModel.groupReqStart();
					requestQuote(code);
					tradeModel.groupReqNext();
					tradeModel.reqStockConnecct();
					tradeModel.groupReqEnd();
					tradeModel.resetGroupReq();
				}
			}
		}
	}

	/**
	 * Picks the quote record and the index codes from flags 0 and 3. With both set, all six index
	 * and futures codes are requested. Flag 0 alone requests the three indices, plus futures when
	 * the futures service is on. Otherwise the three futures codes are requested, plus the futures
	 * indices when flag 3 is set.
	 */
	public void requestQuote(String code) {
		// Blank codes send nothing, and a null store only logs.
		if (code != null && code.trim().length() > 0) {
			if (appConfig != null) {
				if (appConfig.isValidPlanItem(0) && appConfig.isValidPlanItem(3)) {
					tradeModel.reqStock(code, 127, 65535,
							new String[]{"HSI", "HSFC", "HSCEI", "HHI_C", "HTI", "HTIC"});
				} else if (appConfig.isValidPlanItem(0) && !appConfig.isValidPlanItem(3)) {
					tradeModel.reqStock(code, 127, 65535, new String[]{"HSI", "HSCEI", "HTI"});
					if (CltStore.futureSrv) {
						tradeModel.reqHKFE_SPOT_NEXT();
					}
				} else if (!appConfig.isValidPlanItem(0) && appConfig.isValidPlanItem(3)) {
					tradeModel.reqStock(code, 128, 65535, new String[]{"HSFC", "HHI_C", "HTIC"});
					tradeModel.reqHKFE_SPOT();
				} else {
					tradeModel.reqStock(code, 128, 65535, new String[]{"HSFC", "HHI_C", "HTIC"});
				}
			} else {
				System.out.println("StockQuotePanel: cannot request since no store");
			}
		}
	}

	/**
	 * Shows the free-text message in a non-cancellable dialog built on the parent activity; any
	 * exception while building or showing it is ignored.
	 */
	public void showSystemMessage() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
			builder.setMessage("系統訊息:\n\n" + generalMsgText.getText());
			builder.setNegativeButton("確定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.setCancelable(false);
			builder.show();
		} catch (Exception e) {
		}
	}

	/**
	 * In broker mode a tap toggles between broker names and numbers and repaints; in monitor mode
	 * a tap on a numeric cell opens that code, while taps on prices, percentages or marks fail the
	 * integer parse and are ignored.
	 */
	public void brokerClickListenser(View view) {
		if (!monListMode) {
			BrokerChineseName.getInstance();
			BrokerChineseName.toggleShowBrokerName();
			refreshData2();
		} else {
			String code = ((TextView) view).getText().toString();
			try {
				Integer.parseInt(code);
				selectedCode = code;
				System.out.println("brokerClickListenser pre_sc:" + code);
				requestData();
			} catch (NumberFormatException e) {
			}
		}
	}

	public void cancelPopup(View view) {
		adDialog.dismiss();
	}

	/**
	 * Asks the tab host, by broadcast, to open the candle chart tab.
	 */
	public void chartClickListenser(View view) {
		Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
		intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.QUOTE);
		intent.putExtra("TAB_INDEX", TabIndex.QUOTE_CANDLE);
		sendBroadcast(intent);
	}

	/**
	 * On confirm, stores selectedCode with its loaded name in the watchlist store, updates history
	 * and the watchlist button, and in watchlist monitor mode reloads the codes and requests again
	 * so the grid shows the new entry.
	 */
	public void showAddWatchlistDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setMessage("加入監察名單中?");
		builder.setCancelable(false);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String[] placeholder = new String[2];
				for (int i = 0; i < 2; i++) {
					placeholder[i] = "---";
				}
				String[] stockInfo = appConfig.getStockName();
				watchlistManager.storeIfNewData(selectedCode, stockInfo[1]);
				updateStockInputHistory();
				if (monListMode && watchlistMode) {
					reloadWatchlistCodes();
					requestData();
				}
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	/**
	 * On confirm, asks the server to drop the price-alert rule and the news-alert entry for
	 * selectedCode when either exists; only when neither exists is the stock removed from the
	 * local list at once.
	 */
	public void showRemoveWatchlistDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setMessage("從監察名單中移去?");
		builder.setCancelable(false);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Rule and news entries come from separate lists, so each is looked up and removed
				// on its own.
				int watchIndex = indexOfWatchlistStock(selectedCode);
				if (watchIndex >= 0) {
					PriceAlert.UserRule[] items = appConfig.getPriceAlertProfile().getRuleList();
					tradeModel.reqPriceAlertRemoveRule(items[watchIndex].getRuleId());
				}
				int newsIndex = indexOfStock(selectedCode);
				if (newsIndex >= 0) {
					PriceAlert.UserNewsSetting[] settings = appConfig.getPriceAlertProfile().getNewsList();
					int tabId = appConfig.getPriceAlertProfile().getSettingId();
					int settingId = settings[newsIndex].getNewsSettingId();
					tradeModel.reqNewsAlertDelStock(tabId, settingId);
				}
				if (watchIndex < 0 && newsIndex < 0) {
					removeCurrentStock();
				}
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	/**
	 * Removes selectedCode from the watchlist store, refreshes the watchlist button and history,
	 * and in watchlist monitor mode reloads the monitor codes and requests again.
	 */
	void removeCurrentStock() {
		System.out.println("從監察名單中移去: " + selectedCode);
		watchlistManager.remove(selectedCode);
		updateStockInputHistory();
		if (monListMode && watchlistMode) {
			reloadWatchlistCodes();
			requestData();
		}
	}

	/**
	 * Asks the tab host, by broadcast, to open the futures tab under the index section.
	 */
	public void hsfClickListenser(View view) {
		Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
		intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.INDEXS);
		intent.putExtra("TAB_INDEX", TabIndex.INDEXS_HSF);
		sendBroadcast(intent);
	}

	/**
	 * Asks the tab host, by broadcast, to open the index tab under the index section.
	 */
	public void hsiClickListenser(View view) {
		Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
		intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.INDEXS);
		intent.putExtra("TAB_INDEX", TabIndex.INDEXS_HSI);
		sendBroadcast(intent);
	}

	/**
	 * Shows the trade-lock message at most once per flag reset: the read flag is set before the
	 * dialog is built, so a failure while building it still marks the message as read.
	 */
	public void showTradeLockAlert() {
		try {
			if (appConfig != null && !appConfig.tradelockRead) {
				appConfig.tradelockRead = true;
				System.out.println("StockQuote.tradeLockAlert.init");
				DebugLog.log(this, "trade lock=>" + appConfig.tradelockMsg);
				AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
				builder.setMessage(appConfig.tradelockMsg);
				builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Advances indexSelector, relabels the captions, then redraws or re-requests. With plan flags
	 * 0 and 3 both set, requestQuote already asks for all six codes, so only updateIndexLabels
	 * runs; otherwise a new request goes out through sendAction2. Example: from selector 2 the
	 * next value is (2 + 1) % 3 = 0, back to the first pair.
	 */
	public void indexSWAP(View view) {
		getResources().getString(R.string.stock_hsi);
		Resources res = getResources();
		int futuresLabel = R.string.stock_hsf;
		res.getString(R.string.stock_hsf);
		// cycle HSI -> HSCEI -> HTI
		int selector = (indexSelector + 1) % 3;
		indexSelector = selector;
		String indexText;
		if (selector == 1) {
			indexText = getResources().getString(R.string.stock_hscei);
			futuresLabel = R.string.stock_hhi;
		} else if (selector == 2) {
			indexText = getResources().getString(R.string.stock_hti);
			futuresLabel = R.string.stock_hti_c;
		} else {
			indexText = getResources().getString(R.string.stock_hsi);
		}
		String futuresText = getResources().getString(futuresLabel);
		hsiLabel.setText(indexText);
		hsfLabel.setText(futuresText);
		try {
			if (appConfig.isValidPlanItem(0) && appConfig.isValidPlanItem(3)) {
				updateIndexLabels();
			} else {
				resetPriceState();
				sendAction2();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets a provisional layout, fills the code drop-down and picks the starting code, binds
	 * views, and starts the advert and pop-up tasks; onBinderReady rebuilds the layout once the
	 * service is bound. selectedCode becomes the last history entry read unless a request_code
	 * extra overrides it.
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// needsSetup lets the next onBinderReady build the final layout.
		needsSetup = true;
		StockInputHistory.getInstance().initStkRecurrentList();
		try {
			preferences = PreferenceManager.getDefaultSharedPreferences(this);
			oldQuoteStyle = preferences.getBoolean("old_quote_style", false);
		} catch (Exception e) {
			System.out.println("useOldQuoteStyleErr: " + e);
		}
		System.out.println("-----------> useOldQuoteStyle:" + oldQuoteStyle);
		setContentView(largeScreen ? oldQuoteStyle ? R.layout.stock_quote_old : R.layout.stock_quote_and5
				: R.layout.stock_quote_tt15);
		resources = getApplicationContext().getResources();
		historyEntries = StockInputHistory.getInstance().getStockCodeArray();
		historyItems.clear();
		int i;
		// The loop leaves i at the number of entries read, so i − 1 is the last one; with 20 or
		// more entries that is the twentieth.
		for (i = 0; i < Math.min(historyEntries.length, 20); i++) {
			if (historyEntries[i] == null) break;
			String item = historyEntries[i];
			int sep = item.indexOf("|", 0);
			if (sep == -1) {
				historyItems.add(item);
			} else {
				historyItems.add(item.substring(sep + 1));
			}
		}
		if (i > 0) {
			String item = historyEntries[i - 1];
			int sep = item.indexOf("|", 0);
			selectedCode = sep != -1 ? item.substring(sep + 1) : item;
		}
		if (getIntent().getStringExtra("request_code") != null) {
			selectedCode = getIntent().getStringExtra("request_code");
		}
		bindViews();
		DownloadAdImageTask bannerTask = DownloadAdImageTask.getInstance();
		// The advert dialog is built only when the banner task needs a download;
		// handleServiceMessage shows it once the image has loaded.
		if (bannerTask.needDownload()) {
			stockCodeInput.clearFocus();
			adDialog = new Dialog(getActivityContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			adDialog.setContentView(getLayoutInflater().inflate(R.layout.ad_popup, null));
			bannerTask.setImageView((ImageView) adDialog.findViewById(R.id.banner_img));
			((Button) adDialog.findViewById(R.id.banner_button)).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelPopup(v);
				}
			});
			int bannerId = PreferenceManager.getDefaultSharedPreferences(this).getInt("BANNER_ID", 1);
			StringBuffer bannerUrl = new StringBuffer("https://www.banner.example/banner/320px_480px_");
			// Banner ids below 10 are padded to two digits, so id 7 becomes "07" in the file name.
			if (bannerId < 10) {
				bannerUrl.append("0");
			}
			bannerTask.setImageContext(this);
			bannerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{bannerUrl.toString() + bannerId + "_hd.jpg"});
		}
		BrokerChineseName.getInstance().setActivity(this);
		popUpRequest = new PopUpRequestTask(this);
		System.out.println("StockQuote PopUpRequest started");
		popUpRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		System.out.println("StockQuote PopUpRequest executed");
		// PopUpRunnable polls on this handler and measures its time limit from popupStartTime.
		popupHandler = new Handler();
		popupStartTime = new Date().getTime();
		popupHandler.post(new PopUpRunnable());
	}

	/**
	 * Stops the clock and transfers, hides the keyboard and saves the shown code under STOCK_CODE.
	 * A six-character code starting with "0" is saved as 0; a code that parses to a positive int
	 * is saved as that number and selectedCode is then set to "0". Example: "700" saves 700 and
	 * leaves "0", while "000001" saves 0 and keeps the code. History is also written when the
	 * store exists.
	 */
	@Override
	public void onPause() {
		clockTicker.resetClock();
		SharedPreferences.Editor editor = getSharedPreferences("STOCK_CODE_INPUT", 0).edit();
		stopTx2();
		DownloadAdImageTask.getInstance().resetDownload();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(stockCodeInput.getWindowToken(), 0);
		if (selectedCode.compareTo("quit") != 0) {
			int code = -1;
			if (selectedCode.length() == 6 && selectedCode.startsWith("0")) {
				editor.putInt("STOCK_CODE", 0);
				editor.commit();
				if (appConfig != null) {
					updateStockInputHistory();
					StockInputHistory.getInstance().processWrite();
				}
			} else {
				try {
					code = Integer.valueOf(selectedCode);
				} catch (NumberFormatException e) {
				}
			}
			if (code > 0) {
				editor.putInt("STOCK_CODE", code);
				editor.commit();
				if (appConfig != null) {
					updateStockInputHistory();
					StockInputHistory.getInstance().processWrite();
				}
				selectedCode = "0";
			}
		}
		super.onPause();
	}

	/**
	 * Clears layoutSized and the price state so the next refresh re-measures and draws no flash,
	 * and re-syncs the watchlist button with the store.
	 */
	@Override
	public void onResume() {
		super.onResume();
		layoutSized = false;
		resetPriceState();
		watchlistManager = SynMonStore.getInstance();
		watchlistManager.setActivity(this);
		if (watchlistManager.isExist(selectedCode)) {
			selectSyncmonButton.setSelected(true);
		} else {
			selectSyncmonButton.setSelected(false);
		}
	}

	/**
	 * Layout click handler that opens the paired code in stat[21]; any exception is swallowed.
	 */
	public void switchAH(View view) {
		System.out.println("-------------> SwitchAH");
		try {
			resetPriceState();
			selectedCode = appConfig.stat[21];
			requestData();
		} catch (Exception e) {
		}
	}

	/**
	 * Runs when the service binding is ready. It reloads monitor codes when needed and takes the
	 * last history code; while needsSetup is set it chooses the layout from plan flags 0 and 1,
	 * binds it, creates the grid adapters and sets up buttons and swipe handling. The clock
	 * restarts on every call.
	 */
	@Override
	public void onBinderReady() {
		if (BaseActivity.sessionFlag) {
			quitApp();
		}
		layoutSized = false;
		resetPriceState();
		if (monListMode) {
			reloadWatchlistCodes();
			monListPending = false;
			initialLoad = true;
		}
		StockInputHistory.getInstance().processRead();
		String lastStock = StockInputHistory.getInstance().getLastHistory();
		if (lastStock != null) {
			selectedCode = lastStock;
		}
		Log.d("stockquote binderOk", "binderok selectedSctyCode pre_sc:" + selectedCode);
		// needsSetup is cleared only once the model is connected, so a call before that builds the
		// layout and the next call builds it again.
		if (needsSetup) {
			if (tradeModel.isConnected()) {
				needsSetup = false;
				String currentCode = appConfig.stat[0];
				// A blank current code falls back to the last history code, which is also set as
				// the store's security.
				if (currentCode == null || currentCode.equalsIgnoreCase(" ")) {
					StockInputHistory.getInstance().processRead();
					currentCode = StockInputHistory.getInstance().getLastHistory();
					if (currentCode != null) {
						appConfig.setScty(currentCode);
					}
				}
				// Index codes HSI and CEI take precedence over the history code.
				if (currentCode != null && (currentCode.equalsIgnoreCase("HSI") || currentCode.equalsIgnoreCase("CEI"))) {
					selectedCode = currentCode;
				}
			}
			try {
				super.onBinderReady();
				tradeModel.getClientStore();
				Log.d("stockquote binderOk", "tradeSrv:" + CltStore.tradeSrv);
				if ((industryCategories = tradeModel.getClientStore().getIndustries()) == null) {
					tradeModel.reqIndustries();
				}
				boolean upq;
				// Plan flag 0 without flag 1 selects the full layout; every other combination uses
				// the upq layout.
				if (appConfig.isValidPlanItem(0) && !appConfig.isValidPlanItem(1)) {
					upq = false;
				} else {
					upq = true;
				}
				upqLayout = upq;
				if (upq) {
					setContentView(R.layout.stock_quote_upq);
					bindUpqViews();
				} else {
					if (largeScreen) {
						if (oldQuoteStyle) {
							setContentView(R.layout.stock_quote_old);
						} else {
							setContentView(R.layout.stock_quote_and5);
						}
					} else {
						setContentView(R.layout.stock_quote_tt15);
					}
					bindViews();
					refreshHsfButton = (Button) findViewById(R.id.but_refresh_hsf);
					// With plan flag 3 the futures refresh button is hidden; otherwise it requests
					// the futures spot data on demand.
					if (appConfig.isValidPlanItem(3)) {
						refreshHsfButton.setVisibility(View.GONE);
						if (oldQuoteStyle) {
							findViewById(R.id.refresh_hsf_space).setVisibility(View.GONE);
						}
					} else {
						refreshHsfButton.setVisibility(View.VISIBLE);
						refreshHsfButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								tradeModel.reqHKFE_SPOT_NEXT();
							}
						});
					}
					// Three placeholder cells per trade history entry, the same shape
					// initHistoryRows produces.
					for (int i = 0; i < appConfig.tt.length; i++) {
						Map<String, Object> map1 = new HashMap<String, Object>();
						Map<String, Object> map2 = new HashMap<String, Object>();
						Map<String, Object> map3 = new HashMap<String, Object>();
						map1.put("history_data", "---");
						map2.put("history_data", "---");
						map3.put("history_data", "---");
						historyRows.add(map1);
						historyRows.add(map2);
						historyRows.add(map3);
					}
					historyAdapter = null;
					historyAdapter = new TTAdapter(this, historyRows, R.layout.stock_grid_history,
							new String[]{"history_data"}, new int[]{R.id.stock_history_cell});
					historyGrid.setAdapter(historyAdapter);
					historyAdapter.setOldQuoteStyle(oldQuoteStyle);
					// 78 placeholder cells, 13 rows of 6, filled later by updateBrokerCells or
					// updateBrokerList.
					for (int i = 0; i < 78; i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("stock_broker_cell", "~~");
						brokerRows.add(map);
					}
					brokerAdapter = new BrokerAdapter(this, brokerRows, R.layout.stock_grid_broker,
							new String[]{"stock_broker_cell"}, new int[]{R.id.stock_broker_cell});
					brokerGrid.setAdapter(brokerAdapter);
					brokerAdapter.setMonList(monListMode);
					brokerAdapter.setSyncSel(watchlistMode);
					brokerAdapter.setOldQuoteStyle(oldQuoteStyle);
					if (largeScreen) {
						Log.d("stockquote onCreate()", "is large screen!!!!!");
						newsList = (ListView) findViewById(R.id.rel_news);
						newsList.setVisibility(View.GONE);
						((LinearLayout) findViewById(R.id.st_rel_news_layout)).setVisibility(View.GONE);
					}
					// Without plan flag 3 the futures spot data is requested once here; the
					// refresh button asks again on demand.
					if (!appConfig.isValidPlanItem(3)) {
						tradeModel.reqHKFE_SPOT_NEXT();
					}
				}
				chartView.setDataStore(appConfig);
				tradeModel.getClientStore();
				// With the trade service flag the A/H control follows displayMode; without it the
				// control is hidden in whichever style is in use.
				if (CltStore.tradeSrv) {
					updateAhVisibility();
				} else if (oldQuoteStyle) {
					ahButton.setVisibility(View.INVISIBLE);
				} else {
					ahParaText.setVisibility(View.GONE);
				}
				if (monListMode) {
					syncmonButton.setSelected(true);
					brokerButton.setSelected(false);
				} else {
					syncmonButton.setSelected(false);
					brokerButton.setSelected(true);
				}
				if (usageUpdateButton != null) {
					usageUpdateButton.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			stockNameText.setTextColor(Color.WHITE);
			// Swipes on the title step through codes: left to the next one, right to the previous
			// one.
			titleLayout.setOnTouchListener(new SwipeTouchListener() {
				@Override
				public void onSwipeTop() {
				}

				@Override
				public void onSwipeLeft() {
					selectNextCode();
				}

				@Override
				public void onSwipeRight() {
					selectPreviousCode();
				}

				@Override
				public void onSwipeBottom() {
				}
			});
		}
		// The clock restarts on every binder call, including those that skip the layout setup.
		clockTicker.resetClock();
		clockTicker.startClock();
		stockCodeInput.requestFocus();
	}

	// polls until the pop-up request finishes, for at most ten seconds
	final class PopUpRunnable implements Runnable {
		@Override
		public void run() {
			System.out.println("StockQuote PopUpRunnable checked " + popupStartTime + ", " + PopUpRequestTask.loaded);
			if (!PopUpRequestTask.loaded) {
				long time = new Date().getTime();
				// The check repeats every 900 ms while less than 10 s have passed since
				// popupStartTime; after that it stops without showing anything.
				if (time - popupStartTime < 10000L) {
					popupHandler.postDelayed(this, 900L);
				}
			} else {
				showWebPopup();
			}
		}
	}
}
