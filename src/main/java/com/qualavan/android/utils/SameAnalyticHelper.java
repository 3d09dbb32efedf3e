/*
 * Thin static front for AnalyticsHelper: init does the one-time setup, and the send methods
 * forward each event straight through.
 */
package com.qualavan.android.utils;

import app.share.AnalyticsHelper;

/**
 * Simple app events, recorded locally through {@link AnalyticsHelper} (logged, never sent).
 */
public class SameAnalyticHelper {

    /**
     * Static flag, so loadDeviceIdPage runs at most once per process however often init is called.
     */
    private static boolean initialized;

    public static void init() {
        if (!initialized) {
            initialized = true;
            AnalyticsHelper.loadDeviceIdPage();
        }
    }

    public static void sendSimpleEvent(String event) {
        AnalyticsHelper.trackAppAction(event);
    }

    public static void sendSimpleEvent(String event, String label) {
        AnalyticsHelper.trackCustomEvent(event, label);
    }

    public static void sendOpenOperationPushEvent(String mid) {
        AnalyticsHelper.trackOperationPush(mid);
    }
}
