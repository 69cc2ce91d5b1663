/*
 * A password-change screen that reads the old, new and confirmation passwords, checks them locally
 * and sends the account's old and new password to the user center. The outcome comes back later
 * through onModifyResponse, which on success returns to the login page and on failure picks an
 * alert or dialog by error type and code. The back key and the back icon share previousPageIndex
 * as their target, and each attach overwrites it with the page that opened this one.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserCenterError;

public class UserPwdModifiPage extends BasePage implements View.OnClickListener {
	private EditText edit_user_old_pwd;
	private EditText edit_user_new_pwd;
	private EditText edit_user_vertify_pwd;
	private UserCenter mUserCenter = UserCenter.getInstance();
	/**
	 * Default target for going back, used only until onAttachedToWindow records the real caller.
	 */
	private int previousPageIndex = Configs.VIEW_POSITION_USER_INFO_EDIT;

	public UserPwdModifiPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		view.findViewById(R.id.txt_submit_modifi).setOnClickListener(this);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		edit_user_old_pwd = (EditText) view.findViewById(R.id.edit_user_old_pwd);
		edit_user_new_pwd = (EditText) view.findViewById(R.id.edit_user_new_pwd);
		edit_user_vertify_pwd = (EditText) view.findViewById(R.id.edit_user_vertify_pwd);
	}

	@Override
	public void onAttachedToWindow(int previousViewId, int showAnimation) {
		super.onAttachedToWindow(previousViewId, showAnimation);
		// Rewritten on every attach, so going back returns to whichever page most recently opened
		// this one.
		this.previousPageIndex = previousViewId;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isTrue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			/*
			 * 返回键  
			 */
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out );
			// Returning true consumes the back key, so the base page does not handle it a second
			// time.
			isTrue = true;
		} else {
			isTrue = super.onKeyDown(keyCode, event);
		}
		return isTrue;
	}
	
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_PWD_MODIFI;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back: {
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out );
		}
			break;
		case R.id.txt_submit_modifi: {
			String oldpwd = edit_user_old_pwd.getText().toString();
			String newpwd = edit_user_new_pwd.getText().toString();
			String vrtfpwd = edit_user_vertify_pwd.getText().toString();
			// Checks run in order and the first failure alerts and stops; for example, an old
			// password with an empty new field shows only the new-password-empty alert and sends
			// nothing.
			if (TextUtils.isEmpty(oldpwd)) {
				mAif.showAlert(R.string.event_user_param_oldpassword_empty);
				return;
			}
			if (TextUtils.isEmpty(newpwd)) {
				mAif.showAlert(R.string.event_user_param_newpassword_empty);
				return;
			}
			if (TextUtils.isEmpty(vrtfpwd)) {
				mAif.showAlert(R.string.event_user_param_repassword);
				return;
			}
			// Only the confirmation is compared with the new password; empty values were already
			// rejected above.
			if (!vrtfpwd.equals(newpwd)) {
				mAif.showAlert(R.string.event_user_param_2password);
				return;
			}
			// Nothing is returned here; the result arrives later in onModifyResponse. The account
			// comes from the locally stored user info.
			mUserCenter.modifyPassword(mUserCenter.getLocalInfo().getAccount(), oldpwd, newpwd);
		}
			break;
		}
	}

	@Override
	public void onModifyResponse(int responseCode, Object object) {
		// Response codes other than the success and failure events are ignored.
		if (responseCode == Manager.Event.modifyPasswordSucc) {
			mAif.showAlert(R.string.event_userpwdmdfy_succ);
			// Jumps from this page straight to the login position rather than to
			// previousPageIndex.
			mAif.showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_USER_LOGIN, MAnimation.push_right_in, MAnimation.push_right_out);
		} else if (responseCode == Manager.Event.modifyPasswordFailed) {
			if (object instanceof UserCenterError) {
				UserCenterError error = (UserCenterError) object;
				if (error.errorType == 2) {/*服务器端返回*/
					switch (error.errorCode) {
					// Codes 1001, 1002 and 1003 each show the text that PWDMODIFI_ERROR returns
					// for that code.
					case 1001:
						mAif.showAlert(UserCenterError_server.PWDMODIFI_ERROR.getString(error.errorCode));
						break;
					case 1002:
						mAif.showAlert(UserCenterError_server.PWDMODIFI_ERROR.getString(error.errorCode));
						break;
					case 1003:
						mAif.showAlert(UserCenterError_server.PWDMODIFI_ERROR.getString(error.errorCode));
						break;
					case 1401:
						mAif.showAlert(UserCenterError_server.PWDMODIFI_ERROR.getString(error.errorCode));
						// Besides the alert, 1401 clears the stored user token and reruns
						// checkUserAndCarAllValid on the local user-car record.
						mUserCenter.clearCurrentUserToken();
						checkUserAndCarAllValid(Manager.getInstance().queryLocalUserCar());
						break;
					default:
						// Any unlisted code falls back to a dialog whose formatted text carries
						// the response code and the error object.
						String msg = mContext.getResources().getString(R.string.event_userpwdmdfy_fail, responseCode, object);
						mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
						break;
					}
				} else if (error.errorType == 1) {/*本地返回*/
					switch (error.errorCode) {
					// Local code 1 maps to the network-unavailable alert; every other local code
					// gets the generic dialog.
					case 1:
						mAif.showAlert(R.string.event_network_is_unavialable);
						break;
					default:
						String msg = mContext.getResources().getString(R.string.event_userpwdmdfy_fail, responseCode, object);
						mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
						break;
					}
				} else {
					String msg = mContext.getResources().getString(R.string.event_userpwdmdfy_fail, responseCode, object);
					mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
				}
			} else {
				// A failure payload that is not a UserCenterError also gets the generic dialog.
				String msg = mContext.getResources().getString(R.string.event_userpwdmdfy_fail, responseCode, object);
				mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
			}
		}
	}

}
