/*
 * Holds the three main tab identifier strings and a separate KEY string, all public static.
 */
package com.symevel.tablet.common.type;

public class MainTabIndex {
	public static String QUOTE_TRADE_A = "Quote_Trade_A";
	public static String QUOTE_TRADE_B = "Qoute_Trade_B";
	public static String SETTING = "Setting";
	public static String KEY = "MAIN_TAB_INDEX";
}
