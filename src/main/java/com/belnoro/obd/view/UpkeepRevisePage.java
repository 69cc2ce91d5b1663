/*
 * Lets the user edit four fields of the first locally stored car: purchase date, last maintenance
 * date, total mileage and last maintenance mileage. onAttachedToWindow loads that car into the
 * shared userCar field and fills the views. The two date rows open pickers whose listeners write
 * both the label and the car's DateTime. Commit checks that every field is filled, multiplies the
 * mileages by 1000, hands the car to Manager and shows a progress dialog. Manager's result events
 * arrive in setUserCar, which hides that dialog through mHandler and shows the matching alert.
 */
package com.belnoro.obd.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.mapdal.DateTime;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCar;

import java.util.Calendar;

public class UpkeepRevisePage extends BasePage implements View.OnClickListener {
	private int mFromViewFlag;
	private LinearLayout line_buycar, line_upkeeptime;
	private TextView tv_buycartime, tv_upkeeptime;
	private EditText et_tripLength, et_upkeep;
	private Button bt_commit;
	/**
	 * Set only in onAttachedToWindow from the first local car. The date listeners and commit write
	 * into this object.
	 */
	UserCar userCar;
	/**
	 * This is true when the loaded date was valid. In that case the label holds year-month-day
	 * text that onClick can parse back for the picker.
	 */
	private boolean boolPurchaseDate = false;
	private boolean boolLastMaintenanceDate = false;
	private View mRootview;
	private Calendar mCalendar;

	/**
	 * Message 0 hides the progress dialog. setUserCar posts it, so the hide runs on the thread
	 * that built this page.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mAif.hideProgressDialog();
				break;
			}
		};
	};

	private DatePickerDialog.OnDateSetListener mBuyDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months are zero-based, so 1 is added: month index 2 is shown and stored
			// as 3.
			tv_buycartime.setText(year + "-" + (monthOfYear + 1) + "-"
					+ dayOfMonth);
			DateTime mDateTime = new DateTime();
			mDateTime.year = (short) year;
			mDateTime.month = (short) (monthOfYear + 1);
			mDateTime.day = (short) dayOfMonth;
			// Only the in-memory car changes here. Nothing is saved until commit.
			userCar.purchaseDate = mDateTime;

		}
	};

	private DatePickerDialog.OnDateSetListener mUpKeepDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			tv_upkeeptime.setText(year + "-" + (monthOfYear + 1) + "-"
					+ dayOfMonth);
			DateTime mDateTime = new DateTime();
			mDateTime.year = (short) year;
			mDateTime.month = (short) (monthOfYear + 1);
			mDateTime.day = (short) dayOfMonth;
			// As with the purchase date, the label and the car field are updated together.
			userCar.lastMaintenanceDate = mDateTime;
		}
	};

	/**
	 * Used for most of the date pickers opened in onClick.
	 */
	class MyDatePickerDialog extends DatePickerDialog {
		public MyDatePickerDialog(Context context,
				OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {

			super(context, callBack, year, monthOfYear, dayOfMonth);

		}

		// Left empty so the default stop handling is skipped
		@Override
		protected void onStop() {
		}
	}

	public UpkeepRevisePage(Context mContext, View mRootview,
			ActivityInterface mAif) {
		super(mContext, mRootview, mAif);

		View titleView = mAif.getTitleView(getMyViewPosition());
		titleView.findViewById(R.id.iv_back).setOnClickListener(this);
		this.mRootview = mRootview;

		// Captured once at construction, so an unset date's picker opens on the construction day,
		// not the click day.
		mCalendar = Calendar.getInstance();
		initView();
	}

