/*
 * Shows eight Hong Kong futures rows, each with a label, quote cells, a premium label and a small
 * chart. The rows appear in the order held by the static sortOrder array, which maps each display
 * row to a future id used to index futureSymbols, futureCodes, indexCodes and getLabel. onCreate
 * restores that order from a file of up to eight single-byte values, binds the views and fills
 * every cell with "---"; onPause writes the order back. Service code 208 and the two-tap swap
 * handlers redraw rows through refreshData2, which reads quotes from appConfig.getFuture, while
 * refreshSelection sets each sync button from the SynMonStore singleton. Each sync button opens a
 * confirm dialog that adds its row's code to that store or removes it, along with any matching
 * price alert rule.
 */
package com.symevel.indices;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.util.DensityUtils;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;
import com.symevel.stock.view.ChartView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import com.symevel.synmon.SynMonStore;

import zennevio.mobile.objects.PriceAlert;

import zennevio.mobile.util.Cal;
import zennevio.mobile.util.StringBufferCache;

public class IndicesHKFuture extends BaseActivity
{

	/**
	 * Maps each display row to a future id 0 to 7. Being static, it is shared by every instance
	 * for the life of the process and outlives activity re-creation. It is loaded from and saved
	 * to the arrangement file and is changed only by the swap handlers.
	 */
	public static int[] sortOrder =
		{ 0, 1, 4, 5, 2, 3, 6, 7 };

	/**
	 * Chart symbols indexed by future id; refreshData2 sets each chart to
	 * futureSymbols[sortOrder[row]].
	 */
	public static String[] futureSymbols =
		{ "HKE_HSI_C", "HKE_HSI_E", "HKE_MHI_C", "HKE_MHI_E", "HKE_HHI_C", "HKE_HHI_E", "HKE_HTI_C", "HKE_HTI_E" };

	/**
	 * Keys passed to appConfig.getFuture, indexed by future id.
	 */
	public static final String[] futureCodes =
		{ "HSFC", "HSFN", "MHIF_C", "MHIF_E", "HHI_C", "HHI_E", "HTI_C", "HTI_E" };

	
	/**
	 * Positions match the getLabel cases 0 to 18, and the first eight, by future id, are the watch
	 * codes kept in SynMonStore. Entries 2 to 5 differ from futureCodes at the same ids, so watch
	 * codes and quote keys are not interchangeable.
	 */
	public static final String[] indexCodes =
		{ "HSFC", "HSFN", "MHIC", "MHIN", "HHIC", "HHIN", "HTI_C", "HTI_E", "HSI", "HSCEI", "HSCCI", "HSPRO", "HSFIN", "HSC&I", "HSUTL",
				"HSGEM", "MCHC", "MCHN", "HTI", };

	/**
	 * Pool of reusable StringBuffers; every buffer taken with get goes back with release.
	 */
	private static StringBufferCache bufferPool = StringBufferCache.getInstance();

	/**
	 * The view and value arrays below are indexed by display row, not by future id, and are sized
	 * from futureSymbols in onCreate.
	 */
	private View[] panes;
	private TextView[][] valueViews = null;
	/**
	 * The second index is the column 0 to 9: label, nominal, change, premium, volume, bid, ask,
	 * high, low and unsettled, matching valueViews.
	 */
	private String[][] values = null;
	private ChartView[] chartViews = null;
	private ImageButton[] syncButtons = null;
	private TextView[] waterViews = null;

	/**
	 * Display row picked by the first tap of a swap, or -1 when no swap is pending; refreshData2
	 * paints that row grey.
	 */
	int swapIndex = -1;
	Resources resources;

	private File filesDir;
	private String arrangementFileName = "hsf_arrangement";

	/**
	 * Returns the label of the first indexCodes entry found inside c, so the order of the array
	 * decides ties. For "HKE_HSI_C" no earlier code matches, and "HSI" at position 8 gives the
	 * indices_hsi label. Returns "" when nothing matches.
	 */
	public static String getNameContaining(Resources res, String c)
	{
		for (int i = 0; i < indexCodes.length; i++)
			if (c.contains(indexCodes[i]))
			{
				return getLabel(res, i);
			}

		return "";
	}

