/*
 * Gives static access to the application context by calling SameApplication.getAppContext each
 * time.
 */
package app;

import android.content.Context;

import com.qualavan.android.app.SameApplication;

/**
 * Hands out the application context to code that has no context of its own.
 */
public class ContextHolder {

    public static Context getContext() {
        return SameApplication.getAppContext();
    }
}
