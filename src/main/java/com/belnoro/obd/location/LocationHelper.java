/*
 * Wraps one LocationClient in a lazily created, process-wide instance that starts the location
 * service, applies its option and relays its events. startOrApplyModeWithDelay feeds a
 * LastFrequencyReducer with a one-second window, so a burst of requests becomes a single
 * startOrApplyMode call, posted to the application handler once the calls stop. startOrApplyMode
 * either applies the option and starts the client, or reapplies it and restarts when the stored
 * mode differs. The helper registers itself with the client and passes each LocationListener
 * callback on to the entries of locationListeners.
 */
package com.belnoro.obd.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.belnoro.obd.OBDApplication;
import com.belnoro.obd.util.OBDLogTag;
import com.belnoro.obd.util.SystemUtil;
import com.ellaza.android.location.LocationClient;
import com.ellaza.android.location.LocationClientOption;
import com.ellaza.android.log.Log;

import java.util.ArrayList;

/**
 * 
 *Mapbar Location 定位入口启动类。
 *<br>添加事件延迟计时器，保证定位入口可以统一处理该事件。{@linkplain LastFrequencyReducer}
 */
public class LocationHelper implements LocationListener {
	/**
	 * Fifteen seconds, written as 3*5*1000 milliseconds.
	 */
	private static final int ANALYSIS_DELAY_TIME = 3*5 * 1000;
	private LocationClient mLocationClient = null;
	
	/**
	 * Mode last passed to applyNewMode; startOrApplyMode compares it with the requested mode to
	 * decide whether a running client needs a restart.
	 */
	private int currentUseModule = 273;
	