	/**
	 * Left-pads the value with zeros and keeps its last three characters
	 * 
	 * @param value
	 *            The value to be padded
	 * @return return the padded value
	 */
	private static String padToThreeDigits(String value)
	{
		// Five zeros go in front, then all but the last three characters are deleted. "7" becomes
		// "00007" and then "007", while "1234" becomes "000001234" and then "234", so a longer
		// value loses its leading digits.
		StringBuffer buffer = bufferPool.get();
		buffer.append("00000");
		buffer.append(value);
		buffer.delete(0, buffer.length() - 3);
		String result = buffer.toString();
		bufferPool.release(buffer);

		return result;
	}

	/**
	 * Needs an exact match on an indexCodes entry and returns the label at that position, or "" if
	 * none matches.
	 */
	public static String getNameByCode(Resources res, String c)
	{

		for (int i = 0; i < indexCodes.length; i++)
		{
			if (indexCodes[i].compareTo(c) == 0)
				return getLabel(res, i);
		}

		return "";
	}

	/**
	 * Works in reverse of getNameByCode: it compares s with each label in turn and returns the
	 * code of the first equal label, or "".
	 */
	public static String getCodeByName(Resources res, String s)
	{
		for (int i = 0; i < indexCodes.length; i++)
		{
			if (getLabel(res, i).compareTo(s) == 0)
				return indexCodes[i];
		}

		return "";
	}

	/**
	 * Positions 8 and up have no watch code and give "---".
	 */
	private String getCodeAt(int p)
	{
		if (p < 8)
			return indexCodes[p];
		else
			return "---";
	}

	/**
	 * Pixel height of the first label cell, measured in onBinderReady. While it is 0, chart
	 * heights keep their laid-out size.
	 */
	private int rowHeight = 0;

	/* response handling: refresh on 208, ignore 790, pass 1003 on only with permission 3 */

	@Override
	public void handleServiceMessage(int code)
	{
		// Code 208 matches the mode that subscribeWatch sets before subscribing. Here it redraws
		// every row instead of going to the base class.
		if (code == 208)
			refreshData2();
		else if (code != 790)
		{
			// When a trade model exists but has no client store, every other code is dropped. Code
			// 1003 additionally needs plan item 3.
			if ((tradeModel == null || tradeModel.getClientStore() != null)
					&& (code != 1003 || tradeModel.getClientStore().isValidPlanItem(3)))
				super.handleServiceMessage(code);
		}
	}

	/* refresh detail */

