package com.belnoro.obd.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belnoro.R;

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
			mergeDrawableStates(state, new int[] {
					mCell.selectable ? R.attr.state_selectable : 0,
					mCell.currentMonth ? R.attr.state_current_month : 0,
					mCell.today ? R.attr.state_today : 0,
					mCell.historyNormal ? R.attr.state_history_normal : 0,
					mCell.historyBad ? R.attr.state_history_bad : 0 });
		}
		return state;
	}
}
