/*
 * Wraps LocationManager behind one internal listener, mDispatcher, which start registers for each
 * available provider and stop removes. mDispatcher fans every callback out to the listeners added
 * through addListener. Listeners may be changed from any thread, while fixes arrive on the main
 * looper. mStarted makes repeated start or stop calls do nothing, and reStart is stop followed by
 * start.
 */
package com.ellaza.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Location over Android's LocationManager. While started it takes fixes from the GPS and the
 * network providers the device has, on the main thread, and hands each one to every listener.
 */
public class LocationClient {
	/**
	 * Minimum time between updates asked of each provider; the distance passed with it is 0, so
	 * movement alone never limits updates.
	 */
	private static final long MIN_TIME_MS = 1000;

	private final LocationManager mLocationManager;
	private final List<LocationListener> mListeners = new ArrayList<LocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;
	private boolean mDebug;
	private String mDebugTag;

	/**
	 * Each callback iterates a copy taken under the lock, so a listener may add or remove
	 * listeners while it is being called.
	 */
	private final LocationListener mDispatcher = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (mDebug) {
				Log.d(mDebugTag, "location: " + location);
			}
			for (LocationListener l : listeners()) {
				l.onLocationChanged(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			for (LocationListener l : listeners()) {
				l.onStatusChanged(provider, status, extras);
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			for (LocationListener l : listeners()) {
				l.onProviderEnabled(provider);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			for (LocationListener l : listeners()) {
				l.onProviderDisabled(provider);
			}
		}
	};

	public LocationClient(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void enableDebug(boolean debug, String tag) {
		mDebug = debug;
		mDebugTag = tag == null || tag.length() == 0 ? "LocationClient" : tag;
	}

	/** Takes effect at the next {@link #start()} or {@link #reStart()}. */
	public void setOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (mStarted) {
			return;
		}
		// Providers the device lacks are skipped; mStarted still becomes true when neither exists,
		// so a later start does nothing until stop.
		List<String> providers = mLocationManager.getAllProviders();
		for (String provider : new String[] { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER }) {
			if (providers.contains(provider)) {
				mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0, mDispatcher,
						Looper.getMainLooper());
			}
		}
		mStarted = true;
		if (mDebug) {
			Log.d(mDebugTag, "started, priority " + mOption.priority);
		}
	}

	public void reStart() {
		stop();
		start();
	}

	public void stop() {
		if (mStarted) {
			// One removeUpdates call unregisters mDispatcher from both providers.
			mLocationManager.removeUpdates(mDispatcher);
			mStarted = false;
		}
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void addListener(LocationListener listener) {
		synchronized (mListeners) {
			// Adding the same listener twice has no effect, so it is called once per event.
			if (!mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}

	public void removeListener(LocationListener listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
		}
	}

	private List<LocationListener> listeners() {
		synchronized (mListeners) {
			return new ArrayList<LocationListener>(mListeners);
		}
	}
}
