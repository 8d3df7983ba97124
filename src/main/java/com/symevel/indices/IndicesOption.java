/*
 * Shows a paged option-chain table for index options and hands a chosen strike over to the trade
 * screen. Three spinners pick the underlying (typeIndex), call or put (callPut) and the month.
 * Together they select an entry of optionCodes, which requestData sends to tradeModel. Service
 * message 762 rebuilds both tables from the stored result and 752 updates the existing rows in
 * place. Both paths set firstStrike and lastStrike, which later previous, next and reload requests
 * use as anchors. The chosen market, month and call/put are saved to TradeFutureOptionService in
 * onPause and restored in onResume.
 */
package com.symevel.indices;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import com.symevel.trade.util.DisplayFormat;
import com.symevel.tradefuture.TradeFutureOptionService;

import zennevio.mobile.client.CltStore;

public class IndicesOption extends BaseActivity {

	Spinner typeSpinner, callPutSpinner, monthSpinner;

	/**
	 * Strike prices and quote columns sit in two separate tables whose rows are added in step, so
	 * row i of each table shows the same series.
	 */
	TableLayout strikeTable, dataTable;
	HorizontalScrollView scrollP, scrollP1;
	/**
	 * Ordered as call/put pairs for each underlying, so the index is typeIndex * 2 + callPut; for
	 * example typeIndex 1 with callPut 1 gives 3, "HSIP".
	 */
	static final String optionCodes[] = {"MHIC", "MHIP", "HSIC", "HSIP","HHIC", "HHIP", "MCHC", "MCHP", "HTIC", "HTIP"};

	/**
	 * Strike prices of the first and last rows of the current page, set after each fill of the
	 * table and sent as anchors for page requests.
	 */
	int firstStrike, lastStrike;
	/**
	 * One-based month; the month spinner stores pos + 1 and TradeFutureOptionService stores month
	 * - 1.
	 */
	int month = 1;
	int callPut = 0;
	int typeIndex=0;
	/**
	 * Selects the request in requestData: -1 first page, 0 reload from firstStrike, 1 previous
	 * page, 2 next page.
	 */
	int pageAction=-1;
	TextView infoText;
	Button prevPageButton, nextPageButton;
	/**
	 * Cleared by the first month spinner selection; until then the type and call/put selection
	 * events are ignored.
	 */
	boolean initializing = true;
	/**
	 * Set only in onBinderReady; spinner changes send a request only after this is true.
	 */
	private boolean pendingRefresh = false;
	
	/**
	 * Finds the code's position in optionCodes by a linear search, then joins the underlying and
	 * call/put resource strings with the year and month and their unit strings.
	 */
	public static String optionTitle(String symbol, int year, int month, Context ctx){
		Resources res = ctx.getResources();
		int type = -1;
		for(int i = 0, len = optionCodes.length; i < len; i++){
			if(symbol.equals(optionCodes[i])){
				type = i;
				break;
			}
		}
		// unknown option code: no title
		if(type == -1){
			return "";
		}

		String top = "";
		switch(type){
			case 0:
				top = res.getString(R.string.opt_mini_hsi) + res.getString(R.string.opt_call);		
				break;
			case 1:
				top = res.getString(R.string.opt_mini_hsi) + res.getString(R.string.opt_put);
				break;
			case 2:
				top = res.getString(R.string.opt_hsi) + res.getString(R.string.opt_call);
				break;
			case 3:
				top = res.getString(R.string.opt_hsi) + res.getString(R.string.opt_put);
				break;
			case 4:
				top = res.getString(R.string.opt_cei) + res.getString(R.string.opt_call);
				break;
			case 5:
				top = res.getString(R.string.opt_cei) + res.getString(R.string.opt_put);
				break;
			case 6:
				top = res.getString(R.string.opt_mci) + res.getString(R.string.opt_call);
				break;
			case 7:
				top = res.getString(R.string.opt_mci) + res.getString(R.string.opt_put);
				break;
			case 8:
				top = res.getString(R.string.opt_hti) + res.getString(R.string.opt_call);
				break;
			case 9:
				top = res.getString(R.string.opt_hti) + res.getString(R.string.opt_put);
				break;
		}
		return top + year + res.getString(R.string.opt_year) +	month + res.getString(R.string.opt_month);
	}

