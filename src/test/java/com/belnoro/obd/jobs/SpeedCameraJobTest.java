/*
 * Checks the speed-camera settings. Switching the limit-speed toggle changes which camera types
 * are announced. The update page downloads the data file whose version and MD5 the home page wrote
 * into MainPage.JSON_FILE, and the downloaded file's digest is compared with that MD5, so a
 * partial or wrong file fails.
 */
package com.belnoro.obd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnoro.R;
import com.belnoro.obd.preferences.PreferencesConfig;
import com.belnoro.obd.util.FileUtils;
import com.belnoro.obd.view.ElectronicEyeUpdatePage;
import com.belnoro.obd.view.MainPage;
import com.ellaza.navi.CameraSystem;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The speed-camera type toggles, and the update of the camera data from the server. */
public class SpeedCameraJobTest extends BoxJobTestBase {

	@Test
	public void aToggleFiltersItsCamerasAndTheUpdateDownloadsTheCheckedData() throws Exception {
		homeWithCar("13900000007");
		// The home page asked the server for the data version.
		waitFor(() -> new File(MainPage.JSON_FILE).exists(), "data version");
		JSONObject road = new JSONObject(FileUtils.toString(new File(MainPage.JSON_FILE)));

		openSettings();
		click(R.id.rl_electroniceye_setting);
		waitForPage(77);
		click(R.id.toggle_limit_speed);
		assertFalse(PreferencesConfig.LIMIT_SPEED.get());
		// Announcements are checked with voice on, as during a drive: type 1 must then be silent
		// and type 2 still announced.
		CameraSystem.enableVoice(true); // as while driving
		assertFalse(CameraSystem.isAnnounced(1));
		assertTrue(CameraSystem.isAnnounced(2));

		click(R.id.rl_electroniceye_update);
		waitForPage(78);
		assertEquals("新版本号:" + road.getString("roadVersion"), text(R.id.tv_new_version_text));
		click(R.id.btn_update);
		// Not on Wi-Fi: the user agrees to download over mobile data.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		waitFor(() -> text(R.id.tv_new_version_text).equals("升级完成"), "downloaded");
		assertEquals("下载完毕", ShadowToast.getTextOfLatestToast());
		File data = new File(ElectronicEyeUpdatePage.filePath, ElectronicEyeUpdatePage.fileName);
		byte[] md5 = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(data.toPath()));
		// BigInteger(1, …) reads the digest as positive, and %032x pads it to 32 hex digits, so a
		// digest whose first bits are zero still matches the server's string.
		assertEquals(road.getString("md5"), String.format("%032x", new java.math.BigInteger(1, md5)));
	}
}
