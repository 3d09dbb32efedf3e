/*
 * Event posted on the default EventBus to report contact sync progress and contact changes; type
 * names the action and total stays 0 unless set.
 */
package com.qualavan.android.service.socket;

/**
 * 联系人同步状态事件
 */
public class ContactSyncEvent {

    public Action2 type;
    public long total;

    public ContactSyncEvent(Action2 action) {
        this.type = action;
    }

    public enum Action2 {
        //增加好友
        ADD_CONTACT,
        //删除好友
        DEL_CONTACT,
        //同步起始时候抛出
        SYNC_START,
        //同步失败时候抛出
        SYNC_FAILED,
        //同步成功时候抛出
        SYNC_SUCCESED,
        //更新好友信息
        UPDATE_CONTACT_USER
    }

}
