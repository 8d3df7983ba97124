/*
 * Builds rows for a title/value list with SimpleAdapter, and can optionally stripe the
 * accinfo_title and accinfo_value cells in alternating colours.
 */
package com.symevel.trade.adapter;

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

public class TradeAccInfoAdapter extends SimpleAdapter {
    private Context mContext = null;
    /**
     * Off by default. The setter below only changes how rows drawn later are coloured.
     */
    private boolean hasRowLineColor = false;

    public TradeAccInfoAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        mContext = context;
    }
    public void hasRowLineColor(boolean flag){
        hasRowLineColor = flag;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        try {
            // When striping is off no background is set here, so the row keeps whatever background
            // its view already has.
            if(hasRowLineColor){
                Resources resources = mContext.getApplicationContext().getResources();
                int color = Color.BLACK;
                // Position 0 and every even row get table_interleave and odd rows stay black, the
                // reverse of the portfolio adapters.
                if (position % 2 == 0) {
                    color = resources.getColor(R.color.table_interleave);
                }
                ((TextView) (v.findViewById(R.id.accinfo_title))).setBackgroundColor(color);
                ((TextView) (v.findViewById(R.id.accinfo_value))).setBackgroundColor(color);
            }

        } catch (Exception ex){
            // A missing title or value view, or a failed cast, is printed and the row is still
            // returned.
            ex.printStackTrace();
        }
        return v;
    }
}
