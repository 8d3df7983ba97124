/*
 * Same striped-table pattern as the order table, applied to pre-open orders. The superclass binds
 * text, every cell takes the even or odd colour by position, and edit and cancel icons follow the
 * row map's Boolean "edit" and "cancel" flags. Cancel calls iService.cancelPreOrder(position), and
 * the edit handler's body is empty. Rows without a flag show the trade_empty image rather than no
 * image, and failures inside the two button blocks are discarded without printing.
 */
package com.symevel.tablet.trade.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.trade.service.ITradePreOpenService;

import java.util.List;
import java.util.Map;

public class TradePerOpenTableAdapter extends SimpleAdapter {

    private Context context = null;

    private int resource = 0;

    private ITradePreOpenService iService = null;

    /**
     * Must match the list handed to the superclass, because flags are looked up by the row
     * position.
     */
    private List<? extends Map<String, ?> > data = null;

    public TradePerOpenTableAdapter(Context context, ITradePreOpenService iService,
                                    List<? extends Map<String, ?>> data,
                                    int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context  = context;
        this.data = data;
        this.iService = iService;
        this.resource = resource;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = super.getView(position, convertView, parent);
        try {

            Map<String, ?> itemMap = data.get(position);
            int bgColor = 0;
            Resources resources = context.getApplicationContext().getResources();
            // Even positions, starting with 0, get the even colour; odd positions get the odd
            // colour.
            if (position % 2 == 0) {
                bgColor = resources.getColor(R.color.table_even_color);
            } else {
                bgColor = resources.getColor(R.color.table_odd_color);
            }

            ImageButton editImageButton = (ImageButton)rowView.findViewById(R.id.order_edit);
            try {
                // A missing or non-Boolean "edit" flag throws, and the empty catch below skips
                // this button's background without any log.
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
                    // Showing an empty image instead of clearing keeps the button occupied.
                    // Visibility and any earlier listener are left unchanged.
                    editImageButton.setImageResource(R.drawable.trade_empty);
                }
                editImageButton.setBackgroundColor(bgColor);
            } catch (Exception e) {
            }

            ImageButton cancelImageButton = (ImageButton)rowView.findViewById(R.id.order_cancel);
            try {
                if ((Boolean) itemMap.get("cancel")) {
                    cancelImageButton.setImageResource(R.drawable.trade_delete);
                    cancelImageButton.setVisibility(View.VISIBLE);
                    cancelImageButton.setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View view) {
                                // The position is captured per call, so the handler cancels the
                                // pre-open order this row currently shows.
                                iService.cancelPreOrder(position);
                            }
                        }
                    );
                } else {
                    cancelImageButton.setImageResource(R.drawable.trade_empty);
                    // Clearing the listener stops a recycled row from cancelling the position it
                    // held before.
                    cancelImageButton.setOnClickListener(null);
                }
                cancelImageButton.setBackgroundColor(bgColor);
            } catch (Exception e) {
            }

            // Text cells are striped regardless of what happened in the button blocks above.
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
            // Any other failure is printed, and the partly styled row is still returned.
            e.printStackTrace();
        }

        return rowView;
    }

}
