// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; messages waiting to be shown, kept in a small SQLite table.
package cn.jpush.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class r_2 {

    private static SQLiteOpenHelper sHelper;

    private static synchronized SQLiteDatabase db(Context context) {
        if (sHelper == null) {
            sHelper = new SQLiteOpenHelper(context.getApplicationContext(), "jpush_pending.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE pending (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return sHelper.getWritableDatabase();
    }

    public static void a(Context context, String content) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        db(context).insert("pending", null, values);
    }

    /** All waiting messages (_id, content), oldest first. */
    public static Cursor b(Context context) {
        return db(context).query("pending", new String[]{"_id", "content"}, null, null, null, null, "_id");
    }

    public static void b(Context context, int id) {
        db(context).delete("pending", "_id=?", new String[]{String.valueOf(id)});
    }
}
