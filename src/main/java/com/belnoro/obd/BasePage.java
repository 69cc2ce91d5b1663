/*
 * Base class for the app's pages: it logs page analytics, applies each page's window orientation
 * and full-screen mode, and reacts to OBD trip and connection events shared by every page. A trip
 * start moves the user to the dashboard, or asks first when the current page is not the main page.
 * A trip end returns the user to the main page and turns the finished trip into a mileage record
 * with credits. Static fields (trip state, keep-page flag, alarm page and alarm list) are shared
 * by all page instances, so a change made by one page is seen by the others.
 */
package com.belnoro.obd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoro.R;
import com.belnoro.obd.bean.MileageInfo;
import com.belnoro.obd.preferences.PreferencesConfig;
import com.belnoro.obd.umeng.MobclickAgentEx;
import com.belnoro.obd.util.MileageUtils;
import com.belnoro.obd.util.OBDLogTag;
import com.belnoro.obd.util.TimeFormatUtil;
import com.ellaza.android.log.Log;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.AppPage;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.framework.model.PageObject;
import com.ellaza.obd.AlarmData;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCenter;

import java.util.ArrayList;

/**
 * 所有页面基类
 */
public abstract class BasePage extends AppPage {

	protected Context mContext;
	/* package */static final String TAG = "BasePage";
	/**
	 * Page host used for navigation and for finding other pages by their position.
	 */
	protected ActivityInterface mAif;
	/*刷新界面操作*/
	public static final int MSG_ONCREATE = 0x01;
	public static final int MSG_ONRESTART = 0x02;
	/**
	 * Chooses which window flags and orientation onAttachedForUmeng applies when this page is
	 * shown.
	 */
	private PageOrientationType mOrientationType;

	/**
	 * 实时报警数据集合
	 */
	protected static ArrayList<AlarmData> sAlarmDataList = new ArrayList<AlarmData>();

	/**
	 * 报警页面
	 */
	protected static BaseAlarmPage alarmPage;
	/**
	 * 行程状态
	 */
	public static final int TRIP_START = 0X01;// 行程开始
	public static final int TRIP_WAITING = 0X02;// 等待行程开始
	public static final int TRIP_END = 0X03;// 行程结束
	/**
	 * Moves to TRIP_START on tripStart or tripRestored, to TRIP_END in tripEnd(int, Object), and
	 * back to TRIP_WAITING in reverseGeocodeEnd.
	 */
	public static int currentTripState = TRIP_WAITING;
	/**
	 * Set while the start-trip dialog leaves the user on a page other than the main page; while it
	 * is true, a trip end does not navigate to the main page.
	 */
	protected static boolean mBKeepCurPage = false;
	/**
	 * Reused by showStartTripDialog and dismissed when a trip is discarded; showTokenExpireDialog
	 * uses its own local dialog instead.
	 */
	Dialog mDialog = null;
	/**
	 * 里程信息
	 */
	private MileageInfo mileageInfo;

	/**
	 * Page constructor with the default portrait, non-full-screen mode; it also records an
	 * analytics event for the page positions listed in the switch.
	 */
	public BasePage(Context context, View contentView, ActivityInterface aif) {
		super(context, contentView, aif);
		mContext = context;
		switch (getMyViewPosition()) {
		case Configs.VIEW_POSITION_HUD2:
			MobclickAgentEx.onEvent(mContext, "page_event", "HUD");

			break;
		case Configs.VIEW_POSITION_CHECK:
			MobclickAgentEx.onEvent(mContext, "page_event", "车辆扫描");
		
			break;
		case Configs.VIEW_POSITION_UPKEEP:
			MobclickAgentEx.onEvent(mContext, "page_event", "爱车保养");

			break;

		case Configs.VIEW_POSITION_USER_CENTER:
			MobclickAgentEx.onEvent(mContext, "page_event", "用户中心");
	
			break;
		case Configs.VIEW_POSITION_DRIVE_ANALYSE:
			MobclickAgentEx.onEvent(mContext, "page_event", "行车分析");

			break;
		case Configs.VIEW_POSITION_DASHBOARD:
			MobclickAgentEx.onEvent(mContext, "page_event", "仪表盘");

			break;

		case Configs.VIEW_POSITION_ORDER:
			MobclickAgentEx.onEvent(mContext, "page_event", "购买");

			break;

		case Configs.VIEW_POSITION_FILL_ORDER:
			MobclickAgentEx.onEvent(mContext, "page_event", "填写订单");

			break;
		case Configs.VIEW_POSITION_USER_REGISTE:
			MobclickAgentEx.onEvent(mContext, "page_event", "用户注册");

			break;
		}
		mAif = aif;
		mOrientationType = PageOrientationType.OBD_SCREEN_ORIENTATION_PORTRAIT;
		// Posting the message, rather than calling the hook directly, defers
		// onCreateSdkEventApiUsing until the handler processes it, after subclass constructors
		// have finished.
		mHandle.sendEmptyMessage(MSG_ONCREATE);

		mDialog = new Dialog(mContext, R.style.Dialog);
		mileageInfo = new MileageInfo();

	}

