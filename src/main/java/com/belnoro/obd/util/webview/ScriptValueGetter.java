package com.belnoro.obd.util.webview;

/***
 * 取脚本的值，自定义参数和方法调用值等
 */
public interface ScriptValueGetter {

	/***
	 * 根据脚本的参数，取值。如${key}
	 * 
	 * @param scriptParameterKey
	 *            脚本参数key ${}的中间的值
	 * @return scriptParameterKey对应的值
	 */
	public String getParameterValue(String scriptParameterKey);

	/***
	 * 根据脚本的参数和参数值，取值。如${methodName(value)}
	 * 
	 * @param methodName
	 *            脚本参数的方法名
	 * @param value
	 *            脚本参数值
	 * @return 方法调用对应的值
	 */
	public String getMethodValue(String methodName, String value);

}
