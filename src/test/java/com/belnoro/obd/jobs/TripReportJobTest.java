/*
 * Drives trips through the simulated box and checks the trip screens against stored trip data. The
 * driven tests set the car's speed and rpm, pair, wait on the trip page, then end the trip.
 * Expected text is computed from the trip read back through MonthlyList, so the checks follow the
 * app's own formatting rather than fixed numbers. The calendar test hands page 6 a single trip
 * made in memory, and the merge test relies on the default merge setting to join two drives.
 */
package com.belnoro.obd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.host.obdbox.ObdBox;
import com.belnoro.obd.util.DecFormatUtil;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Manager;
import com.ellaza.obd.MonthlyList;
import com.ellaza.obd.SingleTripInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The monthly report and trip list of a driven trip, the trip's detail and the trends. Text is
 * measured as on a device: the month gallery's items must be wider than its negative default spacing.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TripReportJobTest extends BoxJobTestBase {

	@Test
	public void aDrivenTripIsInTheMonthlyReportAndItsDetail() {
		homeWithCar("13900000002");
		ObdBox.car.speed = 108;
		ObdBox.car.rpm = 2000;
		ObdBox.car.maf = 10f;
		pairBox();
		waitForPage(4);
		settle(2000);
		stopTripOffline();

		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from zero, so one is added before the month is given to
		// MonthlyList; the first item is the trip just driven.
		SingleTripInfo trip = new MonthlyList(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, null, null)
				.getItemByIndex(0, 1)[0];
		// tripLength is in metres, so dividing by 1000 gives kilometres: for example, 1234 m
		// becomes 1.234 before formatting.
		String km = DecFormatUtil.format2dot2(trip.tripLength / 1000f);

		click(R.id.ll_drive_analyse);
		waitForPage(2);
		assertEquals(km, text(R.id.tv_distance_left));
		ListView trips = (ListView) view(R.id.listview);
		assertEquals(1, trips.getAdapter().getCount());
		trips.performItemClick(trips.getAdapter().getView(0, null, trips), 0, 0);
		waitForPage(5);
		assertEquals(DecFormatUtil.format3dot2(trip.tripLength / 1000f), text(R.id.top_tv_distance));

		activity.getTitleView(5).findViewById(R.id.btn_back).performClick();
		waitForPage(2);
		activity.getTitleView(2).findViewById(R.id.iv_calendar).performClick();
		waitForPage(54);
		// The month's litres per 100 km.
		assertEquals(DecFormatUtil.format2dot1(trip.totalGasConsumption / trip.tripLength * 100000)
				+ activity.getString(R.string.l_km),
				text(R.id.tv_averageGasConsum));
	}

	@Test
	public void theTripCalendarOpensOnThisMonthWithTodaysTripMarked() {
		startApp();
		waitForPage(10);
		SingleTripInfo trip = new SingleTripInfo();
		trip.startTime = System.currentTimeMillis();
		FilterObj trips = new FilterObj();
		trips.setObjs(new ArrayList<Object>(Arrays.asList(trip)));
		// showPage is called directly with a FilterObj holding one trip that started now, so page
		// 6 opens without any drive or stored data.
		activity.showPage(10, 6, -1, trips, -1, MAnimation.push_left_in, MAnimation.push_left_out);
		waitForPage(6);
		// Today's cell among the months on screen: a trip day of the current month.
		ViewGroup months = (ViewGroup) view(R.id.calendar_view);
		int marked = 0;
		for (int m = 0; m < months.getChildCount(); m++) {
			ViewGroup grid = (ViewGroup) months.getChildAt(m).findViewById(R.id.calendar_grid);
			// Each grid's row 0 is skipped, and each later row is read as seven day cells. The
			// current-month state keeps today's cell in a neighbouring month's grid from counting,
			// so exactly one marked cell means today appears once as a trip day.
			for (int w = 1; w < grid.getChildCount(); w++) {
				for (int d = 0; d < 7; d++) {
					List<Integer> states = IntStream.of(((ViewGroup) grid.getChildAt(w)).getChildAt(d).getDrawableState())
							.boxed().collect(Collectors.toList());
					if (states.contains(R.attr.state_current_month) && states.contains(R.attr.state_today)
							&& states.contains(R.attr.state_history_normal)) {
						marked++;
					}
				}
			}
		}
		assertEquals(1, marked);
		activity.getTitleView(6).findViewById(R.id.btn_back).performClick();
		waitForPage(10);
	}

	@Test
	public void aDriveAt85CountsInThe60To90RowBesideTheCarsOdometer() {
		homeWithCar("13900000012");
		// With no active network, this drive runs offline.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ObdBox.car.speed = 85;
		ObdBox.car.rpm = 2000;
		pairBox();
		waitForPage(4);
		click(R.id.iv_icon3);
		waitForPage(49);
		String band = activity.getString(R.string.txt_str_speed);
		// The regex requires between one and nine seconds in the 60-90 row while 85 km/h is held,
		// and the 90-120 row must stay at zero.
		waitFor(() -> row(14).matches(band + "\\(60-90\\)km 00:00:0[1-9]"), "seconds at 85 km/h in the 60-90 row");
		assertEquals(band + "(90-120)km 00:00:00", row(15));
		// The car's 12000 km from its profile, plus the metres driven.
		assertTrue(row(2), row(2).startsWith(activity.getString(R.string.txt_str_trip_all) + " 12000."));
	}

	@Test
	public void aDriveWithinTheMergeGapContinuesTheLastTrip() {
		homeWithCar("13900000013");
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ObdBox.car.speed = 50;
		ObdBox.car.rpm = 1500;
		pairBox();
		waitForPage(4);
		stopEngine(); // the first drive ends
		// The 4 s pause between drives is well inside the 10-minute merge gap, so the second drive
		// resumes the first trip.
		settle(4000);
		ObdBox.car.speed = 50;
		ObdBox.car.rpm = 1500;
		waitFor(() -> Manager.getInstance().getState() == Manager.State.onTrip, "the second drive");
		settle(1000);
		stopEngine();
		// Merging is on, 10 minutes allowed, until the user changes it on page 51.
		assertEquals(activity.getString(R.string.toast_current_trip_resumed), ShadowToast.getTextOfLatestToast());
		Calendar now = Calendar.getInstance();
		MonthlyList month = new MonthlyList(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, null, null);
		// A single item in the month shows that the two drives were merged into one trip. The
		// mileage check then uses the combined length: for example, 12000000 m plus 900 m driven
		// gives 12000900.
		assertEquals(1, month.getItemNumber());
		// The car's mileage counts the merged trip once.
		assertEquals(12000000 + month.getItemByIndex(0, 1)[0].tripLength, localCars()[0].totalMileage);
	}

	private void stopEngine() {
		ObdBox.car.rpm = 0;
		ObdBox.car.speed = 0;
		// The test waits for dataPrepared as the point at which the drive has ended.
		waitFor(() -> Manager.getInstance().getState() == Manager.State.dataPrepared, "the trip's end");
	}

	/** The name and value of the detailed list's row at the index. */
	private String row(int index) {
		// getView builds the row fresh from the adapter, so the text reflects current data even
		// when the row is off screen.
		ListView list = (ListView) view(R.id.lv_detailed);
		View row = list.getAdapter().getView(index, null, list);
		return ((TextView) row.findViewById(R.id.text_name)).getText() + " "
				+ ((TextView) row.findViewById(R.id.text_value)).getText();
	}
}
