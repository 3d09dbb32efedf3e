/*
 * Profile response holding account, inform and profile parts, two block flags and a contact flag,
 * with parseBlackListType mapping the block flags to a BlockRelation.
 */
package com.qualavan.android.bean;

import com.qualavan.android.db.UserInfo;

import app.share.BlockListManager;

public class ProfileUserInfoDto extends BaseDto {
	private static final long serialVersionUID = -4624397057439158553L;

	public static final String STATUS_BLOCKING = "is_block";

	public UserInfo.UserAccountDto userAccountData;
	public UserInfo.UserInformDto userInformData;
	public UserInfo.UserProfileDto userProfileData;

	public int is_blocked;

	public int is_blocked_by_myself;

	/**
	 * Starts at -1 rather than 0 unless set.
	 */
	public int isContact = -1;

	private String status;

	private UserInfo user;
	
	/**
	 * is_blocked is checked first, so when both flags are 1 the result is LAHEI_WO_DE.
	 */
	public BlockListManager.BlockRelation parseBlackListType(){
		if(is_blocked == 1){
			return BlockListManager.BlockRelation.LAHEI_WO_DE;
		}
		if(is_blocked_by_myself == 1){
			return BlockListManager.BlockRelation.WO_LAHEI_DE;
		}
		return BlockListManager.BlockRelation.NONE;
	}

	public String getStatus() {
		return status;
	}

	public UserInfo getUser() {
		return user;
	}
 

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

}
