/*
 * Draws the interbank rate rows with alternating backgrounds and signed, coloured change columns.
 * SimpleAdapter first binds the row map to the views, and then this class recolours the row and
 * rewrites both change TextViews.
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

class IBorAdapter extends SimpleAdapter
{

    public IBorAdapter(Context context, List<? extends Map<String, ?>> list, int i, String as[], int ai[])
    {
        super(context, list, i, as, ai);
        resources = context.getResources();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        // Styling runs after super.getView, so it works on the freshly bound text. SimpleAdapter
        // rebinds the text from the map on every call, so the added plus sign does not build up on
        // recycled views.
        View view1 = super.getView(i, view, viewgroup);
        // Odd positions get black and even positions get the table_interleave colour.
        if(i % 2 == 1)
            view1.setBackgroundColor(0xff000000);
        else
            view1.setBackgroundColor(resources.getColor(R.color.table_interleave));
        TextView textview = (TextView)view1.findViewById(R.id.hibor_change);
        // A value starting with "-" gets the down colour, and exactly "0" is drawn in white (-1 is
        // 0xFFFFFFFF). Anything else, including an empty string from a failed getChange, gets a
        // leading "+" and the up colour, so "0.01" shows as "+0.01".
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
        TextView textview1 = (TextView)view1.findViewById(R.id.libor_change);
        // The LIBOR change column follows the same three rules.
        if(textview1.getText().toString().startsWith("-"))
            textview1.setTextColor(resources.getColor(R.color.down_color));
        else
        if(textview1.getText().toString().equals("0"))
        {
            textview1.setTextColor(-1);
        } else
        {
            textview1.setText("+" + textview1.getText().toString());
            textview1.setTextColor(resources.getColor(R.color.up_color));
        }
        return view1;
    }

    Resources resources;
}
