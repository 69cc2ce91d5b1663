package com.ellaza.obd;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * The current login and car, read from the user database: the user is the UserInfo row that holds
 * a token, the car is that user's first CarInfo row (by cid). Absent values are 0 or "", never
 * null.
 */
public final class SessionInfo {

	public int uid;
	public String userId = "";
	public String token = "";
	public int cid;
	public String carId = "";
	public String carGenerationId = "";
	public String sn = "";
	/** the box bound to the car (CarInfo.mac) */
	public String boundMac = "";
	public String btName = "";
	/** the connected box, else the last connected one, else the bound one */
	public String obdMac = "";

	private SessionInfo() {
	}

	public static SessionInfo getCurrent() {
		SessionInfo info = new SessionInfo();
		SQLiteDatabase db = Manager.getInstance().getUserDb();
		Cursor cursor = db.rawQuery("select uid, userId, token from UserInfo where token is not null and token != ''"
				+ " order by uid limit 1", null);
		if (cursor.moveToFirst()) {
			info.uid = cursor.getInt(0);
			info.userId = text(cursor, 1);
			info.token = text(cursor, 2);
		}
		cursor.close();
		if (info.uid > 0) {
			cursor = db.rawQuery("select cid, carId, carGenerationId, sn, mac, btName from CarInfo where uid=?"
					+ " order by cid limit 1", new String[] { String.valueOf(info.uid) });
			if (cursor.moveToFirst()) {
				info.cid = cursor.getInt(0);
				info.carId = text(cursor, 1);
				info.carGenerationId = text(cursor, 2);
				info.sn = text(cursor, 3);
				info.boundMac = text(cursor, 4);
				info.btName = text(cursor, 5);
			}
			cursor.close();
		}
		String mac = Manager.getInstance().getCurrentDeviceMac();
		if (TextUtils.isEmpty(mac)) {
			cursor = db.rawQuery("select obdMac from DeviceInfo order by lastConnectTime desc limit 1", null);
			mac = cursor.moveToFirst() ? cursor.getString(0) : null;
			cursor.close();
		}
		info.obdMac = TextUtils.isEmpty(mac) ? info.boundMac : mac;
		return info;
	}

	/**
	 * True when the session has a logged-in user and a car.
	 */
	public static boolean assertSessionInfo(SessionInfo info) {
		return info != null && info.uid > 0 && !info.userId.isEmpty() && !info.token.isEmpty()
				&& !info.carId.isEmpty();
	}

	private static String text(Cursor cursor, int column) {
		String value = cursor.getString(column);
		return value == null ? "" : value;
	}

	@Override
	public String toString() {
		return "SessionInfo [uid=" + uid + ", userId=" + userId + ", token=" + token + ", cid=" + cid + ", carId="
				+ carId + ", carGenerationId=" + carGenerationId + ", sn=" + sn + ", boundMac=" + boundMac
				+ ", btName=" + btName + ", obdMac=" + obdMac + "]";
	}
}
