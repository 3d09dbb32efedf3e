/*
 * Draws a trim selector over a video timeline strip and lets the user drag a left and a right
 * handle to cut pixels off either end of the track. The pixel offsets live in the inner
 * KeyFrameLayout, and updateTimeScale must run first to set the milliseconds per pixel and the
 * largest total trim; until it runs both are 0, so the handles cannot move and every reported time
 * is 0. onTouchEvent picks a handle through startDrag and clamps each move. It reports the start
 * time and the kept length, in milliseconds, to a SelectChangeListener when a drag starts, during
 * moves and on release. setCurrentPlayX turns a play position in milliseconds into a marker that
 * onDraw paints while no drag is active.
 */
package com.qualavan.android.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import app.share.DensityUtils;
import app.share.Logger;

public class VideoKeyFrameView extends View {


    public static final String TAG = "VideoKeyFrameView";

    /**
     * Receives the start and the kept length in milliseconds. It may be null; drags still work but
     * nothing is reported.
     */
    public SelectChangeListener selectChangeListener;

    /**
     * 最大范围的边界和
     */
    public int maxBorderMarginSum;
    /**
     * Shared by every onDraw pass; the colour and the fill style are reset at the start of each
     * pass.
     */
    public Paint paint;


    /**
     * Last x used for drag deltas. Each move measures its change from this value and then replaces
     * it, so the offsets move in steps instead of from the press point.
     */
    public float downX = 0;

    /**
     * 当前进度的位置
     */
    public float currentPlayX = 0;

    /**
     * 当前位置共计时间 毫秒/ PX
     */
    public float prePxMsec;



    /**
     * Scaled into both handle rectangles, one on each side of the selection.
     */
    public Bitmap handleBitmap;


    /**
     * When false, onTouchEvent consumes every event and does nothing with it.
     */
    public boolean enabled = true;

    /**
     * Id of the pointer whose x drives the drag; handlePointerUp moves it to another pointer when
     * this one lifts.
     */
    public int activePointerId;
    public VideoKeyFrameView(Context context) {
        super(context);
        activePointerId = INVALID_POINTER_ID;
        paint = new Paint();
        initView(context);
    }




