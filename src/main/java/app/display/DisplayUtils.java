/*
 * Converts dp and sp to pixels, and reads the screen size and the status bar height. When no
 * context is passed, the code falls back to the application context.
 */
package app.display;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.qualavan.android.app.SameApplication;

public class DisplayUtils {

    /**
     * Measures the width in dp; for example, 1080 px at density 3.0 gives 360, which is not a
     * tablet.
     */
    public static boolean isTablet(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (metrics.widthPixels / metrics.density >= 600);
    }

    /** dp to px, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive results; for example, 10 dp at density
        // 2.625 gives 26.25 + 0.5, which truncates to 26.
        return (int) (dpValue * metrics(context).density + 0.5f);
    }

    public static int dip2px(Context context, int dpValue) {
        return dip2px(context, (float) dpValue);
    }

    public static int dip2px(float dpValue) {
        return dip2px(null, dpValue);
    }

    public static int dip2px(int dpValue) {
        return dip2px(null, (float) dpValue);
    }

    /** sp to px, rounded to the nearest pixel. */
    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * metrics(context).scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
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

    /** The status bar height in px, 0 when the system does not tell. */
    public static int getStatusBarHeight(Context context) {
        Resources resources = (context != null ? context : SameApplication.getAppContext()).getResources();
        // getIdentifier returns 0 when the resource is not found, which yields the 0 result.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    // A null context reads the application's metrics.
    private static DisplayMetrics metrics(Context context) {
        // The fallback order is the given context, then the application context, then the system
        // resources, which carry no app-specific configuration.
        Context c = context != null ? context : SameApplication.getAppContext();
        return c != null ? c.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    /** sp to px with the given scaled density. */
    public static int sp2px(float spValue, float scaledDensity) {
        // Skips the lookup of metrics; for example, 14 sp at a scaled density of 2.0 gives 28.5,
        // which truncates to 28.
        return (int) (spValue * scaledDensity + 0.5f);
    }
}
