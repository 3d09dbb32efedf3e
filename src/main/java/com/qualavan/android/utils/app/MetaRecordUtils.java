/*
 * Stores small per-user flags and timestamps in the meta_record table through greenDAO, keyed by a
 * type code and an entity id, and reads them back. Public setters build a throwaway MetaRecord
 * holding only the fields their type needs and pass it to updateOrInsertRecord. That method finds
 * the existing row with getRecord, copies the payload fields over it and writes it with
 * insertOrReplace. Every query filters by LocalUserInfoUtils.getUserID(). The static collections
 * are in-memory copies that change only through their own update or view calls, and transAAtoGreen
 * copies rows from the older ActiveAndroid table into greenDAO.
 */
package com.qualavan.android.utils.app;

import android.database.Cursor;

import com.activeandroid.query.Select;
import com.qualavan.android.dao.GreenDaoManager;
import com.qualavan.android.dao.entity.MetaRecord;
import com.qualavan.android.dao.entity.MetaRecordDao;
import com.qualavan.android.db.MetaRecordOld;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

public class MetaRecordUtils {
	private static final String TAG = "MetaRecordUtils";
	/**
	 * Type codes stored in the type column; getRecord and updateOrInsertRecord accept only values
	 * above zero, so 0 cannot serve as a type.
	 */
	public static final int TYPE_CHANNEL_ANNOUNCEMENT_VIEWED = 1;
	public static final int TYPE_CHANNEL_DESC_VIEWD = 2;
	public static final int TYPE_CHANNEL_UPDATE_VIEWED = 3;
	public static final int TYPE_CONTACT_UPDATE_VIEWED = 4;
	public static final int TYPE_CLOSE_FOLLOW_KV = 5;
	public static final int TYPE_POST_SENSE = 6;

	/**
	 * Replaced wholesale by updateUnWatchedAnnounces rather than kept in step with each
	 * unWatchChannelAnnounce call.
	 */
	public static List<Long> mUnWatchedAnnounces = new ArrayList<Long>();
	/**
	 * Channel id to last click timestamp, written by viewChannelUpdate next to its database row;
	 * nothing here loads it from the table, so it starts empty and fills only as views happen.
	 */
	public static Map<Long, Long> mViewChannelUpdateTime = new HashMap<Long, Long>();
	public static Map<Long, Long> mViewContactUpdateTime = new HashMap<Long, Long>();

	/**
	 * 获取指定频道id的最新Announcement（公告）id
	 * 
	 * @param channel_id
	 * @return -1 为没有或未查看过
	 */
	public static long getUnwatchedChannelAnnounceId(long channel_id) {
		MetaRecord record = getRecord(TYPE_CHANNEL_ANNOUNCEMENT_VIEWED,
				channel_id);
		// -1 marks a missing row; the announcement id lives in id_2, while the channel id is the
		// row's own id.
		return record != null ? record.id_2 : -1;
	}

	/**
	 * 获取指定频道id的channel_desc
	 * 
	 * @param channel_id
	 * @return null为没有或未查看过
	 */
	public static String getUnwatchedChannelDesc(long channel_id) {
		MetaRecord record = getRecord(TYPE_CHANNEL_DESC_VIEWD, channel_id);
		return record != null ? record.data : null;
	}

	/**
	 * 获取所有未读的公告id
	 */
	public static List<Long> getAllUnwatchedChannelAnnounceIds() {
		// getOneTypeRecords may return null, hence the check; each row contributes its id_2, the
		// announcement id, not the channel id the list name suggests.
		List<MetaRecord> records = getOneTypeRecords(TYPE_CHANNEL_ANNOUNCEMENT_VIEWED);
		List<Long> channel_ids = new ArrayList<Long>();
		if (records != null && records.size() > 0) {
			for (MetaRecord record : records) {
				channel_ids.add(record.id_2);
			}
		}
		return channel_ids;
	}

	public static void updateUnWatchedAnnounces() {
		mUnWatchedAnnounces = getAllUnwatchedChannelAnnounceIds();
	}

	public static List<String> getAllUnwatchedChannelDesc() {
		List<MetaRecord> records = getOneTypeRecords(TYPE_CHANNEL_DESC_VIEWD);
		List<String> channel_ids = new ArrayList<String>();
		if (records != null && records.size() > 0) {
			for (MetaRecord record : records) {
				channel_ids.add(record.data);
			}
		}
		return channel_ids;
	}

