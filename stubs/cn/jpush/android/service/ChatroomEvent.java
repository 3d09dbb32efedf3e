// Stand-in for JPush (cn.jpush.android): how a running download shows its progress.
package cn.jpush.android.service;

public class ChatroomEvent {

    final DownloadService service;
    final boolean hideProgress;
    final int notificationId;

    public ChatroomEvent(DownloadService service, boolean hideProgress, int notificationId) {
        this.service = service;
        this.hideProgress = hideProgress;
        this.notificationId = notificationId;
    }
}
