// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; recording commands from the server; none are carried out.
package cn.jpush.android.util;

public class JRecorder {

    public static void parseRecordCommand(String command) {
    }
}
