/*
 * Event object pairing a chat room event type with extra text, built with both values through its
 * constructor.
 */
package com.qualavan.android.service.socket;

/**
 * 聊天室事件
 */
public class ChatRoomEvent {
    /**
     * The kinds of chat room change or UI request an event can carry.
     */
    public enum ChatRoomEventType{
        CHATROOM_ENTRANCE_CHANGED,
        SHOW_CHATROOM_INTRO_DIALOG,
        SHOW_TIP_DIALOG,
        CURRENT_CHATROOM_CHANGED,
        SHOW_CHATROOM_MSG_ACTIVITY,
        SHOW_CHATROOM_WAITING_ACTIVITY,
        SHOW_CHATROOM_SHUTDOWN,
        CHAT_ROOM_MANAGER_CHANGE,
    }

    /**
     * 聊天室事件类型
     */
    public ChatRoomEventType type;

    /**
     * 事件附加文字
     */
    public String text;

    public ChatRoomEvent(ChatRoomEventType type, String text){
        this.text = text;
        this.type = type;
    }

}
