package com.belnoro.obd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.AppTestBase;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.preferences.PreferencesConfig;
import com.belnoro.obd.util.TimeFormatUtil;
import com.ellaza.obd.SingleTripInfo;

import org.junit.Test;

/** The credits centre (total, daily sign-in, rules) and claiming trip credits up to the day's limit. */
public class CreditsJobTest extends AppTestBase {
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	/** Home for a new account with a car, then the user centre's credits entry. */
	private void openCredits(String phone) {
		homeWithCar(phone);
		activity.getTitleView(1).findViewById(R.id.img_user_center).performClick();
		waitForPage(7);
		click(R.id.tv_go_mileage);
		waitForPage(70);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	@Test
	public void totalSignInOnceADayAndRules() {
		openCredits("13900000070");
		assertEquals("0", text(R.id.tv_totle_mileage));
		click(R.id.bt_signin);
		settle(500);
		assertEquals("5", text(R.id.tv_totle_mileage));
		assertFalse(view(R.id.bt_signin).isEnabled());

		activity.getTitleView(70).findViewById(R.id.tv_title_right).performClick();
		waitForPage(74);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		waitForPage(70);

		// Signed in today on another phone: the server refuses a second sign-in.
		PreferencesConfig.SIGNIN_SUCCESS_DATE.set("");
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		waitForPage(7);
		click(R.id.tv_go_mileage);
		waitForPage(70);
		click(R.id.bt_signin);
		settle(500);
		assertFalse(view(R.id.bt_signin).isEnabled());
		assertEquals("5", text(R.id.tv_totle_mileage));
	}

	@Test
	public void tripCreditsAreClaimedUpToTheDailyLimit() throws Exception {
		openCredits("13900000075");
		// A 60 km trip in the doubling activity (rule fetched by the home page), a 3 km trip a week ago.
		long doubled = TimeFormatUtil.getTimeStamp(PreferencesConfig.RULE_ACTIVITY_STIME.get()) + 3600000;
		trip(doubled, 60400);
		trip(System.currentTimeMillis() - 7L * 24 * 3600000, 3200);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		waitForPage(7);
		click(R.id.tv_go_mileage);
		waitForPage(70);
		assertEquals("可领取积分:123", text(R.id.tv_get_avail_mileage));

		click(R.id.real_gointegral);
		waitForPage(75);
		ListView list = (ListView) view(R.id.lv_mileage);
		TextView first = claim(list, 0);
		// the claimed row's view, bound again for the unclaimed trip (as on scrolling), can be tapped
		assertTrue(list.getAdapter().getView(1, list.getChildAt(0), list).findViewById(R.id.bt_getintegral).isEnabled());
		list.getAdapter().getView(0, list.getChildAt(0), list);
		TextView second = claim(list, 1);
		assertEquals("已领取", first.getText().toString());
		assertEquals("已到上限", second.getText().toString());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		waitForPage(70);
		settle(500);
		assertEquals("100", text(R.id.tv_totle_mileage));
		click(R.id.tv_history);
		ListView history = (ListView) view(R.id.lv_mileage_item);
		assertEquals(1, history.getCount());
		assertEquals("已领取积分100",
				((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.tv_integral)).getText().toString());
	}

	/** A trip ends while the page is shown, as the box's trip end reaches it. */
	private void trip(long start, int metres) {
		SingleTripInfo info = new SingleTripInfo();
		info.startTime = start;
		info.tripTime = 1800000;
		info.tripLength = metres;
		((BasePage) activity.getCurrentPageObj().getPage()).tripEnd(info);
	}

	private TextView claim(ListView list, int row) {
		TextView button = (TextView) list.getChildAt(row).findViewById(R.id.bt_getintegral);
		button.performClick();
		settle(800);
		return button;
	}
}
