/*
 * Records posted notifications in the notifications table so they can be removed later. Love
 * notifications carry love=1, and message notifications carry love=0 and a catalog id. The factory
 * methods build a row, set those fields and save it before returning.
 */
package com.qualavan.android.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

import app.share.Logger;

@Table(name = "notifications")
public class PushNotification extends Common {
	private static final String TAG = "PushNotification";

	@Column(name = "no_id")
	public int notificationId;

	@Column(name = "love")
	public int isLove;

	/**
	 * Indexed column; only message notifications set it, and love ones leave it null.
	 */
	@Column(index = true, name = "catalog_id")
	public String catalogId;

	public PushNotification() {
		isLove = 0;
	}

	public static PushNotification createLovePushNotification(int notificationId) {
		Logger.logDebug(TAG, "createLovePushNotification:" + notificationId);
		PushNotification pushNotification = new PushNotification(notificationId);
		pushNotification.isLove = 1;
		pushNotification.save();
		return pushNotification;
	}

	public static PushNotification createMessagePushNotification(
			int notificationId, String catalogId) {
		Logger.logDebug(TAG, "createMessagePushNotification:" + notificationId
				+ " , catalogId:" + catalogId);
		PushNotification pushNotification = new PushNotification(notificationId);
		pushNotification.isLove = 0;
		pushNotification.catalogId = catalogId;
		pushNotification.save();
		return pushNotification;
	}

	public PushNotification(int notificationId) {
		this.notificationId = notificationId;
		isLove = 0;
	}

	/**
	 * Matches no_id, the notification id, not the table's row id, and removes every row that has
	 * it.
	 */
	public static void deletePushNotificationById(int id) {
		new Delete().from(PushNotification.class).where("no_id = ?", id)
				.execute();
	}

	/**
	 * Returns every row with love above 0, which the factories produce only through
	 * createLovePushNotification.
	 */
	public static List<PushNotification> getLoveNotifications() {
		List<PushNotification> list = new Select()
				.from(PushNotification.class).where("love > 0").execute();
		return list;
	}
}
