/*
 * Renders each row of a future-order list through SimpleAdapter's normal binding, then recolours
 * the bound cells by reading their text. The side/time text picks a bid or ask colour for itself
 * and the product name. TradeFormat turns the status text into a code and colours the status cell
 * from it. The two mark cells are painted as solid blocks. Everything after the base binding runs
 * in one try block, so a missing view or a parse failure stops the remaining styling for that row,
 * but the row is still returned.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import app.trade.TradeFormat;

import androidx.core.content.ContextCompat;

import com.symevel.R;

import java.util.List;
import java.util.Map;

public class FutureOrderAdapter extends SimpleAdapter{
    /**
     * Kept for the ContextCompat colour lookups in getView; the base class receives the same
     * context.
     */
    private Context context = null;

    public FutureOrderAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                              String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context = context;

    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        // The base call inflates or reuses the row and fills the mapped fields first, so the text
        // checks below see this row's values.
        View v = super.getView(position, convertView, parent);

        try {
            TableLayout layout = v.findViewById(R.id.future_order_color);
            TextView text_side_time = v.findViewById(R.id.future_order_side_time);
            TextView text_product = v.findViewById(R.id.future_order_product_name);
            // Text starting with 買 takes the bid colour and text starting with 沽 takes the ask
            // colour. Any other text leaves both views' text colours as they are.
            if(text_side_time.getText().toString().startsWith("買")){
                text_side_time.setTextColor(ContextCompat.getColor(context, R.color.bid_header_color));
                text_product.setTextColor(ContextCompat.getColor(context, R.color.bid_header_color));
            }
            else if(text_side_time.getText().toString().startsWith("沽")){
                text_side_time.setTextColor(ContextCompat.getColor(context, R.color.ask_header_color));
                text_product.setTextColor(ContextCompat.getColor(context, R.color.ask_header_color));
            }

            TextView text_status = v.findViewById(R.id.future_order_status);
            // The status text is reduced to a one-character code first; setStatusColor works from
            // that code, not from the raw text.
            char statusCode = TradeFormat.parseStatusCode(text_status.getText().toString());
            TradeFormat.setStatusColor(text_status, statusCode);

            TextView text_del = v.findViewById(R.id.efo_fo_mark_related);
            // A leading "|" marks a related order. Every other value gets a black cell.
            // The text colour matches the background on the mark cell, so only its background shows.
            if(text_del.getText().toString().startsWith("|")){
                text_del.setBackgroundColor(ContextCompat.getColor(context, R.color.efo_mark_related));
                text_del.setTextColor(ContextCompat.getColor(context, R.color.efo_mark_related));
            }
            else{
                text_del.setBackgroundColor(Color.BLACK);
                text_del.setTextColor(Color.BLACK);
            }

            // A "Y" prefix paints text and background in the sent colour, so the cell shows as a
            // solid block; any other value is black on black.
            TextView text = v.findViewById(R.id.efo_fo_mark_sent);

            if(text.getText().toString().startsWith("Y")){
                text.setBackgroundColor(ContextCompat.getColor(context, R.color.efo_mark_sent));
                text.setTextColor(ContextCompat.getColor(context, R.color.efo_mark_sent));
            }
            else{
                text.setBackgroundColor(Color.BLACK);
                text.setTextColor(Color.BLACK);
            }

        }
        catch(Exception e){
            // Errors are only printed; the row is returned with whatever styling was applied
            // before the failure.
            e.printStackTrace();
        }

        return v;
    }

}
