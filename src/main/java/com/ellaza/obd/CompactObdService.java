/*
 * Background service that initialises the OBD Manager once per process, connects to the stored
 * candidate Bluetooth device and turns Manager events into system broadcasts. Each start first
 * refuses to run when the compact service is disabled or the mutex application is running.
 * Otherwise it reads the intent extras and either closes the link or starts a connection, at once
 * or after a delay. Connection attempts run as ConnectHandler messages that retry every
 * CONNECT_DELAY ms until the adapter is on and openDevice succeeds. mCurrentStatus is shared
 * between those attempts and onEvent, which updates it from Manager events.
 */
package com.ellaza.obd;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 引擎C的Manager的精简服务
 *
 */
public final class CompactObdService extends Service implements Manager.Listener {
	
	public static final String ACTION_COMPACT_SERVICE = "com.ellaza.obd.COMPACT_SERVICE";
	public static final String EXTRA_WAIT_FOR_SIGNAL = "needWaitForSignal";
	public static final String EXTRA_AUTO_RESTART = "autoRestart";
	public static final String EXTRA_NEED_CONNECT = "needConnect";
	public static final String EXTRA_DEBUG = "debug";
	public static final String EXTRA_CHANNEL = "channel";
	public static final String EXTRA_DELAY = "delay";
	
	private static final String COLLECT_TYPE = "1";
	private static final String TAG = "[CompactObdService]";
	private static boolean mInited = false;
	/**
	 * Static, so whichever service instance runs onCreate last owns the handler that every other
	 * path posts to.
	 */
	private static ConnectHandler mConnectHandler = null;
	/**
	 * Retry interval in milliseconds, both for enabling the adapter and for reopening the device.
	 */
	private static final long CONNECT_DELAY = 3000;
	private static final int EVENT_DELAY_TO_CONNECT = 0;
	private static final int EVENT_RESET_ADAPTER_DELAY = 2;
	private static final int EVENT_WAIT_FOR_ADAPTER = 1;
	private static String mChannel = null;
	private static boolean mNeedWaitForSignal = false;
	private static boolean mNeedAutoRestart = true;
	private static boolean mNeedConnect = true;
	private static long mDelay = 0l;
	private static String mObdChannel = Config.COMAPCT_SERVICE_CHANNEL_NAME;
	private static boolean mDebug = false;
	private static final int CONNECTION_STATE_DISCONNECTED = 0;
	private static final int CONNECTION_STATE_CONNECTING = 1;
	private static final int CONNECTION_STATE_CONNECTED = 2;
	/**
	 * Written by doConnect and onEvent and read by connectDevice and onStartCommand. connectDevice
	 * only starts an attempt while the status is DISCONNECTED.
	 */
	private static volatile int mCurrentStatus = CONNECTION_STATE_DISCONNECTED;
	private static PowerManager.WakeLock mWakeLock = null;
	private static final int PROTOCOL_VERSION = 1;
	
	/**
	 * Does nothing without the WAKE_LOCK permission or while a lock already exists, so repeated
	 * starts keep a single partial lock.
	 */
	private static synchronized void acquireWakeLock(Context context) {
		if(context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED) {
			if(mWakeLock == null) {
				PowerManager manager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
				mWakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
				if(mWakeLock != null) {
					Logger.d(TAG, "Acquire the WakeLock!");
					mWakeLock.acquire();
				}
			}
		}
	}
	
	/**
	 * Clears the reference after release so that the next acquireWakeLock creates a fresh lock.
	 */
	private static synchronized void releaseWakeLock(Context context) {
		if(context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED) {
			if(mWakeLock != null && mWakeLock.isHeld()) {
				Logger.d(TAG, "Release the WakeLock!");
				mWakeLock.release();
				mWakeLock = null;
			}
		}
	}
	
	private static synchronized void writeLog(String log) {
	}
	
	// 蓝牙适配器的重置, 互斥的应用在运行时则放弃重置
	private void resetAdapterStatus() {
		String compactServiceMutexAppName = Manager.getInstance().getCompactServiceMutexAppName();
		if(!TextUtils.isEmpty(compactServiceMutexAppName) && NativeEnv.isApplicationRunning(compactServiceMutexAppName)) {
			Logger.w(TAG, "Application is running, give up to reset the bluetooth adapter");
		} else {
			if(Manager.getInstance().getAdapterEnabledFlag() && DeviceService.getInstance().isAdapterEnabled()) {
				DeviceService.getInstance().enableAdapter(false);
			}
		}
	}
	
