/*
 * Creates, migrates and hands out the app's single SQLite database, and also holds the read and
 * write helpers for the offline music table. getInstance(Context) has to run before the
 * no-argument getInstance or any offline music method, because those go through the static helper
 * field, which stays null until then. onCreate builds the newest schema in one pass, while
 * onUpgrade moves an older database forward one version step at a time until it reaches the same
 * layout. Offline music rows move between LocalMusicDetailDto objects and the table through
 * entityToContentValues for writes and parseOfflineData for reads, with column names taken from
 * OfflineMusicColumns.
 */
package com.qualavan.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.qualavan.android.bean.LocalMusicDetailDto;
import com.qualavan.android.bean.PostDraftBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库管理类
 */
public class SameDBHelper extends SQLiteOpenHelper {

    public static final String TAG = "SameDBHelper";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, so each increase
     * needs a matching step in onUpgrade and the same change in onCreate.
     */
    public static final int DB_VERSION = 8;
    public static final String CHAT_MSG_TABLE_NAME = "chat_msg";
    public static final String CHAT_MSG_NEW_TABLE_NAME = "chat_msg_new";
    public static final String RECEIPT_TABLE_NAME = "chat_msg_receipt";
    public static final String SENSE_DRAFT_TABLE_NAME = "sense_draft";
    public static final String POST_DRAFT_TABLE_NAME = "post_draft";
    public static final String CHANNEL_ALARM_TABLE_NAME = "channel_alarm";
    public static final String DB_NAME = "Same.db";
    /**
     * Set once by getInstance(Context) and shared by every caller; the offline music methods below
     * use this field rather than this.
     */
    private static SameDBHelper helper;

    public static final String OFFLINE_MUSIC_TABLE_NAME = "offline_music_table";//离线音乐数据库表名
    public static final String SENSE_TABLE_NAME = "sense";
    public static final String CHANNEL_TABLE_NAME = "channel";

