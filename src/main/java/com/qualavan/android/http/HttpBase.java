/*
 * Adds a Context and a caller-chosen RequestQueue to HttpBaseNew: the Handler goes to the
 * superclass constructor, the queue into the inherited requestQueue field, and subclasses reach
 * the Context through mContext.
 */
package com.qualavan.android.http;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.qualavan.android.newhttp.HttpBaseNew;

/**
 * Older request wrapper: like HttpBaseNew with a Handler for its status, sent on the given queue.
 * Subclasses set the URL (getBaseUrl() + path) and parse the reply in parsePackage.
 */
public abstract class HttpBase extends HttpBaseNew {

    protected Context mContext;

    public HttpBase(Context context, Handler handler, RequestQueue queue) {
        super(handler);
        this.mContext = context;
        this.requestQueue = queue;
    }
}
