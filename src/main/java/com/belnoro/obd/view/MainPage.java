/*
 * Runs the main dashboard page. It binds the views under the given root view, shows car, mileage,
 * maintenance and health-check summaries, and drives a connect button whose behaviour depends on
 * flags held in this page. Device events arrive through the overridden callbacks
 * (obdConnectCallback, dataCollectCallback, macCallback, tripEnd and the alarm hooks). They update
 * the same status views and flags that onClick reads, chiefly discon_connection, restoreTrip and
 * the two scan flags. Two HTTP requests started from the constructor store an electronic-eye
 * update flag and a message-box title in preferences; the electronic-eye reply refreshes its red
 * dot through mHandler. Page changes go through showPage, which resets the title bar before asking
 * the activity interface to switch pages.
 */
package com.belnoro.obd.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.mapbarmap.NaiController;
import com.belnoro.obd.BaseAlarmPage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.activity.SpecialDataActivity;
import com.belnoro.obd.bean.CarCheckInfo;
import com.belnoro.obd.bean.ObtainResult;
import com.belnoro.obd.control.FirmwareUpgradeHelper;
import com.belnoro.obd.control.InitManager;
import com.belnoro.obd.control.MileageManager;
import com.belnoro.obd.ixintui.AixintuiPushManager;
import com.belnoro.obd.location.LocationHelper;
import com.belnoro.obd.preferences.PreferencesConfig;
import com.belnoro.obd.push.OBDPushSearcherImpl;
import com.belnoro.obd.push.Utils;
import com.belnoro.obd.track.RuleManager;
import com.belnoro.obd.track.TrackManager;
import com.belnoro.obd.umeng.MobclickAgentEx;
import com.belnoro.obd.util.AppUtils;
import com.belnoro.obd.util.FileUtils;
import com.belnoro.obd.util.OBDHttpHandler;
import com.belnoro.obd.util.OBDLogTag;
import com.belnoro.obd.util.ScreenShotUtils;
import com.belnoro.obd.util.UtilTools;
import com.belnoro.obd.widget.CustomDialog;
import com.belnoro.obd.widget.RelativeLayoutEx;
import com.belnoro.obd.widget.TextViewEx;
import com.belnoro.obd.widget.WaterViewGroup;
import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.navi.CameraSystem;
import com.ellaza.obd.AlarmData;
import com.ellaza.obd.CandidateDeviceInfo;
import com.ellaza.obd.CarDetail;
import com.ellaza.obd.Checker;
import com.ellaza.obd.CheckerResult;
import com.ellaza.obd.DeviceInfo;
import com.ellaza.obd.Firmware;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.MaintenanceParameters;
import com.ellaza.obd.MaintenanceState;
import com.ellaza.obd.Manager;
import com.ellaza.obd.SessionInfo;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserIdAndType;
import com.ellaza.obd.Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, touch and gesture listener, and each handler switches on the view id or
 * event code. A new clickable view therefore needs both a setOnClickListener call in the
 * constructor and a case in onClick.
 */
