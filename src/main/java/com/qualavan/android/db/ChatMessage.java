/*
 * Gives static access to chat messages stored through greenDAO in the messages table, and
 * ChatMessageDto turns incoming message data into ChatMessageEntity rows. Queries use one DAO
 * taken from GreenDaoManager's session when the class loads, and most of them skip rows whose
 * status is MSG_DELED. Several updates run raw SQL on the same session's database instead,
 * changing rows without loading entities. Unread state is held in IS_UNREAD, 1 for unread and 0
 * for read. The current user id from AccountManager decides the conversation side in getCatalogId,
 * the notice queries and the unread counts.
 */
package com.qualavan.android.db;

import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.ChatMsgMediaNew;
import com.qualavan.android.dao.GreenDaoManager;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.dao.entity.ChatMessageEntityDao;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.im.business.CatalogManager;

import java.util.ArrayList;
import java.util.List;

import app.share.AccountManager;
import app.share.Logger;

import org.greenrobot.greendao.query.QueryBuilder;

public class ChatMessage {
    /**
     * Status codes stored in STATUS. The SQL in setAllLoadingToFailed relies on these exact
     * numbers.
     */
    public static final int MSG_DELED = 6;
    public static final int MSG_PENDING = 3;
    public static final int MSG_REVOKED = 5;
    public static final int MSG_REVOKEING = 4;
    public static final int MSG_SENDING = 2;
    public static final int MSG_SENT_FAILED = 1;
    public static final int MSG_SENT_SUCCESS = 0;
    public static final int NOTIFY_MSG_TYPE_MESSAGE = 1;
    public static final int NOTIFY_MSG_TYPE_NOTIFICATION = 0;
    private static final String TAG = "ChatMessage";
    public static final int TIME_SPAN_PROGRESS_SHOW = 2000;
    public static final int TYPE_CHAT_PRIVATE = 0;
    public static final int TYPE_CHAT_ROOM = 1;
    /**
     * The DAO session must be available when this class is first used, because the field is
     * initialised at class load.
     */
    private static final ChatMessageEntityDao sMsgDao = GreenDaoManager.getsDaoSession().getChatMessageEntityDao();

    /**
     * As an inner non-static class, each instance needs an enclosing ChatMessage instance.
     */
    public class ChatMessageDto extends BaseDto {
        private static final long serialVersionUID = -2630497595236241954L;
        public int amount;
        private String catalogId;
        public int chatroom;
        public long fuid;
        public boolean is_notice;
        private int jump_now;
        public String localAmrPath;
        public String localPicKey;
        public ChatMsgMediaNew media;
        public Long mid;
        public int notification_show_type;
        public int op;
        private int rec_open;
        public String seq;
        public long time;
        public long tuid;
        public int type;
        public int status = 0;

        /**
         * The unread flag comes from the caller, not the DTO. The mid goes through String.valueOf,
         * so a null mid is stored as the string "null".
         */
        public ChatMessageEntity toEntity(int is_unread) {
            ChatMessageEntity entity = new ChatMessageEntity();
            entity.setMid(String.valueOf(this.mid));
            entity.type = this.type;
            entity.time = this.time;
            entity.tuid = this.tuid;
            entity.fuid = this.fuid;
            entity.setCatalogId(this.catalogId);
            entity.amount = this.amount;
            entity.status = this.status;
            entity.seq = this.seq;
            entity.media = this.media;
            entity.chatroom = this.chatroom;
            entity.is_notice = this.is_notice;
            entity.setIsUnread(is_unread);
            entity.setRec_open(this.rec_open);
            entity.setJump_now(this.jump_now);
            entity.op = this.op;
            entity.local_pic_key = this.localPicKey;
            entity.local_amr_path = this.localAmrPath;
            entity.notification_show_type = this.notification_show_type;
            return entity;
        }
    }

