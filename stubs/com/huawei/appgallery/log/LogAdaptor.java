// Stand-in for Huawei AppGallery log (com.huawei.appgallery.log): a logger bound to one tag and a
// lowest level (android.util.Log priorities counted from 1 = debug).
package com.huawei.appgallery.log;

public class LogAdaptor {

    private final String mTag;
    private final int mLevel;

    public LogAdaptor(String tag, int level) {
        this.mTag = tag;
        this.mLevel = level;
    }

    public void i(String tag, String msg) {
        print(android.util.Log.INFO, tag, msg);
    }

    public void w(String tag, String msg) {
        print(android.util.Log.WARN, tag, msg);
    }

    public void e(String tag, String msg) {
        print(android.util.Log.ERROR, tag, msg);
    }

    public void e(String tag, String msg, Throwable cause) {
        print(android.util.Log.ERROR, tag, msg + "\n" + android.util.Log.getStackTraceString(cause));
    }

    private void print(int priority, String tag, String msg) {
        // Level 1 is debug (priority 3), so priorities below level + 2 are dropped.
        if (priority >= mLevel + 2) {
            android.util.Log.println(priority, mTag, tag + " " + msg);
        }
    }
}
