/*
 * Callback that reports a view's new and previous scroll offsets.
 */
package com.qualavan.android.v2.module.wwj.ui;

import android.view.View;

public interface ObservableScrollListener {
    void onScrollChanged(View view, int scrollX, int scrollY, int oldX, int oldy);
}
