/*
 * Lets the user enter the mileage of the last service in kilometres for the single valid stored
 * car. Stored mileage is kept in units 1000 times smaller than the field: the constructor divides
 * by 1000, and save multiplies by 1000 after checking the value against the car's total mileage.
 * Save shows a progress dialog and sends the car to Manager. setUserCar then hides the dialog,
 * alerts with the result, and on success goes back.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCar;

/**
 * 驾驶提醒-显示上次保养里程 */
public class UserDriveMaintainMileagePage extends BasePage implements
		View.OnClickListener {

	private EditText et_maintainl_mileag;
	public UserDriveMaintainMileagePage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mAif.getTitleView(getMyViewPosition()).findViewById(
				R.id.iv_back).setOnClickListener(this);
		this.mRootView = view;
		et_maintainl_mileag = (EditText) mRootView
				.findViewById(R.id.et_maintainl_mileag);
		btn_save_maintainl_mileag = (Button) mRootView
				.findViewById(R.id.btn_save_maintainl_mileag);
		btn_save_maintainl_mileag.setOnClickListener(this);
		//读取车辆的最后保养里程
		LocalUserCarResult userCars = Manager.getInstance()
				.queryLocalUserCar();
		// If the inherited check fails, userCar stays null and the field stays empty; save then
		// reports a failure instead of writing.
		if (checkUserAndCarAllValid(userCars)) {
			userCar = userCars.userCars[0];
			// Integer division drops the remainder: a stored 45600 shows as "45", and saving it
			// unchanged writes back 45000.
			et_maintainl_mileag.setText("" + userCar.lastMaintenanceMileage
					/ 1000);
		}
		
	}

	@Override
	public void onAttachedToWindow(int previousViewPosition,
			int previousPageFlag) {
		super.onAttachedToWindow(previousViewPosition, previousPageFlag);
		this.previousPageIndex = previousViewPosition;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_DRIVE_MAINTAIN_MILEAGE;
	}

	private int previousPageIndex = Configs.VIEW_POSITION_ADD_CARS;
	private View mRootView = null;
	private Button btn_save_maintainl_mileag;
	private UserCar userCar;

	private void goBack() {
		// Passes a FilterObj flagged with this page's position along with the navigation back.
		FilterObj filterObj = new FilterObj();
		filterObj.setFlag(Configs.VIEW_DRIVE_MAINTAIN_MILEAGE);
		mAif.showPrevious(previousPageIndex, filterObj,
				MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.btn_save_maintainl_mileag:
			String viewStr = et_maintainl_mileag.getText().toString();
			// Empty input is rejected before parsing.
			if (!TextUtils.isEmpty(viewStr)) {
				try {
					int mileage = Integer.parseInt(viewStr);
					if (userCar == null) {
						mAif.showAlert(R.string.submitfailed_pleaseagain);
						return;
					}
					// The total is converted the same way before comparing: a total of 80500 gives
					// 80, so 81 is rejected and 80 is accepted.
					if (mileage > userCar.totalMileage/1000) {
						mAif.showAlert(R.string.txt_str_set_usercar_error2);
						return;
					}
					// The dialog is shown only after every check passes; every event that
					// setUserCar handles first hides it.
					mAif.showProgressDialog(R.string.text_loading_log_file);
					// Negative input such as "-5" passes the checks above and is stored as -5000.
					userCar.lastMaintenanceMileage = mileage * 1000;// 输入的单位是公里
					Manager.getInstance().setUserCar(userCar);
				} catch (NumberFormatException e) {
					// Non-numeric input is logged and reported; the progress dialog has not been shown yet
					// at this point.
					e.printStackTrace();
					mAif.showAlert(R.string.txt_str_set_usercar_error2);
				}

			} else {
				mAif.showAlert(R.string.text_loading_log_file2);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}
	@Override
	public void setUserCar(int type, Object arg) {
		// Hidden for any event type, including types that the switch below ignores.
		mAif.hideProgressDialog();
		switch (type) {		
		case Manager.Event.carInfoWriteDatabaseSucc:
			mAif.showAlert(R.string.dataissuccessfullysaved);
			// Only a successful database write leaves the page; both failure events keep the user
			// here to retry.
			goBack();
			break;
		case Manager.Event.carInfoWriteDatabaseFailed:
			mAif.showAlert(R.string.submitfailed_pleaseagain);
			break;
		case Manager.Event.carInfoUploadFailed:
			mAif.showAlert(R.string.submitfailed_pleaseagain);
			break;
		}
	}
}
