/*
 * Reads and writes key/value settings through Android SharedPreferences, either by static calls on
 * the default file or through an instance bound to one file at construction. Writes made with
 * put*, remove and clear use apply, which updates memory at once and saves to disk later, while
 * write* uses commit and blocks until saved. The static helpers and an instance made by the
 * one-argument constructor share one file, so a key written one way reads back the other way.
 */
package app.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.qualavan.android.app.SameApplication;

/**
 * SharedPreferences access. The static helpers all use the app's default preferences file (the
 * settings, switches, channel and chat values share it); an instance wraps one file, the default
 * one or a named one such as "userinfo". Absent strings read as "", numbers as 0, booleans as
 * false unless a default is given.
 */
public class PreferencesUtils {

    private static final String KEY_HOST_INFO = "key_host_info";
    private static final String KEY_DEVICE_ID = "key_device_id";

    /**
     * Bound once in the constructor; every instance method reads and writes only this file.
     */
    private final SharedPreferences prefs;

    public PreferencesUtils(Context context) {
        this.prefs = getPreferences(context);
    }

    public PreferencesUtils(Context context, String fileName, int mode) {
        this.prefs = context.getSharedPreferences(fileName, mode);
    }

    // ---- the default file ----

    public static SharedPreferences getPreferences(Context context) {
        // The default file is named after the package, so the application context gives the same
        // file as any activity would; a null context falls back to the application context.
        return PreferenceManager.getDefaultSharedPreferences(
                context != null ? context.getApplicationContext() : SameApplication.getAppContext());
    }

    public static SharedPreferences getDefaultPreferences(Context context) {
        return getPreferences(context);
    }

    public static SharedPreferences getPrefs(Context context) {
        return getPreferences(context);
    }

    /**
     * The channel, chat and other named accessors here all return the default file, so their keys
     * share one namespace and must not collide.
     */
    public static SharedPreferences getChannelPrefs(Context context) {
        return getPreferences(context);
    }

    public static PreferencesUtils getInstance(Context context) {
        // A new wrapper each call; the platform hands back its cached SharedPreferences for the
        // same file, so two wrappers see each other's writes.
        return new PreferencesUtils(context);
    }

    public static PreferencesUtils getChatPrefs(Context context) {
        return new PreferencesUtils(context);
    }

    public static PreferencesUtils getDefault() {
        return new PreferencesUtils(SameApplication.getAppContext());
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }

    public static boolean isSwitchOn(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    public static void setSwitch(Context context, String key, boolean on) {
        putBoolean(context, key, on);
    }

    /** A one-time flag: true until setFlag / putFlag marks it done (remove resets it). */
    public static boolean getFlag(Context context, String key) {
        return getBoolean(context, key, true);
    }

    public static void setFlag(Context context, String key) {
        putBoolean(context, key, false);
    }

    public static void putFlag(Context context, String key) {
        setFlag(context, key);
    }

    /** True until markFirstDone is called for key. */
    public static boolean isFirst(Context context, String key) {
        // Stores the opposite value to getFlag: markFirstDone writes true, while setFlag writes
        // false. Mixing the two on one key gives wrong answers, e.g. after markFirstDone(k),
        // getFlag(k) still returns true.
        return !getBoolean(context, key, false);
    }

    public static void markFirstDone(Context context, String key) {
        putBoolean(context, key, true);
    }

    /** The server's host list as json. */
    public static void setHostInfo(Context context, String json) {
        getPreferences(context).edit().putString(KEY_HOST_INFO, json).apply();
    }

    public static String getHostInfo(Context context) {
        // Absent host info and device id read as null here, not the "" the instance getString
        // returns.
        return getPreferences(context).getString(KEY_HOST_INFO, null);
    }

    public static void saveDeviceId(Context context, String deviceId) {
        getPreferences(context).edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    public static String getDeviceId(Context context) {
        return getPreferences(context).getString(KEY_DEVICE_ID, null);
    }

    // ---- one file ----

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String readString(String key) {
        return getString(key);
    }

    public long getLong(String key) {
        // Only getInt tolerates a value stored as text; here a key written by putStrings or
        // write(String...) makes SharedPreferences throw ClassCastException.
        return prefs.getLong(key, 0);
    }

    public long readLong(String key) {
        return getLong(key);
    }

    public int getInt(String key, int defValue) {
        // Profile saves (putStrings / write(String...)) keep numbers such as "lbs" as text.
        Object value = prefs.getAll().get(key);
        // getAll is read to learn the stored type first: a string such as "3" saved by putStrings
        // parses to 3, an int is read directly, and an absent key gives defValue. Stored text must
        // be a decimal int, as Integer.parseInt throws otherwise.
        return value instanceof String ? Integer.parseInt((String) value) : prefs.getInt(key, defValue);
    }

    public int readInt(String key, int defValue) {
        return getInt(key, defValue);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public boolean readBoolean(String key) {
        return getBoolean(key);
    }

    public boolean readBoolean(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** Writes key/value pairs: key1, value1, key2, value2, ... */
    public void putStrings(String... keyValues) {
        SharedPreferences.Editor editor = prefs.edit();
        // i + 1 < length stops before an unpaired trailing key, so ("a", "1", "b") writes only a;
        // all pairs go into one editor and one apply.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            editor.putString(keyValues[i], keyValues[i + 1]);
        }
        editor.apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** The write* forms commit at once and return whether the write succeeded. */
    public boolean write(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public boolean write(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    public boolean write(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public boolean write(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    /** Writes key/value pairs: key1, value1, key2, value2, ... */
    public boolean write(String... keyValues) {
        // Two string arguments resolve to write(String, String), not this varargs form; both store
        // the same result. An odd trailing key is dropped as in putStrings.
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            editor.putString(keyValues[i], keyValues[i + 1]);
        }
        return editor.commit();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void removeByKey(String key) {
        remove(key);
    }

    public void removeKeys(String... keys) {
        // All keys go into one editor, so the removals land together in one apply; keys that are
        // absent are ignored.
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public void removeByKeys(String... keys) {
        removeKeys(keys);
    }

    public void clear() {
        // Removes every key in this instance's file; for an instance over the default file that
        // includes everything the static helpers read.
        prefs.edit().clear().apply();
    }

    /** false when absent. */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }
}
