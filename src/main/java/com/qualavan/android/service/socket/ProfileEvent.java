/*
 * Event carrying a profile update type, whose only value is UPDATE_ALL, and the user the update
 * concerns.
 */
package com.qualavan.android.service.socket;

import com.qualavan.android.db.UserInfo;

public class ProfileEvent {
	public enum ProfileEventType {
		UPDATE_ALL
	}

	public ProfileEvent(ProfileEventType type, UserInfo user) {
		mType = type;
		mUser = user;
	}

	public ProfileEventType mType;
	public UserInfo mUser;
}