	/**
	 * Uses the same code lookup as optionTitle but with fixed literal text; an unknown code
	 * matches no case and gives an empty string.
	 */
	public static String buildContractLabel(String symbol, int year, int month){
		int type = -1;
		for(int i = 0, len = optionCodes.length; i < len; i++){
			if(symbol.equals(optionCodes[i])){
				type = i;
				break;
			}
		}

		String top = "";

		switch(type){
			case 0:
				top = "小恆" + year + "月" + month + "購";
				break;
			case 1:
				top = "小恆" + year + "月" + month + "沽";
				break;
			case 2:
				top = "恆指" + year + "月" + month + "購";
				break;
			case 3:
				top = "恆指" + year + "月" + month + "沽";
				break;
			case 4:
				top = "國指" + year + "月" + month + "購";
				break;
			case 5:
				top = "國指" + year + "月" + month + "沽";
				break;
			case 6:
				top = "小國" + year + "月" + month + "購";
				break;
			case 7:
				top = "小國" + year + "月" + month + "沽";
				break;
			case 8:
				top = "科指" + year + "月" + month + "購";
				break;
			case 9:
				top = "科指" + year + "月" + month + "沽";
				break;
		}
		return top;
	}

	/**
	 * The rows get wide sample text, are added to their tables and then hidden, so they take up
	 * layout space without showing; a null row is skipped.
	 */
	private void addPlaceholderRows(TableRow strikeRow, TableRow dataRow){
		if(strikeRow != null){
			TextView strikePrice = (TextView)strikeRow.findViewById(R.id.opt_strike);
			strikePrice.setText("99999");
			strikeTable.addView(strikeRow);
			strikeRow.setVisibility(View.INVISIBLE);
		}

		if(dataRow != null){
			TextView c1 = (TextView)dataRow.findViewById(R.id.opt_c1);
			TextView c2 = (TextView)dataRow.findViewById(R.id.opt_c2);
			TextView c3 = (TextView)dataRow.findViewById(R.id.opt_c3);
			TextView c4 = (TextView)dataRow.findViewById(R.id.opt_c4);
			TextView c5 = (TextView)dataRow.findViewById(R.id.opt_c5);
			TextView c6 = (TextView)dataRow.findViewById(R.id.opt_c6);
			c1.setText("9999");
			c2.setText("9999");
			c3.setText("9999");
			c4.setText("9999");
			c5.setText("9999");
			c6.setText("9999");

			dataTable.addView(dataRow);
			dataRow.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void handleServiceMessage(int index){
		// 752 only updates the values in existing rows, while 762 rebuilds the table; both paths
		// then reach refreshData2 below.
		if(index == 752){
			refreshTable();
		}else if(index == 762){
			populateTable();

			// After a previous or next page arrives, later requests reload the same page from
			// firstStrike instead of paging again.
			if(pageAction > 0){
				pageAction = 0;
			}
		}else{
			// Message 1003 is dropped when a client store exists and plan item 3 is not valid;
			// other codes go to the base class and skip refreshData2.
			if (index == 1003 && BaseActivity.tradeModel.getClientStore() != null && !BaseActivity.tradeModel.getClientStore().isValidPlanItem(3)) {
				return;
			}
			super.handleServiceMessage(index);
			return ;
		}
		super.refreshData2();
	}

	@Override
	public void requestData(){
		// Without plan item 3 and with buying disabled, no quote is requested; message 3 is posted
		// after 500 ms instead.
		if(appConfig.isValidPlanItem(3) || BaseActivity.isTradeBuyEnabled()){
			switch(pageAction){
				case -1:
					requestQuotes();
					break;

				case 0:
					requestPage();
					break;

				case 1:
					requestPrevPage();
					break;

				case 2:
					requestNextPage();
					break;
			}
		}else{
			super.refreshData2();
			handler.sendEmptyMessageDelayed(3, 500);
		}
	}

	public void requestQuotes(){
		int type = typeIndex * 2 + callPut;
		BaseActivity.tradeModel.reqFutureOption2First((byte)month, optionCodes[type], 30);
	}

	/**
	 * Reads the strike text from the row that holds the clicked view, stores it with the month
	 * (zero-based), market and call/put flag in TradeFutureOptionService, then broadcasts an
	 * intent naming the trade future option tab.
	 */
	public void myStrikeListenser(View view) {
		// Runs only when appConfig is set, CltStore.futureSrv is true and typeIndex is below 5.
		if(appConfig !=null && CltStore.futureSrv &&  typeIndex<5) {
			stopTx2();
			View rowView = (View)view.getParent();
			if (rowView != null) {
				TextView strikePrice = (TextView) rowView.findViewById(R.id.opt_strike);
				TradeFutureOptionService.setCurrentStrikePrice(strikePrice.getText().toString());
				TradeFutureOptionService.setCurrentDateType(month - 1);
				TradeFutureOptionService.setCurrentMarketKey(typeIndex);
				if (callPut == 0) {
					TradeFutureOptionService.setOptionType(true);
				} else {
					TradeFutureOptionService.setOptionType(false);
				}

				Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
				intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE_FUTURE);
				intent.putExtra("TAB_INDEX", TabIndex.TRADE_FUTURE_OPTION_MAIN);

				this.sendBroadcast(intent);
			}
		}
		

	}

	public void requestNextPage(){
		int type = typeIndex * 2 + callPut;
		// Next page anchors on the last strike shown, while previous page and reload anchor on the
		// first.
		BaseActivity.tradeModel.reqFutureOption2Second((byte)month, optionCodes[type], 30, lastStrike, 2);
	}

	public void requestPrevPage(){
		int type = typeIndex * 2 + callPut;
		BaseActivity.tradeModel.reqFutureOption2Second((byte)month, optionCodes[type], 30, firstStrike, 1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflated with the parent activity's context rather than this one's.
		View view = LayoutInflater.from(this.getParent()).inflate(R.layout.indices_option, null);
		setContentView(view);

		infoText = (TextView)findViewById(R.id.option_info);

		// we define the item container
		dataTable = (TableLayout)findViewById(R.id.opt_table_data);
		strikeTable = (TableLayout)findViewById(R.id.opt_table_strike);

		prevPageButton = (Button)findViewById(R.id.opt_pre_page);
		nextPageButton = (Button)findViewById(R.id.opt_next_page);

		// Paging stays disabled until a filled table shows that the page does not reach rangeFrom
		// or rangeTo.
		prevPageButton.setEnabled(false);
		prevPageButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				pageAction = 1;
				sendAction2();
			}
		});

