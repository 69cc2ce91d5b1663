/*
 * Holds one clearing record: its time as text, the list of cleared codes, and an open flag.
 * Setters store values unchecked and getters return them as stored.
 */
package com.belnoro.obd.bean;

import java.util.List;

/**
 * One clearing of fault codes: when, and which codes.
 */
public class CheckHistoryInfo {

	private String time;
	private List<String> list;
	private boolean mIsOpen;

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public List<String> getList() {
		return list;
	}
	public void setList(List<String> list) {
		this.list = list;
	}
	public boolean isOpen() {
		return mIsOpen;
	}
	public void setmIsOpen(boolean mIsOpen) {
		this.mIsOpen = mIsOpen;
	}
}
