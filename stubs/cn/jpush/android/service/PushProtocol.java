// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; the native push protocol. Without the push network every call fails:
// no connection handle is made (0) and each request answers -1.
package cn.jpush.android.service;

public class PushProtocol {

    private static final int FAILED = -1;

    public static long InitConn() {
        return 0L;
    }

    public static long Close(long connection) {
        return 0L;
    }

    public static void Stop(long connection) {
    }

    public static int InitPush(long connection, String host, int port) {
        return FAILED;
    }

    public static int RegPush(long connection, String registerInfo, String version, String clientTag, String device) {
        return FAILED;
    }

    public static int RecvPush(long connection, byte[] buffer, int timeoutSeconds) {
        return FAILED;
    }

    public static int HbJPush(long connection, long userId) {
        return FAILED;
    }

    public static int RepPush(long connection, long userId, byte type, String content) {
        return FAILED;
    }

    public static int MsgResponse(long connection, int code, long userId, byte type, long messageId) {
        return FAILED;
    }

    public static int TagAlias(long connection, long userId, String key, String json, int sequence) {
        return FAILED;
    }

    public static int EnChannel(long connection, long userId, String channel, String key) {
        return FAILED;
    }

    public static int UnChnelId(long connection, long userId, String channel, String key) {
        return FAILED;
    }

    public static int PushTime(long connection, long userId, String key, String json) {
        return FAILED;
    }
}
