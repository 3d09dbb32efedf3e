/*
 * Checks and requests Android runtime permissions, reducing each request to one boolean. The
 * static request subscribes to RxPermissions and routes a result or an error to a
 * PermissionCallback, with an error counting as a denial; the instance form hands back the raw
 * Observable for callers that subscribe themselves.
 */
package app.share;

import android.app.Activity;
import android.Manifest;
import android.content.Context;

import com.qualavan.android.app.SameApplication;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

public class PermissionRequester {
    public static boolean hasPermissions(Context context, String... permissions){
        for (String permission : permissions) {
            // 0 is PackageManager.PERMISSION_GRANTED; any other state stops the loop, and an empty
            // list returns true.
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != 0) {
                return false;
            }
        }
        return true;

    }
    public static void handleResult(PermissionCallback callback, Boolean b) throws Exception {
        if (callback != null){
            callback.result(b);
        }
    }
    public static void handleError(PermissionCallback callback, Throwable throwable) throws Exception {
        if (callback != null){
            // The throwable is dropped; the callback sees a plain false.
            callback.result(false);
        }
    }
    public static Disposable request(Activity activity, PermissionCallback callback, String... permissions){
        // Subscribing here starts the request at once; the caller may dispose the returned
        // Disposable to stop receiving the result, and a null callback is allowed.
        return new com.tbruyelle.rxpermissions2.RxPermissions(activity)
                .request(permissions)
                .subscribe(b -> {
                    handleResult(callback, b);
                }, throwable -> {
                    handleError(callback, throwable);
                });
    }

    public interface PermissionCallback{
        void result(boolean has);
    }

    public static void requestStoragePermission(Activity activity){
        request(activity, new PermissionCallback() {
            @Override
            public void result(boolean has) {
                if (!has){
                    // Only a denial shows a toast, and it goes through the application context so
                    // it does not depend on the activity.
                    ToastUtils2.showToastText(SameApplication.getContext(), "为了更好使用same，请同意访问sd权限");
                }

            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The same callback under the name some callers use. */
    public interface ResultCallback extends PermissionCallback {
    }

    public static Disposable requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        return request(activity, callback, permissions);
    }

    private final com.tbruyelle.rxpermissions2.RxPermissions rxPermissions;

    public PermissionRequester(Activity activity) {
        this.rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(activity);
    }

    /** Emits true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return rxPermissions.request(permissions);
    }
}
