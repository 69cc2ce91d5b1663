/*
 * Mutable carrier passed with page requests, holding an object list, an int flag and a tag.
 * setFlag and setTag return this, so the calls can be chained.
 */
package com.ellaza.android.obd.framework.model;

import java.util.ArrayList;

/**
 * 过滤对象
 */
public class FilterObj {
	private ArrayList<Object> mObjs;
	/**标志**/
	private int mFlag;
	/**标识**/
	private Object mTag;

	/**
	 * With this constructor the flag stays 0, and the list and tag stay null.
	 */
	public FilterObj() {

	}
	public FilterObj(int flag) {
		this.mFlag = flag;
	}

	public ArrayList<Object> getObjs() {
		return mObjs;
	}
	public void setObjs(ArrayList<Object> objs) {
		this.mObjs = objs;
	}

	public FilterObj setFlag(int flag) {
		this.mFlag = flag;
		return this;
	}
	public int getFlag() {
		return mFlag;
	}

	public FilterObj setTag(Object tag) {
		this.mTag = tag;
		return this;
	}
	public Object getTag() {
		return mTag;
	}

	public void destroy() {

	}

}
