/*
 * Wraps a one-shot java.util.Timer. start cancels any earlier timer before scheduling a task once
 * after the delay, and stop cancels and forgets it.
 */
package app.trade;

import app.futureorder.TradeAction;

import java.util.Timer;
import java.util.TimerTask;

public class TimerScheduler {
	private Timer timer;
	private TradeAction listener = null;
	private long delayMillis = 0;
	
	public void setDelay(long millis){
		delayMillis = millis;
	}
	
	public void setListener(TradeAction ac){
		listener = ac;
	}
	
	public void start(){
		stop();
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// nothing is done when the delay elapses
			}
		};
		// setDelay only affects later start calls; a negative delay makes schedule throw
		// IllegalArgumentException.
		timer.schedule(task, delayMillis);
	}
	
	public void stop(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
}
