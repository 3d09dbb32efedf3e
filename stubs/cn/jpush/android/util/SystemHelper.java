// Stand-in for JPush (cn.jpush.android): refreshes the device data sent to the push server; none is sent.
package cn.jpush.android.util;

import android.content.Context;

public class SystemHelper {

    public static void update(Context context) {
    }
}
