/*
 * Holds a single on/off switch for alarm type 4 (error-code prompts). The switch starts from
 * Manager.alarmTypeIsEnabled(4), and every later change is written straight back with
 * enableAlarm(4, …). There is no save button. The back arrow and the back key return to the page
 * recorded when this one was attached.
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
 * 故障码提醒
 */
public class UserDriveErrCodePromptPage extends BasePage implements
		View.OnClickListener, MToggleButton.OnCheckedChangeListener {
	public UserDriveErrCodePromptPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		MToggleButton enableAutoLaunchButton = (MToggleButton)view.findViewById(R.id.toggle_auto_launch);
		// The initial state is set before the listener is attached, so this setChecked call cannot
		// reach onCheckedChanged and write the value back.
		if (Manager.getInstance().alarmTypeIsEnabled(4)) {
			enableAutoLaunchButton.setChecked(true);
		}else{
			enableAutoLaunchButton.setChecked(false);
		}
		enableAutoLaunchButton.setOnCheckedChangeListener(this);
	}
	
	private void goBack() {
		mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
	}
	@Override
	public void onAttachedToWindow(int previousViewPosition,int previousPageFlag) {
		super.onAttachedToWindow(previousViewPosition,previousPageFlag);
		this.previousPageIndex = previousViewPosition;
	}
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_DRIVE_ERRCODE_PROMPT;
	}
	/**
	 * Used when the page is shown without onAttachedToWindow having run; it is replaced by the
	 * caller's position once it has.
	 */
	private int previousPageIndex=Configs.VIEW_POSITION_USER_DRIVE_PROMPT;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(boolean isChecked) {
		if (!isChecked) {
			// Only turning the switch off is reported as an analytics event; turning it on is
			// saved silently.
			MobclickAgentEx.onEvent(mContext, "setting_event", "点击故障码关闭");
		}	
		Manager.getInstance().enableAlarm(4,isChecked);
	}

}
