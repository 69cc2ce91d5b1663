/*
 * Carries one user-center error: errorType says whose code errorCode is, and SdkError lists the
 * codes for the sdk type. The constructor is private, so Java code outside this class cannot
 * create instances; additionalData is an untyped object that readers test with instanceof.
 */
package com.ellaza.obd;

/**
 * 用户中心的错误提示信息。
 */
public class UserCenterError {

	/**
	 * 错误码类型
	 */
	public int errorType;

	/**
	 * 错误码
	 */
	public int errorCode;

	/**
	 * 不应在客户端直接显示的错误提示语
	 */
	public String additionalMessage;
	
	/**
	 * 附加数据，可能是一个类的实例。尝使用instanceof转换为本类的子类后读取。
	 */
	public Object additionalData;
	
	public boolean jsonParseSucc;

	/**
	 * Values for errorType; when it is sdk, errorCode holds one of the SdkError constants.
	 */
	public class Type {

		/**
		 * 未定义的错误类型
		 */
		public static final int none = 0;

		/**
		 * SDK的自定义错误类型，错误码参见UserCenterError.SdkError
		 */
		public static final int sdk = 1;

		/**
		 * 服务器的错误类型
		 */
		public static final int server = 2;

		@Override
		public String toString() {
			return "Type []";
		}
	}

	public class SdkError {
		
		public static final int none = 0;
		
		public static final int noResponse = 1;
		
		public static final int sqlError = 4;
		
		public static final int cancel = 5;
		
		public static final int unknown = 8;
		
		public static final int deviceLoginFailed = 9;
		
		public static final int parameterError = 10;
	}
	
	private UserCenterError(int type, int errorCode, String additionalMessage, Object additionalData,boolean jsonParseSuccess) {
		super();
		this.errorType = type;
		this.errorCode = errorCode;
		this.additionalMessage = additionalMessage;
		this.additionalData = additionalData;
		this.jsonParseSucc = jsonParseSuccess;
	}

	@Override
	public String toString() {
		return "UserCenterError [errorType=" + errorType + ", errorCode="
				+ errorCode + ", additionalMessage=" + additionalMessage
				+ ", additionalData=" + additionalData + ", jsonParseSucc="
				+ jsonParseSucc + "]";
	}

}
