/*
 * Shows a captcha page bundled in the app's assets inside a WebView and returns its result to the
 * caller. The page calls jsBridge.getData with a JSON string; its randstr and ticket fields are
 * returned as the "randStr" and "ticket" extras with RESULT_OK before the activity closes.
 * jsBridge.finish closes the activity without setting a result, so the caller gets the default
 * canceled result.
 */
package com.qualavan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.qualavan.android.R;
import com.qualavan.android.bean.TencentCaptureJsonBean;

import logging.AppLog;

public class TencentCaptureActivity extends BaseActivity {

    public WebView webView;
    public WebSettings webSettings;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_tencent_captcha);
        initWebView();
    }

    public final void initWebView() {
        this.webView = this.findViewById(R.id.webview_tencent_captcha);
        this.webSettings = this.webView.getSettings();
        this.webSettings.setUseWideViewPort(true);
        this.webSettings.setLoadWithOverviewMode(true);
        this.webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every navigation inside this WebView, so the captcha flow never leaves for
                // an external browser.
                view.loadUrl(url);//使用当前浏览器载入页面（不调用默认浏览器）
                return true;
            }
        });

        this.webSettings.setJavaScriptEnabled(true);
        // Registered before loadUrl so the page can see the jsBridge object when it first loads.
        this.webView.addJavascriptInterface(new JsBridge(), "jsBridge");
        this.webView.loadUrl("file:///android_asset/capture.html");
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public class JsBridge {
        @JavascriptInterface
        public void getData(String string) {
            AppLog.log("TencentCaptureActivity", string);
            Gson gson = new Gson();
            TencentCaptureJsonBean bean = gson.fromJson(string, TencentCaptureJsonBean.class);
            Intent intent = new Intent();
            intent.putExtra("randStr", bean.randstr);
            intent.putExtra("ticket", bean.ticket);
            setResult(RESULT_OK, intent);
            TencentCaptureActivity.this.finish();
        }

        @JavascriptInterface
        public void finish() {
            TencentCaptureActivity.this.finish();
        }
    }
}
