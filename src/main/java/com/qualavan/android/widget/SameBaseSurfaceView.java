/*
 * A SurfaceView whose surface gets a transparent pixel format. Every constructor funnels into the
 * three-argument one, which calls init once.
 */
package com.qualavan.android.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SameBaseSurfaceView extends SurfaceView {
    private SurfaceHolder mHolder;

    public SameBaseSurfaceView(Context context) {
        this(context, null);
    }

    public SameBaseSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SameBaseSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mHolder = getHolder();
        // 设置背景透明
        mHolder.setFormat(PixelFormat.TRANSPARENT);
    }
}
