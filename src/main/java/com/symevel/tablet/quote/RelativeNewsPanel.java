/*
 * Lists news headlines for the current stock and shows one story at a time in an alert dialog.
 * Service message 453 loads the header list from appConfig into the ListView. Tapping a row
 * records pageIndex and sets pageSelected, so requestData fetches that item's content, and message
 * 454 then opens the dialog. The dialog's previous and next buttons move pageIndex and request
 * again. Exit and back clear the selection, and the static dialogShowing2 flag keeps a second
 * dialog from opening over the first.
 */
package com.symevel.tablet.quote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

import zennevio.mobile.client.CltStore;
import com.symevel.stock.StockInputHistory;

public class RelativeNewsPanel extends BaseActivity {

	int unusedFlagOne = 1;
	int unusedIndex = -1;
	int unusedFlagZero = 0;
	int stockCode;
	private int pageIndex;
	private boolean pageSelected = false;
	/**
	 * Static, so the flag is shared by every instance of this panel.
	 */
	private static boolean dialogShowing2 = false;

	private ArrayList<Map<String, Object>> newsItems;
	private ListView newsList;
	private InterleavedRowAdapter newsAdapter;
	/**
	 * The most recent header list; pageIndex indexes its headers array.
	 */
	private CltStore.GN_NewsHeaderList newsData;

	private void showNewsDialog() {
		if (newsData == null)
			return;
		dialogShowing2 = true;
		Resources localResources = getApplicationContext().getResources();
		CltStore.GN_NewsContent localNewsDetail = appConfig.getGeneralNewsContent2();
		// A header that starts with "*" is shown as the dialog text in place of the fetched
		// content.
		if (newsData.headers[pageIndex].header.substring(0, 1).compareTo("*") == 0) {
			localNewsDetail.content = newsData.headers[pageIndex].header;
		}
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(getParent());
		localBuilder.setTitle("#" + stockCode + " " + localResources.getString(R.string.stock_relative_news) + " " + newsData.headers[pageIndex].dateTime);
		localBuilder.setMessage(localNewsDetail.content);
		localBuilder.setNeutralButton(R.string.menu_exit, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
				pageSelected = false;
				dialogShowing2 = false;
				paramAnonymousDialogInterface.cancel();
				sendAction2();
			}
		});

		// Previous is offered only after the first header and next only before the last, so
		// pageIndex stays inside headers.
		if (pageIndex > 0) {
			localBuilder.setNegativeButton(R.string.rel_cap_up_page, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
					pageIndex -= 1;
					dialogShowing2 = false;
					paramAnonymousDialogInterface.cancel();
					sendAction2();
				}
			});
		}
		if (pageIndex < newsData.headers.length - 1) {
			localBuilder.setPositiveButton(R.string.rel_cap_down_page, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
					pageIndex += 1;
					dialogShowing2 = false;
					paramAnonymousDialogInterface.cancel();
					sendAction2();
				}
			});
		}
		localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt, KeyEvent paramAnonymousKeyEvent) {
				// Key code 4 is Android's back key. Only the first press, with repeat count 0, is
				// handled, and it drops the selection just as the exit button does.
				if ((paramAnonymousInt == 4) && (paramAnonymousKeyEvent.getRepeatCount() == 0)) {
					System.out.println("hello!!!");
					pageSelected = false;
					dialogShowing2 = false;
					paramAnonymousDialogInterface.cancel();
					sendAction2();
					return true;
				}
				return false;
			}
		});
		localBuilder.show();
	}

	private void fillNewsList() {
		newsData = appConfig.getGeneralNewsHeader2();
		newsItems.clear();
		if (newsData != null) {
			if (newsData.headers.length > 0) {
				for (int i = 0; i < newsData.headers.length; i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					String str = newsData.headers[i].dateTime;
					// Takes five characters starting two before the first colon. For example, "...
					// 09:30:15" yields "09:30".
					int j = -2 + str.indexOf(":");
					String ts = str.substring(j, j + 5);
					map.put("time", ts);
					map.put("header", newsData.headers[i].header);
					newsItems.add(map);
				}
			} else {
				// An empty list becomes one "-" row with the no-information text. A null header
				// list leaves the list empty.
				Resources localResources = getApplicationContext().getResources();
				Map<String, Object> localHashMap = new HashMap<String, Object>();
				localHashMap.put("time", "-");
				localHashMap.put("header", localResources.getString(R.string.stock_no_info));
				newsItems.add(localHashMap);
			}
		}
		newsAdapter = null;
		newsAdapter = new InterleavedRowAdapter(this, newsItems, R.layout.rel_news_list, new String[] { "time", "header" }, new int[] { R.id.rel_news_time, R.id.rel_news_header });
		newsList.setAdapter(newsAdapter);
	}

	@Override
	public void handleServiceMessage(int mods) {
		Log.d("StockRelative", "modeChecking:" + mods);
		if (mods == 453) {
			super.refreshData2();
			fillNewsList();
		} else if (mods == 454) {
			super.refreshData2();
			if (!dialogShowing2)
				showNewsDialog();
		}
	}

	@Override
	public void requestData() {
		try {
			// A selected item requests its content by newsId. Otherwise headers are requested only
			// when plan item 15 is valid, and failing that only the base refresh runs. Exceptions
			// are printed, not thrown.
			if (pageSelected) {
				requestNewsDetail(newsData.headers[pageIndex].newsId);
			} else {
				if (appConfig.isValidPlanItem(15)) {
					requestNewsData();
				} else {
					super.refreshData2();
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@Override
	public void retryRequest() {
		stockCode = BaseActivity.clientType;
		System.out.println("SymevelNewsPanel wntRelStockCode: " + stockCode);
		requestData();
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		setContentView(R.layout.tablet_relative_news);

		Log.d("RelativeNewsPanel", "RelativeNewsPanel onCreate");
		newsList = (ListView) findViewById(R.id.tablet_rel_news);
		newsItems = new ArrayList<Map<String, Object>>();

		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong) {
				pageIndex = paramAnonymousInt;
				pageSelected = true;
				dialogShowing2 = false;
				sendAction2();
			}
		});

		tabletMode = true;
		rebindService();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Takes the stock code from the latest history entry, parsed as an int, before the base
		// resume runs.
		stockCode = Integer.parseInt(StockInputHistory.getInstance().getLastHistory());
		super.onResume();
	}

	public void requestNewsData() {
		tradeModel.reqRelStockNewsHeader2(stockCode, 12, 1);
	}

	/**
	 * Despite its name, the parameter receives the selected header's newsId from requestData,
	 * which is sent along with 2.
	 */
	public void requestNewsDetail(int pageIndex) {
		tradeModel.reqGeneralNewsContent2(2, pageIndex);
	}

	/**
	 * Three "---" rows fill the list until real headers arrive.
	 */
	@Override
	public void onBinderReady() {
		super.onBinderReady();
		for (int i = 0; i < 3; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("time", "---");
			map.put("header", "---");
			newsItems.add(map);
		}

		newsAdapter = new InterleavedRowAdapter(this, newsItems, R.layout.rel_news_list, new String[] { "time", "header" }, new int[] { R.id.rel_news_time, R.id.rel_news_header });
		newsList.setAdapter(newsAdapter);
	}
}
