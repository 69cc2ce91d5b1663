/*
 * Shows a list of city name strings as single-text rows in the item_selecttheaddress layout.
 * setThirdCityList replaces the list and calls notifyDataSetChanged, so the same adapter can show
 * a new set of names without being rebuilt.
 */
package com.belnoro.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnoro.R;

import java.util.ArrayList;
import java.util.List;

public class ThirdCityAdapter  extends BaseAdapter{
	private LayoutInflater inflate;
	private List<String> thirdCityList = new ArrayList<String>();

	public  ThirdCityAdapter(Context context,List<String> thirdCityList) {
		this.inflate = LayoutInflater.from(context);
		this.thirdCityList = thirdCityList;
	}

	/**
	 * Notifying after the swap makes the view call getCount and getView again against the new
	 * list.
	 */
	public void setThirdCityList(List<String> thirdCityList) {
		this.thirdCityList = thirdCityList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return thirdCityList != null ? thirdCityList.size() : 0 ;
	}

	@Override
	public Object getItem(int arg0) {
		return thirdCityList != null && thirdCityList.get(arg0) != null ? thirdCityList.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_selecttheaddress, null);
		}
		// Checking the tag for both new and recycled views means the findViewById lookup runs only
		// for a row that has no Holder yet.
		holder = (Holder) convertView.getTag();

		if (holder == null) {
			holder = new Holder();
			holder.cityName = (TextView) convertView.findViewById(R.id.cityName);
			convertView.setTag(holder);
		}

		holder.cityName.setText(thirdCityList.get(position));
		return convertView;
	}
	private static class Holder{
		public TextView cityName;
	}
}
