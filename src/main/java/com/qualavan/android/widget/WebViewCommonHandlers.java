/*
 * Draws web pages in the app's screens and connects each one to a WebJsBridge.
 * registerCommonHandles stores each page's bridge in a weak map and installs the common message
 * handlers. The static lifecycle calls (webViewBeginLoad, onStart, startActivityForResult) keep a
 * weak reference to the page that was active last. Activity results arrive later through
 * onActivityResult or onRequestedCameraOrGalleryImage, which find the bridge of the given page or
 * the last active one and dispatch the result to that page's JS. Call beforeFinishWebView when a
 * screen closes so that its bridge and its current-page entry are dropped.
 */
package com.qualavan.android.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualavan.android.activity.MediaPickHelper;
import com.qualavan.android.app.SameUrlHandler;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.tencent.WechatApi;
import com.qualavan.android.utils.ShareUtils;
import com.qualavan.android.utils.ToastUtil;
import com.qualavan.android.webviewjavascriptbridge.JsResponseDto;
import com.qualavan.android.widget.channel.SameMusicActionBarButton;
import com.qualavan.android.widget.music.MusicWidgetView;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshWebView;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.share.GsonUtil;
import app.util.StorageUtils2;
import app.webbridge.WebJsBridge;

/**
 * What every web page of the app shares: the page contract, the JS bridge bookkeeping, loading
 * and reloading, passing the app's settings to its own pages, and handing activity results (WeChat
 * auth, share results, picked contacts and media) back to the page's JS.
 */
public class WebViewCommonHandlers {

    /** Folder of the images drafted by web-view messages; cleared when the app exits. */
    public static final String DRAFT_WEBVIEW_FOLDER =
            new File(StorageUtils2.getHiddenTempDir(), "webview_draft").getAbsolutePath();

    /** Result codes a web page's JS waits for, with the result extra's key. */
    private static final int REQUEST_WX_AUTH = 9173;
    private static final int REQUEST_SHARE = 9174;
    private static final int REQUEST_SHARE_CONTACT = 660018;

    /**
     * Keyed weakly by page, so an entry also goes away once nothing else holds its page.
     * beforeFinishWebView removes it at once, and bridgeOf is the only reader.
     */
    private static final Map<WebViewPage, WebJsBridge> sBridges = new WeakHashMap<WebViewPage, WebJsBridge>();
    /** The page shown last: results that come with no page (e.g. from WeChat) go to it. */
    private static WeakReference<WebViewPage> sCurrentPage;

    /** A screen that shows a web page through a WebJsBridge. */
    public interface WebViewPage {
        Activity getActivity();

        WebView getWebView();

        List<android.view.View> getNativeViews(int type);

        String getWebViewRefrencePath();

        TextView getTitleTextView();

        LinearLayout getWebViewActionBarContainer();

        void showBlocking();

        void hideBlocking(String message, String errorMessage);

        SameMusicActionBarButton getNaviMusicPlayItemView();

        MusicWidgetView getMediaWidgetView();

        void reloadWebView();

        Intent getWebViewResultIntent();

        HttpAPI.HttpAPIShortcuts getHttpAPIShortcuts();
    }

