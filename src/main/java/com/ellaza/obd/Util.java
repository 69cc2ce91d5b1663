/*
 * Converts between UTC millisecond timestamps and DateTime fields, forwards angle-to-direction
 * formatting to a native method, checks Bluetooth device names against patterns, and packs data
 * for sending. The packing path deflates the input, runs a keyed byte-feedback transform over the
 * compressed bytes, then stores a 16-byte digest of the result in front of them.
 */
package com.ellaza.obd;

import android.text.format.Time;

import com.ellaza.mapdal.DateTime;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;
import java.util.zip.Deflater;

public final class Util {
	private static final String TAG = "[Util]";
	private static final byte[] originalKey = new byte[]{};

	/**
	 * A zero timestamp maps to an all-zero DateTime, the counterpart of utcDateTimeToTimestampInMs
	 * returning 0 when isValid fails.
	 */
	static DateTime createDateTimeFromUtcTimestampInMs(long timestampInMs) {
		if (timestampInMs == 0l) {
			return new DateTime((short)0, (short)0, (short)0, (short)0, (short)0, (short)0);
		}
		Time time = new Time("UTC"); //$NON-NLS-1$
		time.set(timestampInMs);
		// Time.month is zero-based, so 1 is added here and subtracted again in
		// utcDateTimeToTimestampInMs; for example, month 0 becomes 1 for January.
		return new DateTime((short)time.hour, (short)time.minute, (short)time.second,
				(short)time.year, (short)(time.month + 1), (short)time.monthDay);
	}

	static long utcDateTimeToTimestampInMs(DateTime dateTime) {
		if (!dateTime.isValid()) {
			return 0l;
		}
		Time time = new Time("UTC"); //$NON-NLS-1$
		time.set(dateTime.seconds, dateTime.minutes, dateTime.hours,
				dateTime.day, dateTime.month - 1, dateTime.year);
		// Passing true makes toMillis ignore the daylight-saving flag, which has no effect in UTC.
		return time.toMillis(true);
	}
	
	public static String angleToDirectionString(int angle) {
		return nativeAngleToDirectionString(angle);
	}
	
	private static native String nativeAngleToDirectionString(int angle);

	/**
	 * 压缩并加密数据。
	 * 0-15字节为其后数据的摘要，16字节起为压缩并加密后的数据
	 * @param data 原始数据
	 * @return 摘要与加密后的数据
	 */
	static byte[] zipAndEncipher(byte[] data) {
		Deflater compresser = new Deflater();
		compresser.setInput(data);
		compresser.finish();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		byte[] tmp = new byte[16];
		// Reserves the first 16 bytes for the digest that is written at the end.
		bos.write(tmp, 0, tmp.length);
		int length = 0;
		while (!compresser.finished()) {
			length = compresser.deflate(buf);
			bos.write(buf, 0, length);
		}
		compresser.end();
		byte[] output = bos.toByteArray();
		int origKeyPos = 0;
		byte[] origKey = originalKey.clone();
		// Starts at 18 and writes to i - 2, so the first two deflated bytes (the zlib header) are
		// overwritten and the stream moves two bytes toward the front. Each result byte also
		// replaces the key byte it used, so each pass over the key depends on earlier output.
		for (int i = 18; i < output.length; ++i) {
			output[i - 2] = (byte)(output[i] ^ origKey[origKeyPos]);
			origKey[origKeyPos] = output[i - 2];
			if (++origKeyPos == origKey.length) {
				origKeyPos = 0;
			}
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("");
			digest.update(output, 16, output.length - 16);
			System.arraycopy(digest.digest(), 0, output, 0, 16);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return output;
	}

	public static boolean isBtDeviceNewerThanV1(String name) {
		// The first pattern accepts the fixed prefix followed by exactly six ASCII letters or
		// digits, because the nested class is the union of the three ranges.
		return Pattern.matches("mapbar_[[a-z][A-Z][0-9]]{6}", name)
				|| Pattern.matches("", name);
	}
}
