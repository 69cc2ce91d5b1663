/*
 * Shows the signed-in user's account, name and round avatar, and lets the user change the avatar,
 * open the password change page or log out. Tapping the avatar reveals an in-page picker panel
 * whose camera and gallery buttons start external activities. Their results come back through
 * onActivityResult, which chains into cropping and finally saves and displays the returned bitmap
 * through showPhoto2View. The picker panel's visibility is shared state that the back key, the
 * cancel button, a successful photo display and the trip-end and alarm callbacks check or change.
 * previousPageIndex, set on each attach, decides where back navigation returns.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.ixintui.AixintuiPushManager;
import com.belnoro.obd.util.PictureActivityUtil;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.AlarmData;
import com.ellaza.obd.Manager;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserInfo;

import java.io.File;

/**
 * 个人信息编辑界面：修改头像、修改密码、登出
 * */
public class UserInfoEditPage extends BasePage implements View.OnClickListener {

	private ImageView img_user_icon;

	private Button btn_pick_picture;
	private Button btn_camera;
	private Button btn_cancel;

	/**
	 * 拍照的回调id
	 */
	public static final int CAMERA_RESULT = 0x8888;

	/**
	 * Return target for back navigation; it starts at the user center page and is replaced with
	 * the actual calling page each time this page is attached.
	 */
	private int previousPageIndex = Configs.VIEW_POSITION_USER_CENTER;
	private UserCenter mUserCenter = UserCenter.getInstance();

	/**
	 * 当前用户信息
	 */
	private UserInfo mUserInfo;

	/**
	 * In-page photo source picker; it is hidden at construction and shown only by tapping the
	 * avatar.
	 */
	private LinearLayout ll_choose_photo_dialog;

	private TextView tv_name, tv_account;

