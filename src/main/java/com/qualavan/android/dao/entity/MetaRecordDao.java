/*
 * Persists MetaRecord objects with greenDAO. createTable and dropTable manage the "meta_record"
 * table, bindValues copies an entity's fields into an insert or update statement, and readEntity
 * fills an entity back from a cursor. Both directions rely on one column order, the ordinals in
 * Properties, so statement index = ordinal + 1 and cursor position = offset + ordinal. After an
 * insert the framework passes the new row id to updateKeyAfterInsert, which stores it in the
 * entity so later updates and deletes find the row through getKey.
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
 * Maps MetaRecord rows in the "meta_record" table, keyed by the nullable Long _id; the record's own id is
 * the separate "ID" column.
 */
public class MetaRecordDao extends AbstractDao<MetaRecord, Long> {

    public static final String TABLENAME = "meta_record";

    /**
     * Properties of entity MetaRecord.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal, the first argument, must match the column's place in createTable and the
         * indexes used by bindValues and readEntity; reordering one without the others misreads
         * columns.
         */
        public final static Property _ID = new Property(0, Long.class, "_ID", true, "_id");
        public final static Property UserID = new Property(1, long.class, "userID", false, "USER_ID");
        public final static Property Id = new Property(2, long.class, "id", false, "ID");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Id_2 = new Property(4, long.class, "id_2", false, "ID_2");
        public final static Property Id_3 = new Property(5, long.class, "id_3", false, "ID_3");
        public final static Property Data = new Property(6, String.class, "data", false, "DATA");
        public final static Property Data2 = new Property(7, String.class, "data2", false, "DATA2");
        public final static Property Data3 = new Property(8, String.class, "data3", false, "DATA3");
        public final static Property Time = new Property(9, long.class, "time", false, "TIME");
    }

    public MetaRecordDao(DaoConfig config) {
        super(config);
    }

    public MetaRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id means SQLite never reuses the id of a deleted row; all columns but
        // _id and the three text ones are NOT NULL, matching the primitive fields that cannot hold
        // null.
        db.execSQL("CREATE TABLE " + constraint + "\"meta_record\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _ID
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userID
                "\"ID\" INTEGER NOT NULL ," + // 2: id
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"ID_2\" INTEGER NOT NULL ," + // 4: id_2
                "\"ID_3\" INTEGER NOT NULL ," + // 5: id_3
                "\"DATA\" TEXT," + // 6: data
                "\"DATA2\" TEXT," + // 7: data2
                "\"DATA3\" TEXT," + // 8: data3
                "\"TIME\" INTEGER NOT NULL );"); // 9: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"meta_record\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MetaRecord entity) {
        // Statements are reused between rows, and a skipped bind would otherwise keep the previous
        // row's value; after clearing, any parameter left unbound is NULL.
        stmt.clearBindings();

        Long _ID = entity.get_ID();
        // A null _ID leaves parameter 1 NULL, so SQLite picks the next row id on insert.
        if (_ID != null) {
            stmt.bindLong(1, _ID);
        }
        stmt.bindLong(2, entity.getUserID());
        stmt.bindLong(3, entity.getId());
        // The int type is widened to long; SQLite stores both as INTEGER.
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getId_2());
        stmt.bindLong(6, entity.getId_3());

        // Null text is not bound, which writes NULL because of the clear above.
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(7, data);
        }

        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(8, data2);
        }

        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(9, data3);
        }
        stmt.bindLong(10, entity.getTime());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MetaRecord entity) {
        // Same binding as the DatabaseStatement overload, for callers holding the platform
        // SQLiteStatement; the two must stay identical.
        stmt.clearBindings();

        Long _ID = entity.get_ID();
        if (_ID != null) {
            stmt.bindLong(1, _ID);
        }
        stmt.bindLong(2, entity.getUserID());
        stmt.bindLong(3, entity.getId());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getId_2());
        stmt.bindLong(6, entity.getId_3());

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(7, data);
        }

        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(8, data2);
        }

        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(9, data3);
        }
        stmt.bindLong(10, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, 0 for a plain query; a NULL
        // _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MetaRecord readEntity(Cursor cursor, int offset) {
        MetaRecord entity = new MetaRecord();
        // Delegates to the filling overload so both share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MetaRecord entity, int offset) {
        // With offset 0, _id is read from position 0 and TIME from 9. getLong on a NULL column
        // returns 0, so _id checks isNull first to keep null; the NOT NULL columns are read
        // directly.
        entity.set_ID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserID(cursor.getLong(offset + 1));
        entity.setId(cursor.getLong(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setId_2(cursor.getLong(offset + 4));
        entity.setId_3(cursor.getLong(offset + 5));
        entity.setData(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setData2(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setData3(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTime(cursor.getLong(offset + 9));
     }

    @Override
    public final Long updateKeyAfterInsert(MetaRecord entity, long rowId) {
        // Writes the row id into the entity and returns it as the key, so hasKey is true for the
        // entity from then on.
        entity.set_ID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MetaRecord entity) {
        if(entity != null) {
            return entity.get_ID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MetaRecord entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.get_ID() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // True lets update write changed fields back to an existing row.
        return true;
    }

}
