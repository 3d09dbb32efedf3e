/*
 * Checks the app's version against the server config, reads push settings from the manifest
 * meta-data, and downloads an update APK and hands it to the installer. checkVersion fetches
 * /config, picks the latest version code (an entry for the build's channel takes priority), and
 * compares it with the fixed code from getVersionCode to choose a forced or an optional update
 * dialog. The install path runs installWithPermission → StoragePermissionListener (storage grant
 * and network check) → startUpdateDownload → downloadAndInstall. That last step downloads into the
 * temp dir, keeps progress in notification 3000, and launches the installer.
 */
package app.share;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ServerConfigDto;
import com.qualavan.android.db.DownloadInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.http.SameDownloadManager;
import com.qualavan.android.service.DownloadService;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.latest.other.UpdateDialogFragment;

import java.io.File;

import app.util.NetworkUtils;
import app.util.NotificationUtils;
import app.util.StorageUtils2;
import androidx.core.app.NotificationCompat;
import com.qualavan.android.activity.PrefsHelper;

public class UpdateHelper {
    /**
     * showError marks a user-started check: the request blocks, failures are shown as toasts, the
     * optional dialog is shown again, and an "up to date" toast appears. Without it the request
     * runs asynchronously and stays quiet except for a first-time dialog.
     */
    public static void checkVersion(final Activity host, HttpAPI.HttpAPIShortcuts api, final boolean showError){
        Logger.logDebug("VersionUtils", "checkVersion");
        if(api == null){
            return;
        }
        HttpAPI.Listener listener = new HttpAPI.Listener<ServerConfigDto>() {
            @Override
            public void onFail(HttpError error) {
                super.onFail(error);
                if(showError){
                    // The server's own error message is preferred, with a generic string as the
                    // fallback when it is empty.
                    String err = StringUtils.isEmpty(error.getServerErrorMsg()) ? SameApplication.instance.getString(R.string.get_server_config_fail) : error.getServerErrorMsg();
                    Toast.makeText(SameApplication.instance, err, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(ServerConfigDto dto, String msg) {
                super.onSuccess(dto, msg);
                boolean showTip = false;
                if(dto != null && dto.android_2 != null){
                    int latestVersion = dto.android_2.latest_version_code;
                    if(dto.android_2.channel_update_infos != null){
                        // The first entry whose channel_name equals the build's channel replaces
                        // the global latest code. channel_name must be non-null, since equals is
                        // called on it.
                        for (ServerConfigDto.ChannelUpdateInfo ui : dto.android_2.channel_update_infos) {
                            if(ui.channel_name.equals(ConfigUtils.getChannelName())){
                                latestVersion = ui.channel_latest_version;
                                break;
                            }
                        }
                    }
                    int ver = getVersionCode();
                    // A version below support_version_code gets the dialog with false as its last
                    // argument, on every check. The dialog text and URL always come from the
                    // global latest fields, even when a channel code was used.
                    if(ver < dto.android_2.support_version_code){
                        //obsoleted
                        showTip = true;
                        UpdateDialogFragment.show(host, dto.android_2.latest_version_name, dto.android_2.latest_message, dto.android_2.latest_url, false);
                    }else if(ver < latestVersion){
                        //out-of-date
                        showTip = true;
                        // One flag per latest version code, so a silent check shows each new
                        // version once. For example, a latest code of 6500 produces
                        // key_had_show_first_update_dialog_6500.
                        String showedKey = String.format("key_had_show_first_update_dialog_%s", latestVersion);
                        if(!PrefsHelper.getFlag(host, showedKey) || showError){
                            UpdateDialogFragment.show(host, dto.android_2.latest_version_name, dto.android_2.latest_message, dto.android_2.latest_url, true);
                            // The flag is set after showing; later silent checks skip the dialog,
                            // while a manual check shows it anyway.
                            PrefsHelper.setFlag(host, showedKey);
                        }
                    }
                    // The toast appears only for a manual check where neither dialog was
                    // triggered.
                    if(!showTip && showError){
                        Toast.makeText(SameApplication.instance, R.string.lastest_version, Toast.LENGTH_SHORT).show();
                    }
                }else if(showError){
                    Toast.makeText(SameApplication.instance, R.string.server_config_empty, Toast.LENGTH_SHORT).show();
                }
            }
        };
        if(showError){
            api.getDTOBlocking("/config", ServerConfigDto.class, listener);
        }else{
            api.getDTO("/config", ServerConfigDto.class, listener);
        }
    }



    /**
     * Reads PUSH_TYPE_KEY from the application meta-data. The fallback literal is returned only if
     * the lookup throws or there is no meta-data bundle; a bundle without the key gives null.
     */
    public static String getPushUserId() {
        try {
            Context context = SameApplication.instance;
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null)
            {
                return bundle.getString("PUSH_TYPE_KEY");
            }
        } catch (Exception e) {
        }
        return "mi2-uid";
    }

    public static String getPushType() {
        // Returns exactly the same value as getPushUserId.
        return getPushUserId();
    }

    public static String getPushAlias() {
        try {
            Context context = SameApplication.instance;
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // The prefix depends only on whether the meta-data value equals "j-uid", ignoring
            // case. Every other case, including a failed lookup, uses the mi2 form.
            if (bundle != null && "j-uid".equalsIgnoreCase(bundle.getString("PUSH_TYPE_KEY")))
            {
                return String.format("j-%s", "" + AccountManager.getCurrentUserId());
            }
        } catch (Exception e) {
        }
        return String.format("mi2-%s", "" + AccountManager.getCurrentUserId());
    }

    public static String getVersionName() {
        // Both values are fixed here rather than read from the package, and checkVersion compares
        // the server codes against getVersionCode.
        return "6.4";
    }

    public static int getVersionCode() {
        return 6411;
    }

    public static Integer getServerVersionCode() {
        try {
            Context context = SameApplication.instance;
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                // Bundle.getInt gives 0 when the key is missing, so null only means the lookup
                // failed or there was no meta-data.
                return bundle.getInt("SERVER_VERSION_CODE");
            }
        } catch (Exception e) {}
        return null;
    }

    /**
     * Receives the result of the storage permission request. It keeps the activity and URL so the
     * download can start now or from the dialog's button.
     */
    public static class StoragePermissionListener implements PermissionRequester.PermissionCallback {

        public final Activity activity;
        public final String url;

        public StoragePermissionListener(Activity activity, String url) {
            this.activity = activity;
            this.url = url;
        }

        @Override
        public void result(boolean granted) {
            if (!granted) {
                ToastUtils2.showToast(activity, "下载安装更新需要读写SD卡权限");
            } else {
                //有存储权限，开始更新操作
                if (!NetworkUtils.isMobile(activity) && NetworkUtils.isNetworkAvailable(activity)) {
                    startUpdateDownload(activity, url);
                } else if (NetworkUtils.isNetworkAvailable(activity)) {
                    // Only the left button, which continues the download, is created; the second
                    // slot is passed as null.
                    DialogUtils.DialogButton stubLeft = new SettingsButton(this);
                    DialogUtils.DialogButton stubRight = null;
                    DialogUtils.showDialog(activity, activity.getString(R.string.network_message),
                            activity.getString(R.string.network_prompt), new DialogUtils.DialogButton[]{stubLeft, stubRight});
                } else {
                    ToastUtils2.showToast(activity, R.string.network_disabled, Toast.LENGTH_SHORT);
                }
            }
        }

        /**
         * Dialog button that starts the download with the listener's activity and URL.
         */
        public static class SettingsButton extends DialogUtils.DialogButton {
            private final StoragePermissionListener listener;

            public SettingsButton(StoragePermissionListener listener) {
                this.listener = listener;
            }

            @Override
            public int getStyle() {
                return 0;
            }

            @Override
            public String getTitle() {
                return SameApplication.instance.getString(R.string.continue_download);
            }

            @Override
            public void onClick(Dialog dialog) {
                startUpdateDownload(listener.activity, listener.url);
            }

        }

    }


    public static void startUpdateDownload(Context context, String url){
        // A direct pass-through that adds no checks of its own.
        downloadAndInstall(context, url);
    }

    public static void installWithPermission(Activity activity, String url){
        // A null activity is ignored, so no permission request is made.
        if (activity == null) {
            return;
        }
        UpdateHelper.StoragePermissionListener listener = new StoragePermissionListener(activity, url);
        PermissionRequester.requestPermissions(activity, listener, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 下载Apk到sd
     */
    public static void downloadAndInstall(final Context activity, String url) {
        String tempDir = StorageUtils2.getTempDir();
        // With no temp directory, the URL is handed to whatever app handles ACTION_VIEW, and no
        // file or notification is created.
        if (StringUtils.isEmpty(tempDir)) {
            Logger.logDebug("VersionUtils", "sd error");
            // 如果没有sd卡，用浏览器打开
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
            return;
        }

        // A fixed file name; any file already at the path is deleted so nothing from an earlier
        // download stays there.
        File apkFile = new File(tempDir, "diff.apk");
        // 删除存在的文件
        if (apkFile.exists()) {
            apkFile.delete();
        }
        DownloadInfo info = new DownloadInfo();
        info.setUrl(url);
        info.setPath(apkFile.getAbsolutePath());
        // The empty description is formatted into the title template.
        final String description = "";
        final NotificationCompat.Builder builder = NotificationUtils.createDownloadBuilder(activity)
                .setSmallIcon(R.drawable.same72).setContentTitle(
                        String.format(SameApplication.getAppContext().getString(R.string.progress_download_template), description))
                .setProgress(100, 0, false);
        SameDownloadManager.getInstance().add(info, new DownloadService.DownloadListener() {
            @Override
            public void onDownloadStart(DownloadInfo info) {
                Logger.logDebug("VersionUtils", "onDownloadStart ");
                if (!NotificationUtils.isNotificationEnabled(activity)){
                    ToastUtils2.showToast(activity, "下载中，请在设置界面打开通知权限");
                }
                // The same id, 3000, is used for start, progress, success and failure, so each
                // post replaces the one before.
                NotificationUtils.showNotificationById(3000, builder.build());
            }

            @Override
            public void onProgress(DownloadInfo info) {
                Logger.logDebug("VersionUtils", "down onProgress:");
                // Skips updates with no size yet, which also avoids dividing by zero. Example:
                // 2,500,000 of 10,000,000 loaded gives 25.
                if(info != null && info.getLoaded_size() >0 && info.getTotal_size()>0){
                    int p = (int)(info.getLoaded_size() * 100/info.getTotal_size());
                    builder.setProgress(100, p, false);
                    Logger.logDebug("VersionUtils", "down onProgress:"+p);
                    NotificationUtils.postNotification(3000, builder.build());
                }
            }

            @Override
            public void onDownloadSuccess(DownloadInfo info) {
                Logger.logDebug("VersionUtils", "onDownloadSuccess ");
                // Sets the progress indicator to a max value, then
                // sets the indeterminate flag to true
                builder.setProgress(100, 100, true);
                Notification notification = builder.build();
                NotificationUtils.postNotification(3000,notification );
                NotificationUtils.cancelById(3000);
                try {
                    // The file is found again by name through StorageUtils2 rather than through
                    // the apkFile path used for the download.
                    File file = new File(StorageUtils2.getTempPath("diff.apk"));
                    Uri fileUri = FileUtils.getUriForFile(file);
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From API 24 the installer receives a content URI, so it needs a read grant;
                    // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    install.setDataAndType(fileUri, "application/vnd.android.package-archive");
                    activity.startActivity(install);
                } catch (Exception e) {
                    // Any failure while building the URI or starting the installer ends in this
                    // toast rather than a crash.
                    ToastUtils.showShort("无法安装，请检查相关权限");
                }
            }

            @Override
            public void onDownloadFailed(DownloadInfo info, int errCode) {
                String err;
                // Codes 2, 3 and 4 each pick their own message, formatted with a fixed literal;
                // any other code gets the generic message. In every case the progress notification
                // is cancelled.
                switch (errCode) {
                    case 2:
                        err = activity.getString(R.string.download_failed, "same");
                        break;
                    case 3:
                        err = activity.getString(R.string.download_denied, "same");
                        break;
                    case 4:
                        err = activity.getString(R.string.download_failure_sd, "same");
                        break;
                    default:
                        err = activity.getString(R.string.download_fail);
                        break;
                }
                Logger.logDebug("VersionUtils", "onDownloadFailed "+err);
                Toast.makeText(activity, err, Toast.LENGTH_LONG).show();
                NotificationUtils.cancelById(3000);
            }
        });
    }

}
