/*
 * Builds the SQLite open helper for the catalog and message tables and checks them on every open.
 * createOpenHelper wraps a version-1 delegate in RoomOpenHelper. A new file gets createAllTables
 * and then the builder's onCreate callbacks. Every open records the database, starts the
 * invalidation tracker and runs the onOpen callbacks. onValidateSchema rejects a file whose tables
 * differ from the ones described here. The tracker watches both tables so observable queries rerun
 * after writes, and the DAO is built lazily and shared by this database object.
 */
package com.qualavan.database.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;

import app.catalog.OldCatalogDao;
import app.catalog.OldCatalogDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // The field is volatile so that threads reading it without the lock in getImDao see a fully
  // built DAO.
  private volatile OldCatalogDao _oldCatalogDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper checks the stored identity against the two hash strings passed at the end.
    // Those strings and the CREATE statements therefore describe one schema together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column order and types follow the statements of CatalogDao_Impl and MessageDao_Impl.
        // The master table keeps the schema hash that onOpen compares against.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `catalog` (`catalog_id` TEXT NOT NULL, `badge` INTEGER NOT NULL, `touch_time` INTEGER NOT NULL, `uid` INTEGER NOT NULL, `msg_id` TEXT, `seq` TEXT, `draft` TEXT, `msg_media` TEXT, `time_stamp` INTEGER NOT NULL, PRIMARY KEY(`catalog_id`))");
        // uniqueId is both the only column and the key. A second row with the same id is a
        // conflict, which MessageDao's IGNORE inserts skip.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`uniqueId` INTEGER NOT NULL, PRIMARY KEY(`uniqueId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '086c74373195a9d7f2c2bfb3d263b332')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; the master table stays. The builder's
        // destructive-migration callbacks then run on the emptied database.
        _db.execSQL("DROP TABLE IF EXISTS `catalog`");
        _db.execSQL("DROP TABLE IF EXISTS `message`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs the builder's callbacks, such as the one AppDatabase.getDatabase adds.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the opened database for the base class before the tracker and the onOpen
        // callbacks run.
        mDatabase = _db;
        // Prepares the tracker's bookkeeping in this database so that writes to catalog and
        // message can be noticed.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step and drops the kind of trigger Room uses to keep FTS
        // tables in sync.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each table read back from the file must equal the one described here, or the open
        // fails with the expected and found forms.
        final HashMap<String, TableInfo.Column> _columnsCatalog = new HashMap<String, TableInfo.Column>(9);
        // The 1 marks catalog_id as the first and only primary-key column. notNull true matches
        // NOT NULL in the CREATE statement.
        _columnsCatalog.put("catalog_id", new TableInfo.Column("catalog_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCatalog.put("badge", new TableInfo.Column("badge", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCatalog.put("touch_time", new TableInfo.Column("touch_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCatalog.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // msg_id, seq, draft and msg_media are the nullable columns, so their entity fields may
        // hold null.
        _columnsCatalog.put("msg_id", new TableInfo.Column("msg_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCatalog.put("seq", new TableInfo.Column("seq", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCatalog.put("draft", new TableInfo.Column("draft", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCatalog.put("msg_media", new TableInfo.Column("msg_media", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCatalog.put("time_stamp", new TableInfo.Column("time_stamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCatalog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCatalog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCatalog = new TableInfo("catalog", _columnsCatalog, _foreignKeysCatalog, _indicesCatalog);
        final TableInfo _existingCatalog = TableInfo.read(_db, "catalog");
        // The comparison covers column names, types, nullability, primary-key positions and
        // foreign keys.
        if (! _infoCatalog.equals(_existingCatalog)) {
          // The text names the table and its entity so the failing table shows in the error.
          return new RoomOpenHelper.ValidationResult(false, "catalog(com.qualavan.database.entity.OldCatalogEntity).\n"
                  + " Expected:\n" + _infoCatalog + "\n"
                  + " Found:\n" + _existingCatalog);
        }
        final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(1);
        _columnsMessage.put("uniqueId", new TableInfo.Column("uniqueId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessage = new TableInfo("message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final TableInfo _existingMessage = TableInfo.read(_db, "message");
        if (! _infoMessage.equals(_existingMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "message(com.qualavan.database.entity.MessageEntity).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        // Both tables matched; null means there is no error text.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "086c74373195a9d7f2c2bfb3d263b332", "440ea79943173325022dba013d1b1bea");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder, so the SQLite backend is chosen there and not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the tables named here are watched. The shadow-table and view maps are empty because
    // there are no FTS tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "catalog","message");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, because the
    // deletes and VACUUM run synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Both deletes run in one transaction, so either both tables are emptied or neither is.
      _db.execSQL("DELETE FROM `catalog`");
      _db.execSQL("DELETE FROM `message`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves WAL pages into the main file. It sits in finally, so it runs even
      // when a delete threw.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converters the DAO needs so the base class can check that the builder supplied
    // them.
    _typeConvertersMap.put(OldCatalogDao.class, OldCatalogDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public OldCatalogDao getImDao() {
    // Built on first use; later callers get the same instance without taking the lock.
    if (_oldCatalogDao != null) {
      return _oldCatalogDao;
    } else {
      synchronized(this) {
        if(_oldCatalogDao == null) {
          // Passes this database, so the DAO runs its statements through this instance's open
          // helper.
          _oldCatalogDao = new OldCatalogDaoImpl(this);
        }
        return _oldCatalogDao;
      }
    }
  }
}
