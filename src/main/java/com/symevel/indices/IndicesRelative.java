/*
 * Shows a paged, sortable list of records from appConfig.getRelatedWntList() as two side-by-side
 * tables, where row i of the stock-code table always matches row i of the data table. Spinners,
 * sort buttons and page buttons set indexType, cpbbIndex, sortOrder and pageNo, then call
 * sendAction2. requestData turns those fields into a tradeModel.reqRelatedWnt call. Service
 * messages 1200 and 1201 run refreshTable, which either rebuilds both tables or updates the
 * existing data rows in place. The two horizontal scroll views forward touch events to each other
 * so they scroll together.
 */
package com.symevel.indices;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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

import java.text.DecimalFormat;
import java.util.ArrayList;

import zennevio.mobile.client.CltStore;
import zennevio.mobile.reqctrl.MultiReq;
import zennevio.mobile.util.Cal;
import com.symevel.R;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import com.symevel.conn.service.BaseActivity;
import com.symevel.stock.StockInputHistory;

/**
 * 跟踪线.
 */
public class IndicesRelative extends BaseActivity {

	/**
	 * Paired with scrollViewP: each one's touch listener passes events to the other, and both are
	 * scrolled to the far right on the first table load.
	 */
	protected HorizontalScrollView scrollViewP1;
	protected HorizontalScrollView scrollViewP;
	Button sortUpStockcode, sortDownStockcode, sortUpChange, sortDownChange,
			sortUpVolume, sortDownVolume, sortUpName, sortDownName, sortUpNominal,
			sortDownNominal, sortUpGear, sortDownGear, sortUpPremium,
			sortDownPremium, sortUpExpiry, sortDownExpiry, sortUpStrike,
			sortDownStrike, sortUpRatio, sortDownRatio, sortUpCallLevel,
			sortDownCallLevel;
	/**
	 * Holds one row per record with only the stock code, at the same index as the record's row in
	 * relativeTable; myTradeClickListenser relies on that index match.
	 */
	TableLayout catStockcodeTable;
	TableLayout relativeTable;
	
	/**
	 * Passed as the page length on every requestData call.
	 */
	final int pageSize = 20;

	int lastSortIndex = -1;
	
	/**
	 * Sort code that requestData sends. The starting value 5 matches sortDownVolume, which
	 * onCreate preselects.
	 */
	int sortOrder = 5;
	
	/**
	 * Page number, starting at 1. Changing the type or cpbb spinner resets it to 1. Changing the
	 * sort order does not.
	 */
	int pageNo = 1;
	
	/**
	 * Stays -1 until refreshTable reads the total. The next-page button is enabled only when this
	 * is above 1 and greater than pageNo.
	 */
	int pageCount = -1;
	Spinner cpbbSpinner;
	Button prevPageButton,nextPageButton;
	
	/**
	 * Spinner positions 0, 1 and 2 map to 99001, 99006 and 99013, and any other position maps to
	 * -1. onResume can instead copy tabIndex into it directly.
	 */
	protected int indexType;
	/**
	 * Position in cpbbSpinner. requestData sends a request only for values 0 to 4.
	 */
	int cpbbIndex = 0;
	
	/**
	 * Stays true until cpbbSpinner's first selection callback clears it. Until then, typeSpinner
	 * selections are ignored, and that first cpbb callback neither resets the page nor sends a
	 * request.
	 */
	protected boolean initializing = true;
	
	Spinner typeSpinner;
	
	/**
	 * Static, so once the first 1200/1201 message clears it, no later instance of this activity in
	 * the same process scrolls to the right automatically.
	 */
	protected static boolean changeView=true;
	
	
	
	
	/**
	 * 按钮点击事件处理.
	 * 
	 * @param sortButton
	 *            按钮
	 * @param sortType
	 *            排序方式
	 */
	private void sortButtonClicked(Button sortButton, int sortType) {

		// Clearing every button first leaves exactly one sort button selected. clearSortSelection
		// also calls stopTx2 before the new order is sent.
		clearSortSelection();
		sortButton.setSelected(true);
		// requestData reads sortOrder as its sort argument, so it is updated before sendAction2
		// runs.
		sortOrder = sortType;
		sendAction2();
	}

