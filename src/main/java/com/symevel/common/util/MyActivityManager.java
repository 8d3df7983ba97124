/*
 * Writes diagnostic logs about the device's running tasks and app processes from static methods
 * that take the calling activity as the Context and a caller label as a prefix. showLog lists up
 * to ten tasks and then details the first one, while showRunningAppProcessInfoLog logs the current
 * app's process name and prints every running process. Both catch any Exception and print its
 * stack trace, so a logging failure never reaches the caller.
 */
package com.symevel.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import app.util.DebugLog;

import java.util.Iterator;
import java.util.List;

public class MyActivityManager {

	public static void showLog(Activity activity, String caller) {

		try {
			DebugLog.log(activity, caller + ".showLog()=>");

			ActivityManager activityManager =
						(ActivityManager)activity.getSystemService(Activity.ACTIVITY_SERVICE);
			// At most ten entries come back, most recent first, so index 0 below is the top task.
			List taskList = activityManager.getRunningTasks(10);
			DebugLog.log(activity, caller + ".showLog()=>taskList.size()=" + taskList.size());


			Iterator iterator = taskList.iterator();
			String taskinfo = null;

			while (iterator.hasNext())
			{
				ActivityManager.RunningTaskInfo taskInfo = (ActivityManager.RunningTaskInfo)iterator.next();
				taskinfo = taskInfo.id + "";
				DebugLog.log(activity, taskinfo + "=>" + taskInfo.baseActivity.getShortClassName());
			}

			// An empty task list makes get(0) throw; the catch below prints the stack trace after
			// the per-task lines above are already logged.
			DebugLog.log(activity, caller + ".showLog()=>taskList.get(0).numActivities=" +
					 ((ActivityManager.RunningTaskInfo)taskList.get(0)).numActivities);

			Object topTask = (ActivityManager.RunningTaskInfo)taskList.get(0);
			taskinfo = "" + ((ActivityManager.RunningTaskInfo)topTask).id;

			CharSequence topActivityName =  ((ActivityManager.RunningTaskInfo)topTask).topActivity.getShortClassName();
			DebugLog.log(activity, taskinfo + "topActivityName=>" + topActivityName);
			CharSequence baseActivityName =  ((ActivityManager.RunningTaskInfo)topTask).baseActivity.getShortClassName();
			DebugLog.log(activity, taskinfo + "baseActivityName=>" + baseActivityName);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void showRunningAppProcessInfoLog(Activity activity, String caller)
	{
		try
		{
			ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
			// 获取正在运行的app进程列表
			List<ActivityManager.RunningAppProcessInfo> processInfoList =
					activityManager.getRunningAppProcesses();
			// The process name declared for this app, logged so it can be compared with the list
			// printed below.
			String currentProcess = activity.getApplicationInfo().processName;
			DebugLog.log(activity, caller + ".showRunningAppProcessInfoLog()=>currentProcess=" + currentProcess);

			for(ActivityManager.RunningAppProcessInfo appProcess : processInfoList)
			{
				// 进程名
				String processName = appProcess.processName;
				// 进程ID
				int pid = appProcess.pid;
				System.out.println("ApplicationInfo-->("+pid+")" + processName);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
