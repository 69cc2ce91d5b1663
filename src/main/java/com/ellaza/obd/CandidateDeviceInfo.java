/*
 * Holds the name, MAC and serial number of the Bluetooth device that should be connected next.
 * getCurrent works this out from the current SessionInfo and the DeviceInfo table of the user
 * database. Without a session SN it takes the most recently connected device whose name
 * Util.isBtDeviceNewerThanV1 rejects. With an SN it uses the session's bound MAC, or else looks up
 * the MAC by the session's Bluetooth name.
 */
package com.ellaza.obd;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CandidateDeviceInfo {
	
	public String name;
	public String mac;
	public String sn;
	
	public CandidateDeviceInfo(String name, String mac, String sn) {
		this.name = name;
		this.mac = mac;
		this.sn = sn;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CandidateDeviceInfo [name=").append(name);
		builder.append(", mac=").append(mac).append(", sn=").append(sn);
		builder.append("]");
		return builder.toString();
	}
	

	/**
	 * 获取当前要被链接的蓝牙
	 * 逻辑:
	 *     1. SN为空, 则按最近链接时间取第一条非新设备(新的即V2.0及以上)的记录,
	 *        若全为新的则返回null
	 *     2. SN不为空
	 *        2.1 boundMac不为空, 则直接返回
	 *        2.2 boundMac为空, 则用名字去数据库中查找Mac, 若查找到则返回,
	 *            若查找不到则Mac为空
	 */
	static CandidateDeviceInfo getCurrent() {
		CandidateDeviceInfo candidate = null;
		SQLiteDatabase database = Manager.getInstance().getUserDb();
		SessionInfo session = SessionInfo.getCurrent();
		if(session.sn.isEmpty()) {
			// SN为空, 则取最近一次链接的旧设备记录, 若全为新的(新的即V2.0及以上)
			// 则返回null
			Cursor cursor = database.query("DeviceInfo", 
					new String[]{ "obdMac", "name" },
					null, null, null, null, "lastConnectTime desc");
			// Rows come newest first, so the first accepted row wins. If every row is rejected,
			// candidate stays null and null is returned.
			while(cursor.moveToNext()) {
				// Null columns become empty strings, so callers can test the fields with isEmpty.
				String mac = cursor.getString(0) == null ? "" : cursor.getString(0);
				String name = cursor.getString(1) == null ? "" : cursor.getString(1);
				if(!Util.isBtDeviceNewerThanV1(name)) {
					candidate  = new CandidateDeviceInfo(name, mac, "");
					break;
				}
			}
			cursor.close();
		} else {
			if(session.boundMac.isEmpty()) {
				// SN不为空, boundMac为空
				// 用名字去数据库中查找mac, 若查找到则返回
				Cursor cursor = database.query("DeviceInfo", 
						new String[]{ "obdMac" },
						"name=?", new String[]{ session.btName },
						null, null, null);
				// If several rows share the name, only the first row returned is used.
				if(cursor.moveToFirst()) {
					String mac = cursor.getString(0) == null ? "" : cursor.getString(0);
					candidate  = new CandidateDeviceInfo(session.btName, mac, session.sn);
				} else {
					// 若没有找到, 则mac为空
					candidate  = new CandidateDeviceInfo(session.btName, "", session.sn);
				}
				cursor.close();
			} else {
				// SN不为空, boundMac不为空, 则直接返回此candidate
				candidate = new CandidateDeviceInfo(session.btName, session.boundMac, session.sn);
			}
		}
		return candidate;
	}
}
