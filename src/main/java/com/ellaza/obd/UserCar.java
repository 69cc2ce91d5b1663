/*
 * Represents one of a user's cars and moves it between three forms: the server's JSON list, the
 * CarInfo table in the user database, and objects in memory. createArrayFromJson turns a JSON
 * reply into cars, storeUserCars writes them under the owning user's UserInfo row, and load fills
 * an existing object from one CarInfo row chosen by its cid. Mileages are kept as int metres, and
 * dates are DateTime values that Util converts to and from UTC milliseconds.
 */
package com.ellaza.obd;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车辆
 */
public final class UserCar {

	private static final String TAG = "[UserCar]";

	/**
	 * 车型编号
	 */
	public String carGenerationId;

	/**
	 * 车牌号
	 */
	public String licensePlate;

	/**
	 * 保险到期时间
	 */
	public DateTime insuranceDate;

	/**
	 * 购买时间
	 */
	public DateTime purchaseDate;

	/**
	 * 总里程，单位：米
	 */
	public int totalMileage;

	/**
	 * 上次维护里程，单位：米
	 */
	public int lastMaintenanceMileage;

	/**
	 * 上次维护时间
	 */
	public DateTime lastMaintenanceDate;

	/**
	 * 设备的SN序列号
	 */
	public String sn;

	public String snPwd;

	/**
	 * 设备的MAC地址
	 */
	public String mac;

	/**
	 * Bluetooth类型
	 */
	public String btType;

	/**
	 * Bluetooth名字
	 */
	public String btName;

	/**
	 * 速度校正系数
	 */
	public int speedCorrect;

	/**
	 * 用户输入的车辆识别码(VIN)
	 */
	public String vinManually;

	/**
	 * Marks an object whose cid has not been set from a CarInfo row; within this class only load
	 * and the package constructor that takes a cid assign any other value.
	 */
	static final int INVALID_CID = -1;

	/**
	 * carId, 创建参数
	 */
	String carId;

	/**
	 * 车ID字段
	 * 
	 * @see com.ellaza.obd.UserCar#INVALID_CID
	 */
	int cid;

	/**
	 * @param carGenerationId
	 *            车型编号
	 * @param licensePlate
	 *            车牌号
	 * @param insuranceDate
	 *            保险到期时间
	 * @param purchaseDate
	 *            购买时间
	 * @param totalMileage
	 *            总里程，单位：米
	 * @param lastMaintenanceMileage
	 *            上次维护里程，单位：米
	 * @param lastMaintenanceDate
	 *            上次维护时间
	 */
	public UserCar(String carGenerationId, String licensePlate, DateTime insuranceDate, DateTime purchaseDate,
			int totalMileage, int lastMaintenanceMileage, DateTime lastMaintenanceDate, String carId) {
		super();
		this.carGenerationId = carGenerationId;
		this.licensePlate = licensePlate;
		this.insuranceDate = insuranceDate;
		this.purchaseDate = purchaseDate;
		this.totalMileage = totalMileage;
		this.lastMaintenanceMileage = lastMaintenanceMileage;
		this.lastMaintenanceDate = lastMaintenanceDate;
		
		// Device fields start as empty strings, while speedCorrect stays 0 and vinManually and
		// snPwd stay null, because this constructor does not set them.
		this.sn = "";
		this.mac = "";
		this.btType = "";
		this.btName = "";
		this.carId = carId;
		this.cid = INVALID_CID;
	}
	
	UserCar(String carGenerationId, String licensePlate, DateTime insuranceDate, DateTime purchaseDate,
			int totalMileage, int lastMaintenanceMileage, DateTime lastMaintenanceDate, String carId, int cid) {
		super();
		this.carGenerationId = carGenerationId;
		this.licensePlate = licensePlate;
		this.insuranceDate = insuranceDate;
		this.purchaseDate = purchaseDate;
		this.totalMileage = totalMileage;
		this.lastMaintenanceMileage = lastMaintenanceMileage;
		this.lastMaintenanceDate = lastMaintenanceDate;
		
		this.sn = "";
		this.mac = "";
		this.btType = "";
		this.btName = "";
		this.carId = carId;
		this.cid = cid;
	}

