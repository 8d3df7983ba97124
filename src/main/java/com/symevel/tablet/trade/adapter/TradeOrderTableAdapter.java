/*
 * Extends SimpleAdapter for an order table with striped rows. The superclass binds text; getView
 * then paints every cell in the even or odd colour by row position and shows edit and cancel icons
 * according to Boolean "edit" and "cancel" flags in the row map. Cancel calls
 * iService.cancelOrder(position); the edit click handler has an empty body. Each button has its
 * own try block, so a bad flag on one button does not stop the other button or the text cells from
 * being striped.
 */
package com.symevel.tablet.trade.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.trade.service.ITradeOrderService;

import java.util.List;
import java.util.Map;

public class TradeOrderTableAdapter extends SimpleAdapter {

    private Context context = null;

    private int resource = 0;

    private ITradeOrderService iService = null;

    private LayoutInflater mInflater;

    /**
     * Must be the same list given to the superclass, since flags are read from it by the same
     * position.
     */
    private List<? extends Map<String, ?> > data = null;

    public TradeOrderTableAdapter(Context context, ITradeOrderService iService,
                                  List<? extends Map<String, ?>> data,
                                  int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context  = context;
        this.iService = iService;
        this.data = data;
        this.resource = resource;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = super.getView(position, convertView, parent);
        try {

            Map<String, ?> itemMap = data.get(position);
            int bgColor = 0;
            Resources resources = context.getApplicationContext().getResources();
            // Row 0 uses the even colour, row 1 the odd colour, and so on.
            if (position % 2 == 0) {
                bgColor = resources.getColor(R.color.table_even_color);
            } else {
                bgColor = resources.getColor(R.color.table_odd_color);
            }

            ImageButton editImageButton = (ImageButton)rowView.findViewById(R.id.order_edit);
            try {
                // The cast and unboxing throw when "edit" is missing or not a Boolean; the
                // exception is printed and this button's background is left unset.
                if ((Boolean) itemMap.get("edit")) {
                    editImageButton.setImageResource(R.drawable.trade_edit);
                    editImageButton.setVisibility(View.VISIBLE);
                    editImageButton.setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View view) {

                            }
                        }
                    );
                } else {
                    // Only the image is cleared; visibility and any earlier listener on a recycled
                    // button stay as they were.
                    editImageButton.setImageDrawable(null);
                }

                editImageButton.setBackgroundColor(bgColor);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ImageButton cancelImageButton = (ImageButton)rowView.findViewById(R.id.order_cancel);
            try {
                // Same flag handling as edit, but a true "cancel" flag gives a working handler
                // that cancels the order at this position.
                if ((Boolean) itemMap.get("cancel")) {
                    cancelImageButton.setImageResource(R.drawable.trade_delete);
                    cancelImageButton.setVisibility(View.VISIBLE);
                    cancelImageButton.setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View view) {
                                iService.cancelOrder(position);
                            }
                        }
                    );
                } else {
                    cancelImageButton.setImageDrawable(null);
                    // Removing the listener stops a recycled row without the cancel flag from
                    // cancelling the position it showed before.
                    cancelImageButton.setOnClickListener(null);
                }

                cancelImageButton.setBackgroundColor(bgColor);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The text cells are striped after the buttons, so a failure inside either button
            // block does not affect them.
            TextView stkCodeTextView = (TextView)rowView.findViewById(R.id.order_stkCode);
            stkCodeTextView.setBackgroundColor(bgColor);

            TextView sideTextView = (TextView)rowView.findViewById(R.id.order_side);
            sideTextView.setBackgroundColor(bgColor);

            TextView qtyTextView = (TextView)rowView.findViewById(R.id.order_qty);
            qtyTextView.setBackgroundColor(bgColor);

            TextView priceTextView = (TextView)rowView.findViewById(R.id.order_price);
            priceTextView.setBackgroundColor(bgColor);

            TextView outstandTextView = (TextView)rowView.findViewById(R.id.order_outstand);
            outstandTextView.setBackgroundColor(bgColor);

            TextView filledTextView = (TextView)rowView.findViewById(R.id.order_filled);
            filledTextView.setBackgroundColor(bgColor);

            TextView statusTextView = (TextView)rowView.findViewById(R.id.order_status);
            statusTextView.setBackgroundColor(bgColor);
        } catch (Exception e) {
            // Exceptions here are printed and the row is returned as far as it was styled.
            e.printStackTrace();
        }

        return rowView;
    }
}
