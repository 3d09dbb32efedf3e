/*
 * Draws one sticker image through a transform matrix and lets the user drag it, pinch-zoom and
 * rotate it with two fingers, or delete it by tapping a handle drawn at its first corner. A
 * touch-down chooses the mode (delete near the handle, drag inside the mapped bounds, otherwise
 * none). Moves rebuild the sticker matrix from startMatrix, and the finger lift reports delete,
 * drop or click to the StickerActionListener. While unlocked, the view draws a border and the
 * handle. When no frame sources are set, onDraw cycles frameIndex through 0, 1 and 2 and shifts
 * frames 1 and 2 by fixed random offsets, which gives a jitter effect as the parent redraws.
 * Locked views pass touches to the superclass and draw neither border nor handle.
 */
package com.qualavan.android.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;

import java.util.Random;

import androidx.core.content.ContextCompat;

import androidx.core.view.MotionEventCompat;

import app.share.DensityUtils;
import app.share.FrescoHelper;
import app.share.ImageUtils;
import app.share.LogUtils;
import app.share.StickerUtils;

import model.Sticker;

public class StickerMergeItemView extends SimpleDraweeView {

    public interface StickerActionListener {
        void onDropAt(float x, float y);
        void onClick();
        void onDragging();
        boolean canMoveUp();
        boolean canMoveDown();
        void onTouchEnd();
        void onDelete();
        void onSend();
    }

    /**
     * Wall-clock time of ACTION_DOWN, used at ACTION_UP for the 300 ms click test.
     */
    public long downTime;
    /**
     * Delete handle; onDraw positions it at the sticker's first corner, and isNearDownPoint
     * measures touches against its X and Y.
     */
    public Sticker handleSticker;
    public Sticker sticker ;
    public Sticker getSticker(){return sticker;}
    public static float defaultSizePx = DensityUtils.dpToPx(SameApplication.instance, 220);
    public Random random;

    public boolean locked ;
    public boolean isLocked(){return locked;}

    /**
     * Touch radius, in view pixels, around the handle position; touchSlop is added to it for
     * delete and zoom decisions.
     */
    public float hitRadius = 30;
    public float touchSlop = 10;

    /**
     * Touch-down position; drag offsets are measured from it rather than from the previous move.
     */
    public float downX, downY;
    /**
     * Pivot for scale and rotate, captured once at the second finger's down event.
     */
    public PointF center;
    /**
     * Finger spacing and angle at the second finger's down event; the zoom gesture compares later
     * values against these.
     */
    public float startDistance = 1;
    public float startAngle = 0;

    public Drawable borderDrawable;
    public StickerActionListener actionListener;
    public TouchMode touchMode = TouchMode.NONE;
    /**
     * startMatrix holds the sticker transform at gesture start, and workMatrix is the scratch copy
     * each move rebuilds from it, so errors do not build up across move events.
     */
    public Matrix startMatrix = new Matrix();
    public Matrix workMatrix = new Matrix();
    public RectF bounds = new RectF();
    public String[] frameSrcs = null;
    /**
     * Jitter phase, 0 to 2, advanced by onDraw at most once per 50 ms of wall-clock time;
     * lastFrameTime records the last advance.
     */
    public int frameIndex = 0;
    public long lastFrameTime = 0;

    /**
     * Offsets for jitter frames 1 and 2, picked lazily within radius 8 and then reused, so those
     * frames shift the same way every cycle.
     */
    public PointF frameOffset1, frameOffset2;

    public static enum TouchMode{
        NONE,
        DRAG,
        ZOOM_WITH_TWO_FINGER,
        DELETE,
        SEND;
    }

    public StickerMergeItemView(Context context) {
        this(context,null);
    }

