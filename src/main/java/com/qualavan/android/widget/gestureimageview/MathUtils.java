package com.qualavan.android.widget.gestureimageview;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Class with utility functions
 */
public class MathUtils {

    private static final float HALF = 0.5f;

    /**
     * Rotates p in place about center by angle in radians, counterclockwise in y-up axes. Unlike
     * the other helpers this is an instance method.
     */
    public void rotate (final PointF p, final PointF center, final float angle) {
        final float startX = p.x;
        final float startY = p.y;
        final float anchorX = center.x;
        final float anchorY = center.y;

        p.x = (float) (
                Math.cos(angle) * (startX - anchorX) - Math.sin(angle) * (startY - anchorY) + anchorX);
        p.y = (float) (
                Math.sin(angle) * (startX - anchorX) + Math.cos(angle) * (startY - anchorY) + anchorY);
    }

    /**
     * Returns the angle inside two points or vector
     */
    public static float angle(PointF origin, PointF end) {
        return angle(origin.x, origin.y, end.x, end.y);
    }

    /**
     * Callers pass first x, first y, second x, second y in this order, whatever the parameter
     * names say. The result is atan2 in radians, in (-π, π].
     */
    public static float angle(float x1, float x2, float y1, float y2) {
        return (float)Math.atan2(y2 - x2, y1 - x1);
    }

    /**
     * Calculate the middle point between two points
     */
    public static void midpoint(final float x1, final float x2, final float y1, final float y2, PointF results) {
        // Arguments follow the same order as angle(): the first pair is the first point.
        results.x = (x1 + y1) * HALF;
        results.y = (x2 + y2) * HALF;
    }
    
    /**
     * Calculate the midpoint between the pointers of an event
     */
    public static void midpoint(MotionEvent event, PointF results) {
    	// The event must hold at least two pointers.
    	midpoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1), results);
    }


    /**
     * Same argument order as angle(); for example, (0,0) and (3,4) give 5.
     */
    public static float distance(final float x1, final float x2, final float y1, final float y2) {
        float x = x1 - y1;
        float y = x2 - y2;

        return (float) Math.sqrt(x * x + y * y);
    }
    
    /**
     * Calculate the distance between the pointers of an event
     */
    public static float distance(MotionEvent event) {
    	return distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    /**
     * Calculate the distance between two points
     */
    public static float distance(PointF point1, PointF point2) {
        return distance(point1.x, point1.y, point2.x, point2.y);
    }
}
