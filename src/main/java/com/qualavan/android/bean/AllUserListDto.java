/*
 * Wraps a UserInfo result list plus the next string returned alongside it.
 */
package com.qualavan.android.bean;

import com.qualavan.android.db.UserInfo;

import java.util.List;

public class AllUserListDto extends BaseDto {
    public String next;
    public List<UserInfo> results;

}
