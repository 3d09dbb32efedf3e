/*
 * Returns Glide's request manager for a context cast to AppRequestManager, which fails unless
 * Glide creates that type.
 */
package glide;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideApp {
    public static AppRequestManager with(Context context) {
        return (AppRequestManager) Glide.with(context);
    }
}
