/*
 * Shows fault entries from CheckInfo, grouped by type: 1 gets a red tip, 2 yellow and 3 blue. A
 * group header appears on the first row and on any row whose type differs from the row before it.
 * The list should therefore be sorted by type, or the same group gets several headers. Header text
 * is a level label plus the count that setNum stored. setNum must run on the same list before the
 * rows are drawn, because the counts start at 0. Rows expand or collapse by their isOpen flag.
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
import com.belnoro.obd.bean.CheckInfo;

import java.util.ArrayList;

/**
 * 故障码列表
 */
public class CheckListAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	LayoutInflater inflate;
 
	private ArrayList<CheckInfo> mInfos;
	public CheckListAdapter(Context context, ArrayList<CheckInfo> infos) {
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
		
		// Every row gets id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView item;
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_list_check, null);
			item = new ItemView();
			item.tv = (TextView) convertView.findViewById(R.id.tv_text);
			item.iv = (ImageView) convertView.findViewById(R.id.iv_tip);
			item.header = (LinearLayout) convertView.findViewById(R.id.linearlayout_index);
			item.ll_content = (LinearLayout) convertView.findViewById(R.id.linearlayout_content);
			item.iv_right = (ImageView) convertView.findViewById(R.id.iv);	
			item.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			item.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			convertView.setTag(item);
		} else {
			item = (ItemView) convertView.getTag();
		}
		item.tv.setText(mInfos.get(position).getTitle());
		item.tv_content.setText(mInfos.get(position).getContent());
				
		// Only types 1, 2 and 3 set an icon here.
		if(mInfos.get(position).getType() == 1) {
			
			item.iv.setImageResource(R.drawable.tip_red);
		} else if (mInfos.get(position).getType() == 2){
			item.iv.setImageResource(R.drawable.tip_yellow);
		} else if (mInfos.get(position).getType() == 3) {
			item.iv.setImageResource(R.drawable.tip_blue);
		} 
		
		// Example: types [1,1,2,3,3] show headers at positions 0, 2 and 3 and hide them at 1 and
		// 4.
		int curType = mInfos.get(position).getType();
		if (position == 0) {
			setSection(item.tv_level, curType);
			item.header.setVisibility(View.VISIBLE);
		} else {
			// position is at least 1 in this branch, so the previous row always exists.
			int lastType = mInfos.get(position - 1).getType();
			if (curType != lastType) {
				setSection(item.tv_level, curType);
				item.header.setVisibility(View.VISIBLE);
			} else {
				item.header.setVisibility(View.GONE);
			}
		}
		
		// Both branches set visibility and arrow, so a recycled row never keeps another row's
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
		LinearLayout header;
		TextView tv;
		ImageView iv;
		TextView tv_level;
		
		LinearLayout ll_content;
		ImageView iv_right;	
		TextView tv_content;
	}
	
	/**
	 * 诊断数量
	 * num_lv_0 数量_0级
	 * num_lv_1 数量_1级
	 * num_lv_2 数量_2级
	 */
	private int num_lv_0;
	private int num_lv_1;
	private int num_lv_2;
	/**
	 * 分组
	 * 
	 * @param tv_level
	 * @param type
	 */
	private void setSection(TextView tv_level, int type) {
		String message = null;
		int color = 0;
		switch (type) {
		case 1:
			message = mContext.getResources().getString(R.string.main_check_catastrophic) + "(" + num_lv_0 + ")";
			color = mContext.getResources().getColor(R.color.check_red);
			break;
		case 2:
			message = mContext.getResources().getString(R.string.main_check_subHealthy) + "(" + num_lv_1 + ")";
			color = mContext.getResources().getColor(R.color.check_yellow);
			break;
		case 3:
			message = mContext.getResources().getString(R.string.txt_str_suggestion1) + "(" + num_lv_2 + ")";
			color = mContext.getResources().getColor(R.color.check_blue);
			break;
		default:
			break;
		}
		tv_level.setTextColor(color);
		tv_level.setText(message);
	}
	
	/**
	 * 诊断数量
	 * @param infos
	 */
	public void setNum(ArrayList<CheckInfo> infos) {
		// The counters are reset first, so calling setNum again recounts instead of adding to the
		// old totals.
		num_lv_0 = 0;
		num_lv_1 = 0;
		num_lv_2 = 0;
		// Types outside 1 to 3 are counted in no group.
		for (CheckInfo checkInfo : infos) {
			if (checkInfo.getType() == 1) {
				num_lv_0++;
			} else if (checkInfo.getType() == 2) {
				num_lv_1++;
			} else if (checkInfo.getType() == 3) {
				num_lv_2++;
			} 
		}
	}
}
