/*
 * Shows whether the first local car has an SN and sends the user to the pages that set one or
 * connect the box, then returns to the main page. updateSn reads the car again at construction, on
 * attach and on restart. The SN shown and the OK button therefore follow changes made on the pages
 * opened from here. The back key, the skip link and the title icon all count as skipping.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;

/**
 * 添加设备 for SN boxes: bind the box's SN to the car (61), then connect. The main page gets flag
 * 63 with false to connect now, or true when the user skips.
 */
public class DriveManagementSNPage extends BasePage implements View.OnClickListener {

	private TextView tv_bind_device_result;
	private View btn_add_device_ok;

	public DriveManagementSNPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		view.findViewById(R.id.tv_add_device).setOnClickListener(this);
		view.findViewById(R.id.tv_bind_device).setOnClickListener(this);
		view.findViewById(R.id.tv_page_skip).setOnClickListener(this);
		btn_add_device_ok = view.findViewById(R.id.btn_add_device_ok);
		btn_add_device_ok.setOnClickListener(this);
		tv_bind_device_result = (TextView) view.findViewById(R.id.tv_bind_device_result);
		updateSn();
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_SN_DRIVEMANAGEMENT;
	}

	@Override
	public void onAttachedToWindow(int fromIndex, int flag) {
		super.onAttachedToWindow(fromIndex, flag);
		updateSn();
	}

	@Override
	public void onRestart(int from) {
		super.onRestart(from);
		updateSn();
	}

	/** The box can be connected once the car has an SN. */
	private void updateSn() {
		LocalUserCarResult result = Manager.getInstance().queryLocalUserCar();
		// Only the first car is checked. A null result, a null car array or an empty one leaves sn
		// null, and the page shows as unbound.
		String sn = result != null && result.userCars != null && result.userCars.length > 0
				? result.userCars[0].sn : null;
		boolean bound = !TextUtils.isEmpty(sn);
		tv_bind_device_result.setText(bound ? sn : mContext.getString(R.string.txt_str_sn_no));
		// OK stays disabled while no SN is present, so backToMain(false) is reached only once the
		// car has an SN.
		btn_add_device_ok.setEnabled(bound);
	}

	private void backToMain(boolean skipped) {
		FilterObj obj = new FilterObj();
		obj.setFlag(63);
		// The skipped value is stored as a boxed Boolean tag.
		obj.setTag(skipped);
		mAif.showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_MAIN, obj, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_device:
			// Opens the bind page with no FilterObj, so it gets no flag from this page.
			mAif.showPage(getMyViewPosition(), Configs.VIEW_SN_NOT_BINDING, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in,
					MAnimation.push_left_out);
			break;
		case R.id.tv_bind_device:
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_DRIVEMANAGEMENT, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in,
					MAnimation.push_left_out);
			break;
		case R.id.btn_add_device_ok:
			backToMain(false);
			break;
		// The title's back icon acts like skip; it does not simply return to the previous page.
		case R.id.iv_back:
		case R.id.tv_page_skip:
			backToMain(true);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMain(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
