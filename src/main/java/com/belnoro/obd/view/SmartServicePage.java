/*
 * Settings page with one toggle for Manager's compact service. The constructor shows the current
 * setting, and each toggle change is written straight back to Manager. The title back button and
 * the back key both return to the page recorded in onAttachedToWindow.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.widget.MToggleButton;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Manager;

public class SmartServicePage extends BasePage implements View.OnClickListener, MToggleButton.OnCheckedChangeListener {

	private static final String TAG = "[SmartService]";
	private int mPreviousPageIndex = Configs.VIEW_POSITION_USER_SETTINGS;
	/**
	 * Starts true, but the constructor overwrites it with Manager's current setting.
	 */
	private boolean mIsCompactServiceEnabled = true;
	private SharedPreferences sp;
	private Boolean isService;

	public SmartServicePage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);

		View v = mAif.getTitleView(getMyViewPosition());
		v.findViewById(R.id.iv_back).setOnClickListener(this);

		MToggleButton btnView = (MToggleButton) view.findViewById(R.id.toggle_smart_service);

		mIsCompactServiceEnabled = Manager.getInstance().isCompactServiceEnabled();
		// The listener is attached only after this initial setChecked, so showing the stored state
		// does not go through onCheckedChanged.
		if (mIsCompactServiceEnabled) {
			btnView.setChecked(true);
		} else {
			btnView.setChecked(false);
		}

		btnView.setOnCheckedChangeListener(this);
	}

	@Override
	public void onAttachedToWindow(int preViewId, int nextViewId) {
		super.onAttachedToWindow(preViewId, nextViewId);
		// Remembers the caller so both back paths return to it instead of the default user
		// settings page.
		mPreviousPageIndex = preViewId;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_SMART_SERVICE;
	}

	@Override
	public void onCheckedChanged(boolean newState) {
		Manager.getInstance().enableCompactService(newState);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			mAif.showPrevious(mPreviousPageIndex,MAnimation.push_right_in,MAnimation.push_right_out);
		break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			mAif.showPrevious(mPreviousPageIndex,MAnimation.push_right_in,MAnimation.push_right_out);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
