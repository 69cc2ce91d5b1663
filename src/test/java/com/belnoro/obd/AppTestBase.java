package com.belnoro.obd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.host.AppStart;
import com.belnoro.host.backend.Backend;
import com.belnoro.host.obdbox.ObdBox;
import com.ellaza.android.obd.framework.model.PageObject;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ShadowUserCenter;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.UserCenter;
import com.umeng.update.UmengUpdateAgent;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the app as its launcher does, with the backend, the native core and the OBD box behind it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Backend backend;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startHost() {
		ShadowUserCenter.reset();
		ObdBox.car = new ObdBox.Car();
		BasePage.mBKeepCurPage = false; // as in a new process: no page kept by an earlier run's trip
		UmengUpdateAgent.setUpdateListener(null); // nor the update listener an earlier run's about page set
		backend = Backend.start();
		AppStart.grantBluetooth();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopHost() {
		if (controller != null && !activity.isDestroyed()) {
			Manager.getInstance().closeDevice();
			settle(300);
			controller.pause().stop().destroy();
		}
		backend.stop();
	}

	/** Starts the app and waits out its one-second start-up delay. */
	protected MainActivity startApp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		settle(200);
		return activity;
	}

	/** Closes the app as the home page's exit does (the box closed first) and starts it again. */
	protected MainActivity restartApp() {
		Manager.getInstance().closeDevice();
		settle(300);
		controller.pause().stop().destroy();
		settle(300);
		return startApp();
	}

	/** Runs the main looper for the given real time, so background work can post its results. */
	protected void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the app until the condition holds (10 s at most). */
	protected void waitFor(BooleanSupplier condition, String what) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			settle(50);
		}
	}

	/** Runs the app until the page at the position is on top (10 s at most). */
	protected PageObject waitForPage(int position) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			PageObject page = activity.getCurrentPageObj();
			if (page != null && page.getPosition() == position) {
				settle(400);
				return page;
			}
			settle(50);
		}
		PageObject page = activity.getCurrentPageObj();
		fail("page " + position + " not shown; showing " + (page == null ? "none" : page.getPosition()));
		return null;
	}

	protected View view(int id) {
		return activity.getCurrentPageObj().getView().findViewById(id);
	}

	protected void click(int id) {
		view(id).performClick();
		settle(100);
	}

	protected void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	/**
	 * An account registered and activated through the sign-in service, then logged in; returns once
	 * the app has fetched the account's car slot.
	 */
	protected void registerAndLogin(String phone, String password) {
		UserCenter uc = UserCenter.getInstance();
		uc.register(phone, password);
		waitFor(() -> ShadowUserCenter.outbox.containsKey(phone), "the activation code");
		uc.activate(phone, ShadowUserCenter.outbox.get(phone), password);
		settle(300);
		uc.login(phone, password);
		waitFor(() -> localCars().length > 0, "the account's car slot");
	}

	/** A new account logged in, its car set on the registration page (52), and the app started again on the home page. */
	protected void homeWithCar(String phone) {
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

	/** Fills in the model of the account's car slot, as the car registration page does. */
	protected void setCar(String generationId, int totalMileage) {
		UserCar car = localCars()[0];
		car.carGenerationId = generationId;
		car.licensePlate = "京A12345";
		car.totalMileage = totalMileage;
		Manager.getInstance().setUserCar(car);
		waitFor(() -> localCars()[0].isValid(), "the car stored");
	}

	/** The cars stored on this device for the logged-in user. */
	protected UserCar[] localCars() {
		UserCar[] cars = Manager.getInstance().queryLocalUserCar().userCars;
		return cars == null ? new UserCar[0] : cars;
	}
}
