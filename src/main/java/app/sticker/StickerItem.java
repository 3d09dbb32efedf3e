/*
 * Places a sticker of fixed width and height in a view through one Matrix, which turns the local
 * box into view coordinates for bounds, centre, corner hit points and drawing.
 */
package app.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A sticker placed on a view through its own matrix, or a handle icon drawn with it.
 */
public class StickerItem {

    /**
     * Maps the local box (0, 0, width, height) into view coordinates; getRect, getCenter,
     * getPoints and draw all read it, so callers move, scale or rotate the sticker by changing
     * this matrix.
     */
    private final Matrix matrix = new Matrix();
    private final Drawable drawable;
    private final int width;
    private final int height;
    private float x;
    private float y;

    /**
     * A sticker drawn with the drawable at its intrinsic size.
     */
    public StickerItem(Drawable drawable) {
        this.drawable = drawable;
        // Drawables without an intrinsic size report -1 here, which then becomes the sticker's
        // width or height.
        this.width = drawable.getIntrinsicWidth();
        this.height = drawable.getIntrinsicHeight();
    }

    /**
     * A sticker of the given size whose content the view draws itself.
     */
    public StickerItem(int width, int height) {
        this.drawable = null;
        this.width = width;
        this.height = height;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * The untransformed bounds, (0, 0, width, height).
     */
    public Rect getDrawBounds() {
        return new Rect(0, 0, width, height);
    }

    /**
     * The bounds after the matrix.
     */
    public RectF getRect() {
        RectF rect = new RectF(0, 0, width, height);
        // For a rotated matrix, mapRect returns the axis-aligned box around the four mapped
        // corners, so the result can be larger than the sticker.
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * The centre after the matrix.
     */
    public PointF getCenter() {
        float[] point = {width / 2f, height / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /**
     * The four corners after the matrix: top-left, top-right, bottom-left, bottom-right, as x, y
     * pairs.
     */
    public float[] getPoints() {
        // Each corner is an x, y pair, so index 0-1 is top-left and 6-7 is bottom-right after
        // mapping.
        float[] points = {0, 0, width, 0, 0, height, width, height};
        matrix.mapPoints(points);
        return points;
    }

    public void draw(Canvas canvas) {
        // Stickers built from a size alone have nothing to draw here, because the view paints
        // their content.
        if (drawable == null) {
            return;
        }
        // Saving and restoring the canvas keeps this sticker's matrix from applying to anything
        // drawn after it.
        canvas.save();
        canvas.concat(matrix);
        // The drawable fills the local box, and the concatenated matrix then places and scales it.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Called when the sticker is deleted: clears its placement.
     */
    public void recycle() {
        matrix.reset();
        if (drawable != null) {
            // Dropping the callback detaches the drawable from the view it would otherwise
            // invalidate.
            drawable.setCallback(null);
        }
    }
}
