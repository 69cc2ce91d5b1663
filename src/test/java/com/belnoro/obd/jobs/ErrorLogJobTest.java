/*
 * Turns error logging on in settings, connects the simulated box so a log is recorded, then
 * submits a report from the error-log page. It checks the success toast and the first report in
 * ShadowManager's outbox, which must carry the typed text, the chosen fault type and the start
 * time the page showed.
 */
package com.belnoro.obd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.RadioButton;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.host.obdbox.ObdBox;
import com.belnoro.obd.AppTestBase;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ShadowManager;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** With the error-log reporter on, the log of the box's connection is sent from the settings' error-log page. */
public class ErrorLogJobTest extends AppTestBase {

	@Test
	public void errorLogReportIsCommitted() {
		ObdBox.car = new ObdBox.Car();
		ObdBox.car.rpm = 800;
		homeWithCar("13900000053");
		openSettings();
		view(R.id.toggle_error_log).performClick();
		Manager.getInstance().openDevice("00:11:22:AA:BB:53");
		settle(3000);
		click(R.id.rl_error_log);
		waitForPage(53);
		String from = ((TextView) view(R.id.tv_log_start_time)).getText().toString();
		// A non-empty start time shows a log was recorded while the box was connected.
		assertFalse(from.isEmpty());

		((RadioButton) view(R.id.radiobutton5)).setChecked(true);
		type(R.id.edit_text, "The box drops out at idle");
		click(R.id.ll_save_error);
		settle(300);
		assertEquals(activity.getString(R.string.submi_succ), ShadowToast.getTextOfLatestToast());
		Map<String, String> report = ShadowManager.outbox.get(0);
		assertEquals("The box drops out at idle", report.get("feedback"));
		// The fifth radio button is sent as fault type 5.
		assertEquals("5", report.get("fault_type"));
		assertEquals(from, report.get("from"));
	}
}
