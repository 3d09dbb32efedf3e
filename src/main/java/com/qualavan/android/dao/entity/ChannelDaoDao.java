/*
 * Follows the same AbstractDao pattern as the other DAOs here, with one addition: it keeps the
 * DaoSession and hands it to every entity it attaches, which is what makes ChannelDao.update()
 * work. Properties, createTable, bindValues and readEntity must list the same three columns in the
 * same order.
 */
package com.qualavan.android.dao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * Maps ChannelDao rows in the "CHANNEL_DAO" table, keyed by the nullable Long _id.
 */
public class ChannelDaoDao extends AbstractDao<ChannelDao, Long> {

    public static final String TABLENAME = "CHANNEL_DAO";

    /**
     * Properties of entity ChannelDao.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChannelId = new Property(1, long.class, "channelId", false, "CHANNEL_ID");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
    }

    /**
     * Null when built with the single-argument constructor; entities attached then get no DAO, and
     * their update() throws.
     */
    private DaoSession daoSession;

    public ChannelDaoDao(DaoConfig config) {
        super(config);
    }

    public ChannelDaoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps ids of deleted rows from being reused; CHANNEL_ID has no UNIQUE
        // constraint, so two rows can hold the same channel.
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL_DAO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHANNEL_ID\" INTEGER NOT NULL ," + // 1: channelId
                "\"DATA\" TEXT);"); // 2: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNEL_DAO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ChannelDao entity) {
        // Clearing first turns any skipped index into NULL rather than a value from an earlier
        // binding.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so SQLite assigns one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getChannelId());

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(3, data);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, ChannelDao entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getChannelId());

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(3, data);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChannelDao readEntity(Cursor cursor, int offset) {
        ChannelDao entity = new ChannelDao();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChannelDao entity, int offset) {
        // Columns are read at offset plus their ordinal (0 id, 1 channelId, 2 data); e.g. at
        // offset 3, data is read from column 5.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChannelId(cursor.getLong(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    public final Long updateKeyAfterInsert(ChannelDao entity, long rowId) {
        // Stores the new row id in the entity so that later update() calls find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChannelDao entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChannelDao entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected final void attachEntity(ChannelDao entity) {
        // Runs the base attach first, then gives the entity the session; without this step,
        // update() on a loaded entity throws DaoException.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

}
