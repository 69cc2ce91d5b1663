/*
 * Serializable snapshot of trip sync progress: counters, last sync time, a state code and an
 * auto-sync flag. Getters are public, while setters are protected, so only this package and
 * subclasses change the values. getUnSyncedNum, getTotal and currentPregress derive their results
 * from the stored counters at call time instead of storing them.
 */
package com.ellaza.obd;

import java.io.Serializable;

public class TripSyncState implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps saved instances readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 7989742356328343335L;
	
	/**
	 * State codes are not contiguous: -1 stands apart, 1 to 3 form one group and 10 to 14 another.
	 */
	public static final int syncTripStateSessionInfoEmpty = -1;
	public static final int syncTripStateNoConnectivity = 1;
	public static final int syncTripStateNetWorkFail = 2;
	public static final int syncTripStateNetWorkOk = 3;
	public static final int syncTripStateEmpty = 10;
	public static final int syncTripStateLatest = 11;
	public static final int syncTripStateSyncing = 12;
	public static final int syncTripStateReady = 13;
	public static final int syncTripStateFinish = 14;
	
	private int totalSyncCount;
	private int totalAllCount;
	private int uploadTripNum;//obd还没更新到server的
	private int totalTripNum;//服务器的trip数
	private int syncedNum;
	
	/**
	 * These per-run counters differ from syncedNum, which addSyncedNumInSyncing also raises, so
	 * syncedNum keeps accumulating across runs.
	 */
	private int syncedNumInSyncing;
	private int totalNumInSyncing;
	
	private long lastSyncTime;
	private int state;
	/**
	 * Defaults to true, so a new state counts as automatic until setAutoSync(false) is called.
	 */
	private boolean isAutoSync = true;

	/**
	 * 还没同步的trip数(不包括此次要上的)
	 * <p>此次要上传的 {@link #getUploadTripNum()}</p>
	 * @return
	 */
	public int getTotalSyncCount() {
		return totalSyncCount;
	}
	/**
	 * 全部trip数（不包括此次要上的，但包括已同步和没同步的）
	 * <li>单独表示还没同步，用{@link #getTotalSyncCount()} 
	 * <li>已经同步的数量，用{@link #getSyncedNum()}
	 * <li>总共 {@link #getTotal()}
	 * @return
	 */
	public int getTotalAllCount() {
		return totalAllCount;
	}
	/**
	 * 此次要上传的trip数
	 * @return
	 */
	public int getUploadTripNum() {
		return uploadTripNum;
	}
	/**
	 * 服务器的trip数
	 * @return
	 */
	public int getTotalTripNum() {
		return totalTripNum;
	}
	
	public int getSyncedNum() {
		return syncedNum;
	}
	
	/**
	 * 还没同步的trip数，包括此次要上传的数量; 等于0表示全部同步完成.
	 * @return
	 */
	public int getUnSyncedNum() {
		// Example: totalSyncCount 5 and uploadTripNum 2 give 7.
		return totalSyncCount + getUploadTripNum();
	}
	/**
	 * 此次要上传的也包括在内的trip总数
	 * @return
	 */
	public int getTotal() {
		// Example: totalAllCount 20 and uploadTripNum 2 give 22.
		return totalAllCount + getUploadTripNum();
	}
	
	/**
	 * @return the lastSyncTime
	 */
	public long getLastSyncTime() {
		return lastSyncTime;
	}
	/**
	 * @return the state, one of the syncTripState* constants.
	 */
	public int getState() {
		return state;
	}
	
	protected boolean isAutoSync() {
		return isAutoSync;
	}
	protected void setTotalSyncCount(int totalSyncCount) {
		this.totalSyncCount = totalSyncCount;
	}
	protected void setTotalAllCount(int totalAllCount) {
		this.totalAllCount = totalAllCount;
	}
	protected void setUploadTripNum(int uploadTripNum) {
		this.uploadTripNum = uploadTripNum;
	}
	protected void setTotalTripNum(int totalTripNum) {
		this.totalTripNum = totalTripNum;
	}
	protected void setSyncedNum(int syncedNum) {
		this.syncedNum = syncedNum;
	}
	protected void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}
	/**
	 * Any int is accepted; nothing checks it against the syncTripState constants.
	 */
	protected void setState(int state) {
		this.state = state;
	}
	protected void setAutoSync(boolean isAutoSync) {
		this.isAutoSync = isAutoSync;
	}
	
	/**
	 * sync ing时获得已同步的trip数
	 * @return
	 */
	public int getSyncedNumInSyncing() {
		return syncedNumInSyncing;
	}
	

	/**
	 * sync ing时获得可以更新的trip总数
	 * @return
	 */
	public int getTotalNumInSyncing() {
		return totalNumInSyncing;
	}
	/**
	 * 同步进度
	 * @return
	 * 			0 if totalNumInSyncing is zero;
	 * 			otherwise syncedNumInSyncing * 100 / (totalNumInSyncing + uploadTripNum),
	 * 			capped at 100 if {@link #getUnSyncedNum()} is zero, else at 99.
	 */
	public int currentPregress() {
		int progress;
		if(totalNumInSyncing == 0){
			progress = 0;
		}else {
			// The divisor also counts uploadTripNum, and integer division truncates. For example,
			// 5 synced of totalNumInSyncing 10 plus uploadTripNum 2 gives 500/12 = 41.
			progress = syncedNumInSyncing * 100 / (totalNumInSyncing + uploadTripNum);
		}
		// Example: 12 synced of 10 + 2 gives 100, which returns 100 only if getUnSyncedNum() is 0
		// and otherwise returns 99, so a full bar waits for every trip.
		if (progress < 100) {
			return progress;
		} else if (getUnSyncedNum() == 0) {
			return 100;
		} else {
			return 99;
		}
	}
	
	/**
	 * @param syncedNumInSyncing the syncedNumInSyncing to set
	 */
	protected void setSyncedNumInSyncing(int syncedNumInSyncing) {
		this.syncedNumInSyncing = syncedNumInSyncing;
	}
	/**
	 * Adds to both the synced count of the current sync and the overall synced count.
	 * @param num not negative number.
	 */
	protected void addSyncedNumInSyncing(int num) {
		// Both counters move together, so the per-run count and the overall count stay in step;
		// setSyncedNumInSyncing resets only the per-run count.
		this.syncedNumInSyncing += num;
		syncedNum += num;
	}
	/**
	 * @param totalNumInSyncing
	 */
	protected void setTotalNumInSyncing(int totalNumInSyncing) {
		this.totalNumInSyncing = totalNumInSyncing;
	}
	@Override
	public String toString() {
		// Lists the raw fields, then the getter and derived values, including currentPregress;
		// none of these calls changes state, so logging has no side effects.
		return "TripSyncState [totalSyncCount=" + totalSyncCount
				+ ", totalAllCount=" + totalAllCount + ", uploadTripNum="
				+ uploadTripNum + ", totalTripNum=" + totalTripNum
				+ ", syncedNum=" + syncedNum + ", lastSyncTime=" + lastSyncTime 
				+ ", syncedNumInSyncing=" + syncedNumInSyncing + ", totalNumInSyncing=" + totalNumInSyncing 
				+ ", state=" + state + ", isAutoSync=" + isAutoSync
				+ ", getTotalSyncCount()=" + getTotalSyncCount()
				+ ", getTotalAllCount()=" + getTotalAllCount()
				+ ", getUploadTripNum()=" + getUploadTripNum()
				+ ", getTotalTripNum()=" + getTotalTripNum()
				+ ", getSyncedNum()=" + getSyncedNum() + ", getUnSyncedNum()="
				+ getUnSyncedNum() + ", getTotal()=" + getTotal()
				+ ", getLastSyncTime()=" + getLastSyncTime() + ", getState()="
				+ getState() + ", isAutoSync()=" + isAutoSync()
				+ ", getSyncedNumInSyncing()="
				+ getSyncedNumInSyncing() + ", getTotalNumInSyncing()="
				+ getTotalNumInSyncing() + ", currentPregress()="
				+ currentPregress() + "]";
	}
}
