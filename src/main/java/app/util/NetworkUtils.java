package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Wi-Fi is checked first, so a device with both connections reports 1.
 */
public class NetworkUtils {
    // 0 = none, 1 = wifi, 2 = mobile
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State state = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            // A connection still being set up already counts as connected.
            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                return 1;
            } else {
                state = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return 2;
                } else {
                    return 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean isNetworkAvailable(Context context){
        return 0 != getNetworkType(context);
    }

    public static boolean isMobile(Context context){
        return 2 == getNetworkType(context);
    }

    public static boolean isConnected(Context context) {
        return 0 != getNetworkType(context);
    }

    public static boolean isWifi(Context context) {
        return 1 == getNetworkType(context);
    }
}
