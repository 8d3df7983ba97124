/*
 * Shows one underlying stock's related warrants as a paged, sortable two-part table, and beside it
 * a list of news headers whose full text opens in a dialog. Buttons built in initViews change
 * categoryType, sortType or currentPage and then call sendAction2. requestData builds the server
 * requests from those fields: either one news-content request or a grouped pair for news headers
 * and the warrant list. Replies arrive in handleServiceMessage as mode codes: 451 rebuilds the
 * news list, 452 opens the news dialog, and 1200 or 1201 redraw the warrant tables. Several fields
 * are shared between the click handlers, the dialog callbacks and the reply handler: newsIndex,
 * detailRequested and the static flags newsDialogShowing and firstLoad.
 */
package com.symevel.stock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;
import zennevio.mobile.reqctrl.MultiReq;
import zennevio.mobile.client.CltStore;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import zennevio.mobile.util.Cal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StockRelative extends BaseActivity {
	
	/**
	 * Rows per page, passed as the page-size argument of every reqRelatedWnt call made by
	 * requestListByCategory.
	 */
	final int pageSize = 20;
	final int infoRowCount = 12;
	protected int selectedIndex = -1;
	
	/**
	 * The data rows and the column header scroll sideways in two separate views, which the touch
	 * listeners in initViews keep moving together.
	 */
	protected HorizontalScrollView rowScroll;
	protected HorizontalScrollView headerScroll;
	/**
	 * Row i of stockCodeTable and row i of dataTable describe the same warrant;
	 * myTradeClickListenser relies on this to turn a data row into its code.
	 */
	protected TableLayout stockCodeTable;
	protected TableLayout dataTable;
	protected Button sortUpStockCode;
	protected Button sortDownStockCode;
	protected Button sortUpChange;
	protected Button sortDownChange;
	protected Button sortUpVolume;
	protected Button sortDownVolume;
	protected Button sortUpName;
	protected Button sortDownName;	
	protected Button sortUpNominal;
	protected Button sortDownNominal;
	protected Button sortUpGear;
	protected Button sortDownGear;
	protected Button sortUpPremium;
	protected Button sortDownPremium;
	protected Button sortUpExpiry;
	protected Button sortDownExpiry;
	protected Button prevPageButton;
	protected Button nextPageButton;
	protected Button callButton;
	protected Button putButton;
	protected Button bullButton;
	protected Button bearButton;
    protected Button inlineButton;
	
    /**
     * Underlying stock code sent with every warrant and news-header request. It comes from the
     * "rel_wnt_code" intent extra, or from the STOCK_CODE preference (default 1) when there are no
     * usable extras.
     */
    protected int stockCode;
    /**
     * Set to null when the intent carries stock code 0, so that onResume falls back to the stored
     * preference.
     */
    protected Bundle extras;
    
	/**
	 * Sort code sent to the server. Each pair of sort buttons uses an even code for up and an odd
	 * one for down: 0/1 code, 2/3 nominal, 4/5 volume, 6/7 change, 8/9 expiry, 10/11 name, 12/13
	 * gear, 14/15 premium. The default 5 matches sortDownVolume, which initViews preselects.
	 */
	protected int sortType = 5;
	/**
	 * currentPage starts at 1. pageCount stays -1 until refreshData reads RELATEDWNT_TOTAL, and is
	 * then compared with currentPage to enable the next-page button.
	 */
	protected int currentPage = 1;
	protected int pageCount = -1;
	/**
	 * 0 to 4 stand for the call, put, bull, bear and inline buttons. requestListByCategory maps
	 * each value to its own argument pair.
	 */
	protected int categoryType = 0;
	
	/**
	 * Static, so the value is shared by every instance. Only the first 1200/1201 reply handled
	 * after the class loads scrolls the tables to the right.
	 */
	protected static boolean firstLoad = true;
    /**
     * Static guard that stops a repeated 452 reply from opening a second dialog. Every dialog
     * button, the back key and a news-item click clear it again.
     */
    protected static boolean newsDialogShowing;
    
    /**
     * When true, requestData asks only for the article at newsIndex instead of the headers and
     * warrant list. It is set by a news-item click and cleared by the dialog's exit button or the
     * back key.
     */
    protected boolean detailRequested = false;
    protected CltStore.GN_NewsHeaderList newsData;
    protected ListView newsListView;
    protected ArrayList<Map<String, Object>> newsItems;
    protected InterleaveAdapter newsAdapter;
    /**
     * Index into newsData.headers of the article being shown; the dialog's previous and next
     * buttons move it by one.
     */
    protected int newsIndex;
    
    /**
     * Static helpers that let the anonymous button listeners in initViews clear every sort or
     * category selection before marking their own button.
     */
    static void resetSortSelection(StockRelative thiz) {
    	thiz.clearSortSelection();
    }
    
    static void resetCategorySelection(StockRelative thiz) {
    	thiz.clearCategorySelection();
    }
    
    /**
     * Percentage change from prevCloseingPrice to nominal, cut (not rounded) to one decimal. The
     * float is printed and everything past the first digit after the point is dropped. For
     * example, a printed "-7.6923" has its point at index 2, so pos is 4 and the result is
     * "-7.6%". If either price is zero the result is "0.0%". refreshData chooses the text colour
     * from the leading "-" and from an exact "0.0%".
     */
    private String formatChangePercent(CltStore.RelatedWntData rec) {
    	String percentStr = "";
    	try {
    		float last = rec.nominal;
    		float prevClose = rec.prevCloseingPrice;
    		if (last != 0 && prevClose != 0) {
                percentStr = "" + (last - prevClose) * 100 / prevClose;
                // integral part + 1 decimal place
                int pos = percentStr.indexOf(".") + 1 + 1;
                try {
                	percentStr = percentStr.substring(0, pos);
                }catch (Exception e) {}
                percentStr += "%";
            } else {
                percentStr = "0.0%";
            }
    	}catch (Exception e) {}
        return percentStr;
    }
    
    /**
     * Builds a dialog for newsData.headers[newsIndex]. The message comes from the article content
     * held in appConfig, but a header whose first character is "*" is shown as the message itself.
     * Previous and next buttons appear only when a neighbour exists: with three headers, index 0
     * gets next and exit, and index 2 gets previous and exit. They move newsIndex but keep
     * detailRequested true, so the following sendAction2 fetches the neighbouring article.
     */
    private void showNewsDialog() {
    	// Raised before the dialog is built so that a 452 reply arriving meanwhile does not show a
    	// second copy.
    	newsDialogShowing = true;
        Resources r = getApplicationContext().getResources();
        CltStore.GN_NewsContent rec = appConfig.getGeneralNewsContent();
        if (newsData.headers[newsIndex].header.substring(0, 1).compareTo("*") == 0) {
            rec.content = newsData.headers[newsIndex].header;
        }
        // The builder uses getParent() as its context rather than this activity.
        AlertDialog.Builder alertBox = new AlertDialog.Builder(getParent());
        alertBox.setTitle(
                "#" + stockCode + " " +
                r.getString(R.string.stock_relative_news) + " " +
                newsData.headers[newsIndex].dateTime
        );
        alertBox.setMessage(
                rec.content
        );
        // Exit clears detailRequested so that the sendAction2 after it goes back to the header and
        // warrant requests.
        alertBox.setNeutralButton(R.string.menu_exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                detailRequested = false;
                newsDialogShowing = false;
                dialog.cancel();
                sendAction2();
            }
        });
        if (newsIndex > 0) {
            alertBox.setNegativeButton(R.string.rel_cap_up_page, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    newsIndex--;
                    newsDialogShowing = false;
                	dialog.cancel();
                    sendAction2();
                }
            });
        }
        if (newsIndex < newsData.headers.length - 1) {
            alertBox.setPositiveButton(R.string.rel_cap_down_page, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    newsIndex++;
                    newsDialogShowing = false;
                	dialog.cancel();
                    sendAction2();
                }
            });
        }
        // The first press of the back key, with repeat count 0, acts like exit and returns true to
        // consume the key. Repeats and other keys return false and take the dialog's default
        // handling.
        alertBox.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                	detailRequested = false;
                	newsDialogShowing = false;
                	arg0.cancel();
                    sendAction2();
                    return true;
                } else {
                    return false;
                }
            }
        });
        alertBox.show();
    }
    
    /**
     * Refills newsItems from the news headers held in appConfig, one map per header with keys
     * "time" and "header". An empty header array gives a single "-" row with the no-info text. A
     * null result leaves the list empty, but the adapter is still rebuilt.
     */
    private void loadNews() {
        newsData = appConfig.getGeneralNewsHeader();
        newsItems.clear();
        if (newsData != null) {
            if (newsData.headers.length > 0) {
                for (int i=0 ; i < newsData.headers.length ; i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    String dataString = newsData.headers[i].dateTime;
                    // e.g. 14:05:01, pick 14:05 only
                    int pos = dataString.indexOf(":") - 2;
                    map.put("time", dataString.substring(pos, pos+5));
                    map.put("header", newsData.headers[i].header);
                    newsItems.add(map);
                }
            } else {
                Resources r = getApplicationContext().getResources();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("time", "-");
                map.put("header", r.getString(R.string.stock_no_info));
                newsItems.add(map);
            }
        }
        // A fresh adapter is set each time, so the list view shows the rebuilt newsItems,
        // including the replacement of onBinderReady's "---" placeholder rows.
        newsAdapter = null;
        newsAdapter = new InterleaveAdapter(
                this, newsItems, R.layout.rel_news_list,
                new String[] {"time", "header"},
                new int[] {R.id.rel_news_time, R.id.rel_news_header}
        );
        newsListView.setAdapter(newsAdapter);
    }
	
	/**
	 * Dispatches reply codes from the connection service. 452 follows a news-content request, 451
	 * follows the header request, and 1200/1201 follow the warrant list. Any other code goes to
	 * the base class.
	 */
	@Override
	public void handleServiceMessage(int mode) {
    	Log.d("StockRelative", "modeChecking:"+mode);
        switch (mode) {
            case 452:
                // Base-class refresh runs first; the dialog then opens only if none is already
                // showing.
                super.refreshData2();
                if (!newsDialogShowing) {
                	showNewsDialog();
                }
                break;
            case 451:
                loadNews();
                break;
            case 1200:
            case 1201:
                // The table is redrawn before the base-class refresh and before the one-time
                // scroll, so the scroll applies to the new rows.
                refreshData();
                super.refreshData2();
                if (firstLoad) {
                    firstLoad = false;
                    // on the first load, scroll the table to the right-hand side
                    if (!appConfig.isValidPlanItem(0) || appConfig.isValidPlanItem(1)) {
                        rowScroll.fullScroll(View.FOCUS_RIGHT);
                        // delay 200 ms to give the header scroll a chance to reach the right-hand side
                        headerScroll.postDelayed(new Runnable() {
                            public void run() {
                                headerScroll.fullScroll(View.FOCUS_RIGHT);
                            }
                        }, 200);
                    }
                }
                break;
            default:
            	super.handleServiceMessage(mode);
        }
	}

	/**
	 * Chooses what to ask the server for. In news-detail mode, group-request mode is turned off
	 * around the single content request and turned back on after it. Otherwise, if plan item 15 is
	 * valid, the header and warrant-list requests are sent as one group between groupReqStart,
	 * groupReqNext and groupReqEnd. Failing both, it only refreshes through the base class and
	 * posts message 1 to the handler after 500 ms.
	 */
	@Override
	public void requestData() {
		if (detailRequested) {
			tradeModel.resetGroupReq();
			// newsData must already be loaded, because detailRequested is only set by clicking an
			// item of the list that loadNews built from it.
			requestNewsDetail(newsData.headers[newsIndex].newsId);
			tradeModel.setGroupReq();
		} else if (appConfig.isValidPlanItem(15)) {	
	    	tradeModel.groupReqStart();
			requestStockInfo();
	    	tradeModel.groupReqNext();
			requestListByCategory();
			tradeModel.groupReqEnd();
		}else {
	        super.refreshData2();
	        this.handler.sendEmptyMessageDelayed(1, 500L);
		}
	}

	/**
	 * The stock code is read from the cat_stockcode view found under the clicked view's parent, so
	 * the clicked view must sit inside a row that holds that view.
	 */
	public void myClickListenser(View view) {
		
		// Perform action on clicks, depending on view
		String symbol = "";

		
		View v = (View)view.getParent();
		if(v!=null){
			
			TextView textView = (TextView)v.findViewById(R.id.cat_stockcode);
			symbol += (String)textView.getText();
			
			Intent intent = null;
			// On tablets the symbol is broadcast to the connection service with mode 100000.
			// Otherwise transmission stops, the symbol is recorded in the input history, and the
			// quote tab is opened.
			if (MultiReq.getInstance().getIsEnable()) {
				intent = new Intent("com.symevel.conn.service.ConnectionService");
				intent.putExtra("modeValue", 100000);
	        	intent.putExtra("stockSel", symbol);
			} else {
		        stopTx2();
		        Log.d("StockRelative","StockRelative myClickListenser");
		    	intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
		    	intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.QUOTE);
		    	intent.putExtra("TAB_INDEX", TabIndex.QUOTE_MAIN);
		    	// Looks up the stored name for the code, adds the code and name pair to the input
		    	// history and writes the history out before the tab switch.
		    	String stockSymbol = StockInputHistory.getInstance().getStockName(symbol);
		        StockInputHistory.getInstance().addStockCodeName(symbol, stockSymbol);
                StockInputHistory.getInstance().processWrite();
				// remember the tabs to switch back to
				pendingMainTab = MainTabIndex.QUOTE;
				pendingTab = TabIndex.QUOTE_RELATED;
			}
			
	        // One broadcast is sent in either branch; only its action and extras differ.
	        sendBroadcast(intent);
		}
	}
	
	/**
	 * Buys the warrant in the clicked data row. The row index was stored as the tag of rel_c1 by
	 * refreshData's rebuild branch, and it selects the same row in stockCodeTable to read the
	 * code. Without a tag, tradeBuy2 is called with an empty symbol.
	 */
	public void myTradeClickListenser(View view) {
		
		// Perform action on clicks, depending on view
		String symbol = "";

		
		View v = (View)view.getParent();
		if(v!=null){
			
			TextView textView = (TextView)v.findViewById(R.id.rel_c1);
			if (textView != null && textView.getTag() != null) {
				int pos = (Integer)textView.getTag();
				TableRow row = (TableRow)stockCodeTable.getChildAt(pos);
				textView = (TextView)row.findViewById(R.id.cat_stockcode);
				symbol += (String)textView.getText();
			}
			tradeBuy2(symbol);
		}
	}
	
	/**
	 * The layout is inflated with the application context. initViews has to run after
	 * setContentView, because it looks up every view and reads the intent extras.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View contentView = inflater.inflate(R.layout.stock_relative, null);
        setContentView(contentView);
        newsListView = (ListView) findViewById(R.id.rel_news);
        newsItems = new ArrayList<Map<String, Object>>();
        // A news click records which article to show, enters detail mode and clears the dialog
        // guard so that the coming 452 reply opens the dialog, then sends the request.
        newsListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                newsIndex = position;
                detailRequested = true;
                newsDialogShowing = false;
                sendAction2();
            }
        });
		initViews();

	}

	/**
	 * Runs after onCreate, so initViews has already decided whether extras stay usable. On phones,
	 * meaning non-tablet mode, group-request mode is switched on before the base class resumes.
	 */
	@Override
	public void onResume() {
		if (extras == null) {
            SharedPreferences prefs = getSharedPreferences("STOCK_CODE_INPUT", 0);
			stockCode = prefs.getInt("STOCK_CODE", 1);
		}

        if (BaseActivity.tradeModel != null) {
        	if (!tabletMode) {
        		BaseActivity.tradeModel.setGroupReq();
            }
        }
    	super.onResume();
    }

    /**
     * On phones, group-request mode is switched off again before the base class pauses, mirroring
     * onResume.
     */
    @Override
    public void onPause() {
        if (BaseActivity.tradeModel != null) {
        	if (!tabletMode) {
        		BaseActivity.tradeModel.resetGroupReq();
            }
        }

        super.onPause();
    }
	
	/**
	 * Finds the tables, wires the paging, category and sort buttons, applies the category and
	 * stock code passed in the intent, and links the two horizontal scroll views.
	 */
	protected void initViews() {
		
        dataTable = (TableLayout)findViewById(R.id.TableLayoutTest);
        stockCodeTable =  (TableLayout)findViewById(R.id.Cat_table_stockcode);
		
		prevPageButton = (Button)findViewById(R.id.sort_pre_page);
		nextPageButton = (Button)findViewById(R.id.sort_next_page);
    	// The previous button starts disabled on page 1. It disables itself again whenever a click
    	// brings the page back to 1, and each click re-enables next.
    	BaseActivity.disableButton(prevPageButton);
		prevPageButton.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				currentPage--;
				sendAction2();
				if (currentPage == 1) {
					BaseActivity.disableButton(prevPageButton);
				}
				BaseActivity.enableButton(nextPageButton);
			}
		});

    	// The next button starts disabled. After each warrant reply, refreshData enables or
    	// disables it depending on whether pages remain; a next click only enables previous.
    	BaseActivity.disableButton(nextPageButton);
		nextPageButton.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				currentPage++;
				sendAction2();
				BaseActivity.enableButton(prevPageButton);
			}
		});
		
    	callButton = (Button)findViewById(R.id.rel_call);
    	putButton = (Button)findViewById(R.id.rel_put);
    	bullButton = (Button)findViewById(R.id.rel_bull);
    	bearButton = (Button)findViewById(R.id.rel_bear);
    	inlineButton = (Button)findViewById(R.id.rel_inline);
		
    	// Call is the default category. An extras type from 0 to 4 picks the matching button
    	// instead. Any other type selects no button, and requestListByCategory then sends no list
    	// request for it.
    	Button defaultCategoryButton = callButton;
    	extras = getIntent().getExtras();
    	if (extras != null) {
			int typeValue = extras.getInt("rel_wnt_type");
			stockCode = extras.getInt("rel_wnt_code");
			// A code of 0 means the intent named no stock, so extras is dropped and onResume loads
			// the stored code.
			if (stockCode == 0) extras = null;
			
	    	categoryType = typeValue;
			switch(categoryType) {
			case 0:
				defaultCategoryButton = callButton;
				break;
			case 1:
				defaultCategoryButton = putButton;
				break;
			case 2:
				defaultCategoryButton = bullButton;
				break;
			case 3:
				defaultCategoryButton = bearButton;
				break;
			case 4:
    			defaultCategoryButton = inlineButton;
    			break;
			default:
				defaultCategoryButton = null;
				break;
			}
	    }
    	if (defaultCategoryButton != null) {
    		defaultCategoryButton.setSelected(true);
    	}
    	
		// Each category button clears all five selections, marks itself, stores its category code
		// and asks for data again. currentPage and sortType are left as they were.
		callButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				resetCategorySelection(StockRelative.this);
				callButton.setSelected(true);	
				categoryType = 0;
				
				sendAction2();	
			}
		});
		
		putButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				resetCategorySelection(StockRelative.this);
				putButton.setSelected(true);
				categoryType = 1;

				sendAction2();

			}
		});
		
		bullButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				resetCategorySelection(StockRelative.this);
				bullButton.setSelected(true);
				
				categoryType = 2;
				sendAction2();	
			}
		});
		
		bearButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				resetCategorySelection(StockRelative.this);
				bearButton.setSelected(true);
				categoryType = 3;
				sendAction2();	
			}
		});
		
		inlineButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				resetCategorySelection(StockRelative.this);
				inlineButton.setSelected(true);
				categoryType = 4;
				sendAction2();
			}
		});
		
		// sort button
		sortUpStockCode = (Button)findViewById(R.id.sort_up_sc);
		sortUpStockCode.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				resetSortSelection(StockRelative.this);
				sortUpStockCode.setSelected(true);
				sortType = 0;
				sendAction2();
			}
		});
		
		sortDownStockCode = (Button) findViewById(R.id.sort_down_sc);
		sortDownStockCode.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				resetSortSelection(StockRelative.this);
				sortDownStockCode.setSelected(true);
				sortType = 1;
				sendAction2();
			}
		});
		
		sortUpChange = (Button) findViewById(R.id.sort_up_change);
		sortUpChange.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				resetSortSelection(StockRelative.this);
				sortUpChange.setSelected(true);
				sortType = 6;
				sendAction2();
			}
		});
		
		sortDownChange = (Button) findViewById(R.id.sort_down_change);
		sortDownChange.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				resetSortSelection(StockRelative.this);
				sortDownChange.setSelected(true);
				sortType = 7;
				sendAction2();
			}
		});
		
		sortUpVolume = (Button) findViewById(R.id.sort_up_vol);
		sortUpVolume.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				resetSortSelection(StockRelative.this);
				sortUpVolume.setSelected(true);
				sortType = 4;
				sendAction2();
			}
		});
		
		sortDownVolume = (Button) findViewById(R.id.sort_down_vol);
		// Preselected to match the default sortType of 5.
		sortDownVolume.setSelected(true);
		sortDownVolume.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				resetSortSelection(StockRelative.this);
				sortDownVolume.setSelected(true);
				sortType = 5;
				sendAction2();
			}
		});
		
		sortUpNominal = (Button) findViewById(R.id.sort_up_nominal);
		sortUpNominal.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				resetSortSelection(StockRelative.this);
				sortUpNominal.setSelected(true);
				sortType = 2;
				sendAction2();
			}
		});
		
		sortDownNominal = (Button) findViewById(R.id.sort_down_nominal);
		sortDownNominal.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				resetSortSelection(StockRelative.this);
				sortDownNominal.setSelected(true);
				sortType = 3;
				sendAction2();
			}
		});
		
		sortUpName = (Button)findViewById(R.id.sort_up_name);
		sortUpName.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				resetSortSelection(StockRelative.this);
				sortUpName.setSelected(true);
				sortType = 10;
				sendAction2();
			}
		});
		
		sortDownName = (Button) findViewById(R.id.sort_down_name);
		sortDownName.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				resetSortSelection(StockRelative.this);
				sortDownName.setSelected(true);
				sortType = 11;
				sendAction2();
			}
		});
		
		sortUpGear = (Button) findViewById(R.id.sort_up_gear);
		sortUpGear.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				resetSortSelection(StockRelative.this);
				sortUpGear.setSelected(true);
				sortType = 12;
				sendAction2();
			}
		});
		
		sortDownGear = (Button) findViewById(R.id.sort_down_gear);
		sortDownGear.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				resetSortSelection(StockRelative.this);
				sortDownGear.setSelected(true);
				sortType = 13;
				sendAction2();
			}
		});
		
		sortUpPremium = (Button) findViewById(R.id.sort_up_permium);
		sortUpPremium.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				resetSortSelection(StockRelative.this);
				sortUpPremium.setSelected(true);
				sortType = 14;
				sendAction2();
			}
		});
		
		sortDownPremium = (Button) findViewById(R.id.sort_down_permium);
		sortDownPremium.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				resetSortSelection(StockRelative.this);
				sortDownPremium.setSelected(true);
				sortType = 15;
				sendAction2();
			}
		});
		
		sortUpExpiry = (Button) findViewById(R.id.sort_up_expiry);
		sortUpExpiry.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
                resetSortSelection(StockRelative.this);
                sortUpExpiry.setSelected(true);
				sortType = 8;
				sendAction2();
			}
		});
		
		sortDownExpiry = (Button)findViewById(R.id.sort_down_expiry);
		sortDownExpiry.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				resetSortSelection(StockRelative.this);
				sortDownExpiry.setSelected(true);
				sortType = 9;
				sendAction2();
			}
		});
		
		headerScroll = (HorizontalScrollView) findViewById(R.id.cat_hscroll_p1);
		rowScroll = (HorizontalScrollView) findViewById(R.id.cat_hscroll_p);
		
		// getTouchX comes from the base class. When it returns a positive value, the event is also
		// passed to the row scroll view and false is returned, so the header handles it too.
		// Otherwise the event is consumed and the header does not scroll. An exception leaves the
		// event to normal handling.
		headerScroll.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try{
					float delta = getTouchX(event);
					if(delta > 0){
						rowScroll.onTouchEvent(event);
						return false;
					}
				}catch(Exception e){
					return false;
				}
	
				return true;
			}
			
		});
		
		// Mirror of the header listener: positive touch movement is passed on to the header scroll
		// view as well.
		rowScroll.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try{
					float delta = getTouchX(event);
					if(delta > 0){
						headerScroll.onTouchEvent(event);
						return false;
					}
				}catch(Exception e){
					return false;
				}
				
				return true;
			}
			
		});
		
		// Only the header view keeps its horizontal scroll bar; the row view's bar is hidden.
		rowScroll.setHorizontalScrollBarEnabled(false);
		
	}
	
    /**
     * Deselects all sixteen sort buttons; the caller then marks the one that was clicked.
     */
    private void clearSortSelection() {
    	 sortUpStockCode.setSelected(false);
    	 sortDownStockCode.setSelected(false);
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
    }
    
    /**
     * Deselects all five category buttons; the caller then marks the one that was clicked.
     */
    private void clearCategorySelection() {
   		callButton.setSelected(false);
   		putButton.setSelected(false);
   		bullButton.setSelected(false);
   		bearButton.setSelected(false);
        inlineButton.setSelected(false);
    }
    
	/**
	 * Draws the current warrant list into the two tables. When related_full_list is set, both
	 * tables are rebuilt from scratch. Otherwise the existing data rows are updated in place by
	 * index, and stockCodeTable and the row tags are left alone. Synchronized so that two replies
	 * cannot interleave their table edits.
	 */
	public synchronized void refreshData() {
        Resources r = getApplicationContext().getResources();
		try {
			System.out.println(getClass().getName() + " refreshMyData!!!");
			ArrayList<CltStore.RelatedWntData> relatedWarrants = (ArrayList<CltStore.RelatedWntData>) appConfig.getRelatedWntList();

			TableRow row, codeRow;
    		LayoutInflater inflater = getLayoutInflater();	
    		// A missing RELATEDWNT_TOTAL throws here. The catch at the end then leaves the tables
    		// untouched.
    		pageCount = appConfig.relatedwntConf.get(CltStore.RELATEDWNT_TOTAL).intValue();
			if(appConfig.related_full_list)
			{	
				dataTable.removeAllViews();
				stockCodeTable.removeAllViews();
				// An empty list still gets one row in each table, holding the no-info text, so
				// both columns keep matching heights.
				if (relatedWarrants.size() == 0) {
	    			row = (TableRow)inflater.inflate(R.layout.relative_row, dataTable, false);
	    			codeRow =  (TableRow)inflater.inflate(R.layout.cat_stockcode_row, stockCodeTable, false);
	    			stockCodeTable.addView(codeRow);
		    		row.setBackgroundColor(Color.BLACK);
		    		codeRow.setBackgroundColor(Color.BLACK);
		    		TextView text = (TextView)codeRow.findViewById(R.id.cat_stockcode);
		    		text.setText(" ");
		    		text = (TextView)row.findViewById(R.id.rel_c1);
		    		text.setText(r.getString(R.string.stock_no_info));
		    		dataTable.addView(row);
				} else {
					for(int count=0;count<relatedWarrants.size();count++)
					{
						row = (TableRow)inflater.inflate(R.layout.relative_row, dataTable, false);
		    			codeRow =  (TableRow)inflater.inflate(R.layout.cat_stockcode_row, stockCodeTable, false);
		    			stockCodeTable.addView(codeRow);
			    		// Even-numbered rows (0, 2, 4, ...) get a black background in both tables;
			    		// odd rows keep the layout's background.
			    		if(count%2==0)
			    		{			    			
			    			row.setBackgroundColor(Color.BLACK);
			    			codeRow.setBackgroundColor(Color.BLACK);
			    		}
			    		
			    		TextView text = (TextView)codeRow.findViewById(R.id.cat_stockcode);
			    		text.setText(relatedWarrants.get(count).stockCode+"");
			    		
			    		String percentStr = formatChangePercent(relatedWarrants.get(count));
						
			  			text = (TextView)row.findViewById(R.id.rel_c1);
			  			
			  			text.setText(relatedWarrants.get(count).nominal+"");
			  			// The row index stored here is what myTradeClickListenser reads to find
			  			// the matching code row.
			  			text.setTag(Integer.valueOf(count));			  			
			  			text = (TextView)row.findViewById(R.id.rel_c2);
						text.setText(percentStr);
					    TextView point2 = (TextView)row.findViewById(R.id.rel_c3);    	
						point2.setText(
								Cal.getDiff(
										relatedWarrants.get(count).nominal+"",
										relatedWarrants.get(count).prevCloseingPrice+""
								)
					    );
						// A leading "-" colours the change and difference cells with the down
						// colour. Anything other than exactly "0.0%" gets the up colour, and
						// "0.0%" keeps the layout's default colour.
						if (percentStr.startsWith("-")) {
					    	text.setTextColor(r.getColor(R.color.down_color));
					    	point2.setTextColor(r.getColor(R.color.down_color));
					    } else if (!percentStr.equalsIgnoreCase("0.0%")){
					    	text.setTextColor(r.getColor(R.color.up_color));
					    	point2.setTextColor(r.getColor(R.color.up_color));
					    }
						text = (TextView)row.findViewById(R.id.rel_c4);
			  			text.setText(
			  					relatedWarrants.get(count).bid +
			  					"/" +
			  					relatedWarrants.get(count).ask
					  	);
			  			text = (TextView)row.findViewById(R.id.rel_c5);
			  			text.setText(relatedWarrants.get(count).volume);
			  			text = (TextView)row.findViewById(R.id.rel_c6);
			  			text.setText(relatedWarrants.get(count).Gear);
			  			text = (TextView)row.findViewById(R.id.rel_c7);
			  			text.setText(relatedWarrants.get(count).Permium);
			  			text = (TextView)row.findViewById(R.id.rel_c8);
			  			text.setText(relatedWarrants.get(count).intrin);
			  			text = (TextView)row.findViewById(R.id.rel_c9);
			  			text.setText(relatedWarrants.get(count).Strike+"");
                        text = (TextView)row.findViewById(R.id.rel_c9b);
                        // A second strike is shown only when it is positive; otherwise the cell
                        // shows "---".
                        text.setText(
                                (relatedWarrants.get(count).Strike2 > 0) ?
                                        relatedWarrants.get(count).Strike2 + "" : "---"
                        );
			  			text = (TextView)row.findViewById(R.id.rel_c10);
			  			text.setText(relatedWarrants.get(count).Conversion+"");
			  			text = (TextView)row.findViewById(R.id.rel_c11);
			  			text.setText(relatedWarrants.get(count).expire);
			  			text = (TextView)row.findViewById(R.id.rel_c12);
			  			text.setText(relatedWarrants.get(count).name);
                        text = (TextView)row.findViewById(R.id.rel_c13);
                        text.setText(relatedWarrants.get(count).callput);
                        dataTable.addView(row);
						
					}
					headerScroll.invalidate();
		    	}
				
				
			}else
			{
				for(int count=0;count<relatedWarrants.size();count++)
				{
					// Assumes dataTable already holds at least one row per warrant. A missing row
					// gives null, and the exception is caught below, which skips the rest of the
					// update, including the next-button state.
					row = (TableRow)dataTable.getChildAt(count);
		    		if(count%2==0)
		    		{
		    			row.setBackgroundColor(Color.BLACK);
		    		}
                    String percentStr = formatChangePercent(relatedWarrants.get(count));
                    TextView text = (TextView)row.findViewById(R.id.rel_c1);
                    text.setText(relatedWarrants.get(count).nominal+"");
                    text = (TextView)row.findViewById(R.id.rel_c2);
                    text.setText(percentStr);
                    TextView point2 = (TextView)row.findViewById(R.id.rel_c3);
                    point2.setText(
                            Cal.getDiff(
                                    relatedWarrants.get(count).nominal+"",
                                    relatedWarrants.get(count).prevCloseingPrice+""
                            )
                    );
                    if (percentStr.startsWith("-")) {
                        text.setTextColor(r.getColor(R.color.down_color));
                        point2.setTextColor(r.getColor(R.color.down_color));
                    } else if (!percentStr.equalsIgnoreCase("0.0%")){
                        text.setTextColor(r.getColor(R.color.up_color));
                        point2.setTextColor(r.getColor(R.color.up_color));
                    }
		    		text = (TextView)row.findViewById(R.id.rel_c4);
		  			text.setText(
		  					relatedWarrants.get(count).bid +
		  					"/" +
		  					relatedWarrants.get(count).ask
		  			);
		  			text = (TextView)row.findViewById(R.id.rel_c5);
		  			text.setText(relatedWarrants.get(count).volume);
		  			text = (TextView)row.findViewById(R.id.rel_c6);
		  			text.setText(relatedWarrants.get(count).Gear);
		  			text = (TextView)row.findViewById(R.id.rel_c7);
		  			text.setText(relatedWarrants.get(count).Permium);
		  			text = (TextView)row.findViewById(R.id.rel_c8);
		  			text.setText(relatedWarrants.get(count).intrin);
		  			text = (TextView)row.findViewById(R.id.rel_c9);
		  			text.setText(relatedWarrants.get(count).Strike+"");
                    text = (TextView)row.findViewById(R.id.rel_c9b);
                    text.setText(
                            (relatedWarrants.get(count).Strike2 > 0) ?
                                    relatedWarrants.get(count).Strike2 + "" : "---"
                    );
		  			text = (TextView)row.findViewById(R.id.rel_c10);
		  			text.setText(relatedWarrants.get(count).Conversion+"");
		  			text = (TextView)row.findViewById(R.id.rel_c11);
		  			text.setText(relatedWarrants.get(count).expire);
		  			text = (TextView)row.findViewById(R.id.rel_c12);
		  			text.setText(relatedWarrants.get(count).name);
                    text = (TextView)row.findViewById(R.id.rel_c13);
                    text.setText(relatedWarrants.get(count).callput);
				}
		    	dataTable.invalidate();
			}
			// Next is enabled only while pages remain. With pageCount 3, page 2 enables it and
			// page 3 disables it, and a single page always disables it.
			if(pageCount>1 && currentPage < pageCount)
			BaseActivity.enableButton(nextPageButton);
			else
			BaseActivity.disableButton(nextPageButton);	
	    	
		} catch (Exception e) {
			
			// Any failure, including a missing RELATEDWNT_TOTAL, is only printed, and the tables
			// keep whatever had been drawn so far.
			System.out.println(getClass().getName() + " exception: "+ e);
		}
	}
	
	/**
	 * Requests the news headers for stockCode; this is the first request of the grouped pair in
	 * requestData.
	 */
	public void requestStockInfo() {
		tradeModel.reqRelStockNewsHeader(stockCode, 12, 1);
	}
	
	/**
	 * newsSeq is the newsId of the selected header, passed unchanged to the content request.
	 */
	public void requestNewsDetail(int newsSeq) {
		tradeModel.reqGeneralNewsContent(2, newsSeq);
	}

    /**
     * Turns categoryType into the first two reqRelatedWnt arguments: 0→(1,1), 1→(1,2), 2→(2,1),
     * 3→(2,2), 4→(4,3). Each call also carries the current sort, stock, page size and page. Any
     * other value sends nothing.
     */
    public void requestListByCategory() {

        switch(categoryType){
            case 0:
	            tradeModel.reqRelatedWnt(1, 1, sortType, stockCode, pageSize, currentPage);
            break;
            case 1:
	            tradeModel.reqRelatedWnt(1, 2, sortType, stockCode, pageSize, currentPage);
            break;
            case 2:
	            tradeModel.reqRelatedWnt(2, 1, sortType, stockCode, pageSize, currentPage);
            break;
            case 3:
	            tradeModel.reqRelatedWnt(2, 2, sortType, stockCode, pageSize, currentPage);
            break;
            case 4:
                tradeModel.reqRelatedWnt(4, 3, sortType, stockCode, pageSize, currentPage);
            break;
        }
	}

    /**
     * On phones, this switches on group-request mode and fills the news list with three "---"
     * rows, so the list has content until the first 451 reply makes loadNews replace them.
     */
    @Override
    public void onBinderReady() {
        super.onBinderReady();
        if (!tabletMode) {
        	BaseActivity.tradeModel.setGroupReq();
    		for (int i=0 ; i<3 ; i++) {
    			Map<String, Object> map = new HashMap<String, Object>();
    			map.put("time", "---");
    			map.put("header", "---");
    			this.newsItems.add(map);
    		}
    		newsAdapter = new InterleaveAdapter(
    			    this, this.newsItems, R.layout.rel_news_list,
    			    new String[] {"time", "header"},
    			    new int[] {R.id.rel_news_time, R.id.rel_news_header}
    		);
    		newsListView.setAdapter(newsAdapter);
    	}
    }
}
