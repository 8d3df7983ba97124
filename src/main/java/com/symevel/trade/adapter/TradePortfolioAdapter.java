/*
 * Builds rows for a title/value portfolio list with SimpleAdapter. It stripes both cells and
 * colours the value red when it is negative and white otherwise.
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

public class TradePortfolioAdapter extends SimpleAdapter {
    private Context mContext = null;
    TextView textView;
    public TradePortfolioAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        mContext = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        try {
            Resources resources = mContext.getApplicationContext().getResources();
            int color = Color.BLACK;
            // Odd positions get table_interleave and even ones stay black, as in the futures
            // portfolio adapter.
            if (position % 2 != 0) {
                color = resources.getColor(R.color.table_interleave);
            }
            TextView titleView = (TextView)(v.findViewById(R.id.portfolio_title));
            // The null checks let rows whose layout lacks one of the cells still bind.
            if (titleView != null) {
                titleView.setBackgroundColor(color);
            }
            TextView valueView = (TextView)(v.findViewById(R.id.portfolio_value));
            if (valueView != null) {
                valueView.setBackgroundColor(color);
                // Both branches set a colour, so a reused view that showed a negative value does
                // not stay red. For example, "-120" gets the down colour and "120" or "0" get
                // opaque white.
                if (valueView.getText().toString().startsWith("-")) {
                    valueView.setTextColor(resources.getColor(R.color.down_color));
                }
                else {
                    valueView.setTextColor(0xFFFFFFFF);
                }
            }

        } catch (Exception ex){
            ex.printStackTrace();
        }
        return v;
    }
}
