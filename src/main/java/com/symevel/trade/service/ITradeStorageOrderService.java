/*
 * Actions the stored-order adapter calls when its rows are clicked or removed.
 */
package com.symevel.trade.service;

public interface ITradeStorageOrderService {
	public void refreshStorageOrderList();
	
	public void sendStorageOrderToTradeInput(int position);
	
	public void sendStorageOrder(int position);
	
	public void reqQuoteOnly(String stockCode);
}
