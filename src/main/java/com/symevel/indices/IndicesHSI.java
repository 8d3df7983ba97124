/*
 * Displays the Hang Seng index and seven related index rows, with a high/low chart, watch-list
 * toggle buttons and buttons that broadcast a tab switch. Once the binder is ready, onBinderReady
 * points the chart at appConfig in mode 202 and, with plan item 2, shows and wires the three sync
 * buttons. requestData leads to scheduleRefresh, which either asks the trade model for all
 * indexCodes or falls back to delayed handler messages. Service message 202 runs refreshData2,
 * which reads appConfig into every widget. The refreshing flag is shared by onPause, onResume and
 * refreshHandler, and each sync button's selection is kept in step with SynMonStore.
 */
package com.symevel.indices;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;
import com.symevel.stock.view.ChartView;

import app.util.DensityUtils;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import com.symevel.synmon.SynMonStore;
import zennevio.mobile.objects.PriceAlert;
import zennevio.mobile.util.Cal;

public class IndicesHSI extends BaseActivity{
	private TextView hsiValueText;
	private TextView hsiChangeText;
	private TextView hsiChangePercentText;
	private TextView turnoverText;
	private TextView hiloText;
	private TextView chartHighText;
	private TextView chartLowText;

	private Button hsiCallButton;
	private Button hsiPutButton;
	private Button hsiBullButton;
	private Button hsiBearButton;
	private Button ceiCallButton;
	private Button ceiPutButton;
	private Button ceiBullButton;
	private Button ceiBearButton;
	
	/**
	 * Cleared by onPause and set again by onResume. While it is false, refreshHandler posts
	 * nothing.
	 */
	boolean refreshing = true;
	/**
	 * Filled in onCreate from the application context. refreshData2 reads the up and down colors
	 * from it, so it must be set before the first refresh.
	 */
	Resources resources;

