/*
 * Supplies the futures order list with its row layout, row contents and adapter, on top of
 * SimpleTradeFutureOrderService. bindColumns registers the layout with six map keys and the view
 * ids they fill, in matching order. createTradeOrder builds one row map per FOOrder under those
 * same keys. updateAdapter applies incoming updates through updateOrders, then creates a
 * TradeFutureOrderAdapter over the inherited display list and column settings.
 */
package com.symevel.trade.service;

import com.symevel.R;
import com.symevel.trade.activity.TradeBaseActivity;
import com.symevel.trade.adapter.TradeFutureOrderAdapter;
import com.symevel.trade.util.DisplayFormat;

import zennevio.mobile.objects.FOOrder;
import zennevio.mobile.util.Cal;

import java.util.HashMap;

public class TradeFutureOrderService extends SimpleTradeFutureOrderService {

    public TradeFutureOrderService(TradeBaseActivity ta) {
        super(ta);
    }

    /** The order list's row layout and the view of each column. */
    public void bindColumns() {
        // Keys and ids pair by position, so a new column needs an entry at the same index in both
        // arrays and a matching put in createTradeOrder.
        setAdapter(R.layout.future_trade_order_list, new String[] {
                "product_name", "side_time", "price", "filled", "status", "outstand" }, new int[] {
                R.id.future_order_product_name, R.id.future_order_side_time, R.id.future_order_price,
                R.id.future_order_filled, R.id.future_order_status, R.id.future_order_outstand });
    }

    public void updateAdapter(FOOrder[] oUpdates, int updateClltRef) {
        if (oUpdates != null && oUpdates.length > 0) {
            updateOrders(oUpdates, updateClltRef);
        }
        
        // The adapter is created only on the first call and reused afterwards; a null or empty
        // update array still reaches this step.
        if (super.simpleAdapter == null) {
            super.simpleAdapter = new TradeFutureOrderAdapter(
                    super.thisActivity, super.displayList,
                    super.resourceId, super.keys, super.resourceIds);
        }            
    }

    public HashMap<String, Object> createTradeOrder(FOOrder ord) { 
        HashMap<String, Object> map = new HashMap<String, Object>();
        // A failure part way through is printed and the partly filled map is returned; for
        // example, a null order yields an empty map.
        try {
            map.put("product_name", ord.productName);
            map.put("side_time", DisplayFormat.getOrderBidAskStr(ord.side) + "    " + ord.time);
            map.put("price", ord.price);
            map.put("filled", "成" + Cal.format(String.valueOf(ord.filled)));
            map.put("status", DisplayFormat.getOrderStatusStr(ord.status));
            map.put("outstand", "未成" + Cal.format(String.valueOf(ord.outstand)));
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
        return map;
    }

	/**
	 * Both overrides are empty, so calling them has no effect.
	 */
	@Override
	public void cancelOrder(int index) {
	}

	@Override
	public void editOrder(int index) {
	}
	
	
}
