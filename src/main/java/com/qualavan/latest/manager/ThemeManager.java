/*
 * Keeps two separate steps: applyStoredMode sets AppCompat's default mode from the saved value,
 * and isNightMode reads the mode actually in effect from a context's configuration.
 */
package com.qualavan.latest.manager;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import app.share.PreferencesUtils;

/**
 * Day/night theme: the stored night mode (default preferences, "key_night_mode"; following the
 * system when unset) is applied at start-up, and screens ask whether they currently show night.
 */
public class ThemeManager {

    private static final String KEY_NIGHT_MODE = "key_night_mode";

    /** Must run before the first Activity is created. */
    public static void applyStoredMode(Context context) {
        int mode = PreferencesUtils.getPreferences(context)
                .getInt(KEY_NIGHT_MODE, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    public static boolean isNightMode(Context context) {
        // Masking keeps only the night bits; for example, uiMode 0x21 (normal type, night yes)
        // masks to 0x20, which is UI_MODE_NIGHT_YES.
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return uiMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