public class MainPage extends BaseAlarmPage implements View.OnClickListener,
		View.OnTouchListener, android.view.GestureDetector.OnGestureListener {

	/**
	 * Minimum downward travel in pixels between the two events of a fling before onFling opens the
	 * user center. For example, a fling from y=200 to y=350 travels 150 and qualifies, while one
	 * ending at y=290 travels 90 and does not.
	 */
	private static final int HORIZONTALLY_MIN_DISTANCE = 100;
	private Context mContext = null;
	/**
	 * When true, the connect button acts as "connect" (it shows label_connection1) and a click
	 * starts a connection. When false, a click cancels the scan or closes the device instead.
	 */
	private boolean discon_connection = false;
	private TextView tv_drive_analyse_distance;
	private RelativeLayoutEx mTitleRootView;
	private WaterViewGroup vg_waterView_check, vg_waterView_upkeep;
	private GestureDetector mGestureDetector;
	/**
	 * Red dot on the title bar's user icon, shown by isShowRed whenever the stored electronic-eye
	 * update flag is set.
	 */
	private View tv_user_hongdian;
	/**
	 * hongdian marks the maintenance tile and check_hongdian marks the health-check tile; each is
	 * toggled separately by the maintenance and checker results.
	 */
	private TextView hongdian, check_hongdian;
	private TextViewEx tv_check;
	private RelativeLayout rl_main;
	private Button btn_set_car;
	private ImageView iv_caricon;
	private TextView tv_car_styles, tv_set_car, tv_search_car;
	private LinearLayout ll_new_mileage;
	/**
	 * isBluetooth_sn is set by snProcedures when no device is recorded, so the next click on the
	 * connect button opens device management. isBluetooth_matching is set while a scan is looking
	 * for bluetooth_name, and macCallback consumes it.
	 */
	private Boolean isBluetooth_sn = false, isBluetooth_matching = false;
	/**
	 * Name fragment that macCallback looks for inside each scanned device name, copied from the
	 * recorded device before a scan starts.
	 */
	private String bluetooth_name = "";
	private TextView tv_new_mileage;
	private TextView tv_connection_status;
	private Button bt_connection_status;
	private ImageView iv_error_log, im_close;

	private TextView tv_upkeep_state, tv_check_state;
	/**
	 * Used only by getPushConnect to open the push subscription once the stored user or channel
	 * changes.
	 */
	private OBDPushSearcherImpl odbSearcherImpl;
	/**
	 * Cleared by macCallback when a scanned device matches, so the scanDeviceFinished event that
	 * follows does not show the "no bluetooth device" dialog.
	 */
	private boolean isShowDialog = true;
	/**
	 * Records which banner showMainPageInfos last showed, so that clicks on the banner and on its
	 * close icon know whether to open the message page or the trip details.
	 */
	private MsgType msgType = MsgType.NONE;
	/**
	 * Static, so it is shared by every MainPage. getConnectType sets it when the manager reports a
	 * manually stopped trip, and the next connect click then calls restoreTrip instead of opening
	 * the device.
	 */
	public static boolean restoreTrip = false;
	private boolean isFinishedInit = false;
	/**
	 * Latest finished trip, set by tripEnd or by filter flag 1, and passed as the tag when the
	 * trip banner opens the drive detail page.
	 */
	private SingleTripInfo sTripInfo;

	/**
	 * Brings callbacks onto the thread that built this page before they touch views. Message 0
	 * shows the firmware-broken dialog and message 1 refreshes the electronic-eye red dot; other
	 * codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showBrokenDialog();
				break;
			case 1:
				isShowRed();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The dialog's button leads to the car type page through showPage, so the title bar is reset
	 * before the switch.
	 */
	private void showBrokenDialog() {
		FirmwareUpgradeHelper.showBrokenDialog(mContext,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showPage(getMyViewPosition(), Configs.VIEW_POSITION_CARTYPE, Configs.VIEW_FLAG_NONE,
								null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in,
								MAnimation.push_left_out);
					}
				});
	}

	/**
	 * Binds every view and listener, then runs the start-up work. It marks the session logged in,
	 * hides the trip banner, shows any pending message, fetches the integral rule, binds push and
	 * updates the red dots and maintenance tile. A flag of -1 also starts the device connection.
	 * The calls that write to views come after the lines that bind those views.
	 */
	public MainPage(Context context, View rootView,
			ActivityInterface activityInterface, int flag, FilterObj filter) {
		super(context, rootView, activityInterface);
		this.mContext = context;
		rootView.setOnTouchListener(this);
		rootView.findViewById(R.id.ll_drive_analyse).setOnClickListener(this);
		mAif.getTitleView(Configs.VIEW_POSITION_MAIN).findViewById(R.id.img_user_center).setOnClickListener(this);
		tv_user_hongdian = mAif.getTitleView(Configs.VIEW_POSITION_MAIN).findViewById(R.id.tv_user_hongdian);
		rootView.findViewById(R.id.ll_car_maintain).setOnClickListener(this);
		tv_drive_analyse_distance = (TextView) rootView.findViewById(R.id.tv_drive_analyse_distance);
		View view = rootView.findViewById(R.id.ll_condition_scan);
		view.setOnClickListener(this);
		view.setOnTouchListener(this);
		this.mTitleRootView = (RelativeLayoutEx) mAif.getTitleRootView();
		
		vg_waterView_check = (WaterViewGroup) rootView.findViewById(R.id.vg_waterView_check);
		vg_waterView_check.setRectLimit(new int[] {100},new int[] {0xFF35BDB2});
		vg_waterView_upkeep = (WaterViewGroup) rootView.findViewById(R.id.vg_waterView_upkeep);
		vg_waterView_upkeep.setArcColor(new int[] {0xFF35BDB2,0xFF35BDB2});
		mGestureDetector = new GestureDetector(mContext, this);
		hongdian = (TextView) rootView.findViewById(R.id.hongdian);
		check_hongdian = (TextView) rootView.findViewById(R.id.check_hongdian);
		tv_check = (TextViewEx) rootView.findViewById(R.id.tv_check);
		rl_main = (RelativeLayout) rootView.findViewById(R.id.rl_main);

		btn_set_car = (Button) rootView.findViewById(R.id.btn_set_car);
		btn_set_car.setOnClickListener(this);

		iv_caricon = (ImageView) rootView.findViewById(R.id.iv_caricon);
		tv_car_styles = (TextView) rootView.findViewById(R.id.tv_car_styles);
		tv_set_car = (TextView) rootView.findViewById(R.id.tv_set_car);
		tv_set_car.setOnClickListener(this);
		tv_search_car = (TextView) rootView
				.findViewById(R.id.tv_search_car);

		ll_new_mileage = (LinearLayout) rootView
				.findViewById(R.id.ll_new_mileage);
		ll_new_mileage.setOnClickListener(this);
		tv_new_mileage = (TextView) rootView.findViewById(R.id.tv_new_mileage);
		tv_connection_status = (TextView) rootView
				.findViewById(R.id.tv_connection_status);
		bt_connection_status = (Button) rootView
				.findViewById(R.id.bt_connection_status);
		bt_connection_status.setOnClickListener(this);
		iv_error_log = (ImageView) rootView.findViewById(R.id.iv_error_log);
		im_close = (ImageView) rootView.findViewById(R.id.im_close);
		im_close.setOnClickListener(this);
		iv_error_log.setOnClickListener(this);

		// Runs before showMainPageInfos so that the preference state it relies on is in place for
		// this session.
		InitManager.loginAfter(mContext);
		// Clearing SHOW_MILEAGE before showMainPageInfos keeps a stale trip banner from appearing
		// on entry; filter flag 1 sets it again when a new trip arrives.
		PreferencesConfig.SHOW_MILEAGE.set(false);
		showMainPageInfos();
		MileageManager.requestIntegralRule(null);

		CandidateDeviceInfo deviceInfo = Manager.getInstance()
				.getCandidateDeviceInfo();

		AixintuiPushManager.getInstance().bindPush();

		// With log reporting on, the error-log icon is shown. Otherwise it is hidden only when a
		// device record exists; with no device, its visibility is left as the layout set it.
		if (Manager.getInstance().isLogReporterEnabled()) {
			iv_error_log.setVisibility(View.VISIBLE);
		} else {
			if (deviceInfo != null) {
				iv_error_log.setVisibility(View.GONE);
			}
		}
		boolean is_Regulated = Manager.getInstance().isCarMileageRegulated();

		// The state filled in here is only used for the red-dot decision. The maintenance tile
		// itself reads its own state inside showMileageToMaintenance.
		MaintenanceState state = new MaintenanceState();
		Manager.getInstance().getCurrentMaintenanceState(state);
		int residual = 0;
		residual = state.getMileageToMaintenance();
		// Integer division by 1000 means the dot hides only from 101000 upward and only once the
		// mileage is calibrated. For example, 101000 gives 101 and hides the dot, while 100999
		// gives 100 and shows it.
		if (residual / 1000 > 100 && is_Regulated) {
			hongdian.setVisibility(View.GONE);
		} else {
			hongdian.setVisibility(View.VISIBLE);
		}
		initDialog();
		// Clears the title bar's jump mark, which showPage sets each time it leaves this page.
		mTitleRootView.setJump(false);

		// Must be bound before showMileageToMaintenance and updateCarAndCheckForTip run, because
		// both write to it.
		tv_upkeep_state = (TextView) rootView.findViewById(R.id.tv_upkeep_state);
		showMileageToMaintenance();
		tv_check_state = (TextView) rootView.findViewById(R.id.tv_check_state);
		// A score of 100 is the resting value shown while no checker result is available;
		// getConnectType and onRestart reset to it as well.
		tv_check.setNum(100);
		odbSearcherImpl = new OBDPushSearcherImpl(mContext);
		// Only a flag of -1 starts the connection work here. Entries made through setFilterObj do
		// the same work under filter flag 0.
		if (flag == -1) {
			updateCarAndCheckForTip(ECarTipEnterType.none2main);
			snProcedures();
			updateTotalMile();
		}
		// These calls start location, the electronic-eye version check, the message-box request,
		// GPS auto-save and the rule file download, all without waiting on the device connection.
		LocationHelper.getInstance().startOrApplyModeWithDelay();
		checkEletronicDataUpdate();
		requestMessageBox();
		TrackManager.getInstance().openAutoSaveGpsListener();
		RuleManager.getInstance().downLoadConfigFile();
	};

	@Override
	public int getAlarmDialogHeight() {
		// Sums the measured heights of the page body, the title bar and the status bar. Measured
		// heights stay 0 until layout has run, so the result is only meaningful after the first
		// layout pass.
		return rl_main.getMeasuredHeight()
				+ mAif.getTitleView(Configs.VIEW_POSITION_MAIN).getMeasuredHeight() + Configs.statusBarHeight;
	}

	@Override
	public int getAlarmDialogWidth() {
		// Uses the laid-out width of the page body, which is also 0 before layout.
		return rl_main.getWidth();
	}

	@Override
	public void firmwareBroken(int callbackCommand, Object object) {
		// The base class handles the event first. A firmwareBroken event is then posted as message
		// 0, so the dialog is built on the handler's thread.
		super.firmwareBroken(callbackCommand, object);
		switch (callbackCommand) {
		case Manager.Event.firmwareBroken:
			mHandler.sendEmptyMessage(0);
			break;
		default:
			break;
		}
	}

	/** 电子眼更新检测接口 */
	private void checkEletronicDataUpdate() {
		// The update time stays "0" when the stored JSON file is missing, empty or unparseable, so
		// the server is asked as if nothing had been downloaded yet.
		String updatetime = "0";

		try {
			String source = FileUtils.toString(new File(JSON_FILE));
			if (!TextUtils.isEmpty(source)) {
				JSONObject obj = new JSONObject(source);
				updatetime = obj.getString("updateTime");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sends the stored update time, a fixed product tag and the navigation engine version with
		// the session token; caching and gzip are turned off.
		HttpHandler rh = new OBDHttpHandler(mContext);
		rh.setRequest("http://obd.carservice.example/api2/roadversion/query?",
				HttpHandler.HttpRequestType.POST);
		rh.setCache(HttpHandler.CacheType.NOCACHE);
		rh.setGzip(false);
		rh.setHeader("token", SessionInfo.getCurrent().token);
		rh.addParamete("updatetime", updatetime);
		rh.addParamete("use_product", "obd_android");
		// Only the first three characters of the engine version string are sent, so the version
		// must print to at least three characters or substring throws.
		rh.addParamete("engine_version", NaviCore.getVersion().toString()
				.substring(0, 3));

		rh.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int statusCode, String message, byte[] data) {
				try {
					JSONObject mainObject = new JSONObject(new String(data,
							"UTF-8"));
					int code = mainObject.getInt("code");
					// The msg value is read but not kept; a reply without it throws JSONException,
					// which is caught below, so no code case runs.
					mainObject.getString("msg");

					Log.i(LogTag.TEMP, "网络请求回调成功"
							+ new String(data, "UTF-8").toString());

					// Only code 200 changes state. Codes 1001, 1400, 1401 and 1500 are logged, and
					// any other code is ignored.
					switch (code) {
					case 200:
						JSONArray array = mainObject.getJSONArray("data");
						// The first entry of the data array is the one written to JSON_FILE, and
						// its roadVersion decides the update flag.
						JSONObject jsonobject = (JSONObject) array.get(0);
						String roadVersion = jsonobject
								.getString("roadVersion");

						if (array != null && array.length() > 0) {
							File jsonFile = new File(JSON_FILE);
							FileUtils.toFile(jsonobject.toString(), jsonFile);
							// The update flag clears only when a local electronic-eye file exists
							// and its recorded version equals roadVersion. A missing file or any
							// version difference sets the flag.
							if (ElectronicEyeUpdatePage.isEletronicFileExits()){
								if(roadVersion.equals(PreferencesConfig.ELETRONIC_UPDADATA_VERSION.get())){
									PreferencesConfig.ISELETRONICUPDATE.set(false);
								}else{
									PreferencesConfig.ISELETRONICUPDATE.set(true);
								}
							}else{
								PreferencesConfig.ISELETRONICUPDATE.set(true);
							}
							// The flag is written to preferences before message 1 is posted, so
							// isShowRed on the handler thread reads the new value.
							mHandler.sendEmptyMessage(1);
						}
						break;
					case 1001:
						Log.i(LogTag.TEMP, "用户未登录");
						break;
					case 1400:
						Log.i(LogTag.TEMP, "请求参数不对");
						break;
					case 1401:
						Log.i(LogTag.TEMP, "Token验证失败");
						break;
					case 1500:
						Log.i(LogTag.TEMP, "Server端内部错误");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		rh.execute();
	}

	/** 消息条的数量 */
	private void messageNumsAdd() {
		// Increments the stored message count but never past 4. Values of 4 and above make
		// showMainPageInfos switch to the trip banner, so the cap keeps the count in that range.
		int tig = PreferencesConfig.MESSAGE_COUNT.get();
		if (tig < 4) {
			tig += 1;
			PreferencesConfig.MESSAGE_COUNT.set(tig);
		}
	}

	/** 电子眼是否有更新 */
	private void isShowRed() {
		// Reads only the stored flag set by checkEletronicDataUpdate, so it can run on restart
		// without any network access.
		if (PreferencesConfig.ISELETRONICUPDATE.get()) {
			if (Log.isLoggable(OBDLogTag.ELECTRONICEYEUPDATEPAGE, 2)) {
				Log.d(OBDLogTag.ELECTRONICEYEUPDATEPAGE, " 电子眼有更新");
			}
			tv_user_hongdian.setVisibility(View.VISIBLE);
		} else {
			tv_user_hongdian.setVisibility(View.GONE);
		}
	}

	@Override
	public void setFilterObj(int from, FilterObj filterObj) {
		// The flag chooses the refresh. 0 is a full reload with connection, 1 a new trip, 7, 61
		// and 63 a connection toggle, 9 maintenance, 8 a health-check result, 26 starting the
		// checker, and 5 reads the connection state. A null filter does nothing beyond the base
		// class.
		super.setFilterObj(from, filterObj);
		if (filterObj != null) {
			switch (filterObj.getFlag()) {
			// Same work as the constructor's flag -1 path, plus getConnectType so the status
			// labels match the manager's state.
			case 0:
				updateCarAndCheckForTip(ECarTipEnterType.none2main);
				snProcedures();
				updateTotalMile();
				getConnectType();
				break;
			// The tag must be a SingleTripInfo or null. A non-null trip is kept for the banner and
			// SHOW_MILEAGE is set, so showMainPageInfos shows the trip banner once the message
			// count is above 3.
			case 1:
				if (Log.isLoggable(OBDLogTag.MAINPAGE, 2)) {
					Log.d(OBDLogTag.MAINPAGE, "  View_position_main:");
				}
				SingleTripInfo singleTripInfo = (SingleTripInfo) filterObj
						.getTag();
				if (filterObj != null && singleTripInfo != null) {
					sTripInfo = singleTripInfo;
					PreferencesConfig.SHOW_MILEAGE.set(true);
				}
				// The user id becomes a fixed marker for the demo device and the logged-in user id
				// otherwise.
				if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice)
					strUserid = "demodevice";
				else
					strUserid = UserCenter.getInstance().getCurrentIdAndType().userId;
				showMainPageInfos();
				break;
			// The tag is a Boolean. true marks the page disconnected and shows the connect label;
			// false reloads the connection state and starts snProcedures. A null tag refreshes
			// only the car info.
			case 7:
			case 61:
			case 63:
				updateCarAndCheckForTip(ECarTipEnterType.none2main);
				if (filterObj.getTag() != null) {
					boolean objectvalue = (Boolean) filterObj.getTag();
					if (objectvalue) {
						discon_connection = true;
						bt_connection_status
								.setText(R.string.label_connection1);
						tv_connection_status
								.setText(R.string.bluetooth_connection_state5);
					} else {
						getConnectType();
						String text = mContext.getResources().getString(
								R.string.label_connection4);
						bt_connection_status.setText(text);
						snProcedures();
					}
				}
				break;
			// The state filled in here is not passed on; showMileageToMaintenance reads its own
			// cached state.
			case 9:
				MaintenanceState state = new MaintenanceState();
				Manager.getInstance().getCurrentMaintenanceState(state);
				showMileageToMaintenance();
				break;
			// A result text equal to the timeout string is shown on its own, with no score change.
			// Any other result updates the score, the wave animation and, when CHECK_CAR is off,
			// hides the check dot.
			case 8:
				CarCheckInfo checkInfo = (CarCheckInfo) filterObj.getTag();
				String doneText = checkInfo.getCheckResult();
				if (mContext.getResources().getString(
						R.string.main_checktimeout).equals(doneText)) {
					tv_check_state.setText(doneText);
				} else {
					int score = checkInfo.getCheckScore();
					tv_check_state.setText(doneText);
					tv_check.setNum(score);
					vg_waterView_check.startAnimation(checkInfo.getCheckScore());
					if (!Configs.CHECK_CAR) {
						check_hongdian.setVisibility(View.GONE);
					}
				}
				break;
			// The tag must be a CarCheckInfo; only a successful one starts the checker.
			case 26:
				if (((CarCheckInfo) filterObj.getTag()).isSuccess()) {
					checkSituationStart();
				}
				break;
			case 5:
				CarCheckInfo checkInfo2 = (CarCheckInfo) filterObj.getTag();
				checkInfo2.getConnectState();
				break;
			}
		}
	}

	/** 主页消息条 */
	private void showMainPageInfos() {
		// The stored count chooses the banner. Above 3 it shows the trip banner if SHOW_MILEAGE is
		// set and hides the banner otherwise. From 1 to 3 it shows the stored message title. At 0
		// or below it leaves the banner untouched. For example, a count of 2 with the title "A"
		// shows "A" with a close icon.
		msgType = MsgType.NONE;
		int temp = PreferencesConfig.MESSAGE_COUNT.get();
		String unetital = PreferencesConfig.TITLE.get();
		// Counts of 4 and above come from messageNumsAdd's cap or from closing the message banner,
		// so the message banner is treated as dismissed.
		if (temp > 3) {
			if (PreferencesConfig.SHOW_MILEAGE.get()) {
				ll_new_mileage.setVisibility(View.VISIBLE);
				tv_new_mileage.setText(R.string.label_new_mileage);
				im_close.setBackgroundResource(R.drawable.ic_next);
				msgType = MsgType.TRAVEL;
			} else {
				ll_new_mileage.setVisibility(View.GONE);
			}
		} else {
			// The close icon differs by banner type: a next arrow for trips, a close mark for
			// messages.
			if (temp > 0) {
				msgType = MsgType.NEWMESSAGE;
				im_close.setBackgroundResource(R.drawable.im_close);
				ll_new_mileage.setVisibility(View.VISIBLE);
				tv_new_mileage.setText(unetital);

			}
		}

	}

	@Override
	public void onAttachedToWindow(int showPageId, int grandageType) {
		// Re-enables the connect button, which onClick disables while a connection attempt is
		// being decided.
		mTitleRootView.setVisibility(View.VISIBLE);
		bt_connection_status.setClickable(true);
	}

	@Override
	public void onAnimationEnd(Animation animation, int grandageType) {
		// Runs once the entrance animation ends. It marks the page entered so goBack starts
		// responding, refreshes banner and status, and silences camera voice output together with
		// the electronic-eye location listener used outside this page.
		showMainPageInfos();
		PreferencesConfig.IS_SINGLE_JOURNEY.set(false);
		bPageEnter = true;
		isFinishedInit = true;
		getConnectType();
		Log.i(OBDLogTag.MAINPAGE, "停止语音播报");
		// The listener is stopped only when the controller singleton exists.
		CameraSystem.enableVoice(false);
		if (NaiController.getInstance() != null){
		NaiController.getInstance().stopELectronicLisener();
		Log.i(OBDLogTag.MAINPAGE, "移除电子眼所用的位置监听");
		}
	}

	@Override
	public void onDetachedFromWindow(int grandageType) {

	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_MAIN;
	}

	/**
	 * Back is always consumed. goBack then decides between the exit dialog and leaving the demo
	 * session; other keys go to the base class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ret = true;
			goBack();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onResume() {
		System.out.println("");
	}

	@Override
	public void onPause(int grandageType) {
		super.onPause(grandageType);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRestart(int grandageType) {
		if (Log.isLoggable(OBDLogTag.MAINPAGE, 2)) {
			Log.d(OBDLogTag.MAINPAGE, " onRestart-->> ");
		}
		// grandageType 10 combined with a filter of flag 1 reopens the demo device; every other
		// restart only refreshes the car info through the restart path.
		if (grandageType == 10
				&& getFilterObj() != null
				&& getFilterObj().getFlag() == 1) {
			updateCarAndCheckForTip(ECarTipEnterType.demodevice);
		} else {
			updateCarAndCheckForTip(ECarTipEnterType.restart);
		}
		// Refreshes the red dot, mileage, screen brightness, maintenance dot and error-log icon in
		// the same way the constructor does, so values changed on other pages show up on return.
		isShowRed();
		updateTotalMile();
		ScreenShotUtils.isBright(true, mContext);
		boolean is_Regulated = Manager.getInstance().isCarMileageRegulated();

		MaintenanceState state = new MaintenanceState();
		Manager.getInstance().getCurrentMaintenanceState(state);
		int residual = 0;
		residual = state.getMileageToMaintenance();
		if (residual / 1000 > 100 && is_Regulated) {
			hongdian.setVisibility(View.GONE);
		} else {
			hongdian.setVisibility(View.VISIBLE);
		}
		mTitleRootView.setJump(false);

		if (Manager.getInstance().isLogReporterEnabled()) {
			iv_error_log.setVisibility(View.VISIBLE);
		} else {
			CandidateDeviceInfo deviceInfo = Manager.getInstance()
					.getCandidateDeviceInfo();
			if (deviceInfo != null) {
				iv_error_log.setVisibility(View.GONE);
			}
		}
		// Uses the checker's last stored result, so the tile shows the previous scan without
		// running a new one.
		CheckerResult checkerResult = Checker.getInstance().getLastResult();
		// An invalid level resets the score to 100 and leaves the status text unchanged.
		if (checkerResult.healthLevel == Checker.HealthLevel.invalid) {
			tv_check.setNum(100);
		} else {
			tv_check.setNum(checkerResult.healthScore);
			String check_score = mContext.getString(R.string.main_check_health);
			// Maps each health level to its label, starting from the "healthy" text for any level
			// not listed.
			switch (checkerResult.healthLevel) {
			case Checker.HealthLevel.invalid:
				check_score = mContext.getString(R.string.main_check_invalid);
				break;
			case Checker.HealthLevel.veryHealthy:
				check_score = mContext
						.getString(R.string.main_check_veryHealthy);
				break;
			case Checker.HealthLevel.healthy:
				check_score = mContext.getString(R.string.main_check_health);
				break;
			case Checker.HealthLevel.subHealthy:
				check_score = mContext
						.getString(R.string.main_check_subHealthy);
				break;
			case Checker.HealthLevel.faulty:
				check_score = mContext.getString(R.string.main_check_faulty);
				break;
			case Checker.HealthLevel.catastrophic:
				check_score = mContext
						.getString(R.string.main_check_catastrophic);
				break;
			default:
				break;
			}
			vg_waterView_check.startAnimation(checkerResult.healthScore);
			tv_check_state.setText(check_score);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event goes to the gesture detector first so that downward flings are seen anywhere
		// on the page.
		boolean ret = true;
		mGestureDetector.onTouchEvent(event);
		switch (v.getId()) {
		case R.id.ll_condition_scan:
			// Swaps the scan tile between its pressed and normal image on down and up, then
			// redraws it.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
					vg_waterView_check.setSrc(mContext
							.getResources().getDrawable(R.drawable.ic_condition_scan_pressed));
					vg_waterView_check.invalidateMyView();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
					vg_waterView_check.setSrc(mContext
							.getResources().getDrawable(R.drawable.ic_condition_scan));
					vg_waterView_check.invalidateMyView();
			}
			// Returning false for the scan tile lets its click listener still fire. Returning true
			// elsewhere keeps the root view receiving the event stream the gesture detector needs.
			ret = false;
			break;
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		FilterObj obj;
		switch (v.getId()) {
		// Opens drive analysis with this page's position as the flag and bool_first as the tag,
		// then clears bool_first so only the first visit carries true.
		case R.id.ll_drive_analyse:
			setTitleAminType(0);
			obj = new FilterObj();
			obj.setFlag(getMyViewPosition());
			obj.setTag(bool_first);
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_DRIVE_ANALYSE, Configs.VIEW_FLAG_NONE, obj, Configs.DATA_TYPE_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			bool_first = false;
			break;
		case R.id.img_user_center:
			goUserCenterPage(true);
			break;
		case R.id.ll_car_maintain:
			// Device type 3 opens the upkeep page directly. Other types go to the mileage revise
			// page until the mileage is calibrated, and to the upkeep page after that.
			if (3==Manager.getInstance().getDeviceType())
				showPage(getMyViewPosition(), Configs.VIEW_POSITION_UPKEEP, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			else if (!Manager.getInstance().isCarMileageRegulated()) {
				setTitleAminType(0);
				showPage(getMyViewPosition(), Configs.VIEW_POSITION_UPKEEP_REVISE,
						Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in,
						MAnimation.push_left_out);
			} else {
				setTitleAminType(0);
				showPage(getMyViewPosition(), Configs.VIEW_POSITION_UPKEEP, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
			}
			break;
		case R.id.ll_condition_scan:
			setTitleAminType(0);
			showPage(getMyViewPosition(), Configs.VIEW_POSITION_CHECK, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		// Both the button and the underlined text open the add-car page directly through the
		// activity interface, without resetting the title bar.
		case R.id.btn_set_car:
		case R.id.tv_set_car:
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_ADD_CARS, Configs.VIEW_FLAG_NONE,
					null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		// The button's action depends on state. With no recorded device it opens device
		// management. When a device still needs an SN it routes to adding one. Otherwise it
		// connects or disconnects according to discon_connection.
		case R.id.bt_connection_status:
			if (isBluetooth_sn) {
				mAif.showPage(getMyViewPosition(),
						Configs.VIEW_POSITION_DRIVEMANAGEMENT, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
			} else if (needAddDeviceFirst()) {
			} else {
				// Disabled before the branch is chosen so repeated taps cannot start two attempts.
				// Each branch re-enables it itself, except the disconnect path and paths that wait
				// for a callback.
				bt_connection_status.setClickable(false);
				if (discon_connection) {
					// Demo devices, or the "openMimic" setting, restore a stopped trip when
					// restoreTrip is set. Otherwise they start the purchase dialog schedule and
					// open the demo device.
					if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice
							|| UtilTools
									.getParaFromBoolean(mContext, "openMimic")) {
						bt_connection_status.setClickable(true);
						if (restoreTrip) {
							Manager.getInstance().restoreTrip();
							discon_connection = false;
							bt_connection_status
									.setText(R.string.label_connection2);
							restoreTrip = false;
						} else {
							// 开启演示设备
							startBuyDialogSchedule();
							Manager.getInstance().openDemoDevice();
						}
					} else {

						CandidateDeviceInfo deviceInfo = Manager.getInstance()
								.getCandidateDeviceInfo();
						// With no recorded device the click only re-enables the button.
						if (deviceInfo == null) {
							// 真实设备
							bt_connection_status.setClickable(true);
						} else {
							// Devices newer than V1 need a non-empty SN before connecting; with an
							// empty SN the click does nothing further.
							if (Util.isBtDeviceNewerThanV1(deviceInfo.name)) {
								// SN 连接 V2 BT
								if (TextUtils.isEmpty(deviceInfo.sn)) {

								} else {
									MobclickAgentEx.onEvent(mContext,
											"obd2_event", "主页主动连接");
									// An SN without a MAC starts a scan for the device name.
									// macCallback opens the first device whose name contains it,
									// and search_bluetooth makes the next click cancel the scan.
									if (TextUtils.isEmpty(deviceInfo.mac)) {
										bluetooth_name = deviceInfo.name;
										isBluetooth_matching = true;
										Manager.getInstance().scanDeviceList();
										search_bluetooth = true;
										bt_connection_status.setClickable(true);
										discon_connection = false;
										bt_connection_status
												.setText(R.string.label_connection2);
										tv_connection_status
												.setText(R.string.bluetooth_connection_state3);
									} else {
										// With a MAC known, a pending restoreTrip wins over
										// opening the device, and it is cleared once used.
										if (restoreTrip) {
											Manager.getInstance().restoreTrip();
											discon_connection = false;
											bt_connection_status
													.setText(R.string.label_connection2);
											restoreTrip = false;
											bt_connection_status
													.setClickable(true);
										} else {
											Manager.getInstance().openDevice(
													deviceInfo.mac);
											discon_connection = false;
											bt_connection_status
													.setText(R.string.label_connection2);
											bt_connection_status
													.setClickable(true);
											tv_connection_status
													.setText(R.string.bluetooth_connection_state3);
										}
									}
								}
							} else {
								// MAC 连接 V1 BT
								if (TextUtils.isEmpty(deviceInfo.mac)) {

								} else {
									if (restoreTrip) {
										Manager.getInstance().restoreTrip();
										discon_connection = false;
										bt_connection_status
												.setText(R.string.label_connection2);
										restoreTrip = false;
										bt_connection_status.setClickable(true);
									} else {
										Manager.getInstance().openDevice(
												deviceInfo.mac);
										discon_connection = false;
										bt_connection_status
												.setText(R.string.label_connection2);
										bt_connection_status.setClickable(true);
										tv_connection_status
												.setText(R.string.bluetooth_connection_state3);
									}
								}
							}
						}
					}
				} else {
					// Disconnect path: a running scan started from this button is cancelled.
					// Otherwise reconnection is cancelled and the device closed. Both cases fall
					// through to reset the labels to "connect".
					if (search_bluetooth) {
						System.out.println("=====================关闭蓝牙扫描");
						Manager.getInstance().cancelScanDeviceList();
						search_bluetooth = false;
					} else {
						System.out.println("=====================关闭蓝牙连接");
						Manager.getInstance().cancelReconnecting();
						Manager.getInstance().closeDevice();
					}
					bt_connection_status.setClickable(true);
					restoreTrip = false;
					// Stops any reconnect countdown so its ticks no longer overwrite the status
					// text.
					if (time != null) {
						time.cancel();
					}
					discon_connection = true;
					bt_connection_status.setText(R.string.label_connection1);
					tv_connection_status
							.setText(R.string.bluetooth_connection_state5);
				}
			}
			// Cleared after every click, so the device-management shortcut is used at most once
			// per snProcedures call.
			isBluetooth_sn = false;
			break;
		case R.id.iv_error_log:
			// With no device record the icon opens the order page. The demo device gets an alert,
			// and a real device opens the error log page.
			CandidateDeviceInfo deviceInfo = Manager.getInstance()
					.getCandidateDeviceInfo();
			if (deviceInfo == null) {
				mAif.showPage(getMyViewPosition(),
						Configs.VIEW_POSITION_ORDER, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
			} else {
				if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
					mAif.showAlert(R.string.main_demodevice_notsupport);
				} else {
					showPage(getMyViewPosition(),
							Configs.VIEW_ERROR_LOG, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
							MAnimation.push_left_in, MAnimation.push_left_out);
				}
			}
			break;
		case R.id.ll_new_mileage:
			// The message banner opens the message list in a separate activity and records an
			// analytics event. The trip banner clears SHOW_MILEAGE, hides itself and opens the
			// trip's details.
			switch (msgType) {
			case NEWMESSAGE:
				MobclickAgentEx.onEvent(mContext, "obd2_dashboard",
						"仪表提示条点击次数");
				Intent intent = new Intent((Activity) mContext,
						SpecialDataActivity.class);
				String url= "http://life.carservice.example/w/3in1/list.html?channel=${channel}&version=${version}&city=${city}&useProduct=${useProduct}";
				intent.putExtra("url", url);
				UtilTools.startNextActivity(intent, (Activity) mContext);
				break;
			case TRAVEL:
				PreferencesConfig.SHOW_MILEAGE.set(false);
				ll_new_mileage.setVisibility(View.GONE);
				obj = new FilterObj();
				obj.setFlag(5);
				obj.setTag(sTripInfo);
				mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_DRIVE_DETAIL, Configs.VIEW_FLAG_NONE, obj, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
				break;
			}
			break;
		case R.id.im_close:
			switch (msgType) {
			case NEWMESSAGE:
				MobclickAgentEx.onEvent(mContext, "main_event", "关闭消息盒子次数");
				ll_new_mileage.setVisibility(View.GONE);
				// Storing 4 pushes the count above 3, so showMainPageInfos stops showing the
				// message banner until requestMessageBox resets it to 1.
				PreferencesConfig.MESSAGE_COUNT.set(4);
				break;
			// The trip banner's close icon also opens the details, but it leaves SHOW_MILEAGE set,
			// so the trip banner can come back on the next showMainPageInfos.
			case TRAVEL:
				ll_new_mileage.setVisibility(View.GONE);
				obj = new FilterObj();
				obj.setFlag(5);
				obj.setTag(sTripInfo);
				mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_DRIVE_DETAIL, Configs.VIEW_FLAG_NONE, obj, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
				break;
			}
			break;
		}
	}

	/** 跳转页面前重置 Title 背景 **/
	private void showPage(int showerId, int showingId, int flag,
			FilterObj filterObj, int transitionType, Animation inAnim,
			Animation outAnim) {
		// Every page change started from here resets the title background and sets its jump mark;
		// the constructor and onRestart clear the mark again.
		mTitleRootView.setBackgroundResource(R.drawable.bg_titlebar);
		mTitleRootView.setJump(true);
		mAif.showPage(showerId, showingId, flag, filterObj, transitionType,
				inAnim, outAnim);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean ret = false;
		// 向下滑动
		if (e1 != null && e2 != null
				&& e2.getY() - e1.getY() > HORIZONTALLY_MIN_DISTANCE
				&& (Math.abs(velocityX)) > 0) {
			goUserCenterPage(false);
			ret = true;
		}
		return ret;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public void dataCollectCallback(int callbackCommand, Object object) {
		// Handles data-collection events from the manager. Any event without a case throws, so
		// each event sent here needs a matching case.
		switch (callbackCommand) {
		// Data is ready while not driving; the push subscription is refreshed at this point, with
		// the user logged in and connected.
		case Manager.Event.dataCollectSucc:
			bt_connection_status.setClickable(true);
			if (Log.isLoggable(LogTag.CONNECT, 2)) {
				Log.d(LogTag.CONNECT, "================= 已连接(未行驶)====");
			}

			tv_connection_status.setText(R.string.bluetooth_connection_state6);
			getPushConnect();
			break;
		// The object is parsed as an integer code. 0, 1 and 7 pick specific "car not started"
		// messages; any other value, or one that cannot be parsed, picks the generic message. The
		// page then returns to the disconnected labels.
		case Manager.Event.dataCollectFailed:
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(
					mContext);
			try {
				if (Log.isLoggable(OBDLogTag.MAINPAGE, 2)) {
					Log.d(OBDLogTag.MAINPAGE, " 回调-->> " + Integer.parseInt(String.valueOf(object)));
				}
				switch (Integer.parseInt(String.valueOf(object))) {
				case 0:
					customBuilder.setMessage(R.string.main_car_notstart_0);
					break;
				case 1:
					customBuilder.setMessage(R.string.main_car_notstart_1);
					break;
				case 7:
					customBuilder.setMessage(R.string.main_car_notstart_4);
					break;
				default:
					customBuilder.setMessage(R.string.main_car_notstart1);
					break;
				}
			} catch (Exception e) {
				customBuilder.setMessage(R.string.main_car_notstart1);
			}
			customBuilder.setNegativeButton(R.string.main_iknow,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			customBuilder.create().show();
			discon_connection = true;
			tv_connection_status
					.setText(R.string.bluetooth_connection_state8);
			bt_connection_status.setText(R.string.label_connection1);
			break;
		// The object is the countdown length in seconds. For example, 30 gives a 30000 ms timer
		// ticking every 1000 ms, and 0 or less starts no timer.
		case Manager.Event.reconnectingCountdownStarted:
			if (Log.isLoggable(LogTag.CONNECT, 2)) {
				Log.d(LogTag.CONNECT, "=自动尝试重新连接设备的倒计时开始=");
			}
			bt_connection_status.setClickable(true);
			discon_connection = false;
			bt_connection_status.setText(R.string.label_connection2);
			int callObject = (Integer) object;
			if (callObject > 0) {
				time = new TimeCount(callObject * 1000, 1000);
				time.start();
			}
			break;
		case Manager.Event.reconnectingCancelled:
			if (Log.isLoggable(LogTag.CONNECT, 2)) {
				Log.d(LogTag.CONNECT, "=自动尝试重新连接设备的过程因用户取消而终止=");
			}
			bt_connection_status.setClickable(true);
			tv_connection_status
					.setText(R.string.bluetooth_connection_state10);
			break;
		case Manager.Event.reconnectingTimeout:
			if (Log.isLoggable(LogTag.CONNECT, 2)) {
				Log.d(LogTag.CONNECT, "==自动尝试重新连接设备的过程因超时而终止=");
			}
			bt_connection_status.setClickable(true);
			tv_connection_status
					.setText(R.string.bluetooth_connection_state9);
			break;
		// A disconnect with incomplete car info reruns the car check so the user is prompted to
		// complete it.
		case Manager.Event.disconnectInfoIncomplete:
			updateCarAndCheckForTip(ECarTipEnterType.disconnectInfoIncomplete);
			break;
		default:
			throw new RuntimeException("Shouldn't reach here!");
		}
	}

	@Override
	public void obdConnectCallback(int callbackCommand) {
		// Maps connection events onto the status text and the connect button; events without a
		// case are ignored.
		switch (callbackCommand) {
		case Manager.Event.obdConnecting:
			// 正在连接中...
			if (Log.isLoggable(LogTag.CONNECT, 2)) {
				Log.d(LogTag.CONNECT, "======连接中====");
			}
			tv_connection_status.setText(R.string.bluetooth_connection_state3);
			// Posted on the status view so that the silent firmware download check runs 25 seconds
			// after connecting starts.
			tv_connection_status.postDelayed(new Runnable() {
				@Override
				public void run() {
					Firmware.getInstance(mContext).chechIfSilentDown();
				}
			}, 25000);
			break;
		// Connected with data being prepared: the button turns to "disconnect", the error-log icon
		// switches to its device image and location is restarted.
		case Manager.Event.obdConnectSucc:
			bt_connection_status.setClickable(true);
			if (Log.isLoggable(LogTag.CONNECT, 2)) {
				Log.d(LogTag.CONNECT, "  ==已连接,数据准备中=");
			}
			discon_connection = false;
			bt_connection_status.setText(R.string.label_connection2);
			tv_connection_status.setText(R.string.bluetooth_connection_state4);
			iv_error_log.setBackgroundResource(R.drawable.bg_error_log);

			LocationHelper.getInstance().startOrApplyModeWithDelay();
			break;
		// A failed connection also resets the health tile's text and hides its dot, since no scan
		// can run.
		case Manager.Event.obdConnectFailed:
			// 连接失败
			if (Log.isLoggable(LogTag.CONNECT, 2)) {
				Log.d(LogTag.CONNECT, "====连接失败====");
			}
			bt_connection_status.setClickable(true);
			tv_connection_status.setText(R.string.bluetooth_connection_state2);
			discon_connection = true;
			bt_connection_status.setText(R.string.label_connection1);
			tv_check_state.setText(R.string.label_scanning);
			check_hongdian.setVisibility(View.GONE);
			break;
		// A new trip clears the alarms kept from the previous trip before the checker starts and
		// the base class handles the event.
		case Manager.Event.tripStart:
			if (Log.isLoggable(LogTag.CONNECT, 2)) {
				Log.d(LogTag.CONNECT, "=== 已连接(行驶中)=");
			}
			sAlarmDataList.clear();
			tv_connection_status.setText(R.string.bluetooth_connection_state7);
			
			checkSituationStart();
			super.obdConnectCallback(callbackCommand);
			break;
		case Manager.Event.disconnectTimeout:
			if (Log.isLoggable(LogTag.CONNECT, 2)) {
				Log.d(LogTag.CONNECT, "==连接超时=");
			}
			bt_connection_status.setClickable(true);
			tv_connection_status.setText(R.string.bluetooth_connection_state5);
			break;
		case Manager.Event.disconnectManually:
			if (Log.isLoggable(LogTag.CONNECT, 2)) {
				Log.d(LogTag.CONNECT, "=== 手动断开=");
			}
			bt_connection_status.setClickable(true);
			tv_connection_status.setText(R.string.bluetooth_connection_state5);
			break;
		// The "no bluetooth device" dialog appears only if macCallback did not already match a
		// device during this scan.
		case Manager.Event.scanDeviceFinished:
			if (isShowDialog) {
				showScanningDialog();
				discon_connection = true;
				bt_connection_status.setText(R.string.label_connection1);
				tv_connection_status.setText(R.string.bluetooth_connection_state5);
			}
			break;
		case Manager.Event.tripEndActually:
			bt_connection_status.setClickable(true);
			tv_connection_status.setText(R.string.bluetooth_connection_state6);
			break;
		// A restored trip is handled by the base class alone, with no change to this page's
		// labels.
		case Manager.Event.tripRestored:
			super.obdConnectCallback(callbackCommand);
			break;
		default:
			break;
		}
	}

	/**
	 * Installs a fresh checker listener before starting the checker, so the started event already
	 * reaches it. Each call replaces the previous listener.
	 */
	private void checkSituationStart() {
		Checker.getInstance().setListener(new Checker.Listener() {
			@Override
			public void onEvent(int checkerStatus, Object data, Object data2) {
				switch (checkerStatus) {
				case Checker.Event.started:
					tv_check_state.setText(R.string.main_isscanning);
					break;
				case Checker.Event.resultUpdated:
					CheckerResult result = Checker.getInstance().getResult();
					tv_check.setNum(result.healthScore);
					vg_waterView_check.startAnimation(result.healthScore);
					break;
				// The final text is the health-level label; the "scan complete" text set just
				// before is overwritten within the same call.
				case Checker.Event.finished:
					if (Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice) {
						MobclickAgentEx.onEvent(mContext, "checker_event",
								"扫描成功");
					}
					tv_check_state
							.setText(R.string.main_scan_is_complete);
					CheckerResult checkerResult = Checker.getInstance()
							.getResult();
					String check_score = mContext
							.getString(R.string.main_check_health);
					switch (checkerResult.healthLevel) {
					case Checker.HealthLevel.invalid:
						check_score = mContext
								.getString(R.string.main_check_invalid);
						break;
					case Checker.HealthLevel.veryHealthy:
						check_score = mContext
								.getString(R.string.main_check_veryHealthy);
						break;
					case Checker.HealthLevel.healthy:
						check_score = mContext
								.getString(R.string.main_check_health);
						break;
					case Checker.HealthLevel.subHealthy:
						check_score = mContext
								.getString(R.string.main_check_subHealthy);
						break;
					case Checker.HealthLevel.faulty:
						check_score = mContext
								.getString(R.string.main_check_faulty);
						break;
					case Checker.HealthLevel.catastrophic:
						check_score = mContext
								.getString(R.string.main_check_catastrophic);
						break;
					}
					// The check dot is shown for every level except veryHealthy, and only when
					// CHECK_CAR is on.
					switch (checkerResult.healthLevel) {
					case Checker.HealthLevel.invalid:
					case Checker.HealthLevel.healthy:
					case Checker.HealthLevel.subHealthy:
					case Checker.HealthLevel.faulty:
					case Checker.HealthLevel.catastrophic:
						if (Configs.CHECK_CAR)
							check_hongdian.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
					tv_check_state.setText(check_score);
					break;
				case Checker.Event.cancelled:
					tv_check_state.setText(R.string.main_Scan_the_interrupt);
					break;
				case Checker.Event.timeOut:
					if (Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice) {
						MobclickAgentEx.onEvent(mContext,
								"checker_event", "扫描超时");
					}
					tv_check_state.setText(R.string.main_checktimeout);
					check_hongdian.setVisibility(View.GONE);
					break;
				case Checker.Event.failed:
					tv_check_state.setText(R.string.label_scanning);
					check_hongdian.setVisibility(View.GONE);
					break;
				default:
					// Any checker event without a case throws, so new checker events need a case
					// here.
					throw new RuntimeException("Shouldn't reach here!");
				}
			}
		}, null);
		// 开启巡检
		Checker.getInstance().start();
	}

	@Override
	public void tripEnd(SingleTripInfo sTripInfo2) {
		// Keeps the finished trip for the banner, then refreshes the maintenance tile from the
		// cached state.
		sTripInfo = sTripInfo2;
		MaintenanceState state = new MaintenanceState();
		Manager.getInstance().getCurrentMaintenanceState(state);
		showMileageToMaintenance();
	}

	@Override
	public void alarmCallback(AlarmData alarmData) {
		super.alarmCallback(alarmData);
	}

	/** 获取硬件连接状态 */
	private void getConnectType() {
		// Syncs the page with the manager's current state. A missing device record hides the
		// error-log icon; each state then sets the status text and, where it changes, the button
		// label and discon_connection.
		CandidateDeviceInfo deviceInfo = Manager.getInstance()
				.getCandidateDeviceInfo();
		if (deviceInfo == null) {
			iv_error_log.setBackgroundResource(R.drawable.bg_buy_tip);
			iv_error_log.setVisibility(View.GONE);
		} else {
			iv_error_log.setBackgroundResource(R.drawable.bg_error_log);
		}
		switch (Manager.getInstance().getState()) {
		case Manager.State.uninitialized:
			tv_connection_status.setText(R.string.bluetooth_connection_state2);
			discon_connection = true;
			bt_connection_status.setText(R.string.label_connection1);
			break;
		// In the disconnected state the health tile resets to 100 and "scanning". With no record
		// outside demo mode the button offers device management; a scan started by snProcedures
		// shows "connecting" once and clears search_blue.
		case Manager.State.disconnected:
			if (Log.isLoggable(LogTag.CONNECT, 2)) {
				Log.d(LogTag.CONNECT, "=尚未连接过设备，或者连接过设备后又断开了=");
			}
			tv_check_state.setText(R.string.label_scanning);
			check_hongdian.setVisibility(View.GONE);
			tv_check.setNum(100);
			if (Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice && deviceInfo == null) {
				tv_connection_status
						.setText(R.string.mian_No_record);
				bt_connection_status
						.setText(R.string.title_driveManagement);
			} else {
				if (search_blue) {
					search_blue = false;
					tv_connection_status
							.setText(R.string.bluetooth_connection_state3);

				} else {
					tv_connection_status
							.setText(R.string.bluetooth_connection_state5);
				}
			}
			break;
		case Manager.State.connecting:
			tv_connection_status.setText(R.string.bluetooth_connection_state3);
			discon_connection = false;
			bt_connection_status.setText(R.string.label_connection2);
			break;
		case Manager.State.dataPreparing:
			tv_connection_status.setText(R.string.bluetooth_connection_state4);
			discon_connection = false;
			bt_connection_status.setText(R.string.label_connection2);
			break;
		case Manager.State.dataPrepared:
			tv_connection_status.setText(R.string.bluetooth_connection_state6);
			break;
		case Manager.State.onTrip:
			tv_connection_status.setText(R.string.bluetooth_connection_state7);
			break;
		// A manually stopped trip sets restoreTrip so the next connect click resumes it. Missing
		// device data, or an SN-based device without an SN, replaces the labels with the no-record
		// prompt instead.
		case Manager.State.tripStoppedManually:
			tv_connection_status
					.setText(R.string.mian_tripStoppedManually);
			restoreTrip = true;
			discon_connection = true;
			bt_connection_status.setText(R.string.label_connection3);
			if (deviceInfo == null) {
				if (UtilTools.getParaFromBoolean(mContext, "openMimic")) {

				} else {
					tv_connection_status
							.setText(R.string.mian_No_record);
					bt_connection_status
							.setText(R.string.title_driveManagement);
				}
			} else {
				if (Util.isBtDeviceNewerThanV1(deviceInfo.name)) {
					if (TextUtils.isEmpty(deviceInfo.sn)) {
						tv_connection_status
								.setText(R.string.mian_No_record);
						bt_connection_status
								.setText(R.string.title_driveManagement);
					}
				}
			}
			break;
		}
	}

	/**
	 * Returns 100 minus minus/total as a whole percent, rounded by NumberFormat. For example,
	 * total 5000 and minus 1250 give "25" and return 75; total 3 and minus 1 give 33.33, which
	 * formats as "33" and returns 67.
	 */
	public int getPercentage(int total, int minus) {
		float Gear = 0.0f;
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(0);
		String length = numberFormat.format((float) minus / (float) total * 100);
		Gear = 100 - Integer.parseInt(length);
		return (int) Gear;
	}

	/** 注册百度推送 */
	private void getPushConnect() {
		// Compares the logged-in user id and push channel with the values stored last time. If
		// both match nothing happens. Otherwise both are stored and, when the user id is not
		// empty, the single-user push subscription is opened.
		UserIdAndType userType = UserCenter.getInstance().getCurrentIdAndType();
		String userToken = UserCenter.getInstance().getCurrentUserToken();
		String UID = userType.userId;
		String History_UserId = Utils.getUserId(mContext);
		String History_ChannelID = Utils.getChannelID(mContext);
		if (Log.isLoggable(OBDLogTag.MAINPAGE, 2)) {
			Log.d(OBDLogTag.MAINPAGE, ",=UID=" + UID + ",=History_UserId=" + History_UserId
					+ ",=History_ChannelID=" + History_ChannelID
					+ ",=Configs.BAIDU_CHANNEL_ID=" + Configs.BAIDU_CHANNEL_ID);
		}
		if (getID(UID, History_UserId)
				&& getID(Configs.BAIDU_CHANNEL_ID, History_ChannelID)) {

		} else {
			Utils.setUserId(mContext, UID);
			Utils.setChannelID(mContext, Configs.BAIDU_CHANNEL_ID);
			if (!TextUtils.isEmpty(UID)) {
				odbSearcherImpl.openSinglePush(UID,
						Configs.BAIDU_CHANNEL_ID, Configs.BAIDU_USER_ID,
						userToken);
			}
		}
	}

	/**
	 * True only when left is non-null and equal to right. A null left always gives false, so an
	 * unset user id always triggers a new subscription.
	 */
	private boolean getID(String left, String right) {
		if (left == null) {
			return false;
		} else {
			if (left == right || left.equals(right)) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Countdown shown while the manager waits to reconnect; each tick writes the remaining whole
	 * seconds into the status text.
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getCodeEnd();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// millisUntilFinished divided by 1000 drops the fraction, so 29500 ms left shows as
			// 29.
			String text = String.format(mContext.getResources().getString(
					R.string.bluetooth_connection_state11), String
					.valueOf(millisUntilFinished / 1000));
			tv_connection_status.setText(text);
		}
	}

	/**
	 * Called when the countdown ends; it cancels the same timer that just finished.
	 */
	private void getCodeEnd() {
		time.cancel();
	}

	/**
	 * Created by reconnectingCountdownStarted and cancelled by a disconnect click; it stays null
	 * until the first countdown.
	 */
	private TimeCount time;
	/**
	 * Holds the latest exit dialog so isExitDialogShowing and the dialog's own buttons can reach
	 * it.
	 */
	Dialog mExitDialog = null;

	/**
	 * Returns true, after opening the SN device page, when a real device is missing or is newer
	 * than V1 and has an empty SN. Demo and "openMimic" sessions always return false.
	 */
	private boolean needAddDeviceFirst() {
		boolean ret = false;
		if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice
				|| UtilTools.getParaFromBoolean(mContext, "openMimic")) {
			// 演示设备
		} else {
			CandidateDeviceInfo deviceInfo = Manager.getInstance()
					.getCandidateDeviceInfo();
			if (deviceInfo == null) {
				setTitleAminType(0);
				ret = true;
				showPage(getMyViewPosition(),
						Configs.VIEW_SN_DRIVEMANAGEMENT, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
			} else {
				if (Util.isBtDeviceNewerThanV1(deviceInfo.name)) {
					// SN
					if (TextUtils.isEmpty(deviceInfo.sn)) {
						setTitleAminType(0);
						ret = true;
						showPage(getMyViewPosition(),
								Configs.VIEW_SN_DRIVEMANAGEMENT, Configs.VIEW_FLAG_NONE,
								null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in,
								MAnimation.push_left_out);
					}
				}
			}
		}
		return ret;
	}

	@Override
	public void onAttachedForUmeng(int showPageId, int grandageType) {
		super.onAttachedForUmeng(showPageId, grandageType);
	}

	@Override
	public void onDetachedForUmeng(int firstGrandage) {
		super.onDetachedForUmeng(firstGrandage);
		// Clearing the entered mark makes back presses a no-op until the next entrance animation
		// ends.
		bPageEnter = false;
	}
	
	/***
	 * 跳转到用户中心
	 */
	private void goUserCenterPage(boolean isAnimation){
		// Both the user icon click and the downward fling end here. Routing through
		// updateCarAndCheckForTip runs the user and car check before the user center opens.
		updateCarAndCheckForTip(ECarTipEnterType.gousercenter);
	}

	/**
	 * Ignored until the entrance animation has finished. Real devices get the exit confirmation. A
	 * demo session stops the purchase schedule, closes the device, clears "openMimic" and returns
	 * to the login page.
	 */
	private void goBack() {
		if (!bPageEnter) {
			return;
		}

		if (Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice) {
			showExitDialog();
		} else {
			stopBuyDialogSchedule();
			Manager.getInstance().closeDevice();
			UtilTools.saveParaToBoolean(mContext, "openMimic", false);
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_LOGIN, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
					MAnimation.push_right_in, MAnimation.push_right_out);
		}
	}

	/**
	 * False when no exit dialog has been built yet.
	 */
	public boolean isExitDialogShowing() {
		return mExitDialog != null ? mExitDialog.isShowing() : false;
	}

	/**
	 * A new dialog is built on every call. "Yes" cancels it, stops the purchase schedule, closes
	 * the device, records the exit, exits through the activity interface and stops location; "no"
	 * only dismisses it.
	 */
	private void showExitDialog() {
		mExitDialog = new Dialog(mContext, R.style.Dialog);
		mExitDialog.setContentView(R.layout.layout_stop_trip);
		mExitDialog.setCanceledOnTouchOutside(false);
		((TextView) mExitDialog.findViewById(R.id.tv_context))
				.setText(R.string.exit);

		((TextView) mExitDialog.findViewById(R.id.tv_yes))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mExitDialog != null && mExitDialog.isShowing()) {
							mExitDialog.cancel();
						}
						stopBuyDialogSchedule();
						Manager.getInstance().closeDevice();
						MobclickAgentEx.onEvent(mContext, "main_event",
								"已登录首页退出");
						mAif.exit();
						LocationHelper.getInstance().stop();
					}
				});
		((TextView) mExitDialog.findViewById(R.id.tv_no))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mExitDialog.dismiss();
					}
				});
		if (!mExitDialog.isShowing()) {
			mExitDialog.show();
		}
	}

	/**
	 * Tells updateCarAndCheckForTip why it was called, which decides whether it opens the demo
	 * device, opens the user center or only validates.
	 */
	public enum ECarTipEnterType {
		/** 演示设备处理，启动演示相关业务 */
		demodevice,
		/**
		 * Both restart and none2main fall to the default case, which only runs the user and car
		 * check.
		 */
		restart,
		none2main,
		/** 连接断开，车辆信息不全 */
		disconnectInfoIncomplete,
		/** 去UserCenterPage */
		gousercenter
	}

	/***
	 * 数据业务是否存在及有效
	 * 
	 * @param enterType
	 */
	private void updateCarAndCheckForTip(ECarTipEnterType enterType) {
		// Queries the locally stored cars first. The enter type then chooses an extra action, and
		// the car area is refreshed from the query in every case.
		LocalUserCarResult pluginInfo = Manager.getInstance().queryLocalUserCar();
		switch (enterType) {
		case demodevice:// 演示设备处理，启动演示相关业务
			startBuyDialogSchedule();
			Manager.getInstance().openDemoDevice();

			break;
		case gousercenter:
			// The demo device cannot open the user center. Otherwise it opens only when the user
			// and car check passes, and "isClick" is stored as true.
			if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
				mAif.showAlert(R.string.main_demodevice_notsupport);
			} else {
				if (checkUserAndCarAllValid(pluginInfo)) {
					setTitleAminType(1);
					showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_CENTER, Configs.VIEW_FLAG_NONE,
							null, Configs.DATA_TYPE_NONE, MAnimation.push_down_in,
							MAnimation.push_down_out);
					UtilTools.saveParaToBoolean(mContext, "isClick", true);
				}
			}
			break;
		default:
			checkUserAndCarAllValid(pluginInfo);
			break;
		}

		// Only the first stored car is shown. A null or empty list switches to the "set your car"
		// layout with a placeholder icon and an underlined link.
		if (pluginInfo.userCars != null && pluginInfo.userCars.length > 0) {
			btn_set_car.setVisibility(View.GONE);
			tv_upkeep_state.setVisibility(View.VISIBLE);
			UserCar userCar = pluginInfo.userCars[0];
			CarDetail carDetail = Manager.getInstance()
					.getCarDetailByCarInfo(userCar);
			tv_set_car.setVisibility(View.GONE);
			tv_search_car.setVisibility(View.VISIBLE);

			// The brand icon is loaded from the app's assets by the file name held in the car
			// detail.
			Bitmap bt = UtilTools.getImageFromAssetsFile(mContext,
					carDetail.brandIcon);
			iv_caricon.setImageBitmap(bt);
			iv_caricon.setVisibility(View.VISIBLE);
			tv_search_car
					.setText(carDetail.firstBrand + "  " + carDetail.carModel);
			tv_car_styles.setText(carDetail.generation);
			tv_car_styles.setVisibility(View.VISIBLE);

		} else {
			btn_set_car.setVisibility(View.VISIBLE);
			tv_upkeep_state.setVisibility(View.GONE);
			iv_caricon.setBackgroundResource(R.drawable.iv_car_no);
			iv_caricon.setVisibility(View.VISIBLE);
			String text = mContext.getResources().getString(
					R.string.label_btn_set_car);
			tv_set_car.setText(Html.fromHtml("<u>" + text + "</u>"));
			tv_set_car.setVisibility(View.VISIBLE);
			tv_search_car.setVisibility(View.GONE);
			tv_car_styles.setText(R.string.str_tv_car_styles);
			tv_car_styles.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * SN/MAC连接
	 */
	private void snProcedures() {
		// Starts a connection from the recorded device. No SN with a MAC opens by MAC. An SN
		// without a MAC scans for the device name and sets search_blue. Both present opens by MAC.
		// No record at all shows "add equipment" and sets isBluetooth_sn.
		CandidateDeviceInfo deviceInfo = Manager.getInstance()
				.getCandidateDeviceInfo();
		if (deviceInfo != null) {
				if (TextUtils.isEmpty(deviceInfo.sn)) {
					if (!TextUtils.isEmpty(deviceInfo.mac)) {
						Manager.getInstance().openDevice(deviceInfo.mac);
						System.out.println();
					}
				} else {
					if (TextUtils.isEmpty(deviceInfo.mac)) {
						bluetooth_name = deviceInfo.name;
						isBluetooth_matching = true;
						Manager.getInstance().scanDeviceList();
						search_blue = true;
						bt_connection_status
								.setText(R.string.label_connection2);
						tv_connection_status
								.setText(R.string.bluetooth_connection_state3);
					} else {
						Manager.getInstance().openDevice(deviceInfo.mac);
						bt_connection_status
								.setText(R.string.label_connection2);
						System.out.println();
					}
				}
		} else {
			bt_connection_status.setText(R.string.main_Add_equipment);
			isBluetooth_sn = true;
		}
	}

	@Override
	public void macCallback(DeviceInfo deviceInfo) {
		// Called for each scanned device. The first one whose name contains bluetooth_name is
		// opened by MAC and the scan is cancelled; clearing isBluetooth_matching makes later scan
		// results no longer match.
		if (isBluetooth_matching
				&& deviceInfo.deviceName.lastIndexOf(bluetooth_name) >= 0) {
			isShowDialog = false;
			isBluetooth_matching = false;
			Manager.getInstance().openDevice(deviceInfo.deviceMac);
			Manager.getInstance().cancelScanDeviceList();
		}
	}

	/**
	 * 总里面改变
	 */
	private void updateTotalMile() {
		// Shows total mileage divided by 1000 with "km", for example 12345 as "12km", or a
		// not-available text when the manager has no parameters. The maintenance tile is refreshed
		// afterwards.
		MaintenanceParameters p = Manager.getInstance()
				.getCarMaintenanceParameters();
		int m = 0;
		if (p != null) {
			m = p.totalMileage;
			tv_drive_analyse_distance.setText(m / 1000 + "km");
		} else {
			tv_drive_analyse_distance.setText(R.string.main_n_a);
		}

		MaintenanceState maintenanceInfo = new MaintenanceState();
		Manager.getInstance().getCurrentMaintenanceState(maintenanceInfo);
		showMileageToMaintenance();
	}

	private void showMileageToMaintenance() {
		// Reads the maintenance state from the locally cached scheme. A null state shows the
		// "correcting mileage" text and leaves the wave animation unchanged.
		MaintenanceState state = Manager.getInstance()
				.queryMaintenanceInfoByLocalSchemeCache().state;
		if(state!=null){
		int mileageToMaintenance = state.getMileageToMaintenance();
		// Below 1000 the distance would show as 0 km. It shows "needs upkeep" when mileage or time
		// is overdue and "correcting mileage" otherwise. For example, 850 falls here, while 2500
		// shows "2km".
		if (mileageToMaintenance / 1000 == 0) {
			if (state.getOverdueMileage() > 0
					|| state.getOverdueTime() > 0) {
				tv_upkeep_state.setText(mContext.getResources().getString(
						R.string.upkeep_need));
			} else {
				tv_upkeep_state.setText(mContext.getResources().getString(
						R.string.txt_str_correcting_mileage));
			}
		} else {
			tv_upkeep_state.setText(mileageToMaintenance / 1000 + "km");
		}
		// The progress percentage is truncated to an int before it drives the wave animation.
		int progess = (int) state.getProgressPercentage();
		vg_waterView_upkeep.startAnimation(progess);
		}else{
			tv_upkeep_state.setText(mContext.getResources().getString(
					R.string.txt_str_correcting_mileage));
		}
	}

	private void showScanningDialog() {
		// Plain message dialog shown when a scan ends with no matching device; its only button
		// dismisses it.
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(mContext);
		customBuilder.setMessage(R.string.txt_str_not_bluetooth);
		customBuilder.setNegativeButton(R.string.main_iknow,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		customBuilder.create().show();

	}

	/**
	 * Banner type chosen by showMainPageInfos: a finished trip, a server message, or nothing
	 * shown.
	 */
	private enum MsgType {
		TRAVEL, NEWMESSAGE, NONE
	}

	/**
	 * Set only under filter flag 1, to the demo marker or the current user id.
	 */
	private String strUserid;
	/**
	 * True until the first drive-analysis visit, which passes it as the page tag and then clears
	 * it.
	 */
	public boolean bool_first = true;
	/**
	 * Marks a scan started from the connect button, so the next click cancels the scan instead of
	 * closing the device.
	 */
	private boolean search_bluetooth = false;
	/**
	 * Set when the entrance animation ends and cleared when the page is detached; goBack acts only
	 * while it is set.
	 */
	private boolean bPageEnter = false;
	/**
	 * Marks a scan started by snProcedures; getConnectType reads it once to show "connecting"
	 * while disconnected, then clears it.
	 */
	private boolean search_blue = false;

	/**
	 * Asks for the newest message title, sending the channel, app version and the last stored
	 * update time. A code of 200 stores the new time and title and resets the message count to 1,
	 * so the message banner shows on the next showMainPageInfos.
	 */
	public void requestMessageBox() {
		HttpHandler rh = new OBDHttpHandler(mContext);
		rh.setRequest(
				"http://wireless.carservice.example/mbox/rest/services/getMessageTitle?",
				HttpHandler.HttpRequestType.POST);
		rh.setCache(HttpHandler.CacheType.NOCACHE);
		rh.setGzip(false);
		rh.addParamete("channel",
				AppUtils.getInstance().getChannel(mContext));
		rh.addParamete("version",
				AppUtils.getInstance().getVersion(mContext));
		rh.addParamete("city", "all");
		rh.addParamete("useProduct", "obd_android");
		rh.addParamete("etime", getUtime());

		rh.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int statusCode, String message, byte[] data) {
				// Replies with any HTTP status other than 200 are ignored. The body is decoded
				// with the platform's default charset, unlike the UTF-8 decoding used for the
				// electronic-eye reply.
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(new String(data));
						if (Log.isLoggable(LogTag.HTTP_NET, 2)) {
							Log.e(LogTag.HTTP_NET, " object-->> "
									+ jsonObject.toString());
						}
						// The code arrives as a string and is parsed with parseInt; a non-numeric
						// code throws NumberFormatException, which the JSONException catch does
						// not cover.
						int code = Integer.parseInt(jsonObject.getString("code"));
						switch (code) {

						case 200:
							// All four fields must be present, or getString throws and nothing is
							// stored. Only utime and the title reach preferences.
							utime = jsonObject.getString("utime");
							etime = jsonObject.getString("etime");
							totale = jsonObject.getString("totale");
							titile = jsonObject.getString("titile");
							reSetHintCount();
							setUtimetitle(utime, titile);
							break;
						default:
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		rh.execute();
	}

	/** 重置消息数  */
	private void reSetHintCount() {
		// A count of 1 falls in the 1-to-3 range that showMainPageInfos uses for the message
		// banner.
		PreferencesConfig.MESSAGE_COUNT.set(1);
	}

	/** 得到上次频道版本号  */
	private String getUtime() {
		// An unset or empty value is sent as "0", so the first request asks for all messages.
		String str = PreferencesConfig.UTIME.get();
		if (TextUtils.isEmpty(str)) {
			str = "0";
		}
		return str;
	}

	/** 记录频道版本号和主页消息条  */
	private void setUtimetitle(String utime, String titile) {
		// The stored time becomes the etime of the next request, and the stored title is the text
		// the message banner shows.
		PreferencesConfig.UTIME.set(utime);
		PreferencesConfig.TITLE.set(titile);
	}

	
	
	@Override
	public void needCloseWindows(int callbackCommand, Object object) {
		// After the base class, a close-windows event shows a one-button dialog and also speaks
		// the same message through the manager.
		super.needCloseWindows(callbackCommand, object);
		if (callbackCommand == Manager.Event.needCloseWindows) {
			com.belnoro.obd.widget.Dialog dialog = new com.belnoro.obd.widget.Dialog(mContext);
			dialog.setSingleText(R.string.main_closewindows_iknow);
			dialog.setMessage(R.string.main_closewindows_message);
			dialog.setSingleClick(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			dialog.show();
			Manager.getInstance().speak(mContext.getString(R.string.main_closewindows_message));
		}
	}

	@Override
	public void needCloseDoors(int callbackCommand, Object object) {
		super.needCloseDoors(callbackCommand, object);
		// Same as the windows prompt, but it also records an analytics event.
		if (callbackCommand == Manager.Event.needCloseDoors) {
			MobclickAgentEx.onEvent(mContext, "main_event", "提示关门");
			com.belnoro.obd.widget.Dialog dialog = new com.belnoro.obd.widget.Dialog(mContext);
			// Made non-cancelable, so it can only be closed with its button.
			dialog.setCancelable(false);
			dialog.setSingleText(R.string.main_closewindows_iknow);
			dialog.setMessage(R.string.main_closedoors_message);
			dialog.setSingleClick(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			dialog.show();
			Manager.getInstance().speak(mContext.getString(R.string.main_closedoors_message));
		}
	}

	/**
	 * External-storage file holding the last electronic-eye record; its updateTime is sent with
	 * the next version check, and a successful reply overwrites the file.
	 */
	public static String JSON_FILE = Environment.getExternalStorageDirectory()
			+ "/mapbar/obd/Electronic.json";
	/**
	 * Filled from a successful message-box reply, replacing the previous values on each success.
	 */
	String etime, utime, totale, titile;

	public interface ObtainListener {
		void onComplete(ObtainResult result);
	}
}
