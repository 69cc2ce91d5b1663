/*
 * Fills a list or grid with one text cell per string of the array given at construction; each
 * position is both the item's index and its id.
 */
package com.belnoro.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnoro.R;

/**
 * HUD设置: one cell for each value a HUD slot can show.
 */
public class HudSettingAdapter extends BaseAdapter {
	private LayoutInflater inflate;
	private String[] items;

	public HudSettingAdapter(Context context, String[] items) {
		this.inflate = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled cells are reused as they are, and the cast below requires the root of
			// item_hud_setting to be a TextView.
			convertView = inflate.inflate(R.layout.item_hud_setting, parent, false);
		}
		((TextView) convertView).setText(items[position]);
		return convertView;
	}
}
