/*
 * Binds rows of stored pre-orders and routes taps on them to a StatusListener. Rows are shown in
 * reverse storage order, so each bind converts its list position into an index into
 * PreOrderStorage.orders before the click handlers capture it. Side text colours the side and
 * stock code, and rows alternate between two backgrounds. Cancel removes the stored order directly
 * and then asks the listener to refresh; every other tap is only reported. Every handler that uses
 * the storage index ignores the tap when the index is negative.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.futureorder.StatusListener;
import app.trade.PreOrderStorage;

import androidx.core.content.ContextCompat;

import com.symevel.R;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class StorageOrderAdapter extends SimpleAdapter {

    private Context context = null;
    /**
     * Called from every click handler; it is never checked for null, and the handlers' catches
     * absorb the failure if it is null.
     */
    private StatusListener listener = null;

    public StorageOrderAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                               String[] from, int[] to, StatusListener listener2) {
        super(context, data, resource, from, to);

        this.context = context;
        this.listener = listener2;
    }

    // maps a list row to its index in the storage, counted from the end; -1 on failure
    private int toStorageIndex(int position) {
        int index;
        try {
            // For example, with 5 stored orders, list position 0 maps to index 4 and position 4 to
            // index 0. A position at or beyond the storage size yields a negative index.
            index = PreOrderStorage.orders.size() - 1 - position;
        } catch (Exception e) {
            e.printStackTrace();
            index = -1;
        }
        return index;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        // The base binding runs first, so the side text checked below is this row's value.
        View v = super.getView(position, convertView, parent);

        try {
            TextView side = v.findViewById(R.id.storage_order_side);
            TextView stkCode = v.findViewById(R.id.storage_order_stkCode);
            // Text starting with 買 takes the bid colour and text starting with 沽 takes the ask
            // colour; anything else leaves the colours unchanged.
            if(side.getText().toString().startsWith("買")){
                side.setTextColor(ContextCompat.getColor(context, R.color.bid_header_color));
                stkCode.setTextColor(ContextCompat.getColor(context, R.color.bid_header_color));
            }
            else if(side.getText().toString().startsWith("沽")){
                side.setTextColor(ContextCompat.getColor(context, R.color.ask_header_color));
                stkCode.setTextColor(ContextCompat.getColor(context, R.color.ask_header_color));
            }

            LinearLayout layout = v.findViewById(R.id.storage_order_row);
            // Odd positions use storage_order_2 and even ones storage_order_1.
            if(position%2 == 1){
                layout.setBackgroundColor(ContextCompat.getColor(context, R.color.storage_order_2));
            }
            else{
                layout.setBackgroundColor(ContextCompat.getColor(context, R.color.storage_order_1));
            }

            // Computed once, at bind time. A tap uses the index as it was when the row was last
            // bound, even if the storage has changed since.
            final int pos = toStorageIndex(position);

            stkCode.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        String symbol = (String)stkCode.getText();
                        listener.onSymbolChanged(symbol);
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }

            });

            // Side, price and quantity taps all report the same storage index through
            // onFlagChanged.
            side.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Any negative index is ignored, not only the -1 failure value.
                        if(pos <= -1){
                            return;
                        }
                        listener.onFlagChanged(pos);
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }

            });

            View price = v.findViewById(R.id.storage_order_price);
            price.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        if(pos <= -1){
                            return;
                        }
                        listener.onFlagChanged(pos);
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }

            });

            View qty = v.findViewById(R.id.storage_order_qty);
            qty.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        if(pos <= -1){
                            return;
                        }
                        listener.onFlagChanged(pos);
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }

            });

            View button_cancel = v.findViewById(R.id.storage_order_cancel);
            button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(pos <= -1){
                            return;
                        }
                        // The order is removed before the listener is told, so onRefresh sees
                        // storage without it.
                        PreOrderStorage.remove(pos);
                        listener.onRefresh();
                    }
                    catch(IOException e){
                        e.printStackTrace();
                    }
                }
            });

            View button_send = v.findViewById(R.id.storage_order_send);
            /*send pre-order when clicking the arrow*/
            button_send.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        if(pos <= -1){
                            return;
                        }
                        // Sending is left to the listener, which receives the storage index
                        // through onPositionChanged.
                        listener.onPositionChanged(pos);
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }
}
