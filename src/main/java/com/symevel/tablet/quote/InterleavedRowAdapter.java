/*
 * Stripes a SimpleAdapter list by alternating the background colour of each bound row view.
 */
package com.symevel.tablet.quote;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.symevel.R;

import java.util.List;
import java.util.Map;

class InterleavedRowAdapter extends SimpleAdapter {
    Resources resources;
    public InterleavedRowAdapter(Context context,
            List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        resources=context.getResources();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        // Odd positions (1, 3, 5) take table_interleave and even ones take black. Both branches
        // set a colour because a recycled row view would otherwise keep its old one.
        if (position%2 == 1) {
            view.setBackgroundColor(resources.getColor(R.color.table_interleave));
        } else {
            view.setBackgroundColor(Color.BLACK);
        }

        return view;
    }
}
