/*
 * Passes the string straight to Color.parseColor, so malformed input throws
 * IllegalArgumentException rather than falling back.
 */
package app.share

import android.graphics.Color

/**
 * Colour helpers.
 */
class ColorUtils {
    companion object {
        /**
         * The colour of a "#rrggbb" or "#aarrggbb" string.
         */
        fun parseColor(color: String): Int = Color.parseColor(color)
    }
}