	/**
	 * 清除按钮选择.
	 */
	private void clearSortSelection() {
		// stopTx2 runs before any button state changes, on every sort click.
		stopTx2();
		sortUpStockcode.setSelected(false);
		sortDownStockcode.setSelected(false);
		sortUpChange.setSelected(false);
		sortDownChange.setSelected(false);
		sortUpVolume.setSelected(false);
		sortDownVolume.setSelected(false);
		sortUpNominal.setSelected(false);
		sortDownNominal.setSelected(false);

		sortUpName.setSelected(false);
		sortDownName.setSelected(false);
		sortUpGear.setSelected(false);
		sortDownGear.setSelected(false);
		sortUpPremium.setSelected(false);
		sortDownPremium.setSelected(false);
		sortUpExpiry.setSelected(false);
		sortDownExpiry.setSelected(false);
		
		sortUpStrike.setSelected(false);
		sortDownStrike.setSelected(false);
		sortUpRatio.setSelected(false);
		sortDownRatio.setSelected(false);
		sortUpCallLevel.setSelected(false);
		sortDownCallLevel.setSelected(false);
	}

	@Override
	public void handleServiceMessage(int mode) {
		// whenever server has sent new messages, handle them here for GUI
		Log.d("StockRelative","modeChecking:"+mode);
		// Modes 1200 and 1201 refresh this table. Every other mode goes to BaseActivity.
		switch (mode) {
		case 1200:
		case 1201:
			refreshTable();
			super.refreshData2();
			// Scroll to the right end only once
			if(changeView)
			{
				changeView=false;
				// The auto-scroll runs when plan item 0 is not valid, or when plan item 1 is
				// valid. scrollViewP scrolls at once, and scrollViewP1 scrolls 200 ms later
				// through postDelayed.
				if(!this.appConfig.isValidPlanItem(0)||this.appConfig.isValidPlanItem(1))
				{
					scrollViewP.fullScroll(View.FOCUS_RIGHT);
					scrollViewP1.postDelayed(new Runnable(){

						public void run() {
							scrollViewP1.fullScroll(View.FOCUS_RIGHT);
						}
						
					}, 200);
				}
			}
			break;
		default:
			super.handleServiceMessage(mode);
			break;
		}
	}

	/**
	 * Re-sends the request using the current sort, type, cpbb and page fields.
	 */
	@Override
	public void retryRequest() {
		// refresh your data with incremental quote push from server
		requestData();
	}

