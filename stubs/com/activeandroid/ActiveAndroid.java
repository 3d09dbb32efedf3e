// Stand-in for ActiveAndroid (com.activeandroid): opens the app's SQLite database and keeps one
// table per model class. Settings come from the application's manifest meta-data:
// AA_DB_NAME (default "Application.db"), AA_DB_VERSION (default 1), AA_MODELS and AA_SERIALIZERS
// (comma-separated class names). Tables of models not listed are created on first use.
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ActiveAndroid {

    private static final String TAG = "ActiveAndroid";

    private static SQLiteOpenHelper sHelper;
    private static final Map<Class<?>, TableInfo> sTables = new HashMap<>();
    private static final Set<Class<?>> sCreated = new HashSet<>();
    private static final Map<Class<?>, TypeSerializer> sSerializers = new HashMap<>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        if (sHelper != null) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Bundle meta = null;
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no application info", e);
        }
        String dbName = "Application.db";
        int dbVersion = 1;
        final List<Class<? extends Model>> models = new ArrayList<>();
        if (meta != null) {
            if (meta.getString("AA_DB_NAME") != null) {
                dbName = meta.getString("AA_DB_NAME");
            }
            dbVersion = meta.getInt("AA_DB_VERSION", 1);
            // This stub starts with no serializers and loads only those named in AA_SERIALIZERS,
            // unlike ActiveAndroid, which also has built-in serializers for calendars, dates and
            // files and scans the app for more.
            for (String name : split(meta.getString("AA_SERIALIZERS"))) {
                try {
                    TypeSerializer serializer = (TypeSerializer) Class.forName(name).getDeclaredConstructor().newInstance();
                    sSerializers.put(serializer.getDeserializedType(), serializer);
                } catch (ReflectiveOperationException | ClassCastException e) {
                    Log.e(TAG, "cannot load serializer " + name, e);
                }
            }
            // When AA_MODELS is absent this stub registers no models up front, unlike
            // ActiveAndroid, which then scans the app's classes for Model subclasses.
            for (String name : split(meta.getString("AA_MODELS"))) {
                try {
                    models.add(Class.forName(name).asSubclass(Model.class));
                } catch (ClassNotFoundException | ClassCastException e) {
                    Log.e(TAG, "cannot load model " + name, e);
                }
            }
        }
        // The helper's onCreate and onUpgrade do nothing in this stub, unlike ActiveAndroid, which
        // creates every model's table when the database is made and runs the scripts under
        // assets/migrations on an upgrade.
        sHelper = new SQLiteOpenHelper(app, dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        for (Class<? extends Model> model : models) {
            ensureTable(model);
        }
    }

    public static SQLiteDatabase getDatabase() {
        SQLiteOpenHelper helper = sHelper;
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize was not called");
        }
        return helper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    static synchronized TypeSerializer getSerializer(Class<?> type) {
        return sSerializers.get(type);
    }

    /** The table info of a model class, its table (and any missing columns) created first. */
    public static synchronized TableInfo ensureTable(Class<? extends Model> type) {
        TableInfo info = sTables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            sTables.put(type, info);
        }
        if (!sCreated.contains(type)) {
            SQLiteDatabase db = getDatabase();
            db.execSQL(info.createTableSql());
            Set<String> existing = new HashSet<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + info.tableName + ")", null);
            try {
                int nameIndex = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(nameIndex));
                }
            } finally {
                cursor.close();
            }
            for (Map.Entry<String, Field> e : info.columns.entrySet()) {
                if (!existing.contains(e.getKey())) {
                    String type0 = TableInfo.sqlType(e.getValue().getType());
                    if (type0 != null) {
                        db.execSQL("ALTER TABLE " + info.tableName + " ADD COLUMN " + e.getKey() + " " + type0);
                    }
                }
            }
            for (String sql : info.createIndexSqls()) {
                db.execSQL(sql);
            }
            sCreated.add(type);
        }
        return info;
    }

    private static List<String> split(String list) {
        List<String> names = new ArrayList<>();
        if (list != null) {
            for (String name : list.split(",")) {
                if (!name.trim().isEmpty()) {
                    names.add(name.trim());
                }
            }
        }
        return names;
    }
}
