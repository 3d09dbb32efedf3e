// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; the connection worker thread. Without the push network it has no
// connection to run and ends at once.
package cn.jpush.android.service;

public class o_2 extends Thread {

    /** True while the worker runs. */
    public volatile boolean a;

    final PushService service;

    public o_2(PushService service) {
        super("jpush-worker");
        this.service = service;
    }

    @Override
    public void run() {
        a = false;
    }
}
