/*
 * Shows the app version and reacts to four rows and the back icon. Each row first logs an
 * analytics event under the about category. It then checks for an update, opens the details or FAQ
 * page, or starts the feedback screen. Going back, by icon or back key, returns to the caller
 * recorded on the last attach, or to the user center before any attach.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.umeng.FeedbackAgentEx;
import com.belnoro.obd.umeng.MobclickAgentEx;
import com.belnoro.obd.umeng.UmengConfigs;
import com.belnoro.obd.umeng.UmengUpdateAgentEx;
import com.belnoro.obd.umeng.UmengUpdateListenerEx;
import com.belnoro.obd.util.AppUtils;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.umeng.update.UmengUpdateAgent;

/**
 * 关于: the app version, the update check, and the ways on to about us (35), the FAQ (36) and
 * feedback.
 */
public class AppAboutPage extends BasePage implements View.OnClickListener {
	private int previousPageIndex = Configs.VIEW_POSITION_USER_CENTER;

	public AppAboutPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		((TextView) view.findViewById(R.id.about_version_code)).setText(mContext.getString(
				R.string.text_app_version, AppUtils.getInstance().getSoftVersion(mContext)));
		view.findViewById(R.id.rl_version_update).setOnClickListener(this);
		view.findViewById(R.id.rl_about_us).setOnClickListener(this);
		view.findViewById(R.id.rl_usually_problem).setOnClickListener(this);
		view.findViewById(R.id.rl_feedback).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.rl_version_update:
			MobclickAgentEx.onEvent(mContext, UmengConfigs.ABOUT_EVENT, UmengConfigs.ABOUT_UPDATA);
			// A new listener bound to this page's context is set on every click, before update is
			// called, so the result of this check is handled by it.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListenerEx(mContext));
			UmengUpdateAgentEx.update(mContext);
			break;
		case R.id.rl_about_us:
			MobclickAgentEx.onEvent(mContext, UmengConfigs.ABOUT_EVENT, UmengConfigs.ABOUT_ABOUTUS);
			// This page's position is passed as the page the details page comes from. The details
			// page records it on attach, so its back step leads here.
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_APP_ABOUT_DETAILS, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_usually_problem:
			MobclickAgentEx.onEvent(mContext, UmengConfigs.ABOUT_EVENT, UmengConfigs.ABOUT_FAQ);
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_FAQ, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_feedback:
			MobclickAgentEx.onEvent(mContext, UmengConfigs.ABOUT_EVENT, UmengConfigs.ABOUT_FEEDBACK);
			// Feedback opens as its own screen rather than as a page of this activity, so no
			// showPage call is made.
			FeedbackAgentEx.startFeedbackActivity(mContext);
			break;
		}
	}

	private void goBack() {
		mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAttachedToWindow(int fromViewFlag, int flag) {
		super.onAttachedToWindow(fromViewFlag, flag);
		// Recorded so that the back icon and the back key return to whichever page opened this
		// one.
		previousPageIndex = fromViewFlag;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_APP_ABOUT;
	}
}
