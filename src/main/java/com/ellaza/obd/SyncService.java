/*
 * Android service that owns the native sync engine's lifecycle. onCreate sets up the native
 * environment with the app path, a few fixed parameters and the channel from manifest meta-data.
 * The first onStartCommand initializes native sync under the private data directory and registers
 * this service as its listener. Later start intents with notify=1 poke the native side. Native
 * event 85 makes the service start TripSyncService for an automatic sync. onDestroy undoes the
 * setup in reverse order.
 */
package com.ellaza.obd;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NativeEnvParams;

public final class SyncService extends Service implements Manager.Listener{
	private String mPrivateDataPath				= null;
	/**
	 * Static, so the flag spans service instances within the process; it is set only in
	 * onStartCommand after native init and listener registration, and cleared in onDestroy.
	 */
	private static boolean mInited				= false;
	private static final String TAG 			= "SyncService";
	private native static void nativeInit(String userPath);
	private native static void nativeCleanup();
	private native static void nativeNotify();
	private native static void nativeSyncAddListener(Manager.Listener listener);
	private native static void nativeSyncRemoveListener(Manager.Listener listener);
	
	/**
	 * Cached across instances; it stays null when the meta-data entry or bundle is missing, so the
	 * lookup repeats on the next call.
	 */
	private static String mChannel               = null;
	
	private String getChannel() {
		if (mChannel == null) {
			Context ctx = getApplicationContext();
			try {
				ApplicationInfo appInfo = ctx.getPackageManager()
						.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
				if (appInfo != null && appInfo.metaData != null) {
			    	mChannel = appInfo.metaData.getString("UMENG_CHANNEL");
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return mChannel;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		// mInited becomes true only in onStartCommand, so this environment setup runs on every
		// create while native sync is not yet started.
		if (!mInited) {
			NativeEnv.init( this,
					        new NativeEnvParams( Config.DEFAULT_APP_PATH,
					        					 "obd",
					        					 200,
					        					 null,
					        					 null,
					        					 getChannel() ) );
		}
	}
	
	@Override
	public void onDestroy() {
		if (mInited) {
			mInited = false;
			// The listener is unregistered before nativeCleanup and NativeEnv.cleanup, while the
			// native layer still exists.
			nativeSyncRemoveListener(this);
			nativeCleanup();
			NativeEnv.cleanup();
		} else {
			Logger.d(TAG, "[onDestroy] -> Uninitialized");
		}
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!mInited) {
			// Native state is rooted in the app's private data directory, the parent of
			// getFilesDir().
			mPrivateDataPath = this.getApplicationContext().getFilesDir().getParentFile().getAbsolutePath();
			nativeInit(mPrivateDataPath);
			nativeSyncAddListener(this);
			mInited = true;
		}
		
		if (mInited) {
			// A sticky service may be restarted with a null intent, so the extra is read only when
			// one exists; a missing notify extra defaults to 0 and does nothing.
			if (intent != null) {
				int notify = intent.getIntExtra("notify", 0);
				if (1 == notify) {
					nativeNotify();
				}
			}
		}
		// 如果服务被杀死则自动重启
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	//--- Listener
	private void onFinishUpload(){
		// Hands off to TripSyncService, whose worker turns ACTION_AUTO_SYNC into an auto-sync
		// message on its handler.
		Intent intent = new Intent(this, TripSyncService.class);
		intent.setAction(TripSyncService.ACTION_AUTO_SYNC);
		this.startService(intent);
	}
	
	@Override
	public void onEvent(int id, Object data) {
		// Any other event id falls to the empty default and is ignored.
		switch(id) {
		// 上传完成
		case 85:
			onFinishUpload();
			break;
		default:
		}
	}
}
