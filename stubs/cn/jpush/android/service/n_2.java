// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; the service's timer messages (request timeouts, reconnects); with no
// connection there is nothing to act on.
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class n_2 extends Handler {

    final PushService service;

    public n_2(PushService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
