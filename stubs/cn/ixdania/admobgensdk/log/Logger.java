// Stand-in for ADMobGen (cn.ixdania.admobgensdk): the SDK's debug log.
package cn.ixdania.admobgensdk.log;

import android.util.Log;

public class Logger {

    public static void log(String msg) {
        Log.d("ADMobGenSDK", String.valueOf(msg));
    }
}
