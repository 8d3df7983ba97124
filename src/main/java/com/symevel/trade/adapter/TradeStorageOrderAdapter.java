/*
 * Renders each row of the stored-order list. SimpleAdapter binds the row data first; getView then
 * colors the side and stock-code text by the side's leading character, alternates the row
 * background and attaches click handlers. Rows are shown newest first, so reversePosition turns
 * each row index into an index of TradeStorageOrderList.list before any handler uses it. A click
 * on the stock code asks soService for a quote, and a click on the side, price or quantity passes
 * the stored order to trade input. Cancel removes the stored order and refreshes the list, and
 * send submits it. Any exception while binding is printed, and the view is still returned.
 */
package com.symevel.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.symevel.R;
import com.symevel.trade.service.ITradeStorageOrderService;
import com.symevel.trade.util.TradeStorageOrderList;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * This class sets the color of the text in orders list based on whether its a
 * buy or sell order
 */

public class TradeStorageOrderAdapter extends SimpleAdapter {
    /**
     * Used only to resolve color resources through ContextCompat.
     */
    private Context context = null;
    /**
     * Receives every row action, from quote requests to sending the stored order.
     */
    private ITradeStorageOrderService soService = null;

    public TradeStorageOrderAdapter(Context context,
                                    List<? extends Map<String, ?>> data, int resource, String from[], int[] to,
                                    ITradeStorageOrderService soService) {
        super(context, data, resource, from, to);
        this.context = context;
        this.soService = soService;
    }

    /**
     * This method reverse the row. This is necessary as we need to show the
     * latest order on the top.
     *
     * @param selectedRow the displayed row
     * @return the index in the storage order list, or -1 on failure
     */
    private int reversePosition(int selectedRow) {
        // -1 is the failure value the click handlers test for, so a failed lookup turns off the
        // order actions for that row.
        int revPos = -1;
        try {
            // The newest order is at the end of the list but on the first row: with 5 stored
            // orders, row 0 maps to index 4 and row 4 maps to index 0.
            revPos =    TradeStorageOrderList.list.size() - 1 - selectedRow;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return revPos;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        // super.getView inflates a row or reuses convertView and fills the mapped text fields, so
        // the texts read below already hold this row's values.
        View view = super.getView(row, convertView, parent);
        try {
            final TextView optionName = (TextView) view
                    .findViewById(R.id.storage_order_side);
            final TextView stkCode = (TextView) view
                    .findViewById(R.id.storage_order_stkCode);

            LinearLayout background = (LinearLayout) view
                    .findViewById(R.id.storage_order_row);

            // color coding
            if (optionName.getText().toString().startsWith("買")) {
                optionName.setTextColor(ContextCompat.getColor(context, R.color.bid_header_color));
                stkCode.setTextColor(ContextCompat.getColor(context, R.color.bid_header_color));
            } else if (optionName.getText().toString().startsWith("沽")) {
                optionName.setTextColor(ContextCompat.getColor(context, R.color.ask_header_color));
                stkCode.setTextColor(ContextCompat.getColor(context, R.color.ask_header_color));
            }

            // pairwise coloring
            if (row % 2 == 1) {
                background.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.storage_order_2));
            } else {
                background.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.storage_order_1));
            }

            // Computed once per bind and captured by every listener below, so a click acts on the
            // order this row showed when it was bound; the listeners are assigned again on each
            // call, which keeps reused views pointing at their current row.
            final int revPos = reversePosition(row);
            // qoute
            stkCode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The quote uses the stock code as it is displayed in the row, not a field
                        // read from the stored order.
                        soService.reqQuoteOnly((String) stkCode.getText());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // qoute and trade input
            optionName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Skips the action when the row could not be mapped to a stored order.
                        if (revPos <= -1)
                            return;
                        soService.sendStorageOrderToTradeInput(revPos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // qoute and send out to trade input
            view.findViewById(R.id.storage_order_price).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (revPos <= -1)
                            return;
                        soService.sendStorageOrderToTradeInput(revPos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // qoute and send out to trade input
            view.findViewById(R.id.storage_order_qty).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (revPos <= -1)
                            return;
                        soService.sendStorageOrderToTradeInput(revPos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // remove order
            view.findViewById(R.id.storage_order_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (revPos <= -1)
                            return;
                        // The stored order is removed before the refresh so that the redrawn list
                        // no longer contains it; only IOException is caught here, and the remove
                        // call is what declares it.
                        TradeStorageOrderList
                                .remove(revPos);

                        soService.refreshStorageOrderList();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            });

            // send order
            view.findViewById(R.id.storage_order_send).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (revPos <= -1)
                            return;
                        // Unlike the side, price and quantity handlers, this one submits the
                        // stored order instead of loading it into trade input.
                        soService.sendStorageOrder(revPos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returned even when binding stopped part way through, so the list still gets a row for
        // this position.
        return view;
    }
}
