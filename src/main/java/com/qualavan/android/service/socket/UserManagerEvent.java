/*
 * Pairs an event type with its text for subscribers. Both fields are public and mutable, and
 * income is currently the only type.
 */
package com.qualavan.android.service.socket;

/**
 * 聊天室管理员事件
 */
public class UserManagerEvent {
    public enum UserManagerEventType {
        /**
         * The room manager's income was fetched; text holds it, e.g. "0.00".
         */
        ROOM_MANAGER_INCOME,
    }

    public UserManagerEventType type;

    /**
     * 事件附加文字
     */
    public String text;

    public UserManagerEvent(UserManagerEventType type, String text) {
        this.type = type;
        this.text = text;
    }
}
