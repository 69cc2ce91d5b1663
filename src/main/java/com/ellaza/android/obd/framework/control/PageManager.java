/*
 * Builds page objects by position. Only the main position is handled: its layout is inflated with
 * no parent, and the view is wrapped together with a MainPage in a PageObject. Any other position
 * falls through the switch and ends in an IllegalArgumentException.
 */
package com.ellaza.android.obd.framework.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.android.obd.framework.Configs;
import com.ellaza.android.obd.framework.R;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.PageObject;
import com.ellaza.android.obd.framework.view.MainPage;

/**
 * 页面管理。
 * 外部初始化和销毁，此类只负责页面的便利创建。
 */
public class PageManager {
	private LayoutInflater mInflater;
	private Context mContext;
	private ActivityInterface mActivityInterface;
	/**
	 * 构造
	 * @param context
	 * @param activityInterface
	 */
	public PageManager(Context context, ActivityInterface activityInterface) {
		this.mContext = context;
		// The inflater is taken from the context once and reused for every page created.
		this.mInflater = LayoutInflater.from(context);
		this.mActivityInterface = activityInterface;
	}
	/**
	 * 根据指定类型创建页面
	 * @param page
	 * @return
	 */
	public PageObject createPage(int page, int viewFlag, FilterObj obj) {
		MainPage page_ = null;
		View container = null;
		switch (page) {
		//首页
		case Configs.VIEW_POSITION_MAIN:
			container = mInflater.inflate(R.layout.layout_main, null);
			page_ = new MainPage(mContext, container, mActivityInterface);
			break;
		}
		// This check fails only for unmatched positions, since the main case assigns both values.
		if(page_ != null && container != null){
			return new PageObject(page, container, page_);
		}
		throw new IllegalArgumentException("the Page is null or the View is null.");
	}
}