    public SameDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                         int version) {
        super(context, name, factory, version);

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check keeps two threads that both saw null from each building a helper. Only the
     * context from the first call is kept; later contexts are ignored.
     */
    public static SameDBHelper getInstance(Context context){
        if(helper == null){
            synchronized (SameDBHelper.class){
                if(helper == null)
                    helper = new SameDBHelper(context, DB_NAME, null, DB_VERSION);
            }
        }
        return helper;
    }

    /**
     * Returns null if getInstance(Context) has not run yet.
     */
    public static SameDBHelper getInstance(){
        return helper;
    }

    /**
     * Runs only when Same.db does not exist yet. It has to yield the same tables a fully upgraded
     * database ends with: chat_msg_new already has the link columns from step 5, the music table
     * has src from step 3, channel_alarm from step 6 is included, and sense_draft is not created,
     * since step 7 drops it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {//创建数据库时调用 创建表格
        PostDraftBean.createPostDraftTable(db);
        db.execSQL("create table if not exists " + CHAT_MSG_NEW_TABLE_NAME + "("
                + "_id integer primary key autoincrement,"
                + "media_txt varchar,"
                + "media_photo varchar,"
                + "media_audio varchar,"

                + "media_sticker_img_url varchar,"
                + "media_sticker_template_id long,"
                + "media_channel_id long,"
                + "media_sense_id long,"
                + "media_sticker_group integer,"
                + "media_sticker_id long,"
                + "media_sticker_photo varchar,"
                + "media_sticker_thumb varchar,"
                + "media_sticker_bubble_size varchar,"

                + "link_url varchar,"
                + "link_desc varchar,"
                + "link_thumb varchar,"

                + "created_at long,"
                + "mid long,"
                + "status integer,"
                + "to_uid long,"
                + "from_uid long,"
                + "group_type integer,"
                + "type integer,"
                + "op integer,"
                + "seq varchar,"
                + "local_pic varchar,"
                + "local_amr varchar"

                + ");");


        // Matches the version 2 table plus the src column added by the version 3 step.
        db.execSQL("create table if not exists "
                + OFFLINE_MUSIC_TABLE_NAME
                + "(" + "_id integer primary key autoincrement," + "music_id varchar,"
                + "download_status integer," + "name varchar," + "author varchar," + "album varchar,"
                + "created_time varchar," + "icon varchar," + "local_path varchar,"
                + "src varchar" + ")");

        Log.i("ChatMsgDBHelper", "chat msg new table create ");

        //创建提醒表
        db.execSQL("create table if not exists "
                + CHANNEL_ALARM_TABLE_NAME
                + "(" + "_id integer primary key autoincrement,"
                + "channel_name varchar,"
                + "channel_id long,"
                + "alarm_enable varchar,"
                + "alarm_time varchar"
                + ")");

        Log.i("ChatMsgDBHelper", "alarm table create ");
    }

    /**
     * fromVersion is the stored schema version; the parameter named oldVersion carries the target
     * version, and no step reads it. Each if-block applies one step and then sets fromVersion to
     * the next number, so later blocks run in the same call. For example, an upgrade from 5 adds
     * the three link columns, creates channel_alarm, then drops sense_draft and rebuilds the post
     * draft table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int fromVersion, int oldVersion) {//跟新数据库版本

        if (fromVersion == 1) {

            // Built without the link columns, which the version 5 step adds; ADD COLUMN in SQLite
            // fails on a column that already exists, so they must not be added here.
            db.execSQL("create table if not exists " + CHAT_MSG_NEW_TABLE_NAME + "("
                    + "_id integer primary key autoincrement," + "media_txt varchar,"
                    + "media_photo varchar," + "media_audio varchar," + "media_sticker_img_url varchar,"
                    + "media_sticker_template_id long," + "media_channel_id long,"
                    + "media_sense_id long," + "media_sticker_group integer,"
                    + "media_sticker_id long," + "media_sticker_photo varchar,"
                    + "media_sticker_thumb varchar," + "media_sticker_bubble_size varchar,"
                    + "created_at long,"
                    + "mid long," + "status integer," + "to_uid long," + "from_uid long,"
                    + "group_type integer," + "type integer," + "op integer," + "seq varchar,"
                    + "local_pic varchar," + "local_amr varchar);");
            Log.i("sql create", "create chat msg new table");

            // The old chat and receipt tables are dropped outright, and their rows are not copied
            // into chat_msg_new.
            db.execSQL("drop table if exists " + CHAT_MSG_TABLE_NAME);
            db.execSQL("drop table if exists " + RECEIPT_TABLE_NAME);

            Log.i("sql delete", "drop old table chat_msg and chat_msg_receipt");

            // These sense_draft columns only last until the version 7 step, which drops the whole
            // table.
            db.execSQL("alter table " + SENSE_DRAFT_TABLE_NAME + " add column " + "sticker_amr_path"
                    + " varchar");

            db.execSQL("alter table " + SENSE_DRAFT_TABLE_NAME + " add column "
                    + "sticker_thumb_path" + " varchar");

            db.execSQL("alter table " + SENSE_DRAFT_TABLE_NAME + " add column "
                    + "sticker_bitmap_path" + " varchar");

            Log.i("sql update", "alter table sense_draft add column ");

            fromVersion = 2;
        }
        if(fromVersion == 2){//添加离线音乐表
            // Built without src, which the next step adds.
            db.execSQL("create table if not exists "
                    + OFFLINE_MUSIC_TABLE_NAME
                    + "(" + "_id integer primary key autoincrement," + "music_id varchar,"
                    + "download_status integer," + "name varchar," + "author varchar," + "album varchar,"
                    + "created_time varchar," + "icon varchar," + "local_path varchar" + ")");

            fromVersion = 3;
        }
        if(fromVersion == 3){

            db.execSQL("alter table " + OFFLINE_MUSIC_TABLE_NAME
                    + " add column src varchar");

            Log.i("sql update", "alter table offline_music_table add column src");
            fromVersion = 4;
        }

        // Version 4 needs no schema change, so this block only moves the counter on to 5.
        if(fromVersion == 4){
            fromVersion = 5;
        }

        if(fromVersion == 5){//添加链接文字

            db.execSQL("alter table " + CHAT_MSG_NEW_TABLE_NAME
                    + " add column link_url varchar");
            db.execSQL("alter table " + CHAT_MSG_NEW_TABLE_NAME
                    + " add column link_desc varchar");
            db.execSQL("alter table " + CHAT_MSG_NEW_TABLE_NAME
                    + " add column link_thumb varchar");

            Log.i("sql update", "alter table catalogs add column link_url link_desc link_thumb");

            fromVersion = 6;
        }
        if (fromVersion == 6) {
            //添加提醒表
            db.execSQL("create table if not exists "
                    + CHANNEL_ALARM_TABLE_NAME
                    + "(" + "_id integer primary key autoincrement,"
                    + "channel_name varchar,"
                    + "channel_id long,"
                    + "alarm_enable varchar,"
                    + "alarm_time varchar"
                    + ")");
            Log.i("ChatMsgDBHelper", "alarm table create ");
            fromVersion = 7;
        }
        // This block does not advance fromVersion, so a step placed after it would only run if it
        // first set fromVersion to 8.
        if (fromVersion == 7) {
            //删除旧草稿表，重建发文草稿表
            db.execSQL("drop table if exists "
                    + "`sense_draft`");
            // Uses the same PostDraftBean call as onCreate, so new and upgraded databases share
            // one table definition.
            PostDraftBean.createPostDraftTable(db);
        }
    }


    //----------------------离线音乐---------------------------------------
    /**
     * 离线音乐数据库Columns定义类
     */
    public static class OfflineMusicColumns implements BaseColumns {
        /**
         * These private names are still reachable from SameDBHelper because the class is nested in
         * it; _ID comes from BaseColumns.
         */
        private static String MUSIC_ID = "music_id"; // 音乐ID
        private static String NAME = "name";//音乐名字
        private static String AUTHOR = "author";//音乐作者信息
        private static String ALBUM = "album";//专辑名字
        private static String CREATED_TIME = "created_time";//音乐创建时间
        private static String ICON = "icon";//音乐专辑图标地址
        /**
         * Values stored in download_status; querySuccessOfflineMusicInfo selects rows equal to
         * DOWNLOAD_STATUS_SUCCESS.
         */
        public static final int DOWNLOAD_STATUS_RUNNING = 0;
        public static final int DOWNLOAD_STATUS_FAILED = 1;
        public static final int DOWNLOAD_STATUS_SUCCESS = 2;
        private static String DOWNLOAD_STATUS = "download_status";//音乐下载状态
        private static String LOCAL_PATH = "local_path";//音乐本地存储地址
        private static String SRC = "src";//音乐资源地址
        /**
         * The projection for every query below. Its order fixes the cursor's column order, but
         * parseOfflineData looks each column up by name.
         */
        public final static String[] columns = {
                _ID,
                MUSIC_ID,
                NAME,
                AUTHOR,
                ALBUM,
                CREATED_TIME,
                ICON,
                DOWNLOAD_STATUS,
                LOCAL_PATH,
                SRC
        };
    }

    /**
     * Returns null rather than an empty list when the cursor is null or has no rows, so callers
     * must check for null. moveToPosition(-1) rewinds, so every row is read even if the cursor was
     * moved before.
     */
    public static List<LocalMusicDetailDto> parseOfflineData(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            List<LocalMusicDetailDto> result = new ArrayList<>();
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                LocalMusicDetailDto item = new LocalMusicDetailDto();
                item.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                item.setMusic_id(cursor.getString(cursor.getColumnIndex(OfflineMusicColumns.MUSIC_ID)));
                item.setName(cursor.getString(cursor.getColumnIndex(OfflineMusicColumns.NAME)));
                item.setAlbum(cursor.getString(cursor.getColumnIndex(OfflineMusicColumns.ALBUM)));
                item.setAuthor(cursor.getString(cursor.getColumnIndex(OfflineMusicColumns.AUTHOR)));
                item.setIcon(cursor.getString(cursor.getColumnIndex(OfflineMusicColumns.ICON)));
                item.setCreated_time(cursor.getString(cursor.getColumnIndex(OfflineMusicColumns.CREATED_TIME)));
                item.setDownload_status(cursor.getInt(cursor.getColumnIndex(OfflineMusicColumns.CREATED_TIME)));
                item.setLocal_path(cursor.getString(cursor.getColumnIndex(OfflineMusicColumns.LOCAL_PATH)));
                item.setSrc(cursor.getString(cursor.getColumnIndex(OfflineMusicColumns.SRC)));
                item.setDownload_status(cursor.getInt(cursor.getColumnIndex(OfflineMusicColumns.DOWNLOAD_STATUS)));
                result.add(item);
            }
            return result;
        }
        return null;
    }

    /**
     * _id is not put, so inserts get an autoincrement id and updates keep the existing one.
     */
    public static ContentValues entityToContentValues(LocalMusicDetailDto localMusicDetailDto) {
        ContentValues values = new ContentValues();
        values.put(OfflineMusicColumns.MUSIC_ID, localMusicDetailDto.getMusic_id());
        values.put(OfflineMusicColumns.NAME, localMusicDetailDto.getName());
        values.put(OfflineMusicColumns.AUTHOR, localMusicDetailDto.getAuthor());
        values.put(OfflineMusicColumns.CREATED_TIME, localMusicDetailDto.getCreated_time());
        values.put(OfflineMusicColumns.ICON, localMusicDetailDto.getIcon());
        values.put(OfflineMusicColumns.ALBUM, localMusicDetailDto.getAlbum());
        values.put(OfflineMusicColumns.DOWNLOAD_STATUS, localMusicDetailDto.getDownload_status());
        values.put(OfflineMusicColumns.LOCAL_PATH, localMusicDetailDto.getLocal_path());
        values.put(OfflineMusicColumns.SRC, localMusicDetailDto.getSrc());
        return values;
    }

    /**
     * 保存音乐信息
     */
    public boolean saveOfflineMusicInfoToDb(LocalMusicDetailDto item) {
        // insert returns -1 on failure, which maps to false.
        return helper.getWritableDatabase().insert(OFFLINE_MUSIC_TABLE_NAME, null
                , entityToContentValues(item)) != -1;
    }

    /**
     * 更新音乐信息
     */
    public boolean updateOfflineMusicInfoToDb(LocalMusicDetailDto item) {
        // Rows are matched by music_id and every matching row is overwritten; the result is true
        // when at least one row changed.
        return helper.getWritableDatabase().update(OFFLINE_MUSIC_TABLE_NAME,
                entityToContentValues(item),
                OfflineMusicColumns.MUSIC_ID + "=?",
                new String[]{item.getMusic_id()}) > 0 ? true :
                false;
    }

    /**
     * 删除音乐信息
     */
    public boolean deleteOfflineMusicInfo(String music_id) {
        // True when at least one row with that music_id was removed.
        return helper.getWritableDatabase().delete(OFFLINE_MUSIC_TABLE_NAME,
                OfflineMusicColumns.MUSIC_ID + "=?",
                new String[]{music_id}) > 0 ? true : false;
    }

    /**
     * 查询音乐信息
     */
    public List<LocalMusicDetailDto> queryOfflineMusicInfo(String music_id) {
        Cursor cursor;
        // A null or empty id lists the whole table instead of filtering it.
        if (!TextUtils.isEmpty(music_id)) {
            // created_time is a varchar column, so desc orders by text, and newest comes first
            // only when the stored times sort that way as strings.
            cursor = helper.getWritableDatabase().query(OFFLINE_MUSIC_TABLE_NAME,
                    OfflineMusicColumns.columns,
                    OfflineMusicColumns.MUSIC_ID + "=?",
                    new String[]{music_id},
                    null,
                    null,
                    OfflineMusicColumns.CREATED_TIME + " desc");
        } else {
            cursor = helper.getWritableDatabase().query(OFFLINE_MUSIC_TABLE_NAME,
                    OfflineMusicColumns.columns,
                    null,
                    null,
                    null,
                    null,
                    OfflineMusicColumns.CREATED_TIME + " desc");
        }
        List<LocalMusicDetailDto> result = parseOfflineData(cursor);
        // The list is filled before the cursor closes, so the returned DTOs do not depend on it.
        if (cursor != null) cursor.close();
        return result;
    }

    public List<LocalMusicDetailDto> queryOfflineMusicInfoWithLocalPath(String localPath){
        // An empty or null path returns null without querying the database.
        if (!TextUtils.isEmpty(localPath)) {
            Cursor cursor = helper.getWritableDatabase().query(OFFLINE_MUSIC_TABLE_NAME,
                    OfflineMusicColumns.columns,
                    OfflineMusicColumns.LOCAL_PATH + "=?",
                    new String[]{localPath},
                    null,
                    null,
                    OfflineMusicColumns.CREATED_TIME + " desc");
            List<LocalMusicDetailDto> result = parseOfflineData(cursor);
            if (cursor != null) cursor.close();
            return result;
        }else {
            return null;
        }
    }

    /**
     * 查询下载成功的音乐信息
     */
    public List<LocalMusicDetailDto> querySuccessOfflineMusicInfo() {
        // The success constant goes in as the string "2"; because the column is declared integer,
        // SQLite compares it to the stored number 2.
        Cursor cursor = helper.getWritableDatabase().query(OFFLINE_MUSIC_TABLE_NAME,
                OfflineMusicColumns.columns,
                OfflineMusicColumns.DOWNLOAD_STATUS + "=?",
                new String[]{OfflineMusicColumns.DOWNLOAD_STATUS_SUCCESS + ""},
                null,
                null,
                OfflineMusicColumns.CREATED_TIME + " desc");
        List<LocalMusicDetailDto> result = parseOfflineData(cursor);
        if (cursor != null) cursor.close();
        return result;
    }


}
