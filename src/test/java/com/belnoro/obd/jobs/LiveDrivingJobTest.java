package com.belnoro.obd.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.host.obdbox.ObdBox;
import com.belnoro.obd.track.RuleManager;
import com.ellaza.obd.Manager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A trip's live data on the dashboard, the HUD and the detailed list. */
public class LiveDrivingJobTest extends BoxJobTestBase {

	@Test
	public void aTripShowsTheBoxLiveOnDashboardHudAndListAndStops() throws Exception {
		// A download cut off earlier left its cursor past the end of the rule file's first half, so the first fetch fails.
		Files.write(Paths.get(RuntimeEnvironment.getApplication().getFilesDir() + "0.txt"), "99999".getBytes());
		homeWithCar("13900000004");
		restartApp();
		waitForPage(1);
		// The home page fetched the server's track-colouring rules (in ranges) for the trip's GPS track, on the next
		// start after the failed fetch; they replace the default rule.
		waitFor(() -> RuleManager.getInstance().getRuleLabels().equals(List.of("速度", "海拔")), "track rules");
		ObdBox.car.speed = 60;
		ObdBox.car.rpm = 1500;
		pairBox();
		waitForPage(4);
		waitFor(() -> text(R.id.tve_speed).equals("060"), "dashboard speed");
		assertEquals("1500 ", text(R.id.tve_rpm));

		click(R.id.iv_icon2);
		waitForPage(47);
		waitFor(() -> text(R.id.tv_show1).equals("60 "), "HUD speed");

		click(R.id.iv_icon3);
		waitForPage(49);
		String speedRow = activity.getString(R.string.txt_str_trip_speed);
		waitFor(() -> row(speedRow).equals("60km/h"), "list speed");

		// Offline at the trip's end: the mileage upload it would start enciphers with a key left blank here.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(R.id.bt_stop);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes)).performClick();
		waitForPage(1);
		assertEquals(Manager.State.tripStoppedManually, Manager.getInstance().getState());
	}

	@Test
	public void thePairedBoxIsRecordedWithItsNameForTheHomePage() {
		homeWithCar("13900000014");
		ObdBox.car.rpm = 800; // the engine idles: a trip starts, which the user stops
		pairBox();
		waitForPage(4);
		click(R.id.bt_stop);
		ShadowDialog.getLatestDialog().findViewById(R.id.ui8_wg_dialog_btn1).performClick();
		waitForPage(1);
		// The box row names the state, not "No record": the box is stored with its name.
		assertEquals(activity.getString(R.string.mian_tripStoppedManually), text(R.id.tv_connection_status));
	}

	/** The value shown in the detailed list's row of that name. */
	private String row(String name) {
		ListView list = (ListView) view(R.id.lv_detailed);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.text_name)).getText().toString())) {
				return ((TextView) row.findViewById(R.id.text_value)).getText().toString();
			}
		}
		return "";
	}
}
