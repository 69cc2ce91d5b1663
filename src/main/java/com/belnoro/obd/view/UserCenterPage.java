/*
 * Runs the user-center page: it shows either the login and register entries or the signed-in
 * user's photo, shows the current device MAC, and sends each row tap to another page through
 * mAif.showPage. A tap on the photo opens an in-page chooser overlay, and camera or gallery
 * results come back through onActivityResult. There the cropped bitmap is kept in the photo field
 * and uploaded with UserCenter.setPhoto, and the upload result arrives later in getUserPhoto,
 * which saves the bitmap to storage and displays it. When no cached photo file exists, the profile
 * is fetched from the server: getUserInfo success requests the photo, and the download also lands
 * in getUserPhoto. The back key, the back icon and an upward fling all call goBack, which returns
 * to the page recorded in onAttachedToWindow, and the chooser's visibility also changes what the
 * back key, trip-end and alarm callbacks do.
 */
package com.belnoro.obd.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.activity.SpecialDataActivity;
import com.belnoro.obd.preferences.PreferencesConfig;
import com.belnoro.obd.umeng.MobclickAgentEx;
import com.belnoro.obd.util.PictureActivityUtil;
import com.belnoro.obd.util.UtilTools;
import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.android.log.LogTagInterface;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.AlarmData;
import com.ellaza.obd.Firmware;
import com.ellaza.obd.Manager;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserCenterError;

import java.io.File;
import java.io.IOException;

public class UserCenterPage extends BasePage implements View.OnClickListener, GestureDetector.OnGestureListener, LogTagInterface {
	private View txt_login_button;
	private View txt_user_new;
	private View txt_current_bluetooth_device;
	private View rl_user_center_bg;
	private View rl_user_settings;
	private View rl_add_device;
	private  View rl_buy_device;
	private  View rl_app_about;
	public final static int STATE_LOGIN = 291;
	public final static int STATE_LOGOUT = 564;
	private ImageView img_user_icon;
	private Button btn_camera;
	private Button btn_pick_picture;
	private Button btn_cancel;
	private LinearLayout ll_choose_photo_dialog;
	private static final int HORIZONTALLY_MIN_DISTANCE = 50;
	private GestureDetector mGestureDetector;
	private ImageView iv_back;
	private TextView tv_go_mileage,tv_go_message;
	/**
	 * Built only by showExitDialog, which replaces it with a new Dialog on every call.
	 */
	Dialog mExitDialog = null;
	boolean isService;

	private Context mContext;
	/**
	 * Whether a cached photo.png exists for the current user; computed once in the constructor,
	 * and onRestart reuses it without checking again.
	 */
	private boolean exists;
	private TextView hongdian;
	private TextView bluetooth_mac_address;
	/**
	 * The page this one was opened from, saved in onAttachedToWindow; goBack passes it to
	 * showPrevious.
	 */
	private int mFromViewFlag;
	private LinearLayout line_integral;
	private UserCenter mUserCenter;
	{
		// Instance initializers run after the super constructor returns and before the constructor
		// body, so the body below can already call mUserCenter.
		mUserCenter = UserCenter.getInstance();
	}