	@Override
	public void refreshData2()
	{
		super.refreshData2();

		// Row i shows future id sortOrder[i]. The label, quote key and chart symbol all come from
		// that id, while views and values use i.
		for (int i = 0; i < futureSymbols.length; i++)
		{
			// An exception leaves the row with whatever cells were already set, and the loop moves
			// on to the next row.
			try
			{
				int id = sortOrder[i];
				String tmpStr;
				String label = IndicesHKFuture.getLabel(resources, id);

				values[i][0] = label;

				String symbol = futureCodes[id];

				String nominal = appConfig.getFuture(symbol, 1);
				// The premium is the Cal.getDiff text of the nominal and field 12. A leading '-'
				// keeps the sign and shows 低水; anything else gets '+' prepended and shows 高水.
				tmpStr = Cal.getDiff(nominal, appConfig.getFuture(symbol, 12));
				String mtm;
				if (tmpStr.startsWith("-"))
				{
					mtm = tmpStr;
					waterViews[i].setText("低水");
				} else
				{
					mtm = "+" + tmpStr;
					waterViews[i].setText("高水");
				}

				// The change is built the same way from field 2, with '+' added unless the text
				// starts with '-'.
				tmpStr = Cal.getDiff(nominal, appConfig.getFuture(symbol, 2));
				String change;
				if (tmpStr.startsWith("-"))
					change = tmpStr;
				else
					change = "+" + tmpStr;

				// Text beginning with "0" counts as missing. A missing nominal blanks both change
				// and premium, while a missing field 2 blanks only the change. These checks run
				// after the sign handling, so they override it.
				if (nominal.startsWith("0"))
				{
					// there is no new value
					change = "---";
					mtm = "---";
					waterViews[i].setText("---");
				} else if (appConfig.getFuture(symbol, 2).startsWith("0"))
				// there is no reference value
					change = "---";

				values[i][1] = appConfig.getFuture(symbol, 1);
				values[i][2] = change;
				values[i][3] = mtm;
				values[i][4] = appConfig.getFuture(symbol, 7);
				// The bid cell joins field 3, cut to three characters, with field 4 after a slash,
				// and the ask cell does the same with fields 5 and 6. For "5" and "20" the cell
				// reads "005/20".
				values[i][5] = padToThreeDigits((new StringBuilder()).append(appConfig.getFuture(symbol, 3)).toString()) + "/"
						+ appConfig.getFuture(symbol, 4);
				values[i][6] = padToThreeDigits((new StringBuilder()).append(appConfig.getFuture(symbol, 5)).toString()) + "/"
						+ appConfig.getFuture(symbol, 6);
				values[i][7] = appConfig.getFuture(symbol, 8);
				values[i][8] = appConfig.getFuture(symbol, 9);
				values[i][9] = appConfig.getFuture(symbol, 10);
				// The chart follows the id too, so a swap moves each chart along with its quotes.
				chartViews[i].setChartSymbol(futureSymbols[id]);
				chartViews[i].invalidate();

				// refresh the ui
				for (int j = 0; j < 10; j++)
				{
					valueViews[i][j].setText(values[i][j]);
					// The pending swap row is painted grey and all others black. This runs on
					// every pass of the column loop but gives the same result each time.
					if (this.swapIndex == i)
						panes[i].setBackgroundColor(Color.GRAY);
					else
						panes[i].setBackgroundColor(Color.BLACK);
				}

				// Colour is read from the text just set. A leading '-' uses down_color, and "---"
				// also starts with '-' so it gets down_color. Exactly "0" is white, and anything
				// else uses up_color.
				if (valueViews[i][2].getText().toString().startsWith("-"))
					valueViews[i][2].setTextColor(resources.getColor(R.color.down_color));
				else if (valueViews[i][2].getText().toString().equals("0"))
					valueViews[i][2].setTextColor(Color.WHITE);
				else
					valueViews[i][2].setTextColor(resources.getColor(R.color.up_color));

				if (valueViews[i][3].getText().toString().startsWith("-"))
					valueViews[i][3].setTextColor(resources.getColor(R.color.down_color));
				else if (valueViews[i][3].getText().toString().equals("0"))
					valueViews[i][3].setTextColor(Color.WHITE);
				else
					valueViews[i][3].setTextColor(resources.getColor(R.color.up_color));

			} catch (Exception e)
			{
				// a row that fails is skipped
			}

		}

	}

	/* refresh watch */

	@Override
	public void requestData()
	{

		subscribeWatch();
	}

	/**
	 * Static helpers that reach private members on behalf of the anonymous listeners below.
	 */
	static int findIndex(IndicesHKFuture i, String s)
	{
		return i.indexOfWatch(s);
	}

	static ImageButton[] getSyncButtons(IndicesHKFuture i)
	{

		return i.syncButtons;
	}

	static void refreshWatchButtons(IndicesHKFuture i)
	{

		i.refreshSelection();
	}

	/**
	 * Returns -2 when there is no alert profile, which callers can tell apart from a lookup result.
	 * Removal acts only on an index of 0 or more.
	 */
	private int indexOfWatch(String s)
	{

		if (appConfig.getPriceAlertProfile() != null)
		{

			int i = appConfig.getPriceAlertProfile().isSetRule(s);

			return i;

		}

		return -2;

	}

	/**
	 * Maps a position shared with indexCodes to a localized label; ids outside 0 to 18 give "".
	 */
	public static String getLabel(Resources res, int id)
	{
		String str = "";

		switch (id)
		{

			case 0:
				str = res.getString(R.string.future_hs_c);
				break;
			case 1:
				str = res.getString(R.string.future_hs_n);
				break;
			case 2:
				str = res.getString(R.string.future_mhs_c);
				break;
			case 3:
				str = res.getString(R.string.future_mhs_n);
				break;
			case 4:
				str = res.getString(R.string.future_hh_c);
				break;
			case 5:
				str = res.getString(R.string.future_hh_n);
				break;
			case 6:
				str = res.getString(R.string.future_hti_c);
				break;
			case 7:
				str = res.getString(R.string.future_hti_n);
				break;
			case 8:
				str = res.getString(R.string.indices_hsi);
				break;
			case 9:
				str = res.getString(R.string.indices_cei);
				break;
			case 10:
				str = res.getString(R.string.indices_red_chips);
				break;
			case 11:
				str = res.getString(R.string.indices_gem);
				break;
			case 12:
				str = res.getString(R.string.indices_pro);
				break;
			case 13:
				str = res.getString(R.string.indices_fin);
				break;
			case 14:
				str = res.getString(R.string.indices_cni);
				break;
			case 15:
				str = res.getString(R.string.indices_utl);
				break;
			case 16:
				str = res.getString(R.string.future_mhh_c);
				break;
			case 17:
				str = res.getString(R.string.future_mhh_n);
				break;
			case 18:
				str = res.getString(R.string.indices_hti);
				break;

		}

		return str;
	}

