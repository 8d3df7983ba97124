/*
 * Binds rows through SimpleAdapter and then stripes them: positions 1, 3, 5 and so on get the
 * table_interleave color, and even positions get black.
 */
package com.symevel.stock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.symevel.R;

import java.util.List;
import java.util.Map;

class InterleaveAdapter extends SimpleAdapter {

    Resources res;
    public InterleaveAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        res = context.getResources();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // A color is set on both branches, so a recycled convertView never keeps the stripe of the
        // row it last showed.
        if (position % 2 == 1) {
            v.setBackgroundColor(res.getColor(R.color.table_interleave));
        } else {
            v.setBackgroundColor(Color.BLACK);
        }
        return v;
    }
}
