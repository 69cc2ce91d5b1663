/*
 * Edit form for one user car: license plate, car generation, purchase and insurance dates, plus a
 * label naming the current Bluetooth device MAC. The edited car, newCar, is assigned only in
 * updateCarInfo, which runs when a filter flagged FLAG_CAR_ADD arrives. A null car there starts a
 * blank record and sets carindex to -1. Child pages return their picks as filter objects, which
 * updateInfo copies into newCar and the labels after each transition animation, while the date
 * dialogs write newCar directly. Save hands newCar to Manager.setUserCar, and the outcome comes
 * back through setUserCar(int, Object), which alerts and, on upload success, returns to the
 * previous page.
 */
package com.belnoro.obd.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.DatePicker;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.Configs;
import com.belnoro.obd.constant.OBDConstant;
import com.belnoro.obd.BasePage;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.mapdal.DateTime;
import com.ellaza.obd.CarDetail;
import com.ellaza.obd.CarGenerationListItem;
import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCar;

import java.util.Calendar;

public class CarsInfosEditPage extends BasePage implements View.OnClickListener {
	private TextView txt_car_number, txt_car_info, txt_car_buy, txt_car_insure,
			txt_car_bind_device;

	/**
	 * A value of -1 marks a new car, whose model, plate and both dates must be set before saving.
	 * A value of 0 marks an existing car, which is saved without those checks.
	 */
	private int carindex = 0;
	/**
	 * Captured once at construction, so both date dialogs open on the day this page was built, not
	 * on the car's stored dates.
	 */
	private Calendar mDate;
	private UserCar newCar;
	/**
	 * Replaced by the origin page on every attach; the back key and back button both return there.
	 */
	private int previousPageIndex = Configs.VIEW_POSITION_ADD_CARS;

