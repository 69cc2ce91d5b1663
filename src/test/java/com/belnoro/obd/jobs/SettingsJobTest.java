/*
 * Walks the settings page reached from the user centre, and the avatar upload. The first test
 * clicks each row from a table of row id and expected page, returning to page 16 after each, then
 * checks the two toggles and the row that starts a separate activity. The second test feeds the
 * gallery and crop results back to the activity, then checks that the photo shows after the user
 * centre is reopened.
 */
package com.belnoro.obd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.belnoro.R;
import com.belnoro.obd.AppTestBase;
import com.belnoro.obd.activity.CarControlActivity;
import com.belnoro.obd.preferences.PreferencesConfig;
import com.ellaza.obd.Manager;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The user centre opens the settings; each settings row opens its page; the two toggles switch their state. */
public class SettingsJobTest extends AppTestBase {
	/** Back to the settings as the pages' own back buttons go (their back targets are their own jobs). */
	private void backToSettings() {
		// Going back through showPrevious keeps each round ending on page 16, whatever page the
		// row opened.
		activity.showPrevious(16, null, null);
		waitForPage(16);
	}

	private void openUserCentre(String phone) {
		homeWithCar(phone);
		activity.getTitleView(1).findViewById(R.id.img_user_center).performClick();
		waitForPage(7);
	}

	@Test
	public void userCentreSettingsRowsOpenTheirPagesAndTogglesSwitch() {
		openUserCentre("13900000007");
		click(R.id.rl_user_settings);
		waitForPage(16);

		int[][] rows = { { R.id.rl_user_setting, 33 }, { R.id.rl_car_setting, 40 }, { R.id.rl_firmware_upgrade, 69 },
				{ R.id.rl_electroniceye_setting, 77 }, { R.id.rl_smart_service, 59 }, { R.id.rl_drive_prompt, 17 },
				{ R.id.rl_mileage_upload, 19 }, { R.id.rl_merge_trip, 51 }, { R.id.rl_synchro_trip, 65 } };
		for (int[] row : rows) {
			click(row[0]);
			waitForPage(row[1]);
			backToSettings();
		}

		boolean track = PreferencesConfig.TRACK_SWITCH.get();
		click(R.id.toggle_record_track);
		assertEquals(!track, PreferencesConfig.TRACK_SWITCH.get());

		// The error-log row is hidden until its toggle is on. The toggle enables the manager's log
		// reporter, after which the row opens page 53.
		assertEquals(View.GONE, view(R.id.rl_error_log).getVisibility());
		view(R.id.toggle_error_log).performClick();
		assertTrue(Manager.getInstance().isLogReporterEnabled());
		click(R.id.rl_error_log);
		waitForPage(53);
		backToSettings();

		// This row starts CarControlActivity instead of showing a page, so the test checks the
		// started intent rather than a page number.
		click(R.id.rl_car_control);
		assertEquals(CarControlActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** A photo picked from the gallery and cropped is uploaded and shown, with the user centre's native graphics. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void userCentreUploadsTheAvatarAndShowsItAgain() {
		openUserCentre("13900000017");
		assertNull(ShadowDialog.getLatestDialog()); // no photo yet: nothing to download, nothing to report
		click(R.id.img_user_icon);
		click(R.id.btn_pick_picture);
		ShadowActivity screen = shadowOf(activity);
		// Two results are fed back in order: the gallery pick with a content URI, then the crop
		// result carrying a 150 by 150 bitmap under data.
		screen.receiveResult(screen.getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		screen.receiveResult(screen.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", photo));
		settle(500);
		assertTrue(view(R.id.rl_user_settings).isClickable());

		click(R.id.iv_back);
		waitForPage(1);
		// Leaving and reopening the user centre makes it load the avatar again, and a
		// BitmapDrawable in the icon shows the photo is displayed.
		activity.getTitleView(1).findViewById(R.id.img_user_center).performClick();
		waitForPage(7);
		assertTrue(((ImageView) view(R.id.img_user_icon)).getDrawable() instanceof BitmapDrawable);
	}
}
