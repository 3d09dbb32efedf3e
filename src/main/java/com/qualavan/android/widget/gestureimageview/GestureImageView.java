/*
 * Keeps the zoom as a factor on top of a fit-to-view scale, plus the image centre in view
 * coordinates, and rebuilds the drawing matrix from these in every onDraw. Touch events feed a
 * ScaleGestureDetector for pinch zoom and a GestureDetector for drag, fling, and stopping a
 * running fling. Each change clamps the centre and requests a frame. reset restores the fitted,
 * centred state when the drawable, the view size or the enable flag changes. zoomBy, moveBy, reset
 * and onDraw share scale and centre under the view's monitor, since fling steps arrive from
 * another thread.
 */
package com.qualavan.android.widget.gestureimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that can be zoomed with two fingers, dragged, and flung. The image starts fitted to
 * the view and centered; the zoom stays between the fitted size and MAX_SCALE times it.
 * Flings run on an {@link Animator} thread, which calls {@link #redraw()} and
 * {@link #waitForDraw(long)} between steps.
 */
public class GestureImageView extends ImageView {

    /**
     * This is the upper bound of scale, relative to the fitted size. The lower bound of 1 is
     * enforced in zoomBy.
     */
    private static final float MAX_SCALE = 4.0f;

    private final Matrix drawMatrix = new Matrix();

    // Zoom relative to the fitted size, and the image center in view coordinates
    private float scale = 1.0f;
    private float centerX;
    private float centerY;
    /**
     * The scale at which the whole drawable fits inside the padded area with its aspect ratio
     * kept. Set only by reset.
     */
    private float fitScale = 1.0f;

    private boolean scaleEnable = true;
    /**
     * redraw sets this to false when it asks for a frame, and onDraw sets it to true once the
     * frame is drawn. waitForDraw reads it.
     */
    private boolean drawn = false;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private Animator animator;
    /**
     * A single fling instance is reused, and its velocities are overwritten for every fling.
     */
    private final FlingAnimation flingAnimation = new FlingAnimation();

    public GestureImageView(Context context) {
        super(context);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The MATRIX scale type stops ImageView from placing the drawable itself, so onDraw's own
        // matrix alone decides where it goes.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling so the finger takes over at once.
                if (animator != null) {
                    animator.cancel();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector reports distances as the previous position minus the new one, so
                // they are negated to move the image with the finger.
                moveBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings run only when zoomed in, because at scale 1 the image fits and clamp
                // keeps it centred. While no animator exists (view not attached), the fling is
                // dropped.
                if (animator != null && scale > 1.0f) {
                    flingAnimation.setVelocityX(velocityX);
                    flingAnimation.setVelocityY(velocityY);
                    animator.play(flingAnimation);
                }
                return true;
            }
        });
        flingAnimation.setListener(new FlingAnimationListener() {
            @Override
            public void onMove(float moveX, float moveY) {
                // Called for each fling step with the distance to move. onComplete is empty
                // because every step has already redrawn.
                moveBy(moveX, moveY);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /** Turns pinch-zoom and dragging on or off; when off the image stays fitted. */
    public void setScaleEnable(boolean scaleEnable) {
        this.scaleEnable = scaleEnable;
        if (!scaleEnable) {
            reset();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable needs a new fit scale, and its zoom and position start over.
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change alters the padded area, so the fit scale and centre are recomputed.
        reset();
    }

    private synchronized void reset() {
        Drawable d = getDrawable();
        // The content size excludes padding and can be zero or negative before layout.
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        scale = 1.0f;
        centerX = getPaddingLeft() + vw / 2f;
        centerY = getPaddingTop() + vh / 2f;
        // Without a drawable, with one that has no intrinsic size, or before layout, fitScale is
        // 1. For example, a 1000x500 image in a 400x400 area gives min(0.4, 0.8) = 0.4, so it is
        // drawn at 400x200.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
            fitScale = Math.min((float) vw / d.getIntrinsicWidth(), (float) vh / d.getIntrinsicHeight());
        } else {
            fitScale = 1.0f;
        }
        redraw();
    }

    private synchronized void zoomBy(float factor, float focusX, float focusY) {
        // scale * factor is held in [1, MAX_SCALE], and applied is the part of factor actually
        // used. For example, at scale 3.5 a factor of 2 gives newScale 4 and applied about 1.14.
        float newScale = Math.max(1.0f, Math.min(MAX_SCALE, scale * factor));
        float applied = newScale / scale;
        // Zooms around the focus point: the point under the fingers stays where it is
        centerX = focusX + (centerX - focusX) * applied;
        centerY = focusY + (centerY - focusY) * applied;
        scale = newScale;
        // Clamping follows the zoom because zooming out can pull an image edge inside the view.
        clamp();
        redraw();
    }

    private synchronized void moveBy(float dx, float dy) {
        centerX += dx;
        centerY += dy;
        clamp();
        redraw();
    }

    /** Keeps the image covering the view where it is larger, and centered where it is smaller. */
    private void clamp() {
        // Called only from zoomBy and moveBy, which already hold the monitor.
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        float imageW = d.getIntrinsicWidth() * fitScale * scale;
        float imageH = d.getIntrinsicHeight() * fitScale * scale;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (imageW <= right - left) {
            centerX = (left + right) / 2f;
        } else {
            // The centre may range from right - imageW/2 (right edges aligned) to left + imageW/2
            // (left edges aligned). For example, with a view from 0 to 400 and an image 800 wide,
            // centerX is held in [0, 400].
            centerX = Math.min(left + imageW / 2f, Math.max(right - imageW / 2f, centerX));
        }
        if (imageH <= bottom - top) {
            centerY = (top + bottom) / 2f;
        } else {
            centerY = Math.min(top + imageH / 2f, Math.max(bottom - imageH / 2f, centerY));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scaleEnable) {
            // With scaling off, ImageView's normal touch handling applies and no gesture is
            // detected.
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // Drag and fling are not fed while a pinch is in progress, so two-finger motion does not
        // also pan.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        if (scale > 1.0f) {
            // While zoomed in, ancestors are asked not to intercept this gesture, so a drag pans
            // the image instead of scrolling a parent.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Every event is consumed so the detectors receive the whole gesture, starting with
        // ACTION_DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (d != null) {
            synchronized (this) {
                // The matrix is built under the monitor so scale and centre are read as one
                // consistent pair. It scales first, then shifts the scaled image so its centre
                // lands on (centerX, centerY).
                float s = fitScale * scale;
                drawMatrix.reset();
                drawMatrix.postScale(s, s);
                drawMatrix.postTranslate(centerX - d.getIntrinsicWidth() * s / 2f,
                        centerY - d.getIntrinsicHeight() * s / 2f);
            }
            // With ScaleType.MATRIX the drawable's bounds are its intrinsic size
            int save = canvas.save();
            canvas.concat(drawMatrix);
            d.draw(canvas);
            canvas.restoreToCount(save);
        }
        synchronized (this) {
            // Marks the frame as drawn and wakes any thread blocked in waitForDraw.
            drawn = true;
            notifyAll();
        }
    }

    /** Asks for a new frame; may be called from the animation thread. */
    public void redraw() {
        synchronized (this) {
            // drawn is cleared before postInvalidate, so a waiter cannot mistake the previous
            // frame's flag for this frame's.
            drawn = false;
        }
        postInvalidate();
    }

    /**
     * Waits until the next frame has been drawn, at most timeout milliseconds.
     * @return true if the frame was drawn
     */
    public synchronized boolean waitForDraw(long timeout) throws InterruptedException {
        // Returns at once if the frame is already drawn. wait releases the monitor so onDraw can
        // enter. A timeout or spurious wake-up returns false while drawn is still false.
        if (!drawn) {
            wait(timeout);
        }
        return drawn;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator thread starts on every attach, because detaching finishes and drops the
        // old one.
        animator = new Animator(this, "GestureImageViewAnimator");
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // The thread is finished on detach so it does not outlive the view. Nulling the field
            // makes later onDown and onFling skip it.
            animator.finish();
            animator = null;
        }
        super.onDetachedFromWindow();
    }
}
