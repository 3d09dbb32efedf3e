/*
 * Draws each data set of the chart data onto the canvas as one path through its entries,
 * optionally with a filled area under it, and then a circle on each entry. Colours come from
 * optional gradient arrays. When an array yields no gradient, a one-colour array, or else the
 * first colour of the set's template list, is used. The three paints are created once and
 * reconfigured for each data set, so every step sets both shader and colour before it draws.
 */
package com.qualavan.android.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * A line chart: each data set is drawn as a line through its entries, with a circle on every
 * entry and, when filling is on, a gradient under the line.
 */
public class LineChart extends BarLineChartBase {

    private float mLineWidth = 1f;
    private float mCircleSize = 4f;
    private boolean mDrawFilled = false;
    /** Colours of the circles (start to end). */
    private int[] mColorsLeft;
    /** Colours of the line, left to right. */
    private int[] mColorsMain;
    /** Colours of the fill, top to bottom. */
    private int[] mGradientColors;

    private Paint mLinePaint;
    private Paint mCirclePaint;
    private Paint mFillPaint;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three paints are anti-aliased. The line uses round caps and joins so segment ends and
     * corners look smooth. The circle and fill paints fill shapes rather than stroke them.
     */
    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    /** Width of the line in dp. */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    /** Radius of the entry circles in dp. */
    public void setCircleSize(float size) {
        mCircleSize = size;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public void setColorsLeft(int[] colors) {
        mColorsLeft = colors;
    }

    public void setColorsMain(int[] colors) {
        mColorsMain = colors;
    }

    public void setGradientColors(int[] colors) {
        mGradientColors = colors;
    }

    /**
     * Uses the first colour of the template list for the set's type. With no template, or a null
     * or empty list, it returns a fixed fallback colour.
     */
    private int templateColor(DataSet set) {
        if (mColorTemplate != null) {
            ArrayList<Integer> colors = mColorTemplate.getDataSetColors(set.getType());
            if (colors != null && !colors.isEmpty()) {
                return colors.get(0);
            }
        }
        return 0xFF888888;
    }

    /**
     * Returns null for null or fewer than two colours, because LinearGradient needs at least two
     * colours when no positions are given. Null positions spread the colours evenly between the
     * two points. CLAMP repeats the end colours beyond them.
     */
    private static Shader gradient(int[] colors, float x0, float y0, float x1, float y1) {
        if (colors == null || colors.length < 2) {
            return null;
        }
        return new LinearGradient(x0, y0, x1, y1, colors, null, Shader.TileMode.CLAMP);
    }

    @Override
    protected void drawDataSets(Canvas canvas) {
        for (DataSet set : mData.getDataSets()) {
            ArrayList<Entry> entries = set.getYVals();
            // Sets without entries are skipped, since the entries.get(0) call below would fail on
            // an empty list.
            if (entries.isEmpty()) {
                continue;
            }
            int color = templateColor(set);
            Path line = new Path();
            // The first entry starts the path and each later entry adds a straight segment, in
            // list order. Entries that are not in x order make the line double back.
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = xPosition(e.getXIndex());
                float y = yPosition(e.getVal());
                if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
            }
            float firstX = xPosition(entries.get(0).getXIndex());
            float lastX = xPosition(entries.get(entries.size() - 1).getXIndex());

            if (mDrawFilled) {
                // The fill copies the line, then closes it down to the content bottom at the last
                // and first x. The result is the area between the line and the bottom.
                Path fill = new Path(line);
                fill.lineTo(lastX, mContentBottom);
                fill.lineTo(firstX, mContentBottom);
                fill.close();
                // This is a vertical gradient from content top to content bottom, so
                // mGradientColors[0] sits at the top.
                Shader shader = gradient(mGradientColors, 0, mContentTop, 0, mContentBottom);
                mFillPaint.setShader(shader);
                // setShader(null) above clears any shader left on the paint by an earlier set.
                // Without a gradient, the fill keeps the set colour's RGB and replaces its alpha
                // with 0x44. For example, 0xFF336699 becomes 0x44336699.
                if (shader == null) {
                    mFillPaint.setColor((color & 0x00FFFFFF) | 0x44000000);
                }
                canvas.drawPath(fill, mFillPaint);
            }

            // Sizes are stored in dp and converted to pixels on every draw.
            mLinePaint.setStrokeWidth(Utils.convertDpToPixel(mLineWidth));
            // This is a horizontal gradient across the content width, so the line's colour depends
            // on x, not on which entry is nearby.
            Shader lineShader = gradient(mColorsMain, mContentLeft, 0, mContentRight, 0);
            mLinePaint.setShader(lineShader);
            if (lineShader == null) {
                // A one-colour array makes no gradient but is still used as the solid colour. A
                // null or empty array falls back to the set colour.
                mLinePaint.setColor(mColorsMain != null && mColorsMain.length == 1 ? mColorsMain[0] : color);
            }
            canvas.drawPath(line, mLinePaint);

            float radius = Utils.convertDpToPixel(mCircleSize);
            // Circles use the same horizontal scheme, so each circle takes the gradient colours
            // around its own x.
            Shader circleShader = gradient(mColorsLeft, mContentLeft, 0, mContentRight, 0);
            mCirclePaint.setShader(circleShader);
            if (circleShader == null) {
                mCirclePaint.setColor(mColorsLeft != null && mColorsLeft.length == 1 ? mColorsLeft[0] : color);
            }
            // Circles are drawn after the line so they sit on top of it.
            for (Entry e : entries) {
                canvas.drawCircle(xPosition(e.getXIndex()), yPosition(e.getVal()), radius, mCirclePaint);
            }
        }
    }
}
