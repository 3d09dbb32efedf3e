/*
 * A freehand crop view built on an image view. While a finger moves, its points are drawn as a
 * live polyline. When the finger lifts, the points become a curved path, and that path's filled
 * area, clipped to the view, is unioned into mPathRegion. onDraw darkens everything outside that
 * union. genCropedBitmap redraws the bitmap from setImageBitmap where the image matrix places it,
 * clips it to the union, and cuts out the union's bounding box. Call setImageBitmap first, because
 * cropping scales the bitmap stored there.
 */
package com.qualavan.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

import com.qualavan.android.R;

import app.share.ToastUtils2;
import app.share.DensityUtils;

public class FreeCropView extends AppCompatImageView{

    // 当前手指滑动路径
    private ArrayList<PointF> mCurrentTouchPoints = new ArrayList<>();
    // 滑动过的路径列表
    private ArrayList<Path> mPaths = new ArrayList<>();
    /**
     * Union of every finished gesture's area; stays null until the first gesture ends, and the
     * selection only grows.
     */
    private Region mPathRegion = null; // 路径所确定的选择区域
    private Path mSetPath = null; // 区域合并的路径
    private Paint mPathPaint;
    private static final String TAG = "FreeCropView";

    /**
     * The bitmap last given to setImageBitmap; cropping scales this one, not the view's drawable.
     */
    private Bitmap mGakki = null; // 原图

    private static final int PATH_COLOR = Color.parseColor("#66ccff");
    /**
     * Converted to pixels once, when the class loads.
     */
    private static final int PATH_WIDTH = DensityUtils.dip2px(3.0F);

    public FreeCropView(Context context) {
        super(context);
        init();
    }

    public FreeCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FreeCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // 用二阶贝塞尔曲线生成路径
    private Path genClosedBeautyPath(ArrayList<PointF> pointFs) {
        // Returns null for an empty list. The path is not closed here, but Region.setPath fills
        // it, which joins the last point back to the first.
        if (pointFs.size() > 0) {
            Path path = new Path();
            path.moveTo(pointFs.get(0).x, pointFs.get(0).y);
            PointF pointF1 = pointFs.get(0);
            PointF pointF2;
            for (int i = 1; i < pointFs.size(); i++) {
                pointF2 = pointFs.get(i);
                // For points (0,0) then (10,0), this adds quadTo(5,0,10,0): the control point is
                // the midpoint of the two samples.
                path.quadTo((pointF1.x + pointF2.x) / 2, (pointF1.y + pointF2.y) / 2, pointF2.x, pointF2.y);
                pointF1 = pointF2;
            }
            return path;
        }
        return null;
    }

    // 用线性路径生成路径
    private Path genLineCurPath() {
        // Plain line segments for the live stroke, rebuilt from the point list on every onDraw;
        // null while no gesture is in progress.
        if (mCurrentTouchPoints.size() > 0) {
            Path path = new Path();
            path.moveTo(mCurrentTouchPoints.get(0).x, mCurrentTouchPoints.get(0).y);
            PointF pointF;
            for (int i = 1; i < mCurrentTouchPoints.size(); i++) {
                pointF = mCurrentTouchPoints.get(i);
                path.lineTo(pointF.x, pointF.y);
            }
            return path;
        }
        return null;
    }

    private void init() {
        mPathPaint = new Paint();
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setColor(PATH_COLOR);
        mPathPaint.setStrokeWidth(PATH_WIDTH);
    }

