/*
 * Plain entity with no DAO link of its own, whose fields BookChannelDao reads and writes through
 * these accessors, so each field must keep a getter and setter matching its column. id is a
 * nullable Long, so a new row can be inserted without a key and receive one afterwards. The
 * primitive fields map to NOT NULL columns and are stored as 0 when never set.
 */
package com.qualavan.android.dao.entity;

/**
 * A channel booked by a user; data holds the whole ChannelBookDto as JSON, the other columns are kept for
 * filtering and sorting.
 */
public class BookChannel {

    private Long id;
    private long userId;
    /**
     * Public as well as wrapped by accessors; both paths change the same value.
     */
    public long channelId;
    private String name;
    private String searchKey;
    private String data;
    private int badge;
    /**
     * Stored as text, not as a number; nothing in this class parses it.
     */
    private String topTime;
    private long lastModifyAt;
    private String author;
    private int cate;

    /**
     * Needed by BookChannelDao.readEntity, which builds an empty instance and then fills every
     * field.
     */
    public BookChannel() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public String getTopTime() {
        return topTime;
    }

    public void setTopTime(String topTime) {
        this.topTime = topTime;
    }

    public long getLastModifyAt() {
        return lastModifyAt;
    }

    public void setLastModifyAt(long lastModifyAt) {
        this.lastModifyAt = lastModifyAt;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

}
