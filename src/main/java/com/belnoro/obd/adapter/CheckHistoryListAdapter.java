/*
 * Shows the diagnosis history, one expandable row per CheckHistoryInfo. Each row shows the entry's
 * time, and its body joins the entry's strings into one text. The body's visibility and the arrow
 * icon follow isOpen each time the row is bound. To expand or collapse a row, change the bean's
 * open flag and call notifyDataSetChanged.
 */
package com.belnoro.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.bean.CheckHistoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊断历史列表
 */
public class CheckHistoryListAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	LayoutInflater inflate;
	
	private ArrayList<CheckHistoryInfo> mInfos;
	
	public CheckHistoryListAdapter(Context context, ArrayList<CheckHistoryInfo> infos) {
		this.mContext = context;
		inflate = LayoutInflater.from(mContext);
		this.mInfos = infos;
	}
		
	@Override
	public int getCount() {
	
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Every row gets id 0, so row ids can't tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView item;
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_list_check_history, null);
			item = new ItemView();
			item.tv = (TextView) convertView.findViewById(R.id.tv_text);
			item.ll_content = (LinearLayout) convertView.findViewById(R.id.linearlayout_content);
			item.iv_right = (ImageView) convertView.findViewById(R.id.iv);	
			item.tv_content = (TextView) convertView.findViewById(R.id.tv_content);	
			convertView.setTag(item);
		} else {
			item = (ItemView) convertView.getTag();
		}
		// Every field is reset on each bind, because a recycled view still shows the previous
		// row's values.
		item.tv.setText(mInfos.get(position).getTime());
		List<String> list = mInfos.get(position).getList();
		String str = "";
		// Each string is followed by a newline, so ["A", "B"] becomes "A\nB\n", ending with a
		// trailing line break; an empty list gives "".
		for(int i = 0; i < list.size(); i++) {
			String string = list.get(i);
			str = str + string +"\n";
		}
		item.tv_content.setText(str);
		
		// Both branches set visibility and icon, so a recycled row never keeps another row's
		// expanded state.
		if(mInfos.get(position).isOpen()) {
			item.ll_content.setVisibility(View.VISIBLE);
			item.iv_right.setImageResource(R.drawable.arrow_down);
		} else {
			item.ll_content.setVisibility(View.GONE);
			item.iv_right.setImageResource(R.drawable.arrow_right);
		}
		
		return convertView;
	}
		
	@Override
	public int getPositionForSection(int section) {
		
		return 0;
	}
	
	@Override
	public int getSectionForPosition(int position) {
		
		return 0;
	}
	
	@Override
	public Object[] getSections() {
		
		return null;
	}
	
	private class ItemView {
		TextView tv;
		LinearLayout ll_content;
		ImageView iv_right;
		
		TextView tv_content;
	}
	
}
