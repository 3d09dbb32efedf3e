/*
 * Event object for chat service updates, carrying a type plus optional catalog ids, a message
 * entity and a count. The constructor logs each event's type at debug level under TAG. create
 * builds an event with only its type and id list set; postUpdateCatalog wraps one id into a list
 * and hands it to postUpdateCatalogs, which posts an UPDATE_CATALOGS event on the default
 * EventBus.
 */
package com.qualavan.android.service.socket;

import com.qualavan.android.dao.entity.ChatMessageEntity;

import java.util.ArrayList;
import java.util.List;

import app.share.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * @Descrip 提供聊天服务事件的常用模板
 */
public class ChatServiceEvent {
    /**
     * 聊天服务事件类型
     */
    public enum ChatServiceEventType {
        /**
         * 更新全部或者特定联系人
         */
        UPDATE_CONTACTS,
        SYNC_CONTACTS_FAILED,
        CREATE_CONTACTS,
        CREATE_ALL_CONTACTS,
        CREATE_SINGLE_CONTACT,
        UPDATE_SINGLE_CONTACT,
        UPDATE_SINGLE_CATALOG,
        /**
         * 更新联系人列表对应的catalog
         */
        UPDATE_CATALOGS,
        CREATE_MESSAGE,
        UPDATE_MESSAGE,
        CREATE_MESSAGES,
        UPDATE_UNREAD_COUNT,
        UPDATE_NOTICE_UNREAD,
        NO_ACTION
    }
    public ChatServiceEventType type;
    /** 更新的catalog列表 */
    public List<String> ids;
    public ChatMessageEntity message;
    public int count;

    /**
     * The debug log runs for every event, including those built through create.
     */
    public ChatServiceEvent(ChatServiceEventType type) {
        Logger.logDebug(TAG, "ChatServiceEvent:" + type);
        this.type = type;
    }

    /**
     * Only type and ids are set here; message stays null and count stays 0.
     */
    public static ChatServiceEvent create(ChatServiceEventType type, List<String> ids) {
        ChatServiceEvent event = new ChatServiceEvent(type);
        event.ids = ids;
        return event;
    }

    /**
     * For example, postUpdateCatalog("a") posts one UPDATE_CATALOGS event whose ids list is ["a"].
     */
    public static void postUpdateCatalog(String id) {
        List<String> ids = new ArrayList<String>();
        ids.add(id);
        postUpdateCatalogs(ids);
    }

    public static void postUpdateCatalogs(List<String> ids) {
        ChatServiceEvent event = ChatServiceEvent.create(ChatServiceEvent.ChatServiceEventType.UPDATE_CATALOGS, ids);
        EventBus.getDefault().post(event);
    }

    /**
     * Being a static final constant, TAG is already set when the constructor reads it, even though
     * it is declared last.
     */
    public static final String TAG = "e";
}
