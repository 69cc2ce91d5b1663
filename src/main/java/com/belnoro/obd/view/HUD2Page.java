/*
 * Shows live OBD trip readings on a heads-up page, with one layout for portrait and another for
 * landscape, and lets the user mirror the display for reflection on a windscreen. initView
 * inflates the layout for the current orientation, binds the views and starts a clock thread;
 * initData then fills three configurable slots from the RealTimeData held in mdata. New data
 * arrives through dataUpdateCallback, and timed UI work is posted to mHandler as message codes, so
 * all view changes run on that handler's thread. Slot choices, the mirror flag, first-run guide
 * flags and the setting-mode flag HUDisClick are kept in SharedPreferences and StorageLogic, and
 * each of them is re-read when the layout is rebuilt. Slot position 14 shows electronic-eye camera
 * data from ProfessionalElectronicEyeHelper instead of an OBD value.
 */
package com.belnoro.obd.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoro.R;
import com.belnoro.obd.Configs;
import com.belnoro.obd.constant.OBDConstant;
import com.belnoro.mapbarmap.NaiController;
import com.belnoro.mapbarmap.ProfessionalElectronicEyeHelper;
import com.belnoro.mapbarmap.util.IntentWrapper;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.OBDLogTag;
import com.belnoro.obd.adapter.HudSettingAdapter;
import com.belnoro.obd.bean.RealTimeDataBean;
import com.belnoro.obd.preferences.PreferencesConfig;
import com.belnoro.obd.util.AhdEnumValue;
import com.belnoro.obd.util.DecFormatUtil;
import com.belnoro.obd.util.StorageLogic;
import com.belnoro.obd.util.TimeFormatUtil;
import com.belnoro.obd.util.UtilTools;
import com.belnoro.obd.util.listener.WeakSuccessListeners;
import com.belnoro.obd.widget.TextViewFontLcdEx;
import com.belnoro.obd.widget.TimerDialog;
import com.ellaza.android.log.Log;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.framework.model.OBDBusiness;
import com.ellaza.navi.CameraData;
import com.ellaza.navi.CameraSystem;
import com.ellaza.obd.Manager;
import com.ellaza.obd.RealTimeData;
import com.ellaza.obd.Util;

/**
 * Page controller that also acts as the click, touch and gesture listener for its own views, and
 * as the Runnable for the clock thread started in initView.
 */