	private void initView() {
		line_buycar = (LinearLayout) mRootview.findViewById(R.id.line_buycar);
		line_upkeeptime = (LinearLayout) mRootview
				.findViewById(R.id.line_upkeeptime);

		tv_buycartime = (TextView) mRootview.findViewById(R.id.tv_buycartime);
		tv_upkeeptime = (TextView) mRootview.findViewById(R.id.tv_upkeeptime);
		et_tripLength = (EditText) mRootview.findViewById(R.id.et_tripLength);
		et_upkeep = (EditText) mRootview.findViewById(R.id.et_upkeep);
		bt_commit = (Button) mRootview.findViewById(R.id.bt_commit);
		bt_commit.setOnClickListener(this);
		line_buycar.setOnClickListener(this);
		line_upkeeptime.setOnClickListener(this);

	}

	@Override
	public void onAttachedToWindow(int from, int resultId) {
		// Runs on every attach, so uncommitted edits are replaced by the stored values.
		LocalUserCarResult localUserCar= Manager.getInstance()
				.queryLocalUserCar();
		// With no local car, userCar keeps its previous value, which is null before the first
		// load, and only an alert is shown.
		if (localUserCar.userCars.length > 0) {
			userCar = localUserCar.userCars[0];

			DateTime tripValue = userCar.purchaseDate;
			DateTime upkeepvalue = userCar.lastMaintenanceDate;

			Log.i("zc", "valid--" + tripValue.isValid() + "valid2--"
					+ upkeepvalue.isValid());

			if (userCar.purchaseDate.isValid()) {
				boolPurchaseDate = true;
				// Written without zero padding, so month 3 and day 7 give Y-3-7, which onClick
				// later splits on '-'.
				tv_buycartime.setText(userCar.purchaseDate.year + "-"
						+ userCar.purchaseDate.month + "-"
						+ userCar.purchaseDate.day);
			} else {
				boolPurchaseDate = false;
				tv_buycartime.setText(R.string.isnotset);
			}

			if (userCar.lastMaintenanceDate.isValid()) {
				boolLastMaintenanceDate = true;
				tv_upkeeptime.setText(userCar.lastMaintenanceDate.year + "-"
						+ userCar.lastMaintenanceDate.month + "-"
						+ userCar.lastMaintenanceDate.day);
			} else {
				boolLastMaintenanceDate = false;
				tv_upkeeptime.setText(R.string.isnotset);
			}
			// Integer division by 1000 shows 1500 as 1. Commit multiplies by 1000 again, so the
			// remainder is dropped on save.
			et_tripLength.setText(userCar.totalMileage / 1000 + "");
			et_upkeep.setText(userCar.lastMaintenanceMileage / 1000 + "");
		} else {
			mAif.showAlert(R.string.pleaseloginagain);
		}

		// Stored last, after the views are filled, so goBack returns to the page this one was
		// opened from.
		mFromViewFlag = from;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		goBack();
		return true;
	}

