/*
 * Splits a second count by integer division: days from 86400, hours from what is left of the day,
 * minutes from what is left of the hour. For example, 3725 seconds gives 0 days, 1 hour, 2 minutes
 * and 5 seconds, which prints as "01:02:05".
 */
package support;

import java.util.Locale;

/**
 * 倒计时文字
 */
public class CountdownFormatter {

    /**
     * 剩余秒数格式化为 "HH:mm:ss"，超过一天时前面加 "N天"，例如 90061 秒为 "1天01:01:01"
     */
    public static String format(long seconds) {
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (days > 0) {
            return String.format(Locale.getDefault(), "%d天%02d:%02d:%02d", days, hours, minutes, secs);
        }
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs);
    }
}
