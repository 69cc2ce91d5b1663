package com.belnoro.obd.alipay;

import android.content.Context;

import com.belnoro.obd.util.URLConfigs;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 购买设备的数据服务: 商品, 支付方式, 订单. Every method blocks on the network, so callers run it
 * off the main thread. The server answers JSON {"code":200, "msg":..., ...}, lists in "data".
 */
public class DataService {
	private static final int CODE_OK = 200;
	private static final int TIMEOUT = 15000;
	private static final String[] ORDER_KEYS = { "goodsNumber", "price", "name", "address", "phone", "tradeNo" };

	private static final Random RANDOM = new Random();

	/** Nothing to prepare: each request opens its own connection. */
	public static void init(Context context) {
	}

	/**
	 * @return the goods on sale (at least the two the order page offers), null when they cannot
	 *         be had
	 */
	public static GoodsInfoBean[] getParchaseInfo() {
		JSONObject json = request(URLConfigs.REQUEST_PAY_GOODS_URL, null);
		if (json == null) {
			return null;
		}
		JSONArray data = json.optJSONArray("data");
		if (data == null || data.length() < 2) {
			return null;
		}
		return new Gson().fromJson(data.toString(), GoodsInfoBean[].class);
	}

	/**
	 * @param payType "alipay_client" or "unionpay_client"
	 * @return {payType, payName, url}: the URL is the pay server's for this type (Alipay's notify
	 *         URL, UnionPay's transaction numbers); name and URL are "" when the type is not offered
	 */
	public static String[] getParchaseMethod(String payType) {
		String[] method = { payType, "", "" };
		JSONObject json = request(URLConfigs.REQUEST_PAY_TYPE_URL, null);
		JSONArray data = json == null ? null : json.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			if (item != null && payType.equals(item.optString("payType"))) {
				method[1] = item.optString("payName");
				method[2] = item.optString("url");
				break;
			}
		}
		return method;
	}

	/** A new trade number: the time to the second and four random digits. */
	public static String createOrderNo(Context context) {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
				+ String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
	}

	/**
	 * Submits an order.
	 *
	 * @param items goods number, price, name, address, phone, trade number
	 * @return whether the server took the order
	 */
	public static boolean putClientInfo(Context context, String[] items) {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < ORDER_KEYS.length; i++) {
			appendParam(body, ORDER_KEYS[i], items[i]);
		}
		return request(URLConfigs.REQUEST_PAY_ORDER_URL, body.toString()) != null;
	}

	/**
	 * Asks the pay server for the UnionPay transaction number of an order.
	 *
	 * @return the number, "-1" when there is none
	 */
	public static String getUnionpayTN(Context context, String tradeNo, String price, String url) {
		StringBuilder body = new StringBuilder();
		appendParam(body, "tradeNo", tradeNo);
		appendParam(body, "price", price);
		JSONObject json = request(url, body.toString());
		String tn = json == null ? null : json.optString("tn", null);
		return tn == null || tn.length() == 0 ? "-1" : tn;
	}

	private static void appendParam(StringBuilder body, String key, String value) {
		try {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * GET when postBody is null, else a form POST.
	 *
	 * @return the answer when the server reports success, null otherwise
	 */
	private static JSONObject request(String url, String postBody) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (postBody != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(postBody.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			JSONObject json = new JSONObject(bytes.toString("UTF-8"));
			return json.optInt("code") == CODE_OK ? json : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
