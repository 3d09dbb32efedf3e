// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; the delayed report after a reconnect; nothing is sent (no network).
package cn.jpush.android.service;

public class l_2 implements Runnable {

    final PushService service;

    public l_2(PushService service) {
        this.service = service;
    }

    @Override
    public void run() {
    }
}
