/*
 * Hosts the app's page framework and wires up its services at creation: the analytics, feedback
 * and update agents, a MainController, the status bar height in Configs, and the data, push and
 * storage services. Framework callbacks for page creation, titles, key presses and init completion
 * forward to the controller. This class itself supplies the main position, none position, none
 * flag and animator view id. On resume it may jump to a page requested by a push notification, and
 * restartApp together with onDestroy relaunches the app.
 */
package com.belnoro.obd;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.belnoro.R;
import com.belnoro.obd.alipay.DataService;
import com.belnoro.obd.control.MainController;
import com.belnoro.obd.ixintui.AixintuiPushManager;
import com.belnoro.obd.push.Utils;
import com.belnoro.obd.umeng.FeedbackAgentEx;
import com.belnoro.obd.umeng.MobclickAgentEx;
import com.belnoro.obd.umeng.UmengUpdateAgentEx;
import com.belnoro.obd.util.StorageLogic;
import com.ellaza.android.obd.framework.activity.AppActivity;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.framework.model.PageObject;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.Locale;

public class MainActivity extends AppActivity {
	private MainController mMainController;
	/**
	 * Set only by restartApp and cleared in onDestroy, where it chooses between relaunching and
	 * reporting a process kill.
	 */
	private boolean restart;
	/**
	 * Two-press exit latch: the first canExit call arms it and shows a toast, and the second
	 * returns true. An onPageActivity call in between disarms it.
	 */
	private boolean isCanExit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.main);  
        // 禁用友盟的打开 activity 持续时间统计，因为只支持 activity，支持不了 ActivityGroup.
		MobclickAgentEx.openActivityDurationTrack(false);
		FeedbackAgentEx.sync(this);
		UmengUpdateAgentEx.setDeltaUpdate(false);
        UmengUpdateAgentEx.setUpdateOnlyWifi(false); // 不限于 Wi-Fi 接入时才提示更新
        UmengUpdateAgentEx.update(this);
        //update updateonlineconfig
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.setDebugMode(true);
		mMainController = new MainController(this);
		
		// Evaluated once per creation; stays 0 in Configs if the reflective lookup fails.
		Configs.statusBarHeight = getStatusBarHeight(this);
		
		DataService.init(this);
		AixintuiPushManager.getInstance().init(this);
		PushManager.startWork(this, PushConstants.LOGIN_TYPE_API_KEY, Utils.getMetaValue(this, "api_key"));
		StorageLogic.init(this);
	}
	
	@Override
	protected String getAdditionalUserAgentString() {
		String channel = UmengUpdateAgentEx.getChannel(this);
		Log.d("[MainActivity]", "AdditionalUserAgentString: " + channel);
		// With channel "abc" this yields ";obdua;abc"; a null channel gives ";obdua;null" through
		// string concatenation.
		return ";obdua;" + channel;
	}


	/**
	 * 获取系统状态栏的高度
	 * @param context
	 * @return
	 */
	private int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the status bar dimension id by reflection from the platform's internal
            // resource class. Any failure, such as a missing class or field, is caught and the
            // method returns 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id, which is turned into an int through its string form
            // and then resolved to pixels.
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

	@Override
	public PageObject createPage(int viewPosition, int viewFlag, FilterObj info) {
		return mMainController.createPage(viewPosition, viewFlag, info);
	}

	@Override
	public int getAnimatorResId() {
		return R.id.animator;
	}

	@Override
	public int getMainPosition() {
		return Configs.VIEW_POSITION_MAIN;
	}

	@Override
	public int getNonePositioin() {
		return Configs.VIEW_POSITION_NONE;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgentEx.onResume(this);
		
		showDirectPage();
	}
	
	private void showDirectPage() {
		if (AixintuiPushManager.getInstance().isDirectPage()) {
			// The jump is made only while the main page is showing; otherwise the push state is
			// kept and tried again on a later resume.
			if (getCurrentPageObj() != null && getCurrentPageObj().getPage() != null &&
					getCurrentPageObj().getPage().getMyViewPosition() == getMainPosition()) {
				showPage(getMainPosition(), AixintuiPushManager.getInstance().getDirectPage(), getNonePositioin(), null, getViewNoneFlag(), MAnimation.push_left_in, MAnimation.push_left_out);
				// Cleared after navigating so the same push target is not shown again on the next
				// resume.
				AixintuiPushManager.getInstance().resetPushState();
			}
		}
	}

	@Override
	protected void onPause() {
		mMainController.onPause();
		super.onPause();
		MobclickAgentEx.onPause(this);
	}

	@Override
	public void onDestroy() {
		mMainController.onDestroy();
		super.onDestroy();
		// On restart, onKillProcess is skipped and the launcher intent is started instead.
		if (restart) {
			restart = false;
			restartmyapp();
		} else {
			MobclickAgentEx.onKillProcess(this);
		}
	}

	/**
	 * 标记重启并关闭当前界面，在 onDestroy 中重新启动应用
	 */
	public void restartApp() {
		restart = true;
		finish();
	}

	private void restartmyapp() {
		Intent i = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	public void onPageActivity() {
		this.isCanExit = false;
	}

	@Override
	public boolean canExit() {
		// Example: the first back press shows the toast and returns false. A second press returns
		// true, unless a page became active between the two presses.
		if (!isCanExit) {
			isCanExit = true;
			showAlert(R.string.toast_againto_exit);
			return false;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The controller gets the key first; true means it consumed the event, and the activity's
		// default handling is skipped.
		if (mMainController.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFinishedInit(int viewPosition) {
		mMainController.onResume(viewPosition);
	}

	@Override
	public View getTitleView(int viewPosition) {
		return mMainController.getTitleView(viewPosition);
	}

	@Override
	public void onTitleChanged(int title, boolean isAnima, int viewType) {
		mMainController.onTitleChanged(title, isAnima, viewType);
	}

	@Override
	public void onTitleChanged(int title) {
		mMainController.onTitleChanged(title);
	}

	@Override
	public View getTitleRootView() {
		return mMainController.getTitleRootView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public Configuration switchLanguage(Locale locale) {
		Resources resources = getResources();// 获得res资源对象
		Configuration config = resources.getConfiguration();// 获得设置对象
		DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
		// Changes the shared Resources configuration in place, so only resources looked up
		// afterwards use the new locale. The returned object is that same configuration.
		config.locale = locale;
		resources.updateConfiguration(config, dm);
		return config;
	}

	@Override
	public int getViewNoneFlag() {
		return Configs.VIEW_FLAG_NONE;
	}


}
