/*
 * Shows a paged, sortable table of stocks for one chosen category, picked from a spinner that
 * holds three built-in lists followed by industry categories received from the service.
 * onBinderReady inflates one of two layouts, chosen by plan item 0, and wires the sort, paging and
 * spinner controls; each control updates categoryId, sortType or pageIndex and then calls the
 * inherited sendAction2. handleServiceMessage reacts to replies: 1222 fills the spinner from
 * appConfig.getIndustries() and calls requestData, while 1220 and 1210 lead to refreshData2, which
 * rebuilds or updates rows through populateFullTable or populateUpqTable. Stock codes sit in a
 * separate table whose rows are index-aligned with the data table, and row clicks either broadcast
 * the code for a quote view or pass it to tradeBuy2.
 */
package com.symevel.stock;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import zennevio.mobile.util.Cal;
import zennevio.mobile.client.CltStore;
import com.symevel.R;
import com.symevel.conn.service.BaseActivity;
import zennevio.mobile.reqctrl.MultiReq;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;

import java.text.NumberFormat;
import java.util.ArrayList;

public class CategoriesList extends com.symevel.conn.service.BaseActivity {

	Spinner categorySpinner;
	TableLayout dataTable;
	/**
	 * Holds one code row per data row, at the same child index as dataTable, so a row index from
	 * dataTable can be used to read the matching stock code here.
	 */
	TableLayout stockCodeTable;

	Button sortUpStockCode;
	Button sortDownStockCode;
	
	Button sortUpChange;
	Button sortDownChange;
	Button sortUpVolume;
	Button sortDownVolume;
	Button sortUpName;
	Button sortDownName;
	Button sortUpNominal;
	Button sortDownNominal;

	Button prevPageButton; // 上一頁
	Button nextPageButton; // 下一頁

	/**
	 * Values above 1000000 select a built-in list (the offset is removed when requesting, so
	 * 1000006 asks for list 6), values below select an industry id from stockList, and -1 means
	 * nothing chosen yet, which makes requestData skip requestPage.
	 */
	protected int categoryId = -1;
	
	// sort codes (up/down): 0/1 stock code, 2/3 nominal, 4/5 volume, 6/7 change, 10/11 name
	int sortType = 5;
	/**
	 * One-based page number sent with each page request; reset to 1 whenever the spinner selection
	 * changes.
	 */
	int pageIndex = 1;
	/**
	 * Total page count from the last reply, -1 until one arrives; only a value above 1 and above
	 * pageIndex shows the next-page button.
	 */
	int pageCount = -1;

	/**
	 * Lets the first spinner callback be handled as the initial load instead of as a user's
	 * category change.
	 */
	boolean firstLoad = true;

	/**
	 * Configured in onCreate to give exactly one fraction digit with no grouping, used for the
	 * percent column.
	 */
	protected NumberFormat numberFormat = NumberFormat.getInstance();

	/**
	 * Header and body scroll views; their touch listeners forward events to each other so both
	 * columns move together.
	 */
	HorizontalScrollView hScrollHeader ,hScrollMain;


	/**
	 * Stays null until the industries reply arrives, and requestData uses that null to decide it
	 * must ask for industries first; entry k shows in the spinner at position k + 3.
	 */
	CltStore.Industries[] stockList = null;

	/**
	 * Static entry point used by the anonymous click listeners to clear every sort button before
	 * one is marked selected.
	 */
	static void resetSortSelection(CategoriesList list)
	{
		list.clearSortSelection();
	}

	/**
	 * Deselects all sort buttons so that only the one pressed next shows as selected.
	 */
	private void clearSortSelection()
	{ stopTx2();
		
		// The change, volume and nominal buttons are only looked up in the full layout, so they
		// are touched only when plan item 0 selected that layout; in the reduced layout they stay
		// null.
		if (appConfig.isValidPlanItem(0)) {
			
				this.sortUpChange.setSelected(false);
		this.sortDownChange.setSelected(false);
				
				this.sortUpVolume.setSelected(false);
			this.sortDownVolume.setSelected(false);
		
			this.sortUpNominal.setSelected(false);
		this.sortDownNominal.setSelected(false);
			
					
		}
		
				// Stock code and name buttons exist in both layouts, so they are cleared
				// unconditionally.
				this.sortUpStockCode.setSelected(false);
			this.sortDownStockCode.setSelected(false);
		
		
				this.sortUpName.setSelected(false);
			this.sortDownName.setSelected(false);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// With one fixed fraction digit and no grouping, 1234.56 formats as "1234.6" and 5 as
		// "5.0".
		numberFormat.setGroupingUsed(false);
		numberFormat.setMaximumFractionDigits(1);
		numberFormat.setMinimumFractionDigits(1);
	}

