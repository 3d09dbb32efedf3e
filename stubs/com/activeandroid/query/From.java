// Stand-in for ActiveAndroid (com.activeandroid): the table, conditions and order of a SELECT or
// DELETE; condition values are bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {

    enum Kind { SELECT, DELETE }

    private final Class<? extends Model> mType;
    private final Kind mKind;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArgs = new ArrayList<>();
    private String mOrderBy;

    From(Class<? extends Model> type, Kind kind) {
        this.mType = type;
        this.mKind = kind;
    }

    /** Adds a condition; several where calls are joined with AND. */
    public From where(String clause, Object... args) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(clause).append(')');
        if (args != null) {
            for (Object arg : args) {
                mArgs.add(arg);
            }
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.mOrderBy = orderBy;
        return this;
    }

    private String whereSql() {
        return mWhere.length() > 0 ? " WHERE " + mWhere : "";
    }

    private String[] stringArgs() {
        String[] args = new String[mArgs.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = Query.toSqlArg(mArgs.get(i));
        }
        return args;
    }

    /** The selected rows; for a DELETE the rows are removed and null is returned. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        TableInfo info = ActiveAndroid.ensureTable(mType);
        if (mKind == Kind.DELETE) {
            // No content-resolver notice follows the delete, unlike the real library.
            ActiveAndroid.getDatabase().execSQL("DELETE FROM " + info.getTableName() + whereSql(),
                    Query.bindArgs(mArgs));
            return null;
        }
        String sql = "SELECT * FROM " + info.getTableName() + whereSql()
                + (mOrderBy != null ? " ORDER BY " + mOrderBy : "");
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, stringArgs());
        try {
            return (List<T>) Model.rowsOf(mType, cursor);
        } finally {
            cursor.close();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        TableInfo info = ActiveAndroid.ensureTable(mType);
        String sql = "SELECT * FROM " + info.getTableName() + whereSql()
                + (mOrderBy != null ? " ORDER BY " + mOrderBy : "") + " LIMIT 1";
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, stringArgs());
        try {
            List<? extends Model> rows = Model.rowsOf(mType, cursor);
            return rows.isEmpty() ? null : (T) rows.get(0);
        } finally {
            cursor.close();
        }
    }

    public int count() {
        TableInfo info = ActiveAndroid.ensureTable(mType);
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + info.getTableName() + whereSql(), stringArgs());
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public boolean exists() {
        TableInfo info = ActiveAndroid.ensureTable(mType);
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(
                "SELECT EXISTS(SELECT 1 FROM " + info.getTableName() + whereSql() + ")", stringArgs());
        try {
            return cursor.moveToFirst() && cursor.getInt(0) != 0;
        } finally {
            cursor.close();
        }
    }
}
