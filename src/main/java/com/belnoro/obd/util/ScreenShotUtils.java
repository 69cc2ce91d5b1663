package com.belnoro.obd.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.belnoro.obd.Configs;

import java.io.File;

/**
 * Screen helpers: keeping the screen on, and a picture of a whole scroll view to share.
 */
public class ScreenShotUtils {

	/** Keeps the screen on while a page that is watched while driving is shown. */
	public static void isBright(boolean bright, Context context) {
		if (bright) {
			((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Draws the whole content of the scroll view, also the part scrolled out of sight, and saves
	 * it as PNG at Configs.SHARE_PIC_PATH.
	 *
	 * @return the picture
	 */
	public static Bitmap shotBitmap(ScrollView scrollView) {
		int height = 0;
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			height += scrollView.getChildAt(i).getHeight();
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(scrollView.getWidth(), 1), Math.max(height, 1),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		scrollView.draw(canvas);
		PictureActivityUtil.savePng(bitmap, new File(Configs.SHARE_PIC_PATH));
		return bitmap;
	}
}
