// Stand-in for JPush (cn.jpush.android): tells the user a download cannot start.
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

public class ErrorHandler extends Handler {

    private final Context context;

    public ErrorHandler(DownloadService service, Context context) {
        super(Looper.getMainLooper());
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        Toast.makeText(context, "No storage available for the download", Toast.LENGTH_SHORT).show();
    }
}
