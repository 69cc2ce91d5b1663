/*
 * Robolectric tests of start-up: a fresh install lands on the login page (position 10). A user who
 * registers, sets a car and restarts lands on the home page (position 1), where Back raises an
 * exit dialog whose yes button finishes the activity.
 */
package com.belnoro.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.view.MainPage;
import com.belnoro.obd.view.UserLoginPage;

import org.junit.Test;

public class AppStartTest extends AppTestBase {
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	@Test
	public void freshInstallOpensTheLoginPage() {
		startApp();
		assertTrue(waitForPage(10).getPage() instanceof UserLoginPage);
	}

	@Test
	public void loggedInUserWithACarReachesHomeAndBackAsksBeforeExit() {
		startApp();
		waitForPage(10);
		registerAndLogin("13900000001", "secret1");
		waitForPage(52);
		setCar("g0101", 12000000);
		restartApp();
		assertTrue(waitForPage(1).getPage() instanceof MainPage);

		// Back on the home page keeps position 1 and shows a confirmation dialog instead of
		// closing at once.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		settle(100);
		assertEquals(1, activity.getCurrentPageObj().getPosition());
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((TextView) dialog.findViewById(R.id.tv_yes)).performClick();
		assertTrue(activity.isFinishing());
	}
}