    /**
     * 根据所选区域，截取原图
     */
    public Bitmap genCropedBitmap() {
        // A null region means no gesture has finished yet.
        if (mPathRegion == null) {
            return mGakki; // 区域为空时，返回原图
        }
        // 截取区域范围不能超出图片区域
        RectF rect = new RectF(getDrawable().getBounds());
        RectF dest = new RectF();
        Matrix matrix = getImageMatrix();
        // dest is where the drawable sits in view pixels; a 100x50 drawable with scale 2 and
        // translate (10,20) maps to (10,20)-(210,120).
        matrix.mapRect(dest, rect);

        // At dest's size, bitmap pixels line up with view pixels, so region coordinates index
        // straight into resultBitmap; the int cast truncates fractions.
        Bitmap localBitmap = Bitmap.createScaledBitmap(mGakki, (int) dest.width(), (int) dest.height(), false);
        int width = getWidth();
        int height = getHeight();
        // View-sized and initially transparent, so pixels outside the clip stay transparent.
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.clipPath(mPathRegion.getBoundaryPath());
        canvas.drawBitmap(localBitmap, dest.left, dest.top, paint);

        // 截取范围过滤，预防溢出
        Rect bounds = mPathRegion.getBounds();
        if (bounds.right > width) {
            bounds.right = width;
        }
        if (bounds.bottom > height) {
            bounds.bottom = height;
        }

        // An empty box shows a toast and returns null, so callers must handle a null result.
        if (bounds.width() > 0 && bounds.height() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(resultBitmap, bounds.left, bounds.top, bounds.width(), bounds.height());
            Log.d(TAG, "create crop bitmap size = " + bounds.width() + ", " + bounds.height());
            return bitmap;
        } else {
            ToastUtils2.showToast(getContext(), R.string.tips_illegal_region);
            return null;
        }
    }

    /**
     * Draws the image, then a translucent dark fill outside the selection, then the live stroke on
     * top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 变暗区域
        if (mPathRegion != null) {
            // save and restore keep the darkening clip from also cutting the stroke drawn below.
            canvas.save();
            Region darkRegion = new Region(0, 0, getWidth(), getHeight());
            // For a 100x100 view with a selection from 20 to 40, only that square is left
            // undarkened.
            darkRegion.op(mPathRegion, Region.Op.DIFFERENCE);
            canvas.clipPath(darkRegion.getBoundaryPath());
            canvas.drawColor(Color.parseColor("#44000000"));
            canvas.restore();
        }

        // 当前滑动路径
        Path curPath = genLineCurPath();
        if (curPath != null) {
            canvas.drawPath(curPath, mPathPaint);
        }

    }

    /**
     * Returns true for every event so the view keeps receiving the rest of each gesture; every
     * event also triggers a redraw.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        if (action == MotionEvent.ACTION_DOWN) {
            if (mCurrentTouchPoints.size() > 0) {
                mCurrentTouchPoints.clear();
            }
            // A down starts a fresh stroke.
            mCurrentTouchPoints.add(new PointF(x, y));
        } else if (action == MotionEvent.ACTION_MOVE) {
            // A move counts only after a down has been recorded.
            if (mCurrentTouchPoints.size() > 0) {
                // Batched samples are added before the current one, so fast strokes keep every
                // point in order.
                int count = event.getHistorySize();
                for (int i = 0; i < count; i++) {
                    mCurrentTouchPoints.add(new PointF(event.getHistoricalX(i), event.getHistoricalY(i)));
                }
                mCurrentTouchPoints.add(new PointF(x, y));
            }
        } else if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
            Path curPath = genClosedBeautyPath(mCurrentTouchPoints);
            if (curPath != null) {
                mPaths.add(curPath); // 当前已经选中的区域集合
            }

            // 合并路径
            if (mSetPath == null) {
                mSetPath = new Path();
            }
            mSetPath.addPath(mSetPath);

            // 生成区域
            Region curSelectRegion = new Region();
            // Clipped to the view's size at this moment.
            curSelectRegion.setPath(curPath, new Region(0, 0, getWidth(), getHeight()));
            if (mPathRegion == null) {
                mPathRegion = curSelectRegion;
            } else {
                mPathRegion.op(curSelectRegion, Region.Op.UNION);
            }
            // Emptying the list lets the next onDraw show the selection without a live stroke.
            mCurrentTouchPoints.clear();
        }

        invalidate();
        return true;
    }

    /**
     * Only this setter records the crop source; other setImage calls leave mGakki unchanged.
     */
    @Override
    public void setImageBitmap(Bitmap src) {
        super.setImageBitmap(src);
        mGakki = src;
    }
}
