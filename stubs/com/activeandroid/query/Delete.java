// Stand-in for ActiveAndroid (com.activeandroid): start of a DELETE.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, From.Kind.DELETE);
    }
}
