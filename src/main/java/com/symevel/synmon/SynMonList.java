/*
 * Shows a watchlist of stock and index codes as two side-by-side scrolling tables, binds quote
 * arrays from the client store into them, and handles adding, removing, reordering, saving and
 * loading the list. The work runs in this order: onBinderReady captures the client store,
 * resources and inflater, merges alert codes into the list and builds the rows. requestData then
 * asks the trade model for names and quotes, and handleServiceMessage reacts to numbered replies
 * by adding rows, filling names or reloading the list. updateLayout rebinds every row from the
 * store's syncMon map, and refreshHandler later resets flash colours. The rows are kept in step
 * through rowsByCode, rowControls and the tags on each row.
 */
package com.symevel.synmon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.symevel.trade.util.DisplayClock;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;
import com.symevel.indices.IndicesHKFuture;

import zennevio.mobile.reqctrl.MultiReq;

import com.symevel.trade.service.TradeAction;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import zennevio.mobile.client.CltStore;

import zennevio.mobile.objects.PriceAlert;

import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;

import com.symevel.stock.StockInputHistory;

/**
 * Watchlist screen that shows each monitored stock as two parallel table rows: a code row in
 * stockCodeTable and a quote row in dataTable. Both sit at the same child index as the code in
 * monitorList.getKeys(). The rows are linked by tags: the code row's tag is its quote row, and
 * the quote row's tag is the stock code.
 */
public class SynMonList extends BaseActivity {
    /**
     * Client store holding the quote arrays, the price-alert profile and plan flags; it is only
     * assigned in onBinderReady and requestData, so row building before the binder is ready has no
     * store to read.
     */
    private CltStore dataManager;
    private HorizontalScrollView stockScroll;
    private HorizontalScrollView dataScroll;
    private TableLayout stockCodeTable;
    private TableLayout dataTable;
    private SynMonStore monitorList;
    private Button sendButton;
    private Button saveButton;
    private Button loadButton;
    private Resources resources;
    private LayoutInflater inflater;
    private ToggleButton removeToggle;
    private CompoundButton.OnCheckedChangeListener checkListener;
    private View.OnClickListener removeClickListener;
    /**
     * Keyed by a code row; the value holds that row's per-row toggle at index 0 and its remove
     * button at index 1, which are detached from the row until remove mode needs them.
     */
    private HashMap<TableRow, View[]> rowControls = new HashMap<TableRow, View[]>();
    /**
     * Maps a stock code to its code row (not its quote row); addStockRow uses it to reject
     * duplicates.
     */
    private HashMap<String, TableRow> rowsByCode = new HashMap<String, TableRow>();
    TextView priceView;
    private TextView timeView;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Code typed or sent by intent that has been requested from the server but has no row yet;
     * cases 160/161 add it and case 1030 drops it.
     */
    private String pendingStock = null;
    /**
     * Code chosen for removal by the remove button; cases 3402/3004 of handleServiceMessage remove
     * whatever code this holds.
     */
    private String selectedCode = null;
    /**
     * Set in onBinderReady when the plan does not allow alerts; bindRow then hides both alert
     * icons instead of choosing them.
     */
    boolean alertsHidden = false;
    /**
     * Number of delayed colour-reset messages still queued; only the message that brings it below
     * 1 resets colours, so the flash stays until one second after the latest update. For example,
     * two updates half a second apart post two messages, and only the second resets.
     */
    int refreshCount = 0;
    /**
     * When true, requestData also asks for stock names; addStockRow sets it and the names reply
     * (case 141) clears it.
     */
    boolean needsRefresh = true;
    /** tick the clock */
    private DisplayClock timeUpdater = new DisplayClock();
    /**
     * Move mode entered by a long click on a code; the next code click swaps the two codes'
     * positions in the list.
     */
    boolean highlightMode = false;
    /**
     * Code (not display name) of the row chosen for moving; index rows show a name, so it is
     * converted back through IndicesHKFuture.
     */
    String highlightedCode = "";
    String pendingText = "";

    /**
     * Runs one second after updateLayout sees a flashing row and returns the nominal price text to
     * the default colour once no reset is pending.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int result = msg.what;
            if (--refreshCount < 1) {
                TextView stkCode;
                TextView price;
                TableRow dataRow;
                TableRow stockCodeRow;
                // Assumes both tables still have one child per listed code; rows are matched by
                // position only.
                int numOfCodes = monitorList.getKeys().length;
                for (int i = 0; i < numOfCodes; i++) {
                    boolean fgActive = true;
                    dataRow = ((TableRow) dataTable.getChildAt(i));
                    stockCodeRow = ((TableRow) stockCodeTable.getChildAt(i));
                    price = (TextView) (dataRow.findViewById(R.id.synmon_c1));
                    // In move mode the chosen row keeps its flash colour; its display name is
                    // turned back into a code before comparing with highlightedCode.
                    if (highlightMode) {
                        stkCode = (TextView) stockCodeRow
                                .findViewById(R.id.synmon_stkcode);
                        String name = stkCode.getText().toString().trim();
                        if (!Character.isDigit(name.charAt(0)))
                            name = IndicesHKFuture.getCodeByName(resources,
                                    name);
                        if (highlightedCode.compareTo(name) == 0)
                            fgActive = false;
                    }
                    if (fgActive)
                        price.setTextColor(resources.getColor(
                                R.color.data_style_text));
                }
            }
        }
    };

    /**
     * Builds the code row and quote row for one code and appends them, returning false without
     * change when the key is null or already shown. The quote row starts bound to an empty
     * SynMonData so the cells and alert icons are filled before real data arrives.
     */
    private boolean addStockRow(String key) {
        int dataWidth;
        if (key == null || rowsByCode.get(key) != null){
        	return false;
        }
        TableRow row;
        TableRow row2;
        int backgroundColor = 0;
        row = (TableRow) inflater.inflate(R.layout.synmon_row, dataTable, false);
        row2 = (TableRow) inflater.inflate(R.layout.synmon_stockcode_row,
                stockCodeTable, false);
        // Stripes by how many rows exist before this one: with 0 rows the new row is black, with 1
        // row it takes the interleave colour, and so on.
        if (rowsByCode.size() % 2 == 0) {
            row.setBackgroundColor(Color.BLACK);
            backgroundColor = Color.BLACK;
        } else {
            row.setBackgroundColor(resources.getColor(R.color.table_interleave));
            backgroundColor = resources.getColor(R.color.table_interleave);
        }
        row2.setBackgroundColor(backgroundColor);
        TextView stockNameHdr;
        dataWidth = dataTable.getWidth();
        int contentWidth = dataScroll.getWidth();
        stockNameHdr = (TextView) (findViewById(R.id.syncmon_header_stk_name));
        dataWidth -= stockNameHdr.getWidth();
        contentWidth = contentWidth - dataWidth;
        // The code row is added and set up first so setupStockCode can register its controls; both
        // rows end up at the same child index.
        stockCodeTable.addView(row2);
        setupStockCode(row2, key);

        SynMonData  data = new SynMonData();
        row.setTag(key);
        bindRow(row, data);

        // The name cell starts with whatever name the list holds for the code, which may just be
        // the code until the names reply arrives.
        String stockName = monitorList.getValue(key);
        setRowValue(row, stockName, 0);

        dataTable.addView(row);
        // Links the rows both ways: the code row's tag is the quote row and the quote row's tag is
        // the code, which removeStockRow and the click handlers rely on.
        row2.setTag(row);
        row.setTag(key);
        rowsByCode.put(key, row2);
        monitorList.storeIfNewData(key, stockName);
        // A new row means its name is not known yet, so the next requestData asks for names again.
        needsRefresh = true;
        return true;
    }

