/*
 * Turns an order entry into one line of five pipe-separated fields and parses such a line back.
 * getInstance is the inverse of toStorage, so the field order must stay the same in both.
 */
package com.symevel.trade.vo;

public class TradeInput {

    public static final String delimiter = "|"; //Note: the delimiter is a split operator in java

    public String sctyCode = "0";

    public char buySellType = ' ';

    public char orderType = ' ';

    public String price = "0";

    public long qty = 0;

    public String toStorage() {
        StringBuilder sb = new StringBuilder();
        sb.append(sctyCode).append(delimiter);
        sb.append(buySellType).append(delimiter);
        sb.append(orderType).append(delimiter);
        sb.append(price).append(delimiter);
        sb.append(qty);
        return sb.toString();
    }

    public static TradeInput getInstance(String tradeInputTxt) {
        // The pipe is escaped because split takes a regex, and in a regex a bare pipe means
        // alternation.
        String[] parts = tradeInputTxt.split("\\|");
        if (parts.length != 5) {
            return null;
        }
        // An empty side or type field makes charAt throw, and a non-numeric quantity makes
        // parseLong throw; both end in null.
        try {
            TradeInput tradeInput = new TradeInput();
            tradeInput.sctyCode = parts[0];
            tradeInput.buySellType = parts[1].charAt(0);
            tradeInput.orderType = parts[2].charAt(0);
            tradeInput.price = parts[3];
            tradeInput.qty = Long.parseLong(parts[4]);
            return tradeInput;
        } catch (Exception e) {
        }
        return null;
    }

}
