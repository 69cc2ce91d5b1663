/*
 * Plain holder for one step of a check-loading display: an int state, a short and a detailed name,
 * and an end flag.
 */
package com.belnoro.obd.bean;

public class CheckLoadingInfo {

	private int state;
	private String briefName;
	private String detailedName;
	/**
	 * Starts false; only setEnd changes it.
	 */
	private boolean isEnd = false;
	
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getBriefName() {
		return briefName;
	}
	public void setBriefName(String briefName) {
		this.briefName = briefName;
	}
	public String getDetailedName() {
		return detailedName;
	}
	public void setDetailedName(String detailedName) {
		this.detailedName = detailedName;
	}
	public boolean isEnd() {
		return isEnd;
	}
	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}
}
