/*
 * Stores per-user records in the meta_record table, each keyed by a type and an id and carrying a
 * second id, two text fields and a time. Every query adds the current user from AccountManager, so
 * other users' records are never returned. updateOrInsertRecord reads through getRecord and then
 * saves either the row it found or a new one.
 */
package com.qualavan.android.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

import app.share.AccountManager;

/**
 * The table's own key column is named _id, which leaves the name id free for the record's id
 * column.
 */
@Table(id = "_id", name = MetaRecordOld.TABLE)
@Deprecated
public class MetaRecordOld extends Common {
	@Column(name = MetaRecordOld.COLUMN_USER_ID)
	public long userID;
	@Column(name = MetaRecordOld.COLUMN_ID)
	public long id;
	@Column(name = MetaRecordOld.COLUMN_TYPE)
	public int type;
	@Column(name = MetaRecordOld.COLUMN_ID_2)
	public long id_2;
	@Column(name = MetaRecordOld.COLUMN_DATA_1)
	public String data;

	@Column(name = MetaRecordOld.COLUMN_DATA_2)
	public String data2;

	@Column(name = MetaRecordOld.COLUMN_TIME)
	public long time;

	private static final String TAG = "MetaRecordOld";
	static final String TABLE = "meta_record";
	private static final String COLUMN_USER_ID = "user_id";
	private static final String COLUMN_ID = "id";
	private static final String COLUMN_ID_2 = "id_2";
	private static final String COLUMN_TYPE = "type";
	private static final String COLUMN_DATA_1 = "data1";
	private static final String COLUMN_DATA_2 = "data2";
	private static final String COLUMN_TIME = "time";
	private static final String WHERE_TYPE_SAME = COLUMN_USER_ID + "=? AND "
			+ COLUMN_TYPE + "=?";
	private static final String WHERE_ID_TYPE_SAME = COLUMN_USER_ID + "=? AND "
			+ COLUMN_ID + "=? AND " + COLUMN_TYPE + "=?";
	private static final String WHERE_USER_SAME = COLUMN_USER_ID + "=?";

	public static List<MetaRecordOld> getOneTypeRecords(final int type) {
		final List<MetaRecordOld> result = new Select()
				.from(MetaRecordOld.class)
				.where(WHERE_TYPE_SAME,
						AccountManager.getCurrentUserId(), type)
				.execute();
		return result;
	}

	/**
	 * A type or id that is zero or negative returns null before any query runs.
	 */
	public static final MetaRecordOld getRecord(final int type, final long id) {
		if (type <= 0 || id <= 0) {
			return null;
		}

		final MetaRecordOld record = new Select()
				.from(MetaRecordOld.class)
				.where(WHERE_ID_TYPE_SAME,
						AccountManager.getCurrentUserId(), id, type)
				.executeSingle();
		return record;
	}

	/**
	 * Only id_2, data, data2 and time are copied from r; its userID, id and type are ignored.
	 * Example: type 3 and id 42 with no stored row create a new row for the current user with id
	 * 42 and type 3, and then save it.
	 */
	public static final void updateOrInsertRecord(final int type, final long id, final MetaRecordOld r) {
		if (type <= 0 || id <= 0 || r == null) {
			return;
		}

		MetaRecordOld record = getRecord(type, id);
		if (record == null) {
			record = new MetaRecordOld();
			record.userID = AccountManager.getCurrentUserId();
			record.id = id;
			record.type = type;
		}
		record.id_2 = r.id_2;
		record.data = r.data;
		record.data2 = r.data2;
		record.time = r.time;
		record.save();
	}
}