    /**
     * Returns the position of the code in the alert profile's news list, or -1 when it is absent.
     * A missing profile, a missing list or a null key raises NullPointerException, which is also
     * turned into -1.
     */
    private int findCodeIndex(String key) {
        try {
            PriceAlert.UserNewsSetting[] settings = dataManager.getPriceAlertProfile()
                    .getNewsList();
            for (int i = 0; i < settings.length; i++) {
                if (key.compareTo(settings[i].getStockCode()) == 0)
                    return i;
            }
        } catch (NullPointerException npe) {
            return -1;
        }
        return -1;
    }

    /**
     * Returns -2 when no alert profile is loaded, otherwise whatever isSetRule reports; callers
     * treat any negative value as no price-alert rule.
     */
    private int findAlertIndex(String key) {
        int index = -2;
        if (dataManager.getPriceAlertProfile() != null)
            index = dataManager.getPriceAlertProfile().isSetRule(key);
        return index;
    }

    /**
     * If relaying out after removal throws NullPointerException, remove mode is switched off and
     * the whole list is rebuilt from the monitor list instead.
     */
    private void removeStock(String key) {
        removeStockRow(key);
        try {
            updateLayout();
        } catch (NullPointerException ne) {
            removeToggle.setChecked(false);
            refreshList();
        }

    }
    /**
     * Removes the code and data rows of a stock and drops the stock from the
     * monitor list.
     */
    private void removeStockRow(String key) {
    	if(key == null){
    		return;
    	}
        // The cached quote entry is dropped even when no row exists for the code.
        dataManager.syncMon.remove(key);
        TableRow data_row = rowsByCode.remove(key);

        if (data_row == null)
        	return;

        stockCodeTable.removeView(data_row);
        // The code row's tag leads to the quote row, which is removed from the data table;
        // rowControls is keyed by the code row, so that key is used there.
        TableRow dataActive = ((TableRow) data_row.getTag());
        dataTable.removeView((View) data_row.getTag());
        rowControls.remove(data_row);
        String monitorName = dataActive.getTag().toString();
        // The code leaves the monitor list only when the quote row's tag matches the requested
        // code.
        if (monitorName.compareTo(key) == 0) {
            monitorList.remove(key);
        }
    }
	private void dispatchCodes(String[] codeList) {
		// Plan item 0 selects which of the two trade-model quote requests is sent for the codes.
		if (dataManager.isValidPlanItem(0)) {
			tradeModel.reqSynMon(codeList);
		} else {
			tradeModel.reqSynMonUPQ(codeList);
		}
	}
    /**
     * Writes the name into the name cell; a positive width is also applied to the name header and
     * this cell so the column lines up with updateLayout's sizing, while 0 leaves widths as they
     * are.
     */
    private void setRowValue(TableRow row, String stock_nm, int w) {
        TextView c9;
        c9 = (TextView) (row.findViewById(R.id.synmon_c9));
        c9.setText(stock_nm);
        if (w > 0) {
            TextView hdr = (TextView) (findViewById(R.id.syncmon_header_stk_name));
            TableRow.LayoutParams rowlayParams = new TableRow.LayoutParams(w,
                    TableRow.LayoutParams.WRAP_CONTENT);
            hdr.setLayoutParams(rowlayParams);
            c9.setLayoutParams(rowlayParams);
        }

    }
    /**
     * Copies one quote into a quote row's cells and alert icons and returns true when the flash
     * status starts with "U" or "D", which makes updateLayout schedule a colour reset. A status
     * starting with "N" restores the default colour, and any other value leaves the current
     * colour.
     */
    private boolean bindRow(TableRow row, SynMonData quotePrice) {
    	boolean didRowUpdate = false;
        TextView name = (TextView) (row.findViewById(R.id.synmon_c1));
        name.setText(quotePrice.getNominal());
        String dir = quotePrice.getFlashStatus();

        if (dir.startsWith("N")) { // default color
            name.setTextColor(resources.getColor(R.color.data_style_text));

        } else if (dir.startsWith("U")) {
            didRowUpdate = true;
            name.setTextColor(resources.getColor(R.color.up_color));

        } else if (dir.startsWith("D")) {
            didRowUpdate = true;
            name.setTextColor(resources.getColor(R.color.down_color));
        }
        TextView chgText = (TextView) (row.findViewById(R.id.synmon_c2));
        chgText.setText(quotePrice.getPercentage());

        TextView price = (TextView) (row.findViewById(R.id.synmon_c3));
        price.setText(quotePrice.getDiff());

        TextView bidAsk = (TextView) (row.findViewById(R.id.synmon_c4));
        bidAsk.setText(quotePrice.getBid() + "/"
                + quotePrice.getAsk());

        TextView bidvolVol = (TextView) (row.findViewById(R.id.synmon_c5));
        bidvolVol.setText(quotePrice.getHigh() + "/"
                + quotePrice.getLow());

        TextView vol = (TextView) (row.findViewById(R.id.synmon_c6));
        vol.setText(quotePrice.getShared());

        TextView tnover = (TextView) (row.findViewById(R.id.synmon_c7));

        tnover.setText(quotePrice.getTurnover());
        int TxtColor;

        // The change colour follows the percentage text: "-5.2%" gives the down colour, "+1.3%"
        // gives the up colour, and exactly "+0.0%" (ignoring case) is shown white with the text
        // replaced by " 0.00%" and the diff by "0.000".
        if (quotePrice.getPercentage().startsWith("-")) {
            TxtColor = resources.getColor(R.color.down_color);
            chgText.setTextColor(resources.getColor(R.color.down_color));
        } else if (!quotePrice.getPercentage().equalsIgnoreCase("+0.0%")) {
            TxtColor = resources.getColor(R.color.up_color);
            chgText.setTextColor(resources.getColor(R.color.up_color));

        } else {
            TxtColor = Color.WHITE;
            chgText.setTextColor(Color.WHITE);
            chgText.setText(" 0.00%");
            price.setText("0.000");
        }
     
         
        // The diff cell takes the same colour as the percentage cell.
        price.setTextColor(TxtColor);

        
        ImageView priceAlert = (ImageView) (row.findViewById(R.id.synmon_price_alert_image));
        ImageView newsAlert = (ImageView) (row.findViewById(R.id.synmon_news_alert_image));
        if (alertsHidden) {
            priceAlert.setVisibility(View.GONE);
            newsAlert.setVisibility(View.GONE);

        } else {
            int imageResource;
            // The row's tag is its stock code. A non-negative index is used straight into the rule
            // list, so it must point at a rule for this code.
            int index = findAlertIndex((String) row.getTag());
            if (index < 0)
                imageResource = R.drawable.price_alert_no;
            else
            {
                PriceAlert.UserRule[] rules = dataManager.getPriceAlertProfile().getRuleList();
                int pri = rules[index].getStatus();
                boolean active = rules[index].isEnable();
                // The sound icon is shown only for a rule with status 0 that is enabled; any other
                // rule gets the silent icon.
                if (pri == 0 && active)
                    imageResource = R.drawable.price_alert_sound;
                else
                    imageResource = R.drawable.price_alert_no_sound;
            }

            priceAlert.setImageResource(imageResource);

            int imgNews;
            // The news icon only shows whether the code appears in the news list at all.
            index = findCodeIndex((String) row.getTag());
            if (index < 0)
                imgNews = R.drawable.news_no_alert;
            else
            {
                imgNews = R.drawable.news_alert;
            }
            newsAlert.setImageResource(imgNews);
        }
        return didRowUpdate;
        
    }