	public CarsInfosEditPage(Context context, View rootView,
			ActivityInterface aif) {
		super(context, rootView, aif);
		rootView.findViewById(R.id.rl_car_number).setOnClickListener(this);
		rootView.findViewById(R.id.rl_car_info).setOnClickListener(this);
		rootView.findViewById(R.id.rl_car_buy).setOnClickListener(this);
		rootView.findViewById(R.id.rl_car_insure).setOnClickListener(this);
		rootView.findViewById(R.id.btn_save).setOnClickListener(this);
		txt_car_number = (TextView) rootView
				.findViewById(R.id.txt_car_number);

		txt_car_info = (TextView) rootView
				.findViewById(R.id.txt_car_info);
		txt_car_buy = (TextView) rootView
				.findViewById(R.id.txt_car_buy);
		txt_car_insure = (TextView) rootView
				.findViewById(R.id.txt_car_insure);
		txt_car_bind_device = (TextView) rootView
				.findViewById(R.id.txt_car_bind_device);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back)
				.setOnClickListener(this);
		mDate = Calendar.getInstance();
		initData();
	}

	private void initData() {
		String deviceName = mContext.getResources().getString(
				R.string.txt_str_bluetooth_devices);
		txt_car_bind_device.setText(deviceName
				+ Manager.getInstance().getCurrentDeviceMac());

	}

	/**
	 * Applies the filter left by the page that navigated here. The FLAG_CAR_NUMBER tag is the
	 * joined plate string, for example "B" + "12345" from the plate editor, which is shown and
	 * copied into newCar. The FLAG_CAR_CHOOSE tag is a CarGenerationListItem whose name is shown
	 * and whose id is stored. The first two cases write into newCar, so they rely on an earlier
	 * FLAG_CAR_ADD having set it.
	 */
	private void updateInfo() {
		if (getFilterObj() != null) {
			switch (getFilterObj().getFlag()) {
			case OBDConstant.FLAG_CAR_NUMBER:
				txt_car_number.setText(getFilterObj().getTag().toString());
				newCar.licensePlate = txt_car_number.getText().toString();
				break;
			case OBDConstant.FLAG_CAR_CHOOSE:
				CarGenerationListItem carGeneration = (CarGenerationListItem) getFilterObj()
						.getTag();
				txt_car_info.setText(carGeneration.name);
				newCar.carGenerationId = carGeneration.id;
				break;
			case OBDConstant.FLAG_CAR_ADD:
				UserCar car = (UserCar) getFilterObj().getTag();
				// FLAG_CAR_ADD replaces the whole edited car and resets all labels, rather than
				// changing a single field.
				updateCarInfo(car);
				return;

			default:
				break;
			}
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_USER_CARS_EDIT;
	}

	@Override
	public void onAttachedToWindow(int fromViewFlag, int transactionType) {
		super.onAttachedToWindow(fromViewFlag, transactionType);
		previousPageIndex = fromViewFlag;
	}

	@Override
	public void onAnimationEnd(Animation animation, int effectViewIndex) {
		super.onAnimationEnd(animation, effectViewIndex);
		// The filter is applied after the animation ends, so the labels update once the page has
		// slid in.
		updateInfo();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// Leaving with the back key does not save; any changes stay only in newCar.
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in,
					MAnimation.push_right_out);

			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		return consumed;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_car_number:
			FilterObj obj_number = new FilterObj();
			// The current car is passed along so the plate editor can prefill its prefix and body
			// from licensePlate.
			obj_number.setTag(newCar);
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_CARS_NUMBER_EDIT, Configs.VIEW_FLAG_NONE, obj_number, Configs.DATA_TYPE_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;

		case R.id.rl_car_info:// 进入选车页面
			//车型选择
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_CHOOSE_CAR, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_car_buy:
			// Calendar.MONTH is zero-based, which is what DatePickerDialog expects. The listener
			// adds 1 when storing the month.
			DatePickerDialog dialog_buy = new DatePickerDialog(mContext,
					mBuyDateListener, mDate.get(Calendar.YEAR),
					mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
			dialog_buy.show();
			break;
		case R.id.rl_car_insure:
			DatePickerDialog dialog_insure = new DatePickerDialog(mContext,
					mInsureDateListener, mDate.get(Calendar.YEAR),
					mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
			dialog_insure.show();
			break;
		case R.id.btn_save:
			// Only a new car is checked, in this order: model, plate, insurance date, purchase
			// date. The first missing value shows its alert, and break leaves the switch before
			// the save call.
			if (carindex == -1) {
				if (newCar.carGenerationId == null) {
					String cartype = mContext.getResources().getString(
							R.string.txt_str_vehicle_not_set);
					mAif.showAlert(cartype);

					break;
				}
				if (newCar.licensePlate == null) {
					String number = mContext.getResources().getString(
							R.string.txt_str_car_num_not_set);
					mAif.showAlert(number);

					break;
				}
				if (newCar.insuranceDate == null) {
					String insuredate = mContext.getResources().getString(
							R.string.txt_str_insure_time_not_set);
					mAif.showAlert(insuredate);
					break;
				}
				if (newCar.purchaseDate == null) {
					String buydate = mContext.getResources().getString(
							R.string.txt_str_buy_time_not_set);
					mAif.showAlert(buydate);
					break;
				}
			}

			// The page does not move here. It leaves only when setUserCar(int, Object) reports
			// carInfoUploadSucc.
			Manager.getInstance().setUserCar(newCar);
			break;

		case R.id.iv_back:
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in,
					MAnimation.push_right_out);

			break;
		default:
			break;
		}
	}

	/**
	 * With null, a fresh blank UserCar is created and the four labels are cleared. Otherwise the
	 * passed object itself becomes newCar, so later edits change it in place. The model label
	 * joins brand, model and generation with " · ". Dates print as year-month-day without padding,
	 * for example 2020-3-7. This branch reads fields of purchaseDate and insuranceDate, so both
	 * need to be non-null.
	 */
	public void updateCarInfo(UserCar car) {
		if (car == null) {
			newCar = new UserCar(null, null, null, null, 0, 0, new DateTime(), null);
			carindex = -1;
			txt_car_info.setText("");
			txt_car_number.setText("");
			txt_car_buy.setText("");
			txt_car_insure.setText("");
		} else {
			carindex = 0;
			newCar = car;
			CarDetail detialCarInfo = Manager.getInstance()
					.getCarDetailByCarInfo(car);
			txt_car_info.setText(detialCarInfo.firstBrand + " · "
					+ detialCarInfo.carModel + " · "
					+ detialCarInfo.generation);
			// The "" + prefix forces string concatenation, so a null plate appears as the text
			// "null".
			txt_car_number.setText("" + car.licensePlate);
			txt_car_buy.setText(car.purchaseDate.year + "-"
					+ car.purchaseDate.month + "-" + car.purchaseDate.day);
			txt_car_insure.setText(car.insuranceDate.year + "-"
					+ car.insuranceDate.month + "-" + car.insuranceDate.day);
		}

	}

	/**
	 * These hold the last picked date parts, with the month already one-based. The save path uses
	 * only the DateTime objects stored on newCar.
	 */
	private int year_buy, monthOfYear_buy, dayOfMonth_buy;
	private int year_insure, monthOfYear_insure, dayOfMonth_insure;
	private DatePickerDialog.OnDateSetListener mBuyDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			year_buy = year;
			// DatePicker months are zero-based. Picking March gives monthOfYear 2, which is shown
			// and stored as 3.
			monthOfYear_buy = monthOfYear + 1;
			dayOfMonth_buy = dayOfMonth;
			txt_car_buy.setText(year_buy + "-" + monthOfYear_buy + "-"
					+ dayOfMonth_buy);
			DateTime time = new DateTime();
			time.year = (short) year_buy;
			time.month = (short) monthOfYear_buy;
			time.day = (short) dayOfMonth_buy;
			// A new DateTime is built on each pick, so the car never shares a date object with a
			// previous selection.
			newCar.purchaseDate = time;
		}
	};
	/**
	 * Uses the same one-based month conversion as the purchase listener, but writes insuranceDate.
	 */
	private DatePickerDialog.OnDateSetListener mInsureDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			year_insure = year;
			monthOfYear_insure = monthOfYear + 1;
			dayOfMonth_insure = dayOfMonth;
			txt_car_insure.setText(year_insure + "-" + monthOfYear_insure + "-"
					+ dayOfMonth_insure);
			DateTime time = new DateTime();
			time.year = (short) year_insure;
			time.month = (short) monthOfYear_insure;
			time.day = (short) dayOfMonth_insure;
			newCar.insuranceDate = time;
		}
	};

	@Override
	public void setUserCar(int result, Object data) {
		switch (result) {
		case Manager.Event.carInfoWriteDatabaseFailed: // 结果
			// data is cast to Integer and unboxed in both failure branches.
			switch ((Integer) data) {
			case 6: // 网络连接是否有
			case 7:
				mAif.showAlert(R.string.event_network_is_unavialable);
				break;
			case 9: // 用户是否登录
				mAif.showAlert(R.string.event_caredit_database_account_not_exits);
				break;
			case 17: // 用户是否为demo
				mAif.showAlert(R.string.event_caredit_database_demo_forbidden);
				break;
			default:
				String resultString = mContext.getResources().getString(
						R.string.event_caredit_database_fail, result, data);
				mAif.showDialog(R.string.event_title, resultString,
						R.drawable.ic_launcher);
				break;
			}
			break;
		case Manager.Event.carInfoUploadSucc:
			mAif.showAlert(R.string.event_caredit_upload_succ);
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in,
					MAnimation.push_right_out);
			break;
		case Manager.Event.carInfoUploadFailed:// 结果
			switch ((Integer) data) {
			case 12:
				checkUserAndCarAllValid(Manager.getInstance().queryLocalUserCar());
				break;
			default:

				String db_fail = mContext.getResources().getString(
						R.string.event_caredit_upload_fail, result, data);
				mAif.showDialog(R.string.event_title, db_fail,
						R.drawable.ic_launcher);
				break;
			}
			break;
		default:
			break;
		}

	}

}
