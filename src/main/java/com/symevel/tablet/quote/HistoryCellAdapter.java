/*
 * Colours the text of history grid cells in repeating groups of three, so the middle cell of each
 * group stands apart, and marks every cell disabled.
 */
package com.symevel.tablet.quote;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.symevel.R;

import java.util.List;
import java.util.Map;

class HistoryCellAdapter extends SimpleAdapter {
    Resources resources;

    public HistoryCellAdapter(Context context,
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
        int modpos = position %3 ;
        View view = super.getView(position, convertView, parent);
        TextView cell = (TextView) view.findViewById(R.id.stock_history_cell);

        cell.setPadding(2, -3, 0, -3);
        // position % 3 == 1 picks positions 1, 4, 7 and so on, and StockTradeHistory.refreshData
        // puts each trade row's field 1 in exactly those places.
        if(modpos==1){
            cell.setTextColor(resources.getColor(R.color.bid_content_color));
        }else{
            cell.setTextColor(resources.getColor(R.color.bid_header_color));
        }
        return view;
    }

}
