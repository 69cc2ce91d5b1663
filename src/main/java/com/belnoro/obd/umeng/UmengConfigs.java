/*
 * Holds string constants only, in sections: most sections open with a lowercase ASCII identifier
 * such as page_event or obd2_ota, and the constants after it carry Chinese text for the single
 * actions or results in that section. Every member is a public static final String, so javac
 * copies each value into any class that reads it, and a changed value reaches a caller only once
 * that caller is recompiled. Because the labels are non-ASCII, the source must be compiled with
 * the encoding it was saved in, or the literals will differ.
 */
package com.belnoro.obd.umeng;

/**
 * Has fields only and no methods, so callers use it through its static members; an instance made
 * with the implicit constructor holds nothing.
 */
public class UmengConfigs {
    //-------------页面访问统计----------------------------
    public static final String PAGE_EVENT = "page_event";
    /**
     * The labels in this section name screens rather than taps or outcomes, unlike most of the
     * labels in the later sections.
     */
    public static final String PAGE_DRIVEANALYSE = "行车分析";
    public static final String PAGE_HUD = "HUD";
    public static final String PAGE_CARUPKEEP = "爱车保养";
    public static final String PAGE_DASHBOARD = "仪表盘";
    public static final String PAGE_CARSCAN = "车辆扫描";
    public static final String PAGE_USERSENTER = "用户中心";
    public static final String PAGE_ORDER = "购买";
    public static final String PAGE_FILLORDER = "填写订单";
    public static final String PAGE_USERREGIST = "用户注册";

    //-------------填写订单统计----------------------------
    public static final String FILLORDER_EVENT = "fillorder_event";
    /**
     * Each of the two payment providers has a tap label, a success label and a failure label; the
     * names run in matching sets, although the UnionPay failure constant is spelled PAYFAIL.
     */
    public static final String FILLORDER_GO_ALIPAY = "支付宝点击支付";
    public static final String FILLORDER_ALIPAY_SUCCEED = "支付宝成功";
    public static final String FILLORDER_ALIPAY_FAIL = "支付宝失败";
    public static final String FILLORDER_GO_UPPAY = "银联点击支付";
    public static final String FILLORDER_UPPAY_SUCCEED = "银联成功";
    public static final String FILLORDER_UPPAY_PAYFAIL = "银联失败";
    //-------------车辆扫描统计----------------------------
    public static final String CARSCAN_EVENT = "carscan_event";
    /**
     * This section has three labels: the rescan tap and two scan outcomes, success and timeout,
     * with no separate failure label.
     */
    public static final String CARSCAN_AGAINCAN = "点击再次扫描按钮";
    public static final String CARSCAN_CANSUCCEED = "扫描成功";
    public static final String CARSCAN_CANTIMEOUT = "扫描超时";
    //-------------爱车保养统计----------------------------
    public static final String UPKEEP_EVENT = "upkeep_event";
    /**
     * Mileage correction has two labels, one for entering it and one for a successful save.
     */
    public static final String UPKEEP_REVISE_SAVE_SUCC = "校正里程保存成功";
    public static final String UPKEEP_REVISE_ENTER = "点击校正里程";
    //-------------行车分析统计----------------------------
    public static final String DRIVEANALYSE_EVENT = "driveanalyse_event";
    public static final String DRIVEANALYSE_ENTERDETAILS = "点击详情页";
    //-------------行车详情统计----------------------------
    public static final String DRIVEDETAIL_EVENT = "drivedetail_event";
    public static final String DRIVEDETAIL_SPECIAL = "点击专题";
    public static final String DRIVEDETAIL_SHARE = "点击分享";
    //-------------用户中心统计----------------------------
    public static final String USERCENTER_EVENT = "usercenter_event";
    public static final String USERCENTER_HOME_LOGIN = "点击登录";
    public static final String USERCENTER_HOME_PURCHASE = "点击购买";
    public static final String USERCENTER_HOME_ABOUT = "点击关于";
    public static final String USERCENTER_HOME_CONNECT_DEVICE = "连接设备";
    public static final String USERCENTER_HOME_SETTING = "点击设置";
    //-------------设置页统计----------------------------
    public static final String SETTING_EVENT = "setting_event";
    /**
     * The SETTING_ constants go on past the sub-headers below through SETTING_TRACK_OFF; those
     * sub-headers declare no identifier of their own, so only the prefix ties these labels to
     * SETTING_EVENT.
     */
    public static final String SETTING_ACCOUNYSETTING = "点击用户设置";
    public static final String SETTING_CARSETTING = "点击车辆设置";
    public static final String SETTING_DRIVEUPLOADING = "点击行程上传";
    public static final String SETTING_OTA = "点击固件升级";
    //----车辆控制------------------------------------
    public static final String SETTING_CAR_CONTROL = "点击车辆控制";
    //----超速报警------------------------------------
    public static final String SETTING_SPEED_CLOSE = "点击超速关闭";
    //----电压报警------------------------------------
    public static final String SETTING_VOLTAGE_CLOSE = "点击电压关闭";
    //----故障码报警------------------------------------
    public static final String SETTING_ERRORCODE_CLOSE = "点击故障码关闭";
    //----高油耗提醒------------------------------------
    public static final String SETTING_INSTANTGASCONSUME = "点击高油耗提醒";
    //----水温报警------------------------------------
    public static final String SETTING_WATER_CLOSE = "点击水温关闭";
    //----疲劳驾驶报警------------------------------------
    public static final String SETTING_TIRED_CLOSE = "点击疲劳驾驶关闭";
    //----记录轨迹------------------------------------
    public static final String SETTING_TRACK_ON = "打开记录轨迹";
    /**
     * Track recording is the only setting here with both an on and an off label; each of the other
     * settings above has one label.
     */
    public static final String SETTING_TRACK_OFF = "关闭记录轨迹";

