/*
 * Loads the cars of the current session's user into userCars, with errCode as the outcome. load()
 * gives a single demo car when Manager reports a demo device, and an empty array with errCode 8
 * when the session uid is not positive. Otherwise it gives every CarInfo row for that uid, ordered
 * by cid, whose UserCar.load succeeds.
 */
package com.ellaza.obd;

import android.database.Cursor;

import com.ellaza.mapdal.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地车辆查询结果。 参考 {@link UserCar}
 */
public class LocalUserCarResult {
	private static final String TAG = "[LocalUserCarResult]";
	public UserCar[] userCars = null;
	public int errCode = 0;

	LocalUserCarResult() {
		super();
	}
	LocalUserCarResult(UserCar[] userCars, int errCode) {
		super();
		this.userCars = userCars;
		this.errCode = errCode;
	}
	/**
	 * Returns false only in the uid case. Rows whose UserCar.load fails are skipped, so userCars
	 * may be shorter than the query result while errCode stays 0.
	 */
	boolean load() {
		boolean ret = false;
		// Device type 3 is the demo device
		if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
			Logger.d(TAG, "[load] use demo car for demo device.");
			userCars = new UserCar[] { UserCar.getDemoCar() };
			errCode = 0;
			ret = true;
		} else {
			SessionInfo session = SessionInfo.getCurrent();
			if (session.uid <= 0) {
				Logger.d(TAG, "[load] uid <= 0.");
				userCars = new UserCar[0];
				errCode = 8;
			} else {
				Cursor cursor = Manager.getInstance()
						.getUserDb()
						.query("CarInfo",
								new String[] { "cid" },
								"uid=?",
								new String[] { String.valueOf(session.uid) },
								null, null,
								"cid");
				List<UserCar> carList = new ArrayList<UserCar>();
				while (cursor.moveToNext()) {
					int cid = cursor.getInt(0);
					UserCar c = new UserCar();
					if (c.load(cid)) {
						carList.add(c);
					}
				}
				cursor.close();
				// Sizing the array to the list lets toArray fill it in place.
				userCars = new UserCar[carList.size()];
				userCars = carList.toArray(userCars);
				errCode = 0;
				ret = true;
			}
		}
		return ret;
	}
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("LocalUserCarResult [userCars=")
				.append(Arrays.toString(userCars)).append(", errCode=")
				.append(errCode).append("]");
		return builder.toString();
	}
}
