/*
 * Event reporting a chat message's send state and, while it is sending, its progress. mid names
 * the message.
 */
package event;

/*
 * 消息发送进度事件
 * */
public class ChatMsgProgressEvent {

    /**
     * 状态：0 成功、1 失败、2 发送中（progress 有效）
     */
    public int state;
    public String mid;
    public int progress;

    public ChatMsgProgressEvent(int state, String mid, int progress) {
        this.state = state;
        this.mid = mid;
        this.progress = progress;
    }

}
