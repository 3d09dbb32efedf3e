/*
 * Draws the image loaded into this Fresco view as stickers, each placed by its own StickerItem
 * matrix. The active sticker is drawn last, inside a border, with a delete handle and a
 * rotate-and-scale handle pinned to two of its corners. onTouchEvent picks a TouchMode when the
 * first finger goes down, and applyTouchMove rebuilds the active matrix from savedMatrix on every
 * move. Finger up either deletes the active sticker or promotes the tapped one. setStickerUri
 * loads a new image, creates a fresh active sticker and moves it near the bottom-right corner
 * after a short delay.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;

import java.util.ArrayList;

import app.share.DensityUtils;
import app.share.FrescoHelper;
import app.share.LogUtils;
import app.share.StickerUtils;
import app.sticker.StickerItem;

import androidx.core.view.MotionEventCompat;
import androidx.core.content.ContextCompat;

public class StickerMergeView extends SimpleDraweeView {

    /**
     * Hit radius in pixels around each handle's centre. touchPadding is added to it, so with the
     * defaults a tap within 40 px counts.
     */
    public float handleRadius = 30;
    public float touchPadding = 10;
    /**
     * Position of the first finger at ACTION_DOWN; drags and handle hit tests are measured from
     * here.
     */
    public float downX, downY;

    /**
     * activeSticker is the one being edited and may be absent from stickers, since setStickerUri
     * creates it without adding it. pendingSticker holds a tapped sticker until ACTION_UP makes it
     * active.
     */
    public StickerItem activeSticker, pendingSticker;

    /**
     * Distance and angle captured when a zoom starts. calculateScale divides by startDistance,
     * which is why it starts at 1 rather than 0.
     */
    public float startDistance = 1;
    public float startAngle = 0;
    public float lastDragY;
    public PointF pivot;

    public boolean touchDisabled;

    public TouchMode mode = TouchMode.NONE;

    public ArrayList<StickerItem> stickers = new ArrayList<>();

    public boolean positioned = false;


    public interface StickerActionListener {

    }

    public Drawable borderDrawable;

    /**
     * Copy of the active matrix taken at gesture start. Every move starts from it, so changes
     * never pile up across move events; tempMatrix is reused scratch space.
     */
    public Matrix savedMatrix = new Matrix();
    public Matrix tempMatrix = new Matrix();
    public RectF layoutRect = new RectF();

    public final float spacing(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) {
            return 0;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public final float distance(float x1, float y1, float x2, float y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public final PointF getStickerCenter() {
        if (activeSticker == null) {
            return new PointF();
        }
        return activeSticker.getCenter();
    }

    /**
     * Angle in degrees, from -180 to 180, of the vector from the second point to the first; (0,0)
     * and (10,0) give 180.
     */
    public final float computeAngle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }

    public final float rotation(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) {
            return 0;
        }
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Turns a distance into a scale factor relative to savedMatrix. The factor is clamped so that
     * the first value StickerUtils.decomposeMatrix returns for savedMatrix, times the factor,
     * stays between 0.6 and 1.5. With that value at 1 and startDistance 100, a distance of 200
     * gives 2.0, which is clamped to 1.5. With it at 0.5, a distance of 100 gives 0.5, below 0.6,
     * so the factor becomes 1.2.
     */
    public final float calculateScale(float newDist) {
        float[] scales = StickerUtils.decomposeMatrix(savedMatrix);
        float zoomScale = newDist * scales[0] / startDistance;
        float updateScale = newDist / startDistance;
        LogUtils.logDebug("StickerView", "ZOOM scale = " + zoomScale + ", matrix scale = " + scales[0] + ", newScale = " + updateScale);
        if (zoomScale > 1.5f) {
            updateScale = 1.5f / scales[0];
        } else if (zoomScale < 0.6f) {
            updateScale = 0.6f / scales[0];
        }
        return updateScale;
    }

    /**
     * Circle hit test of the down point against the delete handle's stored position, which onDraw
     * sets to the active sticker's first corner. Squared lengths are compared, so no square root
     * is needed.
     */
    public final boolean isInDeleteArea(float margin) {
        float deltaX = deleteIcon.getX() - downX;
        float deltaY = deleteIcon.getY() - downY;
        return deltaX * deltaX + deltaY * deltaY <= (handleRadius + margin) * (handleRadius + margin);
    }

    public final boolean isInScaleIcon(float margin) {
        float deltaX = scaleIcon.getX() - downX;
        float deltaY = scaleIcon.getY() - downY;
        return deltaX * deltaX + deltaY * deltaY <= (handleRadius + margin) * (handleRadius + margin);
    }

    /**
     * Checks the active sticker first, then scans the list from the end, because later entries are
     * drawn over earlier ones.
     */
    public final StickerItem findStickerAt(float x, float y) {
        if (activeSticker != null && activeSticker.getRect().contains(x, y)) {
            return activeSticker;
        }
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).getRect().contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /**
     * onDraw reads the eight values as four x,y pairs; a null sticker yields eight zeros.
     */
    public final float[] getStickerPoints(StickerItem sticker) {
        if (sticker == null) {
            return new float[8];
        }
        return sticker.getPoints();
    }

    public enum TouchMode {
        NONE, DRAG, ZOOM_WITH_TWO_FINGER, ZOOM_WITH_ICON, DELETE, SELECTED;
    }


    public StickerItem deleteIcon, scaleIcon;

    public StickerMergeView(Context context) {
        this(context, null);
    }

    public StickerMergeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerMergeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        borderDrawable = getResources().getDrawable(R.drawable.stroke_white);

        deleteIcon = new StickerItem(ContextCompat.getDrawable(getContext(), R.drawable.ic_sticker_delete));
        scaleIcon = new StickerItem(ContextCompat.getDrawable(getContext(), R.drawable.ic_sticker_rotate));
    }

    /**
     * Every case rebuilds from savedMatrix, so dx and dy are totals since ACTION_DOWN, not steps
     * since the last move. The other modes change nothing.
     */
    public final void applyTouchMove(MotionEvent event) {
        switch (mode) {
            case DRAG: {
                if (activeSticker != null) {
                    float values[] = new float[9];
                    activeSticker.getMatrix().getValues(values);
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    LogUtils.logDebug("StickerView", "drag orr = " + activeSticker.getRect() + ", dy = " + dy + ", top, bottom = " + getTop() + ", " + getBottom());
                    tempMatrix.set(savedMatrix);
                    tempMatrix.postTranslate(dx, dy);
                    activeSticker.getMatrix().set(tempMatrix);
                    lastDragY = dy;
                }
                break;
            }
            case ZOOM_WITH_TWO_FINGER:
                if (activeSticker != null) {
                    float rotation = rotation(event);
                    float newDist = spacing(event);
                    float scale = calculateScale(newDist);
                    tempMatrix.set(savedMatrix);
                    // Scales and rotates around the sticker centre taken when the second finger
                    // went down, so the centre stays fixed while the sticker turns by the change
                    // in finger angle.
                    tempMatrix.postScale(scale, scale, pivot.x, pivot.y);
                    tempMatrix.postRotate(rotation - startAngle, pivot.x, pivot.y);
                    activeSticker.getMatrix().set(tempMatrix);
                }
                break;
            case ZOOM_WITH_ICON:
                if (activeSticker != null) {
                    // The handle is dragged around the centre: its change in angle rotates the
                    // sticker, and its distance from the centre, divided by startDistance, scales
                    // it.
                    float newRot = computeAngle(pivot.x, pivot.y, event.getX(), event.getY());
                    float scale = calculateScale(distance(pivot.x, pivot.y, event.getX(), event.getY()));
                    tempMatrix.set(savedMatrix);
                    tempMatrix.postScale(scale, scale, pivot.x, pivot.y);
                    tempMatrix.postRotate(newRot - startAngle, pivot.x, pivot.y);
                    activeSticker.getMatrix().set(tempMatrix);
                }
                break;
        }
    }

    /**
     * The offset is added to the current matrix, so it is a final position only while the new
     * sticker is still untranslated. It puts the right edge 55 dp from the view's right and the
     * bottom 20 dp above the view's bottom. For a 1080 px view and a 300 px sticker, with 55 dp at
     * 165 px, transX is 615.
     */
    public final void placeStickerInitially() {
        if (activeSticker == null) {
            return;
        }
        float transX = getWidth() - activeSticker.getWidth() - DensityUtils.dpToPx(55);
        float transY = getHeight() - activeSticker.getHeight() - DensityUtils.dpToPx(20);
        activeSticker.getMatrix().postTranslate(transX, transY);
        positioned = true;
        invalidate();
    }


    /**
     * Inactive stickers are drawn in list order, each using the view's single drawable under its
     * own matrix. The active sticker comes last so it sits on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (stickers.size() > 0) {
            for (StickerItem sticker : stickers) {
                if (sticker != activeSticker) {
                    canvas.save();
                    canvas.concat(sticker.getMatrix());
                    Drawable drawable = getDrawable();
                    drawable.setBounds(sticker.getDrawBounds());
                    drawable.draw(canvas);

                    canvas.restore();
                }
            }
        }
        if (activeSticker != null) {
            canvas.save();
            canvas.concat(activeSticker.getMatrix());
            Drawable drawable = getDrawable();
            drawable.setBounds(activeSticker.getDrawBounds());
            drawable.draw(canvas);

            borderDrawable.setBounds(activeSticker.getDrawBounds());
            borderDrawable.draw(canvas);

            canvas.restore();
            // draw delete, scale icons
            float[] p = getStickerPoints(activeSticker);
            float b1x = p[0];
            float b1y = p[1];
            float b3x = p[2];
            float b3y = p[3];

            float rotation = computeAngle(p[4], p[5], p[6], p[7]);

            scaleIcon.setX(b3x);
            scaleIcon.setY(b3y);
            // Reset, rotate about the handle's own centre, then translate that centre onto the
            // corner. With the steps swapped, the rotation would pivot around the wrong point.
            scaleIcon.getMatrix().reset();
            scaleIcon.getMatrix().postRotate(45 + rotation, scaleIcon.getWidth() / 2, scaleIcon.getHeight() / 2);
            scaleIcon.getMatrix().postTranslate(b3x - scaleIcon.getWidth() / 2, b3y - scaleIcon.getHeight() / 2);
            scaleIcon.draw(canvas);

            deleteIcon.setX(b1x);
            deleteIcon.setY(b1y);
            deleteIcon.getMatrix().reset();
            deleteIcon.getMatrix().postRotate(rotation, deleteIcon.getWidth() / 2, deleteIcon.getHeight() / 2);
            deleteIcon.getMatrix().postTranslate(b1x - deleteIcon.getWidth() / 2, b1y - deleteIcon.getHeight() / 2);
            deleteIcon.draw(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            layoutRect.left = left;
            layoutRect.top = top;
            layoutRect.right = right;
            layoutRect.bottom = bottom;
        }
    }


    /**
     * Computed once, when the class is initialised, from SameApplication.instance.
     */
    public static float defaultSize = DensityUtils.dpToPx(SameApplication.instance, 220);

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setActionListener(StickerActionListener actionListener) {

    }

    /**
     * While touch is enabled this returns true for every event, so the view keeps receiving the
     * whole gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchDisabled) {
            return super.onTouchEvent(event);
        }
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The first match wins: the delete handle, then the scale handle if a sticker is
                // active, then a hit test. Tapping the active sticker starts a drag; tapping
                // another one only marks it pending.
                mode = TouchMode.NONE;
                downX = event.getX();
                downY = event.getY();
                lastDragY = 0;
                if (isInDeleteArea(touchPadding)) {
                    mode = TouchMode.DELETE;
                } else if (isInScaleIcon(touchPadding) && activeSticker != null) {
                    mode = TouchMode.ZOOM_WITH_ICON;
                    savedMatrix.set(activeSticker.getMatrix());
                    pivot = getStickerCenter();
                    startDistance = distance(pivot.x, pivot.y, downX, downY);
                    startAngle = computeAngle(pivot.x, pivot.y, downX, downY);
                } else {
                    StickerItem touched = findStickerAt(downX, downY);
                    if (touched != null) {
                        if (touched == activeSticker) {
                            mode = TouchMode.DRAG;
                            if (activeSticker != null) {
                                savedMatrix.set(activeSticker.getMatrix());
                            }
                        } else {
                            mode = TouchMode.SELECTED;
                            pendingSticker = touched;
                        }
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger records spacing, angle and centre. The mode becomes two-finger
                // zoom only when a sticker is active and the first finger is not on the delete
                // handle.
                startDistance = spacing(event);
                startAngle = rotation(event);
                pivot = getStickerCenter();
                if (activeSticker != null && !isInDeleteArea(touchPadding)) {
                    mode = TouchMode.ZOOM_WITH_TWO_FINGER;
                    savedMatrix.set(activeSticker.getMatrix());
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the gesture, so the remaining finger cannot drag from
                // a matrix saved for the zoom.
                mode = TouchMode.NONE;
                break;
            case MotionEvent.ACTION_MOVE: {
                applyTouchMove(event);
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP:
                // A sticker is deleted only if the mode is still DELETE on release; a pointer-up
                // in between resets the mode and cancels the delete.
                if (mode == TouchMode.DELETE && activeSticker != null) {
                    stickers.remove(activeSticker);
                    activeSticker.recycle();
                    activeSticker = null;
                }

                if (mode == TouchMode.SELECTED && pendingSticker != null) {
                    activeSticker = pendingSticker;
                    invalidate();
                }
                mode = TouchMode.NONE;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The first two entries of size build the new active sticker. positioned stays false until
     * placeStickerInitially runs 300 ms later on the UI thread.
     */
    public void setStickerUri(Uri stickerUri, int[] size) {
        setController(FrescoHelper.instance.buildController(getContext(), stickerUri, null));

        activeSticker = new StickerItem(size[0], size[1]);
        positioned = false;
        invalidate();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                placeStickerInitially();
            }
        }, 300);
    }

    public StickerItem getSticker() {
        return activeSticker;
    }
}
