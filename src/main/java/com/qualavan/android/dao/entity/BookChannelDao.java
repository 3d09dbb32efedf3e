/*
 * Used through greenDAO's AbstractDao: inserts and updates call bindValues to move an entity into
 * a prepared statement, loads call readEntity to build entities from a cursor, and inserts finish
 * with updateKeyAfterInsert. Properties, createTable, bindValues and readEntity all encode the
 * same 11 columns, so adding or moving a column means changing all four together. The two
 * bindValues overloads must stay identical, since which one runs depends on the statement type.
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
 * Maps BookChannel rows in the "BOOK_CHANNEL" table, keyed by the nullable Long _id; column order here
 * matches the Properties ordinals, the CREATE TABLE order and the 1-based bind indexes.
 */
public class BookChannelDao extends AbstractDao<BookChannel, Long> {

    public static final String TABLENAME = "BOOK_CHANNEL";

    /**
     * Properties of entity BookChannel.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column _id; the true flag marks it as the primary key, and each
         * ordinal plus one is that column's bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive type, so its column is NOT NULL and readEntity reads it without a null check.
         */
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property ChannelId = new Property(2, long.class, "channelId", false, "CHANNEL_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property SearchKey = new Property(4, String.class, "searchKey", false, "SEARCH_KEY");
        public final static Property Data = new Property(5, String.class, "data", false, "DATA");
        public final static Property Badge = new Property(6, int.class, "badge", false, "BADGE");
        public final static Property TopTime = new Property(7, String.class, "topTime", false, "TOP_TIME");
        public final static Property LastModifyAt = new Property(8, long.class, "lastModifyAt", false, "LAST_MODIFY_AT");
        public final static Property Author = new Property(9, String.class, "author", false, "AUTHOR");
        public final static Property Cate = new Property(10, int.class, "cate", false, "CATE");
    }

    public BookChannelDao(DaoConfig config) {
        super(config);
    }

    public BookChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from ever reusing the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_CHANNEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"CHANNEL_ID\" INTEGER NOT NULL ," + // 2: channelId
                "\"NAME\" TEXT," + // 3: name
                "\"SEARCH_KEY\" TEXT," + // 4: searchKey
                "\"DATA\" TEXT," + // 5: data
                "\"BADGE\" INTEGER NOT NULL ," + // 6: badge
                "\"TOP_TIME\" TEXT," + // 7: topTime
                "\"LAST_MODIFY_AT\" INTEGER NOT NULL ," + // 8: lastModifyAt
                "\"AUTHOR\" TEXT," + // 9: author
                "\"CATE\" INTEGER NOT NULL );"); // 10: cate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of raising an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_CHANNEL\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, BookChannel entity) {
        // Clearing first means any index skipped below is NULL rather than a value left from an
        // earlier binding.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves index 1 unbound, so SQLite assigns the key on insert; e.g. after ids 1
        // to 5, even if 5 was deleted, the new row gets 6.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are always bound, so an unset one is stored as 0.
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getChannelId());

        String name = entity.getName();
        // Null strings are skipped and so end up as NULL in their TEXT column.
        if (name != null) {
            stmt.bindString(4, name);
        }

        String searchKey = entity.getSearchKey();
        if (searchKey != null) {
            stmt.bindString(5, searchKey);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(6, data);
        }
        stmt.bindLong(7, entity.getBadge());

        String topTime = entity.getTopTime();
        if (topTime != null) {
            stmt.bindString(8, topTime);
        }
        stmt.bindLong(9, entity.getLastModifyAt());

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(10, author);
        }
        // The bind index is always the Properties ordinal plus one, e.g. Cate with ordinal 10
        // binds at 11.
        stmt.bindLong(11, entity.getCate());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, BookChannel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getChannelId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String searchKey = entity.getSearchKey();
        if (searchKey != null) {
            stmt.bindString(5, searchKey);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(6, data);
        }
        stmt.bindLong(7, entity.getBadge());

        String topTime = entity.getTopTime();
        if (topTime != null) {
            stmt.bindString(8, topTime);
        }
        stmt.bindLong(9, entity.getLastModifyAt());

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(10, author);
        }
        stmt.bindLong(11, entity.getCate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, e.g. 0 for a plain query,
        // or later when its columns follow another table's in a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BookChannel readEntity(Cursor cursor, int offset) {
        BookChannel entity = new BookChannel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookChannel entity, int offset) {
        // Each column is read at offset plus its ordinal; nullable columns are checked with isNull
        // first because getLong on a NULL column would not give null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setChannelId(cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSearchKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setData(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBadge(cursor.getInt(offset + 6));
        entity.setTopTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLastModifyAt(cursor.getLong(offset + 8));
        entity.setAuthor(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCate(cursor.getInt(offset + 10));
     }

    @Override
    public final Long updateKeyAfterInsert(BookChannel entity, long rowId) {
        // Writes the SQLite row id back into the entity, so hasKey turns true and later updates
        // and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BookChannel entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookChannel entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