	private void goBack() {
		mAif.showPrevious(mFromViewFlag, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	private boolean isFinishedInit = false;

	@Override
	public void onAnimationEnd(Animation animation, int viewLayer) {
		if (!isFinishedInit) {
			isFinishedInit = true;
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_UPKEEP_REVISE;
	}

	@Override
	public void setUserCar(int fieldId, Object dhData) {
		switch (fieldId) {
		case Manager.Event.carInfoWriteDatabaseSucc:// 数据后台提交成功
			// Every result case sends message 0 first, to hide the progress dialog shown by
			// commit.
			mHandler.sendEmptyMessage(0);
			// On a successful write, mileage regulating is started before the alert and the move
			// to the upkeep page.
			Manager.getInstance().doCarMileageRegulating();
			mAif.showAlert(R.string.carinfo_writedatabase_succ);
			mAif.showPage(getMyViewPosition(),
					Configs.VIEW_POSITION_UPKEEP, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
					MAnimation.push_left_in,
					MAnimation.push_left_out);
			
			
			break;

		case Manager.Event.carInfoWriteDatabaseFailed:
			mHandler.sendEmptyMessage(0);
			mAif.showAlert(R.string.carinfo_writedatabase_failed);
			break;

		case Manager.Event.carInfoUploadSucc:
			mHandler.sendEmptyMessage(0);
			break;

		case Manager.Event.carInfoUploadFailed:// 后台返回错误
			mHandler.sendEmptyMessage(0);
			// dhData is cast to Integer here. Code 20 gets its own message, and any other code
			// gets the generic upload failure.
			switch ((Integer) dhData) {
			case 20:// 保养参数不合法
				mAif.showAlert(R.string.maintenanceParameterError);
				break;
			default:
				mAif.showAlert(R.string.carinfouploadfailed);
				break;
			}
			break;
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.line_buycar:
			if (boolPurchaseDate) {
				// The label is split back into numbers, and the month is decremented for the
				// zero-based picker, so Y-3-7 opens on month index 2.
				String str = tv_buycartime.getText().toString();
				String[] split = str.split("-");

				int year = Integer.parseInt(split[0]);
				int monty = Integer.parseInt(split[1]) - 1;
				int date = Integer.parseInt(split[2]);
				Log.i("zc", "------>" + year + "--monty---" + monty + "--date--"
						+ date);
				new MyDatePickerDialog(mContext, mBuyDateListener, year, monty,
						date).show();
			} else {
				// The date is unset, so the picker opens on the calendar captured at construction.
				new MyDatePickerDialog(mContext, mBuyDateListener,
						mCalendar.get(Calendar.YEAR),
						mCalendar.get(Calendar.MONTH),
						mCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
			break;
		case R.id.line_upkeeptime:
			if (boolLastMaintenanceDate) {
				String str2 = tv_upkeeptime.getText().toString();
				String[] split2 = str2.split("-");
				int year = Integer.parseInt(split2[0]);
				int monty = Integer.parseInt(split2[1]) - 1;
				int date = Integer.parseInt(split2[2]);
				Log.i("zc", "22------>" + year + "--monty---" + monty
						+ "--date--" + date);

				new MyDatePickerDialog(mContext, mUpKeepDateListener, year,
						monty, date).show();
			} else {
				// This case builds a plain DatePickerDialog rather than MyDatePickerDialog.
				new DatePickerDialog(mContext, mUpKeepDateListener,
						mCalendar.get(Calendar.YEAR),
						mCalendar.get(Calendar.MONTH),
						mCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
			break;
		case R.id.bt_commit:
			// A label that still shows the isnotset text means that date was neither loaded nor
			// picked, so the form is rejected.
			if (tv_buycartime.getText().toString().equals(mContext.getResources().getString(
					R.string.isnotset))
					|| tv_upkeeptime.getText().toString().equals(mContext.getResources()
							.getString(R.string.isnotset))) {
				mAif.showAlert(R.string.infoincomplete);
			} else {
				// Empty mileage boxes are rejected before any parsing.
				if (TextUtils.isEmpty(et_tripLength.getText().toString())
						|| TextUtils.isEmpty(et_upkeep.getText().toString())) {
					mAif.showAlert(R.string.infoincomplete);
				} else {
					try {
						// Input above 2147483 overflows int when multiplied by 1000. Non-numeric
						// input throws and is reported, with no save.
						userCar.totalMileage = Integer.valueOf(et_tripLength
								.getText().toString()) * 1000;
						userCar.lastMaintenanceMileage = Integer.valueOf(et_upkeep
								.getText().toString()) * 1000;
						// The car object with its new dates and mileages is handed to Manager. The
						// progress dialog shown next is hidden by message 0 from setUserCar.
						Manager.getInstance().setUserCar(userCar);
						mAif.showProgressDialog(R.string.text_loading_log_file);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						// On a parse error, the mileage fields already assigned keep their new
						// values but nothing is sent to Manager.
						mAif.showAlert(R.string.submitfailed_pleaseagain);
					}
				}
			}
			break;
		case R.id.iv_back:
			goBack();
			break;

		default:
			break;
		}

	}
}
