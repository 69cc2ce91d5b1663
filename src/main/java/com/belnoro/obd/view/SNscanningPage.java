/*
 * Runs the camera preview on a SurfaceView and decodes preview frames one at a time with ZXing's
 * MultiFormatReader until a code is read. The camera opens on attach, and on resume when this is
 * the current page. It is released on pause, on destroy, on back and after a successful read. A
 * null mCamera marks it as closed, which lets openCamera and closeCamera be called repeatedly. The
 * surface callbacks start or stop the preview as the display surface comes and goes.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 扫描SN码: decodes the box's barcode or QR code from the camera preview, one frame at a time,
 * and hands the SN back to the bind page (61) as flag 61 with the SN as tag.
 */
public class SNscanningPage extends BasePage implements View.OnClickListener,
		SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceHolder mHolder;
	private Camera mCamera;
	private MultiFormatReader mReader = new MultiFormatReader();
	/**
	 * The page to return to, with or without a result; it is set on each attach.
	 */
	private int previousPageIndex = Configs.VIEW_SN_NOT_BINDING;

	public SNscanningPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		mHolder = ((SurfaceView) view.findViewById(R.id.viewfinder_view)).getHolder();
		mHolder.addCallback(this);
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_SN_SCANNING;
	}

	@Override
	public void onAttachedToWindow(int fromIndex, int flag) {
		super.onAttachedToWindow(fromIndex, flag);
		previousPageIndex = fromIndex;
		openCamera();
	}

	private void openCamera() {
		// Opening only while mCamera is null keeps this page to one camera instance.
		if (mCamera != null) {
			return;
		}
		// Camera.open throws a RuntimeException when the camera cannot be opened and returns null
		// when there is no back-facing camera. Both cases end in the alert.
		try {
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			mCamera = null;
		}
		if (mCamera == null) {
			mAif.showAlert(R.string.txt_str_no_camera);
			return;
		}
		startPreview();
	}

	private void startPreview() {
		try {
			// An IOException is only logged and the preview is still started. surfaceCreated runs
			// startPreview again once the surface exists.
			mCamera.setPreviewDisplay(mHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.startPreview();
		// A one-shot callback delivers a single frame. onPreviewFrame registers it again after
		// each frame with no code, so frames are decoded one after another.
		mCamera.setOneShotPreviewCallback(this);
	}

	private void closeCamera() {
		if (mCamera != null) {
			// Clears the callback, stops and releases the camera, then nulls mCamera so that
			// openCamera and surfaceDestroyed see it as closed.
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/** Frames are NV21: the luminance plane alone is decoded. No code found asks for the next frame. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The whole frame is the crop (left 0, top 0, full width and height), and it is not
		// mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
				size.height, 0, 0, size.width, size.height, false);
		Result result = null;
		try {
			result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			// reset runs after every attempt, whether or not a code was decoded.
			mReader.reset();
		}
		if (result == null) {
			// No code in this frame, so one more frame is requested.
			camera.setOneShotPreviewCallback(this);
			return;
		}
		// The camera is released before the page changes, and the decoded text is trimmed of
		// leading and trailing whitespace.
		closeCamera();
		FilterObj obj = new FilterObj();
		obj.setFlag(61);
		obj.setTag(result.getText().trim());
		mAif.showPrevious(previousPageIndex, obj, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	private void goBack() {
		closeCamera();
		mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			goBack();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The preview needs the surface; a camera opened before it existed is attached again. */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the preview stops here. The camera stays open, so surfaceCreated can start the
		// preview again on a new surface.
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	@Override
	public void onPause(int to) {
		super.onPause(to);
		closeCamera();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The camera reopens on resume only when this page is the one shown, so a page left in the
		// background does not take it.
		if (mAif.getCurrentPageObj() != null && mAif.getCurrentPageObj().getPage() == this) {
			openCamera();
		}
	}

	@Override
	public void onDestroy() {
		closeCamera();
		super.onDestroy();
	}
}
