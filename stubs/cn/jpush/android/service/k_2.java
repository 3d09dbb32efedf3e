// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; waits the reconnect interval; there is no connection to retry.
package cn.jpush.android.service;

public class k_2 implements Runnable {

    final PushService service;
    final long interval;

    public k_2(PushService service, long interval) {
        this.service = service;
        this.interval = interval;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(Math.max(0L, interval));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
