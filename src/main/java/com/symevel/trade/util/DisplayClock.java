/*
 * Shows a ticking Hong Kong time on up to three optional TextViews. startClock sets the zone,
 * makes a Handler and posts timeRunnable. That runnable formats the current time as HH:mm:ss,
 * writes it to each view that is set, and reposts itself every 300 ms while isRun stays true.
 * resetClock removes the pending post and clears the flag and the handler. A run that still fires
 * afterwards sees isRun false and resets again instead of reposting.
 */
package com.symevel.trade.util;

import android.os.Handler;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DisplayClock {

	private TextView clockView = null;
	
	private TextView clockHourMinView = null;
	
	private TextView clockSecView = null;
	
	//an messageHander for update the clock every a while
	private Handler timeHandle;
	//boolean control for clock
	private boolean isRun = false;
	//String record the time
	protected String clock = "";
	//simpleDateFormat for formatting the time
	protected SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
	//runnable class for assign what should MessageHandler do
	final Runnable timeRunnable =new Runnable(){
      public void run(){
          try {
              if(isRun)
              {
                  //get current time
                  clock = sdf.format(new Date());
                  //set the clockView's text
                  if (clockView!=null) {
                	  clockView.setText(clock);
                  }
	              
                  if (clockHourMinView!=null) {
                 	 // clock always has eight characters in HH:mm:ss form, so "09:41:07" gives
                 	 // "09:41" here and "07" for the seconds view.
                 	 clockHourMinView.setText(clock.substring(0,5));
                  }
                  
                  if (clockSecView!=null) {
                	  clockSecView.setText(clock.substring(6,8));
                  }
                  timeHandle.postDelayed(timeRunnable, 300);
              }else{
            	  resetClock();
              }
          } catch (Exception e) {
        	  e.printStackTrace();
          }
      }
    };
    
    public void startClock() { 
    	sdf.setTimeZone(TimeZone.getTimeZone("Hongkong"));
    	
		// new Handler() binds to the calling thread's Looper, so startClock must be called on a
		// thread that has one, normally the UI thread that owns the views.
		timeHandle = new Handler();
	    isRun = true;
	    timeHandle.post(timeRunnable);
    }
  
    public void resetClock() {
    	try {
    		if(timeHandle!=null){
	    		timeHandle.removeCallbacks(timeRunnable);
	    	}
	    	isRun = false;
	    	timeHandle = null;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    public void setClockView(TextView tv) {
    	clockView = tv;
    }
    
    public void setClockHourMinView(TextView tv) {
    	clockHourMinView = tv;
    }
    public void setClockSecView(TextView tv) {
    	clockSecView = tv;
    }
}
