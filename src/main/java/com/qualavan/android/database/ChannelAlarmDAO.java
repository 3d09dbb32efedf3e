/*
 * Stores and reads per-channel alarm settings (channel id, name, enabled flag, time) in the
 * channel_alarm table of the shared database obtained from SameDBHelper. Each public method
 * fetches its own readable or writable database handle, so beyond construction no call order is
 * required. Rows become ChannelAlarmDto objects through one cursor mapper, and writes go through
 * ContentValues built field by field. insertOrUpdateAlarm pairs a lookup by channel id with either
 * an insert or an update, so a channel that already has a row gets that row updated instead of a
 * second one.
 */
package com.qualavan.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.qualavan.android.bean.ChannelAlarmDto;

import java.util.ArrayList;
import java.util.List;

public class ChannelAlarmDAO {

	/**
	 * Every public method reassigns this before use, so it only holds the handle fetched last; no
	 * method relies on a value left by an earlier call.
	 */
	private SQLiteDatabase db;
	private SameDBHelper dbHelper;

	public ChannelAlarmDAO(Context context) {
		// All DAO instances share the one helper kept by SameDBHelper.getInstance, so they all
		// work on the same Same.db.
		dbHelper = SameDBHelper.getInstance(context);
	}


	/**
	 * Maps the row the cursor currently points at, so the caller must have moved the cursor onto a
	 * row first; getColumnIndexOrThrow throws IllegalArgumentException if the query did not return
	 * one of these five columns.
	 */
	private ChannelAlarmDto getARecord(Cursor cursor) {
		Long _id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		Long channelId = cursor.getLong(cursor.getColumnIndexOrThrow("channel_id"));
		String channelName = cursor.getString(cursor.getColumnIndexOrThrow("channel_name"));
		String alarmEnable = cursor.getString(cursor.getColumnIndexOrThrow("alarm_enable"));
		String alarmTime = cursor.getString(cursor.getColumnIndexOrThrow("alarm_time"));

		ChannelAlarmDto channelInfo = new ChannelAlarmDto();
		channelInfo.setId(_id);
		channelInfo.setChannelId(channelId);
		channelInfo.setChannelName(channelName);
		channelInfo.setAlarmEnable(alarmEnable);
		channelInfo.setAlarmTime(alarmTime);
		return channelInfo;
	}

	// 查询全部频道提醒记录
	public List<ChannelAlarmDto> getAllRecordList() {
		List<ChannelAlarmDto> msgList = new ArrayList<ChannelAlarmDto>();
		db = dbHelper.getReadableDatabase(); // 得到可读数据库实例
		db.beginTransaction();
		Cursor cursor = null;
		try {
			String sql = "select * from channel_alarm";
			cursor = db.rawQuery(sql, null);
			db.setTransactionSuccessful();
			// Rows are copied into DTOs before the finally block closes the cursor, so the
			// returned list stays usable; an empty table gives an empty list, never null.
			while (cursor.moveToNext()) {
				msgList.add(getARecord(cursor));
			}

		} finally {
			db.endTransaction(); // 提交事务
			if (cursor != null) {
				cursor.close();
			}
		}
		return msgList;
	}

