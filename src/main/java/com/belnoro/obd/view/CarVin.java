/*
 * Lets the user see and save a VIN for the first locally stored car. The constructor wires the
 * back and save buttons, loads the local car list once and prefills the input, preferring the VIN
 * from the OTA special data over the manually set one. Saving writes the text into that car's
 * vinManually field through Manager.setUserCar, then shows an alert and jumps to the user settings
 * page. The back button and the back key also jump to user settings.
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
import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCar;

public class CarVin extends BasePage implements View.OnClickListener {
	private View mRootView;
	private EditText et_vin;
	private int previousPageIndex = Configs.VIEW_POSITION_ADD_CARS;
	/**
	 * uCar is element 0 of userCars, so the edit made in onClick changes the same object that came
	 * from this list.
	 */
	UserCar uCar = null;
	LocalUserCarResult userCars = null;

	public CarVin(Context context, View rootView, ActivityInterface aif) {
		super(context, rootView, aif);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back)
				.setOnClickListener(this);
		mRootView = rootView;
		mRootView.findViewById(R.id.btn_save_vin).setOnClickListener(this);

		et_vin = (EditText) mRootView.findViewById(R.id.et_vin);

		// The list is read only here in the constructor, so a car added later is not seen by this
		// page instance.
		userCars = Manager.getInstance().queryLocalUserCar();
		uCar = userCars.userCars[0];
		// 拿到手动设置的车vin码
		String getObdVinManual = Manager.getInstance().getGetObdVinManual();
		// 拿到ota从服务器上获得的vin码
		String vin = Manager.getInstance().getOtaSpecial().vin;
		// The OTA VIN wins when both are set. If neither is set, the field keeps whatever text the
		// layout gives it.
		if (!TextUtils.isEmpty(vin)) {
			et_vin.setText(vin);
		} else if (!TextUtils.isEmpty(getObdVinManual)) {
			et_vin.setText(getObdVinManual);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save_vin:
			// An empty field shows the "cannot be empty" alert and stays on the page.
			// Whitespace-only text counts as non-empty, because TextUtils.isEmpty checks only for
			// null or zero length.
			String vinCode = et_vin.getText().toString();
			if (!TextUtils.isEmpty(vinCode)) {
				// The VIN is stored on the first local car when at least one exists. The success
				// alert and the jump run either way.
				if (userCars != null && userCars.userCars.length >= 1) {
					uCar.vinManually = vinCode;
					Manager.getInstance().setUserCar(uCar);
				}
				if (Log.isLoggable(LogTag.TEMP, 2)) {
					Log.d(LogTag.TEMP, " 上传-->> " );
				}
				mAif.showAlert("保存成功");
				mAif.showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_USER_SETTINGS,
						MAnimation.push_right_in, MAnimation.push_right_out);
				
			} else {
				mAif.showAlert("vin不能为空");
			}
			break;
		case R.id.iv_back:
			goBack();
			break;

		default:
			break;
		}
	}

	@Override
	public void onAttachedToWindow(int fromViewFlag, int transactionType) {
		super.onAttachedToWindow(fromViewFlag, transactionType);
		previousPageIndex = fromViewFlag;
	}
	
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_CARVIN;
	}
	
	private void goBack() {
		mAif.showJumpPrevious(Configs.VIEW_POSITION_CARVIN, Configs.VIEW_POSITION_USER_SETTINGS,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed through goBack, which targets user settings rather
		// than the origin page. Other keys go to BasePage.
		boolean consumed = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		return consumed;
	}

}
