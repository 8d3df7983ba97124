/*
 * Builds rows for a futures portfolio list with SimpleAdapter. It stripes the item-code and
 * net-quantity cells and shows negative net quantities in the down colour. Each net-quantity view
 * stores its first text colours in a view tag so later rows can get them back.
 */
package com.symevel.trade.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.symevel.R;

import java.util.List;
import java.util.Map;

public class TradeFuturePortfolioAdapter extends SimpleAdapter {
    private Context mContext = null;
    TextView textView;
    public TradeFuturePortfolioAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        mContext = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        try {
            Resources resources = mContext.getApplicationContext().getResources();
            int color = Color.BLACK;
            // Odd positions get table_interleave and even ones stay black.
            if (position % 2 != 0) {
                color = resources.getColor(R.color.table_interleave);
            }
            TextView itemCodeView = (TextView)(v.findViewById(R.id.portfolio_itemcode));
            // Each cell is styled only if the row layout contains it, so layouts without one of
            // these columns still bind.
            if (itemCodeView != null) {
                itemCodeView.setBackgroundColor(color);
            }
            TextView netQtyView = (TextView)(v.findViewById(R.id.portfolio_netqty));
            if (netQtyView != null) {
                netQtyView.setBackgroundColor(color);
                // The tag is keyed by the view's own id. On first use it holds the layout's text
                // colours, and a reused view finds them already there. Without it, a row that was
                // once red could not get back its normal colour.
                ColorStateList defaultColors = (ColorStateList) netQtyView.getTag(R.id.portfolio_netqty);
                if (defaultColors == null) {
                    defaultColors = netQtyView.getTextColors();
                    netQtyView.setTag(R.id.portfolio_netqty, defaultColors);
                }
                // A negative net quantity gets the down colour. Other values get the view's
                // original text colour back.
                if (netQtyView.getText().toString().startsWith("-")) {
                    netQtyView.setTextColor(resources.getColor(R.color.down_color));
                } else {
                    netQtyView.setTextColor(defaultColors);
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return v;
    }
}
