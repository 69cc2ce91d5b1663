/*
 * Runs the user database layer under Robolectric against real SQLite files. openDb runs before
 * each test: it starts the app, creates the two database files and fetches the user database.
 * closeDb runs after each test and releases the Db instance. The first test stores trips and a
 * sync time, then reads counts back per uid and cid pair. The second writes the rows a login
 * leaves and follows the session built from them until the token is cleared.
 */
package com.ellaza.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDatabaseTest {

	private SQLiteDatabase db;

	@Before
	public void openDb() {
		Application app = RuntimeEnvironment.getApplication();
		Manager.onApplicationonCreate(app);
		// Db opens existing files only: the native init creates them.
		File dir = app.getFilesDir().getParentFile();
		// openOrCreateDatabase makes an empty file where none exists; closing it at once leaves
		// only the file for Db to open.
		SQLiteDatabase.openOrCreateDatabase(new File(dir, "obd_sqlite.db"), null).close();
		SQLiteDatabase.openOrCreateDatabase(new File(dir, "obd_sys.db"), null).close();
		// The later calls pass null to Db.getInstance and rely on the instance this call made.
		db = Db.getInstance(app).getUserDb();
	}

	@After
	public void closeDb() {
		Db.destoryInstance();
	}

	@Test
	public void tripsAndSyncTimeAreStored() throws Exception {
		ContentValues trip = new ContentValues();
		trip.put("startTime", 1000L);
		trip.put("tripTime", 60000L);
		trip.put("uid", 1);
		trip.put("cid", 2);
		trip.put("averageGasConsumPer100Km", 7.5);
		trip.put("sync", 1);
		Db.getInstance(null).updateOrInsertTrip(trip);
		// The copy keeps every key of trip, so this row differs only in uid and cid.
		ContentValues otherAccount = new ContentValues(trip);
		otherAccount.put("uid", 3);
		otherAccount.put("cid", 4);
		Db.getInstance(null).updateOrInsertTrip(otherAccount);
		// Same uid, cid and startTime as the first trip: the total of 1 asserted below means this
		// updates that row rather than adding a second one.
		ContentValues longer = new ContentValues(trip);
		longer.put("tripTime", 90000L);
		Db.getInstance(null).updateOrInsertTrip(longer);
		// the other account's trip that started at the same time is left as it was
		assertEquals(60000L, DatabaseUtils.longForQuery(db, "select tripTime from SingleTrip where uid = 3", null));
		Db.getInstance(null).updateOrInsertSyncTime(5000L, 1, 2);

		assertEquals(1, Db.getInstance(null).queryTotalTripNum(1, 2));
		assertEquals(1, Db.getInstance(null).querySyncedTripNum(1, 2));
		assertEquals(5000L, Db.getInstance(null).queryLastSyncTime(1, 2));
		// A uid and cid pair with no stored sync time reads as 0.
		assertEquals(0, Db.getInstance(null).queryLastSyncTime(1, 3));
	}

	@Test
	public void sessionFollowsLoginAndStoredCar() throws Exception {
		// What the native login writes.
		ContentValues user = new ContentValues();
		user.put("userId", "u-1");
		user.put("token", "tk");
		db.insert("UserInfo", null, user);
		UserCar[] cars = UserCar.createArrayFromJson(new JSONObject(
				"{arrays:[{car_id:'c-9', car_model_id:'g-3', sn:'SN1', mac:'00:11:22:AA:BB:CC', btName:'box'}]}"));
		assertTrue(UserCar.storeUserCars("u-1", cars));

		SessionInfo session = SessionInfo.getCurrent();
		// uid and cid were never written here; values above 0 show the session found the stored
		// user and car.
		assertTrue(session.uid > 0);
		assertTrue(session.cid > 0);
		assertEquals("u-1", session.userId);
		assertEquals("tk", session.token);
		assertEquals("c-9", session.carId);
		assertEquals("g-3", session.carGenerationId);
		assertEquals("SN1", session.sn);
		assertEquals("box", session.btName);
		assertEquals("00:11:22:AA:BB:CC", session.obdMac);
		assertTrue(SessionInfo.assertSessionInfo(session));

		ContentValues box = new ContentValues();
		box.put("obdMac", "00:11:22:DD:EE:FF");
		box.put("lastConnectTime", 10L);
		db.insert("DeviceInfo", null, box);
		// The session's obdMac follows the DeviceInfo row, while boundMac keeps the MAC stored
		// with the car.
		assertEquals("00:11:22:DD:EE:FF", SessionInfo.getCurrent().obdMac);
		assertEquals("00:11:22:AA:BB:CC", SessionInfo.getCurrent().boundMac);

		assertTrue(UserCenter.getInstance().clearCurrentUserToken());
		session = SessionInfo.getCurrent();
		assertEquals(0, session.uid);
		assertEquals("", session.carId);
		assertFalse(SessionInfo.assertSessionInfo(session));
	}
}