	/**
	 * Builds a blank car for createArrayFromJson to fill: dates built from six zeros, empty
	 * strings, and speedCorrect 5, so isValid returns false until carGenerationId is set.
	 */
	UserCar() {
		super();
		this.carGenerationId = "";
		this.licensePlate = "";
		this.insuranceDate = new DateTime((short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
		this.purchaseDate = new DateTime((short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
		this.totalMileage = 0;
		this.lastMaintenanceMileage = 0;
		this.lastMaintenanceDate = new DateTime((short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
		
		this.sn = "";
		this.mac = "";
		this.btType = "";
		this.btName = "";
		this.carId = "";
		this.cid = INVALID_CID;
		this.speedCorrect = 5;
		this.vinManually = "";
	}

	@Override
	public String toString() {
		return "UserCar [carGenerationId=" + carGenerationId + ", licensePlate=" + licensePlate
				+ ", insuranceDate=" + insuranceDate + ", purchaseDate=" + purchaseDate + ", totalMileage="
				+ totalMileage + ", lastMaintenanceMileage=" + lastMaintenanceMileage + ", lastMaintenanceDate="
				+ lastMaintenanceDate + ", sn=" + sn + ", mac=" + mac + ", btType="
				+ btType + ", btName=" + btName + ", cid=" + cid + ", carId=" + carId 
				+ ", snPwd=" + snPwd + "]";
	}

	/**
	 * A car counts as valid only when carGenerationId is non-null and non-empty; no other field is
	 * checked.
	 */
	public boolean isValid() {
		return this.carGenerationId != null && !TextUtils.isEmpty(this.carGenerationId);
	}

	/**
	 * Returns a fixed sample car with 4 * 1000 * 1000 = 4,000,000 metres of total mileage, zero
	 * maintenance mileage and an empty carId.
	 */
	static UserCar getDemoCar() {
		return new UserCar("52d3e9d10a36483d2ceebbbc", "京P66888",
				new DateTime((short) 0, (short) 0, (short) 0, (short) 2013, (short) 12, (short) 1), new DateTime(
						(short) 0, (short) 0, (short) 0, (short) 2013, (short) 11, (short) 22), 4 * 1000 * 1000, 0,
				new DateTime((short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0), "");
	}

	/**
	 * Reads the array under the key "arrays"; a missing or non-array value gives an empty result
	 * rather than null. The result has one slot per element, and a slot stays null when its
	 * element is not a JSON object.
	 */
	static UserCar[] createArrayFromJson(JSONObject json) {
		UserCar cars[];
		JSONArray array = json.optJSONArray("arrays");
		if (array == null) {
			cars = new UserCar[0];
		} else {
			cars = new UserCar[array.length()];
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					// Missing strings become empty and missing numbers 0 through the opt calls.
					// JSON mileages are multiplied by 1000 and truncated to int metres, for
					// example 12.3456 becomes 12345; values past the int range saturate under
					// Java's double-to-int cast.
					cars[i] = new UserCar();
					// 车型编号
					cars[i].carGenerationId = obj.optString("car_model_id");
					// 车牌号
					cars[i].licensePlate = obj.optString("car_code");
					// 保险到期时间
					cars[i].insuranceDate = Util.createDateTimeFromUtcTimestampInMs(obj.optLong("insure_time"));
					// 购买时间
					cars[i].purchaseDate = Util.createDateTimeFromUtcTimestampInMs(obj.optLong("buy_time"));
					// 总里程，单位：米
					cars[i].totalMileage = (int) (obj.optDouble("drivering_length", 0) * 1000);
					// 上次维护里程，单位：米
					cars[i].lastMaintenanceMileage = (int) (obj.optDouble("maintain_length", 0) * 1000);
					// 上次维护时间
					cars[i].lastMaintenanceDate = Util.createDateTimeFromUtcTimestampInMs(obj.optLong("maintain_time"));

					cars[i].carId = obj.optString("car_id");

					cars[i].sn = obj.optString("sn");
					cars[i].snPwd = obj.optString("snPwd");
					cars[i].mac = obj.optString("mac");
					cars[i].btType = obj.optString("btType");
					cars[i].btName = obj.optString("btName");
					// optInt yields 0 when speedCorrect is absent, unlike the 5 set by the
					// no-argument constructor.
					cars[i].speedCorrect = obj.optInt("speedCorrect");
					cars[i].vinManually = obj.optString("vin_manual");
				}
			}
		}
		return cars;
	}

	/**
	 * Returns false on a null or empty userId, a null array, a userId with no UserInfo row, or the
	 * first failed write. Each car is matched on carId: an existing CarInfo row is updated,
	 * otherwise a row is inserted, and both paths set isModified to 0. Each write stands alone, so
	 * cars written before a failing one stay in the table.
	 */
	@SuppressLint("NewApi")
	static boolean storeUserCars(String userId, UserCar[] cars) {
		if (userId == null || userId.isEmpty() || cars == null) {
			Logger.w(TAG, "[storeUserCars] Illegal parameters!");
			return false;
		}
		SQLiteDatabase db = Manager.getInstance().getUserDb();
		Cursor cursor = db.rawQuery("select uid from UserInfo where userId=?", new String[] { userId });
		if (!cursor.moveToFirst()) {
			Logger.w(TAG, "[storeUserCars] UserId not found!");
			cursor.close();
			return false;
		}
		// Only the first matching UserInfo row supplies uid; the cursor is closed before the loop
		// reuses the variable.
		int uid = cursor.getInt(0);
		cursor.close();
		for (UserCar car : cars) {
			// 检查该车是否存在
			cursor = db.rawQuery("select cid from CarInfo where carId=?", new String[] { car.carId });
			boolean exists = cursor.moveToFirst();
			cursor.close();
			// 输入所有字段
			ContentValues cv = new ContentValues();
			cv.put("uid", uid);
			cv.put("carId", car.carId);
			cv.put("licensePlate", car.licensePlate);
			cv.put("carGenerationId", car.carGenerationId);
			cv.put("purchaseDate", Util.utcDateTimeToTimestampInMs(car.purchaseDate));
			cv.put("insuranceDate", Util.utcDateTimeToTimestampInMs(car.insuranceDate));
			cv.put("mileage", car.totalMileage);
			cv.put("lastMaintenanceMileage", car.lastMaintenanceMileage);
			cv.put("lastMaintenanceDate", Util.utcDateTimeToTimestampInMs(car.lastMaintenanceDate));
			cv.put("sn", car.sn);
			cv.put("snPwd", car.snPwd);
			cv.put("mac", car.mac);
			cv.put("btType", car.btType);
			cv.put("btName", car.btName);
			cv.put("isModified", 0);
			cv.put("speedCorrect", car.speedCorrect);
			cv.put("vin_manual", car.vinManually);

			if (exists) {
				// 存在该记录
				int updatedRows = db.update("CarInfo", cv, "carId=?", new String[] { car.carId });
				if (updatedRows <= 0) {
					Logger.w(TAG, "[storeUserCars] db.update() fails.");
					return false;
				}
			} else {
				// SQLiteDatabase.insert returns -1 on error, which the negative check catches.
				if (db.insert("CarInfo", null, cv) < 0) {
					Logger.w(TAG, "[storeUserCars] db.insert() fails.");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns true after copying the matching CarInfo row into this object, or false with every
	 * field, cid included, left untouched when no row matches. Cursor indexes follow the
	 * projection order, so adding or moving a column means renumbering the getters below.
	 */
	boolean load(int cid) {
		SQLiteDatabase db = Manager.getInstance().getUserDb();
		Cursor cursor = db
				.query("CarInfo",
						new String[] { "carGenerationId", "licensePlate", "insuranceDate", "purchaseDate",
								"mileage", "lastMaintenanceMileage", "lastMaintenanceDate", "carId",
								"sn", "mac", "btType", "btName", "speedCorrect","vin_manual","snPwd" }, "cid=?",
						new String[] { String.valueOf(cid) }, null, null, null);
		boolean result = false;
		if (cursor.moveToFirst()) {
			result = true;
			this.carGenerationId = cursor.getString(0);
			this.licensePlate = cursor.getString(1);
			this.insuranceDate = Util.createDateTimeFromUtcTimestampInMs(cursor.getLong(2));
			this.purchaseDate = Util.createDateTimeFromUtcTimestampInMs(cursor.getLong(3));
			this.totalMileage = cursor.getInt(4);
			this.lastMaintenanceMileage = cursor.getInt(5);
			this.lastMaintenanceDate = Util.createDateTimeFromUtcTimestampInMs(cursor.getLong(6));
			this.carId = cursor.getString(7);
			this.sn = cursor.getString(8);
			this.mac = cursor.getString(9);
			this.btType = cursor.getString(10);
			this.btName = cursor.getString(11);
			this.cid = cid;
			this.speedCorrect = cursor.getInt(12);
			this.vinManually = cursor.getString(13);
			this.snPwd =  cursor.getString(14);
		}
		cursor.close();
		return result;
	}
}
