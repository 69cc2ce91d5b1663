package com.belnoro.obd.bean;

/**
 * One message of a health check. Lists of them sort by type, so that each type forms one section.
 */
public class CheckInfo implements Comparable<CheckInfo> {

	private int type;
	private String title;
	private String content;
	private boolean mIsOpen;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isOpen() {
		return mIsOpen;
	}
	public void setmIsOpen(boolean mIsOpen) {
		this.mIsOpen = mIsOpen;
	}

	@Override
	public int compareTo(CheckInfo another) {
		return Integer.compare(type, another.type);
	}
}
