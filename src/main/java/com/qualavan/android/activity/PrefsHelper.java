package com.qualavan.android.activity;

import android.content.Context;
import android.content.SharedPreferences;

import app.share.PreferencesUtils;

/**
 * SharedPreferences access: the static helpers use the app's default preferences file (the same
 * one as PreferencesUtils); an instance wraps the default file or a named one.
 */
public final class PrefsHelper {

    private final SharedPreferences prefs;

    /** The app's default preferences file. */
    public PrefsHelper(Context context) {
        this.prefs = getSharedPreferences(context);
    }

    public PrefsHelper(Context context, String name, int mode) {
        this.prefs = context.getSharedPreferences(name, mode);
    }

    public static PrefsHelper get(Context context) {
        return new PrefsHelper(context);
    }

    // ---- the default file, shared with PreferencesUtils ----

    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferencesUtils.getPreferences(context);
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferencesUtils.getPreferences(context);
    }

    public static SharedPreferences getPrefs(Context context) {
        return PreferencesUtils.getPreferences(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferencesUtils.getBoolean(context, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferencesUtils.putBoolean(context, key, value);
    }

    /** A one-time flag: true until setFlag marks it done. */
    public static boolean getFlag(Context context, String key) {
        return PreferencesUtils.getFlag(context, key);
    }

    public static void setFlag(Context context, String key) {
        PreferencesUtils.setFlag(context, key);
    }

    // ---- this file ----

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /** null when absent. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /** Commits at once; returns whether the write succeeded. */
    public boolean putInt(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
