/*
 * Result object for a daily sign-in or task-reward request. resultCode carries one of the
 * RESULT_CODE constants and errorMsg a description, while the other fields hold the response data:
 * points earned, totals, mileage info, a state and a tip to show the user. Every field is set and
 * read through plain accessors with no checks.
 */
package com.belnoro.obd.bean;

/**
 * 每日签到任务
 *
 */
public class ObtainResult {
	/**
	 * Outcome codes for resultCode. resultCode starts at 0, which matches none of them, so a
	 * result that was never set can be told apart from every listed outcome.
	 */
	public static final int RESULT_CODE_SUCCESS = 287453970;
	public static final int RESULT_CODE_NODATA = 287453971;
	public static final int RESULT_CODE_PARSE_ERROR = 287453972;
	public static final int RESULT_CODE_ERROR = 287453975;
	public static final int RESULT_CODE_ALREADY_SIGNIN = 287453976;
	public static final int RESULT_CODE_TOKEN = 287453977;
	
	private int resultCode = 0;		//外部错误码
	private String errorMsg = "";	//错误描述
	
	private int code; 			// 错误码
	private int signInScore; 	//本日签到领取点数
	public int getSignInScore() {
		return signInScore;
	}
	public void setSignInScore(int signInScore) {
		this.signInScore = signInScore;
	}
	public int getAllScore() {
		return allScore;
	}
	public void setAllScore(int allScore) {
		this.allScore = allScore;
	}
	/**
	 * allScore and totalCredits are both described as the user's total points, but they are
	 * separate fields with separate accessors.
	 */
	private int allScore;	//用户总共积分
	private MileageInfo info; //里程信息
	private int state; //数据状态
	private int taskCredits;	//发送任务奖励积分
	private int totalCredits;	//用户总共积分
	private boolean toast;			//toast   是否提示用户
	private String tip; 		// 内容提示
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public MileageInfo getMileageInfo() {
		return info;
	}
	public void setMileageInfo(MileageInfo info) {
		this.info = info;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getTaskCredits() {
		return taskCredits;
	}
	public void setTaskCredits(int taskCredits) {
		this.taskCredits = taskCredits;
	}
	public int getTotalCredits() {
		return totalCredits;
	}
	public void setTotalCredits(int totalCredits) {
		this.totalCredits = totalCredits;
	}
	public boolean isToast() {
		return toast;
	}
	public void setToast(boolean toast) {
		this.toast = toast;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public int getResultCode() {
		return resultCode;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

}
