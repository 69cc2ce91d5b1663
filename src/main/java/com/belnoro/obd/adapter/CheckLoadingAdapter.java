/*
 * Shows the diagnosis steps as a vertical progress list of CheckLoadingInfo rows. Each row has a
 * state icon, a connector line to the next step and a short name. The step's StepState picks the
 * icon and whether the line is drawn enabled or disabled. Only a running step plays the check_tip
 * animation, and all rows share one Animation instance. setData swaps the list, and the caller
 * must call notifyDataSetChanged to redraw it.
 */
package com.belnoro.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.bean.CheckLoadingInfo;
import com.ellaza.obd.CheckerStepInfo;

import java.util.ArrayList;

/**
 * 诊断加载界面
 */
public class CheckLoadingAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<CheckLoadingInfo> mCheckLoading;
	private Animation operatingAnim;
	
	public CheckLoadingAdapter(Context context, ArrayList<CheckLoadingInfo> mCheckLoading) {
		mInflater = LayoutInflater.from(context);
		this.mCheckLoading = mCheckLoading;
		
		operatingAnim = AnimationUtils.loadAnimation(context, R.anim.check_tip);
		// A linear interpolator keeps the animation's rate constant instead of easing in and out.
		operatingAnim.setInterpolator(new LinearInterpolator());
	}
	
	/**
	 * 设置数据
	 */
	public void setData(ArrayList<CheckLoadingInfo> mCheckLoading) {
		this.mCheckLoading = mCheckLoading;
	}
	
	@Override
	public int getCount() {
		
		// A null list counts as empty.
		return mCheckLoading != null ? mCheckLoading.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		
		return mCheckLoading != null ? mCheckLoading.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView item;
		if (convertView == null) {
			convertView  = mInflater.inflate(R.layout.item_check, null);
			item = new ItemView();		
			item.iv_1 = (ImageView) convertView.findViewById(R.id.iv1);
			item.iv_2 = (ImageView) convertView.findViewById(R.id.iv2);
			item.tv_brief = (TextView) convertView.findViewById(R.id.tv_brief);
			convertView.setTag(item);
		} else {
			item = (ItemView) convertView.getTag();
		}
		
		CheckLoadingInfo checkLoadingInfo = mCheckLoading.get(position);
		
		//最后一项隐藏连接线
		if(checkLoadingInfo.isEnd()) {
			item.iv_2.setVisibility(View.GONE);
		} else {
			item.iv_2.setVisibility(View.VISIBLE);
		}
				
		item.tv_brief.setText(checkLoadingInfo.getBriefName());
				
		// ok and problematic mark the line as enabled, and pending and running mark it as
		// disabled, so the line shows which steps are finished.
		if(checkLoadingInfo.getState() == CheckerStepInfo.StepState.ok) {
			item.iv_1.setBackgroundResource(R.drawable.bg_check_state_1);
			item.iv_2.setBackgroundResource(R.drawable.bg_check_line_enable);
			// clearAnimation stops an animation that a recycled view may still carry from an
			// earlier running row.
			item.iv_1.clearAnimation();
		} else if(checkLoadingInfo.getState() == CheckerStepInfo.StepState.pending) {
			item.iv_1.setBackgroundResource(R.drawable.bg_check_checking_normal);
			item.iv_2.setBackgroundResource(R.drawable.bg_check_line_disable);
			item.iv_1.clearAnimation();
		} else if(checkLoadingInfo.getState() == CheckerStepInfo.StepState.problematic) {
			item.iv_1.setBackgroundResource(R.drawable.bg_check_state_2);
			item.iv_2.setBackgroundResource(R.drawable.bg_check_line_enable);
			item.iv_1.clearAnimation();
		} else if(checkLoadingInfo.getState() == CheckerStepInfo.StepState.running) {
			item.iv_1.setBackgroundResource(R.drawable.bg_check_state_3);
			// The shared animation instance plays on every row that is running at the same time.
			item.iv_1.startAnimation(operatingAnim);
			item.iv_2.setBackgroundResource(R.drawable.bg_check_line_disable);
		}
						
		return convertView;
	}
	
	private class ItemView{
		ImageView iv_1, iv_2;
		TextView tv_brief;
	}
}
