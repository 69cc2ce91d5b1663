/*
 * Shows the fuel-price areas that Manager loads when the page is built. Tapping one writes its
 * name and id to the private "GasoCity" preferences and returns to the page that opened this one.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.adapter.CityListAdapter;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Manager;
import com.ellaza.obd.OilArea;

/**
 * 油价城市列表: the picked area is stored in the "GasoCity" preferences that GasoCostSetting reads
 * again in onRestart.
 */
public class CityList extends BasePage implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * The page to return to; onAttachedToWindow overwrites it each time the page is shown.
	 */
	private int mFromViewFlag = Configs.VIEW_POSITION_GASOCOSTSETTING;
	/**
	 * Loaded once in the constructor. Row positions index it directly because the adapter is given
	 * this same array.
	 */
	private OilArea[] mOilArea;

	public CityList(Context context, View rootView, ActivityInterface aif) {
		super(context, rootView, aif);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		mOilArea = Manager.getInstance().loadOilAreaList();
		ListView list = (ListView) rootView.findViewById(R.id.lv_citylist);
		list.setAdapter(new CityListAdapter(context, mOilArea));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("GasoCity", Context.MODE_PRIVATE).edit();
		editor.putString("city", mOilArea[position].name);
		editor.putLong("cityId", mOilArea[position].areaId);
		// commit writes synchronously, so both values are stored before goBack shows the previous
		// page.
		editor.commit();
		goBack();
	}

	private void goBack() {
		mAif.showPrevious(mFromViewFlag, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAttachedToWindow(int fromViewFlag, int flag) {
		super.onAttachedToWindow(fromViewFlag, flag);
		mFromViewFlag = fromViewFlag;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_CITYLIST;
	}
}
