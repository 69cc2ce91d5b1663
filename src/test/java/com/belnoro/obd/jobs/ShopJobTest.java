/*
 * Buys the box from the login page in two ways and checks that each ends with the pay-failed text
 * and an unpaid order in the backend. Both go through the product page, the order form, the
 * three-level address picker and the contact fields, then commit. One test answers inside the
 * app's own flow. The other builds the bank-card payment activity from the started intent and
 * hands its result back. The trade number is read by reflection from the form page object kept
 * before commit.
 */
package com.belnoro.obd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.AppTestBase;

import com.unionpay.uppay.PayActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Buy the box from the login page; the payment stand-ins answer unpaid and the order stays unpaid. */
public class ShopJobTest extends AppTestBase {

	private void pick(int listId, int position) {
		ListView list = (ListView) view(listId);
		// performItemClick fires the list's item listener with position as both position and id;
		// no item view is needed, so null is passed.
		list.performItemClick(null, position, position);
		settle(100);
	}

	@Test
	public void buyTheBoxWithAlipayLeavesTheOrderUnpaid() throws Exception {
		startApp();
		waitForPage(10);
		click(R.id.tv_buydevice);
		waitForPage(21);
		settle(500);
		assertEquals(View.VISIBLE, view(R.id.lr_pre_price).getVisibility());
		assertTrue(((TextView) view(R.id.price_now)).getText().toString().contains("299.00"));

		click(R.id.price_now);
		waitForPage(22);
		assertTrue(((TextView) view(R.id.name)).getText().toString().contains("旗舰版"));
		click(R.id.et_address);
		waitForPage(41);
		pick(R.id.selecttheaddress_list, 3); // 江苏省
		pick(R.id.selecttheaddress_list2, 1); // 苏州市
		pick(R.id.selecttheaddress_list3, 1); // 吴中区
		waitForPage(22);
		assertEquals("江苏省苏州市吴中区", ((TextView) view(R.id.et_address)).getText().toString());

		type(R.id.et_detailaddress, "科技园1号");
		type(R.id.et_name, "张三");
		type(R.id.et_phone, "13800138000");
		// a volume key leaves the filled-in form as it is
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		settle(100);
		// Checking the current page number confirms that the volume key did not navigate away from
		// the form.
		assertEquals(22, activity.getCurrentPageObj().getPosition());
		// The form's page object is captured now because after commit page 23 is current, and the
		// trade number is held on the form page.
		Object page = activity.getCurrentPageObj().getPage();
		click(R.id.tv_commit);
		waitForPage(23);
		assertPayFailedAndOrderUnpaid(page);
	}

	@Test
	public void unionPayScreenAnswersUnpaid() throws Exception {
		startApp();
		waitForPage(10);
		click(R.id.tv_buydevice);
		waitForPage(21);
		settle(500);
		click(R.id.tv_buy);
		waitForPage(22);
		click(R.id.et_address);
		waitForPage(41);
		pick(R.id.selecttheaddress_list, 0); // 北京市: its districts under the city label
		click(R.id.CityName2);
		pick(R.id.selecttheaddress_list3, 2); // 朝阳区
		waitForPage(22);
		assertEquals("北京市朝阳区", ((TextView) view(R.id.et_address)).getText().toString());
		type(R.id.et_detailaddress, "东四1号");
		type(R.id.et_name, "李四");
		type(R.id.et_phone, "13900139000");
		click(R.id.ll_bank);
		Object page = activity.getCurrentPageObj().getPage();
		click(R.id.tv_commit);
		settle(1000);

		ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
		// setup runs the payment activity's lifecycle, and the result code and intent it set are
		// returned to the app as if that screen had closed.
		PayActivity screen = Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get();
		shadowOf(activity).receiveResult(pay.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		waitForPage(23);
		assertPayFailedAndOrderUnpaid(page);
	}

	private void assertPayFailedAndOrderUnpaid(Object fillOrderPage) throws Exception {
		assertEquals(activity.getString(R.string.pay_fail), ((TextView) view(R.id.textview1)).getText().toString());
		// mTradeNo is private on the form page, so reflection reads it; the backend's order record
		// for that number must still say unpaid.
		Field f = fillOrderPage.getClass().getDeclaredField("mTradeNo");
		f.setAccessible(true);
		assertEquals("unpaid", backend.order((String) f.get(fillOrderPage)).get("status").getAsString());
	}
}