    public VideoKeyFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activePointerId = INVALID_POINTER_ID;
        paint = new Paint();
        initView(context);
    }

    /**
     * Called from both constructors. The layout is built here, so its trackWidth uses the padding
     * known at construction and is not recomputed if the padding changes later.
     */
    public final void initView(Context context) {

        // Distance a finger must travel before a move that is not yet a drag tries startDrag
        // again.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        layout = new KeyFrameLayout();
        handleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cd_add_t);


        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     *
     * @param wholeMsec  整体时间的毫秒数
     * @param widthPx   整体灰色时间轴的位置
     */
    public void updateTimeScale(float wholeMsec, float widthPx){

        //单位PX 对应的毫秒数
        prePxMsec = Float.valueOf(new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(wholeMsec / layout.trackWidth));

        //更新最大边界值
        maxBorderMarginSum = layout.trackWidth - (int)((widthPx / prePxMsec));
        // prePxMsec is wholeMsec divided by trackWidth, rounded to one decimal; the US symbols
        // keep a dot as the decimal point so Float.valueOf can parse it. For 60000 over 1000 it is
        // 60.0, and for 10000 over 1080 it becomes 9.3. maxBorderMarginSum is the most pixels that
        // leftOffset and rightOffset may take together: with widthPx 15000 it is 1000 - 250 = 750,
        // so the kept span never drops below 250 px.
        Logger.logDebug(TAG, "mMaxBorderMarginSum = "+ maxBorderMarginSum );

        Logger.logDebug(TAG, "mPrePxMsec = "+ prePxMsec );
    }



    private final int INVALID_POINTER_ID = 255;
    public KeyFrameLayout layout;
    /**
     * NONE while no handle is held. LEFT or RIGHT chooses which offset ACTION_MOVE changes, and
     * makes onDraw paint the track border instead of the play marker.
     */
    public DragZone dragZone = DragZone.NONE;
    public int touchSlop;

    /**
     * Paints in layers: translucent white masks over the trimmed areas, then either the full-track
     * border during a drag or a one-dp play marker, then the selection outline, then the two
     * handles. lOffset is the left edge of the kept span and rightMax its right edge, both in view
     * coordinates.
     */
    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d(TAG,"onDraw");
        int lOffset = layout.leftOffset + getPaddingLeft();
        int rightMax = getPaddingLeft() + layout.trackWidth - layout.rightOffset;

        paint.setARGB(150, 255, 255, 255);
        paint.setStyle(Paint.Style.FILL);
        if (layout.leftOffset > 0) {
            canvas.drawRect(0, 0, lOffset, layout.frameHeight, paint);
        }


        //右边的遮罩区域
        if (layout.rightOffset > 0)
            canvas.drawRect(rightMax, 0, layout.parentWidth, layout.frameHeight, paint);
        // The integer division happens before the cast, so a 9 px stroke gives 4. Insetting by
        // this amount keeps the stroke inside the frame height.
        float strokeHalfSize = (float) (layout.strokeWidth / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((float) layout.strokeWidth);
        paint.setColor(getResources().getColor(R.color.timeline_border));

        if (dragZone != DragZone.NONE) {
            canvas.drawRect(getPaddingLeft() - strokeHalfSize, strokeHalfSize, (float) (getPaddingLeft() + layout.trackWidth) + strokeHalfSize, (float) layout.frameHeight - strokeHalfSize, paint);

            //拖拽时不需要绘制进度条的位置
        } else {
            // A zero position draws nothing; startDrag sets this state when a drag begins.
            if (currentPlayX > 0) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect((float) lOffset + currentPlayX, 0, (float) lOffset + currentPlayX + layout.dpUnit, layout.frameHeight, paint);
                paint.setStyle(Paint.Style.STROKE);
            }
        }
        paint.setColor(getResources().getColor(R.color.timeline_selector));
        // The right edge, lOffset plus the kept width, equals rightMax, so the outline spans
        // exactly the selection.
        canvas.drawRect((float) lOffset, strokeHalfSize, (float) (lOffset + (layout.trackWidth - layout.getTrimmedWidth())), (float) layout.frameHeight - strokeHalfSize, paint);
        // The left handle sits just outside the selection and ends at lOffset; the right one
        // starts at rightMax.
        canvas.drawBitmap(handleBitmap, null, layout.getLeftHandleRect(lOffset), null);
        canvas.drawBitmap(handleBitmap, null, layout.getRightHandleRect(rightMax), null);
    }



    /**
     * Mode 0 is MeasureSpec.UNSPECIFIED. In that mode the width falls back to the display width,
     * and otherwise it takes the offered size in full. The height falls back to the frame height,
     * and otherwise it is capped at the frame height even under an exact spec.
     */
    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int desiredWidth = layout.parentWidth;
        int desiredHeight = layout.frameHeight;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;
        if (widthMode == 0) {
            width = desiredWidth;
        } else {
            width = widthSize;
        }


        if (heightMode == 0) {
            height = desiredHeight;
        } else {
            height = Math.min(desiredHeight, heightSize);
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Returning false from ACTION_DOWN, which happens when the press is not near a handle, means
     * the view gets none of that gesture's later events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enabled)
            return true;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN: {
                Logger.logDebug(TAG, "ACTION_POINTER_DOWN:"+ev.getX());
            }
            break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(ev);
                break;
            case MotionEvent.ACTION_DOWN: {
                final int pointerId = ev.getPointerId(ev.getPointerCount() - 1);
                activePointerId = pointerId;
                downX = ev.getX(ev.findPointerIndex(activePointerId));
                Logger.logDebug(TAG, "ACTION_DOWN"+downX);


                return startDrag(ev);

            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                Logger.logDebug(TAG, "ACTION_UP or ACTION_CANCEL");

                // The finish callback fires only if a drag was active; a tap on the empty track
                // just redraws.
                if (dragZone != DragZone.NONE) {
                    if (selectChangeListener != null) {
                        selectChangeListener.onSelectFinish(getStartOffset(), getEndOffset());
                    }
                    dragZone = DragZone.NONE;

                    setPressed(false);

                }
                invalidate();
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                //不在滑动区域范围 就不滑动啦
                if (dragZone != DragZone.NONE) {

                    // Moves outside the view's visible rectangle are ignored while the drag stays
                    // active, so the handle follows again once the finger comes back.
                    if (!isEventInView(this, ev,0)) {
                        Logger.logDebug(TAG, "手指不在 滑动区域 范围里面");
                        return super.onTouchEvent(ev);
                    }


                    Logger.logDebug(TAG, "ACTION_MOVE event.getX() = " + ev.getX());
                    final float x = ev.getX(ev.findPointerIndex(activePointerId));
                    // Truncated to whole pixels, so sub-pixel motion between events is dropped
                    // while downX still moves on.
                    int xDiff = (int) (x-downX);
                    Logger.logDebug(TAG, "x: "+x);
                    Logger.logDebug(TAG, "ACTION_MOVE mDownX       = " + downX);

                    downX = x;

                    if (dragZone == DragZone.LEFT) {
                        // Keeps 0 ≤ leftOffset ≤ maxBorderMarginSum - rightOffset. With a margin
                        // sum of 750, rightOffset 200 and leftOffset 500, a move of +80 gives
                        // min(580, 550) = 550.
                        layout.leftOffset = Math.min(Math.max(0, layout.leftOffset + xDiff), maxBorderMarginSum - layout.rightOffset);
                        Logger.logDebug(TAG, "leftMove: "+layout.leftOffset);
                    } else {
                        // Moving right shrinks rightOffset, so xDiff is subtracted; the same cap
                        // keeps the two offsets summing to at most maxBorderMarginSum.
                        layout.rightOffset = Math.min(maxBorderMarginSum - layout.leftOffset, Math.max(0, layout.rightOffset - xDiff));
                        Logger.logDebug(TAG, "rightMove: "+layout.rightOffset);
                    }
                    invalidate();

                    if (selectChangeListener != null) {
                        selectChangeListener.onSelectChanging(getStartOffset(), getEndOffset());
                    }

                } else if ((float) touchSlop <=Math.abs(ev.getX()- downX)) {
                    // Reached when a move arrives with no handle held and the finger has travelled
                    // at least touchSlop. The current x is then tested against the handles again,
                    // so a drag can begin where the finger is now.
                    downX = ev.getX();
                    Logger.logDebug(TAG, "ACTION_MOVE and not drag:" +  downX);
                    return startDrag(ev);
                } else {
                    return super.onTouchEvent(ev);
                }
                break;
            }
            default:

                break;
        }


        return true;
    }

    /**
     * Uses the view's own visible rectangle in local coordinates, which matches the event's local
     * x and y. outRange widens it only horizontally, and a view with no visible area fails the
     * test.
     */
    public final boolean isEventInView(View parent, MotionEvent event, int outRange) {
        Rect frame = new Rect();
        if (parent != null) {
            if (!parent.getLocalVisibleRect(frame)) {
                return false;
            }
            frame.left-=outRange;
            frame.right+=outRange;
            return frame.contains((int) event.getX(), (int) event.getY());
        }else {
            return false;
        }
    }

    public final void handlePointerUp(MotionEvent ev) {
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // Switches to the other of the first two pointers; a pointer at index 2 or above is
            // never chosen.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newPointerIndex);
            // Resetting downX to the new pointer keeps the next xDiff from jumping by the gap
            // between the fingers.
            downX = ev.getX(newPointerIndex);
            // Losing the active pointer ends the drag and reports the final selection, as
            // ACTION_UP does.
            if (dragZone != DragZone.NONE) {
                if (selectChangeListener != null) {
                    selectChangeListener.onSelectFinish(getStartOffset(), getEndOffset());
                }
                dragZone = DragZone.NONE;
                setPressed(false);
            }
            invalidate();
        }
    }

    /**
     * Returns true only when x is within hitRadius of a handle. The left handle is tested first,
     * so when both handles are in range the left one wins.
     */
    public boolean startDrag(MotionEvent ev) {

        boolean touched;
        Logger.logDebug(TAG, "onTouchDown:"+downX );
        downX = ev.getX();
        dragZone = DragZone.NONE;
        if (layout.isNearLeftHandle(downX)) {
            dragZone = DragZone.LEFT;
        } else if (layout.isNearRightHandle(downX)) {
            dragZone = DragZone.RIGHT;
        } else {
            // In this branch no handle was hit, so dragZone is still NONE and the method returns
            // false.
            touched = false;
            Logger.logDebug(TAG, "mDragStation: "+ dragZone);
            if (dragZone != DragZone.NONE) {
                if (selectChangeListener != null) {
                    selectChangeListener.onSelectStart(getStartOffset(), getEndOffset());
                }
                invalidate();
                setPressed(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                currentPlayX = 0;
                return true;
            }
            return touched;
        }
        touched = true;
        Logger.logDebug(TAG, "mDragStation: "+ dragZone);
        // A hit calls onSelectStart and marks the view pressed. It asks the parent not to
        // intercept, so a scrolling container does not take over the horizontal drag, and it hides
        // the play marker.
        if (dragZone != DragZone.NONE) {
            if (selectChangeListener != null) {
                selectChangeListener.onSelectStart(getStartOffset(), getEndOffset());
            }
            invalidate();
            setPressed(true);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            currentPlayX = 0;
            return true;
        }


        return touched;
    }

    public void setCurrentPlayX(int current){

        Logger.logDebug(TAG, "current ="+ current );
        // Converts milliseconds to pixels; the two factors of 10000 cancel. With prePxMsec 60, a
        // position of 3000 ms lands 50 px right of the selection's left edge.
        currentPlayX = current * 10000f / (prePxMsec * 10000);

        Logger.logDebug(TAG, "currentPlayx ="+ currentPlayX );

        invalidate();

    }

    /**
     * Holds the pixel geometry. leftOffset and rightOffset are the widths trimmed at each end of a
     * track that spans the display width minus the view's horizontal padding.
     */
    public class KeyFrameLayout {
        public int leftOffset = 0;
        public int rightOffset = 0;
        /**
         * Fixed when the layout is built, from the display width and not from the measured view
         * width.
         */
        public int parentWidth = SameApplication.getApplicationInstance().getDisplayWidth();
        public int trackWidth =  parentWidth - getPaddingLeft() - getPaddingRight();
        public int frameHeight;
        public int thumbHeight;
        public int handleWidth;
        public int strokeWidth;
        public int hitRadius;

        public int dpUnit;
        public KeyFrameLayout() {
            int dpUnit = DensityUtils.dp2px(SameApplication.getAppContext(), 1.0F);
            int timeLineHeight = SameApplication.getApplicationInstance().getResources().getDimensionPixelSize(R.dimen.lab_time_line_height);
            this.frameHeight = this.thumbHeight = timeLineHeight;
            // Handles are one sixth of the strip height wide; the stroke is 3 dp and the hit
            // radius 15 dp.
            this.handleWidth = timeLineHeight / 6;
            this.strokeWidth = 3 * dpUnit;
            this.hitRadius = 15 * dpUnit;
            this.dpUnit = dpUnit;
            Logger.logDebug(TAG, "parnetwidth="+parentWidth);
            Logger.logDebug(TAG, "paddingLeft="+getPaddingLeft());
        }

        public Rect getLeftHandleRect(int offset) {
            return new Rect(offset - this.handleWidth, 0, offset, this.frameHeight);
        }

        public Rect getRightHandleRect(int offset) {
            return new Rect(offset, 0, this.handleWidth + offset, this.frameHeight);
        }

        public int getTrimmedWidth() {
            return this.leftOffset + this.rightOffset;
        }

        public boolean isNearLeftHandle(float x) {

            // The left handle is drawn left of the selection edge, so its centre lies
            // handleWidth/2 before leftOffset + paddingLeft. With padding 40, leftOffset 100,
            // handleWidth 20 and a 45 px radius, any x strictly between 85 and 175 counts as near.
            return Math.abs((this.leftOffset + VideoKeyFrameView.this.getPaddingLeft() - this.handleWidth / 2) - x) < (float) this.hitRadius;
        }

        public boolean isNearRightHandle(float x) {
            // The right handle's centre is half a handle past the right selection edge, trackWidth
            // + paddingLeft - rightOffset.
            return Math.abs((VideoKeyFrameView.this.layout.trackWidth + VideoKeyFrameView.this.getPaddingLeft() + this.handleWidth / 2 - VideoKeyFrameView.this.layout.rightOffset) - x) < (float) this.hitRadius;
        }
    }

    public enum DragZone {
        NONE,
        LEFT,
        RIGHT;

        /**
         * Builds a new array on each call, so a caller may change it without affecting later
         * calls.
         */
        public static DragZone[] allZones() {
            return new DragZone[]{NONE, LEFT, RIGHT};
        }
    }

    public final int getEndOffset() {
        // Returns the length of the kept span in ms, which the listener takes as the trim length.
        // For example, (400 - 60) * 25 = 8500.
        return (int) (((float) (layout.trackWidth - layout.getTrimmedWidth())) * prePxMsec);
    }

    /**
     * Start of the kept span in milliseconds, truncated: leftOffset 60 at 25 ms per px gives 1500.
     */
    public final int getStartOffset() {
        return (int) (((float) layout.leftOffset) * prePxMsec);
    }

    public float getPrePxMsec() {
        return prePxMsec;
    }

    public void setSelectChangeListener(SelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    /**
     * Each callback receives start from getStartOffset and the kept length from getEndOffset, not
     * an end time.
     */
    public interface SelectChangeListener {
        void onSelectStart(int start, int end);

        void onSelectChanging(int start, int end);

        void onSelectFinish(int start, int end);
    }

}
