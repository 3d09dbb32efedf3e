/*
 * Carries one room event type and its text to subscribers. Both fields are public and can be
 * reassigned, and income is the only type.
 */
package com.qualavan.android.service.socket;

/**
 * 聊天室管理事件
 */
public class RoomManagerEvent {

    public enum RoomEventType {
        //房间收入变化
        ROOM_MANAGER_INCOME,
    }

    public RoomEventType type;

    /**
     * 事件附加内容，收入事件时为收入金额文字
     */
    public String payload;

    public RoomManagerEvent(RoomEventType type, String payload) {
        this.type = type;
        this.payload = payload;
    }

}
