/*
 * Static helpers for string tests and for the display text the app builds from raw values. Server
 * times arrive as seconds, often as strings, and every time formatter turns them into milliseconds
 * before SimpleDateFormat sees them; the relative formatter also compares them with the device
 * clock and with today's midnight. Size, count and number formatters pick their unit by
 * thresholds. The link helpers find links with one shared pattern and wrap them in the nested
 * ClickableSpan types, whose clicks go to a listener the caller supplies.
 */
package com.qualavan.android.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;

import com.qualavan.android.app.SameApplication;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String checks and the text formats the app shows: times given as server seconds (often as a
 * string), durations, sizes, counts, and clickable link spans.
 */
public class StringUtils {

    private static final Pattern LINK_PATTERN = Pattern.compile("(https?|same2\\.0)://[^\\s\\u3000]+");

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s);
    }

    public static boolean isEmptyString(CharSequence s) {
        return isEmpty(s);
    }

    /** Empty, or only whitespace. */
    public static boolean isBlank(CharSequence s) {
        // String.trim removes only characters up to U+0020, so text made only of ideographic
        // spaces is not blank.
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    /** Empty, whitespace only, or the text "null" that some server fields carry. */
    public static boolean isEmptyText(CharSequence s) {
        // isBlank runs first, so s is never null when toString is reached; "null" is compared
        // after trimming and ignoring case, so " NULL " counts as empty.
        return isBlank(s) || "null".equalsIgnoreCase(s.toString().trim());
    }

    public static boolean isNotEmptyText(CharSequence s) {
        return !isEmptyText(s);
    }

    public static boolean isBlankText(CharSequence s) {
        return isEmptyText(s);
    }

    public static boolean hasText(CharSequence s) {
        return isNotBlank(s);
    }

    public static boolean equals(String a, String b) {
        // Null-safe: two nulls are equal, and a null never equals a non-null.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isHttpUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    public static boolean isUrl(String s) {
        // Uses the platform WEB_URL pattern over the whole string, which also accepts a bare
        // domain without a scheme.
        return s != null && Patterns.WEB_URL.matcher(s).matches();
    }

    public static boolean isValidUrl(String s) {
        // Both tests must pass: an http or https prefix, and a full WEB_URL match.
        return isHttpUrl(s) && isUrl(s);
    }

    /** A uri with a scheme, such as http://, file:// or content://. */
    public static boolean isUri(String s) {
        return s != null && s.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.+");
    }

    /** A local absolute path. */
    public static boolean isValidPath(String s) {
        // Only the leading slash is checked; the path may not exist.
        return s != null && s.startsWith("/");
    }

    /** Only digits. */
    public static boolean isNumeric(String s) {
        // No sign or point is allowed, and leading zeros are kept, so "007" passes and "" fails.
        return isNotEmpty(s) && s.matches("\\d+");
    }

    /** A number, possibly signed or with a decimal part. */
    public static boolean isNumber(String s) {
        // "-1.5" passes, while "+1", "1." and ".5" fail, and exponent forms are not accepted.
        return isNotEmpty(s) && s.matches("-?\\d+(\\.\\d+)?");
    }

    public static boolean isFloat(String s) {
        return isNumber(s);
    }

    public static boolean isEmail(String s) {
        return s != null && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    public static boolean isPhoneNumber(String s) {
        // An optional leading + and 5 to 20 digits with nothing between them, so formatted numbers
        // such as "138-0000" fail.
        return s != null && s.matches("\\+?\\d{5,20}");
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isChinaMobileNumber(String s) {
        // The whole string must match, so a +86 prefix or any spaces make it fail.
        return s != null && s.matches("1\\d{10}");
    }

    /** Digits only, with a leading +86 / 86 country code dropped. */
    public static String normalizePhoneNumber(String number) {
        if (number == null) {
            return null;
        }
        // Keeps only digits and plus signs, so spaces, dashes and brackets go first: "+86
        // 138-0000-0000" becomes "+8613800000000" and then "13800000000".
        String n = number.replaceAll("[^0-9+]", "");
        if (n.startsWith("+86")) {
            n = n.substring(3);
        } else if (n.startsWith("86") && n.length() == 13) {
            n = n.substring(2);
        }
        // Removes any plus sign that was not part of +86, so another country code keeps its
        // digits: "+1 555" gives "1555".
        return n.replace("+", "");
    }

    public static String removeSpace(String s) {
        // Without a Unicode flag, \s matches ASCII whitespace only, so ideographic spaces remain.
        return s == null ? null : s.replaceAll("\\s", "");
    }

    /** Removes every occurrence of c. */
    public static String trimAll(String s, char c) {
        // replace works on literal text, so c needs no escaping even when it is a regex character
        // such as '.'.
        return s == null ? null : s.replace(String.valueOf(c), "");
    }

    public static String toSearchKey(String s) {
        // Null gives "" rather than null, so keys compare directly; " Ab C " becomes "abc", and
        // Locale.ROOT avoids language-specific case rules such as Turkish dotless i.
        return s == null ? "" : removeSpace(s).toLowerCase(Locale.ROOT);
    }

    public static String toSortKey(String s) {
        // Only the ends are trimmed, so " ab c " becomes "AB C".
        return s == null ? "" : s.trim().toUpperCase(Locale.ROOT);
    }

    public static String getString(int resId) {
        // Resolves against the application context from SameApplication, so no activity is needed.
        return SameApplication.getAppContext().getString(resId);
    }

    /** Joins array[start..end) with the separator. */
    public static String join(Object[] array, char separator, int start, int end) {
        if (array == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Null elements add nothing, but their separator is still written: ["a", null, "c"] over
        // 0..3 with ',' gives "a,,c", and start >= end gives "". start and end must lie within the
        // array.
        for (int i = start; i < end; i++) {
            if (i > start) {
                sb.append(separator);
            }
            if (array[i] != null) {
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] listToArray(List<T> list, Class<T> cls) {
        // Allocates an array of exactly the list's size with runtime type cls, so toArray fills it
        // in place and returns a real T[] rather than an Object[]; list must not be null.
        T[] array = (T[]) Array.newInstance(cls, list.size());
        return list.toArray(array);
    }

    public static String urlEncode(String s) {
        if (s == null) {
            return "";
        }
        try {
            // Form encoding turns spaces into + rather than %20, so "a b&c" becomes "a+b%26c".
            // UTF-8 is always supported, so the catch exists only for the checked exception.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static String encodeUrl(String s) {
        return urlEncode(s);
    }

    /** The device time zone as an id, e.g. "Asia/Shanghai". */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    // ---- dates and times ----

    /** Formats a time in milliseconds. */
    public static String formatDate(long millis, String pattern) {
        // A new SimpleDateFormat is built on each call because that class keeps mutable state and
        // cannot be shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Formats a time given as seconds in a string. */
    public static String formatDate(String seconds, String pattern) {
        return formatTime(seconds, pattern);
    }

    public static String formatMillis(long millis, String pattern) {
        return formatDate(millis, pattern);
    }

    /** Formats a time in milliseconds. */
    public static String formatTime(long millis, String pattern) {
        return formatDate(millis, pattern);
    }

    /** Formats a time given as seconds in a string; an unparsable value gives "". */
    public static String formatTime(String seconds, String pattern) {
        return formatTime(seconds, pattern, Locale.getDefault());
    }

    public static String formatTime(String seconds, String pattern, Locale locale) {
        try {
            // Parses as a double and truncates, so "12.9" becomes 12 seconds and then 12000 ms for
            // Date. Null and non-numeric text both land in the catch and give "".
            long s = (long) Double.parseDouble(seconds);
            return new SimpleDateFormat(pattern, locale).format(new Date(s * 1000L));
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }

    public static String formatTimeWithLocale(String seconds, String pattern, Locale locale) {
        return formatTime(seconds, pattern, locale);
    }

    public static String formatTimestamp(String seconds, String pattern) {
        return formatTime(seconds, pattern);
    }

    /** A duration in seconds as "mm:ss". */
    public static String formatTime(long seconds) {
        // Minutes are not capped at 59, so 3725 gives "62:05"; only formatSeconds clamps negatives
        // and switches to the hour form.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A duration in seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatSeconds(long seconds) {
        // Negative durations are shown as "00:00".
        if (seconds < 0) {
            seconds = 0;
        }
        if (seconds >= 3600) {
            // For 3725 seconds: 3725 / 3600 = 1 hour, 3725 / 60 % 60 = 2 minutes, and 3725 % 60 =
            // 5 seconds, which gives "1:02:05".
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return formatTime(seconds);
    }

    public static String formatDuration(int seconds) {
        return formatSeconds(seconds);
    }

    public static String formatHour(int hour) {
        // Pads to two digits, so 7 gives "07"; Locale.US keeps ASCII digits whatever the device
        // language.
        return String.format(Locale.US, "%02d", hour);
    }

    public static String formatMinute(int minute) {
        return String.format(Locale.US, "%02d", minute);
    }

    /** "HH:mm" or "HH:mm:ss" as seconds of the day; an unparsable value gives 0. */
    public static int parseTimeToInt(String time) {
        if (time == null) {
            return 0;
        }
        // Missing fields count as 0 and fields past the third are ignored. Each step multiplies by
        // 60 before adding, so "08:30" gives 8, then 510, then 30600; a lone "12" gives 43200. A
        // space inside a field makes parseInt fail, which returns 0.
        String[] parts = time.trim().split(":");
        int result = 0;
        try {
            for (int i = 0; i < 3; i++) {
                result = result * 60 + (i < parts.length ? Integer.parseInt(parts[i]) : 0);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return result;
    }

    /** The start of today, in seconds. */
    public static long getTodayStartTime() {
        return getDayStartSeconds(Calendar.getInstance());
    }

    /** The start of cal's day, in seconds. */
    public static long getDayStartSeconds(Calendar cal) {
        // Works on a clone so the caller's calendar is left unchanged; zeroing the fields leaves
        // midnight in that calendar's time zone.
        Calendar c = (Calendar) cal.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** A time in seconds as a relative text ("刚刚", "5分钟前", "3小时前"), else with pattern. */
    public static String formatTime(Context context, long seconds, String pattern) {
        // diff is in seconds; a time in the future gives a negative diff and therefore "刚刚".
        long diff = System.currentTimeMillis() / 1000 - seconds;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (seconds >= getTodayStartTime()) {
            return diff / 3600 + "小时前";
        } else if (seconds >= getTodayStartTime() - 86400) {
            return "昨天 " + formatDate(seconds * 1000L, "HH:mm");
        }
        return formatDate(seconds * 1000L, pattern);
    }

    public static String formatTime(Context context, long seconds) {
        return formatTime(context, seconds, "yyyy-MM-dd");
    }

    /** Seconds in a string; an unparsable value gives "". */
    public static String formatTime(Context context, String seconds) {
        try {
            // Fractional seconds are truncated before formatting; null or non-numeric text gives
            // "".
            return formatTime(context, (long) Double.parseDouble(seconds));
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }

    public static String formatCreatedTime(Context context, String seconds) {
        return formatTime(context, seconds);
    }

    // ---- numbers and sizes ----

    /** Drops a ".0" from whole values. */
    public static String formatNumber(float value) {
        // Keeps at most two decimals, so 2.50 gives "2.5" and 3.0 gives "3"; DecimalFormat rounds
        // half-even by default.
        return new DecimalFormat("0.##").format(value);
    }

    /** A number kept as text, without trailing zeros; other text is returned as it is. */
    public static String formatFloat(String value) {
        // isNumber guards parseFloat, so it cannot throw here; null and text such as "abc" come
        // back unchanged, and "2.50" becomes "2.5".
        if (!isNumber(value)) {
            return value;
        }
        return formatNumber(Float.parseFloat(value));
    }

    /** Counts from ten thousand on as "1.2万". */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // 12345 becomes 1.2345 and then "1.2万" with one decimal, while 20000 gives "2万" because
        // "0.#" drops a zero decimal.
        return new DecimalFormat("0.#").format(count / 10000f) + "万";
    }

    public static String formatSize(long bytes) {
        return formatFileSize(bytes, true);
    }

    /** Bytes as B/KB/MB/GB; withDecimals keeps two decimals, else one. */
    public static String formatFileSize(long bytes, boolean withDecimals) {
        DecimalFormat df = new DecimalFormat(withDecimals ? "0.00" : "0.0");
        // Each unit is 1024 of the one below: 1536 bytes gives "1.50KB" with decimals and "1.5KB"
        // without. Sizes below 1024, including negative ones, are shown whole in bytes, and 1024 *
        // 1024 * 1024 still fits in an int.
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return df.format(bytes / 1024d) + "KB";
        } else if (bytes < 1024 * 1024 * 1024) {
            return df.format(bytes / 1024d / 1024d) + "MB";
        }
        return df.format(bytes / 1024d / 1024d / 1024d) + "GB";
    }

    // ---- links ----

    public static boolean hasLinks(CharSequence text) {
        // find is used rather than matches, so one link anywhere in the text is enough.
        return text != null && LINK_PATTERN.matcher(text).find();
    }

    /** The text with each link in it made clickable through listener. */
    public static SpannableStringBuilder buildLinkSpannable(CharSequence text, UnderLineClickableSpan.HandleClickListener listener) {
        // The builder copies the text along with any spans it already carries. The new spans get
        // zero size and zero colours, so each link keeps the paint's link colour and only loses
        // its underline.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        Matcher m = LINK_PATTERN.matcher(text);
        while (m.find()) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a link out of its
            // span.
            ssb.setSpan(new URLSpanNotUnderLine(m.group(), listener, 0, false, 0, 0),
                    m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /** A clickable label drawn in a colour, without underline. */
    public static class ColoredClickSpan extends ClickableSpan {
        public interface ClickListener {
            void onClick(View widget, String label);
        }

        private final String label;
        private final int color;
        private final ClickListener listener;

        public ColoredClickSpan(String label, int color, ClickListener listener) {
            this.label = label;
            this.color = color;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            // A null listener leaves the span inert.
            if (listener != null) {
                listener.onClick(widget, label);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the paint's link colour is never applied and the given
            // colour is used as it is.
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    /** A clickable text drawn in a colour, underlined. */
    public static class UnderLineClickableSpan extends ClickableSpan {
        public interface HandleClickListener {
            void onClick(View textView, String clickUrl);
        }

        private final String url;
        private final int color;
        private final HandleClickListener listener;

        public UnderLineClickableSpan(String url, int color, HandleClickListener listener) {
            this.url = url;
            this.color = color;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget, url);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // As in ColoredClickSpan, super is not called, so color replaces the link colour
            // entirely; only the underline differs.
            ds.setColor(color);
            ds.setUnderlineText(true);
        }
    }

    /** A clickable text, underlined, in the text's own colour. */
    public static class URLSpanWithUnderLine extends ClickableSpan {
        public interface UrlClickListener {
            void onUrlClick(View view, String url);
        }

        private final String url;
        private final UrlClickListener listener;

        public URLSpanWithUnderLine(String url, UrlClickListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onUrlClick(widget, url);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // ClickableSpan's own updateDrawState sets the paint's link colour and an underline,
            // so this span draws in the link colour, and the next call only makes the underline
            // explicit.
            super.updateDrawState(ds);
            ds.setUnderlineText(true);
        }
    }

    /**
     * A link without underline. textSize (px) and color apply when not 0, bgColor fills behind
     * when not 0; bold draws the text bold. A null listener leaves the text inert.
     */
    public static class URLSpanNotUnderLine extends ClickableSpan {
        private final String url;
        private final UnderLineClickableSpan.HandleClickListener listener;
        private final int textSize;
        private final boolean bold;
        private final int color;
        private final int bgColor;

        public URLSpanNotUnderLine(String url, UnderLineClickableSpan.HandleClickListener listener, int textSize,
                                   boolean bold, int color, int bgColor) {
            this.url = url;
            this.listener = listener;
            this.textSize = textSize;
            this.bold = bold;
            this.color = color;
            this.bgColor = bgColor;
        }

        public String getURL() {
            return url;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget, url);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super first applies the link colour and underline; the underline is then cleared,
            // and each override applies only when set. Zero therefore means "keep" for color and
            // bgColor, so a fully transparent colour cannot be chosen, and textSize must be above
            // 0.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            if (color != 0) {
                ds.setColor(color);
            }
            if (textSize > 0) {
                ds.setTextSize(textSize);
            }
            if (bgColor != 0) {
                ds.bgColor = bgColor;
            }
            ds.setFakeBoldText(bold);
        }
    }
}
