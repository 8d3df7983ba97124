/*
 * Draws the rate rows with alternating backgrounds and a signed, coloured change column, after
 * SimpleAdapter has bound the row map to the views.
 */
package com.symevel.forex;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.symevel.R;

import java.util.List;
import java.util.Map;

class TBondsAdapter extends SimpleAdapter
{

    public TBondsAdapter(Context context, List<? extends Map<String, ?>> list, int i, String as[], int ai[])
    {
        super(context, list, i, as, ai);
        resources = context.getResources();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        View view1 = super.getView(i, view, viewgroup);
        // Odd positions are black and even positions use table_interleave.
        if(i % 2 == 1)
            view1.setBackgroundColor(0xff000000);
        else
            view1.setBackgroundColor(resources.getColor(R.color.table_interleave));
        TextView textview = (TextView)view1.findViewById(R.id.tbonds_change);
        // Values starting with "-" get the down colour, and exactly "0" is white. Anything else,
        // including an empty change string, is prefixed with "+" and coloured up, so "0.03" shows
        // as "+0.03". The prefix does not pile up because SimpleAdapter rebinds the text from the
        // map on each call.
        if(textview.getText().toString().startsWith("-"))
            textview.setTextColor(resources.getColor(R.color.down_color));
        else
        if(textview.getText().toString().equals("0"))
        {
            textview.setTextColor(-1);
        } else
        {
            textview.setText("+" + textview.getText().toString());
            textview.setTextColor(resources.getColor(R.color.up_color));
        }
        return view1;
    }

    Resources resources;
}
