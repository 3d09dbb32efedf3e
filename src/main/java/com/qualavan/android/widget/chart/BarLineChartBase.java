/*
 * A base chart view that maps data onto a grid. setData and setStartAtZero recompute the y range
 * unless setYRange has fixed it. Each onDraw first works out the content rectangle from the
 * padding and the legend text sizes, then draws the grid and y legend, the x legend, the outline,
 * the subclass's data sets, the value labels, the highlight line and the description, in that
 * order. xPosition and yPosition map indexes and values into that rectangle. Touches pick the
 * nearest x index as the highlight.
 */
package com.qualavan.android.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Base of the charts that draw values against an x/y grid: holds the data, the y range, the
 * legends and the grid, and leaves the drawing of the data sets to subclasses.
 */
public abstract class BarLineChartBase extends View {

    /** Formats a y value for the legend and the value labels, and pads the content area. */
    public interface UnitGetter {
        String getUnit(float val);

        int getDPPadding();
    }

    /**
     * When set, its padding replaces the default of 10dp, and it formats values wherever units are
     * turned on.
     */
    public UnitGetter unitGetter;

    protected ChartData mData;
    protected ColorTemplate mColorTemplate;

    protected boolean mDrawYValues = true;
    protected boolean mAdjustXLegend = true;
    protected int mYLegendCount = 6;
    protected boolean mStartAtZero = true;
    protected boolean mTouchEnabled = true;
    protected boolean mHighlightEnabled = true;
    protected boolean mDragEnabled = true;
    protected String mDescription = "";
    protected boolean mDrawOutline = true;
    protected boolean mDrawGrid = true;
    protected boolean mDrawTopYLegendEntry = true;
    protected boolean mDrawUnitsInChart = false;
    protected boolean mDrawUnitsInLegend = false;

    /**
     * Once set by setYRange, setData and setStartAtZero no longer recompute mYMin and mYMax.
     */
    protected boolean mCustomYRange = false;
    protected float mYMin = 0f;
    protected float mYMax = 0f;

    /** Index of the highlighted x value, -1 for none. */
    protected int mHighlightIndex = -1;

    protected Paint mXLegendPaint;
    protected Paint mYLegendPaint;
    protected Paint mValuePaint;
    protected Paint mGridPaint;
    protected Paint mOutlinePaint;
    protected Paint mInfoPaint;
    protected Paint mHighlightPaint;