	/**
	 * 获取某类型所有id对应查看时间
	 * 
	 * @param type
	 */
	public static Map<Long, Long> getAllViewTime(int type) {
		List<MetaRecord> records = getOneTypeRecords(type);
		Map<Long, Long> time_ids = new HashMap<Long, Long>();
		if (records != null && records.size() > 0) {
			for (MetaRecord record : records) {
				// If two rows share an id, the later one in the list overwrites the earlier entry.
				time_ids.put(record.id, record.time);
			}
		}
		return time_ids;
	}

	public static long getViewTime(int type, long id) {
		MetaRecord record = getRecord(type, id);
		// 0 means no recorded view, and is also returned when type or id is not positive.
		return record != null ? record.time : 0;
	}

	/**
	 * 标记某一channel最新公告未读
	 * 
	 * @param channel_id
	 * @param temp_id
	 */
	public static void unWatchChannelAnnounce(long channel_id, long temp_id) {
		// Only id_2 is set here; because updateOrInsertRecord copies every payload field, any data
		// or time already on the row is reset to the defaults of this new object.
		MetaRecord recordObj = new MetaRecord();
		recordObj.id_2 = temp_id;
		updateOrInsertRecord(TYPE_CHANNEL_ANNOUNCEMENT_VIEWED, channel_id,
				recordObj);
	}

	/**
	 * 标记某一channel描述未读
	 * 
	 * @param channel_id
	 * @param path
	 */
	public static void unWatchChannelDesc(long channel_id, String path) {
		MetaRecord recordObj = new MetaRecord();
		recordObj.data = path;
		updateOrInsertRecord(TYPE_CHANNEL_DESC_VIEWD, channel_id, recordObj);
	}

	public static void postSenseTo(long channel_id, int category) {
		MetaRecord recordObj = new MetaRecord();
		// The category goes into id_2 so getLatestPostChannelIdSql can filter on it; there is one
		// row per channel, so a later call for the same channel moves it to the new category.
		recordObj.id_2 = category;
		updateOrInsertRecord(TYPE_POST_SENSE, channel_id, recordObj);
		LogUtils.d(TAG, "meta record: post sense to " + channel_id + " of cate " + category);
	}

	public static String getLatestPostChannelIdSql(int category) {
        // Selects the current user's TYPE_POST_SENSE channel ids for one category, newest time
        // first, e.g. category 2 and user 7 give "...type=6 and id_2=2 and user_id=7 order by time
        // desc". No limit is added so callers can append their own.
        return "select id from meta_record where type="
                + MetaRecordUtils.TYPE_POST_SENSE + " and id_2=" + category + " and user_id="
                + LocalUserInfoUtils.getUserID() + " order by time desc";
    }

	public static List<Long> getLatestPostChannelIds(int category, int count){
        // Example: category 3 and count 5 give the query above followed by " limit 5".
        String sql = getLatestPostChannelIdSql(category) + " limit " + count;
        ArrayList<Long> ids = new ArrayList<>();
        Cursor cursor = GreenDaoManager.getsDaoSession().getDatabase().rawQuery(sql, null);
        if(cursor != null){
            // Column 0 is the selected id; the cursor is closed only after every row has been
            // read.
            while (cursor.moveToNext()){
                ids.add(cursor.getLong(0));
            }
            cursor.close();
        }
        return ids;
    }

