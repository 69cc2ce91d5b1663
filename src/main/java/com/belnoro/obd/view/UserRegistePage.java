/*
 * Signs a new user up in two steps and then logs them in. The submit button first registers the
 * account and password. Once the server confirms, the registered flag turns the same button into
 * activation with the typed code, which btn_requireActivateCode can request again by SMS. A
 * successful activation logs in with the same fields, a successful login queries the user's cars,
 * and the car response picks the next page. Each request shows a progress dialog that the matching
 * response callback hides, and previousPageIndex holds where the back arrow and back key return.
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
import com.belnoro.obd.util.UtilTools;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserCenterError;

import java.util.List;

/**
 * 用户注册: registers an account, activates it with the code sent by SMS, then logs in and routes
 * by the user's car like the login page.
 */
public class UserRegistePage extends BasePage implements View.OnClickListener {

	/**
	 * The response callbacks read these fields again, so the login after activation sends whatever
	 * text they hold at that moment, not what was sent with register.
	 */
	private EditText loginName, loginPassword, edit_login_auth_code;
	private UserCenter mUserCenter = UserCenter.getInstance();
	/**
	 * Serves as the back target only until onAttachedToWindow records the page that opened this
	 * one.
	 */
	private int previousPageIndex = Configs.VIEW_POSITION_USER_LOGIN;
	/** True once the account exists and only waits for its activation code. */
	private boolean registered = false;

