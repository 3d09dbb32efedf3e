package event;

/**
 * 通知同步状态
 */
public enum NoticeSyncType {
    //同步成功时候抛出
    SYNC_SUCCESED,
    //同步结束时候抛出
    SYNC_DONE
}
