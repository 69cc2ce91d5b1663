package com.belnoro.obd.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.host.obdbox.ObdBox;
import com.belnoro.obd.AppTestBase;
import com.ellaza.obd.Firmware;
import com.ellaza.obd.Manager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** P: a V3 box's firmware: enter the VIN, pick the car with special firmware, check, read the disclaimer, download, flash. */
public class FirmwareJobTest extends AppTestBase {
	private static final String VIN = "LSVAA4182E2123456";

	@Test
	public void v3BoxIsCheckedDownloadedAndFlashed() throws Exception {
		ObdBox.car = new ObdBox.Car();
		ObdBox.car.banner = "BLV3.0";
		ObdBox.car.rpm = 800;
		startApp();
		waitForPage(10);
		registerAndLogin("13900000069", "secret69");
		waitForPage(52);
		setCar("g0101", 12000000);
		restartApp();
		waitForPage(1);
		Manager.getInstance().openDevice("00:11:22:AA:BB:69");
		settle(3000);

		activity.getTitleView(1).findViewById(R.id.img_user_center).performClick();
		waitForPage(7);
		click(R.id.rl_user_settings);
		waitForPage(16);
		click(R.id.rl_firmware_upgrade);
		waitForPage(76);
		click(R.id.txt_vin);
		waitForPage(73);
		type(R.id.et_vin, VIN);
		click(R.id.btn_save_vin);
		waitForPage(16);
		assertEquals(VIN, Manager.getInstance().getGetObdVinManual());

		backend.publishFirmware("Audi", "A4L", "3.2.0", "special build");
		click(R.id.rl_firmware_upgrade);
		waitForPage(76);
		assertEquals(VIN, ((TextView) view(R.id.tv_carvin)).getText().toString());
		click(R.id.bt_go_chose_car);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Audi A4L", ((TextView) view(R.id.bt_car)).getText().toString());
		click(R.id.bt_go_firmware);
		waitForPage(69);
		settle(1500);
		assertEquals("3.2.0", ((TextView) view(R.id.tv_newversion)).getText().toString());

		click(R.id.bt_disclaimer);
		waitForPage(72);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForPage(69);
		settle(1500);

		((CheckBox) view(R.id.cb_disclaimer)).setChecked(true);
		click(R.id.btn_update);
		settle(2500);
		File bin = Firmware.getInstance(activity).getVersionInfo().getBinFile();
		byte[] image = Files.readAllBytes(bin.toPath());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		settle(4000);

		assertEquals(View.VISIBLE, view(R.id.iv_finish_firmware).getVisibility());
		assertArrayEquals(image, Arrays.copyOf(ObdBox.car.firmware, image.length));
	}
}
