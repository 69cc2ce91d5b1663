/*
 * Runs the login screen: it validates the entered credentials, starts login through UserCenter and
 * reacts to the asynchronous responses in sequence. A successful onLoginResponse starts the
 * maintenance and car queries and sets up push. The queryCarResponse that follows chooses between
 * the car registration page and the main page, or offers a retry that calls userLogin again. The
 * page also offers registration, password recovery, device purchase and a demo mode, and
 * SharedPreferences remembers whether the demo's first-use badge is still shown. The back key
 * always asks for confirmation before the app exits.
 */
package com.belnoro.obd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.location.LocationHelper;
import com.belnoro.obd.push.OBDPushSearcherImpl;
import com.belnoro.obd.push.Utils;
import com.belnoro.obd.umeng.MobclickAgentEx;
import com.belnoro.obd.util.UtilTools;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserCenterError;
import com.ellaza.obd.UserIdAndType;

import java.util.ArrayList;

public class UserLoginPage extends BasePage implements View.OnClickListener {

	private UserCenter mUserCenter = UserCenter.getInstance();
	private ImageView mImageView;
	private Context mContext;
	private OBDPushSearcherImpl odbSearcherImpl;

	private SharedPreferences sp;// 保存是否首次模拟体验的文件
	private Boolean isFirstdemodevice;// 是否首次模拟体验的标记

	private EditText loginName, loginPassword;// 帐号、密码

	public UserLoginPage(Context context, View mRoot,
			ActivityInterface activityIf, int currentViewIndex, FilterObj filter) {
		super(context, mRoot, activityIf);
		this.mContext = context;

		mRoot.findViewById(R.id.txt_user_registe).setOnClickListener(this); // 注册
		mRoot.findViewById(R.id.iv_forget_password).setOnClickListener(this);// 忘记密码
		mRoot.findViewById(R.id.txt_user_login).setOnClickListener(this); // 登陆
		mRoot.findViewById(R.id.tv_demodevice).setOnClickListener(this); // 模拟体验
		mRoot.findViewById(R.id.rela_demodevice).setOnClickListener(this);// 体验按钮
		mRoot.findViewById(R.id.tv_buydevice).setOnClickListener(this); // 购买设备

		mImageView = (ImageView) mRoot.findViewById(R.id.iv_demodevice_first);

		// The preferences file and its key share the name "isFirstdemodevice"; a missing value
		// reads as true, so the first-use badge shows until a demo entry is tapped once.
		sp = mContext.getSharedPreferences("isFirstdemodevice",
				Context.MODE_PRIVATE);
		isFirstdemodevice = sp.getBoolean("isFirstdemodevice", true);
		if (isFirstdemodevice) {
			mImageView.setVisibility(View.VISIBLE);
		} else {
			mImageView.setVisibility(View.GONE);
		}

		loginName = (EditText) mRoot.findViewById(R.id.loginName);
		loginPassword = (EditText) mRoot.findViewById(R.id.loginPassword);

		// Push helper built once per page; it is used only when getPushConnect sees a changed user
		// or channel id.
		odbSearcherImpl = new OBDPushSearcherImpl(mContext);
	}

	@Override
	public void onAttachedToWindow(int previousViewIndex, int viewFlag) {
		super.onAttachedToWindow(previousViewIndex, viewFlag);
	}

	@Override
	public void onDetachedFromWindow(int viewFlag) {
		super.onDetachedFromWindow(viewFlag);
	}

	@Override
	public void onRestart(int viewFlag) {
		super.onRestart(viewFlag);
	}

	@Override
	public void onAttachedForUmeng(int previousIndex, int viewIndex) {
		super.onAttachedForUmeng(previousIndex, viewIndex);
	}

