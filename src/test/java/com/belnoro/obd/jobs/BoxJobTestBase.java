package com.belnoro.obd.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.host.obdbox.ObdBox;
import com.belnoro.obd.AppTestBase;

/** A logged-in user with a car on the home page, and the box paired through the app. */
public abstract class BoxJobTestBase extends AppTestBase {

	/** Registers and logs in, sets the car and starts the app again on the home page. */
	protected void homeWithCar(String phone) {
		startApp();
		waitForPage(10);
		registerAndLogin(phone, "secret1");
		setCar("g0101", 12000000);
		restartApp();
		waitForPage(1);
		ObdBox.car = new ObdBox.Car();
	}

	/** No box yet: the home page's connect button opens the scan, the radio finds the box and its row connects it. */
	protected void pairBox() {
		click(R.id.bt_connection_status);
		waitForPage(26);
		BluetoothDevice box = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC");
		shadowOf(box).setName("OBDII");
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, box));
		settle(200);
		((ListView) view(R.id.lv_drive)).getChildAt(0).findViewById(R.id.btn_bind).performClick();
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}
}
