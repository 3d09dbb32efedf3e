/*
 * Extends the DAO pattern with a JSON conversion for the list-valued links field: bindValues turns
 * the list into a Gson string before binding, and readEntity parses the string back into a list.
 * The key column has no AUTOINCREMENT, so an insert that carries the icon's own id writes under
 * that id, while a null id lets SQLite pick one. Properties, createTable, bindValues and
 * readEntity must keep the same five columns in the same order.
 */
package com.qualavan.android.dao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * Maps IconEntity rows in the "ICON_ENTITY" table, keyed by the icon's own id, so storing an icon
 * again replaces its row; the links list is kept as a JSON array in LINKS.
 */
public class IconEntityDao extends AbstractDao<IconEntity, Long> {

    public static final String TABLENAME = "ICON_ENTITY";

    /**
     * Properties of entity IconEntity.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Pinyin = new Property(3, String.class, "pinyin", false, "PINYIN");
        /**
         * Declared as String because the column holds the JSON text, not the entity's List type.
         */
        public final static Property Links = new Property(4, String.class, "links", false, "LINKS");
    }

    /**
     * One Gson instance per DAO, shared by both conversions.
     */
    private final Gson linksGson = new Gson();

    public IconEntityDao(DaoConfig config) {
        super(config);
    }

    public IconEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without AUTOINCREMENT, a freed top id can be handed out again, e.g. with ids 1 to 5,
        // deleting 5 lets the next keyless insert get 5.
        db.execSQL("CREATE TABLE " + constraint + "\"ICON_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"CONTENT\" TEXT," + // 2: content
                "\"PINYIN\" TEXT," + // 3: pinyin
                "\"LINKS\" TEXT);"); // 4: links
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ICON_ENTITY\"";
        db.execSQL(sql);
    }

    private String linksToDb(List<String> links) {
        // A null list stays null so the column is NULL, while an empty list becomes "[]", so empty
        // and null come back from the database as different values.
        return links == null ? null : linksGson.toJson(links);
    }

    private List<String> linksFromDb(String json) {
        // TypeToken keeps the element type String so Gson builds a List of strings; readEntity
        // only calls this for non-NULL columns.
        return linksGson.fromJson(json, new TypeToken<List<String>>() {}.getType());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, IconEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(4, pinyin);
        }

        // Converted before the null check, so a null list leaves index 5 unbound and the column
        // NULL.
        String links = linksToDb(entity.getLinks());
        if (links != null) {
            stmt.bindString(5, links);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, IconEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(4, pinyin);
        }

        String links = linksToDb(entity.getLinks());
        if (links != null) {
            stmt.bindString(5, links);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public IconEntity readEntity(Cursor cursor, int offset) {
        IconEntity entity = new IconEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IconEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPinyin(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Parses JSON only for a non-NULL LINKS value at offset plus 4; e.g. ["a","b"] gives a
        // two-item list.
        entity.setLinks(cursor.isNull(offset + 4) ? null : linksFromDb(cursor.getString(offset + 4)));
    }

    @Override
    public final Long updateKeyAfterInsert(IconEntity entity, long rowId) {
        // For a keyless insert this stores the id SQLite chose; for a keyed insert it equals the
        // id that was bound.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(IconEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IconEntity entity) {
        // A null id means SQLite will choose the key on insert.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
