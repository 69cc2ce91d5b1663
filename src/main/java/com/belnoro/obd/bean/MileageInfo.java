package com.belnoro.obd.bean;

/**
 * A trip that earns mileage credits. status: 19092001 credits available, 19092002 the day's limit
 * was reached, 19092003 credits obtained.
 */
public class MileageInfo {

	/** Row of the local store; not part of the record's data. */
	private transient long id;
	private long startTime;
	private long endTime;
	private int naviDistance;
	private int credits;
	private int status;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public int getNaviDistance() {
		return naviDistance;
	}
	public void setNaviDistance(int naviDistance) {
		this.naviDistance = naviDistance;
	}
	public int getCredits() {
		return credits;
	}
	public void setCredits(int credits) {
		this.credits = credits;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
