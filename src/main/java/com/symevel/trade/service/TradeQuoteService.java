/*
 * Declares an empty public class that has no state and no methods.
 */
package com.symevel.trade.service;

public class TradeQuoteService {

}
