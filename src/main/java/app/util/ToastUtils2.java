package app.util;

import android.content.Context;
import android.widget.Toast;

import com.qualavan.android.app.SameApplication;
import com.qualavan.base.http.HttpError;

public final class ToastUtils2 {
    public  final static ToastUtils2 INSTANCE = new ToastUtils2();
    /**
     * Short-duration toast; must be called on a thread with a Looper.
     */
    public  final static void showToast(Context context, String text){
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Uses the application context, so it can be called without an Activity. */
    public static void show(String text) {
        showToast(SameApplication.getAppContext(), text);
    }

    public static void show(Context context, String text) {
        showToast(context, text);
    }

    public static void show(Context context, String text, int duration) {
        showToast(context, text, duration);
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static void showMessage(Context context, String text) {
        showToast(context, text);
    }

    /** The server's message when there is one, else defaultError. */
    public static void showError(Context context, HttpError error, String defaultError) {
        app.share.ToastUtils2.showErrorToast(context, error, defaultError);
    }

    public static void showError(Context context, String text) {
        showToast(context, text);
    }
}
