/*
 * Static helpers that forward read marks to ChatSocketServiceUI, which hides the chatroom
 * notifications or the notification for one user id.
 */
package event;

import android.content.Context;

import com.qualavan.android.service.socket.ChatSocketServiceUI;

/**
 * 标记已读时关闭对应的聊天消息提醒
 */
public class ReadStatusHelper {

    /**
     * 关闭聊天室的消息提醒
     */
    public static void markGroupRead() {
        ChatSocketServiceUI.hideChatroomNotifications();
    }

    /**
     * 关闭该联系人的聊天消息提醒
     */
    public static void markUserRead(Context context, long uid) {
        ChatSocketServiceUI.hideNotification(context, uid);
    }

}
