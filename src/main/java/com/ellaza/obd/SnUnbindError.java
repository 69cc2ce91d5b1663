package com.ellaza.obd;

/**
 * 解除绑定SN时抛出的错误.
 */
public class SnUnbindError {
	/**
	 * These numbers overlap SnBindError.Code with different meanings. For example, 1 is
	 * notLoggedIn here but parameterError there.
	 */
	public class Code {
		/// @brief 无错误
		public final static int none = 0;		
		/// @brief 需要先登录
		public final static int notLoggedIn = 1;		
		/// @brief 车辆ID为空
		public final static int emptyCarId = 2;
		/// @brief 未绑定
		public final static int carNotBound = 3;
		/// @brief 操作被取消
		public final static int requestCancelled = 4;
		/// @brief 网络错误
		public final static int networkError = 5;
		/// @brief 响应数据错误
		public final static int responseDataError = 6;
		/// @brief SN未绑定
		public final static int snNotBound = 7;
		/// @brief 更新本地车辆信息失败
		public final static int failToUpdateLocalCar = 8;
		/// @brief Token过期，需要重新登录
		public final static int tokenExpired = 9;
	}

	/**
	 * errMsg is stored as given and may be null.
	 */
	public SnUnbindError(int errCode, String errMsg) {
		this.errCode = errCode;
		this.errMsg	 = errMsg;
	}
	
	// fields
	public int errCode;
	public String errMsg;
}
