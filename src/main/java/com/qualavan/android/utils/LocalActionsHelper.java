/*
 * Picks which configured local action (a splash-style item matched by its "on" value) to show, by
 * checking each action's "type|value" condition strings against stored counters, the clock, device
 * and user state, and two asynchronous sources. Action bodies are pre-fetched in the background:
 * downloadRunnable calls downloadLocalActions on Wi-Fi, which loads the server config (or the
 * bundled raw JSON) and hands it to doDownloadLocalActions, then kickOffNextDownload re-posts the
 * runnable every five minutes. Selection starts at getLocalAction: getNeededAsyncConditions
 * pre-filters actions with async checks skipped, the health query and the status request fill a
 * shared result map and the static checkResult, and getLocalActionWithAsyncActionDone runs the
 * full validation only once every pending async entry is true. Per-action show and close counters
 * live in the channel SharedPreferences under keys that share one prefix, so clearSettings can
 * wipe them together.
 */
package com.qualavan.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.text.TextUtils;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.LocalActionDto;
import com.qualavan.android.bean.LocalActionsDto;
import com.qualavan.android.bean.ServerConfigDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.service.LedongliService;
import app.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import app.share.PreferencesUtils;

public class LocalActionsHelper {

    static final String TAG = "LocalActionsHelper";

    /**
     * When true, getCachedLocalActions ignores the server config and always returns the bundled
     * default actions.
     */
    static boolean DEBUG_LOCAL_ACTIONS = false;

    /**
     * Body of the local-action-status response: each enabled id is stored as true in checkResult,
     * so its "check|" condition can pass; each disabled id gets appearance count -1, which
     * isLocalActionValid treats as banned.
     */
    public static class LocalActionsShouldShowDTO {
        public String[] disabled_ids;
        public String[] enabled_ids;
    }

