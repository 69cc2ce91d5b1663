/*
 * Holds a logged-in user's profile and point totals, and clears stored login tokens in the user
 * database. The public constructors first let native code fill defaults through nativeSetDefault,
 * and the longer one then overwrites the editable profile fields; the package constructor sets
 * every field directly without the native call. Account, photo URL, level description, scores,
 * level, consecutive days and the official flag have getters but no setters.
 */
package com.ellaza.obd;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * 已登录用户的详细信息，包括用户积分这些用户中心的内容。
 */
public final class UserInfo {
	
	private String mName;

	/**
	 * 用户绰号。
	 */
	private String mNickName;
	
	/**
	 * 用户账户
	 */
	private String mAccount;
	
	/**
	 * 头像的路径。
	 */
	private String mPhotoUrl;
	
	/**
	 * 星座名。
	 */
	private String mConstellation;

	/**
	 * 标签签名
	 */
	private String mSignature;

	private String mJob;

	private String mCompany;
	
	/**
	 * 爱好。
	 */
	private String mHobbies;
	
	/**
	 * 经典路线。
	 */
	private String mResorts;
	
	/**
	 * 手机号。
	 */
	private String mPhone;
	
	/**
	 * 电子邮件。
	 */
	private String mEmail;
	
	/**
	 * 所在城市。
	 */
	private String mCity;
	
	/**
	 * 生日。
	 */
	private String mBirth;
	
	private String mLevelDesc;
	
	/**
	 * 性别。
	 */
	private char mSex;
	
	/**
	 * {@link com.ellaza.obd.UserCenter.Visiable}
	 */
	private int mVisible;
	
	/**
	 * 用户总积分
	 */
	private int mTotalScores;
	
	/**
	 * 用户剩余积分
	 */
	private int mRemainPoints;
	
	/**
	 * 用户等级
	 */
	private int mLevel;
	
	/**
	 * 用户当前连续登陆天数
	 */
	private int mConsecutiveDays;
	
	/**
	 * true表示该用户为官方用户。
	 */
	private boolean mOfficial;

	public String getName() {
		return mName;
	}
	public String getNickName() {
		return mNickName;
	}
	public String getAccount() {
		return mAccount;
	}
	public String getPhotoUrl() {
		return mPhotoUrl;
	}
	public String getConstellation() {
		return mConstellation;
	}
	public String getSignature() {
		return mSignature;
	}
	public String getJob() {
		return mJob;
	}
	public String getCompany() {
		return mCompany;
	}
	public String getHobbies() {
		return mHobbies;
	}
	public String getResorts() {
		return mResorts;
	}
	public String getPhone() {
		return mPhone;
	}
	public String getEmail() {
		return mEmail;
	}
	public String getCity() {
		return mCity;
	}
	public String getBirth() {
		return mBirth;
	}
	public String getLevelDesc() {
		return mLevelDesc;
	}
	public char getSex() {
		return mSex;
	}
	public int getVisible() {
		return mVisible;
	}
	public int getTotalScores() {
		return mTotalScores;
	}
	public int getRemainPoints() {
		return mRemainPoints;
	}
	public int getLevel() {
		return mLevel;
	}
	public int getConsecutiveDays() {
		return mConsecutiveDays;
	}
	public boolean isOfficial() {
		return mOfficial;
	}
	public void setName(String name) {
		mName = name;
	}
	public void setNickName(String nickName) {
		mNickName = nickName;
	}
	public void setConstellation(String constellation) {
		mConstellation = constellation;
	}
	public void setSignature(String signature) {
		mSignature = signature;
	}
	public void setJob(String job) {
		mJob = job;
	}
	public void setCompany(String company) {
		mCompany = company;
	}
	public void setHobbies(String hobbies) {
		mHobbies = hobbies;
	}
	public void setResorts(String resorts) {
		mResorts = resorts;
	}
	public void setPhone(String phone) {
		mPhone = phone;
	}
	public void setEmail(String email) {
		mEmail = email;
	}
	public void setCity(String city) {
		mCity = city;
	}
	public void setBirth(String birth) {
		mBirth = birth;
	}
	public void setSex(char sex) {
		mSex = sex;
	}
	public void setVisible(int visiable) {
		mVisible = visiable;
	}
	
	/**
	 * All fields come from nativeSetDefault; nothing is assigned in Java.
	 */
	public UserInfo() {
		super();
		nativeSetDefault(this);
	}
	
