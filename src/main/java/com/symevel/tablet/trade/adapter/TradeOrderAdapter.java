/*
 * Extends SimpleAdapter for the order list. The superclass binds each row's text from its map, and
 * getView then restyles the row from that bound text: side and stock-code colour, status and
 * outstanding colour, two mark cells, and the option controls. Whether the option panel opens
 * depends on the row map's "isSelected" string. Click handlers are attached only when the adapter
 * was built with an ITradeOrderService; the TradeQuote/TradeOrder constructor yields rows with
 * styling but no handlers. Selection itself belongs to the service, which gets a position or -1
 * from the options icon and is reflected back through "isSelected".
 */
package com.symevel.tablet.trade.adapter;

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
import com.symevel.trade.activity.TradeOrder;
import com.symevel.trade.activity.TradeQuote;
import com.symevel.trade.service.ITradeOrderService;
import com.symevel.trade.util.DisplayFormat;

import java.util.List;
import java.util.Map;

public class TradeOrderAdapter extends SimpleAdapter {
    /**
     * Kept for resolving colours with ContextCompat.
     */
    private Context context = null;
    private TradeQuote tradeQuote = null;
    private TradeOrder tradeOrder = null;
    /**
     * Set only by the second constructor; when it is null, getView returns before wiring any
     * listener.
     */
    private ITradeOrderService ioService = null;

    public TradeOrderAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
            int[] to, TradeQuote tradeQuote, TradeOrder tradeOrder) {
        super(context, data, resource, from, to);
        this.context = context;
        this.tradeQuote = tradeQuote;
        this.tradeOrder = tradeOrder;
    }

    public TradeOrderAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
            int[] to, ITradeOrderService ioService) {
        super(context, data, resource, from, to);
        this.context = context;
        this.ioService = ioService;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Text must be bound first, because every check below reads the text the superclass just
        // wrote.
        View rowView = super.getView(position, convertView, parent);
        try {
            TextView sideView = (TextView) rowView.findViewById(R.id.order_side);
            final TextView stkCodeView = (TextView) rowView.findViewById(R.id.order_stkCode);

            // set bid/ask color
            if (sideView.getText().toString().startsWith("\u8cb7")) {
                // Side and stock code take the bid colour when the side text starts with the first
                // escaped character and the ask colour for the second. Any other text keeps the
                // colours already on a recycled row.
                sideView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.bid_header_color));
                stkCodeView.setTextColor(
                        androidx.core.content.ContextCompat.getColor(context, R.color.bid_header_color));
            } else if (sideView.getText().toString().startsWith("\u6cbd")) {
                sideView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.ask_header_color));
                stkCodeView.setTextColor(
                        androidx.core.content.ContextCompat.getColor(context, R.color.ask_header_color));
            }

            // set status color
            TextView statusView = (TextView) rowView.findViewById(R.id.order_status);
            String statusStr = statusView.getText().toString();

            // The status text is mapped once through getOrderStatus and used for both the status
            // and the outstanding colour.
            DisplayFormat.refreshOrderStatusTextColor(statusView, DisplayFormat.getOrderStatus(statusStr));

            // refresh outstand color base on order status
            TextView outstandView = (TextView) rowView.findViewById(R.id.order_outstand);
            DisplayFormat.refreshOutstandColor(outstandView, DisplayFormat.getOrderStatus(statusStr));

            // refresh mini efo order mark
            TextView efoRelatedMarkView = (TextView) rowView.findViewById(R.id.efo_mark_related);
            // Text and background share one colour, so a "|" shows as a solid coloured block.
            // Black on black hides the cell for every other value.
            if (efoRelatedMarkView.getText().toString().startsWith("|")) {
                efoRelatedMarkView.setBackgroundColor(
                        androidx.core.content.ContextCompat.getColor(context, R.color.efo_mark_related));
                efoRelatedMarkView.setTextColor(
                        androidx.core.content.ContextCompat.getColor(context, R.color.efo_mark_related));
            } else {
                efoRelatedMarkView.setBackgroundColor(Color.BLACK);
                efoRelatedMarkView.setTextColor(Color.BLACK);
            }

            // refresh mini efo order mark
            TextView efoSentMarkView = (TextView) rowView.findViewById(R.id.efo_mark_sent);
            // Same trick for the sent mark, keyed on text starting with "Y".
            if (efoSentMarkView.getText().toString().startsWith("Y")) {
                efoSentMarkView
                        .setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.efo_mark_sent));
                efoSentMarkView.setTextColor(
                        androidx.core.content.ContextCompat.getColor(context, R.color.efo_mark_sent));
            } else {
                efoSentMarkView.setBackgroundColor(Color.BLACK);
                efoSentMarkView.setTextColor(Color.BLACK);
            }

            ImageView tradeOrdOptView = (ImageView) rowView.findViewById(R.id.trade_order_options);
            ImageView tradeOrdResendView = (ImageView) rowView.findViewById(R.id.trade_order_resend);
            final LinearLayout ordOptionsLinear = (LinearLayout) rowView.findViewById(R.id.order_options_linear);
            // A row map without "isSelected" yields null, and the equals call below then throws
            // into the outer catch, skipping the listeners.
            String selected = (String) ((Map) getItem(position)).get("isSelected");
            // A status with this prefix shows the options icon, and shows the option panel and
            // resend only for the selected row. Every other status hides the icon and panel but
            // always shows resend.
            if (statusStr.startsWith("交易中")) {
                tradeOrdOptView.setVisibility(View.VISIBLE);
                if (selected.equals("true")) {
                    ordOptionsLinear.setVisibility(View.VISIBLE);
                    tradeOrdResendView.setVisibility(View.VISIBLE);
                } else {
                    ordOptionsLinear.setVisibility(View.GONE);
                    tradeOrdResendView.setVisibility(View.GONE);
                }
            } else {
                ordOptionsLinear.setVisibility(View.GONE);
                tradeOrdOptView.setVisibility(View.GONE);
                tradeOrdResendView.setVisibility(View.VISIBLE);
            }

            // Without a service the row is returned styled but not clickable.
            if (ioService == null) {
                return rowView;
            }

            rowView.findViewById(R.id.trade_order_options).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An open panel sends -1, meaning close; otherwise the row's own position is
                    // sent, so a second tap on the same icon toggles the panel.
                    if (ordOptionsLinear.getVisibility() == View.VISIBLE) {
                        ioService.clickOrderOptions(-1);
                    } else {
                        ioService.clickOrderOptions(position);
                    }
                }
            });

            rowView.findViewById(R.id.order_list_linear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ioService.showOrderDetails(position);
                }
            });

            stkCodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the bound stock-code text to the quote request.
                    ioService.reqQuoteOnly((String) stkCodeView.getText());
                }
            });

            // Handlers are set again on every getView call, so a recycled view always targets its
            // current position.
            rowView.findViewById(R.id.trade_order_resend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ioService.resendOrder(position);
                }
            });

            rowView.findViewById(R.id.trade_order_modify).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ioService.modifyOrder(position);
                }
            });

            rowView.findViewById(R.id.trade_order_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ioService.cancelOrder(position);
                }
            });

        } catch (Exception e) {
            // The row is still returned after an exception, possibly only partly styled or without
            // handlers.
            e.printStackTrace();
        }

        return rowView;
    }
}
