/*
 * Bridge objects that page scripts in a web view can call: getApp and getOBD each return a fresh
 * object whose @JavascriptInterface methods are exposed. The app object adds a UMeng share call on
 * top of the base MapbarApp. The OBD object forwards support queries and commands to the Manager
 * singleton, reads and writes the auto-lock flag in the "AutoLockState" preferences, and turns
 * Manager's connection state into a boolean. Both inner classes work through the outer mContext
 * and share the outer sp and flag fields.
 */
package com.belnoro.obd.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.feature_webview_lib.base.BaseWebView;
import com.ellaza.feature_webview_lib.base.BasicJavaScript;
import com.ellaza.obd.Manager;
import com.umeng.social.UMengSocialComponent;

public class MyJavaScript extends BasicJavaScript {

	private MyAppData myAppData;

	private Context mContext;
	/**
	 * 连接状态
	 */
	private int cState = 1;
	/**
	 * Reassigned by each auto-lock call before use.
	 */
	private SharedPreferences sp;
	/**
	 * 是否已获取车况控制页面，避免因页面不同调用不必要的方法
	 */
	private boolean isCarControllerPage = false;

	public MyJavaScript(BaseWebView webView, Context mContext) {
		super(webView, mContext);
		this.mContext = mContext;
	}

	public MyJavaScript(Context mContext) {
		super(mContext);
		this.mContext = mContext;
	}


	/**
	 * A new object per call, so nothing is kept on it between script calls.
	 */
	@Override
	@JavascriptInterface
	public MyAppData getApp() {
		return new MyAppData();
	}

	@JavascriptInterface
	public OBDWeb getOBD() {
		return new OBDWeb();
	}
	


	class MyAppData extends BasicJavaScript.MapbarApp {
		MyAppData() {
		}

		@JavascriptInterface
		public void shareUMeng(String type, String content, String route,
							   String pic) {
			if (Log.isLoggable(LogTag.SCRIPT, 2)) {
				Log.d(LogTag.SCRIPT, ",  title=" + type + ",  content=" + content
						+ ",  webUrl=" + route + ",  iconUrl=" + pic);
			}
			// mContext is cast to Activity here, so a non-Activity context throws
			// ClassCastException.
			UMengSocialComponent.getInstance(mContext).shareUMeng(type, content,
					route, pic, (Activity)mContext);
		}
	
	}

	/**
	 * 提供给车况H5页面使用的OBD相关方法，请谨慎修改
	 */
	class OBDWeb {
		/**
		 * 通过命令字查询车机性能，是否支持某个功能或控制项，每次发送命令都调用该方法判断一次，切勿将返回结果做本地缓存
		 */
		@JavascriptInterface
		public boolean isCommandSupport(String cmdSupport) {
			if(Log.isLoggable(LogTag.SCRIPT, 2)){
				Log.d(LogTag.SCRIPT, "isCommandSupport -->> " + cmdSupport);
			}
			return Manager.getInstance().getObdOtaSpecialSurpport(cmdSupport);
		}


		/**
		 * 向车机发送命令，控制车况的各种操作
		 */
		@JavascriptInterface
		public void executeCommand(String command) {
			if(Log.isLoggable(LogTag.SCRIPT, 2)){
				Log.d(LogTag.SCRIPT, " executeCommand-->> " + command);
			}
			Manager.getInstance().exuSpecialCarAction(command);
		}

		

		/**
		 * 获取自动锁车状态
		 */
		@JavascriptInterface
		public boolean getAutoLockState() {
				sp = mContext.getSharedPreferences("AutoLockState", Context.MODE_PRIVATE);
				// Defaults to false, so before any save the page sees auto-lock as off.
				boolean bl = sp.getBoolean("AutoLockState", false);
				if(Log.isLoggable(LogTag.SCRIPT, 2)){
					Log.d(LogTag.SCRIPT, " getAutoLockState-->> " + bl);
				}
				return bl;
		}

		/**
		 * 设置开启关闭自动锁车
		 */
		@JavascriptInterface
		public void setAutoLockState(boolean isChecked) {
			if(Log.isLoggable(LogTag.SCRIPT, 2)){
				Log.d(LogTag.SCRIPT, " setAutoLockState-->> " + isChecked);
			}
			sp = mContext.getSharedPreferences("AutoLockState", Context.MODE_PRIVATE);// 保存自动锁车状态
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("AutoLockState", isChecked);
			// commit writes synchronously before returning, so a following getAutoLockState sees
			// the new value.
			editor.commit();
		}

		/**
		 * 获取连接状态
		 */
		@JavascriptInterface
		public boolean getDeviceConnectionState() {
			cState = Manager.getInstance().getState();

			if(Log.isLoggable(LogTag.SCRIPT, 2)){
				Log.e(LogTag.SCRIPT, " 当前连接状态cState-->> " + cState);
			}

			Boolean connState = false;

			// Only dataPrepared, onTrip and tripStoppedManually count as connected; every other
			// state returns false.
			if (cState == Manager.State.dataPrepared ||cState == Manager.State.onTrip ||cState == Manager.State.tripStoppedManually) {
				connState = true;
			}

			return connState;
		}

		/**
		 * 获取固件是否为特殊车型固件
		 */
		@JavascriptInterface
		public boolean isSpecialCarFW() {
		
			return Manager.getInstance()
					.isV3SpecialOta();
		}

		/**
		 * 标记当前为车况控制页面
		 */
		@JavascriptInterface
		public void isCarControllerPage() {
			if(Log.isLoggable(LogTag.SCRIPT, 2)){
				Log.d(LogTag.SCRIPT, "  isCarControllerPage");
			}
			// Sets the field on the outer object, so the flag stays true for the life of this
			// bridge.
			isCarControllerPage = true;
		}
	}

	
	
	
}
