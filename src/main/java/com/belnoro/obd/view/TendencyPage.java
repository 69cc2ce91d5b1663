/*
 * Shows two line charts on one page, average fuel consumption and driving cost, each viewable by
 * day, month or year and paged backward or forward by horizontal flings over its chart. A view
 * change first rebuilds the chart container through showLineav, showMonthLine or showYearLine,
 * which install a fresh Trend listener. The caller then issues a Trend query with kind 0 for fuel
 * or 1 for cost; the listener's ended callback fills the shared point lists, draws a LineChartView
 * and records the result per chart. The fuel chart pages with calendar and dateField, the cost
 * chart with costcalendar and costDateField. Flings choose the chart and mode by reading the
 * displayed labels, and small SharedPreferences files record the first-use guide, the last fuel
 * average and which panel was opened.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.util.DecFormatUtil;
import com.belnoro.obd.util.TimeFormatUtil;
import com.belnoro.obd.widget.LineChartView;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Trend;
import com.ellaza.obd.TrendResult;
import com.ellaza.obd.TrendResultDataItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own click, touch and gesture listener: clicks switch panels and modes, touches on
 * the two chart containers feed mDetector, and only onFling among the gesture callbacks does any
 * work.
 */
public class TendencyPage extends BasePage implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {
	private RelativeLayout rela_linecharcost,rela_costline1;
	private LinearLayout line_averagecost;
	private ImageView iv_costarrowicon;
	/**
	 * Last chart built by a Trend listener; replaced on every ended callback, even when there are
	 * no points and it is never added to a container.
	 */
	LineChartView lv;
	private TextView tv_date,tv_datecost,tv_averagecost2,tv_averageGasConsum,tv_noaverageGasConsum,
	tv_nocost,tv_daycost,tv_monthcost,tv_yearcost;
	private RelativeLayout rela_line1,rela_tendency_all;
	/**
	 * Point lists for the chart being built. The three builders replace both with new lists, and a
	 * listener appends to whatever lists these fields hold when it runs, so fuel and cost share
	 * them.
	 */
	List<String> dataX; 
	List<Float> dataY;
	private Button bt_know;
	/**
	 * Date shown by the fuel chart, paged in dateField units. Calendar.MONTH is zero-based, so
	 * every label and query adds 1, e.g. a MONTH of 11 is shown and queried as 12.
	 */
	Calendar calendar;
	Calendar costcalendar;
	private SharedPreferences sp;
	private Boolean isFirstTendency;	
	/**
	 * Paging requests for the show methods: INIT reloads the current date without moving a
	 * calendar, PREV steps one unit back, NEXT one unit forward.
	 */
	public static final int INIT = 0;
    public static final int PREV = 1;
    public static final int NEXT = 2;
    /**
     * Replaced by each chart builder, so the query that follows is always called on the instance
     * the latest builder created, which carries that builder's listener.
     */
    Trend trend;
    /**
     * Result last delivered to any listener, fuel or cost. The show methods read its overallValue
     * straight after their query call, so the text reflects whatever ended has stored by then.
     */
    private TrendResult result;
    /**
     * Per-chart copies of the last result, used by PREV and by cost year NEXT to check hasPrev or
     * hasNext.
     */
    private TrendResult fuelResult, costResult;
    /**
     * Calendar field each chart steps by: DAY_OF_MONTH, MONTH or YEAR, set from that chart's mode
     * tabs.
     */
    private int dateField,costDateField;
    private TextView mDayTextView,mMonthTextView,mYearTextView;
    private View v_line,mView;
    private LinearLayout mAverageGasConsumLayout;
    private ImageView mImageView;
    private RelativeLayout mRelativeLayout,mCostRelativeLayout;
    /**
     * View to return to on back; stays the main view until onAttachedToWindow supplies the view
     * this page was opened from.
     */
    private int mFromViewFlag = Configs.VIEW_POSITION_MAIN;
	/**
	 * Keeps the inflated page view for lookups, then initView wires listeners and loads both
	 * charts.
	 */
	public TendencyPage(Context context, View view, ActivityInterface activityInterface) {
		super(context, view, activityInterface);
		mView=view;
		initView();
	}

	private void initView(){
		// The back button lives in the title bar registered for this page's position, so
		// getMyViewPosition must return this page's constant for the lookup to reach it.
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.btn_back).setOnClickListener(this);
		calendar = Calendar.getInstance();
		costcalendar = Calendar.getInstance();
    	 
        // Drives onFling and the other gesture callbacks of this page; it only sees the events
        // that onTouch passes in.
        mDetector = new GestureDetector(this);
    	mDayTextView = (TextView) mView.findViewById(R.id.tv_day);
		mMonthTextView = (TextView) mView.findViewById(R.id.tv_month);
		mYearTextView = (TextView) mView.findViewById(R.id.tv_year);
		
		tv_daycost = (TextView) mView.findViewById(R.id.tv_daycost);
		tv_monthcost = (TextView) mView.findViewById(R.id.tv_monthcost);
		tv_yearcost = (TextView) mView.findViewById(R.id.tv_yearcost);
		
		
		mAverageGasConsumLayout = (LinearLayout) mView.findViewById(R.id.line_averageGasConsum);
		mImageView = (ImageView) mView.findViewById(R.id.iv_arrowicon);
		mRelativeLayout = (RelativeLayout) mView.findViewById(R.id.rela_averageGasConsum);
		mCostRelativeLayout = (RelativeLayout) mView.findViewById(R.id.rela_averageCost);
		
