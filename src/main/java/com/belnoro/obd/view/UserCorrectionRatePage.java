/*
 * Lets the user view and change the speed correction value stored on the single locally saved car.
 * The constructor reads that value into the edit field, and the save button writes the parsed
 * number back through Manager.setUserCar. The page does not leave on save; the outcome comes back
 * through setUserCar, which either alerts and returns to the previous page or reports the failure.
 * The back arrow and the hardware back key both return to the page recorded in onAttachedToWindow.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.umeng.MobclickAgentEx;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCar;

/**
 * 车速校正值
 */
public class UserCorrectionRatePage extends BasePage implements android.view.View.OnClickListener {
	public UserCorrectionRatePage(Context context, View view,
			ActivityInterface aif) {
		super(context, view, aif);
		this.mContext = context;
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		mRootView = view;
		et_correction_rate = (EditText) mRootView.findViewById(R.id.et_correction_rate);
		userCars = Manager.getInstance().queryLocalUserCar();
		// Only exactly one stored car counts as editable; a null result, no cars or several cars
		// leave mUserCar null and show a message instead of a number.
		if (userCars != null && userCars.userCars.length == 1) {
			mUserCar = userCars.userCars[0];
			et_correction_rate.setText(""+mUserCar.speedCorrect);
		}else{
			// This text is not numeric, so pressing save without replacing it fails
			// Integer.parseInt and shows the "enter a reasonable value" toast.
			et_correction_rate.setText("车辆校正值获取出错");
		}
		btn_save = (Button) mRootView.findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
	}

	@Override
	public void onAttachedToWindow(int previousViewPosition, int previousPageFlag) {
		super.onAttachedToWindow(previousViewPosition, previousPageFlag);
		// Remembers the caller so that back navigation returns there; VIEW_POSITION_ADD_CARS is
		// used until the page is attached.
		this.previousPageIndex = previousViewPosition;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_CORRECTION_RATE;
	}

	private void goBack() {
		mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.btn_save:
			try {
				// Empty text or "12.5" throws and lands in the catch; negative values such as "-3"
				// parse and are saved as they are.
				int correct = Integer.parseInt(et_correction_rate.getText().toString());
				if (userCars!=null&&userCars.userCars.length == 1) {
					mUserCar.speedCorrect = correct;
					// The page stays here; it goes back only when setUserCar later receives
					// carInfoWriteDatabaseSucc.
					Manager.getInstance().setUserCar(mUserCar);
					MobclickAgentEx.onEvent(mContext, "obd2_mycar_revise_speed", "保存校正速度");
				}else{
					Toast.makeText(mContext, "无法保存校正速度", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(mContext, "请输入合理的校正速度", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private View mRootView = null;
	private Context mContext = null;
	private int previousPageIndex = Configs.VIEW_POSITION_ADD_CARS;
	private LocalUserCarResult userCars=null;
	private UserCar mUserCar=null;
	private Button btn_save;
	private EditText et_correction_rate;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void setUserCar(int type, Object arg) {
		// type selects the Manager event, and arg carries an Integer code for the two failure
		// events; any other type is ignored.
		switch (type) {
		case Manager.Event.carInfoWriteDatabaseSucc:
			mAif.showAlert(R.string.event_caredit_database_succ);
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		case Manager.Event.carInfoWriteDatabaseFailed:
			int errorCode1 = (Integer) arg;
			switch (errorCode1) {
			case 6:
			case 7:
				mAif.showAlert(R.string.event_network_is_unavialable);
				break;
			case 9:
				mAif.showAlert(R.string.event_caredit_database_account_not_exits);
				break;
			case 17:
				mAif.showAlert(R.string.event_caredit_database_demo_forbidden);
				break;
			default:
				// Codes with no alert of their own show a dialog whose text is formatted with both
				// the event type and the raw code.
				String msg = mContext.getResources().getString(R.string.event_caredit_database_fail, type, arg);
				mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
				break;
			}			
			break;
		case Manager.Event.carInfoUploadFailed:			
			switch ((Integer) arg) {
			// Code 24 produces no feedback at all.
			case 24:
				
				break;
			case 12:				
				// Code 12 re-queries the stored cars and passes them to the inherited check
				// instead of showing a message.
				checkUserAndCarAllValid(Manager.getInstance().queryLocalUserCar());
				break;
			default:
				String msg = mContext.getResources().getString(R.string.event_caredit_upload_fail, type, arg);
				mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
				break;
			}						
			break;
		}
	}

}
