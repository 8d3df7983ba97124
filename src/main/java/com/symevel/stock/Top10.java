/*
 * Asks the trade model for a ranked list of NUM_ACTIVE_STOCKS rows and shows it through the inner
 * Top10PriceAdapter. A sort button sets sortType and calls sendAction2, which also marks
 * firstLoad. requestData sends sortType unless neither plan item is valid, and a 134 service
 * message leads to refreshData2. refreshData2 builds the row maps once and then rewrites them in
 * place, keeping the scroll position except after a new sort. A tap on a row's code opens a quote
 * or hands the code to the connection service, and a trade tap starts a buy for that code.
 */
package com.symevel.stock;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;
import zennevio.mobile.reqctrl.MultiReq;
import zennevio.mobile.client.CltStore;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import app.util.DensityUtils;

/**
 * Lists the top-ranked stocks or warrants for one of eight sort types, chosen by buttons. Rows
 * come from appConfig.top10.
 */
public class Top10 extends BaseActivity {

    protected TextView title;
    protected ListView listView;
    /**
     * One map per row, with keys name, code, nominal and percent. refreshData2 fills the list on
     * its first call and later changes the same maps, so the list must hold NUM_ACTIVE_STOCKS
     * entries.
     */
    protected ArrayList<Map<String, Object>> items;
    protected Top10PriceAdapter adapter = null;
    /**
     * Starts at SORT_UP. Each button writes one of the eight constants below, which requestData
     * sends and refreshData2 uses to format the percent column.
     */
    protected int sortType = 1;
    protected Button upButton;
    protected Button downButton;
    protected Button volumeButton;
    protected Button turnoverButton;
    protected Button warrantUpButton;
    protected Button warrantDownButton;
    protected Button warrantVolumeButton;
    protected Button warrantTurnoverButton;

    /**
     * Pixel width of one column, set in refreshData2 and read by the adapter for every row it
     * binds.
     */
    public int columnWidth = 0;
    /**
     * Values 1 to 4 are the stock lists and 5 to 8 the warrant lists, with up, down, volume and
     * turnover in that order within each group.
     */
    final int SORT_UP = 1;
    final int SORT_DOWN = 2;
    final int SORT_TURNOVER = 4;
    final int SORT_VOLUME = 3;
    final int WARRANT_UP = 5;
    final int WARRANT_DOWN = 6;
    final int WARRANT_TURNOVER = 8;
    final int WARRANT_VOLUME = 7;

    /**
     * Stripes rows like the other table adapters and colors the percent text by its first
     * character: "+" gets the up color, "-" the down color, and anything else white, which covers
     * raw volume and turnover values.
     */
    class Top10PriceAdapter extends SimpleAdapter {
        Resources res;

