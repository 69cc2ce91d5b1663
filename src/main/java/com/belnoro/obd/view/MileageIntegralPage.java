/*
 * Shows the user's available mileage points as a sorted list, or an empty-state image and text
 * when there are none. The constructor wires the title-bar buttons and looks up the views, then
 * loads the data once and decides which of the two layouts is visible. The back button and the
 * back key both return to the page held in previousPageIndex. The title's right-hand text opens
 * the mileage explanation page.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.adapter.IntegralListAdapter;
import com.belnoro.obd.bean.MileageInfo;
import com.belnoro.obd.util.MileageUtils;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;

import java.util.ArrayList;

public class MileageIntegralPage extends BasePage implements View.OnClickListener{

	protected ActivityInterface mAif;
	private Context mContext;
	private ImageView iv_not_integral;
	private TextView tv_not_integra;
	private ListView mListView;
	private ArrayList<MileageInfo> availInfo = new ArrayList<MileageInfo>();
	private IntegralListAdapter mAdapter;
	private View mView;
	/**
	 * This is the target of goBack. It is assigned only here, so back always leads to
	 * Configs.VIEW_POSITION_INTEGRAL_CENTER.
	 */
	private int previousPageIndex=Configs.VIEW_POSITION_INTEGRAL_CENTER;

	public MileageIntegralPage(Context context, View view, ActivityInterface ai) {
		super(context, view, ai);
		this.mView = view;
		this.mAif = ai;
		this.mContext = context;
		// initView must run first, because initData writes to mListView and the empty-state views,
		// which stay null until initView looks them up.
		initView();
		initData();
	}
	private void initData() {
		// The sorted result replaces the empty list the field was declared with.
		availInfo = MileageUtils.getInstance().sort(MileageUtils.getInstance().getAvailMileageInfo());//对可用的积分进行排序

		// The adapter is created only when there is at least one entry. With zero entries the list
		// view gets no adapter and is hidden.
		if(availInfo.size()>0){
			isNotIntegral(true);
			mAdapter = new IntegralListAdapter(mContext, availInfo, mAif);
			mListView.setAdapter(mAdapter);
		}else{
			isNotIntegral(false);
		}
	}

	private void initView() {
		// Both listeners go on the title view registered for this page's position, not on mView,
		// so clicks there reach onClick below.
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.tv_title_right).setOnClickListener(this);
		mListView = (ListView) mView.findViewById(R.id.lv_mileage);
		iv_not_integral = (ImageView) mView.findViewById(R.id.iv_not_integral);
		tv_not_integra = (TextView) mView.findViewById(R.id.tv_not_integra);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.tv_title_right://点击“已兑换积分”
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_MILEAGE_EXPLAIN, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		default:
			break;
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_MILEAGE_INTEGRAL;
	}

	private void goBack() {
		mAif.showPrevious(previousPageIndex, null,MAnimation.push_right_in, MAnimation.push_right_out);
	}
	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent keyEvent) {
		boolean mbUsed = false;
		switch (iKeyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			mbUsed = true;
			break;
		default:
			// Keys other than back are passed to BasePage, so its default handling still applies.
			mbUsed = super.onKeyDown(iKeyCode, keyEvent);
		}
		return mbUsed;
	}
	/**
	 * @param hasIntegral
	 * 通过判断有没有积分来决定显示“你还没有可兑换的积分”或者列表
	 */
	private void isNotIntegral(Boolean hasIntegral) {
		if(hasIntegral){
			iv_not_integral.setVisibility(View.GONE);
			tv_not_integra.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}else{
			iv_not_integral.setVisibility(View.VISIBLE);
			tv_not_integra.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}
}
