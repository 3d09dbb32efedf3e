/*
 * Loads one URL in a WebView with JavaScript and DOM storage on, and keeps the back key in step
 * with the page history. onCreate reads the title before the base setup, closes the screen on an
 * empty URL, then configures the view and loads the page. onBackPressed and onDestroy both check
 * the webView field first, because it stays null when onCreate closed the screen early.
 */
package com.qualavan.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualavan.android.R;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Shows the web page given by the "url" extra, titled by the "title" extra or, without one, by the
 * page's own title. All the static openers start the same screen.
 */
@AndroidEntryPoint
public class WebViewActivity extends Hilt_WebViewActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    private WebView webView;
    private String title;

    /**
     * Adds NEW_TASK when the context is not an Activity, as Android requires.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launch(Context context, String url, String title) {
        start(context, url, title);
    }

    public static void open(Context context, String url, String title) {
        start(context, url, title);
    }

    public static void openUrl(Context context, String url, String title) {
        start(context, url, title);
    }

    public static void startWithUrl(Context context, String url, String title) {
        start(context, url, title);
    }

    @Override
    public String getBaseTitle() {
        // A missing title gives an empty string, not null.
        return title == null ? "" : title;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so getBaseTitle has it during the base setup.
        title = getIntent().getStringExtra(EXTRA_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A null or empty URL finishes before the WebView is set up, so webView stays null for
        // later callbacks.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView = findViewById(R.id.web_view);
        // Pages that need scripts or localStorage depend on these two settings.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The title extra, when given, wins over the page's own title. Without one, the
                // page's title fills the bar's title next to 返回, where the extra would show.
                if (TextUtils.isEmpty(title) && getBaseLeftTextView() != null) {
                    getBaseLeftTextView().setText(pageTitle);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history; only when no history is left does it close
        // the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // destroy frees the WebView's resources, and nulling the field makes the later checks
            // skip it.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