		line_averagecost = (LinearLayout) mView.findViewById(R.id.line_averagecost);
		iv_costarrowicon = (ImageView) mView.findViewById(R.id.iv_costarrowicon);
		
		rela_linecharcost = (RelativeLayout) mView.findViewById(R.id.rela_linecharcost);
		rela_costline1 = (RelativeLayout) mView.findViewById(R.id.rela_costline1);
		
		tv_date = (TextView) mView.findViewById(R.id.tv_date);
		tv_datecost = (TextView) mView.findViewById(R.id.tv_datecost);
		rela_line1 = (RelativeLayout) mView.findViewById(R.id.rela_line1);
		
		tv_averageGasConsum = (TextView) mView.findViewById(R.id.tv_averageGasConsum);
		tv_averagecost2 = (TextView) mView.findViewById(R.id.tv_averagecost2);
		tv_nocost = (TextView) mView.findViewById(R.id.tv_nocost);
		tv_noaverageGasConsum = (TextView) mView.findViewById(R.id.tv_noaverageGasConsum);
		
		v_line = mView.findViewById(R.id.v_line);
		rela_tendency_all = (RelativeLayout) mView.findViewById(R.id.rela_tendency_all);
		bt_know = (Button) mView.findViewById(R.id.bt_know);
		
		mDayTextView.setOnClickListener(this);
		mMonthTextView.setOnClickListener(this);
		mYearTextView.setOnClickListener(this);
		
		tv_daycost.setOnClickListener(this);
		tv_monthcost.setOnClickListener(this);
		tv_yearcost.setOnClickListener(this);
		
		mRelativeLayout.setOnClickListener(this);
		mCostRelativeLayout.setOnClickListener(this);
		bt_know.setOnClickListener(this);
		rela_tendency_all.setOnClickListener(this);
		// Only the chart containers forward touches, so flings elsewhere on the page don't page a
		// chart.
		rela_line1.setOnTouchListener(this);
		rela_costline1.setOnTouchListener(this);
		
		// Both charts start in month mode at today's date. showLineChart(0) then opens the fuel
		// panel if it isn't shown, closes the cost panel and records type 0.
		showLineCharbyMonth(INIT);
		showLineCostCharbyMonth(INIT);
		showLineChart(0);
		// Set after the INIT loads, which never move a calendar; they only need to be MONTH before
		// the first PREV or NEXT step.
		dateField = Calendar.MONTH;
		costDateField = Calendar.MONTH;
		
