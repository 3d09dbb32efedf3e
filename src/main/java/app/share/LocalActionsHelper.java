/*
 * Decides which configured local action, if any, to show for a named trigger, and keeps the
 * counters and downloads that decision depends on. Action lists come from the server config or,
 * failing that, a bundled raw JSON resource. evaluateActions groups matching actions by their
 * asynchronous tags, starts a step-data refresh for health conditions and a status request for
 * check conditions, and each completion calls dispatchWhenReady, which picks the first fully
 * eligible action once nothing is pending. Eligibility combines show and close counters kept in
 * shared preferences with textual conditions of the form key|expression, parsed by checkCondition.
 * A Handler loop separately fetches and verifies splash content every five minutes while on Wi-Fi.
 */
package app.share;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.os.Handler;
import android.text.TextUtils;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.LocalActionDto;
import com.qualavan.android.bean.LocalActionsDto;
import com.qualavan.android.bean.RemoteActionDto;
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
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.utils.ServerConfigUtils;

public class LocalActionsHelper {
    /**
     * Created lazily by scheduleSplashDownload, so it binds to the Looper of the first thread that
     * schedules a download.
     */
    public static Handler handler = null;
    /**
     * Self-rescheduling task: each run tries a download and then posts itself again, forming a
     * repeating five-minute loop once first scheduled.
     */
    public static Runnable splashDownloadTask = new Runnable() {
        @Override
        public void run() {
            downloadFirstSplash();
            scheduleSplashDownload();
        }
    };

    /**
     * When true, getActions ignores the server config and returns only the bundled list.
     */
    public static boolean useLocalOnly = false;

    /**
     * Every show and closing key below starts with this prefix, which is what clearSettings
     * matches on; the health keys use a shorter prefix and are not covered by it.
     */
    public static String prefsName = "LocalActionsHelper_SETTINGS";
    public static String healthUpdateTimeKey = "LocalActionsHelper_HEALTH_UPDATE_TIME";
    public static String healthLastStepKey = "LocalActionsHelper_HEALTH_LAST_STEP";
    public static String healthLastKmKey = "LocalActionsHelper_HEALTH_LAST_KM";
    public static String healthLastAvailableKey = "LocalActionsHelper_HEALTH_LAST_AVAILABLE";
    /**
     * Per-action keys: the action id is appended, so each action gets its own count and timestamp
     * entries.
     */
    public static String showCountKeyPrefix = prefsName + "_SHOW_COUNT_";
    public static String showTimeKeyPrefix = prefsName + "_SHOW_TIME_";
    public static String closingCountKeyPrefix = prefsName + "_CLOSING_COUNT_";
    public static String closingTimeKeyPrefix = prefsName + "_CLOSING_TIME_";


    /**
     * Memoised result of loadBundledActions; it stays null if parsing failed, so the next call
     * tries again.
     */
    public static LocalActionsDto bundledActions = null;

    /**
     * Result of the latest check request, mapping ready ids to true. Null while a request is in
     * flight or after it failed, which makes every check| condition evaluate false.
     */
    public static Map<String, Boolean> checkStatus = null;

    /**
     * Response body of the local-action-status request: readyIds enable check| conditions,
     * bannedIds are stored as a show count of -1.
     */
    public static class ActionStatus {
        public String[] readyIds;
        public String[] bannedIds;
    }

    /**
     * Overwrites the stored count; a negative value acts as a ban marker that isActionEligible
     * rejects before any other test.
     */
    public static void setShowCount(String id, int count) {
        Editor editor = PreferencesUtils.getPreferences(SameApplication.instance).edit();
        editor.putInt(showCountKeyPrefix + id, count);
        editor.commit();
    }

    /**
     * A negative delta is stored as the count itself (a ban), while a positive one adds to the
     * existing count and stamps the current time for last_show_time conditions.
     */
    public static void recordAppearance(String id, int delta) {
        if (delta < 0) {
            setShowCount(id, delta);
        } else {
            // Math.max clamps a banned count back to 0 first, so recording an appearance of a
            // banned id, e.g. -1 with delta 1, stores 1 and lifts the ban.
            setShowCount(id, Math.max(0, getShowCount(id)) + delta);
            Editor editor = PreferencesUtils.getPreferences(SameApplication.instance).edit();
            editor.putLong(showTimeKeyPrefix + id, System.currentTimeMillis());
            editor.commit();
        }
    }

