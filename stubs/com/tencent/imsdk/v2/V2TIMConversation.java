// Stand-in for Tencent IM SDK (com.tencent.imsdk): a one-to-one conversation, kept from the messages sent and received.
package com.tencent.imsdk.v2;

public class V2TIMConversation {

    final String userID;
    V2TIMMessage lastMessage;
    int unreadCount;

    V2TIMConversation(String userID) {
        this.userID = userID;
    }

    public String getConversationID() {
        return "c2c_" + userID;
    }

    public String getUserID() {
        return userID;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
