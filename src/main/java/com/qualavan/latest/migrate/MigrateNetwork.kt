/*
 * Finds a usable local IPv4 address by walking the interfaces that are up and not loopback. It
 * returns the first IPv4 address that is neither loopback nor link-local, as text via
 * PrivacyProxyCall.Proxy.getHostAddress. It returns null when nothing qualifies, or when any
 * Throwable is thrown, in which case the error is logged.
 */
package com.qualavan.latest.migrate

import app.share.LogUtils
import com.yl.lib.privacy_proxy.PrivacyProxyCall
import java.net.Inet4Address
import java.net.NetworkInterface

object MigrateNetwork {
    private const val TAG = "MigrateNetwork"

    fun localIpv4(): String? {
        return try {
            val ifaces = NetworkInterface.getNetworkInterfaces() ?: return null
            for (iface in ifaces) {
                if (!iface.isUp || iface.isLoopback) continue
                for (addr in iface.inetAddresses) {
                    if (addr is Inet4Address && !addr.isLoopbackAddress && !addr.isLinkLocalAddress) {
                        return PrivacyProxyCall.Proxy.getHostAddress(addr)
                    }
                }
            }
            null
        } catch (t: Throwable) {
            LogUtils.logError(TAG, "localIpv4: ${t.message}")
            null
        }
    }
}
