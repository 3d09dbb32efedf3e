/*
 * Callback for a tap on one calendar day cell.
 */
package calendar;

import android.view.View;

/**
 * Click on a day of the calendar card; cell is the tag of the clicked view.
 */
public interface CellClickListener {
	void onCellClick(View v, CalendarCell cell);
}
