/*
 * Holds one day of a calendar card: its number, its date when it belongs to the shown month, and a
 * punch mark state that a renderer reads.
 */
package calendar;

import java.util.Calendar;

/**
 * One day of the calendar card. The day number is the label; the date is set only for days of the
 * shown month. Special days are days up to today, which can carry a punch mark.
 */
public class CalendarCell {

	private final int day;
	private Calendar date;
	private boolean currentMonth;
	private boolean checked;
	/**
	 * -1 no mark, 0 normal mark, other values important mark.
	 */
	private int punchState = -1;

	public CalendarCell(int day) {
		this.day = day;
	}

	public CalendarCell setCurrentMonth(boolean currentMonth) {
		this.currentMonth = currentMonth;
		return this;
	}

	public CalendarCell setNextDate(Calendar date) {
		// The calendar is stored as given, not copied, so later changes to that object change this
		// cell's date.
		this.date = date;
		return this;
	}

	public boolean isCurrentMonth() {
		return currentMonth;
	}

	public Calendar getDate() {
		return date;
	}

	public Integer getLabel() {
		return day;
	}

	public boolean isSpecial() {
		// A date equal to now or earlier counts as special; cells with no date never do.
		return date != null && !date.after(Calendar.getInstance());
	}

	public boolean isChecked() {
		return checked;
	}

	public int getPunchState() {
		return punchState;
	}

	public int getPunchedState() {
		// Returns the same value as getPunchState.
		return punchState;
	}

	public void setPunchState(int punchState) {
		this.punchState = punchState;
	}
}
