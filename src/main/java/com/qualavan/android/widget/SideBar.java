/*
 * A vertical index strip for fast scrolling through a sorted list. onDraw lays out 28 equal slots:
 * an icon in the first slot and one label in each of the others. Touches map the finger's y
 * position to a slot, report that slot's label to the listener, and show it in an optional overlay
 * set through setDialogView. mChoose links the two sides: touch handling sets it and requests a
 * redraw, and onDraw highlights the chosen slot.
 */
package com.qualavan.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavan.android.R;

import app.share.FrescoHelper;
import app.share.ImageUtils;

/**
 * 侧边快速排序View
 */
public class SideBar extends View{
    /**
     * Slot 0 is drawn as the watermark icon rather than the "*" text, but its string is still what
     * the listener receives.
     */
    public static String[] SHOW_TEXT_RES = {"*", "A",
            "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    public static final int SIZE_TEXT = 15;
    /**
     * The text size, and the icon size, are this fraction of one slot's height.
     */
    private static final float FACTOR_SIZE = 0.6f;
    /**
     * Index of the slot under the finger, or -1 when nothing is chosen.
     */
    private int mChoose = -1;
    private Paint mPaint = new Paint();
    private TextView mTextDialog;
    private FrameLayout mDialogFl;
    private ImageView mImageView;
    /**
     * Decoded once at the first draw's size and then reused, so it is not rebuilt if the view's
     * height changes later.
     */
    private Bitmap mDrawBitmap;

    public void setOnTouchingChangedListener(
            OnTouchingChangedListener onTouchingChangedListener) {
        this.onTouchingChangedListener = onTouchingChangedListener;
    }

    private OnTouchingChangedListener onTouchingChangedListener;

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context) {
        super(context);
    }

    private void dismissDialog() {
        if(mDialogFl != null) {
            mDialogFl.setVisibility(View.GONE);
        }
    }

    private void showDialog(int position) {
        if(mDialogFl == null) {
            return;
        }
        mDialogFl.setVisibility(View.VISIBLE);
        // Slot 0 shows the icon in the overlay, and every other slot shows its letter.
        if(position == 0) {
            mTextDialog.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(R.drawable.icon_watermark_side);
        }else {
            mTextDialog.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
            mTextDialog.setText(SHOW_TEXT_RES[position]);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = mChoose;
        final OnTouchingChangedListener listener = onTouchingChangedListener;
        // Maps y to a slot. For example, with a height of 560 and 28 slots, y=45 gives
        // 45/560*28=2.25, truncated to 2, which is "B". A small negative y truncates to 0. A y at
        // or below the bottom edge gives 28 or more, which the range check rejects.
        final int c = (int) (y / getHeight() * SHOW_TEXT_RES.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
                // Releasing the finger clears the selection and hides the overlay. Other actions,
                // including cancel, fall into the default branch.
                mChoose = -1;
                invalidate();
                dismissDialog();
                break;

            default:
                // The listener fires only when the finger enters a different slot, not on every
                // move within one slot.
                if (oldChoose != c) {
                    if (c >= 0 && c < SHOW_TEXT_RES.length) {
                        if (listener != null) {
                            listener.onTouchingChanged(SHOW_TEXT_RES[c]);
                        }
                        mChoose = c;
                        showDialog(mChoose);
                        invalidate();
                    }
                }
                break;
        }
        // Returning true consumes every event, so this view receives the whole gesture.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = this.getHeight();
        int width = this.getWidth();
        // Integer division. For example, a height of 560 gives 20-pixel slots and a size of 12;
        // any leftover pixels stay empty at the bottom.
        int singleHeight = height / SHOW_TEXT_RES.length;
        float size = singleHeight * FACTOR_SIZE;
        for (int i = 0; i < SHOW_TEXT_RES.length; i++) {
            mPaint.setColor(getResources().getColor(R.color.fg_color_more_text));
            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.setAntiAlias(true);

            // The icon is tinted through an SRC_IN color filter: the normal text color, or blue
            // when slot 0 is chosen.
            if(i == 0) {
                int color = getResources().getColor(R.color.fg_color_more_text);
                if(i == mChoose) {
                    color = FrescoHelper.ImageToolsHelper.parseColor("#3399ff");
                }
                if(mDrawBitmap == null) {
                    Resources res = getResources();
                    // Decoded at twice the target size and then scaled down to a size-by-size
                    // square.
                    mDrawBitmap = ImageUtils.scaleBitmap(ImageUtils.decodeResourceSampled(res, R.drawable.icon_watermark_side, (int)size * 2, (int)size * 2), (int)size, (int)size);
                }
                mPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                float xPos = width / 2 - mDrawBitmap.getWidth() / 2;
                // Centres the icon within the first slot. The width stands in for the height
                // because the bitmap is square.
                float yPos = singleHeight / 2 - mDrawBitmap.getWidth() / 2;
                canvas.drawBitmap(mDrawBitmap, xPos, yPos, mPaint);
                // reset clears the filter, size and bold, which is why color, typeface and
                // antialiasing are set again at the top of every iteration.
                mPaint.reset();
            }else {
                mPaint.setTextSize(size);
                if (i == mChoose) {
                    mPaint.setTextSize(size);
                    // The chosen letter differs from the others only in fake bold text, since its
                    // size is the same.
                    mPaint.setFakeBoldText(true);
                }
                float xPos = width / 2 - mPaint.measureText(SHOW_TEXT_RES[i]) / 2;
                // The baseline sits on the bottom edge of slot i. For example, with 20-pixel
                // slots, "A" at i=1 is drawn at y=40.
                float yPos = singleHeight * i + singleHeight;
                canvas.drawText(SHOW_TEXT_RES[i], xPos, yPos, mPaint);
                mPaint.reset();
            }
        }
    }

    /**
     * The frame must contain tv_text and iv_image. Passing null detaches the overlay, after which
     * showDialog and dismissDialog do nothing.
     */
    public void setDialogView(FrameLayout frameLayout) {
        if(frameLayout == null) {
            mDialogFl = null;
        }else {
            mDialogFl = frameLayout;
            mTextDialog = (TextView) frameLayout.findViewById(R.id.tv_text);
            mImageView = (ImageView) frameLayout.findViewById(R.id.iv_image);
        }
    }

    public interface OnTouchingChangedListener {
        void onTouchingChanged(String s);
    }

}
