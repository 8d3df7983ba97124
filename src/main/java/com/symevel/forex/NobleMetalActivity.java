/*
 * Shows quotes for eight instruments in two side-by-side tables: a label column and a horizontally
 * scrolling data table, whose scroll views pass touch events to each other. onBinderReady builds
 * one placeholder row pair per label. When plan item 17 is valid, requestData sets the client
 * store mode to 350 and requests the eight codes, and message 350 then runs refreshRows to fill
 * the data table from cached quotes. Row i in both tables, labels[i] and requestCodes[i] are used
 * together.
 */
package com.symevel.forex;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;
import zennevio.mobile.util.Cal;

public class NobleMetalActivity extends BaseActivity
{

    public NobleMetalActivity()
    {
        // refreshRows picks columns and change display by position in this array, so reordering
        // the codes changes what each row shows.
        requestCodes = (new String[] {
            "SHK_LLGOLD", "SHK_LLSILVER", "SHK_HKGOLD", "SHK_NYGOLD", "WEB_US@?KRCGL", "WEB_US@?KRCSL", "WEB_WTI", "WEB_WTC"
        });
        labels = (new String[] {
            "\u502B\u91D1", "\u502B\u9280", "\u6e2f\u91d1", "\u7d10\u91d1", "SP G", "SP S", "WTI", "BRE"
        });
    }

    /**
     * Returns as[i], with exactly "0" replaced by "-". A null array, an index past the end or a
     * null entry all fall into the catch and give an empty string.
     */
    public static String getDisplayValue(String as[], int i)
    {
        try
        {
            String s = as[i];
            if(s.equals("0"))
                s = "-";
            return s;
        }
        catch(Exception exception)
        {
            return "";
        }
    }

