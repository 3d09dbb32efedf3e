/*
 * Shared base for the app's ActiveAndroid models: static helpers save a list or clear a table
 * inside one database transaction, and common int flag values and a count column name are kept
 * here.
 */
package com.qualavan.android.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Delete;

import java.util.List;

public abstract class Common extends Model {


	/**
	 * If any save throws, the success mark is skipped and the finally block ends the transaction,
	 * so none of the list's rows stay written.
	 */
	public static <T extends Common> void batchSave(List<T> list) {
		ActiveAndroid.beginTransaction();
		try {
			for (T p : list) {
				p.save();
			}
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	public static interface Processor<T extends Common> {
		public void process(T t);

	}

	public static class Misc extends Common {
		@Column(name = RESULT_COUNT)
		public int count;
	}

	public static <T extends Common> void deleteAll(Class<T> tab) {
		ActiveAndroid.beginTransaction();
		new Delete().from(tab).execute();
		ActiveAndroid.setTransactionSuccessful();
		ActiveAndroid.endTransaction();
	}

	public static final String RESULT_COUNT = "result_count";

	public static final int VALUE_DEFAULT = -1;
	public static final int VALUE_FALSE = 0;
	public static final int VALUE_TRUE = 1;
}
