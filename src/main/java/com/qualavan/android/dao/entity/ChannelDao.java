/*
 * Active entity: besides its plain fields it keeps the session and DAO it was attached through,
 * which ChannelDaoDao sets by calling __setDaoSession, so update() can write the entity back to
 * its row. A ChannelDao made with new and never inserted or loaded has no DAO, so update() throws.
 */
package com.qualavan.android.dao.entity;

import org.greenrobot.greendao.DaoException;

/**
 * Cached channel detail: data holds the channel JSON for one channel id.
 */
public class ChannelDao {

    private Long id;
    private long channelId;
    private String data;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ChannelDaoDao myDao;

    public ChannelDao() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Writes this entity's current values to its row; the entity must have been loaded or inserted
     * through a DAO first.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity, so update() throws again.
        myDao = daoSession != null ? daoSession.getChannelDaoDao() : null;
    }

}