	public UserRegistePage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		loginName = (EditText) view.findViewById(R.id.loginName);
		loginPassword = (EditText) view.findViewById(R.id.loginPassword);
		edit_login_auth_code = (EditText) view.findViewById(R.id.edit_login_auth_code);
		view.findViewById(R.id.btn_requireActivateCode).setOnClickListener(this);
		view.findViewById(R.id.txt_submit_registe).setOnClickListener(this);
		// The back arrow sits in the shared title bar that mAif keeps for this page's position,
		// not in the page's own view.
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_REGISTE;
	}

	@Override
	public void onAttachedToWindow(int fromIndex, int flag) {
		super.onAttachedToWindow(fromIndex, flag);
		// Overwritten on every attach, so back leads to the page that most recently opened this
		// one.
		previousPageIndex = fromIndex;
	}

	/**
	 * Flag 1 comes from a login refused as "not activated": objs hold additionalData, account and
	 * password, so the page starts at the activation step.
	 */
	@Override
	public void setFilterObj(int from, FilterObj filterObj) {
		super.setFilterObj(from, filterObj);
		if (filterObj != null && filterObj.getFlag() == 1 && filterObj.getObjs() != null) {
			List<?> objs = filterObj.getObjs();
			// Index 0 is not read here; objs must hold at least three entries, with Strings at 1
			// and 2.
			loginName.setText((String) objs.get(1));
			loginPassword.setText((String) objs.get(2));
			// Nothing on this page sets the flag back, so from here submit only activates and
			// never registers again.
			registered = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.btn_requireActivateCode:
			if (checkAccount()) {
				// The reply arrives in onRegisterResponse as getActivateCodeSucc or
				// getActivateCodeFailed, which hides the progress dialog shown next.
				mUserCenter.requireActivateCode(loginName.getText().toString(),
						UserCenter.ActivateCodeMethod.bySms);
				mAif.showProgressDialog(R.string.text_loading_);
			}
			break;
		case R.id.txt_submit_registe:
			if (!checkAccount()) {
				break;
			}
			String password = loginPassword.getText().toString();
			// The password is required in both steps, because activate sends it and the login
			// after activation reuses it.
			if (TextUtils.isEmpty(password)) {
				mAif.showAlert(R.string.event_user_param_password_empty);
			} else if (!registered) {
				mUserCenter.register(loginName.getText().toString(), password);
				mAif.showProgressDialog(R.string.text_loading_registe);
			} else {
				String code = edit_login_auth_code.getText().toString();
				if (TextUtils.isEmpty(code)) {
					mAif.showAlert(R.string.userregist_pleasefastactivatecode);
				} else {
					mUserCenter.activate(loginName.getText().toString(), code, password);
					mAif.showProgressDialog(R.string.text_loading_activate);
				}
			}
			break;
		default:
			break;
		}
	}

	private boolean checkAccount() {
		String account = loginName.getText().toString();
		// An empty account gets its own phone-number alert; any other text is judged by
		// UtilTools.validAccount.
		if (TextUtils.isEmpty(account)) {
			mAif.showAlert(R.string.userregist_pleasewrite_phone);
			return false;
		}
		return UtilTools.validAccount(account, mAif);
	}

	private void goBack() {
		mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 28/29 register, 30/31 activation code, 32/33 activation. A failure's UserCenterError is
	 * decoded with the table of the request that failed.
	 */
	@Override
	public void onRegisterResponse(int type, Object data) {
		// Each request from this page shows a progress dialog first, so the response hides it
		// before anything else.
		mAif.hideProgressDialog();
		switch (type) {
		case Manager.Event.registerSucc:
			registered = true;
			mAif.showAlert(R.string.registe_getActivateCodeSucc);
			break;
		case Manager.Event.registerFailed:
			showError(data, UserCenterError_server.REGISTE_ERROR.getString(errorCode(data)),
					R.string.event_userregiste_fail);
			break;
		case Manager.Event.getActivateCodeSucc:
			mAif.showAlert(R.string.event_usergetactivatecode_succ);
			break;
		case Manager.Event.getActivateCodeFailed:
			showError(data, UserCenterError_server.GETACTIVATE_ERROR.getString(errorCode(data)),
					R.string.event_usergetactivatecode_fail);
			break;
		case Manager.Event.activateSucc:
			mAif.showAlert(R.string.event_useractivate_succ);
			// Logs in with the account and password still in the fields; onLoginResponse carries
			// the chain on.
			mUserCenter.login(loginName.getText().toString(), loginPassword.getText().toString());
			mAif.showProgressDialog(R.string.userregist_activate_login);
			break;
		case Manager.Event.activateFailed:
			showError(data, UserCenterError_server.ACTIVATE_ERROR.getString(errorCode(data)),
					R.string.event_useractivate_fail);
			break;
		default:
			break;
		}
	}

	private int errorCode(Object data) {
		// Anything that is not a UserCenterError, null included, yields -1, and showError then
		// falls back to the generic text.
		return data instanceof UserCenterError ? ((UserCenterError) data).errorCode : -1;
	}

	/** Server errors get their table's text, "no network" its own, anything else the fallback. */
	private void showError(Object data, int serverText, int fallback) {
		if (data instanceof UserCenterError) {
			UserCenterError error = (UserCenterError) data;
			// Type 2 takes the server table's text, type 1 with code 1 the no-network text; every
			// other type or code reaches the fallback below.
			if (error.errorType == 2) {
				mAif.showAlert(serverText);
				return;
			} else if (error.errorType == 1 && error.errorCode == 1) {
				mAif.showAlert(R.string.event_network_is_unavialable);
				return;
			}
		}
		mAif.showAlert(fallback);
	}

	@Override
	public void onLoginResponse(int errorCode, Object errorMessage) {
		mAif.hideProgressDialog();
		if (errorCode == Manager.Event.loginSucc) {
			mAif.showProgressDialog(R.string.userregist_obtaincarinfo);
			Manager.getInstance().queryRemoteUserCar();
		} else if (errorCode == Manager.Event.loginFailed) {
			mAif.showAlert(R.string.userregist_loginfail);
			// A failed login after activation jumps straight to the login page instead of staying
			// here.
			mAif.showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_USER_LOGIN, MAnimation.push_right_in,
					MAnimation.push_right_out);
		}
	}

	/** Same routing as the login page: no valid car registers one (52), else the main page. */
	@Override
	public void queryCarResponse(int type, Object data) {
		mAif.hideProgressDialog();
		if (type == Manager.Event.queryCarSucc) {
			UserCar[] cars = (UserCar[]) data;
			// Only the first car is checked; a null or empty array is treated like an invalid car.
			if (cars == null || cars.length == 0 || !cars[0].isValid()) {
				mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_REGISTE_CAR, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in,
						MAnimation.push_left_out);
			} else {
				// Model info for the first car is requested before the jump to the main page,
				// which gets a filter with flag 0.
				Manager.getInstance().queryRemoteCarModelInfo(cars[0].carGenerationId, 1);
				FilterObj filterObj = new FilterObj();
				filterObj.setFlag(0);
				mAif.showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_MAIN, filterObj, MAnimation.push_left_in,
						MAnimation.push_left_out, 2);
			}
		} else if (type == Manager.Event.queryCarFailed) {
			// A failed car query leaves the user on this page, already logged in.
			mAif.showAlert(R.string.network_err_pleasetryagain);
		}
	}
}
