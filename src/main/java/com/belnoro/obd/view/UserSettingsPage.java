/*
 * Settings menu page. Most row clicks open another page through mAif.showPage, passing this page
 * as the source and using a left-push animation. The car control row starts CarControlActivity
 * instead, and the track toggle flips the stored track switch and starts or stops GPS auto-saving.
 * The toggles registered for onCheckedChanged set the Manager's log reporter and show or hide the
 * error log row. Red-dot indicators are refreshed from Firmware and a stored flag when the open
 * animation ends and when the page restarts. Back, by arrow or key, returns to previousPageIndex.
 */
package com.belnoro.obd.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.activity.CarControlActivity;
import com.belnoro.obd.preferences.PreferencesConfig;
import com.belnoro.obd.track.TrackManager;
import com.belnoro.obd.umeng.MobclickAgentEx;
import com.belnoro.obd.util.UtilTools;
import com.belnoro.obd.widget.Dialog;
import com.belnoro.obd.widget.MToggleButton;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Firmware;
import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCenter;

public class UserSettingsPage extends BasePage implements View.OnClickListener, MToggleButton.OnCheckedChangeListener {

	SharedPreferences sp = null;
	SharedPreferences.Editor edit = null;
	/**
	 * Set to the user center page in the constructor; onAttachedToWindow replaces it with the
	 * index of the page that opened this one.
	 */
	private int previousPageIndex = Configs.VIEW_POSITION_NONE;
	private MToggleButton toggle_record_track;
	private RelativeLayout rl_error_log;
	private Dialog dialog;
	/**
	 * 小红点
	 */
	private View electroniceye_redPoint;
	private TextView ota_hongdian;

	public UserSettingsPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		previousPageIndex = Configs.VIEW_POSITION_USER_CENTER;
		MToggleButton toggle_auto_launch = (MToggleButton) view.findViewById(R.id.toggle_auto_launch);
		MToggleButton toggle_error_log = (MToggleButton) view.findViewById(R.id.toggle_error_log);
		toggle_auto_launch.setOnCheckedChangeListener(this);
		toggle_error_log.setOnCheckedChangeListener(this);
		// The error log toggle and the error log row both start from the Manager's current
		// reporter state, so they agree before the user changes anything.
		toggle_error_log.setChecked(Manager.getInstance().isLogReporterEnabled());
		view.findViewById(R.id.rl_drive_prompt).setOnClickListener(this);
		view.findViewById(R.id.rl_mileage_upload).setOnClickListener(this);

		view.findViewById(R.id.rl_user_setting).setOnClickListener(this);
		view.findViewById(R.id.rl_car_setting).setOnClickListener(this);

		view.findViewById(R.id.rl_merge_trip).setOnClickListener(this);
		view.findViewById(R.id.rl_smart_service).setOnClickListener(this);
		view.findViewById(R.id.rl_synchro_trip).setOnClickListener(this);
		view.findViewById(R.id.rl_car_control).setOnClickListener(this);
		view.findViewById(R.id.rl_firmware_upgrade).setOnClickListener(this);
		view.findViewById(R.id.rl_electroniceye_setting).setOnClickListener(this);
		electroniceye_redPoint = view.findViewById(R.id.electroniceye_setting_redPoint);
		ota_hongdian = (TextView) view.findViewById(R.id.hongdian);