    /**
     * Performs one download attempt and then reschedules itself, so once started the loop repeats
     * every five minutes; the download is asynchronous, so rescheduling does not wait for it to
     * finish.
     */
    static Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            downloadLocalActions();
            kickOffNextDownload();
        }
    };

    /**
     * Lazily filled cache of the parsed bundled JSON; it stays null after a failed parse, so the
     * next call tries again.
     */
    static LocalActionsDto defaultLocalActions = null;
    /**
     * Created on the first kickOffNextDownload call; the no-argument Handler constructor binds to
     * the calling thread's Looper, so that first call must come from a thread that has one.
     */
    static Handler downloadScheduleHandler;

    /**
     * Ids that the latest status request reported as enabled, each mapped to true. getLocalAction
     * sets it to null before each request and only a successful response replaces it, so while a
     * request is in flight, or after it fails, every "check|" condition fails.
     */
    static Map<String, Boolean> checkResult;

    /**
     * Fetches the body url of each action that is not yet usable, so that the "downloaded|"
     * condition, which reads the same url back through HttpAPI.getCache, can later pass; a null
     * dto or a null action list downloads nothing.
     */
    static void doDownloadLocalActions(LocalActionsDto dto) {
        if (dto != null && dto.actions != null) {
            StatisticEventUtils.onEvent("la-download-splashes");
            for (LocalActionDto action : dto.actions) {
                if (action == null) {
                    continue;
                }
                // Actions without a body or a body url have nothing to fetch; they are skipped
                // rather than aborting the loop.
                if (action.body == null || TextUtils.isEmpty(action.body.url)) {
                    continue;
                }

                // 已经下载不再下载
                if (meetCondition("downloaded|", action, null)) {
                    LogUtils.i(TAG, "已下载: " + action.getId());
                    continue;
                }

                // Reaching here means the downloaded check failed: there is no bundled local file,
                // and no cached content matching the expected MD5. The check is run with null
                // condition values, which that branch never reads.
                LogUtils.i(TAG, "下载: " + action.getId());
                SameApplication.sameApp.httpShortcuts.getDTO(
                        action.body.url, String.class, new HttpAPI.Listener<String>() {
                            @Override
                            public void onSuccess(String data, String msg) {
                                super.onSuccess(data, msg);
                                // 下载了以后，检查md5是否正确
                                if (!TextUtils.isEmpty(action.body.content_md5)) {
                                    // Compared case-insensitively, so the configured hash may be
                                    // in upper or lower case; when no hash is configured, any
                                    // content is accepted.
                                    if (!action.body.content_md5.equalsIgnoreCase(MD5Util.Md5(data))) {
                                        LogUtils.e(TAG,
                                                "download error md5 mismatch: "
                                                        + action.body.content_md5
                                                        + " "
                                                        + MD5Util.Md5(data));

                                        // 数据有问题，删除数据
                                        HttpAPI.clearGetCache(action.body.url);
                                        // The cache entry was cleared just above, so the
                                        // downloaded check keeps failing and the next scheduled
                                        // run fetches the url again.
                                        StatisticEventUtils.onEvent(
                                                "la-downloaded-splash",
                                                Util.map("result", "mismatch", "url", action.getId()));
                                        return;
                                    }
                                }
                                StatisticEventUtils.onEvent(
                                        "la-downloaded-splash",
                                        Util.map("result", "success", "url", action.getId()));
                            }

                            @Override
                            public void onFail(HttpError error) {
                                super.onFail(error);
                                StatisticEventUtils.onEvent(
                                        "la-downloaded-splash",
                                        Util.map("result", "fail", "url", action.getId()));
                            }
                        });
            }
        }
    }

    /**
     * Without Wi-Fi it only logs and returns; the retry comes from the next five-minute tick of
     * downloadRunnable, not from this method.
     */
    public static void downloadLocalActions() {
        LogUtils.i(TAG, "尝试下载首屏");

        if (!NetworkUtils.isWifi(SameApplication.sameApp)) {
            LogUtils.i(TAG, "没有wifi，5分钟后再尝试下载首屏");
            return;
        }

        // Only onSuccess is overridden, so a failed config request downloads nothing in this run.
        // A config without actions falls back to the bundled defaults, matching the priority used
        // by getCachedLocalActions.
        ServerConfigUtils.requestServerConfig(
                1200000,
                new HttpAPI.Listener<ServerConfigDto>() {
                    @Override
                    public void onSuccess(ServerConfigDto data, String msg) {
                        super.onSuccess(data, msg);
                        LocalActionsDto localActions = null;
                        if (data.actions == null) {
                            localActions = LocalActionsHelper.getDefaultLocalActions();
                        } else {
                            localActions = data.actions;
                        }
                        doDownloadLocalActions(localActions);
                    }
                });
    }

    /**
     * Removing the pending callback before posting keeps at most one run queued, even when this is
     * called repeatedly; the delay is 5*60*1000 = 300000 ms.
     */
    public static void kickOffNextDownload() {
        if (downloadScheduleHandler == null) {
            downloadScheduleHandler = new Handler();
        }
        downloadScheduleHandler.removeCallbacks(downloadRunnable);
        downloadScheduleHandler.postDelayed(downloadRunnable, 5 * 60 * 1000);
    }

    /**
     * Reads the raw resource into a buffer sized by available(), parses it with Gson and memoizes
     * the result. Any exception during reading or parsing is swallowed and gives null; the stream
     * is closed on both paths.
     */
    public static LocalActionsDto getDefaultLocalActions() {
        if (defaultLocalActions != null) {
            return defaultLocalActions;
        }

        InputStream is = null;
        try {
            is = SameApplication.sameApp.getResources().openRawResource(R.raw.local_actions);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            defaultLocalActions =
                    GsonHelper.getGson().fromJson(new String(buffer), LocalActionsDto.class);
            return defaultLocalActions;
        } catch (Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        return null;
    }

    /**
     * Priority: the debug flag forces the bundled actions; otherwise the current server config's
     * actions are used when present; otherwise the bundled actions, which may be null if they
     * failed to parse.
     */
    public static LocalActionsDto getCachedLocalActions() {

        if (DEBUG_LOCAL_ACTIONS) {
            return getDefaultLocalActions();
        }

        ServerConfigDto dto = ServerConfigUtils.getCurrentConfig();
        if (dto != null && dto.actions != null) {
            return dto.actions;
        }

        return getDefaultLocalActions();
    }

    /**
     * Normalizes to exactly -1, 0 or 1, because callers test for == -1 and == 1 and compare the
     * result directly against the op codes -1, 0 and 1 parsed from conditions.
     */
    static int compareInteger(int a, int b) {
        if (a == b) {
            return 0;
        } else if (a < b) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * Compares the calendar's date with "y/m/d" or "m/d". Calendar.MONTH is zero-based, hence the
     * +1. Without a year only month and day are compared, so a range applies in every year.
     * Example: now 2017-08-01 against "7/7" gives month 8 vs 7, so 1. Any other number of parts
     * throws an Error, and non-digit parts throw NumberFormatException from parseInt.
     */
    static int compareDate(Calendar c, String date) {
        String items[] = date.split("/");
        if (items.length == 3) {
            // 年
            int compare = compareInteger(c.get(Calendar.YEAR), Integer.parseInt(items[0]));
            if (compare != 0) {
                return compare;
            }

            // 月
            compare = compareInteger(c.get(Calendar.MONTH) + 1, Integer.parseInt(items[1]));
            if (compare != 0) {
                return compare;
            }

            // 日
            compare = compareInteger(c.get(Calendar.DAY_OF_MONTH), Integer.parseInt(items[2]));
            return compare;
        } else if (items.length == 2) {
            // 月
            int compare = compareInteger(c.get(Calendar.MONTH) + 1, Integer.parseInt(items[0]));
            if (compare != 0) {
                return compare;
            }

            // 日
            compare = compareInteger(c.get(Calendar.DAY_OF_MONTH), Integer.parseInt(items[1]));
            return compare;
        } else {
            throw new Error("date format error: " + date);
        }
    }

    /**
     * Compares the calendar's time of day with "H:M:S" or "H:M". In the two-part form seconds are
     * ignored, so an end bound of "13:00" still matches at 13:00:59. Other forms throw an Error.
     */
    static int compareTime(Calendar c, String time) {
        String items[] = time.split(":");
        if (items.length == 3) {
            // 时
            int compare = compareInteger(c.get(Calendar.HOUR_OF_DAY), Integer.parseInt(items[0]));
            if (compare != 0) {
                return compare;
            }

            // 分
            compare = compareInteger(c.get(Calendar.MINUTE), Integer.parseInt(items[1]));
            if (compare != 0) {
                return compare;
            }

            // 秒
            compare = compareInteger(c.get(Calendar.SECOND), Integer.parseInt(items[2]));
            return compare;
        } else if (items.length == 2) {
            // 时
            int compare = compareInteger(c.get(Calendar.HOUR_OF_DAY), Integer.parseInt(items[0]));
            if (compare != 0) {
                return compare;
            }

            // 分
            compare = compareInteger(c.get(Calendar.MINUTE), Integer.parseInt(items[1]));
            return compare;
        } else {
            throw new Error("time format error: " + time);
        }
    }

    static boolean dateTimeMatch(String date, String time, String timezone) {
        // A non-empty zone is turned into a GMT offset id, with "+" added when no sign is given:
        // "8" becomes "GMT+8" and "-5" becomes "GMT-5". An empty zone uses the device default.
        Calendar c =
                TextUtils.isEmpty(timezone)
                        ? Calendar.getInstance(TimeZone.getDefault())
                        : Calendar.getInstance(
                                TimeZone.getTimeZone(
                                        "GMT"
                                                + (timezone.startsWith("+")
                                                                || timezone.startsWith("-")
                                                        ? ""
                                                        : "+")
                                                + timezone));
        boolean ret = true;
        if (!TextUtils.isEmpty(date)) {
            // Splits on "-", so "2017/7/7-2017/8/13" gives an inclusive range. It fails when now
            // is before the start or after the end, so the start must not be later than the end:
            // "22:00-2:00" matches no time at all. A single value requires equality (that day, or
            // that exact minute), and more than two parts fail.
            String items[] = date.split("\\-");
            if (items.length == 2) {
                if (compareDate(c, items[0]) == -1 || compareDate(c, items[1]) == 1) {
                    return false;
                }
            } else if (items.length == 1) {
                int compare = compareDate(c, items[0]);
                if (compare != 0) {
                    return false;
                }
            } else {
                return false;
            }
        }

        if (!TextUtils.isEmpty(time)) {
            String items[] = time.split("\\-");
            if (items.length == 2) {
                if (compareTime(c, items[0]) == -1 || compareTime(c, items[1]) == 1) {
                    return false;
                }
            } else if (items.length == 1) {
                int compare = compareTime(c, items[0]);
                if (compare != 0) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return ret;
    }

    /**
     * Every per-action key begins with this prefix, so clearSettings removes them all. The health
     * keys below begin with "LocalActionsHelper_HEALTH" instead, so they survive clearSettings.
     */
    static String SETTINGS_COMMON_PREFIX = "LocalActionsHelper_SETTINGS";

    /**
     * The health snapshot is written by the step query in getLocalAction and read by "health|"
     * conditions; the update time limits re-querying to once every three minutes.
     */
    static String SETTINGS_HEALTH_UPDATE_TIME = "LocalActionsHelper_HEALTH_UPDATE_TIME";
    static String SETTINGS_HEALTH_LAST_STEP = "LocalActionsHelper_HEALTH_LAST_STEP";
    static String SETTINGS_HEALTH_LAST_KM = "LocalActionsHelper_HEALTH_LAST_KM";
    static String SETTINGS_HEALTH_LAST_AVAILABLE = "LocalActionsHelper_HEALTH_LAST_AVAILABLE";

    /**
     * Each per-action key is one of these prefixes followed by the action id from getId().
     */
    static String SETTINGS_SHOW_COUNT_PREFIX =
            SETTINGS_COMMON_PREFIX + "_SHOW_COUNT_";

    static String SETTINGS_SHOW_TIME_PREFIX =
            SETTINGS_COMMON_PREFIX + "_SHOW_TIME_";

    static String SETTINGS_CLOSING_COUNT_PREFIX =
            SETTINGS_COMMON_PREFIX + "_CLOSING_COUNT_";

    static String SETTINGS_CLOSING_TIME_PREFIX =
            SETTINGS_COMMON_PREFIX + "_CLOSING_TIME_";

    /**
     * The stored count only counts while the last close is within 30 days (30L*24*3600*1000 =
     * 2592000000 ms; the long literal keeps the product from overflowing int). Expiry only changes
     * the value read here; the stored count stays, so after a stale count of 2, one more close
     * stores 3 with a fresh time and blocks the action again.
     */
    public static int getClosingCount(LocalActionDto localActionDto) {
        SharedPreferences settings = PreferencesUtils.getChannelPrefs(SameApplication.sameApp);
        int count = settings.getInt(SETTINGS_CLOSING_COUNT_PREFIX + localActionDto.getId(), 0);
        if (count > 0) {
            long time = settings.getLong(SETTINGS_CLOSING_TIME_PREFIX + localActionDto.getId(), 0);
            if (time > System.currentTimeMillis() - 30L * 24 * 3600 * 1000) {
                return count;
            } else {
                return 0;
            }
        }
        return 0;
    }

    public static void addClosingCount(LocalActionDto localActionDto) {
        SharedPreferences settings = PreferencesUtils.getChannelPrefs(SameApplication.sameApp);
        LogUtils.i(
                TAG,
                "addClosingCount: "
                        + localActionDto.getId()
                        + " "
                        + (settings.getInt(
                                        SETTINGS_CLOSING_COUNT_PREFIX + localActionDto.getId(), 0)
                                + 1));
        // Raises the stored count by one and stamps the close time, which restarts the 30-day
        // window read by getClosingCount.
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(
                SETTINGS_CLOSING_COUNT_PREFIX + localActionDto.getId(),
                settings.getInt(SETTINGS_CLOSING_COUNT_PREFIX + localActionDto.getId(), 0) + 1);
        editor.putLong(
                SETTINGS_CLOSING_TIME_PREFIX + localActionDto.getId(), System.currentTimeMillis());
        // commit writes synchronously and reports success; when it returns false, apply queues an
        // asynchronous write as a fallback.
        if (!editor.commit()) {
            editor.apply();
        }
    }

    /**
     * Only the count is zeroed; the close time is left in place, which is harmless because
     * getClosingCount returns 0 whenever the count is 0.
     */
    public static void resetClosingCount(LocalActionDto localActionDto) {
        LogUtils.i(TAG, "resetClosingCount: " + localActionDto.getId());
        SharedPreferences.Editor editor =
                PreferencesUtils.getChannelPrefs(SameApplication.sameApp).edit();
        editor.putInt(SETTINGS_CLOSING_COUNT_PREFIX + localActionDto.getId(), 0);
        if (!editor.commit()) {
            editor.apply();
        }
    }

    /**
     * Besides counting shows, a negative value marks the action as banned (see
     * isLocalActionValid).
     */
    public static int getAppearanceCount(String localActionId) {
        return PreferencesUtils.getChannelPrefs(SameApplication.sameApp)
                .getInt(SETTINGS_SHOW_COUNT_PREFIX + localActionId, 0);
    }

    static long getAppearanceTime(String localActionId) {
        return PreferencesUtils.getChannelPrefs(SameApplication.sameApp)
                .getLong(SETTINGS_SHOW_TIME_PREFIX + localActionId, 0);
    }

    /**
     * Elapsed milliseconds since the last recorded show. When no show time is stored (0), it
     * returns the fixed constant instead, which "my|last_show_time" divides down to 1471228
     * seconds.
     */
    public static long getAppearanceTimeToNow(String localActionId) {
        long showTime = getAppearanceTime(localActionId);
        if (showTime == 0) {
            return 1471228928L;
        } else {
            return System.currentTimeMillis() - showTime;
        }
    }

    /**
     * Overwrites the value rather than adding to it; the status response uses this to store -1 for
     * disabled ids.
     */
    public static void setAppearanceCount(String localActionId, int count) {
        SharedPreferences.Editor editor =
                PreferencesUtils.getChannelPrefs(SameApplication.sameApp).edit();
        editor.putInt(SETTINGS_SHOW_COUNT_PREFIX + localActionId, count);
        editor.commit();
    }

    /**
     * A negative add is stored as is, becoming the ban marker. A non-negative add treats a
     * negative stored count as 0 before adding, then stamps the show time read by
     * getAppearanceTimeToNow; an add of 0 still refreshes that time.
     */
    public static void addAppearanceCount(String localActionId, int add) {
        if (add < 0) {
            setAppearanceCount(localActionId, add);
        } else {
            int count = getAppearanceCount(localActionId);
            if (count < 0) {
                count = 0;
            }
            setAppearanceCount(localActionId, count + add);

            SharedPreferences.Editor editor =
                    PreferencesUtils.getChannelPrefs(SameApplication.sameApp).edit();
            editor.putLong(SETTINGS_SHOW_TIME_PREFIX + localActionId, System.currentTimeMillis());
            editor.commit();
        }
    }

    /**
     * Removes every key that starts with the common prefix (show counts and times, close counts
     * and times) in a single edit, and commits only when something matched; the health snapshot
     * keys are kept.
     */
    public static void clearSettings() {
        SharedPreferences prefs = PreferencesUtils.getChannelPrefs(SameApplication.sameApp);
        Set<String> keys = prefs.getAll().keySet();
        SharedPreferences.Editor editor = prefs.edit();
        boolean change = false;
        for (String key : keys) {
            if (key != null && key.startsWith(SETTINGS_COMMON_PREFIX)) {
                editor.remove(key);
                change = true;
            }
        }
        if (change) {
            editor.commit();
        }
    }

    /**
     * Returns the kinds of async data a condition string needs ("health", "check"), or null when
     * it needs none. Callers rely on null rather than an empty set. The test is a case-insensitive
     * substring match, not a prefix match.
     */
    static Set<String> getAsyncConditions(String condition) {
        Set<String> ret = null;
        if (condition == null) {
            return null;
        }

        if (condition.toLowerCase().contains("health|")) {
            if (ret == null) {
                ret = new HashSet<>();
            }
            ret.add("health");
        }

        if (condition.toLowerCase().contains("check|")) {
            if (ret == null) {
                ret = new HashSet<>();
            }
            ret.add("check");
        }

        return ret;
    }

    /**
     * Checks run in order and the first failure returns false: banned (count below 0); two or more
     * recent consecutive closes, unless by_pass_continuous_close_check is non-zero; show limit
     * reached (a limit of 0 or less means unlimited); then each condition. Example:
     * appearance_count 3 with 3 recorded shows is rejected.
     */
    static boolean isLocalActionValid(
            String on,
            LocalActionDto localActionDto,
            boolean skipAsync,
            HashMap<String, Object> conditionValues) {
        int count = getAppearanceCount(localActionDto.getId());
        if (count < 0) {
            LogUtils.i(TAG, String.format("action 被禁止了: %s", localActionDto.getId()));
            return false;
        }

        if (localActionDto.by_pass_continuous_close_check == 0) {
            int closingCount = LocalActionsHelper.getClosingCount(localActionDto);
            if (closingCount >= 2)
                {
                LogUtils.i(
                        TAG,
                        String.format(
                                "action 被连续关闭了%d次: %s",
                                closingCount, localActionDto.getId()));
                return false;
            }
        }

        if (localActionDto.appearance_count > 0 && count >= localActionDto.appearance_count) {
            LogUtils.i(
                    TAG,
                    String.format(
                            "action show 够了: %s (%d %d)",
                            localActionDto.getId(), localActionDto.appearance_count, count));
            return false;
        }
        if (localActionDto.conditions != null) {
            // Conditions are combined with AND. With skipAsync set, any condition that needs
            // health or check data is skipped, so the pre-filter can run before that data exists.
            for (String condition : localActionDto.conditions) {
                if (skipAsync && getAsyncConditions(condition) != null) {
                    continue;
                }
                if (!meetCondition(condition, localActionDto, conditionValues)) {
                    LogUtils.i(
                            TAG,
                            String.format(
                                    "action 不符合条件: %s => %s", localActionDto.getId(), condition));
                    return false;
                }
            }
        }
        return true;
    }

    // downloaded|
    // date|
    // time|
    // health|
    // diff|
    // my|
    // check|
    static boolean meetCondition(
            String condition, LocalActionDto localActionDto, HashMap<String, Object> conditionValues) {
        // Splits at the first "|": a missing separator, an empty type or an unknown type all give
        // false. Matched numeric conditions record their operand in conditionValues under
        // "type.key" for the caller.
        int index = condition.indexOf("|");
        if (index < 0) {
            return false;
        }

        String type = condition.substring(0, index);
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        String value = condition.substring(index + 1);
        if (type.equalsIgnoreCase("downloaded")) {
            // A bundled local file takes precedence and is checked in assets only. Otherwise the
            // cached body must be non-empty and, if a hash is configured, must match it.
            if (!TextUtils.isEmpty(localActionDto.body.url_local)) {
                return existsLocalUrl(localActionDto.body.url_local);
            }
            String cachedValue = HttpAPI.getCache(localActionDto.body.url, String.class, false);
            if (TextUtils.isEmpty(cachedValue)) {
                return false;
            }
            if (!TextUtils.isEmpty(localActionDto.body.content_md5)) {
                if (!localActionDto.body.content_md5.equalsIgnoreCase(MD5Util.Md5(cachedValue))) {
                    return false;
                }
            }
            return true;
        } else if (type.equalsIgnoreCase("date")) {
            // 2017/7/7-2017/8/13
            // 2017/7/7-2017/8/13@8
            // 7/7-8/13
            // 7/7
            String dateTimeZoneItems[] = value.split("\\@");
            // An "@" suffix carries the timezone offset, as in "7/7-8/13@8". split drops trailing
            // empty strings, so "7/7@" becomes one part and uses the local zone; two or more "@"
            // signs give false.
            if (dateTimeZoneItems.length == 2) {
                String date = dateTimeZoneItems[0];
                String timezone = dateTimeZoneItems[1];
                return dateTimeMatch(date, null, timezone);
            } else if (dateTimeZoneItems.length == 1) {
                String date = dateTimeZoneItems[0];
                return dateTimeMatch(date, null, null);
            } else {
                return false;
            }
        } else if (type.equalsIgnoreCase("time")) {
            // 8:00-13:00
            // 8:00-13:00@8
            // 8:00
            // 8:00@8

            String timeTimeZoneItems[] = value.split("\\@");
            if (timeTimeZoneItems.length == 2) {
                String time = timeTimeZoneItems[0];
                String timezone = timeTimeZoneItems[1];
                return dateTimeMatch(null, time, timezone);
            } else if (timeTimeZoneItems.length == 1) {
                String time = timeTimeZoneItems[0];
                return dateTimeMatch(null, time, null);
            } else {
                return false;
            }
        } else if (type.equalsIgnoreCase("health")) {
            // health|km>1
            // health|step>1
            // health|available=0
            String ops[] = value.split("[<=>]");
            // The operator is taken by priority "<", then ">", then "=", and mapped to -1, 1 or 0
            // to match a comparison result. Combined operators are not supported: "km>=1" splits
            // into three parts and fails the length check below.
            int op = -1;
            if (value.indexOf("<") >= 0) {
                op = -1;
            } else if (value.indexOf(">") >= 0) {
                op = 1;
            } else if (value.indexOf("=") >= 0) {
                op = 0;
            } else {
                return false;
            }

            // Example: "step>1000" gives ops ["step","1000"] and op 1; it passes only when the
            // stored step count is greater than 1000. The values come from the last successful
            // step query, and are 0 if no query has ever succeeded.
            if (ops.length == 2) {
                float operand = 0;
                if ("km".equalsIgnoreCase(ops[0])) {
                    operand =
                            PreferencesUtils.getChannelPrefs(SameApplication.sameApp)
                                    .getFloat(SETTINGS_HEALTH_LAST_KM, 0);
                } else if ("step".equalsIgnoreCase(ops[0])) {
                    operand =
                            PreferencesUtils.getChannelPrefs(SameApplication.sameApp)
                                    .getFloat(SETTINGS_HEALTH_LAST_STEP, 0);
                } else if ("available".equalsIgnoreCase(ops[0])) {
                    operand =
                            PreferencesUtils.getChannelPrefs(SameApplication.sameApp)
                                    .getInt(SETTINGS_HEALTH_LAST_AVAILABLE, 0);
                } else {
                    return false;
                }

                int compare = Float.compare(operand, Float.parseFloat(ops[1]));
                if (op != compare) {
                    return false;
                }

                // An operand of 0 is recorded as "0" rather than Float.toString's "0.0"; other
                // values keep the float form, for example "1500.0".
                conditionValues.put(
                        type + "." + ops[0].toLowerCase(),
                        operand == 0 ? "0" : Float.toString(operand));

                return true;
            }
            return false;
        } else if (type.equalsIgnoreCase("diff")) {
            // diff|ios=0
            // diff|logged_in=1
            // diff|profile_empty=1
            // diff|profile_empty>1
            // diff|profile_empty<1

            String ops[] = value.split("[<=>]");
            // Same operator parsing as the health branch, but both sides are integers, and a right
            // side that is not an integer makes parseInt throw.
            int op = -1;
            if (value.indexOf("<") >= 0) {
                op = -1;
            } else if (value.indexOf(">") >= 0) {
                op = 1;
            } else if (value.indexOf("=") >= 0) {
                op = 0;
            } else {
                return false;
            }

            if (ops.length == 2) {
                int operand = 0;
                if ("logged_in".equalsIgnoreCase(ops[0])) {
                    operand = LocalUserInfoUtils.isLogin() ? 1 : 0;
                } else if ("android".equalsIgnoreCase(ops[0])) {
                    operand = 1;
                } else if ("ios".equalsIgnoreCase(ops[0])) {
                    operand = 0;
                } else if ("version".equalsIgnoreCase(ops[0])) {
                    // Returns the fixed constant as the version operand; "uid" below narrows the
                    // long user id to int.
                    operand = 6300;
                } else if ("uid".equalsIgnoreCase(ops[0])) {
                    operand = (int) LocalUserInfoUtils.getInstance().getUserId();
                } else if ("profile_empty".equalsIgnoreCase(ops[0])) {
                    operand = (LocalUserInfoUtils.getInstance().isProfileEmpty() ? 1 : 0);
                } else {
                    return false;
                }

                int compare = compareInteger(operand, Integer.parseInt(ops[1]));
                if (op != compare) {
                    return false;
                }

                conditionValues.put(
                        type + "." + ops[0].toLowerCase(), Integer.toString(operand));

                return true;
            }
            return false;
        } else if (type.equalsIgnoreCase("my")) {
            // my|last_show_time>1

            String ops[] = value.split("[<=>]");
            // Unlike the other branches, a malformed "my|" condition throws an Error instead of
            // returning false, and that Error propagates out of isLocalActionValid to its caller.
            int op = -1;
            if (value.indexOf("<") >= 0) {
                op = -1;
            } else if (value.indexOf(">") >= 0) {
                op = 1;
            } else if (value.indexOf("=") >= 0) {
                op = 0;
            } else {
                throw new Error("format error: " + condition);
            }

            if (ops.length == 2) {
                int operand = 0;
                // The operand is whole seconds since the last show, truncated by the int cast.
                if ("last_show_time".equalsIgnoreCase(ops[0])) {
                    operand =
                            (int)
                                    (LocalActionsHelper.getAppearanceTimeToNow(localActionDto.getId())
                                            / 1000);
                } else {
                    throw new Error("format error: " + condition);
                }

                // 支持秒数，或“时:分”格式
                int operand2 = 0;
                // The right side may be plain seconds or "H:M": "my|last_show_time>1:30" gives
                // 1*3600 + 30*60 = 5400, so it passes only when more than 5400 s have passed since
                // the last show.
                Pattern pattern = Pattern.compile("^(\\d+)\\:(\\d+)$");
                Matcher matcher = pattern.matcher(ops[1]);
                if (matcher.matches()) {
                    operand2 =
                            Integer.parseInt(matcher.group(1)) * 3600
                                    + Integer.parseInt(matcher.group(2)) * 60;
                } else {
                    operand2 = Integer.parseInt(ops[1]);
                }

                int compare = compareInteger(operand, operand2);

                if (op != compare) {
                    return false;
                }

                conditionValues.put(
                        type + "." + ops[0].toLowerCase(), Integer.toString(operand));

                return true;
            } else {
                throw new Error("format error: " + condition);
            }
        } else if (type.equalsIgnoreCase("check")) {
            // Passes only if the latest status request listed this raw id as enabled. The id is
            // read from the id field, which is also what getLocalAction sends; an action with an
            // empty id never passes.
            if (TextUtils.isEmpty(localActionDto.id)) {
                return false;
            } else {
                return checkResult != null
                        && checkResult.containsKey(localActionDto.id)
                        && checkResult.get(localActionDto.id);
            }
        }
        return false;
    }

    /**
     * Copies the cached body of url into a new temp .html file and returns its file URI. If
     * nothing is cached, or the write fails, the original url is returned. Each call creates a new
     * file.
     */
    public static String moveCachedUrlToLocal(String url) {
        String content = HttpAPI.getCache(url, String.class, false);
        if (TextUtils.isEmpty(content)) {
            return url;
        } else {
            String result = url;
            try {
                File f = File.createTempFile("localActionsHtml_" + System.currentTimeMillis(), ".html");
                FileUtils.writeTextFile(f, content);
                result = f.toURI().toString();
            } catch (IOException e) {
            }
            return result;
        }
    }

    /**
     * Probes for the asset under "local_actions/" by opening it; a missing asset throws
     * IOException and gives false. The stream is closed immediately.
     */
    public static boolean existsLocalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        AssetManager assets = SameApplication.sameApp.getResources().getAssets();
        InputStream is = null;
        try {
            is = assets.open("local_actions/" + url);
            return is != null;
        } catch (IOException e) {
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Builds an asset URL for the same folder that existsLocalUrl probes; it does not check that
     * the file exists.
     */
    public static String parseLocalUrl(String url) {
        return "file:///android_asset/local_actions/" + url;
    }

    public static void onPageSwitch(Context context, Intent intent) {
    }

    public interface SplashHandlerCallback {
        void setupWebView();

        void setupRegularSplash();
    }

    /**
     * Called once synchronously by getLocalAction and again from each async completion. It returns
     * early while any entry in resultMap is false, so only the call that sees every entry true
     * goes on to choose. Example: with health and check both pending, the synchronous call and
     * whichever completion finishes first both return early; the last completion proceeds.
     */
    static void getLocalActionWithAsyncActionDone(
            final HashMap<String, Boolean> resultMap,
            final String on,
            final LocalActionsDto localActions,
            final GetLocalActionCallback callback) {
        if (resultMap == null) {
            return;
        }

        for (String key : resultMap.keySet()) {
            if (!resultMap.get(key)) {
                LogUtils.i(TAG, "异步条件不ready：" + key);
                return;
            }
        }
        LogUtils.i(TAG, "异步ready");

        if (localActions != null && localActions.actions != null) {
            for (final LocalActionDto localAction : localActions.actions) {
                // The first action in list order whose "on" matches (ignoring case) and that
                // passes full validation, including async conditions, wins.
                if (on.equalsIgnoreCase(localAction.on)) {
                    final HashMap<String, Object> conditionValues = new HashMap<>();
                    if (isLocalActionValid(on, localAction, false, conditionValues)) {
                        LogUtils.i(
                                TAG,
                                String.format(
                                        "action 通过了重重考验: %s", localAction.getId()));
                        // Counting the show here, before the callback, raises the count and stamps
                        // the show time, which the next selection uses for show limits and
                        // last_show_time.
                        addAppearanceCount(localAction.getId(), 1);
                        conditionValues.put("action.id", localAction.getId());
                        callback.callback(localAction, conditionValues);
                        return;
                    }
                }
            }
        }

        // When nothing qualifies, the callback still fires, with nulls for both arguments.
        callback.callback(null, null);
    }

    public interface GetLocalActionCallback {
        void callback(LocalActionDto localActionDto, HashMap<String, Object> conditionValues);
    }

    /**
     * Pre-filters with async conditions skipped, so that only actions that could still win cause
     * async work. It maps each async kind to the actions that need it; a null "on", null actions
     * or a null list give an empty map. The condition values filled during this pass are shared
     * across actions and then discarded.
     */
    public static Map<String, List<LocalActionDto>> getNeededAsyncConditions(
            String on, LocalActionsDto localActions) {
        Map<String, List<LocalActionDto>> asyncConditionResultMap = new HashMap<>();
        if (on == null || localActions == null || localActions.actions == null) {
            return asyncConditionResultMap;
        }

        HashMap<String, Object> conditionValues = new HashMap<>();
        for (final LocalActionDto localAction : localActions.actions) {
            if (on.equalsIgnoreCase(localAction.on)
                    && localAction.conditions != null
                    && isLocalActionValid(on, localAction, true, conditionValues)) {
                Set<String> neededAsyncConditions = null;
                for (String condition : localAction.conditions) {
                    Set<String> items = getAsyncConditions(condition);
                    if (items != null) {
                        if (neededAsyncConditions == null) {
                            neededAsyncConditions = new HashSet<>();
                        }
                        neededAsyncConditions.addAll(items);
                    }
                }

                if (neededAsyncConditions != null) {
                    for (String asyncCondition : neededAsyncConditions) {
                        if (!asyncConditionResultMap.containsKey(asyncCondition)) {
                            asyncConditionResultMap.put(asyncCondition, new ArrayList<LocalActionDto>());
                        }
                        asyncConditionResultMap.get(asyncCondition).add(localAction);
                    }
                }
            }
        }

        return asyncConditionResultMap;
    }

    public static boolean getLocalAction(
            final String on,
            final LocalActionsDto localActions,
            final GetLocalActionCallback callback) {
        final Map<String, List<LocalActionDto>> asyncConditionResultMap =
                getNeededAsyncConditions(on, localActions);
        final HashMap<String, Boolean> resultMap = new HashMap<>();

        // The step query only runs when some candidate needs health data and the stored snapshot
        // is older than 3*60*1000 = 180000 ms; otherwise no "health" entry is added and the stored
        // values are used as they are.
        if (asyncConditionResultMap.containsKey("health")
                && PreferencesUtils.getChannelPrefs(SameApplication.sameApp)
                                .getLong(SETTINGS_HEALTH_UPDATE_TIME, 0)
                        < System.currentTimeMillis() - 3 * 60 * 1000) {
            resultMap.put("health", false);
            LedongliService.queryStepDataWithTimeout(
                    SameApplication.sameApp,
                    "step,km,calorie",
                    new LedongliService.StepCallback() {
                        @Override
                        public void onResult(
                                boolean isException,
                                String error,
                                LedongliService.StepData ledongliData) {
                            // Only a result without an error updates the snapshot. This code only
                            // ever writes 1 to "available", so "health|available=0" holds only
                            // until the first successful query.
                            if (error == null && ledongliData != null) {
                                SharedPreferences.Editor editor =
                                        PreferencesUtils.getChannelPrefs(
                                                        SameApplication.sameApp)
                                                .edit();
                                editor.putFloat(SETTINGS_HEALTH_LAST_KM, ledongliData.distance);
                                editor.putFloat(SETTINGS_HEALTH_LAST_STEP, ledongliData.step);
                                editor.putInt(SETTINGS_HEALTH_LAST_AVAILABLE, 1);
                                editor.putLong(SETTINGS_HEALTH_UPDATE_TIME, System.currentTimeMillis());
                                editor.commit();
                            }
                            // Marked done even on error or timeout, so selection still completes;
                            // the conditions then use the previous stored values.
                            resultMap.put("health", true);
                            getLocalActionWithAsyncActionDone(resultMap, on, localActions, callback);
                        }
                    },
                    1000);
        }

        if (asyncConditionResultMap.containsKey("check")) {
            // Joins the candidate ids with commas; an empty id still adds its separator, so ids
            // "a", "" and "b" give "a,,b" before URL encoding.
            StringBuilder sb = new StringBuilder();
            for (LocalActionDto localActionDto : asyncConditionResultMap.get("check")) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                if (!TextUtils.isEmpty(localActionDto.id)) {
                    sb.append(localActionDto.id);
                }
            }
            // Clearing the previous result first means no stale enabled ids can satisfy a "check|"
            // condition during this round.
            checkResult = null;
            resultMap.put("check", false);
            // Sends 1500 under the timeout key in the request map.
            SameApplication.sameApp.httpShortcuts.postDTOTransparent(
                    String.format(
                            "/activity/local-action-status?ids=%s",
                            Util.urlEncode(sb.toString())),
                    HttpAPI.map("|TIMEOUT|", "1500"),
                    LocalActionsShouldShowDTO.class,
                    new HttpAPI.Listener<LocalActionsShouldShowDTO>() {
                        @Override
                        public void onSuccess(LocalActionsShouldShowDTO data, String msg) {
                            super.onSuccess(data, msg);
                            checkResult = new HashMap<>();
                            if (data.enabled_ids != null) {
                                for (String id : data.enabled_ids) {
                                    checkResult.put(id, true);
                                }
                            }
                            if (data.disabled_ids != null) {
                                for (String id : data.disabled_ids) {
                                    // A disabled id is banned by storing -1, which persists until
                                    // clearSettings removes it.
                                    setAppearanceCount(id, -1);
                                }
                            }
                        }

                        @Override
                        public void onFail(HttpError error) {
                        }

                        @Override
                        public void onDone() {
                            super.onDone();
                            // onDone marks the check as finished; when the request failed,
                            // checkResult is still null, so every "check|" condition fails in the
                            // final validation.
                            resultMap.put("check", true);
                            getLocalActionWithAsyncActionDone(resultMap, on, localActions, callback);
                        }
                    });
        }

        // With no async work needed, resultMap is empty and the callback runs inside this call;
        // otherwise this call returns early and a completion handler finishes the selection.
        getLocalActionWithAsyncActionDone(resultMap, on, localActions, callback);

        // Returns false in every case; the chosen action is only delivered through the callback.
        return false;
    }
}
