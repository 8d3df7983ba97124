/*
 * Row actions a pre-open order list invokes by position, plus a quote request for a stock code.
 */
package com.symevel.trade.service;

public interface ITradePreOpenService {
	public void clickPreopenOptions(int position);
	
	public void showPreOrderDetails(int position);
	
	public void resendPreOrder(int position);
	
	public void modifyPreOrder(int position);
	
	public void cancelPreOrder(int position);
	
	public void reqQuoteOnly(String stockCode);

}
