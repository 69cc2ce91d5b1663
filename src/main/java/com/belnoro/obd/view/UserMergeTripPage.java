/*
 * Lets the user switch trip merging on or off and set maxIntervalInMinutes; both values live in
 * the TripResumeOptions object that Manager supplies once at construction. The toggle writes the
 * whole options object back immediately. The interval is read from the gauge view and written only
 * by the save button, so a save also persists the current toggle state. The gauge receives the
 * stored interval each time a page animation ends.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.widget.GasCheckMergeTripView;
import com.belnoro.obd.widget.MToggleButton;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Manager;
import com.ellaza.obd.TripResumeOptions;

import java.text.DecimalFormat;

/**
 * 用户设置行程合并界面
 * 
 * */
public class UserMergeTripPage extends BasePage implements View.OnClickListener, MToggleButton.OnCheckedChangeListener {
	/**
	 * 之前的界面
	 */
	private int previousPageIndex = Configs.VIEW_POSITION_USER_SETTINGS;
	
	private View mRootView = null;
	
	/**
	 * Shared by the toggle handler and the save button; both change this same instance before
	 * passing it to setTripResumeOptions.
	 */
	private TripResumeOptions trp;

	public UserMergeTripPage(Context context, View rootView,
			ActivityInterface activityIf) {
		super(context, rootView, activityIf);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		MToggleButton mergeTrip_mt = (MToggleButton) rootView.findViewById(R.id.toggle_merge_trip);
		mRootView = rootView;
		trp=Manager.getInstance().getTripResumeOptions();
		if (trp.enabled) {
			mergeTrip_mt.setChecked(true);
		} else {
			mergeTrip_mt.setChecked(false);
		}
		mergeTrip_mt.setOnCheckedChangeListener(this);
		mRootView.findViewById(R.id.btn_save).setOnClickListener(this);
	}
	
	@Override
	public void onAnimationEnd(Animation animation, int viewIndex) {
		super.onAnimationEnd(animation, viewIndex);
		GasCheckMergeTripView mGas = (GasCheckMergeTripView) mRootView.findViewById(R.id.view_gas_check_merge_trip);
		mGas.setData(trp.maxIntervalInMinutes,true);
	}

	@Override
	public void onAttachedToWindow(int previousViewIndex, int viewFlag) {
		super.onAttachedToWindow(previousViewIndex, viewFlag);
		this.previousPageIndex = previousViewIndex;
	}
	
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_MERGE_TRIP;
	}
	/**
	 * 返回的方法
	 * 
	 * */
	private void goBack() {
		mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			try {
				GasCheckMergeTripView mGas = (GasCheckMergeTripView) mRootView.findViewById(R.id.view_gas_check_merge_trip);
				// The "0" pattern rounds the gauge value to a whole number with DecimalFormat's
				// default half-even rounding before it is parsed as minutes; for example, 12.5
				// becomes 12 and 13.5 becomes 14.
				DecimalFormat df = new DecimalFormat("0");
				int y = Integer.parseInt(df.format(mGas.getValue()));
				trp.maxIntervalInMinutes=y;
				Manager.getInstance().setTripResumeOptions(trp);
				goBack();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.iv_back:
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyUsed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			isKeyUsed = true;
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		}
		if (isKeyUsed == false) {
			isKeyUsed = super.onKeyDown(keyCode, event);
		}
		return isKeyUsed;
	}

	@Override
	public void onCheckedChanged(boolean checked) {
		// Persists at once, without waiting for the save button.
		trp.enabled=checked;
		Manager.getInstance().setTripResumeOptions(trp);
	}
}
