/*
 * Draws a caption over the loaded image: black text with a white outline, placed near the bottom
 * of the view. setMessage stores the text, picks a text size from its length and calls invalidate.
 * onDraw then lays the text out in a column 13/15 of the view's width. It draws the outline pass
 * first and the fill pass on top of it.
 */
package com.qualavan.android.widget.imageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.share.DensityUtils;

public class TextImageView extends UILImageView {

    private String mMsg;
    /**
     * Used only until setMessage replaces it with a dp-based size.
     */
    private float mTextSize = 40f;
    private Typeface mDefaultTf;
    private float mStrokeSize = 8f;

    public TextImageView(Context context) {
        super(context);
        init();
    }

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mDefaultTf = Typeface.DEFAULT_BOLD;
        // Replaces the 8f field default with 1 dp converted to pixels.
        mStrokeSize = DensityUtils.dp2px(getContext(), 1.f);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no message set, only the image from the superclass is drawn.
        if (!TextUtils.isEmpty(mMsg)) {
            TextPaint paint = new TextPaint();
            paint.setTextSize(mTextSize);
            paint.setColor(Color.BLACK);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(mDefaultTf);
            canvas.save();
            // This first layout only counts lines. For a 300 px wide view the column is 300 * 13 /
            // 15 = 260 px.
            StaticLayout layout = new StaticLayout(mMsg, paint,
                    getWidth() * 13 / 15, Layout.Alignment.ALIGN_CENTER, 1.f, 1.f,
                    false);
            boolean isMulti = layout.getLineCount() > 1;
            // Wrapped text is laid out again left-aligned, so only single-line captions are
            // centred.
            if (isMulti) {
                layout = new StaticLayout(mMsg, paint, getWidth() * 13 / 15,
                        Layout.Alignment.ALIGN_NORMAL, 1.f, 1.f, false);
            }
            // Shifting right by width / 15 (20 px for 300) leaves equal 20 px margins on both
            // sides of the 260 px column. The text block's bottom sits 110 raw pixels above the
            // view's bottom, not a dp value.
            canvas.translate(getWidth() / 15,
                    getHeight() - layout.getHeight() - 110);

            // White outline drawn first, then the black fill on top of it
            TextPaint strokePaint = new TextPaint();
            strokePaint.setTextSize(mTextSize);
            strokePaint.setColor(Color.WHITE);
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(mStrokeSize);
            strokePaint.setTypeface(mDefaultTf);
            // A StaticLayout draws with the paint it was built from, so the stroke pass needs its
            // own layout with the same alignment choice.
            layout = new StaticLayout(mMsg, strokePaint,
                    getWidth() * 13 / 15, Layout.Alignment.ALIGN_CENTER, 1.f, 1.f,
                    false);
            if (isMulti) {
                layout = new StaticLayout(mMsg, strokePaint, getWidth() * 13 / 15,
                        Layout.Alignment.ALIGN_NORMAL, 1.f, 1.f, false);
            }
            layout.draw(canvas);

            // The fill is drawn after the stroke, so black covers the inner half of the outline
            // and leaves a white border.
            layout = new StaticLayout(mMsg, paint,
                    getWidth() * 13 / 15, Layout.Alignment.ALIGN_CENTER, 1.f, 1.f,
                    false);
            if (isMulti) {
                layout = new StaticLayout(mMsg, paint, getWidth() * 13 / 15,
                        Layout.Alignment.ALIGN_NORMAL, 1.f, 1.f, false);
            }
            layout.draw(canvas);
            // Undoes the translate so later drawing on this canvas is not offset.
            canvas.restore();
        }
    }

    public void setMessage(String msg) {
        // A null or empty argument is ignored and the previous message stays, so this method
        // cannot clear the caption.
        if (!TextUtils.isEmpty(msg)) {
            mMsg = msg;
            // Messages of 1 to 20 characters get 19 dp text and longer ones get 16 dp. For
            // example, a 25-character message uses 16 dp.
            if (mMsg.length() > 0 && mMsg.length() <= 20) {
                mTextSize = DensityUtils.dp2px(getContext(), 19.f);
            } else {
                mTextSize = DensityUtils.dp2px(getContext(), 16.f);
            }
            invalidate();
        }
    }
}
