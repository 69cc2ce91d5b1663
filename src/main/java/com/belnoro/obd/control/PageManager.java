package com.belnoro.obd.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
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
	 * This one context is handed to every page and to each isBright call. All pages made by one
	 * manager share it.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * This is passed unchanged to every page constructor. No page gets a different interface
	 * instance.
	 */
	private ActivityInterface mActivityInterface;
	
	public PageManager(Context context,ActivityInterface activityInterface) {
		mContext = context;
		// The inflater is obtained once from the constructor's context. Every layout is then
		// inflated with that context's theme and resources.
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
		// Every call inflates a new view and constructs a new page, and nothing is cached, so two
		// calls with the same pageId return two independent PageObjects. Ids without a case (0, 3,
		// 12, 15, 32, 48, 57, 64, 71, any negative value and anything above 78) leave both locals
		// null and end in the IllegalArgumentException at the bottom.
		BasePage basePage = null;
		View view = null;
		// Each case follows the same order: inflate the layout, pass that view to the page
		// constructor, then call ScreenShotUtils.isBright. A new case must assign both view and
		// basePage, or the final check throws even though the id looks handled.
		switch (pageId) {
		case 1:
			// Inflating with a null root returns the layout's top view without a parent. The root
			// element's layout_ attributes are therefore not turned into LayoutParams here.
			view = mInflater.inflate(R.layout.layout_main, null);
			// Only three pages receive reqId and filterObj: MainPage (1), UserLoginPage (10) and
			// DriveManagementPage (26). Every other case drops both arguments, so request data
			// sent with any other id goes nowhere.
			basePage = new MainPage(mContext, view, mActivityInterface,reqId,filterObj);
			// isBright gets true only for cases 1, 4, 47 and 49, and false for every other case.
			// Each case passes its own value explicitly, so a new case must choose one as well.
			// The call comes after the page constructor, so it is skipped if construction throws.
			ScreenShotUtils.isBright(true, mContext);
			break;
		case 2:
			view = mInflater.inflate(R.layout.layout_drive_analyse, null);
			basePage = new DriveAnalysePage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 4:
			view = mInflater.inflate(R.layout.layout_ndashboard, null);
			// Cases 4 and 47 pass OBD_SCREEN_ORIENTATION_SENSOR_AND_FULLSCREEN, and case 49 passes
			// OBD_SCREEN_FULLSCREEN. All other pages use constructors that take no orientation
			// argument.
			basePage = new DashboardPage2(mContext, view, mActivityInterface,BasePage.PageOrientationType.OBD_SCREEN_ORIENTATION_SENSOR_AND_FULLSCREEN);
			ScreenShotUtils.isBright(true, mContext);
			break;
		case 5:
			view = mInflater.inflate(R.layout.layout_drive_detail, null);
			basePage = new DriveDetailPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 6:
			view = mInflater.inflate(R.layout.layout_drive_history, null);
			basePage = new DriveHistoryPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 7:
			view = mInflater.inflate(R.layout.layout_user_center, null);
			basePage = new UserCenterPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 8:
			view = mInflater.inflate(R.layout.layout_check, null);
			basePage = new CheckPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 9:
			view = mInflater.inflate(R.layout.layout_upkeep, null);
			basePage = new UpkeepPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 10:
			view = mInflater.inflate(R.layout.layout_user_login, null);
			basePage = new UserLoginPage(mContext, view, mActivityInterface,reqId,filterObj);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 11:
			view = mInflater.inflate(R.layout.layout_user_registe, null);
			basePage = new UserRegistePage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 13:
			view = mInflater.inflate(R.layout.layout_car_infos_edit, null);
			basePage = new CarsInfosEditPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 14:
			view = mInflater.inflate(R.layout.layout_car_number_edit, null);
			basePage = new CarsNumberEditPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 16:
			view = mInflater.inflate(R.layout.layout_options_setting, null);
			basePage = new UserSettingsPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 17:
			view = mInflater.inflate(R.layout.layout_drive_early_warning_setting, null);
			basePage = new UserDrivePromptPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 18:
			view = mInflater.inflate(R.layout.layout_drive_water_prompt, null);
			basePage = new UserDriveWaterPromptPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 19:
			view = mInflater.inflate(R.layout.layout_mileage_upload, null);
			basePage = new UserDriveMileageUploadPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 20:
			view = mInflater.inflate(R.layout.layout_purchasing_info, null);
			basePage = new PurchasingInfoPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 21:
			view = mInflater.inflate(R.layout.layout_order, null);
			basePage = new OrderPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 22:
			view = mInflater.inflate(R.layout.layout_fill_order, null);
			basePage = new FillOrderPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 23:
			view = mInflater.inflate(R.layout.layout_order_complete, null);
			basePage = new OrderCompletePage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 24:
			view = mInflater.inflate(R.layout.layout_app_about, null);
			basePage = new AppAboutPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 25:
			view = mInflater.inflate(R.layout.layout_upkeep_revise, null);
			basePage = new UpkeepRevisePage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 26:
			view = mInflater.inflate(R.layout.layout_drive_management, null);
			basePage = new DriveManagementPage(mContext, view, mActivityInterface, reqId, filterObj);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 27:
			view = mInflater.inflate(R.layout.layout_choose_car, null);
			basePage = new ChooseCarPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 28:
			view = mInflater.inflate(R.layout.layout_drive_tired_prompt, null);
			basePage = new UserDriveTiredPromptPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 29:
			view = mInflater.inflate(R.layout.layout_drive_speed_prompt, null);
			basePage = new UserDriveSpeedPromptPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 30:
			view = mInflater.inflate(R.layout.layout_drive_gears_prompt, null);
			basePage = new UserDriveGearsPromptPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 31:
			view = mInflater.inflate(R.layout.layout_voice_prompt, null);
			basePage = new UserVoicePromptPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 33:
			view = mInflater.inflate(R.layout.layout_user_info_settings, null);
			basePage = new UserInfoEditPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 34:
			view = mInflater.inflate(R.layout.layout_user_modifi_password, null);
			basePage = new UserPwdModifiPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 35:
			view = mInflater.inflate(R.layout.layout_about_details, null);
			basePage = new AppAboutDetailsPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 36:
			view = mInflater.inflate(R.layout.layout_usually_questions, null);
			basePage = new FAQPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 37:
			view = mInflater.inflate(R.layout.layout_upkeep_i, null);
			basePage = new UpkeepIPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 38:
			view = mInflater.inflate(R.layout.layout_correction_rate, null);
			basePage = new UserCorrectionRatePage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 39:
			view = mInflater.inflate(R.layout.layout_calendar_years, null);
			basePage = new CalendarYearPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 40:
			view = mInflater.inflate(R.layout.layout_add_cars_prompt, null);
			basePage = new UserAddCarsPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 41:
			view = mInflater.inflate(R.layout.layout_selecttheaddress, null);
			basePage = new SelectTheAddressPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 42:
			view = mInflater.inflate(R.layout.layout_user_retrieve_password, null);
			basePage = new UserRetrievePage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 43:
			view = mInflater.inflate(R.layout.layout_drive_errcode_prompt, null);
			basePage = new UserDriveErrCodePromptPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 44:
			view = mInflater.inflate(R.layout.layout_drive_voltage_prompt, null);
			basePage = new UserDriveVoltagePromptPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 45:
			view = mInflater.inflate(R.layout.layout_gasocost_setting, null);
			basePage = new GasoCostSetting(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 46:
			view = mInflater.inflate(R.layout.layout_citylist, null);
			basePage = new CityList(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 47:
			view = mInflater.inflate(R.layout.layout_nhud, null);
			// This case matches case 4: the sensor-and-fullscreen orientation type and
			// isBright(true).
			basePage = new HUD2Page(mContext, view, mActivityInterface,BasePage.PageOrientationType.OBD_SCREEN_ORIENTATION_SENSOR_AND_FULLSCREEN);
			ScreenShotUtils.isBright(true, mContext);
			break;
		case 49:
			view = mInflater.inflate(R.layout.layout_detailed_list, null);
			// This page differs from cases 4 and 47. It gets OBD_SCREEN_FULLSCREEN without the
			// sensor variant, but still passes isBright(true).
			basePage = new DetailedListPage(mContext, view, mActivityInterface,BasePage.PageOrientationType.OBD_SCREEN_FULLSCREEN);
			ScreenShotUtils.isBright(true, mContext);
			break;
		case 50:
			view = mInflater.inflate(R.layout.layout_upkeep_info, null);
			basePage = new UpKeepInfo(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 51:
			view = mInflater.inflate(R.layout.layout_user_merge_trip, null);
			basePage = new UserMergeTripPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 52:
			view = mInflater.inflate(R.layout.layout_user_registe_car, null);
			basePage = new UserRegisteCarPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 53:
			view = mInflater.inflate(R.layout.layout_error_file, null);
			basePage = new UploadErrorFilePage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 54:
			view = mInflater.inflate(R.layout.layout_tendency, null);
			basePage = new TendencyPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 55:
			view = mInflater.inflate(R.layout.layout_total_mileage, null);
			basePage = new UserDriveTotalMileagePage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 56:
			view = mInflater.inflate(R.layout.layout_maintain_mileage, null);
			basePage = new UserDriveMaintainMileagePage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 58:
			view = mInflater.inflate(R.layout.layout_upkeepinfo, null);
			basePage = new SubmitUpkeepInfo(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 59:
			view = mInflater.inflate(R.layout.layout_smart_service, null);
			basePage = new SmartServicePage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 60:
			view = mInflater.inflate(R.layout.layout_sn_binding, null);
			basePage = new SNbindingPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 61:
			view = mInflater.inflate(R.layout.layout_sn_not_binding, null);
			basePage = new SNnotBindingPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 62:
			view = mInflater.inflate(R.layout.layout_sn_scanning, null);
			basePage = new SNscanningPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 63:
			view = mInflater.inflate(R.layout.layout_drive_management_sn, null);
			basePage = new DriveManagementSNPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 65:
			view = mInflater.inflate(R.layout.layout_user_synchro_trip, null);
			basePage = new UserSynchroTripPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 66:	
			view = mInflater.inflate(R.layout.layout_check_clear, null);
			basePage = new CheckClearPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
			
		case 67:
			view = mInflater.inflate(R.layout.layout_check_history, null);
			basePage = new CheckClearHistoryPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 68:
			view = mInflater.inflate(R.layout.layout_check_history_query, null);
			basePage = new CheckClearHistoryQueryPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 69:
			view = mInflater.inflate(R.layout.layout_firmware_upgrade, null);
			basePage = new FirmwareUpgrade(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 70:
			view = mInflater.inflate(R.layout.layout_integral_center, null);
			basePage = new MileageCenterPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 72:
			view = mInflater.inflate(R.layout.layout_firmware_disclaimer, null);
			basePage = new FirmwareDisclaimer(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 73:
			view = mInflater.inflate(R.layout.layout_carvin, null);
			basePage = new CarVin(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 74:
			view = mInflater.inflate(R.layout.layout_mileage_explain, null);
			basePage = new MileageExplainPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 75:
			view = mInflater.inflate(R.layout.layout_mileage_integral, null);
			basePage = new MileageIntegralPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;
		case 76:
			view = mInflater.inflate(R.layout.layout_cartype, null);
			basePage = new CarAffirmPage(mContext, view, mActivityInterface);
			ScreenShotUtils.isBright(false, mContext);
			break;	
		case 77:
            // Cases 77 and 78 are the highest ids handled. Any larger id throws until a case is
            // added for it.
            view = mInflater.inflate(R.layout.layout_electroniceye, null);
            basePage = new ElectronicEyeSettingPage(mContext, view, mActivityInterface);
            ScreenShotUtils.isBright(false, mContext);
            break;
		case 78:
            view = mInflater.inflate(R.layout.layout_electroniceye_update, null);
            basePage = new ElectronicEyeUpdatePage(mContext, view, mActivityInterface);
            ScreenShotUtils.isBright(false, mContext);
            break;
		default:
			break;
		}
		// Every listed case assigns both locals, so in practice this fails only for an unmapped
		// pageId. An exception from inflate or from a page constructor propagates before this
		// point and never reaches this check.
		if(basePage!=null&&view!=null){
			return new PageObject(pageId, view, basePage);
		}else{
			// Callers get an unchecked exception rather than null. Code that may pass an id
			// outside the mapped set has to catch IllegalArgumentException.
			throw new IllegalArgumentException("the Page is null or the View is null.");
		}
	}
}
