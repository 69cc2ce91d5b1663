/*
 * Builds one page per month of the range and computes each page's day cells only when the list
 * shows it. init fills mMonths and attaches the adapter. getView then binds CalendarCellViews to
 * the descriptors that weeksOf builds. Trip days are stored as integer day keys rather than Dates,
 * so any time of day on a date marks that date's cell. init must run before the list shows, since
 * weeksOf reads mMinDate and mMaxDate.
 */
package com.belnoro.obd.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnoro.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Scrolling list of month pages from the month of init's first date up to (not including) its
 * second date, opening on the current month when the range holds it. Days given to normalDayDates
 * or badDayDates are marked as days with trips, the bad ones standing apart; a tapped day of the
 * range goes to the OnDateClickedListener.
 */
public class CalendarPickerView extends ListView {

	public interface OnDateClickedListener {
		void onDateClicked(MonthCellDescriptor descriptor);
	}

	/**
	 * The first instant of each month shown, in order; a list position is an index here.
	 */
	private final List<Calendar> mMonths = new ArrayList<Calendar>();
	/**
	 * Holds day keys from dayKey; marks only accumulate, since nothing in this class removes them.
	 */
	private final Set<Integer> mNormalDays = new HashSet<Integer>();
	private final Set<Integer> mBadDays = new HashSet<Integer>();
	private final MonthAdapter mAdapter = new MonthAdapter();
	private final DateFormat mMonthNameFormat;
	private final DateFormat mDayNameFormat;
	private Date mMinDate;
	private Date mMaxDate;
	private OnDateClickedListener mListener;

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMonthNameFormat = new SimpleDateFormat(context.getString(R.string.month_name_format), Locale.getDefault());
		mDayNameFormat = new SimpleDateFormat(context.getString(R.string.day_name_format), Locale.getDefault());
		setDivider(null);
		setDividerHeight(0);
	}

	public void init(Date minDate, Date maxDate) {
		mMinDate = minDate;
		mMaxDate = maxDate;
		mMonths.clear();
		Calendar month = Calendar.getInstance();
		month.setTime(minDate);
		// Moves back to midnight on the 1st, so each clone is a month start and the
		// before(maxDate) test compares month starts. A maxDate at or before that instant leaves
		// the list empty.
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.MINUTE, 0);
		month.set(Calendar.SECOND, 0);
		month.set(Calendar.MILLISECOND, 0);
		// Stays 0 when today's month is outside the range, so the list then opens on its first
		// month.
		int current = 0;
		Calendar today = Calendar.getInstance();
		while (month.getTime().before(maxDate)) {
			if (month.get(Calendar.YEAR) == today.get(Calendar.YEAR) && month.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
				current = mMonths.size();
			}
			mMonths.add((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
		setAdapter(mAdapter);
		setSelection(current);
	}

	public void setOnDateClickedListener(OnDateClickedListener listener) {
		mListener = listener;
	}

	public void normalDayDates(ArrayList<Date> dates) {
		mark(mNormalDays, dates);
	}

	public void badDayDates(ArrayList<Date> dates) {
		mark(mBadDays, dates);
	}

	private void mark(Set<Integer> days, List<Date> dates) {
		Calendar cal = Calendar.getInstance();
		for (Date date : dates) {
			cal.setTime(date);
			days.add(dayKey(cal));
		}
		mAdapter.notifyDataSetChanged();
	}

	private static int dayKey(Calendar cal) {
		// Packs a day into one int as year*10000 + month*100 + day, with the month counted from 0
		// as Calendar does: month index 2, day 5 gives year*10000 + 205. Later days get larger
		// keys.
		return cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The weeks shown for a month (month is its first day): whole weeks from the one holding the
	 * 1st to the one holding the last day, starting on the locale's first day of the week.
	 */
	List<List<MonthCellDescriptor>> weeksOf(Calendar month) {
		int todayKey = dayKey(Calendar.getInstance());
		Calendar min = Calendar.getInstance();
		min.setTime(mMinDate);
		int minKey = dayKey(min);
		Calendar last = (Calendar) month.clone();
		last.add(Calendar.MONTH, 1);
		last.add(Calendar.DAY_OF_MONTH, -1);
		Calendar cal = (Calendar) month.clone();
		// Steps back to the week start holding the 1st. With the 1st on Wednesday (4) and weeks
		// starting Sunday (1), (4 - 1 + 7) % 7 = 3 days back; the + 7 keeps it non-negative.
		cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7));
		List<List<MonthCellDescriptor>> weeks = new ArrayList<List<MonthCellDescriptor>>();
		while (!cal.after(last)) {
			List<MonthCellDescriptor> week = new ArrayList<MonthCellDescriptor>();
			for (int i = 0; i < 7; i++) {
				Date date = cal.getTime();
				int key = dayKey(cal);
				boolean currentMonth = cal.get(Calendar.MONTH) == month.get(Calendar.MONTH);
				// The lower bound compares whole days, so the first date counts at any time of
				// day; the upper bound compares instants against the cell's midnight.
				boolean inRange = key >= minKey && date.before(mMaxDate);
				week.add(new MonthCellDescriptor(date, cal.get(Calendar.DAY_OF_MONTH), currentMonth,
						currentMonth && inRange, key == todayKey, mNormalDays.contains(key), mBadDays.contains(key)));
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
			weeks.add(week);
		}
		return weeks;
	}

	/**
	 * setCell makes only selectable cells clickable, so taps come from in-range days of the page's
	 * month.
	 */
	private final OnClickListener mCellClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onDateClicked(((CalendarCellView) v).getCell());
			}
		}
	};

	private class MonthAdapter extends BaseAdapter {
		private final LayoutInflater mInflater = LayoutInflater.from(getContext());

		@Override
		public int getCount() {
			return mMonths.size();
		}

		@Override
		public Object getItem(int position) {
			return mMonths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View monthView = convertView;
			if (monthView == null) {
				monthView = mInflater.inflate(R.layout.month, parent, false);
			}
			Calendar month = mMonths.get(position);
			((TextView) monthView.findViewById(R.id.calendar_title)).setText(mMonthNameFormat.format(month.getTime()));
			ViewGroup grid = (ViewGroup) monthView.findViewById(R.id.calendar_grid);
			List<List<MonthCellDescriptor>> weeks = weeksOf(month);
			// Row 0 holds the day names, the others one week each.
			while (grid.getChildCount() < weeks.size() + 1) {
				// A recycled page may hold fewer rows than this month needs; each new row gets the
				// shared click listener once, when it is inflated.
				ViewGroup row = (ViewGroup) mInflater.inflate(R.layout.week, grid, false);
				for (int i = 0; i < row.getChildCount(); i++) {
					row.getChildAt(i).setOnClickListener(mCellClick);
				}
				grid.addView(row);
			}
			// Drops surplus rows left from a longer month in a recycled page.
			while (grid.getChildCount() > weeks.size() + 1) {
				grid.removeViewAt(grid.getChildCount() - 1);
			}
			ViewGroup header = (ViewGroup) grid.getChildAt(0);
			for (int i = 0; i < 7; i++) {
				TextView name = (TextView) header.getChildAt(i);
				// Names come from the first shown week, so they start on the locale's first
				// weekday.
				name.setText(mDayNameFormat.format(weeks.get(0).get(i).getDate()));
				// Row 0 is inflated as a week row too, so it is made unclickable and plain.
				name.setClickable(false);
				name.setBackground(null);
			}
			for (int w = 0; w < weeks.size(); w++) {
				ViewGroup row = (ViewGroup) grid.getChildAt(w + 1);
				for (int i = 0; i < 7; i++) {
					((CalendarCellView) row.getChildAt(i)).setCell(weeks.get(w).get(i));
				}
			}
			return monthView;
		}
	}
}