        public Top10PriceAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            res = context.getResources();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            if (position % 2 == 1) {
                v.setBackgroundColor(res.getColor(R.color.table_interleave));
            } else {
                v.setBackgroundColor(Color.BLACK);
            }
            TextView percent = (TextView) v.findViewById(R.id.top10percent);
            if (percent.getText().toString().startsWith("-")) {
                percent.setTextColor(res.getColor(R.color.down_color));
            } else if (percent.getText().toString().startsWith("+")) {
                percent.setTextColor(res.getColor(R.color.up_color));
            } else {
                percent.setTextColor(Color.WHITE);
            }
            // Widths are reset on every bind: with columnWidth 100, the name gets 300, code and
            // price get 100 each, and percent gets 150.
            percent.getLayoutParams().width = columnWidth + 50;
            ((TextView) v.findViewById(R.id.top10price)).getLayoutParams().width = columnWidth;
            ((TextView) v.findViewById(R.id.top10code)).getLayoutParams().width = columnWidth;
            ((TextView) v.findViewById(R.id.top10name)).getLayoutParams().width = columnWidth * 3;
            return v;
        }
    }

    @Override
    public void handleServiceMessage(int b) {
        // The base class handles every message first; a 134 then also rebuilds the list.
        super.handleServiceMessage(b);
        if (b == 134) {
            refreshData2();
        }
    }

    @Override
    public void refreshData2() {
        super.refreshData2();
        updateSortButtons();
        // On phones the title width is split into five, so 500 px gives 100. Tablets use a fixed
        // 80 dp converted to pixels. A title not yet laid out has width 0, which gives zero-width
        // columns.
        if (!tabletMode) {
            columnWidth = title.getWidth() / 5;
        } else {
            columnWidth = DensityUtils.dpToPx(this, 80.0F);
        }

        // On the first call, one map is built per row from appConfig.top10: index 0 is the code, 1
        // the nominal price, 2 the ranked value and 3 the name.
        if (adapter == null) {
            for (int i = 0; i < CltStore.NUM_ACTIVE_STOCKS; i++) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("name", appConfig.top10[i][3]);
                item.put("code", appConfig.top10[i][0]);
                item.put("nominal", appConfig.top10[i][1]);
                // Up lists get a "+" prefix and a "%" suffix, and down lists get "-" and "%";
                // volume and turnover keep the raw value. A sortType outside 1 to 8 leaves percent
                // unset, so SimpleAdapter shows it blank.
                switch (sortType) {
                    case SORT_UP:
                        item.put("percent", "+" + appConfig.top10[i][2] + "%");
                        break;
                    case SORT_DOWN:
                        item.put("percent", "-" + appConfig.top10[i][2] + "%");
                        break;
                    case SORT_TURNOVER:
                    case SORT_VOLUME:
                        item.put("percent", appConfig.top10[i][2]);
                        break;
                    case WARRANT_UP:
                        item.put("percent", "+" + appConfig.top10[i][2] + "%");
                        break;
                    case WARRANT_DOWN:
                        item.put("percent", "-" + appConfig.top10[i][2] + "%");
                        break;
                    case WARRANT_TURNOVER:
                    case WARRANT_VOLUME:
                        item.put("percent", appConfig.top10[i][2]);
                        break;
                }
                items.add(item);
            }
            adapter = null;
            adapter = new Top10PriceAdapter(this, items, R.layout.top10_list_normal, new String[]{"name", "code", "nominal", "percent"},
                    new int[]{R.id.top10name, R.id.top10code, R.id.top10price, R.id.top10percent});
            listView.setAdapter(adapter);
        } else {

            // Later calls keep both the maps and the adapter and only swap the values.
            int firstPos = 0;
            // The scroll position is saved before the data changes so it can be restored. After a
            // new sort firstLoad is true, so the position is not read and the list goes back to
            // the top.
            if (!firstLoad) {
                firstPos = listView.getFirstVisiblePosition();
            }


            // items.get(i) relies on the list built by the first call, which holds
            // NUM_ACTIVE_STOCKS entries.
            for (int i = 0; i < CltStore.NUM_ACTIVE_STOCKS; i++) {
                Map<String, Object> item = items.get(i);
                item.put("name", appConfig.top10[i][3]);
                item.put("code", appConfig.top10[i][0]);
                item.put("nominal", appConfig.top10[i][1]);
                switch (sortType) {
                    case SORT_UP:
                        item.put("percent", "+" + appConfig.top10[i][2] + "%");
                        break;
                    case SORT_DOWN:
                        item.put("percent", "-" + appConfig.top10[i][2] + "%");
                        break;
                    case SORT_TURNOVER:
                    case SORT_VOLUME:
                        item.put("percent", appConfig.top10[i][2]);
                        break;
                    case WARRANT_UP:
                        item.put("percent", "+" + appConfig.top10[i][2] + "%");
                        break;
                    case WARRANT_DOWN:
                        item.put("percent", "-" + appConfig.top10[i][2] + "%");
                        break;
                    case WARRANT_TURNOVER:
                    case WARRANT_VOLUME:
                        item.put("percent", appConfig.top10[i][2]);
                        break;
                }
            }

            adapter.notifyDataSetChanged();
            adapter.notifyDataSetInvalidated();

            // first position check
            if (!firstLoad) {
                listView.setSelection(firstPos);
            } else {
                listView.setSelection(0);
                // Cleared here so that later refreshes for the same sort keep the scroll position.
                firstLoad = false;
            }

        }
    }

    @Override
    public void requestData() {
        // With neither plan item 0 nor plan item 1 valid, no list is requested; the base refresh
        // runs and message 1 is posted to the handler after 500 ms.
        if (!appConfig.isValidPlanItem(0) && !appConfig.isValidPlanItem(1)) {
            super.refreshData2();
            handler.sendEmptyMessageDelayed(1, 500L);
        } else {
            // The sort type is stored in appConfig with setTop10Mode before reqTopList asks for
            // NUM_ACTIVE_STOCKS rows of that type.
            appConfig.setTop10Mode(sortType);
            tradeModel.reqTopList(sortType, CltStore.NUM_ACTIVE_STOCKS);
        }
    }

    @Override
    public void sendAction2() {
        super.sendAction2();
        // Set after the base call, so the next refreshData2 scrolls to the top for the new sort.
        firstLoad = true;
    }

    /**
     * True at start and after each sendAction2. The first refresh only builds the adapter, and the
     * next refresh that reuses the adapter clears the flag.
     */
    boolean firstLoad = true;

    /**
     * All eight buttons are cleared before the one matching sortType is selected, so exactly one
     * stays selected for values 1 to 8. The title text changes only on phones.
     */
    protected void updateSortButtons() {
        downButton.setSelected(false);
        upButton.setSelected(false);
        warrantTurnoverButton.setSelected(false);
        warrantVolumeButton.setSelected(false);
        volumeButton.setSelected(false);
        turnoverButton.setSelected(false);
        warrantUpButton.setSelected(false);
        warrantDownButton.setSelected(false);
        switch (sortType) {
            case SORT_UP:
                upButton.setSelected(true);
                if (!tabletMode) {
                    title.setText(getString(R.string.su));
                }
                break;
            case SORT_DOWN:
                downButton.setSelected(true);
                if (!tabletMode) {
                    title.setText(getString(R.string.sd));
                }
                break;
            case SORT_VOLUME:
                volumeButton.setSelected(true);
                if (!tabletMode) {
                    title.setText(getString(R.string.sv));
                }
                break;
            case SORT_TURNOVER:
                turnoverButton.setSelected(true);
                if (!tabletMode) {
                    title.setText(getString(R.string.st));
                }
                break;
            case WARRANT_UP:
                warrantUpButton.setSelected(true);
                if (!tabletMode) {
                    title.setText(getString(R.string.wu));
                }
                break;
            case WARRANT_DOWN:
                warrantDownButton.setSelected(true);
                if (!tabletMode) {
                    title.setText(getString(R.string.wd));
                }
                break;
            case WARRANT_VOLUME:
                warrantVolumeButton.setSelected(true);
                if (!tabletMode) {
                    title.setText(getString(R.string.wv));
                }
                break;
            case WARRANT_TURNOVER:
                warrantTurnoverButton.setSelected(true);
                if (!tabletMode) {
                    title.setText(getString(R.string.wt));
                }
                break;
        }
    }


    /**
     * The code is read from the top10code view in the clicked view's parent row; a view with no
     * parent sends nothing.
     */
    public void stockcodeClickListenser(View v) {
        stopTx2();
        View codeLayout = (View) v.getParent();
        Intent intent = null;
        if (codeLayout != null) {
            String code = (String) ((TextView) codeLayout.findViewById(R.id.top10code)).getText();
            // When MultiReq is enabled, the code goes by broadcast to the connection service with
            // modeValue 100000. Otherwise the broadcast goes to the tab activity and asks for the
            // main quote tab.
            if (MultiReq.getInstance().getIsEnable()) {
            	intent  = new Intent("com.symevel.conn.service.ConnectionService");
                intent.putExtra("modeValue", 100000);
                intent.putExtra("stockSel", code);
            } else {
        		stopTx2();
                
                // navigate to the stock quote from Top10 on phone
            	intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
            	intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.QUOTE);
	            intent.putExtra("TAB_INDEX",  TabIndex.QUOTE_MAIN);
	              
	            // remember the selected stock in the input history
	            String fullActivityName= StockInputHistory.getInstance().getStockName(code);
	            StockInputHistory.getInstance().addStockCodeName(code,fullActivityName);
	            StockInputHistory.getInstance().processWrite();
	              
	            pendingMainTab = MainTabIndex.QUOTE;
	            pendingTab = TabIndex.QUOTE_MAIN;
            }
            Top10.this.sendBroadcast(intent);
        }
    }
    
    /**
     * The code comes from the same row as the clicked view; when the row has no top10code view,
     * tradeBuy2 gets an empty string.
     */
    public void myTradeClickListenser(View v){
    	View itemLayout = (View) v.getParent();
        if (itemLayout != null) {
            View stkCode = itemLayout.findViewById(R.id.top10code);
            String code="";
            if (stkCode != null) 
                code = (String) ((TextView) stkCode).getText();
            tradeBuy2(code);
            
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_top10);
        title = (TextView) findViewById(R.id.top10_title);
        listView = (ListView) findViewById(R.id.top10list);
        // The list must exist before any refreshData2 call, which adds to it or reads from it.
        items = new ArrayList<Map<String, Object>>();
        upButton = (Button) findViewById(R.id.top10_stock_up);
        // Each of the eight buttons sets its sort type and then calls sendAction2, which also
        // marks firstLoad so the list returns to the top.
        upButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = SORT_UP;
                sendAction2();
            }
        });
        downButton = (Button) findViewById(R.id.top10_stock_down);
        downButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = SORT_DOWN;
                sendAction2();
            }
        });
        volumeButton = (Button) findViewById(R.id.top10_stock_vol);
        volumeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = SORT_VOLUME;
                sendAction2();
            }
        });
        turnoverButton = (Button) findViewById(R.id.top10_stock_turnover);
        turnoverButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = SORT_TURNOVER;
                sendAction2();
            }
        });
        warrantUpButton = (Button) findViewById(R.id.top10_warrent_up);
        warrantUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = WARRANT_UP;
                sendAction2();
            }
        });
        warrantDownButton = (Button) findViewById(R.id.top10_warrent_down);
        warrantDownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = WARRANT_DOWN;
                sendAction2();
            }
        });
        warrantVolumeButton = (Button) findViewById(R.id.top10_warrent_vol);
        warrantVolumeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = WARRANT_VOLUME;
                sendAction2();
            }
        });
        warrantTurnoverButton = (Button) findViewById(R.id.top10_warrent_turnover);
        warrantTurnoverButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = WARRANT_TURNOVER;
                sendAction2();
            }
        });
    }

    @Override
    public void onBinderReady(){
    	// Only passes the call on to the base class.
    	super.onBinderReady();
    }
}
