// Stand-in for ActiveAndroid (com.activeandroid): the SET and WHERE parts of an UPDATE; values are
// bound as parameters.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class Set {

    private final Class<? extends Model> mType;
    private final String mSet;
    private final List<Object> mSetArgs = new ArrayList<>();
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mWhereArgs = new ArrayList<>();

    Set(Class<? extends Model> type, String set, Object... args) {
        this.mType = type;
        this.mSet = set;
        if (args != null) {
            for (Object arg : args) {
                mSetArgs.add(arg);
            }
        }
    }

    /** Adds a condition; several where calls are joined with AND. */
    public Set where(String clause, Object... args) {
        // Each call here adds its clause to the earlier ones with AND and keeps their arguments,
        // whereas ActiveAndroid's Set.where replaces the previous clause and its arguments.
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(clause).append(')');
        if (args != null) {
            for (Object arg : args) {
                mWhereArgs.add(arg);
            }
        }
        return this;
    }

    public void execute() {
        TableInfo info = ActiveAndroid.ensureTable(mType);
        List<Object> args = new ArrayList<>(mSetArgs);
        args.addAll(mWhereArgs);
        ActiveAndroid.getDatabase().execSQL("UPDATE " + info.getTableName() + " SET " + mSet
                + (mWhere.length() > 0 ? " WHERE " + mWhere : ""), Query.bindArgs(args));
    }
}
