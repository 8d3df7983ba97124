/*
 * Shows a list of four rates, one row per period label. onCreate fills the rows with "0" and binds
 * them to a TBondsAdapter. Both onBinderReady and requestData set the client store mode to 350,
 * and requestData asks for the four codes when plan item 18 is valid. Message 350 runs
 * refreshData2, which copies each cached rate and its change into the row maps and redraws the
 * list.
 */
package com.symevel.forex;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TBondsActivity extends BaseActivity
{

    public TBondsActivity()
    {
        valueTable = null;
        // requestCodes[i] feeds the row labelled periods[i], so both arrays must keep the same
        // length and order.
        requestCodes = (new String[] {
            "WEB_US@?US30YY", "WEB_US@?US10YY", "WEB_US@?US5YY", "WEB_US@?US2YY"
        });
        periods = (new String[] {
            "30Y", "10Y", "5Y", "2Y"
        });
    }

    @Override
    public void handleServiceMessage(int i)
    {
        if(i == 350)
            refreshData2();
        else
            super.handleServiceMessage(i);
    }

    @Override
    public void refreshData2()
    {
        super.refreshData2();
        Log.d("TBondsActivity", "~~refreshData~~");
        // A failure on one row leaves its map untouched, and the loop continues with the next row.
        for(int i = 0; i < periods.length; i++)
            try
            {
                String s = requestCodes[i];
                String as[] = appConfig.getForex(s);
                Map map = (Map)rateRows.get(i);
                // Field 1 is shown raw, without formatRate, so "4.5" becomes "4.5%".
                String s1 = as[1] + "%";
                map.put("tbonds_rate", s1);
                // This uses IBorActivity's static getChange, so a quote without field 6 gives an
                // empty change string.
                String s2 = IBorActivity.getChange(as);
                map.put("tbonds_change", s2);
            }
            catch(Exception exception) { }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestData()
    {
        // Without plan item 18 only the base refresh runs, and message 3 is posted after 500 ms.
        if(tradeModel.getClientStore().isValidPlanItem(18))
        {
            tradeModel.getClientStore().mode = 350;
            reqForex();
        } else
        {
            super.refreshData2();
            handler.sendEmptyMessageDelayed(3, 500L);
        }
    }

    public void reqForex()
    {
        tradeModel.reqForex(requestCodes);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.forex_tbonds);
        ratesList = (ListView)findViewById(R.id.forex_tbonds_list);
        rateRows = new ArrayList<>();
        // Each row gets three columns: rate at 0, change at 1 and period label at 2. All start as
        // "0" before the label is written.
        valueTable = new String[periods.length][3];
        for(int i = 0; i < periods.length; i++)
        {
            for(int j = 0; j < 3; j++)
                valueTable[i][j] = "0";

        }

        for(int k = 0; k < periods.length; k++)
        {
            Map<String, Object> map = new HashMap<>();
            String as[][] = valueTable;
            as[k][2] = periods[k];
            map.put("tbonds_period", valueTable[k][2]);
            map.put("tbonds_rate", valueTable[k][0]);
            map.put("tbonds_change", valueTable[k][1]);
            rateRows.add(map);
        }

        adapter = new TBondsAdapter(this, rateRows, R.layout.tbonds_list, new String[] {
            "tbonds_period", "tbonds_rate", "tbonds_change"
        }, new int[] {
            R.id.tbonds_period, R.id.tbonds_rate, R.id.tbonds_change
        });
        ratesList.setAdapter(adapter);
    }

    /**
     * Mode 350 is set as soon as the service is bound, independently of requestData.
     */
    @Override
    public void onBinderReady()
    {
        super.onBinderReady();
        tradeModel.getClientStore().mode = 350;
    }

    private ListView ratesList;
    private ArrayList<Map<String, Object>> rateRows;
    private TBondsAdapter adapter;
    private String valueTable[][];
    public String requestCodes[];
    public String periods[];
}