	public UserInfoEditPage(Context context, View mRoot,
			ActivityInterface activityIf) {
		super(context, mRoot, activityIf);
		mRoot.findViewById(R.id.rl_modifi_pwd).setOnClickListener(this);
		mRoot.findViewById(R.id.btn_logout).setOnClickListener(this);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back)
				.setOnClickListener(this);
		btn_camera = (Button) mRoot.findViewById(R.id.btn_camera);
		btn_camera.setOnClickListener(this);
		btn_pick_picture = (Button) mRoot.findViewById(R.id.btn_pick_picture);
		btn_pick_picture.setOnClickListener(this);
		btn_cancel = (Button) mRoot.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		ll_choose_photo_dialog = (LinearLayout) mRoot
				.findViewById(R.id.ll_choose_photo_dialog);
		ll_choose_photo_dialog.setVisibility(View.GONE);
		// 用户头像
		img_user_icon = (ImageView) mRoot.findViewById(R.id.img_user_icon);
		img_user_icon.setOnClickListener(this);
		// 账号信息
		mUserInfo = mUserCenter.getLocalInfo();
		tv_name = (TextView) mRoot.findViewById(R.id.tv_name);
		tv_account = (TextView) mRoot.findViewById(R.id.tv_account);
		tv_account.setText(mUserInfo.getAccount());
		tv_name.setText(mUserInfo.getName());
		// Loads any avatar previously saved for the current user id; when none is found, the null
		// bitmap makes showPhoto2View do nothing, so the layout's default image stays.
		showPhoto2View(PictureActivityUtil.getCropPhotoFromSdcard(this.mUserCenter.getCurrentIdAndType().userId));
	}

	@Override
	public void onAttachedToWindow(int previousViewIndex, int viewFlag) {
		super.onAttachedToWindow(previousViewIndex, viewFlag);
		this.previousPageIndex = previousViewIndex;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyUsed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			isKeyUsed = true;
			// Back first closes an open picker panel and stays on this page; only a press with the
			// panel hidden navigates to previousPageIndex.
			if (ll_choose_photo_dialog.getVisibility() == View.VISIBLE) {
				ll_choose_photo_dialog.setVisibility(View.GONE);
				ll_choose_photo_dialog.startAnimation(MAnimation.fade_out_map1);
			} else {
				mAif.showPrevious(previousPageIndex, MAnimation.push_right_in,
						MAnimation.push_right_out);
			}
			break;
		}
		if (isKeyUsed == false) {
			isKeyUsed = super.onKeyDown(keyCode, event);
		}
		return isKeyUsed;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_INFO_EDIT;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_user_icon:
			ll_choose_photo_dialog.setVisibility(View.VISIBLE);
			ll_choose_photo_dialog.startAnimation(MAnimation.fade_in_map1);
			break;
		case R.id.iv_back:
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		case R.id.btn_camera:
			// 点击拍摄按钮
			PictureActivityUtil.doTakePhoto(mAif);
			break;
		case R.id.btn_pick_picture:
			// 调用系统图片库
			PictureActivityUtil.doPickPhotoFromGallery(mAif);
			break;
		case R.id.btn_cancel:
			ll_choose_photo_dialog.setVisibility(View.GONE);
			ll_choose_photo_dialog.startAnimation(MAnimation.fade_out_map1);
			break;
		case R.id.rl_modifi_pwd:
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_PWD_MODIFI,
					Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		// Logs out and jumps to the login page first; stopping device reconnect, closing the
		// device and resetting the push token state are issued after the navigation call.
		case R.id.btn_logout:
			mUserCenter.logout();
			mAif.showAlert(R.string.event_useredit_succ);
			mAif.showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_USER_LOGIN,
					MAnimation.push_right_in, MAnimation.push_right_out);
			// 取消断连自动连接
			Manager.getInstance().cancelReconnecting();
			// 关闭设备连接
			Manager.getInstance().closeDevice();
			// 注销之后重置推送token状态
			AixintuiPushManager.getInstance().resetLocalTokenState();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so cancelled or failed results are ignored for every request
		// code.
		if (resultCode == -1) {
			switch (requestCode) {
			case 168:// 拍摄之后的剪裁
				PictureActivityUtil.doCropCameraPhoto(mAif, data);
				break;
			case 169:
				// 调用系统图片库之后对照片进行剪裁
				PictureActivityUtil.doCropPhoto(mContext, mAif, data);
				break;
			// This branch expects the bitmap in the intent's "data" extra; a missing bitmap ends
			// handling without saving anything or changing the view.
			case 170:
				Bitmap photo = data.getParcelableExtra("data");
				if (photo == null) {
					break;
				}
				PictureActivityUtil.savePhoto2Sdcard(photo,
						mUserCenter.getCurrentIdAndType().userId);
				showPhoto2View(photo);
				// The bitmap is recycled only after it has been saved and passed to
				// showPhoto2View, which puts the result of getRoundedCornerBitmap into the view
				// rather than this bitmap.
				photo.recycle();
				// Removes temp.jpg from PHOTO_DIR once the photo has been saved; a missing file is
				// skipped.
				File cropTempFile = new File(PictureActivityUtil.PHOTO_DIR,
						"temp.jpg");
				if (cropTempFile != null && cropTempFile.exists()) {
					cropTempFile.delete();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns true only for a non-null bitmap, which is rounded, shown in the avatar view and
	 * closes the picker panel; null leaves both the view and the panel unchanged.
	 */
	private boolean showPhoto2View(Bitmap photo) {
		boolean result = false;
		if (photo != null) {
			photo = PictureActivityUtil.getRoundedCornerBitmap(photo, this.mContext, false);
			img_user_icon.setImageBitmap(photo);
			ll_choose_photo_dialog.setVisibility(View.GONE);
			result = true;
		}
		return result;
	}

	@Override
	public void logoutResponse(int errorCode, Object errorMessage) {
	}
	@Override
	public void tripEnd(SingleTripInfo tripInfo) {
		// With the demo device and the picker panel open, the trip-end event is dropped here
		// instead of going to the base page; in every other case the base handling runs.
		if(Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice&&ll_choose_photo_dialog!=null&&ll_choose_photo_dialog.getVisibility()==View.VISIBLE){
		}else{
		super.tripEnd(tripInfo);
		}
	}
	@Override
	public void alarmCallback(AlarmData alarm) {
		// Same rule as tripEnd: demo-device alarms are swallowed while the picker panel is
		// visible.
		if(Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice&&ll_choose_photo_dialog!=null&&ll_choose_photo_dialog.getVisibility()==View.VISIBLE){
		}else{
			super.alarmCallback(alarm);
		}
	}
}
