// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; the text of the server's answer codes.
package cn.jpush.android.service;

public class r_2 {

    /** The text of a code, or null for a code without one. */
    public static String a(int code) {
        switch (code) {
            case 0:
                return "ok";
            case -1:
                return "no connection";
            default:
                return null;
        }
    }
}
