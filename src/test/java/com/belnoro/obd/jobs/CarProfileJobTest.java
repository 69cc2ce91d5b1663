/*
 * Drives car registration and editing through the UI and checks both the local car records and the
 * copy the backend holds. The private helpers click title-bar views, list rows, the model page,
 * the plate picker and the date picker, and most of them settle afterwards so that posted UI work
 * has run before the next step. The first test registers a new account's first car. The second
 * goes through the car hub to set the mileage, change the plate and add a second car.
 */
package com.belnoro.obd.jobs;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.AppTestBase;
import com.ellaza.obd.Manager;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.UserCar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Car registration (52) with model (27) and plate (14); the car hub (40), mileage (55) and car edit (13). */
public class CarProfileJobTest extends AppTestBase {

	private void clickTitle(int position, int id) {
		// getTitleView takes the page number, so the view is looked up in that page's title bar.
		activity.getTitleView(position).findViewById(id).performClick();
		settle(100);
	}

	private void clickItem(int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) view(listId);
		// The row view is built fresh from the adapter rather than taken from a laid-out child;
		// the position also serves as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle(100);
	}

	/** The car as the server holds it. */
	private JsonObject remoteCar() {
		SessionInfo session = SessionInfo.getCurrent();
		// The backend's user record keeps its cars in an object keyed by car id, so the current
		// session's car id selects this car.
		return backend.holds(session.userId).getAsJsonObject("cars").getAsJsonObject(session.carId);
	}

	/** Picks the plate: the grid's first initial and the typed rest. */
	private void pickPlate(String rest) {
		// Row 0 of the province grid supplies the plate's first character, which is why each
		// expected plate starts with it before the typed rest.
		clickItem(R.id.province_list, 0);
		type(R.id.txt_edit_number, rest);
		click(R.id.txt_save_number);
	}

	/** Picks the first model of Audi on the model page (27). */
	private void pickModel() {
		waitForPage(27);
		clickItem(R.id.lv_brand, 1); // section "A", then Audi
		ExpandableListView models = (ExpandableListView) view(R.id.expandablelistView);
		models.expandGroup(0);
		// An expanded ExpandableListView counts group and child rows together, so the child's
		// packed position is turned into its flat position before the click.
		int child = models.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		models.performItemClick(null, child, 0);
	}

	/** Picks today in the date picker the row opens. */
	private void pickDate(int row) {
		// Opens the picker; the positive button keeps the date it opened with, today.
		click(row);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(100);
	}

	@Test
	public void registerTheFirstCarWithItsModelAndPlate() {
		startApp();
		waitForPage(10);
		registerAndLogin("13900000031", "secret1");
		waitForPage(52);
		click(R.id.tv_car_generation_name);
		pickModel();
		waitForPage(52);
		// The model page returns to page 52 with the chosen model's full name in the row.
		assertEquals("Audi A4L 2.0T 2013", ((TextView) view(R.id.tv_car_generation_name)).getText().toString());
		click(R.id.tv_car_license_plate);
		waitForPage(14);
		pickPlate("B12345");
		waitForPage(52);
		click(R.id.tv_login_complete);
		waitForPage(26);

		UserCar car = Manager.getInstance().queryLocalUserCar().userCars[0];
		// The same model id and plate must appear in the local car and in the backend's
		// car_model_id and car_code fields.
		assertEquals("g0101", car.carGenerationId);
		assertEquals("京B12345", car.licensePlate);
		assertEquals("g0101", remoteCar().get("car_model_id").getAsString());
		assertEquals("京B12345", remoteCar().get("car_code").getAsString());
		// Backing out of the page shown after registration completes leads home, page 1.
		clickTitle(26, R.id.iv_back);
		waitForPage(1);
	}

	@Test
	public void theCarHubSetsTheMileageAndEditsThePlate() {
		homeWithCar("13900000032");
		openSettings();
		click(R.id.rl_car_setting);
		waitForPage(40);
		// The hub shows the mileage homeWithCar gave the car, in km.
		assertEquals("12000km", ((TextView) view(R.id.tv_totle_mileage)).getText().toString());

		click(R.id.rl_total_mileage);
		waitForPage(55);
		type(R.id.et_total_mileag, "15000");
		click(R.id.btn_save_total_mileag);
		waitForPage(40);
		assertEquals("15000km", ((TextView) view(R.id.tv_totle_mileage)).getText().toString());

		clickItem(R.id.lv_cars, 0);
		waitForPage(13);
		click(R.id.rl_car_number);
		waitForPage(14);
		pickPlate("C54321");
		waitForPage(13);
		click(R.id.btn_save);
		waitForPage(40);
		assertEquals("京C54321", remoteCar().get("car_code").getAsString());
		// The backend keeps the mileage as a number in drivering_length, so the 15000 typed on
		// page 55 reads back as 15000.0.
		assertEquals(15000.0, remoteCar().get("drivering_length").getAsDouble(), 0);

		click(R.id.txt_add_cars);
		waitForPage(13);
		click(R.id.rl_car_info);
		pickModel();
		waitForPage(13);
		click(R.id.rl_car_number);
		waitForPage(14);
		pickPlate("D11111");
		waitForPage(13);
		pickDate(R.id.rl_car_buy);
		pickDate(R.id.rl_car_insure);
		click(R.id.btn_save);
		waitForPage(40);
		// The list now holds the first car and the added one, and the added one is second in the
		// local cars.
		assertEquals(2, ((ListView) view(R.id.lv_cars)).getCount());
		assertEquals("京D11111", localCars()[1].licensePlate);
	}
}