public class HUD2Page extends BasePage implements View.OnClickListener,
		View.OnTouchListener, GestureDetector.OnGestureListener, Runnable {
	/**
	 * REAL_DATA is also the initial value of mFromViewFlag. As a message code it makes mHandler
	 * run initData.
	 */
	private static final int REAL_DATA = 1;
	private int mFromViewFlag = REAL_DATA;
	private static final int HIDETITLE = 0;
	private static final int UPDATA_TIME = 2;
	public static final int UPDATA_COMPASS = 3;
	public static final int HUD_HIDE_TITLE = 4;
	public static final int UPDATA_DIRECTION = 5;
	public static final int HIDETITLE_BUTTON = 6;
	public static final int BT_DIRECTION = 7;
	/**
	 * Wrapper around the latest RealTimeData. initView seeds it from Manager, and
	 * dataUpdateCallback replaces its contents on every update.
	 */
	private RealTimeDataBean mdata = new RealTimeDataBean();
	private View mView;
	private LinearLayout line_bottom;
	private RelativeLayout rela_title;
	private RelativeLayout rela_all2;
	private TextView tv_time, tv_time2;
	private TextViewFontLcdEx tv_show1, tv_show2, tv_hud_show3;
	private TextView tv_unit1, tv_unit2, tv_unit3;
	private TextView tv_tripLength, tve_time;
	private ProgressBar tv_donghua;
	/**
	 * Slot selections read from preferences. show1 and show2 are indexes into hudStrings and the
	 * updateUI cases, with 0–14 in use. show3 is 9 by default, or 0–2 once chosen from
	 * strGasConsum.
	 */
	private int show1, show2, show3;
	private Button bt_stop;
	private Button bt_setting, bt_direction, bt_lan_direction, bt_lan_stop,
			bt_lan_setting;
	private RelativeLayout rela_fanxiang;
	private RelativeLayout rela_lan_fanxiang;
	private RelativeLayout rela_lan_guide;
	private LinearLayout line_show1, line_show2, line_show3, line_show4,
			line_show5, line_show6;
	private RadioGroup rg_buttom;
	/**
	 * Reassigned to several preference files as the page runs. After initView and every
	 * isShowSettingBg call it points at the "HUDisClick" file, so the show1/show2/show3 keys are
	 * read from and written to that file.
	 */
	private SharedPreferences sp;
	private HudSettingAdapter mAdapter;
	SharedPreferences.Editor edit;
	Dialog dialog;
	private Boolean isFirstHud;
	private Boolean isFirstLanHud;
	/**
	 * Set when the user taps the portrait display area. While it is true, a pending HIDETITLE
	 * message no longer hides the title bar. initView resets it to false.
	 */
	private boolean isClick;
	private TextView tv_connect;
	/**
	 * Cached mirror state, either OBD_ORIENTATION_P (normal) or OBD_ORIENTATION_R (mirrored). It
	 * is reloaded from StorageLogic in initView and applyMirrorMode, and flipped together with the
	 * stored value by the direction handlers.
	 */
	private AhdEnumValue isFront;
	private ImageView iv_electronic_eye;

	/**
	 * Field initializers such as mHandler, mListener and threeHandler have already run before this
	 * body executes, so initView can post messages straight away. initView must come before
	 * initData, because initData reads sp and the views that initView assigns.
	 */
	public HUD2Page(Context context, View curView, ActivityInterface aif,
			PageOrientationType ort) {
		super(context, curView, aif, ort);
		mView = curView;
		NaiController.getInstance(mContext).startELectronicLisener();
		initView();
		initData();
	}

	/**
	 * Refreshes all three slots plus trip length and trip time from mdata. It runs on
	 * construction, on restart, on configuration change, after each saved setting and for every
	 * REAL_DATA message. It does nothing until a RealTimeData object exists.
	 */
	public void initData() {
		String cnPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/mapbar/obd";
		if (mdata.getmRealTimeData() != null) {
			// If nothing has been saved yet, the defaults are speed (5) in slot 1, the electronic
			// eye (14) in slot 2, and 9 in slot 3, which picks the speed-dependent consumption
			// display below.
			show1 = sp.getInt("show1", 5);
			show2 = sp.getInt("show2", 14);
			show3 = sp.getInt("show3", 9);
			// Only the icon is hidden here. The electronic-eye text in slot 2 is produced by
			// updateUI case 14 through upDateElectronic.
			if (show2 != 14) {
				iv_electronic_eye.setVisibility(View.GONE);
			}
			updateUI(show1, tv_show1, tv_unit1);
			updateUI(show2, tv_show2, tv_unit2);
			// Slot 3 uses its own index scheme. Positions 0–2 come from the three-entry
			// strGasConsum dialog, and 9 is the default. Both 9 and 0 switch on speed, showing
			// per-hour consumption below 10 and the per-distance figure otherwise, and they differ
			// only in the unit string. Every value is clamped to OBDConstant.MAX_GASCONSUM and
			// also drives the tv_donghua progress bar.
			if (9 == show3) {
				if (null != tv_unit3 && null != tv_donghua && null != tv_hud_show3) {
					// Example: at speed 5 the bar and the text use gasConsumInLPerHour. At speed
					// 60 they use gasConsum instead.
					if (mdata.getmRealTimeData().speed < 10) {
						tv_unit3.setText(R.string.hud_gasConsumInLPerHour);
						tv_donghua
								.setProgress((int) mdata.getmRealTimeData().gasConsumInLPerHour);
						tv_hud_show3.setText(DecFormatUtil.format2dot1(Math
								.min(mdata.getmRealTimeData().gasConsumInLPerHour, OBDConstant.MAX_GASCONSUM))
								+ " ");
					} else {
						tv_unit3.setText(R.string.txt_str_gasConsum4);
						tv_donghua.setProgress((int) mdata.getmRealTimeData().gasConsum);
						tv_hud_show3.setText(DecFormatUtil.format2dot1(Math.min(
								mdata.getmRealTimeData().gasConsum, OBDConstant.MAX_GASCONSUM))
								+ " ");
					}

				}
			} else if (show3 == 0) {
				//计算瞬时百公里油耗
				if (null != tv_unit3 && null != tv_donghua && null != tv_hud_show3) {
					if (mdata.getmRealTimeData().speed < 10) {
						tv_unit3.setText(R.string.txt_str_hud_gasConsumInLPerHour);
						tv_donghua
								.setProgress((int) mdata.getmRealTimeData().gasConsumInLPerHour);
						tv_hud_show3.setText(DecFormatUtil.format2dot1(Math.min(
								mdata.getmRealTimeData().gasConsumInLPerHour, OBDConstant.MAX_GASCONSUM))
								+ " ");
					} else {
						tv_unit3.setText(R.string.txt_str_hud_gasConsum);
						tv_donghua.setProgress((int) mdata.getmRealTimeData().gasConsum);
						tv_hud_show3.setText(DecFormatUtil.format2dot1(Math.min(
								mdata.getmRealTimeData().gasConsum, OBDConstant.MAX_GASCONSUM))
								+ " ");
					}

				}
			} else if (1 == show3) {
				// Unlike the 9 and 0 branches, branches 1 and 2 do not null-check the slot-3 views
				// before using them.
				tv_unit3.setText(R.string.txt_str_hud_gasConsumInLPerHour);
				tv_donghua
						.setProgress((int) mdata.getmRealTimeData().gasConsumInLPerHour);
				tv_hud_show3.setText(DecFormatUtil.format2dot1(Math.min(mdata
						.getmRealTimeData().gasConsumInLPerHour, OBDConstant.MAX_GASCONSUM)) + " ");
			} else if (2 == show3) {
				tv_unit3.setText(R.string.txt_str_hud_averageGasConsum);
				tv_donghua
						.setProgress((int) mdata.getmRealTimeData().averageGasConsum);
				tv_hud_show3.setText(DecFormatUtil.format2dot1(Math.min(mdata
						.getmRealTimeData().averageGasConsum, OBDConstant.MAX_GASCONSUM)) + " ");
			}
			// Fixed trip fields, present only in layouts that contain them.
			if (tv_tripLength != null && tve_time != null) {
				// The distance is shown with one decimal while the quotient by 1000 stays under
				// 100, and as the whole quotient after that. For example, 12345 is shown through
				// format2dot1 as 12.345 to one place, while 150000 prints as "150".
				if (mdata.getmRealTimeData().tripLength / 1000 < 100) {
					tv_tripLength
							.setText(DecFormatUtil.format2dot1(mdata.getmRealTimeData().tripLength / 1000f));
				} else {
					tv_tripLength.setText(""
							+ mdata.getmRealTimeData().tripLength / 1000);
				}
				tve_time.setText(TimeFormatUtil.formatHHmm(mdata.getmRealTimeData().tripTime));
			}
		}
	}

	/**
	 * Rebuilds the whole view tree for the current orientation. It is called from the constructor,
	 * onRestart and onConfigurationChanged, so every listener, timer and view field set here is
	 * set again on each rebuild.
	 */
	private void initView() {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		// Mirror state is reloaded so a rebuilt layout starts from the persisted mode.
		// applyMirrorModeLater then applies it to the views.
		isFront = StorageLogic.getData(StorageLogic.mKey.OBD_ORIENTATION,
				StorageLogic.mValue.OBD_ORIENTATION_P);
		mGestureDetector = new GestureDetector(mContext, this);
		mdata.setmRealTimeData(Manager.getInstance().getRealTimeData());
		// sp is overwritten twice in a row and opened again further down. Only the last assignment
		// decides where later reads and writes go.
		sp = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
		sp = mContext.getSharedPreferences("orientation", Context.MODE_PRIVATE);
		int mOrientation = ((Activity) mContext).getResources()
				.getConfiguration().orientation;
		// Each branch clears mView and inflates its own layout. Some fields are assigned only in
		// one branch, so the null checks in showTitle, hideButton and elsewhere are needed for the
		// orientation that lacks those views.
		if (Configuration.ORIENTATION_LANDSCAPE == mOrientation) {
			((ViewGroup) mView).removeAllViews();
			((ViewGroup) mView)
					.addView(mInflater.inflate(
							R.layout.layout_landscape_hud,
							null));
			rela_lan_guide = (RelativeLayout) mView
					.findViewById(R.id.rela_lan_guide);
			tv_connect = (TextView) mView.findViewById(R.id.tv_connect);
			bt_lan_stop = (Button) mView.findViewById(R.id.bt_lan_stop);
			bt_lan_setting = (Button) mView.findViewById(R.id.bt_lan_setting);
			bt_lan_direction = (Button) mView
					.findViewById(R.id.bt_lan_direction);
			rela_lan_fanxiang = (RelativeLayout) mView
					.findViewById(R.id.rela_lan_fanxiang);
			// The landscape display area passes touches to the gesture detector for fling
			// navigation. It returns false so the click listener set below still receives the tap.
			if (rela_lan_fanxiang != null) {
				rela_lan_fanxiang.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mGestureDetector.onTouchEvent(event);
						return false;
					}
				});
			}
			mView.findViewById(R.id.bt_lan_setting_guide).setOnClickListener(
					this);
			// The guide overlay appears only on the first landscape visit. The flag is written
			// false straight away, so every later visit hides it.
			sp = mContext.getSharedPreferences("isFirstLanHud",
					Context.MODE_PRIVATE);
			isFirstLanHud = sp.getBoolean("isFirstLanHud", true);
			if (isFirstLanHud) {
				rela_lan_guide.setVisibility(View.VISIBLE);
			} else {
				rela_lan_guide.setVisibility(View.GONE);
			}
			Editor editor = sp.edit();
			editor.putBoolean("isFirstLanHud", false);
			editor.commit();
			rela_lan_guide.setOnClickListener(this);
			bt_lan_direction.setOnClickListener(this);
			bt_lan_stop.setOnClickListener(this);
			bt_lan_setting.setOnClickListener(this);
			rela_lan_fanxiang.setOnClickListener(this);
			// Removing before sending keeps at most one HIDETITLE_BUTTON message queued. The
			// auto-hide is not scheduled while the slot settings dialog is open.
			if (dialog != null && dialog.isShowing()) {
				mHandler.removeMessages(HIDETITLE_BUTTON);
			} else {
				mHandler.removeMessages(HIDETITLE_BUTTON);
				mHandler.sendEmptyMessageDelayed(HIDETITLE_BUTTON, 6000);
			}
			// Outside setting mode the landscape buttons are always scheduled to hide after 6 s,
			// even if the dialog check above only cleared the timer.
			if (!mContext.getSharedPreferences("HUDisClick", Context.MODE_PRIVATE)
					.getBoolean("HUDisClick", false)) {
				mHandler.removeMessages(HIDETITLE_BUTTON);
				mHandler.sendEmptyMessageDelayed(HIDETITLE_BUTTON, 6000);
			}
			// Portrait gets the same call further down, after the shared views are bound.
			applyMirrorModeLater(bt_lan_direction, rela_lan_fanxiang);
		} else if (Configuration.ORIENTATION_PORTRAIT == mOrientation) {
			((ViewGroup) mView).removeAllViews();
			((ViewGroup) mView)
					.addView(mInflater.inflate(R.layout.layout_hud2_mirror, null));
			RadioButton iv_right = (RadioButton) mView
					.findViewById(R.id.iv_icon2);
			rela_fanxiang = (RelativeLayout) mView
					.findViewById(R.id.rela_fanxiang);
			bt_setting = (Button) mView.findViewById(R.id.bt_setting);
			bt_direction = (Button) mView.findViewById(R.id.bt_direction);
			rela_all2 = (RelativeLayout) mView.findViewById(R.id.rela_all2);
			mView.findViewById(R.id.bt_settin_guide).setOnClickListener(this);
			rela_all2.setOnClickListener(this);
			bt_direction.setOnClickListener(this);
			bt_setting.setOnClickListener(this);
			rela_fanxiang.setOnClickListener(this);
			// Touches on the portrait display area go to onTouch, which forwards them to the
			// gesture detector.
			rela_fanxiang.setOnTouchListener(this);
			// First-run guide for portrait, handled the same way as the landscape one: it is shown
			// once and the flag is cleared at once.
			sp = mContext.getSharedPreferences("isFirstHud",
					Context.MODE_PRIVATE);
			isFirstHud = sp.getBoolean("isFirstHud", true);
			if (isFirstHud) {
				rela_all2.setVisibility(View.VISIBLE);
			} else {
				rela_all2.setVisibility(View.GONE);
			}
			Editor editor = sp.edit();
			editor.putBoolean("isFirstHud", false);
			editor.commit();
			// The middle tab is checked before the change listener is attached, so this does not
			// trigger navigation.
			iv_right.setChecked(true);
			rg_buttom = (RadioGroup) mView.findViewById(R.id.rg_buttom);
			if (rg_buttom != null) {
				// The bottom tabs navigate: the first goes to the dashboard and the third to the
				// detailed list. The middle tab is this page.
				rg_buttom
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {
								if (checkedId == R.id.iv_icon1) {
									goDashBoardPage();
								} else if (checkedId == R.id.iv_icon2) {
									//不处理
								} else if (checkedId == R.id.iv_icon3) {
									goDetailedList();
								}
							}

						});
			}
		}
		// The views below are looked up the same way for both layouts. Any id that a layout lacks
		// leaves its field null.
		compass_plate_text = (TextView) mView
				.findViewById(R.id.compass_plate_text);
		// A rebuilt layout starts with auto-hide enabled again.
		isClick = false;
		rela_title = (RelativeLayout) mView.findViewById(R.id.rela_title);
		line_bottom = (LinearLayout) mView.findViewById(R.id.line_bottom);
		tv_time = (TextView) mView.findViewById(R.id.tv_time);
		tv_show1 = (TextViewFontLcdEx) mView.findViewById(R.id.tv_show1);
		tv_show2 = (TextViewFontLcdEx) mView.findViewById(R.id.tv_show2);
		tv_hud_show3 = (TextViewFontLcdEx) mView.findViewById(R.id.tv_hud_show3);
		tv_tripLength = (TextView) mView.findViewById(R.id.tv_tripLength);
		tve_time = (TextView) mView.findViewById(R.id.tve_time);
		tv_donghua = (ProgressBar) mView.findViewById(R.id.tv_donghua);
		bt_stop = (Button) mView.findViewById(R.id.bt_stop);
		tv_unit3 = (TextView) mView.findViewById(R.id.tv_unit3);
		line_show1 = (LinearLayout) mView.findViewById(R.id.line_show1);
		line_show2 = (LinearLayout) mView.findViewById(R.id.line_show2);
		line_show3 = (LinearLayout) mView.findViewById(R.id.line_show3);
		line_show4 = (LinearLayout) mView.findViewById(R.id.line_show4);
		line_show5 = (LinearLayout) mView.findViewById(R.id.line_show5);
		line_show6 = (LinearLayout) mView.findViewById(R.id.line_show6);
		tv_time2 = (TextView) mView.findViewById(R.id.tv_time2);
		iv_electronic_eye = (ImageView) mView
				.findViewById(R.id.iv_hud2_electronic_eye);
		compass_plate_text2 = (TextView) mView
				.findViewById(R.id.compass_plate_text2);
		// From here on sp points at the "HUDisClick" file. It stays there for later slot reads and
		// writes until another branch reassigns it.
		sp = mContext.getSharedPreferences("HUDisClick", Context.MODE_PRIVATE);
		HUDisClick = sp.getBoolean("HUDisClick", false);
		showTitle();
		
		// In setting mode the slots keep their setting backgrounds and the title is not
		// auto-hidden. Otherwise setting mode is cleared and the title hides 6 s later, unless the
		// user taps first.
		if (HUDisClick) {
			isShowSettingBg(true);
		} else {
			isShowSettingBg(false);
			mHandler.removeMessages(HIDETITLE);
			mHandler.sendEmptyMessageDelayed(HIDETITLE, 6000);
		}
		tv_unit1 = (TextView) mView.findViewById(R.id.tv_unit1);
		tv_unit2 = (TextView) mView.findViewById(R.id.tv_unit2);
		tv_unit2.setOnClickListener(this);
		// Only one clock thread runs at a time. A rebuild reuses a live thread, and onDestroy
		// interrupts it.
		if (mTimeThread == null || !mTimeThread.isAlive()) {
			mTimeThread = new Thread(this);
			mTimeThread.start();
		}
		if (bt_stop != null) {
			bt_stop.setOnClickListener(this);
		}
		if (Configuration.ORIENTATION_PORTRAIT == mOrientation) {
			applyMirrorModeLater(bt_direction, rela_fanxiang);
		}
		// 监听电子眼
		show2 = sp.getInt("show2", 14);
		if (show2 == 14) {
			iv_electronic_eye.setVisibility(View.VISIBLE);
			tv_show2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(
					R.dimen.text_hud_eletronic_size));
			tv_show2.setTextColor(mContext.getResources().getColor(
					R.color.check_red));
			tv_show2.setText("暂无");
			tv_unit2.setText(R.string.txt_str_hud_electronic_eye);
		} else {
			iv_electronic_eye.setVisibility(View.GONE);
			tv_show2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
					.getResources().getDimension(R.dimen.text_size1));
			tv_show2.setTextColor(tv_show1.getTextColors());
		}

		// 处理电子眼过滤器
		initFilterEletronic();

		String cnPath  = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mapbar/obd/cn/";
		show2 = sp.getInt("show2", 14);
	}

	/**
	 * 根据电子眼过滤器的设置，在宿主页面重写设置电子眼过滤器
	 */
	private void initFilterEletronic() {
		// CameraSystem.setFilter is called first with a null array and then once per group of type
		// codes, so the per-group calls decide the final state. The same code groups and
		// preferences also gate the icons in upDateElectronic: 1 with LIMIT_SPEED, 104 and 2 with
		// BREAK_TRAFFIC, 53, 132 and 128 with DANGER_AREA, and 6, 8 and 12 with BREAK_RULES.
		if (PreferencesConfig.TOTAL_ELETRONIC.get()) {
			/*数组为null为全部类型不播报*/
			CameraSystem.setFilter(null, true);
			/*限速具体播报类型*/
			CameraSystem.setFilter(new int[]{1}, PreferencesConfig.LIMIT_SPEED.get());
			/*闯红灯播报类型*/
			CameraSystem.setFilter(new int[]{104,2}, PreferencesConfig.BREAK_TRAFFIC.get());
			/*危险路段播报类型*/
			CameraSystem.setFilter(new int[]{53,132,128}, PreferencesConfig.DANGER_AREA.get());
			/*违章播报类型*/
			CameraSystem.setFilter(new int[]{6,8,12}, PreferencesConfig.BREAK_RULES.get());
		} else {
			/*数组为null为全部类型不播报*/
			CameraSystem.setFilter(null, false);
		}
	}

	/**
	 * Consumes the back key. In setting mode it only leaves setting mode; otherwise it asks
	 * whether to stop the trip.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys return false so the host can handle them.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// The preference is read fresh rather than from the HUDisClick field, because
		// isShowSettingBg keeps the stored value current.
		sp = mContext.getSharedPreferences("HUDisClick", Context.MODE_PRIVATE);
		if (sp.getBoolean("HUDisClick", false)) {
			isShowSettingBg(false);
		} else {
			stopTrip();
		}
		return true;
	}

	/**
	 * The orientation sensor is registered while the page is attached and released on detach,
	 * which keeps compass updates tied to visibility.
	 */
	@Override
	public void onAttachedForUmeng(int fatherPageId, int preId) {
		super.onAttachedForUmeng(fatherPageId, preId);
		registerSensor();
	}
	/**
	 * 监听到电子眼
	 *
	 */
	private class MyEletronicEyeListener implements
            ProfessionalElectronicEyeHelper.ElectronicEyeListener {
		/**
		 * Refreshes slot 2 only when it shows the electronic eye (14). A camera within 1000 of
		 * distance shows the distance and limit icon; otherwise the red placeholder state is
		 * restored.
		 */
		@Override
		public void onEvent() {
			if (show2 == 14) {
				CameraData electronicEye = ProfessionalElectronicEyeHelper
						.getInstance().getElectronicEye();
				if (electronicEye != null && electronicEye.distance <= 1000) {
					iv_electronic_eye
							.setBackgroundResource(R.drawable.ic_hud_limit_speed);
					tv_show2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
							.getResources()
							.getDimension(R.dimen.text_size1));
					tv_show2.setText(electronicEye.distance + " ");
					tv_unit2.setText(R.string.txt_str_hud_electronic_eye);
				} else {
					iv_electronic_eye
							.setBackgroundResource(R.drawable.ic_hud_v_camer);
					tv_show2.setText("暂无");
					tv_show2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(
							R.dimen.text_hud_eletronic_size));
					tv_show2.setTextColor(mContext.getResources().getColor(
							R.color.check_red));

					tv_unit2.setText(R.string.txt_str_hud_electronic_eye);
				}
			}
		};
	}

	@Override
	public void onDetachedForUmeng(int fId) {
		super.onDetachedForUmeng(fId);
		unregisterSensor();
	}

	/**
	 * TYPE_ORIENTATION events reach mListener, which relays through threeHandler to the
	 * UPDATA_COMPASS case of mHandler.
	 */
	private void registerSensor() {
		mSensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mSensorManager.registerListener(mListener, sensor,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * Exceptions are swallowed, so detaching without a prior registration, when mSensorManager is
	 * still null, does not throw.
	 */
	private void unregisterSensor() {
		try {
			mSensorManager.unregisterListener(mListener);
		} catch (Exception ex) {

		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_HUD2;
	}

	@Override
	public void onAttachedToWindow(int fromViewFlag, int preId) {
		mFromViewFlag = fromViewFlag;
	}

	/**
	 * Returning to the page reloads data and rebuilds the layout. The middle tab is re-checked so
	 * the bottom group matches this page after navigating back from a neighbour.
	 */
	@Override
	public void onRestart(int fId) {
		mdata.setmRealTimeData(Manager.getInstance().getRealTimeData());
		initView();
		applyMirrorModeLater(bt_direction, rela_fanxiang);
		showTitle();
		// HUD_HIDE_TITLE hides the title bar unconditionally, unlike HIDETITLE, which respects
		// isClick.
		mHandler.sendEmptyMessageDelayed(HUD_HIDE_TITLE, 6000);
		mFromViewFlag = fId;
		initData();
		if (rg_buttom != null) {
			rg_buttom.check(R.id.iv_icon2);
		}
	}

	/**
	 * Interrupting the clock thread wakes it from Thread.sleep with an InterruptedException. The
	 * catch block in run ends the loop.
	 */
	@Override
	public void onDestroy() {
		sp = mContext.getSharedPreferences("HUDisClick", Context.MODE_PRIVATE);
		HUDisClick = sp.getBoolean("HUDisClick", false);
		if (mTimeThread != null) {
			mTimeThread.interrupt();
		}
		super.onDestroy();
	}

	/**
	 * Stores the new data and defers the redraw to mHandler, so initData runs on the handler's
	 * thread rather than the caller's.
	 */
	@Override
	public void dataUpdateCallback(RealTimeData data) {
		Message msg = new Message();
		msg.what = REAL_DATA;
		mdata.setmRealTimeData(data);
		mHandler.sendMessage(msg);
	}

	/**
	 * Dispatches every timed or cross-thread UI update by message code. Codes 3–7 are public; the
	 * rest are private to this page.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDETITLE:
				// A tap on the display area sets isClick, which cancels this delayed hide.
				if (!isClick) {
					hideTitle();
				}
				break;
			case REAL_DATA:
				initData();
				break;
			case UPDATA_TIME:
				if (tv_time != null) {
					tv_time.setText((String) msg.obj);
				}
				if (tv_time2 != null) {
					tv_time2.setText((String) msg.obj);
				}
				break;
			// mValues[0] is the azimuth from the orientation sensor. This message is only sent
			// after onSensorChanged has stored a values array.
			case UPDATA_COMPASS:
				// 当屏幕旋转，正反屏的角度也得旋转过来
				int mo = ((Activity) mContext).getResources()
						.getConfiguration().orientation;
				// Portrait offsets the angle by 90 before folding: 0 gives 360 − 90 = 270, 90
				// gives 360, and 180 gives 270.
				if (mo == Configuration.ORIENTATION_PORTRAIT) {
					compass_plate_text.setText(Util
							.angleToDirectionString((int) (360 - Math
									.abs(mValues[0] - 90))));
					compass_plate_text2.setText(Util
							.angleToDirectionString((int) (360 - Math
									.abs(mValues[0] - 90))));
				} else if (mo == Configuration.ORIENTATION_LANDSCAPE) {
					// Landscape uses the raw angle, so 90 gives 270 and 0 gives 360.
					compass_plate_text.setText(Util
							.angleToDirectionString((int) (360 - Math
									.abs(mValues[0]))));
					compass_plate_text2.setText(Util
							.angleToDirectionString((int) (360 - Math
									.abs(mValues[0]))));
				}
				break;
			case HUD_HIDE_TITLE:
				hideTitle();
				break;
			// Portrait mirror toggle. Mirroring flips rela_fanxiang 180° and labels the button
			// with the mode it would switch back to. Setting mode is then re-applied, because
			// isShowSettingBg enables line_show1–3 for the normal view and line_show4–6 for the
			// mirrored one.
			case BT_DIRECTION:
				if (isFront == StorageLogic.mValue.OBD_ORIENTATION_P) {
					showAnimation(rela_fanxiang);
					StorageLogic.saveData(StorageLogic.mKey.OBD_ORIENTATION,
							StorageLogic.mValue.OBD_ORIENTATION_R);
					isFront = StorageLogic.mValue.OBD_ORIENTATION_R;
					bt_direction.setText(R.string.hud_positive);
					//取出是否点击过 true是显示 false是不显示
					if (sp.getBoolean("HUDisClick", false)) {
						isShowSettingBg(true);
					} else {
						isShowSettingBg(false);
					}
				} else {
					StorageLogic.saveData(StorageLogic.mKey.OBD_ORIENTATION,
							StorageLogic.mValue.OBD_ORIENTATION_P);
					isFront = StorageLogic.mValue.OBD_ORIENTATION_P;
					showPositive(rela_fanxiang);
					bt_direction.setText(R.string.hud_mirror);
					if (sp.getBoolean("HUDisClick", false)) {
						isShowSettingBg(true);
					} else {
						isShowSettingBg(false);
					}
				}
				break;
			case HIDETITLE_BUTTON:
				hideButton();
				break;
			case UPDATA_DIRECTION:
				// Landscape mirror toggle, with the same persistence and labelling as BT_DIRECTION
				// but without re-applying setting mode.
				if (isFront == StorageLogic.mValue.OBD_ORIENTATION_P) {
					showAnimation(rela_lan_fanxiang);
					StorageLogic.saveData(StorageLogic.mKey.OBD_ORIENTATION,
							StorageLogic.mValue.OBD_ORIENTATION_R);
					isFront = StorageLogic.mValue.OBD_ORIENTATION_R;
					bt_lan_direction.setText(R.string.hud_positive);
				} else {
					StorageLogic.saveData(StorageLogic.mKey.OBD_ORIENTATION,
							StorageLogic.mValue.OBD_ORIENTATION_P);
					isFront = StorageLogic.mValue.OBD_ORIENTATION_P;
					showPositive(rela_lan_fanxiang);
					bt_lan_direction.setText(R.string.hud_mirror);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Slides the portrait title bar, bottom bar and buttons back in. Views missing from the
	 * current layout are skipped.
	 */
	public void showTitle() {
		if (bt_direction != null) {
			bt_direction.setAnimation(MAnimation.push_right_in);
			bt_direction.startAnimation(MAnimation.push_right_in);
			bt_direction.setVisibility(View.VISIBLE);
		}
		if (rela_title != null) {
			rela_title.setAnimation(MAnimation.push_down_in);
			rela_title.startAnimation(MAnimation.push_down_in);
			rela_title.setVisibility(View.VISIBLE);
		}
		if (line_bottom != null) {
			line_bottom.setAnimation(MAnimation.push_up_in);
			line_bottom.startAnimation(MAnimation.push_up_in);
			line_bottom.setVisibility(View.VISIBLE);
		}
		if (bt_setting != null) {
			bt_setting.setAnimation(MAnimation.push_right_in);
			bt_setting.startAnimation(MAnimation.push_right_in);
			bt_setting.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mirror of showTitle, sliding each view out and making it GONE.
	 */
	public void hideTitle() {
		if (rela_title != null) {
			rela_title.setAnimation(MAnimation.push_up_out);
			rela_title.startAnimation(MAnimation.push_up_out);
			rela_title.setVisibility(View.GONE);
		}
		if (line_bottom != null) {
			line_bottom.setAnimation(MAnimation.push_down_out);
			line_bottom.startAnimation(MAnimation.push_down_out);
			line_bottom.setVisibility(View.GONE);
		}
		if (bt_direction != null) {
			bt_direction.setAnimation(MAnimation.push_left_out);
			bt_direction.startAnimation(MAnimation.push_left_out);
			bt_direction.setVisibility(View.GONE);
		}
		if (bt_setting != null) {
			bt_setting.setAnimation(MAnimation.push_left_out);
			bt_setting.startAnimation(MAnimation.push_left_out);
			bt_setting.setVisibility(View.GONE);
		}
	}

	/**
	 * Landscape counterpart of hideTitle. tv_connect becomes INVISIBLE rather than GONE, so its
	 * space in the layout is kept.
	 */
	public void hideButton() {
		if (bt_lan_direction != null) {
			bt_lan_direction.setAnimation(MAnimation.push_left_out);
			bt_lan_direction.startAnimation(MAnimation.push_left_out);
			bt_lan_direction.setVisibility(View.GONE);
		}
		if (tv_connect != null) {
			tv_connect.setAnimation(MAnimation.push_up_out);
			tv_connect.startAnimation(MAnimation.push_up_out);
			tv_connect.setVisibility(View.INVISIBLE);
		}
		if (bt_lan_stop != null) {
			bt_lan_stop.setAnimation(MAnimation.push_up_out);
			bt_lan_stop.startAnimation(MAnimation.push_up_out);
			bt_lan_stop.setVisibility(View.GONE);
		}
		if (bt_lan_setting != null) {
			bt_lan_setting.setAnimation(MAnimation.push_left_out);
			bt_lan_setting.startAnimation(MAnimation.push_left_out);
			bt_lan_setting.setVisibility(View.GONE);
		}
	}

	public void showButton() {
		if (bt_lan_direction != null) {
			bt_lan_direction.setAnimation(MAnimation.push_right_in);
			bt_lan_direction.startAnimation(MAnimation.push_right_in);
			bt_lan_direction.setVisibility(View.VISIBLE);
		}
		if (tv_connect != null) {
			tv_connect.setAnimation(MAnimation.push_down_in);
			tv_connect.startAnimation(MAnimation.push_down_in);
			tv_connect.setVisibility(View.VISIBLE);
		}
		if (bt_lan_stop != null) {
			bt_lan_stop.setAnimation(MAnimation.push_down_in);
			bt_lan_stop.startAnimation(MAnimation.push_down_in);
			bt_lan_stop.setVisibility(View.VISIBLE);
		}
		if (bt_lan_setting != null) {
			bt_lan_setting.setAnimation(MAnimation.push_right_in);
			bt_lan_setting.startAnimation(MAnimation.push_right_in);
			bt_lan_setting.setVisibility(View.VISIBLE);
		}
	}

	public boolean isPositive() {
		return isFront == StorageLogic.mValue.OBD_ORIENTATION_P;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_stop:
			stopTrip();
			break;
		// Tapping the display area toggles the title bar. Hiding it also leaves setting mode.
		case R.id.rela_fanxiang:
			isClick = true;
			if (bt_direction.isShown()) {
				hideTitle();
				isShowSettingBg(false);
			} else {
				showTitle();
			}
			break;
		case R.id.line_show1:
			goSetting(R.id.line_show1);
			break;
		case R.id.line_show2:
			goSetting(R.id.line_show2);
			break;
		case R.id.line_show3:
			goSetting(R.id.line_show3);
			break;
		// In mirror mode line_show4 opens the slot-3 (consumption) list.
		case R.id.line_show4:
			goSetting(R.id.line_show3);
			break;
		// In the mirrored layout, which of line_show5 and line_show6 sits over slot 1 depends on
		// orientation, so the mapping swaps between portrait and landscape.
		case R.id.line_show5:
			int mo = ((Activity) mContext).getResources().getConfiguration().orientation;
			if (mo == Configuration.ORIENTATION_PORTRAIT) {
				goSetting(R.id.line_show1);
			} else if (mo == Configuration.ORIENTATION_LANDSCAPE) {
				goSetting(R.id.line_show2);
			}

			break;
		case R.id.line_show6:
			int mo1 = ((Activity) mContext).getResources().getConfiguration().orientation;
			if (mo1 == Configuration.ORIENTATION_PORTRAIT) {
				goSetting(R.id.line_show2);
			} else if (mo1 == Configuration.ORIENTATION_LANDSCAPE) {
				goSetting(R.id.line_show1);
			}

			break;
		case R.id.bt_direction:
			mHandler.sendEmptyMessage(BT_DIRECTION);
			break;
		// Pending auto-hide is cancelled so the title bar stays while the user edits slots.
		case R.id.bt_setting:
			mHandler.removeMessages(HIDETITLE);
			isShowSettingBg(true);
			break;
		case R.id.rela_all2:
			rela_all2.setVisibility(View.GONE);
			break;
		case R.id.bt_settin_guide:
			rela_all2.setVisibility(View.GONE);
			break;
		// The landscape display tap toggles the button row, cancelling the pending auto-hide
		// first.
		case R.id.rela_lan_fanxiang:
			mHandler.removeMessages(HIDETITLE_BUTTON);
			if (bt_lan_direction.isShown()) {
				hideButton();
				isShowSettingBg(false);
			} else {
				showButton();
			}
			break;
		case R.id.bt_lan_stop:
			stopTrip();
			break;
		case R.id.bt_lan_direction:
			mHandler.sendEmptyMessage(UPDATA_DIRECTION);
			break;
		case R.id.bt_lan_setting:
			mHandler.removeMessages(HIDETITLE_BUTTON);
			isShowSettingBg(true);
			break;
		case R.id.rela_lan_guide:
			rela_lan_guide.setVisibility(View.GONE);
			break;
		case R.id.bt_lan_setting_guide:
			rela_lan_guide.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Flips the given container to the mirrored view. In portrait it first moves line_show4 down
	 * by setting its top margin from the screen height.
	 */
	public void showAnimation(RelativeLayout rela) {
		int moo = ((Activity) mContext).getResources().getConfiguration().orientation;
		if (moo == Configuration.ORIENTATION_PORTRAIT) {
			int height = ((Activity) mContext).getWindowManager()
					.getDefaultDisplay().getHeight();
			int[] location = new int[2];
			line_show3.getLocationInWindow(location);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line_show4
					.getLayoutParams();
			int bt_height = line_show4.getHeight();
			// Top margin = screen height − (line_show3 top + line_show4 height) − 20. For example,
			// with a 1280 screen, line_show3 at 900 and a height of 160, the margin is 1280 − 1060
			// − 20 = 200.
			params.setMargins(params.leftMargin, height
					- (location[1] + bt_height) - 20, params.leftMargin,
					params.bottomMargin);
			line_show4.setLayoutParams(params);

		}
		// The rotation pivots on the view's centre, so the width and height must already be
		// measured. Before layout both are 0.
		float centerX = (float) (rela.getWidth() / 2.0);
		float centerY = (float) (rela.getHeight() / 2.0);
		// Zero duration with fillAfter applies the 180° flip at once and keeps it after the
		// animation ends.
		Rotate3dAnimation rotation = new Rotate3dAnimation(0, 180, centerX,
				centerY, (float) 0.0, false);
		rotation.setDuration(0);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setFillAfter(true);
		rela.startAnimation(rotation);
	}

	/**
	 * Rotates from 180 back to 0 with the same instant, persistent settings, restoring the
	 * unmirrored view.
	 */
	public void showPositive(RelativeLayout rela) {
		float centerX = (float) (rela.getWidth() / 2.0);
		float centerY = (float) (rela.getHeight() / 2.0);
		Rotate3dAnimation rotation = new Rotate3dAnimation(180, 0, centerX,
				centerY, (float) 0.0, false);
		rotation.setDuration(0);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setFillAfter(true);
		rela.startAnimation(rotation);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Mode 1 is set on OBDBusiness before leaving for the detailed list. An existing page instance
	 * is reused through showJumpPrevious; otherwise a new one is created with showPage.
	 */
	private void goDetailedList() {
		OBDBusiness.getInstance().setMode(1);
		if (mAif.getPageObjByPos(Configs.VIEW_POSITION_DETAILED_LIST) != null) {
			mAif.showJumpPrevious(getMyViewPosition(),
					Configs.VIEW_POSITION_DETAILED_LIST,
					MAnimation.push_left_in, MAnimation.push_left_out);
		} else {
			mAif.showPage(getMyViewPosition(),
					Configs.VIEW_POSITION_DETAILED_LIST, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
		}

	}

	/**
	 * Same pattern as goDetailedList, setting mode 0 and sliding in from the other side.
	 */
	private void goDashBoardPage() {
		OBDBusiness.getInstance().setMode(0);
		if (mAif.getPageObjByPos(Configs.VIEW_POSITION_DASHBOARD) != null) {
			mAif.showJumpPrevious(getMyViewPosition(),
					Configs.VIEW_POSITION_DASHBOARD,
					MAnimation.push_right_in, MAnimation.push_right_out);
		} else {
			mAif.showPage(getMyViewPosition(),
					Configs.VIEW_POSITION_DASHBOARD, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
					MAnimation.push_right_in, MAnimation.push_right_out);
		}
	}

	/**
	 * Only the horizontal distance counts. A rightward fling (positive x) opens the dashboard and
	 * a leftward one opens the detailed list. A fling with no horizontal movement changes nothing
	 * but is still reported as handled.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean ret = false;
		if (e1 != null && e2 != null) {
			float x = e2.getX() - e1.getX();
			if (x > 0) {
				goDashBoardPage();
			} else if (x < 0) {
				goDetailedList();
			}
			ret = true;
		}
		return ret;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Feeds the gesture detector and returns false, so the click listener on the same view still
	 * fires.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		return false;
	}

	/**
	 * Waits 600 ms on a Handler for the current thread. By then the newly inflated layout has been
	 * measured, and showAnimation can compute a real pivot.
	 */
	public void applyMirrorModeLater(final Button bt, final RelativeLayout rl) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				applyMirrorMode(bt, rl);
			}
		}, 600);
	}

	/**
	 * Reloads the persisted mode, sets the button label and, when mirrored, flips the container.
	 * Nothing happens when the button is null, which is the case for a layout that lacks it.
	 */
	public void applyMirrorMode(Button bt, RelativeLayout rl) {
		isFront = StorageLogic.getData(StorageLogic.mKey.OBD_ORIENTATION,
				StorageLogic.mValue.OBD_ORIENTATION_P);
		if (bt != null) {
			if (isFront == StorageLogic.mValue.OBD_ORIENTATION_P) {
				bt.setText(R.string.hud_mirror);
			} else {
				bt.setText(R.string.hud_positive);
				showAnimation(rl);
			}
		}
	}

	/**
	 * Clock loop: once a second it formats the current time with formatHHmmGmt8 and posts it as
	 * UPDATA_TIME, which sets both time views.
	 */
	@Override
	public void run() {
		try {
			while (true) {
				String currentTimeStr = TimeFormatUtil.formatHHmmGmt8(System
						.currentTimeMillis());
				Message m = mHandler.obtainMessage(UPDATA_TIME, currentTimeStr);
				mHandler.sendMessage(m);
				Thread.sleep(1000);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Both orientations rebuild the layout and reload data. Any exception during the rebuild is
	 * caught and printed, so it does not reach the caller.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			int mo = ((Activity) mContext).getResources().getConfiguration().orientation;
			if (mo == Configuration.ORIENTATION_LANDSCAPE) {
				if (mAif != null) {
					initView();
				}
				initData();
			} else if (mo == Configuration.ORIENTATION_PORTRAIT) {
				if (mAif != null) {
					initView();
				}
				initData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks for confirmation before ending the trip. "No" only dismisses the dialog.
	 */
	public void stopTrip() {

		final Dialog mDialog = new Dialog(mContext, R.style.Dialog);

		mDialog.setContentView(R.layout.layout_stop_trip);
		mDialog.setCanceledOnTouchOutside(false);
		TextView tv_yes = (TextView) mDialog.findViewById(R.id.tv_yes);
		tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The state is checked before stopTrip is called. The jump back to the main page
				// happens only when the Manager is not in the onTrip state at that moment.
				if (Manager.State.onTrip != Manager.getInstance()
						.getState()) {
					mAif.showJumpPrevious(getMyViewPosition(),
							Configs.VIEW_POSITION_MAIN,
							MAnimation.push_left_in, MAnimation.push_left_out);
				}

				Manager.getInstance().stopTrip(false);
				OBDBusiness.getInstance().setMode(0);
				mDialog.cancel();
			}
		});

		TextView tv_no = (TextView) mDialog.findViewById(R.id.tv_no);
		tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	// 显示位置设置
	public void goSetting(final int fromId) {
		// Opens the slot selection dialog for fromId, which is one of line_show1, line_show2 or
		// line_show3. Pending auto-hide is cancelled first so the title bar stays put.
		mHandler.removeMessages(HIDETITLE);
		dialog = new Dialog(mContext, R.style.Transparent);
		dialog.setContentView(R.layout.layout_hud_setting_dailog);
		dialog.setCanceledOnTouchOutside(false);
		// Any key on the dialog re-enables setting mode. Returning false leaves normal handling,
		// such as back closing the dialog, in place.
		OnKeyListener keyListener = new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// 显示设置位置背景图
				isShowSettingBg(true);
				return false;
			}
		};
		dialog.setOnKeyListener(keyListener);
		ImageView iv_cancel = (ImageView) dialog
				.findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				isShowSettingBg(true);
			}
		});
		// The dialog was just created and is not showing yet, so setting mode is briefly cleared
		// here. The call after dialog.show() sets it again.
		if (!(dialog.isShowing())) {
			isShowSettingBg(false);
		}
		// Slot 3 lists the three consumption options, and their positions 0–2 are what initData
		// switches on. The other slots list all fifteen hudStrings entries, whose positions match
		// updateUI cases 0–14.
		if (fromId==R.id.line_show3) {
			mAdapter = new HudSettingAdapter(mContext, strGasConsum);
		}else {
			mAdapter = new HudSettingAdapter(mContext, hudStrings);	
		}

		GridView detailList = (GridView) dialog.findViewById(R.id.grid_content);

		detailList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (fromId) {
				case R.id.line_show1:
					// Position 14, the electronic eye, is ignored for slot 1, so only slot 2 can
					// show it.
					if (position != 14) {
						saveSetting("show1", position);
					}
					break;
				case R.id.line_show2:
					saveSetting("show2", position);
					break;
				case R.id.line_show3:
					saveSetting("show3", position);
					break;
				default:
					break;
				}
			}
		});
		detailList.setAdapter(mAdapter);
		dialog.show();
		isShowSettingBg(true);
	}

	// 判断设置背景图
	public void isShowSettingBg(Boolean isClickBoolean) {
		// With true, setting mode turns on: the slots get setting backgrounds, the flag is
		// persisted, and the visible slot set becomes clickable. That set is line_show1–3 in
		// normal mode and line_show4–6 when mirrored. With false, plain backgrounds are restored,
		// all six slots become unclickable and the flag is persisted as false.
		if (isClickBoolean) {
			line_show1.setBackgroundResource(R.drawable.hud_lan_gosetting);
			line_show2.setBackgroundResource(R.drawable.hud_lan_gosetting);
			line_show3
					.setBackgroundResource(R.drawable.hud_lan_gosettingbig);
			sp = mContext.getSharedPreferences("HUDisClick",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putBoolean("HUDisClick", true);
			editor.commit();
			// The value was just committed as true, so this read normally takes the first branch.
			if (sp.getBoolean("HUDisClick", false)) {
				if (isPositive()) {
					line_show4.setVisibility(View.INVISIBLE);
					line_show5.setVisibility(View.INVISIBLE);
					line_show6.setVisibility(View.INVISIBLE);
					line_show1.setClickable(true);
					line_show2.setClickable(true);
					line_show3.setClickable(true);
					line_show1.setOnClickListener(this);
					line_show2.setOnClickListener(this);
					line_show3.setOnClickListener(this);
					line_show4.setClickable(false);
					line_show5.setClickable(false);
					line_show6.setClickable(false);
				} else {
					line_show4.setVisibility(View.VISIBLE);
					line_show5.setVisibility(View.VISIBLE);
					line_show6.setVisibility(View.VISIBLE);
					line_show1.setClickable(false);
					line_show2.setClickable(false);
					line_show3.setClickable(false);
					line_show4.setOnClickListener(this);
					line_show5.setOnClickListener(this);
					line_show6.setOnClickListener(this);
					line_show4.setClickable(true);
					line_show5.setClickable(true);
					line_show6.setClickable(true);
				}

			} else {
				line_show1.setClickable(false);
				line_show2.setClickable(false);
				line_show3.setClickable(false);
				line_show4.setClickable(false);
				line_show5.setClickable(false);
				line_show6.setClickable(false);
			}

		} else {
			if (isPositive()) {
				line_show1
						.setBackgroundResource(R.drawable.hud_lan_gosetting_n);
				line_show2
						.setBackgroundResource(R.drawable.hud_lan_gosetting_n);
				line_show3
						.setBackgroundResource(R.drawable.hud_lan_gosettingbig_n);
			} else {
				line_show1
						.setBackgroundResource(R.drawable.hud_lan_gosetting_n);
				line_show2
						.setBackgroundResource(R.drawable.hud_lan_gosetting_n);
				line_show3
						.setBackgroundResource(R.drawable.hud_lan_gosettingbig_n);
			}
			// In both modes, leaving setting mode makes all six slots unclickable, so stray taps
			// do not open the dialog.
			line_show1.setClickable(false);
			line_show2.setClickable(false);
			line_show3.setClickable(false);
			line_show4.setClickable(false);
			line_show5.setClickable(false);
			line_show6.setClickable(false);
			sp = mContext.getSharedPreferences("HUDisClick",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putBoolean("HUDisClick", false);
			editor.commit();
		}
	}

	// 保存设置位置
	public void saveSetting(String key, int value) {
		// Runs for whichever key is saved. Choosing any position other than 14 for slot 2 stops
		// the eye listener.
		if (value == 14) {
			NaiController.getInstance(mContext).startELectronicLisener();
		} else if ("show2".equals(key)) {
			NaiController.getInstance(mContext).stopELectronicLisener();
		}
		// Saved through whatever file sp currently holds, which is the "HUDisClick" file by this
		// point. initData reads the slots back from the same place.
		edit = sp.edit();
		edit.putInt(key, value);
		edit.commit();
		dialog.dismiss();
		isShowSettingBg(true);
		// Here a missing show2 falls back to 6, unlike the default of 14 used in initView and
		// initData.
		show2 = sp.getInt("show2", 6);
		if (show2 == 14) {
			iv_electronic_eye.setVisibility(View.VISIBLE);
			iv_electronic_eye.setBackgroundResource(R.drawable.ic_hud_v_camer);
			tv_show2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(
					R.dimen.text_hud_eletronic_size));
			tv_show2.setTextColor(mContext.getResources().getColor(
					R.color.check_red));
			tv_show2.setText("暂无");
			tv_unit2.setText(R.string.txt_str_hud_electronic_eye);
		} else {
			iv_electronic_eye.setVisibility(View.GONE);
			tv_show2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
					.getResources().getDimension(R.dimen.text_size1));
			tv_show2.setTextColor(tv_show1.getTextColors());
		}
		// The slots are redrawn straight away with the new choice, without waiting for the next
		// data update.
		initData();
	}

	/**
	 * Re-attaches click handling to the three normal-mode slots.
	 */
	public void setOnClickListener() {
		line_show1.setOnClickListener(this);
		line_show2.setOnClickListener(this);
		line_show3.setOnClickListener(this);
	}

	// 判断显示页面
	public void updateUI(int index, TextViewFontLcdEx tv, TextView tv_unit) {
		// Writes one reading and its unit into the given views, choosing by hudStrings position.
		// Consumption values are clamped to MAX_GASCONSUM, speed to MAX_SPEED and rpm to MAX_RPM.
		// Any index outside 0–14 leaves the views unchanged.
		switch (index) {
		case 0:
			// Same distance rule as in initData: one decimal below a quotient of 100, and the
			// whole quotient above that.
			if (mdata.getmRealTimeData().tripLength / 1000 < 100) {
				tv.setText(DecFormatUtil.format2dot1(mdata.getmRealTimeData().tripLength / 1000f)
						+ " ");
			} else {
				tv.setText(mdata.getmRealTimeData().tripLength / 1000 + " ");
			}
			tv_unit.setText(mContext.getResources().getString(
					R.string.txt_str_hud_tripLength));
			break;
		case 1:
			tv.setText(TimeFormatUtil.formatHHmm(mdata.getmRealTimeData().tripTime) + " ");
			tv_unit.setText(mContext.getResources().getString(
					R.string.txt_str_hud_tripTime));
			break;
		case 2:
			tv.setText(mdata.getmRealTimeData().averageSpeed + " ");
			tv_unit.setText(mContext.getResources().getString(
					R.string.txt_str_hud_averageSpeed));
			break;

		case 3:
			tv.setText(DecFormatUtil.format2dot1(Math.min(mdata.getmRealTimeData().averageGasConsum, OBDConstant.MAX_GASCONSUM))
					+ " ");
			tv_unit.setText(mContext.getResources().getString(
					R.string.txt_str_hud_averageGasConsum));
			break;
		case 4:
			tv.setText(DecFormatUtil.format2dot1(Math.min(mdata.getmRealTimeData().totalGasConsum, OBDConstant.MAX_GASCONSUM))
					+ " ");
			tv_unit.setText(mContext.getResources().getString(
					R.string.txt_str_hud_totalGasConsum));
			break;
		// The speed is passed through UtilTools.getCheckSpeed before it is clamped.
		case 5:
			tv.setText(Math.min(UtilTools.getCheckSpeed(mdata.getmRealTimeData().speed), OBDConstant.MAX_SPEED) + " ");
			tv_unit.setText(mContext.getResources().getString(
					R.string.txt_str_speed2));
			break;
		case 6:
			tv.setText(Math.min(mdata.getmRealTimeData().rpm, OBDConstant.MAX_RPM) + " ");
			tv_unit.setText(mContext.getResources().getString(
					R.string.txt_str_rpm));
			break;
		case 7:
			tv.setText(mdata.getmRealTimeData().voltage + " ");
			tv_unit.setText(mContext.getResources().getString(
					R.string.txt_str_hud_voltage));
			break;
		case 8:
			tv.setText(mdata.getmRealTimeData().engineCoolantTemperature + " ");
			tv_unit.setText(mContext.getResources().getString(
					R.string.txt_str_hud_engineCoolantTemperature));
			break;
		case 9:
			tv.setText(DecFormatUtil.format2dot1(Math.min(mdata.getmRealTimeData().gasConsum, OBDConstant.MAX_GASCONSUM)) + " ");
			tv_unit.setText(mContext.getResources().getString(
					R.string.txt_str_gasConsum4));
			break;
		case 10:
			tv.setText(DecFormatUtil.format2dot1(Math.min(mdata.getmRealTimeData().gasConsumInLPerHour, OBDConstant.MAX_GASCONSUM))
					+ " ");

			tv_unit.setText(R.string.txt_str_hud_gasConsumInLPerHour);
			break;
		case 11:
			tv.setText(mdata.getmRealTimeData().intakeAirTemperature + " ");
			tv_unit.setText(R.string.txt_str_hud_intakeAirTemperature);
			break;
		case 12:
			tv.setText(DecFormatUtil.format2dot1(mdata.getmRealTimeData().maf) + " ");
			tv_unit.setText(R.string.txt_str_hud_maf);
			break;
		case 13:
			tv.setText(mdata.getmRealTimeData().throttlePosition + " ");
			tv_unit.setText(R.string.txt_str_hud_throttlePosition);
			break;
		// Delegates to upDateElectronic, which writes to the slot-2 views.
		case 14:
			{
                upDateElectronic(tv, tv_unit);
                WeakSuccessListeners tEleListener = ProfessionalElectronicEyeHelper.getInstance().listeners;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the nearest camera from ProfessionalElectronicEyeHelper in slot 2: an icon picked by
	 * camera type and the distance in tv_show2. When there is no camera, or it is out of range, it
	 * shows the red placeholder instead.
	 */
	private void upDateElectronic(TextViewFontLcdEx tv, TextView tv_unit) {

		if (Log.isLoggable(OBDLogTag.zhaoyh, 2)) {
			Log.is(OBDLogTag.zhaoyh, "EletronicEyeListener====================---------------------");
		}
		// The eye icon is made visible first. Type 52 hides it again below.
		iv_electronic_eye.setVisibility(View.VISIBLE);
		CameraData electronicEye = ProfessionalElectronicEyeHelper
				.getInstance().getElectronicEye();
		// A camera counts only at a nonzero distance of at most 1000. For example, 1500 or 0 both
		// fall through to the placeholder branch.
		if (electronicEye != null && electronicEye.distance <= 1000 && electronicEye.distance != 0) {
			if (Log.isLoggable(OBDLogTag.zhaoyh, 2)) {
				Log.i(OBDLogTag.zhaoyh, electronicEye.type + electronicEye.speedLimit + "");
				Log.i(OBDLogTag.zhaoyh, electronicEye.toString());
			}


            // Each type code picks an icon resource. Types without a case keep the previous icon
            // but still update the distance text.
            switch (electronicEye.type) {
				case 1:
					// For type 1 the icon follows speedLimit. A limit outside the listed values
					// leaves the icon unchanged.
					if (PreferencesConfig.LIMIT_SPEED.get()) {
						switch (electronicEye.speedLimit) {
							case 10:
								iv_electronic_eye.setBackgroundResource(R.drawable.speed0);
								break;
							case 15:
								iv_electronic_eye.setBackgroundResource(R.drawable.speed1);
								break;
							case 20:
								iv_electronic_eye.setBackgroundResource(R.drawable.speed2);
								break;
							case 25:
								iv_electronic_eye.setBackgroundResource(R.drawable.speed3);
								break;
							case 30:
								iv_electronic_eye.setBackgroundResource(R.drawable.speed4);
								break;
							case 35:
								iv_electronic_eye.setBackgroundResource(R.drawable.speed5);
								break;
							case 40:
								iv_electronic_eye.setBackgroundResource(R.drawable.speed6);
								break;
							case 45:
								iv_electronic_eye.setBackgroundResource(R.drawable.speed7);
								break;
							case 50:
								iv_electronic_eye.setBackgroundResource(R.drawable.speed8);
								break;
							case 55:
								iv_electronic_eye.setBackgroundResource(R.drawable.speed9);
								break;
							case 60:
								iv_electronic_eye.setBackgroundResource(R.drawable.speed10);
								break;
							case 65:
								iv_electronic_eye.setBackgroundResource(R.drawable.speed11);
								break;
							case 70:
								iv_electronic_eye.setBackgroundResource(R.drawable.speed12);
								break;
							case 75:
								iv_electronic_eye.setBackgroundResource(R.drawable.speed13);
								break;
							case 80:
								iv_electronic_eye.setBackgroundResource(R.drawable.speed14);
								break;
							case 85:
								iv_electronic_eye.setBackgroundResource(R.drawable.speed15);
								break;
							case 90:
								iv_electronic_eye.setBackgroundResource(R.drawable.speed16);
								break;
							case 95:
								iv_electronic_eye.setBackgroundResource(R.drawable.speed17);
								break;
							case 100:
								iv_electronic_eye.setBackgroundResource(R.drawable.speed18);
								break;
							case 110:
								iv_electronic_eye.setBackgroundResource(R.drawable.speed19);
								break;
							case 120:
								iv_electronic_eye.setBackgroundResource(R.drawable.speed20);
								break;
						}
					} else {
						// With a category's preference turned off, the method returns before the
						// distance text is updated, so slot 2 keeps its previous text.
						return;
					}
					break;
				case 2:// （闯红灯拍照）
					if (PreferencesConfig.BREAK_TRAFFIC.get()) {
						iv_electronic_eye.setBackgroundResource(R.drawable.speed21);
					} else {
						return;
					}
					break;
				case 6://（违章拍照）
					if (PreferencesConfig.BREAK_RULES.get()) {
						iv_electronic_eye.setBackgroundResource(R.drawable.speed20);
					} else {
						return;
					}
					break;
				case 8:
					if (PreferencesConfig.BREAK_RULES.get()) {
						iv_electronic_eye.setBackgroundResource(R.drawable.speed20);
					} else {
						return;
					}
					break;
				case 12:
					if (PreferencesConfig.BREAK_RULES.get()) {
						iv_electronic_eye.setBackgroundResource(R.drawable.speed20);
					} else {
						return;
					}
					break;
				case 51:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed22);
					break;
				case 52:
					iv_electronic_eye.setVisibility(View.GONE);
					break;
				case 53://（危险路段）
					if (PreferencesConfig.DANGER_AREA.get()) {
						iv_electronic_eye.setBackgroundResource(R.drawable.speed24);
					} else {
						return;
					}
					break;
				case 101:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed25);
					break;
				case 102:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed26);
					break;
				case 103:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed27);
					break;
				case 104:
					if (PreferencesConfig.BREAK_TRAFFIC.get()) {
						iv_electronic_eye.setBackgroundResource(R.drawable.speed28);
					} else {
						return;
					}
					break;
				case 105:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed29);
					break;
				case 106:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed30);
					break;
				case 107:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed31);
					break;
				case 108:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed32);
					break;
				case 109:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed33);
					break;
				case 110:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed34);
					break;
				case 111:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed35);
					break;
				case 112:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed36);
					break;
				case 113:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed37);
					break;
				case 114:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed38);
					break;
				case 115:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed39);
					break;
				case 116:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed40);
					break;
				case 117:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed41);
					break;
				case 118:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed42);
					break;
				case 119:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed43);
					break;
				case 120:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed44);
					break;
				case 121:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed45);
					break;
				case 122:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed46);
					break;
				case 123:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed47);
					break;
				case 124:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed48);
					break;
				case 125:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed49);
					break;
				case 126:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed50);
					break;
				case 127:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed51);
					break;

				case 128:
					if (PreferencesConfig.DANGER_AREA.get()) {
						iv_electronic_eye.setBackgroundResource(R.drawable.speed52);
					} else {
						return;
					}
					break;
				case 129:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed53);
					break;
				case 130:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed54);
					break;
				case 131:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed55);
					break;
				case 132:
					if (PreferencesConfig.DANGER_AREA.get()) {
						iv_electronic_eye.setBackgroundResource(R.drawable.speed56);
					} else {
						return;
					}
					break;
				case 133:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed57);
					break;
				case 134:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed58);
					break;
				case 135:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed59);
					break;
				case 136:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed60);
					break;
				case 138:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed45);
					break;
				case 139:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed44);
					break;
				case 140:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed63);
					break;
				case 141:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed64);
					break;
				case 142:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed65);
					break;
				case 143:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed24);
					break;
				case 144:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed66);
					break;
				case 145:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed67);
					break;
				case 146:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed68);
					break;
				case 147:
					iv_electronic_eye.setBackgroundResource(R.drawable.speed69);
					break;
				default:
					break;
			}
			tv_show2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
					.getResources().getDimension(R.dimen.text_size1));
			tv_show2.setTextColor(tv_show1.getTextColors());
			tv_show2.setText(electronicEye.distance + " ");
			tv_unit2.setText(R.string.txt_str_hud_electronic_eye);
		} else {
			// No usable camera: the camera icon and red placeholder text return, in the larger eye
			// text size.
			iv_electronic_eye.setBackgroundResource(R.drawable.ic_hud_v_camer);
			tv_show2.setText("暂无");
			tv_show2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(
					R.dimen.text_hud_eletronic_size));
			tv_show2.setTextColor(mContext.getResources().getColor(
					R.color.check_red));
			tv_unit2.setText(R.string.txt_str_hud_electronic_eye);
		}

	}

	/**
	 * When the preference allows it and neither the GPS nor the network location provider is
	 * enabled, it offers a dialog that opens the system location settings.
	 */
	private void showopenGPSdialog() {
		if (!PreferencesConfig.IS_SHOW_GPS_DIALOG.get()) {
			PreferencesConfig.IS_SHOW_GPS_DIALOG.set(false);
		} else {
			// Both providers must be disabled for the dialog to appear. If either is on, nothing
			// happens.
			LocationManager mgr = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
			if(!mgr.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
					!mgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
				final Dialog mExitDialog = new Dialog(mContext, R.style.Dialog);
				mExitDialog.setContentView(R.layout.layout_stop_trip);
				mExitDialog.setCanceledOnTouchOutside(false);
				TextView tv_context = (TextView) mExitDialog.findViewById(R.id.tv_context);
				tv_context.setText("电子眼需要打开GPS,是否去设置");
				TextView tv_yes = (TextView) mExitDialog.findViewById(R.id.tv_yes);
				tv_yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						IntentWrapper.OnExceptionListener onExceptionListener = new IntentWrapper.OnExceptionListener() {
							@Override
							public void onException() {
								Toast.makeText(mContext, "gps设置失败，请手动在系统设置内修改", Toast.LENGTH_LONG).show();
								initData();
							}
						};
						new IntentWrapper(mContext, intent, 101).setExceptionListener(onExceptionListener).tryStartActivityForResult();
						mExitDialog.dismiss();
					}
				});
				TextView tv_no = (TextView) mExitDialog.findViewById(R.id.tv_no);
				tv_no.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mExitDialog.dismiss();
					}
				});
				if (!mExitDialog.isShowing()) {
					mExitDialog.show();
				}
			}
		}



	}


	/**
	 * Cleared when the timer dialog below is closed or cancelled.
	 */
	public boolean isShowNoFileDialog = true;

	/**
	 * Both the close button and cancellation clear isShowNoFileDialog, and each closes the dialog.
	 */
	TimerDialog mAlarmTimerDialog = new TimerDialog(mContext,
			new TimerDialog.Listener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rela_close: {
				if (mAlarmTimerDialog != null && mAlarmTimerDialog.isShowing()) {
					isShowNoFileDialog = false;
					mAlarmTimerDialog.cancel();
				}
				break;
			}
			default:
				break;
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			mAlarmTimerDialog.dismiss();
			isShowNoFileDialog = false;
		}

	},true, 5);

	/**
	 * compass_plate_text decides whether compass updates are relayed at all; see threeHandler.
	 */
	TextView compass_plate_text;
	private TextView compass_plate_text2;

	/**
	 * Cached copy of the setting-mode flag. The persisted value is what isShowSettingBg and
	 * onKeyDown consult.
	 */
	private boolean HUDisClick;

	/**
	 * Clock thread running this page's run method.
	 */
	private Thread mTimeThread;

	private SensorManager mSensorManager;

	float cX = 0.0f;
	float cY = 0.0f;

	private GestureDetector mGestureDetector;

	/**
	 * Latest orientation sensor values. The array is stored by reference and read by the
	 * UPDATA_COMPASS case.
	 */
	private float[] mValues = null;

	/**
	 * 传感器事件监听器
	 */
	private final SensorEventListener mListener = new SensorEventListener() {

		// 传递方向值到handler中进行处理,触发TYPE_ORIENTATION事件时，事件信息包含在event.values[x]数组中
		@Override
		public void onSensorChanged(SensorEvent event) {
			// The array is stored before the message is sent, so the compass handler never sees a
			// null array.
			mValues = event.values;
			Message msg = threeHandler.obtainMessage();
			msg.what = 1;
			threeHandler.sendMessage(msg);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/**
	 * Slot labels for the selection dialog, one per updateUI case. There are fifteen entries, so
	 * positions 0–14 in order.
	 */
	private static final String[] hudStrings = { "\u672c\u6b21\u884c\u9a76\u91cc\u7a0b\nKM",
			"\u672c\u6b21\u884c\u9a76\u65f6\u95f4", "\u672c\u6b21\u5e73\u5747\u8f66\u901f\nKM/H",
			"\u672c\u6b21\u5e73\u5747\u6cb9\u8017\nL/100km", "\u672c\u6b21\u6cb9\u8017\u91cf\nL", "\u8f66\u901f\nKM/H",
			"\u8f6c\u901f\nR/MIN", "\u7535\u538b\nV", "\u51b7\u5374\u6db2\u6e29\u5ea6\n\u2103",
			"\u77ac\u65f6\u767e\u516c\u91cc\u6cb9\u8017\nL/100km", "\u77ac\u65f6\u6bcf\u5c0f\u65f6\u6cb9\u8017\nL/h",
			"\u8fdb\u6c14\u6e29\u5ea6\n\u2103", "\u7a7a\u6c14\u6d41\u91cf\nG/S", "\u8282\u6c14\u95e8\u4f4d\u7f6e\n%",
			"\u7535\u5b50\u773c\u8ddd\u79bb\nm" };

	/**
	 * Three labels for the slot-3 dialog. Their positions 0–2 are the show3 values handled in
	 * initData.
	 */
	private static final String[] strGasConsum = new String[] {
		 "\u77ac\u65f6\u767e\u516c\u91cc\u6cb9\u8017\nL/100km",
		 "\u77ac\u65f6\u6bcf\u5c0f\u65f6\u6cb9\u8017\nL/h", "\u672c\u6b21\u5e73\u5747\u6cb9\u8017\nL/100km" };
	/**
	 * Relays sensor events to mHandler as UPDATA_COMPASS. No message is sent until a layout with
	 * compass_plate_text has been bound.
	 */
	Handler threeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				synchronized (this) {
					try {
						if (compass_plate_text != null) {
							mHandler.sendEmptyMessage(UPDATA_COMPASS);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				}
			}
			super.handleMessage(msg);
		}
	};
}
