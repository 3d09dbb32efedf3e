/*
 * Keeps the current user's liked songs and sounds in the my_music table; each row holds the song
 * id, sound id, a server id, a creation time and the whole PlayItemBean. A like is identified by
 * user, song_id and sound_id together: isLiked and get match on that triple, addLike inserts only
 * when nothing matches, and disLike deletes by it. The batch add and remove methods run their
 * single calls inside one transaction. The count and list queries split rows into songs
 * (song_id>0) and sounds (sound_id>0).
 */
package com.qualavan.android.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.qualavan.android.bean.PlayItemBean;
import com.qualavan.android.bean.UserSongsDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.share.AccountManager;
import app.share.Logger;

/**
 * The server id is stored in a column named id, so the table's own key is moved to _id.
 */
@Table(id = "_id", name = MyMusic.TABLE)
public class MyMusic extends Common implements Serializable {
	private static final long serialVersionUID = -551659627842892061L;
	@Column(name = MyMusic.COLUMN_USER_ID)
	private long userID;
	@Column(name = MyMusic.COLUMN_SONG_ID)
	public long songId;
	@Column(name = MyMusic.COLUMN_SOUND_ID)
	public long soundId = 0;
	@Column(name = MyMusic.COLUMN_SENSE_ID)
	public long senseId;
	@Column(name = MyMusic.COLUMN_SERVER_ID)
	public long serverSongId;
	@Column(name = MyMusic.COLUMN_CREATE_TIME)
	public long create_time;
	/**
	 * ActiveAndroid can store this non-primitive field only through a TypeSerializer for
	 * PlayItemBean; TypeSerializers.PlayItemBean writes it as JSON text.
	 */
	@Column(name = MyMusic.COLUMN_DATA)
	public PlayItemBean data;
	private static final String TAG = "MyMusic";
	static final String TABLE = "my_music";
	private static final String COLUMN_USER_ID = "user_id";
	private static final String COLUMN_SONG_ID = "song_id";
	private static final String COLUMN_SOUND_ID = "sound_id";
	private static final String COLUMN_SENSE_ID = "sense_id";
	private static final String COLUMN_SERVER_ID = "id";
	private static final String COLUMN_DATA = "data";
	private static final String COLUMN_CREATE_TIME = "create_time";
	private static final String WHERE_USER_SAME = COLUMN_USER_ID + "=?";
	private static final String WHERE_ID_SAME_AND = COLUMN_USER_ID + "=? AND "
			+ COLUMN_SONG_ID + "=? AND " + COLUMN_SOUND_ID + "=?";
	private static final String WHERE_SERVER_ID_SAME = COLUMN_USER_ID
			+ "=? AND " + COLUMN_SERVER_ID + "=?";

	/**
	 * Returns true only when a new row was saved; a null pb or an existing like returns false.
	 * senseId is kept only for items without a song id: pb.id 5 stores senseId 0, while pb.id 0
	 * stores pb.senseId.
	 */
	public static boolean addLike(long serverSongId, PlayItemBean pb,
			long create_time) {
		boolean result = false;
		if (pb != null) {
			if (!isLiked(pb)) {
				MyMusic newLike = new MyMusic();
				newLike.serverSongId = serverSongId;
				newLike.userID = AccountManager.getCurrentUserId();
				newLike.songId = pb.id;
				if (newLike.songId > 0) {
					newLike.senseId = 0;
				} else {
					newLike.senseId = pb.senseId;
				}
				newLike.soundId = pb.soundId;
				newLike.data = pb;
				newLike.create_time = create_time;
				newLike.save();
				result = true;
			}
			else {
				Logger.logDebug(TAG, "has like " + serverSongId + ", item = " + pb);
			}
		}
		Logger.logDebug(TAG, "add like " + pb + " = " + result);
		return result;
	}

