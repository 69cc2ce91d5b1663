/*
 * Shows the user's local cars from Manager together with details of the first car, and opens the
 * editor or detail page for the row that is tapped. updateCars reloads everything from Manager in
 * the constructor and on restart, so edits made on the opened pages appear when the user comes
 * back. The first car in stored order is the one whose mileage, correction and SN are shown and
 * passed to the SN pages.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.Configs;
import com.belnoro.obd.constant.OBDConstant;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.adapter.MyCarListAdapter;
import com.belnoro.obd.umeng.MobclickAgentEx;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCar;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 我的车辆: the local cars and the first car's mileage, maintenance mileage, speed correction and
 * SN, each row opening its editor.
 */
public class UserAddCarsPage extends BasePage implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Shared with the adapter, so clearing and refilling it and then calling notifyDataSetChanged
	 * updates the list in place.
	 */
	private ArrayList<UserCar> mUserCars = new ArrayList<UserCar>();
	private MyCarListAdapter mAdapter;
	private TextView tv_totle_mileage, tv_maintain_km, tv_correction_rate, tv_serial_number;
	/**
	 * The page to return to; it is set on each attach.
	 */
	private int previousPageIndex = Configs.VIEW_POSITION_MAIN;

	public UserAddCarsPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		view.findViewById(R.id.txt_add_cars).setOnClickListener(this);
		view.findViewById(R.id.rl_total_mileage).setOnClickListener(this);
		view.findViewById(R.id.rl_maintain_mileage).setOnClickListener(this);
		view.findViewById(R.id.rl_correction_rate).setOnClickListener(this);
		view.findViewById(R.id.rl_sn).setOnClickListener(this);
		tv_totle_mileage = (TextView) view.findViewById(R.id.tv_totle_mileage);
		tv_maintain_km = (TextView) view.findViewById(R.id.tv_maintain_km);
		tv_correction_rate = (TextView) view.findViewById(R.id.tv_correction_rate);
		tv_serial_number = (TextView) view.findViewById(R.id.tv_serial_number);
		ListView lv_cars = (ListView) view.findViewById(R.id.lv_cars);
		mAdapter = new MyCarListAdapter(mContext, mUserCars);
		lv_cars.setAdapter(mAdapter);
		lv_cars.setOnItemClickListener(this);
		MobclickAgentEx.onEvent(mContext, "obd2_setting_mycar");
		updateCars();
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_ADD_CARS;
	}

	@Override
	public void onAttachedToWindow(int fromIndex, int flag) {
		super.onAttachedToWindow(fromIndex, flag);
		previousPageIndex = fromIndex;
	}

	/** The editors save before they return, so the rows are read again. */
	@Override
	public void onRestart(int from) {
		super.onRestart(from);
		updateCars();
	}

	private void updateCars() {
		LocalUserCarResult result = Manager.getInstance().queryLocalUserCar();
		mUserCars.clear();
		// A null result or a null car array leaves the list empty, and the detail fields then show
		// blank text, or the no-SN text for the SN.
		if (result != null && result.userCars != null) {
			mUserCars.addAll(Arrays.asList(result.userCars));
		}
		mAdapter.notifyDataSetChanged();
		UserCar car = firstCar();
		// The stored mileage is divided by 1000 and shown with a km suffix.
		tv_totle_mileage.setText(car == null ? "" : (car.totalMileage / 1000) + "km");
		tv_maintain_km.setText(car == null ? "" : (car.lastMaintenanceMileage / 1000) + "km");
		tv_correction_rate.setText(car == null ? "" : String.valueOf(car.speedCorrect));
		tv_serial_number.setText(car == null || TextUtils.isEmpty(car.sn)
				? mContext.getString(R.string.txt_str_sn_no) : car.sn);
	}

	private UserCar firstCar() {
		return mUserCars.isEmpty() ? null : mUserCars.get(0);
	}

	/** Opens the car editor (13) with flag 103; a null car there means a new one. */
	private void editCar(UserCar car) {
		FilterObj obj = new FilterObj();
		obj.setFlag(OBDConstant.FLAG_CAR_ADD);
		obj.setTag(car);
		mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_CARS_EDIT, Configs.VIEW_FLAG_NONE, obj, Configs.DATA_TYPE_NONE, MAnimation.push_left_in,
				MAnimation.push_left_out);
	}

	private void open(int page, FilterObj obj) {
		mAif.showPage(getMyViewPosition(), page, Configs.VIEW_FLAG_NONE, obj, Configs.DATA_TYPE_NONE, MAnimation.push_left_in,
				MAnimation.push_left_out);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions match mUserCars because the adapter was given this same list.
		editCar(mUserCars.get(position));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.txt_add_cars:
			// A null tag opens the editor for a new car.
			editCar(null);
			break;
		case R.id.rl_total_mileage:
			open(Configs.VIEW_DRIVE_TOTAL_MILEAGE, null);
			break;
		case R.id.rl_maintain_mileage:
			open(Configs.VIEW_DRIVE_MAINTAIN_MILEAGE, null);
			break;
		case R.id.rl_correction_rate:
			open(Configs.VIEW_POSITION_CORRECTION_RATE, null);
			break;
		case R.id.rl_sn: {
			// A bound SN opens the unbind page (60), otherwise the bind page (61); both read flag 40.
			UserCar car = firstCar();
			// With no car there is nothing to bind, so an alert is shown instead of a page change.
			if (car == null) {
				mAif.showAlert(R.string.txt_str_notaddcar);
				break;
			}
			FilterObj obj = new FilterObj();
			obj.setFlag(Configs.VIEW_POSITION_ADD_CARS);
			// The tag is the car's current SN, which is empty or null when no SN is bound.
			obj.setTag(car.sn);
			open(TextUtils.isEmpty(car.sn) ? Configs.VIEW_SN_NOT_BINDING : Configs.VIEW_SN_BINDING, obj);
			break;
		}
		default:
			break;
		}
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
}
