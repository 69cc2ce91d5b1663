/*
 * Edits two settings: a switch for alarm type 5 and a number stored in
 * UserOptions.alarmInstantGasConsume. The switch is saved on every change through enableAlarm(5,
 * …). The number is written only when save is pressed, which performs a read-modify-write of the
 * options and then returns to the previous page. Back navigation by arrow, key or save always
 * targets the position recorded in onAttachedToWindow.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.widget.MToggleButton;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Manager;
import com.ellaza.obd.UserOptions;

/**
 * 
 * 档位显示
 * */
public class UserDriveGearsPromptPage extends BasePage implements
		View.OnClickListener, MToggleButton.OnCheckedChangeListener {

	
	public UserDriveGearsPromptPage(Context context, View view,
			ActivityInterface aif) {
		super(context, view, aif);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back)
				.setOnClickListener(this);
		MToggleButton enableAutoLaunchButton = (MToggleButton) view
				.findViewById(R.id.toggle_auto_launch);
		this.mRootView = view;
		EditText msgVaule = (EditText) mRootView.findViewById(R.id.et_value);
		// Shows the value currently stored, so an untouched field saves the same number back.
		msgVaule.setText("" +Manager.getInstance().getUserOptions().alarmInstantGasConsume);
		if (Manager.getInstance().alarmTypeIsEnabled(5)) {
			enableAutoLaunchButton.setChecked(true);
		} else {
			enableAutoLaunchButton.setChecked(false);
		}
		// The listener is attached after the initial state is set, so loading the page does not
		// rewrite alarm 5.
		enableAutoLaunchButton.setOnCheckedChangeListener(this);
		mRootView.findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void onAttachedToWindow(int previousViewPosition,
			int previousPageFlag) {
		super.onAttachedToWindow(previousViewPosition, previousPageFlag);
		this.previousPageIndex = previousViewPosition;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mAif.showPrevious(previousPageIndex,
					MAnimation.push_right_in,
					MAnimation.push_right_out);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_DRIVE_GEARS_PROMPT;
	}

	private int previousPageIndex = Configs.VIEW_POSITION_USER_DRIVE_PROMPT;
	private View mRootView = null;

	private void goBack() {
		mAif.showPrevious(previousPageIndex,
				MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			mAif.showPrevious(previousPageIndex,
					MAnimation.push_right_in,
					MAnimation.push_right_out);
			break;
		case R.id.btn_save:
			try {
				// Input that is not an integer, such as empty text, is only printed to the log;
				// the page stays open with no message.
				int value = Integer.parseInt(((EditText)mRootView.findViewById(R.id.et_value)).getText().toString());
				// Fetches the current options, changes one field and hands the object back, so the
				// other option values go back unchanged.
				UserOptions options = Manager.getInstance().getUserOptions();
				options.alarmInstantGasConsume = value;
				Manager.getInstance().setUserOptions(options);
				goBack();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
	}

	@Override
	public void onCheckedChanged(boolean isChecked) {
		// Each change is persisted at once; there is no undo when leaving the page.
		Manager.getInstance().enableAlarm(5,isChecked);
	}

}
