// Stand-in for ActiveAndroid (com.activeandroid): what the stand-in knows about one model class,
// read from its @Table and @Column annotations.
package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {

    final Class<? extends Model> type;
    final String tableName;
    final String idName;
    /** Column name -> field, in declaration order (superclass fields first). */
    final Map<String, Field> columns = new LinkedHashMap<>();

    TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        this.tableName = table != null ? table.name() : type.getSimpleName();
        this.idName = table != null ? table.id() : "Id";
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class && c != Object.class; c = c.getSuperclass()) {
            chain.add(c);
        }
        Collections.reverse(chain);
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                String name = column.name().isEmpty() ? field.getName() : column.name();
                columns.put(name, field);
            }
        }
    }

    public String getTableName() {
        return tableName;
    }

    /** SQLite type of the column stored for a field type, or null when the type is not stored. */
    static String sqlType(Class<?> fieldType) {
        TypeSerializer serializer = ActiveAndroid.getSerializer(fieldType);
        if (serializer != null) {
            fieldType = serializer.getSerializedType();
        }
        if (fieldType == long.class || fieldType == Long.class || fieldType == int.class
                || fieldType == Integer.class || fieldType == short.class || fieldType == Short.class
                || fieldType == byte.class || fieldType == Byte.class || fieldType == boolean.class
                || fieldType == Boolean.class || Model.class.isAssignableFrom(fieldType)) {
            return "INTEGER";
        }
        if (fieldType == double.class || fieldType == Double.class || fieldType == float.class
                || fieldType == Float.class) {
            return "REAL";
        }
        if (fieldType == String.class || fieldType == char.class || fieldType == Character.class
                || fieldType.isEnum()) {
            return "TEXT";
        }
        if (fieldType == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (").append(idName).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            // A Model-typed field becomes a plain INTEGER column with no REFERENCES clause, so
            // unlike the real library no foreign key or ON DELETE action is declared.
            String definition = columnDefinition(e.getKey(), e.getValue());
            if (definition != null) {
                sql.append(", ").append(definition);
            }
        }
        return sql.append(")").toString();
    }

    /** Column definition for CREATE TABLE; null when the field type is not stored. */
    String columnDefinition(String name, Field field) {
        String type = sqlType(field.getType());
        if (type == null) {
            return null;
        }
        Column column = field.getAnnotation(Column.class);
        StringBuilder sb = new StringBuilder(name).append(' ').append(type);
        if (column.unique()) {
            // The first onUniqueConflicts entry stands in for onUniqueConflict here; in the real
            // library those entries pair with uniqueGroups, which this stub lacks.
            Column.ConflictAction action = column.onUniqueConflicts().length > 0
                    ? column.onUniqueConflicts()[0] : column.onUniqueConflict();
            sb.append(" UNIQUE ON CONFLICT ").append(action.name());
        }
        if (column.notNull()) {
            // A null always fails here, while the real annotation lets onNullConflict choose the
            // action.
            sb.append(" NOT NULL ON CONFLICT FAIL");
        }
        return sb.toString();
    }

    List<String> createIndexSqls() {
        List<String> sqls = new ArrayList<>();
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            Column column = e.getValue().getAnnotation(Column.class);
            if (column.index() && sqlType(e.getValue().getType()) != null) {
                sqls.add("CREATE INDEX IF NOT EXISTS index_" + tableName + "_" + e.getKey()
                        + " ON " + tableName + " (" + e.getKey() + ")");
            }
        }
        return sqls;
    }
}