	/**
	 * Any failure, including a null string, yields 0, which the percent methods then treat as
	 * missing data; for example "abc" gives 0.
	 */
	private float parseFloatSafe(String s)
	{
		try
		{
			return Float.parseFloat(s);
		} catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * Percent change of nominal against previous close for an industry row. Example: nominal
	 * "10.5" and prevClose "10.0" give delta 0.5, percent 5.0 and "+5.0%"; nominal "9.5" gives
	 * "-5.0%".
	 */
	private String percentChangeBasic(CltStore.IndustryData dr)
	{
		try
		{
			float last = parseFloatSafe(dr.nominal);
			float prevClose = parseFloatSafe(dr.prevClose);
			// A zero on either side, including an unparsable value, shows as flat and also
			// prevents division by zero.
			if (last == 0 || prevClose == 0)
				return "0.0%";
			float delta = last - prevClose;
			// Differences smaller than 0.001 count as no change, so float noise does not show as a
			// tiny move.
			if (Math.abs(delta) < 0.001)
				return "0.0%";
			float percent = (delta * 100f) / prevClose;
			// The sign drives row colouring later: a leading "-" picks the down colour and
			// anything other than "0.0%" picks the up colour.
			return percent > 0 ? ("+" + numberFormat.format(percent) + "%")
					: (numberFormat.format(percent) + "%");
		} catch (Exception e)
		{
			// Reached when the row object itself is null, since reading its fields throws before
			// parsing starts.
			return "";
		}
	}

	/**
	 * Same calculation as percentChangeBasic, applied to a built-in list row; for example nominal
	 * "20" and prevClose "25" give "-20.0%".
	 */
	private String percentChangeDetailed(CltStore.MonlistData sr)
	{
		try
		{
			float last = parseFloatSafe(sr.nominal);
			float prevClose = parseFloatSafe(sr.prevClose);
			if (last == 0 || prevClose == 0)
				return "0.0%";
			float delta = last - prevClose;
			if (Math.abs(delta) < 0.001)
				return "0.0%";
			float percent = (delta * 100f) / prevClose;
			return percent > 0 ? ("+" + numberFormat.format(percent) + "%")
					: (numberFormat.format(percent) + "%");
		} catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * Adds a "+" to positive numeric text only: "0.25" becomes "+0.25", while "-0.25", "0",
	 * non-numeric text, null and empty strings come back unchanged.
	 */
	private String prefixPlus(String value)
	{
		if (value == null || value.length() == 0)
			return value;
		try
		{
			if (Float.parseFloat(value) <= 0)
				return value;
			value = "+" + value;
		} catch (NumberFormatException nfe)
		{
			// not a number: returned unchanged
		}
		return value;
	}

	@Override
	public void handleServiceMessage(int msgKey)
	{
		switch (msgKey)
		{
		// Industries reply: builds the spinner entries, restores the selection and then asks for
		// data.
		case 1222:
			stockList = appConfig.getIndustries();
			if (stockList != null)
			{
				// The adapter is attached before items are added, and notifyDataSetChanged below
				// makes the spinner pick up the added entries.
				ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
						this, android.R.layout.simple_spinner_item, android.R.id.text1);

				adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				categorySpinner.setAdapter(adapter2);
				String[] builtInStockTypes = this.getResources().getStringArray(
						R.array.categories_array);
				// The first three entries of the category array are the built-in lists mapped to
				// 1000001, 1000006 and 1000007 by the spinner listener, which is why industries
				// start at position 3.
				for (int iss = 0; iss < 3; iss++)
				{
					adapter2.add(builtInStockTypes[iss]);
				}

				for (int iss = 0; iss < stockList.length; iss++)
				{
					System.out.println("spinner" + iss + " : "
							+ stockList[iss].title);
					adapter2.add(stockList[iss].title);
				}
				
				
			
				// Only an industry id (below 1000000) can match an entry in stockList, so built-in
				// lists keep the spinner's current position.
				if (categoryId < 1000000 &&  stockList!=null)
				{
					for(int iss=0; iss<stockList.length; iss++)
					{
						if (stockList[iss].id == categoryId)
						{
							categorySpinner.setSelection(iss+3);
							break;
						}
					}
				}
				adapter2.notifyDataSetChanged();
				// stockList is now set, so requestData moves on to page requests instead of asking
				// for industries again.
				requestData();
				

			} 
			break;
		// Reply for an industry page; refreshed only when an industry category is selected,
		// otherwise handled by the base class.
		case 1220:
			if (categoryId < 1000000) 
			{
				refreshData2();
			} else
			{
				super.handleServiceMessage(msgKey);
			}
			break;
		// Reply for a built-in list page; refreshed only when a built-in list is selected. A
		// categoryId of exactly 1000000 matches neither this case nor 1220.
		case 1210:
			if (categoryId > 1000000) 
			{
				refreshData2();
			} else
			{
				super.handleServiceMessage(msgKey);
			}
			break;
		default:
			super.handleServiceMessage(msgKey);
			break;
		}

	}

	@Override
	public void refreshData2()
	{
		super.refreshData2();
	
		// Plan item 0 chooses the full table with price, change, bid/ask, high/low, volume and
		// turnover; otherwise only code and name rows are filled.
		if (appConfig.isValidPlanItem(0))
		{
			populateFullTable();
		}
		else
		{
			populateUpqTable();
		}

	}

	@Override
	public void requestData()
	{

		// Three paths: fetch industries first, request a page when plan item 15 is valid and a
		// category is set, or fall back to the base refresh and post message 1 to the handler
		// after 500 ms.
		if (stockList == null)
		{
			tradeModel.reqIndustries();
			
		} else if (appConfig.isValidPlanItem(15))
		{
			if (categoryId != -1)
			{
				this.requestPage();
			}

		} else
		{
			super.refreshData2();
			handler.sendEmptyMessageDelayed(1, 500);
		}
	}

	public void myClickListenser(View view)
	{
		stopTx2();
		// The clicked view sits inside a table row; the code is read from that row's cat_stockcode
		// view.
		View row = (View) view.getParent();
		if(row != null){
			String stockID = (String) ((TextView) row.findViewById(R.id.cat_stockcode))
					.getText();

			Intent serviceIntent = null;
			// On tablets the stock code goes to the connection service. Otherwise the app switches
			// to the stock tab and records the code in the input history.
			if (MultiReq.getInstance().getIsEnable())
			{
				serviceIntent = new Intent("com.symevel.conn.service.ConnectionService");
				serviceIntent.putExtra("modeValue", 100000);
				serviceIntent.putExtra("stockSel", stockID);
			}
			else
			{
				stopTx2();
				Log.d("StockRelative", "StockRelative myClickListenser" );
				serviceIntent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");

				serviceIntent.putExtra("MAIN_TAB_INDEX", MainTabIndex.QUOTE);
				serviceIntent.putExtra("TAB_INDEX", TabIndex.QUOTE_MAIN);

				// Stores the code with its name at the top of the input history and writes the
				// history out before switching tabs.
				String nm = StockInputHistory.getInstance().getStockName(stockID);
				StockInputHistory.getInstance().addStockCodeName(stockID, nm);
				StockInputHistory.getInstance().processWrite();


				// The target tabs are recorded both as intent extras and in BaseActivity's static
				// pending fields.
				BaseActivity.pendingMainTab = MainTabIndex.QUOTE;
				BaseActivity.pendingTab = TabIndex.QUOTE_MAIN;
			}
			// Either branch ends in a broadcast, so the target component must be listening for
			// that action.
			sendBroadcast(serviceIntent);


		}
	}
	public void myTradeClickListenser(View view)
	{
		// Trade click: the stock code is not in the data row, so it is found through the row index
		// stored as the price view's tag.
		View row = (View) view.getParent();
		if(row != null){
			String stockID = "";
			TextView priceView = (TextView) row.findViewById(R.id.cat_c1);
			if(priceView != null) {
				
					// The tag is the row index i set when rows were built, for example 4 for the
					// fifth row, and it selects stockCodeTable child 4.
					int pi= (Integer) priceView.getTag();
					TableRow priceRow = (TableRow)stockCodeTable.getChildAt(pi);
					 stockID = (String) ((TextView) priceRow.findViewById(R.id.cat_stockcode))
					.getText();


			}
			
			// If the row has no cat_c1 view, the empty code set above is passed on.
			this.tradeBuy2(stockID);
		}
	}

	@Override
	public synchronized boolean onTouchEvent(android.view.MotionEvent event)
	{
		return super.onTouchEvent(event);
	};

	/**
	 * Fills the full data table for whichever category kind is selected, then shows or hides the
	 * next-page button. Any exception ends the pass silently, and rows already written stay as
	 * they are.
	 */
	public synchronized void populateFullTable()
	{
		
		Resources res = this.getApplicationContext().getResources();

		TableLayout dummy_table = (TableLayout)findViewById(R.id.categories_header_tbl);
		TextView dummy_text = (TextView)findViewById(R.id.categories_header_stk_name);

		// Widths are read from views that are already laid out; they are used to widen the name
		// column when the header scroll view is wider than the table.
		int cur_width = dummy_table.getWidth();
		
		int hs_header_width = hScrollHeader.getWidth();
		int dummy_text_width = dummy_text.getWidth();
		

		try
		{


			if (this.categoryId > 1000000)
			{
				ArrayList<CltStore.MonlistData> rows_alt = (ArrayList<CltStore.MonlistData>) appConfig.getMonlistList();

				LayoutInflater inflater = this.getLayoutInflater();
				// pageCount comes from the store's total for this list type, set before the row
				// loop.
				pageCount = appConfig.monlistConf
						.get(CltStore.MONLIST_TOTAL).intValue();

				// When set, the rows are rebuilt from scratch; otherwise existing rows are updated
				// in place at the same indices.
				if (appConfig.monlist_full_list)
				{
	
					this.dataTable.removeAllViews();
					this.stockCodeTable.removeAllViews();
					
					for (int i = 0; i < rows_alt.size(); i++)
					{
						
						final TableRow row;
						if ( tabletMode ) {
							
							// In tablet mode a wider row layout is used only when the header is
							// wider than the table; phones always use cat_row.
							if( hs_header_width > cur_width)
								 row = (TableRow) inflater.inflate(R.layout.tablet_cat_row, dataTable, false);
							else
								 row = (TableRow) inflater.inflate(R.layout.cat_row, dataTable, false);
						}
						else
							  row = (TableRow) inflater.inflate(R.layout.cat_row, dataTable, false);
					
						// The code row is added first so that its child index equals the data
						// row's index i.
						final TableRow stockCode_row = (TableRow) inflater.inflate(R.layout.cat_stockcode_row, stockCodeTable, false);
						stockCodeTable.addView(stockCode_row);
						TextView stockCodeTextView = (TextView)stockCode_row.findViewById(R.id.cat_stockcode);
						stockCodeTextView.setText((rows_alt.get(i).stockCode).toString());
						
						
						String percentString = percentChangeDetailed(rows_alt.get(i));

						TextView priceTextView = (TextView) row.findViewById(R.id.cat_c1);
						priceTextView.setText(rows_alt.get(i).nominal.toString());
						priceTextView.setTag(i);
						TextView changePercentageView = (TextView) row.findViewById(R.id.cat_c2);
						changePercentageView.setText(percentString);
						TextView changeTextView = (TextView) row.findViewById(R.id.cat_c3);
						// The absolute difference gets a "+" when positive, so "0.3" shows as
						// "+0.3".
						changeTextView.setText(prefixPlus(Cal.getDiff(rows_alt.get(i).nominal.toString(), rows_alt.get(i).prevClose.toString())));
						// A zero change ("0.0%") keeps the layout's default text colour.
						if (percentString.startsWith("-") )
						{
							changePercentageView.setTextColor(res.getColor(R.color.down_color));
							changeTextView.setTextColor(res.getColor(R.color.down_color));
						} else if (!percentString.equalsIgnoreCase("0.0%") )
						{
							changePercentageView.setTextColor(res.getColor(R.color.up_color));
							changeTextView.setTextColor(res.getColor(R.color.up_color));
						}
						((TextView) row.findViewById(R.id.cat_c4))
						.setText((rows_alt.get(i).bid).toString()
								+ "/"
								+ (rows_alt.get(i).ask).toString()
								);
						((TextView) row.findViewById(R.id.cat_c5))
						.setText((rows_alt.get(i).high).toString()
								+ "/"
								+ (rows_alt.get(i).low).toString()
								);
						((TextView) row.findViewById(R.id.cat_c6))
								.setText(rows_alt.get(i).shareTraded.toString());
						((TextView) row.findViewById(R.id.cat_c7))
								.setText(rows_alt.get(i).turnover.toString());
						final TextView tv_stkName = (TextView) row.findViewById(R.id.cat_c9);
						tv_stkName.setText(rows_alt.get(i).name.toString());
						
						
						// Example: header 900, table 700 and dummy name 120 give a name width of
						// 320, filling the extra horizontal space.
						if( hs_header_width > cur_width)
							tv_stkName.setWidth(hs_header_width - cur_width + dummy_text_width);

						dataTable.addView(row);

					
					

						// Even-indexed rows get a black background in both tables, producing
						// alternating row shading.
						if (i % 2 == 0)
						{
							row.setBackgroundColor(Color.BLACK);
							stockCode_row.setBackgroundColor(Color.BLACK);
						}

					}

				} else
				{
					// In-place update: dataTable must already hold at least rows_alt.size() rows
					// from an earlier full rebuild. Code rows and price tags from that rebuild are
					// kept.
					for (int i = 0; i < rows_alt.size(); i++)
					{
						
					
						final TableRow row = (TableRow) dataTable.getChildAt(i);
						if (i % 2 == 0)
							row.setBackgroundColor(Color.BLACK);
						
						String percentString = percentChangeDetailed(rows_alt.get(i));
						
						((TextView) row.findViewById(R.id.cat_c1))
								.setText(rows_alt.get(i).nominal.toString());
						
						TextView changePercentageView = (TextView) row.findViewById(R.id.cat_c2);
						changePercentageView.setText(percentString);
						TextView changeTextView = (TextView) row.findViewById(R.id.cat_c3);
						changeTextView.setText(prefixPlus(Cal.getDiff(rows_alt.get(i).nominal.toString(), rows_alt.get(i).prevClose.toString())));
						if (percentString.startsWith("-") )
						{
							changePercentageView.setTextColor(res.getColor(R.color.down_color));
							changeTextView.setTextColor(res.getColor(R.color.down_color));
						} else if (!percentString.equalsIgnoreCase("0.0%") )
						{
							changePercentageView.setTextColor(res.getColor(R.color.up_color));
							changeTextView.setTextColor(res.getColor(R.color.up_color));
						}
						
						((TextView) row.findViewById(R.id.cat_c4))
						.setText((rows_alt.get(i).bid).toString()
								+ "/"
								+ (rows_alt.get(i).ask).toString()
								);
						((TextView) row.findViewById(R.id.cat_c5))
						.setText((rows_alt.get(i).high).toString()
								+ "/"
								+ (rows_alt.get(i).low).toString()
								);
						((TextView) row.findViewById(R.id.cat_c6))
								.setText(rows_alt.get(i).shareTraded.toString());
						((TextView) row.findViewById(R.id.cat_c7))
								.setText(rows_alt.get(i).turnover.toString());
						((TextView) row.findViewById(R.id.cat_c9))
								.setText(rows_alt.get(i).name.toString());

					}


					dataTable.invalidate();
				}
			
			} else {
				// Same two modes for industry rows, using industryConf's total for pageCount and
				// industry_full_list to choose between rebuild and update.
				ArrayList<CltStore.IndustryData> rows = (ArrayList<CltStore.IndustryData>) appConfig.getIndustryList();
				LayoutInflater inflater = this.getLayoutInflater();

				pageCount = appConfig.industryConf
						.get(CltStore.INDUSTRY_TOTAL).intValue();
				// For stock-list categories, appConfig.industry_full_list decides whether rows are
				// rebuilt or updated in place.
				if (appConfig.industry_full_list ) {
				
					this.dataTable.removeAllViews();
					this.stockCodeTable.removeAllViews();
					
					for (int i = 0; i < rows.size(); i++)
					{
						final TableRow row = (TableRow) inflater.inflate(R.layout.cat_row, dataTable, false);
						final TableRow stockCode_row = (TableRow) inflater.inflate(R.layout.cat_stockcode_row, stockCodeTable, false);
						stockCodeTable.addView(stockCode_row);
						
						if (i % 2 == 0)
						{
							row.setBackgroundColor(Color.BLACK);
							stockCode_row.setBackgroundColor(Color.BLACK);
						}
							
						((TextView)stockCode_row.findViewById(R.id.cat_stockcode)).setText(rows.get(i).stockCode.toString());
						
					
						final TextView priceTextView = (TextView)row.findViewById(R.id.cat_c1);
						priceTextView.setText(rows.get(i).nominal.toString());
						priceTextView.setTag(i);
						
						
						String percentString = percentChangeBasic(rows.get(i));
						TextView changePercentageView = (TextView) row.findViewById(R.id.cat_c2);
						changePercentageView.setText(percentString);
						TextView changeTextView = (TextView) row.findViewById(R.id.cat_c3);
						// Unlike the built-in list branch, the industry change value is shown
						// without a "+" prefix.
						changeTextView.setText(Cal.getDiff(rows.get(i).nominal.toString(), rows.get(i).prevClose.toString()));
						if (percentString.startsWith("-"))
						{
							changePercentageView.setTextColor(res.getColor(R.color.down_color));
							changeTextView.setTextColor(res.getColor(R.color.down_color));
						} else if (!percentString.equalsIgnoreCase("0.0%") )
						{
							changePercentageView.setTextColor(res.getColor(R.color.up_color));
							changeTextView.setTextColor(res.getColor(R.color.up_color));
						}
						
						((TextView) row.findViewById(R.id.cat_c4))
							.setText((rows.get(i).bid).toString()
									+ "/"
									+ (rows.get(i).ask).toString()
									);
						((TextView) row.findViewById(R.id.cat_c5))
							.setText((rows.get(i).high).toString()
									+ "/"
									+ (rows.get(i).low).toString()
									);
						((TextView) row.findViewById(R.id.cat_c6))
							.setText(rows.get(i).shareTraded.toString());
						((TextView) row.findViewById(R.id.cat_c7))
							.setText(rows.get(i).turnover.toString());
						((TextView) row.findViewById(R.id.cat_c9))
							.setText(rows.get(i).name.toString());


						dataTable.addView(row);
					}
				}
				else {
					// In-place update needs existing rows at each index, as in the built-in list
					// branch.
					for (int i = 0; i < rows.size(); i++)
					{
					
						final TableRow row = (TableRow) dataTable.getChildAt(i);
						if (i % 2 == 0)
							row.setBackgroundColor(Color.BLACK);
							((TextView)row.findViewById(R.id.cat_c1)).setText(rows.get(i).nominal.toString());
							String percentString = percentChangeBasic(rows.get(i));
							TextView changePercentageView = (TextView) row.findViewById(R.id.cat_c2);
							changePercentageView.setText(percentString);
							TextView changeTextView = (TextView) row.findViewById(R.id.cat_c3);
							changeTextView.setText(Cal.getDiff(rows.get(i).nominal.toString(), rows.get(i).prevClose.toString()));
							if (percentString.startsWith("-") )
							{
								changePercentageView.setTextColor(res.getColor(R.color.down_color));
								changeTextView.setTextColor(res.getColor(R.color.down_color));
							} else if (!percentString.equalsIgnoreCase("0.0%")) {
								changePercentageView.setTextColor(res.getColor(R.color.up_color));
								changeTextView.setTextColor(res.getColor(R.color.up_color));
							}
							
							((TextView)row.findViewById(R.id.cat_c4)).setText((rows.get(i).bid).toString()
									+ "/"
									+ (rows.get(i).ask).toString()
									);
							((TextView)row.findViewById(R.id.cat_c5))
								.setText((rows.get(i).high).toString()
										+ "/"
										+ (rows.get(i).low).toString()
										);
							((TextView)row.findViewById(R.id.cat_c6)).setText(rows.get(i).shareTraded.toString());
							((TextView)row.findViewById(R.id.cat_c7)).setText(rows.get(i).turnover.toString());
							((TextView)row.findViewById(R.id.cat_c9)).setText(rows.get(i).name.toString());
						}
						dataTable.invalidate();
					}
				}
				// Example: with pageCount 3, page 2 shows the next button and page 3 hides it; a
				// count of 1 always hides it.
				if (pageCount > 1 && pageIndex < pageCount)
					BaseActivity.showView(nextPageButton);
				else
					BaseActivity.hideView(nextPageButton);


		} catch (Exception e)
		{
		}



	}



	/**
	 * Reduced-layout version of populateFullTable: fills only stock code and name columns, with
	 * the same rebuild-or-update choice, row shading and next-button rule, and it also swallows
	 * exceptions.
	 */
	public synchronized void populateUpqTable()
	{

		this.getApplicationContext().getResources();

		try
		{


			if (this.categoryId > 1000000)
			{
				ArrayList<CltStore.MonlistData> rows_alt = (ArrayList<CltStore.MonlistData>) appConfig.getMonlistList();

				LayoutInflater inflater = this.getLayoutInflater();
				pageCount = appConfig.monlistConf
						.get(CltStore.MONLIST_TOTAL).intValue();

				if (appConfig.monlist_full_list)
				{
				
					this.dataTable.removeAllViews();
					this.stockCodeTable.removeAllViews();
					
					for (int i = 0; i < rows_alt.size(); i++)
					{
						
						// The code row and data row are added together, keeping their indices
						// aligned.
						TableRow row = (TableRow) inflater.inflate(R.layout.upq_cat_row, dataTable, false);
						TableRow stockCode_row = (TableRow) inflater.inflate(R.layout.cat_stockcode_row, stockCodeTable, false);
						stockCodeTable.addView(stockCode_row);
						
						if (i % 2 == 0)
						{
							row.setBackgroundColor(Color.BLACK);
							stockCode_row.setBackgroundColor(Color.BLACK);
						}


							
						((TextView)stockCode_row.findViewById(R.id.cat_stockcode)).setText(rows_alt.get(i).stockCode.toString());
						
						((TextView) row.findViewById(R.id.upq_cat_c9))
								.setText(rows_alt.get(i).name.toString());

						dataTable.addView(row);

					}
				
				
				} else {

					// Updates names in place; the code table keeps the codes from the last
					// rebuild.
					for (int i = 0; i < rows_alt.size(); i++)
					{
						final TableRow row = (TableRow) dataTable.getChildAt(i);
						if (i % 2 == 0)
							row.setBackgroundColor(Color.BLACK);
						((TextView) row.findViewById(R.id.upq_cat_c9))
								.setText(rows_alt.get(i).name.toString());

					}
				
				
					dataTable.invalidate();
				}

				
			} else {

				ArrayList<CltStore.IndustryData> rows = (ArrayList<CltStore.IndustryData>) appConfig.getIndustryList();
				LayoutInflater inflater = this.getLayoutInflater();

				pageCount = appConfig.industryConf
						.get(CltStore.INDUSTRY_TOTAL).intValue();
				
				
				if (appConfig.industry_full_list ) {
				
					dataTable.removeAllViews();
				this.stockCodeTable.removeAllViews();
					
					for (int i = 0; i < rows.size(); i++)
					{
						final TableRow row = (TableRow) inflater.inflate(R.layout.upq_cat_row, dataTable,false);
						final TableRow stockCode_row = (TableRow) inflater.inflate(R.layout.cat_stockcode_row, stockCodeTable, false);
						stockCodeTable.addView(stockCode_row);
						
						if (i % 2 == 0)
						{
							row.setBackgroundColor(Color.BLACK);
							stockCode_row.setBackgroundColor(Color.BLACK);
						}
							
						
						((TextView)stockCode_row.findViewById(R.id.cat_stockcode)).setText(rows.get(i).stockCode.toString());
						((TextView) row.findViewById(R.id.upq_cat_c9))
							.setText(rows.get(i).name.toString());


							dataTable.addView(row);
					}
				}
				else {
					for (int i = 0; i < rows.size(); i++)
					{


							final TableRow row = (TableRow) dataTable.getChildAt(i);
						if (i % 2 == 0)
							row.setBackgroundColor(Color.BLACK);
														((TextView) row.findViewById(R.id.upq_cat_c9))
								.setText(rows.get(i).name.toString());



					}
			
			
					dataTable.invalidate();
				}


			}


			if (pageCount > 1 && pageIndex < pageCount)
				BaseActivity.showView(nextPageButton);
			else
				BaseActivity.hideView(nextPageButton);



		} catch (Exception e)
		{
		}

	}


	/**
	 * Sends a page request of 40 rows with the current sortType and pageIndex, but only when plan
	 * item 15 is valid.
	 */
	public void requestPage()
	{
			if (appConfig.isValidPlanItem(15))
			{
				if (categoryId > 1000000)
				{
					// Built-in lists are requested by their number without the offset, so
					// categoryId 1000007 requests list 7.
					tradeModel.reqMonList(sortType, categoryId- 1000000, 40, pageIndex);
						
				} else if (stockList != null)
				{
					System.out.println("categoriesId:" + (categoryId -1));
					
					// Industry pages are only requested once stockList has been loaded.
					tradeModel.reqIndustryList(sortType, categoryId, 40,
						pageIndex);
				}
				
		}
	}

	/**
	 * Runs once the service binding is ready; sets up the UI only on the first pass, while
	 * stockList is still null, and afterwards just restores the spinner selection.
	 */
	@Override
	public void onBinderReady()
	{
		super.onBinderReady();

		CltStore store = appConfig;
		// A positive CltStore.catId preselects that category; otherwise categoryId keeps its
		// current value.
		int industryCat = CltStore.catId;
		if (industryCat > 0)
			categoryId = industryCat;

		if (stockList == null) {
				// Plan item 0 picks the full layout, and the view IDs looked up below must match
				// the layout chosen here.
				setContentView(store.isValidPlanItem(0) ? 
						LayoutInflater.from(getParent()).inflate(R.layout.stock_categories, null) : 
							LayoutInflater.from(getParent()).inflate(R.layout.stock_categories_upq, null));

				if (appConfig.isValidPlanItem(0))
				{
					dataTable = (TableLayout) this.findViewById(R.id.TableLayoutTest);
					stockCodeTable = (TableLayout) this.findViewById(R.id.Cat_table_stockcode);
					prevPageButton = (Button) this.findViewById(R.id.sort_pre_page);
					nextPageButton = (Button) this.findViewById(R.id.sort_next_page);

					sortUpStockCode = (Button) this.findViewById(R.id.sort_up_sc);
					sortDownStockCode = (Button) this.findViewById(R.id.sort_down_sc);

					sortUpChange = (Button) this.findViewById(R.id.sort_up_change);
					sortUpChange.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							// Each sort handler clears all buttons, marks its own, stores the sort
							// code and calls sendAction2.
							resetSortSelection(CategoriesList.this);

							sortUpChange.setSelected(true);

							sortType = 6;
							sendAction2();
						}
					});

					sortDownChange = (Button) this.findViewById(R.id.sort_down_change);
					sortDownChange.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							resetSortSelection(CategoriesList.this);

							sortDownChange.setSelected(true);

							sortType = 7;
							sendAction2();
						}
					});

		
					sortUpVolume = (Button) this.findViewById(R.id.sort_up_vol);
					sortUpVolume.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							resetSortSelection(CategoriesList.this);

							sortUpVolume.setSelected(true);

							sortType = 4;
							sendAction2();
						}
					});

					sortDownVolume = (Button) this.findViewById(R.id.sort_down_vol);
					// Starts selected because sortType defaults to 5, the descending volume sort.
					sortDownVolume.setSelected(true);
					sortDownVolume.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							resetSortSelection(CategoriesList.this);

							sortDownVolume.setSelected(true);

							sortType = 5;
							sendAction2();
						}
					});

					sortUpNominal = (Button) this.findViewById(R.id.sort_up_nominal);
					sortUpNominal.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							resetSortSelection(CategoriesList.this);

							sortUpNominal.setSelected(true);

							sortType = 2;
							sendAction2();
						}
					});

					sortDownNominal = (Button) this.findViewById(R.id.sort_down_nominal);
					sortDownNominal.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							resetSortSelection(CategoriesList.this);

							sortDownNominal.setSelected(true);

							sortType = 3;
							sendAction2();
						}
					});

					sortUpName = (Button) this.findViewById(R.id.sort_up_name);
					sortDownName = (Button) this.findViewById(R.id.sort_down_name);

					hScrollHeader   = (HorizontalScrollView)findViewById(R.id.cat_hscroll_p1);
					// Keeps the header and body scrolling together. A touch with getTouchX > 0
					// is passed on to the other view; any other touch is consumed.
					hScrollHeader.setOnTouchListener(new View.OnTouchListener() {




						@Override
						public synchronized boolean onTouch(View v, MotionEvent event)
						{
							try
							{
								if (getTouchX(event) > 0)
									hScrollMain.onTouchEvent(event);
								else
									return true;
							} catch (Exception ex)
							{
							}
							// Returning false lets this view's own scroll handling run as well, so
							// both views move together.
							return false;
						}

					});
					
					hScrollMain = (HorizontalScrollView)findViewById(R.id.cat_hscroll_p);
					
					hScrollMain.setOnTouchListener(new View.OnTouchListener() {




						@Override
						public synchronized boolean onTouch(View v, MotionEvent event)
						{
							try
							{
								if (getTouchX(event) > 0)
									hScrollHeader.onTouchEvent(event);
								else
									return true;
							} catch (Exception ex)
							{
							}
							return false;
						}

					});
					// Only the header's scroll bar remains visible, since both views scroll
					// together.
					hScrollMain.setHorizontalScrollBarEnabled(false);
					
				}
				else
				{

					dataTable = (TableLayout) findViewById(R.id.upq_TableLayoutTest);
					stockCodeTable = (TableLayout) findViewById(R.id.upq_Cat_table_stockcode);
					prevPageButton = (Button) this.findViewById(R.id.upq_sort_pre_page);
					nextPageButton = (Button) this.findViewById(R.id.upq_sort_next_page);
					
					sortUpStockCode = (Button) this.findViewById(R.id.upq_sort_up_sc);
					sortUpStockCode.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							resetSortSelection(CategoriesList.this);
							
							sortUpStockCode.setSelected(true);
							sortType = 0;
							sendAction2();
				        }
					});
					
					sortDownStockCode= (Button) this.findViewById(R.id.upq_sort_down_sc);
					sortDownStockCode.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							resetSortSelection(CategoriesList.this);
							
							sortDownStockCode.setSelected(true);
							sortType = 1;
							sendAction2();
				        }
					});
					
					sortUpName= (Button) this.findViewById(R.id.upq_sort_up_name);
					sortUpName.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							resetSortSelection(CategoriesList.this);
							
							sortUpName.setSelected(true);
							sortType = 10;
							sendAction2();
				        }
					});

					sortDownName = (Button) this.findViewById(R.id.upq_sort_down_name);
					sortDownName.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							resetSortSelection(CategoriesList.this);
							
							sortDownName.setSelected(true);
							sortType = 11;
							sendAction2();
				        }
					});
					
				}

				// Both page buttons start hidden; next is shown later by the populate methods once
				// pageCount is known.
				hideView(this.prevPageButton);
				prevPageButton.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Moving back updates pageIndex before sendAction2 is called; reaching
						// page 1 hides the previous button.
						--pageIndex;
						sendAction2();
						if (pageIndex == 1)
						{
							hideView(prevPageButton);
						}
						showView(nextPageButton);
					}
				});

				hideView(this.nextPageButton);
				nextPageButton.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Going forward always makes the previous button visible; whether next
						// stays visible is decided when the new page is populated.
						++pageIndex;
						sendAction2();
						showView(prevPageButton);
					}
				});

				// These handlers apply in both layouts; for the full layout they are the only ones
				// set on the stock code and name buttons.
				this.sortUpStockCode.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						resetSortSelection(CategoriesList.this);

						sortUpStockCode.setSelected(true);
						sortType = 0;
						sendAction2();
					}
				});

				sortDownStockCode.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						resetSortSelection(CategoriesList.this);

						sortDownStockCode.setSelected(true);
						sortType = 1;
						sendAction2();
					}
				});

				this.sortUpName.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						resetSortSelection(CategoriesList.this);

						sortUpName.setSelected(true);
						sortType = 10;
						sendAction2();
					}
				});

				this.sortDownName.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						resetSortSelection(CategoriesList.this);

						sortDownName.setSelected(true);
						sortType = 11;
						sendAction2();
					}
				});

				// The spinner ID also depends on plan item 0 to match the inflated layout.
				categorySpinner = (Spinner) this.findViewById(appConfig.isValidPlanItem(0) ? R.id.categories_listview : R.id.upq_categories_listview);
				categorySpinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
						{

							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

								// The first callback sets categoryId from CltStore.catId, or
								// 1000001 when none is set, and calls requestData, which fetches
								// industries if stockList is still null.
								if (firstLoad)
								{
									firstLoad = false;
									int industryCat = CltStore.catId;
									if (industryCat < 1)
										categoryId = 1000001;
									else
										categoryId = industryCat;
									requestData();
								} else
								{
									pageIndex = 1;
									hideView(nextPageButton);
									hideView(prevPageButton);

									// Positions 0 to 2 are built-in lists and later positions map
									// to stockList[position - 3]; for example position 5 selects
									// stockList[2].id.
									if (position > 2)
									{
										categoryId = stockList[position - 3].id;

									} else
									{
										switch (position)
										{
										case 0:
											categoryId = 1000001;
											break;
										case 1:
											categoryId = 1000006;
											break;
										case 2:
											categoryId = 1000007;
											break;
										 								
										default:
											break;
										}
									}

									// Any category change starts again from page 1 with both page
									// buttons hidden.
									sendAction2();

								}

							}

							@Override
							public void onNothingSelected(AdapterView<?> parent)
							{	
								Log.d("spinner", "onNothingSelected!!!!!!!!!!!!");
							}

						});
				
		} else {
			// On later binder-ready calls only the spinner selection is restored, and only for an
			// industry category found in stockList.
			if (categoryId < 1000000 && stockList != null)
			{

				for (int iss = 0; iss < stockList.length; iss++)
				{
					if (stockList[iss].id == categoryId)
					{
						categorySpinner.setSelection(iss+3);
						break;
					}
				}
			}
		}

	}

}
