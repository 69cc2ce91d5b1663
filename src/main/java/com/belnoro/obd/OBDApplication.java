package com.belnoro.obd;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.belnoro.obd.control.FirmwareUpgradeHelper;
import com.belnoro.obd.util.UncaughtExceptionHandler;
import com.ellaza.obd.Manager;
import com.ellaza.obd.SingleTripInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: reachable from everywhere once created, with a Handler on the main thread.
 */
public class OBDApplication extends Application {
	private static OBDApplication sInstance;
	private static Handler sHandler;

	/** The trip chosen in the trip list, handed to the trip detail page. */
	public SingleTripInfo mSingleTripInfo;

	public static OBDApplication getInstance() {
		return sInstance;
	}

	public static Handler getHandler() {
		return sHandler;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		sHandler = new Handler(Looper.getMainLooper());
		UncaughtExceptionHandler.getInstance().registerUncaughtExceptionHandler();
		Manager.onApplicationonCreate(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		FirmwareUpgradeHelper.copyAssetData(this);
	}

	@Override
	public void onTerminate() {
		Manager.onApplicationTerminate();
		super.onTerminate();
	}
}
