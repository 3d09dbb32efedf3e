/*
 * This is the common view of a conversation that CatalogManager lists, sorts and matches by
 * getCatalogId; isOldCatalog tells the two backends apart. The equals here is an overload, not an
 * override, so hash-based collections and plain equals(Object) calls never use it.
 */
package com.qualavan.im.bean;

import com.qualavan.android.bean.ContactGroupDto;
import com.qualavan.android.dao.entity.ChatMessageEntity;

/**
 * One conversation in the chat list, whichever chat backend holds it (the IM SDK or the old
 * server catalog).
 */
public interface IChatCatalog {

    /**
     * Same conversation as other, compared by catalog id.
     */
    boolean equals(IChatCatalog other);

    ChatMessageEntity getMsg();

    /**
     * CatalogManager.clearUnread sets this to 0 on every matching catalog, old or IM.
     */
    int getBadge();

    void setBadge(int badge);

    /**
     * Takes over other's state when it is the same conversation.
     */
    void update(IChatCatalog other);

    /**
     * Time of the last message, used to sort and to show in the list.
     */
    long timestamp();

    /**
     * Sticks the conversation on top from touchTime on; 0 unsticks it.
     */
    void updateStickerTamp(long touchTime);

    String getCatalogId();

    String getDraft();

    ContactGroupDto getGroup();

    String getMsgContent();

    String getUserID();

    boolean isNotice();

    boolean isOldCatalog();

    /**
     * Pinned catalogs sort ahead of all others regardless of their timestamp.
     */
    boolean isTop();
}
