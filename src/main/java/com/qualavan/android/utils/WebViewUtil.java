/*
 * Decides how a WebView handles a URL before loading it: mailto links and same-scheme links go to
 * SameUrlHandler, a cached HTML file is served when present, and app URLs are loaded with extra
 * HTTP headers. Returning true means the URL was handled here, and false lets the WebView load it
 * normally. One overload serves the Tencent X5 WebView and another the platform WebView, with the
 * same steps.
 */
package com.qualavan.android.utils;

import android.content.Context;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.WebView;

import com.qualavan.android.app.SameUrlHandler;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.widget.WebViewCommonHandlers;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class WebViewUtil {

    private static final String TAG = "WebViewUtil";

    /**
     * Only when the platform-WebView overload declines the URL does the page get webViewBeginLoad,
     * and false is returned so the WebView loads it.
     */
    public static boolean shouldOverrideUrlLoading(WebViewCommonHandlers.WebViewPage page, WebView view, String url){
        if(shouldOverrideUrlLoading(page.getActivity(),view,url)){
            return true;
        }
        WebViewCommonHandlers.webViewBeginLoad(page,url);
        return false;
    }

    /**
     * The checks run in a set order: mailto first, then the same scheme, then the cache, then app
     * URLs. The first match wins.
     */
    public static boolean shouldOverrideUrlLoading(Context context, com.tencent.smtt.sdk.WebView view, String url) {

        //如果是mailto：的协议
        if (MailTo.isMailTo(url)) {
            SameUrlHandler.INSTANCE.handlerEmailUrl(context, Uri.parse(url), "");
            return true;
        }

        //如果是same：的协议
        Uri uri = Uri.parse(url);
        if (SameUrlHandler.INSTANCE.isSameSchema(uri)) {
            SameUrlHandler.INSTANCE.handleUrl(context, uri, false);
            return true;
        }

        //不论什么类型的链接，都先去sd卡找有没有，有的话直接loadData then return true
        File tmpFile = SDCacheUtils.getWebCacheFile(url);
        if (tmpFile != null) {
            LogUtils.d(TAG, "load cache file " + tmpFile);
            try {
                // The original URL is used as both base and history URL, so relative links in the
                // cached page resolve against the real address.
                view.loadDataWithBaseURL(url, FileUtils.readTextFile(tmpFile), "text/html", "utf-8", url);
            } catch (IOException e) {
                LogUtils.e(TAG, e);
            }
            // Returns true even when reading the cache failed, so the WebView does not load the
            // URL itself in that case.
            return true;
        }
        // sd卡没有，重新下载，
        SDCacheUtils.cacheWebHtml(url);

        //same的链接带上请求头加载
        if (WebViewCommonHandlers.isSameUrl(url)) {
            LogUtils.i(TAG, "overrideLoadUrlWithHeaders: " + url);
            // App URLs get the headers from HttpAPI.getHeaders, which a normal WebView load would
            // not send.
            Map<String, String> additionalHttpHeaders = HttpAPI.getHeaders(url);
            view.loadUrl(url, additionalHttpHeaders);
            return true;
        }

        return false;
    }

    /**
     * Same steps as the X5 overload, for the platform WebView.
     */
    public static boolean shouldOverrideUrlLoading(Context context, WebView view, String url) {

        //如果是mailto：的协议
        if (MailTo.isMailTo(url)) {
            SameUrlHandler.INSTANCE.handlerEmailUrl(context, Uri.parse(url), "");
            return true;
        }

        //如果是same：的协议
        Uri uri = Uri.parse(url);
        if (SameUrlHandler.INSTANCE.isSameSchema(uri)) {
            SameUrlHandler.INSTANCE.handleUrl(context, uri, false);
            return true;
        }

        //不论什么类型的链接，都先去sd卡找有没有，有的话直接loadData then return true
        File tmpFile = SDCacheUtils.getWebCacheFile(url);
        if (tmpFile != null) {
            LogUtils.d(TAG, "load cache file " + tmpFile);
            try {
                // The cached file replaces the network load, with the original URL as the base for
                // resolving relative links.
                view.loadDataWithBaseURL(url, FileUtils.readTextFile(tmpFile), "text/html", "utf-8", url);
            } catch (IOException e) {
                LogUtils.e(TAG, e);
            }
            return true;
        }
        // sd卡没有，重新下载，
        SDCacheUtils.cacheWebHtml(url);

        //same的链接带上请求头加载
        if (WebViewCommonHandlers.isSameUrl(url)) {
            LogUtils.i(TAG, "overrideLoadUrlWithHeaders: " + url);
            Map<String, String> additionalHttpHeaders = HttpAPI.getHeaders(url);
            // Loading with headers here and returning true keeps the WebView from loading the same
            // URL again without them.
            view.loadUrl(url, additionalHttpHeaders);
            return true;
        }

        return false;
    }
}
