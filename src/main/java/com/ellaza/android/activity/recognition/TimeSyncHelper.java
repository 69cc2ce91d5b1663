package com.ellaza.android.activity.recognition;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.ellaza.util.NTPTrustedTime;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Network time: an SNTP request on a background thread whose answer goes to
 * {@link NTPTrustedTime#update(long)}, and the cached values kept in SharedPreferences. The
 * server is the system property {@code ntp.server} (default pool.ntp.org).
 */
public class TimeSyncHelper {
	private static final String PREFS = "ellaza_time_sync";
	private static final int NTP_PORT = 123;
	private static final int TIMEOUT_MS = 5000;
	/** Seconds from 1900-01-01 (NTP epoch) to 1970-01-01. */
	private static final long OFFSET_1900_TO_1970 = 2208988800L;

	public static Long readLong(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return prefs.contains(key) ? Long.valueOf(prefs.getLong(key, 0L)) : null;
	}

	public static void writeLong(Context context, String key, long value) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}

	/** Starts the request and returns true; a failed request leaves the time unset. */
	public static boolean requestTime(final Context context) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				long time = queryTime(System.getProperty("ntp.server", "pool.ntp.org"));
				if (time > 0) {
					NTPTrustedTime.getInstance(context).update(time);
				}
			}
		}, "TimeSyncHelper");
		t.setDaemon(true);
		t.start();
		return true;
	}

	/** Server time in ms since 1970 (SNTP, corrected by half the round trip), or -1. */
	private static long queryTime(String host) {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setSoTimeout(TIMEOUT_MS);
			byte[] buf = new byte[48];
			buf[0] = 0x1B; // version 3, client mode
			InetAddress address = InetAddress.getByName(host);
			long sent = SystemClock.elapsedRealtime();
			socket.send(new DatagramPacket(buf, buf.length, address, NTP_PORT));
			DatagramPacket reply = new DatagramPacket(buf, buf.length);
			socket.receive(reply);
			long roundTrip = SystemClock.elapsedRealtime() - sent;
			long seconds = readUInt32(buf, 40);
			long fraction = readUInt32(buf, 44);
			if (seconds == 0) {
				return -1;
			}
			return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L
					+ roundTrip / 2;
		} catch (Exception e) {
			return -1;
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}

	private static long readUInt32(byte[] b, int offset) {
		return ((b[offset] & 0xFFL) << 24) | ((b[offset + 1] & 0xFFL) << 16)
				| ((b[offset + 2] & 0xFFL) << 8) | (b[offset + 3] & 0xFFL);
	}
}
