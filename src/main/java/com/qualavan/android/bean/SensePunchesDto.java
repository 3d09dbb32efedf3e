/*
 * Answers day and order questions over a punch list kept newest first. getMostRecentPunch reads
 * index 0, getResultDates reverses a prefix into oldest-first order, and getLastDaysPunches walks
 * from the start while punches fall on the newest punch's calendar day; getLastDaysPunchCount
 * counts that run.
 */
package com.qualavan.android.bean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Recent punches of a punch card, most recent first; total is the count of all punches.
 * created_at is in seconds.
 */
public class SensePunchesDto extends BaseDto {
    private static final long serialVersionUID = -2761806409526950357L;

    public PunchDto[] results;

    public int total;

    /**
     * The latest punch, or null when there is none.
     */
    public PunchDto getMostRecentPunch() {
        return results != null && results.length > 0 ? results[0] : null;
    }

    /**
     * At most count of the most recent punches, oldest first; null when nothing was loaded.
     */
    public List<PunchDto> getResultDates(int count) {
        if (results == null) {
            return null;
        }
        List<PunchDto> list = new ArrayList<>();
        // Counting down from min(count, length) - 1 reverses the prefix; e.g. count 3 on five
        // results adds indexes 2, 1, 0, and a count of 0 or less gives an empty list.
        for (int i = Math.min(count, results.length) - 1; i >= 0; i--) {
            list.add(results[i]);
        }
        return list;
    }

    /**
     * The punches made on the day of the latest punch, most recent first; empty when there is
     * none.
     */
    public List<PunchDto> getLastDaysPunches() {
        List<PunchDto> list = new ArrayList<>();
        PunchDto last = getMostRecentPunch();
        if (last == null) {
            return list;
        }
        Calendar day = Calendar.getInstance();
        // Multiplying by 1000L makes the milliseconds a long, and the day is taken in the device's
        // default time zone.
        day.setTimeInMillis(last.created_at * 1000L);
        Calendar c = Calendar.getInstance();
        for (PunchDto punch : results) {
            c.setTimeInMillis(punch.created_at * 1000L);
            if (c.get(Calendar.YEAR) != day.get(Calendar.YEAR)
                    || c.get(Calendar.DAY_OF_YEAR) != day.get(Calendar.DAY_OF_YEAR)) {
                // The loop stops at the first punch of another day, so the newest-first order is
                // what makes the result hold every punch of that day.
                break;
            }
            list.add(punch);
        }
        return list;
    }

    public int getLastDaysPunchCount() {
        return getLastDaysPunches().size();
    }
}
