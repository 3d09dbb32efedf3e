/*
 * Passes every scroll change of the web view, after the base class has handled it, to one
 * listener. The listener gets the view along with the new and old offsets.
 */
package com.qualavan.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports its scroll position changes to a listener.
 */
public class NestedScrollWebView extends WebView {

    public interface OnScrollChangeListener {
        /**
         * Offsets are in pixels: the new horizontal and vertical scroll, then the previous ones.
         */
        void onScrollChange(NestedScrollWebView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    /**
     * Only one listener is held; setting another replaces it, and null stops the calls.
     */
    private OnScrollChangeListener mOnScrollChangeListener;

    public NestedScrollWebView(Context context) {
        super(context);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base handling runs first, so the view is already at the new offset when the listener
        // runs.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }
}
