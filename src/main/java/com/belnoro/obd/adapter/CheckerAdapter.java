/*
 * Lists CheckerMessage entries from a fixed array. Each row shows the message title and a tip icon
 * chosen by level: 1 red, 2 yellow, 3 blue. A null array counts as empty. The holder is looked up
 * from the view's tag and created whenever that tag is null.
 */
package com.belnoro.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnoro.R;
import com.ellaza.obd.CheckerMessage;

/**
 * 故障码列表
 */
public class CheckerAdapter extends BaseAdapter {
	private LayoutInflater inflate;
	private CheckerMessage[] messages;

	public CheckerAdapter(Context context, CheckerMessage[] messages) {
		inflate = LayoutInflater.from(context);
		this.messages = messages;
	}

	@Override
	public int getCount() {

		return messages != null ? messages.length : 0;
	}

	@Override
	public Object getItem(int position) {

		return messages != null ? messages[position] : null;
	}

	@Override
	public long getItemId(int position) {

		// Uses the position as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder item = null;
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_checker, null);
		}
		// Checking the tag instead of only the freshly inflated case also sets up a supplied view
		// that has no holder yet.
		item = (Holder) convertView.getTag();
		if (item == null) {
			item = new Holder();
			item.tv_checker_content = (TextView) convertView.findViewById(R.id.tv_checker_content);
			item.iv_checkericon = (ImageView) convertView.findViewById(R.id.iv_checkericon);
			convertView.setTag(item);
		}
		if (null != messages) {			
			item.tv_checker_content.setText(messages[position].title);
			// Levels other than 1, 2 and 3 set no icon.
			if (messages[position].level == 1) {
				item.iv_checkericon.setBackgroundResource(R.drawable.tip_red);
			} else if (messages[position].level == 3) {
				item.iv_checkericon.setBackgroundResource(R.drawable.tip_blue);
			} else if (messages[position].level == 2) {
				item.iv_checkericon.setBackgroundResource(R.drawable.tip_yellow);
			}
		}
		return convertView;
	}

	/**
	 * Being static, the holder keeps no reference to the adapter.
	 */
	private static class Holder {
		public TextView tv_checker_content;
		public ImageView iv_checkericon;
	}
}
