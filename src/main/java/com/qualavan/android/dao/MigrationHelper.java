/*
 * Keeps rows across a schema change: callers pass the DAO classes to keep and a listener that
 * drops and recreates every table. The copy out, recreate and copy back must run in that order on
 * one Database, because the temporary copies live only on that connection.
 */
package com.qualavan.android.dao;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Upgrades the tables of the given DAOs without losing rows: each table is copied to a temporary
 * table, all tables are dropped and created again through the listener, and the rows are copied
 * back for the columns the old and new tables share.
 */
public final class MigrationHelper {

    private static final String TEMP_SUFFIX = "_TEMP";

    /**
     * Supplies the schema; migrate always passes ifExists true when dropping and ifNotExists false
     * when creating.
     */
    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            tables.add(new DaoConfig(db, daoClass).tablename);
        }

        for (String table : tables) {
            if (tableExists(db, table)) {
                // Removes a leftover temporary copy so CREATE ... AS SELECT does not fail on a
                // name that already exists.
                db.execSQL("DROP TABLE IF EXISTS \"" + table + TEMP_SUFFIX + "\"");
                db.execSQL("CREATE TEMPORARY TABLE \"" + table + TEMP_SUFFIX + "\" AS SELECT * FROM \"" + table + "\"");
            }
        }

        // Dropping first lets the create run without IF NOT EXISTS; any table the drop misses
        // makes the create fail.
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);

        for (String table : tables) {
            String tempTable = table + TEMP_SUFFIX;
            // No temporary copy means the table did not exist before, so it is left empty.
            if (!tableExists(db, tempTable)) {
                continue;
            }
            List<String> columns = getColumns(db, table);
            // Keeps only names found in both tables, in the new table's order; e.g. new (A,B,C)
            // and old (A,C,D) give A,C, so D's data is lost and B gets its column default.
            columns.retainAll(getColumns(db, tempTable));
            if (!columns.isEmpty()) {
                String joined = "\"" + TextUtils.join("\",\"", columns) + "\"";
                db.execSQL("INSERT INTO \"" + table + "\" (" + joined + ") SELECT " + joined + " FROM \"" + tempTable + "\"");
            }
            // Runs even when no column was shared, so no temporary table outlives the call.
            db.execSQL("DROP TABLE \"" + tempTable + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = null;
        try {
            // Checks the main schema first, then the temp schema, since the _TEMP copies are
            // TEMPORARY tables and appear only in sqlite_temp_master.
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE name = ?", new String[]{table});
            boolean found = cursor.moveToFirst() && cursor.getInt(0) > 0;
            if (!found) {
                cursor.close();
                cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_temp_master WHERE name = ?", new String[]{table});
                found = cursor.moveToFirst() && cursor.getInt(0) > 0;
            }
            return found;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static List<String> getColumns(Database db, String table) {
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows but still exposes the column names.
            cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
