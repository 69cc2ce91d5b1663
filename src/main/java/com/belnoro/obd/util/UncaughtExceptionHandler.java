/*
 * A lazily created singleton that, once registerUncaughtExceptionHandler has run, wraps the
 * previous default handler. On any uncaught exception it writes the exception and each stack
 * frame, each line stamped with the current time, to a timestamped text file in crashLog on
 * external storage. It then passes the exception on to the previous handler. Before writing, it
 * deletes the oldest files until at most four remain.
 */
package com.belnoro.obd.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UncaughtExceptionHandler {

	@SuppressWarnings("UnusedDeclaration")
	public static UncaughtExceptionHandler getInstance() {
		return UncaughtExceptionHandler.InstanceHolder.INSTANCE;
	}

	private UncaughtExceptionHandler() {
	}

	/**
	 * Class initialization runs on the first getInstance call, and the JVM guarantees INSTANCE is
	 * built only once.
	 */
	private static final class InstanceHolder {
		private static final UncaughtExceptionHandler INSTANCE;
		static {
			INSTANCE = new UncaughtExceptionHandler();
		}
	}

	private final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");

	public final static String FILE_PATH = "/mapbar/obd";

	/**
	 * Evaluated once, when the class loads.
	 */
	public final static String crashPath = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_PATH + "/crashLog/";

	public void registerUncaughtExceptionHandler() {
		// The old handler is captured before it is replaced, so the new one can chain to it.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread t, Throwable e) {
				StringBuffer stringBuffer = new StringBuffer();
				// The first line is the timestamp, a tab, then the exception's class and message.
				stringBuffer.append(TIME_FORMAT.format(new Date()) + "\t" + e.toString() + "\n");
				for (int i = 0; i < e.getStackTrace().length; i++) {
					stringBuffer.append(TIME_FORMAT.format(new Date()) + "\t" + e.getStackTrace()[i].toString() + "\n");
				}

				// Any write failure is caught here so that chaining below still happens.
				try {
					saveFile(stringBuffer.toString());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// Chaining lets the usual crash handling, for example ending the process, still
				// run.
				handler.uncaughtException(t, e);
			}
		});

	}

	private void saveFile(String content) {

		File path = new File(crashPath);
		if (!path.exists()) {
			path.mkdirs();
		}
		if (checkLogFileNumber()) {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			FileWriter fw = null;
			try {
				// The name is "log_" plus the time as year_month_day_hour_minute_second, so two
				// crashes in the same second produce the same name.
				String filePath = "/log_" + sf.format(c.getTime()) + ".txt";

				File file = new File(crashPath + filePath);
				fw = new FileWriter(file);
				fw.write(content);
			} catch (IOException e) {
			} finally {
				if (fw != null) {
					try {
						fw.close();
					} catch (IOException e) {
					}
				}
			}
		}

	}

	private boolean checkLogFileNumber() {
		File path = new File(crashPath);
		String[] fileList = path.list();
		// Each pass deletes one file, so six files take two passes to get down to four.
		while (fileList.length > 4) { // 保留四个
			File f = null;
			for (int i = 0; i < fileList.length; i++) {
				// Linear scan that keeps the file with the smallest lastModified, which is the
				// oldest.
				if (f == null) {
					f = new File(crashPath + fileList[i]);
				} else {
					File candidate = new File(crashPath + fileList[i]);
					if (f.lastModified() > candidate.lastModified()) {
						f = new File(crashPath + fileList[i]);
					}
				}
			}
			// A failed delete returns false, which ends the loop and makes saveFile skip writing.
			if (f != null && f.exists() && !f.delete()) {
				return false;
			}
			// The directory is listed again so the loop condition sees the deletion.
			fileList = path.list();

		}

		return true;
	}
}
