/*
 * A WebView subclass whose four constructors each pass the incoming context through
 * getFixedContext before reaching super, so any change to that context is made in one place.
 */
package com.qualavan.android.widget.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * webview共同的
 */
public class BaseWebView extends WebView {


    public BaseWebView(Context context) {
        super(getFixedContext(context));
    }

    /**
     * Static because it runs inside the super(...) argument, before the instance exists; at
     * present it returns its input unchanged.
     */
    private static Context getFixedContext(Context context) {
        return context;
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
    }

}