	public static void transAAtoGreen(){
		try {
			// Reads every old row for all users and copies the fields one by one; id_3 and data3
			// are not carried over, so they keep MetaRecord defaults.
			List<MetaRecordOld> old = new Select()
					.from(MetaRecordOld.class)
					.execute();
			List<MetaRecord> realData = new ArrayList<>(old.size());
			GreenDaoManager.getsDaoSession().startAsyncSession();
			if(old.size() > 0){
				for (MetaRecordOld record:old) {
					MetaRecord temp = new MetaRecord();
					temp.setUserID(record.userID);
					temp.setType(record.type);
					temp.setId(record.id);
					temp.setId_2(record.id_2);
					temp.setData(record.data);
					temp.setData2(record.data2);
					temp.setTime(record.time);
					realData.add(temp);
				}
			}
			if(realData.size() > 0){
				// insertInTx writes the whole batch in one transaction; any exception, including
				// one from the select, is printed and swallowed, so callers get no failure signal.
				GreenDaoManager.getsDaoSession().getMetaRecordDao().insertInTx(realData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Returns the first row matching id, type and the current user, or null when none matches or
	 * when type or id is not positive; further matches are ignored.
	 */
	private static final MetaRecord getRecord(int type, long id) {
		// id为channel_id或contact_id，type为本类里定义的TYPE_XXX
		if (type > 0 && id > 0) {
            MetaRecordDao recordDao = GreenDaoManager.getsDaoSession().getMetaRecordDao();
            QueryBuilder<MetaRecord> recordQuery = recordDao.queryBuilder();
            recordQuery.where(recordQuery.and(MetaRecordDao.Properties.Id.eq(id),
                    MetaRecordDao.Properties.Type.eq(type),
                    MetaRecordDao.Properties.UserID.eq(LocalUserInfoUtils.getUserID())));
            List<MetaRecord> data = recordQuery.list();
            if(data != null && data.size() > 0) return data.get(0);
        }
		return null;
	}

	private static final void updateOrInsertRecord(int type, long id,
			MetaRecord cluesRecord) {
		// A non-positive type or id, or a null payload, makes this a silent no-op.
		if (type > 0 && id > 0 && cluesRecord != null) {
			MetaRecord record = getRecord(type, id);
			// A new row gets its key columns filled in; an existing row keeps them and only the
			// payload below is overwritten.
			if (record == null) {
				record = new MetaRecord();
				record.setUserID(LocalUserInfoUtils.getUserID());
				record.setId(id);
				record.setType(type);
			}
			// Fields are replaced, not merged: a payload field left unset, time included,
			// overwrites the stored value with the MetaRecord default.
			record.id_2 = cluesRecord.id_2;
			record.id_3 = cluesRecord.id_3;
			record.data = cluesRecord.data;
			record.data2 = cluesRecord.data2;
			record.data3 = cluesRecord.data3;
			record.time = cluesRecord.time;
			insertOrReplace(record);
		}
	}

	private static List<MetaRecord> getOneTypeRecords(int type) {
		if (type > 0) {
            // Returns null rather than an empty list when no DAO session exists yet, which is why
            // the callers check for null.
            if(GreenDaoManager.getsDaoSession() == null) return null;
            MetaRecordDao recordDao = GreenDaoManager.getsDaoSession().getMetaRecordDao();
            QueryBuilder<MetaRecord> recordQuery = recordDao.queryBuilder();
            recordQuery.where(recordQuery.and(MetaRecordDao.Properties.Type.eq(type),
                    MetaRecordDao.Properties.UserID.eq(LocalUserInfoUtils.getUserID())));
            return recordQuery.list();
        }
		return null;
	}

	public static void closeFollowKv(long contactId) {
		// An empty payload is enough, because hasCloseFollowKv only tests whether the row exists.
		updateOrInsertRecord(TYPE_CLOSE_FOLLOW_KV, contactId, new MetaRecord());
	}

	public static boolean hasCloseFollowKv(long contactId) {
		return getRecord(TYPE_CLOSE_FOLLOW_KV, contactId) != null ? true
				: false;
	}

	public static void viewChannelUpdate(long channel_id, long clickTimestamp) {
		if (channel_id <= 0)
			return;
		// The cache is written before the database, so it already holds the timestamp even if the
		// write below throws.
		mViewChannelUpdateTime.put(channel_id, clickTimestamp);
		MetaRecord metaRecord = new MetaRecord();
		metaRecord.setTime(clickTimestamp);

		updateOrInsertRecord(TYPE_CHANNEL_UPDATE_VIEWED, channel_id,
				metaRecord);
	}

	public static void viewContactUpdate(long contact_id, long clickTimestamp) {
		if (contact_id <= 0)
			return;
		mViewContactUpdateTime.put(contact_id, clickTimestamp);
		MetaRecord metaRecord = new MetaRecord();
		metaRecord.setTime(clickTimestamp);
		updateOrInsertRecord(TYPE_CONTACT_UPDATE_VIEWED, contact_id, metaRecord);
	}

	private static void insertOrReplace(MetaRecord record) {
		if (record == null)
			return;
        MetaRecordDao recordDao = GreenDaoManager.getsDaoSession().getMetaRecordDao();
        // Sets the user id again on every write, so a saved record always belongs to the current
        // user.
        record.setUserID(LocalUserInfoUtils.getUserID());
        recordDao.insertOrReplace(record);
	}

}
