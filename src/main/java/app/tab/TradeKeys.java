/*
 * Holds two non-final static string keys, one for each quote trade variant.
 */
package app.tab;

public class TradeKeys {
    
    public static String quoteTradeA = "Quote_Trade_A";
    public static String quoteTradeB = "Qoute_Trade_B";
}
