/*
 * Holds one stored order as six pipe-separated fields: the five order fields followed by a
 * last-update text. toStorage writes that line and getInstance reads it back.
 */
package com.symevel.trade.vo;

public class TradeStorageOrder {

    public static final String delimiter = "|"; //Note: the delimiter is a split operator in java
    private static final String splitter = "\\|"; //Note: the splitter is a regular expression.

    public String sctyCode = "0";

    public char buySellType = ' ';

    public char orderType = 'E';

    public String price = "0";

    public long qty = 0;

    public String lastUpdate = "-";

    public String toStorage() {
        StringBuilder sb = new StringBuilder();
        sb.append(sctyCode).append(delimiter);
        sb.append(buySellType).append(delimiter);
        sb.append(orderType).append(delimiter);
        sb.append(price).append(delimiter);
        sb.append(qty).append(delimiter);
        sb.append(lastUpdate);
        return sb.toString();
    }

    public static TradeStorageOrder getInstance(String tradePreOrderTxt) {
        // Java's split drops trailing empty strings, so an empty last-update field yields five
        // parts rather than six.
        String[] parts = tradePreOrderTxt.split(splitter); //Note: the delimiter is a split operator in java and the splitter is its regular expression.
        // A part count other than six is only logged and parsing goes on. Extra parts are ignored,
        // and fewer than six ends in the catch below, which returns null.
        if (parts.length != 6) {
            System.out.println("-------------TradePreOrder.getInstance.exception (" + parts.length + ")------------------");
        }
        try {
            TradeStorageOrder tradeStorageOrder = new TradeStorageOrder();
            tradeStorageOrder.sctyCode = parts[0];
            tradeStorageOrder.buySellType = parts[1].charAt(0);
            tradeStorageOrder.orderType = parts[2].charAt(0);
            tradeStorageOrder.price = parts[3];
            // A non-numeric quantity, as in "00005|B|E|10|x|-", throws here and the method returns
            // null.
            tradeStorageOrder.qty = Long.parseLong(parts[4]);
            tradeStorageOrder.lastUpdate = parts[5];
            return tradeStorageOrder;
        } catch (Exception e) {
            System.out.println("-------------TradePreOrder.getInstance.exception-------------------");
            e.printStackTrace();
        }
        return null;
    }
}
