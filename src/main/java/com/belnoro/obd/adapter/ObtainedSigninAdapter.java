/*
 * Backs a list of already-claimed mileage credit records, each row showing the record's start time
 * formatted as month-day-hour-minute and the claimed credits with a "已领取积分" prefix. The adapter
 * keeps the caller's list by reference, so the rows change only after the owner edits that list
 * and notifies the list view. Rows are recycled through a Holder stored as the view tag, so the
 * child views are looked up once per inflated row.
 */
package com.belnoro.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.bean.MileageInfo;
import com.belnoro.obd.util.TimeFormatUtil;

import java.util.ArrayList;

public class ObtainedSigninAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private ArrayList<MileageInfo> obtainedInfo;

	public ObtainedSigninAdapter(Context context,ArrayList<MileageInfo> obtainedInfo) {
		 mInflater = LayoutInflater.from(context);
		 this.obtainedInfo = obtainedInfo;
	}

	@Override
	public int getCount() {
		// The row count is the list size, and an empty list gives 0.
		return obtainedInfo.size() > 0 ? obtainedInfo.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return obtainedInfo.size() > 0 ? obtainedInfo.get(arg0) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			// The parent is passed with attachToRoot false, so the row takes its layout params
			// from the list without being added to it here.
			convertView = mInflater.inflate(R.layout.item_obtained_integral, parent,false);
			holder = (Holder) convertView.getTag();
			if (holder == null) {
				holder = new Holder();
				holder.tv_mileage_time = (TextView) convertView.findViewById(R.id.tv_mileage_time);
				holder.tv_integral = (TextView) convertView.findViewById(R.id.tv_integral);
				holder.bt_getintegral = (Button) convertView.findViewById(R.id.bt_getintegral);
				convertView.setTag(holder);
			}
		}

		// The position indexes the list directly, so it must stay below getCount().
		holder.tv_mileage_time.setText(TimeFormatUtil.formatMMddHHmm(obtainedInfo.get(position).getStartTime()));
		holder.tv_integral.setText("已领取积分"+obtainedInfo.get(position).getCredits());
		return convertView;
	}

	private static class Holder {
		public TextView tv_mileage_time;
		public TextView tv_integral;
		public Button bt_getintegral;
	}
}
