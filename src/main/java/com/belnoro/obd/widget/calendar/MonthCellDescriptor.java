package com.belnoro.obd.widget.calendar;

import java.util.Date;

/**
 * One day cell of a month page: its date, its day number and its states.
 */
public class MonthCellDescriptor {
	private final Date date;
	final int value;
	final boolean currentMonth;
	final boolean selectable;
	final boolean today;
	final boolean historyNormal;
	final boolean historyBad;

	MonthCellDescriptor(Date date, int value, boolean currentMonth, boolean selectable, boolean today,
			boolean historyNormal, boolean historyBad) {
		this.date = date;
		this.value = value;
		this.currentMonth = currentMonth;
		this.selectable = selectable;
		this.today = today;
		this.historyNormal = historyNormal;
		this.historyBad = historyBad;
	}

	public Date getDate() {
		return date;
	}
}
