/*
 * Declares an empty callback interface that has no methods to implement.
 */
package com.symevel.tablet.trade;

public interface IActionCallback {

}
