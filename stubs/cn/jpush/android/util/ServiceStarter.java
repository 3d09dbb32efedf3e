// Stand-in for JPush (cn.jpush.android): starts the push service; there is none without the push network.
package cn.jpush.android.util;

import android.content.Context;

public class ServiceStarter {

    public static void start(Context context) {
    }
}
