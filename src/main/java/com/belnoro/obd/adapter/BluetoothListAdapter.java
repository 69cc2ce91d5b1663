/*
 * Lists BluetoothInfo entries, showing each entry's name and its getBluetooth value. Each row's
 * bind button records an analytics event and then asks the Manager singleton to open the device
 * with that row's getBluetooth value. setData only swaps the list, so the caller must call
 * notifyDataSetChanged to refresh the rows. The SectionIndexer methods return fixed values: 0 for
 * both lookups and null for the sections.
 */
package com.belnoro.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.bean.BluetoothInfo;
import com.belnoro.obd.umeng.MobclickAgentEx;
import com.ellaza.obd.Manager;

import java.util.ArrayList;

/**
 * 蓝牙设备列表
 */
public class BluetoothListAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	LayoutInflater inflate;
	
	private ArrayList<BluetoothInfo> mInfos;
	
	public BluetoothListAdapter(Context context, ArrayList<BluetoothInfo> infos) {
		this.mContext = context;
		inflate = LayoutInflater.from(mContext);
		this.mInfos = infos;
	}
	
	/**
	 * 设置数据
	 * 
	 * @param infos
	 */
	public void setData(ArrayList<BluetoothInfo> infos) {
		this.mInfos = infos;
	}
		
	@Override
	public int getCount() {
		
		// A null list counts as empty, so the list shows no rows instead of throwing.
		return mInfos == null ? 0:mInfos.size();
	}
	
	@Override
	public BluetoothInfo getItem(int position) {
		
		return mInfos == null ? null:mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Uses the position as the row id, so ids change when the list is reordered.
		return position;
	}
		
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView item;
		// Views are inflated once and reused; the ItemView holder stored as the tag saves repeated
		// findViewById calls on recycled rows.
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_list_drive, null);
			item = new ItemView();
			item.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			item.tv_bluetooth = (TextView) convertView.findViewById(R.id.tv_bluetooth);
			item.btn_bind = (Button) convertView.findViewById(R.id.btn_bind);
			convertView.setTag(item);
		} else {
			item = (ItemView) convertView.getTag();
		}		
		item.tv_name.setText(getItem(position).getName());
		item.tv_bluetooth.setText(getItem(position).getBluetooth());
		// A new listener is set on every bind, replacing the one a recycled button carried, so a
		// click always refers to the row's current position.
		item.btn_bind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgentEx.onEvent(mContext, "obd2_event", "自动连接");
				// The item is looked up at click time, so it comes from whatever list setData last
				// stored.
				Manager.getInstance().openDevice(getItem(position).getBluetooth());
			}
		});
		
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
		TextView tv_name;
		TextView tv_bluetooth;
		Button btn_bind;
	
	}
	
}
