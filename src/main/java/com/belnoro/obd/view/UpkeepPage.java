/*
 * Shows a car's maintenance status: how far or how long until the next service, or how far past
 * due it is, plus a list of maintenance tasks and their total cost. On the first animation end,
 * onAnimationEnd reads a locally cached state from Manager and asks for a remote query when no
 * scheme is cached or the last remote success is at least a week old. setUserCar receives the
 * remote result: a success is stored, drawn by showData, and its time saved to preferences, while
 * a failure becomes an alert, a retry dialog, or a jump to the revise page. The mileage/time radio
 * tabs switch the main number through onCheckedChanged, unless an overdue state has installed its
 * own listener. A Handler runs the loading bar loop and the deferred overdue and navigation
 * updates.
 */
package com.belnoro.obd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.adapter.UpkeepAdapter;
import com.belnoro.obd.bean.UpkeepInfo;
import com.belnoro.obd.umeng.MobclickAgentEx;
import com.belnoro.obd.widget.CustomDialog;
import com.belnoro.obd.widget.ListViewEx;
import com.belnoro.obd.widget.TextViewEx;
import com.belnoro.obd.widget.WaterViewGroupEx;
import com.ellaza.android.log.Log;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.mapdal.DateTime;
import com.ellaza.obd.MaintenanceError;
import com.ellaza.obd.MaintenanceInfo;
import com.ellaza.obd.MaintenanceState;
import com.ellaza.obd.MaintenanceTask;
import com.ellaza.obd.Manager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * @ClassName: UpkeepPage
 * @Description: 保养页面
 */
