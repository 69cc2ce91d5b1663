/*
 * Java side of a native, paged list of single-trip records for one year and month. The constructor
 * creates a native handle, registers the internal listener under it in a static map, and only then
 * constructs the native list. Download events 0 to 2 arrive through that map and are passed to the
 * user's Listener with the stored userData. loadMore asks the native side for further items.
 * getItemNumber and getDownloadedItemNumber report the two counts, and getItemByIndex reads a
 * window of items.
 */
package com.ellaza.obd;

import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.Logger;

import java.util.concurrent.ConcurrentHashMap;

public final class MonthlyList {
	private static final String TAG = "[MonthlyList]";
	/**
	 * Shared by every list, keyed by native handle and read through getListener.
	 */
	private static final ConcurrentHashMap<Long, InternelListener> mListenerManager = new ConcurrentHashMap<Long, InternelListener>(8);
	
	private long mHandler = 0;
	private MonthlyList.Listener mListener;
	private Object mUserData;
	private InternelListener mInternalListener;
	
	/**
	 * 行车列表监听器
	 */
	public interface Listener {
		/**
		 * 开始下载行车列表时回调此函数
		 * @param list 行车列表
		 * @param userData 用户自定义数据
		 */
		void downloadStarted(MonthlyList list, Object userData);
		/**
		 * 行车列表下载成功时回调此函数
		 * @param list 行车列表
		 * @param userData 用户自定义数据
		 */
		void downloadSucceeded(MonthlyList list, Object userData);
		/**
		 * 行车列表下载失败时回调此函数
		 * @param list 行车列表
		 * @param userData 用户自定义数据
		 */
		void downloadFailed(MonthlyList list, Object userData);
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
		// Returns null for a handle that was never registered or was removed in finalize.
		return mListenerManager.get(handler);
	}
	
	/**
	 * 行车列表构造函数
	 * @param year 年, 例如 2014
	 * @param month 月, 例如 11
	 * @param listener 行车列表监听器
	 * @param userData 用户自定义数据
	 */
	public MonthlyList(int year, int month, MonthlyList.Listener listener, Object userData) {
		mListener = listener;
		mUserData = userData;

		mInternalListener =  new InternelListener() {
			@Override
			public void onDownloadEvent(int event) {
				// Codes follow InternelEvent, and a code outside 0 to 2 throws a RuntimeException.
				switch (event) {
				case InternelEvent.downloadStarted:
				{
					if (mListener != null) {
						mListener.downloadStarted(MonthlyList.this, mUserData);
					} else {
						Logger.w(TAG, "Listener is null");
					}
					break;
				}
				case InternelEvent.downloadFailed:
				{
					if (mListener != null) {
						mListener.downloadFailed(MonthlyList.this, mUserData);
					} else {
						Logger.w(TAG, "Listener is null");
					}
					break;
				}
				case InternelEvent.downloadSucceeded:
				{
					if (mListener != null) {
						mListener.downloadSucceeded(MonthlyList.this, mUserData);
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
		mHandler = nativeCreate();
		if (mHandler != 0) {
			// Registered before nativeConstruct so that events raised during construction are
			// delivered. The entry holds mInternalListener itself, which refers to this list.
			mListenerManager.put(mHandler, mInternalListener);
			nativeConstruct(mHandler, year, month);
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		if (mHandler != 0) {
			nativeDestruct(mHandler);
		}
		mListenerManager.remove(mHandler);
		super.finalize();
	}
	/**
	 * 获取行车列表所对应的日期
	 * @return 行车列表所对应的日期
	 */
	public DateTime getDate() {
		return (mHandler != 0) ? nativeGetDate(mHandler) : new DateTime((short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
	}
	
	/**
	 * 获取行车条目个数
	 * @return 行车条目个数
	 */
	public int getItemNumber() {
		// Without a handle, both this count and the downloaded count read 0.
		return (mHandler != 0) ? nativeGetItemNumber(mHandler) : 0;
	}
	
	/**
	 * 获取已下载的行车条目个数
	 * @return 已下载的行车条目个数
	 */
	public int getDownloadedItemNumber() {
		return (mHandler != 0) ? nativeGetDownloadedItemNumber(mHandler) : 0;
	}
	
	/**
	 * 请求更多的行车单次行程总览数据
	 */
	public void loadMore() {
		// With a zero handle nothing is requested, and no listener is registered to receive
		// events.
		if (mHandler != 0) {
			nativeLoadMore(mHandler);
		}
	}
	
	/**
	 * 根据条目在列表中的索引获取指定的条目信息
	 * @param startIndex 条目在列表中的起始索引
	 * @param count 条目个数, 也就是获取从起始索引开始的count个连续的行车条目
	 * @return 指定的条目信息
	 */
	public SingleTripInfo[] getItemByIndex(int startIndex, int count) {
		// startIndex and count are passed to native code as given. With a zero handle the result
		// is empty, e.g. getItemByIndex(0, 10) returns an array of length 0.
		return (mHandler != 0) ? nativeGetItemByIndex(mHandler, startIndex, count) : new SingleTripInfo[0];
	}
	
	private static native long nativeCreate();
	private static native void nativeConstruct(long handler, int year, int month);
	private static native void nativeDestruct(long handler);
	private static native DateTime nativeGetDate(long handler);
	private static native int nativeGetItemNumber(long handler);
	private static native int nativeGetDownloadedItemNumber(long handler);
	private static native void nativeLoadMore(long handler);
	private static native SingleTripInfo[] nativeGetItemByIndex(long handler, int startIndex, int count);
}
