/*
 * Turns a calendar's year and month into the first and last moments of that month as Dates, in the
 * default time zone.
 */
package app.share;

import java.util.Calendar;
import java.util.Date;

public class MonthBounds {

    public static Date startOfMonth(Calendar nowDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(nowDate.get(Calendar.YEAR), nowDate.get(Calendar.MONTH),
                nowDate.getActualMinimum(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return calendar.getTime();
    }

    /**
     * getActualMaximum follows the month length, so for February 2024 the day is 29; milliseconds
     * keep the current value, as set() leaves them untouched.
     */
    public static Date endOfMonth(Calendar nowDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(nowDate.get(Calendar.YEAR), nowDate.get(Calendar.MONTH),
                nowDate.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59);
        return calendar.getTime();
    }
}
