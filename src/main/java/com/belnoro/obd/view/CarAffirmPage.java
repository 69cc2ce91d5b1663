/*
 * Sets the car button to the first car of the local account, shows the VIN, and starts fetching
 * the special-car list at once. A car can be picked only from that list, and only after it has
 * arrived. The confirm button reads the VIN again and posts userId, VIN, brand and model. It opens
 * the firmware page only when the server answers with code 200. A car picked from the list takes
 * precedence over the account car, both in what is posted and in what is handed on.
 */
package com.belnoro.obd.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.util.OBDHttpHandler;
import com.belnoro.obd.util.URLConfigs;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.CarDetail;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.SessionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 确认车型: before the special-car firmware check the user confirms the car model (the car of the
 * account, or one of the models the server has special firmware for) and the VIN. The choice is
 * sent to the VIN collector, then FirmwareUpgrade (69) opens with it: flag 1 with the CarDetail,
 * flag 2 with "brand model".
 */
public class CarAffirmPage extends BasePage implements View.OnClickListener {
	/**
	 * Back target until onAttachedToWindow records the page that actually opened this one.
	 */
	private int previousPageIndex = Configs.VIEW_POSITION_USER_SETTINGS;
	private Button bt_car;
	private TextView tv_carvin;
	private CarDetail mCarDetail;
	/** "brand model" picked from the special-car list; null keeps the car of the account. */
	private String mChosenCar;
	private final ArrayList<String> mSpecialCars = new ArrayList<String>();
	/** True when the special-car list could not be fetched or read. */
	private boolean mCarTypesFailed;

	public CarAffirmPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		bt_car = (Button) view.findViewById(R.id.bt_car);
		tv_carvin = (TextView) view.findViewById(R.id.tv_carvin);
		bt_car.setOnClickListener(this);
		view.findViewById(R.id.bt_go_chose_car).setOnClickListener(this);
		view.findViewById(R.id.bt_go_firmware).setOnClickListener(this);
		view.findViewById(R.id.txt_vin).setOnClickListener(this);

