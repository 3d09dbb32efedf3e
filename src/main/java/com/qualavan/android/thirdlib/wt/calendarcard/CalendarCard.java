/*
 * Draws one month as a Monday-first grid of checkable day cells, and lets callers mark days and
 * react to taps. The constructors build the view tree once through initView, which collects the
 * cells of every row layout into the cells list in row order. refreshCells then fills that list
 * from dateDisplay: first the previous month's days, then the month's own days, then the next
 * month's days, and it hides the cells left over. Each cell's tag holds its CalendarCell, which
 * the click handler, indexOfDate and setCellPunchedState read back. Each cell's first child is a
 * group whose children at 0, 1 and 2 are the background image, the day text and the mark image.
 */
package com.qualavan.android.thirdlib.wt.calendarcard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.utils.StringUtils;

import calendar.CalendarCell;
import calendar.CellClickListener;
import calendar.CellRenderer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CalendarCard extends RelativeLayout {
	public LinearLayout rowContainer;
	/**
	 * Month shown by the grid; only its year and month matter, because refreshCells works on a
	 * copy moved to day 1 or to the last day. A null value falls back to the current date.
	 */
	public Calendar dateDisplay;

	public TextView titleView;
	public TextView subTitleView;

	/**
	 * Cells in row-major order, filled once by initView; a cell's position in this list is the
	 * index that refreshCells, indexOfDate and setCellPunchedState use.
	 */
	public ArrayList<CheckableLayout> cells = new ArrayList<CheckableLayout>();
	public CellRenderer defaultItemRender;
	/**
	 * When set, it is used instead of defaultItemRender for every cell on the next refreshCells.
	 */
	public CellRenderer onItemRender;
	/**
	 * Inflated into each cell; it is read only inside initView, which the constructors run.
	 */
	public int itemLayout = R.layout.calendar_card_item;
	/**
	 * Called after a tapped cell becomes the checked one, with that cell's CalendarCell tag.
	 */
	public CellClickListener onCellItemClick;

	/**
	 * All three constructors run initView, so outside edit mode the grid exists and is filled for
	 * the current month as soon as construction returns.
	 */
	public CalendarCard(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * Returns the first cell whose date, formatted as yyyy-MM-dd, equals the given string. A null
	 * or empty string, a date that is not on the grid, or cells without a date give -1.
	 */
	public int indexOfDate(String dateInMonth) {
		if (TextUtils.isEmpty(dateInMonth)) {
			return -1;
		}
		for (int i = 0; i < cells.size(); i++) {
			CalendarCell cell = (CalendarCell) cells.get(i).getTag();
			if (cell != null && cell.getDate() != null) {
				// formatTimestamp is given a decimal string of whole seconds, hence the division
				// by 1000 and the string concatenation.
				String cellDate = StringUtils.formatTimestamp(cell.getDate().getTimeInMillis() / 1000 + "", "yyyy-MM-dd");
				if (dateInMonth.equals(cellDate)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * In the layout editor it does nothing, which leaves cells empty. The root is inflated
	 * detached and added only after every cell is wired. The first refresh runs after
	 * defaultItemRender exists, because refreshCells needs a renderer.
	 */
	public final void initView(Context context) {
		if (this.isInEditMode()) {
			return;
		}
		View root = LayoutInflater.from(context).inflate(R.layout.calendar_card_view, this, false);
		if(dateDisplay == null){
			dateDisplay = Calendar.getInstance();
		}
		titleView = (TextView) root.findViewById(R.id.calendar_title);

		subTitleView = (TextView) root.findViewById(R.id.calendar_sub_title);
		
		rowContainer = (LinearLayout) root.findViewById(R.id.rowContainer);

		titleView.setText(new SimpleDateFormat("yyyy MMM", Locale.getDefault()).format(dateDisplay.getTime()));
		Calendar cal = Calendar.getInstance();
		// Starting at Monday and stepping one day per header matches the Monday-first grid that
		// leadingPadCount assumes.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		((TextView) root.findViewById(R.id.weekdayView0)).setText(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
		cal.add(Calendar.DAY_OF_WEEK, 1);
		((TextView) root.findViewById(R.id.weekdayView1)).setText(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
		cal.add(Calendar.DAY_OF_WEEK, 1);
		((TextView) root.findViewById(R.id.weekdayView2)).setText(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
		cal.add(Calendar.DAY_OF_WEEK, 1);
		((TextView) root.findViewById(R.id.weekdayView3)).setText(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
		cal.add(Calendar.DAY_OF_WEEK, 1);
		((TextView) root.findViewById(R.id.weekdayView4)).setText(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
		cal.add(Calendar.DAY_OF_WEEK, 1);
		((TextView) root.findViewById(R.id.weekdayView5)).setText(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
		cal.add(Calendar.DAY_OF_WEEK, 1);
		((TextView) root.findViewById(R.id.weekdayView6)).setText(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// Every child of each row must be a CheckableLayout, or the cast fails.
		for (int rowNo = 0; rowNo < rowContainer.getChildCount(); rowNo++) {
			LinearLayout row = (LinearLayout) rowContainer.getChildAt(rowNo);
			for (int colNo = 0; colNo < row.getChildCount(); colNo++) {
				CheckableLayout cellLayout = (CheckableLayout) row.getChildAt(colNo);
				cellLayout.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						// Resets every cell before checking the tapped one: it unchecks the cell,
						// hides the background of days outside the month, and redraws the mark
						// from the stored punch state.
						for (CheckableLayout item : cells) {
							item.setChecked(false);
							CalendarCell cell = (CalendarCell) item.getTag();
							if(cell!=null && !cell.isCurrentMonth()){
								ImageView bg = (ImageView) ((ViewGroup) item.getChildAt(0)).getChildAt(0);
								bg.setVisibility(View.INVISIBLE);
							}
							if(cell!=null && cell.isCurrentMonth()){
								ImageView bg = (ImageView) ((ViewGroup) item.getChildAt(0)).getChildAt(2);
								// Days of the month with any punch state other than -1 show the
								// selected drawable in the mark slot; the others hide it.
								if(cell.getPunchState()!=-1){
									bg.setVisibility(View.VISIBLE);
								}else{
									bg.setVisibility(View.INVISIBLE);
								}
								bg.setImageResource(R.drawable.calendar_selected_state);
							}else if(cell!=null && cell.getPunchState()!=-1){
								ImageView bg = (ImageView) ((ViewGroup) item.getChildAt(0)).getChildAt(2);
								bg.setVisibility(View.VISIBLE);
								bg.setImageResource(((CalendarCell) item.getTag()).getPunchState()==0?R.drawable.calendar_marked_state:R.drawable.calendar_important_marked_state);
							}else{
								ImageView bg = (ImageView) ((ViewGroup) item.getChildAt(0)).getChildAt(2);
								bg.setVisibility(View.INVISIBLE);
							}
							TextView dayText = (TextView) ((ViewGroup) item.getChildAt(0)).getChildAt(1);
							// Same colour rules as defaultItemRender: special days of the month
							// get the selected colour, other special days the focus colour, and
							// the rest the normal colour.
							if ((cell!=null && cell.isSpecial() && cell.isCurrentMonth())||item.isChecked()) {
								dayText.setTextColor(getResources().getColor(R.color.item_text_selected));
							} else if(cell!=null && cell.isSpecial()){
								dayText.setTextColor(getResources().getColor(R.color.item_text_focus));
							}else {
								dayText.setTextColor(getResources().getColor(R.color.item_tex));
							}
						}
						// The tapped cell is checked only after the loop, so the loop's reset of
						// all cells does not undo it.
						CheckableLayout item = (CheckableLayout) v;
						item.setChecked(true);
						if (getOnCellItemClick() != null) {
							getOnCellItemClick().onCellClick(v, (CalendarCell) v.getTag());
						}
					}
				});

				// Each cell gets its own inflated copy of itemLayout as its first child, which is
				// the child 0 that the other methods reach into.
				View layout = inflater.inflate(itemLayout, cellLayout, false);
				cellLayout.addView(layout);
				cells.add(cellLayout);
			}
		}
		this.addView(root);
		// Sets the day number and picks the text colour. The tag must be non-null, because
		// getLabel and the flags are read without a check.
		defaultItemRender = new CellRenderer() {

			@Override
			public void render(CheckableLayout cellView, CalendarCell cell) {
				TextView dayText = (TextView) ((ViewGroup) cellView.getChildAt(0)).getChildAt(1);
				dayText.setText(cell.getLabel().toString());
				if ((cell.isSpecial() && cell.isCurrentMonth())||cellView.isChecked()) {
					dayText.setTextColor(getResources().getColor(R.color.item_text_selected));
				}else if (cell.isSpecial()) {
					dayText.setTextColor(getResources().getColor(R.color.item_text_focus));
				} else {
					dayText.setTextColor(getResources().getColor(R.color.item_tex));
				}
			}
		};
		refreshCells();
	}

	public final void refreshCells() {
		// Clone the displayed month
		Integer index = 0;
		// Clears every mark first, so marks from the month shown before do not carry over; callers
		// must set punch states again after each refresh.
		for (CheckableLayout item : cells) {
			((ViewGroup) item.getChildAt(0)).getChildAt(2).setVisibility(View.INVISIBLE);
		}
		Calendar currDate = null;
		if(dateDisplay!=null){
			currDate = (Calendar) dateDisplay.clone();
		}else{
			currDate = Calendar.getInstance();
		}
		// Date is now the first date cell
		currDate.set(Calendar.DAY_OF_MONTH, 1);
		// Get the pre-padding for the month
		int prePattern = leadingPadCount(currDate.get(Calendar.DAY_OF_WEEK));
		int postPattern = 0;

		if (prePattern > 0) {
			// If there is pre-padding
			// Get the previous month
			Calendar pre = (Calendar) currDate.clone();
			// Example: for a month starting on Wednesday, prePattern is 2, so with a 31-day
			// previous month the padding starts at day 31 - 2 + 1 = 30 and shows 30 and 31.
			pre.add(Calendar.MONTH, -1);
			// Adjust date to month
			pre.set(Calendar.DAY_OF_MONTH, pre.getActualMaximum(Calendar.DAY_OF_MONTH) - prePattern + 1);
			// Indicate the date is not in current month
			for (int cell = 0; cell < prePattern; cell++) {
				// Padding cells are tagged with just a day number and setCurrentMonth(false), and
				// are disabled.
				cells.get(index).setTag(new CalendarCell(pre.get(Calendar.DAY_OF_MONTH)).setCurrentMonth(false));
				cells.get(index).setEnabled(false);
				CellRenderer renderer = onItemRender == null ? defaultItemRender : onItemRender;
				renderer.render(cells.get(index), (CalendarCell) cells.get(index).getTag());
				index++;
				pre.add(Calendar.DAY_OF_MONTH, 1);
			}
		}

		// Cycle thru the current month's cells
		int day = currDate.get(Calendar.DAY_OF_MONTH);
		// lastDay is one past the month's length, for example 31 for a 30-day month, so the loop
		// runs for days 1 through 30.
		currDate.set(Calendar.DAY_OF_MONTH, currDate.getActualMaximum(Calendar.DAY_OF_MONTH));
		int lastDay = currDate.get(Calendar.DAY_OF_MONTH) + 1;
		for (; day < lastDay; day++) {
			// Setting day - 1 and then adding one day on a copy leaves the copy on this cell's own
			// date, which the cell receives through setNextDate.
			currDate.set(Calendar.DAY_OF_MONTH, day - 1);
			Calendar pre = (Calendar) currDate.clone();
			pre.add(Calendar.DAY_OF_MONTH, 1);
			cells.get(index).setTag(new CalendarCell(day).setCurrentMonth(true).setNextDate(pre));
			cells.get(index).setEnabled(true);
			// Cells are made visible again because a refresh for a month with more rows may have
			// left them GONE.
			cells.get(index).setVisibility(View.VISIBLE);
			if (((CalendarCell) cells.get(index).getTag()).isCurrentMonth()) {
				ImageView bg = (ImageView) ((ViewGroup) cells.get(index).getChildAt(0)).getChildAt(0);
				bg.setVisibility(View.VISIBLE);
				bg.setImageResource(R.drawable.calendar_current_state);
			} else {
				ImageView bg = (ImageView) ((ViewGroup) cells.get(index).getChildAt(0)).getChildAt(0);
				bg.setVisibility(View.INVISIBLE);
				bg.setImageResource(R.drawable.calendar_leave_state);
			}
			CellRenderer renderer = onItemRender == null ? defaultItemRender : onItemRender;
			renderer.render(cells.get(index), (CalendarCell) cells.get(index).getTag());

			index++;
		}

		// Calculate the number of days to pad
		if (dateDisplay!=null) {
			currDate = (Calendar) dateDisplay.clone();
		} else {
			currDate = Calendar.getInstance();
		}

		currDate.set(Calendar.DAY_OF_MONTH, currDate.getActualMaximum(Calendar.DAY_OF_MONTH));
		// The count of next-month cells comes from the weekday of the month's last day; see
		// trailingPadCount.
		postPattern = trailingPadCount(currDate.get(Calendar.DAY_OF_WEEK));

		if (postPattern > 0) {
			for (int cell = 0; cell < postPattern; cell++) {
				// Next-month padding is numbered 1, 2 and so on, since it starts at the first day
				// of the next month.
				cells.get(index).setTag(new CalendarCell(cell + 1).setCurrentMonth(false));
				cells.get(index).setEnabled(false);
				cells.get(index).setVisibility(View.VISIBLE);
				CellRenderer renderer = onItemRender == null ? defaultItemRender : onItemRender;
				renderer.render(cells.get(index), (CalendarCell) cells.get(index).getTag());
				index++;
			}
		}

		// Cells after the last filled one are removed from layout, so shorter months drop their
		// unused final row.
		if (index < cells.size()) {
			for (int i = index; i < cells.size(); i++) {
				cells.get(i).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Makes each cell's height a seventh of the card's width; for example, a card 700 pixels
		// wide gives rows 100 pixels high.
		if (changed && cells.size() > 0) {
			int w = r - l;
			int height = w / 7;
			for (CheckableLayout item : cells) {
				item.getLayoutParams().height = height;
			}
		}
	}

	/**
	 * Shows or clears the mark of the cell at index and stores the state on its CalendarCell,
	 * where the click handler reads it when redrawing marks. Out-of-range indexes do nothing,
	 * including -1 from indexOfDate, and so do cells that are not special. State -1 clears the
	 * mark. Days of the month and the checked cell show the selected drawable; other cells show
	 * the plain mark for 0 and the important mark for any other state.
	 */
	public void setCellPunchedState(int index, int state) {
		CheckableLayout item = null;
		if (cells != null && index < cells.size() && index >= 0) {
			item = cells.get(index);
		}
		if (item == null) {
			return;
		}
		CalendarCell cell = (CalendarCell) item.getTag();
		if(cell!=null && !cell.isSpecial()){
			return;
		}
		ImageView bg = (ImageView) ((ViewGroup) item.getChildAt(0)).getChildAt(2);
		if (state == -1) {
			bg.setVisibility(View.INVISIBLE);
			bg.setImageResource(0);
		} else {
			bg.setVisibility(View.VISIBLE);
			if ((cell!=null && cell.isCurrentMonth())||item.isChecked()) {
				bg.setImageResource(R.drawable.calendar_selected_state);
			}else{
				bg.setImageResource(state==0?R.drawable.calendar_marked_state:R.drawable.calendar_important_marked_state);
			}
		}
		if(cell!=null){
			cell.setPunchState(state);
		}
	}
	
	public void setDateDisplay(Calendar date) {
		this.dateDisplay = date;
		// Only the title changes here; call refresh to redraw the grid for the new month. date
		// must be non-null.
		titleView.setText(new SimpleDateFormat("yyyy MMM", Locale.getDefault()).format(date.getTime()));
	}

	public void setSubTitle(String subTitle) {
		if (subTitleView != null) {
			subTitleView.setText(subTitle);
		}
	}

	public CalendarCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CalendarCard(Context context) {
		super(context);
		initView(context);
	}

	// Weeks start on Monday: number of previous-month cells before day 1
	public final int leadingPadCount(int days) {
		// Takes Calendar.DAY_OF_WEEK of day 1: Sunday (1) gives 6, Monday (2) gives 0 and
		// Wednesday (4) gives 2.
		return (1 == days ? 6 : days - 2);
	}

	/**
	 * Takes Calendar.DAY_OF_WEEK of the month's last day and returns 8 minus it; for example, a
	 * month ending on Wednesday (4) gets 4 cells, Thursday through Sunday.
	 */
	public final int trailingPadCount(int days) {
		return (8 - days);
	}

	public void refresh() {
		refreshCells();
	}

	public int getCellsCount() {
		return cells == null ? 0 : cells.size();
	}

	public Calendar getDateDisplay() {
		return dateDisplay;
	}

	public int getItemLayout() {
		return itemLayout;
	}

	public CellClickListener getOnCellItemClick() {
		return onCellItemClick;
	}

	public CellRenderer getOnItemRender() {
		return onItemRender;
	}

	/**
	 * An empty or unmatched date maps to -1, which setCellPunchedState ignores.
	 */
	public void setCellPunchedStateByDate(String dateInMonth, int state) {
		setCellPunchedState(indexOfDate(dateInMonth), state);
	}

	public void setItemLayout(int itemLayout) {
		this.itemLayout = itemLayout;
	}

	public void setOnCellItemClick(CellClickListener onCellItemClick) {
		this.onCellItemClick = onCellItemClick;
	}

	public void setOnItemRender(CellRenderer onItemRender) {
		this.onItemRender = onItemRender;
	}
}
