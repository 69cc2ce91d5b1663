package com.belnoro.obd.widget.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarPickerViewTest {

	private static Date day(int month, int day, int hour) {
		return new GregorianCalendar(2015, month, day, hour, 0).getTime();
	}

	/** The drive history: months of the range in whole weeks, trip days marked, bad ones apart. */
	@Test
	public void monthsInWeeksWithTripDaysMarked() {
		CalendarPickerView view = new CalendarPickerView(RuntimeEnvironment.getApplication(), null);
		view.init(day(Calendar.JANUARY, 10, 0), day(Calendar.MARCH, 1, 0));
		view.normalDayDates(new ArrayList<Date>(Arrays.asList(day(Calendar.FEBRUARY, 3, 22))));
		view.badDayDates(new ArrayList<Date>(Arrays.asList(day(Calendar.FEBRUARY, 14, 8))));
		assertEquals(2, view.getAdapter().getCount());

		// January 2015 runs Thursday 1st to Saturday 31st: five weeks from Sunday 28 December.
		List<List<MonthCellDescriptor>> january = view.weeksOf((Calendar) view.getAdapter().getItem(0));
		assertEquals(5, january.size());
		MonthCellDescriptor first = january.get(0).get(0);
		assertEquals(28, first.value);
		assertFalse(first.currentMonth || first.selectable);
		assertFalse(january.get(1).get(0).selectable); // 4 January lies before the range
		assertTrue(january.get(1).get(6).selectable); // 10 January opens it

		// February 2015 is exactly four weeks, Sunday 1st to Saturday 28th.
		List<List<MonthCellDescriptor>> february = view.weeksOf((Calendar) view.getAdapter().getItem(1));
		assertEquals(4, february.size());
		MonthCellDescriptor third = february.get(0).get(2);
		assertEquals(3, third.value);
		assertTrue(third.historyNormal && !third.historyBad);
		MonthCellDescriptor fourteenth = february.get(1).get(6);
		assertEquals(14, fourteenth.value);
		assertTrue(fourteenth.historyBad && !fourteenth.historyNormal);
		assertFalse(february.get(1).get(5).historyNormal || february.get(1).get(5).historyBad);
	}
}
