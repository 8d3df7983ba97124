/*
 * Contract for a service that keeps a filtered list of FOOrder rows, converts each order into a
 * display map, exposes the SimpleAdapter built from those maps and acts on rows by position.
 */
package com.symevel.trade.service;

import android.widget.SimpleAdapter;

import zennevio.mobile.objects.FOOrder;

import java.util.HashMap;

public interface ITradeFutureOrderService {

	public FOOrder getOrder(int position);
	
	public void updateOrders(FOOrder[] newOrderList, int filterByType);
	
	public void updateAdapter(FOOrder[] newOrders, int filterByType);
	
	public HashMap<String, Object> createTradeOrder(FOOrder order);
	
	public SimpleAdapter getAdapter();

	public void setAdapter(int layoutId, String[] colNames, int[] objectIds);
	
	public void cancelOrder(int position);
	
	public void editOrder(int position);
}
