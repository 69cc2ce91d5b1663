/*
 * Creates the user database tables in one transaction when the stored user_version is below
 * VERSION, then records VERSION. The tables include UserInfo, CarInfo and DeviceInfo, which
 * SessionInfo and Sn read and write, and SingleTrip, with an index over owner and start time.
 */
package com.ellaza.obd;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates and migrates the schema of the user database (obd_sqlite.db). The schema version is
 * kept in the database's user_version.
 */
final class UserDatabaseUpgrader {

	/**
	 * upgrade compares user_version against this; a database never upgraded reads 0 and therefore
	 * runs CREATE_V1.
	 */
	private static final int VERSION = 1;

	/**
	 * Every statement uses IF NOT EXISTS, so replaying the list over tables that already exist
	 * leaves them and their rows as they are.
	 */
	private static final String[] CREATE_V1 = {
		"CREATE TABLE IF NOT EXISTS UserInfo (uid INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT UNIQUE NOT NULL, token TEXT)",
		"CREATE TABLE IF NOT EXISTS CarInfo (cid INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER NOT NULL, carId TEXT,"
				+ " licensePlate TEXT, carGenerationId TEXT, purchaseDate INTEGER, insuranceDate INTEGER,"
				+ " lastMaintenanceDate INTEGER, mileage INTEGER, lastMaintenanceMileage INTEGER, sn TEXT, snPwd TEXT,"
				+ " mac TEXT, btType TEXT, btName TEXT, isModified INTEGER DEFAULT 0, speedCorrect INTEGER,"
				+ " vin_manual TEXT)",
		"CREATE TABLE IF NOT EXISTS DeviceInfo (obdMac TEXT PRIMARY KEY, name TEXT, lastConnectTime INTEGER,"
				+ " vin TEXT, version TEXT, newVersion TEXT)",
		"CREATE TABLE IF NOT EXISTS SingleTrip (startTime INTEGER NOT NULL, uid INTEGER, cid INTEGER, obdMac TEXT,"
				+ " licensePlate TEXT, carGenerationId TEXT, tripTime INTEGER, tripLength INTEGER, driveCost REAL,"
				+ " totalGasConsum REAL, averageGasConsumPer100Km REAL, averageSpeed INTEGER, timeOfSpeed1 INTEGER,"
				+ " timeOfSpeed2 INTEGER, timeOfSpeed3 INTEGER, timeOfSpeed4 INTEGER, timeOfIdleSpeed INTEGER,"
				+ " countOfQuickAcceleration INTEGER, countOfHardBraking INTEGER, faultCodes TEXT,"
				+ " historyAverageGasConsum REAL, countOfIdleSpeed INTEGER, startLocation TEXT, endLocation TEXT,"
				+ " sync INTEGER DEFAULT 0)",
		"CREATE INDEX IF NOT EXISTS SingleTripOwner ON SingleTrip (uid, cid, startTime)",
		"CREATE TABLE IF NOT EXISTS OptionExt (key TEXT PRIMARY KEY, value INTEGER)",
		"CREATE TABLE IF NOT EXISTS UploaderTask (tid INTEGER NOT NULL, url TEXT, priority INTEGER DEFAULT 0)",
	};

	private UserDatabaseUpgrader() {
	}

	/**
	 * Brings the schema up to VERSION; a database already there is left as it is.
	 */
	static void upgrade(SQLiteDatabase db) {
		if (db.getVersion() >= VERSION) {
			return;
		}
		// Creating the tables and bumping the version are atomic: if any statement throws,
		// endTransaction rolls everything back, user_version stays below VERSION, and the next
		// call retries.
		db.beginTransaction();
		try {
			for (String sql : CREATE_V1) {
				db.execSQL(sql);
			}
			// Set inside the transaction so the new version commits only together with the tables.
			db.setVersion(VERSION);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