    /**
     * Removes every preference whose key starts with prefsName, which resets show counts, show
     * times and closing records for all actions.
     */
    public static void clearSettings() {
        boolean modified = false;
        SharedPreferences prefs = PreferencesUtils.getPreferences(SameApplication.instance);

        Editor peditor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            // The key list comes from the same preferences object, so only this helper's own
            // entries are removed and other settings in the shared file stay.
            if (key == null || !key.startsWith(prefsName)) {
                continue;
            }
            peditor.remove(key);
            modified = true;
        }
        if (modified) {
            // 只在数据有变化时才执行提交
            peditor.commit();
        }
    }

    /**
     * Returns the sign of a minus b as -1, 0 or 1, the form every caller compares against an
     * operator code.
     */
    public static int compareInts(int a, int b) {
        return a == b ? 0 : (a < b ? -1 : 1);
    }

    // date = "2022/08/11" or "08/11"
    public static int matchDate(Calendar cal, String date) {
        // Compares today in cal against a date and returns -1, 0 or 1. With "YYYY/MM/DD" the year
        // decides first; with "MM/DD" the year is ignored, so "08/11" matches that day every year.
        // For cal on 2022-08-11, "08/20" gives month equal and day 11 < 20, so -1. Non-numeric
        // fields make parseInt throw, and any other field count throws an Error.
        String[] f = date.split("/");
        if (f.length == 3) {
            int r = compareInts(cal.get(Calendar.YEAR), Integer.parseInt(f[0]));
            if (r != 0) {
                return r;
            }
            // Calendar.MONTH is zero-based, hence the +1 to line up with the written month.
            r = compareInts(cal.get(Calendar.MONTH) + 1, Integer.parseInt(f[1]));
            if (r != 0) {
                return r;
            }
            return compareInts(cal.get(Calendar.DAY_OF_MONTH), Integer.parseInt(f[2]));
        } else if (f.length == 2) {
            int r = compareInts(cal.get(Calendar.MONTH) + 1, Integer.parseInt(f[0]));
            if (r != 0) {
                return r;
            }
            return compareInts(cal.get(Calendar.DAY_OF_MONTH), Integer.parseInt(f[1]));
        } else {
            throw new Error("date format error: " + date);
        }
    }

    // time = "02:25:50" or "02:25"
    public static int matchTime(Calendar cal, String time) {
        // Same comparison for clock time. With "HH:MM" seconds are ignored, so "02:25" returns 0
        // at any moment from 02:25:00 to 02:25:59.
        String[] f = time.split(":");
        if (f.length == 3) {
            int r = compareInts(cal.get(Calendar.HOUR_OF_DAY), Integer.parseInt(f[0]));
            if (r != 0) {
                return r;
            }
            r = compareInts(cal.get(Calendar.MINUTE), Integer.parseInt(f[1]));
            if (r != 0) {
                return r;
            }
            return compareInts(cal.get(Calendar.SECOND), Integer.parseInt(f[2]));
        } else if (f.length == 2) {
            int r = compareInts(cal.get(Calendar.HOUR_OF_DAY), Integer.parseInt(f[0]));
            if (r != 0) {
                return r;
            }
            return compareInts(cal.get(Calendar.MINUTE), Integer.parseInt(f[1]));
        } else {
            throw new Error("time format error: " + time);
        }
    }

    // timezone 为追加在 "GMT" 后的时区偏移，为空时使用本地时区
    public static boolean isWithinSchedule(String date, String time, String timezone) {
        // Returns true only when now, in the chosen zone, falls in the date window and the time
        // window; an empty date or time skips that check, so both empty means true.
        TimeZone tz = TimeZone.getDefault();
        if (!TextUtils.isEmpty(timezone)) {
            // For example, timezone "+08:00" becomes "GMT+08:00", and an unsigned "8" "GMT+8".
            tz = TimeZone.getTimeZone("GMT" + (timezone.startsWith("+") || timezone.startsWith("-") ? "" : "+") + timezone);
        }
        Calendar cal = Calendar.getInstance(tz);
        if (!TextUtils.isEmpty(date)) {
            // "start-end" is inclusive at both ends, since it fails only when now is before the
            // start (-1) or after the end (1). A single value must match exactly. Start and end
            // are tested on the same day independently, so a time range whose start is later than
            // its end can never match.
            String[] f = date.split("\\-");
            if (f.length == 2) {
                int r = matchDate(cal, f[0]);
                if (r == -1) {
                    return false;
                }
                r = matchDate(cal, f[1]);
                if (r == 1) {
                    return false;
                }
            } else if (f.length == 1) {
                int r = matchDate(cal, f[0]);
                if (r != 0) {
                    return false;
                }
            } else {
                return false;
            }
        }
        if (!TextUtils.isEmpty(time)) {
            String[] f = time.split("\\-");
            if (f.length == 2) {
                // Because matchTime ignores seconds in "HH:MM", "09:00-18:00" still accepts
                // 18:00:59 and rejects 19:00.
                int r = matchTime(cal, f[0]);
                if (r == -1) {
                    return false;
                }
                r = matchTime(cal, f[1]);
                if (r == 1) {
                    return false;
                }
            } else if (f.length == 1) {
                int r = matchTime(cal, f[0]);
                if (r != 0) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts a fetch for every action body URL not yet available, judged by the downloaded|
     * condition; nothing is awaited, and results are only logged and reported to analytics.
     */
    public static void downloadSplashes(LocalActionsDto la) {
        if (la == null || la.actions == null) {
            return;
        }
        AnalyticsUtils.trackEvent("la-download-splashes");
        for (final LocalActionDto action : la.actions) {
            if (action == null) {
                continue;
            }
            RemoteActionDto.ActionBodyDto body = action.body;
            if (body == null || TextUtils.isEmpty(body.url)) {
                continue;
            }
            // Passing a null params map is fine here because the downloaded branch of
            // checkCondition never writes to it.
            if (checkCondition("downloaded|", action, null)) {
                LogUtils.logInfo("LocalActionsHelper", "已下载: " + action.getId());
            } else {
                LogUtils.logInfo("LocalActionsHelper", "下载: " + action.getId());
                SameApplication.instance.httpShortcuts.getDTO(action.body.url, String.class, new HttpAPI.Listener<String>() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        super.onSuccess(data, msg);
                        // A body whose digest differs from content_md5 is not kept: the cache
                        // entry for the URL is cleared, since checkCondition reads the same cache
                        // to decide whether the splash is downloaded. An empty content_md5 skips
                        // this check.
                        if (!TextUtils.isEmpty(action.body.content_md5)
                                && !action.body.content_md5.equalsIgnoreCase(HashUtils.hexDigest(data))) {
                            LogUtils.logError("LocalActionsHelper",
                                    "download error md5 mismatch: " + action.body.content_md5 + " " + HashUtils.hexDigest(data));
                            HttpAPI.clearGetCache(action.body.url);
                            AnalyticsUtils.trackEventWithParams("la-downloaded-splash", AnalyticsParams.buildMap("result", "mismatch", "url", action.getId()));
                            return;
                        }
                        AnalyticsUtils.trackEventWithParams("la-downloaded-splash", AnalyticsParams.buildMap("result", "success", "url", action.getId()));
                    }

                    @Override
                    public void onFail(HttpError error) {
                        super.onFail(error);
                        AnalyticsUtils.trackEventWithParams("la-downloaded-splash", AnalyticsParams.buildMap("result", "fail", "url", action.getId()));
                    }
                });
            }
        }
    }

    /**
     * Does nothing without Wi-Fi; the repeating splashDownloadTask supplies the retry, which is
     * why the log promises another try in five minutes.
     */
    public static void downloadFirstSplash() {
        LogUtils.logInfo("LocalActionsHelper", "尝试下载首屏");
        if (!NetworkUtils.isWifiConnected(SameApplication.instance)) {
            LogUtils.logInfo("LocalActionsHelper", "没有wifi，5分钟后再尝试下载首屏");
            return;
        }
        ServerConfigUtils.requestServerConfig(1200000, new HttpAPI.Listener<ServerConfigDto>() {
            @Override
            public void onSuccess(ServerConfigDto data, String msg) {
                super.onSuccess(data, msg);
                LocalActionsDto actions = data.actions;
                // Falls back to the bundled list when the server config carries no actions.
                downloadSplashes(actions == null ? loadBundledActions() : actions);
            }
        });
    }

    /**
     * Builds a tag-to-actions map for trigger on, restricted to actions that have conditions and
     * pass the synchronous checks. An action with both "health|…" and "check|…" conditions appears
     * under both tags; actions with no async tag are left out entirely.
     */
    public static Map<String, List<LocalActionDto>> groupByTag(String on, LocalActionsDto la) {
        Map<String, List<LocalActionDto>> groups = new HashMap<>();
        if (on == null || la == null || la.actions == null) {
            return groups;
        }

        // One scratch map is shared by all actions; whatever the conditions write into it is
        // discarded, since only the grouping is returned.
        HashMap<String, Object> params = new HashMap<>();
        for (LocalActionDto action : la.actions) {
            if (!on.equalsIgnoreCase(action.on)) {
                continue;
            }

            if (action.conditions == null) {
                continue;
            }

            // preFilter true skips health and check conditions, whose data may not be loaded yet,
            // so an action is not dropped just because its async input is stale.
            if (!isActionEligible(on, action, true, params)) {
                continue;
            }

            HashSet<String> tags = null;
            for (String c : action.conditions) {
                Set<String> ct = LocalActionsHelper.parseTags(c);
                if (ct == null) {
                    continue;
                }
                if (tags == null) {
                    tags = new HashSet<String>();
                }
                tags.addAll(ct);
            }
            if (tags == null) {
                continue;
            }
            for (String ct : tags) {
                if (!groups.containsKey(ct)) {
                    groups.put(ct, new ArrayList<LocalActionDto>());
                }
                groups.get(ct).add(action);
            }
        }
        return groups;
    }

    /**
     * Called once at the end of evaluateActions and again from each async completion. It returns
     * without notifying while any entry is still false, so the listener is only reached after all
     * pending work has finished. A null map returns without notifying at all.
     */
    public static void dispatchWhenReady(HashMap<String, Boolean> asyncConditions, String on, LocalActionsDto la, ActionReadyListener listener) {
        if (asyncConditions == null) {
            return;
        }
        for (String t : asyncConditions.keySet()) {
            if (!asyncConditions.get(t)) {
                LogUtils.logInfo("LocalActionsHelper", "异步条件不ready：" + t);
                return;
            }
        }
        LogUtils.logInfo("LocalActionsHelper", "异步ready" );
        if (la != null && la.actions != null) {
            // Walks the full action list in order, not the grouped map, so the first eligible
            // action for on wins, including actions with no async conditions.
            for (LocalActionDto act : la.actions) {
                if (on.equalsIgnoreCase(act.on)) {
                    HashMap<String, Object> params = new HashMap<>();
                    // Full check with preFilter false, so health and check conditions now use the
                    // refreshed step values and checkStatus.
                    if (isActionEligible(on, act, false, params)) {
                        LogUtils.logInfo("LocalActionsHelper", String.format("action 通过了重重考验: %s", act.getId()));
                        // Counting the appearance at selection time feeds appearance_count limits
                        // and last_show_time conditions on later evaluations.
                        LocalActionsHelper.recordAppearance(act.getId(), +1);
                        params.put("action.id", act.getId());
                        listener.onReady(act, params);
                        return;
                    }
                }
            }
        }
        // No eligible action: the listener still gets a call, with null for both arguments.
        listener.onReady(null, null);
    }
    /**
     * Receives the chosen action and the values captured while checking its conditions, such as
     * "health.step" or "diff.uid", plus "action.id"; both are null when nothing qualified.
     */
    public static interface ActionReadyListener {
        void onReady(LocalActionDto winner, /* nullable */ HashMap<String, Object> params);
    }

    /**
     * Registers one false entry per pending async check, starts those checks, then dispatches
     * immediately; with nothing pending that first dispatch picks the winner at once. The result
     * always arrives through the listener, and the return value is always false.
     */
    public static boolean evaluateActions(final String on, final LocalActionsDto la, final ActionReadyListener listener) {
        Map<String, List<LocalActionDto>> groups = groupByTag(on, la);
        final HashMap<String, Boolean> asyncConditions = new HashMap();

        if (groups.containsKey("health")) {
            // 健康数据超过 3 分钟未更新时异步刷新
            if (PreferencesUtils.getPreferences(SameApplication.instance).getLong(healthUpdateTimeKey, 0) < System.currentTimeMillis() - 3 * 60 * 1000) {
                asyncConditions.put("health", false);

                LedongliService.queryStepDataWithTimeout(SameApplication.instance, "step,km,calorie", new LedongliService.StepCallback() {
                    @Override
                    public void onResult(boolean success, String errorMsg, LedongliService.StepData info) {
                        // Failed or empty results leave the previously stored values in place, but
                        // the health entry is still marked done so dispatch is not blocked.
                        if (errorMsg == null && info != null) {
                            Editor editor = PreferencesUtils.getPreferences(SameApplication.instance).edit();
                            editor.putFloat(healthLastKmKey, Float.valueOf(info.distance));
                            editor.putFloat(healthLastStepKey, Float.valueOf(info.step));
                            // Marks health data as available, which "health|available=1"
                            // conditions test; it is never reset to 0 here.
                            editor.putInt(healthLastAvailableKey, 1);
                            editor.putLong(healthUpdateTimeKey, System.currentTimeMillis());
                            editor.commit();
                        }
                        asyncConditions.put("health", true);
                        dispatchWhenReady(asyncConditions, on, la, listener);

                    }
                }, 1000);
            }
        }
        if (groups.containsKey("check")) {

            List<LocalActionDto> actions = groups.get("check");
            // Joins the ids of every check-tagged action into a comma list; an action without an
            // id still adds a separator.
            StringBuilder sb = new StringBuilder();
            for (LocalActionDto action : actions) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                if (!TextUtils.isEmpty(action.id)) {
                    sb.append(action.id);
                }
            }
            asyncConditions.put("check", false);
            // Cleared before the request so a result from an earlier evaluation cannot satisfy
            // check conditions for this one.
            checkStatus = null;
            SameApplication.instance.httpShortcuts.postDTOTransparent(String.format("/activity/local-action-status?ids=%s", AnalyticsParams.urlEncode(sb.toString())), HttpAPI.map("|TIMEOUT|", "1500"), ActionStatus.class, new HttpAPI.Listener<ActionStatus>() {
                @Override
                public void onSuccess(ActionStatus data, String msg) {
                    super.onSuccess(data, msg);
                    checkStatus = new HashMap<>();
                    if (data.readyIds != null) {
                        for (String id : data.readyIds) {
                            checkStatus.put(id, true);
                        }
                    }
                    if (data.bannedIds != null) {
                        for (String id : data.bannedIds) {
                            // Banned ids get a show count of -1, which isActionEligible treats as
                            // blocked until recordAppearance or clearSettings resets it.
                            setShowCount(id, -1);
                        }
                    }
                }

                // Failure leaves checkStatus null, so all check| conditions fail while dispatch
                // still proceeds.
                @Override
                public void onFail(HttpError error) {
                }

                @Override
                public void onDone() {
                    super.onDone();
                    // Marks the check entry done and retries dispatch, which succeeds only if
                    // health is also done or was never pending.
                    asyncConditions.put("check", true);
                    dispatchWhenReady(asyncConditions, on, la, listener);
                }
            });
        }
        dispatchWhenReady(asyncConditions, on, la, listener);

        return false;
    }

    /**
     * When a cached HTML body exists for url, writes it to a new temp file and returns that file's
     * URI; with no cache, or if writing throws IOException, the original url is returned.
     */
    public static String resolveHtmlUrl(String url) {
        String html = HttpAPI.getCache(url, String.class, false);
        if (TextUtils.isEmpty(html)) {
            return url;
        }

        try {
            File f = File.createTempFile("localActionsHtml_" + System.currentTimeMillis(), ".html");
            FileUtils.writeString(f, html);
            return f.toURI().toString();
        } catch (IOException e) {

        }
        return url;

    }

    // 判断 action 是否满足展示条件；preFilter 为 true 时跳过需要异步检查的条件
    public static boolean isActionEligible(String on, LocalActionDto action, boolean preFilter, HashMap<String, Object> extraParamsOut) {
        // 1. 跳过被禁止的
        int displayCount = getShowCount(action.getId());
        // A negative count is the ban marker set by setShowCount or recordAppearance.
        if (displayCount < 0) {
            LogUtils.logInfo("LocalActionsHelper", String.format("action 被禁止了: %s", action.getId()));
            return false;
        }

        // 2. 跳过被关闭的
        if (action.by_pass_continuous_close_check == 0) {
            int closingCount = getClosingCount(action);
            if (closingCount >= 2) {
                LogUtils.logInfo("LocalActionsHelper", String.format("action 被连续关闭了%d次: %s", closingCount, action.getId()));
                return false;
            }
        }

        // 3. 跳过显示过的
        if (action.appearance_count > 0) {
            // With appearance_count 3, counts 0 to 2 pass and 3 is rejected; appearance_count 0 or
            // less means no limit.
            if (displayCount < action.appearance_count) {
            } else {
                LogUtils.logInfo("LocalActionsHelper", String.format("action show 够了: %s (%d %d)", action.getId(), action.appearance_count, displayCount));
                return false;
            }
        }

        // 全量条件检查
        if (action.conditions != null) {
            // Every condition must pass. An unrecognised or malformed key makes checkCondition
            // return false, which blocks the action.
            for (String c : action.conditions) {
                boolean raw = true;
                // 1，条件是同步可检查的，条件不符合动作不适配，false
                // 2，条件是异步可检查，标记，等异步结束再评估
                if (preFilter) {
                    Set<String> tags = parseTags(c);
                    // Uses the same substring test as parseTags, so any condition text containing
                    // "health|" or "check|" is deferred during prefiltering.
                    if (tags != null && (tags.contains("health") || tags.contains("check"))) {
                        raw = false;
                    }
                }
                if (raw && !checkCondition(c, action, extraParamsOut)) {
                    LogUtils.logInfo("LocalActionsHelper", String.format("action 不符合条件: %s => %s", action.getId(), c));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Server actions take priority; the bundled list is used when useLocalOnly is set, when no
     * server config is held, or when it has no actions.
     */
    public static LocalActionsDto getActions() {
        if (useLocalOnly) {
            return loadBundledActions();
        }
        ServerConfigDto serverConfigDto = ServerConfigUtils.getServerConfig();
        LocalActionsDto actions = null;
        if (serverConfigDto != null) {
            actions = serverConfigDto.actions;
        }
        return actions != null ? actions : loadBundledActions();
    }

    /**
     * Removing before posting keeps at most one pending splash task however often this runs; the
     * first run fires five minutes after scheduling.
     */
    public static void scheduleSplashDownload() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(splashDownloadTask);
        handler.postDelayed(splashDownloadTask, 5 * 60 * 1000);
    }

    /**
     * Splits the text at the first '|' into a key and an expression and evaluates it; no '|', an
     * empty key or an unknown key gives false. Health, diff and my conditions that pass record
     * their left-hand value into extraParamsOut under "key.name".
     */
    public static boolean checkCondition(String condWithKey, LocalActionDto action, HashMap<String, Object> extraParamsOut) {
        int keyIndex = condWithKey.indexOf("|");
        if (keyIndex < 0) {
            return false;
        }
        String key = condWithKey.substring(0, keyIndex);
        if (TextUtils.isEmpty(key)) {
            return false;
        } else {
            String cond = condWithKey.substring(keyIndex + 1);
            if (key.equalsIgnoreCase("downloaded")) {
                // A bundled asset path takes precedence; only without it is the HTTP cache for
                // body.url consulted.
                if (!TextUtils.isEmpty(action.body.url_local)) {
                    return assetExists(action.body.url_local);
                } else {
                    // from http cache
                    // 1. check cache exists
                    String cached = HttpAPI.getCache(action.body.url, String.class, false);
                    if (TextUtils.isEmpty(cached)) {
                        return false;
                    }
                    // 2. check md5 match
                    if (!TextUtils.isEmpty(action.body.content_md5)) {
                        return action.body.content_md5.equalsIgnoreCase(HashUtils.hexDigest(cached));
                    }
                    return true;
                }
            }
            if (key.equalsIgnoreCase("date")) {
                // "date|2022/08/01-2022/08/31@+08:00" splits at '@' into the date range and the
                // zone; without '@' the device zone is used.
                String[] f = cond.split("\\@");
                if (f.length == 2) {
                    return isWithinSchedule(f[0], null, f[1]);
                } else if (f.length == 1) {
                    return isWithinSchedule(f[0], null, null);
                } else {
                    return false;
                }
            }
            if (key.equalsIgnoreCase("time")) {
                String[] f = cond.split("\\@");
                if (f.length == 2) {
                    return isWithinSchedule(null, f[0], f[1]);
                } else if (f.length == 1) {
                    return isWithinSchedule(null, f[0], null);
                } else {
                    return false;
                }
            }
            if (key.equalsIgnoreCase("health")) {
                // The operator is the first of '<', '>' or '=' found, in that order.
                // "health|step>5000" splits to ["step","5000"], op 1, and passes when the stored
                // step count compares greater. A combined operator such as "<=" splits into three
                // pieces and fails the length check.
                String[] f = cond.split("[<=>]");
                int op = -1;
                if (cond.indexOf("<") != -1) {
                    op = -1;
                } else if (cond.indexOf(">") != -1) {
                    op = 1;
                } else if (cond.indexOf("=") != -1) {
                    op = 0;
                } else {
                    return false;
                }
                if (f.length != 2) {
                    return false;
                }
                float left;
                if ("km".equalsIgnoreCase(f[0])) {
                    left = PreferencesUtils.getPreferences(SameApplication.instance).getFloat(healthLastKmKey, 0f);
                } else if ("step".equalsIgnoreCase(f[0])) {
                    left = PreferencesUtils.getPreferences(SameApplication.instance).getFloat(healthLastStepKey, 0f);
                } else if ("available".equalsIgnoreCase(f[0])) {
                    left = PreferencesUtils.getPreferences(SameApplication.instance).getInt(healthLastAvailableKey, 0);
                } else {
                    return false;
                }
                // Float.compare returns -1, 0 or 1, the same codes as op, so equality of codes
                // means the relation holds.
                if (op != Float.compare(left, Float.parseFloat(f[1]))) {
                    return false;
                }
                // extraParamsOut is written without a null check, so callers evaluating these keys
                // must supply a map.
                extraParamsOut.put(key + "." + f[0].toLowerCase(), left == 0 ? "0" : Float.toString(left));
                return true;
            }
            if (key.equalsIgnoreCase("diff")) {
                String[] f = cond.split("[<=>]");
                int op = -1;
                if (cond.indexOf("<") != -1) {
                    op = -1;
                } else if (cond.indexOf(">") != -1) {
                    op = 1;
                } else if (cond.indexOf("=") != -1) {
                    op = 0;
                } else {
                    return false;
                }
                if (f.length != 2) {
                    return false;
                }
                int left;
                // "diff|logged_in=1" passes for a logged-in user; android and ios yield fixed 1
                // and 0, so "diff|android=1" always passes on this platform, and version yields a
                // constant set in code.
                if ("logged_in".equalsIgnoreCase(f[0])) {
                    left = LocalUserInfoUtils.isLoggedIn() ? 1 : 0;
                } else if ("android".equalsIgnoreCase(f[0])) {
                    left = 1;
                } else if ("ios".equalsIgnoreCase(f[0])) {
                    left = 0;
                } else if ("version".equalsIgnoreCase(f[0])) {
                    left = 6411;
                } else if ("uid".equalsIgnoreCase(f[0])) {
                    left = (int) LocalUserInfoUtils.getInstance().getUserId();
                } else if ("profile_empty".equalsIgnoreCase(f[0])) {
                    left = LocalUserInfoUtils.getInstance().isProfileEmpty() ? 1 : 0;
                } else {
                    return false;
                }
                if (op != compareInts(left, Integer.parseInt(f[1]))) {
                    return false;
                }
                extraParamsOut.put(key + "." + f[0].toLowerCase(), Integer.toString(left));
                return true;
            }
            // Unlike health and diff, a malformed my| condition throws an Error instead of
            // returning false.
            if (key.equalsIgnoreCase("my")) {
                String[] f = cond.split("[<=>]");
                int op = -1;
                if (cond.indexOf("<") != -1) {
                    op = -1;
                } else if (cond.indexOf(">") != -1) {
                    op = 1;
                } else if (cond.indexOf("=") != -1) {
                    op = 0;
                } else {
                    throw new Error("format error: " + condWithKey);
                }
                if (f.length != 2) {
                    throw new Error("format error: " + condWithKey);
                }
                int left;
                if ("last_show_time".equalsIgnoreCase(f[0])) {
                    // Seconds since the action was last recorded as shown; never-shown actions get
                    // getTimeSinceShown's fixed constant divided by 1000.
                    left = (int) (getTimeSinceShown(action.getId()) / 1000);
                } else {
                    throw new Error("format error: " + condWithKey);
                }

                // The right side may be "H:MM", read as hours and minutes:
                // "my|last_show_time>24:00" needs more than 24*3600 + 0*60 = 86400 seconds since
                // the last show.
                Pattern datePattern = Pattern.compile("^(\\d+)\\:(\\d+)$");
                Matcher match = datePattern.matcher(f[1]);
                int rightValue = 0;
                if (match.matches()) {
                    rightValue = Integer.parseInt(match.group(1)) * 60 * 60 + Integer.parseInt(match.group(2)) * 60;
                } else {
                    rightValue = Integer.parseInt(f[1]);
                }
                if (op != compareInts(left, rightValue)) {
                    return false;
                }
                extraParamsOut.put(key + "." + f[0].toLowerCase(), Integer.toString(left));
                return true;
            }
            if (key.equalsIgnoreCase("check")) {
                if (TextUtils.isEmpty(action.id)) {
                    return false;
                }
                // Only ids listed in readyIds are ever stored, so any id the last response
                // omitted, or any failed request, gives false.
                if (checkStatus == null || checkStatus.containsKey(action.id) == false) {
                    // 如果异步状态未返还，不适配
                    return false;
                }
                if (checkStatus.get(action.id)) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Reads R.raw.conditional_actions as JSON once and memoises it; any exception leaves the
     * result null.
     */
    public static LocalActionsDto loadBundledActions() {
        if (bundledActions != null) {
            return bundledActions;
        }

        InputStream input = null;
        try {
            input = SameApplication.instance.getResources().openRawResource(R.raw.conditional_actions);
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            String s = new String(buffer);
            bundledActions = GsonUtil.getGson().fromJson(s, LocalActionsDto.class);

        } catch (Exception e) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return bundledActions;
    }

    /**
     * 检查assets目录下是否存在指定资源
     *
     * @param referenceLocalUrl assets/local_actions 下的相对路径
     * @return 资源存在时返回 true
     */
    public static boolean assetExists(String referenceLocalUrl) {
        // Returns true only when local_actions/<path> opens from the app assets; the stream is
        // closed again straight away.
        if (TextUtils.isEmpty(referenceLocalUrl)) {
            return false;
        }
        AssetManager am = SameApplication.instance.getResources().getAssets();
        InputStream input = null;

        boolean found = false;
        try {
            input = am.open("local_actions/" + referenceLocalUrl);
            if (input != null) {
                found = true;
            }
            return found;
        } catch (IOException e) {
            return false;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Same local_actions base directory that assetExists checks, expressed as an asset URL for web
     * content.
     */
    public static String toAssetUrl(String referenceLocalUrl) {
        return "file:///android_asset/local_actions/" + referenceLocalUrl;
    }

    /**
     * Defaults to 0 for an action never shown; -1 means banned.
     */
    public static int getShowCount(String id) {
        return PreferencesUtils.getPreferences(SameApplication.instance).getInt(showCountKeyPrefix + id, 0);
    }

    /**
     * Defaults to 0 when no appearance has been recorded, which getTimeSinceShown treats as never
     * shown.
     */
    public static long getShowTime(String id) {
        return PreferencesUtils.getPreferences(SameApplication.instance).getLong(showTimeKeyPrefix + id, 0);
    }

    /**
     * A zero timestamp returns a fixed constant instead of the time since the epoch; otherwise
     * milliseconds elapsed since the last recorded show.
     */
    public static long getTimeSinceShown(String id) {
        long last = getShowTime(id);
        if (last == 0) {
            return 1471228928L;
        }
        return System.currentTimeMillis() - last;
    }
    // 返回条件中需要异步检查的标签（health、check），没有时返回 null
    public static Set<String> parseTags(String condWithKey) {
        // Matching is case-insensitive substring search, so the tag text can appear anywhere in
        // the condition, not only as its key.
        if (condWithKey == null) {
            return null;
        }
        HashSet<String> set = null;
        if (condWithKey.toLowerCase().contains("health|")) {
            set = new HashSet<String>();
            set.add("health");
        }
        if (condWithKey.toLowerCase().contains("check|")) {
            if (set == null) {
                set = new HashSet<>();
            }
            set.add("check");
        }
        return set;

    }

    /**
     * Returns the stored closing count only while the last closing is under 30 days old; a record
     * from 31 days ago, or a missing time, counts as 0.
     */
    public static int getClosingCount(LocalActionDto action) {
        SharedPreferences prefs = PreferencesUtils.getPreferences(SameApplication.instance);
        int count = prefs.getInt(closingCountKeyPrefix + action.getId(), 0);
        if (count <= 0) {
            return 0;
        }
        long closeTime = prefs.getLong(closingTimeKeyPrefix + action.getId(), 0);
        // 关闭记录有效期 30 天
        long cacheSpanTime = 24 * 60 * 60 * 1000L * 30;
        long nowTime = System.currentTimeMillis();
        if (closeTime > nowTime - cacheSpanTime) {
            return count;
        }
        return 0;
    }
}