    //-------------关于页面统计----------------------------
    public static final String ABOUT_EVENT = "about_event";
    /**
     * The About section has four tap labels and no result labels.
     */
    public static final String ABOUT_UPDATA = "点击版本更新";
    public static final String ABOUT_ABOUTUS = "点击关于我们";
    public static final String ABOUT_FAQ = "点击常见问题";
    public static final String ABOUT_FEEDBACK = "点击意见反馈";

    //-------------OBD设备统计----------------------------
    public static final String OBD_EVENT = "obd2_event";
    //----升级----------------------------------------------------
    public static final String OBD_OTA = "obd2_ota";
    /**
     * The OBD_EVENT identifier above has no labels right after it; the upgrade section has its own
     * identifier, and each upgrade action has a plain form and a _SPEC form.
     */
    public static final String OBD_OTA_UP = "点击一键升级";
    public static final String OBD_OTA_UP_SPEC = "点击专车一键升级";
    public static final String OBD_OTA_UP_SUCCEED = "升级成功";
    public static final String OBD_OTA_UP_SUCCEED_SPEC = "升级专车次数";
    //----清除故障码----------------------------------------------
    public static final String OBD_CLEAN_CODE = "obd2_clean_code";
    /**
     * This section has four labels: running the clear, success, failure, and the not-connected
     * prompt. The success and failure texts are generic and read clearly only next to the
     * obd2_clean_code identifier.
     */
    public static final String OBD_CLEAN_CODE_RUN = "执行清除故障码";
    public static final String OBD_CLEAN_CODE_SUCCEED = "成功次数";
    public static final String OBD_CLEAN_CODE_FAIL = "失败次数";
    public static final String OBD_CLEAN_CODE_NOTCONNECT = "提示未连接";
    //----爱心推送------------------------------------------
    public static final String OBD_ANXIN_PUSH = "obd_aixintui_push";
    public static final String OBD_ANXIN_PUSH_SUCCEED = "推送成功";
    //----车辆控制----------------------------------------
    public static final String OBD_CAR_CONTROL = "obd2_car_control";
    //----我的车辆----------------------------------------
    public static final String OBD_SETTING_MYCAR = "obd2_setting_mycar";
    /**
     * This pair comes after obd2_setting_mycar, while the obd2_mycar_revise_speed identifier below
     * has no labels after it; in this file, identifiers and labels are linked only by where they
     * stand.
     */
    public static final String OBD_SETTING_MYCAR_REVISE_SPEED = "点击校正速度";
    public static final String OBD_SETTING_MYCAR_REVISE_SPEED_SAVE = "保存校正速度";
    //----校正速度----------------------------------------
    public static final String OBD_MYCAR_REVISE_SPEED = "obd2_mycar_revise_speed";

    //-------------OBD页面统计----------------------------
    public static final String OBD_DASHBOARD_EVENT = "obd2_dashboard";
    /**
     * The dashboard tip bar has two labels, one for a click and one for closing it.
     */
    public static final String OBD_DASHBOARD_CLICK = "仪表提示条点击次数";
    public static final String OBD_DASHBOARD_CLOSE = "仪表提示条关闭次数";

    //-------------行程统计----------------------------
    public static final String CHECKER_EVENT = "checker_event";
    //-------------首页统计----------------------------
    public static final String MAIN_EVENT = "main_event";
    //连接设备界面返回/退出
    public static final String MAIN_EXIT_DEVICE ="连接设备页退出";
    //未登录首页返回/退出
    public static final String MAIN_EXIT_LOGIN ="未登录首页退出";
    //已登录首页返回/退出
    public static final String MAIN_EXIT_MAIN ="已登录首页退出";

    /**
     * The MAIN section goes on after the three exit labels; MY_TRACK has no MAIN_ prefix but is
     * declared in this section.
     */
    public static final String MAIN_NODEVICESIMULATION ="模拟体验";
    public static final String MAIN_PURCHASE ="购买设备";
    public static final String MAIN_CLOSE_DOOR ="提示关门";
    public static final String MAIN_MESSAGE = "点击消息盒子次数";
    public static final String MAIN_MESSAGE_CLOSE = "关闭消息盒子次数";
    public static final String MY_TRACK ="点击我的足迹";

    //-------------行程统计----------------------------
    public static final String DEVICECONNECT_REQUESTCONNECT_AUTO ="自动连接";
    /**
     * This section's header repeats the one above CHECKER_EVENT, and no identifier is declared
     * here; CHECKER_EVENT, which has no labels after it, is the identifier under the matching
     * header.
     */
    public static final String DEVICECONNECT_REQUESTCONNECT_ADD ="添加设备后连接";
    public static final String DEVICECONNECT_REQUESTCONNECT_MAIN ="主页主动连接";
    public static final String DEVICECONNECT_CONNECTSUCCEED ="连接成功";
    public static final String DEVICECONNECT_DATAGAINSUCCEED ="数据准备成功";
    /**
     * Six trip-state labels follow: start, restore, two kinds of manual ending, an actual end and
     * a general end.
     */
    public static final String DEVICECONNECT_TRIPSTART ="行程开始";
    public static final String DEVICECONNECT_TRIPRESTORED ="行程恢复";
    public static final String DEVICECONNECT_TRIPENDMANUALLY ="行程被手动结束";
    public static final String DEVICECONNECT_TRIPENDMANUALLY_AND_DISCARDED ="行程被手动放弃";
    public static final String DEVICECONNECT_TRIPENDACTUALLY ="行程实际结束";
    public static final String DEVICECONNECT_TRIPEND ="行程结束";
}
