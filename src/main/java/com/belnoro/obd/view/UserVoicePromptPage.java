/*
 * Lets the user manage the instant gas consumption alarm. A toggle turns alarm type 5 on or off at
 * once, and a gas check view holds the threshold kept in the user options. The threshold is loaded
 * into the view when the entry animation ends. Tapping the title back arrow or the save button
 * writes it back as a whole number and then returns to the previous page. The hardware back key
 * leaves without saving.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.widget.GasCheckView;
import com.belnoro.obd.widget.MToggleButton;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Manager;
import com.ellaza.obd.UserOptions;

import java.text.DecimalFormat;

/**
 * 语音提示
 */
public class UserVoicePromptPage extends BasePage implements View.OnClickListener, MToggleButton.OnCheckedChangeListener {

	private View mRootView = null;
	private int previousPageIndex = Configs.VIEW_POSITION_USER_SETTINGS;
	
	public UserVoicePromptPage(Context context, View userView, ActivityInterface AIF) {
		super(context, userView, AIF);
		View titleView = mAif.getTitleView(getMyViewPosition());
		titleView.findViewById(R.id.iv_back).setOnClickListener(this);
		 MToggleButton get_auto_gas = (MToggleButton) userView.findViewById(R.id.toggle_auto_gas);
		mRootView = userView;
		// The toggle mirrors whether alarm type 5 is enabled; its state is set before the listener
		// is attached, so this setChecked never reaches onCheckedChanged.
		if(Manager.getInstance().alarmTypeIsEnabled(5)){
			get_auto_gas.setChecked(true);
		}else{
			get_auto_gas.setChecked(false);
		}
		get_auto_gas.setOnCheckedChangeListener(this);
		mRootView.findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void onAnimationEnd(Animation animation, int designatedAnimId) {
		super.onAnimationEnd(animation, designatedAnimId);		
		GasCheckView view = (GasCheckView) mRootView.findViewById(R.id.view_gas_check);
		// Read again each time the entry animation ends, so the view shows the stored threshold.
		view.setData(Manager.getInstance().getUserOptions().alarmInstantGasConsume);
	}

	@Override
	public void onAttachedToWindow(int prePageIndex, int designatedAnimId) {
		super.onAttachedToWindow(prePageIndex, designatedAnimId);
		previousPageIndex = prePageIndex;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_VOICE_PROMPT;
	}

	private void goBack() {
		FilterObj obj = new FilterObj();
		obj.setFlag(105);
		mAif.showPrevious(previousPageIndex, obj, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			setGasConsume();
			break;
		case R.id.btn_save:
			setGasConsume();
			break;
		}
	}
	
	public void setGasConsume() {
		try {
			GasCheckView view = (GasCheckView) mRootView.findViewById(R.id.view_gas_check);
			
			UserOptions userOptions = Manager.getInstance().getUserOptions();
			DecimalFormat decimalFormat=new DecimalFormat("0");
			// DecimalFormat("0") rounds to a whole number half-even before parsing, e.g. 7.5
			// becomes 8 and 6.5 becomes 6.
			userOptions.alarmInstantGasConsume = Integer.parseInt(decimalFormat.format(view.getValue()));
			Manager.getInstance().setUserOptions(userOptions);
			goBack();
		} catch (Exception e) {
			// On any failure the trace is printed and goBack is skipped, so the page stays open.
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in,
					MAnimation.push_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onCheckedChanged(boolean isChecked) {
		// Each toggle change takes effect immediately, without the save button.
		Manager.getInstance().enableAlarm(5, isChecked);
	}
}
