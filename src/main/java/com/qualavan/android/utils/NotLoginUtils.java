/*
 * Gates actions that need a signed-in user: returns true when logged in, otherwise opens the login
 * screen and returns false.
 */
package com.qualavan.android.utils;

import android.app.Activity;

import com.qualavan.android.app.SameApplication;

public class NotLoginUtils {

    public static boolean checkLoginAndGotoLoginActivityIfNot(Activity activity) {
        if (LocalUserInfoUtils.isNotLogin()) {
            Activity topmostActive = activity;
            if (topmostActive == null) {
                // Falls back to the topmost activity; if none exists, no screen is opened but
                // false is still returned.
                topmostActive = SameApplication.getInstance().getTopActivity();
            }
            if (topmostActive != null) {
                ActivityUtils.startLoginActivity(topmostActive);
            }
            return false;
        }

        return true;
    }

}
