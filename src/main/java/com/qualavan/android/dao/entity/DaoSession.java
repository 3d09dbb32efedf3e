/*
 * Holds one DAO per entity for a single session over a shared Database. The constructor clones
 * each DaoConfig from the map built by DaoMaster, so every session gets its own identity scope of
 * the requested type. It then builds the DAOs on those configs and registers each one under its
 * entity class. clear empties those scopes without touching the database.
 */
package com.qualavan.android.dao.entity;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import org.greenrobot.greendao.database.Database;

import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bookChannelDaoConfig;
    private final DaoConfig channelDaoDaoConfig;
    private final DaoConfig chatMessageEntityDaoConfig;
    private final DaoConfig iconEntityDaoConfig;
    private final DaoConfig metaRecordDaoConfig;

    private final BookChannelDao bookChannelDao;
    private final ChannelDaoDao channelDaoDao;
    private final ChatMessageEntityDao chatMessageEntityDao;
    private final IconEntityDao iconEntityDao;
    private final MetaRecordDao metaRecordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions made by the same
        // DaoMaster. If a DAO class was never registered there, get returns null and this line
        // throws.
        bookChannelDaoConfig = daoConfigMap.get(BookChannelDao.class).clone();
        // The scope must be set on the config before the DAO below is built on it.
        bookChannelDaoConfig.initIdentityScope(type);

        channelDaoDaoConfig = daoConfigMap.get(ChannelDaoDao.class).clone();
        channelDaoDaoConfig.initIdentityScope(type);

        chatMessageEntityDaoConfig = daoConfigMap.get(ChatMessageEntityDao.class).clone();
        chatMessageEntityDaoConfig.initIdentityScope(type);

        iconEntityDaoConfig = daoConfigMap.get(IconEntityDao.class).clone();
        iconEntityDaoConfig.initIdentityScope(type);

        metaRecordDaoConfig = daoConfigMap.get(MetaRecordDao.class).clone();
        metaRecordDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config is ready, and each one receives this session.
        bookChannelDao = new BookChannelDao(bookChannelDaoConfig, this);
        channelDaoDao = new ChannelDaoDao(channelDaoDaoConfig, this);
        chatMessageEntityDao = new ChatMessageEntityDao(chatMessageEntityDaoConfig, this);
        iconEntityDao = new IconEntityDao(iconEntityDaoConfig, this);
        metaRecordDao = new MetaRecordDao(metaRecordDaoConfig, this);

        // registerDao maps each entity class to its DAO, so the session's generic calls that take
        // an entity or entity class can find the right DAO.
        registerDao(BookChannel.class, bookChannelDao);
        registerDao(ChannelDao.class, channelDaoDao);
        registerDao(ChatMessageEntity.class, chatMessageEntityDao);
        registerDao(IconEntity.class, iconEntityDao);
        registerDao(MetaRecord.class, metaRecordDao);
    }
    
    /**
     * Drops the cached entity objects from each scope, so later loads build objects from the
     * stored rows; the database itself is unchanged.
     */
    public void clear() {
        bookChannelDaoConfig.clearIdentityScope();
        channelDaoDaoConfig.clearIdentityScope();
        chatMessageEntityDaoConfig.clearIdentityScope();
        iconEntityDaoConfig.clearIdentityScope();
        metaRecordDaoConfig.clearIdentityScope();
    }

    public BookChannelDao getBookChannelDao() {
        return bookChannelDao;
    }

    public ChannelDaoDao getChannelDaoDao() {
        return channelDaoDao;
    }

    public ChatMessageEntityDao getChatMessageEntityDao() {
        return chatMessageEntityDao;
    }

    public IconEntityDao getIconEntityDao() {
        return iconEntityDao;
    }

    public MetaRecordDao getMetaRecordDao() {
        return metaRecordDao;
    }

}