    /**
     * Returns one catalog id per cleared message, so a catalog appears once for each of its unread
     * notices; with none found the list is empty. All changed rows are written in one transaction
     * by updateInTx.
     */
    public static List<String> clearNoticeUnreadMessage() {
        Logger.logDebug(TAG, "clearNoticeUnreadMessage");
        List<String> needSyncCatalogs = new ArrayList();
        QueryBuilder<ChatMessageEntity> qb = sMsgDao.queryBuilder();
        List<ChatMessageEntity> entities = qb.where(qb.and(ChatMessageEntityDao.Properties.Is_unread.eq(Integer.valueOf(1)), ChatMessageEntityDao.Properties.Is_notice.eq(Integer.valueOf(1)))).list();
        if (entities != null && entities.size() > 0) {
            Logger.logDebug(TAG, "unreadNoticeMsgs size:" + entities.size());
            for (ChatMessageEntity msg : entities) {
                needSyncCatalogs.add(msg.getCatalogId());
                msg.setIsUnread(0);
            }
            sMsgDao.updateInTx(entities);
        }
        return needSyncCatalogs;
    }

    public static void clearUnreadMessageByCatalog(String catalog_id) {
        Logger.logDebug(TAG, "clearUnreadMessageByCatalog:" + catalog_id);
        // Clears the flag with a single statement and loads no entities, so entity objects already
        // held in memory keep their old unread value.
        GreenDaoManager.getsDaoSession().getDatabase().execSQL("UPDATE messages SET IS_UNREAD=0 WHERE IS_UNREAD = 1 AND  CATALOG_ID = ?;", new Object[]{catalog_id});
    }

    private static void delete(ChatMessageEntity entity) {
        Logger.logDebug(TAG, "delete message: " + entity);
        sMsgDao.delete(entity);
    }

    public static void deleteHistoryByTime(long tuid, long befroeTime) {
        Logger.logDebug(TAG, "delete HistoryByTime: tuid:" + tuid + " , befroeTime:" + befroeTime);
        // Removes every message returned by getHistoryByTime in one transaction.
        sMsgDao.deleteInTx(getHistoryByTime(tuid, befroeTime));
    }

    public static ChatMessageEntity find(ChatMessageEntity entity) {
        return getByMid(entity.getMid());
    }

    /**
     * For a chat room only c_uid, the room id, is used; otherwise messages in both directions
     * between t_uid and c_uid are returned.
     */
    public static List<ChatMessageEntity> getAll(boolean isR2Chat, long t_uid, long c_uid) {
        if (isR2Chat) {
            return getAll(c_uid);
        }
        return getAll(t_uid, c_uid);
    }

    public static ChatMessageEntity getByMid(String mid) {
        // A null or empty mid returns null without querying; when several rows share the mid, the
        // first one listed is returned.
        if (StringUtils.isNotEmpty(mid)) {
            List<ChatMessageEntity> messages = sMsgDao.queryBuilder().where(ChatMessageEntityDao.Properties.Mid.eq(mid)).list();
            if (messages != null && messages.size() > 0) {
                return (ChatMessageEntity) messages.get(0);
            }
        }
        return null;
    }

    public static ChatMessageEntity getBySeq(String seq) {
        if (StringUtils.isNotEmpty(seq)) {
            List<ChatMessageEntity> messages = sMsgDao.queryBuilder().where(ChatMessageEntityDao.Properties.Seq.eq(seq)).list();
            if (messages != null && messages.size() > 0) {
                return (ChatMessageEntity) messages.get(0);
            }
        }
        return null;
    }

    /**
     * Resolves the other side of a private chat: with current user 7, t_uid 7 and c_uid 9 give the
     * catalog of 9, and t_uid 9 also gives the catalog of 9. A t_uid of 0 gives null before the
     * chat room check.
     */
    public static String getCatalogId(long t_uid, long c_uid, boolean chatroom) {
        if (t_uid == 0) {
            return null;
        }
        if (chatroom) {
            return CatalogManager.INSTANCE.getCatalogIdByUid(c_uid, true);
        }
        if (t_uid == AccountManager.getInstance().getUserId()) {
            return CatalogManager.INSTANCE.getCatalogIdByUid(c_uid, false);
        }
        return CatalogManager.INSTANCE.getCatalogIdByUid(t_uid, false);
    }

