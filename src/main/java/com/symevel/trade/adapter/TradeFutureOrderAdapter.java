/*
 * Builds rows for a futures order list with SimpleAdapter. After binding, it colours the side and
 * product cells by the first character of the side/time text, and hands the status cell to
 * DisplayFormat for its colour.
 */
package com.symevel.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.symevel.R;
import com.symevel.trade.util.DisplayFormat;

import java.util.List;
import java.util.Map;

public class TradeFutureOrderAdapter extends SimpleAdapter {
    /** To keep the Context object. */
    private Context context = null;

    public TradeFutureOrderAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context = context;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        try {
            TableLayout layout = (TableLayout)v.findViewById(R.id.future_order_color);
            TextView textViewAccount = (TextView)v.findViewById(R.id.future_order_side_time);
            TextView future_order_product_name = (TextView)v.findViewById(R.id.future_order_product_name);
            // Text starting with "買" gets the bid header colour and text starting with "沽" gets
            // the ask header colour. Any other start leaves both views at their current colour.
            if(textViewAccount.getText().toString().startsWith("買")){
                textViewAccount.setTextColor(ContextCompat.getColor(context, R.color.bid_header_color));
                future_order_product_name.setTextColor(ContextCompat.getColor(context, R.color.bid_header_color));
            }else if(textViewAccount.getText().toString().startsWith("沽")){
                textViewAccount.setTextColor(ContextCompat.getColor(context, R.color.ask_header_color));
                future_order_product_name.setTextColor(ContextCompat.getColor(context, R.color.ask_header_color));
            }
            TextView orderStatus = (TextView) v.findViewById(R.id.future_order_status);
            // DisplayFormat maps the status text to a status value and then sets that cell's
            // colour from it.
            DisplayFormat.refreshOrderStatusTextColor(orderStatus, DisplayFormat.getOrderStatus(orderStatus.getText().toString()));
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return v;
    }
}
