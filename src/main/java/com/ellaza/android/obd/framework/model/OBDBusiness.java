/*
 * Singleton that connects the OBD Manager library to one app-side IOBDBusiness listener. initOBD
 * builds a Manager.Listener whose onEvent switch sorts numeric action codes into groups and
 * forwards each group to one listener method, often through a thin wrapper here. It also records
 * trip state from realtime data and trip-end events, and rolls a new OBD log file on connection
 * and trip-end events. The forwarders call mListener directly, so addListener must run before
 * Manager emits events. clean() undoes initOBD and drops the listener.
 */
package com.ellaza.android.obd.framework.model;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.obd.AlarmData;
import com.ellaza.obd.CompactObdService;
import com.ellaza.obd.DeviceInfo;
import com.ellaza.obd.ExtraTripInfo;
import com.ellaza.obd.Manager;
import com.ellaza.obd.RealTimeData;

import java.io.File;

public class OBDBusiness {
	public static enum TRIP_STATE {
		TRIP_END, TRIP_ING, NULL;
	}

	/**
	 * Created eagerly when the class loads, and the constructor is private, so getInstance always
	 * returns this one object.
	 */
	private static OBDBusiness instance = new OBDBusiness();
	/**
	 * Set only at the end of initOBD and cleared by clean, so Manager.cleanup runs at most once
	 * per initialisation.
	 */
	private static boolean mInited = false;
	private Context mContext;
	/**
	 * Kept as a field so the listener handed to Manager stays reachable from this object after
	 * initOBD returns.
	 */
	private Manager.Listener callback;

	private OBDBusiness() {

	}

	/**
	 * Holds a single listener: addListener replaces any earlier one instead of adding to a list.
	 */
	private IOBDBusiness mListener;
	/**
	 * Volatile so a true written by needObdLog is visible to startLogging when it is called on
	 * another thread.
	 */
	private volatile boolean mNeedLogForData = false;
	/**
	 * Result of the last Manager.startLogging call; when true, startLogging skips checking and
	 * creating the log directory.
	 */
	private volatile boolean mLogging = false;
	/**
	 * Stays NULL until the first realtime sample or trip-end event arrives.
	 */
	private TRIP_STATE mTripState = TRIP_STATE.NULL;

	public void addListener(IOBDBusiness listener) {
		this.mListener = listener;
	}

	public static OBDBusiness getInstance() {
		return instance;
	}

	public void macCallback(DeviceInfo deviceInfo) {
		mListener.macCallback(deviceInfo);
	}

	public void obdConnectCallback(int action) {
		mListener.obdConnectCallback(action);
	}

	public void dataCollectCallback(int action, Object object) {
		mListener.dataCollectCallback(action, object);
	}

	public void dataUpdateCallback(RealTimeData data) {
		mListener.dataUpdateCallback(data);
		// Set after the listener returns, so a listener that calls getTripState during the
		// callback still sees the previous state.
		mTripState = TRIP_STATE.TRIP_ING;
	}

	public TRIP_STATE getTripState() {
		return mTripState;
	}

	public void setTripState(TRIP_STATE tripState) {
		this.mTripState = tripState;
	}

	public void alarmCallback(AlarmData alarmData) {
		mListener.alarmCallback(alarmData);
	}

	private void onLoginResponse(int action, Object object) {
		mListener.onLoginResponse(action, object);
	}

	private void onRegisterResponse(int action, Object object) {
		mListener.onRegisterResponse(action, object);
	}

	private void onModifyResponse(int action, Object object) {
		mListener.onModifyResponse(action, object);
	}

	private void logoutResponse(int action, Object object) {
		mListener.logoutResponse(action, object);
	}
	private void queryCarResponse(int action, Object object){
		mListener.queryCarResponse(action, object);
	}
	private void setUserCar(int action, Object object){
		mListener.setUserCar(action, object);
	}
	private void getUserPhoto(int action, Object object){
		mListener.getUserPhoto(action, object);
	}
	private void getUserInfo(int action, Object object){
		mListener.getUserInfo(action, object);
	}

	private void onRetrieveResponse(int action, Object object) {
		mListener.onRetrieveResponse(action, object);
	}

	public void tripEnd(int action, Object object) {
		mListener.tripEnd(action, object);
		// As with realtime data, the listener sees the old state during its callback and TRIP_END
		// only afterwards.
		mTripState = TRIP_STATE.TRIP_END;
	}
	
	public void reverseGeocodeEnd(int action, Object object) {
		mListener.reverseGeocodeEnd(action, object);
	}

	public void requstScanDeviceList() {
		Manager.getInstance().scanDeviceList();
	}

	public void cancelScanDeviceList() {
		Manager.getInstance().cancelScanDeviceList();
	}

	public void dataSyncTrip(int action, Object object) {
		mListener.dataSyncTrip(action, object);
	}

	public void firmware(int action, Object object) {
		mListener.firmware(action, object);
	}
	public void firmwareBroken(int action, Object object) {
		mListener.firmwareBroken(action, object);
	}
	public void checkClear(int action, Object object) {
		mListener.checkClear(action, object);
	}
	public void needCloseWindows(int action, Object object) {
		mListener.needCloseWindows(action, object);
	}
	public void needCloseDoors(int action, Object object) {
		mListener.needCloseDoors(action, object);
	}

