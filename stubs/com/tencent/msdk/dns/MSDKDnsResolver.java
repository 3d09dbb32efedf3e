// Stand-in for Tencent HTTPDNS (MSDK DNS, com.tencent.msdk.dns): resolves host names through the
// system resolver only; the configured DNS server address is kept but never contacted.
package com.tencent.msdk.dns;

import android.content.Context;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class MSDKDnsResolver {

    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    private int mTimeoutMillis;

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps only the timeout, which lookups never read; the ids, key, server address and debug
     * flag are dropped, while real HTTPDNS queries that server.
     */
    public void init(Context context, String appId, String dnsId, String dnsKey, String dnsIp, boolean debug,
                     int timeoutMillis) {
        this.mTimeoutMillis = timeoutMillis;
    }

    /**
     * "ipv4;ipv6" for the host, the first address of each family the system resolver gives; "0"
     * stands for a family without an address, so "0;0" means the name did not resolve.
     */
    public String getAddrByName(String domain) {
        String v4 = "0";
        String v6 = "0";
        try {
            for (InetAddress address : InetAddress.getAllByName(domain)) {
                if (address instanceof Inet4Address && "0".equals(v4)) {
                    v4 = address.getHostAddress();
                } else if (address instanceof Inet6Address && "0".equals(v6)) {
                    v6 = address.getHostAddress();
                }
            }
        } catch (UnknownHostException | SecurityException e) {
            // no address: "0;0"
        }
        return v4 + ";" + v6;
    }
}