	/* on resume */

	@Override
	public void onResume()
	{

		super.onResume();

		// Only the watch button states are refreshed here.
		refreshSelection();

	}

	HashMap<String, String> symbolMap = new HashMap<String, String>();
	HashMap<String, String> nameMap = new HashMap<String, String>();

	/**
	 * Selects each row's sync button when SynMonStore holds the watch code of the future shown in
	 * that row. It has to run again whenever sortOrder or the store changes, which is why the
	 * swaps and the dialogs call it.
	 */
	private void refreshSelection()
	{

		// refresh selected watches
		for (int x = 0; x < 8; x++)
		{
			int i = x;
			String code = getCodeAt(sortOrder[i]);
			SynMonStore store = SynMonStore.getInstance();
			store.setActivity(this);

			if (store.isExist(code))
			{
				syncButtons[i].setSelected(true);
			} else
			{
				syncButtons[i].setSelected(false);
			}

		}

	}

	ArrayList<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> recordBuffer = new ArrayList<HashMap<String, String>>();

	/* onCreate */

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		filesDir = getFilesDir();

		// Rebuilds the files directory path from its parent and name, then creates the directory
		// if it is missing.
		String parentPath = filesDir.getParent() + File.separator + filesDir.getName();
		File parentPathFile = new File(parentPath);

		if (parentPathFile.exists() == false) parentPathFile.mkdir();

		// From here on arrangementFileName holds the full path, which onPause uses again.
		arrangementFileName = parentPath + arrangementFileName;

