// Stand-in for ActiveAndroid (com.activeandroid): turns condition values into bound parameters.
package com.activeandroid.query;

import com.activeandroid.Model;

import java.util.List;

final class Query {

    private Query() {
    }

    static Object toBindArg(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof Model) {
            return ((Model) value).getId();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value == null || value instanceof Number || value instanceof byte[]) {
            return value;
        }
        return value.toString();
    }

    static String toSqlArg(Object value) {
        Object arg = toBindArg(value);
        return arg == null ? null : arg.toString();
    }

    static Object[] bindArgs(List<Object> args) {
        Object[] bind = new Object[args.size()];
        for (int i = 0; i < bind.length; i++) {
            bind[i] = toBindArg(args.get(i));
        }
        return bind;
    }
}
