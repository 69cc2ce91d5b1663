/*
 * Lists each OilType with its name and price, plus a check box that marks the type currently
 * chosen. Each bind reloads the current OilSetting from Manager, so the check marks follow the
 * saved setting whenever the list is redrawn. When a custom price is in use, no row is checked.
 * Rows recycle through a Holder kept as the view tag.
 */
package com.belnoro.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.util.DecFormatUtil;
import com.ellaza.obd.Manager;
import com.ellaza.obd.OilSetting;
import com.ellaza.obd.OilType;

/**
 * 油费设置的adapter
 * 
 */
public class GasoCostAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private OilType[] mOilType;

	static private class Holder {
		public TextView tv_gasotype;
		public TextView tv_gasocost;
		public CheckBox cb_type;
	}

	public GasoCostAdapter(Context context, OilType[] mOilType) {
		mInflater = LayoutInflater.from(context);
		this.mOilType = mOilType;
	}

	@Override
	public int getCount() { /* 计算有多少项 */
		return mOilType != null ? mOilType.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return mOilType != null ? mOilType[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.item_gasocost, parent, false);
			holder = (Holder) convertView.getTag();
			if (holder == null) {
				holder = new Holder();
				holder.tv_gasotype = (TextView) convertView.findViewById(R.id.tv_gasotype);
				holder.tv_gasocost = (TextView) convertView.findViewById(R.id.tv_gasocost);
				holder.cb_type = (CheckBox) convertView.findViewById(R.id.cb_type);
				convertView.setTag(holder);
			}
		}
		// The setting is loaded on every getView call, so after it changes, notifyDataSetChanged
		// is enough to move the check mark.
		OilSetting oilSetting = Manager.getInstance().loadCurrentOilSetting();
		// A custom price clears every box. Otherwise a row is checked only when its typeId equals
		// the saved typeId.
		if (oilSetting.useCustomPrice) {
			holder.cb_type.setChecked(false);
		} else {
			if (oilSetting.typeId == mOilType[position].typeId) {
				holder.cb_type.setChecked(true);
			} else {
				holder.cb_type.setChecked(false);
			}
		}
		holder.tv_gasotype.setText(mOilType[position].name);
		// The price is stored in cents; dividing by 100f gives yuan, so 745 becomes 7.45 before
		// formatting and the 元 suffix.
		holder.tv_gasocost.setText(DecFormatUtil.format2dot2(mOilType[position].priceInCent / 100f) + "元");
		return convertView;
	}

}
