/*
 * Holder for one maintenance item: open flag, title, attribute text, price and urgent flag, each
 * with a plain accessor.
 */
package com.belnoro.obd.bean;

public class UpkeepInfo {
	
	private boolean mIsOpen;
	private String mTitle;
	private String mAttr;
	/**
	 * Stored as a double with no rounding; it is 0.0 until setmPrice is called.
	 */
	private double mPrice;
	private boolean mUrgent;
	
	
	public double getmPrice() {
		return mPrice;
	}
	public void setmPrice(double price) {
		this.mPrice = price;
	}
	public boolean isOpen() {
		return mIsOpen;
	}
	public void setmIsOpen(boolean statue) {
		this.mIsOpen = statue;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String value) {
		this.mTitle = value;
	}
	public String getAttr() {
		return mAttr;
	}
	public void setAttr(String value) {
		this.mAttr = value;
	}
	public boolean isUrgent() {
		return mUrgent;
	}
	public void setUrgent(boolean urgent) {
		this.mUrgent = urgent;
	}

}