	/**
	 * If any item throws, the catch leaves the loop before the success mark, so endTransaction
	 * rolls back every like added in this call.
	 */
	public static void addLikes(List<UserSongsDto.FavDto> favDtos) {
		if (favDtos != null && favDtos.size() > 0) {
			try {
				ActiveAndroid.beginTransaction();
				for (UserSongsDto.FavDto onef : favDtos) {
					addLike(onef.id, PlayItemBean.playitemWithSongDTO(onef),
							onef.created_at);
				}
				ActiveAndroid.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				ActiveAndroid.endTransaction();
			}
		}
	}

	/**
	 * Returns true only when every item was removed and there was at least one. For example, 3
	 * items where one has null data give a count of 2 of 3 and return false. success_count > 0 is
	 * tested first, so a null list never reaches items.size().
	 */
	public static boolean disLike(ArrayList<MyMusic> items) {
		boolean result = false;
		int success_count = 0;
		if (items != null && items.size() > 0) {
			ActiveAndroid.beginTransaction();
			for (MyMusic one : items) {
				if (disLike(one)) {
					success_count++;
				}
			}
			ActiveAndroid.setTransactionSuccessful();
			ActiveAndroid.endTransaction();
		}
		Logger.logDebug(TAG, "disLike " + (items == null ? 0 : items.size()) + " = " + success_count);
		if (success_count > 0 && success_count == items.size()) {
			result = true;
		}
		return result;
	}

	public static MyMusic get(long songId, long soundId) {
		MyMusic result = new Select().from(MyMusic.class).where(WHERE_ID_SAME_AND, AccountManager.getCurrentUserId(), songId, soundId).executeSingle();
		return result;
	}

	/**
	 * Counts only rows with sound_id>0; an empty result leaves 0.
	 */
	public static int getLikeAudioCount() {
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		Cursor cursor = db.rawQuery("SELECT COUNT(*) as count FROM my_music where user_id=? and sound_id>0",
				new String[] { String.valueOf(AccountManager.getCurrentUserId()) });
		int result = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
			cursor.close();
		}
		Logger.logDebug(TAG, "getLikeMediaCount = " + result);
		return result;
	}

	public static int getLikeMediaCount() {
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		Cursor cursor = db.rawQuery("SELECT COUNT(*) as count FROM my_music where user_id=?",
				new String[] { String.valueOf(AccountManager.getCurrentUserId()) });
		int result = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
			cursor.close();
		}
		Logger.logDebug(TAG, "getLikeMediaCount = " + result);
		return result;
	}

	public static List<MyMusic> getMyLikeMusic() {
		List<MyMusic> result = new Select().from(MyMusic.class).where(WHERE_USER_SAME + " AND " + COLUMN_SONG_ID + ">0",
						AccountManager.getCurrentUserId()).execute();
		Logger.logDebug(TAG, "getMyLikeMusic = " + result);
		return result;
	}

	public static List<MyMusic> getMyLikeSound() {
		List<MyMusic> result = new Select().from(MyMusic.class).where(WHERE_USER_SAME + " AND " + COLUMN_SOUND_ID + ">0",
						AccountManager.getCurrentUserId()).execute();
		Logger.logDebug(TAG, "getMyLikeSound = " + result);
		return result;
	}

	/**
	 * Deletes by the ids in the stored PlayItemBean, not by this row's songId and soundId columns.
	 */
	public static boolean disLike(MyMusic my_music) {
		if (my_music != null && my_music.data != null) {
			return disLike(my_music.data);
		}
		return false;
	}

	/**
	 * 取消喜欢音频
	 */
	public static boolean disLike(PlayItemBean data) {
		// Returns true for any non-null data, even when no row matched the user, id and soundId.
		boolean result = false;
		if (data != null) {
			List<MyMusic> execute = new Delete().from(MyMusic.class).where(WHERE_ID_SAME_AND, AccountManager.getCurrentUserId(), data.id, data.soundId).execute();
			Logger.logDebug(TAG, "disLike " +  execute + " = " + true);
			result = true;
		}
		return result;
	}

	public static boolean isLiked(PlayItemBean data) {
		boolean result = false;
		if (data != null) {
			MyMusic music = get(data.id, data.soundId);
			result = music != null;
		}
		return result;
	}
}
