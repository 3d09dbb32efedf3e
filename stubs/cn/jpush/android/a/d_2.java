// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; a connection attempt run by the service.
package cn.jpush.android.a;

public abstract class d_2 {

    /** Starts the attempt. */
    public abstract void f();
}
