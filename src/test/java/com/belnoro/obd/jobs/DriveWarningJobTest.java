/*
 * Checks two drive alarms against the simulated box: the speed limit saved on the drive-prompt
 * settings and a fault code stored on the box before a drive. Both tests set the box's speed and
 * rpm, open the device through the manager and then search the shown dialogs for a TimerDialog
 * with the expected text. The first test's car is replaced with a fresh one, while the second
 * keeps the car homeWithCar left and adds a code to it between drives.
 */
package com.belnoro.obd.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.host.obdbox.ObdBox;
import com.belnoro.obd.widget.TimerDialog;
import com.ellaza.obd.Manager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DriveWarningJobTest extends SettingsJobBase {

	@Test
	public void speedLimitSetOnItsPageIsWhatTheAlarmUses() {
		homeWithCar("13900000311");
		openSettings();
		click(R.id.rl_drive_prompt);
		waitForPage(17);
		// The speed-limit warning is switched on before its value is set.
		click(R.id.toggle_auto_launch4);
		click(R.id.rela_speed);
		waitForPage(29);
		type(R.id.et_value, "80");
		click(R.id.btn_save);
		waitForPage(17);

		// A fresh car drops whatever earlier steps left on the static box.
		ObdBox.car = new ObdBox.Car();
		ObdBox.car.speed = 100;
		ObdBox.car.rpm = 2500;
		Manager.getInstance().openDevice("00:11:22:AA:BB:CC");
		settle(1500);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes)).performClick();
		// The dialog shown after the device opened has been confirmed, after which page 4 is
		// awaited.
		waitForPage(4);
		settle(3500);
		TimerDialog alarm = null;
		// Keeps the last TimerDialog among all shown dialogs, since others may be shown too; 100
		// is over the 80 saved, so its text is the speed message with 100.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			alarm = d instanceof TimerDialog ? (TimerDialog) d : alarm;
		}
		assertEquals(activity.getString(R.string.dlg_speed, "100"),
				((TextView) alarm.findViewById(R.id.tv_td_content)).getText().toString());
		// The trip ends offline: its mileage upload enciphers with the code's hidden key, left blank here.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	@Test
	public void aFaultCodeStoredBeforeADriveRaisesTheFaultCodeAlarm() {
		homeWithCar("13900000312");
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		ObdBox.car.speed = 40;
		ObdBox.car.rpm = 1500;
		Manager.getInstance().openDevice(ObdBox.mac);
		waitForPage(4);
		ObdBox.car.speed = 0; // the car parks: the drive ends, the box stays connected
		ObdBox.car.rpm = 0;
		// dataPrepared is the state the manager reaches here once the car parks while the box
		// stays connected.
		waitFor(() -> Manager.getInstance().getState() == Manager.State.dataPrepared, "the drive's end");
		ObdBox.car.dtcs.add("P0500"); // the fault-code warning is on until the user turns it off on 17
		ObdBox.car.rpm = 1500; // the next drive
		ObdBox.car.speed = 40;
		String alarm = activity.getString(R.string.dlg_errCode, "P0500");
		waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof TimerDialog
				&& alarm.equals(((TextView) d.findViewById(R.id.tv_td_content)).getText().toString())), "the fault-code alarm");
	}
}
