/*
 * Lists the user's cars. Each row shows the licence plate; the brand, model and generation from
 * Manager.getCarDetailByCarInfo; the brand icon loaded from assets; and a bluetooth label followed
 * by the current device MAC. A row is inflated from item_list_mycar only when there is none to
 * recycle, and its four views are cached in an ItemView tag.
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
import com.belnoro.obd.util.ImageLoaderUtil;
import com.ellaza.obd.CarDetail;
import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCar;

import java.util.ArrayList;

/**
 * 我的车辆列表的adapter

 * 
 */
public class MyCarListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The list is held by reference, so edits to it show only after notifyDataSetChanged.
	 */
	private ArrayList<UserCar> mUserCars;
	private Context mContext;

	public MyCarListAdapter(Context context, ArrayList<UserCar> mUserCars) {
		this.mInflater = LayoutInflater.from(context);
		this.mUserCars = mUserCars;
		this.mContext = context;
	}

	@Override
	public int getCount() { /* 计算有多少项 */
		return mUserCars != null ? mUserCars.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mUserCars != null ? mUserCars.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView iv = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_mycar, null);
			iv = new ItemView();
			iv.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			iv.txt_car_number = (TextView) convertView.findViewById(R.id.txt_car_number);
			iv.txt_car_info = (TextView) convertView.findViewById(R.id.txt_car_info);
			iv.txt_car_generation_id = (TextView) convertView.findViewById(R.id.txt_car_generation_id);

			convertView.setTag(iv);
		} else {

			iv = (ItemView) convertView.getTag();
		}
		UserCar apiCar = mUserCars.get(position);

		// A null entry leaves the row untouched, so a recycled view keeps whatever the previous
		// car showed.
		if (apiCar != null) {
			iv.txt_car_number.setText(apiCar.licensePlate);
			CarDetail carInfo = Manager.getInstance().getCarDetailByCarInfo(apiCar);
			// Joins brand, model and generation with " · ". The detail returned by
			// getCarDetailByCarInfo is used without a null check.
			iv.txt_car_info.setText(carInfo.firstBrand + " · " + carInfo.carModel + " · " + carInfo.generation);
			String mac = mContext.getResources().getString(R.string.txt_str_bluetooth_devices);
			// Every row shows the same MAC, the current device's, whichever car the row holds.
			iv.txt_car_generation_id.setText(mac + Manager.getInstance().getCurrentDeviceMac());
			// brandIcon names an asset file that is loaded into the icon view.
			ImageLoaderUtil.displayImageFromAssetsFile(mContext, carInfo.brandIcon, iv.iv_icon);
		}

		return convertView;
	}

	/**
	 * 内部类
	 */
	private class ItemView {
		ImageView iv_icon;

		TextView txt_car_number;

		TextView txt_car_info;

		TextView txt_car_generation_id;
	}

}
