// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; a timing trace of one piece of work.
package cn.jpush.android.util;

import android.util.Log;

public class aj {

    private final String tag;
    private final String name;
    private final long start = System.currentTimeMillis();

    public aj(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    /** Ends the trace and logs how long it took. */
    public void a() {
        Log.d(String.valueOf(tag), name + " took " + (System.currentTimeMillis() - start) + " ms");
    }
}
