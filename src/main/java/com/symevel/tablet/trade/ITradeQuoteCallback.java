/*
 * Callback for quote refresh results: either the stock was missing or quote info was refreshed.
 */
package com.symevel.tablet.trade;

public interface ITradeQuoteCallback {

	public void onRefreshStkNotExist();

	public void onRefreshQuoteInfo();
}
