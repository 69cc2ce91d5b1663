/*
 * Coordinates startup of the main activity. The first onResume waits one second, then initializes
 * OBD, creates the title bar and page managers, and picks the first page from the locally stored
 * car list and any pending push target. The title and page methods delegate to objects created in
 * initView, so they need that step to have run first. onDestroy drops pending callbacks, and
 * onKeyDown consumes keys until startup finishes.
 */
package com.belnoro.obd.control;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.belnoro.R;
import com.belnoro.obd.Configs;
import com.belnoro.obd.ixintui.AixintuiPushManager;
import com.ellaza.android.obd.framework.activity.AppActivity;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.framework.model.PageObject;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCenter;

public class MainController {

	private TitleBarController mMainTitleBar;
	
	private PageManager mPageManager;

	private AppActivity mAppActivity;
	
	/**
	 * isFinishInitView stops later resumes from scheduling init again; isFinishInit becomes true
	 * only at the end of initView.
	 */
	private boolean  isFinishInitView = false;
	private boolean  isFinishInit = false;;
	private Handler mHandler;

	public MainController(AppActivity host) {
		this.mAppActivity = host;
		mHandler = new Handler();
	}

	public View getTitleView(int id) {
		return mMainTitleBar.getTitleView(id);
	}

	public View getTitleRootView() {
		return mMainTitleBar.getTitleRootView();
	}

	public void onTitleChanged(int id, int type, boolean show, int animId) {
		mMainTitleBar.onChanged(id, type, show, animId);
	}

	public void onTitleChanged(int id, boolean show, int animId) {
		mMainTitleBar.onChanged(id , show , animId);
	}

	public void onTitleChanged(int id) {
		mMainTitleBar.onChanged(id);
	}


	public void onResume(int pageId) {//load组件
		if(isFinishInitView == false){
			// The flag is set before posting, so a second resume within the one-second delay does
			// not schedule a second init.
			isFinishInitView = true;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mAppActivity.initOBD();
					initView();
				}
			}, 1000L);
			
		}
	}

	public void onPause() {
	}
	public void onDestroy() {
		// Passing null removes every pending callback, so destroying the activity before the delay
		// expires stops initView from running.
		mHandler.removeCallbacksAndMessages(null);
	}


	public PageObject createPage(int viewId, int pageId, FilterObj filterObj) {
		return mPageManager.createPage(viewId, pageId, filterObj);
	}
	
	private void initView(){
		View view = mAppActivity.findViewById(R.id.titlebar);
		mMainTitleBar = new TitleBarController(mAppActivity, view, mAppActivity);
		mPageManager = new PageManager(mAppActivity, mAppActivity);
		LocalUserCarResult userCarResult = Manager.getInstance().queryLocalUserCar();
		// Error code 8 from the local car query goes straight to the login page without clearing
		// the token.
		if(userCarResult.errCode == 8){
			mAppActivity.showPage(Configs.VIEW_POSITION_NONE,
					Configs.VIEW_POSITION_USER_LOGIN, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
		}else{
			// A null or empty car list, or an invalid first car, clears the stored token and shows
			// login; only the first car is checked.
			if(userCarResult.userCars == null || userCarResult.userCars.length == 0 || !userCarResult.userCars[0].isValid()){
				UserCenter.getInstance().clearCurrentUserToken();
				//当前用户没有有效的车辆信息
				mAppActivity.showPage(Configs.VIEW_POSITION_NONE,
						Configs.VIEW_POSITION_USER_LOGIN, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
			}else{
				// 有推送指定的页面时直接跳转
				if(AixintuiPushManager.getInstance().isDirectPage()) {
					mAppActivity.showPage(Configs.VIEW_POSITION_NONE,
							AixintuiPushManager.getInstance().getDirectPage() , Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
							MAnimation.push_left_in, MAnimation.push_left_out);
					// Reset after navigating so the push target is used only once.
					AixintuiPushManager.getInstance().resetPushState();
				}else{
					mAppActivity.showPage(Configs.VIEW_POSITION_NONE,
							Configs.VIEW_POSITION_MAIN, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
							MAnimation.push_left_in, MAnimation.push_left_out);
				}
			}
		}
		isFinishInit = true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true, marking the key as handled, until initView completes.
		return !isFinishInit;
	}
}
