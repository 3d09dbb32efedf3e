// Stand-in for JPush (cn.jpush.android): a received message before it is handed on.
package cn.jpush.android.data;

public class MessageEntity {

    public final String content;
    public final String messageId;
    public boolean deferred;
    public boolean processed;

    MessageEntity(String content, String messageId) {
        this.content = content;
        this.messageId = messageId;
    }
}
