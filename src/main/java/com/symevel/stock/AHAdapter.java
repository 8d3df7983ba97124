/*
 * Same row striping as the other table adapters, plus coloring of the premium column by the sign
 * of its bound text.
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

class AHAdapter extends SimpleAdapter {
    Resources resources;


    public AHAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        resources = context.getResources();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row gets one of two backgrounds, so a recycled view never keeps an earlier stripe;
        // even positions are black.
        View view = super.getView(position, convertView, parent);

        // 根据点的单双显示不同的颜色
        if(position % 2 == 1) {
            view.setBackgroundColor(resources.getColor(R.color.table_interleave));
        }
        else {
            view.setBackgroundColor(Color.BLACK);
        }

        TextView textview = (TextView)view.findViewById(R.id.ah_premium);
        // Text starting with "-" takes the down color and any other text except exactly "0" takes
        // the up color; for "0" no color is set, so the view keeps the text color it already has.
        if (textview.getText().toString().startsWith("-")) {
            textview.setTextColor(resources.getColor(R.color.down_color));
        }
        else if (!textview.getText().toString().equals("0")) {
            textview.setTextColor(resources.getColor(R.color.up_color));
        }

        return view;
    }
}
