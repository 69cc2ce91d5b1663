/*
 * Drives the account pages by typing into and clicking real views. The first test registers on
 * page 11 with the activation code from ShadowUserCenter's outbox and sees a wrong password
 * refused. It then retrieves the password on page 42, logs in and checks the backend stored a
 * baidu push entry. The second test changes the password on page 34, checks that only the new one
 * reaches home, then logs out and expects an empty session token.
 */
package com.belnoro.obd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.AppTestBase;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.ShadowUserCenter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Register and activate (11), log in (10), retrieve the password (42), account page (33), change password (34). */
public class AccountJobTest extends AppTestBase {
	private String phone;

	/**
	 * Title-bar buttons live in the title view for a page position, not in the page view that
	 * click searches.
	 */
	private void clickTitle(int position, int id) {
		activity.getTitleView(position).findViewById(id).performClick();
		settle(100);
	}

	private void login(String password) {
		type(R.id.loginName, phone);
		type(R.id.loginPassword, password);
		click(R.id.txt_user_login);
		// The extra wait lets the login request answer before callers check the toast or the
		// current page.
		settle(500);
	}

	@Test
	public void registerRefuseAWrongPasswordRetrieveItAndLogIn() {
		phone = "13900000021";
		startApp();
		waitForPage(10);
		click(R.id.txt_user_registe);
		waitForPage(11);
		type(R.id.loginName, phone);
		type(R.id.loginPassword, "secret1");
		click(R.id.txt_submit_registe);
		settle(500);
		type(R.id.edit_login_auth_code, ShadowUserCenter.outbox.get(phone));
		click(R.id.txt_submit_registe);
		waitForPage(52); // activated, logged in, and the new account has no car yet
		clickTitle(52, R.id.iv_back);
		waitForPage(10);

		login("wrong12");
		assertEquals(activity.getString(R.string.event_userlogin_fail_account_password_wrong),
				ShadowToast.getTextOfLatestToast());
		assertEquals(10, activity.getCurrentPageObj().getPosition());

		click(R.id.iv_forget_password);
		waitForPage(42);
		type(R.id.loginName, phone);
		click(R.id.txt_submit_retrieve);
		waitForPage(10);
		// The outbox entry for the phone serves as the password here, so retrieval must have
		// replaced the activation code there.
		login(ShadowUserCenter.outbox.get(phone));
		waitForPage(52);
		assertTrue(backend.holds(SessionInfo.getCurrent().userId).getAsJsonObject("push").has("baidu"));
	}

	@Test
	public void changePasswordOnTheAccountPageThenLogOut() {
		phone = "13900000022";
		homeWithCar(phone);
		openSettings();
		click(R.id.rl_user_setting);
		waitForPage(33);
		assertEquals(phone, ((TextView) view(R.id.tv_account)).getText().toString());
		// a crop that hands back no picture leaves the page as it was
		click(R.id.img_user_icon);
		click(R.id.btn_pick_picture);
		// The first started activity is the picker, answered with a picture URI; the second is the
		// crop, answered with an empty intent, the no-picture case.
		ShadowActivity screen = shadowOf(activity);
		screen.receiveResult(screen.getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		screen.receiveResult(screen.getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		settle(100);
		assertEquals(33, activity.getCurrentPageObj().getPosition());
		click(R.id.rl_modifi_pwd);
		waitForPage(34);
		type(R.id.edit_user_old_pwd, "secret1");
		type(R.id.edit_user_new_pwd, "secret2");
		type(R.id.edit_user_vertify_pwd, "secret2");
		click(R.id.txt_submit_modifi);
		waitForPage(10);

		login("secret1");
		assertEquals(activity.getString(R.string.event_userlogin_fail_account_password_wrong),
				ShadowToast.getTextOfLatestToast());
		// Only the new password reaches the home page, showing that the change took effect at the
		// sign-in service.
		login("secret2");
		waitForPage(1);

		openSettings();
		click(R.id.rl_user_setting);
		waitForPage(33);
		click(R.id.btn_logout);
		waitForPage(10);
		// Logging out leaves the current session with no token.
		assertTrue(SessionInfo.getCurrent().token.isEmpty());
	}
}
