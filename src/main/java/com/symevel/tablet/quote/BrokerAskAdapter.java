/*
 * Colours each cell of an ask-side broker grid after SimpleAdapter has bound its text from the map
 * list, and marks every cell disabled. Text colour comes from two fixed code values or from the
 * cell's place in a group of four. A leading minus or plus sign then replaces both the text and
 * background colours.
 */
package com.symevel.tablet.quote;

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

class BrokerAskAdapter extends SimpleAdapter {
    Resources resources;

    public BrokerAskAdapter(Context context,
            List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        resources = context.getResources();
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // In each group of four, positions 1 and 3 (e.g. 5, 7) take ask_content_color and
        // positions 0 and 2 (e.g. 4, 6) take ask_header_color.
        int modpos = position % 4;
        View view = super.getView(position, convertView, parent);
        TextView cell = (TextView) view.findViewById(R.id.stock_broker_cell);
        cell.setPadding(2, -3, 0, -3);
        if (cell.getText().toString().compareTo("4838") == 0
                || cell.getText().toString().compareTo("4839") == 0) {
            cell.setTextColor(Color.GREEN);
        } else {
            if (modpos == 1 || modpos == 3) {
                cell.setTextColor(resources.getColor(R.color.ask_content_color));
            } else {
                cell.setTextColor(resources.getColor(R.color.ask_header_color));
            }
        }

        // This runs after the colour choice so a sign wins over it, and every branch sets a
        // background because a recycled convertView could still carry an earlier cyan or yellow.
        if (cell.getText().toString().startsWith("-")) {
            cell.setTextColor(Color.BLACK);
            cell.setBackgroundColor(Color.CYAN);
        } else if (cell.getText().toString().startsWith("+")) {
            cell.setTextColor(Color.BLACK);
            cell.setBackgroundColor(Color.YELLOW);
        } else {
            cell.setBackgroundColor(Color.BLACK);
        }
        return view;
    }

}
