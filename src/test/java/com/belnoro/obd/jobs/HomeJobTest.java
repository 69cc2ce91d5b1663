/*
 * Checks the home page after a restart: the car's names and mileage, the push token handed over
 * before login reaching the backend, and a firmware notice on the next start. The second test taps
 * the demo device on a fresh install and waits until the manager reports the demo device type,
 * with no dialog shown.
 */
package com.belnoro.obd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.AppTestBase;
import com.belnoro.obd.ixintui.AixintuiPushManager;
import com.ellaza.obd.Manager;
import com.ellaza.obd.SessionInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The home page of a logged-in user with a car. */
public class HomeJobTest extends AppTestBase {

	@Test
	public void homeShowsTheCarAndItsStartUpReachesTheBackend() {
		startApp();
		waitForPage(10);
		// The push token arrives before login and is checked later in the backend's record for the
		// user.
		AixintuiPushManager.getInstance().onAsyResult(activity, "push-token-1");
		registerAndLogin("13900000011", "secret1");
		waitForPage(52);
		// Mileage is given in metres: 12345000 shows as 12345km.
		setCar("g0101", 12345000);
		restartApp();
		waitForPage(1);
		settle(1000);

		assertEquals("Audi  A4L", ((TextView) view(R.id.tv_search_car)).getText().toString());
		assertEquals("Audi A4L 2.0T 2013", ((TextView) view(R.id.tv_car_styles)).getText().toString());
		assertEquals("12345km", ((TextView) view(R.id.tv_drive_analyse_distance)).getText().toString());
		JsonObject push = backend.holds(SessionInfo.getCurrent().userId).getAsJsonObject("push");
		assertEquals("push-token-1", push.getAsJsonObject("aixintui").get("clientId").getAsString());

		restartApp();
		waitForPage(1);
		// On this second start the home page shows a box firmware notice with version 3.1.0.
		assertEquals(View.VISIBLE, view(R.id.ll_new_mileage).getVisibility());
		assertEquals("盒子固件 3.1.0", ((TextView) view(R.id.tv_new_mileage)).getText().toString());
	}

	@Test
	public void tryTheDemoOnAFreshInstallStartsTheDemoDrive() {
		startApp();
		waitForPage(10);
		click(R.id.tv_demodevice);
		// the demo drive may take the app on to the live page (4) at once
		waitFor(() -> Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice, "the demo drive");
		// No dialog was shown on the way from the tap to the demo drive.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
