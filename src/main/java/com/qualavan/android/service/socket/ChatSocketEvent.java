/*
 * Event posted on EventBus by the chat socket client: a type from the enum and, for notice,
 * message, notify and broadcast events, the parsed server reply.
 */
package com.qualavan.android.service.socket;

public class ChatSocketEvent {
    public enum ChatSocketEventType {
        NOTICE,
        MESSAGE,
        CONNECTED,
        DISCONNECTED,
        NOTIFY,
        BROADCAST,//广播
        FORCELOGOUTSOCKET //踢下线
    }

    public ChatSocketEventType mType;
    public SocketReturnMsg mMessage = null;
    public String messageTitle = null;

    public ChatSocketEvent(ChatSocketEventType type) {
        mType = type;
    }

    public ChatSocketEvent(ChatSocketEventType type, SocketReturnMsg message) {
        mType = type;
        mMessage = message;
    }
}
