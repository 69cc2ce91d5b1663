/*
 * Pairs the outcome of a car-model lookup with its data. errCode is a plain int that the
 * constructor stores as given, errMsg is a text and info is the CarModelInfo. Error lists the
 * codes 0 to 4 as constants.
 */
package com.ellaza.obd;

/**
 * 本地车型信息查询结果
 */
public class LocalCarModelInfoResult {

	public class Error {
		/** 无错误 */
		public static final int none = 0;
		/** 未知错误 */
		public static final int unknown = 1;
		/** JNI模块未初始化 */
		public static final int jniUninitialized = 2;
		/** 数据库未准备 */
		public static final int databaseNotReady = 3;
		/** 无搜索结果 */
		public static final int noResult = 4;
	}
	public LocalCarModelInfoResult(int errCode, String errMsg,CarModelInfo info) {
		super();
		this.errCode = errCode;
		this.errMsg = errMsg;
		this.info = info;
	}
	
	public int errCode;
	public String errMsg;
	public CarModelInfo info;
	@Override
	public String toString() {
		return "LocalCarModelInfoResult [errCode=" + errCode + ", errMsg="
				+ errMsg + ", info=" + info + "]";
	}
}
