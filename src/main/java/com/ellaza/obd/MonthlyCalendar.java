/*
 * Java side of a native monthly driving calendar for one year and month. The constructor creates a
 * native handle and records it in a static map from handle to listener. Native download progress
 * arrives through that map as event codes 0 to 2, and the internal listener turns each code into a
 * call on the user's Listener with the stored userData. The map entry wraps the calendar in a
 * WeakReference. finalize destroys the native object and removes the entry.
 */
package com.ellaza.obd;

import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public final class MonthlyCalendar {
	private static final String TAG = "[MonthlyCalendar]";
	/**
	 * Shared by every calendar, keyed by native handle and read through getListener.
	 */
	private static final ConcurrentHashMap<Long, InternelListener> mListenerManager = new ConcurrentHashMap<Long, InternelListener>(8);
	
	private long mHandler = 0;
	private MonthlyCalendar.Listener mListener;
	private Object mUserData;
	private InternelListener mInternalListener;
	
	/**
	 * 行车日历监听器
	 */
	public interface Listener {
		/**
		 * 开始下载行车日历时回调此函数
		 * @param calendar 行车日历
		 * @param userData 用户自定义数据
		 */
		void downloadStarted(MonthlyCalendar calendar, Object userData);
		/**
		 * 行车日历下载成功时回调此函数
		 * @param calendar 行车日历
		 * @param userData 用户自定义数据
		 */
		void downloadSucceeded(MonthlyCalendar calendar, Object userData);
		/**
		 * 行车日历下载失败时回调此函数
		 * @param calendar 行车日历
		 * @param userData 用户自定义数据
		 */
		void downloadFailed(MonthlyCalendar calendar, Object userData);
	}
	
	private class InternelEvent {
		public static final int downloadStarted = 0;
		public static final int downloadFailed = 1;
		public static final int downloadSucceeded = 2;
	}
	
	private interface InternelListener {
		void onDownloadEvent(int event);
	}
	
	@SuppressWarnings("unused")
	private static InternelListener getListener(long handler) {
		return mListenerManager.get(handler);
	}
	
	/**
	 * Holds the calendar only weakly, so the static map does not keep it reachable. Once the
	 * calendar is collected, the wrapper drops every event.
	 */
	private static InternelListener weakListener(final WeakReference<MonthlyCalendar> ref) {
		return new InternelListener() {
			@Override
			public void onDownloadEvent(int event) {
				MonthlyCalendar calendar = ref.get();
				if (calendar != null) {
					calendar.mInternalListener.onDownloadEvent(event);
				}
			}
		};
	}
	
	/**
	 * 行车日历构造函数
	 * @param year 年, 例如 2014
	 * @param month 月, 例如 11
	 * @param listener 行车日历监听器
	 * @param userData 用户自定义数据
	 */
	public MonthlyCalendar(int year, int month, MonthlyCalendar.Listener listener, Object userData) {
		mListener = listener;
		mUserData = userData;

		mInternalListener =  new InternelListener() {
			@Override
			public void onDownloadEvent(int event) {
				// Unknown event codes throw a RuntimeException instead of being ignored.
				switch (event) {
				case InternelEvent.downloadStarted:
				{
					if (mListener != null) {
						mListener.downloadStarted(MonthlyCalendar.this, mUserData);
					} else {
						Logger.w(TAG, "Listener is null");
					}
					break;
				}
				case InternelEvent.downloadFailed:
				{
					if (mListener != null) {
						mListener.downloadFailed(MonthlyCalendar.this, mUserData);
					} else {
						Logger.w(TAG, "Listener is null");
					}
					break;
				}
				case InternelEvent.downloadSucceeded:
				{
					if (mListener != null) {
						mListener.downloadSucceeded(MonthlyCalendar.this, mUserData);
					} else {
						Logger.w(TAG, "Listener is null");
					}
					break;
				}
				default:
					throw new RuntimeException(TAG + " onDownloadEvent: Should not reach here!");
				}
			}
		};
		
		// The internal listener is built first and registered before nativeConstruct, so events
		// raised during construction already find it. If nativeCreate returns 0, nothing is
		// registered and every getter returns its default.
		mHandler = nativeCreate();
		if (mHandler != 0) {
			mListenerManager.put(mHandler, weakListener(new WeakReference<MonthlyCalendar>(this)));
			nativeConstruct(mHandler, year, month);
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		if (mHandler != 0) {
			nativeDestruct(mHandler);
		}
		// nativeDestroy takes no handle and runs even when mHandler is 0. Removing the entry
		// afterwards makes later getListener lookups for this handle return null.
		nativeDestroy();
		mListenerManager.remove(mHandler);
		super.finalize();
	}
	
	/**
	 * 获取行车日历所对应的日期
	 * @return 行车日历所对应的日期
	 */
	public DateTime getDate() {
		return (mHandler != 0) ? nativeGetDate(mHandler) : new DateTime((short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
	}
	
	/**
	 * 获取行车日历的月度报告
	 * @return MonthlyReport对象
	 */
	public MonthlyReport getReport() {
		// A zero handle yields an all-zero report whose two per-day arrays are empty.
		return (mHandler != 0) ? nativeGetReport(mHandler) : new MonthlyReport(0, 0, 0, 0, 0, new int[0], new int[0]);
	}
	
	private static native long nativeCreate();
	private static native void nativeConstruct(long handler, int year, int month);
	private static native void nativeDestruct(long handler);
	private static native void nativeDestroy();
	private static native DateTime nativeGetDate(long handler);
	private static native MonthlyReport nativeGetReport(long handler);
}
