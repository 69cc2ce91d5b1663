package com.ellaza.obd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ellaza.android.net.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Firmware updates of the box. The box's version is DeviceInfo.version of the session's box
 * (written when it connects); a newer version found on the server is kept in
 * DeviceInfo.newVersion, its file is downloaded into the app's files and flashed through
 * FirmwareFlash. Check results come as Manager event 86 with an EventData.
 */
public final class Firmware {

	private static final String BIN_DIR = "firmware";

	private static Firmware sInstance;

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private String mBrand;
	private String mModel;
	private String mGeneration;
	private boolean mChecking;

	public static synchronized Firmware getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new Firmware(context.getApplicationContext());
		}
		return sInstance;
	}

	private Firmware(Context context) {
		mContext = context;
	}

	/**
	 * Result of a version check: 20 new version, 41 a check is running, 42 the box version could
	 * not be read, 43 no box version, 44 no new version, 45 server not reached, 46 bad reply, 47
	 * box not V3, 49 token invalid.
	 */
	public static final class EventData {
		private final int mRspCode;

		EventData(int rspCode) {
			mRspCode = rspCode;
		}

		public int getRspCode() {
			return mRspCode;
		}
	}

	/**
	 * onDownResult: 20 downloaded, 42 failed, 43 no network; onDownProgress gets the float bits
	 * of the byte counts. onFlashResult: 21 flashed, 44 failed.
	 */
	public interface UpgradeCallback {
		void onFlashResult(int result, File path);

		void onFlashProgress(int progress, int total);

		void onDownResult(int result, File path);

		void onDownProgress(int progress, int total);
	}

	public static final class VersionInfo {
		private final String mVersion;
		private final String mVersionInfo;
		private final String mUrl;
		private final boolean mSpec;
		private final File mBinFile;

		VersionInfo(String version, String versionInfo, String url, boolean spec, File binFile) {
			mVersion = version;
			mVersionInfo = versionInfo;
			mUrl = url;
			mSpec = spec;
			mBinFile = binFile;
		}

		public File getBinFile() {
			return mBinFile;
		}

		public String getVersion() {
			return mVersion;
		}

		/**
		 * The description of the version.
		 */
		public String getVersionInfo() {
			return mVersionInfo;
		}

		/**
		 * True for a version made for this vehicle.
		 */
		public boolean isSpec() {
			return mSpec;
		}
	}

	/**
	 * The box's firmware version, "" when unknown.
	 */
	public String getVersion() {
		String version = Db.getInstance(mContext).queryObdVersion(SessionInfo.getCurrent().obdMac);
		return version == null ? "" : version;
	}

	/**
	 * A V3 box reports a version of the BLV3 line.
	 */
	public boolean isV3() {
		return getVersion().startsWith("BLV3");
	}

	/**
	 * The newer version found by the last check, or null.
	 */
	public VersionInfo getVersionInfo() {
		String stored = Db.getInstance(mContext).queryObdVersionInfo(SessionInfo.getCurrent().obdMac);
		if (stored == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(stored);
			String version = json.getString("version");
			return new VersionInfo(version, json.optString("versionInfo"), json.getString("url"),
					json.optBoolean("spec"), new File(new File(mContext.getFilesDir(), BIN_DIR), version + ".bin"));
		} catch (JSONException e) {
			return null;
		}
	}

	public boolean existsNewBinFile() {
		VersionInfo info = getVersionInfo();
		return info != null && info.getBinFile().exists() && isNewer(info.getVersion(), getVersion());
	}

	/**
	 * The car the check is for: brand, model and generation.
	 */
	public void initParma(String brand, String model, String generation) {
		mBrand = brand;
		mModel = model;
		mGeneration = generation;
	}

	public void checkNewVersion() {
		if (mChecking) {
			report(41);
			return;
		}
		final String mac = SessionInfo.getCurrent().obdMac;
		final String current;
		try {
			current = Db.getInstance(mContext).queryObdVersion(mac);
		} catch (RuntimeException e) {
			report(42);
			return;
		}
		SessionInfo session = SessionInfo.getCurrent();
		if (TextUtils.isEmpty(current)) {
			report(43);
		} else if (!current.startsWith("BLV3")) {
			report(47);
		} else if (session.token.isEmpty()) {
			report(49);
		} else if (!NetChangeReceiver.isConnected(mContext)) {
			report(45);
		} else {
			mChecking = true;
			SdkHttpHandler handler = new SdkHttpHandler(mContext, null);
			handler.setRequest(Manager.getObdSDKServerHost() + "/ota/checkVersion?", HttpHandler.HttpRequestType.GET);
			handler.setHeader("token", session.token);
			handler.addParamete("user_id", session.userId);
			handler.addParamete("version", current);
			handler.addParamete("brand", mBrand);
			handler.addParamete("model", mModel);
			handler.addParamete("generation", mGeneration);
			handler.addParamete("vin", vin());
			handler.setListener(new SdkHttpHandler.SdkHttpListener() {
				@Override
				public void onResponse(int httpCode, JSONObject body, int serverCode) {
					mChecking = false;
					if (httpCode != HttpURLConnection.HTTP_OK) {
						report(45);
					} else if (body == null) {
						report(46);
					} else if (serverCode == 1401) {
						report(49);
					} else if (serverCode != 200) {
						report(45);
					} else {
						try {
							String version = body.getString("version");
							if (!isNewer(version, current)) {
								report(44);
								return;
							}
							JSONObject stored = new JSONObject();
							stored.put("version", version);
							stored.put("versionInfo", body.optString("versionInfo"));
							stored.put("url", body.getString("downUrl"));
							stored.put("spec", body.optBoolean("isSpec"));
							Db.getInstance(mContext).updateObdVersionInfo(mac, stored.toString());
							report(20);
						} catch (JSONException e) {
							report(46);
						}
					}
				}
			});
			handler.execute();
		}
	}

	/**
	 * Downloads a known newer version in the background when on Wi-Fi.
	 */
	public void chechIfSilentDown() {
		VersionInfo info = getVersionInfo();
		if (info != null && !info.getBinFile().exists() && isNewer(info.getVersion(), getVersion())
				&& NetChangeReceiver.isWifi(mContext)) {
			down(info, null);
		}
	}

	/**
	 * Downloads the version's file on a worker thread; cb (may be null) is called on the main
	 * thread.
	 */
	public void down(final VersionInfo info, final UpgradeCallback cb) {
		if (!NetChangeReceiver.isConnected(mContext)) {
			downResult(cb, 43, null);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				File bin = info.getBinFile();
				File part = new File(bin.getPath() + ".part");
				try {
					bin.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(info.mUrl).openConnection();
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(10 * 1000);
					try {
						if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
							throw new IOException("HTTP " + conn.getResponseCode());
						}
						final float total = conn.getContentLength();
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(part);
						try {
							byte[] buffer = new byte[4096];
							int n;
							float done = 0;
							while ((n = in.read(buffer)) > 0) {
								out.write(buffer, 0, n);
								done += n;
								downProgress(cb, done, total);
							}
						} finally {
							out.close();
							in.close();
						}
					} finally {
						conn.disconnect();
					}
					if (!part.renameTo(bin)) {
						throw new IOException("rename failed");
					}
					downResult(cb, 20, bin);
				} catch (IOException e) {
					part.delete();
					downResult(cb, 42, null);
				}
			}
		}, "FirmwareDown").start();
	}

	/**
	 * Flashes the version's file to the box over its own Bluetooth socket.
	 */
	public void upgrade(VersionInfo info, UpgradeCallback cb) {
		new FirmwareFlash(mContext).flash(info, cb);
	}

	/**
	 * Deletes the downloaded files.
	 */
	public void delBin() {
		FileUtils.deleteGeneralFile(new File(mContext.getFilesDir(), BIN_DIR).getPath());
	}

	private String vin() {
		OtaSpecial special = Manager.getInstance().getOtaSpecial();
		if (special != null && !TextUtils.isEmpty(special.vin)) {
			return special.vin;
		}
		return Manager.getInstance().getGetObdVinManual();
	}

	private void report(int rspCode) {
		Manager.getInstance().notifyObdListeners(86, new EventData(rspCode));
	}

	private void downProgress(final UpgradeCallback cb, final float done, final float total) {
		if (cb != null) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					cb.onDownProgress(Float.floatToIntBits(done), Float.floatToIntBits(total));
				}
			});
		}
	}

	private void downResult(final UpgradeCallback cb, final int result, final File file) {
		if (cb != null) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					cb.onDownResult(result, file);
				}
			});
		}
	}

	/**
	 * Compares the numbers in two version strings, e.g. "BLV3.10" is newer than "BLV3.9".
	 */
	static boolean isNewer(String version, String current) {
		String[] a = version.replaceAll("^\\D+", "").split("\\D+");
		String[] b = current.replaceAll("^\\D+", "").split("\\D+");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			long x = i < a.length && !a[i].isEmpty() ? Long.parseLong(a[i]) : 0;
			long y = i < b.length && !b[i].isEmpty() ? Long.parseLong(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}
}
