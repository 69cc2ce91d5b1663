package com.ellaza.obd;

import com.ellaza.mapdal.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wraps one native trend object. mHandle is 0 when native creation failed, and every query then
 * becomes a no-op.
 */
public final class Trend {    
	public interface Listener {
		void started(Trend sender, Object data);
		void ended(Trend sender, Object data);
	}
	
	public class Field {
		/// @brief 油耗均值
		public final static int averageGasConsumption = 0;
		/// @brief 行车费用
		public final static int driveCost = 1;
	}
	
	public Trend(Listener listener, Object userData) {
		mListener = listener;
		mUserData = userData;
		// Unknown event ids throw a RuntimeException. Only 0 (started) and 1 (ended) are valid.
		mInternalListener = new InternalListener() {
			@Override
			public void onTrendEvent(int id) {
				switch (id) {
				case InternalEvent.started:
					if ( mListener != null ) {
						mListener.started(Trend.this, mUserData);
					} else {
						Logger.w(TAG, "Listener is null");
					}
					break;
					
				case InternalEvent.ended:
					if ( mListener != null ) {
						mListener.ended(Trend.this, mUserData);
					} else {
						Logger.w(TAG, "Listener is null");
					}
					break;
					
				default:
					throw new RuntimeException(TAG + " onTrendEvent: Should not reach here!");
				}
			}
		};
		
		// A weak forwarder to the internal listener is registered in the static map under the native handle before
		// nativeConstruct runs. A listener looked up by handle therefore already exists for
		// construction.
		mHandle = nativeCreate();
		if (mHandle != 0) {
			mListenerManager.put(mHandle, weakListener(mInternalListener));
			nativeConstruct(mHandle);
		}
	}
	
	/**
	 * Returns null for a handle that was never registered or has already been removed.
	 */
	private static InternalListener getListener(long id) {
		return mListenerManager.get(id);
	}
	
	private static InternalListener weakListener(InternalListener listener) {
		final WeakReference<InternalListener> ref = new WeakReference<InternalListener>(listener);
		return new InternalListener() {
			@Override
			public void onTrendEvent(int id) {
				InternalListener l = ref.get();
				if (l != null) {
					l.onTrendEvent(id);
				}
			}
		};
	}
	
	@Override
	protected void finalize() throws Throwable {
		if (mHandle != 0) {
			nativeDestruct(mHandle);
		}
		// nativeDestroy runs even when mHandle is 0. The map entry is removed last, after the
		// native object is destructed.
		nativeDestroy();
		mListenerManager.remove(mHandle);
		super.finalize();
	}
	
	/**
	 * @brief Query the info by given date.
	 * @param field 
	 * @param year
	 * @param month
	 * @param day
	 * @return true if success.
	 */
	public boolean queryByDay(int field, int year, int month, int day) {
		boolean r = false;
		if (mHandle != 0) {
			// True means only that the request was passed to native code with a live handle. It
			// does not report the native outcome.
			nativeQueryByDay(mHandle, year, month, day, field);
			r = true;
		}
		return r;
	}
	
	/**
	 * @brief Query the info by the given month.
	 * @param field
	 * @param year
	 * @param month
	 * @return true if success.
	 */
	public boolean queryByMonth(int field, int year, int month) {
		boolean r = false;
		if (mHandle != 0) {
			nativeQueryByMonth(mHandle, year, month, field);
			r = true;
		}
		return r;
	}
	
	/**
	 * @brief Query the info by the given year.
	 * @param field
	 * @param year
	 * @return true if success.
	 */
	public boolean queryByYear(int field, int year) {		
		boolean r = false;
		if (mHandle != 0) {
			nativeQueryByYear(mHandle, year, field);
			r = true;
		}
		return r;
	}
	
	public TrendResult getResult() {
		// With no native handle, the result is an outOfRange error with an empty item array, 0
		// overall, and all flags false.
		return mHandle != 0 ? nativeGetResult(mHandle) : new TrendResult(TrendResult.Error.outOfRange, new TrendResultDataItem[0], 0.0f, false, false, false);
	}
	
	private interface InternalListener {
		void onTrendEvent(int id);
	}
	
	private class InternalEvent {
		public final static int started = 0;
		public final static int ended   = 1;
	}
	
	private native static long nativeCreate();
	private native static void nativeConstruct(long h);
	private native static void nativeDestruct(long h);
	private native static void nativeDestroy();
	private native static void nativeQueryByDay(long h, int year, int month, int day, int field);
	private native static void nativeQueryByMonth(long h, int year, int month, int field);
	private native static void nativeQueryByYear(long h, int year, int field);
	private native static TrendResult nativeGetResult(long h);
	
	/**
	 * Static and concurrent, because entries are keyed by native handle and shared across all
	 * Trend instances.
	 */
	private final static ConcurrentHashMap<Long, InternalListener> mListenerManager = new ConcurrentHashMap<Long, InternalListener>(8);
	private final static String TAG = "[Trend]";
	private long mHandle = 0;
	private Listener mListener;
	private Object mUserData;
	private InternalListener mInternalListener;
}