    /** Chrome client of the app's web pages: the app's own pages may ask for the location. */
    public static class SameWebViewChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants location only to the app's own origins. Retain is false, so the answer is not
            // remembered and the prompt comes back on each request.
            callback.invoke(origin, isSameUrl(origin), false);
        }
    }

    /** A string request made on behalf of a web page. */
    public static class WebViewStringRequest extends StringRequest {
        public WebViewStringRequest(int method, String url, Response.Listener<String> listener,
                                    Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }
    }

    /**
     * A null page never clears the current page; only beforeFinishWebView does that.
     */
    private static void setCurrentPage(WebViewPage page) {
        if (page != null) {
            sCurrentPage = new WeakReference<WebViewPage>(page);
        }
    }

    /**
     * Null when no page was set, when the page was cleared, or when the page has been garbage
     * collected.
     */
    private static WebViewPage currentPage() {
        return sCurrentPage == null ? null : sCurrentPage.get();
    }

    /** True for the app's own pages (its hosts and local files), which get the app's settings. */
    public static boolean isSameUrl(String url) {
        // Reuses HttpAPI.needAuthToken, so exactly the URLs that get the auth token count as the
        // app's own.
        return url != null && HttpAPI.needAuthToken(url);
    }

    /** Only pages served over http(s) can be reloaded by pulling. */
    public static boolean isWebviewCanPullToRefresh(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static void setupWebViewPullToRefresh(SwipeRefreshWebView refreshWebView, String url) {
        refreshWebView.setSwipeRefreshEnabled(isWebviewCanPullToRefresh(url));
    }

    /**
     * Keeps the page's bridge so results can be handed back to the page's JS, and gives the page
     * the app's common calls. A page's message is {handlerName, callbackId, data} (JsMessage):
     * openUrl {url} opens a link as the app opens links; showToast {icon_nav_message}; setTitle
     * {title}; showBlocking, hideBlocking {message, error}; share (a JsResponseDto: what to share
     * and where, answered as "share_resp"); wxAuth asks WeChat to authorise the page (answered as
     * "wx_resp").
     */
    public static void registerCommonHandles(final WebViewPage page, WebJsBridge bridge) {
        // Registering also makes this page the current one, so results that come without a page
        // reach it before it ever loads.
        sBridges.put(page, bridge);
        setCurrentPage(page);
        bridge.registerHandler("openUrl", new WebJsBridge.MessageHandler() {
            @Override
            public void handle(String message, WebJsBridge.ResponseCallback callback) {
                // None of these handlers answers through callback; results reach the JS later
                // through dispatchMessage. A message without a url, or one that cannot be parsed,
                // is dropped.
                String url = dataString(message, "url");
                if (!TextUtils.isEmpty(url) && page.getActivity() != null) {
                    SameUrlHandler.INSTANCE.handleUrl(page.getActivity(), url, false);
                }
            }
        });
        bridge.registerHandler("showToast", new WebJsBridge.MessageHandler() {
            @Override
            public void handle(String message, WebJsBridge.ResponseCallback callback) {
                String text = dataString(message, "icon_nav_message");
                if (!TextUtils.isEmpty(text) && page.getActivity() != null) {
                    ToastUtil.showToast(page.getActivity(), text);
                }
            }
        });
        bridge.registerHandler("setTitle", new WebJsBridge.MessageHandler() {
            @Override
            public void handle(String message, WebJsBridge.ResponseCallback callback) {
                TextView title = page.getTitleTextView();
                if (title != null) {
                    // A missing title gives null, which clears the text.
                    title.setText(dataString(message, "title"));
                }
            }
        });
        bridge.registerHandler("showBlocking", new WebJsBridge.MessageHandler() {
            @Override
            public void handle(String message, WebJsBridge.ResponseCallback callback) {
                page.showBlocking();
            }
        });
        bridge.registerHandler("hideBlocking", new WebJsBridge.MessageHandler() {
            @Override
            public void handle(String message, WebJsBridge.ResponseCallback callback) {
                page.hideBlocking(dataString(message, "message"), dataString(message, "error"));
            }
        });
        bridge.registerHandler("share", new WebJsBridge.MessageHandler() {
            @Override
            public void handle(String message, WebJsBridge.ResponseCallback callback) {
                // The whole message is mapped to JsResponseDto, not only its data, so ShareUtils
                // also gets the handler name and the callback id.
                JsResponseDto dto = GsonUtil.getGson().fromJson(message, JsResponseDto.class);
                if (dto != null && dto.getData() != null && page.getActivity() != null) {
                    ShareUtils.shareByWeb(page, dto);
                }
            }
        });
        bridge.registerHandler("wxAuth", new WebJsBridge.MessageHandler() {
            @Override
            public void handle(String message, WebJsBridge.ResponseCallback callback) {
                if (page.getActivity() != null) {
                    // Made current again so that an auth result handed to onActivityResult without
                    // a page goes to this page.
                    setCurrentPage(page);
                    WechatApi.getInstanse().requestUserInfoByJS(page.getActivity());
                }
            }
        });
    }

    /** A text field of a page message's data, or null. */
    private static String dataString(String message, String key) {
        try {
            // A parse failure, a message that is not an object, or a field that is not a primitive
            // throws a RuntimeException, which yields null. Example: {"data":{"url":"a"}} with key
            // url gives "a", and {"data":{"url":null}} gives null.
            JsonObject data = JsonParser.parseString(message).getAsJsonObject().getAsJsonObject("data");
            return data == null || !data.has(key) || data.get(key).isJsonNull() ? null : data.get(key).getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A page starts loading url; a null url reloads the page shown. */
    public static void webViewBeginLoad(WebViewPage page, String url) {
        setCurrentPage(page);
        // Only a null url does anything here; for any other url this call just records the page as
        // current.
        if (url == null && page != null && page.getWebView() != null) {
            page.getWebView().reload();
        }
    }

    /** Passes the app's request headers (user and device) to its own page as window.sameSettings. */
    public static void putSameSettingsToWebView(WebView view, WebViewPage page) {
        String url = view.getUrl();
        // The headers carry the user and device identity, so pages on other hosts never receive
        // them.
        if (url == null || !isSameUrl(url)) {
            return;
        }
        // The header map is serialised into a JSON object literal and set as a global. A new
        // document starts with a fresh window, so this has to run again after each load for the
        // value to be there.
        String js = String.format("window.sameSettings=%s;", GsonUtil.getGson().toJson(HttpAPI.getHeaders(url)));
        view.evaluateJavascript(js, null);
    }

    public static void reloadWebView(WebViewPage page) {
        if (page != null && page.getWebView() != null) {
            page.getWebView().reload();
        }
    }

    public static void onStart(WebViewPage page) {
        setCurrentPage(page);
        // The page becomes current again when its screen starts, so results without a page go to
        // the visible one.
        if (page.getWebView() != null) {
            page.getWebView().onResume();
        }
    }

    /** Stops the page's web view before its screen goes away. */
    public static void beforeFinishWebView(WebViewPage page) {
        WebView webView = page.getWebView();
        if (webView != null) {
            // Loading about:blank after stopping swaps in an empty document, so the old page's
            // scripts stop before the screen is torn down.
            webView.stopLoading();
            webView.loadUrl("about:blank");
        }
        sBridges.remove(page);
        // The current page is cleared only when it is this page, so closing a background screen
        // does not take results away from the visible one.
        if (currentPage() == page) {
            sCurrentPage = null;
        }
    }

    /** Starts an activity whose result comes back to the page. */
    public static void startActivityForResult(WebViewPage page, Intent intent, int requestCode) {
        setCurrentPage(page);
        // Starting through the Fragment sends the result to the fragment's own onActivityResult. A
        // page that is neither a Fragment nor attached to an activity starts nothing.
        if (page instanceof Fragment) {
            ((Fragment) page).startActivityForResult(intent, requestCode);
        } else if (page.getActivity() != null) {
            page.getActivity().startActivityForResult(intent, requestCode);
        }
    }

    private static WebJsBridge bridgeOf(WebViewPage page) {
        return page == null ? null : sBridges.get(page);
    }

    /**
     * Hands a result the page's JS waits for to the page (the shown page when page is null):
     * WeChat auth ("wx_resp"), share results ("share_resp") and the contact picked for a share.
     * Returns whether the result was one of these.
     */
    public static boolean onActivityResult(WebViewPage page, int requestCode, int resultCode, Intent data) {
        String key;
        switch (requestCode) {
            case REQUEST_WX_AUTH:
                key = "wx_resp";
                break;
            case REQUEST_SHARE:
                key = "share_resp";
                break;
            case REQUEST_SHARE_CONTACT:
                key = "jsResponseDto";
                break;
            default:
                return false;
        }
        // A null page falls back to the last current page. The request code counts as handled even
        // when no bridge is found or the result was cancelled, so the caller stops looking for
        // another handler.
        WebJsBridge bridge = bridgeOf(page != null ? page : currentPage());
        if (bridge != null && resultCode == Activity.RESULT_OK && data != null) {
            // The extra is read under the same key that is dispatched to the JS. For example,
            // REQUEST_SHARE reads share_resp and sends it as share_resp.
            Serializable result = data.getSerializableExtra(key);
            bridge.dispatchMessage(result, null, key);
        }
        return true;
    }

    /** Hands the picked or shot media to the shown page's JS ("media_resp"). */
    public static boolean onRequestedCameraOrGalleryImage(Activity activity, int requestCode, int resultCode, Intent data) {
        WebViewPage page = currentPage();
        WebJsBridge bridge = bridgeOf(page);
        // With no bridge the page check is skipped, so a null page is never dereferenced. A result
        // for another activity returns false and is left to other handlers.
        if (bridge == null || page.getActivity() != activity) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            MediaPickHelper.MediaResult result = MediaPickHelper.MediaIntentHelper.parseResult(data);
            if (result != null) {
                // Sent as a map so that the bridge serialises it into a JSON object with
                // mediaPath, thumbPath and ratio. A cancelled pick or an unparsable intent sends
                // nothing but still counts as handled.
                Map<String, Object> media = new HashMap<String, Object>();
                media.put("mediaPath", result.mediaPath);
                media.put("thumbPath", result.thumbPath);
                media.put("ratio", result.ratio);
                bridge.dispatchMessage(media, null, "media_resp");
            }
        }
        return true;
    }
}
