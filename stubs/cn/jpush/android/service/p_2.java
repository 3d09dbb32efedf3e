// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; looks up the push server's address in the background (system resolver
// only); the service is not told, as it has no connection to open.
package cn.jpush.android.service;

import android.os.AsyncTask;

import java.net.InetAddress;

public class p_2 extends AsyncTask<Void, Void, Void> {

    final PushService service;
    final String host;
    final int mode;

    public p_2(PushService service, String host, int mode) {
        this.service = service;
        this.host = host;
        this.mode = mode;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            InetAddress.getByName(host);
        } catch (Exception ignored) {
            // unresolved: nothing to do
        }
        return null;
    }
}
