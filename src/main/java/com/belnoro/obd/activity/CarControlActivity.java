/*
 * Shows a web page in a MyWebView and picks its URL in this order: the url extra, then a
 * downloaded local HTML page, then the bundled assets page. For a local page, urlParam is appended
 * as a query string. onCreate runs initView, initDate and initListener in that order. When the
 * page asks to open a URL in a new view, another CarControlActivity starts with that URL as its
 * url extra, using a slide transition. Both the back key and the back icon close the screen
 * through UtilTools.finishActivity.
 */
package com.belnoro.obd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.util.OBDLogTag;
import com.belnoro.obd.util.UtilTools;
import com.belnoro.obd.widget.MyWebView;
import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.feature_webview_lib.base.BaseWebView;

/**
 * 车联网车辅控
 */
public class CarControlActivity extends Activity implements View.OnClickListener {
	private MyWebView mWebView;
	private String urlParam;
	private TextView mTitleBar;

	public static String DEFAULT_OTA_HTML_NAME = "OTAHTML.zip";
	public static String DEFAULT_OTA_HTML_PATH = "";
	Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_car_control);

		// initView must run before initDate and initListener, because both use mWebView and
		// mTitleBar, which are only assigned there.
		initView();
		initDate();
		initListener();
		if (Log.isLoggable(LogTag.OTA, 2)) {
			// Runs only when the OTA tag is loggable at level 2, so the file check costs nothing
			// otherwise.
			Log.d(LogTag.OTA, " index文件是否存在-->> "+UtilTools.fileIsExists(UtilTools.getLocalHtmlUrl(this)));
		}
	}

	private void initDate() {
		Intent intent = getIntent();
		String url = null;
		if (intent != null) {
			url = intent.getStringExtra("url");
			// urlParam is kept in a field but only used when no url is given; a non-empty url is
			// loaded without it.
			urlParam = intent.getStringExtra("urlParam");
			if (Log.isLoggable(LogTag.OTA, 2)) {
				Log.d(LogTag.OTA, " CarControlActivity_cState-->> "+"-----url:"+url+"--->urlParam---->"+urlParam);
			}
		}

		// TextUtils.isEmpty treats both a missing extra (null) and an empty string as no url, so
		// either case falls back to a local page.
		if (TextUtils.isEmpty(url)) {
			// 未传入url时加载本地静态网页，优先使用已下载的版本
			if (UtilTools.fileIsExists(UtilTools.getLocalHtmlUrl(this))) {
				if (Log.isLoggable(OBDLogTag.WEBVIEW, 2)) {
					Log.d(OBDLogTag.WEBVIEW, " 本地下载过静态网页-->> ");
				}
				if (TextUtils.isEmpty(urlParam)) {
					mWebView.loadUrl("file://" + UtilTools.getLocalHtmlUrl(this));
				} else {
					mWebView.loadUrl("file://" + UtilTools.getLocalHtmlUrl(this) + "?"
							+ urlParam);
				}
			} else {
				if (Log.isLoggable(OBDLogTag.WEBVIEW, 2)) {
					Log.d(OBDLogTag.WEBVIEW, "本地未下载过静态网页-->> ");
				}
				if (TextUtils.isEmpty(urlParam)) {
					mWebView.loadUrl("file://" + UtilTools.getAssetsHtmlUrl(this));
				} else {
					mWebView.loadUrl("file://" + UtilTools.getAssetsHtmlUrl(this) + "?"
								+ urlParam);
				}
			}
		} else {
			mWebView.loadUrl(url);
		}
	}

	private void initView() {
		mWebView = (MyWebView) findViewById(R.id.mv_web);
		findViewById(R.id.iv_back).setOnClickListener(this);
		mTitleBar = (TextView)findViewById(R.id.tv_title);
		
	}

	private void initListener() {
		mTitleBar.setOnClickListener(this);
		mWebView.setWebViewDialogListener(new BaseWebView.WebViewDialogListener() {
			@Override
			public void onWebViewLoadStart() {
			}

			@Override
			public void onWebViewLoadEnd() {
			}
		});
		// 处理在WebView中请求重定向url
		mWebView.setWebViewListener(new BaseWebView.WebViewListener() {
			@Override
			public void startUrlForNewView(String url, String titles) {
				// The new instance receives the requested URL as its url extra, so its initDate
				// takes the remote branch and loads that URL directly.
				Intent intent = new Intent(CarControlActivity.this,
						CarControlActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("titles", titles);
				startNextActivity(intent, CarControlActivity.this);
				
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			UtilTools.finishActivity(CarControlActivity.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// The title bar also sends its clicks here, but its id falls into default and does
		// nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			UtilTools.finishActivity(CarControlActivity.this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * overridePendingTransition is called right after startActivity so the slide animations apply
	 * to that transition.
	 */
	public void startNextActivity(Intent intent,Activity activity){
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
}
