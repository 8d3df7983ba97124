/*
 * Declares an empty class with no fields or methods.
 */
package com.symevel.trade.type;

public class SaveLoginTimeType {
}
