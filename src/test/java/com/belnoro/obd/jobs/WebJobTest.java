package com.belnoro.obd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;

import com.belnoro.R;
import com.belnoro.obd.AppTestBase;
import com.belnoro.obd.activity.CarControlActivity;
import com.belnoro.obd.activity.SpecialDataActivity;
import com.belnoro.obd.widget.MyJavaScript;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.social.wxapi.WXEntryActivity;

import java.io.File;
import java.net.URI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** T, U, V: the car-control and web-content screens open from the app's entries; WeChat's callback toasts and closes. */
public class WebJobTest extends AppTestBase {

	private WebView web(android.app.Activity screen) {
		return (WebView) screen.findViewById(R.id.mv_web);
	}

	@Test
	public void carControlAndNewsOpenWithTheBridge() {
		startApp();
		waitForPage(10);
		registerAndLogin("13900000071", "secret71");
		waitForPage(52);
		setCar("g0101", 12000000);
		restartApp();
		waitForPage(1);
		activity.getTitleView(1).findViewById(R.id.img_user_center).performClick();
		waitForPage(7);

		click(R.id.tv_go_message);
		Intent news = shadowOf(activity).getNextStartedActivity();
		SpecialDataActivity newsScreen = Robolectric.buildActivity(SpecialDataActivity.class, news).setup().get();
		assertTrue(shadowOf(web(newsScreen)).getLastLoadedUrl().startsWith("http://news.example/w/3in1/list.html"));

		click(R.id.rl_user_settings);
		waitForPage(16);
		click(R.id.rl_car_control);
		Intent control = shadowOf(activity).getNextStartedActivity();
		CarControlActivity controlScreen = Robolectric.buildActivity(CarControlActivity.class, control).setup().get();
		WebView panel = web(controlScreen);
		assertTrue(new File(URI.create(shadowOf(panel).getLastLoadedUrl())).isFile());
		assertTrue(shadowOf(panel).getJavascriptInterface("mapbar") instanceof MyJavaScript);
	}

	@Test
	public void weChatCallbackToastsTheResultAndCloses() throws Exception {
		ComponentName alias = new ComponentName("com.belnoro", "com.belnoro.wxapi.WXEntryActivity");
		assertEquals(WXEntryActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(alias, 0).targetActivity);
		WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class, new Intent().setComponent(alias))
				.setup().get();
		BaseResp cancelled = new BaseResp() {
		};
		cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		screen.onResp(cancelled); // what WeChat answers after a share the user cancelled
		assertEquals("cancel", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}
}
