/*
 * Mutable state of one futures order in progress, built by TradeFutureService factories;
 * processingState and inputType decide which request handleCltRef sends.
 */
package com.symevel.tradefuture.vo;

import zennevio.mobile.objects.FOOrder;

public class TradeFutureConfirmInfo {

    public char processingState = ' ';

    public char inputType = ' ';

    public String seriesId = null;
    public char buySellType = ' ';
    public int premium;
    public int qty;

    public char futureOrderType = 'N';
    public char orderType = ' ';
    /**
     * Stays 'F' unless a factory copies 'T' from an order of type 'T'.
     */
    public char afhTrade = 'F';

    public FOOrder foorder = null;

    public int bestPrice = -1;

    public String seriesName = null;
    public String reversePrice = null;

}
