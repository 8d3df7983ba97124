/*
 * Binds two-column account info rows and recolours them only when striping is switched on. Then
 * even positions give the title and value cells table_interleave and odd positions black, which is
 * the opposite parity from the portfolio adapters. With striping off, nothing is recoloured, so
 * rows keep the backgrounds their views already have.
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

public class StripedTableAdapter extends SimpleAdapter {

    private Context context = null;
    /**
     * False until setStriped(true) is called. It is read on every bind, and changing it does not
     * itself redraw rows already shown.
     */
    private boolean striped = false;

    /**
     * Constructs an adapter for the in memory data
     */
    public StripedTableAdapter(Context context,
                               List<? extends Map<String, ?>> data, int resource,
                               String[] from, int[] to) {
        super(context, data, resource, from, to);

        this.context = context;
    }

    public void setStriped(boolean striped) {
        this.striped = striped;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        View v = super.getView(position, convertView, parent);

        try {

            if (striped) {
                Resources res = context.getApplicationContext()
                        .getResources();

                int color = Color.BLACK;
                // Position 0 gets interleave, 1 stays black, 2 gets interleave.
                if ((position % 2 == 0)) {
                    color = res.getColor(R.color.table_interleave);
                }

                ((TextView) v.findViewById(R.id.accinfo_title))
                        .setBackgroundColor(color);

                ((TextView) v.findViewById(R.id.accinfo_value))
                        .setBackgroundColor(color);
            }

        } catch (Exception e) {
            // If either cell is missing, the cast call throws here and the row is returned
            // unstriped.
            e.printStackTrace();
        }

        return v;
    }

}
