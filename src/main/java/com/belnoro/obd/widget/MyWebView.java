/*
 * A BaseWebView that, from every constructor, registers a MyJavaScript bridge under the script
 * name "mapbar", and passes each URL given to loadUrl through
 * ActivityConfigurationContent.dynamicParameters before loading it. It also holds an
 * ActivityInterface set via setmAif and offers a helper that finishes a given activity with a
 * slide transition.
 */
package com.belnoro.obd.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.belnoro.R;
import com.belnoro.obd.util.webview.ActivityConfigurationContent;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.feature_webview_lib.base.BaseWebView;

public class MyWebView extends BaseWebView {
	private Context mContext;
	private Handler handler;
	protected ActivityInterface mAif;

	public MyWebView(Context context) {
		super(context);
		this.mContext = context;
		initWebView();
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initWebView();
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initWebView();
	}
	public void setmAif(ActivityInterface mAif) {
		this.mAif = mAif;
	}
	@Override
	public void loadUrl(String url) {
		super.loadUrl(ActivityConfigurationContent.getInstance()
				.dynamicParameters(url));
	}
	@JavascriptInterface
	private void initWebView() {
		// mContext is assigned before each constructor calls this, so the bridge receives the real
		// context.
		addJavascriptInterface(new MyJavaScript(this, mContext), "mapbar");
		handler = new Handler();

	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}

}
