/*
 * Checks two background paths of the OBD services against the running app under Robolectric: the
 * compact service started while the app's process only hosts services, and the sync service
 * started by a connectivity broadcast. The first test counts refusal broadcasts before and after
 * the smart-service toggle is switched on. leaveAppInBackground runs before either start so that
 * the process list already shows the app as service-only. The second test records a trip offline,
 * drops the services already started, then brings Wi-Fi up and runs what the broadcast started.
 */
package com.belnoro.obd.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.belnoro.R;
import com.ellaza.obd.CompactObdService;
import com.ellaza.obd.SyncService;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BackgroundServiceJobTest extends SettingsJobBase {

	@Test
	public void compactServiceStartsInTheBackgroundOnlyWhenSwitchedOn() {
		homeWithCar("13900000341");
		openSettings();
		click(R.id.rl_smart_service);
		waitForPage(59);
		leaveAppInBackground();
		startCompactService();
		// The toggle is still off here, so this start gives the one refusal that refusals counts.
		assertEquals(1, refusals());

		click(R.id.toggle_smart_service);
		startCompactService();
		// Still one after switching on: the second start added no refusal broadcast.
		assertEquals(1, refusals());
	}

	@Test
	public void wifiComingUpStartsTheUploaderWhichSendsTheWaitingTrip() {
		homeWithCar("13900000342");
		driveOffline();
		assertEquals(1, waitingTrips());
		// The uploader is not running, as after its process ended: the Wi-Fi change starts it.
		shadowOf(activity.getApplication()).clearStartedServices();
		// The active network is set before the broadcast so that whatever handles
		// CONNECTIVITY_ACTION sees Wi-Fi.
		network(ConnectivityManager.TYPE_WIFI);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Runs the SyncService start the broadcast recorded; waitingTrips falling from 1 to 0
		// shows the trip was sent.
		runStarted(SyncService.class);
		assertEquals(0, waitingTrips());
	}

	/** The app's process lives on for its services only, as after the user has left it. */
	private void leaveAppInBackground() {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				activity.getPackageName(), android.os.Process.myPid(), null);
		// IMPORTANCE_SERVICE, not foreground, marks the process as alive only for its services.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
		shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
	}

	/** Starts the service as the wake-up receiver does. */
	private void startCompactService() {
		Intent i = new Intent(CompactObdService.ACTION_COMPACT_SERVICE).setPackage(activity.getPackageName());
		i.putExtra(CompactObdService.EXTRA_AUTO_RESTART, true);
		i.putExtra(CompactObdService.EXTRA_WAIT_FOR_SIGNAL, false);
		i.putExtra(CompactObdService.EXTRA_NEED_CONNECT, false);
		// Calls onStartCommand with flags 0 and start id 1; settle then lets posted work, such as
		// a refusal broadcast, run before refusals is read.
		Robolectric.buildService(CompactObdService.class, i).create().startCommand(0, 1);
		settle(100);
	}

	private long refusals() {
		// Counts every broadcast the application has sent since the test began, not since the last
		// call, which is why the second assertion still expects 1.
		return shadowOf(activity.getApplication()).getBroadcastIntents().stream()
				.filter(b -> "com.ellaza.obd.startserver.failed".equals(b.getAction())).count();
	}
}
