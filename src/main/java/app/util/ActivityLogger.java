/*
 * Debug helpers that write the system's view of tasks and processes to the log. logTasks lists up
 * to ten running tasks with their base activities, then details the first task's activity count
 * and its top and base activity. logRunningProcesses logs the current process name and prints each
 * running process's pid and name to standard output. Both print and swallow any exception, so they
 * never disturb the calling activity.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ActivityLogger {

    public static void logTasks(Activity activity, String className) {
        try {
            DebugLog.log(activity, className + ".showLog()=>");
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // At most 10 tasks are requested. Index 0 is read afterwards, so an empty list throws
            // and ends in the catch.
            List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(10);
            DebugLog.log(activity, className + ".showLog()=>taskList.size()=" + taskList.size());
            // 现在只是打印到log cat界面
            for (ActivityManager.RunningTaskInfo rti : taskList) {
                // Appending "" turns the int task id into the string prefix of the log line.
                String log = rti.id + "";
                DebugLog.log(activity, log + "=>" + rti.baseActivity.getShortClassName());
            }

            DebugLog.log(activity, className + ".showLog()=>taskList.get(0).numActivities="+ taskList.get(0).numActivities);

            ActivityManager.RunningTaskInfo runningTaskInfo = taskList.get(0);
            String log = runningTaskInfo.id + "";
            DebugLog.log(activity, log + "topActivityName=>" + runningTaskInfo.topActivity.getShortClassName());
            DebugLog.log(activity, log + "baseActivityName=>" + runningTaskInfo.baseActivity.getShortClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logRunningProcesses(Activity activity, String className) {
        try {
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
            DebugLog.log(activity, className + ".showRunningAppProcessInfoLog()=>currentProcess=" + activity.getApplicationInfo().processName);
            for (ActivityManager.RunningAppProcessInfo appProcess : list) {
                String processName = appProcess.processName;
                // Process entries go to standard output rather than through DebugLog.
                System.out.println("ApplicationInfo-->(" + appProcess.pid + ")"
                        + processName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
