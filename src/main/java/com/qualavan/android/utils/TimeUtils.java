/*
 * Formats a duration in seconds as Chinese text, choosing days only, hours-minutes-seconds,
 * minutes-seconds or seconds by size.
 */
package com.qualavan.android.utils;

public class TimeUtils {
	
	public static String timeInterval(long interval) {
		String speed = "";
		// Boundaries are strict: 3600 gives "60分0秒", and 90061 gives "1天" with the remainder
		// dropped.
		if (interval > 1 * 24 * 3600L) {
			speed = String.format("%d天", interval / (24 * 3600L));
		} else if (interval > 3600L) {
			speed = String.format("%d小时%d分%d秒", interval / 3600L,
					interval % 3600L / 60L, interval % 60L);

		} else if (interval > 60L) {
			speed = String.format("%d分%d秒", interval / 60L, interval % 60L);
		} else {
			speed = String.format("%d秒", interval);
		}
		return speed;
	}
}
