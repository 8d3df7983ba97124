/*
 * Runs one delayed TimerTask on its own java.util.Timer thread after the delay given to setTimer.
 * startWaiting always calls stopWaiting first, so at most one timer is pending, and stopWaiting
 * cancels it and clears the field.
 */
package com.symevel.trade.util;

import com.symevel.trade.service.TradeAction;

import java.util.Timer;
import java.util.TimerTask;

public class OrderTimer {
	
	private Timer waitingTimer;
	
	private TradeAction tradeAction = null; 
	
	/**
	 * Delay in milliseconds. It stays 0 until setTimer runs, and Timer.schedule rejects a negative
	 * value.
	 */
	private long times = 0;
	
	public void setTimer(long times) {
		this.times = times;
	}
	
	public void setTradeAction(TradeAction tradeAction) {
		this.tradeAction = tradeAction;
	}
	
	public void startWaiting() {
		stopWaiting();
		
		waitingTimer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
			}
			
		};
		waitingTimer.schedule(task, times);
	}
	
	public void stopWaiting() {
		if (waitingTimer!=null) {
			waitingTimer.cancel();
			waitingTimer = null;
		}
	}

}
