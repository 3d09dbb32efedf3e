// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; the identity of a message (id and tag), to drop repeats.
package cn.jpush.android.data;

import java.util.Objects;

public class e_2 {

    private final String id;
    private final String tag;

    e_2(String id, String tag) {
        this.id = id;
        this.tag = tag;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof e_2)) {
            return false;
        }
        e_2 other = (e_2) o;
        return Objects.equals(id, other.id) && Objects.equals(tag, other.tag);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, tag);
    }

    @Override
    public String toString() {
        return id + "/" + tag;
    }
}
