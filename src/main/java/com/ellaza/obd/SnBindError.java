package com.ellaza.obd;

/**
 * 绑定SN时抛出的错误.
 */
public class SnBindError {
	/**
	 * Codes are plain ints kept in errCode. They are numbered separately from SnUnbindError.Code,
	 * so compare them only against this class's constants: tokenExpired is 12 here but 9 there.
	 */
	public class Code {
		/// @brief 无错误
		public final static int none = 0;		
		/// @brief 参数错误
		public final static int parameterError = 1;
		/// @brief 未登录			
		public final static int notLoggedIn = 2;		
		/// @brief 车辆ID为空			
		public final static int emptyCarId = 3;		
		/// @brief 操作被取消			
		public final static int requestCancelled = 4;		
		/// @brief 网络错误			
		public final static int networkError = 5;		
		/// @brief 响应数据错误			
		public final static int responseDataError = 6;
		/// @brief 车辆不存在			
		public final static int noSuchCarId = 7;
		/// @brief SN 已经绑定			
		public final static int snAlreadyBound = 8;
		/// @brief SN 无效			
		public final static int invalidSn = 9;
		/// @brief 车辆已经绑定			
		public final static int carAlreadyBound = 10;
		/// @brief 更新本地车辆信息失败			
		public final static int failToUpdateLocalCar = 11;
		/// @brief Token过期，需要重新登录			
		public final static int tokenExpired = 12;		
	}

	/**
	 * This is a plain value holder, not a Throwable. errMsg is stored as given and may be null.
	 */
	public SnBindError(int errCode, String errMsg) {
		this.errCode = errCode;
		this.errMsg	 = errMsg;
	}
	
	/**
	 * A null errMsg prints as "null".
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SnBindError [errCode=").append(errCode)
		  .append(", errMsg=").append(errMsg)
		  .append("]");
		return sb.toString();
	}
	
	// fields
	public int errCode;
	public String errMsg;
}
