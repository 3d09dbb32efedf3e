// Stand-in for Bugtags (com.bugtags.library): bug reporting is not carried over; start does nothing
// beyond keeping the key.
package com.bugtags.library;

import android.app.Application;

public class Bugtags {

    private static String sAppKey;

    public static void start(String appKey, Application application, int invokeEvent) {
        sAppKey = appKey;
    }
}