    /**
     * Fills the code label and wires the long-click, toggle and remove controls of a code row. A
     * code whose first character is not a digit is treated as an index and shown by its name, in a
     * smaller font with a left pad. Numeric codes of 1 to 5 characters get trailing spaces, and
     * longer ones are shown unchanged.
     */
    private void setupStockCode(TableRow row, String rowCode) {
        TextView stkCode = (TextView) (row.findViewById(R.id.synmon_stkcode));

        try {
            if (!Character.isDigit(rowCode.charAt(0))) {
                stkCode.setText(IndicesHKFuture.getNameByCode(resources,
                        rowCode));
                stkCode.setTextSize(14.0f);
                stkCode.setPadding(6, 0, 0, 0);
            } else {

                switch (rowCode.length()) {
                case 1:
                    rowCode = rowCode + "       ";
                    break;
                case 2:
                    rowCode = rowCode + "      ";
                    break;
                case 3:
                    rowCode = rowCode + "     ";
                    break;
                case 4:
                    rowCode = rowCode + "    ";
                    break;
                case 5:
                    rowCode = rowCode + "  ";
                    break;

                }
                stkCode.setText(rowCode);
            }
        } catch (Exception e) {
        }
        stkCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    // A second long click while in move mode cancels it and rebuilds the list,
                    // which also clears the gray marking.
                    if (highlightMode == true) {
                        highlightMode = false;
                        refreshList();
                    } else {
                        highlightMode = true;
                        TextView stkCode;
                        View parent = (View) v.getParent();
                        if (parent != null) {
                            // Grays the whole code row to mark the chosen stock; updateLayout's
                            // fgActive check keeps this colour during later rebinds.
                            parent.setBackgroundColor(Color.GRAY);
                            stkCode = (TextView) parent
                                    .findViewById(R.id.synmon_stkcode);

                            String name = (String) stkCode.getText();
                            highlightedCode = name.trim();
                            if (!Character.isDigit(highlightedCode.charAt(0)))
                                highlightedCode = IndicesHKFuture.getCodeByName(resources,
                                        highlightedCode);
                            System.out.println("SyncMon. onLongClick highlightedStk:"
                                    + highlightedCode);
                        }
                    }
                } catch (Exception e) {
                }
                return true;
            }
        });
        // Both buttons carry the code row as tag so their listeners can find the row and its
        // controls.
        ToggleButton tgBtn = (ToggleButton) row
                .findViewById(R.id.synmon_rm_tgbtn);
        tgBtn.setOnCheckedChangeListener(checkListener);
        tgBtn.setTag(row);

        ImageButton removeButton = (ImageButton) row
                .findViewById(R.id.synmon_rm_btn);
        removeButton.setTag(row);
        removeButton.setOnClickListener(removeClickListener);

        View[] controls = { tgBtn, removeButton };
        rowControls.put(row, controls);
        // The controls stay in rowControls but are detached, so a row normally shows only its code
        // until remove mode is switched on.
        row.removeView(tgBtn);
        row.removeView(removeButton);

    }

    /**
     * Asks for confirmation before replacing the list; only the positive button sends the load
     * request, whose reply arrives as case 41.
     */
    void showLoadDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
        builder.setMessage("載入監察列表?");
        builder.setCancelable(false);
        builder.setPositiveButton("是",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        SynMonList.this.sendLoadRequest();
                    }
                });
        builder.setNegativeButton("否",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Asks for confirmation before uploading the list; the positive button calls sendSaveRequest
     * and the reply arrives as case 40.
     */
    public void showSaveDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
        builder.setMessage("儲存監察列表?");
        builder.setCancelable(false);
        builder.setPositiveButton("是",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        SynMonList.this.sendSaveRequest();
                    }
                });
        builder.setNegativeButton("否",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Sends the fixed prefix "1|" with no codes; the server's list comes back through serverSynMon
     * in case 41.
     */
    public void sendLoadRequest() {
        if (tradeModel != null)
            tradeModel.reqLoadSyncMon("1|");
    }

    /**
     * Rebuilds both tables from the monitor list, then binds data and requests fresh quotes.
     * setSynMon runs for every code before updateLayout because updateLayout reads and writes each
     * code's quote array.
     */
    protected void refreshList() {
        String[] codes = monitorList.getKeys();

        dataTable.removeAllViews();
        stockCodeTable.removeAllViews();
        rowsByCode.clear();
        rowControls.clear();

        for (int i = 0; i < codes.length; i++)
            addStockRow(codes[i]);
        for (int i = 0; i < codes.length; i++)
            dataManager.setSynMon(codes[i]);
        updateLayout();
        requestData();

    }

    /**
     * updates data in the current layout and rebinds widgets if necessary.
     */
    public synchronized void updateLayout() {
        // Becomes true when any row flashes, which decides whether a colour reset is scheduled.
        boolean fgRefresh = false;

        String[] codes = monitorList.getKeys();
        TableRow dataRow;
        TableRow stockCodeRow;
        int dataWidth = dataTable.getWidth();
        int scrollWidth = dataScroll.getWidth();

        TextView stockNameHdr = (TextView) (findViewById(R.id.syncmon_header_stk_name));
        // Width for the name column, stretched to fill spare scroll width: with a scroll view 800
        // wide, a table 700 wide and a header 120 wide it becomes 220; if the table is as wide as
        // the scroll view, widths are left alone.
        int nameWidth = scrollWidth - dataWidth + stockNameHdr.getWidth();

        if (scrollWidth <= dataWidth)
            nameWidth = 0;
        for (int i = 0; i < codes.length; i++) {
            // Expects an entry for every listed code; setSynMon supplies one whenever a code
            // is added.
            String[] rawPrice = dataManager.syncMon.get(codes[i]);
            dataRow = ((TableRow) dataTable.getChildAt(i));
            stockCodeRow = ((TableRow) stockCodeTable.getChildAt(i));
            SynMonData data;
            // Rows are matched to codes by position, so a missing child at that index just skips
            // binding.
            if (dataRow != null && stockCodeRow != null) {
                data =  new SynMonData(rawPrice);
                if (bindRow(dataRow , data))
                    fgRefresh = true;
                // Marks the code row chosen in move mode so the stripe colours below do not paint
                // over its gray.
                boolean fgActive = false;

                if (nameWidth > 0) {
                    TableRow.LayoutParams rowlayParams = new TableRow.LayoutParams(nameWidth,
                            TableRow.LayoutParams.WRAP_CONTENT);
                    stockNameHdr.setLayoutParams(rowlayParams);
                    TextView val = (TextView) (dataRow.findViewById(R.id.synmon_c9));
                    val.setLayoutParams(rowlayParams);
                }
                if (highlightMode) {
                    TextView stkCode = (TextView) stockCodeRow
                            .findViewById(R.id.synmon_stkcode);
                    String name = stkCode.getText().toString().trim();
                    if (!Character.isDigit(name.charAt(0)))
                        name = IndicesHKFuture.getCodeByName(resources,
                                name);
                    if (highlightedCode.compareTo(name) == 0)
                        fgActive = true;
                }
                // Quote rows are restriped by position on every pass, so removals and swaps keep
                // alternating colours.
                if (i % 2 == 0) {
                    dataRow.setBackgroundColor(Color.BLACK);
                    if (!fgActive)
                        stockCodeRow.setBackgroundColor(Color.BLACK);
                } else {
                    dataRow.setBackgroundColor(resources
                            .getColor(R.color.table_interleave));
                    if (!fgActive)
                        stockCodeRow.setBackgroundColor(resources
                                .getColor(R.color.table_interleave));
                }
            }

            // After binding, slot 10 is set to "N" and the array is stored back in appConfig
            // under its code.
            rawPrice[10] = "N";
            appConfig.syncMon.put(codes[i], rawPrice);
        }
        // Each flash pass queues its own delayed message; refreshCount makes only the last one
        // reset the colours.
        if (fgRefresh) {
            refreshCount++;
            refreshHandler.sendEmptyMessageDelayed(0, 1000);

        }

        dataTable.invalidate();

    }
    @Override
	public void onModeIntent(Intent serviceIntent) {
		Log.d("INENT","INTENT_SYNMON_REQ");
		String code = serviceIntent.getStringExtra("stockAdd");
         if(code != null){
        	 if(this.monitorList.isFull()){
         		Toast toast = Toast.makeText(this, "FULL", Toast.LENGTH_SHORT);
        		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        		toast.show();

        	 }else{
             	// The row is not added yet; it waits for the quote reply (case 160 or 161), while
             	// an unknown code comes back as case 1030.
             	pendingStock = code; 
                dataManager.setSynMon(pendingStock);
                dispatchCodes(new String[]{pendingStock});
        	 }
         }
         code = serviceIntent.getStringExtra("stockDel");
         if(code != null){
        	 removeStock(code);
         }
	}
    
    /**
     * Uploads every code from getTotalKeys: for codes 5 and 700 the payload is "1|5|700|".
     */
    public void sendSaveRequest() {
        String[] codes = monitorList.getTotalKeys();
        StringBuffer sb = new StringBuffer();
        sb.append("1|");
        for (int i = 0; i < codes.length; i++) {
            sb.append(codes[i]);
            sb.append("|");
        }
        if (tradeModel != null)
            tradeModel.reqSaveSyncMon(sb.toString());

    }
    @Override
	public void handleServiceMessage(int dataType) {
    	Log.d("SYNMON", "modeChecking(), mode=" + dataType + ", preKey=" + pendingStock);
        
        switch(dataType)
        {	
        // Both replies remove the code picked with the remove button and then reload the alert
        // profile so the alert icons match.
        case 3402:
        case 3004:
            removeStock(selectedCode);
            tradeModel.reqPriceAlertProfile();
            return;
        // Quote replies: the pending code gets its rows and a follow-up data request only if
        // addStockRow actually added them, and then every row is rebound.
        case 160: 
    	case 161:
    		sendButton.setVisibility(View.GONE);

            if(addStockRow(pendingStock))
            	requestData();
            this.refreshData2();
            pendingStock = null;
            break;
            
    	// The pending code's quote request failed, so it is removed and a toast names it when the
    	// store gives a not-found code.
    	case 1030:
        	super.refreshData2();
            removeStock(pendingStock);
            String notFound = getResources().getString(R.string.stock_not_found);
            Toast notFoundToast = Toast.makeText(this,
                    appConfig.stockNotExist.length() > 0 ? notFound + " " + appConfig.stockNotExist : notFound,
                    Toast.LENGTH_SHORT);
            notFoundToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            notFoundToast.show();
            pendingStock = null;
    		break;
    			
    	// Names reply: names stop being requested and each code's name is written into the quote
    	// row whose code label, trimmed, equals that code.
    	case 141:
            Log.d("SYNMON", "modeChecking(), mode=" + dataType + ", preKey=" + pendingStock);

            needsRefresh = false;

            int dataWidth = dataTable.getWidth();
            int scrollWidth = dataScroll.getWidth();

            TextView stockNameHdr = (TextView) (findViewById(R.id.syncmon_header_stk_name));
            // Same width calculation as updateLayout, so names written here keep the name column
            // the same size.
            int nameWidth = scrollWidth - dataWidth + stockNameHdr.getWidth();

            if (scrollWidth <= dataWidth)
                nameWidth = 0;
            String[] codes = monitorList.getKeys();
            
        	for (int i = 0; i < codes.length; i++) {
                String[] data = dataManager.getName(codes[i]);
                if (data != null) {
                    for (int k = 0; k < codes.length; k++) {
                        TableRow stkRow = (TableRow) stockCodeTable.getChildAt(k);
                        TextView codeText = (TextView) stkRow
                                .findViewById(R.id.synmon_stkcode);
                        String rowCode = codeText.getText().toString().trim();
                        if (rowCode.compareTo(codes[i]) == 0) {
                            TableRow dataRow = (TableRow) dataTable
                                    .getChildAt(k);
                            setRowValue(dataRow, data[0], nameWidth);
                            monitorList.storeIfNewData(codes[i], data[0]);
                            break;
                        }
                    }
                }
            }
            break;        	

        case 40:
            Log.d("SynMonList", "Id.ID_SYNCMON_SAVE~~~~~~~~~");
            Toast toast = Toast.makeText(this, "  已儲存監察表  ! ",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
            break;
        	 
         // Load reply: an empty result, or a single line starting with "Error", leaves the current
         // list unchanged.
         case 41:
            Log.d("SynMonList", "Id.ID_SYNCMON_LOAD~~~~~~~~~");
            StringBuffer[] lines = dataManager.serverSynMon;
            if (lines == null || lines.length <= 0 || (lines.length == 1
                    && lines[0].toString().startsWith("Error")))
                break;
            // The stored list is replaced by the server's lines and the tables are rebuilt to
            // match before quotes are requested.
            monitorList.clearAll(false);
            monitorList.storelist(lines);
            toast = Toast.makeText(this, "  載入完成  ! ",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
            codes = monitorList.getKeys();

            dataTable.removeAllViews();
            stockCodeTable.removeAllViews();
            rowsByCode.clear();
            rowControls.clear();
            for (int i = 0; i < codes.length; i++)
                addStockRow(codes[i]);

            for (int i = 0; i < codes.length; i++)
                dataManager.setSynMon(codes[i]);

            requestData();

            break;
        // When CltStore.usageSrv is set the send button is shown, and the case then falls into
        // default so the base class also handles this number.
        case 1003:
        	if (CltStore.usageSrv)
        		this.sendButton.setVisibility(View.VISIBLE);
        default:
        	super.handleServiceMessage(dataType);
            break;
        }
	}

    /**
     * Lets the base class refresh first and then rebinds every row from the client store.
     */
    @Override
    public void refreshData2() {
        super.refreshData2();
        updateLayout();
    }

    @Override
    public void requestData() {
    	dataManager = tradeModel.getClientStore();
        String[] codes = monitorList.getKeys();

        if (dataManager.isValidPlanItem(0) || dataManager.isValidPlanItem(1)) {
            if (codes.length > 0) {
                if (needsRefresh)
                    tradeModel.reqStockName(codes);

                 
                	dispatchCodes(monitorList.getKeys());
            }
            else 
                super.refreshData2(); 

        } else {
            super.refreshData2();
            handler.sendEmptyMessageDelayed(1, 500);
        }

    }

    /**
     * The clicked view's parent row supplies the code through its tag. Outside service mode, tx is
     * stopped before tradeBuy2.
     */
    public void lastClickListener(View v) {
        View parent = (View) v.getParent();
        if (parent != null) {
            TableRow row = (TableRow) parent;

            // The transaction is only stopped when MultiReq is not enabled.
            if (!MultiReq.getInstance().getIsEnable())
                stopTx2();
            String code = (String) row.getTag();
            tradeBuy2(code);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.synmon, null);
        setContentView(v);
        dataTable = (TableLayout) findViewById(R.id.synmon_tbl_data);
        stockCodeTable = (TableLayout) findViewById(R.id.synmon_tbl_stkcode);
        dataScroll = (HorizontalScrollView) findViewById(R.id.synmon_hscroll_p1);
        stockScroll = (HorizontalScrollView) findViewById(R.id.synmon_hscroll_p);
        removeToggle = (ToggleButton) findViewById(R.id.synmon_remove_btn);
        monitorList = SynMonStore.getInstance();
        priceView = (TextView) (findViewById(R.id.priceView));
        timeView = (TextView) (findViewById(R.id.synmon_time));
        timeUpdater.setClockView(timeView);
        // Per-row toggle: checking it inserts that row's remove button at position 1, just after
        // the toggle at position 0, and unchecking it detaches the button again.
        checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton btn, boolean bChecked) {
                TableRow row = (TableRow) btn.getTag();
                View remove = (View) rowControls.get(row)[1];
                if (bChecked)
                    row.addView(remove, 1);
                else
                    row.removeView(remove);
            }
        };
        // The remove button's tag is the code row, whose tag is the quote row, whose tag is the
        // code. Existing price or news alerts are deleted first through the trade model; only a
        // code with neither is removed at once.
        removeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TableRow parent = (TableRow) v.getTag();
                TableRow row = (TableRow) parent.getTag();

                selectedCode = (String) row.getTag();
                int alertIndex = findAlertIndexOf(SynMonList.this,
                        selectedCode);
                if (alertIndex >= 0) {
                    PriceAlert.UserRule[] rules = appConfig.getPriceAlertProfile()
                            .getRuleList();
                    tradeModel.reqPriceAlertRemoveRule(rules[alertIndex].getRuleId());
                }
                int codeAlertIndex = findCodeIndexOf(SynMonList.this,
                        selectedCode);
                if (codeAlertIndex >= 0) {
                    PriceAlert.UserNewsSetting[] newsSettings = appConfig
                            .getPriceAlertProfile().getNewsList();
                    // The news deletion needs both the profile's setting id and this code's news
                    // setting id.
                    int index = appConfig.getPriceAlertProfile().getSettingId();
                    int settingId = newsSettings[codeAlertIndex].getNewsSettingId();
                    tradeModel.reqNewsAlertDelStock(index, settingId);
                }
                // When an alert deletion was sent, the row stays until reply 3402 or 3004 removes
                // selectedCode.
                if (alertIndex < 0 && codeAlertIndex < 0) {
                    removeStockOf(SynMonList.this, (String) row.getTag());
                }

            }
        };

        
        EditText text = (EditText) findViewById(R.id.synmon_sctycode_txt);
        // Rejects the whole inserted text if any character is not a digit (returning "" drops it);
        // returning null keeps the input as typed. Together with the length filter, the field
        // accepts at most six digits.
        InputFilter FilterB = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                    Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isDigit(source.charAt(i))) {
                    	return "";
                    }
                }
                return null;
            }
        };
        text.setFilters(new InputFilter[] { FilterB,
                new InputFilter.LengthFilter(6) });
        text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down of Enter submits; the field is cleared whether or not the list
                // was full.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    if (v instanceof TextView) {
                        TextView view = (TextView) v;

                        String text = view.getText().toString();

                        if (monitorList.isFull()) {
                            Toast toast = Toast.makeText(SynMonList.this,
                                    "FULL", Toast.LENGTH_LONG);
                            toast.setGravity(
                                    Gravity.CENTER_VERTICAL, 0,
                                    0);
                            toast.show();
                        } else {
                            // The typed code becomes pending and is requested; the row appears
                            // only when the quote reply arrives.
                            pendingStock = text;

                            dataManager
                                    .setSynMon(getPendingStock(SynMonList.this));
                            sendCodes(SynMonList.this,
                                    new String[] { getPendingStock(SynMonList.this) });
                        }
                        view.setText("");

                    }
                    return true;
                }
                return false;
            }
        });
        // The two scroll views forward touches to each other so the code column and data columns
        // scroll together. When BaseActivity.getTouchX gives a positive value, the event is also
        // passed to the other view and returning false lets this view handle it too. Otherwise, or
        // if forwarding throws, the event is consumed or left as flagged.
        dataScroll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                try {
                    if (BaseActivity.getTouchX(event) > 0)
                    {
                        stockScroll.onTouchEvent(event);

                        return false;
                    }
                    handled = true;
                } catch (Exception e) {
                }
                return handled;
            }

        });

        stockScroll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                try {
                    if (BaseActivity.getTouchX(event) > 0)
                    {
                        dataScroll.onTouchEvent(event);
                        return false;
                    }
                    handled = true;
                } catch (Exception e) {
                }
                return handled;

            }
        });
        stockScroll.setHorizontalScrollBarEnabled(false);
        // Remove mode puts each row's toggle at position 0; leaving it unchecks every toggle
        // first, which also detaches any shown remove button, then detaches the toggles.
        removeToggle
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton btn,
                            boolean bChecked) {
                        if (bChecked) {
                            for (Map.Entry<TableRow, View[]> entry : rowControls
                                    .entrySet())
                                ((TableRow) entry.getKey()).addView(
                                        entry.getValue()[0], 0);

                        } else {
                            for (Map.Entry<TableRow, View[]> entry : rowControls
                                    .entrySet()) {
                                TableRow key = ((TableRow) entry.getKey());
                                ((ToggleButton) entry.getValue()[0])
                                        .setChecked(false);
                                key.removeView(entry.getValue()[0]);

                            }
                        }
                    }
                });

        saveButton = (Button) findViewById(R.id.save_monlist);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SynMonList.this.showSaveDialog();
            }
        });
        loadButton = (Button) findViewById(R.id.load_monlist);
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SynMonList.this.showLoadDialog();
            }
        });

        sendButton = (Button) findViewById(R.id.syncmon_send);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SynMonList.this.sendAction2();
            }

        });
        // Hidden until onBinderReady or service messages decide the plan allows it.
        sendButton.setVisibility(View.GONE);

    }

    @Override
    public void onPause() {
        // Stops the displayed clock; onBinderReady restarts it.
        timeUpdater.resetClock();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        created = true;

        // Clears the pending reset count, so any reset message still queued will reset colours as
        // soon as it runs.
        this.refreshCount = 0;
    }

    /**
     * Opens alert setup for the clicked quote row, passing both alert positions (negative when
     * absent). The code is sent as an int, or 0 when it is not numeric such as an index, and also
     * as a string. The nominal price comes from the first data cell.
     */
    public void priceAlertClickListener(View v) {
        View parent = (View) v.getParent();
        if (parent != null) {

            TableRow row = (TableRow) parent;
            int alertIndex = SynMonList.this
                    .findAlertIndex((String) row.getTag());
            int codeIndex = SynMonList.this.findCodeIndex((String) row.getTag());
            stopTx2();
            TextView name = (TextView) parent.findViewById(R.id.synmon_c1);
            String stockCd = (String) name.getText();

            // The connection service is unbound before the alert screen starts.
            unbindConnectionService();
            Intent alert_setup = new Intent(this, AlertSetup.class);
            int stkInt = 0;
            try {
                stkInt = Integer.parseInt((String) row.getTag());
            } catch (NumberFormatException ne) {

            }
            alert_setup.putExtra("pl_stock_code", stkInt);
            alert_setup.putExtra("pl_nominal", stockCd);
            alert_setup.putExtra("news_alert_pos", codeIndex);
            alert_setup.putExtra("price_alert_pos", alertIndex);

            alert_setup.putExtra("pl_stock_name", (String) row.getTag());

            startActivity(alert_setup);
        }
    }

    /**
     * Outside move mode a code click opens that stock or index. With MultiReq enabled, a broadcast
     * passes the code to the connection service; otherwise it switches tabs. In move mode the
     * click picks the target slot: the clicked code swaps places with highlightedCode, and
     * clicking the chosen row just leaves move mode.
     */
    public void synMonStkClickListener(View v) {
        try {
            if (highlightMode == false) {
                View parent = (View) v.getParent();
                if (parent != null) {

                    TextView stkCode = (TextView) parent
                            .findViewById(R.id.synmon_stkcode);

                    String code = (String) stkCode.getText();
                    code = code.trim();
                    Intent intent = null;
                    if (MultiReq.getInstance().getIsEnable()) {
                        intent = new Intent(
                                "com.symevel.conn.service.ConnectionService");
                        intent.putExtra("modeValue", 100000);
                        intent.putExtra("stockSel", code);
                    } else {
                        this.stopTx2();
                        // Index rows show a name: the HSI name opens the HSI tab and any other
                        // index name opens the HSF tab.
                        if (!Character.isDigit(code.charAt(0))) {
                            intent = new Intent(
                                    "com.symevel.tablet.common.ScrollableTabActivity");
                            String tabIndex;

                            if (code.equalsIgnoreCase(resources
                                    .getString(R.string.indices_hsi))) {
                                intent.putExtra("MAIN_TAB_INDEX",
                                        MainTabIndex.INDEXS);
                                tabIndex = TabIndex.INDEXS_HSI;
                            } else {
                                intent.putExtra("MAIN_TAB_INDEX",
                                        MainTabIndex.INDEXS);
                                tabIndex = TabIndex.INDEXS_HSF;
                            }

                            intent.putExtra("TAB_INDEX", tabIndex);
                        } else {
                            intent = new Intent(
                                    "com.symevel.tablet.common.ScrollableTabActivity");
                            intent.putExtra("MAIN_TAB_INDEX",
                                    MainTabIndex.QUOTE);
                            intent.putExtra("TAB_INDEX", TabIndex.QUOTE_MAIN);
                            // The code is recorded in the input history with its known name and
                            // written out, and the pending tab is set back to the watchlist.
                            String tag = StockInputHistory.getInstance().getStockName(
                                    code);

                            StockInputHistory.getInstance().addStockCodeName(
                                    code, tag);
                            StockInputHistory.getInstance().processWrite();

                            BaseActivity.pendingMainTab = MainTabIndex.SYNMON;
                            BaseActivity.pendingTab = TabIndex.SYNMON_MON;

                        }
                    }
                    this.sendBroadcast(intent);

                }

            } else {
                View parent = (View) v.getParent();
                if (parent != null) {

                    TextView stkCode = (TextView) parent
                            .findViewById(R.id.synmon_stkcode);

                    String code = (String) stkCode.getText();
                    code = code.trim();
                    if (!Character.isDigit(code.charAt(0)))
                        code = IndicesHKFuture.getCodeByName(resources,
                                code);
                    // Swapping changes the order in the monitor list only; refreshList then
                    // rebuilds the rows in that order.
                    if (!code.equalsIgnoreCase(highlightedCode))
                        monitorList.swapKeys(code, highlightedCode);
                    highlightMode = false;
                    refreshList();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBinderReady() {
        super.onBinderReady();
        monitorList = SynMonStore.getInstance();
        pendingStock = null;
        removeToggle.setChecked(false);
        if ((appConfig.isValidPlanItem(0)))
            tradeModel.getClientStore().mode = 160;
        else
            tradeModel.getClientStore().mode = 161;

        if ((appConfig.isValidPlanItem(0))) {
            tradeModel.getClientStore().mode = 160;
        } else {
            tradeModel.getClientStore().mode = 161;
            if (!MultiReq.getInstance().getIsEnable()) {
                this.sendButton.setVisibility(View.VISIBLE);
            }
        }
        // The price view and alert icons are kept only when plan item 0 is valid and item 1 is
        // not.
        if ((appConfig.isValidPlanItem(0))
                && !appConfig.isValidPlanItem(1)) {

        } else {

            priceView.setVisibility(View.GONE);
            alertsHidden = true;
        }
        dataManager = tradeModel.getClientStore();
        resources = this.getApplicationContext().getResources();
        inflater = getLayoutInflater();
        String[] codes = monitorList.getKeys();

        if (dataManager.getPriceAlertProfile() != null) {

            int j = 0;

            // Adds each price-alert code missing from the list (compared ignoring case and
            // skipping empty codes), using the code as its own placeholder name.
            String[] priceCodes = dataManager.getPriceAlertProfile().getPriceStockCodeList();
            for (int i = 0; i < priceCodes.length; i++) {

                for (j = 0; j < codes.length; j++) {
                    if ((codes[j]).equalsIgnoreCase(priceCodes[i]))
                        break;
                }
                if (j == codes.length) {
                    Log.d("SYNMON", "price alert add:" + priceCodes[i]);
                    if (priceCodes[i].length() > 0)
                        monitorList.storeIfNewData(priceCodes[i],
                                priceCodes[i]);
                }
            }

            // Keys are re-read so the news pass sees codes the price pass just added; news codes
            // are added without the empty check.
            codes = monitorList.getKeys();
            String[] newsCodes = dataManager.getPriceAlertProfile().getNewsStockCodeList();
            for (int i = 0; i < newsCodes.length; i++) {

                for (j = 0; j < codes.length; j++) {
                    if ((codes[j]).equalsIgnoreCase(newsCodes[i]))
                        break;
                }
                if (j == codes.length) {
                    Log.d("SYNMON", "news alert add:" + newsCodes[i]);
                    monitorList.storeIfNewData(newsCodes[i], newsCodes[i]);

                }

            }
            codes = monitorList.getKeys();
        }

        dataTable.removeAllViews();
        stockCodeTable.removeAllViews();
        rowsByCode.clear();
        rowControls.clear();
        for (int i = 0; i < codes.length; i++)
            addStockRow(codes[i]);

        // Primes a quote entry for every code so later updateLayout calls find an array for each
        // listed code.
        for (int i = 0; i < codes.length; i++)
            dataManager.setSynMon(codes[i]);
        tradeAction = new TradeAction(tradeModel, connectionBinder.getTradeInfo(), null);

        // With no profile loaded, one is requested; its arrival updates the alert icons on a later
        // rebind.
        if (dataManager.getPriceAlertProfile() == null)
            tradeModel.reqPriceAlertProfile();

        // Restarts the clock so a clock left from a previous bind is cleared first.
        timeUpdater.resetClock();
        timeUpdater.startClock();
    }

	/**
	 * Static accessors that reach this screen's private members and methods through an explicit
	 * instance; the Enter-key and remove-button listeners built in onCreate call several of them.
	 */
	static void sendCodes(SynMonList synMonList, String[] strings) {
		synMonList.dispatchCodes(strings);
	}

	static HorizontalScrollView getDataScroll(SynMonList synMonList) {
		return synMonList.dataScroll;
	}

	static CltStore getDataManager(SynMonList synMonList) {
		return synMonList.dataManager;
	}

	static HorizontalScrollView getStockScroll(SynMonList synMonList) {
		return synMonList.stockScroll;
	}

	static SynMonStore getMonitorList(SynMonList synMonList) {
		return synMonList.monitorList;
	}

	static String getPendingStock(SynMonList synMonList) {
		return synMonList.pendingStock;
	}

	static String getSelectedCode(SynMonList synMonList) {
		return synMonList.selectedCode;
	}

	static Resources getResourcesOf(SynMonList synMonList) {
		return synMonList.resources;
	}

	static HashMap getRowControls(SynMonList synMonList) {

		return synMonList.rowControls;
	}

	static TableLayout getDataTable(SynMonList synMonList) {

		return synMonList.dataTable;
	}

	static TableLayout getStockCodeTable(SynMonList synMonList) {
		return synMonList.stockCodeTable;
	}

	/**
	 * Assigning a code here does not request it; the caller must still call setSynMon and
	 * sendCodes, as the Enter-key listener does.
	 */
	static void setPendingStock(SynMonList synMonList, String text) {
		synMonList.pendingStock = text;

	}

	static void setSelectedCode(SynMonList synMonList, String key) {
		synMonList.selectedCode = key;

	}

	static int findCodeIndexOf(SynMonList synMonList, String key) {
		return synMonList.findCodeIndex(key);
	}

	static int findAlertIndexOf(SynMonList synMonList, String key) {
		return synMonList.findAlertIndex(key);
	}

	/**
	 * Removes the rows and list entry straight away without deleting any alerts; the remove-button
	 * listener uses it only when the code has none.
	 */
	static void removeStockOf(SynMonList synMonList, String key) {
		synMonList.removeStock(key);
	}

}
