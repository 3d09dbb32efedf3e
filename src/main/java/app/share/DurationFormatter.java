/*
 * Renders a seconds count in the largest unit it strictly exceeds, so 86400 shows 24 hours 0
 * minutes 0 seconds, 90061 shows only 1 day and 60 shows 60 seconds.
 */
package app.share;

public class DurationFormatter {
    public static String formatDuration(long totalSeconds) {
        if (totalSeconds > 86400){
            return String.format("%d天", totalSeconds / 86400);
        }else if (totalSeconds > 3600){
            return String.format("%d小时%d分%d秒", totalSeconds / 3600, (totalSeconds % 3600) / 60, totalSeconds % 60);
        }
        else if (totalSeconds > 60) {
            return String.format("%d分%d秒", totalSeconds / 60, totalSeconds % 60);
        } else {
            return String.format("%d秒", totalSeconds);
        }
    }
}
