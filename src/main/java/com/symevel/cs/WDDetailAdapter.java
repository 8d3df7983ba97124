/*
 * Supplies the rows of WDStatusActivity's withdraw/deposit status list. SimpleAdapter binds
 * whatever keys the caller maps to view ids, and rows are then striped black on odd positions and
 * table_interleave on even ones.
 */
package com.symevel.cs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.symevel.R;

import java.util.List;
import java.util.Map;

class WDDetailAdapter extends SimpleAdapter {

    Resources resources;

    public WDDetailAdapter(Context context,
                           List<? extends Map<String, ?>> data, int resource,
                           String[] from, int[] to) {
        super(context, data, resource, from, to);

        resources = context.getResources();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
            // The colour is reapplied on every call, which also replaces the grey that a
            // long-click in WDStatusActivity paints on a row once that view is rebound.
            if (position % 2 == 1) {
                view.setBackgroundColor(Color.BLACK);	// 黑色背景			
            } else {
                view.setBackgroundColor(resources.getColor(R.color.table_interleave));
            }
        return view;
    }

}