	/**
	 * Each row holds four cells: [0] value, [1] change, [2] change percent and [3] "hi/lo". Row i
	 * shows indexCodes[i + 1].
	 */
	private TextView[][] indexCells;
	private ChartView chartView;
	private ImageButton hsiSyncButton;
	private ImageButton hceiSyncButton;
	private ImageButton htiSyncButton;
	/**
	 * These three codes come from IndicesHKFuture's list, not from indexCodes below. They key the
	 * sync buttons, the watch-list dialogs and applyButtonState.
	 */
	public static final String hsiCode = IndicesHKFuture.indexCodes[8]; 
	public static final String hceiCode = IndicesHKFuture.indexCodes[9]; 
	public static final String htiCode = IndicesHKFuture.indexCodes[18]; 
	/**
	 * Entry 0 feeds the top HSI widgets and entries 1 to 7 feed indexCells rows 0 to 6.
	 * scheduleRefresh sends the whole array in one reqHKIndex call, so adding a code here also
	 * needs a bound row.
	 */
	public static String[] indexCodes = new String[] { "HSI",//0
		"HKE_HSCCI",//1
		"HKE_HSCEI",//2
		"HKE_HSI-PRO",//3
		"HKE_HSI-FIN",//4
		"HKE_HSI-C&I",//5
		"HKE_HSI-UTL",//6
		"0208300",//7
		};
	/**
	 * Returns -2 when there is no alert profile, so callers can tell that apart from any value
	 * isSetRule gives. Callers act only on results of 0 or more.
	 */
	private int indexOfCode(String symbol)
	{
		// The profile is fetched twice, so the null check and the isSetRule call both depend on it
		// not changing in between.
		if (appConfig.getPriceAlertProfile() != null)
			return appConfig.getPriceAlertProfile().isSetRule(symbol);
		else
			return -2;
	}

	
	/**
	 * Stores both indexes in BaseActivity statics before broadcasting. The intent extras are read
	 * from the tab constants, not from the arguments.
	 */
	private void sendTabBroadcast(int mainIndex, int index)
	{
		// The statics are written before sendBroadcast, so a receiver that reads BaseActivity
		// already sees the new indexes.
		BaseActivity.tabIndex = index;
		BaseActivity.mainTabIndex = mainIndex;
		Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
		intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.INDEXS);
		intent.putExtra("TAB_INDEX", TabIndex.INDEXS_RELATIVE);
		sendBroadcast(intent);		
	}
	
	/**
	 * Registers this activity with SynMonStore on every call. Each sync button's selected
	 * state mirrors whether the manager holds its symbol. Symbols other than the three codes
	 * change nothing.
	 */
	private void applyButtonState(String symbol)
	{
		SynMonStore wm = SynMonStore.getInstance();
		// Re-registering on each call keeps the store bound to this activity even after a new
		// instance is created.
		wm.setActivity(this);
	    
		if( symbol.equalsIgnoreCase(hsiCode) )
	    {
	    	if( wm.isExist(symbol) )
	    	{
	    		//OnEvent
				hsiSyncButton.setSelected(true);
	    	}
		    else
		    {
		    	//OffEvent
		    	hsiSyncButton.setSelected(false);
		    }
	    }
	    else if( symbol.equalsIgnoreCase(hceiCode) )
	    {
	    	if( wm.isExist(symbol) )
	    	{
	    		//OnEvent
				hceiSyncButton.setSelected(true);
	    	}
		    else
		    {
		    	//OffEvent
		    	hceiSyncButton.setSelected(false);
		    }
	    }
	    else if( symbol.equalsIgnoreCase(htiCode) )
	    {
	    	if( wm.isExist(symbol) )
	    	{
	    		//OnEvent
				htiSyncButton.setSelected(true);
	    	}
		    else
		    {
		    	//OffEvent
		    	htiSyncButton.setSelected(false);
		    }
	    }
	    else
	    {
	    	return;
	    }
	}

	@Override
	public void refreshData2() {
		super.refreshData2();
		// value holds field 1 and value2 holds field 2 of getHKIndex, both as parsed ints. Each is
		// reused for every row of the loop below.
		int value;
		int value2;
		try {
			// A parsed value of 0 or less counts as missing. The cell shows "---", and the change
			// also becomes "---" because both fields must be positive.
			value = ChartView.parsePrice(appConfig.getHKIndex(indexCodes[0], 1));
			if (value > 0) {
				hsiValueText.setText(appConfig.getHKIndex(indexCodes[0], 1));
			} else {
				hsiValueText.setText("---");
			}
			value2 = ChartView.parsePrice(appConfig.getHKIndex(indexCodes[0], 2));
			String changeSt;
			if (value > 0 && value2 > 0)
				changeSt = ChartView.formatChange(value, value2, false);
			else
				changeSt = "---";

			hsiChangeText.setText(changeSt);

			// "---" is the marker for no change. In that case the percent cell is blanked to a
			// single space rather than left with an old figure.
			if (!changeSt.equals("---")) {
				// index change percentage
				hsiChangePercentText.setText(Cal
						.getPercentage(appConfig.getHKIndex(indexCodes[0], 1),
								appConfig.getHKIndex(indexCodes[0], 2))
						+ "%");
				// Only a leading "-" or "+" sets a color. A change string that starts with
				// anything else keeps whatever color the view already had.
				if( changeSt.startsWith("-") )
				{
					hsiChangeText.setTextColor(resources.getColor(R.color.down_color));
					hsiChangePercentText.setTextColor(resources.getColor(R.color.down_color));
				}
				else if( changeSt.startsWith("+") )
				{
					hsiChangeText.setTextColor(resources.getColor(R.color.up_color));
					hsiChangePercentText.setTextColor(resources.getColor(R.color.up_color));					
				}
			} else
				hsiChangePercentText.setText(" ");

			// Element 1 of the "MAIN" row is shown as turnover. If the row is absent or too short,
			// the exception lands in the catch below and every later update in this pass,
			// including the chart, is skipped.
			String[] mainRow = (String[]) appConfig.hkindex
					.get("MAIN");
			turnoverText.setText(mainRow[1]);

			// 3.Hi / Lo
			hiloText.setText(appConfig.getHKIndex(indexCodes[0], 3) + "/"
					+ appConfig.getHKIndex(indexCodes[0], 4));

			// i runs from 0 to 6 and reads indexCodes[i + 1]. For example, i = 0 shows "HKE_HSCCI"
			// in row 0 and i = 6 shows "0208300" in row 6.
			for (int i = 0; i < 7; i++) {
				value = ChartView.parsePrice(appConfig.getHKIndex(indexCodes[i + 1],
						1));
				value2 = ChartView.parsePrice(appConfig.getHKIndex(indexCodes[i + 1],
						2));
				if (value > 0) {
					indexCells[i][0].setText(appConfig.getHKIndex(
							indexCodes[i + 1], 1));
				} else {
					indexCells[i][0].setText("---");
				}

				if (value > 0 && value2 > 0)
					changeSt = ChartView.formatChange(value, value2, false);
				else
					changeSt = "---";

				indexCells[i][1].setText(changeSt);

				if (!changeSt.equals("---")) {
					// index change percentage
					indexCells[i][2].setText(Cal.getPercentage(
							appConfig.getHKIndex(indexCodes[i + 1], 1),
							appConfig.getHKIndex(indexCodes[i + 1], 2))
							+ "%");
					if( changeSt.startsWith("-") )
					{
						indexCells[i][1].setTextColor(resources.getColor(R.color.down_color));
						indexCells[i][2].setTextColor(resources.getColor(R.color.down_color));						
					}
					else if( changeSt.startsWith("+") )
					{
						indexCells[i][1].setTextColor(resources.getColor(R.color.up_color));
						indexCells[i][2].setTextColor(resources.getColor(R.color.up_color));												
					}
				} else
					indexCells[i][2].setText(" ");

				// 3.Hi / Lo
				indexCells[i][3].setText(appConfig.getHKIndex(
						indexCodes[i + 1], 3)
						+ "/"
						+ appConfig
								.getHKIndex(indexCodes[i + 1], 4));
			}

			// The chart range is the widest of the two graph pages: the highest of their [0]
			// entries and the lowest of their [1] entries. Both pages need at least two entries,
			// or the labels are cleared.
			String[] hsiPage = appConfig.getIndexGraph("HSI");
			String[] hsfcPage = appConfig.getIndexGraph("HSFC");
			if (hsiPage != null && hsiPage.length >= 2 && hsfcPage != null
					&& hsfcPage.length >= 2) {
				int hi = Math.max(Integer.parseInt(hsiPage[0]),
						Integer.parseInt(hsfcPage[0]));
				int lo = Math.min(Integer.parseInt(hsiPage[1]),
						Integer.parseInt(hsfcPage[1]));
				String loSt = "" + lo;
				String hiSt = "" + hi;
				// When hi and lo are both 0, the labels stay "0". Otherwise the range is stretched
				// to the HSI field 2 value. For example, pages giving 25100/23900 with a current
				// value of 25200 show 25200 and 23900. A current value of 0 leaves lo alone.
				if (!(hi == 0 && hi == lo)) {
					// widen the chart range to include the current index value
					int curLine = Integer.parseInt(appConfig.getHKIndex(
							"HSI", 2));
					if (curLine != 0)
						lo = Math.min(lo, curLine);
					hi = Math.max(hi, curLine);
					loSt = "" + lo;
					hiSt = "" + hi;
				}
				chartHighText.setText(hiSt);
				chartLowText.setText(loSt);
			} else {
				chartHighText.setText("");
				chartLowText.setText("");
			}

			// The chart draws from appConfig itself (set in onBinderReady), so invalidating here
			// makes it pick up the data just refreshed.
			chartView.invalidate();

		} catch (Exception e) {

		}
		return;
	}

	/**
	 * Receives the delayed message 1 from scheduleRefresh when trade buy is enabled. It passes
	 * message 1 on to handler 500 ms later, but only while refreshing is true.
	 */
	public Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			if (refreshing)
				handler.sendEmptyMessageDelayed(1, 500);
		}
	};

	@Override
	public void handleServiceMessage(int msg) {
		// 202 matches the store mode set in scheduleRefresh and the chart mode. 1003 reaches the
		// base class only while flag 2 is set. Every other message goes to the base class.
		if (msg == 202) {
			refreshData2();
		} else
			if( BaseActivity.tradeModel != null)
			{
			if (msg == 1003) {
				if (BaseActivity.tradeModel.getClientStore().isValidPlanItem(2))
					super.handleServiceMessage(msg);
	
			} else
				super.handleServiceMessage(msg);
		} else 
			super.handleServiceMessage(msg);
	}

	/**
	 * The store mode is always set to 205 first. With flag 2 the codes are sent as one
	 * array. Without it the base refresh runs and a delayed message 1 is posted after 1000 or 500
	 * ms.
	 */
	public void scheduleRefresh() {
		// The client store mode is written before the plan check, so both branches leave it at
		// 205.
		BaseActivity.tradeModel.getClientStore().mode = 205;
		if (BaseActivity.tradeModel.getClientStore().isValidPlanItem(2)) {
			appConfig.mode = 202;
			// With plan item 2, the update arrives later as service message 202, which
			// handleServiceMessage turns into refreshData2.
			BaseActivity.tradeModel.reqHKIndex(indexCodes);
		} else {
			super.refreshData2();
			if (BaseActivity.isTradeBuyEnabled()) {
				// This message first passes through refreshHandler, which forwards it another 500
				// ms later. handler gets it about 1500 ms after this call, and only if the
				// activity has not paused by then.
				refreshHandler.sendEmptyMessageDelayed(1, 1000);
			}
			else {
				handler.sendEmptyMessageDelayed(1, 500);
			}
		}
	}

	@Override
	public void requestData() {
		// Every data request from the base class takes the same path as scheduleRefresh.
		scheduleRefresh();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both layouts must define every view id looked up below, or the casts and listener calls
		// fail.
		if (DensityUtils.isLargeScreen(this))
			setContentView(R.layout.indices_hsi_big);
		else
			setContentView(R.layout.indices_hsi);
		resources = getApplicationContext().getResources();
		hsiValueText = (TextView) findViewById(R.id.ind_hsi_value);
		hsiChangeText = (TextView) findViewById(R.id.ind_hsi_change);
		hsiChangePercentText = (TextView) findViewById(R.id.ind_hsi_chane_per);
		turnoverText = (TextView) findViewById(R.id.ind_turnover_value);
		hiloText = (TextView) findViewById(R.id.ind_hsi_hilo);
		chartView = (ChartView) findViewById(R.id.hsi_chart);
		chartHighText = (TextView) findViewById(R.id.ind_chart_hi);
		chartLowText = (TextView) findViewById(R.id.ind_chart_low);

		hsiSyncButton = (ImageButton) findViewById(R.id.hsi_sel_syncmon);
		hceiSyncButton = (ImageButton) findViewById(R.id.hcei_sel_syncmon);
		htiSyncButton = (ImageButton) findViewById(R.id.hti_sel_syncmon);

		// Rows 0 to 6 are bound below, and refreshData2 touches only those rows.
		indexCells = new TextView[8][4];
		indexCells[0][0] = (TextView) findViewById(R.id.ind_c1_value);
		indexCells[0][1] = (TextView) findViewById(R.id.ind_c1_change);
		indexCells[0][2] = (TextView) findViewById(R.id.ind_c1_change_per);
		indexCells[0][3] = (TextView) findViewById(R.id.ind_c1_hilo);
		indexCells[1][0] = (TextView) findViewById(R.id.ind_c2_value);
		indexCells[1][1] = (TextView) findViewById(R.id.ind_c2_change);
		indexCells[1][2] = (TextView) findViewById(R.id.ind_c2_change_per);
		indexCells[1][3] = (TextView) findViewById(R.id.ind_c2_hilo);
		indexCells[2][0] = (TextView) findViewById(R.id.ind_c3_value);
		indexCells[2][1] = (TextView) findViewById(R.id.ind_c3_change);
		indexCells[2][2] = (TextView) findViewById(R.id.ind_c3_change_per);
		indexCells[2][3] = (TextView) findViewById(R.id.ind_c3_hilo);
		indexCells[3][0] = (TextView) findViewById(R.id.ind_c4_value);
		indexCells[3][1] = (TextView) findViewById(R.id.ind_c4_change);
		indexCells[3][2] = (TextView) findViewById(R.id.ind_c4_change_per);
		indexCells[3][3] = (TextView) findViewById(R.id.ind_c4_hilo);
		indexCells[4][0] = (TextView) findViewById(R.id.ind_c5_value);
		indexCells[4][1] = (TextView) findViewById(R.id.ind_c5_change);
		indexCells[4][2] = (TextView) findViewById(R.id.ind_c5_change_per);
		indexCells[4][3] = (TextView) findViewById(R.id.ind_c5_hilo);
		indexCells[5][0] = (TextView) findViewById(R.id.ind_c6_value);
		indexCells[5][1] = (TextView) findViewById(R.id.ind_c6_change);
		indexCells[5][2] = (TextView) findViewById(R.id.ind_c6_change_per);
		indexCells[5][3] = (TextView) findViewById(R.id.ind_c6_hilo);
		indexCells[6][0] = (TextView) findViewById(R.id.ind_c7_value);
		indexCells[6][1] = (TextView) findViewById(R.id.ind_c7_change);
		indexCells[6][2] = (TextView) findViewById(R.id.ind_c7_change_per);
		indexCells[6][3] = (TextView) findViewById(R.id.ind_c7_hilo);

		hsiCallButton = (Button) findViewById(R.id.hsi_call_but);
		hsiCallButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The first argument (0 to 3) is stored as mainTabIndex and the second as
				// tabIndex. The HSI buttons pass 99001 and the CEI buttons pass 99006.
				sendTabBroadcast(0, 99001);
			}
		});
		hsiPutButton = (Button) findViewById(R.id.hsi_put_but);
		hsiPutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				sendTabBroadcast(1, 99001);
			}
		});
		hsiBullButton = (Button) findViewById(R.id.hsi_bull_but);
		hsiBullButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				sendTabBroadcast(2, 99001);
			}
		});
		hsiBearButton = (Button) findViewById(R.id.hsi_bear_but);
		hsiBearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				sendTabBroadcast(3, 99001);
			}
		});

		ceiCallButton = (Button) findViewById(R.id.cei_call_but);
		ceiCallButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				sendTabBroadcast(0, 99006);
			}
		});
		ceiPutButton = (Button) findViewById(R.id.cei_put_but);
		ceiPutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				sendTabBroadcast(1, 99006);
			}
		});
		ceiBullButton = (Button) findViewById(R.id.cei_bull_but);
		ceiBullButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				sendTabBroadcast(2, 99006);
			}
		});
		ceiBearButton = (Button) findViewById(R.id.cei_bear_but);
		ceiBearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				sendTabBroadcast(3, 99006);
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("indicesHsi onPause", "onPause!!!");
		// From now on refreshHandler stops forwarding refresh messages, so a paused screen does
		// not keep asking for data through that path.
		refreshing = false;
	}

	@Override
	public void onResume() {
		// Set before super.onResume, so the flag is already true while the base resume runs.
		refreshing = true;
		super.onResume();

		// A symbol may have been added to or removed from the store while the activity was paused,
		// so all three buttons are re-read here.
		applyButtonState(hsiCode);
		applyButtonState(hceiCode);
		applyButtonState(htiCode);
	}

	public void confirmAddWatch(final String wcSymbol) {

		// The dialog is built on the parent activity, which must exist. Because it cannot be
		// cancelled, the user has to choose one of the two buttons.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getParent());
		// set dialog message
		alertDialogBuilder.setMessage("\u52a0\u5165\u76e3\u5bdf\u540d\u55ae\u4e2d?");

		alertDialogBuilder.setCancelable(false);

		final SynMonStore manager = SynMonStore.getInstance();
		manager.setActivity(this);
		alertDialogBuilder.setPositiveButton("\u662f",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The symbol is passed as both arguments. The button is then re-read from
						// the store rather than simply set, so it shows what the store actually
						// holds.
						manager.storeIfNewData(wcSymbol, wcSymbol);

						// highlight
						applyButtonState(wcSymbol);
					}
				});

		alertDialogBuilder.setNegativeButton("\u5426",

		new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// if this button is clicked, just close

				// the dialog box and do nothing

				dialog.cancel();

			}

		});

		AlertDialog alertDialog = alertDialogBuilder.create();

		// show alert

		alertDialog.show();

	}

	public void confirmRemoveWatch(final String wcSymbol) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getParent());
		// set dialog message
		alertDialogBuilder
				.setMessage("\u5f9e\u76e3\u5bdf\u540d\u55ae\u4e2d\u79fb\u53bb?");

		alertDialogBuilder.setCancelable(false);
		// The remote rule request and the local removal both happen on the positive button.
		// Choosing the negative button changes nothing.
		alertDialogBuilder.setPositiveButton("\u662f",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// A rule is requested only when the symbol sits in the current list. The
						// position from isSetRule is used as the index into getRuleList.
						int removeWatchIndex = indexOfCode(wcSymbol);
						if (removeWatchIndex >= 0) {
							PriceAlert.UserRule[] rules = appConfig
									.getPriceAlertProfile().getRuleList();
							BaseActivity.tradeModel.reqPriceAlertRemoveRule(rules[removeWatchIndex].getRuleId());
						}

						// The store entry is removed even when no alert rule was found, so the
						// button deselects in either case.
						removeWatch(wcSymbol);

						// highlight
						applyButtonState(wcSymbol);
					}
				});

		alertDialogBuilder.setNegativeButton("\u5426",

		new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// if this button is clicked, just close

				// the dialog box and do nothing

				dialog.cancel();

			}

		});

		AlertDialog alertDialog = alertDialogBuilder.create();

		// show alert

		alertDialog.show();

	}
	
	void removeWatch(String symbol)
	{
		// This only removes the entry from the SynMonStore singleton. Any server-side rule is
		// handled by the caller.
		SynMonStore.getInstance().remove(symbol);
	}
	
	@Override
	public void onBinderReady() {
		Log.d("indicesHsi binderOk", "");

		// Without plan item 2, the sync buttons are neither shown nor given listeners.
		if (BaseActivity.tradeModel.getClientStore().isValidPlanItem(2)) {
			hsiSyncButton.setVisibility(View.VISIBLE);

			hsiSyncButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The current selection decides the action: a selected button asks to remove
					// the symbol, and an unselected one asks to add it. The dialog's positive
					// button then updates the selection.
					if( hsiSyncButton.isSelected() )
					{
						//do confirm remove watch?
						confirmRemoveWatch(hsiCode);
					}
					else
					{
						//do confirm add watch?
						confirmAddWatch(hsiCode);
					}
				}
			});

			hceiSyncButton.setVisibility(View.VISIBLE);

			hceiSyncButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if( hceiSyncButton.isSelected() )
					{
						//do confirm remove watch?
						confirmRemoveWatch(hceiCode);
					}
					else
					{
						//do confirm add watch?
						confirmAddWatch(hceiCode);
					}
				}
			});

			htiSyncButton.setVisibility(View.VISIBLE);

			htiSyncButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if( htiSyncButton.isSelected() )
					{
						//do confirm remove watch?
						confirmRemoveWatch(htiCode);
					}
					else
					{
						//do confirm add watch?
						confirmAddWatch(htiCode);
					}					
				}
			});

		}

		// The chart is set up whatever the plan. Its mode 202 matches the mode that
		// scheduleRefresh gives appConfig.
		chartView.setDataStore(appConfig);
		chartView.setMode(202);
		chartView.setShowText(true);
	}
}
