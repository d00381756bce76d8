// Stand-in for the video SDK's helper com.qualerex.tool.AndroidTool: whether the app's process is in
// the foreground, from the ActivityManager's running processes.
package com.qualerex.tool;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AndroidTool {
	public static boolean isAppForground(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.processName.equals(packageName)) {
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
