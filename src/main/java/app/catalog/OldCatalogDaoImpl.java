/*
 * Room data access for the catalog table. The constructor builds reusable insert, delete, update
 * and clear statements on the shared database, and the methods run them. Every write wraps its
 * statement in a transaction that is committed only if setTransactionSuccessful is reached, so an
 * exception rolls the write back in endTransaction. Reads acquire a pooled query, map each cursor
 * row into an OldCatalogEntity by column name, and close the cursor and release the query in
 * finally. Deletes and updates match rows by catalog_id, while lookup by id matches the uid
 * column.
 */
package app.catalog;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.qualavan.database.entity.OldCatalogEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OldCatalogDaoImpl implements OldCatalogDao {
  /**
   * The database that every statement and query here runs against; it also supplies the
   * transaction calls.
   */
  private final RoomDatabase __db;
  
  /**
   * Inserts with INSERT OR REPLACE, so a row that conflicts with an existing key replaces that row
   * instead of failing.
   */
  private final EntityInsertionAdapter<OldCatalogEntity> __insertionAdapterOfOldCatalogEntity;
  
  /**
   * Deletes the row whose catalog_id equals the entity's catalog_id.
   */
  private final EntityDeletionOrUpdateAdapter<OldCatalogEntity> __deletionAdapterOfOldCatalogEntity;
  
  /**
   * Rewrites every column of the row matched by the entity's catalog_id, and aborts the statement
   * on a constraint conflict.
   */
  private final EntityDeletionOrUpdateAdapter<OldCatalogEntity> __updateAdapterOfOldCatalogEntity;
  
  /**
   * A single compiled DELETE FROM catalog that is shared across calls; each acquire must be paired
   * with a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;
  
  public OldCatalogDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOldCatalogEntity = new EntityInsertionAdapter<OldCatalogEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `catalog` (`catalog_id`,`badge`,`touch_time`,`uid`,`msg_id`,`seq`,`draft`,`msg_media`,`time_stamp`) VALUES (?,?,?,?,?,?,?,?,?)";
      }
      
      // Binds the nine placeholders in the INSERT's column order. String columns that are null get
      // bindNull; badge, touch_time, uid and time_stamp go straight to bindLong with no null
      // branch.
      @Override
      public void bind(SupportSQLiteStatement stmt, OldCatalogEntity value) {
        if (value.getCatalog_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCatalog_id());
        }
        stmt.bindLong(2, value.getBadge());
        stmt.bindLong(3, value.getTouch_time());
        stmt.bindLong(4, value.getUid());
        if (value.getMsg_id() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMsg_id());
        }
        if (value.getSeq() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSeq());
        }
        if (value.getDraft() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDraft());
        }
        if (value.getMsg_media() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMsg_media());
        }
        stmt.bindLong(9, value.getTime_stamp());
      }
    };
    this.__deletionAdapterOfOldCatalogEntity = new EntityDeletionOrUpdateAdapter<OldCatalogEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `catalog` WHERE `catalog_id` = ?";
      }
      
      @Override
      public void bind(SupportSQLiteStatement stmt, OldCatalogEntity value) {
        // A null catalog_id binds NULL, and because = NULL is never true in SQL, no row is
        // deleted.
        if (value.getCatalog_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCatalog_id());
        }
      }
    };
    this.__updateAdapterOfOldCatalogEntity = new EntityDeletionOrUpdateAdapter<OldCatalogEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `catalog` SET `catalog_id` = ?,`badge` = ?,`touch_time` = ?,`uid` = ?,`msg_id` = ?,`seq` = ?,`draft` = ?,`msg_media` = ?,`time_stamp` = ? WHERE `catalog_id` = ?";
      }
      
      @Override
      public void bind(SupportSQLiteStatement stmt, OldCatalogEntity value) {
        if (value.getCatalog_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCatalog_id());
        }
        stmt.bindLong(2, value.getBadge());
        stmt.bindLong(3, value.getTouch_time());
        stmt.bindLong(4, value.getUid());
        if (value.getMsg_id() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMsg_id());
        }
        if (value.getSeq() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSeq());
        }
        if (value.getDraft() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDraft());
        }
        if (value.getMsg_media() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMsg_media());
        }
        stmt.bindLong(9, value.getTime_stamp());
        if (value.getCatalog_id() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCatalog_id());
        }
      }
    };
    // The statement has no placeholders, so nothing is bound; clear only acquires and executes it.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM catalog";
      }
    };
  }
  
  @Override
  public void clear() {
    // Room's guard that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The finally block ends the transaction before releasing the shared statement, so the
    // statement is returned even when the delete throws.
    SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }
  
  @Override
  public void insertAll(OldCatalogEntity... catalogEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfOldCatalogEntity.handleMultiple(catalogEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
  
  @Override
  public OldCatalogEntity findByUid(long id) {
    // Binds id to the single placeholder and compares it against the uid column, not catalog_id.
    final String _sql = "SELECT * FROM catalog WHERE uid = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // Runs the query directly on the database, outside any transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once, before any row is read; a missing column throws
      // rather than reading a wrong index.
      final int _cursorIndexOfCatalogId = CursorUtil.getColumnIndexOrThrow(_cursor, "catalog_id");
      final int _cursorIndexOfBadge = CursorUtil.getColumnIndexOrThrow(_cursor, "badge");
      final int _cursorIndexOfTouchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "touch_time");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
      final int _cursorIndexOfDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "draft");
      final int _cursorIndexOfMsgMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_media");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final OldCatalogEntity _result;
      // Only the first row is read. With no match the result is null, and if several rows share
      // the uid the rest are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpCatalog_id;
        // Text columns are checked with isNull first so that SQL NULL becomes a Java null; numeric
        // columns are read without a null check.
        if (_cursor.isNull(_cursorIndexOfCatalogId)) {
          _tmpCatalog_id = null;
        } else {
          _tmpCatalog_id = _cursor.getString(_cursorIndexOfCatalogId);
        }
        final int _tmpBadge;
        _tmpBadge = _cursor.getInt(_cursorIndexOfBadge);
        final long _tmpTouch_time;
        _tmpTouch_time = _cursor.getLong(_cursorIndexOfTouchTime);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpMsg_id;
        if (_cursor.isNull(_cursorIndexOfMsgId)) {
          _tmpMsg_id = null;
        } else {
          _tmpMsg_id = _cursor.getString(_cursorIndexOfMsgId);
        }
        final String _tmpSeq;
        if (_cursor.isNull(_cursorIndexOfSeq)) {
          _tmpSeq = null;
        } else {
          _tmpSeq = _cursor.getString(_cursorIndexOfSeq);
        }
        final String _tmpDraft;
        if (_cursor.isNull(_cursorIndexOfDraft)) {
          _tmpDraft = null;
        } else {
          _tmpDraft = _cursor.getString(_cursorIndexOfDraft);
        }
        final String _tmpMsg_media;
        if (_cursor.isNull(_cursorIndexOfMsgMedia)) {
          _tmpMsg_media = null;
        } else {
          _tmpMsg_media = _cursor.getString(_cursorIndexOfMsgMedia);
        }
        final long _tmpTime_stamp;
        _tmpTime_stamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        // Constructor arguments follow the table's column order, the same order used by the insert
        // and update bindings.
        _result = new OldCatalogEntity(_tmpCatalog_id,_tmpBadge,_tmpTouch_time,_tmpUid,_tmpMsg_id,_tmpSeq,_tmpDraft,_tmpMsg_media,_tmpTime_stamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even when reading throws, so the cursor is always closed and the pooled query
      // returned.
      _cursor.close();
      _statement.release();
    }
  }
  
  @Override
  public long insert(OldCatalogEntity catalogEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the inserted row. Under INSERT OR REPLACE a conflicting row is
      // removed first, and the new row's id is returned. The finally block still ends the
      // transaction after this return.
      long _result = __insertionAdapterOfOldCatalogEntity.insertAndReturnId(catalogEntities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
  
  @Override
  public void delete(OldCatalogEntity user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfOldCatalogEntity.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
  
  @Override
  public void update(OldCatalogEntity user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches the row by the entity's catalog_id; if no row matches, nothing changes and no
      // error is raised.
      __updateAdapterOfOldCatalogEntity.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
  
  @Override
  public List<OldCatalogEntity> getAll() {
    final String _sql = "SELECT * FROM catalog";
    // Acquired with zero arguments because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCatalogId = CursorUtil.getColumnIndexOrThrow(_cursor, "catalog_id");
      final int _cursorIndexOfBadge = CursorUtil.getColumnIndexOrThrow(_cursor, "badge");
      final int _cursorIndexOfTouchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "touch_time");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
      final int _cursorIndexOfDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "draft");
      final int _cursorIndexOfMsgMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_media");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      // The list is pre-sized to the row count; an empty table gives an empty list, never null.
      final List<OldCatalogEntity> _result = new ArrayList<OldCatalogEntity>(_cursor.getCount());
      // The cursor starts before the first row, so this loop visits every row exactly once.
      while(_cursor.moveToNext()) {
        final OldCatalogEntity _item;
        final String _tmpCatalog_id;
        if (_cursor.isNull(_cursorIndexOfCatalogId)) {
          _tmpCatalog_id = null;
        } else {
          _tmpCatalog_id = _cursor.getString(_cursorIndexOfCatalogId);
        }
        final int _tmpBadge;
        _tmpBadge = _cursor.getInt(_cursorIndexOfBadge);
        final long _tmpTouch_time;
        _tmpTouch_time = _cursor.getLong(_cursorIndexOfTouchTime);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpMsg_id;
        if (_cursor.isNull(_cursorIndexOfMsgId)) {
          _tmpMsg_id = null;
        } else {
          _tmpMsg_id = _cursor.getString(_cursorIndexOfMsgId);
        }
        final String _tmpSeq;
        if (_cursor.isNull(_cursorIndexOfSeq)) {
          _tmpSeq = null;
        } else {
          _tmpSeq = _cursor.getString(_cursorIndexOfSeq);
        }
        final String _tmpDraft;
        if (_cursor.isNull(_cursorIndexOfDraft)) {
          _tmpDraft = null;
        } else {
          _tmpDraft = _cursor.getString(_cursorIndexOfDraft);
        }
        final String _tmpMsg_media;
        if (_cursor.isNull(_cursorIndexOfMsgMedia)) {
          _tmpMsg_media = null;
        } else {
          _tmpMsg_media = _cursor.getString(_cursorIndexOfMsgMedia);
        }
        final long _tmpTime_stamp;
        _tmpTime_stamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _item = new OldCatalogEntity(_tmpCatalog_id,_tmpBadge,_tmpTouch_time,_tmpUid,_tmpMsg_id,_tmpSeq,_tmpDraft,_tmpMsg_media,_tmpTime_stamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
  
  /**
   * Returns an empty list, so no type converters are declared for this DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
  
  @Override
  public void deleteByUid(long uid) {
    // Delegates to the interface default, which calls findByUid and then delete separately; only
    // the delete runs inside a transaction.
    OldCatalogDao.super.deleteByUid(uid);
  }
}
