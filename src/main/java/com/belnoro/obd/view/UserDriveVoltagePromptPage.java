/*
 * Holds the on/off switch for the voltage alert, which Manager tracks as alarm type 1. The switch
 * starts from Manager.alarmTypeIsEnabled(1), and each later change goes to Manager.enableAlarm.
 * The back icon and the back key return to the page recorded by onAttachedToWindow.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.umeng.MobclickAgentEx;
import com.belnoro.obd.widget.MToggleButton;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Manager;

/**
 * 私家车电压提示页
 */
public class UserDriveVoltagePromptPage extends BasePage implements
		View.OnClickListener, MToggleButton.OnCheckedChangeListener {

	/**
	 * Default return target; onAttachedToWindow replaces it with the calling page.
	 */
	private int previousPageIndex = Configs.VIEW_POSITION_USER_DRIVE_PROMPT;

	public UserDriveVoltagePromptPage(Context aContext, View aMainView,
			ActivityInterface aActivityInterface) {
		super(aContext, aMainView, aActivityInterface);
		
		mAif.getTitleView(getMyViewPosition())
				.findViewById(R.id.iv_back)
				.setOnClickListener(this);

		MToggleButton toggle = (MToggleButton) aMainView
				.findViewById(R.id.toggle_auto_launch);
		if (Manager.getInstance().alarmTypeIsEnabled(1)) {
			toggle.setChecked(true);
		} else {
			toggle.setChecked(false);
		}
		// Registered after the initial setChecked, so loading the stored state is not reported to
		// this page as a user change.
		toggle.setOnCheckedChangeListener(this);
	}

	@Override
	public void onAttachedToWindow(int fromPageFlag, int status) {
		super.onAttachedToWindow(fromPageFlag, status);
		previousPageIndex = fromPageFlag;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_DRIVE_VOLTAGE_PROMPT;
	}

	/**
	 * 返回
	 */
	private void goBack() {

		mAif.showPrevious(previousPageIndex, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so this page's goBack chooses the destination.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Only the back icon is handled; any other id does nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		}
	}

	@Override
	public void onCheckedChanged(boolean isChecked) {
		// Switching off also logs an analytics event; either state is passed on as alarm type 1.
		if (isChecked == false) {
			MobclickAgentEx.onEvent(mContext, "setting_event", "点击电压关闭");
		}
		Manager.getInstance().enableAlarm(1, isChecked);
	}
}
