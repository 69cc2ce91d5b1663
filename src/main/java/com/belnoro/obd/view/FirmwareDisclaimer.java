/*
 * Shows a disclaimer page whose only actions leave it: the title bar's iv_back and the hardware
 * back key both call showPrevious with the page recorded in onAttachedToWindow, which defaults to
 * the user-settings page.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;

public class FirmwareDisclaimer extends BasePage implements View.OnClickListener{

	/**
	 * Overwritten on each attach; the default applies only before the first one.
	 */
	private int previousPageIndex = Configs.VIEW_POSITION_USER_SETTINGS;
	
	public FirmwareDisclaimer(Context context, View contentView, ActivityInterface aif) {
		super(context, contentView, aif);
		initView();
	}

	private void initView() {
		View titleView = this.mAif.getTitleView(getMyViewPosition());
		titleView.findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			ret = true;
		}else{
			// Other keys get BasePage's handling.
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_FIRMWARE_DISCLAIMER;
	}
	
	@Override
	public void onAttachedToWindow(int fromViewPosition, int flag) {
		super.onAttachedToWindow(fromViewPosition, flag);
		previousPageIndex = fromViewPosition;
	}
}
