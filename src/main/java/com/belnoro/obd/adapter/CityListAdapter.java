/*
 * Fills a list with one row per OilArea entry and shows only the area's name in the tv_city view
 * of item_citylist. Recycled rows keep their text view in a Holder stored as the view tag, so each
 * bind is a single setText. A null array gives an empty list.
 */
package com.belnoro.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnoro.R;
import com.ellaza.obd.OilArea;

/**
 * 油价查询城市列表的adapter
 * 
 */
public class CityListAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	/**
	 * Rows follow the array order, and position indexes the array directly.
	 */
	private OilArea[] mOilArea;
	
	static private class Holder {
		public TextView tv_city;
	}
	
	public CityListAdapter(Context context, OilArea[] oilArea) {
		mInflater = LayoutInflater.from(context);
		this.mOilArea = oilArea;
	}
	
	@Override
	public int getCount() { /* 计算有多少项 */
		return mOilArea != null ? mOilArea.length : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return mOilArea != null ? mOilArea[position] : null;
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
			convertView = mInflater.inflate(R.layout.item_citylist, parent, false);
			// A freshly inflated row may already carry a tag, so the holder is built only when it
			// does not. The tag set here is what the recycled branch above reads back.
			holder = (Holder) convertView.getTag();
			if (holder == null) {
				holder = new Holder();
				holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
				convertView.setTag(holder);
			}
		}
		holder.tv_city.setText(mOilArea[position].name);
		return convertView;
	}
	
}
