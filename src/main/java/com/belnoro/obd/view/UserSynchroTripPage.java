/*
 * Drives a page that shows trip synchronization status and lets the user start or stop it through
 * the TripSynchronizer singleton. When the page's entry animation ends it asks the synchronizer
 * for the initial state. Replies come back through dataSyncTrip, which hides the loading dialog
 * and hands the TripSyncState to getSeparateType, where the state code picks which views are shown
 * and which counts are printed. The single button calls syncTripExcute or stopSync according to
 * syncIdle, which those methods and the in-progress branch keep in step with the button label.
 * Network errors open a retry/cancel dialog whose action depends on the event code kept in the
 * event field.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.widget.CustomDialog;
import com.belnoro.obd.widget.WaterViewGroup;
import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Manager;
import com.ellaza.obd.TripSyncState;
import com.ellaza.obd.TripSynchronizer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserSynchroTripPage extends BasePage implements View.OnClickListener {
	private Context mContext;
	private LinearLayout ll_synchro_trip;
	private View mView;
	private WaterViewGroup vg_waterView_upkeep;
	private Button btn_start_synchro_trip;
	private TextView tv_synchro_trip_number;
	private TextView tv_synchro_trip_journeys_key;
	private TextView tv_synchro_trip_journeys_val;
	private TextView tv_synchro_trip_already_key;
	private TextView tv_synchro_trip_already_val;
	private TextView tv_synchro_trip_time_key;
	private TextView tv_synchro_trip_time_val;
	private ImageView iv_synchro_trip_complete;
	private LinearLayout ll_synchro_trip_str;
	private TextView tv_synchro_trip_str;
	private TextView tv_synchro_trip_str5;
	private TextView tv_synchro_trip_str6;
	private View vi_synchro_trip;
	private TextView tv_synchro_trip;
	
	/**
	 * True while the page treats sync as not running; onClick uses it to choose between starting
	 * and stopping. syncTripExcute and the in-progress state on the init event clear it, and
	 * stopSync sets it again.
	 */
	private boolean syncIdle = true;
	private LinearLayout ll_synchro_trip_sst;

	/**
	 * Page to return to on back; holds the settings page until onAttachedToWindow records the page
	 * that opened this one.
	 */
	private int previousPageIndex = Configs.VIEW_POSITION_USER_SETTINGS;
	private View title_back;

	/**
	 * Formatted last sync time captured from the prepare state (13). stopSync puts it back into
	 * the time field, and it stays empty if no earlier sync time was reported.
	 */
	private String lastTime = "";

	/**
	 * Event code of the callback that opened the error dialog; the dialog buttons read this field
	 * when clicked, not a value captured when the dialog was built.
	 */
	public int event = 0;

	public UserSynchroTripPage(Context context, View mView,
			ActivityInterface aif) {
		super(context, mView, aif);

		mContext = context;
		this.mView = mView;

		title_back = mAif.getTitleView(getMyViewPosition()).findViewById(
				R.id.iv_back);
		title_back.setOnClickListener(this);
		vg_waterView_upkeep = (WaterViewGroup) mView
				.findViewById(R.id.vg_waterView_upkeep);
		int[] i = { -13255246, -13255246 };
		vg_waterView_upkeep.setArcColor(i);
		btn_start_synchro_trip = (Button) mView
				.findViewById(R.id.btn_start_synchro_trip);
		btn_start_synchro_trip.setOnClickListener(this);
		tv_synchro_trip_number = (TextView) mView
				.findViewById(R.id.tv_synchro_trip_number);
		tv_synchro_trip_journeys_key = (TextView) mView
				.findViewById(R.id.tv_synchro_trip_journeys_key);
		tv_synchro_trip_journeys_val = (TextView) mView
				.findViewById(R.id.tv_synchro_trip_journeys_val);
		tv_synchro_trip_already_key = (TextView) mView
				.findViewById(R.id.tv_synchro_trip_already_key);
		tv_synchro_trip_already_val = (TextView) mView
				.findViewById(R.id.tv_synchro_trip_already_val);
		tv_synchro_trip_time_key = (TextView) mView
				.findViewById(R.id.tv_synchro_trip_time_key);
		tv_synchro_trip_time_val = (TextView) mView
				.findViewById(R.id.tv_synchro_trip_time_val);
		iv_synchro_trip_complete = (ImageView) mView
				.findViewById(R.id.iv_synchro_trip_complete);
		ll_synchro_trip_str = (LinearLayout) mView
				.findViewById(R.id.ll_synchro_trip_str);
		tv_synchro_trip_str = (TextView) mView
				.findViewById(R.id.tv_synchro_trip_str);
		tv_synchro_trip_str5 = (TextView) mView
				.findViewById(R.id.tv_synchro_trip_str5);
		tv_synchro_trip_str6 = (TextView) mView
				.findViewById(R.id.tv_synchro_trip_str6);
		vi_synchro_trip = mView
				.findViewById(R.id.vi_synchro_trip);
		tv_synchro_trip = (TextView) mView
				.findViewById(R.id.tv_synchro_trip);
		ll_synchro_trip_sst = (LinearLayout) mView
				.findViewById(R.id.ll_synchro_trip_sst);
		// The loading dialog stays up until the first dataSyncTrip reply hides it.
		mAif.showProgressDialog(R.string.text_loading);
	}

	@Override
	public void onAnimationEnd(Animation animation, int designatedAnimId) {
		super.onAnimationEnd(animation, designatedAnimId);
		// The state request is sent only once the entry animation has finished.
		getType();

	}

	private void getType() {
		TripSynchronizer.getInstance(mContext).initSyncState();
	}

	/**
	 * Switches to the finished layout for a result code, hiding the progress view and the start
	 * button; codes other than 1 and 2 change nothing.
	 */
	private void getResults(int results) {
		switch (results) {
		case 1:
			vg_waterView_upkeep.setVisibility(View.GONE);
			iv_synchro_trip_complete.setVisibility(View.VISIBLE);
			btn_start_synchro_trip.setVisibility(View.GONE);
			tv_synchro_trip_number.setText("1209条");
			tv_synchro_trip_journeys_val.setText("3201条");
			tv_synchro_trip_already_val.setText("1923条");
			tv_synchro_trip_time_val.setText("2014-08-09 12:12:12");
		case 2:
			vg_waterView_upkeep.setVisibility(View.GONE);
			iv_synchro_trip_complete.setBackgroundResource(R.drawable.ic_synchro_trip_not);
			iv_synchro_trip_complete.setVisibility(View.VISIBLE);
			btn_start_synchro_trip.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttachedToWindow(int prePageIndex, int animationStlye) {
		super.onAttachedToWindow(prePageIndex, animationStlye);
		// Remembered so goBack returns to whichever page opened this one.
		previousPageIndex = prePageIndex;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_SYNCHRO_TRIP;
	}

	private void goBack() {
		FilterObj obj = new FilterObj();
		// The flag carries this page's position in the FilterObj handed to showPrevious.
		obj.setFlag(Configs.VIEW_POSITION_SYNCHRO_TRIP);
		mAif.showPrevious(previousPageIndex, obj, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();// 直接退出了此页面
			break;
		case R.id.btn_start_synchro_trip:
			// syncIdle lets the same button both start and stop the sync.
			if (syncIdle) {
				syncTripExcute();
			} else {
				stopSync();

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 行程同步执行
	 */
	private void syncTripExcute() {
		TripSynchronizer instance = TripSynchronizer
				.getInstance(mContext);
		btn_start_synchro_trip.setText(mContext.getResources().getString(
				R.string.txt_str_stop));
		// Cleared before the request so a second tap goes to stopSync.
		syncIdle = false;
		tv_synchro_trip_already_key.setVisibility(View.GONE);
		tv_synchro_trip_already_val.setVisibility(View.GONE);
		tv_synchro_trip_journeys_key.setText(mContext.getResources().getString(
				R.string.txt_str_synchroing));
		tv_synchro_trip_time_key.setText(mContext.getResources().getString(
				R.string.txt_str_synchro_file));
		tv_synchro_trip_time_key.setVisibility(View.VISIBLE);
		tv_synchro_trip_time_val.setVisibility(View.VISIBLE);
		// The layout switches to the running form before the request; replies for this event are
		// handled in dataSyncTrip under syncTripExcute.
		instance.syncTripExcute();

	}

	/**
	 * 停止同步
	 */
	private void stopSync() {
		TripSynchronizer instance = TripSynchronizer
				.getInstance(mContext);
		// The state object is fetched before the synchronizer is told to stop, and may be null, in
		// which case only the labels and the saved lastTime are restored.
		TripSyncState sync = instance.getTripSyncState();
		btn_start_synchro_trip.setText(mContext.getResources().getString(
				R.string.txt_str_start_synchro_trip));
		syncIdle = true;
		tv_synchro_trip_already_key.setVisibility(View.VISIBLE);
		tv_synchro_trip_already_val.setVisibility(View.VISIBLE);
		tv_synchro_trip_journeys_key.setText(mContext.getResources().getString(
				R.string.txt_str_synchro_trip_journeys));
		tv_synchro_trip_time_key.setText(mContext.getResources().getString(
				R.string.txt_str_synchro_trip_time));
		// Restores the time text saved from the prepare state; replaced below when a state is
		// available.
		tv_synchro_trip_time_val.setText(lastTime);
		instance.stopSync(mContext);
		if (sync != null) {
			int unSyncedNum = sync.getUnSyncedNum();
			long lastSyncTime = sync.getLastSyncTime();
			int syncedNum = sync.getSyncedNum();
			int total = sync.getTotal();
			String s = formatTime(lastSyncTime);
			tv_synchro_trip_time_val.setText(s);
			tv_synchro_trip_number.setText(unSyncedNum + "条");
			tv_synchro_trip_journeys_val.setText(total + "条");
			tv_synchro_trip_already_val.setText(syncedNum + "条");
		}
	}

	@Override
	public void dataSyncTrip(final int state, Object data) {
		super.dataSyncTrip(state, data);
		// Every reply, including events that are otherwise ignored, dismisses the loading dialog
		// shown by the constructor or the retry button.
		mAif.hideProgressDialog();

		switch (state) {
		case Manager.Event.syncTripCheckTip:
		case Manager.Event.syncTripInitState:
		case Manager.Event.syncTripExcute:
			// These three events carry a TripSyncState as data; any other event is ignored.
			TripSyncState mTripSyncState = (TripSyncState) data;
			int syncState = mTripSyncState.getState();
			getSeparateType(state, syncState, mTripSyncState);
			break;
		default:
			break;
		}
	}

	/**
	 * Updates the page for sync state code ts. state is the event that delivered it: it decides
	 * whether the running layout must be rebuilt and what the error dialog retries. Codes not
	 * listed leave the page as it is.
	 */
	private void getSeparateType(int state, int ts, TripSyncState mTripSyncState) {
		int unSyncedNum = mTripSyncState.getUnSyncedNum();
		int current = mTripSyncState.currentPregress();
		long lastSyncTime = mTripSyncState.getLastSyncTime();
		int syncedNum = mTripSyncState.getSyncedNum();
		int total = mTripSyncState.getTotal();
		int syncedNumInSyncing = mTripSyncState.getSyncedNumInSyncing();
		int totalNumInSyncing = mTripSyncState.getTotalNumInSyncing();
		switch (ts) {
		case -1:
			// 无效的用户信息或者车辆信息，比如未登录或者无指定车辆
			if (Log.isLoggable(LogTag.USER_CENTER, 2)) {
				Log.d(LogTag.USER_CENTER, " ==无效的用户信息或者车辆信息，比如未登录或者无指定车辆");
			}
			break;
		case 1:
			String network_error = mContext.getResources().getString(
					R.string.txt_str_synchro_trip_network_error);
			// Passing the event lets the dialog retry either the initial state request or the sync
			// itself.
			showDialog(mContext, state, network_error);
			break;
		case 2:
			String no_token = mContext.getResources().getString(
					R.string.txt_str_synchro_trip_network_error2);
			showDialog(mContext, state, no_token);
			break;
		case 13:
			// 初始同步数据预备
			if (Log.isLoggable(LogTag.USER_CENTER, 2)) {
				Log.d(LogTag.USER_CENTER, " 初始同步数据预备");
			}
			// With no positive last sync time the time row is hidden instead of being filled.
			if (lastSyncTime > 0) {
				String s = formatTime(lastSyncTime);
				tv_synchro_trip_time_val.setText(s);
				// Saved so stopSync can restore this text.
				lastTime = s;
			} else {
				tv_synchro_trip_time_key.setVisibility(View.GONE);
				tv_synchro_trip_time_val.setVisibility(View.GONE);
			}
			tv_synchro_trip_number.setText(unSyncedNum + "条");
			tv_synchro_trip_journeys_val.setText(total + "条");
			tv_synchro_trip_already_val.setText(syncedNum + "条");

			break;
		case 12:
			if (Log.isLoggable(LogTag.USER_CENTER, 2)) {
				Log.d(LogTag.USER_CENTER, "正在同步中,   mTripSyncState=" + mTripSyncState
						+ ",currentPregress=" + current);
			}
			// Only on the init event is the running layout rebuilt, which covers a sync already
			// running when the page opened; on syncTripExcute events syncTripExcute has already
			// set it up.
			if (state == Manager.Event.syncTripInitState) {
				btn_start_synchro_trip.setText(mContext.getResources()
						.getString(R.string.txt_str_stop));
				syncIdle = false;
				tv_synchro_trip_already_key.setVisibility(View.GONE);
				tv_synchro_trip_already_val.setVisibility(View.GONE);
				tv_synchro_trip_journeys_key.setText(mContext.getResources()
						.getString(R.string.txt_str_synchroing));
				tv_synchro_trip_time_key.setText(mContext.getResources()
						.getString(R.string.txt_str_synchro_file));
			}
			tv_synchro_trip_already_key.setVisibility(View.GONE);
			tv_synchro_trip_already_val.setVisibility(View.GONE);
			// While syncing, the time field shows an estimated time window instead of the last
			// sync time.
			String s = mockSyncFiles(mTripSyncState);
			tv_synchro_trip_time_val.setText(s);
			// The progress value from currentPregress drives the water animation.
			vg_waterView_upkeep.startAnimation(current);
			tv_synchro_trip_number.setText(unSyncedNum + "条");
			 // Shows progress of the current run, e.g. "3条/10条" when 3 of 10 items are done.
			 tv_synchro_trip_journeys_val.setText(syncedNumInSyncing + "条/" +
					 totalNumInSyncing + "条");
			tv_synchro_trip_already_val.setText(syncedNum + "条");

			break;
		case 10:
			// 无行程数据
			System.out.println("============无行程数据");
			// No trip data: hides the button, progress view and counters block, and shows the
			// not-synced icon with the explanatory texts.
			iv_synchro_trip_complete
					.setBackgroundResource(R.drawable.ic_synchro_trip_not);
			iv_synchro_trip_complete.setVisibility(View.VISIBLE);
			vg_waterView_upkeep.setVisibility(View.GONE);
			btn_start_synchro_trip.setVisibility(View.GONE);
			ll_synchro_trip_str.setVisibility(View.GONE);
			ll_synchro_trip_sst.setVisibility(View.GONE);
			String str1 = mContext.getResources().getString(
					R.string.txt_str_synchro_trip1);
			tv_synchro_trip_str.setText(str1);
			tv_synchro_trip_str.setVisibility(View.VISIBLE);
			tv_synchro_trip_str5.setVisibility(View.VISIBLE);
			tv_synchro_trip_str6.setVisibility(View.VISIBLE);
			break;
		case 11:
			// 无需同步项目
			if (Log.isLoggable(LogTag.USER_CENTER, 2)) {
				Log.d(LogTag.USER_CENTER, " 已是最新");
			}
			// Nothing left to sync: hides the button and progress view and shows the up-to-date
			// icon with the final counts.
			iv_synchro_trip_complete
					.setBackgroundResource(R.drawable.ic_synchro_trip_schedule2);
			iv_synchro_trip_complete.setVisibility(View.VISIBLE);
			vg_waterView_upkeep.setVisibility(View.GONE);
			tv_synchro_trip_str.setVisibility(View.VISIBLE);
			btn_start_synchro_trip.setVisibility(View.GONE);
			ll_synchro_trip_str.setVisibility(View.GONE);
			String ss = formatTime(lastSyncTime);
			tv_synchro_trip_time_val.setText(ss);
			tv_synchro_trip_number.setText(unSyncedNum + "条");
			tv_synchro_trip_journeys_val.setText(total + "条");
			tv_synchro_trip_already_val.setText(syncedNum + "条");
			break;
		case 14:

			if (Log.isLoggable(LogTag.USER_CENTER, 2)) {
				Log.d(LogTag.USER_CENTER, "  同步完成:-->进度:" + current);
			}

			// Sync finished: restores the idle labels, hides the unsynced count and its divider,
			// and shows the completion icon and text with the final counts.
			iv_synchro_trip_complete
					.setBackgroundResource(R.drawable.ic_synchro_trip_schedule);
			vg_waterView_upkeep.setVisibility(View.GONE);
			btn_start_synchro_trip.setVisibility(View.GONE);
			iv_synchro_trip_complete.setVisibility(View.VISIBLE);
			tv_synchro_trip_number.setVisibility(View.INVISIBLE);
			vi_synchro_trip.setVisibility(View.INVISIBLE);
			tv_synchro_trip_already_key.setVisibility(View.VISIBLE);
			tv_synchro_trip_already_val.setVisibility(View.VISIBLE);
			tv_synchro_trip_journeys_key.setText(mContext.getResources()
					.getString(R.string.txt_str_synchro_trip_journeys));
			tv_synchro_trip_time_key.setText(mContext.getResources().getString(
					R.string.txt_str_synchro_trip_time));
			String str6 = mContext.getResources().getString(
					R.string.txt_str_synchro_trip6);
			tv_synchro_trip.setText(str6);

			String complete = formatTime(lastSyncTime);
			tv_synchro_trip_time_val.setText(complete);
			tv_synchro_trip_number.setText(unSyncedNum + "条");
			tv_synchro_trip_journeys_val.setText(total + "条");
			tv_synchro_trip_already_val.setText(syncedNum + "条");
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the time field, the three counters and the water animation from one state in a single
	 * step.
	 */
	private void getSyncTrip(TripSyncState mTripSyncState) {
		int unSyncedNum = mTripSyncState.getUnSyncedNum();
		int current = mTripSyncState.currentPregress();
		long lastSyncTime = mTripSyncState.getLastSyncTime();
		int syncedNum = mTripSyncState.getSyncedNum();
		mTripSyncState.getSyncedNumInSyncing();
		int total = mTripSyncState.getTotal();
		mTripSyncState.getTotalAllCount();
		mTripSyncState.getTotalNumInSyncing();
		mTripSyncState.getTotalSyncCount();
		mTripSyncState.getTotalTripNum();
		mTripSyncState.getUploadTripNum();
		String s = formatTime(lastSyncTime);
		tv_synchro_trip_time_val.setText(s);
		vg_waterView_upkeep.startAnimation(current);
		tv_synchro_trip_number.setText(unSyncedNum + "条");
		tv_synchro_trip_journeys_val.setText(total + "条");
		tv_synchro_trip_already_val.setText(syncedNum + "条");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key acts like the title back arrow and is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Builds an estimated time window. onceInTime is the average milliseconds per item since the
	 * last sync time, start moves past the items already done, and the end adds up to 100
	 * remaining items. Example: 10000 ms elapsed over 10 items gives 1000 ms each; 3 done and 5
	 * left give start = last + 3000 and end = start + 5000. Integer division drops any remainder.
	 */
	private String mockSyncFiles(TripSyncState mTripSyncState) {
		int interval = 100;
		long currentTime = System.currentTimeMillis();

		String info;
		TripSyncState ts = mTripSyncState;
		// A zero run size would divide by zero, so that case and a null state show a window from
		// time 0 to now.
		if (ts != null && ts.getTotalNumInSyncing() != 0) {
			long startTime = ts.getLastSyncTime();
			long onceInTime = (currentTime - startTime)
					/ ts.getTotalNumInSyncing();
			startTime += ts.getSyncedNumInSyncing() * onceInTime;

			int downCount = ts.getUnSyncedNum();
			// The window covers at most 100 items.
			if (interval < downCount) {
				downCount = interval;
			}
			currentTime = startTime + downCount * onceInTime;

			info = formatTime(startTime) + "--" + formatTime(currentTime);
		} else {
			info = formatTime(0) + "--" + formatTime(currentTime);
		}
		return info;
	}

	private String formatTime(long timeInMillis) {
		// A new formatter is built per call, using the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(timeInMillis));
	}

	/**
	 * Stores the context and event in fields that the button listeners read when clicked.
	 */
	private void showDialog(Context mContext,int event,String text){
		this.mContext = mContext;
		this.event = event;
		CustomDialog.Builder builder = new CustomDialog.Builder(this.mContext);
		builder.setMessage(text);
		builder.setPositiveButton(R.string.retry,new android.content.DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	// Retry after an init error shows the loading dialog again and
			            	// re-requests the state; after a sync error it restarts the sync.
			            	switch (UserSynchroTripPage.this.event) {
							case Manager.Event.syncTripInitState:
								mAif.showProgressDialog(R.string.text_loading);
								dialog.dismiss();
								TripSynchronizer.getInstance(UserSynchroTripPage.this.mContext).initSyncState();
								break;
							case Manager.Event.syncTripExcute:
								dialog.dismiss();
								syncTripExcute();
								break;
							default:
								break;
							}
			            }
			        });
		builder.setNegativeButton(R.string.cancel,new android.content.DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			            	// Cancel after a sync error also stops the sync and restores the idle
			            	// layout; after an init error it only closes the dialog.
			            	switch (UserSynchroTripPage.this.event) {
							case Manager.Event.syncTripInitState:
								dialog.dismiss();
								break;
							case Manager.Event.syncTripExcute:
								dialog.dismiss();
								stopSync();
								break;
							default:
								break;
							}
			            }
			        });
			        builder.create().show();
		}

}
