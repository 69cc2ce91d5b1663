/*
 * Gives the app one shared entry point for account work: registration, activation codes, login and
 * logout, passwords, profile data and the profile photo. Most public methods pass their arguments
 * unchanged to a private static native method and return its result, so the meaning of the int
 * codes comes from the native side. setPhoto first encodes the bitmap, and clearCurrentUserToken
 * works through the local database instead of native code. The single instance is created when
 * getInstance first touches the holder class.
 */
package com.ellaza.obd;

import android.graphics.Bitmap;

import com.ellaza.mapdal.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class UserCenter {

	private static final String TAG = "[UserCenter]";

	public static UserCenter getInstance() {
		return SingletonHolder.instance;
	}

	private UserCenter() {
	}

	/**
	 * Values for the method argument of requireActivateCode.
	 */
	public class ActivateCodeMethod {

		/**
		 * 通过短信获取验证码。
		 */
		public static final int bySms = 0;

		/**
		 * 通过电子邮件获取验证码。
		 */
		public static final int byEmail = 1;
	}

	/**
	 * Visibility levels onlyMyself (1), friends (2) and all (3); UserInfo stores one of them and
	 * setInfo passes it on.
	 */
	public class Visiable {
		public static final int onlyMyself = 1;
		public static final int friends = 2;
		public static final int all = 3;
	}

	public int register(String phone, String password) {
		return nativeRegister(phone, password);
	}

	public int requireActivateCode(String phone, int method) {
		return nativeRequireActivateCode(phone, method);
	}

	public int activate(String phone, String activateCode, String password) {
		return nativeActivate(phone, activateCode, password);
	}

	public int login(String phone, String password) {
		return nativeLogin(phone, password);
	}

	public boolean logout() {
		return nativeLogout();
	}

	public boolean loginAutomatically() {
		return nativeLoginAutomatically();
	}

	public int retrievePassword(String phone) {
		return nativeRetrievePassword(phone);
	}

	public int modifyPassword(String phone, String oldPassword, String newPassword) {
		return nativeModifyPassword(phone, oldPassword, newPassword);
	}

	/**
	 * Reads the six SimpleUserInfo values in the order the native signature expects: account,
	 * name, nickName, id, phone, email.
	 */
	public int setSimpleInfo(SimpleUserInfo info) {
		return nativeSetSimpleInfo(info.getAccount(), info.getName(), info.getNickName(), info.getId(),
				info.getPhone(), info.getEmail());
	}
	
	/**
	 * {@link com.ellaza.obd.UserInfo#mName}<br>
	 * {@link com.ellaza.obd.UserInfo#mNickName}<br>
	 * {@link com.ellaza.obd.UserInfo#mAccount}<br>
	 * {@link com.ellaza.obd.UserInfo#mConstellation}<br>
	 * {@link com.ellaza.obd.UserInfo#mSignature}<br>
	 * {@link com.ellaza.obd.UserInfo#mJob}<br>
	 * {@link com.ellaza.obd.UserInfo#mCompany}<br>
	 * {@link com.ellaza.obd.UserInfo#mHobbies}<br>
	 * {@link com.ellaza.obd.UserInfo#mResorts}<br>
	 * {@link com.ellaza.obd.UserInfo#mPhone}<br>
	 * {@link com.ellaza.obd.UserInfo#mEmail}<br>
	 * {@link com.ellaza.obd.UserInfo#mCity}<br>
	 * {@link com.ellaza.obd.UserInfo#mBirth}<br>
	 * {@link com.ellaza.obd.UserInfo#mSex}<br>
	 * {@link com.ellaza.obd.UserInfo#mVisible}
	 */
	public int setInfo(UserInfo info) {
		// Sends the fifteen fields listed above in the exact native parameter order; photo URL,
		// level description, scores, level, consecutive days and the official flag are not sent.
		return nativeSetInfo(info.getName(), info.getNickName(), info.getAccount(),
				info.getConstellation(), info.getSignature(), info.getJob(), info.getCompany(),
				info.getHobbies(), info.getResorts(), info.getPhone(), info.getEmail(),
				info.getCity(), info.getBirth(), info.getSex(), info.getVisible());
	}

	/**
	 * A null bitmap is reported as IOException rather than passed to native code. The image is
	 * encoded as PNG into memory and the whole byte array goes to the native call; a false return
	 * from compress also raises IOException.
	 */
	public int setPhoto(Bitmap photo) throws IOException {
		if (photo == null) {
			Logger.w(TAG, "[setPhoto] photo is null.");
			throw new IOException("photo is null.");
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		boolean suc = photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
		if (!suc) {
			throw new IOException("Error on creating the PNG image");
		}
		return nativeSetPhoto(baos.toByteArray());
	}

	public int getPhoto() {
		return nativeGetPhoto();
	}

	public UserIdAndType getCurrentIdAndType() {
		return nativeGetCurrentIdAndType();
	}

	public int getInfoFromServer() {
		return nativeGetInfoFromServer();
	}

	public UserInfo getLocalInfo() {
		return nativeGetLocalInfo();
	}

	public boolean clearCurrentUserToken() {
		// Clears the stored token through UserInfo.clearToken with the current session's userId
		// and token, so it returns true only when exactly one UserInfo row was updated.
		SessionInfo si = SessionInfo.getCurrent();
		return UserInfo.clearToken(si.userId, si.token);
	}

	public boolean cancel(int asyncHandle) {
		return nativeCancel(asyncHandle);
	}

	public String getCurrentUserToken() {
		return nativeGetCurrentUserToken();
	}

	private static native boolean nativeLoginAutomatically();

	private static native int nativeRegister(String phone, String password);

	private static native int nativeRequireActivateCode(String phone, int method);

	private static native int nativeActivate(String phone, String activateCode, String password);

	private static native int nativeLogin(String username, String password);

	private static native boolean nativeLogout();

	private static native int nativeRetrievePassword(String phone);

	private static native int nativeModifyPassword(String phone, String oldPassword,
			String newPassword);

	private static native int nativeSetSimpleInfo(String account, String name, String nickName,
			String id, String phone, String email);
	
	private static native int nativeSetInfo(String name, String nickName, String account, String constellation,
			String signature, String job, String company, String hobbies, String resorts, String phone,
			String email, String city, String birth, char sex, int visiable);
	
	private static native int nativeSetPhoto(byte[] photo);

	private static native int nativeGetPhoto();

	private static native UserIdAndType nativeGetCurrentIdAndType();

	private static native int nativeGetInfoFromServer();

	private static native UserInfo nativeGetLocalInfo();

	private static native boolean nativeClearCurrentUserToken();

	private static native boolean nativeCancel(int asyncHandle);

	private static native String nativeGetCurrentUserToken();
	
	/**
	 * The JVM initializes this holder only on first use, creating the one instance without
	 * explicit locking.
	 */
	private static class SingletonHolder {
		public static final UserCenter instance = new UserCenter();
	}
}
