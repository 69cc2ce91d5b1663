/*
 * Asks ActivityManager for the running processes and picks the one whose process name equals the
 * app's package name. It then reports either whether that process is in the foreground or its
 * importance value. A process whose name differs from the package name, such as one with a suffix,
 * does not match.
 */
package com.belnoro.obd.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

public class SystemUtil {
	
	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> arrayList = am.getRunningAppProcesses();
		if (arrayList != null) {
			for (RunningAppProcessInfo appProcess : arrayList) {
				// The name must match and the importance must also equal IMPORTANCE_FOREGROUND.
				if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}
	
	public static int getProcessImportance(Context mContext) {
		ActivityManager am = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = mContext.getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> arrayList = am.getRunningAppProcesses();
		if (arrayList != null) {
			for (RunningAppProcessInfo appProcess : arrayList) {
				if (appProcess.processName.equals(packageName)) {
					// The first matching process wins, and its value compares against the
					// RunningAppProcessInfo.IMPORTANCE_* constants.
					return appProcess.importance;
				}
			}
		}
		// -1 stands for "not found" when the list is null or no process matches.
		return -1;
	}

}
