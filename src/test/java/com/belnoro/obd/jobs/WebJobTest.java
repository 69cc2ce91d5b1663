/*
 * Opens the app's web-based screens and checks what they load. Each started intent is turned into
 * a real activity with Robolectric.buildActivity, and its WebView is inspected through its shadow:
 * the last loaded URL, the JavaScript bridge, or what it draws. The error-page test records the
 * canvas calls. The WeChat test resolves the manifest alias before building the callback activity.
 */
package com.belnoro.obd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.belnoro.R;
import com.belnoro.host.obdbox.ObdBox;
import com.belnoro.obd.activity.CarControlActivity;
import com.belnoro.obd.activity.SpecialDataActivity;
import com.belnoro.obd.widget.MyJavaScript;
import com.ellaza.obd.SingleTripInfo;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.social.wxapi.WXEntryActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The car-control and web-content screens open from the app's entries, a trip's data analysis loads, a page that fails to load shows its error art; WeChat's callback toasts and closes. */
public class WebJobTest extends BoxJobTestBase {

	private WebView web(android.app.Activity screen) {
		return (WebView) screen.findViewById(R.id.mv_web);
	}

	@Test
	public void carControlAndNewsOpenWithTheBridge() {
		homeWithCar("13900000071");
		activity.getTitleView(1).findViewById(R.id.img_user_center).performClick();
		waitForPage(7);

		click(R.id.tv_go_message);
		Intent news = shadowOf(activity).getNextStartedActivity();
		SpecialDataActivity newsScreen = Robolectric.buildActivity(SpecialDataActivity.class, news).setup().get();
		// Only the URL prefix is checked, so any query parameters the screen adds do not matter.
		assertTrue(shadowOf(web(newsScreen)).getLastLoadedUrl().startsWith("http://news.example/w/3in1/list.html"));

		click(R.id.rl_user_settings);
		waitForPage(16);
		click(R.id.rl_car_control);
		Intent control = shadowOf(activity).getNextStartedActivity();
		CarControlActivity controlScreen = Robolectric.buildActivity(CarControlActivity.class, control).setup().get();
		WebView panel = web(controlScreen);
		// The car-control panel must load a local file URL and register its bridge under the name
		// mapbar as a MyJavaScript.
		assertTrue(new File(URI.create(shadowOf(panel).getLastLoadedUrl())).isFile());
		assertTrue(shadowOf(panel).getJavascriptInterface("mapbar") instanceof MyJavaScript);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the trip list's month gallery needs text measured as on a device
	public void aTripsDataAnalysisLoadsTheBackendPageForTheTrip() throws Exception {
		homeWithCar("13900000072");
		ObdBox.car.speed = 60;
		ObdBox.car.rpm = 1800;
		pairBox();
		waitForPage(4);
		settle(2000);
		stopTripOffline();
		click(R.id.ll_drive_analyse);
		waitForPage(2);
		ListView trips = (ListView) view(R.id.listview);
		trips.performItemClick(trips.getAdapter().getView(0, null, trips), 0, 0);
		waitForPage(5);
		// The trip is read from the list adapter so that the expected URL uses its exact start
		// time and duration; the end time is the start time plus tripTime.
		SingleTripInfo trip = (SingleTripInfo) trips.getAdapter().getItem(0);

		click(R.id.bt_dataanalysisbtn);
		Intent analysis = shadowOf(activity).getNextStartedActivity();
		SpecialDataActivity screen = Robolectric.buildActivity(SpecialDataActivity.class, analysis).setup().get();
		String url = shadowOf(web(screen)).getLastLoadedUrl();
		assertEquals("http://life.navco.example/w/obd/analysis.html?start_time=" + trip.startTime + "&end_time="
				+ (trip.startTime + trip.tripTime), url);
		// Fetching the URL checks that the backend serves a page for it, judged by a closing h3
		// tag in the body.
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("</h3>"));
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the error art is decoded as a bitmap, as on a device
	public void aPageThatFailsToLoadDrawsTheErrorArtAndTheRetryText() {
		String url = "http://news.example/w/3in1/list.html";
		Intent news = new Intent(RuntimeEnvironment.getApplication(), SpecialDataActivity.class)
				.putExtra(SpecialDataActivity.ACTIVITY_URL, url);
		// The error is reported straight to the screen's WebViewClient, which switches the page to
		// its error drawing.
		WebView page = web(Robolectric.buildActivity(SpecialDataActivity.class, news).setup().get());
		// What the WebView reports when the phone is offline.
		shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP,
				"net::ERR_INTERNET_DISCONNECTED", url);

		List<String> drawn = new ArrayList<>();
		// This canvas subclass logs each bitmap as its size and each text string as itself, in
		// draw order, and still draws both.
		page.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap art, float left, float top, Paint paint) {
				drawn.add("art " + art.getWidth() + "x" + art.getHeight());
				super.drawBitmap(art, left, top, paint);
			}

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
				super.drawText(text, x, y, paint);
			}
		});
		// The error art (ui8_web_error, 96 dp square) and under it the retry text.
		assertEquals(List.of("art 96x96", "网络不佳，点击重试"), drawn);
	}

	@Test
	public void weChatCallbackToastsTheResultAndCloses() throws Exception {
		ComponentName alias = new ComponentName("com.belnoro", "com.belnoro.wxapi.WXEntryActivity");
		// The manifest alias must point at the SDK's WXEntryActivity, and the callback intent is
		// then addressed to that alias.
		assertEquals(WXEntryActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(alias, 0).targetActivity);
		// What WeChat answers after a share (command 2, send message) that the user cancelled.
		Intent answer = new Intent().setComponent(alias).putExtra("_wxapi_command_type", 2)
				.putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_USER_CANCEL);
		// Building the activity with the answer intent delivers the answer; a cancelled share must
		// toast cancel and finish the activity.
		WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		assertEquals("cancel", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}
}
