/*
 * Maps ChatMessageEntity objects to rows of the messages table through greenDAO's AbstractDao,
 * keyed by the nullable Long stored in column _id. createTable and dropTable manage the schema.
 * The two bindValues methods write an entity's 23 fields into a prepared statement, and the two
 * readEntity methods rebuild them from a cursor, all in one fixed column order. The media object
 * and the float_stickers list pass through the two converter fields, which turn them into TEXT on
 * write and back on read. After an insert, updateKeyAfterInsert copies the new row id into the
 * entity.
 */
package com.qualavan.android.dao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.qualavan.android.bean.ChatMsgMediaNew;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * The key type Long matches the _ID property, so every key-based operation in AbstractDao works on
 * the value in column _id.
 */
public class ChatMessageEntityDao extends AbstractDao<ChatMessageEntity, Long> {

    /**
     * Must agree with the table name written into the CREATE TABLE and DROP TABLE strings below,
     * which spell out messages themselves rather than using this constant.
     */
    public static final String TABLENAME = "messages";

    /**
     * Properties of entity ChatMessageEntity.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal. It equals the cursor offset used in
         * readEntity and is one less than the bind index in bindValues: Seq is ordinal 9, read at
         * offset + 9 and bound at index 10. Adding or reordering a column means changing all these
         * places together. The last argument is the SQL column name, and only _ID is flagged as
         * the primary key.
         */
        public final static Property _ID = new Property(0, Long.class, "_ID", true, "_id");
        public final static Property Mid = new Property(1, String.class, "mid", false, "MID");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
        public final static Property Tuid = new Property(3, long.class, "tuid", false, "TUID");
        public final static Property Fuid = new Property(4, long.class, "fuid", false, "FUID");
        public final static Property Catalog_id = new Property(5, String.class, "catalog_id", false, "CATALOG_ID");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property Amount = new Property(7, int.class, "amount", false, "AMOUNT");
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
        public final static Property Seq = new Property(9, String.class, "seq", false, "SEQ");
        public final static Property Media = new Property(10, String.class, "media", false, "MEDIA");
        public final static Property Chatroom = new Property(11, int.class, "chatroom", false, "CHATROOM");
        /**
         * Declared boolean but stored as an INTEGER holding 1 or 0, as handled in bindValues and
         * readEntity.
         */
        public final static Property Is_notice = new Property(12, boolean.class, "is_notice", false, "IS_NOTICE");
        public final static Property Is_active = new Property(13, int.class, "is_active", false, "IS_ACTIVE");
        public final static Property Is_unread = new Property(14, int.class, "is_unread", false, "IS_UNREAD");
        public final static Property Rec_open = new Property(15, int.class, "rec_open", false, "REC_OPEN");
        public final static Property Jump_now = new Property(16, int.class, "jump_now", false, "JUMP_NOW");
        public final static Property Op = new Property(17, int.class, "op", false, "OP");
        public final static Property Local_pic_key = new Property(18, String.class, "local_pic_key", false, "LOCAL_PIC_KEY");
        public final static Property Local_amr_path = new Property(19, String.class, "local_amr_path", false, "LOCAL_AMR_PATH");
        public final static Property IsPlayed = new Property(20, int.class, "isPlayed", false, "IS_PLAYED");
        public final static Property Notification_show_type = new Property(21, int.class, "notification_show_type", false, "NOTIFICATION_SHOW_TYPE");
        public final static Property Float_stickers = new Property(22, String.class, "float_stickers", false, "FLOAT_STICKERS");
    }

    /**
     * The converters work in both directions, entity value to TEXT when binding and TEXT back to
     * entity value when reading. They are called only for non-null values, so a null media or
     * sticker list stays SQL NULL.
     */
    private final ChatMessageEntity.ChatMsgMediaNewConverter mediaConverter = new ChatMessageEntity.ChatMsgMediaNewConverter();
    private final ChatMessageEntity.ChatMessageListConverter float_stickersConverter = new ChatMessageEntity.ChatMessageListConverter();

    public ChatMessageEntityDao(DaoConfig config) {
        super(config);
    }

    public ChatMessageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and on all three indexes. With ifNotExists true, an
        // existing schema is left as it is. With false, a second call fails on the first CREATE.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns for primitive Java fields are NOT NULL, while String, Long and converted fields
        // allow NULL, matching the values bindValues may leave unbound. The unique index created
        // next rejects a second row with the same non-null MID, while SQLite still allows several
        // rows whose MID is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"messages\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _ID
                "\"MID\" TEXT," + // 1: mid
                "\"TIME\" INTEGER NOT NULL ," + // 2: time
                "\"TUID\" INTEGER NOT NULL ," + // 3: tuid
                "\"FUID\" INTEGER NOT NULL ," + // 4: fuid
                "\"CATALOG_ID\" TEXT," + // 5: catalog_id
                "\"TYPE\" INTEGER NOT NULL ," + // 6: type
                "\"AMOUNT\" INTEGER NOT NULL ," + // 7: amount
                "\"STATUS\" INTEGER NOT NULL ," + // 8: status
                "\"SEQ\" TEXT," + // 9: seq
                "\"MEDIA\" TEXT," + // 10: media
                "\"CHATROOM\" INTEGER NOT NULL ," + // 11: chatroom
                "\"IS_NOTICE\" INTEGER NOT NULL ," + // 12: is_notice
                "\"IS_ACTIVE\" INTEGER NOT NULL ," + // 13: is_active
                "\"IS_UNREAD\" INTEGER NOT NULL ," + // 14: is_unread
                "\"REC_OPEN\" INTEGER NOT NULL ," + // 15: rec_open
                "\"JUMP_NOW\" INTEGER NOT NULL ," + // 16: jump_now
                "\"OP\" INTEGER NOT NULL ," + // 17: op
                "\"LOCAL_PIC_KEY\" TEXT," + // 18: local_pic_key
                "\"LOCAL_AMR_PATH\" TEXT," + // 19: local_amr_path
                "\"IS_PLAYED\" INTEGER NOT NULL ," + // 20: isPlayed
                "\"NOTIFICATION_SHOW_TYPE\" INTEGER NOT NULL ," + // 21: notification_show_type
                "\"FLOAT_STICKERS\" TEXT);"); // 22: float_stickers
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_messages_MID ON \"messages\"" +
                " (\"MID\" ASC);");
        // SEQ gets a plain, non-unique index, so several rows may share a seq value.
        db.execSQL("CREATE INDEX " + constraint + "IDX_messages_SEQ ON \"messages\"" +
                " (\"SEQ\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_messages_MID_DESC ON \"messages\"" +
                " (\"MID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is named here; SQLite removes the table's indexes along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"messages\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ChatMessageEntity entity) {
        // Statements are reused across entities, so this clearing is required. Each nullable field
        // below is bound only when it is non-null, and without this call a skipped index would
        // keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long _ID = entity.get_ID();
        // A null _ID leaves index 1 NULL, so the AUTOINCREMENT column assigns the id on insert;
        // updateKeyAfterInsert then copies that id back into the entity.
        if (_ID != null) {
            stmt.bindLong(1, _ID);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(3, entity.getTime());
        stmt.bindLong(4, entity.getTuid());
        stmt.bindLong(5, entity.getFuid());
 
        String catalog_id = entity.getCatalog_id();
        if (catalog_id != null) {
            stmt.bindString(6, catalog_id);
        }
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getAmount());
        stmt.bindLong(9, entity.getStatus());
 
        String seq = entity.getSeq();
        if (seq != null) {
            stmt.bindString(10, seq);
        }
 
        ChatMsgMediaNew media = entity.getMedia();
        if (media != null) {
            // What gets stored is the converter's output. readEntity passes the same TEXT back
            // through mediaConverter, so both directions of the converter must agree.
            stmt.bindString(11, mediaConverter.convertToDatabaseValue(media));
        }
        stmt.bindLong(12, entity.getChatroom());
        // true is stored as 1 and false as 0; readEntity treats any non-zero value as true.
        stmt.bindLong(13, entity.getIs_notice() ? 1L: 0L);
        stmt.bindLong(14, entity.getIs_active());
        stmt.bindLong(15, entity.getIs_unread());
        stmt.bindLong(16, entity.getRec_open());
        stmt.bindLong(17, entity.getJump_now());
        stmt.bindLong(18, entity.getOp());
 
        String local_pic_key = entity.getLocal_pic_key();
        if (local_pic_key != null) {
            stmt.bindString(19, local_pic_key);
        }
 
        String local_amr_path = entity.getLocal_amr_path();
        if (local_amr_path != null) {
            stmt.bindString(20, local_amr_path);
        }
        stmt.bindLong(21, entity.getIsPlayed());
        stmt.bindLong(22, entity.getNotification_show_type());
 
        List<ChatMessageEntity> float_stickers = entity.getFloat_stickers();
        if (float_stickers != null) {
            // The whole list is flattened into one TEXT value. An empty list still goes through
            // the converter, whereas a null list leaves the column NULL.
            stmt.bindString(23, float_stickersConverter.convertToDatabaseValue(float_stickers));
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, but for the platform SQLiteStatement.
     * The two must stay identical, or stored rows would differ depending on which statement type
     * is used.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, ChatMessageEntity entity) {
        stmt.clearBindings();
 
        Long _ID = entity.get_ID();
        if (_ID != null) {
            stmt.bindLong(1, _ID);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
        stmt.bindLong(3, entity.getTime());
        stmt.bindLong(4, entity.getTuid());
        stmt.bindLong(5, entity.getFuid());
 
        String catalog_id = entity.getCatalog_id();
        if (catalog_id != null) {
            stmt.bindString(6, catalog_id);
        }
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getAmount());
        stmt.bindLong(9, entity.getStatus());
 
        String seq = entity.getSeq();
        if (seq != null) {
            stmt.bindString(10, seq);
        }
 
        ChatMsgMediaNew media = entity.getMedia();
        if (media != null) {
            stmt.bindString(11, mediaConverter.convertToDatabaseValue(media));
        }
        stmt.bindLong(12, entity.getChatroom());
        stmt.bindLong(13, entity.getIs_notice() ? 1L: 0L);
        stmt.bindLong(14, entity.getIs_active());
        stmt.bindLong(15, entity.getIs_unread());
        stmt.bindLong(16, entity.getRec_open());
        stmt.bindLong(17, entity.getJump_now());
        stmt.bindLong(18, entity.getOp());
 
        String local_pic_key = entity.getLocal_pic_key();
        if (local_pic_key != null) {
            stmt.bindString(19, local_pic_key);
        }
 
        String local_amr_path = entity.getLocal_amr_path();
        if (local_amr_path != null) {
            stmt.bindString(20, local_amr_path);
        }
        stmt.bindLong(21, entity.getIsPlayed());
        stmt.bindLong(22, entity.getNotification_show_type());
 
        List<ChatMessageEntity> float_stickers = entity.getFloat_stickers();
        if (float_stickers != null) {
            stmt.bindString(23, float_stickersConverter.convertToDatabaseValue(float_stickers));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0; a NULL id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChatMessageEntity readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position in the constructor's order, which follows the Property
        // ordinals. offset shifts every index, so the entity can be read from a row whose own
        // columns start after others. Nullable columns are checked with isNull first so that NULL
        // becomes Java null, while primitive columns are read directly.
        ChatMessageEntity entity = new ChatMessageEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mid
            cursor.getLong(offset + 2), // time
            cursor.getLong(offset + 3), // tuid
            cursor.getLong(offset + 4), // fuid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // catalog_id
            cursor.getInt(offset + 6), // type
            cursor.getInt(offset + 7), // amount
            cursor.getInt(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // seq
            cursor.isNull(offset + 10) ? null : mediaConverter.convertToEntityProperty(cursor.getString(offset + 10)), // media
            cursor.getInt(offset + 11), // chatroom
            cursor.getShort(offset + 12) != 0, // is_notice
            cursor.getInt(offset + 13), // is_active
            cursor.getInt(offset + 14), // is_unread
            cursor.getInt(offset + 15), // rec_open
            cursor.getInt(offset + 16), // jump_now
            cursor.getInt(offset + 17), // op
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // local_pic_key
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // local_amr_path
            cursor.getInt(offset + 20), // isPlayed
            cursor.getInt(offset + 21), // notification_show_type
            cursor.isNull(offset + 22) ? null : float_stickersConverter.convertToEntityProperty(cursor.getString(offset + 22)) // float_stickers
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatMessageEntity entity, int offset) {
        // Fills an existing entity in place, using the same column mapping and null handling as
        // the constructor-based readEntity above; a change to one must be copied to the other.
        entity.set_ID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
        entity.setTuid(cursor.getLong(offset + 3));
        entity.setFuid(cursor.getLong(offset + 4));
        entity.setCatalog_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setAmount(cursor.getInt(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setSeq(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMedia(cursor.isNull(offset + 10) ? null : mediaConverter.convertToEntityProperty(cursor.getString(offset + 10)));
        entity.setChatroom(cursor.getInt(offset + 11));
        // Any non-zero stored value reads as true, so a row holding 2 also gives true.
        entity.setIs_notice(cursor.getShort(offset + 12) != 0);
        entity.setIs_active(cursor.getInt(offset + 13));
        entity.setIs_unread(cursor.getInt(offset + 14));
        entity.setRec_open(cursor.getInt(offset + 15));
        entity.setJump_now(cursor.getInt(offset + 16));
        entity.setOp(cursor.getInt(offset + 17));
        entity.setLocal_pic_key(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setLocal_amr_path(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setIsPlayed(cursor.getInt(offset + 20));
        entity.setNotification_show_type(cursor.getInt(offset + 21));
        entity.setFloat_stickers(cursor.isNull(offset + 22) ? null : float_stickersConverter.convertToEntityProperty(cursor.getString(offset + 22)));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(ChatMessageEntity entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it in the entity means getKey and
        // hasKey report the saved row from then on.
        entity.set_ID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChatMessageEntity entity) {
        // Returns null for a null entity instead of throwing. Otherwise it returns the _ID, which
        // is still null before the first insert.
        if(entity != null) {
            return entity.get_ID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ChatMessageEntity entity) {
        // An entity with no _ID yet counts as not stored.
        return entity.get_ID() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update rows of this table by key.
        return true;
    }
    
}
