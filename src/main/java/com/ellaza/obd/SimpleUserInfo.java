/*
 * Immutable carrier of six user text fields: the constructor stores them as given, nulls included,
 * and each getter returns its field.
 */
package com.ellaza.obd;

/**
 * The basic user fields sent by UserCenter.setSimpleInfo.
 */
public class SimpleUserInfo {
	private String mAccount;
	private String mName;
	private String mNickName;
	private String mId;
	private String mPhone;
	private String mEmail;

	/**
	 * Argument order is account, name, nickName, id, phone, email; all six are Strings, so a
	 * swapped pair compiles without warning.
	 */
	public SimpleUserInfo(String account, String name, String nickName, String id, String phone,
			String email) {
		mAccount = account;
		mName = name;
		mNickName = nickName;
		mId = id;
		mPhone = phone;
		mEmail = email;
	}

	public String getAccount() {
		return mAccount;
	}
	public String getName() {
		return mName;
	}
	public String getNickName() {
		return mNickName;
	}
	public String getId() {
		return mId;
	}
	public String getPhone() {
		return mPhone;
	}
	public String getEmail() {
		return mEmail;
	}
}
