// Stand-in for JPush (cn.jpush.android): runs download work on the main thread for the service.
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;

public class WorkHandler extends Handler {

    final DownloadService service;

    public WorkHandler(DownloadService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }
}