	/**
	 * Native defaults are applied first, so account, photo URL, level description, scores, level,
	 * consecutive days and the official flag, which this constructor does not take, keep them; the
	 * fourteen given fields then overwrite their defaults.
	 */
	public UserInfo(String name, String nickName,  String constellation,
			String signature, String job, String company, String hobbies, String resorts, String phone,
			String email, String city, String birth, char sex, int visiable) {
		super();
		nativeSetDefault(this);
		this.mName = name;
		this.mNickName  = nickName ;
		this.mConstellation = constellation;
		this.mSignature = signature;
		this.mJob = job;
		this.mCompany = company;
		this.mHobbies = hobbies;
		this.mResorts = resorts;
		this.mPhone = phone;
		this.mEmail = email;
		this.mCity = city;
		this.mBirth = birth;
		this.mSex = sex;
		this.mVisible = visiable;
	}

	/**
	 * Sets all twenty-two fields from the arguments without calling nativeSetDefault.
	 */
	UserInfo(String name, String nickName, String account, String photoUrl, String constellation, String signature,
			String job, String bussinessCard, String hobbies, String residence, String phone, String email,
			String city, String birth, String levelDesc, char sex, int visiable, int totalScores, int remainPoints,
			int level, int consecutiveDays, boolean official) {
		super();
		setDefault(name, nickName, account, photoUrl, constellation, signature, job, bussinessCard, hobbies, residence,
				phone, email, city, birth, levelDesc, sex, visiable, totalScores, remainPoints, level, consecutiveDays,
				official);
	}

	/**
	 * Copies each argument into its field; bussinessCard fills mCompany and residence fills
	 * mResorts, so callers must pass values in this positional order.
	 */
	private void setDefault(String name, String nickName, String account, String photoUrl, String constellation,
			String signature, String job, String bussinessCard, String hobbies, String residence, String phone,
			String email, String city, String birth, String levelDesc, char sex, int visiable, int totalScores,
			int remainPoints, int level, int consecutiveDays, boolean official) {
		this.mName = name;
		this.mNickName = nickName;
		this.mAccount = account;
		this.mPhotoUrl = photoUrl;
		this.mConstellation = constellation;
		this.mSignature = signature;
		this.mJob = job;
		this.mCompany = bussinessCard;
		this.mHobbies = hobbies;
		this.mResorts = residence;
		this.mPhone = phone;
		this.mEmail = email;
		this.mCity = city;
		this.mBirth = birth;
		this.mLevelDesc = levelDesc;
		this.mSex = sex;
		this.mVisible = visiable;
		this.mTotalScores = totalScores;
		this.mRemainPoints = remainPoints;
		this.mLevel = level;
		this.mConsecutiveDays = consecutiveDays;
		this.mOfficial = official;
	}

	@Override
	public String toString() {
		return "UserInfo [mName=" + mName + ", mNickName=" + mNickName + ", mAccount=" + mAccount + ", mPhotoUrl="
				+ mPhotoUrl + ", mConstellation=" + mConstellation + ", mSignature=" + mSignature + ", mJob=" + mJob
				+ ", mCompany=" + mCompany + ", mHobbies=" + mHobbies + ", mResorts=" + mResorts + ", mPhone=" + mPhone
				+ ", mEmail=" + mEmail + ", mCity=" + mCity + ", mBirth=" + mBirth + ", mLevelDesc=" + mLevelDesc
				+ ", mSex=" + mSex + ", mVisible=" + mVisible + ", mTotalScores=" + mTotalScores + ", mRemainPoints="
				+ mRemainPoints + ", mLevel=" + mLevel + ", mConsecutiveDays=" + mConsecutiveDays + ", mOfficial="
				+ mOfficial + "]";
	}
	/**
	 * Fills defaults in the given object from native code; both public constructors call it before
	 * any field is assigned.
	 */
	native private static void nativeSetDefault(UserInfo user);
	
	/**
	 * Sets the token column to NULL in the user's UserInfo row. With a null or empty token the row
	 * is matched by userId alone; otherwise the token must also match, so a token that no longer
	 * matches leaves the row alone and gives false. The result is true only when exactly one row
	 * changed: zero rows and more than one row both give false, though in the second case those
	 * rows are still updated.
	 */
	static boolean clearToken(String userId, String token) {
		SQLiteDatabase db = Manager.getInstance().getUserDb();
		boolean result;
		ContentValues cv = new ContentValues();
		cv.putNull("token");
		if (token == null || token.isEmpty()) {
			result = db.update("UserInfo", cv, "userId=?", new String[] { userId }) == 1;
		} else {
			result = db.update("UserInfo", cv, "userId=? and token=?", new String[] { userId, token }) == 1;
		}
		
		return result;
	}
	
	
}
