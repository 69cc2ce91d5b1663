/*
 * Shows one switch that controls whether uploads are limited to Wi-Fi, with the meaning inverted:
 * checked means uploading over other networks is allowed. The constructor reads the current
 * setting from Manager, and each change is written back at once. Back navigation by arrow or key
 * returns to the page recorded when this one was attached.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.widget.MToggleButton;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Manager;

/**
 * 自动上传数据
 */
public class UserDriveMileageUploadPage extends BasePage implements
		View.OnClickListener, MToggleButton.OnCheckedChangeListener {
	public UserDriveMileageUploadPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back)
		.setOnClickListener(this);
		MToggleButton enableAutoLaunchButton = (MToggleButton) view
				.findViewById(R.id.toggle_auto_gprs);
		// The switch is checked when uploads are not restricted to Wi-Fi.
		if (!Manager.getInstance().isUploadUnderWifiOnly()) {
			enableAutoLaunchButton.setChecked(true);
		}else{
			enableAutoLaunchButton.setChecked(false);
		}
		// Attached after the initial state is set, so loading the page does not rewrite the
		// setting.
		enableAutoLaunchButton.setOnCheckedChangeListener(this);
	}

	@Override
	public void onAttachedToWindow(int previousViewPosition,
			int previousPageFlag) {
		super.onAttachedToWindow(previousViewPosition, previousPageFlag);
		this.previousPageIndex = previousViewPosition;
	}

	/**
	 * Used until onAttachedToWindow stores the actual caller.
	 */
	private int previousPageIndex = Configs.VIEW_POSITION_USER_DRIVE_PROMPT;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	
	}

	@Override
	public int getMyViewPosition() {

		return Configs.VIEW_POSITION_USER_DRIVE_MILEAGE_UPLOAD;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		}
	}

	@Override
	public void onCheckedChanged(boolean isChecked) {
		// The negation keeps the inversion: turning the switch on stores false for "Wi-Fi only".
		Manager.getInstance().setUploadUnderWifiOnly(!isChecked);
	}

}
