/*
 * Keeps a static list of activities that callers add and remove, so finishAll can finish each one
 * still listed and then kill the app's own process.
 */
package com.symevel.conn.service;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

class ActivityCollector {
	
	  /**
	   * Static, so entries outlive any single activity and stay until removeActivity is called for
	   * them.
	   */
	  private static List<Activity> activities = new ArrayList<Activity>();


	  public static void addActivity(Activity activity) {
	    activities.add(activity);
	  }


	  public static void removeActivity(Activity activity) {
	    activities.remove(activity);
	  }

	  
	  public static void finishAll() {
		    System.out.println("finishProgram!!!!!!!!!!!!!!!!!!!!");
		    
		for (Activity activity : activities) {
	      activity.finish();
	    }

		  // Nothing after this line runs, because the current process is killed right after the
		  // finish calls.
		  android.os.Process.killProcess(android.os.Process.myPid());    //获取PID 
	  }

}
