/*
 * Supplies a strip of month labels that repeats without end: getCount reports Integer.MAX_VALUE
 * and getView takes the position modulo the size of mList. The position passed to
 * notifyDataSetChanged(int) is drawn at size 19 in the keynote colour, and every other label at 17
 * in black.
 */
package com.belnoro.obd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnoro.R;

import java.util.ArrayList;

/**
 * 驾驶分析月视图的adapter
 * 
 */
public class MonthGalleryAdapter extends BaseAdapter {

	/**
	 * Highlighted position, compared with the raw position in getView, not the wrapped one.
	 */
	private int select = 0;

	private Context context;

	private ArrayList<String> mList;

	public MonthGalleryAdapter(Context context, ArrayList<String> mList) {
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The selection is stored before the redraw is requested, so the getView calls that follow see
	 * it.
	 */
	public void notifyDataSetChanged(int current) {
		this.select = current;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new TextView is built on every call.
		convertView = new TextView(context);
		// mList must not be empty. With 12 labels, position 14 shows label 2.
		final String text = mList.get(position % mList.size());
		if (select == position) {
			((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
			((TextView) convertView).setTextColor(context.getResources().getColor(R.color.keynote_color));
		} else {
			((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			((TextView) convertView).setTextColor(Color.BLACK);
		}

		((TextView) convertView).setText(text);
		return convertView;
	}

}
