package com.belnoro.obd.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.AppTestBase;

import org.robolectric.shadows.ShadowDialog;

/** A logged-in user with a car on the home page, and the box paired through the app. */
public abstract class BoxJobTestBase extends AppTestBase {

	/** No box yet: the home page's connect button opens the scan, which finds the box; its row connects it. */
	protected void pairBox() {
		click(R.id.bt_connection_status);
		waitForPage(26);
		ListView boxes = (ListView) view(R.id.lv_drive);
		waitFor(() -> boxes.getAdapter().getCount() == 1, "the box found");
		boxes.getAdapter().getView(0, null, boxes).findViewById(R.id.btn_bind).performClick();
	}

	/** Stops the trip from the live page, offline: the mileage upload it would start enciphers with a key left blank here. */
	protected void stopTripOffline() {
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		click(R.id.bt_stop);
		ShadowDialog.getLatestDialog().findViewById(R.id.ui8_wg_dialog_btn1).performClick();
		waitForPage(1);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}
}
