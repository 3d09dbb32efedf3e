/*
 * Reuses SameDBHelper's database name, version and table name, and adds insert, update and query
 * for offline-music rows. getInstance builds one shared helper on the application context, so
 * holding it does not keep an Activity alive, and the first caller's context is the one kept.
 * Insert and update both turn the item into ContentValues through entityToContentValues. Update
 * matches rows on the item's music_id alone.
 */
package storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.qualavan.android.bean.LocalMusicDetailDto;
import com.qualavan.android.database.SameDBHelper;

import java.util.List;

/**
 * Helper on the app database (same file and tables as SameDBHelper) used by the offline music
 * downloads; rows live in the offline music table, matched by music_id.
 */
public class DatabaseHelper extends SameDBHelper {

    private static DatabaseHelper instance;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static DatabaseHelper getInstance(Context context) {
        // The null check is repeated inside the lock, so two threads that both saw null still
        // create only one helper.
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
                }
            }
        }
        return instance;
    }

    public long insertLocalMusic(LocalMusicDetailDto item) {
        // Returns SQLite's new row id, or -1 when the insert fails, as SQLiteDatabase.insert
        // reports.
        return getWritableDatabase().insert(OFFLINE_MUSIC_TABLE_NAME, null, entityToContentValues(item));
    }

    public int updateLocalMusic(LocalMusicDetailDto item) {
        // Returns how many rows had this music_id. A result of 0 means no row matched and nothing
        // changed.
        return getWritableDatabase().update(OFFLINE_MUSIC_TABLE_NAME, entityToContentValues(item),
                "music_id=?", new String[]{item.getMusic_id()});
    }

    /**
     * Rows of this music id, newest first; an empty id gives every row. Null when nothing is found.
     */
    public List<LocalMusicDetailDto> queryLocalMusic(String musicId) {
        Cursor cursor;
        if (!TextUtils.isEmpty(musicId)) {
            cursor = getReadableDatabase().query(OFFLINE_MUSIC_TABLE_NAME, OfflineMusicColumns.columns,
                    "music_id=?", new String[]{musicId}, null, null, "created_time desc");
        } else {
            cursor = getReadableDatabase().query(OFFLINE_MUSIC_TABLE_NAME, OfflineMusicColumns.columns,
                    null, null, null, null, "created_time desc");
        }
        // The cursor is closed only after parseOfflineData has read it.
        List<LocalMusicDetailDto> result = parseOfflineData(cursor);
        if (cursor != null) cursor.close();
        return result;
    }
}
