package app.share;

import android.content.Context;
import android.widget.Toast;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.http.HttpError;
import com.qualavan.android.utils.StringUtils;

public class ToastUtils2 {
    public static void showToastWithGravity(Context context, int textId, int duration, int gravity){
        Toast toast = Toast.makeText(context, textId, duration);
        // The offsets are zero, so gravity alone places the toast.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
    public static void showErrorToast(Context context, HttpError requestError, String defaultError2){
        String defaultError = defaultError2;
        // A server message wins over defaultError2 only when StringUtils.H accepts it.
        if (requestError != null && StringUtils.H(requestError.getServerErrorMsg())){
            defaultError = requestError.getServerErrorMsg();
        }
        // If StringUtils.H rejects the chosen text, no toast is shown at all.
        if (StringUtils.H(defaultError)){
            showToastTextDuration(context, defaultError, Toast.LENGTH_SHORT);
        }
    }

    public static void showToastRes(Context context, int resId){
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
    public static void showToastResDuration(Context context, int resId, int duration){
        Toast.makeText(context, resId, duration).show();
    }
    public static void showToastText(Context context, String text){
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
    public static void showToastTextDuration(Context context, String text, int duration){
        Toast.makeText(context, text, duration).show();
    }
    /**
     * This uses the application context, so it can be called without an Activity.
     */
    public static void showAppToast(String text){
        Toast.makeText(SameApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
