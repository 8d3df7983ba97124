/*
 * Shows a watch list of the stock codes kept in StockInputHistory as two tables whose rows share
 * an index: a fixed code column and a horizontally scrollable quote table. loadStockList or
 * insertCurrentStock fill the parallel stockCodes/stockNames arrays. buildRows then creates
 * placeholder rows and registers every code in appConfig.syncMon. requestStockData asks tradeModel
 * for quotes, and service messages 160/161 lead to refreshRows, which copies each code's syncMon
 * array into its row. A "U"/"D" flag at index 10 briefly colours the last price, and
 * refreshHandler restores the plain colour one second after the latest such refresh.
 */
package com.symevel.tablet.quote;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

import com.symevel.stock.StockInputHistory;
import app.util.DebugLog;

public class LastMonPanel extends BaseActivity {

	/**
	 * Parallel to stockNames: entry i is shown in row i of both stockCodeTable and dataTable.
	 * refreshRows and refreshHandler loop over stockCodes.length and expect dataTable to hold that
	 * many rows.
	 */
	private String[] stockCodes;
	private String[] stockNames;
	TableLayout stockCodeTable;
	TableLayout dataTable;

	HorizontalScrollView contentScroll;
	HorizontalScrollView headerScroll;
	TextView syncTimeView;
	Button syncButton;

	int selectedIndex = -1;
	boolean enabled = true;

	private Resources resources;

