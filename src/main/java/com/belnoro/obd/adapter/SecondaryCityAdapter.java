/*
 * Feeds city name strings into a list view, one text row per name, using the item_selecttheaddress
 * row layout. setSecondaryCity swaps in a new list and triggers a refresh, so one adapter can be
 * reused each time the list of names changes.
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

public class SecondaryCityAdapter  extends BaseAdapter{
	private LayoutInflater inflate;
	private List<String> secondaryCity = new ArrayList<String>();

	public  SecondaryCityAdapter(Context context,List<String> secondaryCity) {
		this.inflate = LayoutInflater.from(context);
		this.secondaryCity = secondaryCity;
	}

	public void setSecondaryCity(List<String> secondaryCity) {
		this.secondaryCity = secondaryCity;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows until data is set.
		return secondaryCity != null ? secondaryCity.size() : 0 ;
	}

	@Override
	public Object getItem(int arg0) {
		return secondaryCity != null && secondaryCity.get(arg0) != null ?secondaryCity.get(arg0) : null;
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
		// The tag is read after either branch, so a fresh or recycled row gets its Holder built
		// once and reused afterwards.
		holder = (Holder) convertView.getTag();

		if (holder == null) {
			holder = new Holder();
			holder.cityName = (TextView) convertView.findViewById(R.id.cityName);
			convertView.setTag(holder);
		}

		// Each call rewrites the text, so a recycled row never keeps the previous city name.
		holder.cityName.setText(secondaryCity.get(position));
		return convertView;
	}
	private static class Holder{
		public TextView cityName;
	}
}
