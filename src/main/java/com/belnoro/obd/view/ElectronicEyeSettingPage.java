/*
 * Settings page with five toggles and an update row. Each toggle flips a stored preference and
 * passes either a fixed set of codes or, for the master toggle, null to CameraSystem.setFilter.
 * The constructor wires every click to onClick, loads the toggles from PreferencesConfig, then
 * sets the red dot and update label through showRedPoint. showRedPoint runs again whenever a page
 * animation ends. The back key and the back icon both return to the main view position.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.preferences.PreferencesConfig;
import com.belnoro.obd.widget.MToggleButton;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.navi.CameraSystem;

import java.io.File;

public class ElectronicEyeSettingPage extends BasePage implements
		View.OnClickListener {
	/**
	 * Each toggle mirrors one PreferencesConfig boolean: initToggle copies the stored values into
	 * the views, and onClick writes changes back.
	 */
	private MToggleButton toggle_limit,toggle_traffic,toggle_danger,toggle_breakRules,toggle_eletronic;
	private View rl_update;
	private TextView tv_update;
	private View electroniceye_redPoint;
	private View rl_eletronic;

	public ElectronicEyeSettingPage(Context context, View mainView,
			ActivityInterface aif) {
		super(context, mainView, aif);
		initView(mainView);
	}

	private void initView(View mainView) {
		// The back icon is looked up in the shared title view for this page's position, not in
		// mainView.
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back)
				.setOnClickListener(this);

		rl_update = mainView.findViewById(R.id.rl_electroniceye_update);
		rl_eletronic = mainView.findViewById(R.id.rl_total_eletronic);
		tv_update = (TextView) mainView.findViewById(R.id.tv_update);
		toggle_limit = (MToggleButton) mainView
				.findViewById(R.id.toggle_limit_speed);
		toggle_traffic = (MToggleButton) mainView
				.findViewById(R.id.toggle_break_trafficLight);
		toggle_danger = (MToggleButton) mainView
				.findViewById(R.id.toggle_danger_area);
		toggle_breakRules = (MToggleButton) mainView
				.findViewById(R.id.toggle_break_rules);
		toggle_eletronic=(MToggleButton)mainView.findViewById(R.id.toggle_total_eletronic);
		
		electroniceye_redPoint = mainView.findViewById(R.id.electroniceye_setting_redPoint);

		toggle_limit.setOnClickListener(this);
		toggle_traffic.setOnClickListener(this);
		toggle_danger.setOnClickListener(this);
		toggle_breakRules.setOnClickListener(this);
		rl_update.setOnClickListener(this);
		toggle_eletronic.setOnClickListener(this);
		// These two calls read the views found above, so they must stay after all the findViewById
		// lookups.
		initToggle();
		showRedPoint();
	}
	
	private void showRedPoint(){
		// isUpdate is true only when ISELETRONICUPDATE is false and the named file exists under
		// the external storage path. With the flag false and the file present it is true, which
		// hides the dot; with the flag true or the file absent it is false, which shows the dot
		// and the update label.
		boolean isUpdate = !com.belnoro.obd.preferences.PreferencesConfig.ISELETRONICUPDATE.get()
				&& new File(Environment.getExternalStorageDirectory().getAbsolutePath() 
						+ "/mapbar/obd/cn/"+ElectronicEyeUpdatePage.fileName).exists();
		if (!isUpdate) {
			electroniceye_redPoint.setVisibility(View.VISIBLE);
			tv_update.setText(mContext.getString(R.string.label_electroniceye_update));
		}else{
			electroniceye_redPoint.setVisibility(View.GONE);
			tv_update.setText(mContext.getString(R.string.already_update));
		}
	}

	/**
	 * Rerunning after each animation lets the dot and label pick up any change to the flag or the
	 * file made while another page was shown.
	 */
	@Override
	public void onAnimationEnd(Animation animation, int whichAnim) {
		showRedPoint();
	}
	
	private void initToggle(){
		toggle_limit.setChecked(PreferencesConfig.LIMIT_SPEED.get());
		toggle_traffic.setChecked(PreferencesConfig.BREAK_TRAFFIC.get());
		toggle_danger.setChecked(PreferencesConfig.DANGER_AREA.get());
		toggle_breakRules.setChecked(PreferencesConfig.BREAK_RULES.get());
		toggle_eletronic.setChecked(PreferencesConfig.TOTAL_ELETRONIC.get());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean eventHandled = false;
		// The back key is always consumed here and leads to the main page; every other key goes to
		// BasePage.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			eventHandled = true;
			goBack();
		} else {
			eventHandled = super.onKeyDown(keyCode, event);
		}
		return eventHandled;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_ELECTRONICEYE;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.rl_electroniceye_update:
			mAif.showPage(getMyViewPosition(),Configs.VIEW_POSITION_ELECTRONICEYE_UPDATE,Configs.VIEW_FLAG_NONE,null,Configs.DATA_TYPE_NONE,MAnimation.push_left_in,MAnimation.push_left_out);
			break;
		case R.id.toggle_limit_speed:
			// Each category case reads the current checked state and inverts it. It then stores
			// the new value and sends that same value with the category's codes to CameraSystem,
			// keeping the view, the preference and the filter in step.
			if (toggle_limit.isChecked()) {
				toggle_limit.setChecked(false);
				PreferencesConfig.LIMIT_SPEED.set(false);
				CameraSystem.setFilter(new int[]{1},false);
			}else {
				toggle_limit.setChecked(true);
				PreferencesConfig.LIMIT_SPEED.set(true);
				CameraSystem.setFilter(new int[]{1},true);
			}
			break;
		case R.id.toggle_break_trafficLight:
			if (toggle_traffic.isChecked()) {
				toggle_traffic.setChecked(false);
				PreferencesConfig.BREAK_TRAFFIC.set(false);
				CameraSystem.setFilter(new int[]{104,2},false);
			}else {
				toggle_traffic.setChecked(true);
				PreferencesConfig.BREAK_TRAFFIC.set(true);
				CameraSystem.setFilter(new int[]{104,2},true);
			}
			break;
		case R.id.toggle_danger_area:
			if (toggle_danger.isChecked()) {
				toggle_danger.setChecked(false);
				PreferencesConfig.DANGER_AREA.set(false);
				CameraSystem.setFilter(new int[]{53,132,128},false);
			}else {
				toggle_danger.setChecked(true);
				PreferencesConfig.DANGER_AREA.set(true);
				CameraSystem.setFilter(new int[]{53,132,128},true);
			}
			break;
		case R.id.toggle_break_rules:
			if (toggle_breakRules.isChecked()) {
				toggle_breakRules.setChecked(false);
				PreferencesConfig.BREAK_RULES.set(false);
				CameraSystem.setFilter(new int[]{6,8,12},false);
			}else {
				toggle_breakRules.setChecked(true);
				PreferencesConfig.BREAK_RULES.set(true);
				CameraSystem.setFilter(new int[]{6,8,12},true);
			}
			break;
			
		case R.id.toggle_total_eletronic:
			// Switching the master off unchecks all five toggles in the view, stores only
			// TOTAL_ELETRONIC as false and calls setFilter with null. The four category
			// preferences keep their stored values.
			if (toggle_eletronic.isChecked()) {
				toggle_eletronic.setChecked(false);
				toggle_limit.setChecked(false);
				toggle_traffic.setChecked(false);
				toggle_danger.setChecked(false);
				toggle_breakRules.setChecked(false);
				PreferencesConfig.TOTAL_ELETRONIC.set(false);
				CameraSystem.setFilter(null,false);
			}else {
				// Switching the master on stores TOTAL_ELETRONIC and calls setFilter with null and
				// true. initToggle then reloads every toggle from the stored preferences, so each
				// category shows its last saved state.
				toggle_breakRules.setChecked(true);
				PreferencesConfig.TOTAL_ELETRONIC.set(true);
				CameraSystem.setFilter(null,true);
				initToggle();
			}
			break;
		}
		
	}

	/**
	 * Always returns to the main page position, whichever page opened this one.
	 */
	private void goBack() {
		mAif.showPrevious(Configs.VIEW_POSITION_MAIN, null, MAnimation.push_right_in, MAnimation.push_right_out);
	}

}
