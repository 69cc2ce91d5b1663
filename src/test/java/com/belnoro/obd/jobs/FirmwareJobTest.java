/*
 * Walks a box whose banner says V3 through the firmware upgrade: manual VIN entry, choosing the
 * car a build was published for, the version check, the disclaimer, download and flashing. It then
 * compares the downloaded bytes with what reached the simulated box. After a restart and reconnect
 * it opens car control and calls its page bridge by reflection, as the page's script would, to
 * send a lock command the box must record. The js helper reaches only methods marked
 * @JavascriptInterface, so a bridge method losing its annotation fails the test.
 */
package com.belnoro.obd.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.host.obdbox.ObdBox;
import com.belnoro.obd.AppTestBase;
import com.belnoro.obd.activity.CarControlActivity;
import com.ellaza.obd.CarDetail;
import com.ellaza.obd.Firmware;
import com.ellaza.obd.Manager;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * A V3 box's firmware: enter the VIN, pick the car with special firmware, check, read the disclaimer, download,
 * flash; then car control's bridge drives the box.
 */
public class FirmwareJobTest extends AppTestBase {
	private static final String VIN = "LSVAA4182E2123456";

	@Test
	public void v3BoxIsCheckedDownloadedAndFlashed() throws Exception {
		ObdBox.car = new ObdBox.Car();
		// The banner is what the simulated box reports as its version string.
		ObdBox.car.banner = "BLV3.0";
		ObdBox.car.rpm = 800;
		startApp();
		waitForPage(10);
		registerAndLogin("13900000069", "secret69");
		waitForPage(52);
		// The car's mileage is given in metres, 12000000 here, and set before the restart so the
		// home page loads with the car.
		setCar("g0201", 12000000);
		restartApp();
		waitForPage(1);
		Manager.getInstance().openDevice("00:11:22:AA:BB:69");
		settle(3000);

		openSettings();
		click(R.id.rl_firmware_upgrade);
		waitForPage(76);
		click(R.id.txt_vin);
		waitForPage(73);
		type(R.id.et_vin, VIN);
		click(R.id.btn_save_vin);
		waitForPage(16);
		// The VIN saved on page 73 is the manual VIN the manager holds.
		assertEquals(VIN, Manager.getInstance().getGetObdVinManual());

		CarDetail car = Manager.getInstance().getCarDetailByCarInfo(localCars()[0]); // the core's BMW 3 Series
		// The build is published for this car's brand and model, and 3.2.0 is the version the
		// check on page 69 must report.
		backend.publishFirmware(car.firstBrand, car.carModel, "3.2.0", "special build");
		click(R.id.rl_firmware_upgrade);
		waitForPage(76);
		assertEquals(VIN, ((TextView) view(R.id.tv_carvin)).getText().toString());
		click(R.id.bt_go_chose_car);
		// Item 0 of the choice dialog is the car just published for; the button then shows brand
		// and model joined by a space.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(car.firstBrand + " " + car.carModel, ((TextView) view(R.id.bt_car)).getText().toString());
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
		// The image is read after the download and before the flash is confirmed, so the
		// comparison below uses the downloaded file.
		File bin = Firmware.getInstance(activity).getVersionInfo().getBinFile();
		byte[] image = Files.readAllBytes(bin.toPath());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		settle(4000);

		assertEquals(View.VISIBLE, view(R.id.iv_finish_firmware).getVisibility());
		// The box's firmware buffer may be longer than the image, so only its first image.length
		// bytes are compared.
		assertArrayEquals(image, Arrays.copyOf(ObdBox.car.firmware, image.length));

		restartApp(); // as the page asks, once the box runs the special build
		waitForPage(1);
		Manager.getInstance().openDevice("00:11:22:AA:BB:69");
		settle(3000);
		WebView panel = (WebView) Robolectric.buildActivity(CarControlActivity.class).setup().get().findViewById(R.id.mv_web);
		// mapbar is the name the bridge is registered under; getOBD returns a second bridge whose
		// methods are called the same way.
		Object obd = js(shadowOf(panel).getJavascriptInterface("mapbar"), "getOBD");
		assertEquals(true, js(obd, "isCommandSupport", "lock"));
		js(obd, "executeCommand", "lock");
		waitFor(() -> ObdBox.car.controls.contains("LOCK"), "the lock command at the box");
	}

	/** Calls the bridge as the page's script does: only a method marked @JavascriptInterface is reachable. */
	private static Object js(Object bridge, String name, Object... args) throws Exception {
		// getMethods lists public methods, inherited ones too; the first with the name and
		// annotation is used, so overloads are not told apart.
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)) {
				m.setAccessible(true);
				return m.invoke(bridge, args);
			}
		}
		// Reaching here means the page could not call that method.
		throw new AssertionError(name + " is not reachable from the page");
	}
}
