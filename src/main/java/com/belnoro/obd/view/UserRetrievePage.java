/*
 * Lets a user ask for a password reset by account name. A submit click checks the typed name,
 * sends it to UserCenter, and shows a progress dialog until onRetrieveResponse reports a success
 * or failure event. The title-bar back arrow and the hardware back key both return to
 * previousPageIndex. That index starts as the login page and is replaced by whichever page
 * attaches this one. On success an alert is shown and the page goes back; on failure the progress
 * dialog is hidden and a message is chosen from the error's type and code.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.util.UtilTools;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserCenterError;

public class UserRetrievePage extends BasePage implements View.OnClickListener{
	private EditText loginName;
	private String name;
	private TextView txt_submit_retrieve;
	/**
	 * Page that back navigation returns to; each attach overwrites it with the opener's index, so
	 * back goes to the caller rather than always to login.
	 */
	private int previousPageIndex = Configs.VIEW_POSITION_NONE;// back page
	public UserRetrievePage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		previousPageIndex = Configs.VIEW_POSITION_USER_LOGIN;
		loginName = (EditText) view.findViewById(R.id.loginName);
		txt_submit_retrieve = (TextView) view
				.findViewById(R.id.txt_submit_retrieve);
		txt_submit_retrieve.setOnClickListener(this);

		// The back arrow is in the shared title view for this page's position, not in the page's
		// own layout, so it is found through mAif.
		View titleView = mAif.getTitleView(getMyViewPosition());
		View btnHome = titleView.findViewById(R.id.iv_back);
		btnHome.setOnClickListener(this);
	}
	
	@Override
	public void onAttachedToWindow(int fromIndex, int openAnimStyle) {
		super.onAttachedToWindow(fromIndex, openAnimStyle);
		previousPageIndex = fromIndex;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_RETRIEVE;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:// back
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in,
					MAnimation.push_right_out);
			break;
		case R.id.txt_submit_retrieve:
			// The text is read again on each click and kept in name; empty input only shows an
			// alert, and no check or request follows.
			name = loginName.getText().toString();
			if (TextUtils.isEmpty(name)) {
				mAif.showAlert(R.string.event_user_param_username_empty);
			} else {
				// The request goes out only when UtilTools.validAccount accepts the name; if it is
				// rejected, nothing more happens here and no progress dialog is shown.
				if (UtilTools.validAccount(name, mAif)) {
					UserCenter.getInstance().retrievePassword(name);
					// The dialog opens after the request is sent and is hidden in
					// onRetrieveResponse on both the success and the failure event.
					mAif.showProgressDialog(R.string.text_loading_retrieve);
				}
			}
			break;
		default:
			break;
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
	// ------------------------------------------------------------------------------------------------------------
	/**
	 * 找回密码响应回调
	 */
	@Override
	public void onRetrieveResponse(int taskId, Object data) {
		// Events other than these two retrieve events are ignored, and any progress dialog stays
		// as it is.
		if(taskId==Manager.Event.retrievePasswordSucc){
			mAif.hideProgressDialog();
			mAif.showAlert(R.string.event_retrieve_succ);
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
		}else if(taskId==Manager.Event.retrievePasswordFailed){
			mAif.hideProgressDialog();
			if(data instanceof UserCenterError){
				String str;
				UserCenterError error = (UserCenterError) data;
   			// A UserCenterError is matched by errorType. Type 2 with code 1001, 1004 or 1006 shows
   			// that code's text from UserCenterError_server.RETRIEVE_ERROR, and type 1 with code 1
   			// shows the network alert. Every other combination falls through to the generic
   			// dialog.
   			if(error.errorType == 2)
   			{
   				switch (error.errorCode) {
   				case 1001:
   					mAif.showAlert(UserCenterError_server.RETRIEVE_ERROR.getString(error.errorCode));
   					break;
   				case 1004:
   					mAif.showAlert(UserCenterError_server.RETRIEVE_ERROR.getString(error.errorCode));
   					break;
   				case 1006:
   					mAif.showAlert(UserCenterError_server.RETRIEVE_ERROR.getString(error.errorCode));
   					break;
				default:
					// Generic fallback: event_retrieve_fail is formatted with the taskId and the
					// data object, then shown as a titled dialog with the launcher icon; each
					// fallback below repeats these steps.
					str = mContext.getResources().getString(
							R.string.event_retrieve_fail, taskId, data);
					mAif.showDialog(R.string.event_title, str,
							R.drawable.ic_launcher);
					break;
				}
   			}
   			else if(error.errorType == 1)
   			{
   				switch (error.errorCode) {
   				case 1:
   					mAif.showAlert(R.string.event_network_is_unavialable);
   					break;
				default:
					str = mContext.getResources().getString(
							R.string.event_retrieve_fail, taskId, data);
					mAif.showDialog(R.string.event_title, str,
							R.drawable.ic_launcher);
					break;
				}
   			}
   			else
   			{
   				str = mContext.getResources().getString(
   						R.string.event_retrieve_fail, taskId, data);
   				mAif.showDialog(R.string.event_title, str,
   						R.drawable.ic_launcher);
   			}
			}else{
				// Data of any other type, null included, also gets the generic dialog, since
				// instanceof is false for null.
				String str = mContext.getResources().getString(
						R.string.event_retrieve_fail, taskId, data);
				mAif.showDialog(R.string.event_title, str,
						R.drawable.ic_launcher);
			}
		}
	}
}
