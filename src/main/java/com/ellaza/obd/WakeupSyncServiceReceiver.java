/*
 * Broadcast receiver that reacts to connectivity changes by starting SyncService when the native
 * network status reports 2. On every other broadcast it starts the compact OBD service if that
 * service is not already running. It also appends timestamped lines to wakeupservice.txt under the
 * app directory on a background thread.
 */
package com.ellaza.obd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ellaza.mapdal.NativeEnv;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class WakeupSyncServiceReceiver extends BroadcastReceiver {
	private static final String TAG = "[WakeupSyncServiceReceiver]";

	public void onHandleMessage(Context context) {
		if (NativeEnv.getNetworkStatus(context) == 2) {
			context.startService(new Intent(context, SyncService.class));
		}
	}

	public static synchronized void writeLog(final String str) {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				WakeupSyncServiceReceiver.writeLogRun(str);
			}
		};
		// Each call spawns its own thread, so writes are serialized only by writeLogRun being
		// synchronized on the class, not by call order.
		new Thread(r).start();
	}

	public static synchronized void writeLogRun(String str) {
		final File path = new File(Config.DEFAULT_APP_PATH);
		if (!path.exists()) {
			path.mkdirs();
		}
		final File file = new File(Config.DEFAULT_APP_PATH
				+ "/wakeupservice.txt");
		// If the log file is missing, this call only creates it and the message is dropped;
		// logging starts with the next call.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			final long now = System.currentTimeMillis();
			// kk prints hours 1 to 24. No line separator is added, so callers must supply their
			// own.
			final String timestamp = new SimpleDateFormat("[yyyy-MM-dd kk:mm:ss] ",
					Locale.getDefault()).format(new Date(now));
			try {
				final FileWriter f = new FileWriter(file, true);
				f.write(timestamp);
				f.write(str);
				f.flush();
				f.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent yields unknown and therefore goes to the service-restart branch.
		String action = intent != null ? intent.getAction() : "unknown";
		if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
			onHandleMessage(context);
		} else {
			if (!NativeEnv.isServiceRunning(context,
					CompactObdService.class.getName())) {
				Intent i = new Intent("com.ellaza.obd.COMPACT_SERVICE");
				// Binds the intent to this app's package, since Android rejects implicit intents
				// for starting services from API 21 on.
				i.setPackage(context.getPackageName());
				i.putExtra("autoRestart", true);
				i.putExtra("needWaitForSignal", false);
				i.putExtra("needConnect", false);
				context.startService(i);
			}
		}
	}
}
