/*
 * Shows a list of interbank rates, one row per period, each with a HIBOR and a LIBOR rate and
 * change. onCreate builds rows filled with "0" and binds them to an IBorAdapter. When plan item 19
 * is valid, requestData sets the client store mode to 350 and requests all twelve codes. Message
 * 350 then runs refreshData2, which reads each cached quote from appConfig, writes rate and change
 * strings into the row maps and tells the adapter to redraw.
 */
package com.symevel.forex;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;
import zennevio.mobile.util.Cal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IBorActivity extends BaseActivity
{

    public IBorActivity()
    {
        // valueTable stays null until onCreate allocates it.
        valueTable = null;
        // Both halves follow the tenor order of periods, so code i and code i+6 belong to row i.
        requestCodes = (new String[] {
            "WEB_GB@?BBAUSON", "WEB_GB@?BBAUS1W", "WEB_GB@?BBAUS1M", "WEB_GB@?BBAUS3M", "WEB_GB@?BBAUS6M", "WEB_GB@?BBAUS1Y", "W_X@?HKDDEPON", "W_X@?HKDDEPSW", "W_X@?HKDDEP1M", "W_X@?HKDDEP3M", 
            "W_X@?HKDDEP6M", "W_X@?HKDDEP1Y"
        });
        periods = (new String[] {
            "ON", "1W", "1M", "3M", "6M", "1Y"
        });
    }

    @Override
    public void handleServiceMessage(int i)
    {
        // Message 350 is the store mode that requestData sets, and here it redraws rows from the
        // cached quotes.
        if(i == 350)
            refreshData2();
        else
            super.handleServiceMessage(i);
    }

    @Override
    public void refreshData2()
    {
        super.refreshData2();
        Log.d("IBorActivity", "~~refreshData~~");
        // Each row is filled inside its own try block. A missing quote or a short array leaves
        // that row's previous values in place, and the loop moves on to the next row.
        for(int i = 0; i < periods.length; i++)
            try
            {
                // HIBOR codes follow the LIBOR codes in requestCodes
                String as[] = appConfig.getForex(requestCodes[periods.length + i]);
                Map map = (Map)rateRows.get(i);
                // as[1] is the current rate, so a quote of "4.2" becomes "4.20000%".
                String s = formatRate(as[1]) + "%";
                map.put("hibor_rate", s);
                String s1 = getChange(as);
                map.put("hibor_change", s1);
                String as1[] = appConfig.getForex(requestCodes[i]);
                String s2 = formatRate(as1[1]) + "%";
                map.put("libor_rate", s2);
                String s3 = getChange(as1);
                map.put("libor_change", s3);
            }
            catch(Exception exception) { }

        // This runs even if every row failed, so the list redraws with whatever values the maps
        // already hold.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestData()
    {
        // Without plan item 19 the placeholder rows stay, only the base refresh runs, and message
        // 3 is posted after 500 ms.
        if(tradeModel.getClientStore().isValidPlanItem(19))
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

    // Pads the rate with zeros and keeps five decimal places
    public String formatRate(String s)
    {
        // Appending five zeros before cutting leaves at least five digits after the point, and
        // longer values are truncated rather than rounded. "3" becomes "3.00000" and "0.123456789"
        // becomes "0.12345". Input that starts with the point skips the cut because i is 0, so
        // ".5" comes back as ".500000".
        String s1 = new String(s + (s.indexOf(".") < 0 ? ".00000" : "00000"));
        int i = s1.lastIndexOf(".");
        if(i > 0)
            s1 = s1.substring(0, i + 6);
        return s1;
    }

    /**
     * Returns Cal.getDiff of as[1] and as[6]. A null or too-short array, or an exception inside
     * getDiff, gives an empty string. TBondsActivity calls this method as well.
     */
    public static String getChange(String as[])
    {
        try
        {
            return Cal.getDiff(as[1], as[6]);
        }
        catch(Exception exception)
        {
            return "";
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.forex_ibor);
        ratesList = (ListView)findViewById(R.id.forex_ibor_list);
        rateRows = new ArrayList<>();
        // Each period gets five columns: hibor rate, hibor change, libor rate and libor change at
        // indexes 0 to 3, and the period label at index 4. All of them start as "0".
        valueTable = new String[periods.length][5];
        for(int i = 0; i < periods.length; i++)
        {
            for(int j = 0; j < 5; j++)
                valueTable[i][j] = "0";

        }

        // Each row map copies the initial strings from valueTable. Later refreshes write into the
        // maps and never into valueTable.
        for(int k = 0; k < periods.length; k++)
        {
            Map<String, Object> map = new HashMap<>();
            String as[][] = valueTable;
            as[k][4] = periods[k];
            map.put("ibor_period", valueTable[k][4]);
            map.put("hibor_rate", valueTable[k][0]);
            map.put("hibor_change", valueTable[k][1]);
            map.put("libor_rate", valueTable[k][2]);
            map.put("libor_change", valueTable[k][3]);
            rateRows.add(map);
        }

        // The from-keys and the view ids are matched by position, so the two arrays must keep the
        // same length and order.
        adapter = new IBorAdapter(this, rateRows, R.layout.ibor_list, new String[] {
            "ibor_period", "hibor_rate", "hibor_change", "libor_rate", "libor_change"
        }, new int[] {
            R.id.ibor_period, R.id.hibor_rate, R.id.hibor_change, R.id.libor_rate, R.id.libor_change
        });
        ratesList.setAdapter(adapter);
    }

    private ListView ratesList;
    private ArrayList<Map<String, Object>> rateRows;
    private IBorAdapter adapter;
    private String valueTable[][];
    public String requestCodes[];
    public String periods[];
}
