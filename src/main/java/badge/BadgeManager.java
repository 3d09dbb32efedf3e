/*
 * Passes each badge or chat command straight through to ChatServiceController, which does all the
 * work. Several methods are aliases that make the same call under another name.
 */
package badge;

import com.qualavan.android.service.socket.ChatServiceController;
import com.qualavan.android.webviewjavascriptbridge.JsResponseDataDto;

/**
 * Chat-service commands behind the unread badges: starting and stopping the chat service,
 * syncing messages and notices, marking chats read and sending, deleting or recalling messages.
 * Each call is handed to {@link ChatServiceController}, which does nothing while logged out.
 */
public class BadgeManager {

    /** Starts the chat service, which syncs the unread counts. */
    public static void init() {
        ChatServiceController.startService();
    }

    public static void initialize() {
        // Does the same as init.
        ChatServiceController.startService();
    }

    /** Stops the chat service; clearData also drops its local data. */
    public static void reset(boolean clearData) {
        ChatServiceController.stopSerivce(clearData);
    }

    /** Syncs the unread messages, e.g. after a push. */
    public static void refresh() {
        ChatServiceController.syncUnreadMsg();
    }

    public static void onChatResumed() {
        // Does the same as refresh, for when a chat comes back to the front.
        ChatServiceController.syncUnreadMsg();
    }

    /** Clears the unread count of the chat with uid (a group chat when group is true). */
    public static void markMessageRead(long uid, boolean group) {
        ChatServiceController.markMessageRead(uid, group);
    }

    public static void onChatPaused(long uid, boolean group) {
        // Does the same as markMessageRead, for when a chat is left.
        ChatServiceController.markMessageRead(uid, group);
    }

    /** Sends a notice of the given type to the user. */
    public static void sendNotice(String type, long uid) {
        ChatServiceController.sendNotice(type, uid);
    }

    /** Syncs the notices after cursor (the newest when null). */
    public static void syncNotices(String cursor) {
        ChatServiceController.syncNoticeMsg(cursor);
    }

    /** Syncs a chat's history before lastMid (the newest when null). */
    public static void syncChatMessages(long uid, boolean group, String lastMid) {
        ChatServiceController.syncMessageHistory(uid, group, lastMid);
    }

    public static void loadMessages(long uid, boolean group, String lastMid) {
        // Does the same as syncChatMessages.
        ChatServiceController.syncMessageHistory(uid, group, lastMid);
    }

    public static void enterChannel(long channelId) {
        // Passes the channel id on for joining that channel.
        ChatServiceController.enterChannel(channelId);
    }

    public static void leaveChannel(long channelId) {
        // Passes the channel id on for leaving that channel.
        ChatServiceController.leaveChannel(channelId);
    }

    /** (Re)sends the stored message with this seq. */
    public static void resendMessage(String seq, boolean newChat) {
        ChatServiceController.sendMessage(seq, newChat);
    }

    public static void sendMessage(String seq, boolean newChat) {
        // Does the same as resendMessage; the message is looked up by seq, so it must already be
        // stored.
        ChatServiceController.sendMessage(seq, newChat);
    }

    public static void deleteMessage(long uid, String mid) {
        // Passes the user and message id on for deletion through ChatServiceController.delMsg.
        ChatServiceController.delMsg(uid, mid);
    }

    public static void recallMessage(long uid, String mid) {
        // Passes the user and message id on through ChatServiceController.revokeMsg.
        ChatServiceController.revokeMsg(uid, mid);
    }

    /** Sends a sense (or channel) card with a comment to a user or group chat. */
    public static void submitForward(long uid, boolean group, String comment, String id, String photo, String title) {
        ChatServiceController.sendSense(uid, group, comment, id, photo, title);
    }

    public static void sendChatRoomInvite(long uid, boolean group, String comment, String id, String photo, String title) {
        // Does the same as submitForward, with the same card fields.
        ChatServiceController.sendSense(uid, group, comment, id, photo, title);
    }

    public static void sendShareLink(long uid, String comment, JsResponseDataDto dto) {
        // Sends a link built from the bridge response dto, with a comment, to the user.
        ChatServiceController.sendLink(uid, comment, dto);
    }

    /** Sends a text sticker made from photo to the user. */
    public static void sendMergeSticker(String text, String photo, long uid) {
        ChatServiceController.sendMergeSticker(text, photo, uid);
    }
}
