// Stand-in for ActiveAndroid (com.activeandroid): base of a table row; saves, loads and deletes
// itself in SQLite with its values bound as parameters.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class Model {

    private Long mId = null;

    public final Long getId() {
        return mId;
    }

    /** Inserts the row, or updates it when it has an id; returns the id (-1 when the insert failed). */
    public final Long save() {
        TableInfo info = ActiveAndroid.ensureTable(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> e : info.columns.entrySet()) {
                putValue(values, e.getKey(), e.getValue().getType(), e.getValue().get(this));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId == null) {
            // No content-resolver change notice follows, unlike the real save, so observers of
            // this model's table hear nothing.
            mId = db.insert(info.tableName, null, values);
        } else {
            db.update(info.tableName, values, info.idName + "=?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    public final void delete() {
        TableInfo info = ActiveAndroid.ensureTable(getClass());
        // Unlike the real delete, no change notice is sent and no cached instance is dropped.
        ActiveAndroid.getDatabase().delete(info.tableName, info.idName + "=?", new String[]{String.valueOf(mId)});
    }

    /**
     * Each call builds a new instance, whereas the real library hands back the instance already
     * held in its entity cache for that table and id.
     */
    public static <T extends Model> T load(Class<T> type, long id) {
        TableInfo info = ActiveAndroid.ensureTable(type);
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(
                "SELECT * FROM " + info.tableName + " WHERE " + info.idName + "=? LIMIT 1",
                new String[]{String.valueOf(id)});
        try {
            List<T> rows = rowsOf(type, cursor);
            return rows.isEmpty() ? null : rows.get(0);
        } finally {
            cursor.close();
        }
    }

    public static void delete(Class<? extends Model> type, long id) {
        TableInfo info = ActiveAndroid.ensureTable(type);
        ActiveAndroid.getDatabase().delete(info.tableName, info.idName + "=?", new String[]{String.valueOf(id)});
    }

    /** Builds one model per cursor row; the cursor stays open. */
    public static <T extends Model> List<T> rowsOf(Class<T> type, Cursor cursor) {
        TableInfo info = ActiveAndroid.ensureTable(type);
        List<T> rows = new ArrayList<>();
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T row = constructor.newInstance();
                int idIndex = cursor.getColumnIndex(info.idName);
                if (idIndex >= 0 && !cursor.isNull(idIndex)) {
                    ((Model) row).mId = cursor.getLong(idIndex);
                }
                for (Map.Entry<String, Field> e : info.columns.entrySet()) {
                    int index = cursor.getColumnIndex(e.getKey());
                    if (index >= 0) {
                        readValue(row, e.getValue(), cursor, index);
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return rows;
    }

    private static void putValue(ContentValues values, String column, Class<?> type, Object value) {
        TypeSerializer serializer = ActiveAndroid.getSerializer(type);
        if (serializer != null) {
            value = serializer.serialize(value);
            type = serializer.getSerializedType();
        }
        if (TableInfo.sqlType(type) == null) {
            return;
        }
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Short) {
            values.put(column, (Short) value);
        } else if (value instanceof Byte) {
            values.put(column, (Byte) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else if (value instanceof Model) {
            values.put(column, ((Model) value).getId());
        } else if (value instanceof Enum) {
            values.put(column, ((Enum<?>) value).name());
        } else {
            values.put(column, value.toString());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void readValue(Object row, Field field, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> type = field.getType();
        TypeSerializer serializer = ActiveAndroid.getSerializer(type);
        Class<?> stored = serializer != null ? serializer.getSerializedType() : type;
        if (TableInfo.sqlType(stored) == null) {
            return;
        }
        Object value;
        if (cursor.isNull(index)) {
            value = null;
        } else if (stored == long.class || stored == Long.class) {
            value = cursor.getLong(index);
        } else if (stored == int.class || stored == Integer.class) {
            value = cursor.getInt(index);
        } else if (stored == short.class || stored == Short.class) {
            value = cursor.getShort(index);
        } else if (stored == byte.class || stored == Byte.class) {
            value = (byte) cursor.getInt(index);
        } else if (stored == boolean.class || stored == Boolean.class) {
            value = cursor.getInt(index) != 0;
        } else if (stored == double.class || stored == Double.class) {
            value = cursor.getDouble(index);
        } else if (stored == float.class || stored == Float.class) {
            value = cursor.getFloat(index);
        } else if (stored == char.class || stored == Character.class) {
            String s = cursor.getString(index);
            value = s.isEmpty() ? null : s.charAt(0);
        } else if (stored == byte[].class) {
            value = cursor.getBlob(index);
        } else if (Model.class.isAssignableFrom(stored)) {
            value = load((Class<? extends Model>) stored, cursor.getLong(index));
        } else if (stored.isEnum()) {
            value = Enum.valueOf((Class<? extends Enum>) stored, cursor.getString(index));
        } else {
            value = cursor.getString(index);
        }
        if (serializer != null) {
            value = serializer.deserialize(value);
        }
        if (value == null && type.isPrimitive()) {
            return;
        }
        field.set(row, value);
    }
}
