package app.display;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayUtils {

    public static boolean isTablet(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Converts the width to dp. For example, 1200 px at density 2 gives 600 dp, which counts
        // as a tablet.
        return (metrics.widthPixels / metrics.density >= 600);
    }

}
