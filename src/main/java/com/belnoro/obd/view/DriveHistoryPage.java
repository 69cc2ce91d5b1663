/*
 * Shows a calendar picker spanning from four years ago up to now, and marks the days that have
 * trips. Once the entry animation ends, the page reads the trip list passed in through its
 * FilterObj. Days whose trips carry an errId are marked as bad days, and the rest as normal days.
 * If no trips are passed, a failure toast is shown instead. The back button and the back key
 * return to the page recorded in onAttachedToWindow.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.widget.calendar.CalendarPickerView;
import com.belnoro.obd.widget.calendar.MonthCellDescriptor;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.SingleTripInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DriveHistoryPage extends BasePage implements View.OnClickListener, CalendarPickerView.OnDateClickedListener {
    private int mFromViewFlag = Configs.VIEW_POSITION_MAIN;
    /**
     * Trips passed in through the FilterObj. Every element is cast to SingleTripInfo in
     * updateCalendar.
     */
    private ArrayList<Object> mDriveInfos;
    private CalendarPickerView calendar;

    private View mView;

    public DriveHistoryPage(Context oContext, View mView, ActivityInterface oAif) {
        super(oContext, mView, oAif);
        this.mView = mView;
        initView();
        
    }


    private void initView() {
  	  // Wires the title bar. The year label is hidden, so its click handler, which opens the year
  	  // page, fires only if the label is shown again.
  	  View tv = mAif.getTitleView(getMyViewPosition());
      tv.findViewById(R.id.btn_back).setOnClickListener(this);
      tv.findViewById(R.id.tv_year).setVisibility(View.GONE);
	  tv.findViewById(R.id.tv_year).setOnClickListener(this);
        
        // nextYear is now and lastYear 4 years back, so the picker spans the four years up to the
        // current month, those the year page lists among them.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 0);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -4);
        calendar= (CalendarPickerView) mView.findViewById(R.id.calendar_view);
        calendar.init(lastYear.getTime(), nextYear.getTime());//设置起始年份和结束年份
        calendar.setBackgroundColor(Color.WHITE);
        calendar.setOnDateClickedListener(this);
    }
    
	/**
	 * 固定日历点
	 * */
    private void updateCalendar() {
        // Splits the trips by error state. A non-empty errId puts a trip's start day into
        // bad_dates, and any other trip goes into normal_dates. startTime is taken as epoch
        // milliseconds for Date.
        ArrayList<Date> bad_dates = new ArrayList<Date>();
        ArrayList<Date> demo_dates = new ArrayList<Date>();
        Date date;
        SingleTripInfo singleTripInfo;
        for (int i = 0; i < mDriveInfos.size(); i++) {
			singleTripInfo=(SingleTripInfo)mDriveInfos.get(i);

			if (!TextUtils.isEmpty(singleTripInfo.errId)) {//存在异常
				date = new Date(singleTripInfo.startTime);
				bad_dates.add(date);
			}else {
				date = new Date(singleTripInfo.startTime);
				demo_dates.add(date);
			}
		}
        // Each marking call is made only when its list has dates, so an all-normal or all-bad
        // month makes just one call.
        if (!demo_dates.isEmpty()) {
            calendar.normalDayDates(demo_dates);
        }
        if (!bad_dates.isEmpty()) {
            calendar.badDayDates(bad_dates);
        }
    }


    @Override
    public void onAttachedToWindow(int lastViewPos, int lastFuncPos) {
        // Records the caller's position so goBack can return to it.
        mFromViewFlag = lastViewPos;
    }

    @Override
    public void onAnimationEnd(Animation animation, int nowViewPos) {
    	// Trips are read here rather than in the constructor, so getFilterObj must already be set
    	// when the animation ends.
    	mDriveInfos=getFilterObj().getObjs();
		if (mDriveInfos!=null&&mDriveInfos.size()>0) {
	        updateCalendar();
	        calendar.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            }
	        }, 100);
		}else {
			// A null or empty trip list leaves the calendar unmarked and shows only the failure
			// toast.
			String txt_str_page_failed=mContext.getResources().getString(R.string.txt_str_page_failed);
			Toast.makeText(mContext, txt_str_page_failed, Toast.LENGTH_SHORT).show();
		}

    }

    @Override
    public void onDetachedFromWindow(int nowViewPos) {

    }

    @Override
    public int getMyViewPosition() {
        return Configs.VIEW_POSITION_DRIVE_HISTORY;
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        goBack();
        return true;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_year:
                goCalendarYearPage();
                break;
            case R.id.btn_back:
                goBack();
                break;
            default:
                break;
        }
    }

    private void goCalendarYearPage() {
        mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_CALENDAR_YEARS,
                Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
    }

    private void goBack() {
        // Returns to the recorded page with the right-push animation pair.
        mAif.showPrevious(mFromViewFlag, MAnimation.push_right_in, MAnimation.push_right_out);
    }


	@Override
	public void onDateClicked(MonthCellDescriptor descriptor) {
		
	}

}
