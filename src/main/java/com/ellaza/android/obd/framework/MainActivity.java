/*
 * Hosts the page framework. When the base class reports that init has finished, this activity
 * waits one second, then builds a PageManager and shows the main page, and it swallows key events
 * until that is done. createPage forwards to that manager, so mPageManager stays null until
 * initView runs.
 */
package com.ellaza.android.obd.framework;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.ellaza.android.obd.framework.activity.AppActivity;
import com.ellaza.android.obd.framework.control.PageManager;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.framework.model.PageObject;

public class MainActivity extends AppActivity {
	private PageManager mPageManager;
	//视图初始化已开始
	private boolean isFinishInitView = false;
	//初始化完成
	private boolean isFinishInit = false;
	
	private Handler mHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		mHandler = new Handler();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the pending delayed initView so that it cannot run after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
	
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//没有初始化完，先屏蔽按键事件
		if(!isFinishInit){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*************ActivityInterface*****************/
	@Override
	public int getAnimatorResId() {
		return R.id.animator;
	}

	@Override
	public PageObject createPage(int position, int viewFlag, FilterObj obj) {
		// Throws NullPointerException if it is reached before initView has created the manager.
		return mPageManager.createPage(position, viewFlag, obj);
	}
	
	@Override
	public int getNonePositioin() {
		return Configs.VIEW_POSITION_NONE;
	}

	@Override
	public int getMainPosition() {
		return Configs.VIEW_POSITION_MAIN;
	}

	@Override
	public int getViewNoneFlag() {
		return Configs.VIEW_FLAG_NONE;
	}

	@Override
	public void onFinishedInit(int flag) {
		// The guard means repeated init callbacks schedule initView only once, because the flag is
		// set when the delay starts, not when it ends.
		if(!isFinishInitView){
			isFinishInitView = true;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initView();
				}
			}, 1000);
		}
	}
	private void initView(){
		mPageManager = new PageManager(this, this);
		//显示主页面
		showPage(Configs.VIEW_POSITION_NONE, Configs.VIEW_POSITION_MAIN, Configs.VIEW_FLAG_NONE, null, 
				Configs.DATA_TYPE_NONE,MAnimation.push_left_in, MAnimation.push_left_out);
		// Set last, so key events stay swallowed until the main page has been requested.
		isFinishInit = true;
	}

	@Override
	public View getTitleRootView() {
		return null;
	}

	@Override
	public void onTitleBarAnimationEnd() {
	}
}
