/*
 * Opens the oil-price page directly, changes city and fuel grade, then sets a custom price,
 * checking the manager's stored oil setting after each. The custom price is typed in yuan and kept
 * in cents, and a lone dot is refused with a toast.
 */
package com.belnoro.obd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.belnoro.R;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Manager;
import com.ellaza.obd.OilSetting;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FuelPriceJobTest extends SettingsJobBase {

	@Test
	public void cityAndGradeChosenOnThePriceSettingAreTheCurrentOilPriceUntilACustomOne() {
		homeWithCar("13900000331");
		// as the fuel hint on a trip's detail page opens it
		activity.showPage(1, 45, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
		waitForPage(45);
		assertEquals(activity.getString(R.string.txt_str_beijing), text(R.id.tv_city));
		// The default city lists four grades.
		assertEquals(4, ((ListView) view(R.id.list_gasocost)).getCount());

		click(R.id.rl_gasocost);
		waitForPage(46);
		pick(R.id.lv_citylist, 1);
		waitForPage(45);
		assertEquals("Shanghai", text(R.id.tv_city));
		pick(R.id.list_gasocost, 1);
		OilSetting setting = Manager.getInstance().loadCurrentOilSetting();
		assertEquals("Shanghai", setting.areaName);
		// Row 1 of the grade list costs 773 cents in the chosen city, and that becomes the current
		// setting.
		assertEquals(773, setting.priceInCent);

		click(R.id.customcost);
		click(R.id.rela_dianji);
		type(R.id.et_cost, ".");
		click(R.id.btn_savecost);
		assertEquals(activity.getString(R.string.txt_str_oil_price2), ShadowToast.getTextOfLatestToast());
		type(R.id.et_cost, "8.36");
		click(R.id.btn_savecost);
		setting = Manager.getInstance().loadCurrentOilSetting();
		assertTrue(setting.useCustomPrice);
		// 8.36 is stored as 836 cents, with useCustomPrice set alongside it.
		assertEquals(836, setting.customPriceInCent);

		activity.getTitleView(45).findViewById(R.id.iv_back).performClick();
		waitForPage(1);
	}

	private void pick(int list, int position) {
		ListView l = (ListView) view(list);
		// Clicks the laid-out child, so the position must be on screen; the id comes from the
		// adapter.
		l.performItemClick(l.getChildAt(position), position, l.getItemIdAtPosition(position));
		settle(100);
	}
}
