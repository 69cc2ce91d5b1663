package com.ellaza.android.obd.framework.model;

import com.ellaza.obd.AlarmData;
import com.ellaza.obd.DeviceInfo;
import com.ellaza.obd.RealTimeData;

/**
 * OBD event callbacks. After the first four, each method receives an int type and an untyped
 * Object payload, so implementations cast obj themselves.
 */
public interface IOBDBusiness {
	/**
	 * 实时数据返回
	 * @param data 实时数据
	 */
	public void dataUpdateCallback(RealTimeData data);

	/**
	 * 报警信息返回
	 * @param data 报警信息
	 */
	public void alarmCallback(AlarmData data);

	/**
	 * OBD连接情况
	 * @param obdState 连接状态
	 */
	public void obdConnectCallback(int obdState);
	/**OBD蓝牙mac地址返回
	 * @param deviceInfo 设备信息
	 */
	public void macCallback(DeviceInfo deviceInfo);
	
	
	/**
	 * 上传行程结果
	 * @param type
	 * @param obj
	 */
	public void dataCollectCallback(int type, Object obj);
	/**
	 * 查询车型信息结果
	 * @param type
	 * @param obj
	 */
	public void queryCarResponse(int type, Object obj);
	/**
	 * 行程结束反回结果
	 * @param type
	 * @param obj
	 */
	public void tripEnd(int type, Object obj);
	/**
	 * 反向地里编码
	 * @param type
	 * @param obj
	 */
	public void reverseGeocodeEnd(int type, Object obj);
	/**
	 * 是否需要自动关窗
	 * @param type
	 * @param obj
	 */
	public void needCloseWindows(int type, Object obj);
	/**
	 * 是否需要自动关门
	 * @param type
	 * @param obj
	 */
	public void needCloseDoors(int type, Object obj);
	/**
	 * 获取同步数据
	 * @param type
	 * @param obj
	 */
	public void dataSyncTrip(int type, Object obj) ;
	/**
	 * 获取用户信息
	 * @param type
	 * @param obj
	 */
	public void getUserInfo(int type, Object obj) ;
	/**
	 * 获取用户头像
	 * @param type
	 * @param obj
	 */
	public void getUserPhoto(int type, Object obj);
	/**
	 * 情况登录信息
	 * @param type
	 * @param obj
	 */
	public void logoutResponse(int type, Object obj);
	/**
	 * 设置用户车型
	 * @param type
	 * @param obj
	 */
	public void setUserCar(int type, Object obj);
	/**
	 * 注册返回
	 * @param type
	 * @param obj
	 */
	public void onRegisterResponse(int type, Object obj);
	/**
	 * 设置修改用户信息
	 * @param type
	 * @param obj
	 */
	public void onModifyResponse(int type, Object obj);
	/**
	 * 获取用户信息
	 * @param type
	 * @param obj
	 */
	public void onRetrieveResponse(int type, Object obj);
	/**
	 * 登录
	 * @param type
	 * @param obj
	 */
	public void onLoginResponse(int type, Object obj);
	
	/**
	 * 车辆标定
	 * @param type
	 * @param obj
	 */
	public void firmware(int type, Object obj);
	
	/**
	 * 车辆标定
	 * @param type
	 * @param obj
	 */
	public void firmwareBroken(int type, Object obj);
	
	/**
	 * 清除错误信息
	 * @param type
	 * @param obj
	 */
	public void checkClear(int type, Object obj);
	
	/**
	 * Same int-and-Object shape as the callbacks above; with no default methods, every
	 * implementation must provide it.
	 */
	public void setSnState(int type, Object obj) ;

}
