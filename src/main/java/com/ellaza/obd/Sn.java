/*
 * Binds or unbinds a box SN for the session's car by first validating the session locally, then
 * sending a GET to the OBD server and reporting the outcome as an OBD listener event. Each
 * operation reads SessionInfo once and reuses it inside the asynchronous callback. The callback
 * maps the HTTP status and the server's business code to an error code. On success it rewrites the
 * car's box columns in CarInfo through storeBox: a bind stores what the server returned, and an
 * unbind blanks them.
 */
package com.ellaza.obd;

import android.content.ContentValues;
import android.text.TextUtils;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.mapdal.NativeEnv;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * Binds a box SN to the session's car on the OBD server, and unbinds it; the local CarInfo row
 * follows. Results: events 77 / 78 (SnBindError) and 79 / 80 (SnUnbindError).
 */
final class Sn {

	private Sn() {
	}

	static void bind(final String sn) {
		final Manager manager = Manager.getInstance();
		final SessionInfo session = SessionInfo.getCurrent();
		// Local checks run in this order and the first failure wins, so an empty sn reports
		// parameterError even when nobody is logged in; any failure notifies event 78 at once and
		// no request is sent.
		int error = SnBindError.Code.none;
		if (TextUtils.isEmpty(sn)) {
			error = SnBindError.Code.parameterError;
		} else if (session.uid <= 0 || session.token.isEmpty()) {
			error = SnBindError.Code.notLoggedIn;
		} else if (session.carId.isEmpty()) {
			error = SnBindError.Code.emptyCarId;
		} else if (NativeEnv.getNetworkStatus() == 1) {
			error = SnBindError.Code.networkError;
		}
		if (error != SnBindError.Code.none) {
			manager.notifyObdListeners(78, new SnBindError(error, null));
			return;
		}
		SdkHttpHandler handler = createHandler(manager, session, "/user/car/bindSn?");
		handler.addParamete("sn", sn);
		handler.setListener(new SdkHttpHandler.SdkHttpListener() {
			@Override
			public void onResponse(int httpCode, JSONObject body, int serverCode) {
				int error;
				if (httpCode != HttpURLConnection.HTTP_OK) {
					error = SnBindError.Code.networkError;
				} else if (body == null) {
					error = SnBindError.Code.responseDataError;
				} else {
					switch (serverCode) {
					case 200:
						// Falls back to the requested sn when the reply lacks one, while the other
						// fields default to optString's empty string; a server success still
						// becomes failToUpdateLocalCar if the local update does not change exactly
						// one row.
						error = storeBox(session.carId, body.optString("sn", sn), body.optString("snPwd"),
								body.optString("mac"), body.optString("btType"), body.optString("btName"))
								? SnBindError.Code.none : SnBindError.Code.failToUpdateLocalCar;
						break;
					case 1001:
						error = SnBindError.Code.notLoggedIn;
						break;
					case 1400:
						error = SnBindError.Code.parameterError;
						break;
					case 1401:
						// Only 1401 clears the stored token; 1001 reports notLoggedIn and leaves
						// the token in place.
						UserInfo.clearToken(session.userId, session.token);
						error = SnBindError.Code.tokenExpired;
						break;
					case 1404:
						error = SnBindError.Code.noSuchCarId;
						break;
					case 1406:
						error = SnBindError.Code.invalidSn;
						break;
					case 1409:
						error = SnBindError.Code.snAlreadyBound;
						break;
					case 1410:
						error = SnBindError.Code.carAlreadyBound;
						break;
					// Any unlisted code, including -1 from SdkHttpHandler when the body has no
					// code, becomes responseDataError.
					default:
						error = SnBindError.Code.responseDataError;
						break;
					}
				}
				if (error == SnBindError.Code.none) {
					manager.notifyObdListeners(77, null);
				} else {
					// The server's msg travels with the error whenever a body was parsed, even for
					// a non-200 status; local check failures and non-JSON replies send null.
					manager.notifyObdListeners(78, new SnBindError(error, body == null ? null : body.optString("msg")));
				}
			}
		});
		handler.execute();
	}

