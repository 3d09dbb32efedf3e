// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; a received message, by id.
package cn.jpush.android.data;

public class d_2 {

    /** The message id. */
    public String c;
}
