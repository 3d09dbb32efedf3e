// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; a received message with what it shows. The content is JSON of the app's
// server: "type" (int), "broadcast" (boolean, hand to the app), "extras" (text), "title", "text",
// "custom" (boolean, shown by the app's own notification).
package cn.jpush.android.data;

public class a_2 extends d_2 {

    public int b;
    public boolean e;
    public String g;
    public boolean h;
    public String i;
    public String l;
    public String m;
    public String n;
    boolean custom;

    public e_2 h() {
        return new e_2(c, n);
    }

    /** True when the app's own notification shows the message. */
    public boolean f() {
        return custom;
    }

    /** The message as the entity its notification is built from. */
    public static d_2 a(a_2 message) {
        d_2 entity = new d_2();
        entity.c = message.c;
        return entity;
    }
}
