/*
 * Shows one month of driving: a report summary (cost, distance, fuel), the list of that month's
 * trips, and a month gallery that reloads both when a month is chosen. initData builds a
 * MonthlyCalendar report and a MonthlyList for the current year and month, and initView then binds
 * them to the views. Views and listeners are set up only when that first report is non-null.
 * Gallery selections update mCurrentYear and mPreMonth as the user scrolls, and each selection
 * rebuilds the report and the list adapter. Trip-sync results arrive through dataSyncTrip and can
 * show a banner that leads to the sync page.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.OBDApplication;
import com.belnoro.obd.adapter.DriveAnalyseListAdapter;
import com.belnoro.obd.adapter.MonthGalleryAdapter;
import com.belnoro.obd.umeng.MobclickAgentEx;
import com.belnoro.obd.util.DecFormatUtil;
import com.belnoro.obd.widget.CustomGallery;
import com.belnoro.obd.widget.Dialog;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Manager;
import com.ellaza.obd.MonthlyCalendar;
import com.ellaza.obd.MonthlyList;
import com.ellaza.obd.MonthlyReport;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.obd.TripSyncState;
import com.ellaza.obd.TripSynchronizer;

import java.util.ArrayList;
import java.util.Calendar;

public class DriveAnalysePage extends BasePage implements View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
		MonthlyCalendar.Listener, MonthlyList.Listener {


	/**
	 * Position of the page that opened this one, set in onAttachedToWindow; goBack returns there.
	 */
	private int mFromViewFlag = Configs.VIEW_POSITION_MAIN;
	private ListView mListView;
	private SingleTripInfo[] mDriveInfos;
	private DriveAnalyseListAdapter mListAdapter;
	/**
	 * Gallery labels, one per month: the month number followed by the localized month suffix, so
	 * index 0 is month 1.
	 */
	private ArrayList<String> mList = new ArrayList<String>(MONTH_COUNT);
	/**上方图座列表*/
	private CustomGallery gallery;
	private MonthGalleryAdapter mGalleryAdapter;
	/**月数*/
	private static final int MONTH_COUNT = 12;
	/** 最上方标题区域月费用*/
	private TextView tv_cost;
	/**左下方月里程*/
	private TextView tv_distance;
	/**右下方月油耗*/
	private TextView tv_fule;
	/**无数据时文本提示*/
	private TextView tvEmptyData;
	private MonthlyReport mReport;
	/**月度趋势小红点和是否记录的标志*/
	private TextView tv_user_hongdian;
	private Boolean isFirstTendency;
	/**
	 * Preferences file "isFirstTendency"; it is read here and again in onRestart.
	 */
	private SharedPreferences sp;

	private View mView;
	/**本地存储当前年*/
	Calendar cal = Calendar.getInstance();
	private int mCurrentYear = cal.get(Calendar.YEAR);
	private int mCurrentMonth = cal.get(Calendar.MONTH) + 1;
    /**项目中数据静态固定不通过类读取的*/
    private String []mStrMonths={"Jan.","Feb.","Mar.","Apr.","May","Jun.","Jul.","Aug.","Sep.","Oct.","Nov.","Dec."};
	private boolean isFinishedInit = false;
	/**
	 * Gallery index of the last selected month, used by onItemSelected to detect wrapping between
	 * December and January.
	 */
	private int mPreMonth = mCurrentMonth;
	
	//行程同步结果提示
	private RelativeLayout rl_synchro_trip_results;
	private TextView tv_synchro_trip_str;
	private ImageView iv_close_trip;
	/** 行程同步管理类*/
	private TripSynchronizer tripSyn;
	private DriveAnalyseListAdapter adapter;
	Dialog dialog;

	public DriveAnalysePage(Context oContext, View mView, ActivityInterface oAif) {
		super(oContext, mView, oAif);
		this.mView = mView;
		initPage();
	}

	/**
	 * Data must load before views, because initView reads mReport and mDriveInfos.
	 */
	private void initPage() {
		initData();
		initView();
	}

	/**
	 * Loads the report and the trip array for today's year and month, then rebuilds the 12 gallery
	 * labels.
	 */
	private void initData() {
		Calendar cal = Calendar.getInstance();
		mCurrentYear = cal.get(Calendar.YEAR);
		mCurrentMonth = cal.get(Calendar.MONTH)+1;
		//月报告
		MonthlyCalendar mc = new MonthlyCalendar(mCurrentYear, mCurrentMonth ,
				this, null);
		mReport = mc.getReport();
		MonthlyList ml = new MonthlyList(mCurrentYear, mCurrentMonth,
				this, null);

		// 获取明细数组
		mDriveInfos = ml.getItemByIndex(0, ml.getItemNumber());
		String txt_str_month = mContext.getResources().getString(R.string.txt_str_month);
		// Clearing first keeps the list at 12 entries when initPage runs again from setFilterObj.
		mList.clear();
		for (int i = 0; i < MONTH_COUNT; i++) {
			mList.add((i + 1)+txt_str_month);
		}
	}

	private void initView() {
		// With no report for the current month, no view is looked up and no listener is set, so
		// the fields below stay null.
		if (mReport != null) {
			View tv = mAif.getTitleView(getMyViewPosition());
			tv.findViewById(R.id.btn_back).setOnClickListener(this);
			tv.findViewById(R.id.iv_calendar).setOnClickListener(this);
			tv_user_hongdian= (TextView) tv.findViewById(R.id.tv_user_hongdian);
			sp= mContext.getSharedPreferences("isFirstTendency", Context.MODE_PRIVATE);
			isFirstTendency= sp.getBoolean("isFirstTendency", true);
			// Both branches hide the red dot, so the stored flag does not change what is shown.
			if(isFirstTendency){//第一次记录
				tv_user_hongdian.setVisibility(View.GONE);
			}else {//多次记录
				tv_user_hongdian.setVisibility(View.GONE);
			}
			
			tv_cost = (TextView) mView.findViewById(R.id.tv_cost_middle);
			tv_distance = (TextView) mView.findViewById(R.id.tv_distance_left);
			tv_fule = (TextView) mView.findViewById(R.id.tv_fule_right);
			// Summary text must be filled after the three TextViews are found; updateView
			// dereferences mReport, which is known to be non-null here.
			updateView();
			
			tvEmptyData = (TextView) mView.findViewById(R.id.tv_empty_data);
			mListView = (ListView) mView.findViewById(R.id.listview);
			mListAdapter = new DriveAnalyseListAdapter(mContext,mDriveInfos);
			mListView.setAdapter(mListAdapter);
			mListView.setOnItemClickListener(this);

			gallery = (CustomGallery) mView.findViewById(R.id.gallery);
			mGalleryAdapter = new MonthGalleryAdapter(mContext,mList);
			gallery.setAdapter(mGalleryAdapter);
			// The index is year*12 + (month-1). Because year*12 is a multiple of 12,
			// onItemSelected's pos % 12 gives back month-1. For March the index is year*12+2,
			// which maps to index 2, the "3" label.
			gallery.setSelection(mCurrentYear * 12 + (mReport.month - 1));
			gallery.setOnItemSelectedListener(this);
			
			tripSyn = TripSynchronizer.getInstance(mContext);
			rl_synchro_trip_results = (RelativeLayout) mView.findViewById(R.id.rl_synchro_trip_results);
			rl_synchro_trip_results.setOnClickListener(this);
			tv_synchro_trip_str = (TextView) mView.findViewById(R.id.tv_synchro_trip_str);
			iv_close_trip = (ImageView) mView.findViewById(R.id.iv_close_trip);
			iv_close_trip.setOnClickListener(this);
			
			// The dialog is created here but not used elsewhere in this class.
			dialog = new Dialog(mContext);
		}
	}

	/**
	 * With hide true, shows the empty-data text and zeros the three summaries. With hide false,
	 * shows the list and fills the summaries from mReport, and skips the fill when mReport is
	 * null.
	 */
	private void hideListView(boolean hide){
		if(hide){
			tvEmptyData.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			tv_distance.setText("0.00");
			tv_cost.setText("￥0.0");
			tv_fule.setText("0.00");
			
		}else{
			if(mReport != null){
				tvEmptyData.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				// Costs under 100 keep one decimal via format2dot1. From 100 up, the (int) cast
				// truncates, so 123.9 displays as "￥123".
				if (mReport.totalDriveCost < 100) {
					tv_cost.setText("￥"+ DecFormatUtil.format2dot1(mReport.totalDriveCost));
				} else {
					int cost = (int) mReport.totalDriveCost;
					tv_cost.setText("￥" + cost);
				}
				// totalMiles is divided by 1000 before formatting, so 12345 becomes 12.345 and is
				// then formatted to two decimals.
				tv_distance.setText(
						DecFormatUtil.format2dot2(
								mReport.totalMiles / 1000.0f));
				tv_fule.setText(
						DecFormatUtil.format2dot2(
								mReport.totalGasConsumption));
			}
		}
	}

	public void reverseGeocodeEnd(int resultCode, Object resultObj) {
		super.reverseGeocodeEnd(resultCode, resultObj);
	}

	@Override
	public void onAttachedToWindow(int from, int flag) {
		mFromViewFlag = from;
	}

	/**
	 * Only flips isFinishedInit to true on the first animation end; later calls leave it
	 * unchanged.
	 */
	@Override
	public void onAnimationEnd(Animation animation, int pos) {
		if (!isFinishedInit) {
			isFinishedInit = true;
		}
	}

	@Override
	public void onDetachedFromWindow(int pos) {
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_DRIVE_ANALYSE;
	}

	// 回退
	private void goBack() {
		mAif.showPrevious(mFromViewFlag, null, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}
	
	private void goTendency(FilterObj filterObj) {
		mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_DRIVE_TENDENCY,
				Configs.VIEW_FLAG_NONE, filterObj, Configs.DATA_TYPE_NONE, MAnimation.push_left_in,
				MAnimation.push_left_out);
	}

	private void goDriveDetail(FilterObj filterObj) {
		mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_DRIVE_DETAIL,
				Configs.VIEW_FLAG_NONE, filterObj, Configs.DATA_TYPE_NONE, MAnimation.push_left_in,
				MAnimation.push_left_out);
	}

	/**
	 * The back key leaves the page, and the event is consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		goBack();
		return true;
	}

	@Override
	public void onResume() {
	    
	}

	@Override
	public void onDestroy() {
	    
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			goBack();
			break;
		case R.id.iv_calendar:
			// On the demo device type the tendency page is not opened, and an alert is shown
			// instead.
			if(Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice){
				String no_can_come=mContext.getResources().getString(R.string.txt_str_no_can_come);
				mAif.showAlert(no_can_come);
			}else {
				// Copies each trip of the shown month into the FilterObj so the tendency page
				// receives them. This requires mDriveInfos to be non-null.
				FilterObj fo= new FilterObj();
				ArrayList<Object> objs=new ArrayList<Object>();
				for(int i=0;i<mDriveInfos.length;i++){
					objs.add(mDriveInfos[i]);
				}
				fo.setObjs(objs);
				goTendency(fo);
			}
			break;
		
		case R.id.iv_close_trip:
			rl_synchro_trip_results.setVisibility(View.GONE);
			break;
		// Tapping the sync banner hides it before opening the trip-sync page.
		case R.id.rl_synchro_trip_results://行程同步结果提示
			rl_synchro_trip_results.setVisibility(View.GONE);
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_SYNCHRO_TRIP, Configs.VIEW_FLAG_NONE, null,
					Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Logs an analytics event for opening a trip's details.
		MobclickAgentEx.onEvent(mContext, "driveanalyse_event", "点击详情页");
		FilterObj filterObj = new FilterObj();
		filterObj.setTag(parent.getItemAtPosition(position));
		((OBDApplication)mContext.getApplicationContext()).mSingleTripInfo=(SingleTripInfo) parent.getItemAtPosition(position);
		goDriveDetail(filterObj);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Lets the gallery adapter restyle the newly selected item.
		mGalleryAdapter.notifyDataSetChanged(pos);
		// Maps any gallery index back to a month index from 0 to 11, since mList holds 12 labels.
		int nowMonth = pos % mList.size();
		String txt_str_now_date=mContext.getResources().getString(R.string.txt_str_now_date);
		//当前月份为12，选中第一个，且比当前月小，年+1
		if (mPreMonth == (MONTH_COUNT - 1) && nowMonth == 0) {
			mCurrentYear = mCurrentYear + 1;
			Toast.makeText(mContext, txt_str_now_date + mCurrentYear, Toast.LENGTH_SHORT).show();
		}
		//选中最后一个，月份小，年-1
		else if (mPreMonth == 0 && nowMonth == (MONTH_COUNT - 1)) {
			mCurrentYear = mCurrentYear - 1;
			Toast.makeText(mContext, txt_str_now_date + mCurrentYear, Toast.LENGTH_SHORT).show();
		}
		// nowMonth is 0-based, and MonthlyCalendar and MonthlyList are given 1-based months, hence
		// +1.
		MonthlyCalendar mc = new MonthlyCalendar(mCurrentYear, nowMonth + 1, this,
				null);
		mReport = mc.getReport();
		MonthlyList ml = new MonthlyList(mCurrentYear, nowMonth + 1,
				this, null);
		mDriveInfos = ml.getItemByIndex(0, ml.getItemNumber());
		// A null or empty trip array hides the list and zeros the summary. Otherwise a new adapter
		// replaces the old one on the list view.
		if (mDriveInfos != null && mDriveInfos.length > 0) {
			hideListView(false);
			adapter = new DriveAnalyseListAdapter(mContext, mDriveInfos);
			mListView.setAdapter(adapter);
		}else {
			hideListView(true);
		}
		// Saved after the reload so the next selection compares against this month.
		mPreMonth = nowMonth;
	}
	
	/**
	 * Unlike hideListView, always formats the cost with one decimal, with no threshold at 100.
	 */
	private void updateView() {
		tv_cost.setText("￥"+ DecFormatUtil.format2dot1(mReport.totalDriveCost));
		tv_distance.setText(DecFormatUtil.format2dot2(mReport.totalMiles / 1000.0f));
		tv_fule.setText(DecFormatUtil.format2dot2(mReport.totalGasConsumption));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void downloadFailed(MonthlyList list, Object obj) {

	}

	@Override
	public void downloadStarted(MonthlyList list, Object obj) {

	}

	@Override
	public void downloadSucceeded(MonthlyList list, Object obj) {

	}

	@Override
	public void downloadFailed(MonthlyCalendar calendar, Object obj) {

	}

	@Override
	public void downloadStarted(MonthlyCalendar calendar, Object obj) {

	}

	@Override
	public void downloadSucceeded(MonthlyCalendar calendar, Object obj) {

	}
	
	/**
	 * 返回本页时刷新月度趋势小红点
	 */
	public void onRestart(int viewId) {
		// sp is null when initView skipped setup for a missing report, so the red-dot refresh is
		// skipped too.
		if (sp != null) {
			isFirstTendency= sp.getBoolean("isFirstTendency", true);
			if(isFirstTendency){//第一次记录
				tv_user_hongdian.setVisibility(View.GONE);
			}else {//多次记录
				tv_user_hongdian.setVisibility(View.GONE);
			}
		}
		super.onRestart(viewId);
	};
	
	/**
	 * Reloads the current month's report and trips and builds a new adapter from them. This runs
	 * the same queries as initData.
	 */
	private void refreshData() {
		Calendar cal = Calendar.getInstance();
		mCurrentYear = cal.get(Calendar.YEAR);
		mCurrentMonth = cal.get(Calendar.MONTH)+1;
		//月报告
		MonthlyCalendar mc = new MonthlyCalendar(mCurrentYear, mCurrentMonth,
				this, null);
		mReport = mc.getReport();
		MonthlyList ml = new MonthlyList(mCurrentYear, mCurrentMonth,
				this, null);

		// 获取明细数组
		mDriveInfos = ml.getItemByIndex(0, ml.getItemNumber());
		String txt_str_month = mContext.getResources().getString(R.string.txt_str_month);
		for (int i = 0; i < MONTH_COUNT; i++) {
			mList.add((i + 1)+txt_str_month);
		}
		mListAdapter = new DriveAnalyseListAdapter(mContext,mDriveInfos);
		mListAdapter.notifyDataSetChanged();
	}
	
	
	@Override
	public void setFilterObj(int actionFrom, FilterObj obj) {
		super.setFilterObj(actionFrom, obj);
		
		// Flag 1 asks for a sync-tip check. A flag equal to the sync page position re-runs
		// initPage to reload data and views.
		if (obj!=null) {
			switch (obj.getFlag()) {
			case 1:
				// The tag must be a Boolean in this case, because it is cast and unboxed.
				boolean isNull = (Boolean) obj.getTag();
				if (isNull && tripSyn != null) {
					tripSyn.checkSyncTip();
				}
				break;
			case Configs.VIEW_POSITION_SYNCHRO_TRIP:
				// Running initPage again rereads the current month and rebinds every view,
				// including a new adapter and gallery selection.
				initPage();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void dataSyncTrip(int state, Object obj) {
		super.dataSyncTrip(state, obj);
		System.out.println("===============event========"+state);
		System.out.println("===============data========"+obj);
		// Only the sync-check event is handled, and its payload must be a TripSyncState.
		switch (state) {
		case Manager.Event.syncTripCheckTip://同步结果
			TripSyncState syncState= (TripSyncState) obj;
			getSeparateType(syncState.getState(), syncState);
			break;
		default:
			break;
		}
	}
	
	/**分解状态*/
	private void getSeparateType(int type,TripSyncState syncStateBean){
		// The unsynced count is the number placed into the banner text.
		int syncedCount= syncStateBean.getUnSyncedNum();//未同步的总量
		long lastSyncTime= syncStateBean.getLastSyncTime();//最后一次同步时间
		int totalSyncCount= syncStateBean.getTotalSyncCount();//总同步量
		int uploadSendNum= syncStateBean.getUploadTripNum();//已同步量
		// States 1 and 2 only log. State 3 may show the result banner.
		switch (type) {
		case 1:
			System.out.println("============无网络");
			break;
		case 2:
			System.out.println("============网络失败");
			break;
		case 3:
			System.out.println("============网络成功");
			// The banner shows when upload plus total count reaches 30, or when some sync happened
			// and lastSyncTime is 0. For example, 10 uploaded plus 25 total gives 35, so it shows.
			// With 0 uploaded, 5 total and lastSyncTime 0, it also shows. The null check covers
			// pages whose initView skipped setup.
			if(rl_synchro_trip_results != null && (((uploadSendNum+totalSyncCount)>=30)||(totalSyncCount>0&&lastSyncTime==0))){
				rl_synchro_trip_results.setVisibility(View.VISIBLE);
				String txt_str_synchro_results=mContext.getResources().getString(R.string.txt_str_synchro_results);
				String str_synchro_results=String.format(txt_str_synchro_results, Integer.valueOf(syncedCount));
				tv_synchro_trip_str.setText(str_synchro_results);
			}
			break;
		default:
			break;
		}
	}
}
