/*
 * String identifiers for top-level tabs, with KEY naming the intent extra under which
 * TabActivityGroup reads one of these values.
 */
package com.symevel.common.type;

public class MainTabIndex {
	public static String KEY = "MAIN_TAB_INDEX";
	public static String INDEXS = "Indexes";
	public static String QUOTE = "Quote";
	public static String CS_NEWS = "NewsCs";
	public static String NEWS = "News";
	public static String TRADE = "Trade";
	public static String TRADE_STOCK = "TradeStock";
	public static String TRADE_FUTURE = "TradeFuture";
	public static String EXIT = "EXIT";	
	public static String SYSTEM_SETUP = "SystemSetup";
	public static String INFO = "INFO";
	public static String SYNMON = "SynMon";
	public static String IPO = "IPO";
	public static String FOREX = "Forex";
}
