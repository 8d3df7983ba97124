/*
 * Binds portfolio code rows and stripes them: even positions get a black background and odd
 * positions the table_interleave colour, on both the item code and net quantity cells. Net
 * quantity text starting with a minus turns the down colour. Otherwise the text colour captured
 * from a freshly inflated row is restored, which undoes the down colour on recycled rows. The
 * captured colours sit in one field shared by every row of this adapter.
 */
package app.adapter;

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

public class PortfolioCodeAdapter extends SimpleAdapter {
    private Context context = null;
    /**
     * Set at most once, from the net quantity view of a freshly inflated row; it stays null until
     * such a row is bound.
     */
    private ColorStateList netqtyDefaultColors = null;

    /**
     * Constructs an adapter for the in memory data
     */
    public PortfolioCodeAdapter(Context context,
                                List<? extends Map<String, ?>> data, int resource,
                                String[] from, int[] to) {
        super(context, data, resource, from, to);

        this.context = context;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        View v = super.getView(position, convertView, parent);

        try {
            Resources res = context.getApplicationContext()
                    .getResources();

            int color = Color.BLACK;
            // Position 0 counts as even, so row 0 is black, row 1 interleave, row 2 black, and so
            // on.
            if ((position % 2 == 0)) {
                // even row
                color = Color.BLACK;
            }
            else  {
                // odd row
                color = res.getColor(R.color.table_interleave);
            }

            TextView itemcode = (TextView)v.findViewById(R.id.portfolio_itemcode);
            // The null checks let layouts that lack one of these cells still bind.
            if(itemcode != null)
                itemcode.setBackgroundColor(color);

            TextView netqty = (TextView)v.findViewById(R.id.portfolio_netqty);
            if(netqty != null) {
                netqty.setBackgroundColor(color);
                String value = netqty.getText().toString();
                // Only a just-inflated view (convertView null) is sampled, because it still has
                // the layout's own colour; a reused view may already carry the down colour.
                if(convertView == null && netqtyDefaultColors == null)
                    netqtyDefaultColors = netqty.getTextColors();
                // Only a leading minus sign changes the text colour. Other values get the
                // layout's original text colour back.
                if(value.startsWith("-"))
                    netqty.setTextColor(res.getColor(R.color.down_color));
                else if(netqtyDefaultColors != null)
                    netqty.setTextColor(netqtyDefaultColors);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }
}
