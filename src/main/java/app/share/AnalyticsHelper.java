/*
 * Every tracking call ends in record, or in a direct LogUtils.logInfo line, formatted as "category
 * | event | label", with the label part left out when it is null. Page timing works in two steps:
 * startPageTrack stores the page name for the activity and the start time on the elapsed-time
 * clock, and endPageTrack looks both up, removes them and logs the duration.
 */
package app.share;

import android.app.Activity;
import android.os.SystemClock;

import com.qualavan.android.app.SameApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * In-app event tracking. Events are recorded locally only: each one is written to the log under
 * the tag "Analytics"; nothing is sent anywhere.
 */
public class AnalyticsHelper {

    private static final String TAG = "Analytics";

    public static final String AppCategory = "app";
    public static final String appCategory = AppCategory;
    /**
     * Event names and name formats passed as the event argument; the format constants take one %s
     * argument.
     */
    public static final String channelEnterEvent = "频道-进入";
    public static final String openTabChannelFormat = "频道-%s-打开tab";
    public static final String discoverChannelStayFormat = "发现-频道-%s-停留";
    public static final String discoverSearchEvent = "发现-搜索";
    public static final String searchByTxtEvent = "文字搜索";
    public static final String homeKvClickEvent = "首页-kv-点击";
    public static final String startTalkWithSenseEvent = "聊天-带帖子开始";
    public static final String homeSearchBoxClickEvent = "首页-搜索框-点击";

    /** Start times of the pages being tracked, by page name. */
    private static final Map<String, Long> pageStarts = new HashMap<>();
    private static final Map<Activity, String> pageNames = new HashMap<>();

    private static void record(String category, String event, String label) {
        // Category "app", event "x" and label "y" log "app | x | y"; with a null label the line is
        // just "app | x".
        LogUtils.logInfo(TAG, category + " | " + event + (label == null ? "" : " | " + label));
    }

    /** Logs the device id once at start-up so the later events can be matched to a device. */
    public static void loadDeviceIdPage() {
        LogUtils.logInfo(TAG, "device " + SameApplication.getDeviceUuid());
    }

    public static void trackAppLaunch() {
        record(AppCategory, "启动", null);
    }

    /** once marks events meant to be counted once per install; both kinds are logged alike. */
    public static void trackEvent(boolean once, String category, String event) {
        record(category, event, null);
    }

    public static void trackEventWithLabel(boolean once, String category, String event, String label) {
        record(category, event, label);
    }

    public static void trackCustomEvent(String event, String label) {
        record(AppCategory, event, label);
    }

    public static void trackAppAction(String action) {
        record(AppCategory, action, null);
    }

    public static void trackOperationPush(String mid) {
        record("push", "运营推送-打开", mid);
    }

    public static void reportRecOpen(String mid) {
        record("push", "推荐消息-打开", mid);
    }

    public static void trackDiscoverChannel(String channelName, String channelId) {
        // The label joins name and id, so name "News" and id "42" give "News(42)".
        record("发现", "频道-点击", channelName + "(" + channelId + ")");
    }

    public static void trackHomeChannel(String channelId) {
        record("首页", "频道-点击", channelId);
    }

    public static void startPageTrack(Activity activity, String pageName) {
        // Starting again for the same activity or the same page name replaces the earlier name or
        // start time.
        pageNames.put(activity, pageName);
        // elapsedRealtime keeps counting during sleep and ignores wall-clock changes, so durations
        // stay correct.
        pageStarts.put(pageName, SystemClock.elapsedRealtime());
    }

    /** Logs how long the page started for this activity was shown. */
    public static void endPageTrack(Activity activity) {
        String pageName = pageNames.remove(activity);
        // Both entries are removed, so a second end call for the same activity logs nothing.
        Long start = pageName == null ? null : pageStarts.remove(pageName);
        if (start != null) {
            // A start at 10000 and an end at 13500 on the elapsed clock log "page | name |
            // 3500ms".
            record("page", pageName, (SystemClock.elapsedRealtime() - start) + "ms");
        }
    }
}
