/*
 * Tracks per-user offline copies of play items in the my_offline_music table: source URL, local
 * file path, an int offline status and the whole PlayItemBean. Status 1 marks a finished download.
 * getDownloadedList and the URL-to-path map read only those rows, while getDownloadingList takes
 * every other status. Lookups by id go through WHERE_ID_SAME, and every method that changes rows
 * calls MyMediaUtils.clearOfflineMap() afterwards, a pairing that new writes should keep.
 */
package com.qualavan.android.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.qualavan.android.bean.PlayItemBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import app.share.AccountManager;
import app.share.Logger;

import app.media.MyMediaUtils;

@Table(name = OfflineMusic.TABLE)
public class OfflineMusic extends Common implements Serializable {
	private static final long serialVersionUID = 2878948549395224362L;
	@Column(name = OfflineMusic.COLUMN_USER_ID)
	private long userID = AccountManager.getCurrentUserId();
	@Column(name = OfflineMusic.COLUMN_SONG_ID)
	public long songId;
	@Column(name = OfflineMusic.COLUMN_SOUND_ID)
	public long soundId = 0;
	@Column(name = OfflineMusic.COLUMN_LOCAL_PATH)
	public String localPath;
	@Column(name = OfflineMusic.COLUMN_SOURCE_URL)
	public String sourceUrl;
	@Column(name = OfflineMusic.COLUMN_OFFLINE_STATUS)
	public int offlineStatus;
	@Column(name = OfflineMusic.COLUMN_DATA)
	public PlayItemBean data;
	/**
	 * Not a column; it lives only on the in-memory object.
	 */
	public DownloadInfo loading_info_temp;
	private static final String TAG = "OfflineMusic";
	static final String TABLE = "my_offline_music";
	private static final String COLUMN_USER_ID = "user_id";
	private static final String COLUMN_SONG_ID = "song_id";
	private static final String COLUMN_SOUND_ID = "sound_id";
	private static final String COLUMN_LOCAL_PATH = "local_path";
	private static final String COLUMN_OFFLINE_STATUS = "offline_status";
	private static final String COLUMN_DATA = "data";
	private static final String COLUMN_SOURCE_URL = "source_url";
	private static final String WHERE_USER_SAME = COLUMN_USER_ID + "=?";
	/**
	 * Matches on song_id when the stored song_id is positive, or else on a positive sound_id.
	 * Example: songId 0 and soundId 7 cannot match through song_id because of song_id>0, so only
	 * rows with sound_id 7 match.
	 */
	private static final String WHERE_ID_SAME = "(" + COLUMN_USER_ID
			+ "=? AND ((" + COLUMN_SONG_ID + ">0 AND " + COLUMN_SONG_ID + "=?) or (" + COLUMN_SOUND_ID + ">0 AND " + COLUMN_SOUND_ID + "=?)))";

	/**
	 * A new task is saved whole. For an existing one only offlineStatus is written, and its path,
	 * URL and data stay as stored.
	 */
	public static void addNewTask(OfflineMusic task) {
		OfflineMusic omusic = get(task.songId, task.soundId);
		if (omusic == null) {
			task.save();
			MyMediaUtils.clearOfflineMap();
			Logger.logDebug(TAG, "add new offline music = " + task);
		} else {
			Logger.logDebug(TAG, "uodate offline music = " + task);
			updateTaskStatus(task);
		}
	}

	public static void delete(PlayItemBean data) {
		if (data != null) {
			new Delete().from(OfflineMusic.class)
					.where(WHERE_ID_SAME, AccountManager.getCurrentUserId(), data.id, data.soundId).execute();
			MyMediaUtils.clearOfflineMap();
		}
	}

	/**
	 * Several rows can match, one by song and one by sound, so the first row returned is used.
	 */
	public static OfflineMusic get(long songId, long soundId) {
		List<OfflineMusic> list = new Select().from(OfflineMusic.class)
				.where(WHERE_ID_SAME, AccountManager.getCurrentUserId(), songId, soundId).execute();
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * The two where calls are joined with AND.
	 */
	public static List<OfflineMusic> getDownloadedList() {
		List<OfflineMusic> result = new Select().from(OfflineMusic.class)
				.where(WHERE_USER_SAME, AccountManager.getCurrentUserId()).where(COLUMN_OFFLINE_STATUS + "=1").execute();
		return result;
	}

	public static List<OfflineMusic> getDownloadingList() {
		List<OfflineMusic> result = new Select().from(OfflineMusic.class)
				.where(WHERE_USER_SAME, AccountManager.getCurrentUserId()).where(COLUMN_OFFLINE_STATUS + "<>1").execute();
		return result;
	}

	/**
	 * This lookup is not limited to the current user; the first row with that URL is used.
	 */
	public static String getLocalPathBySourceUrl(String sourceUrl) {
		OfflineMusic result = new Select().from(OfflineMusic.class)
				.where(COLUMN_SOURCE_URL + "=?", sourceUrl).executeSingle();
		if (result != null) {
			return result.localPath;
		}
		return null;
	}

	public static int getOfflineMediaCount() {
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		Cursor cursor = db.rawQuery("SELECT COUNT(*) as count FROM my_offline_music where user_id=?",
				new String[] { String.valueOf(AccountManager.getCurrentUserId()) });
		int result = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
			cursor.close();
		}
		Logger.logDebug(TAG, "getOfflineMediaCount = " + result);
		return result;
	}

	/**
	 *
	 * @return url对path的映射
	 */
	public static HashMap<String, String> getOfflineUrl2PathMap() {
		// Covers downloaded rows of all users; when two rows share a sourceUrl, the later one in
		// the list overwrites the earlier path.
		HashMap<String, String> result = new HashMap<String, String>();
		List<OfflineMusic> list = new Select().from(OfflineMusic.class)
				.where(COLUMN_OFFLINE_STATUS + "=1").execute();
		if (list != null && !list.isEmpty()) {
			for (OfflineMusic omusic : list) {
				result.put(omusic.sourceUrl, omusic.localPath);
			}
		}
		return result;
	}

	public static void updateTaskStatus(OfflineMusic task) {
		new Update(OfflineMusic.class).set(COLUMN_OFFLINE_STATUS + "=?", task.offlineStatus)
				.where(WHERE_ID_SAME, AccountManager.getCurrentUserId(), task.songId, task.soundId).execute();
		MyMediaUtils.clearOfflineMap();
	}

	public OfflineMusic() {
	}

	public OfflineMusic(PlayItemBean pb, String id3SavePath) {
		this.songId = pb.id;
		this.soundId = pb.soundId;
		this.data = pb;
		this.localPath = id3SavePath;
		this.sourceUrl = pb.source_url;
		// New tasks start at status 0, which counts as downloading.
		this.offlineStatus = 0;
	}

	/**
	 * The user, the path and the URL must all match.
	 */
	public static OfflineMusic get(String localPath, String url) {
		List<OfflineMusic> list = new Select().from(OfflineMusic.class)
				.where(WHERE_USER_SAME, AccountManager.getCurrentUserId())
				.where(COLUMN_LOCAL_PATH + "=?", localPath).where(COLUMN_SOURCE_URL + "=?", url).execute();
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	@Override
	public String toString() {
		return "songId = " + songId + ", soundId = " + soundId + ", localPath = " + localPath + ", sourceUrl =" +
				sourceUrl + ", status = " + offlineStatus;
	}
}
