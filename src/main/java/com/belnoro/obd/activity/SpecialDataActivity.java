/*
 * Shows a single web page whose URL and title come from the intent extras named by ACTIVITY_URL
 * and ACTIVITY_TITLE. onCreate calls initView first, because initData and initListener use the
 * views it looks up. The page can replace the title text through the config-change listener.
 * Requests to open a new view load into the same web view, so the screen is reused instead of a
 * new one starting.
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
import com.belnoro.obd.util.UtilTools;
import com.belnoro.obd.widget.MyWebView;
import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.feature_webview_lib.base.BaseWebView;

public class SpecialDataActivity extends Activity implements View.OnClickListener{
	public static final String ACTIVITY_URL = "url";
	public static final String ACTIVITY_TITLE = "title";
	private MyWebView myWebView;
	private TextView mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_specialdata);
		initView();
		initData();
		initListener();
	}

	private void initData() {
		Intent intent = getIntent();
		// With no intent, nothing is loaded and the title keeps its layout text.
		if(null != intent) {			
			String title = intent.getStringExtra(ACTIVITY_TITLE);
			String url = intent.getStringExtra(ACTIVITY_URL);
			//设置标题
			if(!TextUtils.isEmpty(title)){
				mTitleBar.setText(title);
			}
			myWebView.loadUrl(url);
		}
	}

	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		mTitleBar = (TextView)findViewById(R.id.tv_title);
		mTitleBar.setOnClickListener(this);
		myWebView = (MyWebView) findViewById(R.id.mv_web);
	}

	private void initListener() {
		//更新activity标题及标题右边文字
		myWebView.setOnActivityConfigChangeListener(new BaseWebView.OnActivityConfigChangeListener() {
			@Override
			public void onTitleRightTextChange(String title) {
			}
			// Called from the web view when the page changes its title; the new text overwrites
			// the one from the intent.
			@Override
			public void onActivityTitleChange(String newTitle) {
				if (Log.isLoggable(LogTag.SCRIPT, 2)) {
					Log.d(LogTag.SCRIPT, "  newTitle:"+newTitle);
				}			
				mTitleBar.setText(newTitle);
			}
		});
		
		myWebView.setWebViewListener(new BaseWebView.WebViewListener() {
			@Override
			public void startUrlForNewView(String url, String titles) {
				if (Log.isLoggable(LogTag.SCRIPT, 2)) {
					Log.d(LogTag.SCRIPT, "   webViewListener.startUrlForNewView:"+url);
				}
				// Unlike CarControlActivity, which starts a new screen for this request, the URL
				// replaces the current page in the same web view.
				myWebView.loadUrl(url);
			}
		});		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes the activity directly and returns true, so the web view's history is not
		// walked back first.
		case KeyEvent.KEYCODE_BACK:
			UtilTools.finishActivity(SpecialDataActivity.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			UtilTools.finishActivity(SpecialDataActivity.this);
			break;
		default:
			break;
		}		
	}
}
