/*
 * Shows and edits the total mileage of the user's car, displayed as the stored value divided by
 * 1000 and saved as the entry times 1000. The constructor loads the local car through
 * Manager.queryLocalUserCar and keeps the first car when the base-class check accepts the result.
 * Saving checks the entry, shows a progress dialog and hands the changed car to
 * Manager.setUserCar. The outcome arrives later in setUserCar(int, Object), which hides the dialog
 * and goes back only when the database write succeeds.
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
 * 私家车总里程页
 */
public class UserDriveTotalMileagePage extends BasePage implements
		View.OnClickListener {
	private View mRootView = null;
	private EditText et_total_mileag;
	private Button btn_save_total_mileag;
	/**
	 * Stays null when the local query fails the check; saving then shows a failure alert instead
	 * of writing.
	 */
	private UserCar userCar;
	
	private int previousPageIndex = Configs.VIEW_POSITION_ADD_CARS;

	public UserDriveTotalMileagePage(Context aContext, View aMainView,
			ActivityInterface aActivityInterface) {
		super(aContext, aMainView, aActivityInterface);	
		mAif.getTitleView(getMyViewPosition())
				.findViewById(R.id.iv_back)
				.setOnClickListener(this);
		mRootView = aMainView;
		et_total_mileag = (EditText) mRootView.findViewById(R.id.et_total_mileag);
		btn_save_total_mileag = (Button) aMainView.findViewById(R.id.btn_save_total_mileag);
		btn_save_total_mileag.setOnClickListener(this);

		LocalUserCarResult	result = Manager.getInstance().queryLocalUserCar();
		if(checkUserAndCarAllValid(result)){
			userCar = result.userCars[0];
			// Integer division drops the remainder: a stored 123456 shows as 123.
			int totalMileage = userCar.totalMileage/1000;
			et_total_mileag.setText(totalMileage + "");
			
		}
	}

	@Override
	public void onAttachedToWindow(int fromPageFlag, int status) {
		super.onAttachedToWindow(fromPageFlag, status);
		previousPageIndex = fromPageFlag;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_DRIVE_TOTAL_MILEAGE;
	}

	/**
	 * 返回
	 */
	private void goBack() {
		FilterObj obj = new FilterObj();
		// The flag tells the previous page which page it is returning from.
		obj.setFlag(Configs.VIEW_DRIVE_TOTAL_MILEAGE);
		mAif.showPrevious(previousPageIndex,obj, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.btn_save_total_mileag:
			//点击确定
			String totalMileage = et_total_mileag.getText().toString();
			if(!TextUtils.isEmpty(totalMileage)) {
				try {
					int value = Integer.parseInt(totalMileage);
					if (userCar == null) {
						mAif.showAlert(R.string.submitfailed_pleaseagain);
					} else if (value < userCar.lastMaintenanceMileage/1000) {
						mAif.showAlert(R.string.txt_str_set_usercar_error1);
					}else {
						// The dialog stays up until the result reaches setUserCar below.
						mAif.showProgressDialog(R.string.text_loading_log_file);
						// Converts back to the stored unit: an entry of 123 stores 123000.
						userCar.totalMileage = value * 1000;
						Manager.getInstance().setUserCar(userCar);
					}
				} catch (NumberFormatException e) {
					// Text that does not parse as an int saves nothing.
					e.printStackTrace();
					mAif.showAlert(R.string.submitfailed_pleaseagain);
				}
			}else{
				mAif.showAlert(R.string.text_total_mileage_null);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setUserCar(int what, Object obj) {
		// Every result first hides the dialog shown when saving.
		mAif.hideProgressDialog();
		switch (what) {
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
		default:
			break;
		}
	}

}