	@Override
	public void onDetachedForUmeng(int viewIndex) {
		super.onDetachedForUmeng(viewIndex);
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_LOGIN;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_forget_password: // 忘记密码
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_RETRIEVE,
					Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.txt_user_login:// 登陆
			userLogin();
			break;
		case R.id.txt_user_registe: // 注册
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_REGISTE,
					Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		// Both demo entries clear the first-use flag with a synchronous commit, switch to the main
		// page with flag 1 and then record openMimic as true.
		case R.id.tv_demodevice:// 模拟体验
		case R.id.rela_demodevice:
			MobclickAgentEx.onEvent(mContext, "main_event", "模拟体验");
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isFirstdemodevice", false);
			editor.commit();
			goMainPage(1);// 开启模拟体验的界面
			UtilTools.saveParaToBoolean(mContext,"openMimic", true);
			break;
		case R.id.tv_buydevice:// 购买设备
			MobclickAgentEx.onEvent(mContext, "main_event", "购买设备");
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_ORDER, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		default:
			break;
		}
	}

	/** 注册车辆信息 */
	private void goRegisteCar() {
		mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_REGISTE_CAR,
				Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
				MAnimation.push_left_in, MAnimation.push_left_out);
	}

	/**
	 * Jumps to the main page and carries the flag in a FilterObj; login success passes 0 and the
	 * demo entries pass 1.
	 */
	private void goMainPage(int flag) {
		FilterObj filterObj = new FilterObj();
		filterObj.setFlag(flag);
		mAif.showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_MAIN,
				filterObj, MAnimation.push_left_in, MAnimation.push_left_out,
				2);
	}

	/**
	 * Builds a confirmation dialog on the stop-trip layout that touches outside cannot close. "No"
	 * only dismisses it. "Yes" closes the dialog, logs the exit event, exits through the activity
	 * interface and then stops location updates.
	 */
	private void goBack() {
		final Dialog mDialog = new Dialog(mContext, R.style.Dialog);
		mDialog.setContentView(R.layout.layout_stop_trip);
		mDialog.setCanceledOnTouchOutside(false);
		TextView tv_context = (TextView) mDialog.findViewById(R.id.tv_context);
		tv_context.setText(R.string.exit);
		TextView tv_yes = (TextView) mDialog.findViewById(R.id.tv_yes);
		tv_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.cancel();
				}
				MobclickAgentEx.onEvent(mContext, "main_event", "未登录首页退出");
				mAif.exit();
			    LocationHelper.getInstance().stop();
			}
		});
		TextView tv_no = (TextView) mDialog.findViewById(R.id.tv_no);
		tv_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mDialog.dismiss();
			}
		});
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyUsed = false;
		switch (keyCode) {
		// Back is always consumed here and never reaches the base page; it only opens the exit
		// confirmation.
		case KeyEvent.KEYCODE_BACK:
			isKeyUsed = true;
			goBack();
			break;
		}
		if (isKeyUsed == false) {
			isKeyUsed = super.onKeyDown(keyCode, event);
		}
		return isKeyUsed;

	}

	/**
	 * Second step of login, reached after onLoginResponse requested the user's cars. A null or
	 * empty array, or a first car that is not valid, sends the user to car registration. Otherwise
	 * only cars[0] is used: the main page opens with flag 0 and that car's model info is fetched
	 * by its generation id.
	 */
	@Override
	public void queryCarResponse(int errorcode, Object errorMessage) {
		if (errorcode == Manager.Event.queryCarSucc) {
			UserCar[] cars = (UserCar[]) errorMessage;
			if (null == cars || cars.length == 0 || !cars[0].isValid()) {
				goRegisteCar();
			} else {
				mAif.showAlert(R.string.event_userlogin_succ);
				goMainPage(0);
				UserCar car = cars[0];
				Manager.getInstance().queryRemoteCarModelInfo(car.carGenerationId,1);
			}
		} else if (errorcode == Manager.Event.queryCarFailed) {
			switch ((Integer) errorMessage) {
			case 6:
				UserCenter.getInstance().clearCurrentUserToken();
				mAif.showAlert(R.string.network_err_pleasetryagain);
				break;
			case 7:
				UserCenter.getInstance().clearCurrentUserToken();
				mAif.showAlert(R.string.network_err_pleasetryagain);
				break;
			default:
				UserCenter.getInstance().clearCurrentUserToken();
				final Dialog dialog = new Dialog(mContext, R.style.Dialog);
				dialog.setContentView(R.layout.layout_stop_trip);
				dialog.setCanceledOnTouchOutside(false);
				TextView tv_context = (TextView) dialog.findViewById(R.id.tv_context);
				tv_context.setText(R.string.loginfailed_pleasetryagain);
				TextView tv_yes = (TextView) dialog.findViewById(R.id.tv_yes);
				tv_yes.setText(R.string.retry);
				TextView tv_no = (TextView) dialog.findViewById(R.id.tv_no);
				tv_no.setText(R.string.cancel);
				tv_no.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						dialog.dismiss();
						return;
					}
				});
				tv_yes.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						dialog.dismiss();
						userLogin();
					}
				});
				if (!dialog.isShowing()){
					dialog.show();
				}
				break;
			}
		}
	}

	/**
	 * Always hides the progress dialog that userLogin showed first. On success it only shows a
	 * status alert and fires the follow-up queries; the page is left later, in queryCarResponse.
	 */
	@Override
	public void onLoginResponse(int errorCode, Object errorMessage) {
		mAif.hideProgressDialog();
		if (errorCode == Manager.Event.loginSucc) {
			mAif.showAlert(R.string.obtaincarinfo);
			Manager.getInstance().queryRemoteMaintenanceInfo();// 登录用户手动查询维修点列表
			Manager.getInstance().queryRemoteUserCar();
			getPushConnect();
		} else if (errorCode == Manager.Event.loginFailed) {
			// Errors are split by errorType: type 2 maps codes 1001, 1002 and 1071 to messages
			// from UserCenterError_server, and type 1 treats code 1 as an unavailable network.
			// Every other case, including a non-UserCenterError message, shows the generic failure
			// dialog formatted with the event code and errorMessage.
			if (errorMessage instanceof UserCenterError) {
				UserCenterError error = (UserCenterError) errorMessage;
				if (error.errorType == 2) {
					switch (error.errorCode) {
					case 1001:
					case 1002:
						mAif.showAlert(UserCenterError_server.LOGINING_ERROR.getString(error.errorCode));
						break;
					// Besides the alert, 1071 opens the registration page with flag 1 and a
					// three-item list in this fixed order: additionalData cast to String, the
					// typed account, the typed password.
					case 1071: {
						mAif.showAlert(UserCenterError_server.LOGINING_ERROR.getString(error.errorCode));
						FilterObj filterObj = new FilterObj();
						filterObj.setFlag(1);
						ArrayList<Object> list = new ArrayList<Object>();
						list.add((String) error.additionalData);
						list.add(loginName.getText().toString());
						list.add(loginPassword.getText().toString());
						filterObj.setObjs(list);

						mAif.showPage(getMyViewPosition(),
								Configs.VIEW_POSITION_USER_REGISTE, Configs.VIEW_FLAG_NONE, filterObj,
								Configs.DATA_TYPE_NONE, MAnimation.push_left_in,
								MAnimation.push_left_out);
						break;
					}
					default:
						String str = mContext.getResources().getString(
								R.string.event_userlogin_fail, errorCode,
								errorMessage);
						mAif.showDialog(R.string.event_title, str,
								R.drawable.ic_launcher);
						break;
					}
				} else if (error.errorType == 1) {

					switch (error.errorCode) {
					case 1:
						mAif.showAlert(R.string.event_network_is_unavialable);
						break;
					default:
						String str = mContext.getResources().getString(
								R.string.event_userlogin_fail, errorCode,
								errorMessage);
						mAif.showDialog(R.string.event_title, str,
								R.drawable.ic_launcher);
						break;
					}
				} else {
					String str = mContext.getResources().getString(
							R.string.event_userlogin_fail, errorCode,
							errorMessage);
					mAif.showDialog(R.string.event_title, str,
							R.drawable.ic_launcher);
				}

			} else {
				String str = mContext.getResources().getString(
						R.string.event_userlogin_fail, errorCode, errorMessage);
				mAif.showDialog(R.string.event_title, str,
						R.drawable.ic_launcher);
			}

		}
	}

	/**
	 * 用户或渠道变化时开启推送
	 */
	private void getPushConnect() {
		UserIdAndType userIdAndType = UserCenter.getInstance()
				.getCurrentIdAndType();
		String userToken = UserCenter.getInstance().getCurrentUserToken();

		String uid = userIdAndType.userId;
		System.out.println("======UID=" + uid);

		String str_lastUID = Utils.getUserId(mContext);
		String str_lastChannelId = Utils.getChannelID(mContext);

		// Push is reopened when either the user id or the channel constant differs from the stored
		// value. For example, the same user logging in again on the same channel changes nothing,
		// while a different account stores both ids and calls openSinglePush.
		if (!getID(uid, str_lastUID)
				|| !getID(Configs.BAIDU_CHANNEL_ID, str_lastChannelId)) {// 当前用户ID或渠道ID与上次保存的不一致
			Utils.setUserId(mContext, uid); // 保存用户ID
			Utils.setChannelID(mContext, Configs.BAIDU_CHANNEL_ID);
			odbSearcherImpl.openSinglePush(uid, Configs.BAIDU_CHANNEL_ID,
					Configs.BAIDU_USER_ID, userToken);// 开启推送
		}
	}

	/**
	 * Accepts identical references, including two nulls, and otherwise calls equals on user_a, so
	 * user_a must not be null while user_b is non-null.
	 */
	private boolean getID(String user_a, String user_b) {
		if (user_a == user_b) {
			return true;
		} else if ((user_a.equals(user_b))) {
			return true;
		}
		return false;
	}

	/**
	 * Checks run in order: non-empty account, account format through UtilTools.validAccount,
	 * non-empty password; the first failure returns without logging in. The progress dialog shown
	 * after login() is hidden again in onLoginResponse.
	 */
	public void userLogin() {
		String account = loginName.getText().toString();
		if (TextUtils.isEmpty(account)) {
			mAif.showAlert(R.string.event_user_param_username_empty);
			return;
		}
		if(UtilTools.validAccount(account, mAif)==false){
			return;
		}
		String password = loginPassword.getText().toString();
		if (TextUtils.isEmpty(password)) {
			mAif.showAlert(R.string.event_user_param_password_empty);
			return;
		}
		mUserCenter.login(account, password);
		mAif.showProgressDialog(R.string.text_loading_);

	}

}
