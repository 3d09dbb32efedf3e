/*
 * Adapter that forwards every cell click to onCellItemClick, so subclasses implement only that one
 * method.
 */
package calendar;

import android.view.View;

/**
 * Click on a day of a calendar pager; cell clicks of each card are passed to onCellItemClick.
 */
public abstract class OnCellItemClickListener implements CellClickListener {

	public abstract void onCellItemClick(View view, CalendarCell cell);

	@Override
	public void onCellClick(View v, CalendarCell cell) {
		onCellItemClick(v, cell);
	}
}
