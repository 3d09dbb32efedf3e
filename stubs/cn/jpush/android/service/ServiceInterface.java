// Stand-in for JPush (cn.jpush.android): the calls into the push service. Push is not carried over (no network):
// requests, reports and reconnects are only logged, and the service counts as stopped.
package cn.jpush.android.service;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.jpush.android.api.b_2;
import cn.jpush.android.data.PushMessage;

public class ServiceInterface {

    private static final String TAG = "JPush";

    /** Pending tag/alias requests by sequence number. */
    public static final Map<Integer, b_2> d = new ConcurrentHashMap<>();

    /** Takes the pending request with this sequence number (null when there is none). */
    public static b_2 a(int sequence) {
        return d.remove(sequence);
    }

    /** Forgets the pending request with this sequence number. */
    public static void b(int sequence) {
        d.remove(sequence);
    }

    /** True when push is stopped. */
    public static boolean j(Context context) {
        return isStopped(context);
    }

    /** Stops the service's connection; there is none. */
    public static void e(Context context) {
    }

    /** Restarts the service's connection; there is none. */
    public static void d(Context context) {
    }

    /** Connection state of the service: 0 none (there never is one). */
    public static int i(PushService service) {
        return 0;
    }

    /** True when the service is logged in to the push server; it never is. */
    public static boolean h(PushService service) {
        return false;
    }

    public static void a(String messageId, int status, Context context) {
        reportMessageStatus(messageId, status, context);
    }

    public static boolean isStopped(Context context) {
        return true;
    }

    public static void sendRequest(Context context, Bundle request) {
        Log.d(TAG, "request not sent (no push service): " + request);
    }

    public static void reportMessageStatus(String messageId, int status, Context context) {
        Log.d(TAG, "status " + status + " of message " + messageId + " not reported (no push service)");
    }

    public static void reportAction(String messageId, int action, Context context) {
        Log.d(TAG, "action " + action + " of message " + messageId + " not reported (no push service)");
    }

    public static void processMessage(Context context, PushMessage message) {
        Log.d(TAG, "message " + (message != null ? message.messageId : null) + " not processed (no push service)");
    }

    public static void startDownload(Context context, PushMessage message) {
        Log.d(TAG, "download of message " + (message != null ? message.messageId : null) + " not started (no network)");
    }

    public static void reconnect(Context context) {
    }

    public static void reconnectDelayed(Context context, int delayMillis) {
    }

    public static void onNetworkConnected(Context context) {
    }

    public static void onNetworkDisconnected(Context context) {
    }
}
