/*
 * Stores the sound effect on/off switch as one boolean preference, read and written with the
 * application context, and reports it as on until it is first set.
 */
package com.qualavan.android.v2.manager;

import com.qualavan.android.app.SameApplication;

import com.qualavan.android.activity.PrefsHelper;

public class WwjConfig {

    private static String SETTING_SOUND_EFFECT = "setting_sound_effect";


    public static boolean isSoundEffectOn() {
        return PrefsHelper.getBoolean(SameApplication.getContext(), SETTING_SOUND_EFFECT, true);
    }

    public static void setSoundEffectOn(boolean soundEffectOn) {
        PrefsHelper.putBoolean(SameApplication.getContext(), SETTING_SOUND_EFFECT, soundEffectOn);
    }
}