		nextPageButton.setEnabled(false);
		nextPageButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(final View v){
				pageAction = 2;
				sendAction2();
			}
		});

		// keep the two horizontal scroll views moving together
		scrollP1 = (HorizontalScrollView)findViewById(R.id.opt_hscroll_p1);
		// Each scroll view forwards its touches to the other and returns false, so both views
		// handle the same gesture and scroll together.
		scrollP1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scrollP.onTouchEvent(event);
				return false;
			}
		});
		
		scrollP = (HorizontalScrollView)findViewById(R.id.opt_hscroll_p);
		scrollP.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scrollP1.onTouchEvent(event);
				return false;
			}
		});
		
		scrollP.setHorizontalScrollBarEnabled(false);

		typeSpinner = (Spinner)findViewById(R.id.type_spinner);
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				if(!initializing){
					// Any selection change goes back to the first page of the new series.
					pageAction = -1;
					typeIndex = pos;

					if(BaseActivity.tradeModel != null && pendingRefresh){
						sendAction2();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.d("spinner", "onNothingSelected!!!!!!!!!!!!");
			}
		});

		callPutSpinner = (Spinner)findViewById(R.id.cp_spinner);
		callPutSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				if(!initializing){
					pageAction = -1;
					callPut = pos;

					if(BaseActivity.tradeModel != null && pendingRefresh){
						sendAction2();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.d("spinner", "onNothingSelected!!!!!!!!!!!!");
			}
		});

		monthSpinner = (Spinner)findViewById(R.id.month_spinner);
		monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// the first selection event only ends initialization
				if(initializing){
					initializing = false;
				}else{
					pageAction = -1;
					month = pos + 1;

					if(BaseActivity.tradeModel != null && pendingRefresh){
						sendAction2();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.d("spinner", "onNothingSelected!!!!!!!!!!!!");
			}
		});
	}

	@Override
	public void onPause(){
		super.onPause();
		// Saves the quote selection in TradeFutureOptionService so onResume can restore it after
		// the trade screen or another page has been shown.
		TradeFutureOptionService.setCurrentQuoteMarketKey(typeIndex);
		TradeFutureOptionService.setCurrentQuoteDateType(month - 1);
		if(callPut == 0) {
			TradeFutureOptionService.setOptionTypeQuote(true);
		} else {
			TradeFutureOptionService.setOptionTypeQuote(false);
		}

	}

	@Override
	public void onResume() {
		// Once a page has been loaded, resuming reloads the page from firstStrike rather than the
		// first page.
		if(pageAction != -1) {
			pageAction = 0;
		}
		if(TradeFutureOptionService.isCallOptionQuote()){
			callPutSpinner.setSelection(0);
			callPut = 0 ;
		}else{
			callPutSpinner.setSelection(1);
			callPut = 1 ;
		}

		// The fields are set here as well as the spinners, so requests use the restored values
		// even while spinner events are being ignored.
		typeSpinner.setSelection(TradeFutureOptionService.getCurrentQuoteMarketKey());
		typeIndex= TradeFutureOptionService.getCurrentQuoteMarketKey();
		monthSpinner.setSelection(TradeFutureOptionService.getCurrentQuoteDateType());
		month = TradeFutureOptionService.getCurrentQuoteDateType()+1;
		// The base class is resumed only after the selection has been restored.
		super.onResume();
	}

	public void requestPage(){
		int type = typeIndex * 2 + callPut;
		BaseActivity.tradeModel.reqFutureOption2Second((byte)month, optionCodes[type], 30, firstStrike, 0);
	}

	/**
	 * Clears and rebuilds both tables; a null data array gives a single no-info row and disables
	 * paging.
	 */
	public synchronized void populateTable(){
		Resources res = getApplicationContext().getResources();
		try{
			CltStore.FutureOptionResult board = appConfig.getFutureOptionResult();

			infoText.setText(optionTitle(board.marketKey, board.year, board.month, getApplicationContext()));
			
			dataTable.removeAllViews();
			strikeTable.removeAllViews();
			
			LayoutInflater inflater = getLayoutInflater();


			if(board.data == null){
				TableRow row = (TableRow)inflater.inflate(R.layout.option_row, dataTable, false);
				TableRow strikeRow = (TableRow)inflater.inflate(R.layout.opt_strike_row, strikeTable, false);
				strikeTable.addView(strikeRow);

				TextView strikePrice = (TextView)strikeRow.findViewById(R.id.opt_strike);
				TextView c1Tv = (TextView)row.findViewById(R.id.opt_c1);
				TextView c2Tv = (TextView)row.findViewById(R.id.opt_c2);
				TextView c3Tv = (TextView)row.findViewById(R.id.opt_c3);
				TextView c4Tv = (TextView)row.findViewById(R.id.opt_c4);
				TextView c5Tv = (TextView)row.findViewById(R.id.opt_c5);
				TextView c6Tv = (TextView)row.findViewById(R.id.opt_c6);
				strikePrice.setText("");
				c1Tv.setText(res.getString(R.string.stock_no_info));
				c2Tv.setText("");
				c3Tv.setText("");
				c4Tv.setText("");
				c5Tv.setText("");
				c6Tv.setText("");
				dataTable.addView(row);
				prevPageButton.setEnabled(false);
				nextPageButton.setEnabled(false);
				return;
			}else{
				// one extra invisible row at the end
				for(int i = 0; i < board.data.length + 1; i++){
					TableRow row = (TableRow)inflater.inflate(R.layout.option_row, dataTable, false);
					TableRow strikeRow = (TableRow)inflater.inflate(R.layout.opt_strike_row, strikeTable, false);
					// Rows with even index in both tables get a black background, so the stripes
					// line up across the two tables.
					if(i % 2 == 0){
						row.setBackgroundColor(Color.BLACK);
						strikeRow.setBackgroundColor(Color.BLACK);
					}

					if(i == board.data.length){
						addPlaceholderRows(strikeRow, row);
					}else{
						strikeTable.addView(strikeRow);

						CltStore.SeriesItem detail = board.data[i];
						TextView strikePrice = (TextView)strikeRow.findViewById(R.id.opt_strike);
						TextView c1Tv = (TextView)row.findViewById(R.id.opt_c1);
						TextView c2Tv = (TextView)row.findViewById(R.id.opt_c2);
						TextView c3Tv = (TextView)row.findViewById(R.id.opt_c3);
						TextView c4Tv = (TextView)row.findViewById(R.id.opt_c4);
						TextView c5Tv = (TextView)row.findViewById(R.id.opt_c5);
						TextView c6Tv = (TextView)row.findViewById(R.id.opt_c6);
						strikePrice.setText(detail.strike_price + "");
						c1Tv.setText(DisplayFormat.formatIntValue(detail.bid_premium));
						c2Tv.setText(DisplayFormat.formatIntValue(detail.ask_premium));

						c3Tv.setText(detail.volume+"");
						c4Tv.setText(DisplayFormat.formatIntValue(detail.high));

						c5Tv.setText(DisplayFormat.formatIntValue(detail.low));
						c6Tv.setText(DisplayFormat.formatIntValue(detail.last));
						dataTable.addView(row);
					}

				}
			}

			// Paging is enabled only when the page edge is not the range edge; for example,
			// strikes 20000 to 21400 with rangeTo 21400 and rangeFrom 18000 disable next and
			// enable previous. An empty data array fails here and the buttons keep their state.
			lastStrike = board.data[board.data.length - 1].strike_price;
			if(lastStrike == board.rangeTo){
				nextPageButton.setEnabled(false);
			}else{
				nextPageButton.setEnabled(true);
			}

			firstStrike = board.data[0].strike_price;
			if(firstStrike == board.rangeFrom){
				prevPageButton.setEnabled(false);
			}else{
				prevPageButton.setEnabled(true);
			}
		}catch(Exception e){
			System.out.println("futurnOption exception ");
		}
	}

	public synchronized void refreshTable(){
		getApplicationContext().getResources();
		try{
			CltStore.FutureOptionResult board = appConfig.getFutureOptionResult();

			if(board != null){
				// The in-place update needs exactly one row per item plus the placeholder, for
				// example 11 rows for 10 items; any other count rebuilds the whole table.
				if(board.data == null || dataTable.getChildCount() != board.data.length + 1){
					populateTable();
					return;
				}

				for(int i = 0; i < board.data.length + 1; i++){
					TableRow row = (TableRow)dataTable.getChildAt(i);
					
					// The placeholder row is hidden again; strike cells are not touched on the
					// update path.
					if(i == board.data.length){
						if(i % 2 == 0) {
							row.setBackgroundColor(Color.BLACK);
						}
						row.setVisibility(View.INVISIBLE);
					}else {
						if(i % 2 == 0) {
							row.setBackgroundColor(Color.BLACK);
						}
						
						CltStore.SeriesItem detail = board.data[i];
						TextView c1Tv = (TextView)row.findViewById(R.id.opt_c1);
						TextView c2Tv = (TextView)row.findViewById(R.id.opt_c2);
						TextView c3Tv = (TextView)row.findViewById(R.id.opt_c3);
						TextView c4Tv = (TextView)row.findViewById(R.id.opt_c4);
						TextView c5Tv = (TextView)row.findViewById(R.id.opt_c5);
						TextView c6Tv = (TextView)row.findViewById(R.id.opt_c6);
						c1Tv.setText(DisplayFormat.formatIntValue(detail.bid_premium));
						c2Tv.setText(DisplayFormat.formatIntValue(detail.ask_premium));

						c3Tv.setText(detail.volume+"");
						c4Tv.setText(DisplayFormat.formatIntValue(detail.high));

						c5Tv.setText(DisplayFormat.formatIntValue(detail.low));
						c6Tv.setText(DisplayFormat.formatIntValue(detail.last));
					}

				}
				dataTable.invalidate();
			}else{
				stopTx2();
				Toast toast = Toast.makeText(this, R.string.stock_no_info, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();
				return;
			}

			// Reapplies the same anchor and button rules as populateTable.
			lastStrike = board.data[board.data.length - 1].strike_price;
			if(lastStrike == board.rangeTo){
				nextPageButton.setEnabled(false);
			}else{
				nextPageButton.setEnabled(true);
			}

			firstStrike = board.data[0].strike_price;
			if(firstStrike == board.rangeFrom){
				prevPageButton.setEnabled(false);
			}else{
				prevPageButton.setEnabled(true);
			}
		}catch(Exception e){
			Log.e("IndicesOption", "futurnOption exception ", e);
		}
	}

	@Override
	public void onBinderReady(){
		// Sets the client store mode to 752, the same code that handleServiceMessage treats as an
		// update, and lets spinner changes send requests from now on.
		BaseActivity.tradeModel.getClientStore().mode = 752;
		pendingRefresh = true;
		super.onBinderReady();
	}
}
