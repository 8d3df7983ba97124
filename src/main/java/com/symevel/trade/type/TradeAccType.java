/*
 * Lists integer codes for kinds of trade account and checks whether a currency code suits a given
 * account kind.
 */
package com.symevel.trade.type;

public class TradeAccType {
	public static final int CASH = 0;
	public static final int MARGIN = 1;
	public static final int CASH_CNY = 3;
	public static final int MARGIN_CNY = 4;
	public static final int CASH_ALL = 98;
	public static final int MARGIN_ALL = 99;
	/**
	 * A null currency matches any account. CASH and MARGIN match only HKD, the CNY kinds match
	 * only CNY, and the ALL kinds match any currency. So isMatch(CASH_CNY, "HKD") is false, and so
	 * is any unlisted code such as 2.
	 */
	public static boolean isMatch(int tradeAcc, String cur) {
		if (cur==null) {
			return true;
		}
		if (tradeAcc==CASH||tradeAcc==MARGIN) {
			if (cur.equals("HKD")) {
				return true;
			}
		} else if (tradeAcc==CASH_CNY||tradeAcc==MARGIN_CNY) {
			if (cur.equals("CNY")) {
				return true;
			}
		} else if (tradeAcc==CASH_ALL||tradeAcc==MARGIN_ALL) {
			return true;
		}
		return false;
	}
}
