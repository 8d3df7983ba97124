/*
 * Holds a single process-wide set of pending order fields. getInstance creates it lazily and reset
 * clears the fields. It also keeps a login-dialog flag that reset leaves untouched. The getters
 * turn an unset price into "0" and the quantity into its decimal text.
 */
package com.symevel.tablet.trade;

public class TradeOrderActionStore {

	private static TradeOrderActionStore tradeOrderActionStore;

	private char inputType = ' ';
	private String sctyCode = null;
	private char buySellType = ' ';
	private String price = null;
	private long qty = 0L;
	private char orderType = ' ';
	private int orderRef = 0;

	public static final String DEFAULT_PRICE_VALUE = "0";

	private boolean hasRequestLoginDialog = false;

	private TradeOrderActionStore() {
		reset();
	}

	public static TradeOrderActionStore getInstance() {
		if (tradeOrderActionStore == null)
			tradeOrderActionStore = new TradeOrderActionStore();
		return tradeOrderActionStore;
	}

	public void reset() {
		this.inputType = ' ';
		this.sctyCode = null;
		this.buySellType = ' ';
		this.price = null;
		this.qty = 0L;
		this.orderType = ' ';
		this.orderRef = 0;
	}

	public String getStrPrice() {
		// A null price, as after reset, reads as DEFAULT_PRICE_VALUE, so callers always get a
		// string.
		return this.price == null ? DEFAULT_PRICE_VALUE : this.price;
	}

	public String getStrQty() {
		return this.qty + "";
	}

	public boolean hasRequstLoginDialog() {
		return this.hasRequestLoginDialog;
	}

	public void setRequestLoginDialog(boolean b) {
		this.hasRequestLoginDialog = b;
	}
}