	/**
	 * Holds the service through a WeakReference so that queued messages do not keep a destroyed
	 * service alive. Messages that arrive after onDestroy clears mInited are dropped.
	 */
	private static class ConnectHandler extends Handler {
		
		WeakReference<CompactObdService> mCompactObdService = null;
		
		public ConnectHandler(CompactObdService obdService) {
			mCompactObdService = new WeakReference<CompactObdService>(obdService);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CompactObdService compactObdService = mCompactObdService.get();
			if(compactObdService != null) {
				if(mInited) {
					switch(msg.what) {
					case EVENT_DELAY_TO_CONNECT:
						// Keeps retrying every CONNECT_DELAY ms until openDevice returns true,
						// then tags the trip with collect type "1" and the current channel.
						if(!Manager.getInstance().openDevice(compactObdService.mCandidateDeviceInfo.mac)) {
							mConnectHandler.sendEmptyMessageDelayed(EVENT_DELAY_TO_CONNECT, CONNECT_DELAY);
						} else {
							Manager.getInstance().setExtraTripInfo(new ExtraTripInfo(COLLECT_TYPE,
									mObdChannel));
						}
						break;
						
					case EVENT_WAIT_FOR_ADAPTER:
						// Runs connectDevice again: if the adapter is still off it schedules
						// another wait, otherwise it connects.
						compactObdService.connectDevice();
						break;
						
					case EVENT_RESET_ADAPTER_DELAY:
						compactObdService.resetAdapterStatus();
						// fall through
					default:
						throw new RuntimeException("Should not reach here!");
					}
				}
			} else {
				Logger.e(TAG, "[ConnectHandler] Instance of CompactObdService is null!");
			}
		}
	}
	
	private CandidateDeviceInfo mCandidateDeviceInfo = null;
	
	/**
	 * Reads the channel from application meta-data once and caches it in a static. It stays null
	 * if the key is absent or the package lookup fails, so later calls try again.
	 */
	private String getChannel() {
		if (mChannel == null) {
			Context context = getApplicationContext();
			try {
				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				if(null != appInfo && null != appInfo.metaData) {
					mChannel = appInfo.metaData.getString("UMENG_CHANNEL");
				}
			} catch (PackageManager.NameNotFoundException e) {
			}				
		}
		return mChannel;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		// Created in onCreate on the main thread, so every connect message runs on the main
		// looper.
		mConnectHandler = new ConnectHandler(this);
	}
	
	/**
	 * An empty or null candidate MAC means there is nothing to connect to, so the adapter is reset
	 * instead. Otherwise the status becomes CONNECTING before the first openDevice, which stops
	 * connectDevice from starting a second attempt.
	 */
	private void doConnect() {
		mCandidateDeviceInfo = Manager.getInstance().getCandidateDeviceInfo();
		if(mCandidateDeviceInfo == null || TextUtils.isEmpty(mCandidateDeviceInfo.mac)) {
			resetAdapterStatus();
		} else {
			mCurrentStatus = CONNECTION_STATE_CONNECTING;
			if(!Manager.getInstance().openDevice(mCandidateDeviceInfo.mac)) {
				mConnectHandler.sendEmptyMessageDelayed(EVENT_DELAY_TO_CONNECT, CONNECT_DELAY);
			} else {			
				Manager.getInstance().setExtraTripInfo(new ExtraTripInfo(COLLECT_TYPE,
						mObdChannel));
			}
		}
	}
	
