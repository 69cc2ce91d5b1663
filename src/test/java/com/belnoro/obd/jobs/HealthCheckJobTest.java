package com.belnoro.obd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.host.obdbox.ObdBox;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The health check of the connected box, clearing its fault codes and the clear history. */
public class HealthCheckJobTest extends BoxJobTestBase {

	@Test
	public void checkListsTheBoxCodesAndClearingThemIsRecorded() {
		homeWithCar("13900000008");
		ObdBox.car.dtcs.add("P0300");
		// The engine idles: the box connects and a trip starts, which the user stops.
		ObdBox.car.rpm = 800;
		pairBox();
		waitForPage(4);
		click(R.id.bt_stop);
		ShadowDialog.getLatestDialog().findViewById(R.id.ui8_wg_dialog_btn1).performClick();
		waitForPage(1);

		click(R.id.ll_condition_scan);
		waitForPage(8);
		// The check the box ran at the trip's start.
		assertEquals(List.of("P0300"), rows(R.id.lv, R.id.tv_text));
		assertTrue(text(R.id.tv_result).endsWith(activity.getString(R.string.txt_str_check_health)));

		ObdBox.car.dtcs.add("P0133");
		click(R.id.btn_again);
		waitFor(() -> rows(R.id.lv, R.id.tv_text).size() == 2, "check result");
		assertEquals(List.of("P0133", "P0300"), rows(R.id.lv, R.id.tv_text).stream().sorted().toList());
		assertTrue(text(R.id.tv_result).endsWith(activity.getString(R.string.txt_str_check_subhealthy)));

		activity.getTitleView(8).findViewById(R.id.tv_check_clear).performClick();
		waitForPage(66);
		click(R.id.ll_check_clear);
		waitForPage(67);
		waitFor(() -> ObdBox.car.dtcs.isEmpty(), "codes cleared on the box");
		assertEquals(1, rows(R.id.lv_check_clear, R.id.tv_text).size());

		activity.getTitleView(67).findViewById(R.id.tv_check_history2).performClick();
		waitForPage(68);
		// The stored record of the clear.
		assertEquals(List.of("P0300\nP0133\n"), rows(R.id.lv_check_clear, R.id.tv_content));
	}

	/** The texts of one view in each row of the list. */
	private List<String> rows(int list, int id) {
		ListView lv = (ListView) view(list);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}
}
