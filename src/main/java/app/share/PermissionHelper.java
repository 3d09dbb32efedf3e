/*
 * Thin front over PermissionRequester: checks and requests forward to it, and check() asks for
 * storage access only when it is not already held. PermissionCallback adds no members, so any
 * instance is also a PermissionRequester.PermissionCallback and passes straight through.
 */
package app.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import io.reactivex.disposables.Disposable;

/**
 * Runtime permission checks and requests, through {@link PermissionRequester}.
 */
public class PermissionHelper {

    /** result(true) when every requested permission was granted. */
    public interface PermissionCallback extends PermissionRequester.PermissionCallback {
    }

    public static boolean hasPermission(Context context, String permission) {
        // A single permission goes through the varargs hasPermissions form.
        return PermissionRequester.hasPermissions(context, permission);
    }

    /** The caller may keep the returned Disposable; a null callback ignores the result. */
    public static Disposable request(Activity activity, PermissionCallback callback, String... permissions) {
        return PermissionRequester.request(activity, callback, permissions);
    }

    public static Disposable requestPermission(Activity activity, PermissionCallback callback, String... permissions) {
        // Identical to request; both return PermissionRequester's Disposable.
        return PermissionRequester.request(activity, callback, permissions);
    }

    /** Asks at start-up for the storage permissions the app needs; a refusal only shows a toast. */
    public static void check(Activity activity) {
        // The write and read storage permissions are checked together, and the request is skipped
        // entirely when hasPermissions reports them held.
        if (!PermissionRequester.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionRequester.requestStoragePermission(activity);
        }
    }
}
