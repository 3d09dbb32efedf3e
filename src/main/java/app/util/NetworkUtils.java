/*
 * Reduces the connection state to a small code in getNetworkType. Every boolean and string helper
 * here calls it afresh, so each answer reflects the moment of the call and nothing is cached.
 * getIPAddress and getWifiIP read addresses on their own, without that code.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {
    // 0 = none, 1 = wifi, 2 = mobile
    public static int getNetworkType(Context context) {
        // Wi-Fi wins when both networks are up, and CONNECTING counts as up, so a network may be
        // reported before traffic can flow. Any failure lands in the catch and yields 0, for
        // example when getNetworkInfo returns null for mobile on a device without it and getState
        // throws.
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State state = wifi != null ? wifi.getState() : null;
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

    /**
     * The same test as isNetworkAvailable.
     */
    public static boolean isConnected(Context context) {
        return 0 != getNetworkType(context);
    }

    public static boolean isWifi(Context context) {
        return 1 == getNetworkType(context);
    }

    // ---- the names other callers use ----

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }

    /** On a mobile (2G/3G/4G) connection. */
    public static boolean is3G(Context context) {
        return isMobile(context);
    }

    public static boolean isNetworkAvaliable(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean hasNetwork(Context context) {
        return isConnected(context);
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkState(Context context) {
        switch (getNetworkType(context)) {
            case 1:
                return "wifi";
            case 2:
                return "mobile";
            default:
                return "none";
        }
    }

    /** The first non-loopback address of this device (IPv4 or IPv6), or "" when there is none. */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Interfaces and their addresses are walked in the order the system lists them.
            // useIPv4 true accepts only Inet4Address, false accepts only other kinds, and the
            // first match is returned.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (addr.isLoopbackAddress()) {
                        continue;
                    }
                    boolean isIPv4 = addr instanceof Inet4Address;
                    if (useIPv4 && isIPv4) {
                        return addr.getHostAddress();
                    }
                    if (!useIPv4 && !isIPv4) {
                        String host = addr.getHostAddress();
                        // A scoped IPv6 address carries a zone suffix, which is cut off:
                        // "fe80::1%wlan0" becomes "fe80::1".
                        int zone = host.indexOf('%');
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The Wi-Fi address as a dotted string, "0.0.0.0" when not on Wi-Fi. */
    public static String getWifiIP(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        // The int stores the address low byte first, so 0x0101A8C0 gives 192.168.1.1. The & 0xff
        // masks also strip the sign bits that >> copies in when the top byte is 128 or more.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }
}
