/*
 * Filters an array of FOOrder objects into two parallel lists. displayList gets the map built by
 * the subclass's createTradeOrder, and oList gets the order itself, so one position indexes both
 * and getOrder reads back the order behind a displayed row. Each updateOrders call clears both
 * lists first. setAdapter only records the layout and field mapping; simpleAdapter is not built
 * here, and getAdapter returns whatever a subclass has assigned to it.
 */
package com.symevel.trade.service;

import android.widget.SimpleAdapter;

import app.util.DebugLog;
import com.symevel.trade.activity.TradeBaseActivity;

import zennevio.mobile.objects.FOOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class SimpleTradeFutureOrderService implements ITradeFutureOrderService {
	protected TradeBaseActivity thisActivity;
	protected SimpleAdapter simpleAdapter;
	protected int resourceId = 0;
	protected ArrayList<Map<String, Object>> displayList = null;
	protected String[] keys;
	protected int[] resourceIds;

	protected FOOrder[] orders = null;
	protected ArrayList<FOOrder> oList = null;
	
	public SimpleTradeFutureOrderService(TradeBaseActivity thisActivity) {
		this.thisActivity = thisActivity;
		displayList = new ArrayList<Map<String, Object>>();
		
		oList = new ArrayList<FOOrder>();
	}
	
	@Override
	public FOOrder getOrder(int position) {
		
		// Returns null for an empty list or for a position at or past the end, for example
		// position 3 when three orders are held.
		if(oList!=null && oList.size()!=0 && position< oList.size()){
		
			return oList.get(position);
		}else{
			return null;
		}
		
	}
	
	public void updateOrders(FOOrder[] newOrders, int filterByType) {
		
		displayList.clear();
		DebugLog.log(thisActivity, "updateOrders()=>orders.length=" + newOrders.length);
		this.orders = newOrders;
		oList.clear();
		// Filter codes: 0 keeps all orders with status C last, 1 keeps status F, 2 keeps a
		// positive outstand count, 4 keeps outstanding and partly filled orders, and 3 keeps
		// status C; any other code leaves both lists empty.
		if (filterByType == 0) {
			// incomplete orders first, then the cancelled ones
			for (int i = 0; i < newOrders.length; i++) {	
			
				// Two passes keep the array order within each group, so orders with statuses O, C
				// and F become rows O, F and C.
				if (newOrders[i].status != 'C' && newOrders[i].status != 'c') {
					displayList.add(createTradeOrder(newOrders[i]));
					oList.add(newOrders[i]);
				}
			}
			for (int i = 0; i < newOrders.length; i++) {
				
				if (newOrders[i].status == 'C' || newOrders[i].status == 'c') {
					displayList.add(createTradeOrder(newOrders[i]));
					oList.add(newOrders[i]);
				}
			}
			
		} else if (filterByType == 1) {
			for (int i = 0; i < newOrders.length; i++) {
				
				if (newOrders[i].status == 'F' || newOrders[i].status == 'f') {
					displayList.add(createTradeOrder(newOrders[i]));
					oList.add(newOrders[i]);
				}
			}
		} else if (filterByType == 2) {
			for (int i = 0; i < newOrders.length; i++) {
			
				if (newOrders[i].outstand > 0) {
					displayList.add(createTradeOrder(newOrders[i]));
					oList.add(newOrders[i]);
				}
			}
		} else if (filterByType == 4) {
			for (int i = 0; i < newOrders.length; i++) {
				
				// Both counts must be positive, so an order with nothing filled yet is left out.
				if (newOrders[i].outstand > 0 && newOrders[i].filled > 0) {
					displayList.add(createTradeOrder(newOrders[i]));
					oList.add(newOrders[i]);
				}
			}
		} else if (filterByType == 3) {
			for (int i = 0; i < newOrders.length; i++) {
			
				if (newOrders[i].status == 'C' || newOrders[i].status == 'c') {
					displayList.add(createTradeOrder(newOrders[i]));
					oList.add(newOrders[i]);
				}
			}
		}
		
	}

	// Getter and Setter
	@Override
	public SimpleAdapter getAdapter() {
		return simpleAdapter;
	}

	@Override
	public void setAdapter(int resourceId, String[] keys, int[] resourceIds) {
		// Stored for the subclass that builds the adapter; nothing in this class reads them.
		this.resourceId = resourceId;
		this.keys = keys;
		this.resourceIds = resourceIds;
	}
	
	
	// IService Interface
	@Override
	public abstract HashMap<String, Object> createTradeOrder(FOOrder order);

	@Override
	public abstract void cancelOrder(int position);

	@Override
	public abstract void editOrder(int position);

	@Override
	public abstract void updateAdapter(FOOrder[] newOrders, int filterByType);

}
