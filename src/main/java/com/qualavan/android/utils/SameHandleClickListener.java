/*
 * Click handler for link spans that passes the clicked url, with the clicked view's context, on to
 * SameUrlHandler.
 */
package com.qualavan.android.utils;

import android.view.View;

import com.qualavan.android.app.SameUrlHandler;

/**
 * Opens a clicked link in text through the app's url handler.
 */
public class SameHandleClickListener implements StringUtils.UnderLineClickableSpan.HandleClickListener {

    @Override
    public void onClick(View textView, String clickUrl) {
        SameUrlHandler.INSTANCE.handleUrl(textView.getContext(), clickUrl, false);
    }
}