    private static List<ChatMessageEntity> getHistoryByTime(long tuid, long befroeTime) {
        QueryBuilder<ChatMessageEntity> qb = sMsgDao.queryBuilder();
        // Time is matched with BETWEEN, so both 0 and befroeTime are included, and only messages
        // addressed to tuid are selected.
        return qb.where(qb.and(ChatMessageEntityDao.Properties.Tuid.eq(Long.valueOf(tuid)), ChatMessageEntityDao.Properties.Time.between(Integer.valueOf(0), Long.valueOf(befroeTime)), ChatMessageEntityDao.Properties.Status.notEq(Integer.valueOf(MSG_DELED)))).list();
    }

    public static ChatMessageEntity getLastNoticeMsg() {
        QueryBuilder<ChatMessageEntity> qb = sMsgDao.queryBuilder();
        // Ordering by time descending with a limit of 1 picks the newest notice addressed to the
        // current user.
        List<ChatMessageEntity> messages = qb.where(qb.and(ChatMessageEntityDao.Properties.Tuid.eq(Long.valueOf(AccountManager.getInstance().getUserId())), ChatMessageEntityDao.Properties.Is_notice.eq(Boolean.valueOf(true)), ChatMessageEntityDao.Properties.Status.notEq(Integer.valueOf(MSG_DELED)))).orderDesc(ChatMessageEntityDao.Properties.Time).limit(1).list();
        return messages.size() > 0 ? (ChatMessageEntity) messages.get(0) : null;
    }

    public static List<ChatMessageEntity> getNoticeMsg() {
        QueryBuilder<ChatMessageEntity> qb = sMsgDao.queryBuilder();
        return qb.where(qb.and(ChatMessageEntityDao.Properties.Tuid.eq(Long.valueOf(AccountManager.getInstance().getUserId())), ChatMessageEntityDao.Properties.Is_notice.eq(Boolean.valueOf(true)), ChatMessageEntityDao.Properties.Status.notEq(Integer.valueOf(MSG_DELED)))).orderDesc(ChatMessageEntityDao.Properties.Time).list();
    }

    public static long getNoticeUnreadCount() {
        QueryBuilder<ChatMessageEntity> qb = sMsgDao.queryBuilder();
        // Counts unread notices across all catalogs and does not filter on status.
        return qb.where(qb.and(ChatMessageEntityDao.Properties.Is_unread.eq(Integer.valueOf(1)), ChatMessageEntityDao.Properties.Is_notice.eq(Boolean.valueOf(true)))).count();
    }

    public static long getUnreadCountByCatalog(String catalog_id) {
        if (StringUtils.isEmpty(catalog_id)) {
            return 0;
        }
        QueryBuilder<ChatMessageEntity> qb = sMsgDao.queryBuilder();
        // Messages sent by the current user are not counted. Only
        // messages that are unread and in that catalog are counted.
        return qb.where(qb.and(ChatMessageEntityDao.Properties.Fuid.notEq(Long.valueOf(AccountManager.getInstance().getUserId())), ChatMessageEntityDao.Properties.Is_unread.eq(Integer.valueOf(1)), ChatMessageEntityDao.Properties.Catalog_id.eq(catalog_id))).count();
    }

    public static boolean hasChatRecord(long fuid) {
        QueryBuilder<ChatMessageEntity> qb = sMsgDao.queryBuilder();
        // Only whether any message from fuid to the current user exists matters here.
        List<ChatMessageEntity> entities = qb.where(qb.and(ChatMessageEntityDao.Properties.Tuid.eq(Long.valueOf(AccountManager.getInstance().getUserId())), ChatMessageEntityDao.Properties.Fuid.eq(Long.valueOf(fuid)), ChatMessageEntityDao.Properties.Status.notEq(Integer.valueOf(MSG_DELED)))).orderAsc(ChatMessageEntityDao.Properties.Time).list();
        return !entities.isEmpty();
    }

