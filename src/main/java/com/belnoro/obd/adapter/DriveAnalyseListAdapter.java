/*
 * Shows one row per SingleTripInfo trip: score, start time, fuel cost, distance, average
 * consumption, hard acceleration and braking counts, and the start and end locations. A view is
 * inflated from item_list_drive_analyse only when there is none to recycle, and its nine text
 * views are cached in an ItemView tag. Every field is set again on each bind, so a recycled row
 * never keeps values from an earlier trip. Locations are put into string resources with
 * MessageFormat and fall back to a placeholder when missing.
 */
package com.belnoro.obd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.util.DecFormatUtil;
import com.belnoro.obd.util.TimeFormatUtil;
import com.ellaza.obd.SingleTripInfo;

import java.text.MessageFormat;

/**
 * 驾驶分析列表的adapter
 * 
 */
public class DriveAnalyseListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private SingleTripInfo[] mDriveInfos;
	private Context context;
	/**
	 * Placeholder put into the start and end format strings when a location is empty, null or the
	 * text "null".
	 */
	private static final String defaultLocation = "未知";

	public DriveAnalyseListAdapter(Context context, SingleTripInfo[] driveInfos) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mDriveInfos = driveInfos;
	}

	@Override
	public int getCount() { /* 计算有多少项 */
		return mDriveInfos != null ? mDriveInfos.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDriveInfos != null ? mDriveInfos[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView iv = null;
		// Read before the recycle check, so fresh and recycled rows both bind this trip.
		SingleTripInfo driveInfo = mDriveInfos[position];
		if (convertView == null) {
			// Inflated with a null parent, so the list does not supply the root view's layout
			// params.
			convertView = mInflater.inflate(R.layout.item_list_drive_analyse, null);
			iv = new ItemView();
			iv.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			iv.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			iv.tv_fuelCost = (TextView) convertView.findViewById(R.id.tv_fuelCost);
			iv.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			iv.tv_average_fuel = (TextView) convertView.findViewById(R.id.tv_average_fuel);
			iv.tv_acceleration = (TextView) convertView.findViewById(R.id.tv_acceleration);
			iv.tv_brakes = (TextView) convertView.findViewById(R.id.tv_brakes);
			iv.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
			iv.tv_end = (TextView) convertView.findViewById(R.id.tv_end);
			convertView.setTag(iv);
		} else {
			iv = (ItemView) convertView.getTag();
		}

		iv.tv_score.setText(Integer.toString(driveInfo.tripScore));// 驾驶评分
		iv.tv_time.setText(TimeFormatUtil.formatMMddHHmm(driveInfo.startTime));// 驾驶起始时间
		iv.tv_fuelCost.setText(DecFormatUtil.format2dot1(driveInfo.driveCost));// 油费
		// tripLength is divided by 1000 before two-decimal formatting; for example 12345 becomes
		// 12.345 and is then formatted.
		iv.tv_distance.setText(DecFormatUtil.format2dot2(driveInfo.tripLength / 1000f));// 公里数
		

		// An empty string, a real null and the literal text "null" in any case all get the
		// placeholder.
		if (TextUtils.isEmpty(driveInfo.startLocation) ||  "null".equalsIgnoreCase(driveInfo.startLocation)) {
			iv.tv_start.setText(MessageFormat.format(context.getResources().getString(R.string.item_list_drive_analyse_start), defaultLocation));
		} else {
			iv.tv_start.setText(MessageFormat.format(context.getResources().getString(R.string.item_list_drive_analyse_start), driveInfo.startLocation));// 驾驶起始位置
		}

		if (TextUtils.isEmpty(driveInfo.endLocation)  ||  "null".equalsIgnoreCase(driveInfo.endLocation)) {
			iv.tv_end.setText(MessageFormat.format(context.getResources().getString(R.string.item_list_drive_analyse_end), defaultLocation));
		} else {
			iv.tv_end.setText(MessageFormat.format(context.getResources().getString(R.string.item_list_drive_analyse_end), driveInfo.endLocation));// 驾驶结束位置
		}
		
		
		// Average consumption is shown only when tripLength is over 500 (0.5 after the division
		// above). Shorter trips, and exactly 500, show "--".
		if(driveInfo.tripLength > 500) {
			iv.tv_average_fuel.setText(DecFormatUtil.format2dot2(driveInfo.averageGasConsumption));// 平均油耗
		} else {
			iv.tv_average_fuel.setText("--");// 平均油耗
		}
		
		iv.tv_acceleration.setText(Integer.toString(driveInfo.timesOfQuickSpeedup));// 急加速次数
		iv.tv_brakes.setText(Integer.toString(driveInfo.timesOfQuickSpeedDown));// 急刹车次数

		return convertView;
	}

	/**
	 * 内部类
	 */
	private class ItemView {

		TextView tv_score;

		TextView tv_distance;

		TextView tv_time;

		TextView tv_fuelCost;

		TextView tv_start;

		TextView tv_end;

		TextView tv_average_fuel;

		TextView tv_acceleration;

		TextView tv_brakes;

	}
}
