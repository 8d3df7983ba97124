/*
 * Row actions an order list screen invokes by position, plus a quote request by stock code.
 */
package com.symevel.trade.service;

public interface ITradeOrderService {
	public void clickOrderOptions(int position);
	
	public void showOrderDetails(int position);
	
	public void resendOrder(int position);
	
	public void modifyOrder(int position);
	
	public void cancelOrder(int position);
	
	public void reqQuoteOnly(String stockCode);
}
