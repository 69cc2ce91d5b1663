/*
 * Exercises the box pairing flows: a search page that lists the single simulated box and binds it,
 * and the car hub's serial-number pages that bind an SN, connect, then unbind. Each test checks
 * both sides of the result: the connected device's MAC in the manager, and the SN stored for the
 * car in the backend's account data, read through remoteCar.
 */
package com.belnoro.obd.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.host.obdbox.ObdBox;
import com.belnoro.obd.AppTestBase;
import com.ellaza.obd.Manager;
import com.ellaza.obd.SessionInfo;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Search and connect the box (26), bind its SN (61) and connect it (63), unbind the SN (60). */
public class PairingJobTest extends AppTestBase {

	private void openTheCarHub() {
		openSettings();
		click(R.id.rl_car_setting);
		waitForPage(40);
	}

	private void waitForBox() {
		// Polls every 100 ms for up to ten seconds, then asserts, so a box that never connects
		// fails with both MACs in the message instead of hanging.
		long end = System.currentTimeMillis() + 10000;
		while (!ObdBox.mac.equals(Manager.getInstance().getCurrentDeviceMac()) && System.currentTimeMillis() < end) {
			settle(100);
		}
		assertEquals(ObdBox.mac, Manager.getInstance().getCurrentDeviceMac());
	}

	private JsonObject remoteCar() {
		SessionInfo session = SessionInfo.getCurrent();
		// The car entry is looked up by the current session's user and car ids, so it follows
		// whichever car homeWithCar logged in.
		return backend.holds(session.userId).getAsJsonObject("cars").getAsJsonObject(session.carId);
	}

	@Test
	public void searchTheBoxAndConnectIt() {
		homeWithCar("13900000041");
		click(R.id.bt_connection_status); // no box yet
		waitForPage(26);
		ListView boxes = (ListView) view(R.id.lv_drive);
		assertEquals(1, boxes.getAdapter().getCount());
		boxes.getAdapter().getView(0, null, boxes).findViewById(R.id.btn_bind).performClick();
		waitForPage(1);
		waitForBox();
	}

	@Test
	public void bindTheSnConnectTheBoxThenUnbind() {
		homeWithCar("13900000042");
		openTheCarHub();
		click(R.id.rl_sn);
		waitForPage(61);
		type(R.id.tv_serial_number, "SN20150001AB");
		click(R.id.btn_save_total_mileag);
		waitForPage(63);
		assertEquals("SN20150001AB", remoteCar().get("sn").getAsString());
		assertEquals("SN20150001AB", ((TextView) view(R.id.tv_bind_device_result)).getText().toString());
		click(R.id.btn_add_device_ok);
		waitForPage(1);
		waitForBox();

		openTheCarHub();
		click(R.id.rl_sn);
		waitForPage(60);
		click(R.id.btn_relieve_binding);
		waitForPage(40);
		assertEquals("", remoteCar().get("sn").getAsString());
		assertEquals(activity.getString(R.string.txt_str_sn_no),
				((TextView) view(R.id.tv_serial_number)).getText().toString());
	}
}