	static void unbind() {
		final Manager manager = Manager.getInstance();
		final SessionInfo session = SessionInfo.getCurrent();
		int error = SnUnbindError.Code.none;
		if (session.uid <= 0 || session.token.isEmpty()) {
			error = SnUnbindError.Code.notLoggedIn;
		} else if (session.carId.isEmpty()) {
			error = SnUnbindError.Code.emptyCarId;
		} else if (session.sn.isEmpty()) {
			error = SnUnbindError.Code.snNotBound;
		} else if (NativeEnv.getNetworkStatus() == 1) {
			error = SnUnbindError.Code.networkError;
		}
		if (error != SnUnbindError.Code.none) {
			manager.notifyObdListeners(80, new SnUnbindError(error, null));
			return;
		}
		SdkHttpHandler handler = createHandler(manager, session, "/user/car/unbindSn?");
		handler.addParamete("sn", session.sn);
		handler.setListener(new SdkHttpHandler.SdkHttpListener() {
			@Override
			public void onResponse(int httpCode, JSONObject body, int serverCode) {
				int error;
				if (httpCode != HttpURLConnection.HTTP_OK) {
					error = SnUnbindError.Code.networkError;
				} else if (body == null) {
					error = SnUnbindError.Code.responseDataError;
				} else {
					switch (serverCode) {
					case 200:
						// Blanks all five box columns, so the next SessionInfo.getCurrent reads an
						// empty boundMac and sn for this car.
						error = storeBox(session.carId, "", "", "", "", "")
								? SnUnbindError.Code.none : SnUnbindError.Code.failToUpdateLocalCar;
						break;
					case 1001:
						error = SnUnbindError.Code.notLoggedIn;
						break;
					case 1401:
						UserInfo.clearToken(session.userId, session.token);
						error = SnUnbindError.Code.tokenExpired;
						break;
					// On unbind 1404 means snNotBound, whereas the same code on bind means
					// noSuchCarId.
					case 1404:
						error = SnUnbindError.Code.snNotBound;
						break;
					default:
						error = SnUnbindError.Code.responseDataError;
						break;
					}
				}
				if (error == SnUnbindError.Code.none) {
					manager.notifyObdListeners(79, null);
				} else {
					manager.notifyObdListeners(80, new SnUnbindError(error, body == null ? null : body.optString("msg")));
				}
			}
		});
		handler.execute();
	}

	/**
	 * Every request carries the token twice, as a header and as a parameter, along with user_id
	 * and car_id; callers add sn before execute.
	 */
	private static SdkHttpHandler createHandler(Manager manager, SessionInfo session, String path) {
		SdkHttpHandler handler = manager.createHttpHandler();
		handler.setRequest(manager.getObdServerHost() + path, HttpHandler.HttpRequestType.GET);
		handler.setHeader("token", session.token);
		handler.addParamete("token", session.token);
		handler.addParamete("user_id", session.userId);
		handler.addParamete("car_id", session.carId);
		return handler;
	}

	/**
	 * Writes the box fields of the car; true when exactly its row changed.
	 */
	private static boolean storeBox(String carId, String sn, String snPwd, String mac, String btType,
			String btName) {
		ContentValues cv = new ContentValues();
		cv.put("sn", sn);
		cv.put("snPwd", snPwd);
		cv.put("mac", mac);
		cv.put("btType", btType);
		cv.put("btName", btName);
		// Matches on carId, not cid, and succeeds only when exactly one row changes: with no
		// match, or with several rows sharing the carId (all of them updated), it returns false.
		return Manager.getInstance().getUserDb().update("CarInfo", cv, "carId=?", new String[] { carId }) == 1;
	}
}
