/*
 * Puts pull-to-refresh around a plain WebView. canChildScrollUp lets the pull start only when the
 * page is at its top. config loads the URL through the bridge and registers a refresh listener
 * that loads the same URL again. Nothing here calls onLoadMoreEdgeReached, so load-more never
 * starts and showLoadMoreBar can stay empty.
 */
package com.qualavan.android.widget.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.webbridge.WebJsBridge;

/**
 * A WebView with pull-to-refresh: pulling reloads the page through its bridge. Web pages have no
 * load-more.
 */
public class SwipeRefreshWebView extends SwipeRefreshBase<WebView> {

    public SwipeRefreshWebView(Context context) {
        this(context, null);
    }

    public SwipeRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new WebView(context);
    }

    @Override
    public boolean canChildScrollUp() {
        // A page scrolled down by any amount can still scroll up, so the pull is left to the page.
        return mRefreshableView.getScrollY() > 0;
    }

    @Override
    public void showLoadMoreBar(boolean show) {
    }

    /** Binds the page's bridge: pulling reloads the page, and the url is loaded now. */
    public void config(final WebJsBridge bridge, final String url) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull loads the URL that was given to config. Calling config again replaces
                // this listener.
                bridge.loadPage(url);
            }
        });
        bridge.loadPage(url);
    }
}
