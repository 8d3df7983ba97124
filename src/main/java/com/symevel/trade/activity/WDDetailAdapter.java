/*
 * Builds rows for a list with SimpleAdapter. Rows alternate between black and the table_interleave
 * colour, and the wds_status text is coloured by matching it against the entries of the
 * dep_wd_status string array.
 */
package com.symevel.trade.activity;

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

class WDDetailAdapter extends SimpleAdapter {
    String[] statuses;
    Resources resources;
    public WDDetailAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                                String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.resources = context.getResources();
        // Read once per adapter. getView reads indexes 0 to 2, so the array needs at least three
        // entries.
        this.statuses = resources.getStringArray(R.array.dep_wd_status);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Even positions get table_interleave and odd ones black, so rows 0, 2 and 4 share one
        // colour.
        if (position % 2 == 1) {
            view.setBackgroundColor(Color.BLACK);
        } else {
            view.setBackgroundColor(resources.getColor(R.color.table_interleave));
        }
        TextView status = (TextView) view.findViewById(R.id.wds_status);
        // Matching ignores case and is checked from index 2 down to 0. Index 2 gives light green,
        // 1 gives the down colour, 0 gives yellow, and any other text gives the default data
        // colour.
        if (status.getText().toString().equalsIgnoreCase(statuses[2])) {
            status.setTextColor(resources.getColor(R.color.light_green));
        } else if (status.getText().toString().equalsIgnoreCase(statuses[1])) {
            status.setTextColor(resources.getColor(R.color.down_color));
        } else if (status.getText().toString().equalsIgnoreCase(statuses[0])) {
            status.setTextColor(Color.YELLOW);
        } else {
            status.setTextColor(resources.getColor(R.color.data_style_text));
        }
        return view;
    }
}
