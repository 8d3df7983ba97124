/*
 * Callback interface reporting whether a trade action completed or was rejected.
 */
package com.symevel.tablet.trade;

public interface ITradeActionCallback {

	public void onCompleted();

	public void onReject();

}
