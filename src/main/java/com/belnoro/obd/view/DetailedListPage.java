/*
 * Shows a live, scrollable table of trip and vehicle readings and lets the user stop the trip or
 * switch to the dashboard or HUD page. The constructor builds the views and fills the table with
 * zero placeholders from getData, then shows a loading dialog. dataUpdateCallback hands each
 * RealTimeData to mHandler, which rebuilds the shared list row by row in a fixed order, appends
 * any extra command results, and copies the list into the adapter. Navigation away, by radio
 * button or by a left-to-right fling, stops the reminder toast timer and sets the business mode to
 * 0 before changing page.
 */
package com.belnoro.obd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoro.R;
import com.belnoro.mapbarmap.NaiController;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.util.DecFormatUtil;
import com.belnoro.obd.util.TimeFormatUtil;
import com.belnoro.obd.util.UtilTools;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.android.obd.framework.model.OBDBusiness;
import com.ellaza.android.obd.framework.model.PageObject;
import com.ellaza.obd.CommandItemDesc;
import com.ellaza.obd.CommandResultDesc;
import com.ellaza.obd.Manager;
import com.ellaza.obd.RealTimeData;
import com.ellaza.obd.SingleTripInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class DetailedListPage extends BasePage implements View.OnClickListener,
		 View.OnTouchListener,
		GestureDetector.OnGestureListener, AdapterView.OnItemClickListener {

	/**
	 * Root view of the page; it gets the touch listener so flings on the page reach the gesture
	 * detector.
	 */
	private View mView;

	/**
	 * Message code that mHandler treats as a fresh RealTimeData payload; other codes are ignored.
	 */
	private static final int HANDLER_DATA = 4;

	/**
	 * Records the view id passed to onAttachedToWindow.
	 */
	private int mFromViewFlag = Configs.VIEW_POSITION_MAIN;

	private ListView lv_detailed;
	private TextView tv_trip_stat;
	/**
	 * Rows as {label, value} pairs, where value is either a Spannable or the noRead string;
	 * mHandler clears and rebuilds it on each update.
	 */
	private List<Object[]> list;
	private MyAdapter mAdapter;
	private GestureDetector mGestureDetector;
	private Button bt_stop;

	/**
	 * Static tick counter for the toast timer; the timer task increments it and resets it to 0
	 * when it cancels itself.
	 */
	private static int times = 0;
	private Timer timer;
	/**
	 * Command descriptions taken from Manager in initView; updateAdditationalRealTimeData looks up
	 * labels in it by each result's index.
	 */
	private CommandItemDesc[] mCommandTable = null;
	private RadioGroup rg_buttom;

	public DetailedListPage(Context context, View view, ActivityInterface aif,
			PageOrientationType type) {
		// The fields are assigned again after super so that this class's references are set before
		// initView uses them.
		super(context, view, aif, type);
		this.mContext = context;
		this.mAif = aif;
		this.mView = view;

		noRead = mContext.getResources().getString(R.string.txt_str_not_read);

		initView(view);
		// The loading dialog stays up until dataUpdateCallback hides it on the first data update.
		mAif.showProgressDialog(R.string.text_loading, false);
		NaiController.getInstance(mContext).startELectronicLisener();
	}

	@Override
	public int getMyViewPosition() {

		return Configs.VIEW_POSITION_DETAILED_LIST;
	}

	@Override
	public void onAttachedToWindow(int viewId, int nextViewVolume) {
		mFromViewFlag = viewId;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRestart(int viewFlag) {
		// When the page comes back, business mode is set to 1 again if Manager reports mode 0, and
		// the page's own radio button is rechecked.
		if (Manager.getInstance().getMode() == 0) {
			OBDBusiness.getInstance().setMode(1);
		}
		if (rg_buttom != null) {
			rg_buttom.check(R.id.iv_icon3);
		}
	}

	/**
	 * Builds the views in this order: mode, command table, header widgets, gesture handling, list
	 * with placeholders, then the toast timer; the header widgets must be found before
	 * getConnectType writes to tv_trip_stat.
	 */
	private void initView(View view) {
		if (Manager.getInstance().getMode() == 0) {
			OBDBusiness.getInstance().setMode(1);
		}
		mCommandTable = Manager.getInstance().getCommandTable();
		View vi = view.findViewById(R.id.id_include);
		tve = (TextView) vi.findViewById(R.id.tv_tripLength);
		tve_time = (TextView) vi.findViewById(R.id.tve_time);
		tv_trip_stat = (TextView) vi.findViewById(R.id.tv_trip_stat);
		rg_buttom = (RadioGroup) vi.findViewById(R.id.rg_buttom);
		rg_buttom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.iv_icon1) {
					goDashBoardPage();
				} else if (checkedId == R.id.iv_icon2) {
					goHUDPage();
				}
			}
		});
		rb_con3 = (RadioButton) vi.findViewById(R.id.iv_icon3);

		// Checking this page's own button before the listener is used fires neither navigation
		// branch, because the listener only reacts to iv_icon1 and iv_icon2.
		rb_con3.setChecked(true);
		getConnectType();
		mGestureDetector = new GestureDetector(mContext, this);
		mView.setOnTouchListener(this);

		lv_detailed = (ListView) view.findViewById(R.id.lv_detailed);
		lv_detailed.setOnItemClickListener(this);
		// The list gets the same touch listener, so gestures that start on the list also reach
		// mGestureDetector.
		lv_detailed.setOnTouchListener(this);

		list = new ArrayList<Object[]>();
		// The adapter starts with its own empty list; setList copies rows into it, so later
		// list.clear() calls in mHandler do not change what is shown until setList runs again.
		mAdapter = new MyAdapter(mContext, new ArrayList<Object[]>());
		lv_detailed.setAdapter(mAdapter);

		bt_stop = (Button) vi.findViewById(R.id.bt_stop);
		bt_stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog mDialog = new Dialog(mContext, R.style.Dialog);
				mDialog.setContentView(R.layout.layout_stop_trip);
				mDialog.setCanceledOnTouchOutside(false);
				TextView yes = (TextView) mDialog.findViewById(R.id.tv_yes);
				yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Jumps back to the main page first when no trip is running; in either
						// case the trip is then stopped with false and mode is set to 0.
						if (Manager.State.onTrip != Manager
								.getInstance().getState()) {
							mAif.showJumpPrevious(getMyViewPosition(),
									Configs.VIEW_POSITION_MAIN,
									MAnimation.push_left_in,
									MAnimation.push_left_out);
						}
						Manager.getInstance().stopTrip(false);
						OBDBusiness.getInstance().setMode(0);
						mDialog.cancel();
					}
				});
				TextView no = (TextView) mDialog.findViewById(R.id.tv_no);
				no.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
				mDialog.show();
			}
		});
		// Placeholder rows are in the same order as the rows mHandler builds, so the first real
		// update replaces each zero in place.
		list = getData();
		mAdapter.setList(list);
		mAdapter.notifyDataSetChanged();

		// A new Timer is created for each initView call; time_cancel and the task's own cancel
		// both act on this instance.
		timer = new Timer();
		times = 0;
		Toast toast = Toast.makeText(mContext, R.string.text_toast,
				Toast.LENGTH_LONG);
		execToast(toast);
	}

	/**
	 * Shows the toast every 2000 ms starting after 200 ms: ticks 1 to 5 (at 200, 2200, 4200, 6200
	 * and 8200 ms) show it, and tick 6 at 10200 ms resets the counter and cancels the timer.
	 * Exceptions in the task are swallowed, so a failed show does not stop later ticks.
	 */
	private void execToast(final Toast toast) {
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					times++;
					if (times <= 5) {
						toast.show();
					} else {
						times = 0;
						timer.cancel();
					}
				} catch (Exception e) {
				}
			}
		}, 200, 2000);
	}

	/**
	 * Called before leaving the page so that reminder toasts stop appearing over the next page.
	 */
	private void time_cancel() {
		timer.cancel();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

    private RadioButton rb_con3;

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		return false;
	}

	/**
	 * 跳转到HUD页面
	 */
	private void goHUDPage() {
		time_cancel();
		OBDBusiness.getInstance().setMode(0);
		PageObject pga = mAif.getPageObjByPos(Configs.VIEW_POSITION_HUD2);
		if (pga != null) {
			mAif.showPrevious(Configs.VIEW_POSITION_HUD2,
					MAnimation.push_right_in, MAnimation.push_right_out);
		} else {
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_HUD2,
					Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
					MAnimation.push_right_in, MAnimation.push_right_out);
		}
	}

	/**
	 * 跳转到仪表盘页面
	 */
	private void goDashBoardPage() {
		time_cancel();
		OBDBusiness.getInstance().setMode(0);
		PageObject pga = mAif.getPageObjByPos(Configs.VIEW_POSITION_DASHBOARD);
		if (pga != null) {
			mAif.showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_DASHBOARD,
					MAnimation.push_right_in, MAnimation.push_right_out);
		} else {
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_DASHBOARD,
					Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
					MAnimation.push_right_in, MAnimation.push_right_out);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The first event can be null when the detector did not see the down event, so the fling
		// is ignored then.
		if (e1 == null || e2 == null) {
			return false;
		}
		// 从左向右滑动
		if (e2.getX() - e1.getX() > 0
				&& Math.abs(e1.getY() - e2.getY()) < e2.getX() - e1.getX()) {
			goHUDPage();
			return true;
		} else {
			return false;
		}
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

	private TextView tve_time;
	private TextView tve;

	/**
	 * Placeholder text for readings that format to an empty string; getView recognises these rows
	 * by comparing against this same instance.
	 */
	private String noRead = "";

	@Override
	public void dataUpdateCallback(RealTimeData aim) {

		Message msg = new Message();
		msg.what = HANDLER_DATA;
		msg.obj = aim;
		mHandler.sendMessage(msg);
		mAif.hideProgressDialog();
	}

	@Override
	public void tripEnd(SingleTripInfo info) {
		super.tripEnd(info);
	}

	/**
	 * Rebuilds every row from one RealTimeData snapshot; the row order must match getData, and
	 * each value falls back to noRead when its formatted string is empty.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_DATA:
				list.clear();
				RealTimeData aim = (RealTimeData) msg.obj;
				// Using a GMT zone turns a millisecond count into elapsed time, so 3,723,000 ms
				// formats as 01:02:03; values of 24 hours or more wrap, so 90,000,000 ms shows
				// 01:00:00.
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss",Locale.getDefault());
				formatter.setTimeZone(TimeZone.getTimeZone("GMT-0"));
				String str = formatter.format(Long.valueOf(aim.tripTime));
				String str_time = mContext.getResources().getString(R.string.txt_str_trip_time);
				if (!TextUtils.isEmpty(str)) {
					list.add(new Object[] { str_time,
							getSpannableObj(str, "") });
				} else {
					list.add(new Object[] { str_time, noRead });
				}
				if (tve_time != null) {
					tve_time.setText(TimeFormatUtil.formatHHmm(aim.tripTime));
				}

				// Trip length is divided by 1000 and shown with a km suffix in the list row; the
				// header text uses a separate rule below.
				str = DecFormatUtil.format2dot1(aim.tripLength / 1000.f);
				str_time = mContext.getResources().getString(R.string.txt_str_trip_mileage);
				if (!TextUtils.isEmpty(str)) {
					list.add(new Object[] { str_time,
							getSpannableObj(str, "km") });
				} else {
					list.add(new Object[] { str_time, noRead });
				}
				if (tve != null) {
					// Header distance below 100 is shown as the one-decimal string parsed through
					// Float and then converted back to text; at 100 or more it is shown as the
					// quotient without that formatting.
					if (aim.tripLength / 1000 < 100) {
						tve.setText(Float.parseFloat(DecFormatUtil
								.format2dot1(aim.tripLength / 1000.f)) + "");
					} else {
						tve.setText((aim.tripLength / 1000) + "");

					}
				}

				str = DecFormatUtil.format2dot1(aim.totalMileage / 1000.f);
				str_time = mContext.getResources().getString(R.string.txt_str_trip_all);
				if (!TextUtils.isEmpty(str)) {
					list.add(new Object[] { str_time,
							getSpannableObj(str, "km") });
				} else {
					list.add(new Object[] { str_time, noRead });
				}

				str = String.valueOf(UtilTools.getCheckSpeed(aim.speed));
				str_time = mContext.getResources().getString(R.string.txt_str_trip_speed);
				if (!TextUtils.isEmpty(str)) {
					list.add(new Object[] { str_time,
							getSpannableObj(str, "km/h") });
				} else {
					list.add(new Object[] { str_time, noRead });
				}

				str =String.valueOf(aim.averageSpeed);
				str_time = mContext.getResources().getString(R.string.txt_str_average_speed);
				if (!TextUtils.isEmpty(str)) {
					list.add(new Object[] { str_time,
							getSpannableObj(str, "km/h") });
				} else {
					list.add(new Object[] { str_time, noRead });
				}

				str = String.valueOf(aim.rpm);
				str_time = mContext.getResources().getString(R.string.txt_str_rpm_much);
				if (!TextUtils.isEmpty(str)) {
					list.add(new Object[] { str_time,
							getSpannableObj(str, "r/min") });
				} else {
					list.add(new Object[] { str_time, noRead });
				}

				str = DecFormatUtil.format2dot1(aim.gasConsum);
				str_time = mContext.getResources().getString(R.string.txt_str_gasconsum);
				if (!TextUtils.isEmpty(str)) {
					list.add(new Object[] { str_time,
							getSpannableObj(str, "L/100km") });
				} else {
					list.add(new Object[] { str_time, noRead });
				}

				// This row keeps the gas consumption label from the row above and differs only by
				// its L/h unit, matching the second gas consumption placeholder in getData.
				str = DecFormatUtil.format2dot1(aim.gasConsumInLPerHour);
				if (!TextUtils.isEmpty(str)) {
					list.add(new Object[] { str_time,
							getSpannableObj(str, "L/h") });
				} else {
					list.add(new Object[] { str_time, noRead });
				}

				str = DecFormatUtil.format2dot1(aim.averageGasConsum);
				str_time = mContext.getResources().getString(R.string.txt_str_average_gas_consum);
				if (!TextUtils.isEmpty(str)) {
					list.add(new Object[] { str_time,
							getSpannableObj(str, "L/100km") });
				} else {
					list.add(new Object[] { str_time, noRead });
				}

				str = DecFormatUtil.format2dot1(aim.driveCost);
				str_time = mContext.getResources().getString(R.string.txt_str_drive_cost);
				String money = mContext.getResources().getString(R.string.txt_str_money);
				if (!TextUtils.isEmpty(str)) {
					list.add(new Object[] { str_time,
							getSpannableObj(str, money) });
				} else {
					list.add(new Object[] { str_time, noRead });
				}

				str = String.valueOf(aim.engineCoolantTemperature);
				str_time = mContext.getResources().getString(R.string.txt_str_engine_coolant_temperature);
				String degree = mContext.getResources().getString(R.string.txt_str_temperature);
				if (!TextUtils.isEmpty(str)) {
					list.add(new Object[] { str_time,
							getSpannableObj(str, degree) });
				} else {
					list.add(new Object[] { str_time, noRead });
				}

				str = String.valueOf(aim.voltage);
				str_time = mContext.getResources().getString(R.string.txt_str_control_voltage);
				if (!TextUtils.isEmpty(str)) {
					list.add(new Object[] { str_time,
							getSpannableObj(str, "V") });
				} else {
					list.add(new Object[] { str_time, noRead });
				}

				str = DecFormatUtil.format2dot1(aim.totalGasConsum);
				str_time = mContext.getResources().getString(R.string.txt_str_total_gas_consum);
				if (!TextUtils.isEmpty(str)) {
					list.add(new Object[] { str_time,
							getSpannableObj(str, "L") });
				} else {
					list.add(new Object[] { str_time, noRead });
				}

				// The time spent in each speed band is formatted with the same elapsed-time
				// formatter; only the first label is fetched, and the band text is appended to it
				// for all four rows.
				str = formatter.format(Integer.valueOf(aim.timeOfSpeed1));
				str_time = mContext.getResources().getString(R.string.txt_str_speed);
				if (!TextUtils.isEmpty(str)) {
					list.add(new Object[] { str_time + "(0-60)km",
							getSpannableObj(str, "") });
				} else {
					list.add(new Object[] { str_time + "(0-60)km", noRead });
				}
				str = formatter.format(Integer.valueOf(aim.timeOfSpeed2));
				if (!TextUtils.isEmpty(str)) {
					list.add(new Object[] { str_time + "(60-90)km",
							getSpannableObj(str, "") });
				} else {
					list.add(new Object[] { str_time + "(60-90)km", noRead });
				}
				str = formatter.format(Integer.valueOf(aim.timeOfSpeed3));
				if (!TextUtils.isEmpty(str)) {
					list.add(new Object[] { str_time + "(90-120)km",
							getSpannableObj(str, "") });
				} else {
					list.add(new Object[] { str_time + "(90-120)km", noRead });
				}
				str = formatter.format(Integer.valueOf(aim.timeOfSpeed4));
				if (!TextUtils.isEmpty(str)) {
					list.add(new Object[] { str_time + ">120km",
							getSpannableObj(str, "") });
				} else {
					list.add(new Object[] { str_time + ">120km", noRead });
				}
				str = formatter.format(Integer.valueOf(aim.timeOfIdelSpeed));
				str_time = mContext.getResources().getString(R.string.txt_str_time_of_idel_speed);
				if (!TextUtils.isEmpty(str)) {
					list.add(new Object[] { str_time,
							getSpannableObj(str, "") });
				} else {
					list.add(new Object[] { str_time, noRead });
				}

				str = String.valueOf(aim.countOfIdleSpeed);
				str_time = mContext.getResources().getString(R.string.txt_str_count_of_idle_speed);
				String number = mContext.getResources().getString(R.string.txt_str_number);
				if (!TextUtils.isEmpty(str)) {
					list.add(new Object[] { str_time,
							getSpannableObj(str, number) });
				} else {
					list.add(new Object[] { str_time, noRead });
				}

				str = String.valueOf(aim.countOfQuickAcceleration);
				str_time = mContext.getResources().getString(R.string.txt_str_countof_quick_acceleration);
				if (!TextUtils.isEmpty(str)) {
					list.add(new Object[] { str_time,
							getSpannableObj(str, number) });
				} else {
					list.add(new Object[] { str_time, noRead });
				}

				str = String.valueOf(aim.countOfHardBraking);
				str_time = mContext.getResources().getString(R.string.txt_str_countof_hard_braking);
				if (!TextUtils.isEmpty(str)) {
					list.add(new Object[] { str_time,
							getSpannableObj(str, number) });
				} else {
					list.add(new Object[] { str_time, noRead });
				}

				str = String.valueOf(aim.countOfBadDriving);
				str_time = mContext.getResources().getString(R.string.txt_str_countof_bad_driving);
				if (!TextUtils.isEmpty(str)) {
					list.add(new Object[] { str_time,
							getSpannableObj(str, number) });
				} else {
					list.add(new Object[] { str_time, noRead });
				}

				// Extra command results are appended after the fixed rows; when there are any,
				// updateAdditationalRealTimeData pushes the list to the adapter, so only the else
				// branch does it here.
				CommandResultDesc[] desc = Manager.getInstance().getAdditionalDetailCommandResult();
				if (desc != null && desc.length > 0) {
					updateAdditationalRealTimeData(desc);
				} else {
					mAdapter.setList(list);
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the initial rows with zero values, in the same order and with the same units as
	 * mHandler, so the table has its full shape before any data arrives.
	 */
	private List<Object[]> getData() {
		List<Object[]> result = new ArrayList<Object[]>();
		String trip_time = mContext.getResources().getString(R.string.txt_str_trip_time);
		result.add(new Object[] { trip_time, getSpannableObj("00:00:00", "") });
		String trip_mileage = mContext.getResources().getString(R.string.txt_str_trip_mileage);
		result.add(new Object[] { trip_mileage, getSpannableObj("0", "km") });
		String trip_all = mContext.getResources().getString(R.string.txt_str_trip_all);
		result.add(new Object[] { trip_all, getSpannableObj("0", "km") });
		String txt_str_trip_speed = mContext.getResources().getString(R.string.txt_str_trip_speed);
		result.add(new Object[] { txt_str_trip_speed, getSpannableObj("0", "km/h") });
		String txt_str_average_speed = mContext.getResources().getString(R.string.txt_str_average_speed);
		result.add(new Object[] { txt_str_average_speed, getSpannableObj("0", "km/h") });
		String txt_str_rpm_much = mContext.getResources().getString(R.string.txt_str_rpm_much);
		result.add(new Object[] { txt_str_rpm_much, getSpannableObj("0", "r/min") });
		
		String txt_str_gasconsum = mContext.getResources().getString(R.string.txt_str_gasconsum);
		result.add(new Object[] { txt_str_gasconsum, getSpannableObj("0", "L/100km") });
		result.add(new Object[] { txt_str_gasconsum, getSpannableObj("0", "L/h") });
		
		//AVERAGE GAS CONSUM
		String txt_str_average_gas_consum = mContext.getResources().getString(R.string.txt_str_average_gas_consum);
		result.add(new Object[] { txt_str_average_gas_consum, getSpannableObj("0", "L/100km") });
		//DRIVE COST
		String txt_str_drive_cost = mContext.getResources().getString(R.string.txt_str_drive_cost);
		result.add(new Object[] { txt_str_drive_cost, getSpannableObj("0", mContext.getResources().getString(R.string.txt_str_money)) });
		
		String txt_str_engine_coolant_temperature = mContext.getResources().getString(R.string.txt_str_engine_coolant_temperature);
		String temperatur = mContext.getResources().getString(R.string.txt_str_temperature);
		result.add(new Object[] { txt_str_engine_coolant_temperature, getSpannableObj("0", temperatur) });
		String txt_str_control_moudel_voltage = mContext.getResources().getString(R.string.txt_str_control_voltage);
		result.add(new Object[] { txt_str_control_moudel_voltage, getSpannableObj("0.0", "V") });
		String txt_str_total_gas_consum = mContext.getResources().getString(R.string.txt_str_total_gas_consum);
		result.add(new Object[] { txt_str_total_gas_consum, getSpannableObj("0", "L") });
		String txt_str_speed = mContext.getResources().getString(R.string.txt_str_speed);
		result.add(new Object[] { txt_str_speed + "(0-60)km", getSpannableObj("00:00:00", "") });
		result.add(new Object[] { txt_str_speed + "(60-90)km", getSpannableObj("00:00:00", "") });
		result.add(new Object[] { txt_str_speed + "(90-120)km", getSpannableObj("00:00:00", "") });
		result.add(new Object[] { txt_str_speed + ">120km", getSpannableObj("00:00:00", "") });
		String txt_str_time_of_idel_speed = mContext.getResources().getString(R.string.txt_str_time_of_idel_speed);
		result.add(new Object[] { txt_str_time_of_idel_speed, getSpannableObj("00:00:00", "") });
		String txt_str_count_of_idle_speed = mContext.getResources().getString(R.string.txt_str_count_of_idle_speed);
		String txt_str_number = mContext.getResources().getString(R.string.txt_str_number);
		result.add(new Object[] { txt_str_count_of_idle_speed, getSpannableObj("0", txt_str_number) });
		String txt_str_countof_quick_acceleration = mContext.getResources().getString(R.string.txt_str_countof_quick_acceleration);
		result.add(new Object[] { txt_str_countof_quick_acceleration, getSpannableObj("0", txt_str_number) });
		String txt_str_countof_hard_boarding = mContext.getResources().getString(R.string.txt_str_countof_hard_braking);
		result.add(new Object[] { txt_str_countof_hard_boarding, getSpannableObj("0", txt_str_number) });
		String txt_str_countof_bad_driving = mContext.getResources().getString(R.string.txt_str_countof_bad_driving);
		result.add(new Object[] { txt_str_countof_bad_driving, getSpannableObj("0", txt_str_number) });

		return result;
	}

	/**
	 * 根据连接状态显示对应的提示文字
	 **/
	private void getConnectType() {
		switch (Manager.getInstance().getState()) {
		case Manager.State.uninitialized:
			
			tv_trip_stat.setText(R.string.bluetooth_connection_state2);
			break;
		case Manager.State.disconnected:

			tv_trip_stat.setText(R.string.bluetooth_connection_state5);
			break;
		case Manager.State.connecting:

			tv_trip_stat.setText(R.string.bluetooth_connection_state3);
			break;
		case Manager.State.dataPreparing:

			tv_trip_stat.setText(R.string.bluetooth_connection_state4);
			break;
		case Manager.State.dataPrepared:

			tv_trip_stat.setText(R.string.bluetooth_connection_state6);
			break;
		case Manager.State.onTrip:

			tv_trip_stat.setText(R.string.bluetooth_connection_state7);
			break;

		default:
			break;
		}
	}

	/**
	 * Keeps a private copy of the rows so that the page's list can be cleared and rebuilt without
	 * disturbing the rows on screen.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<Object[]> vLists = new ArrayList<Object[]>();

		public MyAdapter(Context context, List<Object[]> lists) {
			mInflater = LayoutInflater.from(context);
			vLists.clear();
			if (lists != null && !lists.isEmpty()) {
				vLists.addAll(lists);
			}
		}

		public void setList(List<Object[]> lists) {
			vLists.clear();
			vLists.addAll(lists);
		}

		@Override
		public int getCount() {
			return vLists.size();
		}

		/**
		 * Returns the position itself rather than the row; getView reads rows from vLists
		 * directly.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private LayoutInflater mInflater;

		/**
		 * Reuses recycled item views through ViewHolder, so each row inflates
		 * layout_detailed_list_item only once and later rows only rebind text.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.layout_detailed_list_item, null);
				holder.text1 = (TextView) convertView
						.findViewById(R.id.text_name);
				holder.text2 = (TextView) convertView
						.findViewById(R.id.text_value);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			convertView.setId(position);
			Object[] value = vLists.get(position);
			String type = (String) value[0];
			// The reference check matches only rows that hold the very noRead instance added by
			// this class; every other value is cast to Spannable.
			if (noRead == value[1] && noRead.equals(value[1])) {
				holder.text1.setText(type);
				holder.text2.setText(noRead);
			} else {
				Spannable it = (Spannable) value[1];
				holder.text1.setText(type);
				holder.text2.setText(it);
			}
			return convertView;
		}

		class ViewHolder {
			TextView text1;
			TextView text2;
		}

	}

	/**
	 * Builds value text followed by unit text, with the value at 50 px and the unit at 30 px; for
	 * example "12.3" and "km" get size 50 on characters 0 to 4 and size 30 on characters 4 to 6.
	 * An empty unit adds only the first span.
	 */
	private Spannable getSpannableObj(String str1, String str2) {
		Spannable result = new SpannableString(str1 + str2);
		AbsoluteSizeSpan big = new AbsoluteSizeSpan(50);
		result.setSpan(big, 0, str1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (str2.length() > 0) {
			AbsoluteSizeSpan big_ms = new AbsoluteSizeSpan(30);
			result.setSpan(big_ms, str1.length(),
					(str1 + str2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return result;
	}

	/**
	 * 对额外数据流的数据结果进行更新
	 */
	private void updateAdditationalRealTimeData(CommandResultDesc[] desc) {
		// Each result's index selects its label from mCommandTable, and an empty result becomes a
		// noRead row; the rows go after the fixed rows that mHandler has already added.
		for (int i = 0, size = desc.length; i < size; i++) {
			String key = mCommandTable[desc[i].index].description;
			String value = desc[i].result;
			if (!TextUtils.isEmpty(value)) {
				list.add(new Object[] { key, getSpannableObj(value, "") });
			} else {
				list.add(new Object[] { key, noRead });
			}
		}
		mAdapter.setList(list);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The back key opens the stop-trip dialog and is consumed by returning true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back return false and are left for other handlers.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		final Dialog mDialog = new Dialog(mContext, R.style.Dialog);
		mDialog.setContentView(R.layout.layout_stop_trip);
		mDialog.setCanceledOnTouchOutside(false);
		TextView yes = (TextView) mDialog.findViewById(R.id.tv_yes);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same confirm logic as the stop button: jumps to the main page only when no trip
				// is running, then stops the trip with false, sets mode 0 and closes the dialog.
				if (Manager.State.onTrip != Manager
						.getInstance().getState()) {
					mAif.showJumpPrevious(getMyViewPosition(),
							Configs.VIEW_POSITION_MAIN,
							MAnimation.push_left_in, MAnimation.push_left_out);
				}
				Manager.getInstance().stopTrip(false);
				OBDBusiness.getInstance().setMode(0);
				mDialog.cancel();
			}
		});
		TextView no = (TextView) mDialog.findViewById(R.id.tv_no);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
		return true;
	}
}
