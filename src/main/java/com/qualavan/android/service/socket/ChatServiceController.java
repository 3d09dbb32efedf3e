/*
 * Turns chat actions into Intents that carry a "cmd" string and a few extras, and hands them to
 * ChatService through startService, so that the service carries out the work. Most public methods
 * first return silently when no user is logged in; stopSerivce and sendMergeSticker skip that
 * check. The send methods share one path: build a ChatMessageEntity, store it with
 * ChatMessage.insertOrReplace, then call sendMessage with its seq, so only that key reaches the
 * service. markMessageRead is the one method that does not go through the service; it clears the
 * unread count in CatalogManager directly.
 */
package com.qualavan.android.service.socket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChatMsgLinkDto;
import com.qualavan.android.bean.ChatMsgMediaNew;
import com.qualavan.android.bean.ChatMsgSense;
import com.qualavan.android.bean.ChatMsgSticker;
import com.qualavan.android.bean.StickerDto;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.db.ChatMessage;
import com.qualavan.android.utils.AppUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.webviewjavascriptbridge.JsResponseDataDto;
import com.qualavan.im.business.CatalogManager;

/**
 * Static-only helper: it keeps no state of its own, and every call builds a new Intent through
 * createIntent.
 */
public final class ChatServiceController {
    private static final String TAG = "ChatServiceController";

