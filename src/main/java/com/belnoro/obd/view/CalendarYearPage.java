/*
 * Builds, once in the constructor, a list of year texts counting down from the current year. It
 * shows that list in a grid through an ArrayAdapter, which puts each text into the btn_year view
 * of the item layout. The back icon and the back key both return to the caller recorded on the
 * last attach.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 年份日历页面: a grid of the last years, opened from the driving history calendar.
 */
public class CalendarYearPage extends BasePage implements View.OnClickListener {
	/** Years shown, the current one first. */
	private static final int YEAR_COUNT = 4;
	/** Return target. It stays 6, the history calendar, until onAttachedToWindow records the caller. */
	private int mFromViewFlag = Configs.VIEW_POSITION_DRIVE_HISTORY;

	public CalendarYearPage(Context context, View mainView, ActivityInterface aif) {
		super(context, mainView, aif);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.btn_back).setOnClickListener(this);
		ArrayList<String> years = new ArrayList<String>();
		// The years are computed once, when the page is built. With current year Y the grid reads
		// Y, Y-1, Y-2, Y-3.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 0; i < YEAR_COUNT; i++) {
			years.add(String.valueOf(year - i));
		}
		GridView gridview = (GridView) mainView.findViewById(R.id.gridview);
		// The third argument names the TextView inside each grid item that receives the year text.
		gridview.setAdapter(new ArrayAdapter<String>(context, R.layout.item_grid_years, R.id.btn_year, years));
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_CALENDAR_YEARS;
	}

	@Override
	public void onAttachedToWindow(int fromViewFlag, int viewFlag) {
		super.onAttachedToWindow(fromViewFlag, viewFlag);
		// Replaces the default return target with the page that opened this one.
		mFromViewFlag = fromViewFlag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys return false without reaching super, so this page leaves them all unhandled.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		goBack();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			goBack();
			break;
		default:
			break;
		}
	}

	private void goBack() {
		mAif.showPrevious(mFromViewFlag, MAnimation.push_right_in, MAnimation.push_right_out);
	}
}
