/*
 * Shows system notifications for incoming chat messages, then plays gift or song-order effects for
 * them. Private messages get up to three notification slots keyed by sender id, each with a
 * running message count, kept in static arrays shared across calls. A new sender takes a free slot
 * or evicts one in round-robin order. All chatroom messages share one notification under the
 * "chatroom" tag. hideNotification clears a sender's slot, so the next message from that sender
 * counts from one again.
 */
package com.qualavan.android.service.socket;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.Utils;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChatMsgActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.audioplayer.XunFeiTtsWorker;
import com.qualavan.android.bean.ChatMsgMediaNew;
import com.qualavan.android.cache.UserInfoCacheManager;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.utils.GsonHelper;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.utils.LogUtils;
import app.share.PreferencesUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.base.utils.NotificationUtils;
import com.qualavan.latest.animation.GiftAnimationDialog;
import com.qualavan.latest.animation.OrderSongAnimationDialog;

public class ChatSocketServiceUI {

    private final static String TAG = "ChatSocketServiceUI";
    /**
     * Fixed id for the single chatroom notification; it is shown and cancelled with the "chatroom"
     * tag, apart from the "chat" slots 0 to 2.
     */
    public static final int CHATROOM_NOTIFICATION_ID = -1;
    public static final int CHAT_NOTIFICATION_COUNT = 3;
    /**
     * Slot i holds the sender id shown in "chat" notification i, or 0 when free;
     * chatNotificationCount[i] is how many messages that notification reports.
     */
    static final long[] chatNotificationUserIds = new long[CHAT_NOTIFICATION_COUNT];
    static final int[] chatNotificationCount = new int[CHAT_NOTIFICATION_COUNT];
    /**
     * Next slot to evict once all three are taken; it advances modulo CHAT_NOTIFICATION_COUNT.
     */
    static int currentNotificationIndex = 0;

    /**
     * Returns the sender's existing slot, else the first free slot with its count reset, else the
     * next slot in turn, cleared. Example: slots hold 5, 7 and 9 and currentNotificationIndex is
     * 0. A message from 11 gets slot 0 cleared and the index moves to 1; the caller then stores 11
     * there with count 1.
     */
    static int indexForNewNotification(long uid) {
        // Find existing
        for (int i = 0; i < CHAT_NOTIFICATION_COUNT; ++i) {
            if (chatNotificationUserIds[i] == uid)
                return i;
        }

        // Find unused
        for (int i = 0; i < CHAT_NOTIFICATION_COUNT; ++i) {
            if (chatNotificationUserIds[i] == 0) {
                chatNotificationCount[i] = 0;
                return i;
            }
        }

        int index = currentNotificationIndex;
        currentNotificationIndex = (currentNotificationIndex + 1) % CHAT_NOTIFICATION_COUNT;
        // override old
        chatNotificationCount[index] = 0;
        chatNotificationUserIds[index] = 0;
        return index;
    }

    /**
     * Clears every slot holding uidFrom and cancels the "chat" notification whose id is that slot.
     */
    public static void hideNotification(Context context, long uidFrom) {
        for (int i = 0; i < CHAT_NOTIFICATION_COUNT; ++i) {
            if (chatNotificationUserIds[i] == uidFrom) {
                chatNotificationUserIds[i] = 0;
                chatNotificationCount[i] = 0;
                NotificationUtils.cancelNotification("chat", i);
            }
        }
    }

    public static void hideChatroomNotifications() {
        NotificationUtils.cancelNotification("chatroom", CHATROOM_NOTIFICATION_ID);
    }

    public static void showNotification(Context context, final ChatMessageEntity receiveInfo) {
        LogUtils.d(TAG, "showNotification:" + GsonHelper.getGson().toJson(receiveInfo));
        // Nothing is shown for null input or for messages sent by the local user.
        if (receiveInfo == null || (receiveInfo.fuid == LocalUserInfoUtils.getInstance().getUserId())) {
            LogUtils.d(TAG, "receiveInfo.fuid == LocalUserInfoUtils.getSharedInstance().getUserId()：" + (receiveInfo != null ? receiveInfo.fuid : null));
            return;
        }
        // A tap opens the chatroom (tuid) for room messages and the sender's conversation (fuid)
        // otherwise.
        Long clickId = receiveInfo.isChatroom() ? receiveInfo.tuid : receiveInfo.fuid;
        Intent chatMsg = ChatMsgActivity.buildChatIntent(context.getApplicationContext(), clickId, receiveInfo.isChatroom(), null, null, "8");
        if (chatMsg == null) {
            LogUtils.d(TAG, "intent == null");
            return;

        }
        // With the sender id as data, intents from different senders are unequal under
        // Intent.filterEquals, so the fixed request code still yields separate PendingIntents.
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching one.
        chatMsg.setData(Uri.parse(receiveInfo.fuid + ""));
        if (!receiveInfo.isChatroom()) {
            chatMsg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }


        PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0x2536, chatMsg, PendingIntent.FLAG_UPDATE_CURRENT);