	/**
	 * When the adapter is off it requests enabling it and checks again after CONNECT_DELAY ms
	 * instead of opening the device right away.
	 */
	private void connectDevice() {
		if(mCurrentStatus == CONNECTION_STATE_DISCONNECTED) {
			if(!DeviceService.getInstance().isAdapterEnabled()) {
				DeviceService.getInstance().enableAdapter(true);
				mConnectHandler.sendEmptyMessageDelayed(EVENT_WAIT_FOR_ADAPTER, CONNECT_DELAY);
			} else {
				doConnect();
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Sticky by default; the refusal branches and autoRestart=false switch this to
		// START_NOT_STICKY.
		int result = START_STICKY;
		// The wake lock is taken on every start. It is released when the start is refused, and in onDestroy.
		acquireWakeLock(this);
		// Manager is initialised only once per process, because mInited is static and is cleared
		// only in onDestroy.
		if(!mInited) {
			Manager.getInstance().init(getApplicationContext(), new ManagerParams(this, Config.DEFAULT_APP_PATH, getChannel(), null, false));
			mInited = true;	
		}
		// The do/while(false) lets each refusal break straight to the single return.
		do {
			if(!Manager.getInstance().isCompactServiceEnabled()) {
				Intent broadcast = new Intent();
				broadcast.setAction("com.ellaza.obd.startserver.failed");
				broadcast.putExtra("protocolVersion", PROTOCOL_VERSION);
				broadcast.putExtra("reason", "Compact service is not valid!");
				broadcast.putExtra("reasonIndex", 1);
				releaseWakeLock(this);
				sendBroadcast(broadcast);	
				result = START_NOT_STICKY;
				break;
			}
			
			// Reason index 2 also cancels any pending connect or adapter wait and closes a link
			// that is open or opening.
			String compactServiceMutexAppName = Manager.getInstance().getCompactServiceMutexAppName();
			if(!TextUtils.isEmpty(compactServiceMutexAppName) && NativeEnv.isApplicationRunning(compactServiceMutexAppName)) {
				Intent broadcast = new Intent();
				broadcast.setAction("com.ellaza.obd.startserver.failed");
				broadcast.putExtra("protocolVersion", PROTOCOL_VERSION);
				broadcast.putExtra("reason", "OBD application has been running!");
				broadcast.putExtra("reasonIndex", 2);
				releaseWakeLock(this);
				sendBroadcast(broadcast);
				result = START_NOT_STICKY;
				mConnectHandler.removeMessages(EVENT_DELAY_TO_CONNECT);
				mConnectHandler.removeMessages(EVENT_WAIT_FOR_ADAPTER);
				if(mCurrentStatus != CONNECTION_STATE_DISCONNECTED) {
					Manager.getInstance().closeDevice();
				}
				break;
			}
			
			// These defaults apply when the intent is null, as on a sticky restart. In that case
			// mNeedConnect stays false and no connection starts, whereas an intent without the
			// extra defaults it to true.
			mNeedWaitForSignal = false;
			mNeedConnect = false;
			mNeedAutoRestart = true;
			mDelay = 0l;
			
			if(intent != null) {
				mNeedAutoRestart = intent.getBooleanExtra(EXTRA_AUTO_RESTART, true);
				mNeedWaitForSignal = intent.getBooleanExtra(EXTRA_WAIT_FOR_SIGNAL, false);
				mNeedConnect = intent.getBooleanExtra(EXTRA_NEED_CONNECT, true);
				mDelay = intent.getLongExtra(EXTRA_DELAY, 0l);
			}
			
			// Waiting for a signal closes any connection and skips connecting, whatever
			// mNeedConnect says. A positive delay postpones the connection attempt by mDelay
			// milliseconds without blocking the main thread.
			if(mNeedWaitForSignal) {
				mConnectHandler.removeMessages(EVENT_DELAY_TO_CONNECT);
				mConnectHandler.removeMessages(EVENT_WAIT_FOR_ADAPTER);
				if(mCurrentStatus != CONNECTION_STATE_DISCONNECTED) {
					Manager.getInstance().closeDevice();
				}
			} else {
				if(mNeedConnect) {			
					// The channel extra overrides the default only when present. A null extra
					// falls back to the configured name.
					mObdChannel = Config.COMAPCT_SERVICE_CHANNEL_NAME;
					if(intent != null) {
						mObdChannel = intent.getStringExtra(EXTRA_CHANNEL);
						if(mObdChannel == null) {
							mObdChannel = Config.COMAPCT_SERVICE_CHANNEL_NAME;
						}
					}
					if(mDelay > 0) {
						mConnectHandler.sendEmptyMessageDelayed(EVENT_WAIT_FOR_ADAPTER, mDelay);
					} else {
						connectDevice();
					}
				}
			}
			
			if(!mNeedAutoRestart) {
				result = START_NOT_STICKY;
			}			
		} while(false);
		
		return result;
	}
	
	@Override
	public void onDestroy() {
		// Resets the adapter and cleans up Manager only if this process initialised it. The wake
		// lock is released either way.
		if(mInited) {
			mInited = false;
			resetAdapterStatus();
			Manager.getInstance().cleanup();
		}
		releaseWakeLock(this);
		super.onDestroy();
	}

	/**
	 * Codes 3, 10, 11 and 67 set the status to DISCONNECTED and code 2 sets CONNECTED. Codes 3, 5,
	 * 9, 10, 11 and 67 reset the adapter. Code 5 broadcasts a failure without changing the status.
	 */
	@Override
	public void onEvent(int event, Object param) {
		switch(event) {
		case 3:
			mCurrentStatus = CONNECTION_STATE_DISCONNECTED;
			Intent broadcast = new Intent();
			broadcast.setAction("com.ellaza.obd.connect.failed");
			broadcast.putExtra("protocolVersion", PROTOCOL_VERSION);
			broadcast.putExtra("reason", "Failed to connect the device in history list!");
			broadcast.putExtra("reasonIndex", 3);
			sendBroadcast(broadcast);
			resetAdapterStatus();
			break;
		case 5:
			broadcast = new Intent();
			broadcast.setAction("com.ellaza.obd.connect.failed");
			broadcast.putExtra("reason", "Collect data failed!");
			broadcast.putExtra("protocolVersion", PROTOCOL_VERSION);
			broadcast.putExtra("reasonIndex", 4);
			sendBroadcast(broadcast);	
			resetAdapterStatus();
			break;
			
		case 2:
			mCurrentStatus = CONNECTION_STATE_CONNECTED;
			break;
			
		case 10:
		case 11:
		case 67:
			mCurrentStatus = CONNECTION_STATE_DISCONNECTED;
			// fall through
		case 9:
			resetAdapterStatus();
			break;
		case 7:
			// Copies five RealTimeData fields into a broadcast. param must be a RealTimeData here.
			RealTimeData data = (RealTimeData)param;
			Intent intent = new Intent();
			intent.setAction("com.ellaza.obd.realtimedata.updated");
			intent.putExtra("protocolVersion", PROTOCOL_VERSION);	
			intent.putExtra("speed", data.speed);
			intent.putExtra("rpm", data.rpm);
			intent.putExtra("gasConsum", data.gasConsum);
			intent.putExtra("gasConsumInLPerHour", data.gasConsumInLPerHour);
			intent.putExtra("driveCost", data.driveCost);
			sendBroadcast(intent);
			break;

		case 12:
			AlarmData alarmData =  (AlarmData)param;
			int type = alarmData.getType();
			// Each alarm type is logged with the getter matching its expected data type. An
			// unlisted type throws before anything is broadcast.
			switch(type) {
			case 0:
				Logger.d(TAG, "Alarm(temperature): " + String.format(Locale.getDefault(), "%d", alarmData.getInt()));
				break;
			
			case 1:
				Logger.d(TAG, "Alarm(voltage): " + String.format(Locale.getDefault(), "%.1f", alarmData.getFloat()));
				break;
				
			case 2:
				Logger.d(TAG, "Alarm(speed): " + String.format(Locale.getDefault(), "%d", alarmData.getInt()));
				break;
				
			case 3:
				Logger.d(TAG, "Alarm(tired): " + String.format(Locale.getDefault(), "%.1f", alarmData.getFloat()));
				break;
			
			case 4:
				Logger.d(TAG, "Alarm(errCode): " + alarmData.getString());
				break;
			
			case 5:
				Logger.d(TAG, "Alarm(instantGasConsume): " + String.format(Locale.getDefault(), "%.2f", alarmData.getFloat()));
				break;
				
			default:
				throw new RuntimeException("Unknown type: " + type);
			}
			
			intent = new Intent();
			intent.setAction("com.ellaza.obd.alarmdata.updated");
			intent.putExtra("protocolVersion", PROTOCOL_VERSION);	
			intent.putExtra("type", type);
			intent.putExtra("dataType", alarmData.getDataType());
			// Sends the raw bytes together with dataType so that receivers can decode them the
			// same way AlarmData does.
			intent.putExtra("data", alarmData.getOriginalData());
			sendBroadcast(intent);
			break;
			
		default:
			break;
		}
	}	
}
