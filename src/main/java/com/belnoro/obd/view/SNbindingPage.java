/*
 * Shows the serial number bound to the user's car and lets the user unbind it. The constructor
 * takes the number from the locally stored car, and setFilterObj can replace it. Tapping unbind
 * shows a progress dialog and asks Manager to unbind. The result arrives later through setSnState,
 * which hides the dialog. On success it stops device reconnection and returns to the add-cars
 * page; on failure it shows an alert for the error code.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.SnUnbindError;
import com.ellaza.obd.UserCar;

public class SNbindingPage extends BasePage implements View.OnClickListener{

	private Context mContext;
	private TextView tv_serial_number;
	private Button btn_relieve_binding;
	private View mView;
	/**
	 * Both goBack and a successful unbind return to this page.
	 */
	private int previousPageIndex=Configs.VIEW_POSITION_ADD_CARS;

	public SNbindingPage(Context context, View view, ActivityInterface ai) {
		super(context, view, ai);
		this.mContext = context;
		this.mView = view;
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		btn_relieve_binding = (Button) mView.findViewById(R.id.btn_relieve_binding);
		btn_relieve_binding.setOnClickListener(this);
		tv_serial_number = (TextView) mView.findViewById(R.id.tv_serial_number);
		LocalUserCarResult ret = Manager.getInstance().queryLocalUserCar();

            // Only the first stored car is used. With no cars, or an empty sn, the text view keeps
            // its layout value.
            if (ret.userCars != null && ret.userCars.length > 0) {
                UserCar userCar = ret.userCars[0];
                if (!TextUtils.isEmpty(userCar.sn)) {
                    tv_serial_number.setText(userCar.sn);
                }
            }
	}

	@Override
	public void onAttachedToWindow(int iFromViewFlag, int iDataFlag) {
		super.onAttachedToWindow(iFromViewFlag, iDataFlag);
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_SN_BINDING;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_relieve_binding://解绑设备
			// The dialog stays up until setSnState reports the outcome, which is not taken from
			// the unbindSn call itself.
			mAif.showProgressDialog(R.string.text_loading);
			Manager.getInstance().unbindSn();
			break;
		case R.id.iv_back:
			goBack();
			break;

		default:
			break;
		}
	}
	private void goBack() {
		mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
	}
	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent keyEvent) {
		boolean mbUsed = false;
		switch (iKeyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			mbUsed = true;
			break;
		default:
			mbUsed = super.onKeyDown(iKeyCode, keyEvent);
		}
		return mbUsed;
	}
	@Override
	public void setFilterObj(int iFlag, FilterObj filterObj) {
		super.setFilterObj(iFlag, filterObj);
		if(filterObj != null){
			switch (filterObj.getFlag()) {
			case Configs.VIEW_POSITION_ADD_CARS:
			// Flag Configs.VIEW_POSITION_ADD_CARS or 61 carries the serial number as the tag. The
			// tag is cast to String, so any other type throws ClassCastException, and a null tag
			// empties the text.
			case 61:
				String sn = (String) filterObj.getTag();
				tv_serial_number.setText(sn);
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void setSnState(int snState, Object data) {
		// The dialog is hidden first for every state, so it closes on success, on failure, and for
		// any other state that arrives.
		mAif.hideProgressDialog();
		switch (snState) {
		case Manager.Event.unbindSnSucc://解绑成功
			System.out.println();
			//取消自动重连
			Manager.getInstance().cancelReconnecting();
			//取消正在进行的设备连接
			Manager.getInstance().closeDevice();
			//强制改变行程的初始状态
			MainPage.restoreTrip = false;
			// Leaves the same way goBack does.
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		case Manager.Event.unbindSnFailed://解绑失败
			// On failure, data must be an SnUnbindError. Each listed errCode has its own alert,
			// while code 8 and any unlisted code show nothing.
			SnUnbindError result = (SnUnbindError) data;
			switch (result.errCode) {
			case 0:
				mAif.showAlert(R.string.text_total_sn_error_none);
				break;
			case 1:
				mAif.showAlert(R.string.text_total_sn_error_notLoggedIn);
				break;
			case 2:
				mAif.showAlert(R.string.text_total_sn_error_emptyCarId);
				break;
			case 3:
				mAif.showAlert(R.string.text_total_sn_error_carNotBound);
				break;
			case 4:
				mAif.showAlert(R.string.text_total_sn_error_requestCancelled);
				break;
			case 5:
				mAif.showAlert(R.string.text_total_sn_error_networkError);
				break;
			case 6:
				mAif.showAlert(R.string.text_total_sn_error_responseDataError);
				break;
			case 7:
				mAif.showAlert(R.string.text_total_sn_error_snNotBound);
				break;
			case 9:
				mAif.showAlert(R.string.text_total_sn_error_tokenExpired);
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}
}
