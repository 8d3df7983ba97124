/*
 * Shows a watchlist of stock quotes in two tables whose rows match by index: a fixed column of
 * codes and a horizontally scrolling table of values. onBinderReady reads the codes from
 * StockInputHistory, builds one placeholder row per code in each table and registers each code
 * with appConfig.setSynMon. Service messages 160 and 161 then trigger refreshRows, which reads
 * each quote array from appConfig.syncMon, fills the cells and flashes the last price in the up or
 * down color. The flash flag in field 10 is reset to "N" after painting, and refreshHandler
 * restores the normal color once the last pending one-second timer fires.
 */
package com.symevel.stock;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import zennevio.mobile.util.Cal;
import zennevio.mobile.reqctrl.MultiReq;
import zennevio.mobile.client.CltStore;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

public class LastMon extends BaseActivity {
	TableLayout dataTable;
	HorizontalScrollView scrollStock;
	HorizontalScrollView scrollData;
	TableLayout stockCodeTable;
	TextView syncTime;
	int selectedIndex = -1;
	boolean refreshing = true;
	/**
	 * Number of delayed color resets still queued on refreshHandler: raised once per refresh that
	 * flashed a price, lowered once per message handled.
	 */
	int pendingRefresh = 0;
	Button syncButton;

	private String[] stockCodes;
	private String[] stockNames;
	
	private Resources resources;

	/**
	 * Returns the field at index, "-" when it is exactly "0", and "" when the array or the field
	 * is null or the index is out of range, because the exception is swallowed.
	 */
	public static String formatField(String quote[], int index) {
		String retValue = "";
		try {
			retValue = quote[index].equals("0") ? "-" : quote[index];
		} catch (Exception e) {
		}
		return retValue;
	}

	/**
	 * The change is last (index 1) minus close (index 4), worked out on the strings by
	 * Cal. If either value is not positive or not parseable, the result stays "   0".
	 */
	public static String formatChangeAmount(String quote[]) {
		String retVal = "   0";
		try {
			float l = Float.parseFloat(quote[1]);
			float c = Float.parseFloat(quote[4]);
			if (c>(float) 0 && l > (float) 0)
				retVal = Cal.getDiff(quote[1],quote[4]);
		} catch (Exception e) {
		}
		return retVal;
	}

	/**
	 * Signed percentage change of last (index 1) against close (index 4), cut to five characters
	 * plus "%", with no rounding. For last 10.5 and close 10, pctV is 5.0, s is "+5.0" and the
	 * result is "+5.0%". A pctV printing as 12.345678 shows as "+12.3%". An unparseable or missing
	 * field leaves "  0%".
	 */
	public static String formatChangePercent(String quote[]) {

		String retValue = "  0%";
		try {
			

			float lastV = Float.parseFloat(quote[1]);
			float closeV = Float.parseFloat(quote[4]);

			// Float division by zero gives Infinity or NaN instead of throwing, so the zero checks
			// on the next line still turn a zero close into "±0%".
			float pctV = (lastV - closeV) * 100 / closeV;
			if (closeV == (float) 0 || pctV == (float) 0 || lastV == (float) 0)
				retValue = "±0%";
			else {
				String s = "";
				if (pctV < 0)
					s += "";
				else
					s += "+";
				s += pctV;
				if (s.length() > 5) {
					retValue = s.substring(0, 5) + "%";
				} else
					retValue = s + "%";
			}
		} catch (Exception e) {
		}
		return retValue;
	}

	/**
	 * 160 and 161 are the client store modes set in onBinderReady; both hide the sync button and
	 * repaint the rows. 1003 shows the button again when CltStore.usageSrv is set, then falls
	 * through to the base handling.
	 */
	@Override
	public void handleServiceMessage(int what) {

		if (what == 160 || what == 161) {
			syncButton.setVisibility(View.GONE);
			
			refreshData2();
		} else if (what == 1003) {
			if (CltStore.usageSrv)
				syncButton.setVisibility(View.VISIBLE);
			
			super.handleServiceMessage(what);
		} else
			super.handleServiceMessage(what);
	}

