package com.belnoro.obd.adapter;

import android.content.Context;

import java.util.List;

/**
 * 省级城市列表: the same rows as the lower levels.
 */
public class CityAdapter extends SecondaryCityAdapter {

	public CityAdapter(Context context, List<String> cityList) {
		super(context, cityList);
	}

	public void setCityList(List<String> cityList) {
		setSecondaryCity(cityList);
	}
}