	public void insertRecordList(List<ChannelAlarmDto> catalogsList) {
		db = dbHelper.getWritableDatabase(); // 得到可写数据库实例
		db.beginTransaction();
		// A null or empty list still opens and commits an empty transaction.
		if (catalogsList != null && catalogsList.size() > 0) {
			for (ChannelAlarmDto chatMsg : catalogsList) {
				// The private overload receives this transaction's handle, so all inserts commit
				// together at endTransaction.
				addARecord(db, chatMsg);
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction(); // 提交事务
	}


	public void deleteByChannelId(String channelId) {
		db = dbHelper.getWritableDatabase(); // 得到可写数据库实例
		// channelId is bound as a parameter, and every row for that channel is removed.
		db.execSQL("delete from channel_alarm where channel_id = ?", new Object[]{channelId});
	}


	/**
	 * Same column mapping as the public addARecord; _id is left out so SQLite assigns it.
	 */
	private void addARecord(SQLiteDatabase db, ChannelAlarmDto channelInfo) {
		ContentValues cv = new ContentValues();
		Long channelId = channelInfo.getChannelId();
		String channelName = channelInfo.getChannelName();
		String alarmEnable = channelInfo.getAlarmEnable();
		String alarmTime = channelInfo.getAlarmTime();

		cv.put("channel_id", channelId);
		cv.put("channel_name", channelName);
		cv.put("alarm_enable", alarmEnable);
		cv.put("alarm_time", alarmTime);
		db.insert("channel_alarm", null, cv);
	}

	public Long addARecord(ChannelAlarmDto channelInfo) {
		Long id;
		db = dbHelper.getWritableDatabase(); // 得到可写数据库实例
		ContentValues cv = new ContentValues();
		Long channelId = channelInfo.getChannelId();
		String channelName = channelInfo.getChannelName();
		String alarmEnable = channelInfo.getAlarmEnable();
		String alarmTime = channelInfo.getAlarmTime();

		cv.put("channel_id", channelId);
		cv.put("channel_name", channelName);
		cv.put("alarm_enable", alarmEnable);
		cv.put("alarm_time", alarmTime);
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		id = db.insert("channel_alarm", null, cv);
		return id;
	}

	public void updateAlarmInfo(ChannelAlarmDto channelInfo) {
		db = dbHelper.getWritableDatabase(); // 得到可写数据库实例
		ContentValues cv = new ContentValues();
		String alarmEnable = channelInfo.getAlarmEnable();
		String alarmTime = channelInfo.getAlarmTime();
		cv.put("alarm_enable", alarmEnable);
		cv.put("alarm_time", alarmTime);
		// Only alarm_enable and alarm_time change, and channel_name stays as stored. The Long id
		// becomes a string where-argument, e.g. 42 becomes "42", and every row with that
		// channel_id is updated.
		db.update("channel_alarm", cv, "channel_id=?", new String[]{channelInfo.getChannelId() + ""});
	}

	public Long insertOrUpdateAlarm(ChannelAlarmDto channelInfo) {
		Long id;
		// getByChannelId also returns null when its query throws, and in that case this method
		// takes the insert path.
		ChannelAlarmDto channelDto = getByChannelId(channelInfo.getChannelId());
		if (channelDto == null) {
			id = addARecord(channelInfo);
		} else {
			updateAlarmInfo(channelInfo);
			// Returns the _id of the first matching row found, not a value from the update.
			id = channelDto.getId();
		}
		return id;
	}

	public ChannelAlarmDto getByChannelId(long channelId) {
		Cursor cursor = null;
		List<ChannelAlarmDto> msgList = new ArrayList<ChannelAlarmDto>();
		try {
			db = dbHelper.getReadableDatabase(); // 得到可读数据库实例
			// The id is written into the SQL text in quotes, e.g. 42 gives channel_id = '42'.
			cursor = db.rawQuery("select * from channel_alarm where channel_id = '" + channelId + "'",
					null);
			while (cursor.moveToNext()) {
				msgList.add(getARecord(cursor));
			}
			// When several rows share the channel id, only the first one read is returned.
			if (msgList.size() <= 0) {
				return null;
			} else {
				return msgList.get(0);
			}

		} catch (Exception e) {
			// The exception is printed and swallowed; the cursor is closed in finally and control
			// reaches the final return null.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}


	// 删除全部频道提醒记录
	public void deleteAllRecordings() {
		db = dbHelper.getWritableDatabase(); // 得到可写数据库实例
		db.beginTransaction();
		db.execSQL("delete from channel_alarm");
		db.setTransactionSuccessful();
		db.endTransaction(); // 提交事务
		Log.i("CatalogsDAO", "clear channel alarm records----------------");
	}

}
