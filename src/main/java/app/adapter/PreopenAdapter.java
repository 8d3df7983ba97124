/*
 * Binds pre-open order rows and wires their controls to a PriceListener. After SimpleAdapter fills
 * the fields, the side code from TradeFormat colours the side and stock code, the status code
 * colours the status cell, and two mark cells are painted solid. The row's backing map supplies
 * the "canOptions" and "isSelected" strings. These decide which of the options button, the options
 * panel and the resend button are visible. Each click handler captures the row position and
 * reports it through its own listener callback. The adapter keeps no selection state of its own
 * and reads visibility from the map on every bind.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.futureorder.PriceListener;
import app.trade.TradeFormat;

import androidx.core.content.ContextCompat;

import com.symevel.R;

import java.util.List;
import java.util.Map;

public class PreopenAdapter extends SimpleAdapter {

    private Context context = null;
    /**
     * Null is tolerated: the click handlers either check for it before calling or catch the
     * resulting exception.
     */
    private PriceListener listener = null;

    public PreopenAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                          String[] from, int[] to, PriceListener listener) {
        super(context, data, resource, from, to);

        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        // Field values are already bound by the base call, so the side and status text read below
        // belong to this row.
        View v = super.getView(position, convertView, parent);

        try {
            TextView side = v.findViewById(R.id.preopen_side);
            TextView stkCode = v.findViewById(R.id.preopen_stkCode);
            // A side code of 'B' takes the bid colour and 'A' takes the ask colour; any other code
            // leaves the colours untouched.
            if(TradeFormat.parseSideCode(side.getText().toString()) == 'B'){
                side.setTextColor(ContextCompat.getColor(context, R.color.bid_header_color));
                stkCode.setTextColor(ContextCompat.getColor(context, R.color.bid_header_color));
            }
            else if(TradeFormat.parseSideCode(side.getText().toString()) == 'A'){
                side.setTextColor(ContextCompat.getColor(context, R.color.ask_header_color));
                stkCode.setTextColor(ContextCompat.getColor(context, R.color.ask_header_color));
            }

            TextView text_status = v.findViewById(R.id.preopen_status);
            // Pre-order statuses use their own parser and the detailed colour setter, not the pair
            // used for future orders.
            char statusCode = TradeFormat.parsePreOrderStatus(text_status.getText().toString());
            TradeFormat.setStatusColorDetailed(text_status, statusCode);

            // Here the related mark is a "Y" prefix. Each mark paints its text and background the
            // same colour, so only a solid cell shows.
            TextView text_del = v.findViewById(R.id.efo_mark_related);
            if(text_del.getText().toString().startsWith("Y")){
                text_del.setBackgroundColor(ContextCompat.getColor(context, R.color.efo_mark_related));
                text_del.setTextColor(ContextCompat.getColor(context, R.color.efo_mark_related));
            }
            else{
                text_del.setBackgroundColor(Color.BLACK);
                text_del.setTextColor(Color.BLACK);
            }

            TextView text = v.findViewById(R.id.efo_mark_sent);
            if(text.getText().toString().startsWith("Y")){
                text.setBackgroundColor(ContextCompat.getColor(context, R.color.efo_mark_sent));
                text.setTextColor(ContextCompat.getColor(context, R.color.efo_mark_sent));
            }
            else{
                text.setBackgroundColor(Color.BLACK);
                text.setTextColor(Color.BLACK);
            }


            ImageView img_options = v.findViewById(R.id.preopen_options);
            ImageView img_resend = v.findViewById(R.id.preopen_resend);

            final LinearLayout layout = v.findViewById(R.id.preopen_options_linear);
            // Copied into a final local so the anonymous listeners below capture this row's
            // position at bind time.
            final int pos = position;

            // The item is this row's data map, read as string values. Both flags are compared with
            // the literal "true". If a key is missing, the equals call throws, and the outer catch
            // ends styling for this row.
            final Map<String, String> pool = (Map<String, String>)this.getItem(position);
            final String isSelected = pool.get("isSelected");
            final String canOption = pool.get("canOptions");

            // There are three outcomes. If canOptions and isSelected are both "true", the options
            // button, panel and resend button all show. If only canOptions is "true", just the
            // options button shows. Otherwise the panel and options button are hidden and resend
            // is shown.
            if(canOption.equals("true")){
                img_options.setVisibility(v.VISIBLE);
                if(!isSelected.equals("true")){
                    layout.setVisibility(v.GONE);
                    img_resend.setVisibility(v.GONE);
                }
                else{
                    layout.setVisibility(v.VISIBLE);
                    img_resend.setVisibility(v.VISIBLE);
                }
            }
            else{
                layout.setVisibility(v.GONE);
                img_options.setVisibility(v.GONE);
                img_resend.setVisibility(v.VISIBLE);
            }

            View layout2 = v.findViewById(R.id.preopen_list_linear);
            // Tapping the row body reports this row's position through onSideChanged.
            layout2.setOnClickListener(new  View.OnClickListener() {
                public void onClick(View v) {
                    if(listener != null){
                        listener.onSideChanged(pos);
                    }
                }

            });

            stkCode.setOnClickListener(new  View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Reports the stock code text currently shown. There is no null check on
                        // the listener here, so a null listener ends in the catch below.
                        String symbol = (String)stkCode.getText();
                        listener.onSymbolChanged(symbol);

                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }

            });

            View resend_btn = v.findViewById(R.id.preopen_resend);
            // Resend, modify and cancel each report the same position through different callbacks:
            // onPriceChanged2, onStatusChanged and onQuantityChanged2.
            resend_btn.setOnClickListener(new  View.OnClickListener() {
                public void onClick(View v) {
                    if(listener != null)
                        listener.onPriceChanged2(pos);
                }
            });

            View modify_btn = v.findViewById(R.id.preopen_modify);
            modify_btn.setOnClickListener(new  View.OnClickListener() {
                public void onClick(View v) {
                    if(listener != null)
                        listener.onStatusChanged(pos);
                }
            });

            View cancel_btn = v.findViewById(R.id.preopen_cancel);
            cancel_btn.setOnClickListener(new  View.OnClickListener() {
                public void onClick(View v) {
                    if(listener != null)
                        listener.onQuantityChanged2(pos);
                }
            });

            View img_btn = v.findViewById(R.id.preopen_options);
            img_btn.setOnClickListener(new  View.OnClickListener() {
                public void onClick(View v) {
                    if(listener == null)
                        return;
                    // While this row's panel is visible the button sends -1; otherwise it sends
                    // the row position. This lets the listener tell a close from an open.
                    if(layout.getVisibility() == v.VISIBLE)
                        listener.onTimeChanged(-1);
                    else
                        listener.onTimeChanged(pos);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }
}
