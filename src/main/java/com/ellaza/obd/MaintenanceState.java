/*
 * Wraps a native maintenance-state object addressed by the long handle mHandle. Each public getter
 * forwards to a static native method with that handle. When the handle is 0, a getter returns 0,
 * false, an all-zero DateTime or an empty task array instead, so no native getter ever receives a
 * zero handle. The native object is released in finalize.
 */
package com.ellaza.obd;

import com.ellaza.mapdal.DateTime;

/**
 * 车保养状态类
 * 
 */
public final class MaintenanceState {
	private static final String TAG = "[MaintenanceState]";
	
	/**
	 * 车保养状态字<br />
	 * 可取值：<br />
	 * 1、最近的保养项目根据里程预估 <br />
	 * 2、最近的保养项目根据时间预估 <br/>
	 * 3、车保养逾期 <br/>
	 */
	public class Tag {
		/**
		 * 无效值
		 */
		public static final int invalid = 0;
		
		/**
		 * 下次保养时间根据里程预期
		 */
		public static final int nextMaintenanceDateEstimatedByMileage = 1;
		
		/**
		 * 下次保养时间根据时间预期
		 */
		public static final int nextMaintenanceDateEstimatedByTime = 2;
		
		/**
		 * 已逾期
		 */
		public static final int overdue = 3;
	};
	
	/**
	 * Opaque native handle. 0 means there is no native object, and every getter then takes its
	 * default branch.
	 */
	private long mHandle;

	public MaintenanceState() {
		mHandle = nativeCreate();
	}

	/**
	 * Adopts an existing handle instead of creating one. This instance then also destroys that
	 * handle in finalize.
	 */
	private MaintenanceState(long handle) {
		mHandle = handle;
	}

	/**
	 * Exposes the raw handle to the rest of the package, without the zero check that the getters
	 * apply.
	 */
	long get() {
		return mHandle;
	}

	/**
	 * 获取距离下次保养的里程
	 */
	public int getMileageToMaintenance() {
		return (mHandle != 0L) ? nativeGetMileageToMaintenance(mHandle) : 0;
	}
	
	/**
	 * 获取下次保养里程间隔
	 */
	public int getCurrentMileageInterval() {
		return mHandle != 0 ? nativeGetCurrentMileageInterval(mHandle) : 0;
	}

	/**
	 * 获取下次保养时间
	 */
	public DateTime getNextMaintenanceDate() {
		return (mHandle != 0L) ? nativeGetNextMaintenanceDate(mHandle)
				: new DateTime((short) 0, (short) 0, (short) 0, (short) 0,
						(short) 0, (short) 0);
	}

	/**
	 * 获取保养方案
	 */
	public MaintenanceTask[] getTasks() {
		return (mHandle != 0L) ? nativeGetTasks(mHandle)
				: new MaintenanceTask[0];
	}

	/**
	 * 是否使用了默认的保养方案
	 */
	public boolean isDefaultSchemeUsed() {
		return (mHandle != 0L) ? nativeIsDefaultSchemeUsed(mHandle) : false;
	}

	/**
	 * 获取保养总计价格
	 */
	public double getTotalPrice() {
		return (mHandle != 0L) ? nativeGetTotalPrice(mHandle) : 0;
	}

	/**
	 * 获取保养状态标志字
	 */
	public int getTag() {
		// The zero default equals Tag.invalid, so a missing handle reads as invalid rather than as
		// one of the three estimate states.
		return (mHandle != 0L) ? nativeGetTag(mHandle) : 0;
	}

	/**
	 * 获取下次保养进度百分比
	 */
	public double getProgressPercentage() {
		return (mHandle != 0L) ? nativeGetProgressPercentage(mHandle) : 0;
	}
	
	/**
	 * 获取保养逾期期数
	 */
	public int getOverduePeriodCount() {
		return (mHandle != 0L) ? nativeGetOverduePeriodCount(mHandle) : 0;
	}
	
	/**
	 * 获取保养逾期里程
	 */
	public int getOverdueMileage() {
		return (mHandle != 0L) ? nativeGetOverdueMileage(mHandle) : 0;
	}
	
	/**
	 * 获取保养逾期时间
	 */
	public long getOverdueTime() {
		return (mHandle != 0L) ? nativeGetOverdueTime(mHandle) : 0;
	}
	
	@Override
	protected void finalize() throws Throwable {
		try {
			// Runs even when mHandle is 0, so nativeDestroy receives 0 whenever nativeCreate
			// returned 0.
			nativeDestroy(mHandle);
		} finally {
			super.finalize();
		}
	}

	private static native long nativeCreate();

	private static native void nativeDestroy(long handle);

	private static native int nativeGetMileageToMaintenance(long handle);
	private static native int nativeGetCurrentMileageInterval(long handle);

	private static native DateTime nativeGetNextMaintenanceDate(long handle);

	private static native MaintenanceTask[] nativeGetTasks(long handle);

	private static native boolean nativeIsDefaultSchemeUsed(long handle);

	private static native double nativeGetTotalPrice(long handle);

	private static native int nativeGetTag(long handle);

	private static native double nativeGetProgressPercentage(long handle);

	private static native int nativeGetOverduePeriodCount(long handle);
	
	private static native int nativeGetOverdueMileage(long handle);
	
	private static native long nativeGetOverdueTime(long handle);

}
