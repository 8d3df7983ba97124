/*
 * Holds one portfolio row: item code and name, bid, ask and net quantities, delivery and side.
 */
package com.symevel.tradefuture.vo;

public class PortfolioInfo {

    public String itemCode = null;
    public String itemName = null;
    public int bidQty;
    public int askQty;
    public int net;
    public String delivery = null;
    public char buySellType = ' ';

}