public class UpkeepPage extends BasePage implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private ListViewEx lv;// listview对象
	private View headerView;// 头部view
	private TextView tv_revise;// 校正里程或时间
	private TextViewEx tv_kilometer;// 里程
	private TextView tv_time;
	private WaterViewGroupEx wvg;// view对象
	private ImageView iv_gosubmitupkeepinfo;// 我已保养
	private LinearLayout line_loading;// 进度条
	private ProgressBar pb;
	private RelativeLayout rela_cost;// 维修里程及金额
	private TextView tv_noinfo;// 过保周期数
	private TextView tv_cost;// 维修金额
	private Button btu_alreadyupkeep;// 已修里程
	private TextView tv_last;
	private ArrayList<UpkeepInfo> infos;
	private UpkeepAdapter adapter;
	private RadioGroup rg_tab;// 按里程或时间
	private RadioButton rb_byMileage;
	private RadioButton rb_byTime;
	private TextView tv_unit;
	/**
	 * State read first by onCheckedChanged; filled from the local scheme cache on the first
	 * animation end and replaced on each remote success.
	 */
	MaintenanceState cacheState;
	private SharedPreferences sp;
	/**
	 * Time in ms of the last remote success, also saved under "upkeep_date" for the weekly refresh
	 * check.
	 */
	long updateTime;
	long nextUpkeepDate;// 下次保养日期的毫秒数
	/**
	 * Whole days until nextUpkeepDate; updated only while that date is still ahead, otherwise it
	 * keeps its earlier value (0 at start).
	 */
	long nextDay;
	int overdueMileage;// 过保时的超出里程
	long overdueTime;// 过保时的过保时长
	MaintenanceState state;// 远程查询数据
	private Button bt_i;
	/**
	 * Loading bar state: pro starts at 20 and moves by 10 per tick, turning around at 100 and at
	 * 0.
	 */
	private boolean progressRising = true;
	private int pro = 20;
	private LinearLayout quanquan;
	/**
	 * Flag passed in by onAttachedToWindow; it is only stored.
	 */
	private int mFromViewFlag;

	public UpkeepPage(Context context, View myView, ActivityInterface ai) {
		super(context, myView, ai);
		initView(context, myView);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// 位置0为头部view
				if (position < 1) {
					return;
				}
				// Positions are shifted by one for the header, so tapping position 3 flips
				// infos[2]; notifyDataSetChanged then redraws that row open or closed.
				if (infos.get(position - 1).isOpen()) {// 关闭详情
					infos.get(position - 1).setmIsOpen(false);
				} else {
					infos.get(position - 1).setmIsOpen(true);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Hides the loading bar and shows the list before the null check, so even a null state ends
	 * the loading display.
	 */
	public void showData(MaintenanceState state2) {
		line_loading.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
		if (state2 == null)
			return;
		{
			// Integer division truncates. For example, 129,600,000 ms (1.5 days) gives 1 day, and
			// 12,345 m gives 12 km.
			overdueTime = state2.getOverdueTime() / (1000 * 60 * 60 * 24);// 转化为天数
			overdueMileage = state2.getOverdueMileage() / 1000;// 转化为km
			// 下次保养日期的转化
			DateTime dateTime = state2.getNextMaintenanceDate();
			// year, month and day are fields because both the mileage and time branches below
			// print them in tv_time.
			year = dateTime.year;
			month = dateTime.month;
			day = dateTime.day;
			String datenext = String.valueOf(year);
			// Month and day are not zero-padded, but the yyyy-MM-dd pattern still parses single
			// digits; the result is midnight in the default time zone and is saved under
			// "Nextupkeep".
			String ymd = String.valueOf(year) + "-" + String.valueOf(month)
					+ "-" + String.valueOf(day);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date;
			try {
				date = sdf.parse(ymd);
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				nextUpkeepDate = c.getTimeInMillis();
				sp = mContext.getSharedPreferences("Nextupkeep",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putLong("Nextupkeep", nextUpkeepDate);
				editor.commit();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			long currentTime = new Date().getTime();
			// Days left are truncated, e.g. 36 hours ahead gives 1; once the date has passed,
			// nextDay is not recomputed.
			if (currentTime < nextUpkeepDate) {
				nextDay = (nextUpkeepDate - currentTime)
						/ (1000 * 60 * 60 * 24);// 转化为天数
			}

			// The tag chooses what the main number shows: km left, days left, or the overdue
			// amount.
			switch (state2.getTag()) {
			case MaintenanceState.Tag.nextMaintenanceDateEstimatedByMileage:// 按里程
				double percent = state2.getProgressPercentage();
				// Three colour bands: 100% or more, 80 up to 100, and under 80.
				if (percent >= 100) {
					tv_kilometer.setTextColor(mContext.getResources().getColor(
							R.color.pink));
					tv_unit.setTextColor(mContext.getResources().getColor(
							R.color.pink));
				} else if (percent >= 80 && percent < 100) {
					tv_kilometer.setTextColor(mContext.getResources().getColor(
							R.color.dark_yellow));
					tv_unit.setTextColor(mContext.getResources().getColor(
							R.color.dark_yellow));
				} else {
					tv_kilometer.setTextColor(mContext.getResources().getColor(
							R.color.dark_green));
					tv_unit.setTextColor(mContext.getResources().getColor(
							R.color.dark_green));
				}
				// Metres become km by integer division.
				tv_kilometer.setText(state2.getMileageToMaintenance() / 1000 + "");
				tv_unit.setText("km");
				DateTime dt = state2.getNextMaintenanceDate();
				tv_time.setText(mContext.getResources().getString(
						R.string.nextupkeep_date)
						+ (int) year + "-" + (int) month + "-" + (int) day);
				rb_byMileage.setChecked(true);
				break;
			case MaintenanceState.Tag.nextMaintenanceDateEstimatedByTime:// 按时间
				// In time-estimated mode the mileage tab is refused: tapping it shows an alert and
				// checks the time tab again.
				rb_byMileage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAif.showAlert(R.string.bytime);
						rb_byTime.setChecked(true);
					}
				});
				// Fewer than 20 days left gets the warning colour.
				if (nextDay < 20) {
					tv_kilometer.setTextColor(mContext.getResources().getColor(
							R.color.dark_yellow));
					tv_unit.setTextColor(mContext.getResources().getColor(
							R.color.dark_yellow));
				} else {
					tv_kilometer.setTextColor(mContext.getResources().getColor(
							R.color.dark_green));
					tv_unit.setTextColor(mContext.getResources().getColor(
							R.color.dark_green));
				}
				tv_time.setText(mContext.getResources().getString(
						R.string.nextupkeep_date)
						+ (int) year + "-" + (int) month + "-" + (int) day);
				tv_kilometer.setText("" + nextDay);
				tv_unit.setText(R.string.tian);
				rb_byTime.setChecked(true);
				break;
			case MaintenanceState.Tag.overdue:// 过保
				Log.i("zc", "overdue");
				tv_time.setVisibility(View.GONE);
				// Both overdue messages go through the handler in order, so when both are positive
				// the mileage message runs last and its text and tab are what remain.
				if (state2.getOverdueTime() > 0) {
					mHandler.sendEmptyMessage(MSG_SHOW_OVERDUE_TIME);
				}
				if (state2.getOverdueMileage() > 0) {
					mHandler.sendEmptyMessage(MSG_SHOW_OVERDUE_MILEAGE);
				}
				// This replaces the page's own onCheckedChanged listener, so while overdue the
				// tabs switch between overdue amounts instead of the countdown.
				rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_byMileage:
							Log.i("zc", "guobaorb_byMileage");
							tv_last.setText(R.string.OverdueMileage);
							tv_kilometer.setText("" + state2.getOverdueMileage() / 1000);
							tv_unit.setText("km");
							break;
						case R.id.rb_byTime:
							Log.i("zc", "guobaorb_byTime");
							tv_last.setText(R.string.OverdueTime);
							tv_kilometer.setText("" + overdueTime);
							tv_unit.setText(mContext.getResources().getString(
									R.string.tian));
						default:
							break;
						}
					}
				});
				// 已保养里程
				btu_alreadyupkeep.setVisibility(View.VISIBLE);
				// 过保周期数
				int num = state2.getOverduePeriodCount();
				// The period count is placed between two string resources and highlighted through
				// an HTML font tag.
				String nn = mContext.getString(R.string.noinfo);
				String nn2 = mContext.getResources().getString(R.string.noinfo2);
				tv_noinfo.setText(Html.fromHtml(nn + "<font color=\"#ff5777\">"
						+ num + "</font>" + nn2));
				break;
			default:
				break;
			}
			Log.i("zc", "NEXT--" + state2.getMileageToMaintenance() / 1000
					+ "--date--" + state2.getNextMaintenanceDate() + "--price--"
					+ state2.getTotalPrice());
			// The cast truncates, e.g. 99.7 becomes 99 and gets the middle colour band rather than
			// the top one.
			int progress = (int) state2.getProgressPercentage();
			if (progress >= 100) {
				wvg.setArcColor(new int[]{0xFFFF5777, 0xFFFF5777});
			} else if (progress >= 80 && progress < 100) {
				wvg.setArcColor(new int[]{0xFFF7B32E, 0xFFF7B32E});
			} else {
				wvg.setArcColor(new int[]{0xFF35BDB2, 0xFF35BDB2});
			}

			wvg.startAnimation(progress);
			// Rebuilt on every call; each task becomes a row marked urgent, and a null task array
			// gives an empty list.
			infos = new ArrayList<UpkeepInfo>();
			MaintenanceTask[] tasks = state2.getTasks();
			if (tasks != null) {
				for (int i = 0; i < tasks.length; i++) {
					UpkeepInfo item = new UpkeepInfo();
					item.setTitle(tasks[i].name);
					item.setAttr(tasks[i].detail);
					item.setmPrice(tasks[i].price);
					item.setUrgent(true);
					infos.add(item);
				}
			}

			String str = mContext.getResources().getString(R.string.upkeepprice);
			String str2 = mContext.getResources().getString(R.string.upkeepprice2);
			String str3 = mContext.getResources().getString(R.string.upkeepprice3);
			// Task count (0 when tasks is null) and total price are each highlighted between the
			// three text pieces.
			tv_cost.setText(Html.fromHtml(str + "<font color=\"#35bdb2\">"
					+ (tasks != null ? tasks.length : 0) + "</font>" + str2
					+ "<font color=\"#35bdb2\">" + state2.getTotalPrice()
					+ "</font>" + str3));

			// A new adapter replaces the old list, so rows the user had opened are closed again.
			adapter = new UpkeepAdapter(mContext, infos);
			lv.setAdapter(adapter);
		}
	}

	private void initView(Context context, View myView) {
		lv = (ListViewEx) myView.findViewById(R.id.lv);
		headerView = View.inflate(mContext, R.layout.upkeep_header, null);
		// The header is added before any adapter is set, which ListView required on older Android
		// versions.
		lv.addHeaderView(headerView);
		
		tv_revise = (TextView) myView.findViewById(R.id.tv_revise);
		tv_kilometer = (TextViewEx) myView.findViewById(R.id.tv_kilometer);

		tv_noinfo = (TextView) myView.findViewById(R.id.tv_noinfo);
		tv_time = (TextView) myView.findViewById(R.id.tv_time);
		tv_revise.setOnClickListener(this);
		// 设置返回事件
		mAif.getTitleView(this.getMyViewPosition()).findViewById(R.id.iv_back)
				.setOnClickListener(this);
		wvg = (WaterViewGroupEx) myView.findViewById(R.id.v_view);
		iv_gosubmitupkeepinfo = (ImageView) myView
				.findViewById(R.id.iv_gosubmitupkeepinfo);
		iv_gosubmitupkeepinfo.setOnClickListener(this);
		line_loading = (LinearLayout) myView.findViewById(R.id.line_loading);
		pb = (ProgressBar) myView.findViewById(R.id.pb);
		// Starts the loading bar loop 500 ms after the page is built.
		mHandler.sendEmptyMessageDelayed(MSG_LOADING_STEP, 500);
		rela_cost = (RelativeLayout) myView.findViewById(R.id.rela_cost);
		tv_cost = (TextView) myView.findViewById(R.id.tv_cost);
		btu_alreadyupkeep = (Button) myView
				.findViewById(R.id.btu_alreadyupkeep);
		tv_last = (TextView) myView.findViewById(R.id.tv_last);
		btu_alreadyupkeep.setOnClickListener(this);
		rg_tab = (RadioGroup) myView.findViewById(R.id.rg_tab);
		rg_tab.setOnCheckedChangeListener(this);
		rb_byMileage = (RadioButton) myView.findViewById(R.id.rb_byMileage);
		rb_byTime = (RadioButton) myView.findViewById(R.id.rb_byTime);
		tv_unit = (TextView) myView.findViewById(R.id.tv_unit);
		quanquan = (LinearLayout) headerView.findViewById(R.id.quanquan);
		quanquan.setOnClickListener(this);
		// Demo devices have the "already serviced" entry hidden, which is why onClick does not
		// check the device type for it.
		if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
			iv_gosubmitupkeepinfo.setVisibility(View.GONE);
		}
	}

	/**
	 * 每次将要与UI界面绑定的时候的生命周期方法
	 *
	 * @param viewFlag
	 *            对应界面的标记
	 * @param updateFlag
	 *            更新标志
	 */
	@Override
	public void onAttachedToWindow(int viewFlag, int updateFlag) {
		mFromViewFlag = viewFlag;
	}

	private final int MSG_LOADING_STEP = 0;
	private final int MSG_SHOW_OVERDUE_TIME = 1;
	private final int MSG_SHOW_OVERDUE_MILEAGE = 2;
	private final int MSG_HIDE_LOADING = 3;
	private final int MSG_OPEN_REVISE = 4;
	/**
	 * Messages are handled on the thread that created the page, so showData, setUserCar and
	 * initView post their deferred UI work here.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOADING_STEP:
				// The bar runs 20, 30 ... 100, then 90 ... 0, and back up. Each tick schedules the
				// next one 100 ms later, and no message here cancels it.
				if (progressRising) {
					pro += 10;
					pb.setProgress(pro);
					if (pro == 100) {
						progressRising = false;
					}
				} else {
					pro -= 10;
					pb.setProgress(pro);
					if (pro == 0) {
						progressRising = true;
					}
				}
				mHandler.sendEmptyMessageDelayed(MSG_LOADING_STEP, 100);
				break;
			case MSG_SHOW_OVERDUE_TIME:
				tv_last.setText(R.string.OverdueTime);
				tv_kilometer.setText("" + overdueTime);
				tv_unit.setText(mContext.getResources().getString(R.string.tian));
				tv_kilometer
						.setTextColor(mContext.getResources().getColor(R.color.check_red));
				tv_unit.setTextColor(mContext.getResources().getColor(
						R.color.check_red));
				rb_byTime.setChecked(true);
				break;
			case MSG_SHOW_OVERDUE_MILEAGE:
				tv_last.setText(R.string.OverdueMileage);
				tv_kilometer.setText("" + overdueMileage);
				tv_unit.setText("km");
				rb_byMileage.setChecked(true);
				tv_kilometer
						.setTextColor(mContext.getResources().getColor(R.color.check_red));
				tv_unit.setTextColor(mContext.getResources().getColor(
						R.color.check_red));
				break;
			// This only hides the layout; the tick messages keep being posted.
			case MSG_HIDE_LOADING:
				line_loading.setVisibility(View.GONE);
				break;
			case MSG_OPEN_REVISE:
				mAif.showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_UPKEEP_REVISE,
						MAnimation.push_right_in, MAnimation.push_right_out);
				break;
			}

		}

	};

	/**
	 * 设置车状态管理事件的回调方法
	 *
	 * @param flag
	 *            消息标记
	 * @param value
	 *            消息参数
	 */
	@Override
	public void setUserCar(int flag, Object value) {
		switch (flag) {
		case Manager.Event.queryRemoteMaintenanceInfoSucc:// 远程查询返回成功
			Log.i("zc", "queryRemoteMaintenanceInfoSucc");
			// Kept so onCheckedChanged shows it in place of any older cached state.
			state = (MaintenanceState) value;
			cacheState = state;
			showData(state);
			// This saved time lets onAnimationEnd wait a week before querying again.
			updateTime = new Date().getTime();
			sp = mContext.getSharedPreferences("upkeep_date",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong("upkeep_date", updateTime);
			editor.commit();
			break;
		case Manager.Event.queryRemoteMaintenanceInfoFailed:// 远程查询返回失败
			Log.i("zc", "queryRemoteMaintenanceInfoFailed");
			// A failure hides the loading view and turns the error code into an alert.
			mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
			MaintenanceError obj = (MaintenanceError) value;
			switch (obj.errCode) {
			case 1:
				mAif.showAlert(R.string.carGenerationNotSpecified);
				break;
			case 2:
				mAif.showAlert(R.string.noSchemeFound);
				break;
			case 3:
				mAif.showAlert(R.string.outOfData);
				break;
			case 4:
				mAif.showAlert(R.string.notLoggedIn);
				break;
			case 5:
				mAif.showAlert(R.string.networkRequestCancelled);
				break;
			case 6:
				mAif.showAlert(R.string.networkRequestFailed);
				break;
			case 7:
				// For code 7 a dialog offers retry, which queries again, or cancel, which returns
				// to the main page; touches outside do not close it.
				final Dialog dialog = new Dialog(mContext, R.style.Dialog);
				dialog.setContentView(R.layout.layout_stop_trip);
				dialog.setCanceledOnTouchOutside(false);
				TextView tv_context = (TextView) dialog
						.findViewById(R.id.tv_context);
				tv_context.setText(mContext.getResources().getString(
						R.string.networkResponseEmpty));
				TextView tv_yes = (TextView) dialog.findViewById(R.id.tv_yes);
				tv_yes.setText(mContext.getResources().getString(R.string.retry));
				tv_yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Manager.getInstance().queryRemoteMaintenanceInfo();
						dialog.cancel();
					}
				});
				TextView tv_no = (TextView) dialog.findViewById(R.id.tv_no);
				tv_no.setText(mContext.getResources().getString(R.string.cancel));
				tv_no.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAif.showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_MAIN,
								MAnimation.push_right_in,
								MAnimation.push_right_out);
						dialog.cancel();
					}
				});
				dialog.show();
				break;
			case 8:
				mAif.showAlert(R.string.networkResponseError);
				break;
			case 11:
				// For codes 10 and 11 the page jump is posted, so it runs after the alert call
				// returns.
				mHandler.sendEmptyMessage(MSG_OPEN_REVISE);
				mAif.showAlert(R.string.parameterError);
				break;
			case 10:
				mHandler.sendEmptyMessage(MSG_OPEN_REVISE);
				mAif.showAlert(R.string.parameterIncomplete);
				break;
			default:
				mAif.showAlert(R.string.queryRemoteMaintenanceInfoFailed);
				break;
			}
			break;
		default:
			break;
		}
		// The base class is called after handling, for every flag.
		super.setUserCar(flag, value);
	}

	@Override
	public void onRestart(int viewFlag) {
		super.onRestart(viewFlag);
	}

	/**
	 * 物理键事件返回值
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys return false so they go on to normal handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// The back key leaves the page and is consumed.
		goBack();
		return true;
	}

	/**
	 * 返回时调用的方法
	 */
	private void goBack() {
		FilterObj fo = new FilterObj();
		fo.setFlag(9);
		// Leaves for the main page with the push-right animation.
		mAif.showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_MAIN,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}

	/**
	 * 保证动画结束后的初始化只执行一次
	 */
	private boolean isFinishedInit = false;
	/**
	 * Date parts of the next maintenance date, set by showData.
	 */
	short year, month, day;

	@Override
	public void onAnimationEnd(Animation animation, int flag) {
		// Runs once, on the first animation end: the local cache is read before any network
		// request is made.
		if (!isFinishedInit) {
			MaintenanceInfo info = Manager.getInstance()
					.queryMaintenanceInfoByLocalSchemeCache();
			switch (info.errCode) {
			case 0:
				Log.i("zc", "ok");
				cacheState = info.state;
				long currentTime = new Date().getTime();
				sp = mContext.getSharedPreferences("upkeep_date",
						Context.MODE_PRIVATE);
				// With no saved time the default is now, so the difference is 0 and no refresh
				// starts.
				long lastDate = sp.getLong("upkeep_date", currentTime);
				Log.i("zc", "currentTime--" + currentTime + "--lastDate--"
						+ lastDate);
				// 7 days is 604,800,000 ms, which fits in an int. A refresh 8 days ago starts a
				// remote query, while the cached state is still drawn at once.
				if ((currentTime - lastDate) >= (7 * 24 * 60 * 60 * 1000)) {
					Manager.getInstance().queryRemoteMaintenanceInfo();
					line_loading.setVisibility(View.VISIBLE);
				}
				showData(cacheState);
				break;
			case 1:
				mAif.showAlert(R.string.carGenerationNotSpecified);
				break;
			case 2:
				Log.i("zc", "noSchemeFound");
				// With no cached scheme only the remote query can supply data, and setUserCar
				// draws it later.
				Manager.getInstance().queryRemoteMaintenanceInfo();
				line_loading.setVisibility(View.VISIBLE);
				break;
			case 3:
				mAif.showAlert(R.string.outOfData);
				break;
			case 4:
				mAif.showAlert(R.string.notLoggedIn);
				break;
			case 5:
				mAif.showAlert(R.string.networkRequestCancelled);
				break;
			case 6:
				mAif.showAlert(R.string.networkRequestFailed);
				break;
			case 7:
				mAif.showAlert(R.string.networkResponseEmpty);
				break;
			case 8:
				mAif.showAlert(R.string.networkResponseError);
				break;
			case 11:
				mHandler.sendEmptyMessage(MSG_OPEN_REVISE);
				mAif.showAlert(R.string.parameterError);
				break;
			case 10:
				mHandler.sendEmptyMessage(MSG_OPEN_REVISE);
				mAif.showAlert(R.string.parameterIncomplete);
				break;
			default:
				break;
			}
			// Set whatever the error code was, so a failed cache read is not retried by later
			// animation ends.
			isFinishedInit = true;
		}

	}

	/**
	 * 获取当前view在视图列表中的位置
	 */
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_UPKEEP;
	}

	/**
	 * 当前页面的click事件
	 *
	 */
	@Override
	public void onClick(View v) {
		// quanquan, tv_revise and btu_alreadyupkeep all lead to the same revise page, and all
		// three are refused on demo devices.
		switch (v.getId()) {
		case R.id.iv_back:// 返回键
			goBack();
			break;
		case R.id.quanquan:// 校正里程
			MobclickAgentEx.onEvent(mContext, "upkeep_event", "点击校正里程");
			if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
				mAif.showAlert(R.string.demodevice_notset);
			} else {
				mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_UPKEEP_REVISE, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
			}
			break;
		case R.id.tv_revise:// 校正里程
			MobclickAgentEx.onEvent(mContext, "upkeep_event", "点击校正里程");
			if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
				mAif.showAlert(R.string.demodevice_notset);
			} else {
				mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_UPKEEP_REVISE, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
			}
			break;
		case R.id.btu_alreadyupkeep:// 已经保养里程
			if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
				mAif.showAlert(R.string.demodevice_notset);
			} else {
				mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_UPKEEP_REVISE, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
			}
			break;
		case R.id.iv_gosubmitupkeepinfo:// 我已保养
			mAif.showPage(getMyViewPosition(), Configs.VIEW_UPKEEP_INFO, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示dialog 提醒
	 */
	public void showDialog(Context context) {
		// The page's context is replaced by the given one before the dialog is built.
		this.mContext = context;
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage(mContext.getResources().getString(
				R.string.txt_str_notaddcar));
		builder.setPositiveButton(
				mContext.getResources().getString(R.string.add),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Add goes to the add-car page; cancel leaves through goBack.
						mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_ADD_CARS, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
								MAnimation.push_left_in,
								MAnimation.push_left_out);
					}
				});

		builder.setNegativeButton(
				mContext.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						goBack();
					}
				});

		builder.create().show();

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Page-level tab handler; it stays active until an overdue state replaces the listener in
		// showData.
		switch (checkedId) {
		case R.id.rb_byMileage:
			// cacheState is preferred. After a remote success both fields hold the same object, so
			// state is used only while cacheState is null.
			if (cacheState != null) {
				double percent = cacheState.getProgressPercentage();
				if (percent >= 100) {
					tv_kilometer.setTextColor(mContext.getResources().getColor(
							R.color.pink));
					tv_unit.setTextColor(mContext.getResources().getColor(
							R.color.pink));
				} else if (percent >= 80 && percent < 100) {
					tv_kilometer.setTextColor(mContext.getResources().getColor(
							R.color.dark_yellow));
					tv_unit.setTextColor(mContext.getResources().getColor(
							R.color.dark_yellow));
				} else {
					tv_kilometer.setTextColor(mContext.getResources().getColor(
							R.color.dark_green));
					tv_unit.setTextColor(mContext.getResources().getColor(
							R.color.dark_green));
				}
				tv_kilometer.setText("" + cacheState.getMileageToMaintenance()
						/ 1000);
			} else if (state != null) {
				double percent = state.getProgressPercentage();
				if (percent >= 100) {
					tv_kilometer.setTextColor(mContext.getResources().getColor(
							R.color.pink));
					tv_unit.setTextColor(mContext.getResources().getColor(
							R.color.pink));
				} else if (percent >= 80 && percent < 100) {
					tv_kilometer.setTextColor(mContext.getResources().getColor(
							R.color.dark_yellow));
					tv_unit.setTextColor(mContext.getResources().getColor(
							R.color.dark_yellow));
				} else {
					tv_kilometer.setTextColor(mContext.getResources().getColor(
							R.color.dark_green));
					tv_unit.setTextColor(mContext.getResources().getColor(
							R.color.dark_green));
				}
				tv_kilometer.setText("" + state.getMileageToMaintenance() / 1000);
			}
			tv_unit.setText("km");
			tv_revise.setText(mContext.getResources().getString(
					R.string.txt_str_correcting_mileage));
			break;
		case R.id.rb_byTime:
			// Uses nextDay as last computed by showData, with the same 20-day warning threshold as
			// the time branch there.
			if (nextDay < 20) {
				tv_kilometer.setTextColor(mContext.getResources().getColor(
						R.color.dark_yellow));
				tv_unit.setTextColor(mContext.getResources().getColor(
						R.color.dark_yellow));
			} else {
				tv_kilometer.setTextColor(mContext.getResources().getColor(
						R.color.dark_green));
				tv_unit.setTextColor(mContext.getResources().getColor(
						R.color.dark_green));
			}
			tv_kilometer.setText("" + nextDay);
			tv_unit.setText(mContext.getResources().getString(R.string.tian));
			tv_last.setText(R.string.nextUpkeep_time);
			tv_revise.setText(mContext.getResources().getString(
					R.string.txt_str_correcting_time));
			break;
		}

	}
}
