/*
 * Runs a vehicle health scan through the Checker singleton and shows its progress steps, score,
 * health label and sorted messages on one page. The constructor binds all views in initView, whose
 * last step, checkLast, shows the stored previous result or the "no check yet" panel. A scan
 * starts through initData, which onClick, initViewState or the reCheck preference in
 * onAnimationEnd trigger; the registered listener then drives the UI from the started,
 * resultUpdated, finished, timeOut and failed events. The healthScore and healthlevel fields hold
 * the latest shown outcome, and goBack hands them to the previous page.
 */
package com.belnoro.obd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.gifview.GifView;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.adapter.CheckListAdapter;
import com.belnoro.obd.adapter.CheckLoadingAdapter;
import com.belnoro.obd.bean.CarCheckInfo;
import com.belnoro.obd.bean.CheckInfo;
import com.belnoro.obd.bean.CheckLoadingInfo;
import com.belnoro.obd.umeng.MobclickAgentEx;
import com.belnoro.obd.util.UtilTools;
import com.belnoro.obd.widget.HorizontalListView;
import com.belnoro.obd.widget.ListViewEx;
import com.belnoro.obd.widget.TextViewEx;
import com.belnoro.obd.widget.WaterViewGroupEx;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Checker;
import com.ellaza.obd.CheckerMessage;
import com.ellaza.obd.CheckerResult;
import com.ellaza.obd.Manager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class CheckPage extends BasePage implements View.OnClickListener {

	private ListViewEx lv;
	private CheckListAdapter adapter;
	/**
	 * The same list instance is given to CheckListAdapter, so clearing or adding here and then
	 * calling notifyDataSetChanged updates the list on screen.
	 */
	private ArrayList<CheckInfo> infos;
	private LinearLayout ll_scaning;
	private LinearLayout ll_scanresult;
	private LayoutAnimationController listViewAnimation;
	private TextViewEx tv_last;
	private WaterViewGroupEx mwaterVg;
	private Button btn_again;
	/**
	 * Score and label of the latest shown outcome, read by goBack; the timeout and failure
	 * branches overwrite the label with their message text.
	 */
	private int healthScore;
	private String healthlevel;
	private TextView tv_result_per;
	private TextView tv_result;
	private TextView tv_last_check_time;
	private TextView tv_last_check_date;
	private Button btn_again_start;
	private GifView gifView;
	private TextView tv_detailed;
	private TextView tv_check;
	private LinearLayout ll_check_start;
	private LinearLayout ll_start_check;
	private CheckLoadingAdapter mLoadingAdapter;
	/**
	 * Rebuilt on every started and resultUpdated event with one entry per Checker step.
	 */
	private ArrayList<CheckLoadingInfo> checkLoadingInfo;
	private HorizontalListView hlv_loading;
	private RelativeLayout rl_check_no;
	private Dialog mCheckDialog = null;

	private ImageView view_testing_success;
	private SharedPreferences sp;

	private boolean isFinishedInit = false;

	/**
	 * Only views are bound and the previous result shown here; no scan runs until a click or
	 * onAnimationEnd starts one.
	 */
	public CheckPage(Context context, View parentView, ActivityInterface aif) {
		super(context, parentView, aif);
		initView(context, parentView);
	}

	/**
	 * The listener is registered before start() so that the started event, which creates the
	 * loading adapter, reaches this page.
	 */
	private void initData() {
		Checker.getInstance().setListener(new Checker.Listener() {

			@Override
			public void onEvent(int event, Object res,
					Object errorMessage) {
				switch (event) {
				// A new loading adapter is created only here; resultUpdated later calls setData on
				// mLoadingAdapter, so it relies on this event having come first.
				case Checker.Event.started:
					gifView.setVisibility(View.VISIBLE);
					String str_checking = mContext.getResources().getString(
							R.string.txt_str_checking);
					tv_check.setText(str_checking);
					CheckerResult bresult = Checker.getInstance().getResult();
					checkLoadingInfo = new ArrayList<CheckLoadingInfo>();
					int blength = bresult.steps.length;
					for (int i = 0; i < blength; i++) {
						CheckLoadingInfo item = new CheckLoadingInfo();
						item.setBriefName(bresult.steps[i].briefName);
						item.setDetailedName(bresult.steps[i].detailedName);
						// Only the final step is flagged as the end; with three steps, indexes 0
						// and 1 get false and index 2 gets true.
						item.setEnd(i == blength - 1);
						item.setState(bresult.steps[i].state);
						checkLoadingInfo.add(item);
						// The brief name of a step in state 2 goes to the detail line; if several
						// steps are in that state, the last one in the array is shown.
						if (bresult.steps[i].state == 2) {
							tv_detailed.setText(bresult.steps[i].briefName);
						}

					}
					mLoadingAdapter = new CheckLoadingAdapter(mContext,
							checkLoadingInfo);
					hlv_loading.setAdapter(mLoadingAdapter);
					break;
				case Checker.Event.resultUpdated:
					CheckerResult presult = Checker.getInstance().getResult();
					checkLoadingInfo = new ArrayList<CheckLoadingInfo>();
					int plength = presult.steps.length;
					for (int i = 0; i < plength; i++) {
						CheckLoadingInfo item = new CheckLoadingInfo();
						item.setBriefName(presult.steps[i].briefName);
						item.setDetailedName(presult.steps[i].detailedName);
						item.setEnd(i == plength - 1);
						item.setState(presult.steps[i].state);
						checkLoadingInfo.add(item);

						if (presult.steps[i].state == 2) {
							tv_detailed.setText(presult.steps[i].briefName);
						}

					}
					mLoadingAdapter.setData(checkLoadingInfo);
					mLoadingAdapter.notifyDataSetChanged();

					// The running score is stored so that goBack can report it even if the scan
					// never finishes.
					healthScore = presult.healthScore;
					tv_last.startTextNumAnimation(presult.healthScore);
					// A three-digit score gets the smaller size: 100 is drawn at 26, while 99 or
					// lower is drawn at 30.
					if (presult.healthScore < 100) {
						tv_last.setTextSize(30.0f);
					} else {
						tv_last.setTextSize(26.0f);
					}
					mwaterVg.startAnimation(presult.healthScore);

					break;

				// The success analytics event is skipped when the device is the demo type.
				case Checker.Event.finished:
					if(Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice){
					MobclickAgentEx.onEvent(mContext, "checker_event", "扫描成功");
					}
					(ll_scaning).setVisibility(View.GONE);
					(ll_scanresult).setVisibility(View.VISIBLE);
					gifView.setVisibility(View.GONE);
					btn_again_start.setVisibility(View.GONE);
					lv.setLayoutAnimation(listViewAnimation);
					tv_last_check_time.setVisibility(View.VISIBLE);

					// The finish time is formatted to the second with the device's default time
					// zone.
					CheckerResult result = Checker.getInstance().getResult();
					long timeStamp = result.timeStamp;
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");

					String sd = sdf.format(new Date(timeStamp));
					String last_check_time = mContext.getResources().getString(
							R.string.txt_str_check_last_date);
					tv_last_check_time.setText(last_check_time + sd);
					healthlevel = mContext.getResources().getString(
							R.string.txt_str_check_health);
					// The label starts as the healthy text, so a level not listed keeps it; only
					// veryHealthy also shows the success image.
					switch (result.healthLevel) {
					case Checker.HealthLevel.invalid:
						healthlevel = mContext.getResources().getString(
								R.string.txt_str_check_invalid);
						break;
					case Checker.HealthLevel.veryHealthy:
						healthlevel = mContext.getResources().getString(
								R.string.txt_str_check_veryhealthy);
						view_testing_success.setVisibility(View.VISIBLE);
						break;
					case Checker.HealthLevel.healthy:
						healthlevel = mContext.getResources().getString(
								R.string.txt_str_check_health);
						break;
					case Checker.HealthLevel.subHealthy:
						healthlevel = mContext.getResources().getString(
								R.string.txt_str_check_subhealthy);
						break;
					case Checker.HealthLevel.faulty:
						healthlevel = mContext.getResources().getString(
								R.string.txt_str_check_fault);
						break;
					case Checker.HealthLevel.catastrophic:
						healthlevel = mContext.getResources().getString(
								R.string.txt_str_check_catastrophe);
						break;

					default:
						break;
					}

					String result_str = mContext.getResources().getString(
							R.string.txt_str_check_results);

					// The label is wrapped in a font tag so that Html.fromHtml colours only the
					// label, not the prefix text.
					tv_result.setText(Html.fromHtml(result_str
							+ "<font color=\"#ff5777\">" + healthlevel
							+ "</font>"));

					String result_str2 = mContext.getResources().getString(
							R.string.txt_str_check_bate);
					String result_str3 = mContext.getResources().getString(
							R.string.txt_str_check_user);

					// The defeat percentage sits between the two resource strings, coloured the
					// same way and followed by a percent sign.
					tv_result_per.setText(Html.fromHtml(result_str2
							+ "<font color=\"#ff5777\">"
							+ result.defeatPercentage + "%</font>"
							+ result_str3));

					// Messages are appended to infos. initViewState and checkLast are the places
					// that empty the list.
					for (CheckerMessage message : result.messages) {
						CheckInfo item = new CheckInfo();
						item.setType(message.level);
						item.setTitle(message.title);
						item.setContent(message.content);

						infos.add(item);
					}
					// Sorting uses CheckInfo's own ordering; setNum passes the sorted list to the
					// adapter before the redraw.
					Configs.CHECK_CAR = false;
					Collections.sort(infos);
					adapter.setNum(infos);
					adapter.notifyDataSetChanged();
					break;
				case Checker.Event.cancelled:
					break;
				// Timeout and failure handling match: alert, retry button shown, detail text
				// cleared, spinner hidden, then a dialog chosen by the event code.
				case Checker.Event.timeOut: {
					if(Manager.getInstance().getDeviceType() != Manager.DeviceType.demoDevice){
					MobclickAgentEx.onEvent(mContext, "checker_event", "扫描超时");
					}
					String str_timeout = mContext.getResources().getString(
							R.string.txt_str_check_timeout);
					healthlevel = str_timeout;
					mAif.showAlert(str_timeout);
					btn_again_start.setVisibility(View.VISIBLE);
					tv_check.setText(str_timeout);
					tv_detailed.setText("");
					gifView.setVisibility(View.GONE);

					showCheckDialog(Checker.Event.timeOut);

					break;
				}

				// Unlike the timeout branch, no analytics event is sent for a failed connection.
				case Checker.Event.failed: {
					String str_timeout = mContext.getResources().getString(
							R.string.txt_str_check_not_connected);
					healthlevel = str_timeout;
					mAif.showAlert(str_timeout);
					btn_again_start.setVisibility(View.VISIBLE);
					tv_check.setText(str_timeout);
					tv_detailed.setText("");
					gifView.setVisibility(View.GONE);
					showCheckDialog(Checker.Event.failed);
					break;
				}

				default:
					// Any event code not handled above throws, so every new Checker event needs
					// its own case here.
					throw new RuntimeException("Shouldn't reach here!");
				}
			}
		}, null);
		Checker.getInstance().start();

	}

	/**
	 * Binds every view by id from parentView and from this page's title view. checkLast runs last
	 * because it touches most of these views.
	 */
	private void initView(Context context, View parentView) {

		rl_check_no = (RelativeLayout) parentView
				.findViewById(R.id.rl_check_no);
		ll_check_start = (LinearLayout) parentView
				.findViewById(R.id.ll_check_start);

		ll_start_check = (LinearLayout) parentView
				.findViewById(R.id.ll_start_check);
		ll_start_check.setOnClickListener(this);
		hlv_loading = (HorizontalListView) parentView
				.findViewById(R.id.hlv_loading);

		btn_again_start = (Button) parentView
				.findViewById(R.id.btn_again_start);

		btn_again_start.setOnClickListener(this);
		tv_check = (TextView) parentView.findViewById(R.id.tv_check);
		tv_detailed = (TextView) parentView.findViewById(R.id.tv_detailed);

		btn_again = (Button) parentView.findViewById(R.id.btn_again);
		btn_again.setOnClickListener(this);

		tv_last = (TextViewEx) parentView.findViewById(R.id.tv_last);
		mwaterVg = (WaterViewGroupEx) parentView
				.findViewById(R.id.vg_waterView);

		ll_scaning = (LinearLayout) parentView.findViewById(R.id.ll_scaning);
		ll_scanresult = (LinearLayout) parentView
				.findViewById(R.id.ll_scan_result);
		// The same layout animation is reapplied to the list each time results or a reset are
		// shown.
		listViewAnimation = AnimationUtils.loadLayoutAnimation(context,
				R.anim.layout_anim_ation);

		infos = new ArrayList<CheckInfo>();
		lv = (ListViewEx) parentView.findViewById(R.id.lv);
		adapter = new CheckListAdapter(context, infos);
		lv.setAdapter(adapter);
		// A tap flips the row's open flag and redraws, which expands or collapses that message.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (infos.get(position).isOpen()) {
					infos.get(position).setmIsOpen(false);
				} else {
					infos.get(position).setmIsOpen(true);
				}
				adapter.notifyDataSetChanged();
			}
		});

		// The back icon and the clear-codes text in the title bar are routed to onClick here.
		mAif.getTitleView(this.getMyViewPosition()).findViewById(R.id.iv_back)
				.setOnClickListener(this);
		mAif.getTitleView(this.getMyViewPosition()).findViewById(
				R.id.tv_check_clear).setOnClickListener(this);

		// The score display starts at 100 with the smaller text size used for three digits.
		tv_last.setNum(100);
		tv_last.setTextSize(26.0f);
		// Two parallel arrays of three numbers and three colours are handed to TextViewEx, which
		// decides how to use them.
		tv_last.setColor(new int[] { 100, 79, 30 }, new int[] { 0xff35BDB2,
				0xffF7B32E, 0xffFF5777 });
		tv_result = (TextView) parentView.findViewById(R.id.tv_result);
		tv_result_per = (TextView) parentView.findViewById(R.id.tv_result_per);
		gifView = (GifView) parentView.findViewById(R.id.view_gifview);
		view_testing_success = (ImageView) parentView
				.findViewById(R.id.view_testing_success);
		tv_last_check_time = (TextView) parentView
				.findViewById(R.id.tv_last_check_time);
		tv_last_check_date = (TextView) parentView
				.findViewById(R.id.tv_last_check_date);
		checkLast();

	}

	/**
	 * An invalid level on the stored result means there is nothing to show, so the no-check panel
	 * replaces the start panel. Unlike the finished event, this path clears infos first, so
	 * calling it again does not duplicate messages.
	 */
	private void checkLast() {

		if (Checker.getInstance().getLastResult().healthLevel == Checker.HealthLevel.invalid) {

			ll_check_start.setVisibility(View.GONE);
			rl_check_no.setVisibility(View.VISIBLE);

		} else {
			ll_check_start.setVisibility(View.VISIBLE);
			rl_check_no.setVisibility(View.GONE);
			(ll_scaning).setVisibility(View.GONE);
			(ll_scanresult).setVisibility(View.VISIBLE);
			btn_again_start.setVisibility(View.GONE);

			tv_last_check_time.setVisibility(View.VISIBLE);
			lv.setLayoutAnimation(listViewAnimation);

			CheckerResult result = Checker.getInstance().getLastResult();
			long timeStamp = result.timeStamp;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			String sd = sdf.format(new Date(timeStamp));
			String last_check_time = mContext.getResources().getString(
					R.string.txt_str_check_last_date);
			tv_last_check_time.setText(last_check_time + sd);

			// Both times go through the same format and parse, so each is cut to whole seconds
			// before the difference is taken.
			String Date = sdf.format(new Date(System.currentTimeMillis()));
			try {
				Date date1 = sdf.parse(sd);
				Date date2 = sdf.parse(Date);

				// Integer division keeps whole days only: a gap of 12.5 days gives 12, and 10.9
				// days gives 10.
				long days = (date2.getTime() - date1.getTime())
						/ (1000 * 60 * 60 * 24);

				// The stale-check notice appears only after more than ten whole days, so exactly
				// 10 days shows nothing.
				if (days > 10) {
					tv_last_check_date.setVisibility(View.VISIBLE);
					tv_last_check_date.setText(mContext
							.getResources()
							.getString(R.string.str_check_time,
									Long.valueOf(days)));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The score is stored before the label so goBack reports the same pair that is shown.
			healthScore = result.healthScore;
			tv_last.startTextNumAnimation(result.healthScore);

			healthlevel = mContext.getResources().getString(
					R.string.txt_str_check_health);
			switch (result.healthLevel) {
			case Checker.HealthLevel.invalid:
				healthlevel = mContext.getResources().getString(
						R.string.txt_str_check_invalid);
				break;
			case Checker.HealthLevel.veryHealthy:
				healthlevel = mContext.getResources().getString(
						R.string.txt_str_check_veryhealthy);
				view_testing_success.setVisibility(View.VISIBLE);
				break;
			case Checker.HealthLevel.healthy:
				healthlevel = mContext.getResources().getString(
						R.string.txt_str_check_health);
				break;
			case Checker.HealthLevel.subHealthy:
				healthlevel = mContext.getResources().getString(
						R.string.txt_str_check_subhealthy);
				break;
			case Checker.HealthLevel.faulty:
				healthlevel = mContext.getResources().getString(
						R.string.txt_str_check_fault);
				break;
			case Checker.HealthLevel.catastrophic:
				healthlevel = mContext.getResources().getString(
						R.string.txt_str_check_catastrophe);
				break;

			default:
				break;
			}

			String result_str = mContext.getResources().getString(
					R.string.txt_str_check_results);

			tv_result.setText(Html.fromHtml(result_str
					+ "<font color=\"#ff5777\">" + healthlevel + "</font>"));

			String result_str2 = mContext.getResources().getString(
					R.string.txt_str_check_bate);
			String result_str3 = mContext.getResources().getString(
					R.string.txt_str_check_user);

			tv_result_per.setText(Html.fromHtml(result_str2
					+ "<font color=\"#ff5777\">" + result.defeatPercentage
					+ "%</font>" + result_str3));

			infos.clear();
			for (CheckerMessage message : result.messages) {
				CheckInfo item = new CheckInfo();
				item.setType(message.level);
				item.setTitle(message.title);
				item.setContent(message.content);
				infos.add(item);
			}

			// The water animation is driven by the same score as the number display.
			mwaterVg.startAnimation(result.healthScore);

			Configs.CHECK_CAR = false;
			Collections.sort(infos);
			adapter.setNum(infos);
			adapter.notifyDataSetChanged();

		}

	}

	/**
	 * Puts the page back to scanning mode, showing 100, the scanning panel and an empty list, and
	 * then starts a new scan through initData.
	 */
	private void initViewState() {

		tv_last.setNum(100);
		tv_last.setTextSize(26.0f);
		(ll_scaning).setVisibility(View.VISIBLE);
		(ll_scanresult).setVisibility(View.GONE);
		// Clearing here is what stops the finished event from stacking messages from the previous
		// run.
		infos.clear();
		adapter.notifyDataSetChanged();
		lv.setLayoutAnimation(listViewAnimation);
		mwaterVg.startAnimation(100);
		tv_last.startTextNumAnimation(100);
		tv_last_check_time.setVisibility(View.GONE);
		tv_last_check_date.setVisibility(View.GONE);
		initData();
	}

	/**
	 * Appends four fixed entries, of type 0 at indexes 0 and 2, type 1 at index 1 and type 2 at
	 * index 3, then sorts. It neither clears the list first nor calls setNum.
	 */
	public void setData() {
		for (int i = 0; i < 4; i++) {
			CheckInfo item = new CheckInfo();
			if (i == 1) {
				item.setType(1);
				item.setTitle(mContext.getResources().getString(
						R.string.txt_str_fault_code));
			}

			if ((i == 0) || (i == 2)) {
				item.setType(0);
				item.setTitle(mContext.getResources().getString(
						R.string.txt_str_throttle_valve));
			}

			if (i == 3) {
				item.setType(2);
				item.setTitle(mContext.getResources().getString(
						R.string.txt_str_system_voltage));
			}

			infos.add(item);
		}
		Collections.sort(infos);

		adapter.notifyDataSetChanged();

	}

	@Override
	public void onAttachedToWindow(int fromViewPosition, int fromViewType) {
		// The page this one was opened from is kept so that goBack returns to it.
		mFromViewFlag = fromViewPosition;
	}

	private int mFromViewFlag;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back are not consumed; back is consumed and leaves through goBack.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		this.goBack();
		return true;
	}

	/**
	 * 当页面销毁时
	 */
	@Override
	public void onDestroy() {
		// The GIF resources are cleaned up before the base class handles destruction.
		gifView.clean();
		super.onDestroy();
	}

	/**
	 * The previous page gets a FilterObj with flag 8 carrying the label and score, or null when no
	 * label has been set.
	 */
	private void goBack() {

		FilterObj obj = null;
		CarCheckInfo carCheckInfo = new CarCheckInfo();
		// healthlevel stays null until a result, timeout or failure is shown, so leaving earlier
		// passes no data.
		if (!TextUtils.isEmpty(healthlevel)) {
			obj = new FilterObj();
			obj.setFlag(8);
			carCheckInfo.setCheckResult(healthlevel);
			carCheckInfo.setCheckScore(healthScore);
			obj.setTag(carCheckInfo);
		}
		mAif.showPrevious(mFromViewFlag, obj,

		MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void onAnimationEnd(Animation arg0, int mode) {
		// The reCheck preference requests a fresh scan when the page's entry animation ends. It is
		// reset to false right after the scan starts, so the scan runs once per request.
		sp = mContext.getSharedPreferences("reCheck", Context.MODE_PRIVATE);
		if (sp.getBoolean("reCheck", false)) {
			ll_check_start.setVisibility(View.VISIBLE);
			rl_check_no.setVisibility(View.GONE);

			gifView.setGifImage(R.drawable.loging_gif);
			initViewState();
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("reCheck", false);
			// commit writes synchronously, so the flag is cleared before this method returns.
			editor.commit();

		} else {
			// The CHECK_CODE flag asks for the stored result to be shown again; it is cleared
			// before checkLast so that it is handled only once.
			if (UtilTools.getParaFromBoolean(mContext, "CHECK_CODE")) {
				boolean flag = false;
				UtilTools.saveParaToBoolean(mContext, "CHECK_CODE",
						flag);
				checkLast();
			}

			if (!isFinishedInit) {
				isFinishedInit = true;
			}
		}

	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_CHECK;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Starting from the no-check panel swaps in the scan panel and then begins the scan.
		case R.id.ll_start_check:

			ll_check_start.setVisibility(View.VISIBLE);
			rl_check_no.setVisibility(View.GONE);
			initData();

			break;

		// Retry after a timeout or failure restarts the scan without resetting the score display
		// or the list.
		case R.id.btn_again_start:
			btn_again_start.setVisibility(View.GONE);
			String str_checking = mContext.getResources().getString(
					R.string.txt_str_checking);
			tv_check.setText(str_checking);
			initData();
			view_testing_success.setVisibility(View.GONE);
			break;
		// A full rescan resets the whole page through initViewState, which also starts the scan.
		case R.id.btn_again:
			gifView.setGifImage(R.drawable.loging_gif);
			MobclickAgentEx.onEvent(mContext, "carscan_event", "点击再次扫描按钮");
			initViewState();
			view_testing_success.setVisibility(View.GONE);
			break;
		case R.id.iv_back:
			goBack();
			break;
		case R.id.tv_check_clear:

			// When the device type equals 3, only an alert is shown and the page does not change.
			if (3 == Manager.getInstance().getDeviceType()) {
				mAif.showAlert("模拟体验暂不支持此功能");
			} else {
				this.mAif.showPage(this.getMyViewPosition(), Configs.VIEW_POSITION_CHECK_CLEAR,
					Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in,
					MAnimation.push_left_out);
			MobclickAgentEx.onEvent(mContext, "carscan_event", "点击清除故障码");
			}
			
			break;
		}

	}

	/**
	 * 显示连接对话框
	 */
	private void showCheckDialog(int eventTag) {
		// A new dialog is built on every call and replaces the field, so the yes button closes the
		// most recent one.
		mCheckDialog = new Dialog(mContext, R.style.Dialog);
		mCheckDialog.setContentView(R.layout.layout_check_not_connect_dialog);
		mCheckDialog.setCanceledOnTouchOutside(false);
		ImageView ivDialog = (ImageView) mCheckDialog
				.findViewById(R.id.iv_dilaog_view);
		TextView tvDialog = (TextView) mCheckDialog
				.findViewById(R.id.tv_dialog);
		switch (eventTag) {
		case Checker.Event.timeOut:
			ivDialog.setBackgroundResource(R.drawable.iv_check_timeout);
			tvDialog.setText(mContext.getResources().getString(
					R.string.dialog_check_timeout, mContext));
			break;
		case Checker.Event.failed:
			ivDialog.setBackgroundResource(R.drawable.iv_check_not_connect);
			tvDialog.setText(mContext.getResources().getString(
					R.string.dialog_check_not_connect, mContext));
			break;
		default:
			break;
		}

		TextView tv_yes = (TextView) mCheckDialog.findViewById(R.id.tv_yes);
		// Tapping yes cancels the dialog only if it is still showing.
		tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				if (mCheckDialog != null && mCheckDialog.isShowing()) {
					mCheckDialog.cancel();
				}
			}
		});
		// The isShowing check is made on the dialog just created.
		if (!mCheckDialog.isShowing()) {
			mCheckDialog.show();
		}
	}
}
