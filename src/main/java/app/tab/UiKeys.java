/*
 * Gathers string keys for tabs, quote, trade, news and selector entries as public static fields.
 * None of them is final, so any code can reassign a key, and every reader after that sees the new
 * value rather than the literal shown here.
 */
package app.tab;

public class UiKeys {
    
    public static String selDjNews = "SEL_DJ_NEWS"; 

    public static String tabA = "TAB_A";
    public static String tabB = "TAB_B";
    public static String indices = "Indices";
    public static String quote = "Quote";
    public static String quoteTab = "QuoteTAB";
    public static String quoteCandle = "QuoteCandle";
    
    public static String tradeInputTab = "TradeInputTab";
    public static String tradeInput =  "TradeInput";
    public static String tradeOrderTab = "TradeOrderTab";
    public static String tradeOrder =  "TradeOrder";
    public static String tradePreOpen = "TradePreOpen";
    public static String tradePortfolio = "TradePortfolio";
    public static String tradeAccinfo = "TradeAccinfo";
    
    public static String news = "News";
    
// Selector Group
    public static String selSyncMon =	"SelSyncMon";
    public static String selLatMon =	"SelLatMon";
    public static String selRelativeWrt = "SelRelativeWrt";
    public static String selCategories =	"SelCategories";
    public static String selAh = "SelAH";
    public static String selAdr = "SelADR";
    public static String selTop10 = "SelTop10";
    public static String selCandle = "SelCandle";
    public static String selNews = "SelNews";
    public static String selRelativeIdx = "SelRelativeIdx";
    
    /**
     * These values use upper case with underscores, as do selDjNews and selSyncmonNews, unlike the
     * mixed-case values of most other keys.
     */
    public static String monSync = "MON_SYNC";
    public static String selSyncmonNews =	"SEL_SYNCMON_NEWS";	
}
