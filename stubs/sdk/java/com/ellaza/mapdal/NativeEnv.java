// Stand-in for the map engine's native environment: keeps the context and parameters the app
// gives it and answers from Android's own services.
package com.ellaza.mapdal;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class NativeEnv {
	/** Network status: no connection. */
	public static final int NETWORK_NONE = 1;
	/** Network status: Wi-Fi. */
	public static final int NETWORK_WIFI = 2;
	/** Network status: another connection (mobile data and others). */
	public static final int NETWORK_OTHER = 3;

	public interface RunInMainThread {
		int onRun(Object data);
	}

	private static Context sContext;
	private static NativeEnvParams sParams;

	public static void init(Context context, NativeEnvParams params) {
		sContext = context.getApplicationContext();
		sParams = params;
		// the engine's data folder under the app path, where its speed-camera data (base.ca2) goes
		new java.io.File(params.appPath, "cn").mkdirs();
	}

	public static void cleanup() {
		sParams = null;
	}

	/** The stand-in has no thread-bound engine state to protect. */
	public static void enforceMainThread() {
	}

	/** Runs the callback on the main thread, waits for it and returns its result. */
	public static int runInMainThread(final RunInMainThread callback, final Object data) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return callback.onRun(data);
		}
		FutureTask<Integer> task = new FutureTask<Integer>(new java.util.concurrent.Callable<Integer>() {
			@Override
			public Integer call() {
				return callback.onRun(data);
			}
		});
		new Handler(Looper.getMainLooper()).post(task);
		try {
			return task.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return -1;
		} catch (ExecutionException e) {
			throw new RuntimeException(e.getCause());
		}
	}

	public static int getNetworkStatus() {
		return sContext == null ? NETWORK_NONE : getNetworkStatus(sContext);
	}

	public static int getNetworkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_OTHER;
	}

	/** The application path given to {@link #init}. */
	public static String getRootDirectory() {
		return sParams == null ? null : sParams.appPath;
	}

	/** No log flag is set for any day. */
	public static String checkLogFlag(byte[] date) {
		return null;
	}

	/** True while the app is in use: its process is on screen, not only keeping its services. */
	public static boolean isApplicationRunning(String packageName) {
		if (sContext == null) {
			return false;
		}
		ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				if (p.processName.equals(packageName)
						&& p.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isServiceRunning(String className) {
		return sContext != null && isServiceRunning(sContext, className);
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo s : services) {
				if (s.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}
}
