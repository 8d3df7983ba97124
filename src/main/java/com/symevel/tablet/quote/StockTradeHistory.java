/*
 * Shows the rows of the store's tt table in two grids beside a chart, with two dynBuffer values in
 * the high and low labels. onCreate finds the views, fills both grids with placeholder cells and
 * binds to the service. After that, modeChecking calls refreshData for four message codes once
 * store is set. refreshData puts the first four rows in the left grid and the rest in the right,
 * three cells per row, and hands store to the chart.
 */
package com.symevel.tablet.quote;

import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;
import android.widget.TextView;

import com.symevel.conn.service.SymevelSlaveBaseActivity;

import com.symevel.stock.view.ChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StockTradeHistory extends SymevelSlaveBaseActivity {
    private GridView historyLeftGrid;
    private GridView historyRightGrid;
    private ArrayList<Map<String, Object>> leftItems;
    private ArrayList<Map<String, Object>> rightItems;
    private HistoryCellAdapter leftAdapter;
    private HistoryCellAdapter rightAdapter;

    TextView highPriceView;
    TextView lowPriceView;
    ChartView chartView;
    /**
     * Before any data arrives, each grid gets twelve "~~" cells, the number that four rows of
     * three cells fill.
     */
    private void initGrids()
    {

        historyLeftGrid = (GridView) findViewById(com.symevel.R.id.tablet_sq_history_left);
        leftItems = new ArrayList<Map<String, Object>>();

        historyRightGrid = (GridView) findViewById(com.symevel.R.id.tablet_sq_history_right);
        rightItems = new ArrayList<Map<String, Object>>();

        for (int i = 0; i <12; i++) {
            Map<String, Object> leftCell = new HashMap<String, Object>();
            leftCell.put("stock_history_cell", "~~");
            leftItems.add(leftCell);
            HashMap<String, Object> rightCell = new HashMap<String, Object>();
            rightCell.put("stock_history_cell", "~~");
            rightItems.add(rightCell);
        }
        leftAdapter = new HistoryCellAdapter(this,
                leftItems,
                com.symevel.R.layout.stock_grid_history,
                new String[] {
                    "stock_history_cell"
                },
                new int []{com.symevel.R.id.stock_history_cell});
        historyLeftGrid.setAdapter(leftAdapter);
        rightAdapter = new HistoryCellAdapter(this,
                rightItems,
                com.symevel.R.layout.stock_grid_history,
                new String[] {
                    "stock_history_cell"
                },
                new int []{com.symevel.R.id.stock_history_cell});
        historyRightGrid.setAdapter(rightAdapter);
    }


    /**
     * The four codes share one branch. refreshData dereferences store, so a null store is only
     * logged and any exception from refreshing is printed.
     */
    @Override
    public void modeChecking(int what)
    {
        switch(what){
            case 127:
            case 128:
            case 125:
            case 126:

                try{
                    if(store!=null){
                        refreshData();
                    }else{
                        Log.d("StockQuote", "store=>"+store);
                    }
                }catch(Exception e)
                {
                    e.printStackTrace();
                }


        }
    }

    @Override
    public void refreshData()
    {
        chartView.setDataStore(store);
        leftItems.clear();
        rightItems.clear();
        // k is declared outside the loops so the second loop resumes at the row where the first
        // one stopped.
        int k = 0;
        // At most four rows go left. Each row gives three cells in order: fields 0 and 3 joined,
        // field 1, then field 2. With six rows, the left grid gets 12 cells and the right gets 6.
        for (k = 0 ; k < 4 && k<store.tt.length; k++) {
            Map<String, Object> firstCell = new HashMap<String, Object>();
            Map<String, Object> secondCell = new HashMap<String, Object>();
            Map<String, Object> thirdCell = new HashMap<String, Object>();
            firstCell.put("stock_history_cell", store.tt[k][0].toString()+store.tt[k][3]);
            leftItems.add(firstCell);
            secondCell.put("stock_history_cell", store.tt[k][1].toString());
            leftItems.add(secondCell);
            thirdCell.put("stock_history_cell", store.tt[k][2].toString());
            leftItems.add(thirdCell);
        }
        // Every row after the fourth goes to the right grid, which stays empty when there are four
        // rows or fewer, since it was cleared above.
        for (; k < store.tt.length; k++) {
            Map<String, Object> firstCell = new HashMap<String, Object>();
            Map<String, Object> secondCell = new HashMap<String, Object>();
            Map<String, Object> thirdCell = new HashMap<String, Object>();
            firstCell.put("stock_history_cell", store.tt[k][0].toString()+store.tt[k][3]);
            rightItems.add(firstCell);
            secondCell.put("stock_history_cell", store.tt[k][1].toString());
            rightItems.add(secondCell);
            thirdCell.put("stock_history_cell", store.tt[k][2].toString());
            rightItems.add(thirdCell);
        }
        // New adapters are built over the refilled lists and set on the grids on every refresh, so
        // the grids rebuild their cells from the new data.
        leftAdapter = null;
        rightAdapter = null;
        leftAdapter = new HistoryCellAdapter(this,
                leftItems,
                com.symevel.R.layout.tablet_stock_grid_history,
                new String[] {
                    "stock_history_cell"
                },
                new int []{com.symevel.R.id.stock_history_cell});
        historyLeftGrid.setAdapter(leftAdapter);
        rightAdapter = new HistoryCellAdapter(this,
                rightItems,
                com.symevel.R.layout.tablet_stock_grid_history,
                new String[] {
                    "stock_history_cell"
                },
                new int []{com.symevel.R.id.stock_history_cell});
        historyRightGrid.setAdapter(rightAdapter);


        highPriceView.setText(store.dynBuffer[20]);
        lowPriceView.setText(store.dynBuffer[21]);
    }
    /**
     * The chart, price labels and grids are found and built before tabletBindService, since
     * refreshData uses all of them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.symevel.R.layout.tablet_stock_history);
        chartView=(ChartView)findViewById(com.symevel.R.id.tablet_chart_view);
        highPriceView=(TextView)findViewById(com.symevel.R.id.chart_dhigh);
        lowPriceView=(TextView)findViewById(com.symevel.R.id.chart_dlow);
        initGrids();
        tabletBindService();
    }
}
