/*
 * Drives the maintenance page from home and checks the distance to the next service and the
 * wrong-figures report. It commits a purchase date six months back, a last service one month back,
 * 12000 km driven and a last service at 10000 km, and the page that follows must show 5500. The
 * wrong-figures form is then sent: it must toast success and leave its text in the feedback
 * conversation store before the app returns to page 1.
 */
package com.belnoro.obd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.belnoro.R;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MaintenanceJobTest extends SettingsJobBase {

	@Test
	public void calibratedCarShowsTheDistanceToItsNextServiceAndWrongFiguresAreReported() {
		homeWithCar("13900000321");
		activity.getCurrentPageObj().getView().findViewById(R.id.ll_car_maintain).performClick();
		waitForPage(25);
		pickDate(R.id.line_buycar, -6);
		pickDate(R.id.line_upkeeptime, -1);
		type(R.id.et_tripLength, "12000");
		type(R.id.et_upkeep, "10000");
		click(R.id.bt_commit);

		waitForPage(9);
		assertEquals("5500", text(R.id.tv_kilometer));

		click(R.id.iv_gosubmitupkeepinfo);
		waitForPage(58);
		click(R.id.radiobutton5);
		type(R.id.edit_text, "The oil was changed at 11000 km");
		click(R.id.btn_save_error);
		assertEquals(activity.getString(R.string.submi_succ), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.getSharedPreferences("umeng_feedback_conversations", 0).getString("default", "")
				.contains("The oil was changed at 11000 km"));
		waitForPage(1);
	}

	/** Picks the date the given months from today in the date picker the row opens. */
	private void pickDate(int row, int months) {
		click(row);
		// Calendar.MONTH and DatePickerDialog.updateDate both count months from zero, so the
		// fields pass straight through. Calendar clamps a day past the end of the target month to
		// that month's last day.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, months);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(100);
	}
}
