/*
 * Builds app screens on demand. createPage maps an integer page id to a layout resource and
 * inflates that layout without a parent. It wraps the view in the matching BasePage subclass,
 * calls ScreenShotUtils.isBright with a per-page flag, and returns the id, view and page together
 * as a PageObject. The Context and ActivityInterface given to the constructor are shared by every
 * page this manager creates, and one LayoutInflater is reused across calls. An id with no matching
 * case raises IllegalArgumentException instead of returning null.
 */
package com.belnoro.obd.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.util.ScreenShotUtils;
import com.belnoro.obd.view.AppAboutDetailsPage;
import com.belnoro.obd.view.AppAboutPage;
import com.belnoro.obd.view.CalendarYearPage;
import com.belnoro.obd.view.CarAffirmPage;
import com.belnoro.obd.view.CarVin;
import com.belnoro.obd.view.CarsInfosEditPage;
import com.belnoro.obd.view.CarsNumberEditPage;
import com.belnoro.obd.view.CheckClearHistoryPage;
import com.belnoro.obd.view.CheckClearHistoryQueryPage;
import com.belnoro.obd.view.CheckClearPage;
import com.belnoro.obd.view.CheckPage;
import com.belnoro.obd.view.ChooseCarPage;
import com.belnoro.obd.view.CityList;
import com.belnoro.obd.view.DashboardPage2;
import com.belnoro.obd.view.DetailedListPage;
import com.belnoro.obd.view.DriveAnalysePage;
import com.belnoro.obd.view.DriveDetailPage;
import com.belnoro.obd.view.DriveHistoryPage;
import com.belnoro.obd.view.DriveManagementPage;
import com.belnoro.obd.view.DriveManagementSNPage;
import com.belnoro.obd.view.ElectronicEyeSettingPage;
import com.belnoro.obd.view.ElectronicEyeUpdatePage;
import com.belnoro.obd.view.FAQPage;
import com.belnoro.obd.view.FillOrderPage;
import com.belnoro.obd.view.FirmwareDisclaimer;
import com.belnoro.obd.view.FirmwareUpgrade;
import com.belnoro.obd.view.GasoCostSetting;
import com.belnoro.obd.view.HUD2Page;
import com.belnoro.obd.view.MainPage;
import com.belnoro.obd.view.MileageCenterPage;
import com.belnoro.obd.view.MileageExplainPage;
import com.belnoro.obd.view.MileageIntegralPage;
import com.belnoro.obd.view.OrderCompletePage;
import com.belnoro.obd.view.OrderPage;
import com.belnoro.obd.view.PurchasingInfoPage;
import com.belnoro.obd.view.SNbindingPage;
import com.belnoro.obd.view.SNnotBindingPage;
import com.belnoro.obd.view.SNscanningPage;
import com.belnoro.obd.view.SelectTheAddressPage;
import com.belnoro.obd.view.SmartServicePage;
import com.belnoro.obd.view.SubmitUpkeepInfo;
import com.belnoro.obd.view.TendencyPage;
import com.belnoro.obd.view.UpKeepInfo;
import com.belnoro.obd.view.UpkeepIPage;
import com.belnoro.obd.view.UpkeepPage;
import com.belnoro.obd.view.UpkeepRevisePage;
import com.belnoro.obd.view.UploadErrorFilePage;
import com.belnoro.obd.view.UserAddCarsPage;
import com.belnoro.obd.view.UserCenterPage;
import com.belnoro.obd.view.UserCorrectionRatePage;
import com.belnoro.obd.view.UserDriveErrCodePromptPage;
import com.belnoro.obd.view.UserDriveGearsPromptPage;
import com.belnoro.obd.view.UserDriveMaintainMileagePage;
import com.belnoro.obd.view.UserDriveMileageUploadPage;
import com.belnoro.obd.view.UserDrivePromptPage;
import com.belnoro.obd.view.UserDriveSpeedPromptPage;
import com.belnoro.obd.view.UserDriveTiredPromptPage;
import com.belnoro.obd.view.UserDriveTotalMileagePage;
import com.belnoro.obd.view.UserDriveVoltagePromptPage;
import com.belnoro.obd.view.UserDriveWaterPromptPage;
import com.belnoro.obd.view.UserInfoEditPage;
import com.belnoro.obd.view.UserLoginPage;
import com.belnoro.obd.view.UserMergeTripPage;
import com.belnoro.obd.view.UserPwdModifiPage;
import com.belnoro.obd.view.UserRegisteCarPage;
import com.belnoro.obd.view.UserRegistePage;
import com.belnoro.obd.view.UserRetrievePage;
import com.belnoro.obd.view.UserSettingsPage;
import com.belnoro.obd.view.UserSynchroTripPage;
import com.belnoro.obd.view.UserVoicePromptPage;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.PageObject;

