/*
 * Starts from a home page with a car and goes through the user centre (7) to the about page (24).
 * It checks that the shown version contains a digit and that the update check toasts the
 * latest-version text. Then about-us (35) and the FAQ (36) each open and return to 24 on Back.
 */
package com.belnoro.obd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The about page shows the app version, checks for an update and opens the about-us details and the FAQ. */
public class AboutJobTest extends AppTestBase {
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	@Test
	public void aboutShowsVersionAndOpensDetailsAndFaq() {
		homeWithCar("13900000024");
		activity.getTitleView(1).findViewById(R.id.img_user_center).performClick();
		waitForPage(7);
		click(R.id.rl_app_about);
		waitForPage(24);
		// Only a digit is required, so the test holds whatever the exact version string is.
		assertTrue(((TextView) view(R.id.about_version_code)).getText().toString().matches(".*\\d.*"));
		click(R.id.rl_version_update);
		assertEquals(activity.getString(R.string.txt_str_latest_version), ShadowToast.getTextOfLatestToast());

		click(R.id.rl_about_us);
		waitForPage(35);
		assertTrue(((TextView) view(R.id.verison)).getText().toString().matches(".*\\d.*"));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		waitForPage(24);
		click(R.id.rl_usually_problem);
		waitForPage(36);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		waitForPage(24);
	}
}
