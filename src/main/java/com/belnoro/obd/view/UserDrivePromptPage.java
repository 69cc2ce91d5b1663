/*
 * Settings hub for five driving alarms: error codes (type 4), water temperature (0), voltage (1),
 * speeding (2) and fatigue (3). Each switch starts from Manager.alarmTypeIsEnabled, and every
 * change is sent straight to enableAlarm with the same type number. The water, speed and fatigue
 * switches also show or hide a row, and tapping a visible row opens that alarm's detail page with
 * this page as its origin. Turning an alarm off also sends an analytics event through
 * MobclickAgentEx.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.umeng.MobclickAgentEx;
import com.belnoro.obd.widget.MToggleButton;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Manager;

/**
 * 提示设置
 */
public class UserDrivePromptPage extends BasePage implements View.OnClickListener {

	public UserDrivePromptPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		rela_water = (RelativeLayout) view.findViewById(R.id.rela_water);
		rela_speed = (RelativeLayout) view.findViewById(R.id.rela_speed);
		rela_tired = (RelativeLayout) view.findViewById(R.id.rela_tired);
		rela_speed.setOnClickListener(this);
		rela_water.setOnClickListener(this);
		rela_tired.setOnClickListener(this);
		
		// begin 故障码
		errcodeButton = (MToggleButton)view.findViewById(R.id.toggle_auto_launch1);
		// Initial states are all set before their listeners are attached, so building the page
		// writes nothing back to Manager.
		if (Manager.getInstance().alarmTypeIsEnabled(4)) {
			errcodeButton.setChecked(true);
		}else{
			errcodeButton.setChecked(false);
		}
		errcodeButton.setOnCheckedChangeListener(new MToggleButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(boolean isChecked) {
				// The condition reads errcodeButton.isChecked() rather than the isChecked
				// argument, so the event depends on the button's own state when the callback runs.
				if (!errcodeButton.isChecked()) {
					MobclickAgentEx.onEvent(mContext, "setting_event", "点击故障码关闭");
				}	
				Manager.getInstance().enableAlarm(4,isChecked);
			}
		});
		//end 故障码
		
		
		// begin 水温开关
		waterButton = (MToggleButton) view.findViewById(R.id.toggle_auto_launch2);
		if (Manager.getInstance().alarmTypeIsEnabled(0)) {
			waterButton.setChecked(true);
			// A detail row is visible only while its alarm is on, so its detail page can be opened
			// only then.
			rela_water.setVisibility(View.VISIBLE);
		} else {
			waterButton.setChecked(false);
			rela_water.setVisibility(View.GONE);
		}
		waterButton.setOnCheckedChangeListener(new MToggleButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(boolean isChecked) {
				// As with the error-code switch, the branch follows waterButton.isChecked(); both
				// branches save alarm 0 with the isChecked argument.
				if (!waterButton.isChecked()) {
					rela_water.setVisibility(View.GONE);
					Manager.getInstance().enableAlarm(0,isChecked);
					MobclickAgentEx.onEvent(mContext, "setting_event", "点击水温关闭");
				} else {
					Manager.getInstance().enableAlarm(0,isChecked);
					rela_water.setVisibility(View.VISIBLE);
				}

			}
		});
		// end

		// begin 电压值
		voltageButton = (MToggleButton) view.findViewById(R.id.toggle_auto_launch3);
		if (Manager.getInstance().alarmTypeIsEnabled(1)) {
			voltageButton.setChecked(true);
		}else{
			voltageButton.setChecked(false);
		}
		// Voltage has no detail row, so only the alarm flag and the event on turning it off are
		// handled.
		voltageButton.setOnCheckedChangeListener(new MToggleButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(boolean isChecked) {
				if (!isChecked) {
					MobclickAgentEx.onEvent(mContext, "setting_event", "点击电压关闭");
				}						
				Manager.getInstance().enableAlarm(1,isChecked);
			}
		});
		// end

		// begin 车速
		MToggleButton speedButton = (MToggleButton) view.findViewById(R.id.toggle_auto_launch4);
		if (Manager.getInstance().alarmTypeIsEnabled(2)) {
			speedButton.setChecked(true);
			rela_speed.setVisibility(View.VISIBLE);
		}else{
			speedButton.setChecked(false);
			rela_speed.setVisibility(View.GONE);
		}
		speedButton.setOnCheckedChangeListener(new MToggleButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(boolean isChecked) {
				if (!isChecked) {
					MobclickAgentEx.onEvent(mContext, "setting_event", "点击超速关闭");
					Manager.getInstance().enableAlarm(2,isChecked);	
					rela_speed.setVisibility(View.GONE);
				}else{
					Manager.getInstance().enableAlarm(2,isChecked);
					rela_speed.setVisibility(View.VISIBLE);
				}
			}
		});
		// end

		// begin 疲劳
		MToggleButton tiredButton = (MToggleButton) view.findViewById(R.id.toggle_auto_launch5);
		if (Manager.getInstance().alarmTypeIsEnabled(3)) {
			tiredButton.setChecked(true);
			rela_tired.setVisibility(View.VISIBLE);
		}else{
			tiredButton.setChecked(false);
			rela_tired.setVisibility(View.GONE);
		}
		tiredButton.setOnCheckedChangeListener(new MToggleButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(boolean isChecked) {
				// Both branches save alarm 3; the branch only decides row visibility and whether
				// an analytics event is sent.
				if (!isChecked) {
					Manager.getInstance().enableAlarm(3,isChecked);	
					rela_tired.setVisibility(View.GONE);
					MobclickAgentEx.onEvent(mContext, "setting_event", "点击疲劳驾驶关闭");
				}else{
					Manager.getInstance().enableAlarm(3,isChecked);	
					rela_tired.setVisibility(View.VISIBLE);
				}
			}
		});
		// end
		
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back)
				.setOnClickListener(this);
	}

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
	public void onAttachedToWindow(int previousViewPosition, int previousPageFlag) {
		super.onAttachedToWindow(previousViewPosition,previousPageFlag);
		this.previousPageIndex = previousViewPosition;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_DRIVE_PROMPT;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rela_water:
			// Each row opens its detail page with getMyViewPosition() as the origin, which that
			// page can use to navigate back here.
			mAif.showPage(getMyViewPosition(),Configs.VIEW_POSITION_USER_DRIVE_WATER_PROMPT, Configs.VIEW_FLAG_NONE,null,Configs.DATA_TYPE_NONE,MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rela_speed:
			mAif.showPage(getMyViewPosition(),Configs.VIEW_POSITION_USER_DRIVE_SPEED_PROMPT, Configs.VIEW_FLAG_NONE,null,Configs.DATA_TYPE_NONE,MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rela_tired:
			mAif.showPage(getMyViewPosition(),Configs.VIEW_POSITION_USER_DRIVE_TIRED_PROMPT, Configs.VIEW_FLAG_NONE,null,Configs.DATA_TYPE_NONE,MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.iv_back:
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		}
	}
	/**
	 * Fallback back target until onAttachedToWindow records the real caller.
	 */
	private int previousPageIndex= Configs.VIEW_POSITION_USER_SETTINGS;
	private RelativeLayout rela_water;
	private RelativeLayout rela_speed;
	private RelativeLayout rela_tired;
	/**
	 * Kept as fields because the anonymous listeners read these buttons after the constructor
	 * returns.
	 */
	private MToggleButton errcodeButton;
	private MToggleButton voltageButton;	
	private MToggleButton waterButton;
}