		LocalUserCarResult cars = Manager.getInstance().queryLocalUserCar();
		if (cars.userCars != null && cars.userCars.length > 0) {
			// Only the first car of the account is used. With no car, mCarDetail stays null, and
			// submit then needs a pick from the list.
			mCarDetail = Manager.getInstance().getCarDetailByCarInfo(cars.userCars[0]);
			bt_car.setText(mCarDetail.firstBrand + " " + mCarDetail.carModel + " " + mCarDetail.generation);
		}
		// Shown once here. submit reads the VIN again, so a VIN set later on the VIN page still
		// counts.
		tv_carvin.setText(getVin());
		queryCarTypes();
	}

	/** The VIN from OTA first, else the one entered by hand, as CarVin shows it. */
	private String getVin() {
		String vin = Manager.getInstance().getOtaSpecial().vin;
		return TextUtils.isEmpty(vin) ? Manager.getInstance().getGetObdVinManual() : vin;
	}

	/** Fetches the brands and models that have special firmware. */
	private void queryCarTypes() {
		HttpHandler rh = new OBDHttpHandler(mContext);
		rh.setRequest(URLConfigs.CARTYPE_GETCAR, HttpHandler.HttpRequestType.GET);
		rh.setCache(HttpHandler.CacheType.NOCACHE);
		// The token is read while the request is built, so it is the token of the session current
		// when the page was created.
		rh.setHeader("token", SessionInfo.getCurrent().token);
		rh.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int statusCode, String message, byte[] data) {
				try {
					JSONObject object = new JSONObject(new String(data, "UTF-8"));
					// A non-200 answer leaves the list as it was and does not set mCarTypesFailed,
					// so choosing a car then reports not found rather than a failed connection.
					if (object.getInt("code") != 200) {
						return;
					}
					JSONArray brands = object.getJSONArray("data");
					// Cleared only after the data array was read. The list is flattened: brand "A"
					// with models ["B","C"] gives "A B" and "A C". An error inside the loop keeps
					// the entries added so far and sets the failure flag.
					mSpecialCars.clear();
					for (int i = 0; i < brands.length(); i++) {
						JSONObject brand = brands.getJSONObject(i);
						JSONArray models = brand.getJSONArray("models");
						for (int j = 0; j < models.length(); j++) {
							mSpecialCars.add(brand.getString("brand") + " " + models.getString(j));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mCarTypesFailed = true;
				}
			}
		});
		rh.execute();
	}

	private void chooseCar() {
		// An empty list covers both a list that has not arrived yet and one that failed; the flag
		// decides which message is shown.
		if (mSpecialCars.isEmpty()) {
			mAif.showAlert(mCarTypesFailed ? R.string.txt_str_connection_failed : R.string.txt_str_not_found);
			return;
		}
		final String[] items = mSpecialCars.toArray(new String[mSpecialCars.size()]);
		new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The exact list text is stored. submit later splits it for posting and hands it
				// on whole as the tag.
				mChosenCar = items[which];
				bt_car.setText(mChosenCar);
			}
		}).show();
	}

	/** Sends the confirmed car and VIN, then opens the firmware check for that car. */
	private void submit() {
		// Read here rather than taken from tv_carvin, so a VIN set on the VIN page after this page
		// was built is used.
		final String vin = getVin();
		if (TextUtils.isEmpty(vin)) {
			mAif.showAlert(R.string.car_affirm_vin_getcar);
			return;
		}
		if (mChosenCar == null && mCarDetail == null) {
			mAif.showAlert(R.string.txt_str_select_car);
			return;
		}
		String brand;
		String model;
		if (mChosenCar != null) {
			// Splits at the first run of whitespace into at most two parts. "A B C" gives brand
			// "A" and model "B C"; a text without whitespace gives an empty model.
			String[] split = mChosenCar.split("\\s{1,}", 2);
			brand = split[0];
			model = split.length > 1 ? split[1] : "";
		} else {
			brand = mCarDetail.firstBrand;
			model = mCarDetail.carModel;
		}
		HttpHandler rh = new OBDHttpHandler(mContext);
		rh.setRequest(URLConfigs.CARTYPE_SUBMIT_DATA, HttpHandler.HttpRequestType.POST);
		rh.setCache(HttpHandler.CacheType.NOCACHE);
		rh.setHeader("token", SessionInfo.getCurrent().token);
		rh.addPostParamete("userId", SessionInfo.getCurrent().userId);
		rh.addPostParamete("vin", vin);
		rh.addPostParamete("brand", brand);
		rh.addPostParamete("model", model);
		rh.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int statusCode, String message, byte[] data) {
				// -1 stands for an unreadable answer, so a parse failure is reported the same way
				// as a failed request.
				int code = -1;
				try {
					code = new JSONObject(new String(data, "UTF-8")).getInt("code");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (code != 200) {
					mAif.showAlert(R.string.txt_str_connection_failed);
					return;
				}
				FilterObj obj = new FilterObj();
				if (mChosenCar != null) {
					obj.setFlag(2).setTag(mChosenCar);
				} else {
					obj.setFlag(1).setTag(mCarDetail);
				}
				mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_FIRMWARE_UPGRADE, Configs.VIEW_FLAG_NONE, obj, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			}
		});
		rh.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.bt_car:
		case R.id.bt_go_chose_car:
			chooseCar();
			break;
		case R.id.txt_vin:
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_CARVIN, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.bt_go_firmware:
			submit();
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

	@Override
	public void onAttachedToWindow(int fromViewFlag, int flag) {
		super.onAttachedToWindow(fromViewFlag, flag);
		// Replaces the default return target with the page that opened this one.
		previousPageIndex = fromViewFlag;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_CARTYPE;
	}
}
