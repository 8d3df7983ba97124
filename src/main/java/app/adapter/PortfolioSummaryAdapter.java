/*
 * Binds the title/value rows of a portfolio summary with alternating backgrounds: black on even
 * positions and table_interleave on odd ones. The value cell also takes its text colour from its
 * sign. A leading minus gives the down colour; anything else gives white. Both cells are looked up
 * with null checks, so a layout missing either one still binds.
 */
package app.adapter;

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

public class PortfolioSummaryAdapter extends SimpleAdapter {

    private Context context = null;

    /**
     * Constructs an adapter for the in memory data
     */
    public PortfolioSummaryAdapter(Context context,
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
            // Row 0 is black, row 1 interleave, row 2 black.
            if ((position % 2 == 0)) {
                // even row
                color = Color.BLACK;
            }
            else  {
                // odd row
                color = res.getColor(R.color.table_interleave);
            }

            TextView title = (TextView)v.findViewById(R.id.portfolio_title);
            if(title != null)
                title.setBackgroundColor(color);

            TextView value = (TextView)v.findViewById(R.id.portfolio_value);
            if(value != null) {
                value.setBackgroundColor(color);
                String valueStr = value.getText().toString();
                // Both branches set an explicit colour, so a recycled view never keeps the down
                // colour from an earlier negative value. For example, "-1.5" shows in the down
                // colour, while "0" and "1.5" show white.
                if(valueStr.startsWith("-"))
                    value.setTextColor(res.getColor(R.color.down_color));
                else
                    value.setTextColor(Color.WHITE);
            }

        } catch (Exception e) {
            // Failures are printed, and the row is returned as bound so far.
            e.printStackTrace();
        }

        return v;
    }
}
