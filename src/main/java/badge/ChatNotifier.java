/*
 * Shows and removes chat message notifications by passing each call to ChatSocketServiceUI.
 */
package badge;

import android.content.Context;

import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.service.socket.ChatSocketServiceUI;

/**
 * Chat message notifications: shown for new messages, removed when their chat is opened.
 */
public class ChatNotifier {

    public static void notifyMessage(Context context, ChatMessageEntity message) {
        // Posts a notification for one received chat message entity.
        ChatSocketServiceUI.showNotification(context, message);
    }

    /**
     * Removes the notifications of the private chat with the user.
     */
    public static void onChatOpened(Context context, long userId) {
        ChatSocketServiceUI.hideNotification(context, userId);
    }

    /**
     * Removes the chat room notification.
     */
    public static void onChatroomOpened() {
        ChatSocketServiceUI.hideChatroomNotifications();
    }
}
