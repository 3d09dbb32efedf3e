/*
 * Adds no behavior to FrameLayout: its three constructors only pass their arguments on, so layout
 * and measuring are the stock ones.
 */
package com.qualavan.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container of an input panel (such as the sticker panel) that is shown in place of the soft
 * keyboard; its visibility tells whether the panel is open.
 */
public class PanelLayout extends FrameLayout {

    public PanelLayout(Context context) {
        super(context);
    }

    public PanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
