/*
 * Returns fixed answers: isSupported is always false, isAvailable is always true for any activity,
 * and the invalid id is -1.
 */
package app.ads;

import android.app.Activity;

public class CapabilityUtils {

    public static boolean isSupported() {
        return false;
    }

    public static boolean isAvailable(Activity activity) {
        return true;
    }

    public static int getInvalidId() {
        return -1;
    }

}
