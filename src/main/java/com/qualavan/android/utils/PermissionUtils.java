/*
 * Asks for Android runtime permissions through RxPermissions and reduces the outcome to one yes/no
 * value delivered to a CallBack. The two request overloads do the work, and
 * requestRecordPermission and appPermissionCheck call the Activity overload with fixed
 * permissions; appPermissionCheck also shows a toast when storage access is refused.
 * checkPermissions only inspects current grants and never prompts. The private helpers list denied
 * permissions, check an array of grant results, and offer a dialog that opens the app's page in
 * system settings.
 */
package com.qualavan.android.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.qualavan.android.app.SameApplication;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public interface CallBack {
        void result(boolean permit);
    }

    /**
     * The callback receives true only if audio recording is granted, and a null callback is
     * allowed.
     */
    public static void requestRecordPermission(Activity from, CallBack callBack) {
        request(from, callBack, Manifest.permission.RECORD_AUDIO);
    }

    private final int REQUEST_CODE_PERMISSION = 0x99;

    public static void appPermissionCheck(final Activity activity) {
        PermissionUtils.CallBack callBack = new PermissionUtils.CallBack() {
            @Override
            public void result(boolean permit) {
                if (!permit) {
                    ToastUtil.showToast(SameApplication.getContext(), "为了更好使用same，请同意访问sd权限");
                }
            }
        };
        // Both storage permissions are requested together, so refusing either one triggers the
        // toast.
        PermissionUtils.request(
                activity,
                callBack,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 多个权限申请
     */
    public static Disposable request(final Activity activity, final CallBack callBack, final String... permissions) {
        // RxPermissions combines the whole list into one emission that is true only when every
        // permission was granted. An error in the stream is reported as false, so failures reach
        // the caller as a denial. The callback is skipped when it is null, and disposing the
        // returned Disposable stops delivery.
        return new RxPermissions(activity)
                .request(permissions)
                .subscribe(granted -> {
                    if (callBack != null){
                        callBack.result(granted);
                    }
                }, error -> {
                    if (callBack != null){
                        callBack.result(false);
                    }
                });
    }
    public static Disposable request(final Fragment fragment, final CallBack callBack, final String... permissions) {
        // Works like the Activity overload, but the RxPermissions instance is built from the
        // fragment's host activity, so the fragment has to be attached when this is called.
        return new RxPermissions(fragment.getActivity())
                .request(permissions)
                .subscribe(granted -> {
                    if (callBack != null){
                        callBack.result(granted);
                    }
                }, error -> {
                    if (callBack != null){
                        callBack.result(false);
                    }
                });
    }

    public static boolean checkPermissions(Context context, String... permissions) {
        // Stops at the first permission that is not granted, and an empty list returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unused")
    private List<String> getDeniedPermissions(String[] permissions, Activity activity) {
        List<String> deniedPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            // A permission counts as denied if it is not granted, or if the system says a
            // rationale should be shown for it.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {

                deniedPermissionList.add(permission);
            }
        }
        return deniedPermissionList;
    }

    /**
     * An empty result array counts as all granted.
     */
    @SuppressWarnings("unused")
    @SuppressLint("InlinedApi")
    private boolean verifyPermissions(int[] grantResults) {
        //只要有一个权限禁止，返回false
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unused")
    private void showTipsDialog(final Context context) {
        // Cancel only closes the dialog, and confirm opens this app's settings page, where the
        // permissions can be changed.
        new AlertDialog.Builder(context)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。"
                        + "如若需要，请单击【确定】按钮" +
                        "前往设置中心进行权限授权。")
                .setNegativeButton("取消", (dialog, which) -> {
                    return;
                })
                .setPositiveButton("确定", (dialog, which) -> {
                    startAppSettings(context);
                }).show();
    }

    @SuppressWarnings("unused")
    private void startAppSettings(Context context) {
        // The package: URI built from this context's package name selects this app's own details
        // screen in system settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

}