    public StickerMergeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerMergeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderDrawable = getResources().getDrawable(R.drawable.frame_blue);
        handleSticker = new Sticker(ContextCompat.getDrawable(getContext(), R.drawable.b_9_n_scale));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //re-calculated every time when layout changed
        if(changed) {
            // Stored only when the layout actually changes.
            bounds.left = left;
            bounds.top = top;
            bounds.right = right;
            bounds.bottom = bottom;
        }
    }

    public void setLock(boolean locked) {
        // Redraws only on a real change, since the lock state decides whether the border and
        // handle appear.
        if(this.locked != locked) {
            this.locked = locked;
            invalidate();
        }
    }

    public void setStickerUri(Uri stickerUri, int[] size){
        // Sticker is built from the given size, so size must hold at least width and height;
        // laidOut stays false, hiding the sticker until centerSticker runs 300 ms later.
        setController(FrescoHelper.ImageToolsHelper.buildController(getContext(), stickerUri, null));
        sticker = new Sticker(size[0], size[1]);
        laidOut = false;
        invalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                centerSticker();
            }
        }, 300);
    }


    public void setActionListener(StickerActionListener listener){
        this.actionListener = listener;
    }

    public void setFrameSrcs(String[] frameSrcs) {
        this.frameSrcs = frameSrcs;
    }

    public boolean laidOut = false;

    /**
     * Distance between the first two pointers; with fewer than two pointers it returns 0.
     */
    public final float getPointerDistance(MotionEvent event){
        if(event == null  || event.getPointerCount() < 2){
            return 0;
        }

        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    public final PointF getStickerCenter(){
        if(sticker == null){
            return new PointF();
        }

        return sticker.getMappedCenter();
    }

    /**
     * Angle in degrees of the vector from (x2, y2) to (x1, y1), in the range -180 to 180.
     */
    public final float angleBetween(float x1, float y1, float x2, float y2){
        return (float)Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }

    public final float getPointerAngle(MotionEvent event){
        if(event == null  || event.getPointerCount() < 2){
            return 0;
        }

        return (float)Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    /**
     * Turns the current finger spacing into a scale factor relative to startMatrix, keeping the
     * resulting zoom between 0.6 and 2.5. For example, with startDistance 100, newScale 150 and a
     * first decomposed value of 1, zoom is 1.5 and r is 1.5. With a first value of 2, zoom is 3,
     * above the maximum, so r becomes 2.5 / 2 = 1.25.
     */
    public final float computeScale(float newScale){
        float[] currentValues = StickerUtils.decomposeMatrix(startMatrix);
        float scale = currentValues[0] * newScale ;

        final float MAX_ZOOM = 2.5f;
        final float MIN_ZOOM = 0.6f;

        float zoom = scale / startDistance;
        float matrixZoom = newScale / startDistance;
        float r = 0;
        LogUtils.logDebug("StickerView", "ZOOM scale = "+zoom+", matrix scale = "+ currentValues[0]+", newScale = "+newScale/startDistance);
        if(zoom > MAX_ZOOM){
            r = MAX_ZOOM / currentValues[0] ;
        }else if(zoom < MIN_ZOOM){
            r = MIN_ZOOM / currentValues[0] ;
        }
        else {
            r = matrixZoom;
        }

        return r;
    }

    /**
     * Compares squared distances to avoid a square root. With hitRadius 30 and redundancy 10 the
     * limit is 40, so dx 24 and dy 32 give 576 + 1024 = 1600 and still count as near.
     */
    public final boolean isNearDownPoint(float redundancy){
        float dx = handleSticker.getX() - downX;
        float dy = handleSticker.getY() - downY;
        if(dx * dx + dy * dy <= (hitRadius + redundancy) * (hitRadius + redundancy)){
            return true;
        }

        return false;
    }

    /**
     * Draws one frame through the sticker matrix: the image loaded from frameSrcs[frameIndex] when
     * that index exists, otherwise the view's own drawable shifted by a new random offset of
     * radius up to 8.
     */
    public void drawFrame(int frameIndex, Canvas canvas){
        if (sticker == null) {
            return;
        }
        canvas.save();
        canvas.concat(sticker.getMatrix());

        if(frameSrcs != null && frameSrcs.length > frameIndex){
            BitmapDrawable bitmapDrawable = new BitmapDrawable(ImageUtils.loadFullSizeBitmap(frameSrcs[frameIndex], false));
            bitmapDrawable.setBounds(sticker.getBounds());
            bitmapDrawable.draw(canvas);
        }
        else {
            PointF co = randomOffset(8);
            canvas.translate(co.x, co.y);
            Drawable drawable = getDrawable();
            drawable.setBounds(sticker.getBounds());
            drawable.draw(canvas);
        }



        canvas.restore();
    }

    public float[] getCornerPoints(Sticker sticker){
        if(sticker == null){
            return new float[8];
        }

        return sticker.getCornerPoints();
    }

    /**
     * Rebuilds the sticker matrix from startMatrix on every move, so translation, scale and
     * rotation are absolute relative to the gesture start, not incremental.
     */
    public final void applyGesture(MotionEvent event){
        switch (touchMode){
            case DRAG:
                if(this.sticker != null){
                    //The Matrix class holds a 3x3 matrix for transforming coordinates.
                    float[] values = new float[9];
                    this.sticker.getMatrix().getValues(values);

                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;

                    RectF orr = sticker.getMappedBounds() ;
                    LogUtils.logDebug("StickerView", "drag orr = "+orr+", dy = "+dy+", top, bottom = "+getTop()+", "+getBottom());
                    // The mapped bounds already include the previous lastDy, so adding dy - lastDy
                    // predicts the new edge. For example, with top 5, lastDy -20 and dy -30, the
                    // predicted top is -5, so the listener is asked whether to hold the vertical
                    // position at lastDy.
                    if((orr.top + dy - lastDy < 0 && dy < lastDy)) {
                        if(actionListener != null ) {
                            boolean canMove = actionListener.canMoveUp();
                            if (canMove) {
                                dy = lastDy;
                            }
                        }
                    }
                    else if((orr.bottom + dy - lastDy > getBottom() && dy > lastDy )) {
                        if(actionListener != null ) {
                            boolean canMove = actionListener.canMoveDown();
                            if (canMove) {
                                dy = lastDy;
                            }
                        }
                    }
                    else {
                        if (actionListener != null){
                            actionListener.onDragging();
                        }
                    }
                    workMatrix.set(startMatrix);
                    workMatrix.postTranslate(dx, dy);

                    sticker.getMatrix().set(workMatrix);

                    // Kept so the next move can predict edges from the bounds as already moved.
                    lastDy = dy;
                }
                break;
            case ZOOM_WITH_TWO_FINGER:
                if(this.sticker != null){
                    float newAngle = getPointerAngle(event);

                    float newDistance = getPointerDistance(event);
                    float newScale = computeScale(newDistance);
                    workMatrix.set(startMatrix);

                    // Scale and rotation both pivot on the sticker center taken at the second
                    // finger's down event, and the rotation is the change in pointer angle since
                    // then.
                    workMatrix.postScale(newScale, newScale, center.x, center.y);
                    workMatrix.postRotate(newAngle - startAngle, center.x, center.y);

                    sticker.getMatrix().set(workMatrix);
                }
        }
    }

    public float lastDy = 0;

    public boolean containsPoint(float x, float y){

        if(this.sticker == null){
            return false;
        }

        return sticker.getMappedBounds().contains(x, y);
    }


    /**
     * The generator is created on first use, seeded from the current time.
     */
    public final float nextRandom(){
        if(random == null){
            random = new Random(System.currentTimeMillis());
        }

        return random.nextFloat();
    }

    /**
     * Picks a random angle in [0, 2π) and a random radius in [0, r), then converts them to x and
     * y.
     */
    public final PointF randomOffset(float r){
        float ag = (float)(nextRandom() * 2 * Math.PI);
        float rr = nextRandom() * r;

        PointF c = new PointF();
        c.x = (float)(rr * Math.cos(ag));
        c.y = (float)(rr * Math.sin(ag));

        return c;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Locked stickers leave touch handling to the superclass; unlocked ones return true for
        // every event, consuming the whole gesture.
        if(locked) {
            return super.onTouchEvent(event);
        }
        switch (MotionEventCompat.getActionMasked(event)){
            case MotionEvent.ACTION_DOWN:
                touchMode = TouchMode.NONE;
                downX = event.getX();
                downY = event.getY();
                downTime = System.currentTimeMillis();
                lastDy = 0;
                //drag sticker
                if(isNearDownPoint(touchSlop)){
                    touchMode = TouchMode.DELETE;
                }
                else if(containsPoint(downX, downY)){
                    touchMode = TouchMode.DRAG;
                }
                if(sticker != null){
                    startMatrix.set(sticker.getMatrix());
                }

                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = getPointerDistance(event);
                startAngle = getPointerAngle(event);
                center = getStickerCenter();
                // Zoom starts only when the first finger was not on the handle.
                if(sticker != null && ! isNearDownPoint(touchSlop)){
                    startMatrix.set(sticker.getMatrix());
                    touchMode = TouchMode.ZOOM_WITH_TWO_FINGER;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Ends the zoom and notifies the listener.
                touchMode = TouchMode.NONE;
                if(actionListener != null ){
                    actionListener.onTouchEnd();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                applyGesture(event);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Delete releases the sticker and hides the view before notifying, and the
                // container's onDelete then removes this view.
                if(touchMode == TouchMode.DELETE && sticker != null){
                    sticker.release();
                    sticker  = null;
                    setVisibility(GONE);
                    if(actionListener != null) {
                        actionListener.onDelete();
                    }
                }
                else if(touchMode == TouchMode.SEND && sticker != null){
                    if(actionListener != null) {
                        actionListener.onSend();
                    }
                }
                else if (touchMode == TouchMode.NONE){
                    if(actionListener != null){
                        actionListener.onDropAt(downX, downY);
                    }
                }
                else if(System.currentTimeMillis()-downTime < 300 && Math.abs(event.getX()-downX) < 10 && Math.abs(event.getY()-downY) < 10) {
                    if (actionListener != null) {
                        actionListener.onClick();
                    }
                }

                touchMode = TouchMode.NONE;
                if(actionListener != null ){
                    actionListener.onTouchEnd();
                }
                break;
        }
        return true;
    }


    /**
     * Shifts the sticker by half the spare space on each axis. For example, a 1080x1920 view with
     * a 500x400 sticker translates it by 290 and 760. This adds to the current matrix, and setting
     * laidOut lets onDraw begin drawing.
     */
    public final void centerSticker(){
        if(sticker == null){
            return ;
        }
        float translateX = (getWidth() - sticker.getWidth()) / 2;
        float translateY = (getHeight() - sticker.getHeight()) / 2;
        sticker.getMatrix().postTranslate(translateX, translateY);
        laidOut = true;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(sticker != null && laidOut) {
            Matrix matrix = sticker.getMatrix();

            canvas.save();
            // Jitter applies only when no frame sources are set; frame 0 draws unshifted.
            if(frameSrcs == null) {
                if (frameIndex == 1) {
                    if (frameOffset1 == null) {
                        frameOffset1 = randomOffset(8);
                    }
                    canvas.translate(frameOffset1.x, frameOffset1.y);
                }

                if (frameIndex == 2) {
                    if (frameOffset2 == null) {
                        frameOffset2 = randomOffset(8);
                    }
                    canvas.translate(frameOffset2.x, frameOffset2.y);
                }

                if (System.currentTimeMillis() - lastFrameTime > 50) {

                    frameIndex = frameIndex >= 2 ? 0 : frameIndex + 1;

                    lastFrameTime = System.currentTimeMillis();
                }
            }

            canvas.concat(sticker.getMatrix());

            Drawable drawable = getDrawable();
            drawable.setBounds(sticker.getBounds());
            drawable.draw(canvas);

            // The border is drawn in sticker space, and the restore returns to view space so the
            // handle can be placed from the mapped corner coordinates.
            if(!locked) {
                borderDrawable.setBounds(sticker.getBounds());
                borderDrawable.draw(canvas);
                //restore
                canvas.restore();
                //place the handle sticker on the first corner point, rotated along the sticker
                float[] corners = getCornerPoints(sticker);
                float ltx = corners[0];
                float lty = corners[1];
                float rtx = corners[2];
                float rty = corners[3];

                // The handle is rotated to match the angle between the third and fourth corner
                // pairs, then translated so its center lies on the first corner.
                float handleRotation = angleBetween(corners[4], corners[5], corners[6], corners[7]);
                handleSticker.setX(ltx);
                handleSticker.setY(lty);
                handleSticker.getMatrix().reset();
                handleSticker.getMatrix().postRotate(handleRotation, handleSticker.getWidth() / 2, handleSticker.getHeight() / 2);
                handleSticker.getMatrix().postTranslate(ltx - handleSticker.getWidth() / 2, lty - handleSticker.getHeight() / 2);
                handleSticker.draw(canvas);
            }
        }
    }
}