    /** Content area, set on every draw. */
    protected float mContentLeft, mContentTop, mContentRight, mContentBottom;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mXLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mXLegendPaint.setColor(Color.GRAY);
        mXLegendPaint.setTextAlign(Paint.Align.CENTER);
        mXLegendPaint.setTextSize(Utils.convertSpToPixel(10));
        mYLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mYLegendPaint.setColor(Color.GRAY);
        mYLegendPaint.setTextAlign(Paint.Align.RIGHT);
        mYLegendPaint.setTextSize(Utils.convertSpToPixel(10));
        mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValuePaint.setColor(Color.DKGRAY);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(Utils.convertSpToPixel(9));
        mGridPaint = new Paint();
        mGridPaint.setColor(0x33888888);
        mGridPaint.setStrokeWidth(1f);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint = new Paint();
        mOutlinePaint.setColor(Color.GRAY);
        mOutlinePaint.setStrokeWidth(1f);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoPaint.setColor(Color.GRAY);
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertSpToPixel(12));
        mHighlightPaint = new Paint();
        mHighlightPaint.setColor(0x88FF8800);
        mHighlightPaint.setStrokeWidth(2f);
    }

    public void setData(ChartData data) {
        mData = data;
        // New data may have fewer x values, so an old highlight index is dropped.
        mHighlightIndex = -1;
        if (!mCustomYRange) {
            calcYRange();
        }
    }

    public ChartData getData() {
        return mData;
    }

    protected void calcYRange() {
        if (mData == null || mData.isEmpty()) {
            mYMin = 0f;
            mYMax = 1f;
            return;
        }
        // Example: values 3 and 7 with start at zero give a range of 0 to 7. Without start at
        // zero, a single value of 5 gives min = max = 5, which becomes 5 to 6. This keeps
        // yPosition from dividing by zero.
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (DataSet set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (mStartAtZero) {
            min = Math.min(0f, min);
        }
        if (min == max) {
            max = min + 1f;
        }
        mYMin = min;
        mYMax = max;
    }

    public void setYRange(float minY, float maxY) {
        mCustomYRange = true;
        mYMin = minY;
        // An equal min and max is widened by 1 for the same reason.
        mYMax = maxY == minY ? minY + 1f : maxY;
    }

    public void setColorTemplate(ColorTemplate ct) {
        mColorTemplate = ct;
    }

    public void setDrawYValues(boolean enabled) {
        mDrawYValues = enabled;
    }

    public void setXLegendTextSize(float size) {
        mXLegendPaint.setTextSize(Utils.convertSpToPixel(size));
    }

    public void setAdjustXLegend(boolean enabled) {
        mAdjustXLegend = enabled;
    }

    public void setYLegendCount(int count) {
        // At least 2, because drawGridAndYLegend divides by count - 1.
        mYLegendCount = Math.max(count, 2);
    }

    public void setYLegendTextSize(float size) {
        mYLegendPaint.setTextSize(Utils.convertSpToPixel(size));
    }

    public void setStartAtZero(boolean enabled) {
        mStartAtZero = enabled;
        if (!mCustomYRange) {
            calcYRange();
        }
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
        if (!enabled) {
            mHighlightIndex = -1;
        }
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
    }

    public void setValuePaintTextSize(float size) {
        mValuePaint.setTextSize(Utils.convertSpToPixel(size));
    }

    public void setDrawOutline(boolean enabled) {
        mDrawOutline = enabled;
    }

    public void setDrawGrid(boolean enabled) {
        mDrawGrid = enabled;
    }

    public void setDrawTopYLegendEntry(boolean enabled) {
        mDrawTopYLegendEntry = enabled;
    }

    public void setDrawUnitsInChart(boolean enabled) {
        mDrawUnitsInChart = enabled;
    }

    public void setDrawUnitsInLegend(boolean enabled) {
        mDrawUnitsInLegend = enabled;
    }

    /** The y value as text: through the unit getter when units are wanted, else plain. */
    protected String formatValue(float val, boolean withUnit) {
        if (withUnit && unitGetter != null) {
            return unitGetter.getUnit(val);
        }
        // Whole values print without decimals: 3.0 gives "3", and 2.46 gives "2.5" in the default
        // locale's format.
        if (val == (long) val) {
            return String.valueOf((long) val);
        }
        return String.format("%.1f", val);
    }

    protected float xPosition(int xIndex) {
        int count = mData == null ? 0 : mData.getXValCount();
        if (count <= 1) {
            return (mContentLeft + mContentRight) / 2f;
        }
        // Indexes are spread evenly from edge to edge. Example: left 0, right 300 and 4 x values
        // put index 2 at 200. A single x value sits in the middle.
        return mContentLeft + (mContentRight - mContentLeft) * xIndex / (count - 1);
    }

    protected float yPosition(float val) {
        // The y axis is flipped so larger values are higher. Example: top 0, bottom 100 and a
        // range of 0 to 10 put 5 at 50.
        return mContentBottom - (mContentBottom - mContentTop) * (val - mYMin) / (mYMax - mYMin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float padding = Utils.convertDpToPixel(unitGetter != null ? unitGetter.getDPPadding() : 10);
        if (mData == null || mData.isEmpty()) {
            // No data: only the hint (the description) is shown.
            canvas.drawText(mDescription, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            return;
        }
        // The left margin is measured from the label of mYMax. That label is taken to be the
        // widest one, which may not hold for long negative labels.
        float yLegendWidth = mYLegendPaint.measureText(formatValue(mYMax, mDrawUnitsInLegend)) + padding;
        mContentLeft = getPaddingLeft() + yLegendWidth;
        mContentRight = getWidth() - getPaddingRight() - padding;
        mContentTop = getPaddingTop() + padding;
        // The bottom leaves room for one line of x legend text under the content area.
        mContentBottom = getHeight() - getPaddingBottom() - mXLegendPaint.getTextSize() - padding;

        drawGridAndYLegend(canvas);
        drawXLegend(canvas);
        if (mDrawOutline) {
            canvas.drawRect(mContentLeft, mContentTop, mContentRight, mContentBottom, mOutlinePaint);
        }
        drawDataSets(canvas);
        if (mDrawYValues) {
            drawValues(canvas);
        }
        // Drawn after the data so the highlight line sits on top of it.
        if (mHighlightIndex >= 0) {
            float x = xPosition(mHighlightIndex);
            canvas.drawLine(x, mContentTop, x, mContentBottom, mHighlightPaint);
        }
        if (mDescription.length() > 0) {
            // The paint's alignment is restored because the no-data hint uses the same paint
            // centred.
            Paint.Align align = mInfoPaint.getTextAlign();
            mInfoPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, mContentRight, mContentTop - padding / 2f, mInfoPaint);
            mInfoPaint.setTextAlign(align);
        }
    }

    protected void drawGridAndYLegend(Canvas canvas) {
        int count = mYLegendCount;
        float textOffset = mYLegendPaint.getTextSize() / 3f;
        for (int i = 0; i < count; i++) {
            float val = mYMin + (mYMax - mYMin) * i / (count - 1);
            float y = yPosition(val);
            if (mDrawGrid) {
                canvas.drawLine(mContentLeft, y, mContentRight, y, mGridPaint);
            }
            // The grid line is still drawn when the top label is turned off; only its text is
            // skipped.
            if (i == count - 1 && !mDrawTopYLegendEntry) {
                continue;
            }
            canvas.drawText(formatValue(val, mDrawUnitsInLegend), mContentLeft - textOffset * 2,
                    y + textOffset, mYLegendPaint);
        }
    }

    protected void drawXLegend(Canvas canvas) {
        ArrayList<String> xVals = mData.getXVals();
        int count = xVals.size();
        if (count == 0) {
            return;
        }
        // With adjusting on, labels are skipped so that they do not overlap.
        int step = 1;
        if (mAdjustXLegend) {
            float widest = 0f;
            for (String x : xVals) {
                widest = Math.max(widest, mXLegendPaint.measureText(x));
            }
            // Each step is checked against the widest label. Example: widest 50px with 30px
            // between neighbours gives step 2, because 2 × 30 = 60 is not less than 50. With a
            // single value the space is unbounded and the step stays 1.
            float space = count > 1 ? (mContentRight - mContentLeft) / (count - 1) : Float.MAX_VALUE;
            while (step < count && widest > space * step) {
                step++;
            }
        }
        // Placed on the bottom edge less the font's descent, so the text sits inside the space
        // kept below mContentBottom.
        float y = getHeight() - getPaddingBottom() - mXLegendPaint.descent();
        for (int i = 0; i < count; i += step) {
            if (mDrawGrid) {
                float x = xPosition(i);
                canvas.drawLine(x, mContentTop, x, mContentBottom, mGridPaint);
            }
            canvas.drawText(xVals.get(i), xPosition(i), y, mXLegendPaint);
        }
    }

    protected void drawValues(Canvas canvas) {
        for (DataSet set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                // Each label is lifted half a text size above its point so it does not cover the
                // mark.
                canvas.drawText(formatValue(e.getVal(), mDrawUnitsInChart), xPosition(e.getXIndex()),
                        yPosition(e.getVal()) - mValuePaint.getTextSize() / 2f, mValuePaint);
            }
        }
    }

    /** Draws the data sets inside the content area. */
    protected abstract void drawDataSets(Canvas canvas);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null || mData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (mHighlightEnabled && (event.getAction() == MotionEvent.ACTION_DOWN
                || (mDragEnabled && event.getAction() == MotionEvent.ACTION_MOVE))) {
            int count = mData.getXValCount();
            float width = mContentRight - mContentLeft;
            if (count > 1 && width > 0) {
                // Example: width 300 with 4 x values, a touch 140px from the left gives 140 / 300
                // × 3 = 1.4, which rounds to index 1. The result is clamped so that touches
                // outside the content area pick the first or last index.
                int index = Math.round((event.getX() - mContentLeft) / width * (count - 1));
                mHighlightIndex = Math.max(0, Math.min(count - 1, index));
                invalidate();
            }
        }
        // Consuming every event, even UP or moves with dragging off, keeps the move events coming
        // to this view after the down.
        return true;
    }
}