	/**
	 * Quiet period in milliseconds after the last startOrApplyModeWithDelay call.
	 */
	private final static int applyDelayTime = 1000;
	  
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
          startOrApplyMode();
		}
	};

	private LastFrequencyReducer lastFrequencyReducer = new LastFrequencyReducer(applyDelayTime, new FrequencyReducerListener() {
		@Override
		public void onLowFrequency() {
			// Hands the start over from the reducer's executor thread to the application handler.
			OBDApplication.getHandler().post(runnable);
		}
	});
	
	/**
	 * Receivers of the relayed events; addListener below registers with the client, not with this
	 * list.
	 */
	ArrayList<LocationListener> locationListeners = new ArrayList<LocationListener>();
	
	private LocationHelper() {
		mLocationClient = new LocationClient(OBDApplication.getInstance().getApplicationContext());
		mLocationClient.enableDebug(false, "");
		// Registering the helper itself routes client events into the callbacks below.
		mLocationClient.addListener(this);
	}

	public static LocationHelper getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * The instance is built on the first getInstance call, and JVM class initialisation guards it
	 * against races.
	 */
	private static final class InstanceHolder {
		private static final LocationHelper INSTANCE = new LocationHelper();
	}

	/**
	 * 延迟开启定位服务，短时间内的多次调用只执行一次。
	 */
	public void startOrApplyModeWithDelay() {
	    if (Log.isLoggable(OBDLogTag.LOCATION, 2)) {
	      Log.ds(OBDLogTag.LOCATION, "  开启进行定位");
	    }
		// Each call pushes the timer back: calls at 0, 400 and 900 ms give one start at about 1900
		// ms.
		lastFrequencyReducer.highFrequency();
	}
	
	public void startOrApplyMode(){
	  int locationMode = 273;
	  if (Log.isLoggable(OBDLogTag.LOCATION, 2)) {
		// Foreground state and the cell switch feed the log line only; they do not change
		// locationMode.
		boolean isAppForeground = SystemUtil.isAppOnForeground(OBDApplication.getInstance().getApplicationContext());
		boolean userCellState = getUserCellState();
		int oldMode = currentUseModule;
		Log.d(OBDLogTag.LOCATION," -->> ,是否为前台进程="+isAppForeground
	        +",基站定位开关是否打开="+userCellState+",之前的模式="+oldMode);
	  }
	  // Options are set before start or reStart; a started client with the same mode is left as
	  // is.
	  if(!mLocationClient.isStarted()){
		  applyNewMode(locationMode);
		  if (Log.isLoggable(OBDLogTag.LOCATION, 2)) {
  			  Log.ds(OBDLogTag.LOCATION," -->> 开启定位服务"+" locationMode="+locationMode);
		  }
		  mLocationClient.start();
	  }else if(currentUseModule != locationMode){
		  applyNewMode(locationMode);
		  if (Log.isLoggable(OBDLogTag.LOCATION, 2)) {
  			Log.ds(OBDLogTag.LOCATION," -->> 重启定位服务"+" locationMode="+locationMode);
		  }
		  mLocationClient.reStart();
	  }
	 }
	
	/**
	 * 应用新模式
	 * @param locationMode
	 */
	private void applyNewMode(int locationMode) {
		// A fresh option object each time, so every setting is stated here.
		LocationClientOption option = new LocationClientOption();
		option.setPriority(locationMode);
		option.setHostType(LocationClientOption.HostType.WIRELESS);
		option.setGPSCoorType("wd");
		mLocationClient.setOption(option);
		// The mode is recorded only after setOption, so the comparison above reflects what the
		// client holds.
		currentUseModule = locationMode;
	}
	
	/**
	 * 停止定位服务
	 */
	public void stop() {
	  	if (Log.isLoggable(OBDLogTag.LOCATION, 2)) {
   			Log.ds(OBDLogTag.LOCATION," -->> 停止定位服务");
	  	}
		mLocationClient.stop();
	}
	/**
	 * <p> 注册定位监听
	 * <br>[注册]对定位的事件感兴趣
	 * @param listener 定位监听
	 */
	public void addListener(LocationListener listener) {
	  mLocationClient.addListener(listener);
	  if (Log.isLoggable(OBDLogTag.LOCATION, 2)) {
  		 Log.d(OBDLogTag.LOCATION," 注册定位监听-->> ");
	  }
	}
	/**
	 * [移除]对定位监听事件感兴趣。
	 * @param listener
	 */
	public void removeListener(LocationListener listener){
		mLocationClient.removeListener(listener);
		if (Log.isLoggable(OBDLogTag.LOCATION, 2)) {
    		 Log.d(OBDLogTag.LOCATION," 移除指定定位监听-->> ");
		}

	}
	
	/**
	 * 基站定位开关状态，始终返回true。
	 */
	public boolean getUserCellState() {
		// Constant, so the logged cell switch state is always true.
		return true;
	}

	@Override
	public void onLocationChanged(Location location) {
	    if (Log.isLoggable(OBDLogTag.LOCATION, 2)) {
	    	Log.d(OBDLogTag.LOCATION," onLocationChanged-->> "+location);
	    }
	    // Adding or removing entries from inside a callback would throw
	    // ConcurrentModificationException.
	    for (LocationListener listener : locationListeners) {
	       listener.onLocationChanged(location);
	    }
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (Log.isLoggable(OBDLogTag.LOCATION, 2)) {
	    	Log.d(OBDLogTag.LOCATION," onStatusChanged-->> ");
	    }
	  for (LocationListener listener : locationListeners) {
	    listener.onStatusChanged(provider, status, extras);
	  }	
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (Log.isLoggable(OBDLogTag.LOCATION, 2)) {
	    	Log.d(OBDLogTag.LOCATION," onProviderEnabled-->> ");
	    }
		for (LocationListener listener : locationListeners) {
	    listener.onProviderEnabled(provider);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (Log.isLoggable(OBDLogTag.LOCATION, 2)) {
	    	Log.d(OBDLogTag.LOCATION," onProviderDisabled-->> ");
	    }
  	    for (LocationListener listener : locationListeners) {
  	  	    	listener.onProviderDisabled(provider);
  	    }
	}
	
	
	public boolean isGpsLocation(Location location){
		// Case-insensitive match on the provider name; location must not be null.
		return LocationManager.GPS_PROVIDER.equalsIgnoreCase(location.getProvider());
	}
	/**
	 * 将系统的度乘以100，转化为nmea 带小数的浮点数据。
	 *@param ddmmss 度分秒浮点数据，直接获取定位经纬度即可。
	 */
	public double nativeToNmea(double ddmmss){
		// Example: 31.5 becomes 3150.0.
		return ddmmss*100;
	}
	/**
	 * 将nmea 度分格式的数据乘以1000，转换为 int 型。
	 * @param dddmm 度分（可带小数级的分）级数据
	 */
	public int nmeaToEngine(float dddmm){
		// Example: 3150.25 becomes 3150250; the cast truncates toward zero and saturates at
		// Integer.MAX_VALUE for inputs above about 2147483.6.
		return (int)(dddmm*1000.0);
	}
}
