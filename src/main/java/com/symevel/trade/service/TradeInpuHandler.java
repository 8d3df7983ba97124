/*
 * Declares an empty public class with no fields or methods.
 */
package com.symevel.trade.service;

public class TradeInpuHandler {
}
