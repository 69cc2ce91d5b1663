/*
 * Exercises the device purchase flow against a local Backend: list goods, register an order with
 * buyer details, then pay. The Alipay path must report a status other than 0 and 9000 while the
 * backend keeps the order unpaid. The Unionpay path must return the transaction number the backend
 * holds. Each test starts its own Backend and a bare Activity and stops the backend afterwards.
 */
package com.belnoro.obd.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belnoro.host.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Buying the device: goods, order and payment type come through DataService; no payment completes. */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {
	private Backend backend;
	private Activity activity;

	@Before
	public void setUp() {
		backend = Backend.start();
		activity = Robolectric.setupActivity(Activity.class);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Creates a trade number and registers goods number, price, fixed buyer details and that
	 * number with DataService, with the trade number last in the array.
	 */
	private String order(GoodsInfoBean goods) {
		String tradeNo = DataService.createOrderNo(activity);
		assertTrue(DataService.putClientInfo(activity, new String[] { goods.getGoodsNumber(), goods.getGoodsPrice(),
				"Zhang San", "Beijing, Road 1", "13800138000", tradeNo }));
		return tradeNo;
	}

	@Test
	public void alipayAnswersUnpaid() {
		GoodsInfoBean[] goods = DataService.getParchaseInfo();
		assertEquals(2, goods.length);
		String tradeNo = order(goods[1]);
		AlipayClient client = new AlipayClient(activity, tradeNo, goods[1].getGoodsName(), goods[1].getGoodsName(),
				goods[1].getGoodsPrice(), DataService.getParchaseMethod("alipay_client")[2]);
		// A one-element array lets the anonymous listener write the status; 0 remains only if the
		// callback never ran.
		final int[] status = { 0 };
		client.setListener(new PayResultListener() {
			@Override
			public void onResult(int statusCode, String memo, String no) {
				status[0] = statusCode;
			}
		});
		client.pay();
		// Idling the main looper lets the payment result post back before the assertions run.
		shadowOf(Looper.getMainLooper()).idle();

		assertNotEquals(0, status[0]);
		assertNotEquals(9000, status[0]);
		assertEquals("unpaid", backend.order(tradeNo).get("status").getAsString());
	}

	@Test
	public void unionpayGetsATransactionNumberForTheOrder() {
		GoodsInfoBean goods = DataService.getParchaseInfo()[0];
		String tradeNo = order(goods);
		String tn = DataService.getUnionpayTN(activity, tradeNo, goods.getGoodsPrice(),
				DataService.getParchaseMethod("unionpay_client")[2]);

		assertEquals(backend.order(tradeNo).get("tn").getAsString(), tn);
		// An unknown order number yields the string -1 instead of a transaction number.
		assertEquals("-1", DataService.getUnionpayTN(activity, "no-such-order", goods.getGoodsPrice(),
				DataService.getParchaseMethod("unionpay_client")[2]));
	}
}
