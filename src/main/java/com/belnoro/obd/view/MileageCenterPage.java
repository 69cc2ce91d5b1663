/*
 * Shows the user's total points, a once-per-day sign-in button, and switches between a task view
 * and a history list of obtained points. Totals are requested from MileageManager on onResume and
 * after the entry animation ends, and each result code gets its own handling in an ObtainListener,
 * with view changes posted through tv_totle_mileage. Sign-in state is kept in
 * PreferencesConfig.SIGNIN_SUCCESS_DATE as the user id followed by the formatted date, and
 * initView compares it to decide whether the button starts enabled. previousPageIndex, set in
 * onAttachedToWindow, is where back navigation goes.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.adapter.ObtainedSigninAdapter;
import com.belnoro.obd.bean.MileageInfo;
import com.belnoro.obd.bean.ObtainResult;
import com.belnoro.obd.control.MileageManager;
import com.belnoro.obd.preferences.PreferencesConfig;
import com.belnoro.obd.util.MileageUtils;
import com.belnoro.obd.util.OBDLogTag;
import com.belnoro.obd.util.TimeFormatUtil;
import com.ellaza.android.log.Log;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.SessionInfo;

import java.util.ArrayList;

public class MileageCenterPage extends BasePage implements View.OnClickListener {


	private RelativeLayout real_gointegral;
	private TextView tv_totle_mileage, tv_tasklist, tv_history,tv_get_avail_mileage;
	private ListView lv_mileage_item;
	private android.view.View mView;
	/**
	 * Hides the inherited mAif; the constructor sets it to the same aif that is passed to super.
	 */
	protected ActivityInterface mAif;
	private Context mContext;
	/**
	 * Empty until onAnimationEnd replaces it with the sorted obtained records that the history
	 * adapter shows.
	 */
	private ArrayList<MileageInfo> obtainedInfo = new ArrayList<MileageInfo>();
	/**
	 * Null until showHistory first runs; the tv_history case creates it before calling
	 * notifyDataSetChanged.
	 */
	private ObtainedSigninAdapter maAdapter;
	private RelativeLayout rela_sign;
	private Button bt_signin;
	private Button bt_exchang;
	/**
	 * Back target used until onAttachedToWindow records the real caller.
	 */
	private int previousPageIndex = Configs.VIEW_POSITION_USER_SETTINGS;
	

	public MileageCenterPage(Context context, android.view.View rootView,
			ActivityInterface aif) {
		super(context, rootView, aif);
		this.mView = rootView;
		this.mAif = aif;
		this.mContext = context;
		initView();
		initData();
	}

	private void initView() {
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.tv_title_right).setOnClickListener(this);
		tv_totle_mileage = (TextView) mView.findViewById(R.id.tv_totle_mileage);
		real_gointegral = (RelativeLayout) mView.findViewById(R.id.real_gointegral);
		real_gointegral.setOnClickListener(this);
		tv_tasklist = (TextView) mView.findViewById(R.id.tv_tasklist);
		tv_history = (TextView) mView.findViewById(R.id.tv_history);
		tv_tasklist.setOnClickListener(this);
		tv_history.setOnClickListener(this);
		rela_sign = (RelativeLayout) mView.findViewById(R.id.rela_sign);
		lv_mileage_item = (ListView) mView.findViewById(R.id.lv_mileage_item);
		bt_signin = (Button) mView.findViewById(R.id.bt_signin);
		bt_signin.setOnClickListener(this);
		bt_exchang = (Button) mView.findViewById(R.id.bt_exchang);
		bt_exchang.setOnClickListener(this);
		tv_get_avail_mileage = (TextView) mView.findViewById(R.id.tv_get_avail_mileage);
		// Combining user id and today's date means a key stored on an earlier day or by another
		// user never matches, so the button is enabled again.
		String userName=SessionInfo.getCurrent().userId + TimeFormatUtil.formatYMD(System.currentTimeMillis());
		// A missing or empty stored key is treated as not signed in.
		if (PreferencesConfig.SIGNIN_SUCCESS_DATE.get() != null
				&& !TextUtils.isEmpty(PreferencesConfig.SIGNIN_SUCCESS_DATE
						.get())) {
			if (userName.equals(PreferencesConfig.SIGNIN_SUCCESS_DATE.get())) {
				isSignin(false);

			} else {
				isSignin(true);
			}
		} else {
			isSignin(true);
		}

	}

	@Override
	public void onAnimationEnd(Animation animation, int mytag) {
		super.onAnimationEnd(animation, mytag);
		// The obtained records are loaded only here, after the entry animation, so a history shown
		// before that point is empty.
		obtainedInfo = MileageUtils.getInstance().sort(
				MileageUtils.getInstance().getObtained());
		// The total is requested here as well as in onResume, so each display triggers two
		// requests.
		getTotalIntegral();
		int totalIntegral=MileageUtils.getInstance().getTotalIntegral();
		tv_get_avail_mileage.setText("可领取积分:"+totalIntegral);

	}

	@Override
	public void onRestart(int fromViewFlag) {
		super.onRestart(fromViewFlag);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		getTotalIntegral();
	}

	private void getTotalIntegral() {
		MileageManager.requestTotalIntegral(new MileageManager.ObtainListener() {

			@Override
			public void onComplete(final ObtainResult result) {
				// The code that carries credits stores them in TOTAL_CREDITS and shows them;
				// 287453971 shows the stored value instead, and 287453975 disables sign-in and
				// jumps to the login page.
				switch (result.getResultCode()) {
				case 287453970:
					if (Log.isLoggable(OBDLogTag.MILEAGECENTERPAGE, 2)) {
						Log.d(OBDLogTag.MILEAGECENTERPAGE, " 总积分-->> "
								+ String.valueOf(result.getTotalCredits()));
					}
					PreferencesConfig.TOTAL_CREDITS.set(result
							.getTotalCredits());
					// View changes are posted through the view so they run on the UI thread,
					// whichever thread calls onComplete.
					tv_totle_mileage.post(new Runnable() {

						@Override
						public void run() {
							tv_totle_mileage.setText(String.valueOf(result
									.getTotalCredits()));
						}
					});

					break;
				case 287453971:
					if (Log.isLoggable(OBDLogTag.MILEAGECENTERPAGE, 2)) {
						Log.d(OBDLogTag.MILEAGECENTERPAGE,
								" 保存总积分-->> " + PreferencesConfig.TOTAL_CREDITS.get());
					}
					tv_totle_mileage.post(new Runnable() {

						@Override
						public void run() {
							if (!TextUtils.isEmpty(String
									.valueOf(PreferencesConfig.TOTAL_CREDITS
											.get()))) {
								tv_totle_mileage.setText(String
										.valueOf(PreferencesConfig.TOTAL_CREDITS
												.get()));
							}

						}
					});

					break;
				case 287453975:
					tv_totle_mileage.post(new Runnable() {
						
						@Override
						public void run() {
							bt_signin.setEnabled(false);
							bt_signin.setBackgroundResource(R.drawable.already_getpoing);
							mAif.showAlert("当前Token失效,从重新登陆");
							mAif.showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_USER_LOGIN, MAnimation.push_right_in, MAnimation.push_right_out);		
						}
					});
					break;
		
				default:
					break;
				}
			}
		});
	}

	private void initData() {
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			flag = true;
			// Back always goes to the recorded caller; other keys go to BasePage.
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}


	
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_INTEGRAL_CENTER;
	}
	

	@Override
	public void onAttachedToWindow(int fromViewFlag, int requestFlag) {
		super.onAttachedToWindow(fromViewFlag, requestFlag);
		// Records the caller so both the back key and the title back button return there.
		this.previousPageIndex = fromViewFlag;
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//去积分兑换页面
		case R.id.real_gointegral:
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_MILEAGE_INTEGRAL, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);			
			break;
		case R.id.bt_exchang:
			MileageManager.getInstance().goStoryPage(mContext);
			break;
			//显示任务列表页面
		case R.id.tv_tasklist:
			isShowHistoryList(false);
			break;
			//显示历史页面
		case R.id.tv_history:
			isShowHistoryList(true);
			// The adapter was just recreated by showHistory over the current obtainedInfo.
			maAdapter.notifyDataSetChanged();
			break;
		case R.id.bt_signin:
			// Each result branch below hides this progress dialog, some directly and some inside
			// the posted runnable.
			mAif.showProgressDialog(R.string.signing);
			MileageManager.userSignin(new MileageManager.ObtainListener() {

				@Override
				public void onComplete(final ObtainResult result) {
					switch (result.getResultCode()) {
					case 287453970:
						mAif.hideProgressDialog();
						if (Log.isLoggable(OBDLogTag.MILEAGECENTERPAGE,
								2)) {
							Log.d(OBDLogTag.MILEAGECENTERPAGE, " 签到成功-->> ");
						}
						tv_totle_mileage.post(new Runnable() {

							@Override
							public void run() {
								tv_totle_mileage.setText(String.valueOf(result
										.getAllScore()));
								isSignin(false);
								mAif.showAlert(R.string.signing_success);
								
							}
						});
						// Storing the user-and-date key makes initView start with the button
						// disabled on later visits the same day.
						String user = SessionInfo.getCurrent().userId
								+ TimeFormatUtil.formatYMD(System
										.currentTimeMillis());
						PreferencesConfig.SIGNIN_SUCCESS_DATE.set(user);
						PreferencesConfig.IS_SIGNIN.set(true);
						break;
					case 287453975:
						tv_totle_mileage.post(new Runnable() {
							
							@Override
							public void run() {
								mAif.hideProgressDialog();
								mAif.showAlert("当前Token失效,从重新登陆");
								mAif.showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_USER_LOGIN, MAnimation.push_right_in, MAnimation.push_right_out);
							}
						});
						break;
				
						
					// Already signed in: the button is disabled, but the date key is not written.
					case 287453976:
						if (Log.isLoggable(OBDLogTag.MILEAGECENTERPAGE,
								2)) {
							Log.d(OBDLogTag.MILEAGECENTERPAGE, "已签 -->> ");
						}
						tv_totle_mileage.post(new Runnable() {

							@Override
							public void run() {
								mAif.hideProgressDialog();
								mAif.showAlert("今天已经签到过");
								isSignin(false);
							}
						});
						break;
					case 287453971:
						mAif.hideProgressDialog();
						tv_totle_mileage.post(new Runnable() {

							@Override
							public void run() {
								mAif.showAlert("网络连接错误,请检查网络!");
							}
						});
						break;
					default:
						mAif.hideProgressDialog();
						break;
					}
				}
			});
			break;
		case R.id.iv_back:
			mAif.showPrevious(previousPageIndex,
					MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		case R.id.tv_title_right:
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_MILEAGE_EXPLAIN, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);	
			break;			
		}

	}
	
	
	
	/**
	 * Routes to one of the two tab layouts.
	 */
	private void isShowHistoryList(Boolean showHistory) {
		if (showHistory) {
			showHistory();

		} else {
			showTaskList();
		}
	}

	/**
	 * Highlights the history tab, hides the sign-in and exchange rows, and builds a fresh adapter
	 * on every switch.
	 */
	private void showHistory() {
		tv_history.setTextColor(Color.parseColor("#35bdb2"));
		tv_tasklist.setTextColor(Color.parseColor("#9da3b0"));
		rela_sign.setVisibility(View.GONE);
		real_gointegral.setVisibility(View.GONE);
		lv_mileage_item.setVisibility(View.VISIBLE);
		maAdapter = new ObtainedSigninAdapter(mContext, obtainedInfo);
		lv_mileage_item.setAdapter(maAdapter);
	}

	/**
	 * Restores the task layout; the list is hidden, but its adapter is kept.
	 */
	private void showTaskList() {
		tv_history.setTextColor(Color.parseColor("#9da3b0"));
		tv_tasklist.setTextColor(Color.parseColor("#35bdb2"));
		rela_sign.setVisibility(View.VISIBLE);
		real_gointegral.setVisibility(View.VISIBLE);
		lv_mileage_item.setVisibility(View.GONE);
	}

	/*
	 * 是否显示签到
	 */
	private void isSignin(Boolean flag) {
		// True shows an enabled "签到" button; false shows a disabled "已签到" one.
		if (flag) {
			bt_signin.setBackgroundResource(R.drawable.bg_getpoint);
			bt_signin.setText("签到");
			bt_signin.setEnabled(true);
		} else {
			bt_signin.setBackgroundResource(R.drawable.already_getpoing);
			bt_signin.setText("已签到");
			bt_signin.setEnabled(false);

		}
	}



}