    /**
     * Every command goes through this method, so a failed start is logged and the command is
     * dropped. Nothing is retried and no error reaches the caller.
     */
    private static void realDoStartService(Intent intent) {
        try {
            SameApplication.sameApp.startService(intent);
        } catch (IllegalStateException e) {
            LogUtils.e(TAG, "Not allowed to start service Intent app is in background ");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, e.getMessage());
        }
    }

    /**
     * 撤销聊天消息
     *
     * @param tuid MessageEntity.tuid
     * @param mid  MessageEntity.mid
     */
    public static void revokeMsg(long tuid, String mid) {
        if (!LocalUserInfoUtils.isLogin()) {
            return;
        }
        Intent intent = createIntent();
        LogUtils.i(TAG, "revokeMsg tuid:" + tuid + " mid:" + mid);
        intent.putExtra("cmd", "revoke_msg");
        intent.putExtra("tuid", tuid);
        intent.putExtra("mid", mid);
        realDoStartService(intent);
    }

    /**
     * 删除此消息
     *
     * @param tuid MessageEntity.tuid
     * @param mid  MessageEntity.mid
     */
    public static void delMsg(long tuid, String mid) {
        if (!LocalUserInfoUtils.isLogin()) {
            return;
        }
        Intent intent = createIntent();
        LogUtils.i(TAG, "delMsg tuid:" + tuid + " mid:" + mid);
        intent.putExtra("cmd", "del_msg");
        intent.putExtra("tuid", tuid);
        intent.putExtra("mid", mid);
        realDoStartService(intent);
    }

    /**
     * Sends the "StartService" command; it carries no extras.
     */
    public static void startService() {
        if (!LocalUserInfoUtils.isLogin()) {
            return;
        }
        Intent intent = createIntent();
        LogUtils.i(TAG, "StartService");
        intent.putExtra("cmd", "StartService");
        realDoStartService(intent);
    }

    /**
     * Has no login check, so it still runs after logout. clearData is passed on unchanged for the
     * service to act on.
     */
    public static void stopSerivce(boolean clearData) {
        Intent intent = createIntent();
        LogUtils.i(TAG, "StopService");
        intent.putExtra("cmd", "StopService");
        intent.putExtra("clearData", clearData);
        realDoStartService(intent);
    }

    /**
     * enterChannel and leaveChannel differ only in the cmd value; both carry the channel id as
     * "cid".
     */
    public static void enterChannel(long cid) {
        if (!LocalUserInfoUtils.isLogin()) {
            return;
        }
        Intent intent = createIntent();
        LogUtils.i(TAG, "EnterChannel");
        intent.putExtra("cmd", "EnterChannel");
        intent.putExtra("cid", cid);
        realDoStartService(intent);
    }

    public static void leaveChannel(long cid) {
        if (!LocalUserInfoUtils.isLogin()) {
            return;
        }
        Intent intent = createIntent();
        LogUtils.i(TAG, "LeaveChannel");
        intent.putExtra("cmd", "LeaveChannel");
        intent.putExtra("cid", cid);
        realDoStartService(intent);
    }

    public static void refreshContact() {
        if (!LocalUserInfoUtils.isLogin()) {
            return;
        }
        Intent intent = createIntent();
        LogUtils.i(TAG, "RefreshContact");
        intent.putExtra("cmd", "RefreshContact");
        realDoStartService(intent);
    }

    public static void SyncAllContacts() {
        if (!LocalUserInfoUtils.isLogin()) {
            return;
        }
        Intent intent = createIntent();
        LogUtils.i(TAG, "SyncAllContacts");
        intent.putExtra("cmd", "SyncAllContacts");
        realDoStartService(intent);
    }

    /**
     * The cmd value "LoadMoreContact" differs from the logged text "loadMoreContact"; the cmd
     * value is the one the service receives.
     */
    public static void loadMoreContact() {
        if (!LocalUserInfoUtils.isLogin()) {
            return;
        }
        Intent intent = createIntent();
        LogUtils.i(TAG, "loadMoreContact");
        intent.putExtra("cmd", "LoadMoreContact");
        realDoStartService(intent);
    }

    /**
     * Forwards type and tuid as they are; type is not checked here.
     */
    public static void sendNotice(String type, long tuid) {
        if (!LocalUserInfoUtils.isLogin()) {
            return;
        }
        Intent intent = createIntent();
        LogUtils.i(TAG, "Notice");
        intent.putExtra("cmd", "Notice");
        intent.putExtra("tuid", tuid);
        intent.putExtra("type", type);
        realDoStartService(intent);
    }

    /**
     * dto is dereferenced without a check, so a null dto throws before anything is stored.
     */
    public static void sendLink(long tuid, String comment, JsResponseDataDto dto) {
        if (!LocalUserInfoUtils.isLogin()) {
            return;
        }
        ChatMessageEntity entity = new ChatMessageEntity();
        ChatMsgMediaNew cmmn = new ChatMsgMediaNew();
        // An empty or null comment becomes the fixed label "[分享链接]", so the stored media always
        // has a non-empty comment.
        comment = StringUtils.isEmpty(comment) ? "[分享链接]" : comment;
        cmmn.comment = comment;
        entity.media = cmmn;
        ChatMsgLinkDto linkDto = new ChatMsgLinkDto();
        linkDto.link_desc = dto.getDesc();
        linkDto.link_thumb = dto.getThumb();
        linkDto.link_url = dto.getLink();
        entity.media.link = linkDto;
        entity.tuid = tuid;
        entity.fuid = LocalUserInfoUtils.getInstance().getUserId();
        // The same status, op and sender are set by every local send below; only type and media
        // differ (a link here).
        entity.status = ChatMessage.MSG_SENDING;
        entity.op = 1;
        // time is in seconds and seq is in milliseconds, both read from separate clock calls. For
        // example, 1700000000123 ms gives time 1700000000 and seq "1700000000123". Two sends in
        // the same millisecond get the same seq.
        entity.time = System.currentTimeMillis() / 1000;
        entity.seq = System.currentTimeMillis() + "";
        entity.type = MsgType.TYPE_MSG_LINK;
        entity.initCatalogId();

        // The entity is stored before the send command because sendMessage passes on only the seq,
        // not the entity.
        ChatMessage.insertOrReplace(entity);

        sendMessage(entity.seq, true);
    }

    /**
     * Unlike the other sends, chatroom comes from the caller and is stored as 1 or 0.
     */
    public static void sendSense(long tuid, boolean chatroom, String comment, String id, String photo, String txt) {
        if (!LocalUserInfoUtils.isLogin()) {
            return;
        }
        ChatMessageEntity entity = new ChatMessageEntity();
        ChatMsgMediaNew cmmn = new ChatMsgMediaNew();
        comment = StringUtils.isEmpty(comment) ? "[分享频道]" : comment;
        cmmn.comment = comment;
        cmmn.txt = txt;
        ChatMsgSense sense = new ChatMsgSense();
        // Long.valueOf throws NumberFormatException for a null or non-numeric id. This happens
        // before anything is stored or sent.
        sense.setId(Long.valueOf(id));
        sense.setPhoto(photo);
        sense.setTxt(txt);
        cmmn.sense = sense;
        entity.media = cmmn;
        entity.chatroom = chatroom ? 1 : 0;
        entity.tuid = tuid;
        entity.fuid = LocalUserInfoUtils.getInstance().getUserId();
        entity.status = ChatMessage.MSG_SENDING;
        entity.op = 1;
        entity.time = System.currentTimeMillis() / 1000;
        entity.seq = System.currentTimeMillis() + "";
        entity.type = MsgType.TYPE_MSG_SHARE_SENSE;
        entity.initCatalogId();

        ChatMessage.insertOrReplace(entity);

        sendMessage(entity.seq, true);

    }


    /**
     * Stores the bitmap on the entity under localKey, fixes chatroom at 0, and uses the localized
     * pic_string resource as its text.
     */
    public static void sendPic(Context context, long tuid, String localKey, Bitmap bitmap) {
        if (!LocalUserInfoUtils.isLogin()) {
            return;
        }
        ChatMessageEntity entity = new ChatMessageEntity();
        ChatMsgMediaNew cmmn = new ChatMsgMediaNew();
        cmmn.txt = context.getString(R.string.pic_string);
        entity.media = cmmn;
        entity.setLocalBitmap(localKey, bitmap);
        entity.chatroom = 0;
        entity.tuid = tuid;
        entity.fuid = LocalUserInfoUtils.getInstance().getUserId();
        entity.status = ChatMessage.MSG_SENDING;
        entity.op = 1;
        entity.time = System.currentTimeMillis() / 1000;
        entity.seq = System.currentTimeMillis() + "";
        entity.type = MsgType.TYPE_MSG_PIC;
        entity.initCatalogId();

        ChatMessage.insertOrReplace(entity);

        sendMessage(entity.seq, true);
    }

    /**
     * Has no login check of its own. The entity is stored either way, and sendMessage then returns
     * without sending when logged out.
     */
    public static void sendMergeSticker(String text, String photo, long tuid) {
        StickerDto dto = new StickerDto();
        dto.setPhoto(photo);
        dto.setThumb(photo);
        dto.setBubble_size("200_200");
        // The sticker gets a random id in the range given to AppUtils.getRandomInt, plus the fixed
        // bubble size "200_200". The same photo is used as both image and thumbnail.
        dto.setId(AppUtils.getRandomInt(99999999, 199999999));
        ChatMsgSticker sticker = new ChatMsgSticker();
        // dto's group is never set above, so the sticker takes whatever default group StickerDto
        // holds.
        sticker.setGroup(dto.getGroup());
        sticker.setId(dto.getId());
        sticker.setPhoto(dto.getPhoto());
        sticker.setThumb(dto.getThumb());
        sticker.setBubble_size(dto.getBubble_size());
        // text is copied only when non-empty; otherwise the sticker keeps its default text.
        if (StringUtils.isNotEmpty(text)) {
            sticker.text = text;
        }
        ChatMsgMediaNew cmmn = new ChatMsgMediaNew();
        cmmn.setSticker(sticker);
        ChatMessageEntity entity = new ChatMessageEntity();
        entity.seq = System.currentTimeMillis() + "";
        entity.media = cmmn;
        entity.type = MsgType.TYPE_MSG_STICKER;
        entity.time = System.currentTimeMillis() / 1000;
        entity.fuid = LocalUserInfoUtils.getInstance().getUserId();
        entity.tuid = tuid;
        entity.status = ChatMessage.MSG_SENDING;
        entity.op = 1;
        entity.initCatalogId();
        ChatMessage.insertOrReplace(entity);

        sendMessage(entity.seq, true);
    }

    /**
     * Every send method above ends here with newChat set to true. Callers that pass an existing
     * seq can choose either value.
     */
    public static void sendMessage(String seq, boolean newChat) {
        if (!LocalUserInfoUtils.isLogin()) {
            return;
        }
        Intent intent = createIntent();
        LogUtils.i(TAG, "SendMessage");
        intent.putExtra("cmd", "SendMessage");
        intent.putExtra("seq", seq);
        intent.putExtra("newChat", newChat);
        realDoStartService(intent);
    }

    public static void syncUnreadMsg() {
        if (!LocalUserInfoUtils.isLogin()) {
            return;
        }
        Intent intent = createIntent();
        LogUtils.i(TAG, "SyncUnreadMsg");
        intent.putExtra("cmd", "SyncUnreadMsg");
        realDoStartService(intent);
    }

    public static void syncNoticeMsg(String mid) {
        if (!LocalUserInfoUtils.isLogin()) {
            return;
        }
        Intent intent = createIntent();
        LogUtils.i(TAG, "SyncNoticeMsg");
        intent.putExtra("cmd", "sync_notice_msg");
        intent.putExtra("mid", mid);
        realDoStartService(intent);
    }

    /**
     * Clears the unread count right away, by looking up the catalog id from uid and the group
     * flag. No command goes to the service.
     */
    public static void markMessageRead(long uid, boolean group) {
        if (!LocalUserInfoUtils.isLogin()) {
            return;
        }

        // 清空未读
        CatalogManager.INSTANCE.clearUnread(CatalogManager.INSTANCE.getCatalogIdByUid(uid, group));
    }

    /**
     * Sends the "MarkNoticeRead" command; it carries no extras and, unlike the other commands, is
     * not logged.
     */
    public static void markNoticeRead() {
        if (!LocalUserInfoUtils.isLogin()) {
            return;
        }
        Intent intent = createIntent();
        intent.putExtra("cmd", "MarkNoticeRead");
        realDoStartService(intent);
    }

    public static void syncMessageHistory(long tuid, boolean group, String lastMid) {
        if (!LocalUserInfoUtils.isLogin()) {
            return;
        }
        Intent intent = createIntent();
        LogUtils.i(TAG, "SyncMessageHistory");
        intent.putExtra("cmd", "SyncMessageHistory");
        intent.putExtra("tuid", tuid);
        intent.putExtra("group", group);
        // With a null lastMid, no "lastMid" extra is added at all; tuid and group are always sent.
        if (lastMid != null) {
            intent.putExtra("lastMid", lastMid);
        }
        realDoStartService(intent);
    }


    // helper methods
    private static Intent createIntent() {
        // Each call builds a new explicit Intent aimed at ChatService in the application context,
        // so the command does not depend on any caller's Context.
        return new Intent(SameApplication.getAppContext(), ChatService.class);
    }
}
