/*
 * Binds map data into rows exactly as SimpleAdapter does, then paints even rows black and odd rows
 * with the interleave color.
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

class RelNewsAdapter1 extends SimpleAdapter {
	
    Resources resources;

    public RelNewsAdapter1(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        resources = context.getResources();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The background is set on every call, never skipped, since a reused convertView would
        // otherwise carry the stripe of its previous position.
        View view = super.getView(position, convertView, parent);

        // 根据点的单双显示不同的颜色
        if(position % 2 == 1) {
            view.setBackgroundColor(resources.getColor(R.color.table_interleave));
        } else {
            view.setBackgroundColor(Color.BLACK);
        }

        return view;
    }
    
}
