package com.belnoro.obd.control;

import android.content.Context;
import android.content.Intent;

import com.belnoro.obd.OBDApplication;
import com.belnoro.obd.activity.SpecialDataActivity;
import com.belnoro.obd.bean.MileageInfo;
import com.belnoro.obd.bean.ObtainResult;
import com.belnoro.obd.preferences.PreferencesConfig;
import com.belnoro.obd.util.OBDHttpHandler;
import com.belnoro.obd.util.URLConfigs;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.obd.SessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 里程积分: the credits requests to the integral server. Each request is made for the signed-in
 * user (parameter userId, header token); the server answers JSON {"code":..., "msg":..., ...}
 * with the values beside the code: code 200 for success, 1409 when it was done already (today's
 * sign-in), others for errors (1401: token invalid). The result reaches the listener, on the main
 * thread, as an ObtainResult.
 */
public class MileageManager {
	private static final int SERVER_OK = 200;
	private static final int SERVER_ALREADY_SIGNIN = 1409;

	private static final MileageManager INSTANCE = new MileageManager();

	public interface ObtainListener {
		void onComplete(ObtainResult result);
	}

	private MileageManager() {
	}

	public static MileageManager getInstance() {
		return INSTANCE;
	}

	/** The user's total credits (totalCredits). */
	public static void requestTotalIntegral(final ObtainListener listener) {
		request(newRequest(URLConfigs.MILEAGE_INTEGRAL_GET_TOTAL_URL), new DataReader() {
			@Override
			public void read(JSONObject data, ObtainResult result) {
				result.setTotalCredits(data.optInt("totalCredits"));
			}
		}, listener);
	}

	/** Today's sign-in: the credits it gave (signInScore) and the new total (allScore). */
	public static void userSignin(final ObtainListener listener) {
		request(newRequest(URLConfigs.MILEAGE_INTEGRAL_SIGNIN), new DataReader() {
			@Override
			public void read(JSONObject data, ObtainResult result) {
				result.setSignInScore(data.optInt("signInScore"));
				result.setAllScore(data.optInt("allScore"));
			}
		}, listener);
	}

	/**
	 * Claims the credits of a trip. state 1: obtained (taskCredits, toast), state 2: the day's
	 * limit is reached.
	 */
	public static void requestObtainIntegral(final MileageInfo info, final ObtainListener listener) {
		HttpHandler http = newRequest(URLConfigs.MILEAGE_INTEGRAL_ADD_SCORE_URL);
		http.addPostParamete("startTime", String.valueOf(info.getStartTime()));
		http.addPostParamete("endTime", String.valueOf(info.getEndTime()));
		http.addPostParamete("naviDistance", String.valueOf(info.getNaviDistance()));
		http.addPostParamete("credits", String.valueOf(info.getCredits()));
		request(http, new DataReader() {
			@Override
			public void read(JSONObject data, ObtainResult result) {
				result.setMileageInfo(info);
				result.setState(data.optInt("state"));
				result.setTaskCredits(data.optInt("taskCredits"));
				result.setToast(data.optBoolean("toast"));
				result.setTip(data.optString("tip"));
			}
		}, listener);
	}

	/**
	 * The current credits activity: its start and end time ("yyyy-MM-dd HH:mm:ss") and the
	 * multiplier of the credits of trips made in it, kept for BasePage's trip end.
	 *
	 * @param listener may be null
	 */
	public static void requestIntegralRule(final ObtainListener listener) {
		request(newRequest(URLConfigs.MILEAGE_RULE_INTEGRAL), new DataReader() {
			@Override
			public void read(JSONObject data, ObtainResult result) {
				PreferencesConfig.RULE_ACTIVITY_STIME.set(data.optString("stime"));
				PreferencesConfig.RULE_ACTIVITY_ETIME.set(data.optString("etime"));
				PreferencesConfig.RULE_ACTIVITY_DOUBLE.set(data.optInt("double", 1));
			}
		}, listener);
	}

	/** Opens the credits store, signed in as the user. */
	public void goStoryPage(Context context) {
		SessionInfo session = SessionInfo.getCurrent();
		Intent intent = new Intent(context, SpecialDataActivity.class);
		intent.putExtra(SpecialDataActivity.ACTIVITY_URL, URLConfigs.MILEAGE_INTEGRAL_EXCHANGE_STORE + "userId="
				+ encode(session.userId) + "&token=" + encode(session.token));
		context.startActivity(intent);
	}

	private interface DataReader {
		void read(JSONObject data, ObtainResult result);
	}

	private static HttpHandler newRequest(String url) {
		SessionInfo session = SessionInfo.getCurrent();
		HttpHandler http = new OBDHttpHandler(OBDApplication.getInstance());
		http.setRequest(url, HttpHandler.HttpRequestType.POST);
		http.setCache(HttpHandler.CacheType.NOCACHE);
		http.setGzip(false);
		http.setHeader("token", session.token);
		http.addPostParamete("userId", session.userId);
		return http;
	}

	private static void request(HttpHandler http, final DataReader reader, final ObtainListener listener) {
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int statusCode, String statusText, byte[] body) {
				ObtainResult result = new ObtainResult();
				if (statusCode != 200 || body == null) {
					result.setResultCode(ObtainResult.RESULT_CODE_NODATA);
				} else {
					try {
						JSONObject json = new JSONObject(new String(body, "UTF-8"));
						result.setCode(json.optInt("code"));
						result.setErrorMsg(json.optString("msg"));
						if (result.getCode() == SERVER_OK) {
							reader.read(json, result);
							result.setResultCode(ObtainResult.RESULT_CODE_SUCCESS);
						} else if (result.getCode() == SERVER_ALREADY_SIGNIN) {
							result.setResultCode(ObtainResult.RESULT_CODE_ALREADY_SIGNIN);
						} else {
							result.setResultCode(ObtainResult.RESULT_CODE_ERROR);
						}
					} catch (JSONException e) {
						result.setResultCode(ObtainResult.RESULT_CODE_PARSE_ERROR);
					} catch (UnsupportedEncodingException e) {
						result.setResultCode(ObtainResult.RESULT_CODE_PARSE_ERROR);
					}
				}
				if (listener != null) {
					listener.onComplete(result);
				}
			}
		});
		http.execute();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
