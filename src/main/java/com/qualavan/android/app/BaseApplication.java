/*
 * Abstract application base. setupBase passes this instance to BaseApp.init, and only runs when a
 * subclass calls it.
 */
package com.qualavan.android.app;

import android.app.Application;

import com.qualavan.base.BaseApp;

/**
 * Root of the application classes; the Hilt-generated application class extends it.
 */
public abstract class BaseApplication extends Application {

    /**
     * Hands the application to the base library, whose helpers read it through BaseApp.
     */
    public void setupBase() {
        BaseApp.init(this);
    }
}
