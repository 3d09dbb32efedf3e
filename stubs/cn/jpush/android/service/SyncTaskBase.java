// Stand-in for JPush (cn.jpush.android): one file download of a pushed message. Nothing is downloaded (no
// network): the task ends at once with the message marked failed.
package cn.jpush.android.service;

import android.os.Bundle;

import cn.jpush.android.data.PushMessage;

public class SyncTaskBase {

    /** Download status: failed, may be tried again later. */
    static final int STATUS_RETRY = -1;

    public static volatile boolean networkConnected;

    public SyncTaskBase(DownloadService service, PushMessage message, Bundle extras, ChatroomEvent progress,
                        int retryDelayMillis) {
        if (message != null) {
            message.downloadState = STATUS_RETRY;
        }
    }

    public static boolean isRetryable(int status) {
        return status == STATUS_RETRY;
    }
}
