/*
 * List adapter that stripes rows and colors a change column by sign, on top of SimpleAdapter's
 * normal binding of map values to views.
 */
package com.symevel.stock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.symevel.R;

import java.util.List;
import java.util.Map;

class ADRAdapter extends SimpleAdapter {
    Resources resources;

    public ADRAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        resources = context.getResources();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both background branches set a color because SimpleAdapter may hand back a recycled row;
        // position 0 gets black, position 1 the interleave color.
        View view = super.getView(position, convertView, parent);

        // 根据点的单双显示不同的颜色
        if(position % 2 == 1) {
            view.setBackgroundColor(resources.getColor(R.color.table_interleave));
        }
        else {
            view.setBackgroundColor(Color.BLACK);
        }


        TextView textview = (TextView)view.findViewById(R.id.adr_change);
        // The color comes from the bound text: "-0.5" is down, exactly "0" is white, and anything
        // else, including "0.00" or "+1", is up.
        if (textview.getText().toString().startsWith("-")) {
            textview.setTextColor(resources.getColor(R.color.down_color));
        }
        else if (textview.getText().toString().equals("0")) {
            textview.setTextColor(Color.WHITE);
        }
        else {
            textview.setTextColor(resources.getColor(R.color.up_color));
        }

        return view;
    }
}
