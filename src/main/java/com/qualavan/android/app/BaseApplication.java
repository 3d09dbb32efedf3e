package com.qualavan.android.app;

import android.app.Application;

/**
 * Root of the application classes; the Hilt-generated application class extends it.
 */
public abstract class BaseApplication extends Application {
}
