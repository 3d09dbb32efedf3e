/*
 * Loads the image through Fresco and draws it only once centerSticker has placed it, using the
 * sticker's matrix for all placement. Each gesture takes a snapshot of that matrix and, on every
 * move, builds a new matrix from the snapshot plus the total finger motion so far. touchMode
 * records whether the current gesture is a drag, a zoom or ignored. The release decides between
 * send, delete and end.
 */
package com.qualavan.android.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A sticker floating over the chat list before it is sent: it can be dragged with one finger and
 * zoomed and rotated with two, through the sticker's own matrix. Dragging past the top or bottom
 * edge asks the listener to scroll the list instead; a tap sends it, and dropping it wholly outside
 * the view deletes it.
 */
public class FloatStickerView extends SimpleDraweeView {

    /**
     * Callbacks from the gesture handling. onMove fires on drag steps that stay inside the edges
     * and on every zoom step. canScrollUp and canScrollDown are asked when a drag pushes past the
     * top or bottom. On release, exactly one of onSend, onDelete or onActionEnd fires.
     */
    public interface StickerActionListener {
        void onMove();

        void onActionEnd();

        boolean canScrollUp();

        boolean canScrollDown();

        void onDelete();

        void onSend();
    }

    /**
     * Limits on the sticker's absolute scale as read from its matrix, not on the pinch factor of
     * one gesture.
     */
    private static final float MAX_ZOOM = 2.5f;
    private static final float MIN_ZOOM = 0.6f;
    /**
     * A release counts as a tap only within this time and within 10 px of the down point on each
     * axis.
     */
    private static final long TAP_TIMEOUT_MS = 300;

    private EditStickerDrawable sticker;
    private StickerActionListener actionListener;
    /**
     * Stays false until centerSticker has given the sticker a matrix; onDraw draws nothing until
     * then. It is reset when a new image is set or the sticker is removed.
     */
    private boolean laidOut = false;

    /**
     * Matrix at the start of the current drag or zoom. Moves always start again from it, so
     * rounding errors do not build up over many steps.
     */
    private final Matrix startMatrix = new Matrix();
    private final Matrix workMatrix = new Matrix();
    private float downX, downY;
    private long downTime;
    /**
     * Vertical offset actually applied at the previous drag step; it may have been held back at an
     * edge. The next step's direction and edge test are measured against it.
     */
    private float lastDy;
    /**
     * Starts at 1 and is floored at 1 when set, so the zoom ratio never divides by zero.
     */
    private float startDistance = 1;
    private float startAngle;
    private float startScale = 1;
    /**
     * Pivot for scaling and rotation, fixed when the second finger goes down.
     */
    private PointF center = new PointF();
    private int touchMode = MODE_NONE;
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;

    public FloatStickerView(Context context) {
        this(context, null);
    }

    public FloatStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatStickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EditStickerDrawable getSticker() {
        return sticker;
    }

    public void setActionListener(StickerActionListener listener) {
        actionListener = listener;
    }

