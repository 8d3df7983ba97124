/*
 * Builds rows for a pre-open order list with SimpleAdapter. After binding it colours side, status
 * and two Y/N marker cells. It shows or hides an options panel and a resend icon from each row
 * map's "canOptions" and "isSelected" strings. Taps are routed to ITradePreOpenService by row
 * position, so the service owns the selection state that the next redraw reads from the row map.
 */
package com.symevel.trade.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.symevel.R;
import com.symevel.trade.service.ITradePreOpenService;
import com.symevel.trade.util.DisplayFormat;

import java.util.List;
import java.util.Map;

public class TradePreOpenAdapter extends SimpleAdapter {
    /** To keep the Context object. */
    private Context context = null;
    /** To keep the ITradePreOpenService object. */
    private ITradePreOpenService poService = null;

    public TradePreOpenAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, ITradePreOpenService poService) {
        super(context, data, resource, from, to);
        this.context = context;
        this.poService = poService;
    }

    /**
     * position is final because the click listeners set below capture it, and each later tap acts
     * on that row index.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        try {
            TextView side = (TextView) v.findViewById(R.id.preopen_side);
            final TextView stkCode = (TextView) v.findViewById(R.id.preopen_stkCode);
            // 'B' = bid side, 'A' = ask side
            if (DisplayFormat.getOrderBidAsk(side.getText().toString()) == 'B') {
                side.setTextColor(ContextCompat.getColor(context, R.color.bid_header_color));
                stkCode.setTextColor(ContextCompat.getColor(context, R.color.bid_header_color));
            } else if (DisplayFormat.getOrderBidAsk(side.getText().toString()) == 'A') {
                side.setTextColor(ContextCompat.getColor(context, R.color.ask_header_color));
                stkCode.setTextColor(ContextCompat.getColor(context, R.color.ask_header_color));
            }
            TextView orderStatus = (TextView) v.findViewById(R.id.preopen_status);
            // The status text is turned into a pre-open status by DisplayFormat, which then sets
            // the cell colour.
            DisplayFormat.refreshPreOpenOrderStatusTextColor(orderStatus, DisplayFormat.getPreOpenOrderStatus(orderStatus.getText().toString()));



            TextView textViewRelated = (TextView)v.findViewById(R.id.efo_mark_related);
            // When the text starts with "Y", the text and background use the same colour, so the
            // cell shows as a solid block. Any other text is drawn black on black, so the cell
            // looks empty.
            if(textViewRelated.getText().toString().startsWith("Y")){
                textViewRelated.setBackgroundColor(ContextCompat.getColor(context, R.color.efo_mark_related));
                textViewRelated.setTextColor(ContextCompat.getColor(context, R.color.efo_mark_related));
            }else{
                textViewRelated.setBackgroundColor(Color.BLACK);
                textViewRelated.setTextColor(Color.BLACK);
            }

            TextView textViewSent = (TextView)v.findViewById(R.id.efo_mark_sent);
            if(textViewSent.getText().toString().startsWith("Y")){
                textViewSent.setBackgroundColor(ContextCompat.getColor(context, R.color.efo_mark_sent));
                textViewSent.setTextColor(ContextCompat.getColor(context, R.color.efo_mark_sent));
            }else{
                textViewSent.setBackgroundColor(Color.BLACK);
                textViewSent.setTextColor(Color.BLACK);
            }



            final ImageView  optionsView = (ImageView) v.findViewById(R.id.preopen_options);
            ImageView resendView = (ImageView) v.findViewById(R.id.preopen_resend);
            final LinearLayout optionsLinear = (LinearLayout) v.findViewById(R.id.preopen_options_linear);
            // Both values are read as strings and compared to "true". A row map without either key
            // causes an exception, which skips the rest of this row, including the click
            // listeners.
            final Map tmp = (Map) getItem(position);
            String isSelected = (String)tmp.get("isSelected");
            String canOptions = (String)tmp.get("canOptions");
            // There are three visibility states. With options off, the options icon and panel are
            // hidden and resend is shown. With options on and the row selected, icon, panel and
            // resend are all shown. With options on and the row not selected, only the icon is
            // shown.
            if (canOptions.equals("true")){
                optionsView.setVisibility(View.VISIBLE);
               if (isSelected.equals("true")) {
                   optionsLinear.setVisibility(View.VISIBLE);
                   resendView.setVisibility(View.VISIBLE);
               }else{
                   optionsLinear.setVisibility(View.GONE);
                   resendView.setVisibility(View.GONE);
               }
            }else{
                optionsLinear.setVisibility(View.GONE);
                optionsView.setVisibility(View.GONE);
                resendView.setVisibility(View.VISIBLE);
            }


            // Listeners are set again on every getView call, so a reused view always acts on its
            // current position rather than the one it showed before.
            v.findViewById(R.id.preopen_list_linear).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (poService != null){
                        poService.showPreOrderDetails(position);
                    }
                }
            });

            stkCode.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // This call has no null check on the service. A missing service throws,
                        // and the exception is caught and printed.
                        poService.reqQuoteOnly((String) stkCode.getText());
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

            v.findViewById(R.id.preopen_resend).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (poService != null){
                        poService.resendPreOrder(position);
                    }
                }
            });

            v.findViewById(R.id.preopen_modify).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (poService != null){
                        poService.modifyPreOrder(position);
                    }
                }
            });

            v.findViewById(R.id.preopen_cancel).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (poService != null){
                        poService.cancelPreOrder(position);
                    }
                }
            });

            // The panel's visibility at tap time decides the call. An open panel sends -1, and a
            // closed one sends this row's position. Visibility is never changed here directly,
            // because it changes only when the list redraws from the updated row maps.
            v.findViewById(R.id.preopen_options).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                   if (poService == null){
                      return;
                   }
                   if (optionsLinear.getVisibility() == View.VISIBLE){
                      poService.clickPreopenOptions(-1);
                   }else{
                      poService.clickPreopenOptions(position);
                   }

                }
            });
        } catch (Exception ex) {
            // A missing view, failed cast or missing map key ends the setup of this row early, and
            // the partly configured row is still returned.
            ex.printStackTrace();
        }
        return v;
    }
}
