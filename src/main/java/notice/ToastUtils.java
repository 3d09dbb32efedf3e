/*
 * Offers three toast entry points. show takes a plain string and uses the application context.
 * shortToast takes a string resource and the caller's context. showToast hands duration and
 * gravity on to ToastUtil.
 */
package notice;

import android.content.Context;
import android.widget.Toast;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.utils.ToastUtil;

/**
 * Short toasts; must be called on a thread with a Looper.
 */
public class ToastUtils {

    /** Uses the application context, so callers need no Activity. */
    public static void show(String message) {
        Toast.makeText(SameApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void shortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId, int duration, int gravity) {
        ToastUtil.showToast(context, resId, duration, gravity);
    }
}
