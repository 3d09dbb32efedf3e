// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; a connection attempt; without the push network it does not connect.
package cn.jpush.android.service;

import android.content.Context;

public class m_2 extends cn.jpush.android.a.d_2 {

    final PushService service;
    final Context context;
    final String mode;
    final boolean primary;
    final boolean secondary;

    public m_2(PushService service, Context context, String mode, boolean primary, boolean secondary) {
        this.service = service;
        this.context = context;
        this.mode = mode;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public void f() {
    }
}