	/**
	 * 初始化obd
	 * 
	 * @param context
	 */
	public void initOBD(Context context, String obdLicense) {
		this.mContext = context;
		callback = new Manager.Listener() {

			@Override
			public void onEvent(int action, Object object) {
				if(Log.isLoggable(LogTag.FRAMEWORK, 2)){
					Log.ds(LogTag.FRAMEWORK, "  Event："+action+"   data:"+object);
				}
				// Each case group maps a set of Manager action codes to one listener method; codes
				// not listed fall to default and are dropped silently.
				switch (action) {
				case 1:
				case 2:
				case 3:
				case 8:
				case 10:
				case 11:
				case 51:
				case 65:
				case 66:
				case 69:
				case 70:
					// Code 8 is the only connection event that also rolls the log file, and it
					// does so before the listener is notified.
					if(action == 8){
						startLogging();
					}
					obdConnectCallback(action);
					break;
				case 4:
				case 5:
				case 61:
				case 62:
				case 63:
					dataCollectCallback(action, object);
					break;
					
				case 96:
					reverseGeocodeEnd(action, object);
					break;	
					
				case 7:// 行程数据接收
					dataUpdateCallback((RealTimeData) object);
					break;
				case 9:
				case 64:
				case 68:
					// For trip-end codes 9, 64 and 68 a fresh log file is started before tripEnd
					// marks the state TRIP_END.
					startLogging();
					tripEnd(action, object);
					break;
				case 12:// 告警
					alarmCallback((AlarmData) object);
					break;
				case 13:// 获取mac信息
					macCallback((DeviceInfo) object);
					break;
				case 24:
				case 25:
				case 26:
				case 27:
				case 71:
				case 72:
				case 73:
				case 74:
					setUserCar(action, object);
					break;
				case 22:
				case 23:
					queryCarResponse(action, object);
					break;
				case 28:
				case 29:
				case 30:
				case 31:
				case 32:
				case 33:
					onRegisterResponse(action, object);
					break;
				case 34:
				case 35:
					onLoginResponse(action, object);
					break;
				case 36:
				case 37:
					logoutResponse(action, object);
					break;
				case 39:
				case 40:
					onRetrieveResponse(action, object);
					break;
				case 41:
				case 42:
			    	onModifyResponse(action, object);
					break;
				case 47:
				case 48:
				case 49:
				case 50:
					   getUserPhoto(action, object);
					break;
				case 45:
				case 46:
					getUserInfo(action, object);
					break;
				case 77:
				case 78:
				case 79:
				case 80:
					// Forwarded straight to the listener, with no wrapper method.
					mListener.setSnState(action, object);
					break;
				case 82:
				case 83:
				case 84:
					dataSyncTrip(action,object);
					break;
				case 86://需要更新固件
					firmware(action, object);
					break;
				
				case 89://固件损坏
					firmwareBroken(action, object);
					break;
				case 59:
				case 60:
				case 90:
				case 91:
					checkClear(action, object);
					break;
				case 94://打开设备时 如果窗户没有关闭 提醒关闭窗户
					needCloseWindows(action, object);
					break;
				case 95://打开设备时 如果车门没有关闭 提醒关闭车门
					needCloseDoors(action, object);
					break;
				default:
					break;
				}
			}
		};
		// Any exception from init or the trip-info calls is only printed, so the code below still
		// runs and mInited still becomes true.
		try {
			Manager.getInstance().init(
					mContext,
					callback,
					Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/mapbar/obd", obdLicense);
			ExtraTripInfo info = new ExtraTripInfo("0", "autoguardapp");
			Manager.getInstance().setExtraTripInfo(info);
			// The returned value is not used.
			Manager.getInstance().getExtraTripInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Manager.getInstance().setCompactServiceMutexAppName(mContext.getPackageName());
		
		Log.e("[OBDBusiness]", "-------------------"+ NativeEnv.isApplicationRunning(mContext.getPackageName()) +"-------------------");
		
		// Only when CompactObdService is already running does this send a start intent, carrying
		// the three flags, to that service. setPackage limits delivery to a service in this app.
		if(NativeEnv.isServiceRunning( CompactObdService.class.getName())){
			Intent it = new Intent("com.ellaza.obd.COMPACT_SERVICE");
			it.setPackage(mContext.getPackageName());
			it.putExtra("autoRestart", false);
			it.putExtra("needWaitForSignal", true);
			it.putExtra("needConnect", false);
			mContext.startService(it);
		}
		
		mInited = true;
	}

	/**
	 * 注销
	 */
	public void clean() {
		// Does nothing unless initOBD has finished. Because the listener is cleared, addListener
		// must be called again after the next initOBD.
		if(mInited){
			try {
				Manager.getInstance().cleanup();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mInited = false;
			mListener = null;
		}
	}
	
	public void openDevice() {
	}

	public void setObdModeAlwaysDetail(boolean b){
	}
	public void setMode(int mode){
		Manager.getInstance().setMode(mode);
	}

	private void startLogging() {
		// Logs only if the app requested it through needObdLog or Manager reports that it needs an
		// OBD log.
		if(mNeedLogForData||Manager.getInstance().needObdLog()){
			String logDir = NativeEnv.getRootDirectory()+"/log";
			// When the directory cannot be created, the error is logged but Manager.startLogging
			// is still attempted.
			if(!mLogging){
				File f  = new File(logDir);
				if(!f.exists()){
					if(!f.mkdirs()){
						com.ellaza.android.log.Log.e("[OBDBusiness]", "Error on making directory!");
					}
				}
			}
			// Stopping first makes each call roll over to a new file. For example, at time 12345
			// ms the file is <root>/log/rt_12345.log.
			Manager.getInstance().stopLogging();
			mLogging=Manager.getInstance().startLogging(logDir+"/rt_"+System.currentTimeMillis()+".log");
		}
	}
	
	public void needObdLog(){
		// The flag is sticky, since nothing shown resets it to false, and it immediately starts a
		// log file.
		mNeedLogForData = true;
		startLogging();
	}
	
	public boolean isNeedObdLog(){
		return mNeedLogForData;
	}
	
}
