/*
 * Declares an empty class that holds no state and defines no behaviour.
 */
package com.symevel.tablet.trade;

public class TradeOrderHandler {

}
