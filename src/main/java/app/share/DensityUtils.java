/*
 * Converts between dp and pixels and reports screen and status-bar sizes, all from one
 * DisplayMetrics chosen by metrics(). Every conversion overload, whatever its name, ends in
 * dpToPx(Context, float) or pxToDp, so rounding and the metrics fallback are decided in one place.
 * Passing null, or using a form without a Context, reads the application context's metrics instead
 * of a caller's own.
 */
package app.share;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.qualavan.android.app.SameApplication;

/**
 * dp / px conversions and screen sizes. The forms without a Context read the application's
 * display metrics.
 */
public class DensityUtils {

    /**
     * Chooses the metrics source in order: the given context, then the application context, then
     * the system resources, so a call made before the application context exists still gets a
     * density.
     */
    private static DisplayMetrics metrics(Context context) {
        Context c = context != null ? context : SameApplication.getAppContext();
        return c != null ? c.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    /** dp to px, rounded to the nearest pixel. */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest for non-negative results: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    /**
     * This and every overload below up to toPx forward to dpToPx(Context, float); int arguments
     * widen to float first, and forms without a Context pass null.
     */
    public static int dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dpToPx(float dp) {
        return dpToPx(null, dp);
    }

    public static int dpToPx(int dp) {
        return dpToPx(null, (float) dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(null, dp);
    }

    public static int dp2px(int dp) {
        return dpToPx(null, (float) dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(null, dp);
    }

    public static int dip2px(int dp) {
        return dpToPx(null, (float) dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dp(float dp) {
        return dpToPx(null, dp);
    }

    public static int dp(int dp) {
        return dpToPx(null, (float) dp);
    }

    public static int toPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int toPx(float dp) {
        return dpToPx(null, dp);
    }

    public static int toPx(int dp) {
        return dpToPx(null, (float) dp);
    }

    /** px to dp, rounded to the nearest dp. */
    public static int pxToDp(float px) {
        // Always reads the application-level metrics, since no context is taken: 75 px at density
        // 3 gives 25.0 + 0.5, so 25 dp.
        return (int) (px / metrics(null).density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // widthPixels and heightPixels come from the same metrics() choice, so a null context
        // measures through the application context.
        return metrics(context).widthPixels;
    }

    public static int getScreenWidth() {
        return getScreenWidth(null);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenHeight() {
        return getScreenHeight(null);
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }

    /** The status bar height in dp (25 when the system does not tell). */
    public static int getStatusBarHeightDp(Context context) {
        Resources res = (context != null ? context : SameApplication.getAppContext()).getResources();
        // getIdentifier returns 0 when the platform defines no such dimension, which the check
        // below treats as unknown.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id <= 0) {
            return 25;
        }
        // The size arrives in pixels and is converted back through pxToDp, which divides by the
        // application's density rather than the given context's.
        return pxToDp(res.getDimensionPixelSize(id));
    }
}
