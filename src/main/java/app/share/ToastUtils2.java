/*
 * Shows Android toasts through a handful of base methods, text or string resource, short or given
 * duration, optional gravity; every other method is another name that forwards to one of them
 * unchanged. showErrorToast prefers the server's message from an HttpError and otherwise falls
 * back to the default text.
 */
package app.share;

import android.content.Context;
import android.widget.Toast;

import com.qualavan.android.app.SameApplication;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.utils.StringUtils;

public class ToastUtils2 {
    public static void showToastWithGravity(Context context, int textId, int duration, int gravity){
        // A resource id is resolved through the given context; gravity is applied with zero x and
        // y offsets.
        Toast toast = Toast.makeText(context, textId, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
    public static void showErrorToast(Context context, HttpError requestError, String defaultError){
        // A server message wins over defaultError only when StringUtils.isNotEmpty accepts it.
        if (requestError != null && StringUtils.isNotEmpty(requestError.getServerErrorMsg())){
            // Example: a null error with default text x shows x; an error whose message isNotEmpty
            // accepts shows that message instead of x.
            defaultError = requestError.getServerErrorMsg();
        }
        // If StringUtils.isNotEmpty rejects the chosen text, no toast is shown at all.
        if (StringUtils.isNotEmpty(defaultError)){
            showToastTextDuration(context, defaultError, Toast.LENGTH_SHORT);
        }
    }

    public static void showToastRes(Context context, int resId){
        // Fixed LENGTH_SHORT; every resource-id form that takes no duration lands here.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
    public static void showToastResDuration(Context context, int resId, int duration){
        // Target of every resource overload that takes a duration argument.
        Toast.makeText(context, resId, duration).show();
    }
    public static void showToastText(Context context, String text){
        // Target of every text alias without a duration, so those always use LENGTH_SHORT.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
    public static void showToastTextDuration(Context context, String text, int duration){
        Toast.makeText(context, text, duration).show();
    }
    public static void showAppToast(String text){
        // Like every method here it must run on a thread with a Looper, normally the main thread,
        // since Toast.makeText needs one.
        Toast.makeText(SameApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    // ---- the names callers use; duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG ----

    public static void show(Context context, String text) {
        showToastText(context, text);
    }

    /**
     * Forwards to showToastTextDuration, the target of every text overload with a duration.
     */
    public static void show(Context context, String text, int duration) {
        showToastTextDuration(context, text, duration);
    }

    /**
     * An int argument selects this resource overload and a String the text one, so a number meant
     * as text must be converted first.
     */
    public static void show(Context context, int resId, int duration) {
        showToastResDuration(context, resId, duration);
    }

    /** Uses the application context, so it can be called without an Activity. */
    public static void showToast(String text) {
        showAppToast(text);
    }

    public static void showToast(Context context, String text) {
        showToastText(context, text);
    }

    public static void showToast(Context context, String text, int duration) {
        // Three-argument text form; showToast with a String and no Context uses the application
        // context instead.
        showToastTextDuration(context, text, duration);
    }

    public static void showToast(Context context, int resId) {
        showToastRes(context, resId);
    }

    public static void showToast(Context context, int resId, int duration) {
        showToastResDuration(context, resId, duration);
    }

    public static void showText(Context context, String text) {
        showToastText(context, text);
    }

    public static void showText(Context context, String text, int duration) {
        showToastTextDuration(context, text, duration);
    }

    public static void showTextToast(Context context, String text) {
        showToastText(context, text);
    }

    public static void showTextToast(Context context, String text, int duration) {
        showToastTextDuration(context, text, duration);
    }

    public static void showMessage(Context context, String text) {
        showToastText(context, text);
    }

    public static void showMessage(Context context, String text, int duration) {
        showToastTextDuration(context, text, duration);
    }

    public static void showString(Context context, String text, int duration) {
        showToastTextDuration(context, text, duration);
    }

    public static void showTextWithDuration(Context context, String text, int duration) {
        showToastTextDuration(context, text, duration);
    }

    public static void showToastWithDuration(Context context, String text, int duration) {
        // Has an int twin with the same arity; the type of the second argument picks which one
        // runs.
        showToastTextDuration(context, text, duration);
    }

    public static void showToastWithDuration(Context context, int resId, int duration) {
        showToastResDuration(context, resId, duration);
    }

    public static void showLongToast(Context context, String text) {
        // The only text alias that fixes LENGTH_LONG instead of taking a duration.
        showToastTextDuration(context, text, Toast.LENGTH_LONG);
    }

    public static void showRes(Context context, int resId) {
        showToastRes(context, resId);
    }

    public static void showRes(Context context, int resId, int duration) {
        showToastResDuration(context, resId, duration);
    }

    public static void showResToast(Context context, int resId) {
        showToastRes(context, resId);
    }

    public static void showResToast(Context context, int resId, int duration) {
        showToastResDuration(context, resId, duration);
    }

    public static void showTextRes(Context context, int resId) {
        showToastRes(context, resId);
    }

    public static void showTextRes(Context context, int resId, int duration) {
        showToastResDuration(context, resId, duration);
    }

    public static void showResource(Context context, int resId, int duration) {
        showToastResDuration(context, resId, duration);
    }

    public static void showResWithDuration(Context context, int resId, int duration) {
        showToastResDuration(context, resId, duration);
    }

    public static void showWithDuration(Context context, int resId, int duration) {
        showToastResDuration(context, resId, duration);
    }

    public static void showWithGravity(Context context, int textId, int duration, int gravity) {
        // The only path that sets a position; it takes a resource id, not text.
        showToastWithGravity(context, textId, duration, gravity);
    }

    public static void showError(Context context, String text) {
        // Unlike the three-argument showError, this shows the text as given, with no HttpError
        // lookup and no empty check.
        showToastText(context, text);
    }

    /** The server's message when there is one, else defaultError. */
    public static void showError(Context context, HttpError error, String defaultError) {
        showErrorToast(context, error, defaultError);
    }

    public static void showHttpError(Context context, HttpError error, String defaultError) {
        // Behaves exactly like the three-argument showError.
        showErrorToast(context, error, defaultError);
    }

    public static void showToastText(Context context, String text, int duration) {
        // Same as showToastTextDuration; arity, not the name, decides whether showToastText uses a
        // given duration or LENGTH_SHORT.
        showToastTextDuration(context, text, duration);
    }

    public static void show(Context context, int resId) {
        showToastRes(context, resId);
    }

    public static void showToastRes(Context context, int resId, int duration) {
        // Same as showToastResDuration; with two arguments showToastRes is always short.
        showToastResDuration(context, resId, duration);
    }
}