		//第一次使用日常全天油耗的引导界面
        sp = mContext.getSharedPreferences("isFirstTendency", Context.MODE_PRIVATE);
		// Defaults to true when the key is absent, so the guide overlay shows only until the flag
		// below has been written.
		isFirstTendency = sp.getBoolean("isFirstTendency",true);
		if(isFirstTendency){
			rela_tendency_all.setVisibility(View.VISIBLE);
		}else{
			rela_tendency_all.setVisibility(View.GONE);
		}
		// Written false on every construction, whatever was read, so later constructions hide the
		// overlay.
		SharedPreferences.Editor et = sp.edit();
		et.putBoolean("isFirstTendency",false);
		et.commit();
	}
	
	/**
	 * Panel headers toggle panels via showLineChart. Mode tabs set the step field and reload at
	 * the calendar's current date without resetting it: after paging the fuel chart back two
	 * months in month mode, tapping the day tab shows the same day-of-month in that earlier month.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rela_averageGasConsum:
			showLineChart(0);
			break;
		case R.id.tv_day:
			dateField = Calendar.DAY_OF_MONTH;
			showLineCharbyDay(INIT);
			break;
		case R.id.tv_month:
			dateField = Calendar.MONTH;
			showLineCharbyMonth(INIT);
			break;
		case R.id.tv_year:
			dateField = Calendar.YEAR;
			showLineCharbyYear(INIT);
			break;
		case R.id.rela_averageCost:
			showLineChart(1);
			break;
		case R.id.tv_daycost:
			costDateField = Calendar.DAY_OF_MONTH;
			showLineCostCharbyDay(INIT);
			break;
		case R.id.tv_monthcost:
			costDateField = Calendar.MONTH;
			showLineCostCharbyMonth(INIT);
			break;
		case R.id.tv_yearcost:
			costDateField = Calendar.YEAR;
			showLineCostCharbyYear(INIT);
			break;
		// Tapping anywhere on the guide overlay, or its button, hides it; the stored flag is
		// already false.
		case R.id.rela_tendency_all:
				rela_tendency_all.setVisibility(View.GONE);
			break;
			
		case R.id.bt_know:
			rela_tendency_all.setVisibility(View.GONE);
			break;
			
		case R.id.btn_back:
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_DRIVE_TENDENCY;
	}
	
	/**
	 * Consumes only the back key, navigating as the title back button does; any other key returns
	 * false so it is handled elsewhere.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		//返回键
		goBack();
		return true;
	}
	
	/**
	 * Slides back to the view recorded in mFromViewFlag with the right-push animations.
	 */
	private void goBack() {
		mAif.showPrevious(mFromViewFlag, MAnimation.push_right_in, MAnimation.push_right_out);
	}
    
    @Override
    public void onAttachedToWindow(int fromViewFlag, int toViewFlag) {
    	mFromViewFlag = fromViewFlag;
    }
    
    /**
     * Toggles the fuel panel (0) or the cost panel (1) and closes the other, so at most one is
     * open afterwards; any other value does nothing and saves nothing. The position is saved as
     * the show type even when the toggle closed that panel.
     */
    public void showLineChart(int position){
    	switch (position) {
		case 0:
			if(mAverageGasConsumLayout.isShown()){
				v_line.setVisibility(View.GONE);
				mAverageGasConsumLayout.setVisibility(View.GONE);
				mImageView.setBackgroundResource(R.drawable.arrow_down);
			} else{
				v_line.setVisibility(View.VISIBLE);
	    		mAverageGasConsumLayout.setVisibility(View.VISIBLE);
	    		mImageView.setBackgroundResource(R.drawable.arrow_up);
			}
			line_averagecost.setVisibility(View.GONE);
			saveShowType(0);
			break;
		case 1:
    		if(line_averagecost.isShown()){
    			v_line.setVisibility(View.GONE);
    			line_averagecost.setVisibility(View.GONE);
    			iv_costarrowicon.setBackgroundResource(R.drawable.arrow_down);
    		}else{
    			// The divider is hidden on both cost branches; it is visible only after the fuel
    			// panel is opened.
    			v_line.setVisibility(View.GONE);
    			line_averagecost.setVisibility(View.VISIBLE);
    			iv_costarrowicon.setBackgroundResource(R.drawable.arrow_up);
    		}	
			mAverageGasConsumLayout.setVisibility(View.GONE);
    		saveShowType(1);
			break;
		default:
			break;
		}
    }
    
    private GestureDetector mDetector;
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	
	/**
	 * 折线图的左右滑动切换
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		// Pages one chart per fling. A null start or end event returns false; otherwise true is
		// returned, including for a fling with no horizontal movement, which pages nothing.
		boolean result = true;
        if (e1 == null || e2 == null)
            return false;
        // The sign of the horizontal travel picks the direction: a rightward swipe (positive)
        // shows the earlier period via PREV, a leftward one (negative) the later via NEXT. Speed
        // is ignored.
        float _x = e2.getX() - e1.getX();
        if (_x > 0) {
        	Log.i("zc", "t右");
			// The fuel chart is paged when its panel is shown; otherwise the cost chart is paged,
			// even if its panel is also closed.
			if (mAverageGasConsumLayout.isShown()) {
				   // The mode is recovered from the label text, not from dateField: the month word
				   // without the day word means month, the year word means year, and both month
				   // and day words mean day. Each branch also requires the unit string in the
				   // average text, and the checks run in that order.
				   if (tv_date.getText().toString().contains(mContext.getString(R.string.month))
						&& !tv_date.getText().toString().contains(mContext.getString(R.string.day))
	                	&& tv_averageGasConsum.getText().toString().contains(mContext.getResources().getString(R.string.l_km))) {
	                	showLineCharbyMonth(PREV);
	                } else  if (tv_date.getText().toString().contains(mContext.getString(R.string.year))
							&&tv_averageGasConsum.getText().toString().contains(mContext.getResources().getString(R.string.l_km))){
						showLineCharbyYear(PREV);	
					} else if (tv_date.getText().toString().contains(mContext.getString(R.string.month))
							&&tv_date.getText().toString().contains(mContext.getString(R.string.day))
							&& tv_averageGasConsum.getText().toString().contains(mContext.getResources().getString(R.string.l_km))) {
	                	showLineCharbyDay(PREV);
	                }
			} else {
				 if (tv_datecost.getText().toString().contains(mContext.getString(R.string.month))
                    && !tv_datecost.getText().toString().contains(mContext.getString(R.string.day))
                    && tv_averagecost2.getText().toString().contains(mContext.getString(R.string.yuan))) {
                	showLineCostCharbyMonth(PREV);
				 }else if (tv_datecost.getText().toString().contains(mContext.getString(R.string.year))
							&& tv_averagecost2.getText().toString().contains(mContext.getString(R.string.yuan))) {
 	                	showLineCostCharbyYear(PREV);
				}else if (tv_datecost.getText().toString().contains(mContext.getString(R.string.month))
						&&tv_datecost.getText().toString().contains(mContext.getString(R.string.day))
						&& tv_averagecost2.getText().toString().contains(mContext.getString(R.string.yuan))) {
					showLineCostCharbyDay(PREV);
				}
			}	
            result = true;
        } else if (_x < 0) {
        	if (mAverageGasConsumLayout.isShown()) {
				if (tv_date.getText().toString().contains(mContext.getString(R.string.month))
					&& !tv_date.getText().toString().contains(mContext.getString(R.string.day))
					&& tv_averageGasConsum.getText().toString().contains(mContext.getResources().getString(R.string.l_km))) {
					showLineCharbyMonth(NEXT);
				} else if (tv_date.getText().toString().contains(mContext.getString(R.string.year))
						&&tv_averageGasConsum.getText().toString().contains(mContext.getResources().getString(R.string.l_km))){
					showLineCharbyYear(NEXT);
				} else if (tv_date.getText().toString().contains(mContext.getString(R.string.month))
						&&tv_date.getText().toString().contains(mContext.getString(R.string.day))
						&& tv_averageGasConsum.getText().toString().contains(mContext.getResources().getString(R.string.l_km))) {
					showLineCharbyDay(NEXT);
				} 
			} else {
				 if (tv_datecost.getText().toString().contains(mContext.getString(R.string.month))
                    && !tv_datecost.getText().toString().contains(mContext.getString(R.string.day))
                    && tv_averagecost2.getText().toString().contains(mContext.getString(R.string.yuan))) {
                	showLineCostCharbyMonth(NEXT);
				}else if (tv_datecost.getText().toString().contains(mContext.getString(R.string.year))
							&& tv_averagecost2.getText().toString().contains(mContext.getString(R.string.yuan))) {
 	                	showLineCostCharbyYear(NEXT);
				}else if (tv_datecost.getText().toString().contains(mContext.getString(R.string.month))
						&&tv_datecost.getText().toString().contains(mContext.getString(R.string.day))
						&& tv_averagecost2.getText().toString().contains(mContext.getString(R.string.yuan))) {
					showLineCostCharbyDay(NEXT);
				}
			}
            result = true;
        }
        return result;
	}


	@Override
	public void onLongPress(MotionEvent e) {
		
	}


	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return false;
	}


	@Override
	public void onShowPress(MotionEvent e) {
		
	}


	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}


	/**
	 * Passes every event on the chart containers to mDetector and returns true so the container
	 * keeps receiving the rest of the gesture, which the detector needs to recognise a fling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mDetector.onTouchEvent(event); 
        return true;
	}

    	/**
    	 * Day mode for the fuel chart: rebuild with showLineav, query with the one-based month,
    	 * label as month plus day, save the average with isShow false and show it with the unit.
    	 */
    	public void showLineCharbyDay(int type){
    	    	switch (type) {
    	    	case INIT:
    	    		 Log.i("zc", "当天---"+calendar.get(Calendar.DAY_OF_MONTH));
					 showLineav(rela_line1,tv_noaverageGasConsum);
					 // The leading 0 selects fuel data; the cost methods pass 1 with costcalendar.
					 trend.queryByDay(0, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH));
					 tv_date.setText(((calendar.get(Calendar.MONTH)+1)+mContext.getResources().getString(R.string.month))+(calendar.get(Calendar.DAY_OF_MONTH))+mContext.getResources().getString(R.string.day));
					 // The average is stored as the format2dot1 text parsed back to float, so the
					 // saved number matches the displayed one.
					 saveAverageGasConsum(Float.parseFloat(DecFormatUtil.format2dot1(result.overallValue)), false);
					 tv_averageGasConsum.setText(DecFormatUtil.format2dot1(result.overallValue)+mContext.getResources().getString(R.string.l_km));
					 
    	    		break;
    	    	case PREV:
    	    		 Log.i("zc", "result.hasPrev-"+result.hasPrev);
                     // hasPrev is read from the fuel chart's own result, which was set when its
                     // last query ended.
                     if (fuelResult.hasPrev) {
                    	 // When allowed, the order is animate, step the calendar, rebuild, query,
                    	 // then label; otherwise only the no-drive alert appears and the calendar
                    	 // stays put.
                    	 rela_line1.startAnimation(MAnimation.push_right_in);
                     	 setReduceDate();
                     	 showLineav(rela_line1,tv_noaverageGasConsum);
	       	             Log.i("zc", "年:"+calendar.get(Calendar.YEAR) + "--月**:"+(calendar.get(Calendar.MONTH)+1)+"---日:"+calendar.get(Calendar.DAY_OF_MONTH));
	       	             trend.queryByDay(0, calendar.get(Calendar.YEAR),(calendar.get(Calendar.MONTH)+1),calendar.get(Calendar.DAY_OF_MONTH));
	       	             tv_date.setText((calendar.get(Calendar.MONTH)+1+mContext.getResources().getString(R.string.month))+(calendar.get(Calendar.DAY_OF_MONTH))+mContext.getResources().getString(R.string.day));
	       	             saveAverageGasConsum(Float.parseFloat(DecFormatUtil.format2dot1(result.overallValue)), false);
	       	             tv_averageGasConsum.setText(DecFormatUtil.format2dot1(result.overallValue)+mContext.getResources().getString(R.string.l_km));
	       	             // Landing on a month's last day means the step crossed into the previous
	       	             // month, so the new date is announced; e.g. one day back from day 1, when
	       	             // the previous month has 30 days, lands on day 30, which equals
	       	             // getActualMaximum(DATE).
	       	             int i=calendar.getActualMaximum(Calendar.DATE);
	       	             if (calendar.get(Calendar.DAY_OF_MONTH) == i)
						{ 
						    mAif.showAlert((calendar.get(Calendar.MONTH)+1)+mContext.getResources().getString(R.string.month)+(calendar.get(Calendar.DAY_OF_MONTH))+mContext.getResources().getString(R.string.day));
						}
                     } else {
                    	 mAif.showAlert(mContext.getResources().getString(R.string.nodriveinfo));
                     }
    	    		break;
    	    	case NEXT:
    	    		 Log.i("zc", "result.hasNext--"+result.hasNext);
                 	 // NEXT steps forward without consulting hasNext; that flag is only logged.
                 	 rela_line1.startAnimation(MAnimation.push_left_in);
	                 setAddDate();
	                 showLineav(rela_line1,tv_noaverageGasConsum);
					 Log.i("zc", "年:"+calendar.get(Calendar.YEAR)+"--"+"月:"+(calendar.get(Calendar.MONTH)+1) + "---日:"+((calendar.get(Calendar.DAY_OF_MONTH))));
					 trend.queryByDay(0, calendar.get(Calendar.YEAR),(calendar.get(Calendar.MONTH)+1),calendar.get(Calendar.DAY_OF_MONTH));
					 tv_date.setText((calendar.get(Calendar.MONTH)+1)+mContext.getResources().getString(R.string.month)+(calendar.get(Calendar.DAY_OF_MONTH))+mContext.getResources().getString(R.string.day));
					 saveAverageGasConsum(Float.parseFloat(DecFormatUtil.format2dot1(result.overallValue)), false);
					 tv_averageGasConsum.setText(DecFormatUtil.format2dot1(result.overallValue)+mContext.getResources().getString(R.string.l_km));
					 // Day 1 after a forward step means a new month began, so the date is
					 // announced.
					 if (calendar.get(Calendar.DAY_OF_MONTH) == 1)
					{ 
					    mAif.showAlert((calendar.get(Calendar.MONTH)+1)+mContext.getResources().getString(R.string.month)+(calendar.get(Calendar.DAY_OF_MONTH))+mContext.getResources().getString(R.string.day));
					}
    	    		break;
    	    	}
		}

	/**
	 * Year mode for the fuel chart, following the same steps as day mode with showYearLine, a
	 * year-only label and isShow true; there is no boundary alert, since every step changes the
	 * year label.
	 */
	public void showLineCharbyYear(int type) {
		switch (type) {
	    	case INIT:
				showYearLine(rela_line1,tv_noaverageGasConsum);
				trend.queryByYear(0, calendar.get(Calendar.YEAR));
				tv_date.setText(calendar.get(Calendar.YEAR)+mContext.getResources().getString(R.string.year));
				tv_averageGasConsum.setText(DecFormatUtil.format2dot1(result.overallValue)+mContext.getResources().getString(R.string.l_km));
				saveAverageGasConsum(Float.parseFloat(DecFormatUtil.format2dot1(result.overallValue)), true);
	    		break;
	    	case PREV:
	    		if (fuelResult.hasPrev) {
	                 rela_line1.startAnimation(MAnimation.push_right_in);
                     setReduceDate();
                     showYearLine(rela_line1,tv_noaverageGasConsum);
       	             trend.queryByYear(0, calendar.get(Calendar.YEAR));
       	             tv_date.setText((calendar.get(Calendar.YEAR)+mContext.getResources().getString(R.string.year)));
       	             tv_averageGasConsum.setText(DecFormatUtil.format2dot1(result.overallValue)+mContext.getResources().getString(R.string.l_km));
	                 saveAverageGasConsum(Float.parseFloat(DecFormatUtil.format2dot1(result.overallValue)), true);
               } else  {
               	 mAif.showAlert(mContext.getResources().getString(R.string.nodriveinfo));
               }
	    		break;
	    	case NEXT:
	    		 rela_line1.startAnimation(MAnimation.push_left_in);
	             setAddDate();
	             showYearLine(rela_line1,tv_noaverageGasConsum);
	             trend.queryByYear(0, calendar.get(Calendar.YEAR));
	             tv_date.setText((calendar.get(Calendar.YEAR)+mContext.getResources().getString(R.string.year)));
	             tv_averageGasConsum.setText(DecFormatUtil.format2dot1(result.overallValue)+mContext.getResources().getString(R.string.l_km));
	             saveAverageGasConsum(Float.parseFloat(DecFormatUtil.format2dot1(result.overallValue)), true);
	    		break;
		}
	}

	/**
	 * Month mode for the fuel chart; any other type value falls to default and does nothing.
	 */
	public void showLineCharbyMonth(int type) {
		switch (type) {
		case INIT:
			showMonthLine(rela_line1,tv_noaverageGasConsum);
			trend.queryByMonth(0, calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH)+ 1));
			tv_date.setText((calendar.get(Calendar.MONTH)+ 1)+ mContext.getResources().getString(R.string.month));
			tv_averageGasConsum.setText(DecFormatUtil.format2dot1(result.overallValue)+mContext.getResources().getString(R.string.l_km));
			Log.i("zc", "INIT:result.overallValue--"+result.overallValue);
			saveAverageGasConsum(Float.parseFloat(DecFormatUtil.format2dot1(result.overallValue)), true);
			break;
		case PREV:
			if (fuelResult.hasPrev) {
				rela_line1.startAnimation(MAnimation.push_right_in);
	            setReduceDate();
				showMonthLine(rela_line1,tv_noaverageGasConsum);
				trend.queryByMonth(0, calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH)+ 1));
				tv_date.setText((calendar.get(Calendar.MONTH)+ 1)+ mContext.getResources().getString(R.string.month));
				tv_averageGasConsum.setText(DecFormatUtil.format2dot1(result.overallValue)+mContext.getResources().getString(R.string.l_km));
				Log.i("zc", "PREV:result.overallValue--"+result.overallValue);
				saveAverageGasConsum(Float.parseFloat(DecFormatUtil.format2dot1(result.overallValue)), true);
        	    // Month 12 after a backward step means the year changed, so year and month are
        	    // announced; e.g. stepping back from MONTH 0 gives MONTH 11, shown as 12, in the
        	    // prior year.
        	    if (calendar.get(Calendar.MONTH) + 1 == 12)
        	    {
        	        mAif.showAlert((calendar.get(Calendar.YEAR)+mContext.getResources().getString(R.string.year))+(calendar.get(Calendar.MONTH)+1)+mContext.getResources().getString(R.string.month));
        	    }
			} else {
				mAif.showAlert(mContext.getResources().getString(R.string.nodriveinfo));
			}
			break;
		case NEXT:
			rela_line1.startAnimation(MAnimation.push_left_in);
            setAddDate();
			showMonthLine(rela_line1,tv_noaverageGasConsum);
			trend.queryByMonth(0, calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH)+ 1));
			tv_date.setText((calendar.get(Calendar.MONTH)+ 1)+ mContext.getResources().getString(R.string.month));
            tv_averageGasConsum.setText(DecFormatUtil.format2dot1(result.overallValue)+mContext.getResources().getString(R.string.l_km));
            Log.i("zc", "NEXT:result.overallValue--"+result.overallValue);
            saveAverageGasConsum(Float.parseFloat(DecFormatUtil.format2dot1(result.overallValue)), true);
            // Month 1 after a forward step means a new year began, so year and month are
            // announced.
            if (calendar.get(Calendar.MONTH) + 1 == 1)
            {
                mAif.showAlert((calendar.get(Calendar.YEAR)+mContext.getResources().getString(R.string.year))+(calendar.get(Calendar.MONTH)+1)+mContext.getResources().getString(R.string.month));
            }
			break;
		default:
			break;
		}
	}
	
    //费用的日月年切换
	public void showLineCostCharbyDay(int type){
    	// Day mode for the cost chart, mirroring the fuel version on costcalendar with kind 1 and
    	// the yuan unit; nothing is saved to SharedPreferences.
    	switch (type) {
    	case INIT:
             showLineav(rela_costline1,tv_nocost);
           	 trend.queryByDay(1, costcalendar.get(Calendar.YEAR),costcalendar.get(Calendar.MONTH)+1,costcalendar.get(Calendar.DAY_OF_MONTH));
    		 tv_datecost.setText((costcalendar.get(Calendar.MONTH)+1+mContext.getResources().getString(R.string.month))+(costcalendar.get(Calendar.DAY_OF_MONTH))+mContext.getResources().getString(R.string.day));
    		 tv_averagecost2.setText(DecFormatUtil.format2dot1(result.overallValue)+mContext.getResources().getString(R.string.yuan));
    		break;
    	case PREV:
        	if (costResult.hasPrev) {
       	    	rela_costline1.startAnimation(MAnimation.push_right_in);
                setReduceCostDate();
                showLineav(rela_costline1,tv_nocost);
                trend.queryByDay(1, costcalendar.get(Calendar.YEAR),costcalendar.get(Calendar.MONTH)+1,costcalendar.get(Calendar.DAY_OF_MONTH));
       	        tv_datecost.setText((costcalendar.get(Calendar.MONTH)+1+mContext.getResources().getString(R.string.month))+(costcalendar.get(Calendar.DAY_OF_MONTH))+mContext.getResources().getString(R.string.day));
       	        tv_averagecost2.setText(DecFormatUtil.format2dot1(result.overallValue)+mContext.getResources().getString(R.string.yuan));
       	        // Same month-boundary announcement as the fuel chart: a backward step that lands
       	        // on the month's last day crossed into the previous month.
       	        int i=costcalendar.getActualMaximum(Calendar.DATE);
       	        if (costcalendar.get(Calendar.DAY_OF_MONTH) == i)
       	        {
       	            mAif.showAlert((costcalendar.get(Calendar.MONTH)+1+mContext.getResources().getString(R.string.month))+(costcalendar.get(Calendar.DAY_OF_MONTH))+mContext.getResources().getString(R.string.day));
       	        }
            } else  {
           	 mAif.showAlert(mContext.getResources().getString(R.string.nodriveinfo));
            }
    		break;
    	case NEXT:
			rela_costline1.startAnimation(MAnimation.push_left_in);
			setAddCostDate();
			showLineav(rela_costline1,tv_nocost);
			Log.i("zc", "年:" + costcalendar.get(Calendar.YEAR) + "--" + "月**:" + (costcalendar.get(Calendar.MONTH) + 1) + "---日:" + ((costcalendar.get(Calendar.DAY_OF_MONTH))));
			trend.queryByDay(1, costcalendar.get(Calendar.YEAR),costcalendar.get(Calendar.MONTH)+1,costcalendar.get(Calendar.DAY_OF_MONTH));
			tv_datecost.setText((costcalendar.get(Calendar.MONTH)+1+mContext.getResources().getString(R.string.month))+(costcalendar.get(Calendar.DAY_OF_MONTH))+mContext.getResources().getString(R.string.day));
			tv_averagecost2.setText(DecFormatUtil.format2dot1(result.overallValue)+mContext.getResources().getString(R.string.yuan));
			if (costcalendar.get(Calendar.DAY_OF_MONTH) == 1)
			{ 
			    mAif.showAlert((costcalendar.get(Calendar.MONTH)+1+mContext.getResources().getString(R.string.month))+(costcalendar.get(Calendar.DAY_OF_MONTH))+mContext.getResources().getString(R.string.day));
			}
    		break;
    	}
	}
	
	
	/**
	 * Month mode for the cost chart: PREV is gated by costResult.hasPrev, NEXT always steps, and
	 * year changes are announced at month 12 going back or month 1 going forward.
	 */
	public void showLineCostCharbyMonth(int type) {
		switch (type) {
		case INIT:
			showMonthLine(rela_costline1,tv_nocost);
			trend.queryByMonth(1, costcalendar.get(Calendar.YEAR), (costcalendar.get(Calendar.MONTH)+ 1));
			tv_datecost.setText((costcalendar.get(Calendar.MONTH) + 1)+ mContext.getResources().getString(R.string.month));
			tv_averagecost2.setText(DecFormatUtil.format2dot1(result.overallValue)+mContext.getResources().getString(R.string.yuan));
			break;
		case PREV:
			 if (costResult.hasPrev) {
	        	 rela_costline1.startAnimation(MAnimation.push_right_in);
	             setReduceCostDate();
	             showMonthLine(rela_costline1,tv_nocost);
				 trend.queryByMonth(1, costcalendar.get(Calendar.YEAR), (costcalendar.get(Calendar.MONTH)+ 1));
				 tv_datecost.setText((costcalendar.get(Calendar.MONTH) + 1)+ mContext.getResources().getString(R.string.month));
				 tv_averagecost2.setText(DecFormatUtil.format2dot1(result.overallValue)+mContext.getResources().getString(R.string.yuan));
	             if (costcalendar.get(Calendar.MONTH) + 1 == 12)
	             {
	                 mAif.showAlert((costcalendar.get(Calendar.YEAR)+mContext.getResources().getString(R.string.year))+(costcalendar.get(Calendar.MONTH)+1)+mContext.getResources().getString(R.string.month));
	             }
             } else  {
            	 mAif.showAlert(mContext.getResources().getString(R.string.nodriveinfo));
             }
			break;
		case NEXT:
        	 rela_costline1.startAnimation(MAnimation.push_left_in);
             setAddCostDate();
        	 showMonthLine(rela_costline1,tv_nocost);
        	 trend.queryByMonth(1, costcalendar.get(Calendar.YEAR), (costcalendar.get(Calendar.MONTH)+ 1));
        	 tv_datecost.setText((costcalendar.get(Calendar.MONTH)+ 1)+ mContext.getResources().getString(R.string.month));
        	 tv_averagecost2.setText(DecFormatUtil.format2dot1(result.overallValue)+mContext.getResources().getString(R.string.yuan));
             if (costcalendar.get(Calendar.MONTH) + 1 == 1){
                 mAif.showAlert((costcalendar.get(Calendar.YEAR)+mContext.getResources().getString(R.string.year))+(costcalendar.get(Calendar.MONTH)+1)+mContext.getResources().getString(R.string.month));
             }
			break;
		default:
			break;
		}
	}

	/**
	 * Year mode for the cost chart. Unlike the other modes, NEXT here is gated too, by
	 * costResult.hasNext, and a refused step only shows the no-drive alert.
	 */
	public void showLineCostCharbyYear(int type) {
		switch (type) {
    	case INIT:
    		 showYearLine(rela_costline1,tv_nocost);
 			 trend.queryByYear(1, costcalendar.get(Calendar.YEAR));
 			 tv_datecost.setText((costcalendar.get(Calendar.YEAR)+mContext.getResources().getString(R.string.year)));
 			 tv_averagecost2.setText(DecFormatUtil.format2dot1(result.overallValue)+mContext.getResources().getString(R.string.yuan));
    		break;
    	case PREV:
    		if (costResult.hasPrev) {
    		 rela_costline1.startAnimation(MAnimation.push_right_in);
             setReduceCostDate();
             showYearLine(rela_costline1,tv_nocost);
			 trend.queryByYear(1, costcalendar.get(Calendar.YEAR));
			 tv_datecost.setText((costcalendar.get(Calendar.YEAR)+mContext.getResources().getString(R.string.year)));
			 tv_averagecost2.setText(DecFormatUtil.format2dot1(result.overallValue)+mContext.getResources().getString(R.string.yuan));
    		} else {
       	    mAif.showAlert(mContext.getResources().getString(R.string.nodriveinfo));
    		}
    		break;
    	case NEXT:
    		if (costResult.hasNext) {
             rela_costline1.startAnimation(MAnimation.push_left_in);
             setAddCostDate();
             showYearLine(rela_costline1,tv_nocost);
    		 trend.queryByYear(1, costcalendar.get(Calendar.YEAR));
             tv_datecost.setText((costcalendar.get(Calendar.YEAR)+mContext.getResources().getString(R.string.year)));
             tv_averagecost2.setText(DecFormatUtil.format2dot1(result.overallValue)+mContext.getResources().getString(R.string.yuan));
    		}else{
        			mAif.showAlert(mContext.getResources().getString(R.string.nodriveinfo));
        		}
    		break;
		default:
			break;
		}
	}
	
	
	   /**
     * 显示自定义折线图
     */
    // 显示日
    public void showLineav(final RelativeLayout rela_line, final View tv_noGasConsum) {
    	// Clears the container first, so the old chart disappears even if the new period has no
    	// points, then starts fresh point lists and a new Trend; the caller issues the query right
    	// after.
    	rela_line.removeAllViews();
    	//存放y坐标的点集合
		dataY = new ArrayList<Float>();
		//存放x坐标的点集合
		dataX = new ArrayList<String>();
		// The listener closes over the container and placeholder passed in, which lets one builder
		// serve both charts.
		trend = new Trend(new Trend.Listener() {
			public void started(Trend source, Object data) {

			}

			public void ended(Trend source, Object data) {
				result = source.getResult();
				// The container identifies the chart: rela_line1 stores into fuelResult, anything
				// else into costResult.
				if (rela_line == rela_line1) fuelResult = result; else costResult = result;
				 TrendResultDataItem[] items = result.items;
				 for (int i = 0; i < items.length; i++) {        
					 	// X labels come from TimeFormatUtil.formatHHmmGmt8 of each item time;
					 	// values pass through format2dot1 and Float.valueOf, so each point is the
					 	// formatted value parsed back.
					 	String xlable =  TimeFormatUtil.formatHHmmGmt8(result.items[i].time);
						dataX.add(xlable);
						String ylable = DecFormatUtil.format2dot1(result.items[i].value);
						dataY.add(Float.valueOf(ylable));
		         }
				 // A new chart for each result, with one x slot per item and 3 y divisions.
				 lv = new LineChartView(mContext);
		 		 lv.setCountX(items.length);
		 		 lv.setCountY(3);
				 // With no items the chart is not attached and the placeholder shows; with items
				 // the placeholder is hidden. Since the container was cleared, an empty period
				 // leaves only the placeholder.
				 if(dataX.size() > 0 && dataY.size() > 0){
					 tv_noGasConsum.setVisibility(View.GONE);
					 lv.setCountY(3);
					 lv.addLine(null,dataX,dataY);
					 rela_line.addView(lv);
				}else{
        				tv_noGasConsum.setVisibility(View.VISIBLE);
        		}
			}
		}, null);
    }
    // 显示月
    public void showMonthLine(final RelativeLayout relativeLayout,final View tv_noGasConsum) {
    	// Same as showLineav except that x labels use TimeFormatUtil.formatd; used for month mode
    	// of both charts.
    	relativeLayout.removeAllViews();
    	//存放y坐标的点集合
		dataY = new ArrayList<Float>();
		//存放x坐标的点集合
		dataX = new ArrayList<String>();
    	 trend = new Trend(new Trend.Listener() {
			public void started(Trend source, Object data) {

			}

			public void ended(Trend source, Object data) {
				result = source.getResult();
				if (relativeLayout == rela_line1) fuelResult = result; else costResult = result;
				 TrendResultDataItem[] items = result.items;
				 for (int i = 0; i < items.length; i++) {        
					 	String xlable =  TimeFormatUtil.formatd(result.items[i].time);
						dataX.add(xlable);
						String ylable = DecFormatUtil.format2dot1(result.items[i].value);
						dataY.add(Float.valueOf(ylable));
		         }
				 lv = new LineChartView(mContext);
		 		 lv.setCountX(items.length);
		 		 lv.setCountY(3);
				 if(dataX.size() > 0 && dataY.size() > 0){
					tv_noGasConsum.setVisibility(View.GONE);
					lv.setCountY(3);
					lv.addLine(null, dataX, dataY);
					relativeLayout.addView(lv);
				}else{
					tv_noGasConsum.setVisibility(View.VISIBLE);
				}
			}
		}, null);
    }
  //显示年
  public void showYearLine(final RelativeLayout relativeLayout,final View tv_noGasConsum) {
	// Same as showLineav except that x labels use TimeFormatUtil.formatM; used for year mode of
	// both charts.
	relativeLayout.removeAllViews();
	//存放y坐标的点集合
	dataY = new ArrayList<Float>();
	//存放x坐标的点集合
	dataX = new ArrayList<String>();
	trend = new Trend(new Trend.Listener() {
	public void started(Trend source, Object data) {

	}

	public void ended(Trend source, Object data) {
			result = source.getResult();
			if (relativeLayout == rela_line1) fuelResult = result; else costResult = result;
			 TrendResultDataItem[] items = result.items;
			 for (int i = 0; i < items.length; i++) {        
				 	String xlable =  TimeFormatUtil.formatM(result.items[i].time);
				 	dataX.add(xlable);
					String ylable = DecFormatUtil.format2dot1(result.items[i].value);
					dataY.add(Float.valueOf(ylable));
	         }
			 lv = new LineChartView(mContext);
	 		 lv.setCountX(items.length);
	 		 lv.setCountY(3);
			 if(dataX.size() > 0 && dataY.size() > 0){
				tv_noGasConsum.setVisibility(View.GONE);
				lv.setCountY(3);
				lv.addLine(null, dataX, dataY);
				relativeLayout.addView(lv);
			 }else{
				tv_noGasConsum.setVisibility(View.VISIBLE);
			 }
		}
	}, null);
  }
  
    /**
     * Moves the fuel date one dateField unit. Calendar.add carries into larger fields: adding a
     * DAY_OF_MONTH to day 31 of a 31-day month gives day 1 of the next month, and adding a MONTH
     * to MONTH 11 gives MONTH 0 of the next year.
     */
    private void setAddDate() {
        calendar.add(dateField, 1);
    }

    /**
     * Reverse of setAddDate. Adding -1 MONTH from day 31 into a 30-day month clamps the day to 30,
     * and a later switch to day mode starts from that clamped day.
     */
    private void setReduceDate() {
        calendar.add(dateField, -1);
    }
    
    /**
     * costcalendar and costDateField belong only to the cost chart, so paging one chart never moves
     * the other chart's date.
     */
    private void setAddCostDate() {
        costcalendar.add(costDateField, 1);
    }

    private void setReduceCostDate() {
        costcalendar.add(costDateField, -1);
    }
    
    /**
     * 平均油耗存入SharedPreferences
     */
    public void saveAverageGasConsum(float averageGasConsum,boolean isShow){
    	// Written by fuel month and year modes with isShow true and by fuel day mode with false.
    	// Each call overwrites both keys, so the file holds only the last fuel average shown;
    	// commit writes synchronously on the calling thread.
    	SharedPreferences sp = mContext.getSharedPreferences("AverageGasConsum", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat("AverageGasConsum", averageGasConsum);
		editor.putBoolean("isShow",isShow);
		editor.commit();
    }
    
    /**
     * 存储显示类型
     */
    public void  saveShowType(int type){
    	// Stores the 0 or 1 passed from showLineChart under showType, overwriting the previous
    	// choice.
    	SharedPreferences sf = mContext.getSharedPreferences("showType", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sf.edit();
    	editor.putInt("showType", type);
    	editor.commit();
    }
}
