/*
 * Static holder for the application Context and one AppExecutors, both null until init runs.
 * Calling init again replaces the executors.
 */
package common;

import android.content.Context;

import app.util.AppExecutors;

/**
 * The application context and the shared executors, set once by the Application in onCreate.
 */
public class AppContext {

    public static Context context;
    private static AppExecutors executors;

    public static void init(Context appContext) {
        // Kept as the application context, so the static field holds no Activity.
        context = appContext.getApplicationContext();
        executors = new AppExecutors();
    }

    public static Context getContext() {
        return context;
    }

    public static AppExecutors getExecutors() {
        return executors;
    }
}