        // Stays -1 for chatroom messages, which use CHATROOM_NOTIFICATION_ID instead.
        int notifyID = -1;

        String message = "";

        if (receiveInfo.isChatroom()) {
            String title = null;
            if (ChatServiceManager.getInstance().getCurrentRoom() != null) {
                title = ChatServiceManager.getInstance().getCurrentRoom().topic;
            }
            if (StringUtils.isNotEmpty(title)) {
                // Defaults to 1 but is replaced by the current room's unread count when a room is
                // set.
                int count = 1;
                if (ChatServiceManager.getInstance().getCurrentRoom() != null) {
                    count = ChatServiceManager.getInstance().getCurrentRoom().unread;
                }
                message = String.format("收到来自聊天室 %s 的 %d 条消息", title, count);
            } else {
                message = "收到一条聊天室的消息";
            }
        } else {
            long notificationKey = 0;
            String title = null;
            // Only messages addressed to the local user are keyed by sender and titled with the
            // cached username; others use key 0 and the generic text.
            if (receiveInfo.tuid == LocalUserInfoUtils.getInstance().getUserId()) {
                long fuid = receiveInfo.fuid;
                notificationKey = fuid;
                UserInfo userInfo = UserInfoCacheManager.getInstance().getCache(fuid);
                if (userInfo != null) {
                    title = userInfo.username;
                }
            }

            notifyID = indexForNewNotification(notificationKey);
            // Raised before the id is stored, so a freshly chosen slot reports 1, and the third
            // message from a sender still in its slot reports 3.
            chatNotificationCount[notifyID]++;
            chatNotificationUserIds[notifyID] = notificationKey;
            if (StringUtils.isNotEmpty(title)) {
                message = String.format("收到来自 %s 的 %d 条消息", title, chatNotificationCount[notifyID]);
            } else {
                message = "收到一条来自他人的消息";
            }
        }
        RemoteViews customMsgView = new RemoteViews(context.getPackageName(), R.layout.layout_notification_msg);
        customMsgView.setTextViewText(R.id.msg, message);
        customMsgView.setTextViewText(R.id.msg_title, SameApplication.appName);
        boolean isSoundEnabled = PreferencesUtils.getChannelPrefs(context).getBoolean("key_enable_push_sound", true);
        boolean isVibraEnabled = PreferencesUtils.getChannelPrefs(context).getBoolean("key_enalbe_push_vibrate", true);
        // The notification sound is the bundled raw resource as an android.resource URI, or null
        // when the sound preference is off; both preferences default to on.
        String path = "android.resource://" + SameApplication.sameApp.getPackageName() + "/" + R.raw.same_notify;

        if (!isSoundEnabled) {
            path = null;
        }

        Notification notification = NotificationUtils.createOnGoingNotification(context, path, System.currentTimeMillis(), true, isVibraEnabled, customMsgView, contentIntent);

        if (receiveInfo.isChatroom()) {
            NotificationUtils.showNotification("chatroom", CHATROOM_NOTIFICATION_ID, notification);
        } else {
            NotificationUtils.showNotification("chat", notifyID, notification);
        }
        // The effects run after the notification is posted, for every message that passed the
        // checks above.
        handleNewMessage(receiveInfo);
    }

    /**
     * A gift message with media shows the gift animation. A song-order message with a song speaks
     * an announcement built from the sender, the local user and the song title, then shows the
     * song dialog with the user's auto-play setting. Other types do nothing, and a song order
     * without media or song is only logged.
     */
    private static void handleNewMessage(ChatMessageEntity messageEntity) {
        ChatMsgMediaNew atMsgMedia = messageEntity.media;
        String myName = LocalUserInfoUtils.getInstance().getUsername();
        if (messageEntity.type == MsgType.TYPE_MSG_PRESENT) {
            if (atMsgMedia != null) {
                GiftAnimationDialog.show(atMsgMedia.src, atMsgMedia.username, myName);
            }
        } else if (messageEntity.type == MsgType.TYPE_MSG_ORDER_SONG) {
            if (atMsgMedia != null && atMsgMedia.song != null) {
                String announcement = Utils.getApp().getString(R.string.order_song_sound,
                        atMsgMedia.username, myName, atMsgMedia.song.title);
                XunFeiTtsWorker.getInstance().speakSpeechSynthesizer(announcement);
                boolean enableAutoPlayOrderSong = LocalUserInfoUtils.getInstance().getAutoPlayOrderSong();
                OrderSongAnimationDialog.showOrderSong(atMsgMedia.song, announcement, atMsgMedia.id, enableAutoPlayOrderSong);
            } else {
                LogUtils.e(TAG, "收到点歌消息，但是媒体内容为空");
            }
        }
    }
}