    /** Shows the sticker image at size[0] x size[1] px, centred in the view. */
    public void setStickerUri(Uri stickerUri, int[] size) {
        // Passing the old controller lets Fresco reuse it when it switches to the new image.
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(stickerUri)
                .setAutoPlayAnimations(true)
                .setOldController(getController())
                .build());
        // size must hold at least two entries: width, then height in px.
        sticker = new EditStickerDrawable(size[0], size[1]);
        laidOut = false;
        // Before layout the view's size is 0, and centring would use wrong offsets. Posting runs
        // centerSticker later on the UI thread.
        if (getWidth() > 0 && getHeight() > 0) {
            centerSticker();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    centerSticker();
                }
            });
        }
        invalidate();
    }

    /**
     * Releases the sticker and hides the view with GONE. setStickerUri does not make the view
     * visible again.
     */
    public void removeSticker() {
        if (sticker != null) {
            sticker.release();
        }
        sticker = null;
        laidOut = false;
        setController(null);
        setVisibility(GONE);
    }

    private void centerSticker() {
        if (sticker == null) {
            return;
        }
        Matrix matrix = new Matrix();
        // Translates the sticker so its box is centred. For example, a 1080x600 view and a 200x200
        // sticker give a translation of (440, 200).
        matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        sticker.setMatrix(matrix);
        laidOut = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sticker == null || !laidOut) {
            return;
        }
        Drawable drawable = getTopLevelDrawable();
        if (drawable == null) {
            return;
        }
        canvas.save();
        // The drawable is drawn at the sticker's own bounds, and the concatenated matrix applies
        // all of its movement, scaling and rotation.
        canvas.concat(sticker.getMatrix());
        drawable.setBounds(sticker.getRealBounds());
        drawable.draw(canvas);
        canvas.restore();
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent event) {
        // Angle of the line between the first two pointers, in degrees from -180 to 180. Comparing
        // it with startAngle gives the rotation of the gesture.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    private static float scaleOf(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        // Length of the transformed x axis. With uniform scale plus rotation, this equals the
        // scale. For example, scale 2 rotated by 90° gives MSCALE_X 0 and MSKEW_Y 2, so the result
        // is 2.
        return (float) Math.sqrt(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_X] + v[Matrix.MSKEW_Y] * v[Matrix.MSKEW_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a sticker, touches get the default view handling.
        if (sticker == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = System.currentTimeMillis();
                lastDy = 0;
                startMatrix.set(sticker.getMatrix());
                // A drag starts only if the finger lands inside the sticker's mapped bound.
                // Returning false for a down means Android sends no more events of this gesture to
                // the view.
                touchMode = sticker.getMappedBound().contains(downX, downY) ? MODE_DRAG : MODE_NONE;
                return touchMode != MODE_NONE;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    startDistance = Math.max(distance(event), 1f);
                    startAngle = angle(event);
                    // The snapshot is taken again so the zoom continues from wherever the drag
                    // left the sticker.
                    startMatrix.set(sticker.getMatrix());
                    startScale = scaleOf(startMatrix);
                    center = sticker.getMappedCenterPoint();
                    touchMode = MODE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MODE_DRAG) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    // bound reflects the previous step. Adding dy - lastDy predicts where the edge
                    // would go. dy < lastDy or dy > lastDy tells whether this step moves up or
                    // down. If the list cannot scroll, the sticker is moved past the edge anyway,
                    // and onMove is not called for that step.
                    RectF bound = sticker.getMappedBound();
                    // Past an edge the list may scroll instead; the sticker then stays put vertically.
                    if (bound.top + dy - lastDy < 0 && dy < lastDy) {
                        if (actionListener != null && actionListener.canScrollUp()) {
                            dy = lastDy;
                        }
                    } else if (bound.bottom + dy - lastDy > getHeight() && dy > lastDy) {
                        if (actionListener != null && actionListener.canScrollDown()) {
                            dy = lastDy;
                        }
                    } else if (actionListener != null) {
                        actionListener.onMove();
                    }
                    // Rebuilt from the snapshot with the total offset since the down event.
                    // Horizontal motion always follows the finger.
                    workMatrix.set(startMatrix);
                    workMatrix.postTranslate(dx, dy);
                    sticker.setMatrix(workMatrix);
                    lastDy = dy;
                    invalidate();
                } else if (touchMode == MODE_ZOOM && event.getPointerCount() >= 2) {
                    // Example: startScale 1 and fingers spreading from 100 to 400 px give zoom 4.
                    // That is clamped to a target of 2.5, so scale is 2.5. Another: startScale 2
                    // and zoom 0.2 give 0.4, clamped to 0.6, so scale is 0.3.
                    float zoom = distance(event) / startDistance;
                    float target = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, startScale * zoom));
                    float scale = target / startScale;
                    workMatrix.set(startMatrix);
                    workMatrix.postScale(scale, scale, center.x, center.y);
                    // Rotates by the change in finger angle about the same pivot, after the
                    // scaling.
                    workMatrix.postRotate(angle(event) - startAngle, center.x, center.y);
                    sticker.setMatrix(workMatrix);
                    if (actionListener != null) {
                        actionListener.onMove();
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger drags on from here.
                touchMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The tap test compares the release point with the first finger's down point.
                boolean tap = System.currentTimeMillis() - downTime < TAP_TIMEOUT_MS
                        && Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10;
                RectF bound = sticker.getMappedBound();
                touchMode = MODE_NONE;
                // A cancelled gesture never sends.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && tap) {
                    if (actionListener != null) {
                        actionListener.onSend();
                    }
                } else if (!RectF.intersects(bound, new RectF(0, 0, getWidth(), getHeight()))) {
                    removeSticker();
                    if (actionListener != null) {
                        actionListener.onDelete();
                    }
                } else if (actionListener != null) {
                    actionListener.onActionEnd();
                }
                break;
            }
            default:
                break;
        }
        return true;
    }
}
