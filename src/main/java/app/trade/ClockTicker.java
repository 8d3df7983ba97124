/*
 * Drives a live clock on Android views. start sets the format's time zone, creates a Handler and
 * posts tickRunnable. tickRunnable formats the time as HH:mm:ss, writes it to any of the three
 * views that are set, and reposts itself every 300 ms while running is true. stop removes pending
 * callbacks and drops the handler, and the runnable calls stop itself once running is false.
 */
package app.trade;

import android.os.Handler;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ClockTicker {
	private Handler handler;
	private TextView timeView = null;
	private TextView hourMinuteView = null;
	private TextView secondView = null;
	private boolean running = false;
	protected String currentTime = "";
	protected SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	
	
	final Runnable tickRunnable = new Runnable(){
		public void run(){
			try{
				if(running){
					currentTime = timeFormat.format(new Date());
					if(timeView != null){
						timeView.setText(currentTime);
					}
					if(hourMinuteView != null){
						// Characters 0 to 5 of HH:mm:ss are the hours and minutes and 6 to 8 the
						// seconds: "09:41:07" gives "09:41" and "07".
						hourMinuteView.setText(currentTime.substring(0, 5));
					}
					if(secondView != null) {
						secondView.setText(currentTime.substring(6, 8));
					}
					handler.postDelayed(tickRunnable, 300);
				}else{
					stop();
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	public void stop(){
		try {
			if(handler != null){
				handler.removeCallbacks(tickRunnable);
			}
			running = false;
			handler = null;
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void setHourMinuteView(TextView hmView){
		this.hourMinuteView = hmView;
	}
	
	public void setSecondView(TextView secondView){
		this.secondView = secondView;
	}
	
	public void setTimeView(TextView view){
		this.timeView = view;
	}
	
	public void start(){
		timeFormat.setTimeZone(TimeZone.getTimeZone("Hongkong"));
		// Handler() binds to the calling thread's Looper, so start must run on a thread that has
		// one, such as the UI thread, for the view updates to happen there.
		handler = new Handler();
		running = true;
		handler.post(tickRunnable);
	}
}