/**
 * <br>功能简述: 界面管理器，用于创建新界面
 */
public class PageManager {
	/**
	 * Passed unchanged to every page constructor and to ScreenShotUtils.isBright. It is also the
	 * source of mInflater, so both use the same Context for the life of this manager.
	 */
	private Context mContext;
	/**
	 * Built once in the constructor and reused by every createPage call. Each inflate still
	 * produces a brand-new view tree, so nothing is cached: two calls with the same id give two
	 * separate views and pages.
	 */
	private LayoutInflater mInflater;
	/**
	 * Handed to every page constructor, so all pages created here share one callback object. This
	 * class stores it but never calls it itself.
	 */
	private ActivityInterface mActivityInterface;
	
	/**
	 * The inflater is derived at once through LayoutInflater.from, which needs a usable context. A
	 * bad context therefore fails here, at construction, rather than at the first createPage call.
	 */
	public PageManager(Context context,ActivityInterface activityInterface) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mActivityInterface = activityInterface;
	}
	
	/**
	 * 创建基础界面
	 * @param pageId - 新界面的ID号
	 * @param reqId - 新界面的请求ID号
	 * @param filterObj - 待确认的数据或操作的数据实体
	 * @return 新创建的基础界面
	 */
	public PageObject createPage(int pageId,int reqId,FilterObj filterObj){
		// Both locals start as null and stay null only when pageId matches no case. The check
		// after the switch relies on this.
		BasePage basePage = null;
		View view = null;
		// Every case repeats the same three steps in this order: inflate the layout with no
		// parent, construct the page around that view, then call ScreenShotUtils.isBright. The
		// view must exist first because the page receives it in its constructor. Case labels must
		// be distinct compile-time constants, so two Configs ids with equal values would stop this
		// switch compiling. When adding a case, keep the break; without it, execution falls into
		// the next case and overwrites both view and basePage.
		switch (pageId) {
		// This is one of only three cases that forward reqId and filterObj. It is also one of four
		// that pass true to isBright, with DASHBOARD, HUD2 and DETAILED_LIST; every other case
		// passes false. Example: createPage(VIEW_POSITION_MAIN, 5, f) inflates layout_main, builds
		// MainPage with 5 and f, calls isBright(true, mContext) and returns
		// PageObject(VIEW_POSITION_MAIN, view, page).
		case Configs.VIEW_POSITION_MAIN:
			// Inflating with a null root returns a detached view, and the layout attributes on the
			// root element are not turned into LayoutParams. Whatever code later adds the view to
			// a container has to supply them.
			view = mInflater.inflate(R.layout.layout_main, null);
			basePage = new MainPage(mContext, view, mActivityInterface,reqId,filterObj);
			ScreenShotUtils.isBright(true, mContext);
			break;
		// Like most cases, this one passes only the context, view and activity interface. Any
		// reqId and filterObj given for this id are silently discarded.
		case Configs.VIEW_POSITION_DRIVE_ANALYSE:
			view = mInflater.inflate(R.layout.layout_drive_analyse, null);
			basePage = new DriveAnalysePage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		// Passes the sensor-and-fullscreen orientation type explicitly. HUD2 uses the same type
		// and DETAILED_LIST a plain fullscreen one; all other pages get whatever their own
		// constructors choose.
		case Configs.VIEW_POSITION_DASHBOARD:
			view = mInflater.inflate(R.layout.layout_ndashboard, null);
			basePage = new DashboardPage2(mContext, view, mActivityInterface,BasePage.PageOrientationType.OBD_SCREEN_ORIENTATION_SENSOR_AND_FULLSCREEN);
			ScreenShotUtils.isBright(true, mContext);
			break;
		case Configs.VIEW_POSITION_DRIVE_DETAIL:
			view = mInflater.inflate(R.layout.layout_drive_detail, null);
			basePage = new DriveDetailPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_DRIVE_HISTORY:
			view = mInflater.inflate(R.layout.layout_drive_history, null);
			basePage = new DriveHistoryPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_CENTER:
			view = mInflater.inflate(R.layout.layout_user_center, null);
			basePage = new UserCenterPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_CHECK:
			view = mInflater.inflate(R.layout.layout_check, null);
			basePage = new CheckPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_UPKEEP:
			view = mInflater.inflate(R.layout.layout_upkeep, null);
			basePage = new UpkeepPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		// Second of the three cases that forward reqId and filterObj, so a caller's request id and
		// data reach this page.
		case Configs.VIEW_POSITION_USER_LOGIN:
			view = mInflater.inflate(R.layout.layout_user_login, null);
			basePage = new UserLoginPage(mContext, view, mActivityInterface,reqId,filterObj);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_REGISTE:
			view = mInflater.inflate(R.layout.layout_user_registe, null);
			basePage = new UserRegistePage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_CARS_EDIT:
			view = mInflater.inflate(R.layout.layout_car_infos_edit, null);
			basePage = new CarsInfosEditPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_CARS_NUMBER_EDIT:
			view = mInflater.inflate(R.layout.layout_car_number_edit, null);
			basePage = new CarsNumberEditPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_SETTINGS:
			view = mInflater.inflate(R.layout.layout_options_setting, null);
			basePage = new UserSettingsPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_DRIVE_PROMPT:
			view = mInflater.inflate(R.layout.layout_drive_early_warning_setting, null);
			basePage = new UserDrivePromptPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_DRIVE_WATER_PROMPT:
			view = mInflater.inflate(R.layout.layout_drive_water_prompt, null);
			basePage = new UserDriveWaterPromptPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_DRIVE_MILEAGE_UPLOAD:
			view = mInflater.inflate(R.layout.layout_mileage_upload, null);
			basePage = new UserDriveMileageUploadPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_PURCHASING_INFO:
			view = mInflater.inflate(R.layout.layout_purchasing_info, null);
			basePage = new PurchasingInfoPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_ORDER:
			view = mInflater.inflate(R.layout.layout_order, null);
			basePage = new OrderPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_FILL_ORDER:
			view = mInflater.inflate(R.layout.layout_fill_order, null);
			basePage = new FillOrderPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_ORDER_COMPLETE:
			view = mInflater.inflate(R.layout.layout_order_complete, null);
			basePage = new OrderCompletePage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_APP_ABOUT:
			view = mInflater.inflate(R.layout.layout_app_about, null);
			basePage = new AppAboutPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_UPKEEP_REVISE:
			view = mInflater.inflate(R.layout.layout_upkeep_revise, null);
			basePage = new UpkeepRevisePage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		// Third and last case that forwards reqId and filterObj. The similarly named
		// DriveManagementSNPage further down does not receive them.
		case Configs.VIEW_POSITION_DRIVEMANAGEMENT:
			view = mInflater.inflate(R.layout.layout_drive_management, null);
			basePage = new DriveManagementPage(mContext, view, mActivityInterface, reqId, filterObj);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_CHOOSE_CAR:
			view = mInflater.inflate(R.layout.layout_choose_car, null);
			basePage = new ChooseCarPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_DRIVE_TIRED_PROMPT:
			view = mInflater.inflate(R.layout.layout_drive_tired_prompt, null);
			basePage = new UserDriveTiredPromptPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_DRIVE_SPEED_PROMPT:
			view = mInflater.inflate(R.layout.layout_drive_speed_prompt, null);
			basePage = new UserDriveSpeedPromptPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_DRIVE_GEARS_PROMPT:
			view = mInflater.inflate(R.layout.layout_drive_gears_prompt, null);
			basePage = new UserDriveGearsPromptPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_VOICE_PROMPT:
			view = mInflater.inflate(R.layout.layout_voice_prompt, null);
			basePage = new UserVoicePromptPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_INFO_EDIT:
			view = mInflater.inflate(R.layout.layout_user_info_settings, null);
			basePage = new UserInfoEditPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_PWD_MODIFI:
			view = mInflater.inflate(R.layout.layout_user_modifi_password, null);
			basePage = new UserPwdModifiPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_APP_ABOUT_DETAILS:
			view = mInflater.inflate(R.layout.layout_about_details, null);
			basePage = new AppAboutDetailsPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_FAQ:
			view = mInflater.inflate(R.layout.layout_usually_questions, null);
			basePage = new FAQPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_UPKEEP_I:
			view = mInflater.inflate(R.layout.layout_upkeep_i, null);
			basePage = new UpkeepIPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_CORRECTION_RATE:
			view = mInflater.inflate(R.layout.layout_correction_rate, null);
			basePage = new UserCorrectionRatePage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_CALENDAR_YEARS:
			view = mInflater.inflate(R.layout.layout_calendar_years, null);
			basePage = new CalendarYearPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_ADD_CARS:
			view = mInflater.inflate(R.layout.layout_add_cars_prompt, null);
			basePage = new UserAddCarsPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_SELECTTHEADDRESS:
			view = mInflater.inflate(R.layout.layout_selecttheaddress, null);
			basePage = new SelectTheAddressPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_RETRIEVE:
			view = mInflater.inflate(R.layout.layout_user_retrieve_password, null);
			basePage = new UserRetrievePage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_DRIVE_ERRCODE_PROMPT:
			view = mInflater.inflate(R.layout.layout_drive_errcode_prompt, null);
			basePage = new UserDriveErrCodePromptPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_USER_DRIVE_VOLTAGE_PROMPT:
			view = mInflater.inflate(R.layout.layout_drive_voltage_prompt, null);
			basePage = new UserDriveVoltagePromptPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_GASOCOSTSETTING:
			view = mInflater.inflate(R.layout.layout_gasocost_setting, null);
			basePage = new GasoCostSetting(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_CITYLIST:
			view = mInflater.inflate(R.layout.layout_citylist, null);
			basePage = new CityList(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		// Mirrors the dashboard case: same orientation type and the same true flag to isBright.
		case Configs.VIEW_POSITION_HUD2:
			view = mInflater.inflate(R.layout.layout_nhud, null);
			basePage = new HUD2Page(mContext, view, mActivityInterface,BasePage.PageOrientationType.OBD_SCREEN_ORIENTATION_SENSOR_AND_FULLSCREEN);
			ScreenShotUtils.isBright(true, mContext);
			break;
		// Uses the plain fullscreen orientation type rather than the sensor variant, yet still
		// passes true to isBright.
		case Configs.VIEW_POSITION_DETAILED_LIST:
			view = mInflater.inflate(R.layout.layout_detailed_list, null);
			basePage = new DetailedListPage(mContext, view, mActivityInterface,BasePage.PageOrientationType.OBD_SCREEN_FULLSCREEN);
			ScreenShotUtils.isBright(true, mContext);
			break;
		// Distinct from VIEW_UPKEEP_INFO further down: it has a different constant, layout and
		// page class, so the two entries must not be merged.
		case Configs.VIEW_POSITION_UPKEEP_INFO:
			view = mInflater.inflate(R.layout.layout_upkeep_info, null);
			basePage = new UpKeepInfo(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_MERGE_TRIP:
			view = mInflater.inflate(R.layout.layout_user_merge_trip, null);
			basePage = new UserMergeTripPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_REGISTE_CAR:
			view = mInflater.inflate(R.layout.layout_user_registe_car, null);
			basePage = new UserRegisteCarPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		// Ids here come from more than one naming family (VIEW_POSITION_* and plain VIEW_*), but
		// all share this one switch, so their values must not collide across families.
		case Configs.VIEW_ERROR_LOG:
			view = mInflater.inflate(R.layout.layout_error_file, null);
			basePage = new UploadErrorFilePage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_DRIVE_TENDENCY:
			view = mInflater.inflate(R.layout.layout_tendency, null);
			basePage = new TendencyPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_DRIVE_TOTAL_MILEAGE:
			view = mInflater.inflate(R.layout.layout_total_mileage, null);
			basePage = new UserDriveTotalMileagePage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_DRIVE_MAINTAIN_MILEAGE:
			view = mInflater.inflate(R.layout.layout_maintain_mileage, null);
			basePage = new UserDriveMaintainMileagePage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		// Not the same entry as VIEW_POSITION_UPKEEP_INFO above. This one inflates
		// layout_upkeepinfo into SubmitUpkeepInfo.
		case Configs.VIEW_UPKEEP_INFO:
			view = mInflater.inflate(R.layout.layout_upkeepinfo, null);
			basePage = new SubmitUpkeepInfo(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_SMART_SERVICE:
			view = mInflater.inflate(R.layout.layout_smart_service, null);
			basePage = new SmartServicePage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_SN_BINDING:
			view = mInflater.inflate(R.layout.layout_sn_binding, null);
			basePage = new SNbindingPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_SN_NOT_BINDING:
			view = mInflater.inflate(R.layout.layout_sn_not_binding, null);
			basePage = new SNnotBindingPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_SN_SCANNING:
			view = mInflater.inflate(R.layout.layout_sn_scanning, null);
			basePage = new SNscanningPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		// Takes no reqId or filterObj, unlike the VIEW_POSITION_DRIVEMANAGEMENT case above, even
		// though both build drive-management pages from separate layouts.
		case Configs.VIEW_SN_DRIVEMANAGEMENT:
			view = mInflater.inflate(R.layout.layout_drive_management_sn, null);
			basePage = new DriveManagementSNPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_SYNCHRO_TRIP:
			view = mInflater.inflate(R.layout.layout_user_synchro_trip, null);
			basePage = new UserSynchroTripPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_CHECK_CLEAR:	
			view = mInflater.inflate(R.layout.layout_check_clear, null);
			basePage = new CheckClearPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case Configs.VIEW_POSITION_CHECK_HISTORY:
			view = mInflater.inflate(R.layout.layout_check_history, null);
			basePage = new CheckClearHistoryPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_CHECK_QUERY_HISTORY:
			view = mInflater.inflate(R.layout.layout_check_history_query, null);
			basePage = new CheckClearHistoryQueryPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		// Like every case from here to the end of the switch, this one forwards no reqId or
		// filterObj and passes false to isBright.
		case Configs.VIEW_POSITION_FIRMWARE_UPGRADE:
			view = mInflater.inflate(R.layout.layout_firmware_upgrade, null);
			basePage = new FirmwareUpgrade(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_INTEGRAL_CENTER:
			view = mInflater.inflate(R.layout.layout_integral_center, null);
			basePage = new MileageCenterPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_FIRMWARE_DISCLAIMER:
			view = mInflater.inflate(R.layout.layout_firmware_disclaimer, null);
			basePage = new FirmwareDisclaimer(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_CARVIN:
			view = mInflater.inflate(R.layout.layout_carvin, null);
			basePage = new CarVin(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_MILEAGE_EXPLAIN:
			view = mInflater.inflate(R.layout.layout_mileage_explain, null);
			basePage = new MileageExplainPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case Configs.VIEW_POSITION_MILEAGE_INTEGRAL:
			view = mInflater.inflate(R.layout.layout_mileage_integral, null);
			basePage = new MileageIntegralPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		// The page-to-id mapping is defined only by these cases, not by matching names. This id
		// builds a CarAffirmPage from layout_cartype.
		case Configs.VIEW_POSITION_CARTYPE:
			view = mInflater.inflate(R.layout.layout_cartype, null);
			basePage = new CarAffirmPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;	
		// The last two cases build separate setting and update pages, each from its own layout,
		// with the same false flag to isBright.
		case Configs.VIEW_POSITION_ELECTRONICEYE:
            view = mInflater.inflate(R.layout.layout_electroniceye, null);
            basePage = new ElectronicEyeSettingPage(mContext, view, mActivityInterface);
            ScreenShotUtils.isBright(false, mContext);
            break;
		case Configs.VIEW_POSITION_ELECTRONICEYE_UPDATE:
            view = mInflater.inflate(R.layout.layout_electroniceye_update, null);
            basePage = new ElectronicEyeUpdatePage(mContext, view, mActivityInterface);
            ScreenShotUtils.isBright(false, mContext);
            break;
		// An unknown id leaves both locals null and skips isBright entirely. Whatever state an
		// earlier call set through it stays as it was before the exception below is thrown.
		default:
			break;
		}
		// LayoutInflater.inflate and a constructor call never yield null, so in practice this test
		// fails only after the default branch. On success the PageObject carries the requested
		// pageId together with the view and page just built.
		if(basePage!=null&&view!=null){
			return new PageObject(pageId, view, basePage);
		}else{
			// This is an unchecked exception, so callers are not forced to catch it. An unmapped
			// id surfaces here as a runtime failure rather than as a null PageObject that would
			// fail later.
			throw new IllegalArgumentException("the Page is null or the View is null.");
		}
	}
}
