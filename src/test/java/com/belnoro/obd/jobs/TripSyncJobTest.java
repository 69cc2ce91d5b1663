/*
 * Tests trip upload and download between the phone and the backend. Trips are put on the server by
 * posting directly to the upload endpoint for the session's user and car. Services run through
 * runStarted, which starts only the listed service classes, for the intents the app queued. Counts
 * come from the local database for the current session's user and car: waitingTrips counts the
 * trips not yet sent, and localTrips counts all stored trips.
 */
package com.belnoro.obd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belnoro.R;
import com.ellaza.obd.Db;
import com.ellaza.obd.Manager;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.SyncService;
import com.ellaza.obd.TripResumeOptions;
import com.ellaza.obd.TripSyncService;
import com.ellaza.obd.UserCenter;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class TripSyncJobTest extends SettingsJobBase {

	@Test
	public void syncPageFetchesTheAccountsTripsPageByPage() throws Exception {
		// 101 trips are put on the server before the sync page opens, so its count reads 101条 and
		// the manual sync has to fetch all of them.
		openSettingsWithTripsOnServer("13900000301", 101);
		click(R.id.rl_synchro_trip);
		waitForPage(65);
		settle(500);
		assertEquals("101条", text(R.id.tv_synchro_trip_number));

		click(R.id.btn_start_synchro_trip);
		runStarted(TripSyncService.class);
		settle(1500);

		assertEquals(activity.getString(R.string.txt_str_synchro_trip6), text(R.id.tv_synchro_trip));
		assertEquals("101条", text(R.id.tv_synchro_trip_already_val));
		assertEquals(101, localTrips());
	}

	@Test
	public void uploadOverMobileDataWakesTheUploaderWhoseRoundEndsInABackgroundSync() throws Exception {
		openSettingsWithTripsOnServer("13900000302", 2);
		click(R.id.rl_mileage_upload);
		waitForPage(19);
		click(R.id.toggle_auto_gprs);
		assertFalse(Manager.getInstance().isUploadUnderWifiOnly());

		// Wi-Fi is made active before the services run. SyncService and TripSyncService both run,
		// and the two server trips must end up stored locally.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		runStarted(SyncService.class, TripSyncService.class);
		assertEquals(2, localTrips());
	}

	@Test
	public void aTripDrivenHereGoesOverMobileDataOnlyOnceAllowedAndReachesTheAccountsOtherSession() {
		homeWithCar("13900000304");
		driveOffline();
		network(ConnectivityManager.TYPE_MOBILE);
		runStarted(SyncService.class);
		// On mobile data the trip stays queued until the toggle allows mobile data; the next
		// uploader run then sends it.
		assertEquals(1, waitingTrips());
		openSettings();
		click(R.id.rl_mileage_upload);
		waitForPage(19);
		click(R.id.toggle_auto_gprs);
		runStarted(SyncService.class);
		assertEquals(0, waitingTrips());

		// The account's other phone: none of its trips stored here, a login of its own.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getFilesDir().getParent() + "/obd_sqlite.db", null,
				SQLiteDatabase.OPEN_READWRITE);
		// Deleting every SingleTrip row and logging in again leaves a session with no local trips,
		// so the sync page must find the one uploaded trip on the server.
		db.delete("SingleTrip", null, null);
		db.close();
		String token = SessionInfo.getCurrent().token;
		UserCenter.getInstance().login("13900000304", "secret1");
		// The old token is kept so the test can wait until login has replaced the session.
		waitFor(() -> !token.equals(SessionInfo.getCurrent().token), "the new session");
		activity.getTitleView(19).findViewById(R.id.iv_back).performClick();
		waitForPage(16);
		click(R.id.rl_synchro_trip);
		waitForPage(65);
		settle(500);
		assertEquals("1条", text(R.id.tv_synchro_trip_number));
		click(R.id.btn_start_synchro_trip);
		runStarted(TripSyncService.class);
		assertEquals(1, localTrips());
	}

	@Test
	public void aTripQueuedOnMobileDataGoesUpOnceOnWifiAndTheManualSyncWaitingForItCompletes() {
		homeWithCar("13900000305");
		driveOffline();
		network(ConnectivityManager.TYPE_MOBILE);
		runStarted(SyncService.class);
		openSettings();
		click(R.id.rl_synchro_trip);
		waitForPage(65);
		click(R.id.btn_start_synchro_trip);
		runStarted(TripSyncService.class);
		assertEquals(1, waitingTrips());

		// The phone joins Wi-Fi while the uploader runs: the wake-up's start finds it running.
		network(ConnectivityManager.TYPE_WIFI);
		// The connectivity broadcast is sent by hand after the network changes, and runStarted
		// then serves the start that the broadcast queues.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		runStarted(SyncService.class);
		// The manual sync's done text and zero waiting trips are checked together, after the
		// queued trip has gone up over Wi-Fi.
		waitFor(() -> activity.getString(R.string.txt_str_synchro_trip6).equals(text(R.id.tv_synchro_trip)),
				"the manual sync's end");
		assertEquals(0, waitingTrips());
	}

	@Test
	public void mergingIsSwitchedOffAndItsLongestStopSetOnTheDial() throws Exception {
		openSettingsWithTripsOnServer("13900000303", 0);
		click(R.id.rl_merge_trip);
		waitForPage(51);
		click(R.id.toggle_merge_trip);
		View dial = view(R.id.view_gas_check_merge_trip);
		long now = SystemClock.uptimeMillis();
		// A touch at the top middle of the dial sets the longest stop. With merging switched off,
		// the saved options must read disabled and 30 minutes.
		dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, dial.getWidth() / 2f, 0, 0));
		click(R.id.btn_save);

		waitForPage(16);
		TripResumeOptions options = Manager.getInstance().getTripResumeOptions();
		assertFalse(options.enabled);
		assertEquals(30, options.maxIntervalInMinutes);
	}

	@Test
	public void wifiComingUpStartsTheUploader() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Only the broadcast is sent and no activity is involved, yet the application's
		// started-service queue must then hold a SyncService start.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle(100);
		assertEquals(SyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/** A user with a car on the settings page (16), whose account holds trips another phone uploaded. */
	private void openSettingsWithTripsOnServer(String phone, int trips) throws Exception {
		homeWithCar(phone);
		if (trips > 0) {
			uploadFromAnotherPhone(trips);
		}
		openSettings();
	}

	private int localTrips() {
		SessionInfo s = SessionInfo.getCurrent();
		return Db.getInstance(activity).queryTotalTripNum(s.uid, s.cid);
	}

	/** The account's trips as another phone's uploader sends them. */
	private void uploadFromAnotherPhone(int n) throws Exception {
		SessionInfo s = SessionInfo.getCurrent();
		StringBuilder body = new StringBuilder("{\"arrays\":[");
		for (int i = 0; i < n; i++) {
			// Start times are one hour apart from a fixed base, so the third trip starts at
			// 1400007200000 and each trip has its own start time; every other field is the same.
			body.append(i == 0 ? "" : ",").append("{\"stime\":").append(1400000000000L + i * 3600000L)
					.append(",\"tripTime\":1200000,\"tripLen\":12.5,\"driveCost\":9.8,\"avgSpeed\":37,")
					.append("\"speed1\":300,\"speed2\":600,\"speed3\":200,\"speed4\":0,\"errid\":\"\",")
					.append("\"fastupCount\":1,\"avghundoil\":8.1,\"totalUseoil\":1.01,\"fastlowCount\":0,")
					.append("\"zeroupTime\":100,\"start_location\":\"A\",\"end_location\":\"B\"}");
		}
		// The request carries the session's user and car ids in the query string and the session
		// token in a header.
		HttpURLConnection c = (HttpURLConnection) new URL("http://obd-server.example/api2/obdDrive/upDriveInfo?userId="
				+ s.userId + "&carId=" + s.carId).openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("token", s.token);
		c.setRequestProperty("Content-Type", "application/json");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.append("]}").toString().getBytes(StandardCharsets.UTF_8));
		}
		// A non-200 answer fails here, before any sync step runs.
		assertEquals(200, c.getResponseCode());
	}
}
