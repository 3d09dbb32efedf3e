/*
 * Hosts a bridge-enabled WebView inside R.id.webview_container, configures its settings and loads
 * pages through loadUrl, which also stores the URL used later for reloads and host checks.
 * onCreate runs initView and then initData, so views are found and the WebView is attached before
 * a subclass loads content in initData. When BaseWebViewClient is set on the WebView, it reports
 * page start, finish and error to an IWebViewClient, ends the loading view and injects a header
 * object into each finished page. The loading-view and error flags are static, so every instance
 * of this activity shares them. onDestroy detaches the clients, tears the WebView down and sets
 * the field to null.
 */
package com.qualavan.android.v2.module.wwj.ui.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.qualavan.android.R;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ToastUtil;
import com.qualavan.android.utils.WebViewUtil;
import com.qualavan.android.v2.manager.ProfileManager;
import com.qualavan.android.v2.module.wwj.web.jsbrige.BridgeWebView;
import com.qualavan.android.v2.view.CommBeatLoadingView;
import app.util.NetworkUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WwjWebActivity extends Hilt_WwjWebActivity implements CommBeatLoadingView.OnReloadListener {
    protected BridgeWebView webView;
    /**
     * Read by setWebSetting during initView and again by onDestroy, so a change after initView
     * leaves the applied settings as they are but still decides whether onDestroy clears the
     * cache.
     */
    protected boolean enableCache = false;
    public String url;
    /**
     * Static and shared by all instances: set true when the network check fails and reset on every
     * page start. While it is true, onPageFinished skips the finish callback and leaves the
     * WebView hidden.
     */
    protected static boolean isLoadingViewShouldVis;
    /**
     * Static flag: onReceivedError sets it and onPageStarted clears it. While it is true, back
     * finishes the activity with RESULT_OK instead of the default back handling.
     */
    protected static boolean isError;
    protected CommBeatLoadingView loadingView;
    public static final String TAG = WwjWebActivity.class.getSimpleName();
    public RelativeLayout shareContainerLayout;
    protected ProgressBar shareWaitingPb;
    /**
     * Codes accepted by checkNetWorkAvailable; any other value falls through the switch and does
     * nothing.
     */
    protected static final int NET_WORK_AVAILABLE = 0;
    protected static final int NET_WORK_NOT_AVAILABLE = 1;

    private OnOverrideUrlLoadingListener overrideUrlLoadingListener;
    protected ViewGroup webviewContainer;
    public LinearLayout testLayout;
    private Button testUrlBtn;
    private EditText testUrlEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_base_web;
    }



    protected void initView() {
        shareContainerLayout = (RelativeLayout) findViewById(R.id.share_container_layout);
        shareWaitingPb = (ProgressBar) findViewById(R.id.id_share_container_layout_pb);
        webviewContainer = (ViewGroup) findViewById(R.id.webview_container);
        // A subclass may assign webView before this runs. Only when none exists is a full-size
        // view built, and it is built with the application context rather than the activity.
        if (webView == null) {
            webView = new BridgeWebView(this.getApplicationContext());
            RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(webParams);
        }
        webviewContainer.addView(webView);
        // Settings are applied here, during onCreate, so a subclass must give enableCache its
        // value before this point for it to take effect.
        setWebSetting(webView.getSettings());
        loadingView = (CommBeatLoadingView) findViewById(R.id.opinion_callback_loading);
        loadingView.setContentText(getString(R.string.pull_to_refresh_refreshing_label));
        loadingView.setOnReloadListener(this);
        testLayout = (LinearLayout) findViewById(R.id.test_layout);
        testUrlBtn = (Button) findViewById(R.id.test_url_btn);
        testUrlEdit = (EditText) findViewById(R.id.test_url_edt);
        // Test helper: non-empty text from the test field is loaded through loadUrl, which also
        // replaces the stored url.
        testUrlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = testUrlEdit.getText().toString();
                if (StringUtils.isNotEmpty(url)) {
                    loadUrl(url);
                }
            }
        });
    }

    protected void initData() {
    }




    protected void setWebSetting(WebSettings webSettings) {
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // With caching on, cached content is used when present and the network otherwise. With
        // caching off, the default cache mode applies and the app cache stays disabled.
        if (enableCache) {
            webSettings.setAllowFileAccess(true);
            // 设置缓存模式,一共有四种模式
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            // 设置是否开启缓存
            webSettings.setAppCacheEnabled(true);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setAppCacheEnabled(false);
        }

        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        //开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //根据网页的设定进行缩放
        webSettings.setUseWideViewPort(true);

        // Set whatever enableCache is, so file access ends up on in both branches.
        webSettings.setAllowFileAccess(true);

        webSettings.setBuiltInZoomControls(false);
        // 设置在正常的布局中进行优先排版
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);

        // Compatibility mode lets an HTTPS page load some HTTP subresources instead of blocking
        // all of them.
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        //游戏的webview标识
        String userAgent = webSettings.getUserAgentString();
        // Appended rather than replaced, so the page sees the stock user agent followed by this
        // marker.
        String userAgentSuffix = " WawajiApp";
        webSettings.setUserAgentString(userAgent + userAgentSuffix);

        webSettings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * Stores the URL even when it is empty or the view is gone, so a later reload or host check
     * uses it. The page loads only when the URL is non-empty and the view still exists.
     */
    protected void loadUrl(String url) {
        this.url = url;
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private boolean isSameHostAsLoaded(String pageUrl) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    public void setOverrideUrlLoadingListener(OnOverrideUrlLoadingListener listener) {
        // Once set, this listener alone decides the override result in BaseWebViewClient, and
        // WebViewUtil is no longer consulted.
        this.overrideUrlLoadingListener = listener;
    }

    /**
     * 子类只要覆写此函数即可
     */
    public interface OnOverrideUrlLoadingListener {
        public boolean onOverrideUrlLoading(String url);
    }


    public class BaseWebViewClient extends WebViewClient {
        public IWebViewClient mIWebViewClient;

        public BaseWebViewClient(IWebViewClient client) {
            this.mIWebViewClient = client;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            LogUtils.d(TAG, "onLoadResource:" + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Precedence: the listener's answer is returned as it is; without a listener,
            // WebViewUtil may claim the URL; otherwise the default client handles it.
            if (overrideUrlLoadingListener != null) {
                return overrideUrlLoadingListener.onOverrideUrlLoading(url);
            } else if (WebViewUtil.shouldOverrideUrlLoading(WwjWebActivity.this, view, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mIWebViewClient != null) {
                mIWebViewClient.onPageStarted();
            }
            // Clearing both static flags means a new navigation undoes an earlier network failure
            // or load error.
            isLoadingViewShouldVis = false;
            isError = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // While the network-failure state is active, the finish callback and the visibility
            // restore are skipped, so the WebView stays hidden behind the retry message.
            if (!isLoadingViewShouldVis && mIWebViewClient != null) {
                mIWebViewClient.onPageFinished();
                view.setVisibility(View.VISIBLE);
            }

            if (webView != null) {
                loadingView.endLoading(true);
                String token;
                JSONObject jsonObject = new JSONObject();
                try {
                    // Authorization is added only for pages on the same host as the stored url;
                    // pages on other hosts get the remaining headers without it.
                    token = ProfileManager.getInstance().getWwjToken();
                    if (token != null && isSameHostAsLoaded(url)) {
                        jsonObject.put("Authorization", token);
                    }
                    jsonObject.put("X-WAWAJI-CLIENT-VERSION", "1.4.3");
                    jsonObject.put("Content-Type", "application/json");
                    jsonObject.put("X-Wawaji-Client-Platform", "android");
                    jsonObject.put("CHANNEL", "same");
                    // Assigns the JSON object to a global on the page. Because this runs after
                    // every finished page, each navigation gets it again. The callback is null, so
                    // no result is read back.
                    webView.evaluateJavascript("window.wawajiRequestHeaders=" + jsonObject.toString(), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mIWebViewClient.onReceivedError();
            // Set after the callback runs, and cleared again by the next onPageStarted.
            isError = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null)
            webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null)
            webView.onPause();

    }

    @Override
    protected void onDestroy() {
        // The clients are detached and JavaScript is turned off before the view is destroyed, so
        // the view stops reporting to this activity during teardown.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        // The cache is cleared only when caching was off; with enableCache on, cached content is
        // kept.
        if (!enableCache) {
            webView.clearCache(true);
        }
        webView.clear();
        clearWebViewRes();
        overrideUrlLoadingListener = null;
        super.onDestroy();
    }

    /**
     * Removes the view from its container, clears its history and destroys it, then sets the field
     * to null so the null checks in onResume, onPause and loadUrl skip it.
     */
    public void clearWebViewRes() {
        if (webView != null) {
            LogUtils.d(TAG, "cjjjjj BaseVideoWebActivity onDestroy()");
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    public interface IWebViewClient {
        public void onPageStarted();

        public void onPageFinished();

        public void onReceivedError();

        public void onFinishActivity();
    }

    @Override
    public void onBackPressed() {
        // After a load error, back skips the default handling and ends the activity with
        // RESULT_OK.
        if (isError) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * AVAILABLE ends the loading view and reloads the stored url. NOT_AVAILABLE hides the WebView
     * and shows a clickable retry message in the loading view.
     */
    protected void checkNetWorkAvailable(int netCondition) {
        switch (netCondition) {
            case NET_WORK_AVAILABLE:
                loadingView.endLoading(true);
                webView.loadUrl(url);
                break;
            case NET_WORK_NOT_AVAILABLE:
                // Keeps onPageFinished from showing the WebView again until a later page start
                // clears the flag.
                isLoadingViewShouldVis = true;
                webView.setVisibility(View.GONE);
                loadingView.setZeroStaticBackgroundClickAble("网络好像不太好呀，点我刷新");
                break;
        }
    }

    @Override
    public void onReload() {
        // Reloads only when the network check passes; otherwise it just shows a toast and leaves
        // the current views as they are.
        if (NetworkUtils.isNetworkAvaliable(getApplicationContext())) {
            checkNetWorkAvailable(NET_WORK_AVAILABLE);
        } else {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.error_network));
        }
    }
}
