/*
 * Implements CatalogDao with Room over the catalog table, mapping OldCatalogEntity to its nine
 * columns. The constructor builds one statement adapter per kind of write: insert-or-replace,
 * delete by catalog_id, update by catalog_id, and delete all rows. Each write method wraps its
 * adapter call in a database transaction that commits only if the call returns without throwing.
 * Read methods acquire a pooled RoomSQLiteQuery, bind its arguments, run it through DBUtil.query,
 * turn cursor rows into OldCatalogEntity by column name, then close the cursor and release the
 * query in finally. deleteByUid is handed to the interface's DefaultImpls together with this
 * instance.
 */
package com.qualavan.database.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.qualavan.database.entity.OldCatalogEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CatalogDao_Impl implements CatalogDao {
  // Database that every adapter, query and transaction in this class runs on.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OldCatalogEntity> __insertionAdapterOfOldCatalogEntity;

  private final EntityDeletionOrUpdateAdapter<OldCatalogEntity> __deletionAdapterOfOldCatalogEntity;

  private final EntityDeletionOrUpdateAdapter<OldCatalogEntity> __updateAdapterOfOldCatalogEntity;

  // Held for the life of the DAO so repeated delAll calls can reuse one compiled statement while
  // it is not in use.
  private final SharedSQLiteStatement __preparedStmtOfDelAll;

  public CatalogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOldCatalogEntity = new EntityInsertionAdapter<OldCatalogEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: when the new row conflicts with a unique or primary key constraint, SQLite
        // deletes the existing row and inserts this one, so inserting the same key again
        // overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `catalog` (`catalog_id`,`badge`,`touch_time`,`uid`,`msg_id`,`seq`,`draft`,`msg_media`,`time_stamp`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      // Binding positions must follow the column list in the INSERT text, from catalog_id at 1 to
      // time_stamp at 9.
      @Override
      public void bind(SupportSQLiteStatement stmt, OldCatalogEntity value) {
        // Nullable string fields are bound as SQL NULL when null, because bindString takes no
        // null; the int and long fields are always bound directly.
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
        // Rows are matched only by catalog_id, and the entity's other fields are ignored. A null
        // catalog_id is bound as NULL, and `= NULL` is never true in SQL, so no row is deleted.
        return "DELETE FROM `catalog` WHERE `catalog_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OldCatalogEntity value) {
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
        // OR ABORT makes a constraint violation fail the statement with an exception, which skips
        // setTransactionSuccessful in update so the transaction rolls back.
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
        // Position 10 is the WHERE key and reuses catalog_id, so the row is found by the entity's
        // own catalog_id and the SET for that column writes back the value it matched on.
        if (value.getCatalog_id() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCatalog_id());
        }
      }
    };
    this.__preparedStmtOfDelAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM catalog";
        return _query;
      }
    };
  }

  // Inserts each entity inside one transaction and returns their row ids in argument order, one
  // per entity. If any insert throws, the success mark is never set and endTransaction rolls back
  // the rows already written.
  @Override
  public long[] insertAll(final OldCatalogEntity... catalogs) {
    // Throws if the caller is inside a suspending Room transaction, where a blocking call like
    // this one is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfOldCatalogEntity.insertAndReturnIdsArray(catalogs);
      // Marked successful only after the insert returns, so an exception leaves the transaction to
      // be rolled back in finally.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Single-entity form of insertAll; the returned id is the new row's id, which under REPLACE is
  // the id of the replacement row.
  @Override
  public long insert(final OldCatalogEntity catalog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfOldCatalogEntity.insertAndReturnId(catalog);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // handle returns the affected-row count, which is dropped here, so deleting an entity that has
  // no row passes silently.
  @Override
  public void delete(final OldCatalogEntity catalog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfOldCatalogEntity.handle(catalog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the delete once per entity inside one transaction, so either all matching rows go or, on
  // an exception, none do.
  @Override
  public void deleteAll(final OldCatalogEntity... catalog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfOldCatalogEntity.handleMultiple(catalog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites every column of the row whose catalog_id matches; when no row matches, nothing
  // changes and no error is raised.
  @Override
  public void update(final OldCatalogEntity catalog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfOldCatalogEntity.handle(catalog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released after endTransaction in
    // finally, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelAll.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of deleted rows, which is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelAll.release(_stmt);
    }
  }

  // Reads every catalog row into a new list; an empty table gives an empty list, not null.
  @Override
  public List<OldCatalogEntity> getAll() {
    final String _sql = "SELECT * FROM catalog";
    // Zero bind arguments; the pooled query is handed back by release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used as returned rather than copied into memory; null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, and getColumnIndexOrThrow
      // throws if the result lacks a column, so a schema mismatch shows as an exception rather
      // than as wrong data.
      final int _cursorIndexOfCatalogId = CursorUtil.getColumnIndexOrThrow(_cursor, "catalog_id");
      final int _cursorIndexOfBadge = CursorUtil.getColumnIndexOrThrow(_cursor, "badge");
      final int _cursorIndexOfTouchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "touch_time");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_id");
      final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
      final int _cursorIndexOfDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "draft");
      final int _cursorIndexOfMsgMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_media");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      // getCount sizes the list to the row count up front.
      final List<OldCatalogEntity> _result = new ArrayList<OldCatalogEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OldCatalogEntity _item;
        final String _tmpCatalog_id;
        // Text columns are checked with isNull so that SQL NULL stays a Java null; numeric columns
        // are read directly.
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
        // Argument order must follow the entity constructor: catalog_id, badge, touch_time, uid,
        // msg_id, seq, draft, msg_media, time_stamp.
        _item = new OldCatalogEntity(_tmpCatalog_id,_tmpBadge,_tmpTouch_time,_tmpUid,_tmpMsg_id,_tmpSeq,_tmpDraft,_tmpMsg_media,_tmpTime_stamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row whose uid is in uids, including several rows that share one uid. The SQL is
  // built per call because the number of placeholders depends on the array length.
  @Override
  public List<OldCatalogEntity> loadAllByIds(final long[] uids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM catalog WHERE uid IN (");
    // A null array fails here with NullPointerException before any query is made.
    final int _inputSize = uids.length;
    // Example: uids {7, 9} gives SELECT * FROM catalog WHERE uid IN (?,?), and the loop below
    // binds 7 at position 1 and 9 at position 2.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite bind positions start at 1.
    int _argIndex = 1;
    for (long _item : uids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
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
      final List<OldCatalogEntity> _result = new ArrayList<OldCatalogEntity>(_cursor.getCount());
      // Same row-to-entity mapping as getAll.
      while(_cursor.moveToNext()) {
        final OldCatalogEntity _item_1;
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
        _item_1 = new OldCatalogEntity(_tmpCatalog_id,_tmpBadge,_tmpTouch_time,_tmpUid,_tmpMsg_id,_tmpSeq,_tmpDraft,_tmpMsg_media,_tmpTime_stamp);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first row with this uid, or null when there is none. If several rows share the
  // uid, only the one the cursor yields first is returned, and the query fixes no order.
  @Override
  public OldCatalogEntity loadByUid(final long uid) {
    final String _sql = "SELECT * FROM catalog WHERE uid = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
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
      final OldCatalogEntity _result;
      // moveToFirst is false on an empty result, which selects the null branch below.
      if(_cursor.moveToFirst()) {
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
        _result = new OldCatalogEntity(_tmpCatalog_id,_tmpBadge,_tmpTouch_time,_tmpUid,_tmpMsg_id,_tmpSeq,_tmpDraft,_tmpMsg_media,_tmpTime_stamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Delegates to CatalogDao.DefaultImpls, passing this instance and the uid unchanged.
  @Override
  public void deleteByUid(final long uid) {
    CatalogDao.DefaultImpls.deleteByUid(this, uid);
  }

  // Empty because none of the mapped columns need a Room type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