    public static long insertOrReplace(ChatMessageEntity message) {
        // Returns the row id, or -1 after printing any exception.
        try {
            return sMsgDao.insertOrReplace(message);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static boolean isMySendMessage(ChatMessageEntity message) {
        return message != null && message.fuid == AccountManager.getCurrentUserId();
    }

    public static void setAllLoadingToFailed() {
        // Every message still in MSG_SENDING (2) becomes MSG_SENT_FAILED (1).
        GreenDaoManager.getsDaoSession().getDatabase().execSQL("UPDATE messages SET STATUS=1 WHERE STATUS=2;");
    }

    public static void updateStatus(String key, int status) {
        // The key is matched against both SEQ and MID, so either a local sequence or a message id
        // marks the same row.
        GreenDaoManager.getsDaoSession().getDatabase().execSQL("UPDATE messages SET STATUS=? WHERE SEQ=? OR MID = ?;", new Object[]{Integer.valueOf(status), key, key});
    }

    public static void delete(String mid) {
        ChatMessageEntity chatMessage = getByMid(mid);
        if (chatMessage != null) {
            delete(chatMessage);
        }
    }

    public static List<ChatMessageEntity> getAll(long tuid, long fuid) {
        QueryBuilder<ChatMessageEntity> qb = sMsgDao.queryBuilder();
        // Combines both directions of the conversation, excluding deleted rows, oldest first.
        return qb.where(qb.or(qb.and(ChatMessageEntityDao.Properties.Tuid.eq(Long.valueOf(tuid)), ChatMessageEntityDao.Properties.Fuid.eq(Long.valueOf(fuid)), ChatMessageEntityDao.Properties.Status.notEq(Integer.valueOf(MSG_DELED))), qb.and(ChatMessageEntityDao.Properties.Tuid.eq(Long.valueOf(fuid)), ChatMessageEntityDao.Properties.Fuid.eq(Long.valueOf(tuid)), ChatMessageEntityDao.Properties.Status.notEq(Integer.valueOf(MSG_DELED))))).orderAsc(ChatMessageEntityDao.Properties.Time).list();
    }

    public static void delete(long tuid, long fuid) {
        // Deletes the private conversation in both directions, one entity at a time, logging each
        // one.
        List<ChatMessageEntity> list = getAll(false, tuid, fuid);
        for (int i = 0; i < list.size(); i++) {
            delete((ChatMessageEntity) list.get(i));
        }
    }

    public static List<ChatMessageEntity> getAll(long chatroomid) {
        QueryBuilder<ChatMessageEntity> qb = sMsgDao.queryBuilder();
        // Unlike the private-chat overload, room messages come newest first.
        return qb.where(qb.and(ChatMessageEntityDao.Properties.Tuid.eq(Long.valueOf(chatroomid)), ChatMessageEntityDao.Properties.Chatroom.eq(Integer.valueOf(1)), ChatMessageEntityDao.Properties.Status.notEq(Integer.valueOf(MSG_DELED)))).orderDesc(ChatMessageEntityDao.Properties.Time).list();
    }

    public static void deleteAll() {
        sMsgDao.deleteAll();
    }

    public static boolean exists(long mid) {
        // True when at least one row has this mid.
        return sMsgDao.queryBuilder().where(ChatMessageEntityDao.Properties.Mid.eq(Long.valueOf(mid))).count() > 0;
    }

    public static boolean hasUnreadMsg() {
        // True when any message in any catalog is unread.
        return sMsgDao.queryBuilder().where(ChatMessageEntityDao.Properties.Is_unread.eq(Integer.valueOf(1))).count() > 0;
    }
}
