/*
 * Adds no state of its own. Both constructors pass straight to StickerItem's, and each method
 * forwards to one superclass call under another name: getBounds to getDrawBounds, getMappedBounds
 * to getRect, getMappedCenter to getCenter, getCornerPoints to getPoints, and release to recycle.
 */
package model;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.sticker.StickerItem;

/**
 * A sticker placed on a view through its own matrix, or an icon drawn with it: the same thing as
 * {@link StickerItem}, under the names the sticker item view uses.
 */
public class Sticker extends StickerItem {

    public Sticker(Drawable drawable) {
        super(drawable);
    }

    public Sticker(int width, int height) {
        super(width, height);
    }

    public Rect getBounds() {
        return getDrawBounds();
    }

    public RectF getMappedBounds() {
        return getRect();
    }

    public PointF getMappedCenter() {
        return getCenter();
    }

    public float[] getCornerPoints() {
        return getPoints();
    }

    public void release() {
        recycle();
    }
}
