/*
 * Drives the in-trip dashboard page: it shows live speed, RPM, fuel use, cost, distance, time,
 * coolant temperature, voltage and health-check status, in a landscape or portrait layout. Vehicle
 * data arrives through dataUpdateCallback, is stored in the mdata holder and posted to mHandler,
 * whose handler runs initData to redraw every widget and rotate the two gauge needles. Because
 * views are rebuilt on construction, restart and rotation, the order initView, then the hint-bar
 * checks, then initData must hold, since the later steps look up views and write to them. The page
 * also manages one-time hints, a GPS prompt, gesture and tab navigation to the HUD and detail
 * pages, and a stop-trip confirmation.
 */
package com.belnoro.obd.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoro.R;
import com.belnoro.obd.Configs;
import com.belnoro.obd.constant.OBDConstant;
import com.belnoro.mapbarmap.NaiController;
import com.belnoro.mapbarmap.util.IntentWrapper;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.activity.CarControlActivity;
import com.belnoro.obd.adapter.CheckerAdapter;
import com.belnoro.obd.bean.RealTimeDataBean;
import com.belnoro.obd.preferences.PreferencesConfig;
import com.belnoro.obd.umeng.MobclickAgentEx;
import com.belnoro.obd.util.DecFormatUtil;
import com.belnoro.obd.util.OBDLogTag;
import com.belnoro.obd.util.TimeFormatUtil;
import com.belnoro.obd.util.UtilTools;
import com.belnoro.obd.widget.ClipProgress;
import com.belnoro.obd.widget.TextViewFontLcdEx;
import com.ellaza.android.log.Log;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.framework.model.OBDBusiness;
import com.ellaza.navi.CameraSystem;
import com.ellaza.obd.Checker;
import com.ellaza.obd.CheckerMessage;
import com.ellaza.obd.CheckerResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.RealTimeData;
import com.ellaza.obd.SingleTripInfo;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 行车仪表盘Page
 * 
 */
public class DashboardPage2 extends BasePage implements View.OnTouchListener, GestureDetector.OnGestureListener, View.OnClickListener {

	private ImageView dazhen;
	private ImageView xiaozhen;

	private TextView tv_engineCoolantTemperature;
	private TextView tv_voltage;
	private TextViewFontLcdEx tve_rpm;
	private TextView tv_tripLength_v;

	private Context comtext;
	private ProgressBar pb_consumption;

	/**
	 * Page position to return to when a finished trip is detected in setFilterObj; overwritten by
	 * onAttachedToWindow and onRestart with the position this page was opened from.
	 */
	private int mFromViewFlag = Configs.VIEW_POSITION_MAIN;

	private LinearLayout ll_eletronic_padlock;
	private LinearLayout ll_konw_padlock;
	private ImageView im_close;
	private ImageView im_close_eletronic;
	private SharedPreferences sp;
	private Boolean isFirstDashboard;

	/**
	 * Scratch counter shared by isShowTitle, isShowEletronicTitle and onRestart; it holds
	 * whichever of the two hint preference counts was read last.
	 */
	int count;
	private ImageView iv_temperature_icon, iv_voltage_icon, iv_physical_icon;
	private LinearLayout line_all, line_temperature, line_voltage, line_checker;
	private TextView tv_check_result;
	private TextViewFontLcdEx tve_speed, tv_shunshi_consumption, tv_tripLength, tv_time, tve_v_cost1, tv_cost2,
			tv_cost3, tv_cost4, tv_cost5;
	private TextView tv_time_v;
	private TextView tve_cost, tv_unit;
	private Button bt_stop, bt_iknow;
	/**
	 * Cost digits, least significant first: index 0 is tenths, 1 units, 2 tens, 3 hundreds, filled
	 * by FormatdriveCost.
	 */
	private int[] mCost = new int[4];
	private int[] mVCost = new int[4];
	/**
	 * Last rotation applied to dazhen, kept so the next animation starts from where the needle
	 * stopped instead of jumping.
	 */
	private float preSpeedRotation = 0.0f;
	/**
	 * Last rotation applied to xiaozhen, used as the start value of the next RPM animation for the
	 * same reason.
	 */
	private float rmp1Rotation = 0.0f;
	private CheckerAdapter mAdapter;
	private RelativeLayout rela_all, rela_pro_all;
	private RadioGroup rg_buttom;
	/**
	 * Holder for the newest RealTimeData; written by the constructor, onRestart and
	 * dataUpdateCallback and read by initData and the alarm dialogs.
	 */
	private RealTimeDataBean mdata = new RealTimeDataBean();
	ClipProgress sw = null;

	public DashboardPage2(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
	};

	private View mView; // Page 显示用的View控件
	protected ActivityInterface mAif; // View切换管理器

	private GestureDetector mGestureDetector;

	/**
	 * Setup order matters: mView and the gesture detector are assigned before initView, initView
	 * inflates the layout that isShowTitle and isShowEletronicTitle search, and initData needs
	 * every widget found so it can fill them from the snapshot taken from Manager.
	 */
	public DashboardPage2(Context context, View view, ActivityInterface aif, PageOrientationType orientationType) {
		super(context, view, aif, orientationType);
		CameraSystem.enableVoice(true);
		NaiController.getInstance(mContext).startELectronicLisener();
		mView = view;
		comtext = context;
		mAif = aif;

		mGestureDetector = new GestureDetector(mContext, this);
		mdata.setmRealTimeData(Manager.getInstance().getRealTimeData());
		this.initView(((Activity) mContext).getResources().getConfiguration().orientation);
		this.isShowTitle();
		isShowEletronicTitle();
		initData();
		alarm(3000);
	}