		rl_error_log = (RelativeLayout) view.findViewById(R.id.rl_error_log);
		rl_error_log.setOnClickListener(this);
		if (Manager.getInstance().isLogReporterEnabled()) {
			rl_error_log.setVisibility(View.VISIBLE);
		} else {
			rl_error_log.setVisibility(View.GONE);
		}
		// The back arrow comes from the shared title view for this page's position, looked up
		// through mAif, not from the page layout.
		View titleView = mAif.getTitleView(getMyViewPosition());
		View btnHome = titleView.findViewById(R.id.iv_back);
		btnHome.setOnClickListener(this);
		dialog = new Dialog(mContext);
		toggle_record_track = (MToggleButton) view.findViewById(R.id.toggle_record_track);
		// This toggle gets a click listener, not the checked-change callback, so onClick sets its
		// state by hand; it starts from the stored TRACK_SWITCH preference.
		toggle_record_track.setOnClickListener(this);
		toggle_record_track.setChecked(PreferencesConfig.TRACK_SWITCH.get());

	}

	@Override
	public void onAnimationEnd(Animation animation, int closeSourcePageIndex) {
		// Refreshing the indicators here covers forward navigation into the page; onRestart covers
		// returning to it from a page above.
		isShowRed();
	}

	private void isShowRed() {
		if (Firmware.getInstance(mContext).existsNewBinFile() && Firmware.getInstance(mContext).isV3()) {
			ota_hongdian.setVisibility(View.GONE);
		} else {
			ota_hongdian.setVisibility(View.GONE);
		}

		// The electronic-eye dot follows the stored ISELETRONICUPDATE flag and is visible only
		// while it is true.
		if (PreferencesConfig.ISELETRONICUPDATE.get()) {
			// 电子眼有版本更新
			electroniceye_redPoint.setVisibility(View.VISIBLE);
		} else {
			electroniceye_redPoint.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAttachedToWindow(int fromIndex, int openAnimStyle) {
		super.onAttachedToWindow(fromIndex, openAnimStyle);
		previousPageIndex = fromIndex;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_SETTINGS;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_user_setting:
			MobclickAgentEx.onEvent(mContext, "setting_event", "点击用户设置");
			// Editing user info needs a login. When loginAutomatically() returns false, an alert
			// is shown and the login page opens instead, still with this page as its source.
			if (UserCenter.getInstance().loginAutomatically()) {
				mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_INFO_EDIT, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in,
						MAnimation.push_left_out);
			} else {
				mAif.showAlert(mContext.getResources().getString(R.string.usersetting_nologin));
				mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_LOGIN, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in,
						MAnimation.push_left_out);
			}
			break;
		case R.id.rl_car_setting:
			MobclickAgentEx.onEvent(mContext, "setting_event", "点击车辆设置");
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_ADD_CARS, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_firmware_upgrade:
			// V3 firmware opens the car type page. Other firmware opens the firmware upgrade page,
			// and only that path logs the analytics event.
			if (Firmware.getInstance(mContext).isV3()) {
				mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_CARTYPE, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			} else {
				mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_FIRMWARE_UPGRADE, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
				MobclickAgentEx.onEvent(mContext, "setting_event", "点击固件升级");
			}
			break;
		case R.id.rl_car_control:
			MobclickAgentEx.onEvent(mContext, "setting_event", "点击车辆控制");
			// Car control runs as a separate Activity, so mContext must be an Activity here; any
			// other Context makes the cast throw ClassCastException.
			UtilTools.startNextActivity(new Intent((Activity) mContext, CarControlActivity.class), (Activity) mContext);
			break;
		case R.id.rl_electroniceye_setting:
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_ELECTRONICEYE, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_smart_service:
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_SMART_SERVICE, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_drive_prompt:
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_DRIVE_PROMPT, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_mileage_upload:
			MobclickAgentEx.onEvent(mContext, "setting_event", "点击行程上传");
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_DRIVE_MILEAGE_UPLOAD, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_merge_trip:
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_MERGE_TRIP, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;

		case R.id.rl_synchro_trip:
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_SYNCHRO_TRIP, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			// Besides opening the sync page, this saves the "remind" boolean as true through
			// UtilTools.
			UtilTools.saveParaToBoolean(mContext, "remind", true);
			break;
		case R.id.toggle_record_track:
			// The current checked state decides the new one. The toggle, the TRACK_SWITCH
			// preference, the analytics event and the TrackManager GPS listener are all moved to
			// that new state together, e.g. checked becomes unchecked, stored false and the
			// listener closed.
			if (toggle_record_track.isChecked()) {
				toggle_record_track.setChecked(false);
				PreferencesConfig.TRACK_SWITCH.set(false);
				MobclickAgentEx.onEvent(mContext, "setting_event", "关闭记录轨迹");
				TrackManager.getInstance().closeAutoSaveGpsListener();
			} else {
				toggle_record_track.setChecked(true);
				PreferencesConfig.TRACK_SWITCH.set(true);
				MobclickAgentEx.onEvent(mContext, "setting_event", "打开记录轨迹");
				TrackManager.getInstance().openAutoSaveGpsListener();
			}
			break;
		case R.id.rl_error_log:
			mAif.showPage(getMyViewPosition(), Configs.VIEW_ERROR_LOG, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.iv_back:// 返回
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRestart(int closeSourcePageIndex) {
		// Indicators are refreshed before BasePage's restart handling runs.
		isShowRed();
		super.onRestart(closeSourcePageIndex);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and acts like the title-bar arrow; every other key is passed to
		// BasePage.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onCheckedChanged(boolean isChecked) {
		// Both toggle_auto_launch and toggle_error_log are registered for this callback, which
		// receives only the new state. It sets the log reporter to that state and shows the error
		// log row only while the reporter is enabled.
		Manager.getInstance().enableLogReporter(isChecked);
		if (isChecked) {
			rl_error_log.setVisibility(View.VISIBLE);
		} else {
			rl_error_log.setVisibility(View.GONE);
		}
	}
}