	@Override
	public void refreshData2() {
		super.refreshData2();
       refreshRows();
	}
	
	/**
	 * When neither plan item 0 nor 1 is valid, no quote request is sent: only the base refresh
	 * runs, and message 1 is posted to handler half a second later. Otherwise requestQuotes picks
	 * the request type.
	 */
	@Override
	public void requestData(){
		if(!appConfig.isValidPlanItem(0) && !appConfig.isValidPlanItem(1)){
			super.refreshData2();
			handler.sendEmptyMessageDelayed(1, 500);
		}else{
			requestQuotes();	
		}
	}
	
	/**
	 * The data row does not hold the code, so the row index stored as the tag of its last-price
	 * cell is used to read the matching code row from stockCodeTable. If that cell is not found,
	 * tradeBuy2 receives an empty string.
	 */
	public void myTradeClickListenser(View parentView) {
		View theParent = (View) parentView.getParent();
		if (theParent != null) {
			TextView oriThis = (TextView) theParent.findViewById(R.id.lastmon_c1);
			String tag = "";
			if (oriThis != null) {
				int theTag = (Integer) oriThis.getTag();
				TableRow tr = (TableRow) stockCodeTable.getChildAt(theTag);
				TextView tv = (TextView) tr.findViewById(R.id.lastmon_stockcode);
				tag = (String) tv.getText();
			}
			tradeBuy2(tag);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater childView = LayoutInflater.from(getParent());
		View v = childView.inflate(R.layout.stock_lastmon, null);
		setContentView(v);

		dataTable = (TableLayout) findViewById(R.id.lastmon_table_data);
		stockCodeTable = (TableLayout) findViewById(R.id.lastmon_table_stockcode);
		syncTime = (TextView) findViewById(R.id.sync_time);

		scrollStock = (HorizontalScrollView) findViewById(R.id.lastmon_hscroll_p1);
		scrollData = (HorizontalScrollView) findViewById(R.id.lastmon_hscroll_p);
		// Each scroll view forwards its touch events to the other so the two tables scroll
		// together. Events whose getTouchX is not above 0 are consumed without scrolling, and an
		// exception leaves the event to the view itself.
		scrollStock.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public synchronized boolean onTouch(View v, MotionEvent event) {
				try {
					if (getTouchX(event) > (float) 0.0) {
						scrollData.onTouchEvent(event);
						return false;
					} else
						return true;
				} catch (Exception e) {
					return false;
				}
			}
		});
		scrollData.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public synchronized boolean onTouch(View v, MotionEvent event) {
				try {
					if (getTouchX(event) > (float) 0.0) {
						scrollStock.onTouchEvent(event);
						return false;
					} else
						return true;
				} catch (Exception e) {
					return false;
				}
			}
		});
		scrollData.setHorizontalScrollBarEnabled(false);

		syncButton = (Button) findViewById(R.id.sync_send);
		syncButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendAction2();
			}
		});
		// Hidden until onBinderReady or message 1003 shows it.
		syncButton.setVisibility(View.GONE);
	}

	/**
	 * Each delayed message undoes one flash. All last-price cells return to the normal color only
	 * when the last queued message arrives (pendingRefresh below 1), so an older timer cannot cut
	 * a newer flash short. The resources field it uses is set in onBinderReady.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			pendingRefresh -= 1;
			if (pendingRefresh < 1) {
				int rows = stockCodes.length;
				

				for (int q = 0; q < rows; q++) {
					TableRow tv = (TableRow) dataTable.getChildAt(q);
					TextView last = (TextView) tv.findViewById(R.id.lastmon_c1);
					last.setTextColor(resources.getColor(R.color.data_style_text));
				}
			}
		}
	};

	/**
	 * Requires that dataTable row r belongs to stockCodes[r] and that syncMon holds an array of at
	 * least 11 fields for every code, since field 10 is read without a null check.
	 */
	public synchronized void refreshRows() {

		final Resources resources = getApplicationContext().getResources();
		boolean needRefresh = false;
		syncTime.setText(getGmt8Time());
		int rowCount = stockCodes.length;
		for (int r = 0; r < rowCount; r++) {
			String[] singleQuote = appConfig.syncMon.get(stockCodes[r]);
			
			TableRow tv = (TableRow) dataTable.getChildAt(r);
			if (r % 2 == 0)
				tv.setBackgroundColor(Color.BLACK);

			String pVal = formatChangePercent(singleQuote);

			TextView last = (TextView) tv.findViewById(R.id.lastmon_c1);
			last.setText(formatField(singleQuote, 1));
			// Field 10 is a one-shot flash flag. "N" keeps the normal color, and "U" or "D" color
			// the price up or down. Any value other than "N" is rewritten to "N" and stored back,
			// so the next refresh does not flash again.
			if (singleQuote[10].startsWith("N")) {
				last.setTextColor(resources.getColor(R.color.data_style_text));
			} else {
				if (singleQuote[10].startsWith("U")) {
					needRefresh = true;
					last.setTextColor(resources.getColor(R.color.up_color));

				} else if (singleQuote[10].startsWith("D")) {
					needRefresh = true;
					last.setTextColor(resources.getColor(R.color.down_color));

				}
				singleQuote[10] = "N";
				appConfig.syncMon.put(stockCodes[r], singleQuote);
			}

			TextView pv = (TextView) tv.findViewById(R.id.lastmon_c2);
			pv.setText(pVal);

			TextView pva = (TextView) tv.findViewById(R.id.lastmon_c3);
			pva.setText(formatChangeAmount(singleQuote));

			
			// Colors follow the sign prefix written by formatChangePercent; "±0%" and "  0%" leave
			// the cells' previous color unchanged.
			if (pVal.startsWith("-")) {
				pv.setTextColor(resources.getColor(R.color.down_color));
				pva.setTextColor(resources.getColor(R.color.down_color));
			} else if (pVal.startsWith("+")) {
				pv.setTextColor(resources.getColor(R.color.up_color));
				pva.setTextColor(resources.getColor(R.color.up_color));
			}

			TextView bidOffer = (TextView) tv.findViewById(R.id.lastmon_c4);
			bidOffer.setText(formatField(singleQuote, 2) + "/" + formatField(singleQuote, 3));

			TextView bidVolOfferVol = (TextView) tv.findViewById(R.id.lastmon_c5);
			bidVolOfferVol.setText(formatField(singleQuote, 5) + "/" + formatField(singleQuote, 6));

			TextView tx = (TextView) tv.findViewById(R.id.lastmon_c6);
			tx.setText(formatField(singleQuote, 8));

			TextView o = (TextView) tv.findViewById(R.id.lastmon_c7);
			o.setText(formatField(singleQuote, 7));
		}

		// One delayed reset is queued per flashing refresh, and the counter lets refreshHandler
		// act only on the last of them.
		if (needRefresh) {
			pendingRefresh++;

			refreshHandler.sendEmptyMessageDelayed(0, 1000);

		}
		dataTable.invalidate();
	}

	/**
	 * With plan item 0, reqSynMon is sent and the pending flash count is cleared; otherwise
	 * reqSynMonUPQ is sent.
	 */
	public void requestQuotes() {
		if (appConfig.isValidPlanItem(0)) {
			this.pendingRefresh = 0;
			tradeModel.reqSynMon(stockCodes);
		} else
			tradeModel.reqSynMonUPQ(stockCodes);
	}

	/**
	 * Opens the tapped code. When MultiReq is enabled, it broadcasts to the connection service
	 * with modeValue 100000. Otherwise it broadcasts a switch to the quote tab, first adding the
	 * code to the input history and recording SYNMON / SYNMON_LAST as the pending tabs.
	 */
	public void stockcodeClickListenser(View parentView) {
		stopTx2();

		View theParent = (View) parentView.getParent();
		if (theParent != null) {
			TextView code = (TextView) theParent.findViewById(R.id.lastmon_stockcode);
			String tag = (String) code.getText();
			
			Intent stockLookup;
			if (MultiReq.getInstance().getIsEnable()) {
				stockLookup = new Intent("com.symevel.conn.service.ConnectionService");
				stockLookup.putExtra("modeValue", 100000);
				stockLookup.putExtra("stockSel", tag);
			} else {
				stopTx2();
				stockLookup = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
				stockLookup.putExtra("MAIN_TAB_INDEX", MainTabIndex.QUOTE);
				stockLookup.putExtra("TAB_INDEX", TabIndex.QUOTE_MAIN);

				String tempTag = StockInputHistory.getInstance().getStockName(tag);

				StockInputHistory.getInstance().addStockCodeName(tag, tempTag);
				StockInputHistory.getInstance().processWrite();

				pendingMainTab = MainTabIndex.SYNMON;
				pendingTab = TabIndex.SYNMON_LAST;
			}
			sendBroadcast(stockLookup);
		}
	}

	
	@Override
	public void onBinderReady() {
		super.onBinderReady();
		
		// The mode chosen here, 160 or 161, is the same code handleServiceMessage repaints on;
		// only mode 161 shows the sync button from the start.
		if (appConfig.isValidPlanItem(0)) {
			tradeModel.getClientStore().mode=160;
		} else {
			tradeModel.getClientStore().mode=161;
			syncButton.setVisibility(View.VISIBLE);
			
		}
		
		// If reading the history fails, both arrays are left empty, so no rows are built below.
		try {
			StockInputHistory.getInstance().processRead();
			int itemSize = StockInputHistory.getInstance().getStockCodeHistorySize();
			stockCodes = StockInputHistory.getInstance().getStockCodeArray();
			// The name array is sized by the code array that the loop below runs over.
			stockNames = new String[stockCodes.length];

			for (int i = 0; i < stockCodes.length; i++) {
				stockNames[i] = StockInputHistory.getInstance().getStockName(stockCodes[i]);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			stockCodes = new String[0];
			stockNames = new String[0];
		}
		
		resources = getApplicationContext().getResources();
		LayoutInflater inflater = LastMon.this.getLayoutInflater();
		dataTable.removeAllViews();
		stockCodeTable.removeAllViews();
		// Old quote entries are cleared before each current code is registered again through
		// setSynMon.
		appConfig.syncMon.clear();
		for (int i = 0; i < stockCodes.length; i++) {
			final TableRow r = (TableRow) inflater.inflate(R.layout.lastmon_row, dataTable, false);
			final TableRow rCode = (TableRow) inflater
					.inflate(R.layout.lastmon_stockcode_row, stockCodeTable, false);
			stockCodeTable.addView(rCode);
			// Even rows of both tables get a black background so matching rows line up visually;
			// refreshRows repeats this for data rows.
			if (i % 2 == 0) {
				r.setBackgroundColor(Color.BLACK);
				rCode.setBackgroundColor(Color.BLACK);
			}
			TextView tv = (TextView) rCode.findViewById(R.id.lastmon_stockcode);
			tv.setText(stockCodes[i]);

			TextView tvName = (TextView) r.findViewById(R.id.lastmon_c9);
			tvName.setText(stockNames[i]);

			TextView lastmon_c1 = (TextView) r.findViewById(R.id.lastmon_c1);
			lastmon_c1.setText("---");
			// The row index tag is what myTradeClickListenser uses to find the matching code row.
			lastmon_c1.setTag((Integer) i);

			TextView lastmon_c2 = (TextView) r.findViewById(R.id.lastmon_c2);
			lastmon_c2.setText("---");

			TextView lastmon_c3 = (TextView) r.findViewById(R.id.lastmon_c3);
			lastmon_c3.setText("---");

			TextView lastmon_c4 = (TextView) r.findViewById(R.id.lastmon_c4);
			lastmon_c4.setText("---");

			TextView lastmon_c5 = (TextView) r.findViewById(R.id.lastmon_c5);
			lastmon_c5.setText("---");

			TextView lastmon_c6 = (TextView) r.findViewById(R.id.lastmon_c6);
			lastmon_c6.setText("---");

			TextView lastmon_c7 = (TextView) r.findViewById(R.id.lastmon_c7);
			lastmon_c7.setText("---");

			dataTable.addView(r);

			appConfig.setSynMon(stockCodes[i]);
		}
		this.pendingRefresh = 0;
		
	}
}
