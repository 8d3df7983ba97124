/*
 * Binds each row through SimpleAdapter and then styles it. Odd positions get the table_interleave
 * color and even positions get black. The adr_change text is then colored by the sign of the text
 * it shows.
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

class AdrChangeAdapter extends SimpleAdapter {

    /**
     * Taken from the constructor's context so getView can look up colors on each call.
     */
    Resources res;

    public AdrChangeAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        res = context.getResources();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        if (position % 2 == 1) {
            v.setBackgroundColor(res.getColor(R.color.table_interleave));
        } else {
            v.setBackgroundColor(Color.BLACK);
        }
        TextView change = (TextView) v.findViewById(R.id.adr_change);
        // The test is on the shown text: a leading minus means down, exactly "0" is white, and
        // anything else, including "0.00" or empty text, gets the up color.
        if (change.getText().toString().startsWith("-")) {
            change.setTextColor(res.getColor(R.color.down_color));
        } else if (change.getText().toString().equals("0")) {
            change.setTextColor(Color.WHITE);
        } else {
            change.setTextColor(res.getColor(R.color.up_color));
        }
        return v;
    }
}
