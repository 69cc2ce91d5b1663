package com.ellaza.android.obd.framework.model;

import android.view.View;

/**
 * A page at a position, with the view it shows.
 */
public class PageObject {
	private final int mPosition;
	private final View mView;
	private final AppPage mPage;

	public PageObject(int position, View view, AppPage page) {
		this.mPosition = position;
		this.mView = view;
		this.mPage = page;
	}

	public int getPosition() {
		return mPosition;
	}

	public View getView() {
		return mView;
	}

	public AppPage getPage() {
		return mPage;
	}
}
