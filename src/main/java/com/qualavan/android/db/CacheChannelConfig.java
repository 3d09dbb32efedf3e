/*
 * Caches one channel detail config per channel id in the channel_config table. getByChannelId and
 * save both find the row by the channe_id column, and save reuses a found row before writing it,
 * so saving again for the same channel updates that row rather than adding one. isExist answers
 * the same lookup with a raw SQL row count on the shared database handle.
 */
package com.qualavan.android.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.qualavan.android.bean.ChannelDetailConfigDto;

import app.share.Logger;

@Table(id = "_id", name = CacheChannelConfig.TABLE)
public class CacheChannelConfig extends Common {
    private static final String COLUMN_CHANNEL_ID = "channe_id";
    private static final String COLUMN_CONFIG_DATA = "data";
    static final String TABLE = "channel_config";
    private static final String TAG = "CacheChannelConfig";
    /**
     * On a unique conflict for the same channel id, the new row replaces the old one.
     */
    @Column(name = COLUMN_CHANNEL_ID, onUniqueConflicts = Column.ConflictAction.REPLACE, unique = true)
    public long channelId;
    @Column(name = COLUMN_CONFIG_DATA)
    public ChannelDetailConfigDto configDto;

    public static ChannelDetailConfigDto getByChannelId(long channelId) {
        // executeSingle yields null when no row matches, which the null check below turns into a
        // null result.
        CacheChannelConfig config = (CacheChannelConfig) new Select().from(CacheChannelConfig.class).where("channe_id=?", Long.valueOf(channelId)).executeSingle();
        if (config != null) {
            Logger.logDebug(TAG, "getByChannelId " + channelId + " = " + config.configDto);
            return config.configDto;
        }
        Logger.logDebug(TAG, "getByChannelId " + channelId + " not found ");
        return null;
    }

    public static boolean isExist(long channelId) {
        boolean exists = true;
        int count = 0;
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        // The id is bound as a string argument, for example 42 becomes "42".
        Cursor cursor = db.rawQuery("SELECT * FROM channel_config where channe_id=?", new String[]{channelId + ""});
        // A null cursor leaves count at 0, so the method reports false.
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        Logger.logDebug(TAG, "isExist " + channelId + " = " + count);
        if (count <= 0) {
            exists = false;
        }
        return exists;
    }

    public static void save(long channelId, ChannelDetailConfigDto config) {
        // Reusing the found row keeps its existing row id, so the save below updates it in place.
        CacheChannelConfig cacheChannelConfig = (CacheChannelConfig) new Select().from(CacheChannelConfig.class).where("channe_id=?", Long.valueOf(channelId)).executeSingle();
        if (cacheChannelConfig == null) {
            cacheChannelConfig = new CacheChannelConfig();
        }
        cacheChannelConfig.channelId = channelId;
        cacheChannelConfig.configDto = config;
        // Any failure while saving is printed and swallowed, so callers get no signal that the
        // config was not cached.
        try {
            cacheChannelConfig.save().longValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
