/*
 * Routes error, warning and info logs to the AppGallery log adaptor through ServiceVerifyLog, or
 * to android.util.Log when that class cannot be loaded. The constructor probes for the class once
 * and keeps the result in available. Each method checks that flag on every call.
 */
package app.servicelog;

import android.util.Log;

import com.huawei.appgallery.log.LogAdaptor;

public class LogDelegate {

    public static final LogDelegate instance = new LogDelegate();
    public boolean available;

    public LogDelegate() {
        try {
            // Loading the class by name detects at run time whether the library is present; a
            // missing class sets available to false instead of failing.
            Class.forName("com.huawei.appgallery.log.LogAdaptor");
            available = true;
        } catch (ClassNotFoundException e) {
            available = false;
        }
    }

    public void error(String tag, String msg) {
        if (available) {
            ServiceVerifyLog.instance.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    public void errorWithCause(String tag, String msg, Throwable cause) {
        if (available) {
            ServiceVerifyLog.instance.e(tag, msg, cause);
        } else {
            Log.e(tag, msg, cause);
        }
    }

    public void info(String tag, String msg) {
        if (available) {
            ServiceVerifyLog.instance.i(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public void warn(String tag, String msg) {
        if (available) {
            ServiceVerifyLog.instance.w(tag, msg);
        } else {
            Log.w(tag, msg);
        }
    }
}
