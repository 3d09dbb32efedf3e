/*
 * Fills the layout white as a bubble with a triangular pointer centred on its top edge, and the
 * child views draw over it. The path is rebuilt from the canvas size on every draw, so it follows
 * any size change.
 */
package com.qualavan.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.share.DensityUtils;

public class IconPriviewLayout extends RelativeLayout {

    private Path mPath;
    private Paint mPaint;

    public IconPriviewLayout(Context context) {
        super(context);
        init();
    }

    public IconPriviewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public IconPriviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPath = new Path();
        // A layout without a background skips onDraw until drawing is turned on.
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        // Pointer height 9dp and base width 16dp, converted to pixels on each draw.
        int pointHeight = DensityUtils.dip2px(getContext(), 9.0F);
        int pointWidth = DensityUtils.dip2px(getContext(), 16.0F);
        mPath.reset();
        // For a 200px-wide canvas with pointHeight 27 and pointWidth 48, the body starts at y=27,
        // the tip is at (100,0), and the base runs from x=76 to x=124.
        mPath.moveTo(0, pointHeight);
        mPath.lineTo(canvasWidth / 2 - pointWidth / 2, pointHeight);
        mPath.lineTo(canvasWidth / 2, 0);
        mPath.lineTo(canvasWidth / 2 + pointWidth / 2, pointHeight);
        mPath.lineTo(canvasWidth, pointHeight);
        mPath.lineTo(canvasWidth, canvasHeight);
        mPath.lineTo(0, canvasHeight);
        mPath.close();

        canvas.drawPath(mPath, mPaint);
    }

}
