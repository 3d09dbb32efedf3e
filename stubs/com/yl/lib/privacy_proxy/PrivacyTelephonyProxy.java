// Stand-in for PrivacySentry (com.yl.lib): telephony reads, passed straight through.
package com.yl.lib.privacy_proxy;

import android.annotation.SuppressLint;
import android.telephony.TelephonyManager;

public class PrivacyTelephonyProxy {

    /**
     * Only forward; PrivacySentry's proxies also record each read.
     */
    public static class TelephonyProxy {

        @SuppressLint("MissingPermission")
        public static String getSubscriberId(TelephonyManager manager) {
            return manager.getSubscriberId();
        }

        public static String getNetworkOperator(TelephonyManager manager) {
            return manager.getNetworkOperator();
        }
    }
}