	/**
	 * 列表点击事件.
	 * 
	 * @param v
	 *            列表某一行的某一列
	 */
	public void myClickListenser(View v) {

		Intent intent = null;
		// The clicked cell's parent is its row, so this listener expects cells whose row contains
		// R.id.cat_stockcode, which means the stock-code table.
		View parent = (View) v.getParent();
		if (parent != null) {

			TextView c1 = (TextView) parent.findViewById(R.id.cat_stockcode);
			String stockcode = (String) c1.getText();
			
			// With MultiReq enabled, the code and mode 100000 are broadcast to the connection
			// service. Otherwise, transmission stops, the quote main tab is requested, the code is
			// added to StockInputHistory, and this screen is stored as the pending tab.
			if( MultiReq.getInstance().getIsEnable() ) {
				intent = new Intent("com.symevel.conn.service.ConnectionService");
				intent.putExtra("modeValue",
							100000);
				intent.putExtra("stockSel", stockcode);
			}
			else {
				stopTx2();
				intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
				intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.QUOTE);
				intent.putExtra("TAB_INDEX",TabIndex.QUOTE_MAIN);
				// The name is looked up and saved together with the code, and then processWrite is
				// called.
				String stockNo = StockInputHistory.getInstance().getStockName(stockcode);
				StockInputHistory.getInstance().addStockCodeName(stockcode, stockNo);
				StockInputHistory.getInstance().processWrite();
				// Records the indices tab and relative sub-tab in the pendingMainTab and
				// pendingTab fields.
				pendingMainTab=MainTabIndex.INDEXS;
				pendingTab=TabIndex.INDEXS_RELATIVE;
			}
			// Both branches assign the intent, so it is never null here.
			sendBroadcast(intent);
			
			
			
		}
	}

	/**
	 * 列表交易点击事件.
	 * 
	 * @param v
	 *            列表的某一行某一列
	 */
	public void myTradeClickListenser(View v) {

		View parent = (View) v.getParent();
		
		if (parent != null) {

			// rel_c1's tag holds the row index that refreshTable set. That index is used to read
			// the code from the same row of catStockcodeTable.
			TextView c1 = (TextView) parent.findViewById(R.id.rel_c1);

			int rowIndex = -1;
			TextView c1cat;
			String stockcode = "";
			
			if( c1 != null && c1.getTag() != null) {
				rowIndex = (Integer) c1.getTag();
				TableRow r = (TableRow) catStockcodeTable
						.getChildAt(rowIndex);
				c1cat = (TextView) r.findViewById(R.id.cat_stockcode);
				stockcode = (String) c1cat.getText();
			}
			// With no rel_c1 in the row, or no tag on it, an empty stock code is passed.
			tradeBuy2(stockcode);
		}
	}
	
	
	
	/**
	 * 刷新表格.
	 */
	public synchronized void refreshTable() {
		
		// Synchronized, so two refreshes on this activity cannot interleave their table changes.
		Resources resources = this.getApplicationContext().getResources();
		try {
			@SuppressWarnings("unchecked")
			ArrayList<CltStore.RelatedWntData> relatedWarrants = (ArrayList<CltStore.RelatedWntData>) appConfig
					.getRelatedWntList();

			LayoutInflater inflater = getLayoutInflater();
			TextView c1;
			TextView c2;
			TextView c3;
			TextView c4;
			TextView c5;
			TextView c6;
			TextView c7;
			TextView c8;
			TextView c9;
			TextView c10;
			TextView c11;
			TextView c9b;

			TableRow row;
			TableRow rowCat;
			// reflash table only if it is the whole table
			pageCount = appConfig.relatedwntConf.get(CltStore.RELATEDWNT_TOTAL);
					
			// When related_full_list is true, both tables are cleared and rebuilt. When it is
			// false, the existing relativeTable rows are rewritten by index and catStockcodeTable
			// is left unchanged.
			if (CltStore.related_full_list) {
				// clean the previous table
				relativeTable.removeAllViews();
				catStockcodeTable.removeAllViews();
				// An empty list produces one placeholder row in each table: a blank code and the
				// stock_no_info text. Its rel_c1 has no tag, so a trade click on it passes an
				// empty code.
				if( relatedWarrants.size() == 0) {
					row = (TableRow) inflater.inflate(
							R.layout.relative_row, relativeTable,
							false);
					rowCat = (TableRow) inflater.inflate(
							R.layout.cat_stockcode_row, catStockcodeTable,
							false);
					catStockcodeTable.addView(rowCat);
					row.setBackgroundColor(Color.BLACK);
					rowCat.setBackgroundColor(Color.BLACK);
					TextView c1cat = (TextView) rowCat.findViewById(R.id.cat_stockcode);
					c1cat.setText(" ");
					
					c1 = (TextView) row.findViewById(R.id.rel_c1);
					c1.setText(resources.getString(R.string.stock_no_info));
					
					relativeTable.addView(row);
				}
				else {
					for (int i = 0; i < relatedWarrants.size(); i++) {
						row = (TableRow) inflater.inflate(
								R.layout.relative_row, relativeTable,
								false);
						
						rowCat = (TableRow) inflater.inflate(
								R.layout.cat_stockcode_row, catStockcodeTable,
								false);
						catStockcodeTable.addView(rowCat);
						// Set different back ground color to distinguish rows.
						if ((i % 2) == 0) {
							row.setBackgroundColor(Color.BLACK);
							rowCat.setBackgroundColor(Color.BLACK);
						}

						TextView c1cat = (TextView) rowCat
								.findViewById(R.id.cat_stockcode);
						c1cat.setText(relatedWarrants.get(i).stockCode + "");
						
						
						c1 = (TextView) row.findViewById(R.id.rel_c1);
						c2 = (TextView) row.findViewById(R.id.rel_c2);
						c3 = (TextView) row.findViewById(R.id.rel_c3);
						c4 = (TextView) row.findViewById(R.id.rel_c4);
						c5 = (TextView) row.findViewById(R.id.rel_c5);
						c6 = (TextView) row.findViewById(R.id.rel_c6);
						c7 = (TextView) row.findViewById(R.id.rel_c7);
						c8 = (TextView) row.findViewById(R.id.rel_c8);
						
						c9 = (TextView) row.findViewById(R.id.rel_c9);
						c9b = (TextView) row.findViewById(R.id.rel_c9b);
						c10 = (TextView) row.findViewById(R.id.rel_c10);
						c11 = (TextView) row.findViewById(R.id.rel_c11);
						String b4;
						// When plan item 0 is valid, the price, change, diff and bid/ask are
						// shown. Otherwise, dash placeholders are shown. The tag is set in both
						// cases, so trade clicks work either way.
						if( tradeModel.getClientStore().isValidPlanItem(0) ) {
							String formatChangePercent = formatChangePercent(relatedWarrants.get(i));
							c1.setText(relatedWarrants.get(i).nominal + "");
							c1.setTag(i);
							
							c2.setText(formatChangePercent);
							c3.setText(Cal.getDiff(relatedWarrants.get(i).nominal+"", relatedWarrants.get(i).prevCloseingPrice+""));
							
							// A value starting with "-" gets the down color, and "0.0%" keeps the
							// default color. Anything else gets the up color, including the empty
							// string that formatChangePercent returns on failure.
							if( formatChangePercent.startsWith("-")) {
								c2.setTextColor(resources.getColor(R.color.down_color));
								c3.setTextColor(resources.getColor(R.color.down_color));
							}
							else if( !formatChangePercent.equalsIgnoreCase("0.0%"))
							{
								c2.setTextColor(resources.getColor(R.color.up_color));
								c3.setTextColor(resources.getColor(R.color.up_color));
							}
							b4 = relatedWarrants.get(i).bid + "/" + relatedWarrants.get(i).ask;
						}
						else {
							c1.setText("-.-");
							c1.setTag(i);
							c2.setText("--%");
							c3.setText("--");
							b4 = "-/-";
						}
						c4.setText(b4);
						c5.setText((relatedWarrants.get(i).volume).toString());
						c6.setText(relatedWarrants.get(i).name);
						c7.setText(relatedWarrants.get(i).callput);
						c8.setText((relatedWarrants.get(i).expire) );
						c9.setText(relatedWarrants.get(i).Gear);
						// A Strike2 of zero or below is shown as "---".
						String affectLevel = "---";
						if( relatedWarrants.get(i).Strike2 > 0) {
							affectLevel = relatedWarrants.get(i).Strike2 + "";
						}
						c9b.setText(affectLevel);
						
						// Prints at most six decimals with no trailing zeros, so 10 prints as "10"
						// and 0.25 as "0.25".
						DecimalFormat decimalFormat = new DecimalFormat("#.######");
						c10.setText(decimalFormat.format(relatedWarrants.get(i).Conversion));
						c11.setText((relatedWarrants.get(i).Permium));

						TextView c12 = (TextView) row.findViewById(R.id.rel_c12);
						c12.setText(relatedWarrants.get(i).Strike + "");
						TextView c13 = (TextView) row.findViewById(R.id.rel_c13);
						c13.setText((relatedWarrants.get(i).cp));
						relativeTable.addView(row);
						
						
					}
					// Invalidates scrollViewP1, the scroll view with the auto-scroll delay in
					// handleServiceMessage.
					scrollViewP1.invalidate();
				}
				
			} else {
				// update the existing rows in place
				for (int i = 0; i < relatedWarrants.size(); i++) {
					row = (TableRow) this.relativeTable.getChildAt(i);
					if ((i % 2) == 0) {
						row.setBackgroundColor(Color.BLACK);
					}
					String formatChangePercent = formatChangePercent(relatedWarrants.get(i));
					c1 = (TextView) row.findViewById(R.id.rel_c1);
					c1.setText(relatedWarrants.get(i).nominal + "");
					c2 = (TextView) row.findViewById(R.id.rel_c2);
					c2.setText(formatChangePercent);
					
					c3 = (TextView) row.findViewById(R.id.rel_c3);
					c3.setText(Cal.getDiff(relatedWarrants.get(i).nominal+"", relatedWarrants.get(i).prevCloseingPrice+""));
					// Text color is set only for nonzero changes, so a row whose change returns to
					// "0.0%" keeps its previous color.
					if( formatChangePercent.startsWith("-")) {
						c2.setTextColor(resources.getColor(R.color.down_color));
						c3.setTextColor(resources.getColor(R.color.down_color));
					}
					else if( !formatChangePercent.equalsIgnoreCase("0.0%"))
					{
						c2.setTextColor(resources.getColor(R.color.up_color));
						c3.setTextColor(resources.getColor(R.color.up_color));
					}
					c4 = (TextView) row.findViewById(R.id.rel_c4);
					// This path writes bid/ask and the price columns without checking plan item 0.
					c4.setText(relatedWarrants.get(i).bid + "/" + relatedWarrants.get(i).ask);
					c5 = (TextView) row.findViewById(R.id.rel_c5);
					c5.setText((relatedWarrants.get(i).volume).toString());
					c6 = (TextView) row.findViewById(R.id.rel_c6);
					c6.setText(relatedWarrants.get(i).name);
					c7 = (TextView) row.findViewById(R.id.rel_c7);
					c7.setText(relatedWarrants.get(i).callput);
					c8 = (TextView) row.findViewById(R.id.rel_c8);
					c8.setText((relatedWarrants.get(i).expire));
					c9 = (TextView) row.findViewById(R.id.rel_c9);
					c9.setText(relatedWarrants.get(i).Gear);
					
					c9b = (TextView) row.findViewById(R.id.rel_c9b);
					String affectLevel = "---";
					if( relatedWarrants.get(i).Strike2 > 0) {
						affectLevel = relatedWarrants.get(i).Strike2 + "";
					}
					c9b.setText(affectLevel);
					c10 = (TextView) row.findViewById(R.id.rel_c10);
					DecimalFormat decimalFormat = new DecimalFormat("#.######");
					c10.setText(decimalFormat.format(relatedWarrants.get(i).Conversion));
					c11 = (TextView) row.findViewById(R.id.rel_c11);
					c11.setText((relatedWarrants.get(i).Permium));
					TextView c12 = (TextView) row.findViewById(R.id.rel_c12);
					c12.setText(relatedWarrants.get(i).Strike + "");
					TextView c13 = (TextView) row.findViewById(R.id.rel_c13);
					c13.setText((relatedWarrants.get(i).cp));

				}
				this.relativeTable.invalidate();
			}
			
			// For example, with pageCount 3 the button is enabled on page 2 and disabled on page
			// 3. The previous-page button is not touched here.
			if( pageCount > 1 && pageNo < pageCount) {
				BaseActivity.enableButton(nextPageButton);
			}
			else {
				BaseActivity.disableButton(nextPageButton);	
			}
			
		} catch (Exception e) {
		}
	}

	
	/**
	 * Computes (nominal - prevCloseingPrice) * 100 / prevCloseingPrice in float, then cuts the
	 * text after the first digit past the point without rounding. For example, 10.125 against 8
	 * gives 26.5625, which becomes "26.5%", and 9.5 against 10 gives "-5.0%".
	 */
	private String formatChangePercent(CltStore.RelatedWntData priceQ) {
		try {
			
			float curr = priceQ.nominal;
			float clos = priceQ.prevCloseingPrice;
			// A zero on either side returns "0.0%" without dividing.
			if( curr == 0f || clos == 0f) {
				return "0.0%";
			}
			else {
				
				float percent = ((curr-clos)*100)/ clos;
				String string = percent + "";
				// keep one decimal place
				int indexOf = string.indexOf(".") + 1 + 1 ;
				// If the cut throws, the full float text is kept.
				try {
					string = string.substring(0, indexOf);
				}
				catch (Exception e) {
					
				}
				
				string = string + "%";
				return string;
			}
			
		}
		catch (Exception e) {
			// Returned when reading the record fails, for example when priceQ is null.
			return "";
		}

	}
	
	
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflates with an inflater built from the parent activity.
		LayoutInflater layoutInflater = LayoutInflater.from(this.getParent());
		View view = layoutInflater.inflate(R.layout.indices_relative, null);
		setContentView(view);
		
		typeSpinner = (Spinner) findViewById(R.id.indices_rel_type_spinner) ;

		typeSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, 
                                     View view, int pos, long id) {
            	
    			// Index type changed: restart from the first page
            	if( !initializing ) {
            		pageNo = 1;
            	
            		if( pos == 0) {
            			indexType = 99001;
            		}
            		else if( pos == 1) {
            			indexType = 99006;
            		}
            		else if( pos == 2) {
            			indexType = 99013;
            		}
            		else {
            			indexType = -1;
            		}
            		
                	// tradeModel can be null, so no request is sent then.
                	if( tradeModel != null) {
						sendAction2();
    				}

            	}
            }

            public void onNothingSelected(AdapterView<?> parent) {
            	Log.d("spinner","onNothingSelected!!!!!!!!!!!!"); 
			}
		});
		

		cpbbSpinner = (Spinner) findViewById(R.id.indices_rel_cpbb_spinner) ;

		cpbbSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, 
                                     View view, int pos, long id) {
            	
    			// The first selection comes from initialization and is skipped
            	if( initializing) {
            		initializing = false;
            		return;
            	}
            	pageNo = 1;
            	
            	cpbbIndex = pos;
            	if( tradeModel != null) {
					sendAction2();
				}

            }

            public void onNothingSelected(AdapterView<?> parent) {
            	Log.d("spinner","onNothingSelected!!!!!!!!!!!!"); 
			}
		});
		
		
		relativeTable = (TableLayout) findViewById(R.id.index_TableLayoutTest);
		catStockcodeTable = (TableLayout) findViewById(R.id.index_Cat_table_stockcode);
		
		prevPageButton = (Button) findViewById(R.id.index_sort_pre_page);
		nextPageButton = (Button) findViewById(R.id.index_sort_next_page);
		
		// Both page buttons start disabled. After a load, refreshTable enables next-page if there
		// is a later page.
		disableButton(prevPageButton);
		
		prevPageButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Decrements before sending. Reaching page 1 disables this button, and
						// next-page is re-enabled because a later page now exists.
						pageNo--;
						sendAction2();
						
						if( pageNo == 1) {
							disableButton(prevPageButton);
						}
						enableButton(nextPageButton);
					}
				});
		
		disableButton(nextPageButton);
		
		nextPageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
						// Does not check pageCount here. refreshTable disables the button once the
						// last page has loaded.
						pageNo++;
						sendAction2();
						enableButton(prevPageButton);
					}
				});
		
		// Each column has an up and a down button with consecutive sort codes, even for up and odd
		// for down: code 0/1, nominal 2/3, volume 4/5, change 6/7, expiry 8/9, name 10/11, gear
		// 12/13, premium 14/15, strike 16/17, ratio 18/19, call level 20/21.
		sortUpStockcode = (Button) findViewById(R.id.index_sort_up_sc);
		sortUpStockcode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortButtonClicked(sortUpStockcode,
						0);
			}
		});
		sortDownStockcode = (Button) findViewById(R.id.index_sort_down_sc);
		sortDownStockcode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortButtonClicked(sortDownStockcode,
						1);
			}
		});

		sortUpChange = (Button) findViewById(R.id.index_sort_up_change);
		sortUpChange.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortButtonClicked(sortUpChange,
						6);
			}
		});

		sortDownChange = (Button) findViewById(R.id.index_sort_down_change);
		sortDownChange.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortButtonClicked(sortDownChange,
						7);
			}
		});

		sortUpVolume = (Button) findViewById(R.id.index_sort_up_vol);
		sortUpVolume.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortButtonClicked(sortUpVolume,
						4);
			}
		});
		sortDownVolume = (Button) findViewById(R.id.index_sort_down_vol);
		// Preselected to match the initial sortOrder of 5.
		sortDownVolume.setSelected(true);
		sortDownVolume.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortButtonClicked(sortDownVolume,
						5);
			}
		});

		
		sortUpNominal = (Button) findViewById(R.id.index_sort_up_nominal);
		sortUpNominal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortButtonClicked(sortUpNominal,
						2);
			}
		});
		sortDownNominal = (Button) findViewById(R.id.index_sort_down_nominal);
		sortDownNominal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortButtonClicked(sortDownNominal,
						3);
			}
		});
		
		sortUpName = (Button) findViewById(R.id.index_sort_up_name);
		sortUpName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortButtonClicked(sortUpName,
						10);
			}
		});
		sortDownName = (Button) findViewById(R.id.index_sort_down_name);
		sortDownName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortButtonClicked(sortDownName,
						11);
			}
		});
		
		
		sortUpGear = (Button) findViewById(R.id.index_sort_up_gear);
		sortUpGear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortButtonClicked(sortUpGear,
						12);
			}
		});
		sortDownGear = (Button) findViewById(R.id.index_sort_down_gear);
		sortDownGear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortButtonClicked(sortDownGear,
						13);
			}
		});
		
		sortUpPremium = (Button) findViewById(R.id.index_sort_up_permium);
		sortUpPremium.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortButtonClicked(sortUpPremium,
						14);
			}
		});
		sortDownPremium = (Button) findViewById(R.id.index_sort_down_permium);
		sortDownPremium.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortButtonClicked(sortDownPremium,
						15);
			}
		});
		
		
		sortUpExpiry = (Button) findViewById(R.id.index_sort_up_expiry);
		sortUpExpiry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortButtonClicked(sortUpExpiry,
						8);
			}
		});
		sortDownExpiry = (Button) findViewById(R.id.index_sort_down_expiry);
		sortDownExpiry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortButtonClicked(sortDownExpiry,
						9);
			}
		});
		
		sortUpStrike = (Button) findViewById(R.id.index_sort_up_strike);
		sortUpStrike.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortButtonClicked(sortUpStrike,
						16);
			}
		});
		sortDownStrike = (Button) findViewById(R.id.index_sort_down_strike);
		sortDownStrike.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortButtonClicked(sortDownStrike,
						17);
			}
		});

		sortUpRatio = (Button) findViewById(R.id.index_sort_up_ratio);
		sortUpRatio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortButtonClicked(sortUpRatio,
						18);
			}
		});
		sortDownRatio = (Button) findViewById(R.id.index_sort_down_ratio);
		sortDownRatio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortButtonClicked(sortDownRatio,
						19);
			}
		});
		
		
		sortUpCallLevel = (Button) findViewById(R.id.index_sort_up_call_level);
		sortUpCallLevel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortButtonClicked(sortUpCallLevel,
						20);
			}
		});
		sortDownCallLevel = (Button) findViewById(R.id.index_sort_down_call_level);
		sortDownCallLevel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sortButtonClicked(sortDownCallLevel,
						21);
			}
		});

		scrollViewP1 = (HorizontalScrollView) findViewById(R.id.index_cat_hscroll_p1);
		scrollViewP = (HorizontalScrollView) findViewById(R.id.index_cat_hscroll_p);

		// When getTouchX is not above 0, the event is consumed and nothing scrolls. Otherwise it
		// is forwarded to scrollViewP and false is returned, so both views handle it. An exception
		// returns false.
		scrollViewP1.setOnTouchListener(new View.OnTouchListener() {

			public synchronized boolean onTouch(View scrollView,
					MotionEvent motionEvent) {
				try {
					if (!(getTouchX(motionEvent) > 0))
						return true;
					else {
						scrollViewP.onTouchEvent(motionEvent);
						return false;
					}
				} catch (Exception e) {
					return false;
				}
			}

		});

		// Mirrors the scrollViewP1 listener so touches on either view move both.
		scrollViewP.setOnTouchListener(new View.OnTouchListener() {

			public synchronized boolean onTouch(View scrollView,
					MotionEvent motionEvent) {
				try {
					if (!(getTouchX(motionEvent) > 0))
						return true;
					else {
						scrollViewP1.onTouchEvent(motionEvent);
						return false;
					}
				} catch (Exception e) {
					return false;
				}
			}

		});
		// Hides this view's scroll bar, so only scrollViewP1 shows one.
		scrollViewP.setHorizontalScrollBarEnabled(false);
	}
	
	public void onResume() {
		super.onResume();		
		
		// When tabIndex or mainTabIndex is -1, the fields are read from the current spinner
		// positions. Otherwise, tabIndex becomes indexType and mainTabIndex becomes cpbbIndex, and
		// the spinners are moved to match.
		if( tabIndex == -1 || mainTabIndex == -1) {
			if (typeSpinner.getSelectedItemPosition() == 0) {
    			indexType = 99001;
    		}
    		else if( typeSpinner.getSelectedItemPosition() == 1) {
    			indexType = 99006;
    		}
    		else if( typeSpinner.getSelectedItemPosition() == 2) {
    			indexType = 99013;
    		}
    		else {
    			indexType = -1;
    		}
			cpbbIndex = cpbbSpinner.getSelectedItemPosition();
		}
		else {
			// A tabIndex other than 99013 or 99006 selects position 0 but stays as indexType
			// unchanged.
			indexType = tabIndex;
			if( indexType == 99013) {
				typeSpinner.setSelection(2);
			}
			else if( indexType == 99006) {
				typeSpinner.setSelection(1);
			}
			else {
				typeSpinner.setSelection(0);
			}
			
			cpbbIndex = mainTabIndex;
			// If this changes the position after initialization, the cpbb listener resets pageNo
			// and calls sendAction2.
			cpbbSpinner.setSelection(mainTabIndex);
		}
		
	}

	/**
	 * Maps cpbbIndex 0 to 4 onto the first two arguments (1,1), (1,2), (2,1), (2,2) and (4,3), and
	 * sends nothing for any other value.
	 */
	public void requestData(){
		switch (cpbbIndex) {
			case 0:
				tradeModel.reqRelatedWnt(1,1,sortOrder,indexType,pageSize,pageNo);
				break;
			case 1:
				tradeModel.reqRelatedWnt(1,2,sortOrder,indexType,pageSize,pageNo);
				break;
			case 2:
				tradeModel.reqRelatedWnt(2,1,sortOrder,indexType,pageSize,pageNo);
				break;
			case 3:
				tradeModel.reqRelatedWnt(2,2,sortOrder,indexType,pageSize,pageNo);
				break;
			case 4:
				tradeModel.reqRelatedWnt(4,3,sortOrder,indexType,pageSize,pageNo);
				break;
			default:
				break;
		}
	}
	
}
