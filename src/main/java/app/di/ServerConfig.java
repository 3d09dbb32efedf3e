/*
 * Every backend base URL is computed once, when the class is initialized, so changing the property
 * after that has no effect on these constants. url rewrites only the scheme, host and port, and
 * host extracts just the host name.
 */
package app.di;

import android.net.Uri;

/**
 * Base URLs of the app's own backend. All of them follow one setting, the system property
 * "same.server" (a base URL such as http://127.0.0.1:8080): when it is set, the scheme, host and
 * port of every backend URL are replaced by it and only the path is kept; when it is unset the
 * built-in hosts below are used. Every request stack reads it through url(): the HttpAPI hosts and
 * prefixes (Urls), Api.BASE_URL (Retrofit and the Hilt services), the RxJava jobs (OKHTTP_BASE)
 * and the doll-machine hosts built from HostManager (UrlContants).
 */
public final class ServerConfig {

    /**
     * Read once when the class loads; null or empty leaves the built-in hosts in use.
     */
    public static final String SERVER = System.getProperty("same.server");

    public static final String BASE_URL = url("https://api.service01.example");
    public static final String BASE_URL_IM_XS = url("https://im.service01.example");
    public static final String PAYMENT_BASE_URL = url("https://payment.service01.example");
    public static final String RADIO_BASE_URL = url("https://mobile.service01.example");
    public static final String ANALYTIC_BASE_URL = url("https://analytics.service01.example");
    /**
     * Ends with "/" because it serves as a Retrofit base URL.
     */
    public static final String OKHTTP_BASE = url("https://api.service02.example/");
    /**
     * Same value as BASE_URL, already rewritten.
     */
    public static final String baseUrl = BASE_URL;
    /**
     * Public URL prefix of uploaded files; the key is appended directly.
     */
    public static final String uploadDomain = url("https://s.service01.example/");
    /**
     * CDN base URL used when the server config names no cloud host.
     */
    public static final String defaultUrl = url("http://cdn.service01.example");

    private ServerConfig() {
    }

    /**
     * Returns the given absolute URL pointed at the configured server, or unchanged when no
     * server is configured (or the URL is not absolute).
     */
    public static String url(String url) {
        // Nothing to rewrite when no server is set; a null URL is returned as null.
        if (SERVER == null || SERVER.length() == 0 || url == null) {
            return url;
        }
        // A URL without "://" is returned unchanged.
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int end = url.indexOf('/', start + 3);
        String server = SERVER.endsWith("/") ? SERVER.substring(0, SERVER.length() - 1) : SERVER;
        return end < 0 ? server : server + url.substring(end);
    }

    /**
     * Host of the configured server, or null when none is configured.
     */
    public static String host() {
        return SERVER == null || SERVER.length() == 0 ? null : Uri.parse(SERVER).getHost();
    }
}
