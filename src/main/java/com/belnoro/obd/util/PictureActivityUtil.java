package com.belnoro.obd.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ellaza.android.obd.framework.model.ActivityInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The user's photo: taking it with the camera or picking it from the gallery, cropping it, and
 * keeping it on the SD card. Results come back to the pages' onActivityResult with the request
 * codes 168 (camera), 169 (gallery) and 170 (crop, the bitmap in the extra "data").
 */
public class PictureActivityUtil {
	public static final String PHOTO_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/mapbar/obd/photo";

	private static final int REQUEST_CAMERA = 168;
	private static final int REQUEST_GALLERY = 169;
	private static final int REQUEST_CROP = 170;
	private static final int PHOTO_SIZE = 150;

	/** The camera writes its picture here; the pages delete it once the photo is kept. */
	private static File getTempFile() {
		return new File(PHOTO_DIR, "temp.jpg");
	}

	public static void doTakePhoto(ActivityInterface aif) {
		new File(PHOTO_DIR).mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile()));
		((Activity) aif).startActivityForResult(intent, REQUEST_CAMERA);
	}

	public static void doPickPhotoFromGallery(ActivityInterface aif) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		((Activity) aif).startActivityForResult(intent, REQUEST_GALLERY);
	}

	/** Crops the picture the camera wrote to the temporary file. */
	public static void doCropCameraPhoto(ActivityInterface aif, Intent data) {
		startCrop(aif, Uri.fromFile(getTempFile()));
	}

	/** Crops the picture picked from the gallery. */
	public static void doCropPhoto(Context context, ActivityInterface aif, Intent data) {
		startCrop(aif, data.getData());
	}

	private static void startCrop(ActivityInterface aif, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", PHOTO_SIZE);
		intent.putExtra("outputY", PHOTO_SIZE);
		intent.putExtra("return-data", true);
		((Activity) aif).startActivityForResult(intent, REQUEST_CROP);
	}

	private static File getPhotoFile(String userId) {
		return new File(PHOTO_DIR + "/" + userId, "photo.png");
	}

	public static void savePhoto2Sdcard(Bitmap photo, String userId) {
		savePng(photo, getPhotoFile(userId));
	}

	/** Writes the bitmap as a PNG file, making its folder if needed. */
	static void savePng(Bitmap bitmap, File file) {
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** @return the user's saved photo, null if there is none */
	public static Bitmap getCropPhotoFromSdcard(String userId) {
		File file = getPhotoFile(userId);
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	/**
	 * The photo cut to a circle; with border, a white ring is drawn around it.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, Context context, boolean border) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float radius = size / 2f;
		canvas.drawCircle(radius, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		if (border) {
			float width = 2 * context.getResources().getDisplayMetrics().density;
			Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
			ring.setStyle(Paint.Style.STROKE);
			ring.setStrokeWidth(width);
			ring.setColor(Color.WHITE);
			canvas.drawCircle(radius, radius, radius - width / 2, ring);
		}
		return output;
	}
}
