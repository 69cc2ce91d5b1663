package com.belnoro.obd.ixintui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belnoro.obd.umeng.MobclickAgentEx;
import com.belnoro.obd.umeng.UmengConfigs;
import com.belnoro.obd.util.OBDHttpHandler;
import com.belnoro.obd.util.URLConfigs;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.obd.SessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爱信推私有推送: keeps the device's push token, binds it to the signed-in user on the OBD server,
 * and remembers the page a tapped notification asks for until the main page has opened it.
 * A notification's message is JSON {"page": view position}.
 */
public class AixintuiPushManager implements AixintuiCallBack {
	private static final int NO_PAGE = -1;
	private static final String PREFERENCES = "aixintui_push";
	private static final String KEY_PUSH_TOKEN = "push_token";
	/** The user the token was last bound to. */
	private static final String KEY_BOUND_USER = "bound_user";

	private static final AixintuiPushManager INSTANCE = new AixintuiPushManager();

	private Context mContext;
	private int mDirectPage = NO_PAGE;

	private AixintuiPushManager() {
	}

	public static AixintuiPushManager getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
	}

	public boolean isDirectPage() {
		return mDirectPage != NO_PAGE;
	}

	public int getDirectPage() {
		return mDirectPage;
	}

	public void resetPushState() {
		mDirectPage = NO_PAGE;
	}

	/** After logout: the next login binds the token again. */
	public void resetLocalTokenState() {
		getPreferences().edit().remove(KEY_BOUND_USER).commit();
	}

	/** Binds the push token to the signed-in user, unless it is bound to that user already. */
	public void bindPush() {
		final SharedPreferences preferences = getPreferences();
		String pushToken = preferences.getString(KEY_PUSH_TOKEN, "");
		SessionInfo session = SessionInfo.getCurrent();
		final String userId = session.userId;
		if (TextUtils.isEmpty(pushToken) || TextUtils.isEmpty(userId)
				|| userId.equals(preferences.getString(KEY_BOUND_USER, ""))) {
			return;
		}
		HttpHandler http = new OBDHttpHandler(mContext);
		http.setRequest(URLConfigs.BIND_PUSH, HttpHandler.HttpRequestType.POST);
		http.setCache(HttpHandler.CacheType.NOCACHE);
		http.setGzip(false);
		http.setHeader("token", session.token);
		http.addPostParamete("userId", userId);
		http.addPostParamete("pushToken", pushToken);
		http.addPostParamete("appkey", String.valueOf(AixintuiConfigs.AIXINTUI_APPKEY));
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int statusCode, String statusText, byte[] body) {
				try {
					if (statusCode == 200 && body != null
							&& new JSONObject(new String(body, "UTF-8")).optInt("code") == 200) {
						preferences.edit().putString(KEY_BOUND_USER, userId).commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		http.execute();
	}

	@Override
	public void onNofificationClick(Context context, String message) {
		try {
			mDirectPage = new JSONObject(message).optInt("page", NO_PAGE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	public void onAppearMsg(Context context, String content, String tOrN) {
		MobclickAgentEx.onEvent(context, UmengConfigs.OBD_ANXIN_PUSH, UmengConfigs.OBD_ANXIN_PUSH_SUCCEED);
	}

	/** The push service's registration result: the device's push token. */
	@Override
	public void onAsyResult(Context context, String result) {
		if (!TextUtils.isEmpty(result)) {
			getPreferences().edit().putString(KEY_PUSH_TOKEN, result).remove(KEY_BOUND_USER).commit();
			bindPush();
		}
	}

	private SharedPreferences getPreferences() {
		return mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
