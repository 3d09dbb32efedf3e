// Stand-in for DefenseCrash (com.android.tony.defenselib): hands uncaught exceptions to the app's
// handler. It does not take over the main loop (no safe mode), so the host drives the main looper.
package com.android.tony.defenselib;

import android.content.Context;

public class DefenseCrash {

    public interface IExceptionHandler {
        void onCaughtException(Thread thread, Throwable throwable, boolean isSafeMode,
                               boolean isCrashInChoreographer) throws Throwable;
    }

    private static IExceptionHandler sHandler;
    private static boolean sInitialized;

    public static void initialize(Context context) {
        sInitialized = true;
    }

    public static void install(IExceptionHandler handler) {
        sHandler = handler;
        if (!sInitialized) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // isSafeMode is always false here; the real library reports true once it has taken over
        // the main looper and keeps the app running after main-thread crashes.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (!dispatch(thread, throwable, false) && previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    /** True when the app's handler took the exception. */
    private static boolean dispatch(Thread thread, Throwable throwable, boolean safeMode) {
        IExceptionHandler handler = sHandler;
        if (handler == null) {
            return false;
        }
        boolean inChoreographer = false;
        for (StackTraceElement element : throwable.getStackTrace()) {
            if ("android.view.Choreographer".equals(element.getClassName())) {
                inChoreographer = true;
                break;
            }
        }
        try {
            handler.onCaughtException(thread, throwable, safeMode, inChoreographer);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
