package com.belnoro.obd.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.belnoro.R;
import com.belnoro.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.obd.Manager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * Small helpers shared by pages and activities.
 */
public class UtilTools {
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** Name of the car-control page inside the folders below. */
	private static final String HTML_INDEX = "index.html";

	public static void finishActivity(Activity activity) {
		activity.finish();
	}

	public static void startNextActivity(Intent intent, Activity activity) {
		activity.startActivity(intent);
	}

	public static boolean fileIsExists(String path) {
		return new File(path).exists();
	}

	/** The car-control page unzipped from the assets (FirmwareUpgradeHelper.copyAssetData). */
	public static String getAssetsHtmlUrl(Context context) {
		return CarControlUtils.getInstance().getUnOtaZipPath(context) + File.separator + HTML_INDEX;
	}

	/** The place of a newer, downloaded copy of the car-control page; used when it exists. */
	public static String getLocalHtmlUrl(Context context) {
		return context.getFilesDir().getAbsolutePath() + "/OTAHtml" + File.separator + HTML_INDEX;
	}

	/** The speed to show for a speed the box reports, corrected by the car's correction rate. */
	public static int getCheckSpeed(int speed) {
		return Manager.getInstance().getCheckSpeed(speed);
	}

	/** The colour percent (0..100) of the way from one colour to the other. */
	public static int getColor(int from, int to, int percent) {
		return Color.argb(blend(Color.alpha(from), Color.alpha(to), percent),
				blend(Color.red(from), Color.red(to), percent),
				blend(Color.green(from), Color.green(to), percent),
				blend(Color.blue(from), Color.blue(to), percent));
	}

	private static int blend(int from, int to, int percent) {
		return from + (to - from) * percent / 100;
	}

	public static void saveParaToBoolean(Context context, String key, boolean value) {
		InitPreferenceUtil.saveSharedBoolean(context, key, value);
	}

	/** @return the saved value, false if none was saved */
	public static boolean getParaFromBoolean(Context context, String key) {
		return InitPreferenceUtil.readSharedBoolean(context, key, false);
	}

	/** Decodes an image of the assets; null if it cannot be read. */
	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * An account is a mobile number or an e-mail address; otherwise the user is told and false is
	 * returned.
	 */
	public static boolean validAccount(String account, ActivityInterface aif) {
		if (PHONE.matcher(account).matches() || EMAIL.matcher(account).matches()) {
			return true;
		}
		aif.showAlert(account.contains("@") ? R.string.event_user_param_username_email_format_verify
				: R.string.event_user_param_username_format_verify);
		return false;
	}
}
