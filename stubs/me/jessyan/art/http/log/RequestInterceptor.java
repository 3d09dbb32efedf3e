// Stand-in for MVPArt (me.jessyan.art): HTTP log interceptor; only its log level is used.
package me.jessyan.art.http.log;

/**
 * This is a plain class here; the library's RequestInterceptor is an OkHttp Interceptor that logs
 * traffic.
 */
public class RequestInterceptor {

    public enum Level {
        NONE,
        REQUEST,
        RESPONSE,
        ALL
    }
}
