package com.belnoro.obd.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.host.obdbox.ObdBox;
import com.belnoro.obd.AppTestBase;
import com.ellaza.obd.Db;
import com.ellaza.obd.Manager;
import com.ellaza.obd.SessionInfo;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Jobs reached from the home page of a logged-in user with a car, most through the settings page. */
abstract class SettingsJobBase extends AppTestBase {

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** The phone's connection: a ConnectivityManager network type, or -1 for none. */
	protected void network(int type) {
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(null, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * A short drive with the box, ended offline: online, a trip's end uploads the car's mileage enciphered with
	 * the code's hidden key, left blank here.
	 */
	protected void driveOffline() {
		ObdBox.car.speed = 60;
		ObdBox.car.rpm = 1500;
		Manager.getInstance().openDevice(ObdBox.mac);
		waitFor(() -> Manager.getInstance().getState() == Manager.State.onTrip, "the trip");
		settle(2500);
		network(-1);
		Manager.getInstance().closeDevice();
		waitFor(() -> Manager.getInstance().getState() == Manager.State.disconnected, "the trip's end");
		settle(300);
	}

	/** The stored trips the uploader has still to send. */
	protected int waitingTrips() {
		SessionInfo s = SessionInfo.getCurrent();
		return Db.getInstance(activity).queryUploadTripNum(s.uid, s.cid);
	}

	/** Runs the services with each start the app asks for, as the system would, for a second. */
	@SafeVarargs
	protected final void runStarted(Class<? extends Service>... services) {
		Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<>();
		for (int round = 0, id = 0; round < 4; round++) {
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				for (Class<? extends Service> service : services) {
					if (service.getName().equals(i.getComponent().getClassName())) {
						ServiceController<? extends Service> c = running.get(service);
						running.put(service, c == null ? Robolectric.buildService(service, i).create() : c.withIntent(i));
						running.get(service).startCommand(0, ++id);
					}
				}
			}
			settle(250);
		}
	}
}
