/*
 * Reconciles a car's mileage between the local user database and the server after certain Manager
 * events. onEvent sends three event codes to onTripEnd. onTripEnd fetches the user's cars over
 * HTTP, finds the session's car, and compares its server mileage with the local CarInfo row. The
 * larger value wins: a higher server value is written locally, and a higher local value is posted
 * back to the server.
 */
package com.ellaza.obd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.mapdal.NativeEnv;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

final class MileageSynchonizer implements Manager.Listener {
	private static final String TAG = "[MileageSynchonizer]";

	@Override
	public void onEvent(int event, Object data) {
		// Codes 9, 64 and 68 all trigger the same reconciliation, and any other event is ignored.
		switch (event) {
		case 9:
		case 64:
		case 68:
			onTripEnd();
			break;

		default:
			break;
		}
	}
	
	
	
	private void onTripEnd() {
		Manager manager = Manager.getInstance();
		// Proceeds only for a non-demo device, only when the network status is not 1, and only for
		// a session with a positive uid and non-empty userId, token and carId. Otherwise no
		// request is made.
		if (manager.getDeviceType() != Manager.DeviceType.demoDevice) {
			if (NativeEnv.getNetworkStatus() != 1) {
				SessionInfo info = SessionInfo.getCurrent();
				if (info.uid > 0 && !info.userId.isEmpty()
					&& !info.token.isEmpty() && !info.carId.isEmpty()) {
					
					// The token is sent twice: in the query string and in the token header.
					final String url = manager.getObdServerHost() + "/user/car/query?" 
									+ "token=" + info.token
									+ "&user_id=" + info.userId;
					SdkHttpHandler httpHander = manager.createHttpHandler();
					if (httpHander != null) {
						httpHander.setRequest(url, HttpHandler.HttpRequestType.GET);
						httpHander.setHeader("token", info.token);
						
						httpHander.setListener(new SdkHttpHandler.SdkHttpListener() {
							
							@Override
							public void onResponse(int responseCode,
									JSONObject response, int internalErrorcode) {
								
								// Both the HTTP status and the internal error code must be 200.
								// Any other response, including a null body, leaves local data
								// untouched.
								if (responseCode == HttpURLConnection.HTTP_OK
										&& response != null) {
									if (internalErrorcode == HttpURLConnection.HTTP_OK) {
										UserCar[] cars = UserCar.createArrayFromJson(response);
										UserCar car = null;
										for (UserCar v : cars) {
									            if (v.carId.equals(info.carId)) {
									                car = v;
									                break;
									            }
										}
										
										if (car != null) {
											SQLiteDatabase db = manager.getUserDb();
											Cursor cursor = db.query("CarInfo",
													new String[]{"mileage"},
													"carId=?",
													new String[]{info.carId},
													null, null, null);
											// With no CarInfo row for this car nothing is updated
											// or sent, and equal mileages also lead to no action.
											if (cursor.moveToFirst()) {
												final int mileage = cursor.getInt(0);
												
												if (car.totalMileage > mileage) {
													ContentValues values = new ContentValues();
													values.put("mileage", car.totalMileage);
													db.update("CarInfo", values, "carId=?", new String[] {info.carId});
												} else if (car.totalMileage < mileage) {
													final String url = manager.getObdServerHost() + "/user/car/update"; 
													// upload the mileage
													JSONObject data = new JSONObject();
													try {
														data.put("user_id", info.userId);
														data.put("car_id", info.carId);
														data.put("product", manager.getProductId());
														// The stored mileage is sent divided by 1000.0, e.g.
														// 52300 becomes 52.3. Util zips and enciphers the
														// body before posting. The POST has no listener, so
														// its response is never checked.
														data.put("drivering_length", mileage / 1000.0);
														
														byte[] postData = Util.zipAndEncipher(data.toString().getBytes("UTF-8"));
														
														SdkHttpHandler httpHander = manager.createHttpHandler();
														if (httpHander != null) {
															httpHander.setRequest(url, HttpHandler.HttpRequestType.POST);
															httpHander.setHeader("token", info.token);
															httpHander.setPostData(postData);
															httpHander.execute();
														}
													} catch (JSONException e) {
														e.printStackTrace();
													} catch (UnsupportedEncodingException e) {
														e.printStackTrace();
													}
													
												}
											}
											cursor.close();
										}
									}
								}
							}
						});
						httpHander.execute();
					}
				}
			}
		}
	}
	
}