		File arrangementFile = new File(arrangementFileName);
		if (arrangementFile.exists())
		{

			FileInputStream stream;
			try
			{
				stream = new FileInputStream(arrangementFile);
				StringBuffer filebuffer = new StringBuffer();
				int c, i = 0;
				// Each byte read becomes one sortOrder entry, up to eight. A shorter file, or a
				// read error, which is printed, leaves the remaining entries as they were.
				while ((c = stream.read()) != -1)
				{
					filebuffer.append((char) c);
					sortOrder[i++] = c;
					if (i == 8)
					{
						break;
					}
				}

				stream.close();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// get resources
		resources = getApplicationContext().getResources();

		// The layout has to be set before the findViewById calls below, which would otherwise
		// return null.
		setContentView(R.layout.indices_hsf);

		// instant the arrays
		values = new String[futureSymbols.length][10];
		valueViews = new TextView[futureSymbols.length][10];
		chartViews = new ChartView[futureSymbols.length];
		waterViews = new TextView[futureSymbols.length];
		syncButtons = new ImageButton[futureSymbols.length];
		panes = new View[futureSymbols.length];
		// set the default data
		for (int i = 0; i < futureSymbols.length; i++)
		{
			for (int j = 0; j < 10; j++)
			// default data
				values[i][j] = "---";
		}

		panes[0] = findViewById(R.id.hsc_pane);
		chartViews[0] = (ChartView) findViewById(R.id.hkf_chart_view0);
		valueViews[0][0] = (TextView) findViewById(R.id.future_id0);
		valueViews[0][1] = (TextView) findViewById(R.id.future_nominal0);
		valueViews[0][2] = (TextView) findViewById(R.id.future_change0);
		valueViews[0][3] = (TextView) findViewById(R.id.future_premium0);
		valueViews[0][4] = (TextView) findViewById(R.id.future_vol0);
		valueViews[0][5] = (TextView) findViewById(R.id.future_bid0);
		valueViews[0][6] = (TextView) findViewById(R.id.future_ask0);
		valueViews[0][7] = (TextView) findViewById(R.id.future_high0);
		valueViews[0][8] = (TextView) findViewById(R.id.future_low0);
		valueViews[0][9] = (TextView) findViewById(R.id.future_unsettle0);
		waterViews[0] = (TextView) findViewById(R.id.water0);
		syncButtons[0] = (ImageButton) findViewById(R.id.hsf_sel_syncmon0);
		// Each listener uses the display row fixed here, and the code it acts on is looked up
		// through sortOrder only when the dialog opens, so it follows later swaps. A selected
		// button means the code is already watched, so the tap offers removal.
		syncButtons[0].setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				if (getSyncButtons(IndicesHKFuture.this)[0].isSelected())
					showRemoveDialog(0);
				else
					showAddDialog(0);

			}
		});

		panes[1] = findViewById(R.id.hsn_pane);
		chartViews[1] = (ChartView) findViewById(R.id.hkf_chart_view1);
		valueViews[1][0] = (TextView) findViewById(R.id.future_id1);
		valueViews[1][1] = (TextView) findViewById(R.id.future_nominal1);
		valueViews[1][2] = (TextView) findViewById(R.id.future_change1);
		valueViews[1][3] = (TextView) findViewById(R.id.future_premium1);
		valueViews[1][4] = (TextView) findViewById(R.id.future_vol1);
		valueViews[1][5] = (TextView) findViewById(R.id.future_bid1);
		valueViews[1][6] = (TextView) findViewById(R.id.future_ask1);
		valueViews[1][7] = (TextView) findViewById(R.id.future_high1);
		valueViews[1][8] = (TextView) findViewById(R.id.future_low1);
		valueViews[1][9] = (TextView) findViewById(R.id.future_unsettle1);
		waterViews[1] = (TextView) findViewById(R.id.water1);
		syncButtons[1] = (ImageButton) findViewById(R.id.hsf_sel_syncmon1);
		syncButtons[1].setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				if (getSyncButtons(IndicesHKFuture.this)[1].isSelected())
					showRemoveDialog(1);
				else
					showAddDialog(1);

			}
		});

		panes[2] = findViewById(R.id.mhsc_pane);
		chartViews[2] = (ChartView) findViewById(R.id.hkf_chart_view2);
		valueViews[2][0] = (TextView) findViewById(R.id.future_id2);
		valueViews[2][1] = (TextView) findViewById(R.id.future_nominal2);
		valueViews[2][2] = (TextView) findViewById(R.id.future_change2);
		valueViews[2][3] = (TextView) findViewById(R.id.future_premium2);
		valueViews[2][4] = (TextView) findViewById(R.id.future_vol2);
		valueViews[2][5] = (TextView) findViewById(R.id.future_bid2);
		valueViews[2][6] = (TextView) findViewById(R.id.future_ask2);
		valueViews[2][7] = (TextView) findViewById(R.id.future_high2);
		valueViews[2][8] = (TextView) findViewById(R.id.future_low2);
		valueViews[2][9] = (TextView) findViewById(R.id.future_unsettle2);
		waterViews[2] = (TextView) findViewById(R.id.water2);
		syncButtons[2] = (ImageButton) findViewById(R.id.hsf_sel_syncmon2);
		syncButtons[2].setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (getSyncButtons(IndicesHKFuture.this)[2].isSelected())
					showRemoveDialog(2);
				else
					showAddDialog(2);
			}
		});

		panes[3] = findViewById(R.id.mhsn_pane);
		chartViews[3] = (ChartView) findViewById(R.id.hkf_chart_view3);
		valueViews[3][0] = (TextView) findViewById(R.id.future_id3);
		valueViews[3][1] = (TextView) findViewById(R.id.future_nominal3);
		valueViews[3][2] = (TextView) findViewById(R.id.future_change3);
		valueViews[3][3] = (TextView) findViewById(R.id.future_premium3);
		valueViews[3][4] = (TextView) findViewById(R.id.future_vol3);
		valueViews[3][5] = (TextView) findViewById(R.id.future_bid3);
		valueViews[3][6] = (TextView) findViewById(R.id.future_ask3);
		valueViews[3][7] = (TextView) findViewById(R.id.future_high3);
		valueViews[3][8] = (TextView) findViewById(R.id.future_low3);
		valueViews[3][9] = (TextView) findViewById(R.id.future_unsettle3);
		waterViews[3] = (TextView) findViewById(R.id.water3);
		syncButtons[3] = (ImageButton) findViewById(R.id.hsf_sel_syncmon3);
		syncButtons[3].setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (getSyncButtons(IndicesHKFuture.this)[3].isSelected())
					showRemoveDialog(3);
				else
					showAddDialog(3);
			}
		});

		panes[4] = findViewById(R.id.hhc_pane);
		chartViews[4] = (ChartView) findViewById(R.id.hkf_chart_view4);
		valueViews[4][0] = (TextView) findViewById(R.id.future_id4);
		valueViews[4][1] = (TextView) findViewById(R.id.future_nominal4);
		valueViews[4][2] = (TextView) findViewById(R.id.future_change4);
		valueViews[4][3] = (TextView) findViewById(R.id.future_premium4);
		valueViews[4][4] = (TextView) findViewById(R.id.future_vol4);
		valueViews[4][5] = (TextView) findViewById(R.id.future_bid4);
		valueViews[4][6] = (TextView) findViewById(R.id.future_ask4);
		valueViews[4][7] = (TextView) findViewById(R.id.future_high4);
		valueViews[4][8] = (TextView) findViewById(R.id.future_low4);
		valueViews[4][9] = (TextView) findViewById(R.id.future_unsettle4);
		waterViews[4] = (TextView) findViewById(R.id.water4);
		syncButtons[4] = (ImageButton) findViewById(R.id.hsf_sel_syncmon4);
		syncButtons[4].setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (getSyncButtons(IndicesHKFuture.this)[4].isSelected())
					showRemoveDialog(4);
				else
					showAddDialog(4);
			}
		});

		panes[5] = findViewById(R.id.hhn_pane);
		chartViews[5] = (ChartView) findViewById(R.id.hkf_chart_view5);
		valueViews[5][0] = (TextView) findViewById(R.id.future_id5);
		valueViews[5][1] = (TextView) findViewById(R.id.future_nominal5);
		valueViews[5][2] = (TextView) findViewById(R.id.future_change5);
		valueViews[5][3] = (TextView) findViewById(R.id.future_premium5);
		valueViews[5][4] = (TextView) findViewById(R.id.future_vol5);
		valueViews[5][5] = (TextView) findViewById(R.id.future_bid5);
		valueViews[5][6] = (TextView) findViewById(R.id.future_ask5);
		valueViews[5][7] = (TextView) findViewById(R.id.future_high5);
		valueViews[5][8] = (TextView) findViewById(R.id.future_low5);
		valueViews[5][9] = (TextView) findViewById(R.id.future_unsettle5);
		waterViews[5] = (TextView) findViewById(R.id.water5);
		syncButtons[5] = (ImageButton) findViewById(R.id.hsf_sel_syncmon5);
		syncButtons[5].setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (getSyncButtons(IndicesHKFuture.this)[5].isSelected())
					showRemoveDialog(5);
				else
					showAddDialog(5);
			}
		});

		panes[6] = findViewById(R.id.hti_c_pane);
		chartViews[6] = (ChartView) findViewById(R.id.hkf_chart_view6);
		valueViews[6][0] = (TextView) findViewById(R.id.future_id6);
		valueViews[6][1] = (TextView) findViewById(R.id.future_nominal6);
		valueViews[6][2] = (TextView) findViewById(R.id.future_change6);
		valueViews[6][3] = (TextView) findViewById(R.id.future_premium6);
		valueViews[6][4] = (TextView) findViewById(R.id.future_vol6);
		valueViews[6][5] = (TextView) findViewById(R.id.future_bid6);
		valueViews[6][6] = (TextView) findViewById(R.id.future_ask6);
		valueViews[6][7] = (TextView) findViewById(R.id.future_high6);
		valueViews[6][8] = (TextView) findViewById(R.id.future_low6);
		valueViews[6][9] = (TextView) findViewById(R.id.future_unsettle6);
		waterViews[6] = (TextView) findViewById(R.id.water6);
		syncButtons[6] = (ImageButton) findViewById(R.id.hsf_sel_syncmon6);
		syncButtons[6].setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (getSyncButtons(IndicesHKFuture.this)[6].isSelected())
					showRemoveDialog(6);
				else
					showAddDialog(6);
			}
		});

		panes[7] = findViewById(R.id.hti_n_pane);
		chartViews[7] = (ChartView) findViewById(R.id.hkf_chart_view7);
		valueViews[7][0] = (TextView) findViewById(R.id.future_id7);
		valueViews[7][1] = (TextView) findViewById(R.id.future_nominal7);
		valueViews[7][2] = (TextView) findViewById(R.id.future_change7);
		valueViews[7][3] = (TextView) findViewById(R.id.future_premium7);
		valueViews[7][4] = (TextView) findViewById(R.id.future_vol7);
		valueViews[7][5] = (TextView) findViewById(R.id.future_bid7);
		valueViews[7][6] = (TextView) findViewById(R.id.future_ask7);
		valueViews[7][7] = (TextView) findViewById(R.id.future_high7);
		valueViews[7][8] = (TextView) findViewById(R.id.future_low7);
		valueViews[7][9] = (TextView) findViewById(R.id.future_unsettle7);
		waterViews[7] = (TextView) findViewById(R.id.water7);
		syncButtons[7] = (ImageButton) findViewById(R.id.hsf_sel_syncmon7);
		syncButtons[7].setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (getSyncButtons(IndicesHKFuture.this)[7].isSelected())
					showRemoveDialog(7);
				else
					showAddDialog(7);
			}
		});
	}

	/* on Pause */

	@Override
	public void onPause()
	{

		try
		{

			// Writes the eight ids as chars 0 to 7, one byte each in an ASCII-compatible default
			// charset, so onCreate can read them back byte by byte. The write happens before
			// super.onPause.
			BufferedWriter bw = new BufferedWriter(new FileWriter(new File(arrangementFileName)));

			for (int i = 0; i < sortOrder.length; i++)
				bw.write((char) sortOrder[i]);
			bw.close();

		} catch (IOException e)
		{
			e.printStackTrace();
		}

		super.onPause();
	}

	/* swap functions */

	public void swapFunction0(View view)
	{

		// The first tap records this row. The second tap, on any row, swaps the two sortOrder
		// entries and clears the selection. Tapping the same row twice swaps it with itself, so
		// only the grey mark goes away. For example, taps on rows 0 and then 2 turn {0,1,4,5,...}
		// into {4,1,0,5,...}.
		if (swapIndex == -1)
			swapIndex = 0;
		else
		{
			int temp = sortOrder[swapIndex];
			sortOrder[swapIndex] = sortOrder[0];
			sortOrder[0] = temp;
			swapIndex = -1;
		}

		refreshSelection();
		refreshData2();
	}

	/**
	 * swapFunction1 to swapFunction7 repeat swapFunction0 for their own display row.
	 */
	public void swapFunction1(View view)
	{

		if (swapIndex == -1)
			swapIndex = 1;
		else
		{
			int temp = sortOrder[swapIndex];
			sortOrder[swapIndex] = sortOrder[1];
			sortOrder[1] = temp;
			swapIndex = -1;
		}

		refreshSelection();
		refreshData2();
	}

	public void swapFunction2(View view)
	{

		if (swapIndex == -1)
			swapIndex = 2;
		else
		{
			int temp = sortOrder[swapIndex];
			sortOrder[swapIndex] = sortOrder[2];
			sortOrder[2] = temp;
			swapIndex = -1;
		}

		refreshSelection();
		refreshData2();
	}

	public void swapFunction3(View view)
	{

		if (swapIndex == -1)
			swapIndex = 3;
		else
		{
			int temp = sortOrder[swapIndex];
			sortOrder[swapIndex] = sortOrder[3];
			sortOrder[3] = temp;
			swapIndex = -1;
		}

		refreshSelection();
		refreshData2();
	}

	public void swapFunction4(View view)
	{

		if (swapIndex == -1)
			swapIndex = 4;
		else
		{
			int temp = sortOrder[swapIndex];
			sortOrder[swapIndex] = sortOrder[4];
			sortOrder[4] = temp;
			swapIndex = -1;
		}

		refreshSelection();
		refreshData2();
	}

	public void swapFunction5(View view)
	{

		if (swapIndex == -1)
			swapIndex = 5;
		else
		{
			int temp = sortOrder[swapIndex];
			sortOrder[swapIndex] = sortOrder[5];
			sortOrder[5] = temp;
			swapIndex = -1;
		}

		refreshSelection();
		refreshData2();
	}

	public void swapFunction6(View view)
	{

		if (swapIndex == -1)
			swapIndex = 6;
		else
		{
			int temp = sortOrder[swapIndex];
			sortOrder[swapIndex] = sortOrder[6];
			sortOrder[6] = temp;
			swapIndex = -1;
		}

		refreshSelection();
		refreshData2();
	}

	public void swapFunction7(View view)
	{

	if (swapIndex == -1)
		swapIndex = 7;
	else
	{
		int temp = sortOrder[swapIndex];
		sortOrder[swapIndex] = sortOrder[7];
		sortOrder[7] = temp;
		swapIndex = -1;
	}

	refreshSelection();
	refreshData2();
}

	/**
	 * Requests line graphs for the given symbols with the fixed arguments 8 and 1, so tradeModel
	 * must be set.
	 */
	public void sendSubscribe(String symbols[])
    {
        tradeModel.reqLineGraph(symbols, 8, 1);
    }

	/* subScribe Watches */

	public void subscribeWatch()
	{

		// With permission 3 or trade buying enabled, 208 is marked pending before subscribing, and
		// handleServiceMessage redraws the rows on that code. Otherwise the base data is refreshed and
		// message 3 is queued after 500 ms.
		if (tradeModel != null && (tradeModel.getClientStore().isValidPlanItem(3) || isTradeBuyEnabled()))
		{

			tradeModel.getClientStore().mode = 208;
			this.sendSubscribe(futureSymbols);
			tradeModel.reqHKFE_SPOT_NEXT(); 

		} else
		{

			super.refreshData2();
			handler.sendEmptyMessageDelayed(3, 500L);

		}

	}

	public void showAddDialog(int rowNum)
	{
		// The dialog is built on getParent(), the hosting activity, which is null when this
		// activity has no host.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setMessage("加入監察名單中?");
		builder.setCancelable(false);
		// The code is fixed when the dialog opens, so a swap while the dialog is shown does not
		// change which code gets added.
		final String code = getCodeAt(sortOrder[rowNum]);
		final SynMonStore manager = SynMonStore.getInstance();
		manager.setActivity(this);

		// positive action
		builder.setPositiveButton("是", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				// storeIfNewData receives the code as both arguments, then the buttons are redrawn
				// to show the new state.
				manager.storeIfNewData(code, code);
				refreshWatchButtons(IndicesHKFuture.this);
			}
		});

		// negative action
		builder.setNegativeButton("否", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	public void onBinderReady()
	{
		// Sync buttons are made visible only when plan item 3 is valid; otherwise they keep their
		// layout visibility.
		if (tradeModel.getClientStore().isValidPlanItem(3))
			for (int i = 0; i < futureSymbols.length; i++)
				syncButtons[i].setVisibility(View.VISIBLE);
		// The height may be 0 if the view has not been measured yet, and in that case the resize
		// below is skipped.
		rowHeight = valueViews[0][0].getHeight();

		for (int i = 0; i < futureSymbols.length; i++)
		{
			for (int j = 0; j < 10; j++)
			// default data
				values[i][j] = "---";
			// Charts start on futureSymbols by display row, ignoring sortOrder, until refreshData2
			// resets each chart to its sorted id.
			chartViews[i].setMode(-1);
			chartViews[i].setDataStore(appConfig);
			chartViews[i].setChartSymbol(futureSymbols[i]);
			chartViews[i].setShowText(false);
			// A chart spans three rows less 3 dp. With rowHeight 40 px and a density of 2, 3 dp is
			// 6 px, so the chart becomes 114 px tall.
			if (rowHeight > 0)
				chartViews[i].getLayoutParams().height = rowHeight * 3 - DensityUtils.dpToPx(getApplicationContext(), 3.0F);
		}
	}

	public void showRemoveDialog(int rowNum)
	{
		int id = sortOrder[rowNum];
		final String code = getCodeAt(id);
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setMessage("從監察名單中移去?");
		builder.setCancelable(false);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{

				// If the code has a price alert rule, the matching rule's id is sent first, and
				// the watchlist entry is removed either way. This relies on getRuleList using
				// the same order as isSetRule.
				int i = findIndex(IndicesHKFuture.this, code);
				if (i >= 0)
				{
					PriceAlert.UserRule[] entries = appConfig.getPriceAlertProfile().getRuleList();
					tradeModel.reqPriceAlertRemoveRule(entries[i].getRuleId());

				}
				removeFromWatch(code);
				refreshWatchButtons(IndicesHKFuture.this);
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	void removeFromWatch(String code)
	{
		// Removes the code from the SynMonStore singleton only; price alert rules are handled in
		// showRemoveDialog.
		SynMonStore manager = SynMonStore.getInstance();
		manager.remove(code);
	}
}
