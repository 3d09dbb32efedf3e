/*
 * Static methods map request URLs to absolute ones. getRealUrl strips a known host prefix and puts
 * the selected base URL of that prefix's list in front, and the is*Url tests sort URLs by prefix.
 * The one shared instance holds the DNS table: putDnsLookUp loads it, resolveSameApiHostWithURL
 * swaps a host for its current address, and onUrlHttpError moves that host to its next address, so
 * requests after a failure go elsewhere. The instance methods are synchronized, so loads, lookups
 * and moves never interleave.
 */
package com.qualavan.android.http;

import android.net.Uri;

import com.qualavan.android.newhttp.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.di.ServerConfig;
import app.share.Logger;
import app.share.ServerUrlList;

/**
 * Resolves the host prefixes of request URLs (":same02-api:", ":payment:", ":im-xs:", ":mobile:",
 * ":api:", ":chat:", or none for "/path") to the selected base URL of HttpUtils' lists, and keeps
 * the app-level DNS table from the server config ("hosts": host -> addresses), whose current
 * address moves on when a request to it fails.
 */
public class Urls {

    private static final String TAG = "Urls";

    /**
     * Fixed page URLs; those with %s are format strings that take one argument through
     * String.format.
     */
    public static final String HTML_CHANNEL_INFO = "https://web.example/channel/info.html?id=%s";
    public static final String HTML_STICKER_STORE = "https://web.example/v3/shop/sticker-store.html";
    public static final String HTML_SAME_SHOP = "https://web.example/v3/shop/index.html";
    public static final String HTML_SAME_VIP = "https://web.example/v3/shop/product-vip.html";
    public static final String HTML_CONTACT_INFO = "https://app.example/user/%s";
    public static final String HTML_ADD_CONTACT = "https://web.example/contact/add.html";
    public static final String HTML_SENSE_EDITED_HISTORY = "https://web.example/sense/%s/history.html";
    public static final String HTML_SAME_VIDEO = "https://web.example/about/video.mp4";
    /**
     * Format string: the emoji code without its colons.
     */
    public static final String EMOJI_URL = "https://cdn.example/emoji/%s.png";

    /**
     * getRealUrl checks these in this order and the first match wins; ":api:" and ":chat:" have no
     * case in baseUrlsOf, so they resolve against the main BASE_URLS.
     */
    private static final String[] PREFIXES = {":same02-api:", ":payment:", ":im-xs:", ":mobile:", ":api:", ":chat:"};

    /**
     * Created lazily by the synchronized getInstance, so all callers share one DNS table.
     */
    private static Urls instance;

    /**
     * Host name to its addresses, in the order they are tried.
     */
    private final Map<String, List<String>> dnsLookUp = new HashMap<>();
    /**
     * Host name to the position of the address now in use; a missing entry means position 0.
     */
    private final Map<String, Integer> dnsIndex = new HashMap<>();

    public static synchronized Urls getInstance() {
        if (instance == null) {
            instance = new Urls();
        }
        return instance;
    }

    public static String getBaseUrl() {
        return ServerConfig.url(HttpUtils.BASE_URLS.getSelected());
    }

    private static ServerUrlList<String> baseUrlsOf(String prefix) {
        // Each prefix picks its own list, e.g. ":mobile:" gives RADIO_BASE_URLS; unknown prefixes
        // fall to BASE_URLS.
        switch (prefix) {
            case ":same02-api:":
                return HttpUtils.SAME02_API;
            case ":payment:":
                return HttpUtils.PAYMENT_BASE_URLS;
            case ":im-xs:":
                return HttpUtils.BASE_URLS_IM_XS;
            case ":mobile:":
                return HttpUtils.RADIO_BASE_URLS;
            default:
                return HttpUtils.BASE_URLS;
        }
    }

    /**
     * Turns a prefixed or host-less URL ("/path") into an absolute one; absolute URLs are
     * returned unchanged.
     */
    public static String getRealUrl(String url) {
        if (url == null) {
            return null;
        }
        for (String prefix : PREFIXES) {
            if (url.startsWith(prefix)) {
                // ":payment:/order/1" loses its 9-character prefix and becomes the selected
                // payment base URL followed by "/order/1".
                return ServerConfig.url(baseUrlsOf(prefix).getSelected()) + url.substring(prefix.length());
            }
        }
        // A leading "/" marks a host-less URL, so "/user/me" gets the main base URL in front;
        // anything else is returned as it is.
        if (url.startsWith("/")) {
            return getBaseUrl() + url;
        }
        return url;
    }

    /**
     * True for URLs sent to the main API: prefixed ":api:", ":same02-api:" or host-less.
     */
    public static boolean isAPIUrl(String url) {
        // ":chat:", ":payment:", ":im-xs:" and ":mobile:" URLs are not API URLs, and neither is
        // any absolute URL.
        return url != null && (url.startsWith("/") || url.startsWith(":api:") || url.startsWith(":same02-api:"));
    }

    public static boolean isChatUrl(String url) {
        return url != null && url.startsWith(":chat:");
    }

    /**
     * True for absolute http(s) URLs on one of the app's own hosts.
     */
    public static boolean isSameApiURL(String url) {
        return HttpAPI.isOfficalHTTPUrl(url);
    }

    /**
     * Replaces the host of the URL by its current address from the DNS table, if it has one.
     */
    public synchronized String resolveSameApiHostWithURL(String url) {
        String host = Uri.parse(url).getHost();
        List<String> list = host == null ? null : dnsLookUp.get(host);
        if (list == null || list.isEmpty()) {
            return url;
        }
        String address = list.get(currentIndex(host) % list.size());
        // An address equal to the host itself leaves the URL untouched.
        if (address.equals(host)) {
            return url;
        }
        // Only the first occurrence of the host text in the URL is replaced.
        int start = url.indexOf(host);
        return url.substring(0, start) + address + url.substring(start + host.length());
    }

    /**
     * True when the host is one of the addresses the DNS table gives for the app's hosts.
     */
    public synchronized boolean isSameApiHostWithIPAddress(String host) {
        if (host == null) {
            return false;
        }
        for (List<String> list : dnsLookUp.values()) {
            if (list.contains(host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A request to the URL failed or was too slow: the next address of its host is used from now on.
     */
    public synchronized void onUrlHttpError(String url) {
        if (url == null) {
            return;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : dnsLookUp.entrySet()) {
            // A failed URL may carry the host name or, after resolveSameApiHostWithURL, one of its
            // addresses, so both are matched; only the first matching host moves on.
            if (entry.getKey().equals(host) || entry.getValue().contains(host)) {
                // Wraps round: with three addresses at index 2, the next index is (2 + 1) % 3 = 0.
                int index = (currentIndex(entry.getKey()) + 1) % entry.getValue().size();
                dnsIndex.put(entry.getKey(), index);
                Logger.logInfo(TAG, "onUrlHttpError " + host + ", next " + entry.getValue().get(index));
                return;
            }
        }
    }

    public synchronized void putDnsLookUp(Map<String, ? extends List<String>> map) {
        // Clearing dnsIndex too makes every host start again at its first address; a null map
        // leaves the table empty, so URLs then pass through unchanged.
        dnsLookUp.clear();
        dnsIndex.clear();
        if (map != null) {
            dnsLookUp.putAll(map);
        }
    }

    private int currentIndex(String host) {
        // Hosts that were never advanced have no entry and use index 0.
        Integer index = dnsIndex.get(host);
        return index == null ? 0 : index;
    }
}
