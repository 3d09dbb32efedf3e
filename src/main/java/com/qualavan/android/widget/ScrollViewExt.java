/*
 * A ScrollView that forwards each scroll position change to one optional listener, passing itself
 * together with the new and old offsets.
 */
package com.qualavan.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewExt extends ScrollView {
    public interface OnScrollListener {
        void onScrollChanged(ScrollViewExt who, int l, int t, int oldl,
                             int oldt);
    }

    private OnScrollListener scrollViewListener = null;

    public ScrollViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewExt(Context context) {
        super(context);
    }

    public void setScrollViewListener(OnScrollListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The parent implementation runs first, and the listener is then called with the same four
        // values.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
