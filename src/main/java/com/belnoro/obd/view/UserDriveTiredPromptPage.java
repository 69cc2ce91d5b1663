/*
 * Lets the user edit the tired-driving alert time, kept as alarmTiredDrivingTime in the shared
 * UserOptions held by Manager. The constructor shows the stored value and adds a watcher that
 * shows a toast when the typed number is above SET_TIRED_MAX. The save button checks the same
 * limit, writes the value back with Manager.setUserOptions and returns to the page recorded by
 * onAttachedToWindow. The back icon and the back key leave without saving.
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
 * 私家车疲劳驾驶提示页
 */
public class UserDriveTiredPromptPage extends BasePage implements
		View.OnClickListener, MToggleButton.OnCheckedChangeListener {

	private View mRootView = null;
	/**
	 * Default return target; onAttachedToWindow replaces it with the calling page.
	 */
	private int previousPageIndex = Configs.VIEW_POSITION_USER_DRIVE_PROMPT;
	private UserOptions userOptions;

	private EditText et_value;
	private Button btn_save;

	public UserDriveTiredPromptPage(Context aContext, View aMainView,
			ActivityInterface aActivityInterface) {
		super(aContext, aMainView, aActivityInterface);
		mRootView = aMainView;
		this.mContext = aContext;
		this.mAif = aActivityInterface;

		mAif.getTitleView(getMyViewPosition())
				.findViewById(R.id.iv_back)
				.setOnClickListener(this);
		final EditText tv_value = (EditText) mRootView
				.findViewById(R.id.et_value);

		tv_value.setText(Manager.getInstance().getUserOptions().alarmTiredDrivingTime
						+ "");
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
					// Only an upper limit is checked, here and on save, and SET_TIRED_MAX itself
					// is accepted.
					if (value > OBDConstant.SET_TIRED_MAX) {
						Toast.makeText(mContext, R.string.time,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// Set after the watcher is attached, so a stored time above the limit shows the warning
		// when the page is built.
		et_value.setText(userOptions.alarmTiredDrivingTime + "");

		btn_save = (Button) aMainView.findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
	}

	@Override
	public void onAttachedToWindow(int fromPageFlag, int status) {
		super.onAttachedToWindow(fromPageFlag, status);
		// Remembers the caller so goBack returns there rather than to the default.
		previousPageIndex = fromPageFlag;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_DRIVE_TIRED_PROMPT;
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

	/**
	 * 返回
	 */
	private void goBack() {
		mAif.showPrevious(previousPageIndex, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.btn_save:
			// 疲劳驾驶提示保存按钮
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
				if (value > OBDConstant.SET_TIRED_MAX) {
					Toast.makeText(mContext, R.string.time, Toast.LENGTH_SHORT)
							.show();
				} else {
					// Reads the current options, changes only alarmTiredDrivingTime and stores the
					// whole object back, keeping the other options unchanged.
					UserOptions option = Manager.getInstance()
							.getUserOptions();
					option.alarmTiredDrivingTime = value;
					Manager.getInstance().setUserOptions(option);
					// Reached only when the value is within the limit; otherwise the toast shows
					// and the page stays open.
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
		// type 3.
		if (isChecked == false) {
			MobclickAgentEx.onEvent(mContext, "setting_event", "点击疲劳驾驶关闭");
		}
		Manager.getInstance().enableAlarm(3, isChecked);
	}

}
