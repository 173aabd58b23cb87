/*
 * Handles JPush broadcasts by action. Registration and unregistration ids are only logged. Custom
 * messages and received notifications go to receiver(), which can call the static
 * receiverListener. An opened notification goes to processOpen(), which clears all notifications
 * and then does one of three things. If the saved task is on top it does nothing; if that task
 * still has activities it brings it to the front; otherwise it starts the launch activity. The
 * task checks compare ActivityManager's running tasks with the "currntTaskId" integer in
 * LanvevikMobileApplication.mPref, which defaults to -1.
 */
package com.lanvevik.mobile;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import cn.pelsanex.toolkit.Lg;
import cn.jpush.android.api.JPushInterface;

import com.lanvevik.mobile.ui.LanvevikMobileApplication;

import java.util.List;

public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";

	public interface IPushReceiver {
		void receiverSuccess();
	}

	/**
	 * Static, so the last listener assigned gets the callback, and null means the callback is
	 * skipped.
	 */
	public static IPushReceiver receiverListener = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		// Each branch compares the action string, and any other action is only logged.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收UnRegistration Id : " + regId);

		} else if(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			receiver(bundle,context);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "接收到推送下来的通知的ID: " + notifactionId);
			receiver(bundle,context);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "用户点击打开了通知");
			processOpen(context);

		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	private void processOpen(Context context) {
		JPushInterface.clearAllNotifications(LanvevikMobileApplication.context);

		// The cases are checked in order, so being on top wins over the background check.
		if(isInfront(context)){
			Lg.print("isInfront.processName=");
		} else if(isBackgroundRunning(context)){
			Lg.print("isBackgroundRunning.processName=");

			moToFront(context);
		}else {
			try {
				PackageManager packageManager = context.getPackageManager();
				PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
				String processName = info.packageName;
				Lg.print("else.processName=" + processName);
				Intent LaunchIntent = context.getPackageManager()
						.getLaunchIntentForPackage(processName);
				context.startActivity(LaunchIntent);

				Lg.print("else.processName=end");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isInfront(Context context){
		ActivityManager.RunningTaskInfo info;
		int currntTaskId=-1;
		ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
		// Only the top task matters, so at most two tasks are fetched. Its id must equal the saved
		// id.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(2);
		if (tasks.isEmpty())	//新系统上只为接收器启动的进程没有任务
			return false;
		info = tasks.get(0);
		currntTaskId=info.id;

		int taskId = LanvevikMobileApplication.mPref.getInt("currntTaskId", -1);
		return currntTaskId==taskId;
	}


	private void moToFront(Context context){
		ActivityManager activityManager = (ActivityManager)context.getSystemService(context.ACTIVITY_SERVICE);
		int currentID = LanvevikMobileApplication.mPref.getInt("currntTaskId", -1);
		// Moves the saved task to the front with flags 0, meaning no extra move options.
		activityManager.moveTaskToFront(currentID, 0);
	}

	private boolean isBackgroundRunning(Context context) {
		boolean flag = false;
		String processName = "com.lanvevik.mobile";
		ActivityManager activityManager = (ActivityManager)context.getSystemService(context.ACTIVITY_SERVICE);
		if (activityManager == null)
			flag = false;
		// get running application processes
		List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo process :processList) {
			Lg.print("processName=" + process.processName);
			// Matches by prefix, so any process whose name starts with the package name counts.
			// The result then depends only on hasActivityInTask, which looks at tasks, not at this
			// process.
			if (process.processName.startsWith(processName)) {
				boolean isBackground =hasActivityInTask(activityManager);
				if(isBackground){//activity in task stack 
					return true;
				}
			}
		}

		return flag;
	}

	private boolean hasActivityInTask(ActivityManager activityManager){
		boolean flag = false;
		int currentID = LanvevikMobileApplication.mPref.getInt("currntTaskId", -1);
		// Scans up to ten running tasks for the saved id with at least one activity.
		List<ActivityManager.RunningTaskInfo> runingTasks = activityManager.getRunningTasks(10);
		for (ActivityManager.RunningTaskInfo rti : runingTasks) {
			if (rti.id == currentID && rti.numActivities > 0) {
				return true;
			}
		}

		return flag;
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification id is an int extra, so it is read with getInt. Every other extra is
			// read as a string.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else{
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void receiver(Bundle bundle,Context context){
		String jsonStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
		int receiverId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		//收到带附加数据的推送通知时
		if(jsonStr!= null&&receiverId!=0){
			if (receiverListener != null) {
				receiverListener.receiverSuccess();
			}
		}
	}
}
