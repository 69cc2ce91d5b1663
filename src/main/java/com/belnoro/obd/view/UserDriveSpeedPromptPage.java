/*
 * Lets the user edit the speed at which the over-speed alert fires, kept as alarmSpeed in the
 * shared UserOptions held by Manager. The constructor fills the field from the stored value and
 * attaches a watcher that shows a toast when the typed number leaves the range SET_SPEED_MIN to
 * SET_SPEED_MAX. Saving repeats the range check, writes the value back through
 * Manager.setUserOptions and returns to the page recorded by onAttachedToWindow. The back icon and
 * the back key return without saving.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belnoro.R;
import com.belnoro.obd.Configs;
import com.belnoro.obd.constant.OBDConstant;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.umeng.MobclickAgentEx;
import com.belnoro.obd.widget.MToggleButton;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Manager;
import com.ellaza.obd.UserOptions;

/**
 * 私家车速度提示页
 */
public class UserDriveSpeedPromptPage extends BasePage implements
		View.OnClickListener, MToggleButton.OnCheckedChangeListener {

	private View mRootView = null;
	/**
	 * Page that goBack returns to; holds the drive-prompt page until onAttachedToWindow replaces
	 * it with the page that opened this one.
	 */
	private int previousPageIndex = Configs.VIEW_POSITION_USER_DRIVE_PROMPT;
	private UserOptions userOptions;

	private EditText et_value;
	private Button btn_save;

	public UserDriveSpeedPromptPage(Context aContext, View aMainView,
			ActivityInterface aActivityInterface) {
		super(aContext, aMainView, aActivityInterface);
		mContext = aContext;
		mAif = aActivityInterface;
		mAif.getTitleView(getMyViewPosition())
				.findViewById(R.id.iv_back)
				.setOnClickListener(this);

		mRootView = aMainView;

		final EditText tv_value = (EditText) mRootView
				.findViewById(R.id.et_value);

		tv_value.setText(Manager.getInstance().getUserOptions().alarmSpeed + "");

		userOptions = Manager.getInstance().getUserOptions();
		et_value = (EditText) aMainView.findViewById(R.id.et_value);
		et_value.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && !s.toString().equals("")) {
					int value = Integer.parseInt(s.toString());
					// Both ends are inclusive, so a value equal to SET_SPEED_MIN or SET_SPEED_MAX
					// shows no toast; the toast only warns and leaves the text as typed.
					if (value < OBDConstant.SET_SPEED_MIN || value > OBDConstant.SET_SPEED_MAX) {
						Toast.makeText(mContext, R.string.speed,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// This runs after the watcher is attached, so it triggers afterTextChanged once and a
		// stored speed outside the range shows the warning as the page is built.
		et_value.setText(userOptions.alarmSpeed + "");

		btn_save = (Button) aMainView.findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
	}

	@Override
	public void onAttachedToWindow(int fromPageFlag, int status) {
		super.onAttachedToWindow(fromPageFlag, status);
		previousPageIndex = fromPageFlag;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_DRIVE_SPEED_PROMPT;
	}

	private void goBack() {
		mAif.showPrevious(previousPageIndex, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so this page's goBack chooses the destination.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.btn_save:
			// 超速提示保存按钮
			String str = ((EditText) mRootView.findViewById(R.id.et_value))
					.getText().toString();
			// Empty text saves nothing and asks for a number first.
			if (TextUtils.isEmpty(str)) {
				Toast.makeText(mContext,
						R.string.pleasefillinthenumbersandthen_save,
						Toast.LENGTH_SHORT).show();
			} else {
				int value = Integer.parseInt(str);
				// 判断输入的提示的值是否合法
				if (value < OBDConstant.SET_SPEED_MIN || value > OBDConstant.SET_SPEED_MAX) {
					Toast.makeText(mContext, R.string.speed, Toast.LENGTH_SHORT)
							.show();
				} else {

					// Reads the current options, changes only alarmSpeed and stores the whole
					// object back, so the other options keep their values.
					UserOptions option = Manager.getInstance()
							.getUserOptions();
					option.alarmSpeed = value;
					Manager.getInstance().setUserOptions(option);
					// The page is left only after a save; an out-of-range value keeps the user
					// here to correct it.
					goBack();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(boolean isChecked) {

		// Switching off also logs an analytics event; either state is passed to Manager as alarm
		// type 2.
		if (isChecked == false) {
			MobclickAgentEx.onEvent(mContext, "setting_event", "点击超速关闭");
		}
		Manager.getInstance().enableAlarm(2, isChecked);

	}

}
