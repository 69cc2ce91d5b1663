package com.belnoro.obd.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belnoro.R;

import java.util.Arrays;

/**
 * A day cell whose drawable states (R.styleable.calendar_cell) follow its MonthCellDescriptor,
 * so the selectors in its background and text colour mark today, other months and trip days.
 */
public class CalendarCellView extends TextView {
	private MonthCellDescriptor mCell;

	public CalendarCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	MonthCellDescriptor getCell() {
		return mCell;
	}

	void setCell(MonthCellDescriptor cell) {
		mCell = cell;
		setText(Integer.toString(cell.value));
		setEnabled(cell.currentMonth);
		setClickable(cell.selectable);
		refreshDrawableState();
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		int[] state = super.onCreateDrawableState(extraSpace + 5);
		if (mCell != null) {
			// Only the states that hold: a 0 would end the state set early.
			int[] on = new int[5];
			int n = 0;
			if (mCell.selectable) on[n++] = R.attr.state_selectable;
			if (mCell.currentMonth) on[n++] = R.attr.state_current_month;
			if (mCell.today) on[n++] = R.attr.state_today;
			if (mCell.historyNormal) on[n++] = R.attr.state_history_normal;
			if (mCell.historyBad) on[n++] = R.attr.state_history_bad;
			mergeDrawableStates(state, Arrays.copyOf(on, n));
		}
		return state;
	}
}
