// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; answer codes of tag/alias requests.
package cn.jpush.android.api;

public class d_2 {

    /** The request failed without a code from the server. */
    public static final int i = 6001;
}
