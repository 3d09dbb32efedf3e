/*
 * Opens the "draft_store" preferences once, on first use, then returns stored texts by URL;
 * isFresh only compares an age against a one-minute window and reads no stored data.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualavan.android.app.SameApplication;

/**
 * Stored response texts of the legacy requests (HttpBaseNew), by URL, in the preferences file
 * "draft_store"; also decides how long cached data counts as fresh.
 */
public class DraftStore {

    /**
     * Cached data younger than this (milliseconds) is not fetched again.
     */
    private static final long FRESH_MILLIS = 60 * 1000;

    /**
     * Null until initialize runs; every public reader calls initialize first.
     */
    private static SharedPreferences prefs;

    public static synchronized void initialize() {
        if (prefs == null) {
            prefs = SameApplication.instance.getSharedPreferences("draft_store", Context.MODE_PRIVATE);
        }
    }

    /**
     * Reads the store from disk ahead of its first use.
     */
    public static void load() {
        initialize();
        // The result is discarded; getAll waits until the file is loaded, so later reads do not
        // block.
        prefs.getAll();
    }

    /**
     * The stored text for the URL, or null.
     */
    public static String load(String url) {
        initialize();
        return prefs.getString(url, null);
    }

    public static boolean isFresh(long ageMillis) {
        // A negative age counts as not fresh; 59999 is fresh and 60000 is not.
        return ageMillis >= 0 && ageMillis < FRESH_MILLIS;
    }
}
