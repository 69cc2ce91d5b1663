/*
 * Holds the HTTP endpoint addresses the app calls. They cover payment and orders, push binding,
 * road data version queries, vehicle data submission, brand lookup, a message box page and its
 * titles, and a points service for totals, daily sign-in, exchange, completed tasks, rules and
 * adding points. The message box page carries ${channel}, ${version}, ${city} and ${useProduct}
 * placeholders that callers must replace. BIND_PUSH and several points addresses are not final, so
 * code can reassign them at runtime.
 */
package com.belnoro.obd.util;

public class URLConfigs {

	public static final String REQUEST_PAY_TYPE_URL = "http://obd.navco.example/payment/getPaymentType";

	/**
	 * Already carries a fixed goodsType query parameter.
	 */
	public static final String REQUEST_PAY_GOODS_URL = "http://obd.navco.example/goods/getSecondGoodsInfo?goodsType=android_2";

	/**
	 * Ends in "?", so callers append the query string directly.
	 */
	public static final String REQUEST_PAY_ORDER_URL = "http://obd.navco.example/order/submitOrder?";

	/**
	 * Push binding prefix, distinct from BIND_PUSH's aibind path.
	 */
	public static final String REQUEST_PUSH_URL = "http://obd.navco.example/api2/obd/push/bind?";

	/**
	 * Query prefix for the road data version check.
	 */
	public static final String ELECTRONIC_UPDATE_URL = "http://obd.navco.example/api2/roadversion/query?";

	/**
	 * Target for submitting collected vehicle data.
	 */
	public static final String CARTYPE_SUBMIT_DATA = "http://obd.navco.example/api2/obdDrive/vinCollector";

	/**
	 * Brand list lookup used when choosing a car type.
	 */
	public static final String CARTYPE_GETCAR = "http://obd.navco.example/api2/newVersion/queryBrand";

	// 消息盒
	public static final String MESSAGE_BOX_URL = "http://life.navco.example/w/3in1/list.html?channel=${channel}&version=${version}&city=${city}&useProduct=${useProduct}";

	// 消息盒子info
	public static final String MESSAGE_BOX_INFO_URL = "http://wireless.navco.example/mbox/rest/services/getMessageTitle?";

	// e福利 里程积分链接
	// 获取积分
	public static final String MILEAGE_INTEGRAL_GET_TOTAL_URL = "http://wireless.navco.example/integralWeb/rest/services/getIntegral";
	// 签到接口
	public static final String MILEAGE_INTEGRAL_SIGNIN = "http://wireless.navco.example/integralWeb/rest/services/addDaySignInIntegral";
	// 积分兑换接口
	public static String MILEAGE_INTEGRAL_EXCHANGE_STORE = "http://wireless.navco.example/integralWeb/rest/services/autologin?";
	// 已换取积分的接口
	public static final String MILEAGE_OBTAINNED_INTEGRAL = "http://wireless.navco.example/integralWeb/rest/services/getDoneUserTasks";
	// 积分获取规则接口
	public static String MILEAGE_RULE_INTEGRAL = "http://wireless.navco.example/integralWeb/rest/services/queryIntegralRule";
	// 增加积分
	public static String MILEAGE_INTEGRAL_ADD_SCORE_URL = "http://wireless.navco.example/integralWeb/rest/services/addIntegral";
	// 绑定推送
	public static String BIND_PUSH = "http://obd.navco.example/api2/obd/push/aibind";

}