	public UserCenterPage(Context activity, View rootView,
			ActivityInterface aif) {
		super(activity, rootView, aif);
		mContext = activity;

		// Every touch on the root view goes to the gesture detector, and returning true consumes
		// it, so onFling gets the whole gesture; the detector itself is only created further down
		// in this constructor.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				UserCenterPage.this.mGestureDetector.onTouchEvent(event);
				return true;
			}
		});

		txt_current_bluetooth_device = rootView.findViewById(R.id.txt_current_bluetooth_device);
		txt_current_bluetooth_device.setOnClickListener(this);

		rl_user_center_bg = rootView.findViewById(R.id.rl_user_center_bg);
		rl_user_settings = rootView.findViewById(R.id.rl_user_settings);
		rl_user_settings.setOnClickListener(this);
		rl_app_about = rootView.findViewById(R.id.rl_app_about);
		rl_app_about.setOnClickListener(this);
		iv_back = (ImageView) rootView.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		img_user_icon = (ImageView) rootView.findViewById(R.id.img_user_icon);
		img_user_icon.setOnClickListener(this);


		// The path is PHOTO_DIR/<userId>/photo.png, the per-user file that
		// PictureActivityUtil.savePhoto2Sdcard fills after an upload or download.
		exists = fileExists(PictureActivityUtil.PHOTO_DIR + "/"+mUserCenter.getCurrentIdAndType().userId+"/photo.png");

		txt_login_button = rootView.findViewById(R.id.txt_login_button);
		txt_login_button.setOnClickListener(this);

		txt_user_new = rootView.findViewById(R.id.txt_user_new);
		txt_user_new.setOnClickListener(this);
		btn_camera = (Button)rootView.findViewById(R.id.btn_camera);
		btn_camera.setOnClickListener(this);
		btn_pick_picture = (Button)rootView.findViewById(R.id.btn_pick_picture);
		btn_pick_picture.setOnClickListener(this);
		btn_cancel = (Button)rootView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		hongdian = (TextView) rootView.findViewById(R.id.hongdian);
		ll_choose_photo_dialog = (LinearLayout) rootView.findViewById(R.id.ll_choose_photo_dialog);
		// The chooser starts hidden; only the img_user_icon tap shows it.
		ll_choose_photo_dialog.setVisibility(View.GONE);
		rl_add_device = rootView.findViewById(R.id.rl_add_device);
		rl_add_device.setOnClickListener(this);
		rl_buy_device = rootView.findViewById(R.id.rl_buy_device);
		rl_buy_device.setOnClickListener(this);
		line_integral =  (LinearLayout)rootView.findViewById(R.id.line_integral);



		mGestureDetector = new GestureDetector(mContext, this);
		iv_back = (ImageView) rootView.findViewById(R.id.iv_back);
		// Must run after the views and the exists flag are set, because updateLoginUI reads all of
		// them.
		updateLoginUI(mUserCenter.loginAutomatically());

		bluetooth_mac_address = (TextView) rootView.findViewById(R.id.txt_bluetooth_mac_address);
        String mac = Manager.getInstance().getCurrentDeviceMac();
        // The label keeps its layout text when there is no current device MAC.
        if (!TextUtils.isEmpty(mac)){
            bluetooth_mac_address.setText(mac);
        }
		tv_go_mileage = (TextView) rootView.findViewById(R.id.tv_go_mileage);
		tv_go_mileage.setOnClickListener(this);
		tv_go_message = (TextView) rootView.findViewById(R.id.tv_go_message);
		tv_go_message.setOnClickListener(this);
		isShowRed();
	}

	/**
	 *
	 * 设备升级是否有小红点
	 *
	 */
	private void isShowRed() {
		if (Log.isLoggable(LogTag.OTA, 2)) {
			Log.d(LogTag.OTA, "是否存在本地新的固件版本-->> "+Firmware.getInstance(mContext).existsNewBinFile()+"--是否为V3设备-->"+Firmware.getInstance(mContext).isV3());
		}
		// Both branches set the red dot to GONE, so the Firmware and preference checks do not
		// change the result.
		if((Firmware.getInstance(mContext).existsNewBinFile()&&Firmware.getInstance(mContext).isV3())||PreferencesConfig.ISELETRONICUPDATE.get()){
            hongdian.setVisibility(View.GONE);
		}else{
			hongdian.setVisibility(View.GONE);
		}
	}

	@Override
	public void getUserInfo(int what, Object obj) {
		switch (what) {
		// A successful profile load starts the photo download, whose result comes back through
		// getUserPhoto with getPhotoSucc or getPhotoFailed.
		case Manager.Event.getUserInfoSucc:
			mUserCenter.getPhoto();
			break;
		case Manager.Event.getUserInfoFailed:
			super.getUserInfo(what, obj);
			break;

		default:
			break;
		}
	}

	private void updateLoginUI(boolean islogined) {
		if (islogined) {
			txt_login_button.setVisibility(View.GONE);
			txt_user_new.setVisibility(View.GONE);
			// With a cached file the photo is read from storage and nothing is fetched; without
			// one, the server is asked again unless Configs.useridofphoto already holds this
			// user's id.
			if(exists){

				Bitmap bmp = PictureActivityUtil.getCropPhotoFromSdcard(mUserCenter.getCurrentIdAndType().userId);
				showPhoto2View(bmp);
			}else{
				// Configs.useridofphoto is set in getUserPhoto when a download fails with
				// errorType 1, code 4, which stops later calls here from fetching again for that
				// same user.
				if(Configs.useridofphoto!=mUserCenter.getCurrentIdAndType().userId)UserCenter.getInstance().getInfoFromServer();
			}
			rl_user_center_bg.setBackgroundResource(R.drawable.bg_user_center);
		} else {
			txt_login_button.setVisibility(View.VISIBLE);
			txt_user_new.setVisibility(View.VISIBLE);
			iv_back.setImageResource(R.drawable.btn_user_center_down);
			rl_user_center_bg.setBackgroundColor(Color.TRANSPARENT);
			img_user_icon.setImageResource(R.drawable.default_user_icon);
		}
	}
	@Override
	public void onTitleBarAnimationEnd() {
		mAif.getTitleRootView().setVisibility(View.GONE);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onAttachedToWindow(int from, int flag) {
		mFromViewFlag = from;
		super.onAttachedToWindow(from, flag);
	}

	@Override
	public void onRestart(int fromViewFlag) {
		isShowRed();
		super.onRestart(fromViewFlag);
		updateLoginUI(mUserCenter.loginAutomatically());
        String mac = Manager.getInstance().getCurrentDeviceMac();
        if (!TextUtils.isEmpty(mac)) {
            bluetooth_mac_address.setText(mac);
        }
	}
	@Override
	public void onAnimationEnd(Animation animation, int viewIndex) {
	// Both token branches hide line_integral, so the points row stays hidden whether or not a user
	// token exists.
	super.onAnimationEnd(animation, viewIndex);

        String token = UserCenter.getInstance().getCurrentUserToken();
		if (Log.isLoggable(LogTag.TEMP, 2)) {
			Log.d(LogTag.TEMP, " token-->> " + (TextUtils.isEmpty(token) ? "empty" : "***"));
		}
        if (TextUtils.isEmpty(token)) {
            line_integral.setVisibility(View.GONE);
        } else {
            line_integral.setVisibility(View.GONE);
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes an open photo chooser and makes the rows clickable again; only
			// when the chooser is already hidden does it leave the page.
			if(ll_choose_photo_dialog.getVisibility() == View.VISIBLE){
				setRowsClickable(true);
				ll_choose_photo_dialog.setVisibility(View.GONE);
				ll_choose_photo_dialog.startAnimation(MAnimation.fade_out_map1);
				break;
			}
			setTitleAminType(1);
			goBack();
			break;
		default:
			// Keys other than back are handled by BasePage, and its answer is returned.
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_CENTER;
	}

	@Override
	public void onDetachedFromWindow(int anim) {
		super.onDetachedFromWindow(anim);
	}



	@Override
	public void onClick(View v) {
		// Most cases open another page with the push-left animations; the rows for add device,
		// login, settings, buy and about also send an analytics event with a label.
		switch (v.getId()) {
		case R.id.rl_add_device:
			MobclickAgentEx.onEvent(mContext,"usercenter_event","连接设备");
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_DRIVEMANAGEMENT, Configs.VIEW_FLAG_NONE, null,
					Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.txt_user_new:
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_REGISTE, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,MAnimation.push_left_in,
					MAnimation.push_left_out);
			break;
		case R.id.img_user_icon:
			// The rows behind the overlay are made unclickable while the chooser is open, so a tap
			// that passes through cannot open another page.
			setRowsClickable(false);
			ll_choose_photo_dialog.setVisibility(View.VISIBLE);
			ll_choose_photo_dialog.startAnimation(MAnimation.fade_in_map1);
			break;
		case R.id.txt_login_button:
			MobclickAgentEx.onEvent(mContext,"usercenter_event","点击登录");
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_LOGIN, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,MAnimation.push_left_in,
					MAnimation.push_left_out);
			break;
		case R.id.iv_back:
			setTitleAminType(1);
			goBack();
			break;
		case R.id.btn_user_info_edit:
				mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_INFO_EDIT, Configs.VIEW_FLAG_NONE, null,
						Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.tv_go_message:
            // The cast requires mContext to be an Activity; the url extra is passed as a fixed
            // string.
            Intent intent = new Intent((Activity) mContext,SpecialDataActivity.class);
            intent.putExtra("url", "http://news.example/w/3in1/list.html?channel=${channel}&version=${version}&city=${city}&useProduct=${useProduct}");
			UtilTools.startNextActivity(intent,(Activity) mContext);
			break;
		case R.id.tv_go_mileage:
				mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_INTEGRAL_CENTER, Configs.VIEW_FLAG_NONE, null,
						Configs.DATA_TYPE_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_user_settings:
			MobclickAgentEx.onEvent(mContext,"usercenter_event","点击设置");
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_SETTINGS, Configs.VIEW_FLAG_NONE, null,
					Configs.DATA_TYPE_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);

			break;
		case R.id.rl_buy_device:
			MobclickAgentEx.onEvent(mContext,"usercenter_event","点击购买");
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_ORDER, Configs.VIEW_FLAG_NONE, null,
					Configs.DATA_TYPE_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_app_about:
			MobclickAgentEx.onEvent(mContext,"usercenter_event","点击关于");
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_APP_ABOUT, Configs.VIEW_FLAG_NONE, null,
					Configs.DATA_TYPE_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.btn_camera:
			// The capture result comes back to onActivityResult.
			PictureActivityUtil.doTakePhoto(mAif);
			break;
		case R.id.btn_pick_picture:
			PictureActivityUtil.doPickPhotoFromGallery(mAif);
			break;
		case R.id.btn_cancel:
			setRowsClickable(true);
			ll_choose_photo_dialog.setVisibility(View.GONE);
			ll_choose_photo_dialog.startAnimation(MAnimation.fade_out_map1);
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles only the four row views; the user icon, login and message entries stay as they are.
	 */
	private void setRowsClickable(boolean flag){
		rl_user_settings.setClickable(flag);
		rl_add_device.setClickable(flag);
		rl_buy_device.setClickable(flag);
		rl_app_about.setClickable(flag);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed picker returns here, so data is never read for those results.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		// Request codes 168 and 169 lead to cropping via PictureActivityUtil, and the crop result
		// then comes back as 170.
		case 168:
			PictureActivityUtil.doCropCameraPhoto(mAif, data);
			break;
		case 169:
			PictureActivityUtil.doCropPhoto(mContext, mAif, data);
			break;
		case 170: //裁切完成
			// The cropped bitmap is kept in the field so that getUserPhoto can save, show and
			// recycle it once the upload succeeds.
			photo = data.getParcelableExtra("data");
			try {
				if(photo!= null){
					// Upload needs an official account and mounted external storage; a
					// non-official account gets a login prompt, and the chooser is closed and the
					// rows restored.
					if (UserCenter.getInstance().getCurrentIdAndType().official) {
					if (ExistSDCard()) {
						// 上传到服务器
                                            mUserCenter.setPhoto(photo);
                                            // The progress dialog and the disabled rows stay until
                                            // getUserPhoto handles setPhotoSucc or setPhotoFailed.
                                            mAif.showProgressDialog(R.string.setphoto);
                                            ll_choose_photo_dialog.setVisibility(View.GONE);
					} else {
						mAif.showAlert(R.string.no_sdcard);
					}
				} else {
					mAif.showAlert(R.string.pleaselogin);
					setRowsClickable(true);
					ll_choose_photo_dialog.setVisibility(View.GONE);
				}
              }
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Shared between onActivityResult, which sets it, and getUserPhoto's upload-success case,
	 * which uses and recycles it.
	 */
	private Bitmap photo;

	/**
	 * 将图片显示到界面
	 *
	 * @param bmp
	 */
	private boolean showPhoto2View(Bitmap bmp) {
		// A null bitmap, for example from decodeByteArray on data it cannot decode, leaves the
		// icon and the chooser as they are and returns false.
		if (bmp == null)
			return false;
		// The rounded version is what gets shown; the cached file is written by the callers before
		// this call.
		bmp = PictureActivityUtil.getRoundedCornerBitmap(bmp,mContext,true);
		img_user_icon.setImageBitmap(bmp);
		ll_choose_photo_dialog.setVisibility(View.GONE);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// GestureDetector may hand over a null start event, so such a fling is ignored.
		if(e1==null||e2==null){
			return false;
		}
		// 向上滑动返回
		if (e1.getY() - e2.getY() > HORIZONTALLY_MIN_DISTANCE
				&& Math.abs(velocityX) > 0) {
			setTitleAminType(1);
			goBack();
			return true;
		}
		return false;
	}
	private void goBack() {
		// Returns to the page saved in mFromViewFlag with push-up animations, matching the upward
		// swipe.
		mAif.showPrevious(mFromViewFlag, MAnimation.push_up_in, MAnimation.push_up_out);
	}
	@Override
	public String getTagName() {
		return this.getClass().getSimpleName();
	}

	/**
	 * 行程结束回调
	 * 设备类型为3且头像选择框显示时不处理
	 */
	@Override
	public void tripEnd(SingleTripInfo singleTripInfo){
		// The event is dropped only when the device is the demo device and the chooser is visible;
		// for example, a demo device with the chooser hidden, or any other device, still forwards
		// to BasePage.
		if (Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice
				||
				ll_choose_photo_dialog==null||ll_choose_photo_dialog.getVisibility()!=View.VISIBLE)
		super.tripEnd(singleTripInfo);
	}
	/**
	 * 报警回调
	 * 设备类型为3且头像选择框显示时不处理
	 */
	@Override
	public void alarmCallback(AlarmData data){
		// Same rule as tripEnd: an alarm is held back only for the demo device while the photo
		// chooser is open.
		if (Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice
				||
				ll_choose_photo_dialog==null||ll_choose_photo_dialog.getVisibility()!=View.VISIBLE)
		super.alarmCallback(data);
	}


	@Override
	public void getUserPhoto(int state, Object info) {
		// The info argument must be a UserCenterError for the failure cases and a byte array for
		// getPhotoSucc, and BasePage is called for every state after the switch.
		switch (state) {
		case Manager.Event.setPhotoSucc://上传头像成功

			if (Log.isLoggable(LogTag.USER_CENTER, 2)) {
				Log.d(LogTag.USER_CENTER, "上传头像成功!-->> ");
			}
			mAif.hideProgressDialog();
			setRowsClickable(true);
			// Saving and displaying come before recycle, because a recycled bitmap can no longer
			// be drawn or compressed.
			PictureActivityUtil.savePhoto2Sdcard(photo, mUserCenter.getCurrentIdAndType().userId);
			showPhoto2View(photo);
			photo.recycle();
			// The temporary temp.jpg in PHOTO_DIR is deleted once the upload is done.
			File file = new File(PictureActivityUtil.PHOTO_DIR , "temp.jpg");
			if (file != null && file.exists()) {
				file.delete();
			}
			break;
		case Manager.Event.setPhotoFailed://上传头像失败

			if (Log.isLoggable(LogTag.USER_CENTER, 2)) {
				Log.d(LogTag.USER_CENTER, "上传头像失败-->> ");
			}
			mAif.hideProgressDialog();
			setRowsClickable(true);
			ll_choose_photo_dialog.setVisibility(View.GONE);
			UserCenterError error = (UserCenterError) info;
			// For errorType 2, the listed codes are turned into string resources through
			// UserCenterError_server.CENTER_ERROR and shown as an alert; any other code shows a
			// dialog with the state and info put into event_setuserphoto_fail.
			if (error.errorType == 2) {
				String errorString = null;
				switch (error.errorCode) {
				case 1403:
					errorString = mContext.getString(UserCenterError_server.CENTER_ERROR
							.getString(error.errorCode));
					mAif.showAlert(errorString);
					break;
				case 1085:
					errorString = mContext.getString(UserCenterError_server.CENTER_ERROR
							.getString(error.errorCode));
					mAif.showAlert(errorString);
					break;
				case 1087:
					errorString = mContext.getString(UserCenterError_server.CENTER_ERROR
							.getString(error.errorCode));
					mAif.showAlert(errorString);
					break;

				case 1088:
					errorString = mContext.getString(UserCenterError_server.CENTER_ERROR
							.getString(error.errorCode));
					mAif.showAlert(errorString);
					break;
				default:
					errorString = mContext.getResources()
							.getString(R.string.event_setuserphoto_fail,
									state, info);
					mAif.showDialog(R.string.event_title, errorString,
							R.drawable.ic_launcher);
					break;
				}
			} else if (error.errorType == 1) {
				String errorString = null;
				switch (error.errorCode) {
				case 1:
					mAif.showAlert(R.string.event_network_is_unavialable);
					break;
				default:
					errorString = mContext.getResources()
							.getString(R.string.event_setuserphoto_fail,
									state, info);
					mAif.showDialog(R.string.event_title, errorString,
							R.drawable.ic_launcher);
					break;
				}
			}
			break;
		case Manager.Event.getPhotoSucc://下载头像成功
			if (Log.isLoggable(LogTag.USER_CENTER, 2)) {
				Log.d(LogTag.USER_CENTER, " 下载头像成功!-->> ");
			}
			// This local photo is a byte array and hides the Bitmap field for the rest of this
			// case.
			byte[] photo = (byte[]) info;
			Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
			img_user_icon.setImageBitmap(bitmap);
			PictureActivityUtil.savePhoto2Sdcard(bitmap,mUserCenter.getCurrentIdAndType().userId);
			showPhoto2View(bitmap);
			break;
		case Manager.Event.getPhotoFailed://下载头像失败
			if (Log.isLoggable(LogTag.USER_CENTER, 2)) {
				Log.d(LogTag.USER_CENTER, " 下载头像失败!-->> ");
			}
			UserCenterError error1 = (UserCenterError) info;
			// For errorType 2 on download the error code is read but not used, and every code gets
			// the same event_setuserphoto_fail5 dialog.
			if (error1.errorType == 2) {
				int errorcode = error1.errorCode;
				String errorString1 = mContext.getResources()
						.getString(R.string.event_setuserphoto_fail5,
								state, info);
				mAif.showDialog(R.string.event_title, errorString1,
						R.drawable.ic_launcher);
			}else if (error1.errorType == 1){
				String errorString1 = null;
				switch (error1.errorCode) {
				case 1:
					mAif.showAlert(R.string.event_network_is_unavialable);
					break;
				case 4:
					// Stores this user's id so that updateLoginUI stops asking the server again
					// for the same user.
					Configs.useridofphoto = mUserCenter.getCurrentIdAndType().userId;
					break;
				default:
					errorString1 = mContext.getResources()
							.getString(R.string.event_setuserphoto_fail,
									state, info);
					mAif.showDialog(R.string.event_title, errorString1,
							R.drawable.ic_launcher);
					break;
				}
			}
			break;
		default:
			break;
		}
		super.getUserPhoto(state, info);
	}

	public boolean fileExists(String fileName) {

		File f = new File(fileName);
		// isFile is only true for an existing regular file, so a missing path or a directory gives
		// false.
		return f.isFile()&&f.exists();
	}

	/**
	 * 判断SD 卡是否存在
	 */
	private boolean ExistSDCard() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only also returns false.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}
	private void showExitDialog(String plateNo) {
		mExitDialog = new Dialog(mContext,
				R.style.Dialog);
		mExitDialog
				.setContentView(R.layout.layout_dialog_sn_solutions);
		mExitDialog.setCanceledOnTouchOutside(false);
		TextView tv_message = (TextView) mExitDialog
				.findViewById(R.id.tv_message2);
		// The message is the text_sn_exit2 format string filled with plateNo.
		tv_message.setText(String.format(mContext.getResources()
				.getString(R.string.text_sn_exit2), plateNo));
		TextView tv_add = (TextView) mExitDialog.findViewById(R.id.tv_add);
		tv_add.setText(mContext.getResources().getString(
				R.string.txt_str_sn_yes));
		tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The yes button closes the dialog first, then opens the SN binding page.
				if (mExitDialog != null && mExitDialog.isShowing()) {
					mExitDialog.cancel();
				}
				mAif.showPage(getMyViewPosition(), Configs.VIEW_SN_BINDING, Configs.VIEW_FLAG_NONE, null,
						Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			}
		});
		TextView tv_cancel = (TextView) mExitDialog
				.findViewById(R.id.tv_cancel);
		tv_cancel.setText(mContext.getResources().getString(
				R.string.txt_str_sn_no));
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mExitDialog.dismiss();
			}
		});
		if (!mExitDialog.isShowing())
			mExitDialog.show();
	}
}
