// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; a pending tag/alias request and who waits for its answer.
package cn.jpush.android.api;

import java.util.Set;

public class b_2 {

    public String a;
    public Set<String> b;
    public TagAliasCallback c;

    public b_2(String alias, Set<String> tags, TagAliasCallback callback) {
        this.a = alias;
        this.b = tags;
        this.c = callback;
    }
}
