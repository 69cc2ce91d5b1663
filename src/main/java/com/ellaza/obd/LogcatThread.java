/*
 * Clears the device log buffer, then copies the output of `logcat -v time` line by line into a
 * text file on external storage. Copying stops after about ten minutes or when the stream ends.
 * run owns the logcat process, the reader and the file writer, and releases all three in its
 * finally block. saveFile only opens the writer.
 */
package com.ellaza.obd;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;

class LogcatThread extends Thread {
	public static final String FILE_PATH = "/mapbar/obd";
	private FileWriter mFileWriter;
	public static final boolean DEBUG = true;

	public LogcatThread() {
	}

	@Override
	public void run() {
		// Start time of the capture. It is both the reference for the time limit and the value
		// saveFile turns into the file name.
		long now = System.currentTimeMillis();
		Process process = null;
		BufferedReader reader = null;
		try {
			Runtime.getRuntime().exec("logcat -c");
			process = Runtime.getRuntime().exec("logcat -v time");
			InputStream is = process.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			reader = new BufferedReader(isr);
			String line = null;
			while ((line = reader.readLine()) != null) {
				// The file is opened on the first line. While saveFile keeps returning null it is
				// retried on every later line, and lines read in the meantime are not written
				// anywhere.
				if (mFileWriter == null) {
					mFileWriter = saveFile(now);
				}

				if (mFileWriter != null) {
					mFileWriter.write(line);
					mFileWriter.write("\n");
				}

				// capture for at most ten minutes
				if (System.currentTimeMillis() - now <= 30 * 1000 * 20) {
					continue;
				} else {
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (process != null) {
				process.destroy();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (mFileWriter != null) {
				try {
					mFileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private FileWriter saveFile(long time) {
		File fileDir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/mapbar/obd/logcat/");
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		try {
			// Timestamp.toString gives a date and time containing a space and colons. URL encoding
			// turns the space into + and each colon into %3A, so the file name has neither. The
			// writer opens the file in append mode.
			String fileName = URLEncoder.encode(new Timestamp(time).toString(),
					"UTF-8");
			fileName = fileName + ".txt";
			File myCaptureFile = new File(fileDir, fileName);
			try {
				return new FileWriter(myCaptureFile, true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
