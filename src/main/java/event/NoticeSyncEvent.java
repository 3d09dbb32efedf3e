/*
 * Event for one notice sync step. setTotal and setLastMid return the event, so it can be built in
 * one chain such as new NoticeSyncEvent(type).setTotal(n).setLastMid(mid).
 */
package event;

/**
 * 通知同步事件
 */
public class NoticeSyncEvent {

    public NoticeSyncType type;
    /**
     * 通知总数
     */
    public int totalCount;
    /**
     * 最后一条通知的 mid，作为下一页的游标
     */
    public String cursor;

    public NoticeSyncEvent(NoticeSyncType type) {
        this.type = type;
    }

    public NoticeSyncEvent setTotal(int total) {
        this.totalCount = total;
        return this;
    }

    public NoticeSyncEvent setLastMid(String lastMid) {
        this.cursor = lastMid;
        return this;
    }

}
