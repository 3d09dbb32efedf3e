/*
 * Reports this app's fixed version, reads the server version code and push type from the manifest
 * metadata, and runs the in-app update flow. checkVersion fetches /config, works out the newest
 * version code (a per-channel value overrides the global one) and shows a forced or an optional
 * update dialog. update asks for storage permission, checks the network and then calls
 * downloadLatestVersion. downloadLatestVersion downloads the APK into the temp directory, tracks
 * progress in one shared notification builder and launches the package installer when the download
 * finishes.
 */
package com.qualavan.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ServerConfigDto;
import com.qualavan.android.db.DownloadInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.http.SameDownloadManager;
import com.qualavan.android.service.DownloadService;
import app.util.NetworkUtils;
import com.qualavan.base.utils.NotificationUtils;
import com.qualavan.base.utils.SdStorageUtils;
import com.qualavan.latest.other.UpdateDialogFragment;
import com.qualavan.latest.util.SameUtils;

import java.io.File;
import java.util.List;
import app.share.ConfigUtils;
import app.share.PreferencesUtils;

/**
 * 版本验证工具类
 */
public class VersionUtils {

    /**
     * Log tag passed to LogUtils in checkVersion and in the download callbacks.
     */
    private static final String TAG = "VersionUtils";

    /**
     * Returns a fixed string rather than reading the installed package info.
     */
    public static String getVersionName() {
        return "6.3";
    }

    /**
     * checkVersion compares this fixed code against support_version_code and latest_version_code
     * from the server.
     */
    public static int getVersionCode() {
        return 6300;
    }

