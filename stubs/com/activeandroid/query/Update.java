// Stand-in for ActiveAndroid (com.activeandroid): start of an UPDATE.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {

    private final Class<? extends Model> mType;

    public Update(Class<? extends Model> table) {
        this.mType = table;
    }

    public Set set(String set, Object... args) {
        return new Set(mType, set, args);
    }
}