	/**
	 * When the trip state is 2 or 3 the dashboard is left: a toast shows the trip-ended text and
	 * the page returns to mFromViewFlag with a right-push animation.
	 */
	@Override
	public void setFilterObj(int from, FilterObj obj) {
		super.setFilterObj(from, obj);
		if (currentTripState == 2 || currentTripState == 3) {
			Toast.makeText(mContext, mContext.getString(R.string.txt_str_trip_end), Toast.LENGTH_SHORT).show();
			mAif.showPrevious(mFromViewFlag, null, MAnimation.push_right_in, MAnimation.push_right_out);
		}
	}

	/**
	 * Replaces all children of mView with the layout for the given orientation and then looks
	 * widgets up again; the two layouts do not hold the same views, so most lookups can return
	 * null and each use below is guarded.
	 */
	private void initView(int orientation) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			((ViewGroup) mView).removeAllViews();
			((ViewGroup) mView).addView(inflater.inflate(R.layout.layout_h_dashboard2, null));
			bt_stop = (Button) mView.findViewById(R.id.bt_stop);
			line_all = (LinearLayout) mView.findViewById(R.id.line_all);
			// Only the landscape layout routes touches on line_all to the gesture detector, and
			// returning true keeps the touch so a fling can be detected.
			if (line_all != null) {
				line_all.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mGestureDetector.onTouchEvent(event);
						return true;
					}
				});
			}

			bt_stop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isStoptrip();
				}
			});
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			((ViewGroup) mView).removeAllViews();
			((ViewGroup) mView).addView(inflater.inflate(R.layout.layout_v_dashboard2, null));
			bt_stop = (Button) mView.findViewById(R.id.bt_stop);
			bt_stop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isStoptrip();
				}
			});
		}

		// The arc progress view is optional; sw stays at its previous value when the current
		// layout lacks it.
		if (mView.findViewById(R.id.arcview) != null) {
			sw = (ClipProgress) mView.findViewById(R.id.arcview);
		}
		tv_tripLength = (TextViewFontLcdEx) mView.findViewById(R.id.tv_tripLength);
		tv_tripLength_v = (TextView) mView.findViewById(R.id.tv_tripLength_v);
		tv_time = (TextViewFontLcdEx) mView.findViewById(R.id.tv_time);
		tv_time_v = (TextView) mView.findViewById(R.id.tv_time_v);
		tve_speed = (TextViewFontLcdEx) mView.findViewById(R.id.tve_speed);
		tv_shunshi_consumption = (TextViewFontLcdEx) mView.findViewById(R.id.tv_shunshi_consumption);
		tv_engineCoolantTemperature = (TextView) mView.findViewById(R.id.tv_engineCoolantTemperature);
		tv_voltage = (TextView) mView.findViewById(R.id.tv_voltage);
		tve_rpm = (TextViewFontLcdEx) mView.findViewById(R.id.tve_rpm);
		dazhen = (ImageView) mView.findViewById(R.id.dazhen);
		xiaozhen = (ImageView) mView.findViewById(R.id.xiaozhen);
		tv_cost2 = (TextViewFontLcdEx) mView.findViewById(R.id.tv_cost2);
		tv_cost3 = (TextViewFontLcdEx) mView.findViewById(R.id.tv_cost3);
		tv_cost4 = (TextViewFontLcdEx) mView.findViewById(R.id.tv_cost4);
		tv_cost5 = (TextViewFontLcdEx) mView.findViewById(R.id.tv_cost5);
		iv_temperature_icon = (ImageView) mView.findViewById(R.id.iv_temperature_icon);
		iv_voltage_icon = (ImageView) mView.findViewById(R.id.iv_voltage_icon);
		line_voltage = (LinearLayout) mView.findViewById(R.id.line_voltage);
		line_temperature = (LinearLayout) mView.findViewById(R.id.line_temperature);
		pb_consumption = (ProgressBar) mView.findViewById(R.id.pb_consumption);
		iv_physical_icon = (ImageView) mView.findViewById(R.id.iv_physical_icon);
		tv_check_result = (TextView) mView.findViewById(R.id.tv_check_result);
		line_checker = (LinearLayout) mView.findViewById(R.id.line_checker);
		rg_buttom = (RadioGroup) mView.findViewById(R.id.rg_buttom);
		tv_unit = (TextView) mView.findViewById(R.id.tv_unit);
		bt_iknow = (Button) mView.findViewById(R.id.bt_iknow);
		// 新手引导
		rela_all = (RelativeLayout) mView.findViewById(R.id.rela_all);
		rela_pro_all = (RelativeLayout) mView.findViewById(R.id.rela_pro_all);
		tve_v_cost1 = (TextViewFontLcdEx) mView.findViewById(R.id.tve_v_cost1);
		ll_konw_padlock = (LinearLayout) mView.findViewById(R.id.ll_konw_padlock);
		im_close = (ImageView) mView.findViewById(R.id.im_close);
		if (ll_konw_padlock != null && im_close != null) {
			ll_konw_padlock.setOnClickListener(this);
			im_close.setOnClickListener(this);
		}
		if (ll_eletronic_padlock != null && im_close_eletronic != null) {
			ll_eletronic_padlock.setOnClickListener(this);
			im_close_eletronic.setOnClickListener(this);
		}
		if (bt_iknow != null) {
			bt_iknow.setOnClickListener(this);
		}
		// First-use guide: shown only when the stored flag is still true, and the flag is written
		// false on every pass, so the guide appears on the first inflation only.
		if (rela_all != null) {
			sp = mContext.getSharedPreferences("isFirstDashboard", Context.MODE_PRIVATE);
			isFirstDashboard = sp.getBoolean("isFirstDashboard", true);
			if (isFirstDashboard && isFirstDashboard != null) {
				rela_all.setVisibility(View.VISIBLE);
			} else {
				rela_all.setVisibility(View.GONE);
			}

			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isFirstDashboard", false);
			editor.commit();
		}
		if (rg_buttom != null) {
			// Bottom tabs: the second opens the HUD page and the third the detailed list; the
			// first is this page, so selecting it does nothing.
			rg_buttom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.iv_icon1:

						break;
					case R.id.iv_icon2:
						goHUDPage();
						break;
					case R.id.iv_icon3:
						goDetailedList();
						break;

					default:
						break;
					}
				}
			});
		}
		// Puts the speed needle at its rest angle of -120 degrees, which is the angle initData
		// gives for a speed of 0.
		ObjectAnimator.ofFloat(dazhen, "rotation", -120).start();
		rela_pro_all = (RelativeLayout) mView.findViewById(R.id.rela_pro_all);
		// Touches on this container also go to the gesture detector so a left fling works over it.
		if (rela_pro_all != null) {
			rela_pro_all.setOnTouchListener(this);
		}
		// Runs on every initView call, but the dialog helper itself limits how often it can
		// appear.
		showopenGPSdialog();
	}

	/**
	 * Redraws every widget from mdata; it returns at once while no data has arrived, and is called
	 * from the constructor, onRestart, configuration changes and mHandler on each data update.
	 */
	public void initData() {
		if (mdata.getmRealTimeData() == null) {
			return;
		} else {
			ObjectAnimator.ofFloat(dazhen, "rotation", -120).start();
			FormatSpeed(mdata.getmRealTimeData().speed);
			tve_rpm.setVisibility(View.VISIBLE);
			tve_rpm.setText((Math.min(mdata.getmRealTimeData().rpm, OBDConstant.MAX_RPM)) + " ");

			FormatdriveConsumption(mdata.getmRealTimeData().speed, mdata.getmRealTimeData().gasConsum, mdata.getmRealTimeData().gasConsumInLPerHour);
			// Distance is stored in metres: below 100 km it is shown through format2dot1 as
			// kilometres with a fraction, otherwise as whole kilometres.
			if (tv_tripLength_v != null) {
				if ((mdata.getmRealTimeData().tripLength / 1000) < 100) {
					tv_tripLength_v.setText(DecFormatUtil.format2dot1(mdata.getmRealTimeData().tripLength / 1000f));
				} else {
					tv_tripLength_v.setText((mdata.getmRealTimeData().tripLength / 1000) + "");
				}
			}
			// Both cost displays get the same value; each method checks for its own widget, so
			// only the one present in the current layout changes.
			FormatdriveCost(mdata.getmRealTimeData().driveCost);
			FormatdriveVCost(mdata.getmRealTimeData().driveCost);
			if (tv_tripLength != null) {
				if ((mdata.getmRealTimeData().tripLength / 1000) < 100) {
					tv_tripLength.setText(DecFormatUtil.format2dot1(mdata.getmRealTimeData().tripLength / 1000f) + " ");
				} else {
					tv_tripLength.setText((mdata.getmRealTimeData().tripLength / 1000) + " ");
				}
			}
			if (tv_time != null) {
				tv_time.setText(TimeFormatUtil.formatHHmm(mdata.getmRealTimeData().tripTime) + " ");
			}
			if (tv_time_v != null) {
				tv_time_v.setText(TimeFormatUtil.formatHHmm(mdata.getmRealTimeData().tripTime) + " ");
			}

			// Alarm type 0 governs the temperature warning: above the user's threshold the icon
			// and text turn abnormal and the row opens a detail dialog; otherwise the row is made
			// unclickable so a listener left from an earlier alarm no longer fires.
			if (Manager.getInstance().alarmTypeIsEnabled(0)) {
				if (iv_temperature_icon != null && tv_engineCoolantTemperature != null) {
					if (mdata.getmRealTimeData().engineCoolantTemperature > Manager.getInstance().getUserOptions().alarmTemperature) {
						iv_temperature_icon.setBackgroundResource(R.drawable.temperature_icon1);
						tv_engineCoolantTemperature.setTextColor(comtext.getResources().getColor(R.color.abnormal));
						line_temperature.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The dialog reads mdata when tapped, so it shows the temperature
								// current at tap time, not when the alarm was set.
								final Dialog mDialog = new Dialog(comtext, R.style.Dialog);
								mDialog.setContentView(R.layout.layout_newtemperature);
								mDialog.setCanceledOnTouchOutside(false);
								String txt_str_water_temperature = mContext.getResources().getString(R.string.txt_str_water_temperature);
								TextView tv_temperature = (TextView) mDialog.findViewById(R.id.tv_temperature);
								tv_temperature.setText(txt_str_water_temperature + mdata.getmRealTimeData().engineCoolantTemperature + "℃");
								RelativeLayout rela_close = (RelativeLayout) mDialog.findViewById(R.id.rela_close);
								TextView tv_num = (TextView) mDialog.findViewById(R.id.tv_num);
								tv_num.setVisibility(View.GONE);
								rela_close.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										mDialog.dismiss();
									}
								});

								mDialog.show();

							}
						});
					} else {
						line_temperature.setClickable(false);
						iv_temperature_icon.setBackgroundResource(R.drawable.temperature_icon2);
						tv_engineCoolantTemperature.setTextColor(comtext.getResources().getColor(R.color.normal));
					}
				}
			}
			if (tv_engineCoolantTemperature != null) {
				tv_engineCoolantTemperature.setText(mdata.getmRealTimeData().engineCoolantTemperature + "°");
			}

			// Checker state is refreshed on every data update, which also stores the latest result
			// in Result for CheckerResult.
			initCheckerState();

			// Alarm type 1 governs voltage: a reading above the upper or below the lower bound of
			// the user's range counts as abnormal and makes the row clickable.
			if (Manager.getInstance().alarmTypeIsEnabled(1)) {
				if (iv_voltage_icon != null && tv_voltage != null) {
					if (mdata.getmRealTimeData().voltage > Manager.getInstance().getUserOptions().alarmVoltageRange.upper || mdata.getmRealTimeData().voltage < Manager.getInstance().getUserOptions().alarmVoltageRange.lower) {
						iv_voltage_icon.setBackgroundResource(R.drawable.voltage_icon2);
						tv_voltage.setTextColor(comtext.getResources().getColor(R.color.abnormal));
						line_voltage.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								final Dialog mDialog = new Dialog(comtext, R.style.Dialog);
								mDialog.setContentView(R.layout.layout_newvoltage);
								mDialog.setCanceledOnTouchOutside(false);
								TextView tv_voltage = (TextView) mDialog.findViewById(R.id.tv_voltage);
								tv_voltage.setText(mContext.getResources().getString(R.string.txt_str_voltage) + mdata.getmRealTimeData().voltage + "V");
								TextView tv_content = (TextView) mDialog.findViewById(R.id.tv_content);
								// Advice text: below 10 V asks to charge the battery, above 15 V
								// asks for a check; between them the layout's own text is kept.
								if (mdata.getmRealTimeData().voltage < 10) {
									tv_content.setText(mContext.getResources().getString(R.string.txt_str_charge_battery));
								} else if (mdata.getmRealTimeData().voltage > 15) {
									tv_content.setText(mContext.getResources().getString(R.string.txt_str_check_repair));
								}

								RelativeLayout rela_close = (RelativeLayout) mDialog.findViewById(R.id.rela_close);
								TextView tv_num = (TextView) mDialog.findViewById(R.id.tv_num);
								tv_num.setVisibility(View.GONE);
								rela_close.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										mDialog.dismiss();
									}
								});

								mDialog.show();

							}
						});
					} else {
						line_voltage.setClickable(false);
						iv_voltage_icon.setBackgroundResource(R.drawable.voltage_icon1);
						tv_voltage.setTextColor(comtext.getResources().getColor(R.color.normal));
					}
				}
			}
			if (tv_voltage != null) {
				tv_voltage.setText(DecFormatUtil.format2dot1(mdata.getmRealTimeData().voltage) + "V");
			}
			// Needle angle is speed minus 120 degrees, so 0 km/h gives -120, 120 km/h gives 0 and
			// 200 km/h gives 80.
			float angle = 0;
			float speed = UtilTools.getCheckSpeed(mdata.getmRealTimeData().speed);
			if (speed > 120) {
				angle = (speed - 120) * 1;
			} else if (speed < 120) {
				angle = (speed - 120) * 1;
			} else if (speed == 0) {
				angle = 0;
			}
			ObjectAnimator.ofFloat(dazhen, "rotation", preSpeedRotation, angle).start();
			preSpeedRotation = angle;

			// RPM needle: 0.015 degrees per rpm, so 4000 rpm gives 60 degrees, and any value at or
			// above MAX_RPM pins it at 120.
			float rmp = mdata.getmRealTimeData().rpm;
			float angle1 = 0;
			if (rmp >= OBDConstant.MAX_RPM) {
				// 全速状态
				angle1 = 120;
			} else if (rmp < OBDConstant.MAX_RPM) {
				// 每增加一个转速 指针旋转角度 120/8000 0.015
				angle1 = rmp * 0.015f;
			}
			ObjectAnimator.ofFloat(xiaozhen, "rotation", rmp1Rotation, angle1).start();
			rmp1Rotation = angle1;
			// Cost below 100 keeps one decimal via format2dot1; from 100 up it is cut to an
			// integer, for example 123.7 shows as 123.
			if (tve_cost != null) {
				if (mdata.getmRealTimeData().driveCost < 100) {
					tve_cost.setText("" + DecFormatUtil.format2dot1(mdata.getmRealTimeData().driveCost));
				} else {
					tve_cost.setText("" + (int) mdata.getmRealTimeData().driveCost);
				}
			}
		}
	}

	/**
	 * The back key is consumed here and opens the stop-trip confirmation.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		isStoptrip();
		return true;
	}

	@Override
	public int getMyViewPosition() {
		// 需要按照定义当前View视图的位置
		return Configs.VIEW_POSITION_DASHBOARD;
	}

	/**
	 * Records which page opened this one, so setFilterObj can return there when the trip ends.
	 */
	@Override
	public void onAttachedToWindow(int jumpExtraData, int index) {
		// 设定当前View从哪个View切换而来的
		mFromViewFlag = jumpExtraData;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Refreshes from Manager's current data and rebuilds the layout for the current orientation
	 * before the hint bars are checked again.
	 */
	@Override
	public void onRestart(int jumpExtraData) {
		mdata.setmRealTimeData(Manager.getInstance().getRealTimeData());
		// 刷新View 视图控件
		mFromViewFlag = jumpExtraData;
		int orientation = ((Activity) mContext).getResources().getConfiguration().orientation;
		initView(orientation);
		initData();
		// Hint bars are re-evaluated only outside landscape: a count above 3 hides the padlock
		// bar, and the electronic-eye bar is only considered while the padlock bar is hidden.
		if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
			count = PreferencesConfig.DASH_COUNT.get();
			ll_konw_padlock = (LinearLayout) mView.findViewById(R.id.ll_konw_padlock);
			im_close = (ImageView) mView.findViewById(R.id.im_close);
			if (count > 3) {
				ll_konw_padlock.setVisibility(View.GONE);
			} else {
				ll_konw_padlock.setVisibility(View.VISIBLE);
			}
			if (ll_konw_padlock.getVisibility() != View.VISIBLE) {
				count = PreferencesConfig.DASH_COUNT_ELETRONIC.get();
				ll_eletronic_padlock = (LinearLayout) mView.findViewById(R.id.ll_eletronic_padlock);
				im_close_eletronic = (ImageView) mView.findViewById(R.id.im_close_eletronic);
				if (count > 3) {
					ll_eletronic_padlock.setVisibility(View.GONE);
				} else {
					ll_eletronic_padlock.setOnClickListener(this);
					im_close_eletronic.setOnClickListener(this);
					ll_eletronic_padlock.setVisibility(View.VISIBLE);
				}
			}
		}

		// Resets the tab selection to this page's tab; its listener case does nothing, so no
		// navigation results.
		if (rg_buttom != null) {
			rg_buttom.check(R.id.iv_icon1);
		}
	}

	/**
	 * Called with fresh vehicle data; mdata is updated here, while the redraw is posted so widgets
	 * are changed on the thread that owns mHandler.
	 */
	@Override
	public void dataUpdateCallback(RealTimeData data) {
		Message msg = new Message();
		msg.what = HANDLER_DATA1;
		mdata.setmRealTimeData(data);
		mHandler.sendMessage(msg);
	};

	public static final int HANDLER_DATA1 = 5;
	/**
	 * Message 0 follows a switch to landscape: redraw and reset the speed needle to -120;
	 * HANDLER_DATA1 is a plain redraw; 2 arrives after a health check finishes and shows and
	 * speaks the result.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initData();
				ObjectAnimator.ofFloat(dazhen, "rotation", -120).start();
				break;

			case HANDLER_DATA1:
				initData();
				break;
			case 2:
				CheckerResult(0);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Last checker result, set by initCheckerState and read by CheckerResult and the checker
	 * dialog.
	 */
	CheckerResult Result;

	/**
	 * 花费金额格式化  固定4位 小数点后一位
	 * @param driveCost
	 */
	public void FormatdriveCost(float driveCost) {
		// Cost is scaled to tenths and split into four digits, for example 123.4 becomes 1234 and
		// the widgets read 1, 2, 3, 4; from 1000 up the thousands digit is lost, so 1234.5 shows
		// as 2, 3, 4, 5.
		int cost =(int) (driveCost * 10);
		mCost = new int[4];
		mCost[0] = cost % 10;
		mCost[1] = cost / 10 % 10;
		mCost[2] = cost / 100 % 10;
		mCost[3] = cost / 1000 % 10;
		if (tv_cost2 != null && tv_cost3 != null && tv_cost4 != null && tv_cost5 != null) {
			tv_cost2.setText(mCost[3] + "");
			tv_cost3.setText(mCost[2] + "");
			tv_cost4.setText(mCost[1] + "");
			tv_cost5.setText(mCost[0] + "");
		}
	}

	/**
	 * 小数点后一位
	 * @param driveCost
	 */
	public void FormatdriveVCost(float driveCost) {
		if (tve_v_cost1 != null) {
			tve_v_cost1.setTextFormat00dot0(driveCost);
		}
	}
	/**
	 * 当车速<10时，显示油耗L/H，否则显示L/100km
	 * 
	 * @param speed
	 * @param gasConsum
	 * @param gasConsumInLPerHour
	 */
	public void FormatdriveConsumption(float speed, float gasConsum, float gasConsumInLPerHour) {
		// Below 10 km/h consumption is shown per hour, otherwise per 100 km; the text is capped at
		// 50 and read from mdata, while the bars use the arguments, which initData takes from the
		// same data.
		if (speed < 10) {
			tv_shunshi_consumption.setTextFormat00dot0(Math.min(mdata.getmRealTimeData().gasConsumInLPerHour, 50));

			String txt_str_oil_wear = mContext.getResources().getString(R.string.txt_str_oil_wear);
			tv_unit.setText("         " + txt_str_oil_wear + "   L/H");
			if (pb_consumption != null) {
				pb_consumption.setProgress((int) gasConsumInLPerHour);
			}
			if (sw != null) {
				// The cast applies before the doubling, so 7.8 becomes 7 and the arc gets 14.
				sw.setProgress((int) gasConsumInLPerHour * 2);
			}
		} else {
			tv_shunshi_consumption.setTextFormat00dot0(Math.min(mdata.getmRealTimeData().gasConsum, 50));
			String txt_str_oil_wear = mContext.getResources().getString(R.string.txt_str_oil_wear);

			tv_unit.setText(txt_str_oil_wear + "   L/100km");
			if (pb_consumption != null) {
				pb_consumption.setProgress((int) gasConsum);
			}
			if (sw != null) {
				sw.setProgress((int) gasConsum * 2);
			}
		}
	}

	/**
	 * 车速格式化  速度显示，如果速度大于240，显示240
	 * 
	 * @param speed
	 */
	public void FormatSpeed(int speed) {
		tve_speed.setVisibility(View.VISIBLE);
		// The speed text uses UtilTools.getCheckSpeed on mdata, not the argument, and is capped at
		// MAX_SPEED.
		tve_speed.setTextFormat000(Math.min(UtilTools.getCheckSpeed(mdata.getmRealTimeData().speed), OBDConstant.MAX_SPEED));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * 切换到明细列表界面
	 */
	private void goDetailedList() {
		// Mode 1 is set before switching; an existing detailed-list page is jumped back to,
		// otherwise a new one is opened.
		OBDBusiness.getInstance().setMode(1);
		if (mAif.getPageObjByPos(Configs.VIEW_POSITION_DETAILED_LIST) != null) {
			mAif.showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_DETAILED_LIST, MAnimation.push_left_in, MAnimation.push_left_out);
		} else {
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_DETAILED_LIST, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
		}
	}

	/**
	 * 切换到HUD界面
	 */
	private void goHUDPage() {
		// Mode 0 is set before switching; the HUD page is reused when it already exists and opened
		// fresh otherwise.
		OBDBusiness.getInstance().setMode(0);
		if (mAif.getPageObjByPos(Configs.VIEW_POSITION_HUD2) != null) {
			mAif.showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_HUD2, MAnimation.push_left_in, MAnimation.push_left_out);
		} else {
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_HUD2, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Only a leftward fling, where the end X is smaller than the start X, opens the HUD; any
		// fling with both events present is reported as consumed.
		boolean isConsumed = false;
		if (e1 != null && e2 != null) {
			float deltaMove = e2.getX() - e1.getX();
			if (deltaMove < 0) {
				// 向左滑动 切换到HUD界面
				goHUDPage();
			}
			isConsumed = true;
		}
		return isConsumed;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// In landscape message 0 is posted, so it is handled after the synchronous rebuild below;
		// any exception during the rebuild is caught and printed, leaving the view as far as it
		// got.
		super.onConfigurationChanged(newConfig);
		try {

			final int orientation = ((Activity) mContext).getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (mAif != null) {
					mHandler.sendEmptyMessage(0);
				}
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (mAif != null) {
					if (Log.isLoggable(OBDLogTag.DASHBOARDPAGE, 2)) {
						Log.d(OBDLogTag.DASHBOARDPAGE, " ORIENTATION_PORTRAIT-->> ");
					}
				}
			}
			initView(orientation);
			this.isShowTitle();
			isShowEletronicTitle();
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void tripEnd(SingleTripInfo info) {
		super.tripEnd(info);
	}

	/**
	 *初始化 判断是否在检测
	 */
	public void initCheckerState() {
		// While a check is running the row shows the in-progress text and a listener waits for the
		// finished event, which posts message 2 after 12 seconds; otherwise the stored result is
		// shown without speaking.
		Result = Checker.getInstance().getResult();
		if (Checker.getInstance().getResult().running) {
			String txt_str_check = mContext.getResources().getString(R.string.txt_str_check);
			tv_check_result.setText(txt_str_check);
			Checker.getInstance().setListener(new Checker.Listener() {

				@Override
				public void onEvent(final int what, Object arg1, Object arg2) {
					switch (what) {
					case Checker.Event.finished:
						mHandler.sendEmptyMessageDelayed(2, 12000);
						break;

					default:
						break;
					}
				}
			}, null);
		} else {
			CheckerResult(1);
		}
	}

	/**
	 *判断停止旅程
	 */
	public void isStoptrip() {

		// Confirmation dialog: on yes, if Manager is no longer on a trip the page jumps to the
		// main position; in every case the alarm list is cleared, the trip is stopped and mode
		// reset to 0.
		final com.belnoro.obd.widget.Dialog mDialog = new com.belnoro.obd.widget.Dialog(mContext);
		String dialog_stop_trip = mContext.getResources().getString(R.string.dialog_stop_trip);
		mDialog.setMessage(dialog_stop_trip);
		String txt_str_yes = mContext.getResources().getString(R.string.txt_str_yes);
		mDialog.setConfirmText(txt_str_yes);
		String txt_str_no = mContext.getResources().getString(R.string.txt_str_no);
		mDialog.setCancelText(txt_str_no);
		mDialog.setConfirmClick(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (Manager.State.onTrip != Manager.getInstance().getState()) {
					mAif.showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_MAIN, MAnimation.push_left_in, MAnimation.push_left_out);
					sAlarmDataList.clear();
				}
				sAlarmDataList.clear();
				Manager.getInstance().stopTrip(false);
				OBDBusiness.getInstance().setMode(0);
			}

		});
		mDialog.show();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Closing the padlock hint stores 4, which makes every later count check (greater than 3)
		// hide it.
		case R.id.im_close:
			MobclickAgentEx.onEvent(mContext, "obd2_dashboard", "仪表提示条关闭次数");
			ll_konw_padlock.setVisibility(View.GONE);
			PreferencesConfig.DASH_COUNT.set(4);
			break;

		// Tapping the padlock hint logs an analytics event and opens CarControlActivity with a
		// direct-entry URL parameter.
		case R.id.ll_konw_padlock:
			// 友盟统计
			MobclickAgentEx.onEvent(mContext, "obd2_dashboard", "仪表提示条点击次数");
			Intent intent = new Intent((Activity) mContext, CarControlActivity.class);

			intent.putExtra("urlParam", "?direcet=true");
			UtilTools.startNextActivity(intent, (Activity) mContext);
			break;
		case R.id.ll_eletronic_padlock:
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_ELECTRONICEYE_UPDATE, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		// Closing the electronic-eye hint stores 4, hiding it on later checks the same way.
		case R.id.im_close_eletronic:
			ll_eletronic_padlock.setVisibility(View.GONE);
			PreferencesConfig.DASH_COUNT_ELETRONIC.set(4);
			break;
		case R.id.bt_iknow:
			rela_all.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 体检结果状态
	 * 
	 * @param speakResult
	 */
	public void CheckerResult(int speakResult) {
		switch (Result.healthLevel) {
		case Checker.HealthLevel.veryHealthy:
			iv_physical_icon.setImageResource(R.drawable.checker_icon1);
			String txt_str_check_veryhealthy = mContext.getResources().getString(R.string.txt_str_check_veryhealthy);
			tv_check_result.setText(txt_str_check_veryhealthy);
			if (speakResult == 0) {
				String txt_str_check_complete_veryhealthy = mContext.getResources().getString(R.string.txt_str_check_complete_veryhealthy);
				Manager.getInstance().speak(txt_str_check_complete_veryhealthy);
			}
			break;
		case Checker.HealthLevel.healthy:
			tv_check_result.setTextColor(comtext.getResources().getColor(R.color.abnormal));
			String txt_str_check_health = mContext.getResources().getString(R.string.txt_str_check_health);
			tv_check_result.setText(txt_str_check_health);
			if (speakResult == 0) {
				String txt_str_check_complete_health = mContext.getResources().getString(R.string.txt_str_check_complete_health);
				Manager.getInstance().speak(txt_str_check_complete_health);
			}
			iv_physical_icon.setImageResource(R.drawable.checker_icon2);
			break;
		case Checker.HealthLevel.subHealthy:
			tv_check_result.setTextColor(comtext.getResources().getColor(R.color.abnormal));
			String txt_str_check_subhealthy = mContext.getResources().getString(R.string.txt_str_check_subhealthy);
			tv_check_result.setText(txt_str_check_subhealthy);
			if (speakResult == 0) {
				String txt_str_check_complete_subhealthy = mContext.getResources().getString(R.string.txt_str_check_complete_subhealthy);
				Manager.getInstance().speak(txt_str_check_complete_subhealthy);
			}
			iv_physical_icon.setImageResource(R.drawable.checker_icon2);
			break;
		case Checker.HealthLevel.faulty:
			tv_check_result.setTextColor(comtext.getResources().getColor(R.color.abnormal));
			String txt_str_check_fault = mContext.getResources().getString(R.string.txt_str_check_fault);
			tv_check_result.setText(txt_str_check_fault);
			if (speakResult == 0) {
				String txt_str_check_complete_fault = mContext.getResources().getString(R.string.txt_str_check_complete_fault);
				Manager.getInstance().speak(txt_str_check_complete_fault);
			}
			iv_physical_icon.setImageResource(R.drawable.checker_icon2);
			break;
		case Checker.HealthLevel.catastrophic:
			tv_check_result.setTextColor(comtext.getResources().getColor(R.color.abnormal));
			String txt_str_check_catastrophe = mContext.getResources().getString(R.string.txt_str_check_catastrophe);
			tv_check_result.setText(txt_str_check_catastrophe);
			if (speakResult == 0) {
				String txt_str_check_complete_catastrophe = mContext.getResources().getString(R.string.txt_str_check_complete_catastrophe);
				Manager.getInstance().speak(txt_str_check_complete_catastrophe);
			}
			iv_physical_icon.setImageResource(R.drawable.checker_icon2);
			break;
		default:
			break;
		}
		// For any level but veryHealthy the checker row opens a dialog listing Result.messages;
		// for veryHealthy the row is made unclickable.
		if (Result.healthLevel != Checker.HealthLevel.veryHealthy) {
			line_checker.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(comtext, R.style.Dialog);
					dialog.setContentView(R.layout.layout_checker_dailog);
					// 禁止点击外部Dismiss
					dialog.setCanceledOnTouchOutside(false);

					LinearLayout line_close = (LinearLayout) dialog.findViewById(R.id.line_close);
					line_close.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();

						}
					});
					// Result is read when the row is tapped, so the dialog lists the messages of
					// the result stored at that moment.
					final CheckerMessage[] messages = Result.messages;
					mAdapter = new CheckerAdapter(comtext, messages);
					ListView lv_content = (ListView) dialog.findViewById(R.id.lv_content);
					lv_content.setAdapter(mAdapter);

					dialog.show();
				}
			});
		} else {
			line_checker.setClickable(false);
		}

	}

	/**
	 * 仪表提示条显示控制
	 */
	public void isShowTitle() {
		// The padlock hint count is written as 4 before it is read back below.
		count = 4;
		PreferencesConfig.DASH_COUNT.set(count);

		ll_konw_padlock = (LinearLayout) this.mView.findViewById(R.id.ll_konw_padlock);
		im_close = (ImageView) this.mView.findViewById(R.id.im_close);
		if (ll_konw_padlock != null && im_close != null) {
			ll_konw_padlock.setOnClickListener(this);
			if (im_close != null) {
				im_close.setOnClickListener(this);
			}
			// A count above 3 hides the bar; the count is then incremented and saved, so each call
			// moves it one step.
			count = PreferencesConfig.DASH_COUNT.get();
			if (count > 3) {
				ll_konw_padlock.setVisibility(View.GONE);
			} else {
				ll_konw_padlock.setVisibility(View.VISIBLE);
			}
			++count;
			PreferencesConfig.DASH_COUNT.set(count);
		}
	}

	/**
	 * 电子眼更新操作提示
	 */
	private void isShowEletronicTitle() {
		// 电子眼文件已存在或仪表提示条正在显示时，不显示提示行
		if (ElectronicEyeUpdatePage.isEletronicFileExits() || ll_konw_padlock == null || ll_konw_padlock.getVisibility() == View.VISIBLE) {
			return;
		}
		// Reached only when no electronic-eye file exists and the padlock bar is present but
		// hidden; the count is compared with 3 and incremented on each call, so counts 0 to 3 show
		// the bar and it hides after that.
		ll_eletronic_padlock = (LinearLayout) this.mView.findViewById(R.id.ll_eletronic_padlock);
		ll_eletronic_padlock.setVisibility(View.VISIBLE);
		im_close_eletronic = (ImageView) this.mView.findViewById(R.id.im_close_eletronic);
		if (ll_eletronic_padlock != null && im_close_eletronic != null) {
			ll_eletronic_padlock.setOnClickListener(this);
			if (im_close_eletronic != null) {
				im_close_eletronic.setOnClickListener(this);
			}
			count = PreferencesConfig.DASH_COUNT_ELETRONIC.get();
			if (count > 3) {
				ll_eletronic_padlock.setVisibility(View.GONE);
			} else {
				ll_eletronic_padlock.setVisibility(View.VISIBLE);
			}
			++count;
			PreferencesConfig.DASH_COUNT_ELETRONIC.set(count);
		}

	}

	/**
	 * 弹出是否打开gps对话框是否展示
	 */
	private void showopenGPSdialog() {
		// IS_SINGLE_JOURNEY is set true on the first call, so later calls return at once until
		// something resets the flag.
		if (!PreferencesConfig.IS_SINGLE_JOURNEY.get()) {
			PreferencesConfig.IS_SINGLE_JOURNEY.set(true);
			if (PreferencesConfig.IS_SHOW_GPS_DIALOG.get()) {
				LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
				boolean gps = (lm).isProviderEnabled(LocationManager.GPS_PROVIDER);
				// No dialog while the GPS provider is already enabled.
				if (gps) {
					return;
				}
				final Dialog mExitDialog = new Dialog(mContext, R.style.Dialog);
				mExitDialog.setContentView(R.layout.layout_dialog_gps_tip);
				mExitDialog.setCanceledOnTouchOutside(false);
				TextView tv_context = (TextView) mExitDialog.findViewById(R.id.tv_context);
				final CheckBox cb_gps = (CheckBox) mExitDialog.findViewById(R.id.cb_gps_dialog);
				LinearLayout ll_gps_dialog = (LinearLayout) mExitDialog.findViewById(R.id.ll_gps_dialog);
				ll_gps_dialog.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						cb_gps.setChecked(!cb_gps.isChecked());
					}
				});
				String AlectronicStr = "";

				// Message text depends on the electronic-eye and track switches; with both off the
				// text stays empty, and the dialog is not shown in that case anyway.
				if (PreferencesConfig.TOTAL_ELETRONIC.get() && !PreferencesConfig.TRACK_SWITCH.get()) {
					AlectronicStr = mContext.getResources().getString(R.string.electronic_on_track_off);
				} else if (!PreferencesConfig.TOTAL_ELETRONIC.get() && PreferencesConfig.TRACK_SWITCH.get()) {
					AlectronicStr = mContext.getResources().getString(R.string.electronic_off_track_on);
				} else if (PreferencesConfig.TOTAL_ELETRONIC.get() && PreferencesConfig.TRACK_SWITCH.get()) {
					AlectronicStr = mContext.getResources().getString(R.string.electronic_on_track_on);
				}
				tv_context.setText(AlectronicStr);
				TextView tv_yes = (TextView) mExitDialog.findViewById(R.id.tv_yes);
				tv_yes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						IntentWrapper.OnExceptionListener exceptionListener = new IntentWrapper.OnExceptionListener() {

							@Override
							public void onException() {
								Toast.makeText(mContext, "gps设置失败，请手动在系统设置内修改", Toast.LENGTH_LONG).show();
							}
						};
						// Opens location settings with request code 101 and shows a toast if the
						// activity cannot start; ticking the checkbox clears IS_SHOW_GPS_DIALOG so
						// later passes skip the dialog.
						new IntentWrapper(mContext, intent, 101).setExceptionListener(exceptionListener).tryStartActivityForResult();
						mExitDialog.dismiss();
						PreferencesConfig.IS_SHOW_GPS_DIALOG.set(!cb_gps.isChecked());
					}
				});
				TextView tv_no = (TextView) mExitDialog.findViewById(R.id.tv_no);
				tv_no.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mExitDialog.dismiss();
						PreferencesConfig.IS_SHOW_GPS_DIALOG.set(!cb_gps.isChecked());
					}
				});
				// The dialog appears only when at least one of the two switches that need GPS is
				// on.
				if (!mExitDialog.isShowing()) {
					if (PreferencesConfig.TOTAL_ELETRONIC.get() || PreferencesConfig.TRACK_SWITCH.get()) {
						mExitDialog.show();
					}
				}
			}
		}
	}
}