    /**
     * Returns null only when the lookup throws; a missing metadata bundle also leaves the result
     * null. When the bundle exists but has no SERVER_VERSION_CODE key, Bundle.getInt returns 0,
     * not null.
     */
    public static Integer getServerVersionCode() {
        try {
            Integer versionCode = null;
            ApplicationInfo app = SameApplication.sameApp.getPackageManager().getApplicationInfo(
                    SameApplication.sameApp.getPackageName(), PackageManager.GET_META_DATA);
            if (app.metaData != null) {
                versionCode = app.metaData.getInt("SERVER_VERSION_CODE");
            }
            return versionCode;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fallback push type that getPushToken returns when the metadata lookup throws; it holds the
     * same value as MIPUSH.
     */
    public static final String DEFAULT_PUSH = "mi2-uid";
    public static final String JPUSH = "j-uid";
    public static final String MIPUSH = "mi2-uid";

    /**
     * Format patterns that take the user ID; getRealPushToken fills them in.
     */
    public static final String JPUSH_WITH_UID = "j-%s";
    public static final String MIPUSH_WITH_UID = "mi2-%s";

    /**
     * Uses the j- pattern only when PUSH_TYPE_KEY equals JPUSH, ignoring case; every other value,
     * missing metadata or an exception falls through to the mi2- pattern. For example, with user
     * ID 42 and "J-UID" in the metadata, the result is "j-42"; otherwise it is "mi2-42".
     */
    public static String getRealPushToken() {
        try {
            ApplicationInfo app = SameApplication.sameApp.getPackageManager().getApplicationInfo(
                    SameApplication.sameApp.getPackageName(), PackageManager.GET_META_DATA);
            if (app.metaData != null) {
                String pushType = app.metaData.getString("PUSH_TYPE_KEY");
                if (JPUSH.equalsIgnoreCase(pushType)) {
                    return String.format(JPUSH_WITH_UID, LocalUserInfoUtils.getUserID() + "");
                }
            }
        } catch (Exception e) {
            // ignore exception
        }
        return String.format(MIPUSH_WITH_UID, LocalUserInfoUtils.getUserID() + "");
    }

    /**
     * Returns the raw metadata value. If the bundle exists but has no PUSH_TYPE_KEY, getString
     * yields null and null is returned; DEFAULT_PUSH comes back only when the bundle is missing or
     * the lookup throws.
     */
    public static String getPushToken() {
        try {
            String pushType = DEFAULT_PUSH;
            ApplicationInfo app = SameApplication.sameApp.getPackageManager().getApplicationInfo(
                    SameApplication.sameApp.getPackageName(), PackageManager.GET_META_DATA);
            if (app.metaData != null) {
                pushType = app.metaData.getString("PUSH_TYPE_KEY");
            }
            return pushType;
        } catch (Exception e) {
            return DEFAULT_PUSH;
        }
    }

    /**
     * isUserUpdate marks a manual check. A manual check toasts on every outcome and always shows
     * the optional dialog. An automatic check stays silent and shows the optional dialog once per
     * latest version. A null httpAPIShortcuts makes the call do nothing.
     */
    public static void checkVersion(final Activity context, HttpAPI.HttpAPIShortcuts httpAPIShortcuts, final boolean isUserUpdate) {
        LogUtils.d(TAG, "checkVersion");
        if(httpAPIShortcuts == null){
            return;
        }
        HttpAPI.Listener<ServerConfigDto> listener = new HttpAPI.Listener<ServerConfigDto>() {
            @Override
            public void onFail(HttpError httpError) {
                // Only manual checks report failures; the server's message is preferred, and the
                // time-out string is used when that message is empty.
                super.onFail(httpError);
                if (isUserUpdate) {
                    String error = StringUtils.isEmpty(httpError.getServerErrorMsg()) ? SameApplication.sameApp.getString(R.string.toast_update_time_out) : httpError.getServerErrorMsg();
                    Toast.makeText(SameApplication.sameApp, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(ServerConfigDto config, String rawData) {
                super.onSuccess(config, rawData);
                if (config != null && config.android_2 != null) {
                    //服务器版本不为空
                    int latest_version_code = config.android_2.latest_version_code;
                    // The first entry whose channel_name equals the app's channel replaces the
                    // global latest code; later matching entries are ignored.
                    List<ServerConfigDto.ChannelUpdateInfo> channelUpdateInfos = config.android_2.channel_update_infos;
                    //某个渠道的特定版本号
                    if (channelUpdateInfos != null) {
                        for (ServerConfigDto.ChannelUpdateInfo info : channelUpdateInfos) {
                            if (info.channel_name.equals(ConfigUtils.getAppChannelName())) {
                                latest_version_code = info.channel_latest_version;
                                break;
                            }
                        }
                    }
                    // Decision example with current code 6300. If support is 6400, the forced
                    // dialog opens with its last argument false. If support is 6000 and latest is
                    // 6500, the optional dialog opens with true. If latest is 6300 or lower, a
                    // manual check shows the already-up-to-date toast.
                    int versionCode = VersionUtils.getVersionCode();
                    //低于强制更新版本号,强制更新
                    if (versionCode < config.android_2.support_version_code) {
                        //强制更新
                        UpdateDialogFragment.show(context, config.android_2.latest_version_name, config.android_2.latest_message, config.android_2.latest_url, false);
                    } else if (versionCode < latest_version_code) {
                        // Putting the latest code into the key, for example
                        // key_had_show_first_update_dialog_6500, gives each new server version its
                        // own once-only flag.
                        String key = String.format("key_had_show_first_update_dialog_%s", latest_version_code);
                        //最新版本号>当前版本号，弹窗更新
                        boolean firstLaunch = PreferencesUtils.isFirst(context, key);
                        // Automatic checks show the dialog only while the flag for this key is
                        // unset; manual checks always show it. Either way, the flag is marked
                        // after showing, so later automatic checks stay quiet for this version.
                        if (firstLaunch || isUserUpdate) {
                            UpdateDialogFragment.show(context, config.android_2.latest_version_name, config.android_2.latest_message, config.android_2.latest_url, true);
                            PreferencesUtils.markFirstDone(context, key);
                        }
                    } else {
                        if (isUserUpdate) {
                            //已经是最新版本
                            Toast.makeText(SameApplication.sameApp, R.string.toast_no_need_update, Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    //config异常手动查询才提示
                    if (isUserUpdate) {
                        // A null config or a missing android_2 section counts as a bad result, and
                        // only manual checks show a toast for it.
                        Toast.makeText(SameApplication.sameApp, R.string.toast_http_result_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        // Manual checks go through getDTOBlocking and automatic ones through getDTO; both use the
        // same listener.
        if (isUserUpdate) {
            httpAPIShortcuts.getDTOBlocking("/config", ServerConfigDto.class, listener);
        } else {
            httpAPIShortcuts.getDTO("/config", ServerConfigDto.class, listener);
        }
    }

    /**
     * Builds a two-button dialog: one button opens the app market, and the other starts the in-app
     * download through update.
     */
    private static void showUpdateDialog(final Activity context, String versionName,String releaseMessage, final String downloadUrl, boolean showCancel) {
        DialogUtils.showDialog(context, versionName, releaseMessage, new DialogUtils.DialogButton[]{new DialogUtils.DialogButton() {
            @Override
            public String getTitle() {
                return "去市场";
            }

            @Override
            public void onClick(Dialog dialog) {
                SameUtils.INSTANCE.goMarket();
            }
        }, new DialogUtils.DialogButton() {
            @Override
            public String getTitle() {
                return  "更新";
            }

            @Override
            public void onClick(Dialog dialog) {
                update(context,downloadUrl);
            }
        }},showCancel);
    }

    /**
     * 更新
     *
     *
     * @param context     上下文
     * @param downloadUrl 下载URL
     */
    public static void update(final Activity context, final String downloadUrl) {
        // A null activity ends the call, because the permission request and dialogs all need it.
        if (context == null) {
            return;
        }
        // Everything else runs inside the permission callback, which receives whether both storage
        // permissions were granted.
        PermissionUtils.request(context, new PermissionUtils.CallBack() {

            @Override
            public void result(boolean granted) {
                if (granted) {
                    // On Wi-Fi the download starts at once. On another network a confirmation
                    // dialog is shown first, with only one action button. With no network, or when
                    // permission is denied, a toast is shown.
                    if (NetworkUtils.isWifi(context)) {
                        //在WIFI网络下,直接下载
                        downloadLatestVersion(context, downloadUrl);
                    } else {
                        if (NetworkUtils.hasNetwork(context)) {      //移动网络下，给出提示
                            DialogUtils.showDialog(context, context.getString(R.string.dialog_title_network_change), context.getString(R.string.dialog_content_mobile_download_tip), new DialogUtils.DialogButton[]{new DialogUtils.DialogButton() {
                                @Override
                                public int getStyle() {
                                    return STYLE_NORMAL;
                                }

                                @Override
                                public String getTitle() {
                                    return SameApplication.sameApp.getString(R.string.dialog_action_download);
                                }

                                @Override
                                public void onClick(Dialog dialog) {
                                    downloadLatestVersion(context, downloadUrl);
                                }
                            }, null});
                        } else {
                            ToastUtil.showToast(context, R.string.toast_not_network_avaiable, Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    ToastUtil.showToast(context, "下载安装更新需要读写SD卡权限");
                }
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");

    }

    /**
     * 下载最新版本
     * @param context
     * @param downloadUrl
     */
    private static void downloadLatestVersion(final Context context, String downloadUrl) {
        // An empty temp directory is treated as unusable storage, so the URL is handed to an
        // ACTION_VIEW intent and another app downloads it.
        String tempDir = SdStorageUtils.getTempDir();
        if (StringUtils.isEmpty(tempDir)) {
            LogUtils.d(TAG, "sd error");
            // sd故障,用浏览器下载
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(downloadUrl));
            context.startActivity(intent);
            return;
        }
        // The fixed name diff.apk must match the name onDownloadSuccess passes to
        // SdStorageUtils.getTempFile. An old file is deleted so the download starts fresh.
        File target = new File(tempDir, "diff.apk");
        if (target.exists()) {
            target.delete();
        }
        final DownloadInfo info = new DownloadInfo();
        info.setUrl(downloadUrl);
        info.setPath(target.getAbsolutePath());
        // One builder is captured by every callback, so progress updates and completion change the
        // same notification; it starts at 0 of 100.
        final NotificationCompat.Builder builder = NotificationUtils.createDownloadBuilder(context)
                .setSmallIcon(R.drawable.same_icon_30_30)
                .setContentTitle(String.format(SameApplication.getAppContext().getString(R.string.toast_downloading), "")).setProgress(100, 0, false);
        SameDownloadManager.getInstance().add(info, new DownloadService.DownloadListener() {
            @Override
            public void onDownloadSuccess(DownloadInfo downloadInfo) {
                LogUtils.d(TAG, "onDownloadSuccess ");
                // On success the notification is posted as complete and then cancelled right away,
                // before the installer is launched.
                builder.setProgress(100, 100, true);
                NotificationUtils.notifyNotification(NotificationUtils.NOTIFY_ID_DOWNLOAD_SAME_APK, builder.build());
                NotificationUtils.cancelNotification(NotificationUtils.NOTIFY_ID_DOWNLOAD_SAME_APK);
                try {
                    Uri data = FileUtils.fromFile(new File(SdStorageUtils.getTempFile("diff.apk")));
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    // NEW_TASK is required because context is typed as a plain Context and may not
                    // be an Activity. On Android N and later, the read-URI grant lets the
                    // installer open the file URI.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intent.setDataAndType(data, "application/vnd.android.package-archive");
                    context.startActivity(intent);
                } catch (Exception e) {
                    // Any failure to build or start the install intent ends with a short toast
                    // instead of crashing.
                    ToastUtils.showShort("无法安装，请检查相关权限");
                }

            }

            @Override
            public void onDownloadStart(DownloadInfo downloadInfo) {
                LogUtils.d(TAG, "onDownloadStart ");
                // Disabled notifications only trigger a warning toast; the download still goes
                // ahead.
                if (!NotificationUtils.isNotificationEnabled(context)) {
                    ToastUtil.showToast(context, "下载中，请在设置界面打开通知权限");
                }
                NotificationUtils.showNotification(NotificationUtils.NOTIFY_ID_DOWNLOAD_SAME_APK, builder.build());


            }

            @Override
            public void onDownloadFailed(DownloadInfo downloadInfo, int error_status) {
                String toastText;
                // Maps the manager's error codes to messages, and "same" fills the format
                // placeholder in the message strings.
                switch (error_status) {
                    case SameDownloadManager.ERROR_CODE_NO_SPACE:
                        toastText = context.getString(R.string.toast_song_download_error_nodisk, "same");
                        break;
                    case SameDownloadManager.ERROR_CODE_REPEAT:
                        toastText = context.getString(R.string.toast_song_downloading, "same");
                        break;
                    case SameDownloadManager.ERROR_CODE_NETWORK:
                        toastText = context.getString(R.string.toast_song_download_error, "same");
                        break;
                    default:
                        toastText = context.getString(R.string.label_download_fail);
                }
                LogUtils.d(TAG, "onDownloadFailed " + toastText);
                Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
                // Removes the progress notification so no stale bar stays after a failure.
                NotificationUtils.cancelNotification(NotificationUtils.NOTIFY_ID_DOWNLOAD_SAME_APK);
            }

            @Override
            public void onProgress(DownloadInfo downloadInfo) {
                LogUtils.d(TAG, "down onProgress:");
                // Progress is computed in long arithmetic as loaded times 100 divided by total;
                // for example, 2,500,000 of 10,000,000 bytes gives 25. A zero size is skipped,
                // which also prevents division by zero.
                if (downloadInfo != null && downloadInfo.getLoaded_size() > 0 && downloadInfo.getTotal_size() > 0) {
                    long progress = downloadInfo.getLoaded_size() * 100 / downloadInfo.getTotal_size();
                    int p = (int) progress;
                    builder.setProgress(100, p, false);
                    LogUtils.d(TAG, "down onProgress:" + p);
                    NotificationUtils.notifyNotification(NotificationUtils.NOTIFY_ID_DOWNLOAD_SAME_APK, builder.build());
                }
            }
        });
    }
}