    /**
     * Returns Cal.getDiff of as[1] and as[6], or an empty string on any exception, the same as
     * IBorActivity.getChange.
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

    private void reqForex()
    {
        tradeModel.reqForex(requestCodes);
    }

    @Override
    public void handleServiceMessage(int i)
    {
        // Message 350 redraws from the cached quotes, and every other message goes to
        // BaseActivity.
        if(i == 350)
            refreshData2();
        else
            super.handleServiceMessage(i);
    }

    @Override
    public void refreshData2()
    {
        super.refreshData2();
        refreshRows();
    }

    @Override
    public void requestData()
    {
        if(tradeModel.getClientStore().isValidPlanItem(17))
        {
            tradeModel.getClientStore().mode = 350;
            reqForex();
        } else
        {
            super.refreshData2();
            handler.sendEmptyMessageDelayed(3, 500L);
        }
    }

    /**
     * Needs onBinderReady to have already added one TableRow per code to dataTable, because each
     * row is fetched with getChildAt(i) and nothing in this loop catches an exception.
     */
    public synchronized void refreshRows()
    {
        Resources resources = getApplicationContext().getResources();
        for(int i = 0; i < requestCodes.length; i++)
        {
            String as[] = appConfig.getForex(requestCodes[i]);
            TableRow tablerow = (TableRow)dataTable.getChildAt(i);
            // Even rows are set to black again, and odd rows keep the background from their
            // layout.
            if(i % 2 == 0)
                tablerow.setBackgroundColor(0xff000000);
            TextView textview = (TextView)tablerow.findViewById(R.id.noble_metal_c1);
            TextView textview1 = (TextView)tablerow.findViewById(R.id.noble_metal_c2);
            // Rows 0, 1, 4 and 5 show quote fields 2 and 3 in two columns. Rows 2, 3, 6 and 7 show
            // only field 1 and leave the second column blank.
            if(i < 6 && i != 2 && i != 3)
            {
                textview.setText(getDisplayValue(as, 2));
                textview1.setText(getDisplayValue(as, 3));
            } else
            {
                textview.setText(getDisplayValue(as, 1));
                textview1.setText("");
            }
            TextView textview2 = (TextView)tablerow.findViewById(R.id.noble_metal_c3);
            // When the change is "0" or empty, the text colour is not touched and keeps whatever
            // an earlier refresh or the layout set.
            String s = getChange(as);
            // A negative change gets the down colour, and "0" or an empty change stays unsigned.
            // Anything else gets the up colour and a leading plus.
            if(s.startsWith("-"))
                textview2.setTextColor(resources.getColor(R.color.down_color));
            else
            if(s.length() > 0 && s.compareTo("0") != 0)
            {
                textview2.setTextColor(resources.getColor(R.color.up_color));
                s = "+" + s;
            }
            // Rows 1, 4 and 5 never display a change, though any colour chosen above still applies
            // to the cell.
            if(i == 1 || i == 4 || i == 5)
                s = "";
            textview2.setText(s);
            TextView textview3 = (TextView)tablerow.findViewById(R.id.noble_metal_c4);
            // The fourth column joins quote fields 4 and 5 with a slash, so fields "1.0" and "2.0"
            // give "1.0/2.0". These come from the two-argument getForex, not from the array
            // fetched above.
            String s1 = appConfig.getForex(requestCodes[i], 4) + "/" + appConfig.getForex(requestCodes[i], 5);
            textview3.setText(s1);
        }

        dataTable.invalidate();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Inflating with getParent() uses the context of the hosting activity, so this screen
        // expects to run inside a parent.
        View view = LayoutInflater.from(getParent()).inflate(R.layout.noble_metal, null);
        setContentView(view);
        dataTable = (TableLayout)findViewById(R.id.noble_metal_table_data);
        codeTable = (TableLayout)findViewById(R.id.noble_metal_table_stockcode);
        codeScroll = (HorizontalScrollView)findViewById(R.id.noble_metal_hscroll_p1);
        dataScroll = (HorizontalScrollView)findViewById(R.id.noble_metal_hscroll_p);
        // Keep both horizontal scroll views in step
        codeScroll.setOnTouchListener(new android.view.View.OnTouchListener() {

            @Override
            public synchronized boolean onTouch(View view1, MotionEvent motionevent)
            {
                try
                {
                    // Only a positive getTouchX forwards the event to the other view and lets
                    // this one scroll as well. Otherwise the event is consumed here. Any exception
                    // falls back to normal handling.
                    if(getTouchX(motionevent) > 0.0F)
                    {
                        dataScroll.onTouchEvent(motionevent);
                        return false;
                    } else
                    {
                        return true;
                    }
                }
                catch(Exception exception)
                {
                    return false;
                }
            }

        });
        // This listener mirrors the one above in the other direction. Each listener is
        // synchronized on its own anonymous instance, not on a shared lock.
        dataScroll.setOnTouchListener(new android.view.View.OnTouchListener() {

            @Override
            public synchronized boolean onTouch(View view1, MotionEvent motionevent)
            {
                try
                {
                    if(getTouchX(motionevent) > 0.0F)
                    {
                        codeScroll.onTouchEvent(motionevent);
                        return false;
                    } else
                    {
                        return true;
                    }
                }
                catch(Exception exception)
                {
                    return false;
                }
            }

        });
        dataScroll.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Both tables are cleared first, so a repeated call rebuilds the rows rather than duplicating
     * them. Each pass inflates one data row and one label row, stripes even rows black in both,
     * writes the label and sets all four data cells to "---" until refreshRows replaces them.
     */
    @Override
    public void onBinderReady()
    {
        super.onBinderReady();
        LayoutInflater layoutinflater = getLayoutInflater();
        dataTable.removeAllViews();
        codeTable.removeAllViews();
        for(int i = 0; i < labels.length; i++)
        {
            // Passing the table as parent with attachToRoot false gives the row the table's layout
            // params, and the row is then added explicitly with addView.
            TableRow tablerow = (TableRow)layoutinflater.inflate(R.layout.noble_metal_row, dataTable, false);
            TableRow tablerow1 = (TableRow)layoutinflater.inflate(R.layout.noble_metal_stockcode_row, codeTable, false);
            codeTable.addView(tablerow1);
            if(i % 2 == 0)
            {
                tablerow.setBackgroundColor(0xff000000);
                tablerow1.setBackgroundColor(0xff000000);
            }
            TextView textview = (TextView)tablerow1.findViewById(R.id.noble_metal_stockcode);
            textview.setText(labels[i]);
            TextView textview1 = (TextView)tablerow.findViewById(R.id.noble_metal_c1);
            textview1.setText("---");
            textview1.setTag(Integer.valueOf(i));
            TextView textview2 = (TextView)tablerow.findViewById(R.id.noble_metal_c2);
            textview2.setText("---");
            TextView textview3 = (TextView)tablerow.findViewById(R.id.noble_metal_c3);
            textview3.setText("---");
            TextView textview4 = (TextView)tablerow.findViewById(R.id.noble_metal_c4);
            textview4.setText("---");
            dataTable.addView(tablerow);
        }

    }

    private String requestCodes[];
    private String labels[];
    HorizontalScrollView codeScroll;
    HorizontalScrollView dataScroll;
    /**
     * codeTable holds the label rows and dataTable holds the quote rows. Both get one row per
     * label, in the same order.
     */
    TableLayout codeTable;
    TableLayout dataTable;
}
