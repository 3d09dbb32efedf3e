/*
 * Event that carries a contact-book change type and, when the change concerns one user, that
 * user's uid.
 */
package com.qualavan.android.service.socket;

/**
 * 通讯录的有关事件
 *
 */
public class ChatContactEvent {

    public enum ChatContactType {
        ADD_CONTACT,        // 增加联系人
        DEL_CONTACT,        // 删除联系人
        SYNC_START, // 开始同步联系人
        SYNC_FAILED,    // 同步联系人失败
        SYNC_SUCCESED,  // 同步联系人成功
        UPDATE_CONTACT_USER // 更新联系人的基本信息
    }

    /**
     * Set by the constructor; contact_uid stays 0 unless it is assigned afterwards.
     */
    public ChatContactType type;

    public long contact_uid;    // 操作的用户的uid

    public ChatContactEvent(ChatContactType type) {
        this.type = type;
    }
}
