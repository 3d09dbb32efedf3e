// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; packet commands.
package cn.jpush.android;

public enum c_2 {
    /** The answer to a registration. */
    a
}