	/**
	 * Number of colour-reset messages still queued. Each refreshRows call that colours a flagged
	 * price adds one, and each handled message removes one. requestStockData and onBinderReady set
	 * it back to 0.
	 */
	int pendingRefreshes = 0;
	// Resets the highlighted last-price colour once no refresh is pending
	private Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message paramAnonymousMessage) {
			final int what = paramAnonymousMessage.what;
			pendingRefreshes--;
			// Only the last queued message clears the colours. For example, two refreshes 0.5 s
			// apart raise the count to 2. The first message lowers it to 1 and does nothing; the
			// second lowers it to 0 and resets every row. The flag colour therefore lasts one
			// second after the most recent change. It relies on the resources field set in
			// onBinderReady.
			if (pendingRefreshes < 1) {
				int rowCount = stockCodes.length;
				for (int i = 0; i < rowCount; i++) {
					TableRow row = (TableRow) dataTable.getChildAt(i);
					TextView lastPriceView = (TextView) row.findViewById(R.id.lastmon_c1);
					lastPriceView.setTextColor(resources.getColor(R.color.data_style_text));
				}
			}
		}
	};

	/**
	 * Shows "-" for the string "0" and the raw value otherwise. A null array or an index past its
	 * end is caught and gives "".
	 */
	private String cellText(String[] data, int index) {
		try {
			return (data[index].equals("0")) ? "-" : data[index];
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * The difference is computed in thousandths and cut toward zero by the int cast. For example,
	 * 10.5 and 10.25 give 10500 - 10250 = 250, which becomes "0.25". A zero price on either side,
	 * or a value that cannot be parsed, gives the padded "   0".
	 */
	private String priceChange(String[] data) {
		try {
			float currentPrice = Float.parseFloat(data[1]);
			float prevClose = Float.parseFloat(data[4]);
			String change = ((int) (currentPrice * 1000.0F - prevClose * 1000.0F) / 1000.0F) + "";
			if ((currentPrice == 0.0F) || (prevClose == 0.0F))
				change = "   0";
			return change;
		} catch (Exception localException) {
		}
		return "   0";
	}

	/**
	 * The percent is taken against the previous close (index 4), given a "+" when it is not
	 * negative, cut to five characters and then suffixed with "%". For example, 10.5 against 10.0
	 * gives 5.0, which becomes "+5.0%", and 9.0 against 10.0 gives "-10.0%". A zero close returns
	 * "0%" and a parse failure returns "  0%". refreshRows picks its colours by matching these
	 * exact strings.
	 */
	private String percentChange(String[] data) {
		try {
			float currentPrice = Float.parseFloat(data[1]);
			float prevClose = Float.parseFloat(data[4]);
			float percent = (currentPrice - prevClose) * 100.0F / prevClose;
			if (prevClose == 0.0F)
				return "0%";
			String str = "";
			if (percent < 0.0F)
				str = str + percent;
			else
				str = "+" + percent;
			if (str.length() > 5)
				str = str.substring(0, 5);
			str = str + "%";
			return str;
		} catch (Exception localException) {
		}
		return "  0%";
	}

	@Override
	public void handleServiceMessage(int mods) {
		// Modes 160 and 161 redraw the quotes, and 1030 reloads the code list from history. Other
		// modes are ignored.
		switch (mods) {
		case 160:
		case 161:
			refreshData2();
			break;
		case 1030:
			loadStockList();
			break;
		}
	}

	@Override
	public void refreshData2() {
		super.refreshData2();
		// A "---" name marks the entry that insertCurrentStock put first. Its real name is looked
		// up and quotes are requested again before the rows are redrawn.
		if ((stockCodes.length > 0) && (stockNames[0].compareTo("---") == 0)) {
			StockInputHistory history = StockInputHistory.getInstance();
			stockNames[0] = history.getStockName(stockCodes[0]);
			requestData();
		}
		refreshRows();
	}

	@Override
	public void requestData() {
		Log.d("LastMon", "lmp requestData!!!!");
		requestStockData();
	}

	@Override
	public void retryRequest() {
		Log.d("LastMonPanel", "lmp requestDataChange!!!!!");
		// Codes are compared to clientType as integers, so each must parse as an int.
		// insertCurrentStock searches the whole list and only prepends clientType when it is
		// absent.
		if ((stockCodes.length == 0) || (Integer.parseInt(stockCodes[0]) != clientType)) {
			insertCurrentStock();
		}
		requestData();
	}

	/**
	 * The click comes from a view inside the data row, so its parent is the row. The index tag
	 * stored on lastmon_c1 by buildRows selects the matching row in stockCodeTable, whose text is
	 * the code. tradeBuy2 receives "" when that cell is not found.
	 */
	public void myTradeClickListenser(View dataRow) {
		dataRow = (View) dataRow.getParent();
		String stockCode = "";
		if (dataRow != null) {
			TextView objView = (TextView) dataRow.findViewById(R.id.lastmon_c1);
			if (objView != null) {
				int rowIndex = ((Integer) objView.getTag()).intValue();
				TableRow row = (TableRow) stockCodeTable.getChildAt(rowIndex);
				objView = (TextView) row.findViewById(R.id.lastmon_stockcode);
				stockCode = (String) objView.getText();
			}
			tradeBuy2(stockCode);
		}
	}

	/**
	 * Rebuilds both tables from scratch, one data row and one code row per stock code, all filled
	 * with "---" placeholders. The tablet row layout is used only in tablet mode when the scroll
	 * view is wider than the header table. Before the first layout pass both widths are 0, so the
	 * plain layout is used then.
	 */
	void buildRows() {
		LayoutInflater inflater = getLayoutInflater();
		dataTable.removeAllViews();
		stockCodeTable.removeAllViews();

		// syncMon is emptied and then re-registered code by code, so codes that were removed from
		// the list lose their entries. refreshRows reads syncMon for every listed code, so each
		// one must be registered here.
		appConfig.syncMon.clear();

		TableLayout headerTable = (TableLayout) findViewById(R.id.lastmon_header_tbl);
		int tblWidth = headerTable.getWidth();
		int scrollWidth = contentScroll.getWidth();
		for (int i = 0; i < stockCodes.length; i++) {
			int resId = (tabletMode) && (scrollWidth > tblWidth) ? R.layout.tablet_lastmon_row : R.layout.lastmon_row;
			TableRow dataRow = (TableRow) inflater.inflate(resId, dataTable, false);
			TableRow stockRow = (TableRow) inflater.inflate(R.layout.lastmon_stockcode_row, stockCodeTable, false);
			stockCodeTable.addView(stockRow);
			if (i % 2 == 0) {
				// Even rows are black in both tables so the stripes line up.
				dataRow.setBackgroundColor(Color.BLACK);
				stockRow.setBackgroundColor(Color.BLACK);
			}
			((TextView) stockRow.findViewById(R.id.lastmon_stockcode)).setText(stockCodes[i]);
			((TextView) dataRow.findViewById(R.id.lastmon_c9)).setText(stockNames[i]);
			TextView lastPriceView = (TextView) dataRow.findViewById(R.id.lastmon_c1);

			lastPriceView.setText("---");
			// This row index is read back by myTradeClickListenser to find the matching code row.
			lastPriceView.setTag(Integer.valueOf(i));

			((TextView) dataRow.findViewById(R.id.lastmon_c2)).setText("---");
			((TextView) dataRow.findViewById(R.id.lastmon_c3)).setText("---");
			((TextView) dataRow.findViewById(R.id.lastmon_c4)).setText("---");
			((TextView) dataRow.findViewById(R.id.lastmon_c5)).setText("---");
			((TextView) dataRow.findViewById(R.id.lastmon_c6)).setText("---");
			((TextView) dataRow.findViewById(R.id.lastmon_c7)).setText("---");
			dataTable.addView(dataRow);
			appConfig.setSynMon(stockCodes[i]);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("LastMonPanel", "lmp onCreate!!!!!");
		tabletMode = true;
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(getParent());
		View activityView = inflater.inflate(R.layout.stock_lastmon, null);
		setContentView(activityView);
		dataTable = (TableLayout) findViewById(R.id.lastmon_table_data);
		stockCodeTable = (TableLayout) findViewById(R.id.lastmon_table_stockcode);

		syncTimeView = (TextView) findViewById(R.id.sync_time);
		syncTimeView.setVisibility(View.GONE);
		activityView.findViewById(R.id.LinearLayoutSync1).setVisibility(View.GONE);
		contentScroll = (HorizontalScrollView) findViewById(R.id.lastmon_hscroll_p1);
		headerScroll = (HorizontalScrollView) findViewById(R.id.lastmon_hscroll_p);

		// Each scroll view passes its touch events to the other and returns false, so both scroll
		// together and the header columns stay over the data columns.
		contentScroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public synchronized boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent) {
				headerScroll.onTouchEvent(paramAnonymousMotionEvent);
				return false;
			}
		});

		headerScroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public synchronized boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent) {
				contentScroll.onTouchEvent(paramAnonymousMotionEvent);
				return false;
			}
		});
		headerScroll.setHorizontalScrollBarEnabled(false);
		rebindService();
	}

	/**
	 * Replaces both arrays from history and looks up each name. If reading fails, the exception is
	 * printed and buildRows still runs with whatever arrays are set.
	 */
	public void loadStockList() {
		Log.d("LastMonPanel", "lmp initList");
		try {
			StockInputHistory history = StockInputHistory.getInstance();
			int historySize = history.getStockCodeHistorySize();
			Log.d("LastMonPanel", "lmp initList historySize:" + historySize);
			stockCodes = history.getStockCodeArray();
			stockNames = null;
			stockNames = new String[historySize];

			Log.d("LastMonPanel", "lmp initList stks.length:" + stockCodes.length);
			for (int i = 0; i < stockCodes.length; i++)
				stockNames[i] = history.getStockName(stockCodes[i]);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		buildRows();
	}

	/**
	 * If clientType is not already listed, builds arrays one entry longer with clientType first
	 * and the name "---", and shifts the history codes down by one. For example, history [200,
	 * 300] with clientType 100 becomes [100, 200, 300]. The rows are then rebuilt, and the
	 * placeholder name is replaced later in refreshData2.
	 */
	public void insertCurrentStock() {
		// 自動加入目前的stock code
		int found = 0;
		for (int i = 0; i < stockCodes.length; i++) {
			if (Integer.parseInt(stockCodes[i]) == clientType) {
				found = 1;
				break;
			}
		}

		if (found == 0) {
			try {
				int historySize = StockInputHistory.getInstance().getStockCodeHistorySize();
				historySize++;

				String[] oldList = StockInputHistory.getInstance().getStockCodeArray();
				stockCodes = new String[historySize];

				stockNames = null;
				stockNames = new String[historySize];

				stockCodes[0] = new String(clientType + "");
				stockNames[0] = new String("---");

				for (int index = 1; index < stockCodes.length; index++) {
					stockCodes[index] = oldList[index - 1];
					stockNames[index] = StockInputHistory.getInstance().getStockName(stockCodes[index]);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			buildRows();
		}
	}

	/**
	 * Reads the code from the clicked row and broadcasts it on the connection service action, with
	 * modeValue 100000 and the code as stockSel.
	 */
	public void stockcodeClickListenser(View tabletRow) {
		tabletRow = (View) tabletRow.getParent();
		if (tabletRow != null) {
			TextView nameView = (TextView) tabletRow.findViewById(R.id.lastmon_stockcode);
			String stockCode = (String) nameView.getText();
			DebugLog.log(this, "STOCK_CODE_CHANGED");
			Intent localIntent = new Intent("com.symevel.conn.service.ConnectionService");
			localIntent.putExtra("modeValue", 100000);
			localIntent.putExtra("stockSel", stockCode);
			sendBroadcast(localIntent);
		}
	}

	/**
	 * Fills every data row from its code's syncMon array, which must have at least 11 entries.
	 * Index 1 is shown as the last price and, with index 4, feeds both change columns. Indexes 2/3
	 * and 5/6 are shown as pairs, 8 and 7 on their own, and index 10 holds the colour flag.
	 */
	public synchronized void refreshRows() {
		boolean forceAutoColor = false;
		Resources resources = getApplicationContext().getResources();
		int rowCount = stockCodes.length;
		Log.d("LastMon", "refreshMyData!!!!! size:" + rowCount);
		TableLayout headerTable = (TableLayout) findViewById(R.id.lastmon_header_tbl);
		TextView nameColumn = (TextView) findViewById(R.id.lastmon_header_stk_name);
		int tblWidth = headerTable.getWidth();
		int scrollWidth = contentScroll.getWidth();
		int wd2 = nameColumn.getWidth();

		System.out.println("LastMonPanel contentScrollView:" + scrollWidth + " tbl:" + tblWidth + " wd2:" + wd2);
		for (int i = 0; i < rowCount; i++) {
			String[] data = appConfig.syncMon.get(stockCodes[i]);
			TableRow row = (TableRow) dataTable.getChildAt(i);
			String percentChange = percentChange(data);
			TextView cell = (TextView) row.findViewById(R.id.lastmon_c1);
			cell.setText(cellText(data, 1));
			// An "N" flag keeps the plain colour, while "U" or "D" applies the up or down colour
			// and arms the delayed reset. Any non-"N" flag is rewritten to "N" and stored back, so
			// the colour shows for one refresh cycle only.
			if (data[10].startsWith("N")) {
				cell.setTextColor(resources.getColor(R.color.data_style_text));
			} else {
				if (data[10].startsWith("U")) {
					int upColor = resources.getColor(R.color.up_color);
					cell.setTextColor(upColor);
					forceAutoColor = true;
				} else if (data[10].startsWith("D")) {
					int downColor = resources.getColor(R.color.down_color);
					cell.setTextColor(downColor);
					forceAutoColor = true;
				}
				data[10] = "N";
				appConfig.syncMon.put(stockCodes[i], data);
			}

			cell = (TextView) row.findViewById(R.id.lastmon_c2);
			cell.setText(percentChange);
			cell = (TextView) row.findViewById(R.id.lastmon_c3);
			cell.setText(priceChange(data));

			// A leading "-" paints the percent and change cells in the down colour. "+0.0%" and
			// "0%" (the trimmed form also matches "  0%") leave the colours unchanged, and any
			// other value uses the up colour.
			if (percentChange.startsWith("-")) {
				int downColor = resources.getColor(R.color.down_color);
				int newPriceColor = resources.getColor(R.color.down_color);
				cell = (TextView) row.findViewById(R.id.lastmon_c2);
				cell.setTextColor(downColor);
				cell = (TextView) row.findViewById(R.id.lastmon_c3);
				cell.setTextColor(newPriceColor);
			} else if (!percentChange.equals("+0.0%") && !percentChange.trim().equals("0%")) {
				int upColor = resources.getColor(R.color.up_color);
				int newPriceColor = resources.getColor(R.color.up_color);
				cell = (TextView) row.findViewById(R.id.lastmon_c2);
				cell.setTextColor(upColor);
				cell = (TextView) row.findViewById(R.id.lastmon_c3);
				cell.setTextColor(newPriceColor);
			}

			cell = (TextView) row.findViewById(R.id.lastmon_c4);
			cell.setText(cellText(data, 2) + "/" + cellText(data, 3));
			cell = (TextView) row.findViewById(R.id.lastmon_c5);
			cell.setText(cellText(data, 5) + "/" + cellText(data, 6));
			cell = (TextView) row.findViewById(R.id.lastmon_c6);
			cell.setText(cellText(data, 8));
			cell = (TextView) row.findViewById(R.id.lastmon_c7);
			cell.setText(cellText(data, 7));
			cell = (TextView) row.findViewById(R.id.lastmon_c9);

			// Widens the name column so the rows fill the visible width. For example, a 800 px
			// scroll view, a 600 px table and a 150 px name column give 800 - 600 + 150 = 350 px.
			if (scrollWidth > tblWidth) {
				cell.setWidth(scrollWidth - tblWidth + wd2);
			}
			// Only row 0's name is rewritten here, because refreshData2 may just have replaced its
			// "---" placeholder.
			if (i == 0)
				cell.setText(stockNames[0]);
			if (i % 2 == 0) {
				row.setBackgroundColor(Color.BLACK);
			}
		}
		// At most one reset message is queued per refresh, even when several rows were coloured.
		if (forceAutoColor) {
			pendingRefreshes++;
			refreshHandler.sendEmptyMessageDelayed(0, 1000L);
		}
		dataTable.invalidate();
	}

	/**
	 * With plan item 0 valid, the pending-reset count is cleared and reqSynMonUPQ is used;
	 * otherwise reqSynMon is called. Both receive the whole code array.
	 */
	public void requestStockData() {
		if (appConfig.isValidPlanItem(0)) {
			pendingRefreshes = 0;
			tradeModel.reqSynMonUPQ(stockCodes);
		} else {
			tradeModel.reqSynMon(stockCodes);
		}
	}

	/**
	 * Sets the client store mode to 3500. The sync button is shown only when plan item 0 is not
	 * valid, and it then calls sendAction2. The resources field is cached here for refreshHandler.
	 * After reading history, the list is reloaded when none is loaded yet or when the latest
	 * history entry differs from the first listed code.
	 */
	@Override
	public void onBinderReady() {
		super.onBinderReady();
		tradeModel.getClientStore().mode = 3500;
		if (appConfig.isValidPlanItem(0)) {
			syncButton = (Button) findViewById(R.id.sync_send);
			syncButton.setVisibility(View.GONE);
		} else {
			syncButton = (Button) findViewById(R.id.sync_send);
			syncButton.setVisibility(View.VISIBLE);
			syncButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View paramAnonymousView) {
					sendAction2();
				}
			});
		}
		this.resources = getApplicationContext().getResources();
		StockInputHistory.getInstance().processRead();
		if ((this.stockCodes == null) || ((this.stockCodes.length > 0) && (StockInputHistory.getInstance().getLastHistory().compareTo(this.stockCodes[0]) != 0)))
			loadStockList();
		this.pendingRefreshes = 0;
	}
}
