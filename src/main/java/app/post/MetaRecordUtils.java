/*
 * Stores small per-user records in the GreenDao MetaRecord table, keyed by id, type and the
 * current user ID, where type gives the meaning: 1 maps a source id to id_2, 2 holds a string, 3
 * and 4 hold times, and 6 holds a category. Every typed save goes through upsertRecord, which
 * loads or creates the current user's record, copies the payload fields and writes it with
 * insertOrReplace. postedIds and the two time maps are static in-memory copies, and
 * migrateOldRecords copies rows from the ActiveAndroid table.
 */
package app.post;

import com.activeandroid.query.Select;
import com.qualavan.android.dao.GreenDaoManager;
import com.qualavan.android.dao.entity.MetaRecord;
import com.qualavan.android.dao.entity.MetaRecordDao;
import com.qualavan.android.db.MetaRecordOld;

import org.greenrobot.greendao.AbstractDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.Logger;

import org.greenrobot.greendao.query.QueryBuilder;

public class MetaRecordUtils {

	/**
	 * Holds the id_2 values of type 1 records; it is refreshed only when reloadIds runs.
	 */
	public static List<Long> postedIds = new ArrayList<>();

	public static List<Long> getPostedIds() {
		List<MetaRecord> records = queryByType(1);
		List<Long> ids = new ArrayList<>();
		if (records != null && records.size() > 0) {
			for (MetaRecord record : records) {
				ids.add(record.id_2);
			}
		}
		return ids;
	}

	/**
	 * Returns null, not an empty list, for a non-positive type or when no DAO session exists.
	 */
	public static List<MetaRecord> queryByType(int type) {
		if (type <= 0 || GreenDaoManager.getsDaoSession() == null)
			return null;

		QueryBuilder<MetaRecord> qb = GreenDaoManager.getsDaoSession().getMetaRecordDao().queryBuilder();
		qb.where(qb.and(MetaRecordDao.Properties.Type.eq(type),
				MetaRecordDao.Properties.UserID.eq(LocalUserInfoUtils.getCurrentUserId()))
		);
		return qb.list();
	}

	/**
	 * Returns the first record matching id, type and current user, or null; a non-positive type or
	 * id gives null without a query.
	 */
	public static final MetaRecord queryRecord(int type, long id) {
		if (type <= 0 || id <= 0)
			return null;

		QueryBuilder<MetaRecord> qb = GreenDaoManager.getsDaoSession().getMetaRecordDao().queryBuilder();
		qb.where(qb.and(MetaRecordDao.Properties.Id.eq(id),
				MetaRecordDao.Properties.Type.eq(type),
				MetaRecordDao.Properties.UserID.eq(LocalUserInfoUtils.getCurrentUserId()))
		);
		List<MetaRecord> records = qb.list();
		if (records != null && records.size() > 0) {
			return records.get(0);
		}
		return null;
	}

	public static void saveId(long srcId, long targetId) {
		MetaRecord metaRecord = new MetaRecord();
		metaRecord.id_2 = targetId;
		upsertRecord(1, srcId, metaRecord);
	}

	public static long getStoredId(long srcId) {
		MetaRecord metaRecord = queryRecord(1, srcId);
		// -1 means no mapping is stored for srcId.
		return metaRecord != null ? metaRecord.id_2 : -1;
	}

	public static void saveData(long id, String data) {
		MetaRecord metaRecord = new MetaRecord();
		metaRecord.data = data;
		upsertRecord(2, id, metaRecord);
	}

	public static String getStoredData(long id) {
		MetaRecord metaRecord = queryRecord(2, id);
		return metaRecord != null ? metaRecord.data : null;
	}

	public static void saveRecord(MetaRecord record) {
		if (record != null) {
			AbstractDao dao = GreenDaoManager.getsDaoSession().getMetaRecordDao();
			// The user ID is always overwritten, so a record is saved under whoever is logged in
			// now.
			record.setUserID(LocalUserInfoUtils.getCurrentUserId());
			dao.insertOrReplace(record);
		}
	}

	public static final void upsertRecord(int type, long id, MetaRecord record) {
		if (type <= 0 || id <= 0 || record == null)
			return;

		MetaRecord old = queryRecord(type, id);
		if (old == null) {
			old = new MetaRecord();
			old.setUserID(LocalUserInfoUtils.getCurrentUserId());
			old.setId(id);
			old.setType(type);
		}

		// Every payload field is replaced, so a field not set on record falls back to its default:
		// saveTime sends only time, which clears a stored data string.
		old.id_2 = record.id_2;
		old.id_3 = record.id_3;
		old.data = record.data;
		old.data2 = record.data2;
		old.data3 = record.data3;

		old.time = record.time;

		saveRecord(old);
	}

	public static Map<Long,Long> timeMap = new HashMap<>();
	/**
	 * Caches the time in memory and stores it as a type 3 meta record.
	 */
	public static void saveTime(long resId, long time) {
		// Non-positive ids are skipped before caching, since upsertRecord would drop them anyway.
		if (resId <= 0) return;
		timeMap.put(resId, time);

		MetaRecord record = new MetaRecord();
		record.setTime(time);
		upsertRecord(3, resId, record);
	}



	public static void postSenseCategory(long resId, int categoryId) {
		MetaRecord record = new MetaRecord();
		record.id_2 = categoryId;

		// resId is not checked here; a non-positive one is dropped by upsertRecord, yet the debug
		// line is still logged.
		upsertRecord(6, resId, record);

		Logger.logDebug("MetaRecordUtils", "meta record: post sense to " + resId + " of cate " + categoryId);
	}


	public static Map<Long, Long> extraTimeMap = new HashMap<>();
	/**
	 * Caches the time in memory and stores it as a type 4 meta record.
	 */
	public static void saveExtraTime(long resId, long time) {
		if (resId <= 0) return;
		extraTimeMap.put(resId, time);

		MetaRecord record = new MetaRecord();
		record.setTime(time);
		upsertRecord(4, resId, record);
	}


	public static void migrateOldRecords() {

		try {
			List<MetaRecordOld> olds = new Select().from(MetaRecordOld.class).execute();
			List<MetaRecord> news = new ArrayList<>(olds.size());

			GreenDaoManager.getsDaoSession().startAsyncSession();
			if (olds.size() > 0) {
				for (MetaRecordOld old : olds) {
					MetaRecord newRecord = new MetaRecord();
					// id_3 and data3 are not copied, so migrated rows keep their defaults in those
					// fields.
					newRecord.setUserID(old.userID);
					newRecord.setType(old.type);
					newRecord.setId(old.id);
					newRecord.setId_2(old.id_2);
					newRecord.setData(old.data);
					newRecord.setData2(old.data2);
					newRecord.setTime(old.time);

					news.add(newRecord);
				}
			}

			if (news.size() > 0) {
				// All rows go in one transaction with a plain insert; any exception, such as a key
				// conflict, is only printed.
				GreenDaoManager.getsDaoSession().getMetaRecordDao().insertInTx(news);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void reloadIds() {
		postedIds = getPostedIds();
	}
}
