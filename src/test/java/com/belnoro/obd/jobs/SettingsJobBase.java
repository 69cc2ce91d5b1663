package com.belnoro.obd.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.AppTestBase;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Jobs reached from the home page of a logged-in user with a car, most through the settings page. */
abstract class SettingsJobBase extends AppTestBase {

	/** Registers and logs in, sets the car and restarts the app onto the home page (1). */
	protected void openHome(String phone) {
		startApp();
		waitForPage(10);
		registerAndLogin(phone, "secret1");
		waitForPage(52);
		setCar("g0101", 12000000);
		restartApp();
		waitForPage(1);
	}

	/** From the home page through the user centre (7) to the settings page (16). */
	protected void openSettings() {
		activity.getTitleView(1).findViewById(R.id.img_user_center).performClick();
		waitForPage(7);
		click(R.id.rl_user_settings);
		waitForPage(16);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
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
