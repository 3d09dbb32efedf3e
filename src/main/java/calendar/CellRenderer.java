/*
 * Draws one calendar day cell's view from its CalendarCell data.
 */
package calendar;

import com.qualavan.android.thirdlib.wt.calendarcard.CheckableLayout;

/**
 * Draws one day cell of the calendar card.
 */
public interface CellRenderer {
	void render(CheckableLayout cellView, CalendarCell cell);
}