	/**
	 * Like the first constructor but takes an explicit orientation mode and records no page
	 * analytics event.
	 */
	public BasePage(Context context, View contentView, ActivityInterface aif, PageOrientationType mType) {
		super(context, contentView, aif);
		mContext = context;
		mAif = aif;
		mOrientationType = mType;
		mHandle.sendEmptyMessage(MSG_ONCREATE);

		mDialog = new Dialog(mContext, R.style.Dialog);
		mileageInfo = new MileageInfo();
	}

	public enum PageOrientationType {
		OBD_SCREEN_ORIENTATION_PORTRAIT, OBD_SCREEN_ORIENTATION_SENSOR_AND_FULLSCREEN, OBD_SCREEN_FULLSCREEN
	}

	/**
	 * Queues the restart hook through the same handler, so it runs after the superclass restart
	 * handling.
	 */
	public void onRestart(int argType) {
		super.onRestart(argType);
		mHandle.sendEmptyMessage(MSG_ONRESTART);
	}

	// 页面创建时执行的代码
	public void onCreateSdkEventApiUsing() {

	}

	// 页面重新进入时执行的代码
	public void onRestartSdkEventApiUsing() {

	}

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that builds the page; it only dispatches the create and restart hooks.
	 */
	private Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ONCREATE:
				onCreateSdkEventApiUsing();
				break;
			case MSG_ONRESTART:
				onRestartSdkEventApiUsing();
				break;
			}
		}
	};

	/**
	 * Turns a finished trip into a MileageInfo record. Demo devices only log and store nothing.
	 * Otherwise the trip's start time and length are stored at the end of the method, so a later
	 * report with the same start time counts only the distance added since then.
	 */
	public void tripEnd(com.ellaza.obd.SingleTripInfo singleTripInfo) {
		// 设备类型3为模拟体验
		if (com.ellaza.obd.Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
			if (Log.isLoggable(OBDLogTag.BASEPAGE, 2)) {
				Log.d(OBDLogTag.BASEPAGE, " 模拟体验-->> ");
			}

		} else {
			if (Log.isLoggable(OBDLogTag.BASEPAGE, 2)) {
				Log.d(OBDLogTag.BASEPAGE, " 正常行程-->> ");
			}
			if (Log.isLoggable(OBDLogTag.BASEPAGE, 2)) {
				Log.d(OBDLogTag.BASEPAGE, " 行程结束.." + " --行驶里程:" + singleTripInfo.tripLength + "--time" + singleTripInfo.startTime);
			}
			// 与上一次行程开始时间相同时合并行程
			if (singleTripInfo.startTime == PreferencesConfig.LAST_MILEAGE_STARTTIME.get()) {
				// A start time equal to the stored one means this is the same trip reported again,
				// so the stored length is subtracted.
				if (Log.isLoggable(OBDLogTag.BASEPAGE, 2))
					Log.d(OBDLogTag.BASEPAGE, " 合并行程 " + (singleTripInfo.tripLength - PreferencesConfig.LAST_MILEAGE.get()));
				// The added distance must be strictly more than 1000, or nothing is saved. For
				// example, 5300 now against 2100 stored gives 3200, which passes.
				if (singleTripInfo.tripLength - PreferencesConfig.LAST_MILEAGE.get() > 1000) {
					mileageInfo.setStartTime(PreferencesConfig.TRIP_START_TIME.get());
					// Both lengths are rounded down to whole thousands before subtracting, so 5300
					// and 2100 give 3000, not 3200.
					mileageInfo.setNaviDistance(singleTripInfo.tripLength / 1000 * 1000 - PreferencesConfig.LAST_MILEAGE.get() / 1000 * 1000);
					mileageInfo.setEndTime(PreferencesConfig.TRIP_START_TIME.get() + singleTripInfo.tripTime);
					mileageInfo.setStatus(19092001);
					try {
						// Credits are multiplied only when both activity bounds are set; a parse
						// failure skips the rest of the credit code through the catch, but the
						// record is still saved.
						if (!TextUtils.isEmpty(PreferencesConfig.RULE_ACTIVITY_STIME.get()) && !TextUtils.isEmpty(PreferencesConfig.RULE_ACTIVITY_ETIME.get())) {
							long startTime = TimeFormatUtil.getTimeStamp(PreferencesConfig.RULE_ACTIVITY_STIME.get());
							long endTime = TimeFormatUtil.getTimeStamp(PreferencesConfig.RULE_ACTIVITY_ETIME.get());
							// The activity test compares the stored trip-start time with the
							// activity start and the trip's own start time with the activity end.
							if (PreferencesConfig.TRIP_START_TIME.get() >= startTime && singleTripInfo.startTime <= endTime) {
								if (Log.isLoggable(OBDLogTag.BASEPAGE, 2))
									Log.d(OBDLogTag.BASEPAGE, "活动期间 -->> ");
								int x = PreferencesConfig.RULE_ACTIVITY_DOUBLE.get();
								// With the 3000 above and a multiplier of 2, the credits are 6000.
								int alraedodub = (singleTripInfo.tripLength / 1000 * 1000 - PreferencesConfig.LAST_MILEAGE.get() / 1000 * 1000) * x;
								mileageInfo.setCredits(alraedodub);
								if (Log.isLoggable(OBDLogTag.BASEPAGE, 2))
									Log.d(OBDLogTag.BASEPAGE, " setCredits-->> " + alraedodub);
							} else {
								if (Log.isLoggable(OBDLogTag.BASEPAGE, 2))
									Log.d(OBDLogTag.BASEPAGE, " 非活动-->> ");
								int lastmeg = singleTripInfo.tripLength / 1000 * 1000 - PreferencesConfig.LAST_MILEAGE.get() / 1000 * 1000;
								mileageInfo.setCredits(lastmeg);
							}

						} else {
							if (Log.isLoggable(OBDLogTag.BASEPAGE, 2))
								Log.d(OBDLogTag.BASEPAGE, " 非活动2-->> ");
							int lastmeg = singleTripInfo.tripLength / 1000 * 1000 - PreferencesConfig.LAST_MILEAGE.get() / 1000 * 1000;
							mileageInfo.setCredits(lastmeg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					MileageUtils.getInstance().saveNewMileageInfo(mileageInfo);
				}

			} else {
				if (Log.isLoggable(OBDLogTag.BASEPAGE, 2))
					Log.d(OBDLogTag.BASEPAGE, " 行程未合并 " + singleTripInfo.tripLength);
				// A new trip is saved only when its length is strictly more than 1000.
				if (singleTripInfo.tripLength > 1000) {
					mileageInfo.setStartTime(singleTripInfo.startTime);
					mileageInfo.setNaviDistance(singleTripInfo.tripLength);
					mileageInfo.setEndTime(singleTripInfo.startTime + singleTripInfo.tripTime);
					mileageInfo.setStatus(19092001);
					try {
						if (!TextUtils.isEmpty(PreferencesConfig.RULE_ACTIVITY_STIME.get()) && !TextUtils.isEmpty(PreferencesConfig.RULE_ACTIVITY_ETIME.get())) {
							long startTime = TimeFormatUtil.getTimeStamp(PreferencesConfig.RULE_ACTIVITY_STIME.get());
							long endTime = TimeFormatUtil.getTimeStamp(PreferencesConfig.RULE_ACTIVITY_ETIME.get());
							if (singleTripInfo.startTime >= startTime && singleTripInfo.startTime <= endTime) {
								if (Log.isLoggable(OBDLogTag.BASEPAGE, 2))
									Log.d(OBDLogTag.BASEPAGE, "活动期间 -->> ");
								int x = PreferencesConfig.RULE_ACTIVITY_DOUBLE.get();
								// Credits are rounded down to whole thousands before multiplying:
								// a length of 3700 with a multiplier of 2 gives 3 * 2 * 1000 =
								// 6000.
								int alreadydou = singleTripInfo.tripLength / 1000 * x * 1000;
								mileageInfo.setCredits(alreadydou);
								if (Log.isLoggable(OBDLogTag.BASEPAGE, 2))
									Log.e(OBDLogTag.BASEPAGE, " setCredits-->> " + singleTripInfo.tripLength / 1000 * x * 1000);
								if (Log.isLoggable(OBDLogTag.BASEPAGE, 2))
									Log.d(OBDLogTag.BASEPAGE, " x-->> " + x + "---获得积分-->" + x * (singleTripInfo.tripLength / 1000));
							} else {
								if (Log.isLoggable(OBDLogTag.BASEPAGE, 2))
									Log.d(OBDLogTag.BASEPAGE, " 非活动-->> ");
								// Outside the activity window the credits equal the raw length,
								// with no rounding: 3700 stays 3700.
								mileageInfo.setCredits(singleTripInfo.tripLength);
							}
						} else {
							mileageInfo.setCredits(singleTripInfo.tripLength);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					MileageUtils.getInstance().saveNewMileageInfo(mileageInfo);
				}
			}

			// Runs for every non-demo trip, even when nothing was saved, so the next merge is
			// measured from this length.
			PreferencesConfig.LAST_MILEAGE_STARTTIME.set(singleTripInfo.startTime);
			PreferencesConfig.LAST_MILEAGE.set(singleTripInfo.tripLength);
		}

	}

	/**
	 * Handles every trip-end event: it records analytics on real devices, navigates to the main
	 * page unless the trip was discarded or the page is kept, and then builds the mileage record
	 * from arg1, which must be a SingleTripInfo.
	 */
	public void tripEnd(int type, Object arg1) {
		currentTripState = TRIP_END;
		if (com.ellaza.obd.Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice) {
			switch (type) {
			case Manager.Event.tripEnd:
				// 行程结束
				MobclickAgentEx.onEvent(mContext, "obd2_event", "行程结束");
				break;
			case Manager.Event.tripEndManually:
				// 行程被手动结束
				MobclickAgentEx.onEvent(mContext, "obd2_event", "行程被手动结束");
				break;
			case Manager.Event.tripEndManuallyAndDiscarded:
				// 行程被手动放弃
				MobclickAgentEx.onEvent(mContext, "obd2_event", "行程被手动放弃");
				break;
			}
		}

		// A discarded trip does not navigate; instead it closes the start-trip dialog and clears
		// the keep-page flag.
		if (type != Manager.Event.tripEndManuallyAndDiscarded) {
			if (!mBKeepCurPage) {
				FilterObj filterObj = new FilterObj();
				filterObj.setTag(arg1);
				filterObj.setFlag(1);
				// The trip data travels to the main page as the filter tag, with flag 1. An
				// existing main page gets the filter and the host jumps back to it; otherwise a
				// new main page is shown with it.
				PageObject obj = mAif.getPageObjByPos(Configs.VIEW_POSITION_MAIN);
				if (mAif.getPageObjByPos(Configs.VIEW_POSITION_MAIN) != null) {
					obj.getPage().setFilterObj(Configs.VIEW_POSITION_MAIN, filterObj);
					mAif.showJumpPrevious(Configs.VIEW_POSITION_DASHBOARD, Configs.VIEW_POSITION_MAIN, MAnimation.push_left_in, MAnimation.push_left_out);

				} else {
					mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_MAIN, Configs.VIEW_FLAG_NONE, filterObj, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);

				}
			}

		} else {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mBKeepCurPage = false;
		}

		// Runs for discarded trips as well, so their distance still updates the stored last-trip
		// values.
		tripEnd((com.ellaza.obd.SingleTripInfo) arg1);
	}

	public void reverseGeocodeEnd(int type, Object arg1) {

		super.reverseGeocodeEnd(type, arg1);
		if (Log.isLoggable(OBDLogTag.TRACK, 2)) {
			Log.d(OBDLogTag.TRACK, " 逆地理查询回调");
		}
		// Reverse geocoding is treated as the last step of a trip, so the shared state returns to
		// waiting.
		currentTripState = TRIP_WAITING;
	}

	/**
	 * 将报警数据转交报警页面
	 */
	public void alarmCallback(com.ellaza.obd.AlarmData alarmData) {

		// Alarm handling is delegated to the shared alarm page and is ignored while none is
		// registered.
		if (alarmPage != null) {
			alarmPage.alarmCallback(alarmData);
		}

	}

	/**
	 * 发出报警
	 */
	protected void alarm(long alarmSpeed) {

		if (alarmPage != null) {
			alarmPage.alarm(alarmSpeed);
		}
	}

	protected void offAlarm() {
		if (alarmPage != null) {
			alarmPage.setAlarmOn(false);
		}
	}

	/**
	 * Logs connection and trip events for analytics on real devices, then handles trip start and
	 * restore before passing the event to the superclass.
	 */
	public void obdConnectCallback(int type) {
		if (com.ellaza.obd.Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice) {
			switch (type) {
			case Manager.Event.obdConnectSucc:
				// 连接成功
				MobclickAgentEx.onEvent(mContext, "obd2_event", "连接成功");
				break;
			case Manager.Event.dataCollectSucc:
				// 数据准备成功
				MobclickAgentEx.onEvent(mContext, "obd2_event", "数据准备成功");
				break;
			case Manager.Event.tripStart:
				// 行程开始
				MobclickAgentEx.onEvent(mContext, "obd2_event", "行程开始");
				break;
			case Manager.Event.tripRestored:
				// 行程恢复
				MobclickAgentEx.onEvent(mContext, "obd2_event", "行程恢复");
				break;
			case Manager.Event.tripEndActually:
				// 行程实际结束
				MobclickAgentEx.onEvent(mContext, "obd2_event", "行程实际结束");
				break;
			}
		}

		switch (type) {

		case Manager.Event.tripStart:
		case Manager.Event.tripRestored:
			currentTripState = TRIP_START;
			if (Log.isLoggable(OBDLogTag.BASEPAGE, 2))
				Log.d(OBDLogTag.BASEPAGE, " 行程开始-->> ");
			// The wall-clock start stored here is the value tripEnd uses for merged-trip times and
			// the activity-window test.
			PreferencesConfig.TRIP_START_TIME.set(System.currentTimeMillis());

			// Off the main page, the user is asked before leaving the current page; on the main
			// page the dashboard is shown at once.
			if (mAif.getCurrentPageObj().getPosition() != Configs.VIEW_POSITION_MAIN) {
				mBKeepCurPage = true;
				showStartTripDialog();
			} else {
				mAif.setShowingPage(false);
				mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_DASHBOARD, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);

			}
			// Restored trips also show a toast; this check runs for both tripStart and
			// tripRestored.
			if (com.ellaza.obd.Manager.getInstance().isCurrentTripResumed()) {

				Toast.makeText(mContext, R.string.toast_current_trip_resumed, Toast.LENGTH_LONG).show();
			}
			break;
		}
		super.obdConnectCallback(type);
	}

	/**
	 * Builds a modal dialog that cannot be cancelled: "yes" clears the keep-page flag and opens
	 * the dashboard, and "no" stops the trip through the manager.
	 */
	private void showStartTripDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.Dialog);
		}
		mDialog.setContentView(R.layout.layout_start_trip);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		TextView yesText = (TextView) mDialog.findViewById(R.id.tv_yes);
		yesText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mBKeepCurPage = false;
				mDialog.cancel();
				mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_DASHBOARD, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);

			}

		});

		TextView noText = (TextView) mDialog.findViewById(R.id.tv_no);
		noText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();

				// Passes true to stopTrip; the resulting trip-end event then arrives through
				// tripEnd(int, Object).
				Manager.getInstance().stopTrip(true);
			}
		});

		mDialog.show();
	}

	/**
	 * Applies the window mode for this page each time it is attached, then starts analytics page
	 * timing under the concrete class name; mContext must be an Activity, or the cast fails.
	 */
	public void onAttachedForUmeng(int from, int to) {
		super.onAttachedForUmeng(from, to);

		switch (mOrientationType) {
		case OBD_SCREEN_FULLSCREEN:
			((Activity) mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case OBD_SCREEN_ORIENTATION_SENSOR_AND_FULLSCREEN:
			((Activity) mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		case OBD_SCREEN_ORIENTATION_PORTRAIT:
			((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		default:
			((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		}
		MobclickAgentEx.onPageStart(this.getClass().getSimpleName());
		MobclickAgentEx.onResume(mContext);
	}

	/** 隐藏 */
	public void onDetachedForUmeng(int actionPos) {
		// Always restores portrait and non-full-screen mode, so a full-screen or sensor page does
		// not leave its mode on the next page.
		super.onDetachedForUmeng(actionPos);

		((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		MobclickAgentEx.onPageEnd(this.getClass().getSimpleName());
		MobclickAgentEx.onPause(mContext);
	}

	/**
	 * 系统配置改变时回调
	 * 
	 * @param newConfig
	 *            新的配置
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {

			// Reads the orientation from the activity's current resources rather than from
			// newConfig; any exception, such as a context that is not an Activity, is ignored.
			int orientation = ((Activity) mContext).getResources().getConfiguration().orientation;
			if (alarmPage != null) {
				alarmPage.onConfigurationChangedDialog(orientation);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 检查用户和车数据都有效
	 */
	protected boolean checkUserAndCarAllValid(LocalUserCarResult userAndUserCar) {
		// Valid only when the car array is non-null, non-empty and its first car reports valid;
		// other cars are not checked.
		boolean isValid = userAndUserCar.userCars != null && userAndUserCar.userCars.length != 0 && userAndUserCar.userCars[0].isValid();
		if (!isValid) {
			// The login token is kept only when errCode is 8, but the expiry dialog is shown for
			// every invalid result.
			if (userAndUserCar.errCode != 8) {
				UserCenter.getInstance().clearCurrentUserToken();// 清除登录信息
			}

			Log.d("BasePage", "checkUserAndCarAllValid false:" + userAndUserCar.toString());
			showTokenExpireDialog();
		}
		return isValid;
	}

	/** 显示token过期的提示语 */
	private void showTokenExpireDialog() {
		// A new local dialog is created on each call and shadows the field, so it never affects
		// the start-trip dialog; it can be closed with the back key, but not by touching outside
		// it.
		final Dialog mDialog = new Dialog(mContext, R.style.Dialog);
		mDialog.setContentView(R.layout.layout_stop_trip);
		mDialog.setCanceledOnTouchOutside(false);
		TextView text = (TextView) mDialog.findViewById(R.id.tv_context);
		text.setText(mContext.getResources().getString(R.string.txt_str_account));

		TextView confirmText = (TextView) mDialog.findViewById(R.id.tv_yes);
		confirmText.setText(mContext.getResources().getString(R.string.txt_str_confirmation));
		confirmText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.cancel();
				}
				mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_LOGIN, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			}
		});

		TextView noText = (TextView) mDialog.findViewById(R.id.tv_no);
		// Only the confirm button is shown, and it leads to the login page.
		noText.setVisibility(View.GONE);

		if (!mDialog.isShowing())
			mDialog.show();
	}
}
