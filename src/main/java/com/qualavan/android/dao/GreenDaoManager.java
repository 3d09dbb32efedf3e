/*
 * Opens the app's greenDAO database "cache-db" and exposes one DaoSession for the other managers,
 * and upgrades the schema step by step from older versions. init must run before getsDaoSession,
 * which returns null until then.
 */
package com.qualavan.android.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.dao.entity.BookChannelDao;
import com.qualavan.android.dao.entity.ChatMessageEntityDao;
import com.qualavan.android.dao.entity.DaoMaster;
import com.qualavan.android.dao.entity.DaoSession;
import com.qualavan.android.dao.entity.IconEntityDao;
import com.qualavan.android.dao.entity.MetaRecordDao;

import app.post.MetaRecordUtils;

import org.greenrobot.greendao.database.Database;

public class GreenDaoManager {

    private static SQLiteDatabase sGreenDaoReadDb;
    private static SQLiteDatabase sGreenDaoWriteDb;
    private static DaoSession sDaoSession;
    private static DaoMaster sDaoMaster;

    private static DaoMaster.DevOpenHelper sOpenHelper;

    public static DaoSession getsDaoSession() {
        return sDaoSession;
    }

    /**
     * The open helper is created once; calling init again makes a new DaoMaster and session on the
     * same writable database.
     */
    public static final void init() {
        if (sOpenHelper == null) {
            sOpenHelper = new SameOpenHelper(SameApplication.instance, "cache-db", null);
        }
        sDaoMaster = new DaoMaster(sOpenHelper.getWritableDb());
        sDaoSession = sDaoMaster.newSession();
    }

    /**
     * Builds an ORDER BY term that maps keys below 'A' (digits, punctuation) to '~' so they sort
     * after letter keys. For example, getSearchKeyOrderByRaw("k", false) gives "case when k < 'A'
     * then '~' else k end desc".
     */
    public static String getSearchKeyOrderByRaw(String fieldName, boolean asc) {
        return "case when " + fieldName + " < 'A' then '~' else " + fieldName + " end" + (asc ? "" : " desc");
    }

    public static class SameOpenHelper extends DaoMaster.DevOpenHelper {

        private static final int VERSION_OLD = 1;

        private static final int VERSION_OLD_V2 = 2;

        private static final int VERSION_OLD_V3 = 3;

        private static final int VERSION_NOW = 4;
        private static final String TAG = "SameOpenHelper";

        private void upgrade1to2(Database db) {
            /**
             * 新建数据表
             */
            MetaRecordDao.createTable(db, true);
            /**
             * 新建数据表
             */
            BookChannelDao.createTable(db, true);

            // 把旧版本的东西迁移一下.
            MetaRecordUtils.migrateOldRecords();
        }


        public SameOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        public SameOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onCreate(Database db) {
            super.onCreate(db);
            MetaRecordUtils.migrateOldRecords();
        }

        // 升级
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Steps run in a chain, so a database at version 1 goes through all three upgrades.
            // The superclass onUpgrade, which in DevOpenHelper drops every table, is not called.
            if (oldVersion == VERSION_OLD) {
                upgrade1to2(db);
                oldVersion = VERSION_OLD_V2;
            }
            if (oldVersion == VERSION_OLD_V2) {
                upgrade2to3(db);
                oldVersion = VERSION_OLD_V3;
            }
            if (oldVersion == VERSION_OLD_V3) {
                // Creates or migrates the chat message table for the current schema.
                upgrade3to4(db);
            }
        }

        private void upgrade2to3(Database db) {
            IconEntityDao.createTable(db, true);
        }

        private void upgrade3to4(Database db) {
            // The listener limits drop and recreate to the chat message table only.
            MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {

                @Override
                public void onCreateAllTables(Database db, boolean ifNotExists) {
                    ChatMessageEntityDao.createTable(db, ifNotExists);
                }

                @Override
                public void onDropAllTables(Database db, boolean ifExists) {
                    ChatMessageEntityDao.dropTable(db, ifExists);
                }

            }, ChatMessageEntityDao.class);
        }

    }

}
