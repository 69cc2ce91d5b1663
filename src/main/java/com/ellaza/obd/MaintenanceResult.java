/*
 * Integer codes 0 to 11 for the result of a maintenance request, stored in
 * MaintenanceInfo.errCode. 0 means success, and every other value names one failure cause, from a
 * missing car generation to network, SDK and parameter errors.
 */
package com.ellaza.obd;

public final class MaintenanceResult {
	/**
	 * 车保养状态
	 */
	public static final int 
		ok                              = 0, /*!< 一切ok		*/
		carGenerationNotSpecified       = 1, /*!< 车型未指定	*/
		noSchemeFound                   = 2, /*!< 没有找到匹配的保养方案	*/
		outOfData                       = 3, /*!< 数据过期	*/	
		notLoggedIn                     = 4, /*!< 未登陆		*/
		networkRequestCancelled			= 5, /*!< 网络请求取消	*/
		networkRequestFailed            = 6, /*!< 网络请求失败	*/
		networkResponseEmpty            = 7, /*!< 网络请求无数据	*/
		networkResponseError            = 8, /*!< 网络请求返回数据错误	*/
		sdkIsUninitialized              = 9, /*!< 车机sdk未初始化	*/
		parameterIncomplete             = 10, /*!< 车保养参数不完整	*/
		parameterError                  = 11; /*!< 参数错误	*/
}
